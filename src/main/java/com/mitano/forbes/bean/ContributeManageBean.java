/*
 * Submitted-article record for a management list: status, keywords, description, link, author and
 * timestamps, plus a selection flag.
 */
package com.mitano.forbes.bean;

public class ContributeManageBean {


    public  boolean selected=false;

    public int id;
    public int user_id;
    public int file_id;
    public String file_url;
    public int status;
    public String keywords;
    public String description;
    public String mapping_topic;
    public String link;
    public String title;
    public long created_at;
    public long updated_at;
    public int open_comment;
    public int select_count;
    public String path;
    public String author;
    /**
     * statusStr and time are strings, kept alongside the numeric status and timestamps.
     */
    public String statusStr;
    public String time;

}
