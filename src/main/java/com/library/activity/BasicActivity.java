/*
 * Base for activities: onCreate inflates the layout from getViewId, binds ButterKnife fields,
 * hands the intent extras to onGetBundle and then calls init, so subclasses read their arguments
 * before building the screen. It also offers bundle-based navigation, short Toasts and one
 * reusable blocking progress dialog. It pairs EventBus registration in onCreate with removal in
 * onDestroy.
 */
package com.library.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Activity 基类：绑定布局与控件，读取参数，再调用 init()
 */
public abstract class BasicActivity extends AppCompatActivity {

    protected BasicActivity context;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it.
        setContentView(getViewId());
        ButterKnife.bind(this);
        context = this;
        // getExtras() is null when the intent carries no extras, so onGetBundle must accept null.
        onGetBundle(getIntent().getExtras());
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    protected abstract int getViewId();

    protected abstract void onGetBundle(Bundle bundle);

    protected abstract void init();

    protected boolean isBindEventBusHere() {
        return false;
    }

    public void startActivity(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String message) {
        // Created once and reused; setCancelable(false) keeps back presses from closing it, and
        // each later call only replaces the message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
