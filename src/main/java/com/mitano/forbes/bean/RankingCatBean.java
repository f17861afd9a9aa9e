/*
 * Ranking category: a nullable Integer id and the category name.
 */
package com.mitano.forbes.bean;

public class RankingCatBean {


    /**
     * category_id : 9
     * category : 福布斯中国100精英
     */

    public Integer category_id;
    public String category;

}
