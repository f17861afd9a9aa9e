/*
 * Plain public-field record; selected starts false until something sets it.
 */
package com.mitano.forbes.bean;

/**
 * 我的活动（报名订单）
 */
public class MyActivityBean {

    public int id;
    public String activity_ticket_code;
    public String title;
    public String ticket_title;
    public int status;
    public boolean selected = false;
}
