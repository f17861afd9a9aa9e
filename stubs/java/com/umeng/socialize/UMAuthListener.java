/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a service that is not rebuilt:
 * told how a sign-in with a platform goes.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /** data holds "uid", "openid" and "access_token" of the signed-in account. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
