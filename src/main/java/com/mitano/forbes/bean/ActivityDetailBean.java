/*
 * Serializable full event detail: schedule, sponsor, cover file, ticket types, remaining and
 * maximum ticket counts, and the area and date options.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDetailBean implements Serializable {

    public int id;
    public int user_id;
    public String title;
    public int type;
    public String activity_sponsor;
    public String describe;
    public String start_time;
    public String end_time;
    public String activity_time;
    public String activity_address;
    public int file_id;
    public String file_url;
    public int limit_number;

    public long created_at;
    public long updated_at;


    public List<ActivityTicketBean> tickets;

    public int hasCounts;//剩余门票数
    public int maxCounts;//最大开放票数


    public List<AreaAateBean> area_date_list;



    /**
     * Serializable like its outer class, because Java serialization of an object graph needs every
     * referenced class to be Serializable.
     */
    public static class AreaAateBean implements Serializable {
        public int id;
        public String area_and_date;

    }
}
