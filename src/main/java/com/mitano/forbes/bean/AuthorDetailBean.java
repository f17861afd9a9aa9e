/*
 * Serializable author profile: id, image file URL, nickname, a who field and description.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;

public class AuthorDetailBean implements Serializable {


    public int id;
    public String file_url;
    public String nickname;
    public String who;
    public String description;

}
