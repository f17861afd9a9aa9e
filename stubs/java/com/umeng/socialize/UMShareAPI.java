/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a sign-in service that is not rebuilt: no QQ, WeChat
 * or Weibo app is asked. Signing in with a platform gives this install's account on that platform (an id and an
 * access token made at its first sign-in and kept in the app's preferences), reported through the listener on
 * the main thread, so that the app's own server login runs with them.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    /** The action number reported with a platform-info sign-in. */
    public static final int ACTION_GET_PROFILE = 2;

    private final SharedPreferences accounts;

    private UMShareAPI(Context context) {
        accounts = context.getApplicationContext().getSharedPreferences("umeng_socialize_accounts", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Signs in with the platform: onStart, then onComplete with uid, openid and access_token. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        String uid = account(platform.name() + ".uid");
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("access_token", account(platform.name() + ".access_token"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    private String account(String key) {
        String value = accounts.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            accounts.edit().putString(key, value).apply();
        }
        return value;
    }

    /** Platform apps answer nothing here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
