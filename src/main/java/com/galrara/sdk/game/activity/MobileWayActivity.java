/*
 * Lets the user reset a password by SMS for the account passed in the "uid" extra. A click on send
 * posts a request with fn=202, and a click on reset checks the typed code and posts one with
 * fn=302. Before each post, numberCommon records which request is pending, so setUI knows how to
 * read the response string. A successful send starts a 60-second countdown that locks the send
 * button. A successful reset opens ResetPasswordActivity. The back button and the back key both
 * return to ForgetWayActivity with the same uid.
 */
package com.galrara.sdk.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.Utils;

/**
 * 通过手机找回密码
 */
public class MobileWayActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "MobileWayActivity";

	/**
	 * Account id taken from the "uid" extra; it is sent as uid on both requests and passed forward
	 * on every screen change.
	 */
	private String userName = "";

	private TextView mBack;
	private TextView mOther;
	private TextView mSendSMS;
	private TextView mAccount;
	private EditText mCode;

	private Button mRresetPassword;

	private LinearLayout tcOtherForgetWayLayout;
	
	/**
	 * Read from shared preferences key "SCValue" (empty if unset) and sent as the sc parameter on
	 * both requests.
	 */
	private String scValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userName = getIntent().getStringExtra("uid");
		setContentView($id("tc_mobile_way_activity", "layout"));
		scValue = sharedPrefrences.getString("SCValue", "");
		mBack = (TextView) $("tc_back");
		mOther = (TextView) $("tc_other_forget_way");
		mSendSMS = (TextView) $("tc_send_sms");
		mRresetPassword = (Button) $("tc_reset_password");
		mAccount = (TextView) $("tc_account");
		mCode = (EditText) $("tc_sms_code");
		
		tcOtherForgetWayLayout = (LinearLayout) RGet.$("tcOtherForgetWayLayout");

		mAccount.setText(userName);
		mOther.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		mBack.setOnClickListener(this);
		mOther.setOnClickListener(this);
		mSendSMS.setOnClickListener(this);
		mRresetPassword.setOnClickListener(this);
		
		// The inherited hideGalraRaTag flag decides whether the whole "other way" row is shown.
		if (hideGalraRaTag) {
			tcOtherForgetWayLayout.setVisibility(View.GONE);
		} else {
			tcOtherForgetWayLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime through $id(name, type), so each branch compares
		// against a lookup rather than a compiled constant.
		if (v.getId() == $id("tc_send_sms", "id")) {
			startProgressDialog();
			// Must be set before execute so the response reaching setUI is read as an SMS-send
			// result.
			numberCommon = 1;
			StringBuilder mParam = new StringBuilder();
			// Produces "fn=202&uid=<userName>&im=<device id>&sc=<scValue>", which
			// Utils.requestParam then turns into the request body.
			mParam.append("fn").append("=")
					.append(202).append("&")
					.append("uid").append("=").append(userName).append("&")
					.append("im").append("=").append(mDeviceId)
					.append("&").append("sc").append("=").append(
							scValue);
			HttpAsyncTask hAsyncTask = new HttpAsyncTask();
			hAsyncTask.execute("https://api.example/mobile/security/Process",
					Utils.requestParam(true, mParam.toString(), ""));
		} else if (v.getId() == $id("tc_reset_password", "id")) {
			String smsCode = mCode.getText().toString().trim();
			// An invalid code only shows an error dialog; no request is sent and numberCommon
			// keeps its old value.
			if (!Utils.checkSMS(smsCode)) {
				dialogError("tc_sms_code_error", "string");
			} else {
				startProgressDialog();
				numberCommon = 2;
				StringBuilder mParam = new StringBuilder();
				// Same form as the send request but with fn=302 and the typed code; the device id
				// is sent twice, as im and as cd.
				mParam.append("fn").append("=")
						.append(302)
						.append("&").append("uid").append("=").append(userName)
						.append("&").append("code").append("=").append(smsCode)
						.append("&").append("im").append("=").append(mDeviceId)
						.append("&").append("cd").append("=").append(mDeviceId)
						.append("&").append("sc").append("=").append(scValue);
				HttpAsyncTask hAsyncTask = new HttpAsyncTask();
				hAsyncTask.execute("https://api.example/mobile/security/Process",
						Utils.requestParam(true, mParam.toString(), ""));
			}
		} else if (v.getId() == $id("tc_other_forget_way", "id")) {
			otherWayDialog();
		} else if (v.getId() == $id("tc_back", "id")) {
			// Navigates explicitly to ForgetWayActivity carrying the uid, then finishes so this
			// screen leaves the back stack.
			Intent intent = new Intent(this, ForgetWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void setHeaderUI(String result) {
	}

	@Override
	public void setBitmapUI(String result) {
	}

	@Override
	public void setUI(String result, String flag) {
		// Dismissed first so the progress dialog closes on every outcome, including errors.
		stopProgressDialog();
		// A null or empty result is reported as a network anomaly; numberCommon is not cleared
		// here and is reset by the next click.
		if (TextUtils.isEmpty(result)) {
			dialogError("tc_network_anomaly", "string");
		} else {
			switch (numberCommon) {
			case 1:
				// Cleared so a later response with no new click matches neither case.
				numberCommon = 0;
				
				ResCommon mResCommon = JsonObject
						.getResCommon(result);
				if (mResCommon != null) {
					// IsSuccess arrives as a string; Integer.valueOf throws NumberFormatException
					// if it is not numeric, and 1 means success.
					int code = Integer.valueOf(mResCommon.IsSuccess);
					if (code != 1) {
						dialogError(mResCommon.ReturnString);
					} else {
						// One timer is reused, so a second successful send restarts the same
						// countdown from the full 60 seconds.
						if (time != null) {
							time.start();
						} else {
							// 60000 ms total with one tick per 1000 ms; for example, 42500 ms left
							// shows "42" followed by the tc_second_again text.
							time = new TimeCount(60000, 1000);
							time.start();
						}
					}
				} else {
					dialogError("tc_network_anomaly", "string");
				}
				break;
			case 2:
				numberCommon = 0;
				ResCommon mResetResCommon = JsonObject
						.getResCommon(result);
				if (mResetResCommon != null) {
					int code = Integer.valueOf(mResetResCommon.IsSuccess);
					if (code == 1) {
						Intent intent = new Intent(this,
								ResetPasswordActivity.class);
						intent.putExtra("uid", userName);
						// The server's ReturnObject is forwarded as "pc" along with fn 302 and the
						// uid for the next screen.
						intent.putExtra("pc", mResetResCommon.ReturnObject);
						intent.putExtra("fn",
								302);
						startActivity(intent);
						finish();
					} else {
						dialogError(mResetResCommon.ReturnString);
					}
				} else {
					dialogError("tc_network_anomaly", "string");
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled and dropped so no tick or finish callback touches the views of a destroyed
		// activity.
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 屏幕发生变化
	}

	/**
	 * Pending-request marker: 0 none, 1 SMS send, 2 code check.
	 */
	private int numberCommon = 0;

	/**
	 * Created lazily on the first successful send, and cancelled and nulled in onDestroy.
	 */
	private TimeCount time = null;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the original send label and the tc_again background and makes the button
			// clickable again.
			time.cancel();
			mSendSMS.setText(getResources().getString(
					$id("tc_send_sms", "string")));
			mSendSMS.setBackgroundResource($id("tc_again", "drawable"));
			mSendSMS.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick re-applies the locked state, so the button stays unclickable for the whole
			// countdown.
			mSendSMS.setClickable(false);
			mSendSMS.setBackgroundResource($id("tc_btn_enabled",
					"drawable"));
			mSendSMS.setText(millisUntilFinished / 1000
					+ getResources().getString(
							$id("tc_second_again", "string")));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key navigates only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, ForgetWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
		return false;
	}

	public void otherWayDialog() {
		// Shows an information dialog in the "processDialog" style; touches outside do not close
		// it, and its OK button only dismisses it.
		final Dialog dialog = new Dialog(this, $id(
				"processDialog", "style"));

		LayoutInflater inflater = LayoutInflater
				.from(this);
		View layout = inflater.inflate($id(
				"tc_dialog_email_other_forget_way", "layout"), null);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		TextView mDialogOK = (TextView) $(layout, "tc_ok");
		mDialogOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
