/*
 * A plain holder with public fields and no checks. Every field is zero or null until a reader
 * fills it.
 */
package com.tencent.temm.mtd.util;

/**
 * The 24-byte head of a config file (files/config/<id>.dat): version, timestamp and the MD5 of
 * the body, plus the file's id.
 */
public class ConfigFileHeader {
    public int version;
    public int timestamp;
    public int fileId;
    public byte[] md5Bin;
}
