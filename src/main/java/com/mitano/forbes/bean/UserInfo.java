/*
 * User account record with profile, contact, role, status and token fields, plus an image file id
 * and image URL.
 */
package com.mitano.forbes.bean;

public class UserInfo {

    public int id;
    public String account;
    public String password;
    public String url;
    public String nickname;
    public String tel;
    public String email;
    public String description;
    public int role_id;
    public int status;
    public String remember_token;
    public long created_at;
    public long updated_at;
    public int dep_id;
    public String remarks;
    public String token;
    public String image_url;
    public int file_id;

}
