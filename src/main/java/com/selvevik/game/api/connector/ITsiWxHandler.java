/*
 * The game's WeChat entry activity forwards its creation, its new intents and WeChat's requests
 * and responses here, passing the activity so the handler can act on it.
 */
package com.selvevik.game.api.connector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Handles what WeChat hands to the game's WXEntryActivity.
 */
public interface ITsiWxHandler {

	void onCreate(Bundle savedInstanceState, Activity activity);

	void onNewIntent(Intent intent, Activity activity);

	void onReq(BaseReq req, Activity activity);

	void onResp(BaseResp resp, Activity activity);
}
