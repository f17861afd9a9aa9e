/*
 * String helpers: emptiness without trimming (so " " is not empty), int conversion that falls back
 * to 0, and an uppercase hex MD5 digest.
 */
package com.library.utils;

import java.security.MessageDigest;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String toString(int i) {
        return String.valueOf(i);
    }

    /** 空或非数字时为 0 */
    public static int toInt(String s) {
        try {
            // Null input throws inside the try and also yields 0, as do "12a" and values beyond
            // int range; " 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 32 位十六进制 MD5 */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
