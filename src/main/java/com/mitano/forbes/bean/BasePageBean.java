/*
 * Paged result holder with two separate item lists, items and list; no code here sets the fields,
 * so they default to null and 0.
 */
package com.mitano.forbes.bean;

import java.util.List;

/**
 * 分页数据：total 为全部条数，limit 为每页条数
 */
public class BasePageBean<T> {

    private List<T> items;
    private List<T> list;
    private int total;
    private int limit;

    public List<T> getItems() {
        return items;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getLimit() {
        return limit;
    }
}
