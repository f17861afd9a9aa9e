/*
 * Serializable entry in the user's comment list, combining the comment, its target's title, counts
 * and image, and a view-type code for a multi-type adapter.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 我的评论
 */
public class UserLikeCommentBean implements MultiItemEntity, Serializable {


    /**
     * Same names and values, 1 to 10, as NewsBean's view-type codes.
     */
    public static final int TEXT = 1;
    public static final int IMG_ONE = 2;
    public static final int IMG_THREE = 3;
    public static final int IMG_ONE_BIG = 4;
    public static final int IMG_ONE_BIG_AD = 5;
    public static final int IMG_THREE_AD = 6;
    public static final int TOP = 7;
    public static final int TOPIC = 8;
    public static final int RANKING = 9;
    public static final int IMG_ONE_BIG_AD_MOD = 10;


    public String nickname;
    public int user_id;
    public int comment_count;
    public int object_id;
    public String image_url;
    public int object_type;
    public int id;
    /**
     * pid mirrors ReplyBean.pid, which that bean marks as the parent id.
     */
    public int pid;
    public String content;
    public long created_at;
    public long updated_at;
    public int status;
    public String title;
    public String description;
    public String path;
    public int like_count;
    public int share_count;
    public int view_count;
    public int channel_type;
    public String file_url;

    /**
     * Defaults to IMG_ONE, so getItemType returns 2 until setItemType is called.
     */
    private int itemType = IMG_ONE;
    public boolean selected=false;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
