/*
 * Holds app-wide keys and the current login state in static fields. userId, account and userInfo
 * are plain mutable statics shared by the whole process, and isLogin reads all three together. The
 * token is not cached here: getToken reads it from SPUtils under the TOKEN key on every call.
 */
package com.mitano.forbes.init;

import android.text.TextUtils;

import com.mitano.forbes.bean.ChannelBean;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.utils.SPUtils;

public class Constant {
    public static String USER_INFO = "USER_INFO";
    public static String PUSH_NOTIFICATION = "PUSH_NOTIFICATION";
    public static String SPLASH_VIDEO_VOICE_OPEN = "SPLASH_VIDEO_VOICE_OPEN";
    public static UserInfo userInfo;//用户信息
    public static ChannelBean fixedChannel;
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    public static final String TOKEN = "TOKEN";
    public static final String USER_ID = "USER_ID";
    public static final String ACCOUNT = "ACCOUNT";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
    // 活动栏目id
    public static int activityChannelId = 0;
    // 用户id
    public static int userId = 0;
    //用户账号
    public static String account = "";

    //是否已登录
    public static boolean isLogin() {
        // All three must be set. For example, userId 12 with an empty account, or with userInfo
        // still null, reports logged out.
        return userId != 0 && !TextUtils.isEmpty(account) && userInfo != null;
    }

    // 登录时服务器下发并保存的token
    public static String getToken() {
        // Passes "" as the default, so callers get an empty string rather than a stored token when
        // none has been saved.
        return SPUtils.getString(TOKEN, "");
    }
}
