/*
 * Serializable comment record read through public fields; its two setters cover only title and
 * content. has_like starts as "N" and showAllReply as false.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论；reply 为其回复
 */
public class CommentBean implements Serializable {

    public int id;
    public int pid; //父id
    public int user_id;
    public int object_type;
    public int object_id;
    public String title;
    public String content;
    public String nickname;
    public String image_url;
    public int like_count;
    public long created_at;
    public String has_like = "N";
    /**
     * Replies use the same type, so each reply can carry its own reply list.
     */
    public List<CommentBean> reply;
    public boolean showAllReply = false;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
