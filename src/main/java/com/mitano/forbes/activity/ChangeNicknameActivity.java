/*
 * Lets the user edit the cached nickname and submit it. init copies Constant.userInfo.nickname
 * into the field with the cursor at the end. The finish button trims the input and rejects it when
 * empty. Otherwise it shows the loading dialog and calls updateNickname on the API with
 * Constant.userId, the nickname and Constant.getToken(). The request runs through
 * RxScheduler.Obs_io_main() and is bound to this activity with RxLifecycle.bindAutoDispose. On
 * success the cached user info is changed and saved through SPUtils under Constant.USER_INFO, and
 * the activity closes. On failure the dialog is dismissed before the base observer's onFail runs.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.BaseResponse;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.mitano.forbes.utils.SPUtils;
import com.library.activity.BasicActivity;
import com.library.utils.StringUtil;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BasicActivity {
    @BindView(R.id.et_nickname)
    EditText et_nickname;

    @Override
    protected void onGetBundle(Bundle bundle) {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void init() {
        if (Constant.userInfo != null && !StringUtil.isEmpty(Constant.userInfo.nickname)) {
            et_nickname.setText(Constant.userInfo.nickname);
            et_nickname.setSelection(et_nickname.length());
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_finish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                updateNickname();
                break;
        }
    }

    private void updateNickname() {
        final String nickname = et_nickname.getText().toString().trim();
        // Trimming first means input made only of spaces is rejected here too.
        if (StringUtil.isEmpty(nickname)) {
            showMessage("请输入昵称");
        } else {
            showLoadingDialog();
            RetrofitClient.getInstance().getApi()
                    .updateNickname(Constant.userId, nickname, Constant.getToken())
                    .compose(RxScheduler.Obs_io_main())
                    .as(RxLifecycle.bindAutoDispose(ChangeNicknameActivity.this))
                    .subscribe(new BaseObserver<Object>() {
                        // Left empty; the saving, message and finish happen in the overload below
                        // that receives the whole BaseResponse.
                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onSuccess(BaseResponse<Object> response) {
                            dismissLoadingDialog();
                            // With no cached user info the local copy is skipped, but the message
                            // and finish still happen.
                            if (Constant.userInfo != null) {
                                Constant.userInfo.nickname = nickname;
                                SPUtils.setUserInfo(Constant.USER_INFO, Constant.userInfo);
                            }
                            showMessage(StringUtil.isEmpty(response.getMsg()) ? "修改昵称成功" : response.getMsg());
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
