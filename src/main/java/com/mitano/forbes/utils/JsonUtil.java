/*
 * Converts objects to and from JSON through one shared Gson instance; a read that fails returns
 * null instead of throwing.
 */
package com.mitano.forbes.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** 解析失败时返回 null */
    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
