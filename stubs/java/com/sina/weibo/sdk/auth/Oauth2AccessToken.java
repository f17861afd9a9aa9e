/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), a sign-in service that is not rebuilt:
 * a Weibo account's access token and user id.
 */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private final String uid;
    private final String token;

    public Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
