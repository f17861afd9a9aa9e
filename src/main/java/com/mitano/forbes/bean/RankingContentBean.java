/*
 * Multi-type list entry whose getItemType lets a MultiItemEntity-based adapter choose a row
 * layout; itemType starts at 1, so an entry counts as content until setItemType(2) marks it an ad.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 榜单人物详情的一条内容（1）或广告（2）
 */
public class RankingContentBean implements MultiItemEntity {

    private String title;
    private String content;
    private int itemType = 1;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
