/*
 * Forwards each Activity and opensdk callback it receives to the ITsiWxHandler that GameApi
 * returns at that moment, passing itself along so the handler can act on this activity. The
 * handler is fetched anew on every callback and skipped when null, so with no handler registered
 * the activity does nothing beyond the Activity defaults.
 */
package com.galrara.pjxce.tc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.connector.ITsiWxHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before delegating, since Activity throws if a subclass skips it.
		super.onCreate(savedInstanceState);
		ITsiWxHandler handler = GameApi.getInstance().getWxHandler();
		if(handler!=null){
			handler.onCreate(savedInstanceState,this);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ITsiWxHandler handler = GameApi.getInstance().getWxHandler();
		if(handler!=null){
			handler.onNewIntent(intent,this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		ITsiWxHandler handler = GameApi.getInstance().getWxHandler();
		if(handler!=null){
			handler.onReq(req,this);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		ITsiWxHandler handler = GameApi.getInstance().getWxHandler();
		if(handler!=null){
			handler.onResp(resp,this);
		}
	}
}
