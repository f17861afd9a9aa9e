/*
 * Shows a fixed publish-success screen with no bundle input and no setup; both the back button and
 * the finish button simply close the activity.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mitano.forbes.R;
import com.library.activity.BasicActivity;

/**
 * 发布成功
 */
public class PublishSuccessActivity extends BasicActivity {

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_publish_success;
    }

    @Override
    protected void init() {

    }

    /**
     * Both ids end in finish(), so the two buttons behave the same.
     */
    @OnClick({R.id.btn_back,R.id.btn_finish})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
