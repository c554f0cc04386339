package com.tencent.bugly.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Stand-in for Bugly's string helper (com.tencent.bugly.common.utils): URL-encodes a value. */
public class StringUtil {

    public static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
