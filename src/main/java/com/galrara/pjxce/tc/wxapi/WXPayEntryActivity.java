/*
 * Serves as the pay-result entry activity by inheriting everything from TCWXPayEntryActivity; both
 * overrides only call super, so behaviour is unchanged.
 */
package com.galrara.pjxce.tc.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.galrara.sdk.game.activity.TCWXPayEntryActivity;

public class WXPayEntryActivity extends TCWXPayEntryActivity {
    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
    }
}
