/*
 * Second step of resetting a password by e-mail code: the user asks the server to mail a code,
 * then enters it to reach ResetPasswordActivity. Both buttons post form parameters through an
 * HttpAsyncTask, fn 201 to send and fn 301 to check, and numberCommon records which reply setUI
 * should expect. A successful send starts a 60-second TimeCount that disables the send button and
 * shows the seconds left; onDestroy cancels it. Back, by button or key, returns to
 * ForgetWayActivity with the same uid.
 */
package com.galrara.sdk.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

/**
 * 密码重置通过邮箱接收验证
 *
 */
public class EmailWayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "EmailWayActivity";
	private TextView mBack, mOther, mSendEmail;
	private Button mRresetPassword;
	private String userName = "";
	private TextView mAccount;
	/**
	 * 0 means nothing pending, 1 a send and 2 a check. setUI's switch has no default, so a reply
	 * that arrives while it is 0 is ignored.
	 */
	private int numberCommon = 0;
	private EditText mCode;
	@SuppressWarnings("unused")
	private String email = "";
	private Map<String, Object> mMap = null;
	/**
	 * Created on the first successful send and restarted on later ones.
	 */
	private TimeCount time = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown, sent with both requests, and passed back under "uid" on every exit.
		userName = getIntent().getStringExtra("uid");
		setContentView($id("tc_email_way_activity", "layout"));
		mBack = (TextView) $("tc_back");
		mOther = (TextView) $("tc_other_forget_way");
		mSendEmail = (TextView) $("tc_send_email");
		mRresetPassword = (Button) $("tc_reset_password");
		mAccount = (TextView) $("tc_account");
		mCode = (EditText) $("tc_email_code");
		mAccount.setText(userName);
		mOther.getPaint().setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		mBack.setOnClickListener(this);
		mOther.setOnClickListener(this);
		mSendEmail.setOnClickListener(this);
		mRresetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_send_email", "id")) {
			numberCommon = 1;
			startProgressDialog();
			//账号重置，通过邮箱接收验证码
			int fn = 201;
			// For example, it builds "fn=201&uid=<userName>&im=<mDeviceId>", which
			// Utils.requestParam(true, ..., "") prepares before the post.
			StringBuilder mParam = new StringBuilder();
			mParam.append("fn").append("=").append(fn)
					.append("&").append("uid").append("=")
					.append(userName).append("&")
					.append("im").append("=")
					.append(mDeviceId);
			HttpAsyncTask hAsyncTask = new HttpAsyncTask();
			hAsyncTask.execute(new String[] { "https://member.example/mobile/security/Process",
					Utils.requestParam(true, mParam.toString(), "") });
		} else if (v.getId() == $id("tc_reset_password", "id")) {
			String emailCode = mCode.getText().toString().trim();
			// An empty code shows an error and sends nothing.
			if (emailCode == null || "".equals(emailCode)) {
				dialogError("tc_sms_code_error", "string");
			} else {
				numberCommon = 2;
				startProgressDialog();
				int fn = 301;
				StringBuilder mParam = new StringBuilder();
				// Same form as the send request plus code and cd. mDeviceId is used for both im
				// and cd.
				mParam.append("fn").append("=").append(fn)
						.append("&").append("uid").append("=")
						.append(userName).append("&").append("code")
						.append("=").append(emailCode).append("&")
						.append("im").append("=").append(mDeviceId)
						.append("&").append("cd").append("=")
						.append(mDeviceId);
				HttpAsyncTask hAsyncTask = new HttpAsyncTask();
				hAsyncTask.execute(new String[] { "https://member.example/mobile/security/Process",
						Utils.requestParam(true, mParam.toString(), "") });
			}
		} else if (v.getId() == $id("tc_other_forget_way", "id")) {
			otherWayDialog();
		} else if (v.getId() == $id("tc_back", "id")) {
			Intent intent = new Intent(this, ForgetWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, ForgetWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
		return false;
	}

	public void otherWayDialog() {
		// Information-only dialog: outside touches are ignored and only OK closes it.
		final Dialog dialog = new Dialog(this, $id("processDialog", "style"));
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate($id("tc_dialog_mobile_other_forget_way",
				"layout"), null);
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

	@Override
	public void setUI(String result, String flag) {
		stopProgressDialog();
		// An empty reply shows a network error without resetting numberCommon.
		if (TextUtils.isEmpty(result)) {
			dialogError("tc_network_anomaly", "string");
		} else {
			switch (numberCommon) {
			case 1: ///邮箱发送验证码，判断结果，只是判断成功与失败，
				numberCommon = 0;
				ResCommon mResCommon = JsonObject.getResCommon(result);
				if (mResCommon != null) {
					// IsSuccess is parsed as an int; only 1 counts as success, and anything else
					// shows the server's ReturnString.
					int code = Integer.valueOf(mResCommon.IsSuccess);
					if (code == 1) {
						if (time != null) {
							// The button stays unclickable while counting, so a restart only
							// happens after onFinish has enabled it again.
							time.start();
						} else {
							time = new TimeCount(60000, 1000);
							time.start();
						}

					} else {
						dialogError(mResCommon.ReturnString);
					}
				} else {
					dialogError("tc_network_anomaly", "string");
				}
				break;
			case 2: ///查验验证码，成功后跳转到密码重置页面。
				numberCommon = 0;
				ResCommon mResCommon_2 = JsonObject.getResCommon(result);
				if (mResCommon_2 != null) {
					int code = Integer.valueOf(mResCommon_2.IsSuccess);
					if (code == 1) {
						Intent intent = new Intent(this,
								ResetPasswordActivity.class);
						intent.putExtra("uid", userName);
						// The server's ReturnObject goes on as "pc", with fn 301, for the reset
						// screen.
						intent.putExtra("pc",
								mResCommon_2.ReturnObject);
						intent.putExtra("fn", 301);
						startActivity(intent);
						finish();
					} else {
						dialogError(mResCommon_2.ReturnString);
					}
				} else {
					dialogError("tc_network_anomaly", "string");
				}
				break;
			}
		}

	}

	@Override
	public void setBitmapUI(String result) {
	}

	@Override
	public void setHeaderUI(String result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so no tick touches the views of a destroyed screen.
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	/**
	 * Built as 60000 ms with 1000 ms steps. Each tick shows whole seconds left, for example 45300
	 * ms / 1000 gives "45" followed by the tc_second_again text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Cancels through the outer field, which is the running instance.
			time.cancel();
			mSendEmail.setText(getResources().getString(
					$id("tc_send_email", "string")));
			// Restores the label, background and clickability that onTick changed.
			mSendEmail.setBackgroundResource($id("tc_again", "drawable"));
			mSendEmail.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSendEmail.setClickable(false);
			mSendEmail.setBackgroundResource($id("tc_btn_enabled", "drawable"));
			mSendEmail.setText(millisUntilFinished / 1000
					+ getResources().getString($id("tc_second_again", "string")));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
