/*
 * Shows app settings: a push-notification switch stored under Constant.PUSH_NOTIFICATION, the
 * current cache size, and an entry to the profile screen. The switch state is read once at start
 * into isPush, and each tap flips it, saves it and redraws the icon. The cache size is recomputed
 * on every resume and after clearing, so the label follows changes made here or on other screens.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.utils.DataCleanManager;
import com.mitano.forbes.utils.SPUtils;
import com.mitano.forbes.widget.TipAlertDialog;
import com.library.activity.BasicActivity;

public class SettingActivity extends BasicActivity {
    @BindView(R.id.iv_push_notification)
    ImageView iv_push_notification;
    @BindView(R.id.tv_cache_size)
    TextView tv_cache_size;

    /**
     * In-memory copy of the stored push flag; every toggle writes it back before redrawing.
     */
    private boolean isPush;

    @Override
    protected void onGetBundle(Bundle bundle) {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init() {
        initView();
    }

    private void initView() {
        isPush = SPUtils.getBoolean(Constant.PUSH_NOTIFICATION, false);
        pushNotification(isPush);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on each resume rather than once, so cache added or cleared elsewhere is
        // reflected when the user returns.
        getCacheSize();
    }

    private void getCacheSize() {
        tv_cache_size.setText(DataCleanManager.getTotalCacheSize(context));
    }

    private void pushNotification(boolean isPush) {
        iv_push_notification.setImageResource(isPush ? R.mipmap.icon_push_open : R.mipmap.icon_push_close);
    }

    @OnClick({R.id.btn_back, R.id.btn_push_notification, R.id.btn_personal_info, R.id.btn_clear_cache})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_push_notification:
                isPush = !isPush;
                SPUtils.setBoolean(Constant.PUSH_NOTIFICATION, isPush);
                pushNotification(isPush);
                break;
            case R.id.btn_clear_cache:
                // The cache is cleared only from the confirm button, and the size label is
                // refreshed right after. The cancel button has no action.
                new TipAlertDialog(context).builder()
                        .setMsg("确定删除所有缓存？离线内容及图片均会被清除。")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataCleanManager.clearAllCache(context);
                        getCacheSize();
                    }
                }).show();
                break;
            case R.id.btn_personal_info:
                // Sends the user to the login screen instead of the profile screen when no one is
                // logged in.
                if (Constant.isLogin()) {
                    startActivity(null, PersonalInfoActivity.class);
                } else {
                    startActivity(null, LoginActivity.class);
                }
                break;
        }
    }
}
