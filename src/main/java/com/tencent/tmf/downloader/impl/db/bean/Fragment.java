/*
 * Persisted row of the fragment table giving one byte range of the download at url, from
 * startIndex to endIndex, identified by fragmentId. The column-name constants repeat the field
 * names, which BaseDao uses as column names, so renaming a field means updating the matching
 * constant.
 */
package com.tencent.tmf.downloader.impl.db.bean;

import com.tencent.tmf.downloader.impl.db.annotation.Entity;

import format.LogFormatter;

import framework.FrameworkHost;

import text.StringBuilders;

@Entity(tableName="fragment")
public class Fragment
{
    /**
     * Each value must equal its field's name to address that field's column in queries.
     */
    public static final String END_INDEX_COLUMN = "endIndex";
    public static final String ID_COLUMN = "fragmentId";
    public static final String START_INDEX_COLUMN = "startIndex";
    public static final String URL_COLUMN = "url";
    public long endIndex;
    public int fragmentId;
    public long startIndex;
    public String url;

    public Fragment(String url, int fragmentId, long startIndex, long endIndex)
    {
        this.url = url;
        this.fragmentId = fragmentId;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public String toString()
    {
        if (FrameworkHost.FrameworkHostHolder.instance.info.isDebug()) {
            StringBuilder builder = StringBuilders.newBuilder("Fragment{  url='");
            LogFormatter.append(builder, this.url, '\'', ", fragmentId=");
            return builder.append(this.fragmentId).append(", startIndex=").append(this.startIndex).append(", endIndex=")
                    .append(this.endIndex).append('}').toString();
        }
        return super.toString();
    }
}
