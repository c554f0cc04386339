/*
 * Row type for report_table, holding a comma-joined list of report URLs, JSON payloads, a status,
 * a business ID and a creation time. The list constructor joins the URLs and getUrls splits them
 * back.
 */
package report.store;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "report_table")//具体存储的pojo
public class ReportEntity {
  @ColumnInfo(name = "ID")
  @PrimaryKey(autoGenerate = true)
  public long rowId;
  public String reportUrl;
  public String reportJson;
  public String headerJson;
  /**
   * Defaults to -1 for new entities; getAll overwrites it from the stored row.
   */
  public int status = -1;
  public String businessId;
  public long timestamp;

  /**
   * Returns null when reportUrl is null or empty, otherwise the comma-separated parts with empty
   * pieces dropped. Example: "a,,b" gives [a, b].
   */
  public List<String> getUrls()
  {
    List<String> result = null;
    if(!TextUtils.isEmpty(reportUrl))
    {
      result = new ArrayList<>();
      String[] items = reportUrl.split(",");
      if(items != null && items.length > 0)
      {
        for(String i : items)
        {
          if(!TextUtils.isEmpty(i))
          {
            result.add(i);
          }
        }
      }
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("[DB-id:").append(rowId)
        .append(", cmd: ").append(businessId)
        .append(", timestamp: ").append(timestamp).append("]");
    return builder.toString();
  }

  /**
   * URLs are joined with commas, so [a, b] is stored as "a,b". A null or empty list stores an
   * empty string, which getUrls reads back as null. timestamp is set to the creation time in
   * milliseconds.
   */
  public ReportEntity(String businessId, final List<String> reportUlr, String mHeaderJson, String reportJson) {
    StringBuilder reportUrlBuilder = new StringBuilder();
    if(reportUlr != null && reportUlr.size() != 0)
    {
      for(int i = 0; i < reportUlr.size(); i++)
      {
        if(i != 0)
        {
          reportUrlBuilder.append(",");
        }
        reportUrlBuilder.append(reportUlr.get(i));
      }
    }
    this.reportUrl = reportUrlBuilder.toString();
    this.reportJson = reportJson;
    this.status = -1;
    this.headerJson = mHeaderJson;
    this.businessId = businessId;
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * getAll uses this no-argument form before filling each field from the cursor.
   */
  public ReportEntity(){}
}
