/*
 * Lets the user set a new password for the account named by the uid extra, sending it with the fn
 * and pc values taken from the intent. Submit checks that both fields are filled, that they match,
 * and that the password passes Utils.checkPassword, in that order, and only then posts to
 * security/Process. setUI opens LoginActivity when IsSuccess is 1; otherwise it shows the server's
 * ReturnString, or a network error when the reply cannot be parsed. The back button and the back
 * key both return to MobileWayActivity with the uid.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

/**
 * 设置密码
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "ResetPasswordActivity";

	private EditText mPassword;// 密码
	private EditText mAgainPassword;// 再次输入密码

	private String userName = "";
	private Button mSubmit;// 确认
	private TextView mBack;// 返回
	/**
	 * Becomes -1 when the fn extra is missing, and is sent as the fn parameter.
	 */
	private int fn;// 验证方式

	private Map<String, Object> mMap = null;

	/**
	 * Passed through Utils.decrypt with an empty key before being sent as pc.
	 */
	private String pc;//验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userName = getIntent().getStringExtra("uid");
		fn = getIntent().getIntExtra("fn",-1);
		pc = getIntent().getStringExtra("pc");
		setContentView(mResource.getIdentifier("tc_reset_password_activity",
				"layout", mPackageName));
		mSubmit = (Button) findViewById(mResource.getIdentifier("tc_submit",
				"id", mPackageName));
		mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id",
				mPackageName));
		mPassword = (EditText) findViewById(mResource.getIdentifier(
				"tc_reset_password", "id", mPackageName));
		mAgainPassword = (EditText) findViewById(mResource.getIdentifier(
				"tc_reset_again_password", "id", mPackageName));
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mResource.getIdentifier("tc_submit", "id", mPackageName)) {// 完成
			String password_1 = mPassword.getText().toString();
			String password_2 = mAgainPassword.getText().toString();
			// Emptiness is checked first, so the mismatch message appears only when both fields
			// are filled; the format check uses password_2, which equals password_1 by that point.
			if (password_1 == null || "".equals(password_1) ||
					password_2 == null || "".equals(password_2)) {
				dialogError("tc_password_not_empty_error", "string");
			} else if(!password_1.equals(password_2)) {
				dialogError("tc_password_inconsistent_error", "string");
			} else if (!Utils.checkPassword(password_2)) {
				dialogError("tc_password_format_error", "string");
			} else {
				startProgressDialog();
				StringBuilder mParam = new StringBuilder();
				// np carries the Utils.toMessageDigest value of the new password, and im and cd
				// both carry the device id.
				mParam.append("fn").append("=").append(fn).append("&").append(
						"uid").append("=").append(userName).append("&").append(
								"np").append("=").append(Utils.toMessageDigest(password_1, 32)).append("&").append(
										"im").append("=").append(mDeviceId).append("&").append(
												"cd").append("=").append(mDeviceId).append(
														"&").append("pc").append("=").append(Utils.decrypt(pc,""));
				HttpAsyncTask hAsyncTask = new HttpAsyncTask();
				hAsyncTask.execute(new String[] {
						"https://member.example/mobile/security/Process",
						Utils.requestParam(true, mParam.toString(),
								"") });
			}
		} else if (v.getId() == mResource.getIdentifier("tc_back", "id",
				mPackageName)) {
			Intent intent = new Intent(this, MobileWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Behaves the same as the tc_back button; the repeat count check stops a held key from
		// acting more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MobileWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}

		return false;
	}

	@Override
	public void setUI(String result, String flag) {
		stopProgressDialog();
		ResCommon mResCommon = JsonObject.getResCommon(result);
		if(mResCommon != null) {
			// IsSuccess is parsed as an integer; only 1 counts as success.
			if(Integer.valueOf(mResCommon.IsSuccess) == 1) {
				Intent rIntent = new Intent(this, LoginActivity.class);
				startActivity(rIntent);
				finish();
			} else {
				dialogError(mResCommon.ReturnString);
			}
		} else {
			dialogError("tc_network_anomaly","string");
		}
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
