/*
 * Drives the profile page: it draws the user's avatar, nickname, logout button and app version
 * from the global Constant state, refreshes that state from the server, and routes each menu tap
 * to a screen. onResume redraws at once from cached data, then requests fresh user info when a
 * user id is stored. The reply is written to Constant and SPUtils and triggers another redraw.
 * Most menu entries send a logged-out user to LoginActivity instead of their target. Logout clears
 * both the in-memory and the stored session before opening login.
 */
package com.mitano.forbes.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.activity.CommentLikeActivity;
import com.mitano.forbes.activity.ContributeManageActivity;
import com.mitano.forbes.activity.InvoiceApplyActivity;
import com.mitano.forbes.activity.LoginActivity;
import com.mitano.forbes.activity.MyActivityActivity;
import com.mitano.forbes.activity.MyFollowActivity;
import com.mitano.forbes.activity.PersonalInfoActivity;
import com.mitano.forbes.activity.SettingActivity;
import com.mitano.forbes.bean.UserInfo;
import com.mitano.forbes.bean.VersionBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.AdUtil;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.utils.UpdateApkManagerUtil;
import com.mitano.forbes.widget.TipAlertDialog;
import com.library.activity.BasicFragment;
import com.library.utils.GlideUtil;
import com.library.utils.SystemUtil;
import com.library.widget.CircleImageView;

public class MinePageFragment extends BasicFragment {

    @BindView(R.id.btn_contribute_manage)
    RelativeLayout btn_contribute_manage;
    @BindView(R.id.iv_user_head)
    CircleImageView iv_user_head;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.btn_logout)
    TextView btn_logout;

    /**
     * Created on the first downloadApk call and reused for later downloads.
     */
    private UpdateApkManagerUtil updateManagerUtil;

    @Override
    protected int getViewId() {
        return R.layout.fragment_mine_page;
    }

    @Override
    protected void init() {
        // Fills the views once on creation; onResume repeats this, so the page reflects login
        // changes made on other screens.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initView();
        // Runs after the immediate redraw, so cached data shows first and the server reply
        // replaces it when it arrives.
        getUserInfo();
    }

    private void getUserInfo(){
        // A user id of 0 is the logged-out value that logout writes, so no request is made in that
        // state.
        if (Constant.userId != 0){
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .getUserInfo(Constant.userId)
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(this))
                    .subscribe(new BaseObserver<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo data) {
                            // Stores the reply both in memory and in preferences, then redraws so
                            // the new avatar and nickname appear.
                            Constant.userInfo = data;
                            SPUtils.setUserInfo(Constant.USER_INFO, data);
                            initView();
                        }
                    });
        }
    }

    private void initView() {
        // The logged-in branch reads Constant.userInfo directly, so it relies on that field being
        // set whenever isLogin() returns true.
        if (Constant.isLogin()){
            GlideUtil.loadPicture(Constant.userInfo.image_url, iv_user_head, R.mipmap.icon_default_head);
            tv_user_name.setText(Constant.userInfo.nickname);
            btn_logout.setVisibility(View.VISIBLE);
        }else {
            iv_user_head.setImageResource(R.mipmap.icon_default_head);
            tv_user_name.setText(R.string.click_login);
            btn_logout.setVisibility(View.GONE);
        }
        // The version label is set in both the logged-in and the logged-out state.
        tv_version.setText(SystemUtil.getVersionName(context));
    }

    @OnClick({R.id.ll_login, R.id.btn_contribute_manage, R.id.btn_my_follow, R.id.btn_my_activity,
            R.id.btn_invoice_apply, R.id.btn_collection, R.id.btn_comment, R.id.btn_like, R.id.btn_history,
            R.id.btn_setting, R.id.btn_mine_header, R.id.btn_logout, R.id.btn_check_version})
    public void onClick(View view) {
        switch (view.getId()) {
            // The header area opens login when logged out and the personal info screen when logged
            // in.
            case R.id.ll_login:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    startActivity(null, PersonalInfoActivity.class);
                }
                break;
            case R.id.btn_contribute_manage:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    startActivity(null, ContributeManageActivity.class);
                }
                break;
            case R.id.btn_my_follow:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    startActivity(null, MyFollowActivity.class);
                }
                break;
            case R.id.btn_my_activity:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    startActivity(null, MyActivityActivity.class);
                }
                break;
            case R.id.btn_invoice_apply:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    startActivity(null, InvoiceApplyActivity.class);
                }
                break;
            // The comment, collection, like and history entries all open CommentLikeActivity and
            // differ only in the "index" extra: 0, 1, 2 and 3 respectively.
            case R.id.btn_comment:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("index", 0);
                    startActivity(bundle1, CommentLikeActivity.class);
                }
                break;
            case R.id.btn_like:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("index", 2);
                    startActivity(bundle2, CommentLikeActivity.class);
                }
                break;
            case R.id.btn_collection:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", 1);
                    startActivity(bundle, CommentLikeActivity.class);
                }
                break;
            case R.id.btn_history:
                if (!Constant.isLogin()) {
                    startActivity(null, LoginActivity.class);
                } else {
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("index", 3);
                    startActivity(bundle3, CommentLikeActivity.class);
                }
                break;
            // Settings, logout and the version button are the entries handled without a login
            // check.
            case R.id.btn_setting:
                startActivity(null, SettingActivity.class);
                break;
            case R.id.btn_logout:
                // Clears the in-memory session first and then the stored user id, token, account
                // and user info, so the next onResume finds user id 0, skips getUserInfo and draws
                // the logged-out state.
                Constant.userId = 0;
                Constant.userInfo = null;
                SPUtils.setInt(Constant.USER_ID, 0);
                SPUtils.setString(Constant.TOKEN, "");
                SPUtils.setString(Constant.ACCOUNT, "");
                SPUtils.setUserInfo(Constant.USER_INFO, null);
                startActivity(null, LoginActivity.class);
                break;
            case R.id.btn_check_version:
                // Opens the download page in the external browser.
                AdUtil.jumpBrowser(context, "https://www.vendor.example/app-download");
                break;
            // Taps on btn_mine_header, which is bound above but has no case of its own, reach this
            // branch and do nothing.
            default:
                break;
        }
    }

    /**
     * Asks the server for version info and shows a loading dialog until the reply or the failure
     * arrives. It then compares version codes: a local code of 5 against a server code of 6 shows
     * the upgrade dialog, while 6 against 6 shows the up-to-date message.
     */
    private void checkVersion() {
        showLoadingDialog();
        RetrofitClient
                .getInstance()
                .getApi()
                .version(1)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<VersionBean>() {
                    @Override
                    public void onSuccess(final VersionBean data) {
                        dismissLoadingDialog();
                        // Read from the installed package and compared with the server's
                        // versionCode.
                        int localVersion = SystemUtil.getVersionCode(context);
                        if (localVersion < data.versionCode) {
                            new TipAlertDialog(context)
                                    .builder()
                                    .setTitle("版本升级")
                                    .setMsg("发现新版本！请及时更新")
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    })
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Only the confirm button starts a download; the
                                            // cancel handler is empty.
                                            downloadApk(data.download_url);
                                        }
                                    }).show();
                        } else {
                            showMessage("已是最新版本");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // Dismisses the loading dialog before the base observer handles the error,
                        // so the dialog does not stay on screen after a failure.
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }

    private void downloadApk(String apkUrl){
        // Lazy creation keeps one manager for all downloads started from this fragment.
        if (updateManagerUtil == null) {
            updateManagerUtil = new UpdateApkManagerUtil(context);
        }
        updateManagerUtil.downloadApk(apkUrl);
    }
}
