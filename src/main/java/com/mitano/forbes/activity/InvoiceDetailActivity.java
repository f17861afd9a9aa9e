package com.mitano.forbes.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mitano.forbes.R;
import com.mitano.forbes.bean.InvoiceDetailBean;
import com.mitano.forbes.init.Constant;
import com.mitano.forbes.net.BaseObserver;
import com.mitano.forbes.net.RetrofitClient;
import com.mitano.forbes.net.RxLifecycle;
import com.mitano.forbes.net.RxScheduler;
import com.library.activity.BasicActivity;

/**
 * 发票建立详情
 */
public class InvoiceDetailActivity extends BasicActivity {

    private int activity_enroll_id;


    /**
     * The bundle key must match the one read in onGetBundle; without a bundle, the id stays 0.
     */
    public static void open(BasicActivity context, int activity_enroll_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_enroll_id", activity_enroll_id);
        context.startActivity(bundle, InvoiceDetailActivity.class);
    }


    @Override
    protected void onGetBundle(Bundle bundle) {
        if (null != bundle) {
            this.activity_enroll_id = bundle.getInt("activity_enroll_id");
        }
    }


    @Override
    protected int getViewId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected void init() {
        getInvoiceDetail();
    }

    /**
     * The request sends the user id from Constant along with the enrollment id. The loading dialog
     * shown here is dismissed in both callbacks, so it closes whether the request succeeds or
     * fails.
     */
    private void getInvoiceDetail() {
        showLoadingDialog();
        RetrofitClient.getInstance().getApi().getInvoiceDetail(Constant.userId, activity_enroll_id)
                .compose(RxScheduler.Obs_io_main())
                .as(RxLifecycle.bindAutoDispose(this))
                .subscribe(new BaseObserver<InvoiceDetailBean>() {
                    @Override
                    public void onSuccess(InvoiceDetailBean data) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFail(String error) {
                        dismissLoadingDialog();
                        super.onFail(error);
                    }
                });
    }


    @OnClick(R.id.btn_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
