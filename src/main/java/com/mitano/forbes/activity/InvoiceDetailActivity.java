/*
 * Shows one enrollment and its invoice, fetched once when the screen starts. The enrollment id
 * comes from the launch bundle, and getInvoiceDetail requests it together with Constant.userId.
 * The text views are then filled from the two parts of the response, and each part is used only
 * when present.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.InvoiceDetailBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BasicActivity;
import com.library.utils.DateUtil;

/**
 * 发票建立详情
 */
public class InvoiceDetailActivity extends BasicActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_ticket_code)
    TextView tv_ticket_code;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_remarks)
    TextView tv_remarks;
    @BindView(R.id.tv_enroll_time)
    TextView tv_enroll_time;
    @BindView(R.id.tv_invoice_type)
    TextView tv_invoice_type;
    @BindView(R.id.tv_invoice_status)
    TextView tv_invoice_status;
    @BindView(R.id.tv_invoice_time)
    TextView tv_invoice_time;

    /**
     * Read from the bundle set by open; it stays 0 when no bundle arrives.
     */
    private int activity_enroll_id;


    public static void open(BasicActivity context, int activity_enroll_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_enroll_id", activity_enroll_id);
        context.startActivity(bundle, InvoiceDetailActivity.class);
    }


    @Override
    protected void onGetBundle(Bundle bundle) {
        if (null != bundle) {
            this.activity_enroll_id = bundle.getInt("activity_enroll_id");
        }
    }


    @Override
    protected int getViewId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected void init() {
        getInvoiceDetail();
    }

    private void getInvoiceDetail() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getInvoiceDetail(Constant.userId, activity_enroll_id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<InvoiceDetailBean>() {
                    @Override
                    public void onSuccess(InvoiceDetailBean data) {
                        dismissLoadingDialog();
                        // A null body only closes the dialog and leaves every view showing its
                        // layout text.
                        if (data == null) return;
                        if (data.activity_enroll != null) {
                            tv_title.setText(data.activity_enroll.title);
                            tv_ticket_code.setText("订单号：" + data.activity_enroll.activity_ticket_code);
                            tv_price.setText("价格：\uffe5" + data.activity_enroll.price);
                            tv_remarks.setText("备注：" + data.activity_enroll.remarks);
                            // created_at is multiplied by 1000L so the product is computed as a
                            // long before formatting; for example, 2 becomes 2000.
                            tv_enroll_time.setText("报名日期：" + DateUtil.parseToString(data.activity_enroll.created_at * 1000L, "yyyy年MM月dd日"));
                        }
                        if (data.invoice != null) {
                            // Type 1 and 2 get labels and any other value leaves only the prefix.
                            // Status works the same way for 1 and 0.
                            tv_invoice_type.setText("发票类型：" + (data.invoice.type == 1 ? "电子发票" : data.invoice.type == 2 ? "纸质发票" : ""));
                            tv_invoice_status.setText("发票状态：" + (data.invoice.status == 1 ? "已开票" : data.invoice.status == 0 ? "未开票" : ""));
                            // Unlike the enrollment date, the invoice's created_at is shown
                            // exactly as received, without formatting.
                            tv_invoice_time.setText("申请时间：" + data.invoice.created_at);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }


    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
