/*
 * Collects attendee details for a chosen event before the order is confirmed. It receives the
 * event detail and a partly filled sign-up bean. The user picks an area/date from a dropdown popup
 * and a sex from two image toggles. submitInfo validates the fields in a fixed order, writes them
 * into the bean, and forwards both beans to the order check screen. An event-bus signal of
 * successful sign-up closes the screen.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.ActivityDetailBean;
import com.mitano.forbes.bean.ActivitySignUpBean;
import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.widget.ChoseeAreaDatePopup;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.library.utils.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动填写基础信息
 */
public class ActivitySignUpActivity extends BasicActivity {
    @BindView(R.id.tv_area_date)
    TextView tv_area_date;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_position)
    EditText et_position;
    @BindView(R.id.et_corporate_name)
    EditText et_corporate_name;
    @BindView(R.id.iv_sex_sir)
    ImageView iv_sex_sir;
    @BindView(R.id.iv_sex_lady)
    ImageView iv_sex_lady;

    private ActivityDetailBean activityDetail;
    /**
     * Filled in place by chooseAreaDate and submitInfo, then handed on to the next screen.
     */
    private ActivitySignUpBean activitySignUp;
    /**
     * 0 means not chosen; 1 and 2 come from the two sex icons.
     */
    private int sex = 0;

    public static void open(BasicActivity context, ActivityDetailBean activityDetail, ActivitySignUpBean activitySignUp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("activityDetail", activityDetail);
        bundle.putSerializable("activitySignUp", activitySignUp);
        context.startActivity(bundle, ActivitySignUpActivity.class);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        if (bundle != null) {
            activityDetail = (ActivityDetailBean) bundle.getSerializable("activityDetail");
            activitySignUp = (ActivitySignUpBean) bundle.getSerializable("activitySignUp");
        }
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_activity_sign_up;
    }

    @Override
    protected void init() {
        // Closes the screen when either bean is missing from the bundle.
        if (activityDetail == null || activitySignUp == null) {
            finish();
        }
    }

    /**
     * The stored title doubles as the flag submitInfo checks to know an area/date was picked.
     */
    public void chooseAreaDate( int id, String area_and_date) {
        activitySignUp.activity_date_id = id;
        activitySignUp.activity_date_title = area_and_date;
        tv_area_date.setText(area_and_date);
    }

    public void chooseSex(int sex) {
        this.sex = sex;
        // 1 highlights the first icon; any other value highlights the second.
        if (this.sex == 1) {
            iv_sex_sir.setImageResource(R.mipmap.icon_selected_blue);
            iv_sex_lady.setImageResource(R.mipmap.icon_unselect);
        } else {
            iv_sex_sir.setImageResource(R.mipmap.icon_unselect);
            iv_sex_lady.setImageResource(R.mipmap.icon_selected_blue);
        }
    }

    @OnClick({R.id.btn_back, R.id.tv_area_date, R.id.iv_sex_sir, R.id.iv_sex_lady, R.id.btn_submit_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_area_date:
                // With no area/date list the tap does nothing, and submitInfo will keep reporting
                // that none was chosen.
                if (activityDetail.area_date_list != null && activityDetail.area_date_list.size() > 0) {
                    ChoseeAreaDatePopup popup = new ChoseeAreaDatePopup(context, activityDetail.area_date_list);
                    popup.showAsDropDown(tv_area_date);
                }
                break;
            case R.id.iv_sex_sir:
                chooseSex(1);
                break;
            case R.id.iv_sex_lady:
                chooseSex(2);
                break;
            case R.id.btn_submit_info:
                submitInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first failed check with a message, in this order: area/date, name, phone, email
     * present, email format, sex, position, company. Text inputs are trimmed first. The bean is
     * written only after every check passes, so a failed attempt leaves it unchanged.
     */
    private void submitInfo() {
        if (StringUtil.isEmpty(activitySignUp.activity_date_title)) {
            showMessage("请选择地区/时间");
            return;
        }
        String name = et_name.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            showMessage("请填写姓名");
            return;
        }

        String phone = et_phone.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            showMessage("请填写手机");
            return;
        }

        String email = et_email.getText().toString().trim();
        if (StringUtil.isEmpty(email)) {
            showMessage("请填写邮箱");
            return;
        }

        if (!CheckUtil.checkEmail(email)) {
            showMessage("请填写正确的邮箱");
            return;
        }

        if (sex == 0) {
            showMessage("请选择性别");
            return;
        }

        String position = et_position.getText().toString().trim();
        if (StringUtil.isEmpty(position)) {
            showMessage("请填写职位");
            return;
        }

        String corporate_name = et_corporate_name.getText().toString().trim();
        if (StringUtil.isEmpty(corporate_name)) {
            showMessage("请填写公司名称");
            return;
        }

        activitySignUp.name = name;
        activitySignUp.ipone = phone;
        activitySignUp.email = email;
        // Stores a text label rather than the number: 1 gives the first label, 2 the second.
        activitySignUp.sex = (sex == 1 ? "先生" : "女士");
        activitySignUp.position = position;
        activitySignUp.corporate_name = corporate_name;
        activitySignUp.name = name;
        CheckOrderInfoActivity.open(context, activityDetail, activitySignUp);
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true asks the base class to bind this screen to the event bus, which the
        // subscriber below needs.
        return true;
    }

    /**
     * MAIN thread mode makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.MessageEvent event) {
        // ACTIVITY_SIGNUP_SUCCESS closes this screen; other codes are ignored.
        switch (event.getEventCode()) {
            case EventConstants.ACTIVITY_SIGNUP_SUCCESS:
                finish();
                break;

            default:
                break;
        }
    }
}
