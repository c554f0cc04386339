/*
 * Stores and reads ReportEntity rows in report_table through Room. The constructor prepares the
 * statement adapters against the given database. Insert and delete each run in their own
 * transaction, while getAll reads every row into new entities by column name. The column
 * mHeaderJson maps to the field headerJson, and ID maps to rowId.
 */
package report.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ReportDaoImpl implements ReportDao {
  /**
   * Every adapter and query here runs against this database; the adapters are built once in the
   * constructor and reused.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfReportEntity;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfReportEntity;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfReportEntity;

  public ReportDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReportEntity = new EntityInsertionAdapter<ReportEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `report_table`(`ID`,`reportUrl`,`reportJson`,`mHeaderJson`,`status`,`businessId`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
        // Parameters follow the column list in the query: ID, reportUrl, reportJson, mHeaderJson,
        // status, businessId, timestamp. Null strings are bound as SQL NULL.
        stmt.bindLong(1, value.rowId);
        if (value.reportUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reportUrl);
        }
        if (value.reportJson == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.reportJson);
        }
        if (value.headerJson == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.headerJson);
        }
        stmt.bindLong(5, value.status);
        if (value.businessId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.businessId);
        }
        stmt.bindLong(7, value.timestamp);
      }
    };
    this.__deletionAdapterOfReportEntity = new EntityDeletionOrUpdateAdapter<ReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by ID, so just rowId is bound.
        return "DELETE FROM `report_table` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
        stmt.bindLong(1, value.rowId);
      }
    };
    this.__updateAdapterOfReportEntity = new EntityDeletionOrUpdateAdapter<ReportEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 7 carry the new values and parameter 8 is the WHERE key, so rowId is
        // bound twice.
        return "UPDATE OR ABORT `report_table` SET `ID` = ?,`reportUrl` = ?,`reportJson` = ?,`mHeaderJson` = ?,`status` = ?,`businessId` = ?,`timestamp` = ? WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReportEntity value) {
        stmt.bindLong(1, value.rowId);
        if (value.reportUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.reportUrl);
        }
        if (value.reportJson == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.reportJson);
        }
        if (value.headerJson == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.headerJson);
        }
        stmt.bindLong(5, value.status);
        if (value.businessId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.businessId);
        }
        stmt.bindLong(7, value.timestamp);
        stmt.bindLong(8, value.rowId);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM report_table";
        return _query;
      }
    };
  }

  /**
   * Returns the row ID used or assigned. endTransaction in finally rolls back when the insert
   * throws before setTransactionSuccessful is reached.
   */
  public long insert(final ReportEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfReportEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose ID equals entity.rowId; a rowId with no matching row changes nothing.
   */
  public void delete(final ReportEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReportEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs a full-table select with no arguments and maps each row into a new ReportEntity. An empty
   * table gives an empty list, not null.
   */
  public List<ReportEntity> getAll() {
    final String _sql = "SELECT * FROM report_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once by name before iterating; a missing column throws rather
      // than reading the wrong field.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfReportUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "reportUrl");
      final int _cursorIndexOfReportJson = CursorUtil.getColumnIndexOrThrow(_cursor, "reportJson");
      final int _cursorIndexOfHeaderJson = CursorUtil.getColumnIndexOrThrow(_cursor, "mHeaderJson");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<ReportEntity> _result = new ArrayList<ReportEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReportEntity _item;
        _item = new ReportEntity();
        _item.rowId = _cursor.getLong(_cursorIndexOfRowId);
        _item.reportUrl = _cursor.getString(_cursorIndexOfReportUrl);
        _item.reportJson = _cursor.getString(_cursorIndexOfReportJson);
        _item.headerJson = _cursor.getString(_cursorIndexOfHeaderJson);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.businessId = _cursor.getString(_cursorIndexOfBusinessId);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
