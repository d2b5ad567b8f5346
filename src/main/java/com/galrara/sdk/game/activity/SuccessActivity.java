/*
 * Shows the success screen. Closing it from either button, or with the back key, first writes an
 * empty "ExchangeParas" to the "galrara_sdk" preferences. The buttons then end the whole activity
 * stack, while back ends only this screen.
 */
package com.galrara.sdk.game.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 成功页面
 *
 */
public class SuccessActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SuccessActivity";
	private TextView mClose;
	private TextView mCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		setContentView(mResource.getIdentifier("tc_success_activity", "layout", mPackageName));
		mClose = (TextView)findViewById(mResource.getIdentifier("tc_close", "id", mPackageName));
		mCancel = (TextView)findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
		mClose.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both the OK and close buttons take the same path, clearing the stored exchange
		// parameters before finishing every activity.
		if (v.getId() == mResource.getIdentifier("tc_ok", "id", mPackageName) 
				|| v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
			SharedPreferences sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			editor.putString("ExchangeParas", "");
			// commit writes synchronously, so the value is empty before the activities finish.
			editor.commit();
			mActManager.finishAllActivity();
		}
	}

	@Override
	public void setUI(String result, String flag) {
		
	}

	@Override
	public void setBitmapUI(String result) {
	}

	@Override
	public void setHeaderUI(String result) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPreferences sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			editor.putString("ExchangeParas", "");
			editor.commit();
			finish();
		}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is rebuilt for the new configuration, and initView looks up the views again
		// and re-binds their listeners.
		super.onConfigurationChanged(newConfig);
		//重新设置了新的布局
		initView();
	}
}
