/*
 * Resolves file: and content: Uris to local paths and deletes files by path. A content Uri is
 * looked up through the ContentResolver's media data column.
 */
package com.mitano.forbes.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件路径工具
 */
public class SDCardUtil {

    /** file: 或 content: Uri 对应的本地路径，无法解析时为 null */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // Only the first column of the first row is read. An empty cursor, a null cursor or a
            // query error all give null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
