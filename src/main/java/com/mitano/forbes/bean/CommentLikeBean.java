package com.mitano.forbes.bean;

/**
 * Per the sample below, image_url can arrive as null.
 */
public class CommentLikeBean {

    /**
     * user_id : 1
     * nickname : admin
     * account : admin
     * image_url : null
     */

    public int user_id;
    public String nickname;
    public String account;
    public String image_url;
}
