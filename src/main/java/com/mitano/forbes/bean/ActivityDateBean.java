/*
 * Serializable record of one event date, with its event id and area-and-date label.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

public class ActivityDateBean implements Serializable {

    public int id;
    public int activity_id;
    public long created_at;
    public long updated_at;
    public String area_and_date;
}
