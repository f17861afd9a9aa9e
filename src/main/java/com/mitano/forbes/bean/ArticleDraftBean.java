/*
 * Serializable saved draft with title, content, timestamps and a list selection flag.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

public class ArticleDraftBean implements Serializable {

    public  boolean selected=false;

    public String title;
    public String content;
    public long create_at;
    public long updated_at;
}
