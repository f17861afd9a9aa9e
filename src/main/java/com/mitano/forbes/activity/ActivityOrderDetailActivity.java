/*
 * Shows one event ticket order identified by its ticket code. A missing code closes the screen at
 * init; otherwise the order detail is fetched and fills labels for attendee, event, ticket type,
 * price, status and total. The invoice button becomes active once the detail has loaded and opens
 * the invoice screen with the order's id.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityOrderDetailBean;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BasicActivity;
import com.library.utils.StringUtil;

public class ActivityOrderDetailActivity extends BasicActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_activity_time)
    TextView tv_activity_time;
    @BindView(R.id.tv_activity_address)
    TextView tv_activity_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_ticket_title)
    TextView tv_ticket_title;
    @BindView(R.id.tv_ticket_status)
    TextView tv_ticket_status;
    @BindView(R.id.tv_ticket_price)
    TextView tv_ticket_price;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;

    /**
     * Supplied through open; a null or empty value makes init close the screen without a request.
     */
    private String activity_ticket_code;
    private ActivityOrderDetailBean activityOrderDetail;

    public static void open(BasicActivity context, String activity_ticket_code) {
        Bundle bundle = new Bundle();
        bundle.putString("activity_ticket_code", activity_ticket_code);
        context.startActivity(bundle, ActivityOrderDetailActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            activity_ticket_code = bundle.getString("activity_ticket_code");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_activity_order_detail;
    }

    @Override
    protected void init() {
        if (StringUtil.isEmpty(activity_ticket_code)) {
            finish();
        } else {
            getActivityOrderDetail();
        }
    }

    /**
     * Shows the loading dialog, runs the request on io and delivers on the main thread, disposing
     * with the lifecycle. Success stores the bean and renders it; failure hides the dialog and
     * defers to BaseObserver.
     */
    private void getActivityOrderDetail() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .getActivityOrderDetail(activity_ticket_code)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<ActivityOrderDetailBean>() {
                    @Override
                    public void onSuccess(ActivityOrderDetailBean data) {
                        dismissLoadingDialog();
                        activityOrderDetail = data;
                        initView();
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    /**
     * Each nested part is checked separately. A null activity leaves the event labels untouched. A
     * null activity_ticket skips the ticket, price, status and total rows, even though status
     * itself is read from the order.
     */
    private void initView() {
        if (activityOrderDetail != null) {
            tv_name.setText("姓名：" + activityOrderDetail.name);
            tv_phone.setText("手机：" + activityOrderDetail.ipone);
            tv_email.setText("邮箱：" + activityOrderDetail.email);
            if (activityOrderDetail.activity != null) {
                tv_title.setText(activityOrderDetail.activity.title);
                tv_activity_time.setText("活动时间：" + activityOrderDetail.activity.activity_time);
                tv_activity_address.setText("活动地址：" + activityOrderDetail.activity.activity_address);
            }
            if (activityOrderDetail.activity_ticket != null) {
                tv_ticket_title.setText("票种" + "         " + activityOrderDetail.activity_ticket.title);
                // A price above 0 shows the amount after a currency sign; 0 or less shows the free
                // label instead.
                if (activityOrderDetail.activity_ticket.price > 0) {
                    tv_ticket_price.setText("票价" + "         \uffe5" + activityOrderDetail.activity_ticket.price);
                } else {
                    tv_ticket_price.setText("票价" + "         免费");
                }
                String ticketStatus = "";
                // Status codes 1 to 10 each map to a fixed label, and 6 and 9 share the same text.
                // Any other code leaves the label empty after its prefix.
                switch (activityOrderDetail.status) {
                    case 1:
                        ticketStatus = "待付款";
                        break;
                    case 2:
                        ticketStatus = "已付款";
                        break;
                    case 3:
                        ticketStatus = "已取消";
                        break;
                    case 4:
                        ticketStatus = "退票";
                        break;
                    case 5:
                        ticketStatus = "关闭";
                        break;
                    case 6:
                        ticketStatus = "已使用";
                        break;
                    case 7:
                        ticketStatus = "待分配";
                        break;
                    case 8:
                        ticketStatus = "待使用";
                        break;
                    case 9:
                        ticketStatus = "已使用";
                        break;
                    case 10:
                        ticketStatus = "退票申请";
                        break;
                    default:
                        break;
                }
                tv_ticket_status.setText("审核" + "         " + ticketStatus);
                // The total is the single ticket's price shown as is, with no free label even when
                // it is 0.
                tv_total_price.setText("¥ " + activityOrderDetail.activity_ticket.price);
            }
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_invoice_apply})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_invoice_apply:
                // Passes the order's numeric id, not the ticket code, and does nothing until the
                // detail has loaded.
                if (activityOrderDetail != null) InvoiceApplyingActivity.open(context, activityOrderDetail.id);
                break;
            default:
                break;
        }
    }
}
