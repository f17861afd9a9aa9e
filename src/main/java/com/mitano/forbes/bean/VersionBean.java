/*
 * Update info: version name and numeric code, title, download URL and timestamps.
 */
package com.mitano.forbes.bean;

/**
 * 版本更新
 */
public class VersionBean {


    public int id;
    public String version; //V0.0.1
    public int versionCode; //1
    public String title;
    public int tid;
    public String download_url;
    public long created_at;
    public long updated_at;


}
