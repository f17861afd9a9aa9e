/*
 * Confirmation screen shown after a sign-up; it takes no bundle data and loads nothing, and both
 * of its buttons simply close it.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mitano.forbes.R;
import com.library.activity.BasicActivity;

public class ActivitySingnUpSuccessActivity extends BasicActivity {
    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_activity_sign_up_success;
    }

    @Override
    protected void init() {

    }

    @OnClick({R.id.btn_back, R.id.btn_finish})
    public void onClick(View v) {
        // Back and finish lead to the same result, so either one ends this screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
