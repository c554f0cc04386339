/*
 * Row of the fragmentlength table holding a current length for one fragment of a url.
 */
package com.tencent.tmf.downloader.impl.db.bean;

import com.tencent.tmf.downloader.impl.db.annotation.Entity;

@Entity(tableName="fragmentlength")
public class FragmentLength
{
    public long currentlength;
    public int fragmentId;
    public String url;
}
