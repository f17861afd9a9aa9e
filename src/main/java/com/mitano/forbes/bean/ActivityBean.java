/*
 * Models one row of an event list, holding either event fields or an ad, with a view-type code
 * that a multi-type list adapter reads through getItemType.
 */
package com.mitano.forbes.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class ActivityBean implements MultiItemEntity {


    /**
     * View-type codes for getItemType; the ad codes 5 and 10 have the same values as those in
     * NewsBean and VideoBean.
     */
    public static final int TEXT = 1;
    public static final int IMG_ONE_BIG_AD = 5;
    public static final int IMG_ONE_BIG_AD_MOD = 10;



    public int id;
    public String activity_address;
    public String activity_time;
    public String activity_sponsor;
    public String file_url;
    public String start_time;
    public String end_time;
    public String title;

    public AdBean adBean;
    public List<ActivityTicketBean> tickets;
    /**
     * Starts at 0, which matches none of the codes above, until setItemType is called.
     */
    private int itemType;

    public boolean selected=false;
    public UnifiedNativeAd nativeAd; //广告

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
