package com.mitano.forbes.bean;

/**  广告位
 * {"position_id":3,"position_title":"资讯信息流焦点图"}
 */
public class AdPositionBean {


    /**
     * position_id : 3
     * position_title : 资讯信息流焦点图
     */


    public int position_id;
    /**
     * Display name of the position identified by position_id.
     */
    public String position_title;


}
