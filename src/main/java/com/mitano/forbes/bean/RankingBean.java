/*
 * Serializable ranking-list row for a multi-type adapter, holding ranking fields or an ad, plus a
 * view-type code.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class RankingBean implements MultiItemEntity, Serializable {
    /**
     * These codes differ from NewsBean's: here the big-image ad is 2 and the three-image ad is 3.
     */
    public static final int TEXT = 1;
    public static final int IMG_ONE_BIG_AD = 2;
    public static final int IMG_THREE_AD = 3;

    public int id;
    public int group_id;
    public String group;
    public int category_id;
    public String title;
    public String description;
    public String file_url;
    public long created_at;
    public int relation_id;
    public int type;
    public AdBean adBean;
    public UnifiedNativeAd nativeAd; //广告

    /**
     * Defaults to TEXT, so rows report the text type unless setItemType changes it.
     */
    private int itemType = TEXT;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
