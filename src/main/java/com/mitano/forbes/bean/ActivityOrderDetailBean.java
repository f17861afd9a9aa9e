/*
 * Serializable record of one event registration: ticket code, attendee contact details and status
 * flags, plus the nested event, ticket and date objects it refers to.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

public class ActivityOrderDetailBean implements Serializable {


    public int id;
    public String activity_ticket_code;
    public int activity_id;
    public int activity_ticket_id;
    public int activity_date_id;
    public int user_id;
    public String corporate_name;
    public String position;
    public String name;
    public String ipone;
    public String email;
    public String remarks;
    public String distribution_user_id;
    public int type;
    public int status;
    public int is_ok;
    public long created_at;
    public long updated_at;
    public int sex;

    /**
     * These nested types are Serializable too, so serializing the order includes them without
     * failing.
     */
    public ActivityDetailBean activity;
    public ActivityTicketBean activity_ticket;
    public ActivityDateBean activity_date;


}
