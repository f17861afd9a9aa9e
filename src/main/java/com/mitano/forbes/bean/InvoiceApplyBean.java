package com.mitano.forbes.bean;

/**
 *    invoice:invoice:id:title:type:created_at:status*
 *   id	发票ID
 * title:报名活动名称和期数
 * type	 发票类型 1电子 2纸质*
 * created_at	发票创建日期
 *  status	 发票状态 0未开票 1已开票
 */
public class InvoiceApplyBean {

    public boolean selected=false;
    public int id;
    public String activity_ticket_code;
    public String title;
    public int type;
    public int created_at;
    public int status;
    public String remarks;
    /**
     * Boxed Integer, so unlike the int fields it can hold null.
     */
    public Integer invoice_id;
}
