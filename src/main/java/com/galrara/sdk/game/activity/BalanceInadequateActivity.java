/*
 * Tells the user the balance is too low and offers two ways forward: the cancel button opens
 * diamond recharge and the OK button opens swap recharge. Each choice passes on the game and pay
 * info this screen received, then closes this screen. The message arrives in the "RetValue" extra
 * and is kept in a field, so rebuilding the layout on a configuration change shows it again.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;

public class BalanceInadequateActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BalanceInadequateActivity";
	private GameInfo gameInfo;
	private PayInfo payInfo;
	private TextView mClose, mOK, mCancel;
	private TextView mFail;
	private String fail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must start this screen with extras; the RetValue string becomes the text shown
		// in tc_fail.
		fail = getIntent().getExtras().getString("RetValue");
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		initView();
	}

	private void initView() {
		setContentView($id("tc_balance_inadequate_activity", "layout"));
		mClose = (TextView) $("tc_close");
		mOK = (TextView) $("tc_ok");
		mCancel = (TextView) $("tc_cancel");
		mFail = (TextView) $("tc_fail");

		mClose.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOK.setOnClickListener(this);

		mFail.setText(fail);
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
	public void onClick(View v) {
		if (v.getId() == $id("tc_cancel", "id")) {
			jump(null, com.galrara.sdk.game.activity.DiamondRechargeActivity.class, true);
		} else if (v.getId() == $id("tc_ok", "id")) {
			jump(null, com.galrara.sdk.game.activity.SwapRechargeActivity.class, true);
		} else if (v.getId() == $id("tc_close", "id")) {
			finish();
		}
	}

	/**
	 * 跳转界面
	 *
	 * @param mBundle 传递的数据
	 * @param jumpActivity 要跳转的Activity
	 * @param isFinish 当前的Activity是否关闭
	 */
	private void jump(Bundle mBundle, Class<? extends Activity> jumpActivity, boolean isFinish) {
		Intent mIntent = new Intent();
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		mBundle.putParcelable("gameInfo", gameInfo);
		mBundle.putParcelable("payInfo", payInfo);
		mIntent.putExtras(mBundle);
		mIntent.setClass(this, jumpActivity);
		startActivity(mIntent);
		if (isFinish == true)
			finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-inflating replaces every view, so initView binds the listeners and the stored message
		// again.
		initView();
	}

}
