/*
 * Multi-type row carrying either a list of RankingDetailBean.ItemBean or an AdBean; itemType
 * defaults to 1 and setItemType changes it.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 排行榜详情的一行（1）或广告（2）
 */
public class RankingDetailItemBean implements MultiItemEntity {

    public List<RankingDetailBean.ItemBean> list;
    public AdBean adBean;

    private int itemType = 1;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
