/*
 * A category with a list of linked items, each carrying its type, relation id and type, image,
 * link and title.
 */
package com.mitano.forbes.bean;

import java.util.List;

public class FocusNewsBean {


    public int id;
    public String category;
    public List<ItemBean> items;

    public static class ItemBean {

        public String nickname;
        public int user_id;
        public int type;
        public int relation_id;
        public int relation_type;
        public String file_url;
        public String description;
        public String link;
        public String title;

    }
}
