package com.mitano.forbes.bean;

import java.util.List;

/**
 * {
 * "invoice": {
 * "id": 2,   	发票ID
 * "activity_enroll_id": 1, 报名ID
 * "fields": [  	调查问卷答案
 * "8restaurants",
 * "0[\"酒店住宿\",\"交通\"]"
 * ],
 * "type": 1,    	发票类型 1电子 2纸质
 * "description": null,    	描述
 * "status": 1,		发票状态 0未开票 1已开票
 * "user_id": 1,   	用户ID
 * "created_at": "2019-06-23 15:05:11",   	创建时间
 * "updated_at": "2019-06-23 15:05:11"   	更新时间
 * }，
 * "activity_enroll": {
 * "id": 4,  	报名ID
 * "title": "2019《福布斯》中文版第二届中国数字力量总结暨第三届中国最佳数字CXO颁奖典礼",   	报名活动名称和期数
 * "price": "1000.00"  报名价格
 * "remarks": "专属活动门票且为发票类型为电子发票",   备注注意事项
 * "activity_ticket_code": "2019-00001-0-0",   	活动编号
 * "created_at": 1561276506  	报名创建日期
 * }
 * }
 */
public class InvoiceDetailBean {

    public InvoiceBean invoice;
    public ActivityEnrollBean activity_enroll;

    public static class InvoiceBean {
        public int id;
        public int activity_enroll_id;
        /**
         * Typed Object because the sample shows null here.
         */
        public Object description;
        public int type;
        public int status;
        public int user_id;
        /**
         * Dates are strings here, while ActivityEnrollBean.created_at is an int.
         */
        public String created_at;
        public String updated_at;
        /**
         * Survey answers as raw strings; per the sample, some hold a bracketed array after a
         * leading digit.
         */
        public List<String> fields;

    }

    public static class ActivityEnrollBean {
        public int id;
        public String title;
        /**
         * A string such as "1000.00", not a number; parse it before doing arithmetic.
         */
        public String price;
        public String remarks;
        public String activity_ticket_code;
        public int created_at;

    }
}
