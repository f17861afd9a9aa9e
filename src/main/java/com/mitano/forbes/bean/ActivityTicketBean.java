/*
 * Serializable ticket type of an event, with price and counts, plus client-side fields for the
 * chosen quantity and the selection state.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

/**
 * 门票bean
 */
public class ActivityTicketBean implements Serializable {

    public int type;
    public double price;
    public String title;
    public int id;
    public int activity_id;
    public int number;
    public int receive_number;
    public String remarks;
    public long created_at;
    public long updated_at;
    public int signupNum=1;
    public boolean selected=false;

}
