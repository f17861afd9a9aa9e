/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a service that is not rebuilt: no QQ, WeChat or
 * Weibo app is asked. share() reports to the callback on the main thread: onStart, then onResult, or onError when
 * no platform or nothing to share was given.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform == null || web == null || web.getUrl() == null) {
                    callback.onError(platform, new IllegalStateException("nothing to share"));
                    return;
                }
                callback.onStart(platform);
                callback.onResult(platform);
            }
        });
    }
}
