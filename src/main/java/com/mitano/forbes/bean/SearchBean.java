/*
 * One search result for a multi-type adapter; its view type is the relation_type code, so results
 * are grouped by kind.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 搜索bean
 */
public class SearchBean implements MultiItemEntity {


    public static final int TV = 1;
    public static final int RANKING = 2;
    public static final int ACTIVITY = 3;
    public static final int ARTIVLE = 4;

    public int id;
    public String title;
    public String description;
    public String file_url;
    public long created_at;
    public long updated_at;
    public String nickname;
    public String link;
    public int is_open;
    public int relation_id;
    public long time;
    public String video_url;

    /**
     * Defaults to ARTIVLE (4), so a result with no relation_type set reports the article type.
     */
    public int relation_type = ARTIVLE;

    public boolean selected=false;

    @Override
    public int getItemType() {
        return relation_type;
    }
}
