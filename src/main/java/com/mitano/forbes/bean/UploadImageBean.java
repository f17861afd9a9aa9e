/*
 * Holds the single image URL of an uploaded image.
 */
package com.mitano.forbes.bean;

public class UploadImageBean {


    public String image_url;
}
