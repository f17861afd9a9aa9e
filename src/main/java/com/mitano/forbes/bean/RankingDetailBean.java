/*
 * Serializable ranking table: paging info, column options, and nested lists of items, each item
 * tied to an option id and a field id.
 */
package com.mitano.forbes.bean;

import java.io.Serializable;
import java.util.List;

public class RankingDetailBean implements Serializable {


    public PagerBean pager;
    public List<OptionsBean> options;

    public int id;
    public int status;
    public String title;
    public String description;
    public List<List<ItemBean>> items;

    /**
     * Paging counters: total, current page and per-page limit.
     */
    public static class PagerBean implements Serializable {

        public int total;
        public int page;
        public int limit;

    }

    public static class OptionsBean implements Serializable {

        public int id;
        public String title;
        public int type;
        public int sort;
        public int select_show;
    }

    /**
     * One value held as a String, with its option id, field id, sort order and token.
     */
    public static class ItemBean implements Serializable {

        public int id;
        public int option_id;
        public int field_id;
        public String value;
        public int sort;
        public String token;
    }
}
