/*
 * Share payload: image URL, title, description and share URL.
 */
package com.mitano.forbes.bean;

public class ShareBean {


    public String image_url;
    public String title;
    public String description;
    public String share_url;
}
