/*
 * Receives WeChat SDK callbacks and turns pay results into a status dialog. The launch intent, and
 * each new intent delivered to a running instance, is passed to the IWXAPI, which calls back onReq
 * or onResp. Responses go to onDefaultResp, which acts only on pay responses, and requests go to
 * onDefaultReq, which does nothing. Subclasses can override either default.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrara.sdk.game.util.DialogUtil;
import com.galrara.sdk.game.util.LogUtils;
import com.galrara.sdk.game.util.MetaUtil;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.WXPayUtil;

public abstract class TCWXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWXAPI();
    }

    private void initWXAPI() {
        String WX_APPID = MetaUtil.getWXAppid();
        wxapi = WXAPIFactory.createWXAPI(this, WX_APPID, false);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that was just handled.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        onDefaultReq(req);
    }
    public void onDefaultReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
       onDefaultResp(resp);
    }
    public void onDefaultResp(BaseResp resp) {
        // Other response types are ignored. A pay errCode is mapped by WXPayUtil.statuPayRep and
        // shown together with the current pay status listener.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtils.d("WX Pay erroCode is " + resp.errCode);
            int statu = WXPayUtil.statuPayRep(resp.errCode);
            DialogUtil.getInstance(this).showPayStatus(this, statu,
                    TCCommplatform.getInstance().getOnPayStatusListener());
        } 
    }
    @Override
    public void setUI(String result, String RequestFlag) {

    }

    @Override
    public void setBitmapUI(String result) {

    }

    @Override
    public void setHeaderUI(String result) {

    }
}
