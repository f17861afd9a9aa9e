/*
 * A confirmation screen that loads activity_invoice_apply_success and does no setup of its own.
 * The back button and the finish button both just close it, and onDestroy only defers to the base
 * class.
 */
package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mitano.forbes.R;
import com.library.activity.BasicActivity;

public class InvoiceApplySuccessActivity extends BasicActivity {

    @Override
    protected void onGetBundle(Bundle bundle) {

    }

    @Override
    protected int getViewId() {
        return R.layout.activity_invoice_apply_success;
    }

    @Override
    protected void init() {

    }

    @OnClick({R.id.btn_back, R.id.btn_finish})
    public void onClick(View view) {
        // The two ids share the same outcome, so the buttons differ only in where they sit in the
        // layout.
        switch (view.getId()) {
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
