/*
 * Shows a confirmation screen for an event sign-up. It displays the event and ticket passed in
 * through open, lets a ChoiceNumberView pick how many tickets, and keeps the total and the payment
 * row in step with that count. init expects onGetBundle to have filled both beans and closes the
 * screen if either is still null. Pressing confirm sends the sign-up request; on success it opens
 * the success screen and posts ACTIVITY_SIGNUP_SUCCESS, which this activity, registered on
 * EventBus, receives in order to finish itself.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityDetailBean;
import com.mitano.forbes.bean.ActivitySignUpBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.widget.ChoiceNumberView;
import com.library.activity.BasicActivity;
import com.library.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckOrderInfoActivity extends BasicActivity {
    @BindView(R.id.tv_activity_title)
    TextView tv_activity_title;
    @BindView(R.id.tv_activity_time)
    TextView tv_activity_time;
    @BindView(R.id.tv_activity_address)
    TextView tv_activity_address;
    @BindView(R.id.tv_ticket_title)
    TextView tv_ticket_title;
    @BindView(R.id.tv_ticket_price)
    TextView tv_ticket_price;
    @BindView(R.id.choice_number)
    ChoiceNumberView choice_number;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_email)
    TextView tv_email;

    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.ll_pay)
    LinearLayout ll_pay;



    /**
     * Both beans come only from the bundle, and every view update in init dereferences them.
     */
    private ActivityDetailBean activityDetail;
    private ActivitySignUpBean activitySignUp;
    /**
     * Holds the last value from notifyTotalPrice: the ticket price times the count shown in
     * choice_number.
     */
    private double totalPrice;

    /**
     * Both beans travel as Serializable under the keys "activityDetail" and "activitySignUp",
     * which onGetBundle reads back with the same keys.
     */
    public static void open(BasicActivity context, ActivityDetailBean activityDetail, ActivitySignUpBean activitySignUp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activityDetail", activityDetail);
        bundle.putSerializable("activitySignUp", activitySignUp);
        context.startActivity(bundle, CheckOrderInfoActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if(bundle != null) {
            activityDetail = (ActivityDetailBean) bundle.getSerializable("activityDetail");
            activitySignUp = (ActivitySignUpBean) bundle.getSerializable("activitySignUp");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_check_order_info;
    }

    @Override
    protected void init() {
        // The screen leaves before any view is filled, since every line below reads fields of both
        // beans.
        if(activityDetail == null || activitySignUp == null) {
            finish();
            return;
        }
        tv_name.setText("姓名：" + activitySignUp.name);
        tv_phone.setText("手机：" + activitySignUp.ipone);
        tv_email.setText("邮箱：" + activitySignUp.email);

        tv_activity_title.setText(activityDetail.title);
        tv_activity_time.setText("活动时间：" + activityDetail.activity_time);
        tv_activity_address.setText("活动地址：" + activityDetail.activity_address);

        tv_ticket_title.setText("票种         " + activitySignUp.ticket.title);
        // A price of zero or below shows the free label instead of an amount.
        if(activitySignUp.ticket.price > 0) {
            tv_ticket_price.setText("票价         ￥" + activitySignUp.ticket.price);
        } else {
            tv_ticket_price.setText("票价         免费");
        }
        // remaining tickets, never below zero
        final int maxNum = (activitySignUp.ticket.number - activitySignUp.ticket.receive_number) > 0 ?
                (activitySignUp.ticket.number - activitySignUp.ticket.receive_number) : 0;

        // When the view reports sold out, the message quotes maxNum, which the listener captures
        // from init.
        choice_number.setOnSoldOutListener(new ChoiceNumberView.OnSoldOutListener() {
            @Override
            public void onSoldOut() {
                showMessage("最多购买" + maxNum + "张票");
            }

            @Override
            public void onNotSoldOut() {
            }
        });

        choice_number.setOnNumberChangeListener(new ChoiceNumberView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number) {
                notifyTotalPrice();
            }

            @Override
            public void onDelete() {
                showMessage("最少购买1张票");
            }
        });
        // Example: ticket.number 10 and receive_number 8 give a limit of 2, while receive_number
        // 12 gives 0 through the check above. The starting count is then taken from
        // ticket.signupNum.
        choice_number.setMaxNumber(maxNum);
        choice_number.setNumber(activitySignUp.ticket.signupNum);

        // Fills the total for the starting count; later changes arrive through onNumberChange.
        notifyTotalPrice();
    }

    /**
     * Multiplies the ticket price by the view's current count. For example, 50.0 times 3 gives
     * 150.0, shown as "￥150.0". The payment row is visible only for a total above zero, so a free
     * ticket or a count of zero hides it.
     */
    private void notifyTotalPrice() {
        int quantity = choice_number.getNumber();
        totalPrice = activitySignUp.ticket.price * quantity;
        tv_total_price.setText("￥" + totalPrice);
        if(totalPrice > 0) {
            ll_pay.setVisibility(View.VISIBLE);
        } else {
            ll_pay.setVisibility(View.GONE);
        }
    }


    /**
     * Back closes the screen; confirm submits the sign-up.
     */
    @OnClick({R.id.btn_back, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_sure:
                activitySignUp();
                break;
        }
    }


    /**
     * Sends Constant.userId together with the ids and contact fields stored in activitySignUp. The
     * loading dialog stays up until one of the callbacks below runs.
     */
    private void activitySignUp() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi()
                .activitySignUp(Constant.userId, activitySignUp.activity_id, activitySignUp.ticket_id,activitySignUp.activity_date_id,
                        activitySignUp.name, activitySignUp.ipone, activitySignUp.email, activitySignUp.sex, activitySignUp.position, activitySignUp.corporate_name)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> data) {
                        // The dialog is closed first, and the server message is shown only when it
                        // is non-empty.
                        dismissLoadingDialog();
                        if (!StringUtil.isEmpty(data.getMsg())) {
                            showMessage(data.getMsg());
                        }

                        // The success screen starts first. Posting the event then finishes every
                        // sign-up screen that subscribes to that code, including this one, so back
                        // navigation does not return into the flow.
                        startActivity(null, ActivitySingnUpSuccessActivity.class);
                        EventBus.getDefault().post(new EventConstants.MessageEvent(EventConstants.ACTIVITY_SIGNUP_SUCCESS));
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }

                    // Hides the dialog and then leaves the message handling to BaseObserver.
                    @Override
                    public void onFail(String message) {
                        dismissLoadingDialog();
                        super.onFail(message);
                    }
                });
    }





    /**
     * This must stay true. Otherwise this activity is never registered and the event cannot
     * close it.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Runs on the main thread. Only ACTIVITY_SIGNUP_SUCCESS closes the screen; other event codes
     * fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.MessageEvent event) {
        switch (event.getEventCode()) {
            case EventConstants.ACTIVITY_SIGNUP_SUCCESS:
                finish();
                break;
        }
    }
}
