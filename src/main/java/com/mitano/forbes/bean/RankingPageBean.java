/*
 * Inherits the paging fields and adds a getter-only categories list.
 */
package com.mitano.forbes.bean;

import java.util.List;

/**
 * 排行榜分页数据，附带该分组的分类
 */
public class RankingPageBean extends BasePageBean<RankingBean> {

    private List<RankingCatBean> categories;

    public List<RankingCatBean> getCategories() {
        return categories;
    }
}
