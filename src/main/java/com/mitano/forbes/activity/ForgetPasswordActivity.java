/*
 * Lets a user reset a password by phone number. getCode checks the number, asks the server to send
 * a verification code, and then runs a countdown on the code button. resetPassword checks the
 * number, the code and the new password before submitting them. The code button is the state the
 * two paths share: it is made unclickable while a request or countdown runs, and made clickable
 * again on failure or when the countdown's finish callback fires. The countdown helper is kept in
 * a field so onDestroy can cancel it.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.CountDownUtil;
import com.mitano.forbes.widget.TipAlertDialog;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.library.utils.DateUtil;
import com.library.utils.StringUtil;

import java.util.Date;

public class ForgetPasswordActivity extends BasicActivity {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.et_password)
    EditText et_password;

    /**
     * Set only when a code request succeeds, so it is null until then and again after onDestroy.
     */
    private CountDownUtil countDownUtil;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void init() {

    }

    /**
     * Builds a new CountDownUtil on the code button with a "%d s" format and a count of 60. Its
     * finish callback restores the button's label and clickability, which is what re-enables the
     * button after a successful request.
     */
    private void startCountDown(){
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

    /**
     * ButterKnife binds this single handler to all three views, and the switch dispatches on the
     * clicked view's id.
     */
    @OnClick({R.id.btn_back,R.id.btn_finish,R.id.tv_get_code})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                resetPassword();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
            default:
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getCode(){
        String phone = et_phone.getText().toString();
        if(CheckUtil.isNull(phone)){
            showMessage("请输入手机号码");
            return;
        }
        if(!CheckUtil.isMobileCorrect(phone)){
            showMessage("请输入正确的手机号码");
            return;
        }

        // Disabled before the request goes out so further taps cannot send a second request. It
        // stays disabled through the countdown on success, and both failure callbacks re-enable
        // it.
        tv_get_code.setClickable(false);
        // The request token is the lowercased StringUtil.MD5 of the phone number joined to today's
        // date formatted as yyyy-MM-dd, so it depends on the device clock and changes from day to
        // day.
        String stamp=DateUtil.parseToString(new Date(),"yyyy-MM-dd");
        String token=StringUtil.MD5(phone+stamp).toLowerCase();

        showLoadingDialog();
        // Obs_io_main sets the threading, and the subscription is bound to this activity through
        // bindAutoDispose.
        RetrofitClient.getInstance().getApi()
                .getForgetCode(phone,token)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success only the loading dialog closes; the button stays unclickable
                        // while the countdown runs.
                        dismissLoadingDialog();
                        startCountDown();
                    }

                    @Override
                    public void onFail(BaseResponse<Object> errorResponse) {
                        dismissLoadingDialog();
                        tv_get_code.setClickable(true);
                        if(!TextUtils.isEmpty(errorResponse.getMsg())){
                            new TipAlertDialog(context)
                                    .builder()
                                    .setMsg(errorResponse.getMsg())
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        tv_get_code.setClickable(true);
                        super.onFail(error);
                    }
                });
    }

    /**
     * 修改密码
     */
    private void resetPassword(){
        // The checks run in a fixed order: phone empty, phone format, code empty, password empty,
        // password length. The first one that fails shows its prompt and returns, so each tap
        // shows at most one message and sends no request.
        String phone = et_phone.getText().toString();
        if(CheckUtil.isNull(phone)){
            showMessage("请输入手机号码");
            return;
        }
        if(!CheckUtil.isMobileCorrect(phone)){
            showMessage("请输入正确的手机号码");
            return;
        }
        String code = et_verification_code.getText().toString();
        if(CheckUtil.isNull(code)){
            showMessage("请输入验证码");
            return;
        }

        // Only the password is trimmed, so surrounding spaces are neither sent nor counted by the
        // 6 to 8 length check. The phone and the code are used exactly as typed.
        String password = et_password.getText().toString().trim();
        if (CheckUtil.isNull(password)) {
            showMessage("请输入密码");
            return;
        }
        if (!CheckUtil.checkLength(password, 6, 8)) {
            showMessage("密码6-8位字母 ，数字");
            return;
        }



        showLoadingDialog();
        // The server call takes phone, password and code in that order; on success a confirmation
        // prompt is shown and the activity finishes.
        RetrofitClient.getInstance().getApi()
                .changePassword(phone,password,code)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        showMessage("密码修改成功");
                        finish();
                    }

                    // Only the string failure is overridden here, so a failure delivered as a
                    // BaseResponse goes to BaseObserver's own onFail.
                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and drops the countdown if one was ever started; it is null when no code request
        // succeeded.
        if(countDownUtil != null){
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }
}
