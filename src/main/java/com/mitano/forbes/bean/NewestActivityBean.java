/*
 * Short event summary: id, title, slug and cover file reference.
 */
package com.mitano.forbes.bean;

public class NewestActivityBean {


    public int tid;
    public String title;
    public String slug;
    public String file_url;
    public int file_id;
}
