/*
 * Public-field record of a followed author; follow starts as "N".
 */
package com.mitano.forbes.bean;

/**
 * 关注的作者；id 为作者的用户id
 */
public class MyFollowBean {

    public int id;
    public String image_url;
    public String nickname;
    public String channel_title;
    public int follow_count;
    public String follow = "N";
}
