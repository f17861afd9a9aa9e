/*
 * Form data for an event sign-up: the event, date, ticket and user ids, the attendee's details,
 * and the chosen ticket object.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

/**
 * 报名提交
 */
public class ActivitySignUpBean implements Serializable {

    public int activity_id;
    public int activity_date_id;
    public int ticket_id;
    public int user_id;
    public String name;
    public String sex;
    public String ipone;
    public String email;
    public String corporate_name;
    public String position;
    public String activity_date_title;
    public ActivityTicketBean ticket;

}
