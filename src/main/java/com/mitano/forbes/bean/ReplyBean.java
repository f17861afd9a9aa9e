/*
 * Serializable comment or reply: parent id, target object id and type, content, like count,
 * status, and the author's nickname and image.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {


    public int pid; //父id
    public int id;
    public int user_id;
    public int object_id;
    public int object_type;
    public String content;
    public int like_count;
    public int status;
    public long created_at;
    public long updated_at;
    public String image_url;
    public String nickname;
    public String has_like;

}
