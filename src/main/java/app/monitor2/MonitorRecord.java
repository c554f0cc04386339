/*
 * Holds one monitor record's fields, with empty-string defaults, and defines equality over its
 * text identity fields.
 */
package app.monitor2;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

public class MonitorRecord {
    public String key = "";
    public String type = "";
    public String version = "";
    public String packageName = "";
    public String processName = "";
    public String content = "";
    public ContentValues baseDBParam;
    public String pluginName = "";
    public DropFrameResultMeta dropFrameResult;

    /**
     * Compares key, type, version, packageName, processName and content with TextUtils.equals,
     * where two nulls count as equal; baseDBParam, pluginName and dropFrameResult do not affect
     * the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorRecord)) return false;

        MonitorRecord record = (MonitorRecord) o;

        if (!TextUtils.equals(key, record.key)) return false;
        if (!TextUtils.equals(type, record.type)) return false;
        if (!TextUtils.equals(version, record.version)) return false;
        if (!TextUtils.equals("", "")) return false;
        if (!TextUtils.equals(packageName, record.packageName)) return false;
        if (!TextUtils.equals(processName, record.processName)) return false;
        return TextUtils.equals(content, record.content);
    }
}
