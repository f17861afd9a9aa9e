/*
 * Receives the WeChat SDK's callbacks: onCreate and onNewIntent hand each incoming intent to the
 * IWXAPI, which calls back onReq or onResp. A successful SendAuth answer posts its code on the
 * default EventBus as a WeixinLoginEvent, and the activity finishes after any response, failed or
 * not.
 */
package com.mitano.forbes.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mitano.forbes.event.EventConstants;
import com.mitano.forbes.init.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权登录成功后把 code 交给 LoginActivity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constant.WEIXIN_APP_ID, true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the callback being handled when an existing
        // instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new EventConstants.WeixinLoginEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
