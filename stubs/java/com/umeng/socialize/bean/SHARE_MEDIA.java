/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a service that is not rebuilt:
 * the platforms one signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
