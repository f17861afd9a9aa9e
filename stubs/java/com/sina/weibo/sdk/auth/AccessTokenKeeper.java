/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in service that is not rebuilt:
 * reads the Weibo token kept in the app's preferences (empty values when none was kept).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new Oauth2AccessToken(prefs.getString("uid", ""), prefs.getString("access_token", ""));
    }
}
