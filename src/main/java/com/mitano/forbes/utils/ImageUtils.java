/*
 * Turns image paths into Uris, treating http or https strings as remote and anything else as a
 * local file. It also reads a local file into a single-line Base64 string.
 */
package com.mitano.forbes.utils;

import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片路径与编码
 */
public class ImageUtils {

    /** 网络地址直接解析，本地路径转为 file Uri */
    public static Uri getUriFromPath(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /** 文件的 Base64；路径为空或读取失败时返回 "" */
    public static String File2StrByBase64(String path) {
        if (path == null || !new File(path).isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int offset = 0;
            // read may return fewer bytes than requested, so it loops until the array is full or
            // the stream ends.
            for (int n; offset < data.length && (n = in.read(data, offset, data.length - offset)) > 0; ) {
                offset += n;
            }
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
