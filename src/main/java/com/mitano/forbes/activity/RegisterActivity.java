/*
 * Collects registration details, requests a verification code for the phone number, and registers
 * the user. getCode validates the phone and disables the code button; on success it starts a
 * countdown whose finish callback re-enables the button. register validates every field in turn.
 * On success it stores the returned user in Constant's static fields and through SPUtils, then
 * closes the screen. Failures from either request arrive as a server response, shown in a dialog
 * when it has a message, or as an error string passed to BaseObserver. A UMShareAPI instance and
 * listener handle third-party login callbacks, and onActivityResult forwards results to the SDK.
 */
package com.mitano.forbes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.CountDownUtil;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.TipAlertDialog;
import com.library.activity.BasicActivity;
import com.library.utils.CheckUtil;
import com.library.utils.DateUtil;
import com.library.utils.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.Map;

public class RegisterActivity extends BasicActivity {
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_email)
    EditText et_email;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password_sure)
    EditText et_password_sure;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_register;
    }

    private int type = 0;
    private CountDownUtil countDownUtil;
    @Override
    protected void init() {
        umShareAPI = UMShareAPI.get(this);
    }

    private void startCountDown(){
        // Each successful code request creates a new countdown on tv_get_code, formatted with "%d
        // s" from 60. The button stays unclickable until the finish callback restores its text and
        // clickability.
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
     * Ids without a case in the switch do nothing here.
     */
    @OnClick({R.id.btn_back, R.id.tv_get_code, R.id.btn_register, R.id.btn_login, R.id.btn_qq, R.id.btn_wx, R.id.btn_wb})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_login:
                // Passes a null bundle and finishes this screen, so Back from the login screen
                // does not return here.
                startActivity(null, LoginActivity.class);
                finish();
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    private UMShareAPI umShareAPI;
    /**
     * Shows a toast naming the platform and whether the third-party login succeeded, failed or was
     * cancelled; onStart does nothing.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(context, platform + " 登录成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(context, platform + " 登录失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(context, platform + " 登录取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void getCode(){
        String phone = et_phone.getText().toString();
        if (CheckUtil.isNull(phone)){
            showMessage("请输入手机号码");
            return;
        }

        if (!CheckUtil.isMobileCorrect(phone)){
            showMessage("请输入正确的手机号码");
            return;
        }

        // Disabled before the request so repeated taps cannot send it again. Every failure path
        // turns it back on, and on success the countdown keeps it off.
        tv_get_code.setClickable(false);

        // Request token: lower-case MD5 of the phone number plus today's date
        String token = StringUtil.MD5(phone + DateUtil.parseToString(new Date(), "yyyy-MM-dd")).toLowerCase();

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getRegisterVerifyCode(phone, token)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        dismissLoadingDialog();
                        startCountDown();
                    }

                    @Override
                    public void onFail(BaseResponse<Object> response) {
                        dismissLoadingDialog();
                        tv_get_code.setClickable(true);
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            new TipAlertDialog(context).builder()
                                    .setMsg(response.getMsg())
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

    private void register(){
        // Checks run in the order phone, account, email, password, confirmation, code, and stop at
        // the first failure with its message. Values are trimmed, so spaces around the password
        // are dropped before the 6 to 8 length check and the match.
        String phone = et_phone.getText().toString().trim();
        if (CheckUtil.isNull(phone)){
            showMessage("请输入手机号码");
            return;
        }

        if (!CheckUtil.isMobileCorrect(phone)){
            showMessage("请输入正确的手机号码");
            return;
        }

        String account = et_account.getText().toString().trim();
        if (CheckUtil.isNull(account)){
            showMessage("请输入账户名称");
            return;
        }

        String email = et_email.getText().toString().trim();
        if (CheckUtil.isNull(email)){
            showMessage("请输入邮箱");
            return;
        }

        if (!CheckUtil.checkEmail(email)){
            showMessage("请输入正确的邮箱");
            return;
        }

        String password = et_password.getText().toString().trim();
        if (CheckUtil.isNull(password)){
            showMessage("请输入密码");
            return;
        }

        if (!CheckUtil.checkLength(password, 6, 8)){
            showMessage("密码6-8位字母 ，数字");
            return;
        }

        String password_sure = et_password_sure.getText().toString().trim();
        if (CheckUtil.isNull(password_sure)){
            showMessage("请输入确认密码");
            return;
        }

        if (!password_sure.equals(password)){
            showMessage("密码不一致");
            return;
        }

        String code = et_verification_code.getText().toString().trim();
        if (CheckUtil.isNull(code)){
            showMessage("请输入验证码");
            return;
        }

        showLoadingDialog();
        // account is sent in both the second and the fourth argument positions.
        RetrofitClient.getInstance().getApi().register(phone, account, password, account, email, code)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoadingDialog();
                        // A success with no user body is reported instead of closing the screen.
                        if (data == null){
                            showMessage("用户信息为空");
                        } else {
                            // SPUtils also stores the id, token, account and the whole object. The
                            // token goes only through SPUtils, not into Constant.
                            Constant.userId = data.id;
                            Constant.account = data.account;
                            Constant.userInfo = data;
                            SPUtils.setInt(Constant.USER_ID, data.id);
                            SPUtils.setString(Constant.TOKEN, data.token);
                            SPUtils.setString(Constant.ACCOUNT, data.account);
                            SPUtils.setUserInfo(Constant.USER_INFO, data);
                            enterMain();
                        }
                    }

                    @Override
                    public void onFail(BaseResponse<UserInfo> response) {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            new TipAlertDialog(context).builder()
                                    .setMsg(response.getMsg())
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
                        super.onFail(error);
                    }
                });
    }

    /**
     * Only closes this screen; no activity is started.
     */
    private void enterMain(){
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so a third-party login started from this screen can
        // report back to umAuthListener.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a countdown started by startCountDown and drops the reference. It is null if no
        // code was ever sent successfully.
        if (countDownUtil != null){
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }
}
