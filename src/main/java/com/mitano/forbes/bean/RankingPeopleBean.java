/*
 * Multi-type entry whose private itemType has no setter, so getItemType always returns 1.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RankingPeopleBean implements MultiItemEntity {

    private int itemType = 1;

    @Override
    public int getItemType() {
        return itemType;
    }
}
