/*
 * Header entry that mixes ad and article fields: position, type ids, article and channel ids,
 * file, link, sort order and active window.
 */
package com.mitano.forbes.bean;

public class NewsHeaderBean {


    public int id;
    public int position_id;
    public int type_id;
    public int type;
    public int article_id;
    public int channel_id;
    public int user_id;

    public String data_type;
    public int file_id;
    public int ad_type_id;
    /**
     * Declared as Object, so any JSON value can bind to it.
     */
    public Object ad_unit_id;
    public String file_url;
    public String link;
    public int sort;
    public int start_at;
    public int end_at;
    public String title;
    public int created_at;
    public int updated_at;
    public String nickname;
    public String channel_title;


}
