/*
 * Article detail: metadata, like and favorite flags that both start as "N", share link, and a body
 * split into ordered content parts.
 */
package com.mitano.forbes.bean;

import java.util.List;

public class ArticleDetailBean {


    public String has_like = "N";
    public String has_fav = "N";
    public int id;
    public int user_id;
    public String file_url;
    public String title;
    public String author;
    public String nickname;
    public String description;
    public int status;
    public long updated_at;
    public int select_count;
    public int open_comment;
    public String share_link;
    public long time;
    public List<ArticleContent> parts;

    /**
     * Holds one part's content string; parts keep their list order.
     */
    public static class ArticleContent {
        public String content;


    }
}
