/*
 * Id-and-title field option with a selection flag that defaults to false.
 */
package com.mitano.forbes.bean;

/**  字段
 *  {"id":1,"title":"活动城市"}
 */
public class FieldBean {

    public int id;
    public String title;
    public boolean selected = false;
}
