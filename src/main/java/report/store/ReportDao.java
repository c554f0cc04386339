/*
 * Empty Room DAO type; ReportDaoImpl supplies the report queries.
 */
package report.store;

import androidx.room.Dao;

@Dao
public interface ReportDao {
}
