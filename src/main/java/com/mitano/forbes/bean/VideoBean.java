/*
 * Serializable video-list row for a multi-type adapter, holding video fields or an ad, plus a
 * view-type code.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class VideoBean implements MultiItemEntity, Serializable {


    /**
     * VIDEO is 1; the ad codes 5 and 10 match NewsBean's.
     */
    public static final int VIDEO = 1;
    public static final int IMG_ONE_BIG_AD = 5;
    public static final int IMG_ONE_BIG_AD_MOD = 10;


    public int id;
    public String file_url;
    public String file_img;
    public String title;
    public int sort;
    public int category_id;
    public long created_at;

    public AdBean adBean;
    public UnifiedNativeAd nativeAd; //广告


    /**
     * Defaults to VIDEO, so rows report the video type unless setItemType is called.
     */
    private int itemType = VIDEO;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
