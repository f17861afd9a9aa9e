/*
 * Stand-in for Weibo Live (com.weibo.live), a service that is not rebuilt: the Weibo live server can't be had,
 * so asking for a live's info answers, through the listener on the main thread, that the service is unavailable.
 */
package com.weibo.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class WeiboLiveGetInfo {

    private String id;

    public WeiboLiveGetInfo(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /** The anchor (user id) whose live is asked for. */
    public void setId(String id) {
        this.id = id;
    }

    /** "1" asks for details; nothing is asked here, so it has no effect. */
    public void setDetail(String detail) {
    }

    public void getInfoLive(final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo live service unavailable for " + id));
            }
        });
    }
}
