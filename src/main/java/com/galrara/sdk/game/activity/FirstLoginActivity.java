/*
 * Saves the launch values from the starting Intent into preferences, then opens LoginActivity and
 * closes itself straight away. The server number is clamped to at least 0, and visitor support
 * comes from MetaUtil. The back key reports TC_LOGIN_CANCEL to the registered login listener
 * before closing.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galrara.sdk.game.util.MetaUtil;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCStatusCode;

/**
 * 无登录界面时，快速注册或账号登录界面
 * 
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener{
	private String scValue;
	private int severNo;
	private String sr,lastScValue;
	private boolean isVisitorBind;
	private boolean supportVisitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		Intent intent = getIntent();
		scValue = intent.getStringExtra("SCValue");
		//接收到用户登录的服务器标识
		severNo = intent.getIntExtra("ServerNO", 0);
		sr = intent.getStringExtra("sr");
		//是否游客账号已经绑定
		isVisitorBind = intent.getBooleanExtra("visitor_bind", false);
		//如果severNo小于0，则把它设为默认值0
		if(severNo<0){
			severNo = 0;
		}
		/**
		 * 是否有游客登陆功能
		 */
		supportVisitor = MetaUtil.getSupportVisitor(this);
		// editor comes from the base class. commit writes synchronously, so the values are saved
		// before LoginActivity is started.
		editor.putBoolean("isNeedVisitor",
				supportVisitor);
		editor.putBoolean("visitor_bind",
				isVisitorBind);
		editor.putString("SCValue", scValue);
		// 上次登陆的服务器号
		editor.putInt("ServerNO", severNo);
		editor.putString("sr", sr);
		editor.commit();
		
		//直接跳转到登录界面
		Intent actIntent  = new Intent(FirstLoginActivity.this, LoginActivity.class);
		startActivity(actIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			tcClose();
			finish();
		}
		return false;
	}
	/**
	 * When no listener is registered, nothing is reported and the screen still closes.
	 */
	public void tcClose() {
		TCCommplatform.OnLoginProcessListener lister = TCCommplatform.getInstance().getOnLoginProcessListener();
		if(lister != null){
			lister.finishLoginProcess(TCStatusCode.TC_LOGIN_CANCEL, null);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == mResource.getIdentifier("tc_quick_register", "id", mPackageName)){
			Intent rIntent = new Intent(this, QuickRegisterActivity.class);
			startActivity(rIntent);
			finish();
		} else if (v.getId() == mResource.getIdentifier("tc_pass_login", "id", mPackageName)) {
			Intent lIntent = new Intent(this, LoginActivity.class);
			startActivity(lIntent);
			finish();
		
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
