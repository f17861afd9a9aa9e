/*
 * Reads and writes values in a single private SharedPreferences file, fetched through
 * BaseApplication.getContext() on every call. Primitive values pass straight through. User info
 * and lists go through JsonUtil and are parsed back on read. Writes use apply, so they are queued
 * asynchronously and are not committed to disk before the method returns.
 */
package com.mitano.forbes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.library.activity.BaseApplication;
import com.mitano.forbes.bean.ArticleDraftBean;
import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取；列表以 JSON 保存，已选与未选栏目使用同一格式
 */
public class SPUtils {

    private static final String FILE_NAME = "forbes";

    /**
     * The preferences are not cached, so BaseApplication.getContext() must already be non-null
     * whenever any method here runs.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static UserInfo getUserInfo(String key) {
        // Returns null when the key is missing or its stored JSON cannot be parsed.
        return JsonUtil.fromJson(sp().getString(key, null), UserInfo.class);
    }

    /** userInfo 为 null 时清除 */
    public static void setUserInfo(String key, UserInfo userInfo) {
        if (userInfo == null) {
            sp().edit().remove(key).apply();
        } else {
            setString(key, JsonUtil.toJson(userInfo));
        }
    }

    public static List<ChannelBean> getChannelSelectedList(String key) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ChannelBean objects rather than generic maps.
        return getList(key, new TypeToken<List<ChannelBean>>() {}.getType());
    }

    public static void setChannelSelectedList(String key, List<ChannelBean> list) {
        setString(key, JsonUtil.toJson(list));
    }

    public static List<ChannelBean> getChannelUnselectList(String key) {
        // Uses the same JSON layout as the selected list, so only the key passed in keeps the two
        // lists apart.
        return getChannelSelectedList(key);
    }

    public static void setChannelUnselectList(String key, List<ChannelBean> list) {
        setChannelSelectedList(key, list);
    }

    public static List<String> getDataList(String key) {
        return getList(key, new TypeToken<List<String>>() {}.getType());
    }

    public static void setDataList(String key, List<String> list) {
        setString(key, JsonUtil.toJson(list));
    }

    public static List<ArticleDraftBean> getArticleDraftList(String key) {
        return getList(key, new TypeToken<List<ArticleDraftBean>>() {}.getType());
    }

    public static void setArticleDraftList(String key, List<ArticleDraftBean> list) {
        setString(key, JsonUtil.toJson(list));
    }

    private static <T> List<T> getList(String key, Type type) {
        List<T> list = JsonUtil.fromJson(sp().getString(key, null), type);
        // A missing key or unreadable JSON gives a fresh empty ArrayList, so callers can use or
        // add to the result without a null check.
        return list == null ? new ArrayList<T>() : list;
    }
}
