/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a service that is not rebuilt: told how a Weibo request ended.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
