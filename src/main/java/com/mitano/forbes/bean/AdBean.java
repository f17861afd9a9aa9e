/*
 * Plain data for one ad: position, type ids, image or video URL, link, sort order and active
 * window.
 */
package com.mitano.forbes.bean;

public class AdBean {


    public int id;
    public int file_id;
    public int position_id;
    public int type_id;
    public int ad_type_id;
    /**
     * Declared as Object, so any JSON value can bind to it.
     */
    public Object ad_unit_id;
    public String file_url;
    public String video_url;
    public String link;
    public int sort;
    public int start_at;
    public int end_at;
    public String title;
    public int created_at;
    public int updated_at;
    public String position_title;
    public int fullscreen;


}
