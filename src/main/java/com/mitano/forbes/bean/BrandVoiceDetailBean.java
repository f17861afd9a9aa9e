/*
 * Serializable brand channel detail that groups the channel id, the brand id and title, brand
 * content with images, and the list of authors.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;
import java.util.List;

public class BrandVoiceDetailBean implements Serializable {


    public int channel_id;
    public BrandBean brand;
    public BrandContentBean brand_content;
    public List<BrandAuthorBean> brand_users;

    /**
     * The nested types are Serializable, so serializing the outer bean reaches them without error.
     */
    public static class BrandBean implements Serializable {

        public int id;
        public String title;

    }

    public static class BrandContentBean implements Serializable {
        public String brand;
        public String file_url;
        public String logo;
        public String content;
    }

    public static class BrandAuthorBean implements Serializable {
        public int id;
        public String file_url;
        public String nickname;
    }
}
