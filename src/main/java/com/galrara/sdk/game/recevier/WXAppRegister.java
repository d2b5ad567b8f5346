/*
 * On every broadcast it receives, this receiver reads the WeChat app id from MetaUtil and, unless
 * it is null, registers that id through a newly created WeChat API instance.
 */
package com.galrara.sdk.game.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrara.sdk.game.util.MetaUtil;

public class WXAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String WX_APPID = MetaUtil.getWXAppid();
		if(WX_APPID == null){
			return;
		}
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		msgApi.registerApp(WX_APPID);
	}

}
