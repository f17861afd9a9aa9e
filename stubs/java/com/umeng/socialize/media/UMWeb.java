/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), a service that is not rebuilt: a link to share.
 * Nothing is sent anywhere, so its title, description and thumbnail are accepted without being kept.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
