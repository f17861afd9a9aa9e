/*
 * Lets the signed-in user set a new password after confirming an SMS code. The phone number is
 * taken from Constant.userInfo in init, not typed in. Tapping get-code checks that number,
 * requests a code with a date-based token and, on success, starts a 60-second countdown on the
 * button. Tapping finish checks the new password and the code locally, then sends phone, password
 * and code, and closes the screen on success.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.CountDownUtil;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.library.utils.DateUtil;
import com.library.utils.StringUtil;

import java.util.Date;

public class ChangePasswordActivity extends BasicActivity {
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.et_verification_code)
    EditText et_verification_code;

    @BindView(R.id.et_password)
    EditText et_password;

    private String phone;

    private CountDownUtil countDownUtil;

    @Override
    protected void onGetBundle(Bundle bundle) {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void init() {
        // With no user info loaded, phone stays null and getCode stops at the empty-number
        // message.
        if (Constant.userInfo != null) phone = Constant.userInfo.tel;
    }

    private void startCountDown() {
        // The finish callback restores the button's label and makes it clickable again once the
        // 60-second count ends.
        countDownUtil = new CountDownUtil(tv_get_code, "%d s", 60);
        countDownUtil.setFinishCallback(new CountDownUtil.FinishCallback() {
            @Override
            public void finish() {
                tv_get_code.setText(R.string.get_verification_code);
                tv_get_code.setClickable(true);
            }
        });
        countDownUtil.start();
    }

    @OnClick({R.id.btn_back, R.id.btn_finish, R.id.tv_get_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                updatePassword();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    private void getCode() {
        if (CheckUtil.isNull(phone)) {
            showMessage("请输入手机号码");
        } else if (!CheckUtil.isMobileCorrect(phone)) {
            showMessage("请输入正确的手机号码");
        } else {
            // Disabled before the request so repeated taps send nothing more. It is enabled again
            // on failure or when the countdown finishes.
            tv_get_code.setClickable(false);
            // The token is the MD5 of the phone number followed by the device's current date
            // formatted as yyyy-MM-dd, in lower case. For example, the number followed by
            // "2024-05-01" is hashed as one string.
            String token = StringUtil.MD5(phone + DateUtil.parseToString(new Date(), "yyyy-MM-dd")).toLowerCase();
            RetrofitClient.getInstance().getApi()
                    .getForgetCode(phone, token)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(ChangePasswordActivity.this))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            // The button stays disabled here; only the countdown's finish callback
                            // enables it.
                            startCountDown();
                        }

                        @Override
                        public void onFail(String error) {
                            tv_get_code.setClickable(true);
                            super.onFail(error);
                        }
                    });
        }
    }

    private void updatePassword() {
        // Both inputs are trimmed, so a password of only spaces counts as empty.
        String password = et_password.getText().toString().trim();
        String code = et_verification_code.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
            showMessage("请输入新密码");
        } else if (!CheckUtil.checkLength(password, 6, 8)) {
            showMessage("密码6-8位字母 ，数字");
        } else if (StringUtil.isEmpty(code)) {
            showMessage("请输入验证码");
        } else {
            // The dialog is closed in both the success and the failure callback.
            showLoadingDialog();
            RetrofitClient.getInstance().getApi()
                    .changePassword(phone, password, code)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(ChangePasswordActivity.this))
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            dismissLoadingDialog();
                            showMessage("修改密码成功");
                            // The screen closes only on success; on failure the user stays here
                            // with the inputs kept.
                            finish();
                        }

                        @Override
                        public void onFail(String error) {
                            dismissLoadingDialog();
                            super.onFail(error);
                        }
                    });
        }
    }
}
