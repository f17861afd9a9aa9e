/*
 * One news-feed row for a multi-type adapter, holding article fields or an ad, with a view-type
 * code set through setItemType.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NewsBean implements MultiItemEntity {

    /**
     * View-type codes for getItemType, covering text, one or three images, big image, ads, top,
     * topic and ranking rows.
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

    public int id;
    public int user_id;
    public String title;
    public String description;
    public String file_url;
    public long time;
    public long created_at;
    public long updated_at;
    public String nickname;


    /**
     * Defaults to IMG_ONE, so a row that is never given a type reports 2.
     */
    private int itemType = IMG_ONE;
    public boolean selected=false;
    public AdBean adBean;
    public UnifiedNativeAd nativeAd; //广告

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
