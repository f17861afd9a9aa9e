/*
 * Signs a user in by phone number plus SMS code, by account and password, or through QQ, Weibo or
 * WeChat. Each path checks its input and shows a loading dialog. It then calls the matching
 * RetrofitClient API on an io-to-main scheduler bound to this activity's lifecycle. On success,
 * the returned UserInfo goes to loginSuccess, which stores it in Constant and SPUtils and closes
 * the screen. QQ and Weibo go through UMShareAPI, whose result must be forwarded from
 * onActivityResult. WeChat sends an auth request, and its code comes back as an EventBus event.
 */
package com.mitano.forbes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.event.EventConstants;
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
import com.library.utils.LogUtil;
import com.library.utils.StringUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BasicActivity {

    @BindView(R.id.tv_phone_login)
    TextView tv_phone_login;
    @BindView(R.id.line_phone_login)
    View line_phone_login;
    @BindView(R.id.ll_phone_login)
    LinearLayout ll_phone_login;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_verification_code)
    EditText et_verification_code;
    @BindView(R.id.tv_get_code)
    TextView tv_get_code;
    @BindView(R.id.tv_account_login)
    TextView tv_account_login;
    @BindView(R.id.line_account_login)
    View line_account_login;
    @BindView(R.id.ll_account_login)
    LinearLayout ll_account_login;
    @BindView(R.id.et_account)
    EditText et_account;
    @BindView(R.id.et_password)
    EditText et_password;

    /**
     * Set only through chooseType. Any value other than 0 shows the account panel.
     */
    private int type = 0;//0 手机登录 1账户密码登录
    /**
     * Created and registered in init; the WeChat button's SendAuth request depends on it.
     */
    private IWXAPI api;
    private UMShareAPI umShareAPI;
    /**
     * Holds the running SMS countdown so onDestroy can cancel it. It is replaced each time a new
     * code is sent successfully.
     */
    private CountDownUtil countDownUtil;

    @Override
    protected boolean isBindEventBusHere() {
        // The WeChat sign-in code reaches this screen only through the subscriber below, so this
        // activity must take part in EventBus delivery.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConstants.WeixinLoginEvent event) {

        // Runs on the main thread. An empty code is ignored; any other code is sent to the server
        // by wechatLogin.
        String code = event.getCode();
        LogUtil.i("微信登录回调");
        if (!StringUtil.isEmpty(code)) {
            wechatLogin(code);
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        api = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID, true);
        // The app id is registered before any SendAuth request can be sent from onClick.
        api.registerApp(Constant.WEIXIN_APP_ID);

        umShareAPI = UMShareAPI.get(this);
        // The screen always opens in phone-login mode.
        chooseType(0);
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Counts down 60 seconds on the code button using the "%d s" format. The finish callback
        // restores the label and makes the button clickable again.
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

    @OnClick({R.id.btn_back, R.id.btn_login_phone, R.id.btn_register, R.id.btn_register1, R.id.btn_forget_password, R.id.btn_phone_login, R.id.btn_account_login, R.id.tv_get_code, R.id.btn_login_account, R.id.btn_qq_login, R.id.btn_weibo_login, R.id.btn_weixin_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: //返回
                finish();
                break;
            case R.id.btn_phone_login: //切换登录方式(手机号登录)
                chooseType(0);
                break;
            case R.id.btn_account_login: //切换登录方式(账户名登录)
                chooseType(1);
                break;
            case R.id.tv_get_code: //获取验证码
                getCode();
                break;
            case R.id.btn_register: //注册
            case R.id.btn_register1:
                // Both register buttons open the registration screen and close this one.
                // Forget-password leaves this screen open underneath.
                startActivity(null, RegisterActivity.class);
                finish();
                break;
            case R.id.btn_forget_password: //忘记密码
                startActivity(null, ForgetPasswordActivity.class);
                break;
            case R.id.btn_login_phone: //手机号登录
                mobileLogin();
                break;
            case R.id.btn_login_account: //账户登录
                accountLogin();
                break;
            case R.id.btn_qq_login: //QQ登录
                // QQ and Weibo share umAuthListener. Their result arrives only if onActivityResult
                // forwards it to UMShareAPI.
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.btn_weixin_login: //微信登录
                SendAuth.Req req = new SendAuth.Req();
                // Asks WeChat for user-info scope. The resulting code is not returned here; it
                // arrives later through the WeixinLoginEvent subscriber.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
            case R.id.btn_weibo_login: //微博登录
                umShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
        }
    }

    private void chooseType(int type) {
        this.type = type;

        // Each branch highlights one tab label, shows its underline and panel, and hides the other
        // tab's, so exactly one login panel is visible at a time.
        if (this.type == 0) {
            tv_phone_login.setTextColor(Color.parseColor("#8C734B"));
            line_phone_login.setVisibility(View.VISIBLE);
            ll_phone_login.setVisibility(View.VISIBLE);

            tv_account_login.setTextColor(Color.parseColor("#999999"));
            line_account_login.setVisibility(View.GONE);
            ll_account_login.setVisibility(View.GONE);
        } else {
            tv_account_login.setTextColor(Color.parseColor("#8C734B"));
            line_account_login.setVisibility(View.VISIBLE);
            ll_account_login.setVisibility(View.VISIBLE);

            tv_phone_login.setTextColor(Color.parseColor("#999999"));
            line_phone_login.setVisibility(View.GONE);
            ll_phone_login.setVisibility(View.GONE);
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        String mobile = et_phone.getText().toString();
        if (CheckUtil.isNull(mobile)) {
            showMessage("请输入手机号码");
            return;
        }
        if (!CheckUtil.isMobileCorrect(mobile)) {
            showMessage("请输入正确的手机号码");
            return;
        }

        // The button is disabled before the request so the code cannot be requested twice. Both
        // failure branches re-enable it. After success it stays disabled until the countdown
        // finishes.
        tv_get_code.setClickable(false);
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getVerifyCode(mobile)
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
                        // A server refusal that carries a message shows a dialog whose two buttons
                        // only close it. With an empty message, only the loading dialog is
                        // dismissed.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            new TipAlertDialog(context).builder().setMsg(response.getMsg())
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        tv_get_code.setClickable(true);
                        // The loading dialog is closed and the button re-enabled before handing
                        // the error to BaseObserver's default handling.
                        super.onFail(error);
                    }
                });
    }

    /**
     * 手机号短信登录
     */
    private void mobileLogin() {

        final String mobile = et_phone.getText().toString().trim();
        String verifyCode = et_verification_code.getText().toString().trim();
        // Checks run in order: empty phone, then bad phone format, then empty code. The first
        // failure shows a message and stops, and no request is sent.
        if (CheckUtil.isNull(mobile)) {
            showMessage("请输入手机号码");
            return;
        }
        if (!CheckUtil.isMobileCorrect(mobile)) {
            showMessage("请输入正确的手机号码");
            return;
        }
        if (CheckUtil.isNull(verifyCode)) {
            showMessage("请输入验证码");
            return;
        }

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().mobileLogin(mobile, verifyCode)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoadingDialog();
                        loginSuccess(data);
                    }

                    @Override
                    public void onFail(BaseResponse<UserInfo> response) {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            new TipAlertDialog(context).builder().setMsg(response.getMsg())
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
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
     * 账户名登录
     */
    private void accountLogin() {

        // Both values are trimmed before the checks, so leading or trailing spaces never reach the
        // server.
        String account = et_account.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (CheckUtil.isNull(account)) {
            showMessage("请输入账户名称");
            return;
        }
        if (CheckUtil.isNull(password)) {
            showMessage("请输入密码");
            return;
        }

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().accountLogin(account, password)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoadingDialog();
                        loginSuccess(data);
                    }

                    @Override
                    public void onFail(BaseResponse<UserInfo> response) {
                        dismissLoadingDialog();
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            new TipAlertDialog(context).builder().setMsg(response.getMsg())
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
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
     * qq登录
     */
    private void qqLogin(String access_token, String openid) {

        // QQ needs both the access token and the openid from the auth result. The platform is sent
        // as "android".
        if (StringUtil.isEmpty(access_token)) {
            showMessage("accessToken为空");
            return;
        }
        if (StringUtil.isEmpty(openid)) {
            showMessage("openid为空");
            return;
        }

        showLoadingDialog();
        // No onFail(BaseResponse) override here, so server refusals go to BaseObserver's handling
        // instead of a dialog; the same holds for the WeChat and Weibo requests.
        RetrofitClient.getInstance().getApi().qqLogin("android", access_token, openid)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoadingDialog();
                        loginSuccess(data);
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    /**
     * 微信登录
     */
    private boolean wechatLoginRunning = false;
    private void wechatLogin(String code) {

        if (StringUtil.isEmpty(code)) {
            showMessage("accessToken为空");
            return;
        }

        // wechatLoginRunning drops a second code that arrives while a request is in flight. The
        // flag is cleared on both success and failure, so a later attempt can run.
        if (!wechatLoginRunning) {
            wechatLoginRunning = true;
            showLoadingDialog();
            RetrofitClient.getInstance().getApi().wechatLogin(code)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            dismissLoadingDialog();
                            wechatLoginRunning = false;
                            loginSuccess(data);
                        }

                        @Override
                        public void onFail(String error) {
                            dismissLoadingDialog();
                            wechatLoginRunning = false;
                            super.onFail(error);
                        }
                    });
        }
    }

    /**
     * 微博登录
     */
    private void weiboLogin(String access_token) {

        // Weibo login sends only the access token; any openid in the auth result is not used.
        if (StringUtil.isEmpty(access_token)) {
            showMessage("accessToken为空");
            return;
        }

        showLoadingDialog();
        RetrofitClient.getInstance().getApi().weiboLogin(access_token)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoadingDialog();
                        loginSuccess(data);
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    private void loginSuccess(UserInfo data) {
        // A null user keeps the screen open with a message, and nothing is stored.
        if (data == null) {
            showMessage("用户信息为空");
            return;
        }
        // The in-memory Constant fields and the persisted SPUtils values (id, token, account,
        // whole user info) are both updated before leaving, so later screens can read either one.
        Constant.userId = data.id;
        Constant.account = data.account;
        Constant.userInfo = data;

        SPUtils.setInt(Constant.USER_ID, data.id);
        SPUtils.setString(Constant.TOKEN, data.token);
        SPUtils.setString(Constant.ACCOUNT, data.account);
        SPUtils.setUserInfo(Constant.USER_INFO, data);

        enterMain();
    }

    private void enterMain() {
        // Finishing returns to whichever screen opened the login.
        finish();
    }

    /**
     * 授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Every key of the auth map is logged. The token and openid are then read by the fixed
            // key names "access_token" and "openid".
            for (String key : data.keySet()) {
                LogUtil.i("key值是：" + key);
            }
            String access_token = data.get("access_token");
            String openid = data.get("openid");
            if (platform == SHARE_MEDIA.QQ) {
                LogUtil.i("QQ");
                qqLogin(access_token, openid);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                LogUtil.i("微信");
            } else if (platform == SHARE_MEDIA.SINA) {
                LogUtil.i("微博");
                weiboLogin(access_token);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            // Errors and cancels only show a message; no login request is made.
            showMessage("登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            showMessage("登录取消");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI is what lets umAuthListener receive the QQ or Weibo
        // auth outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops its timer from updating tv_get_code after the screen is
        // destroyed.
        if (countDownUtil != null) {
            countDownUtil.cancel();
            countDownUtil = null;
        }
    }
}
