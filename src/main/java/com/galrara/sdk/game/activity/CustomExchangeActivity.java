/*
 * Lets a signed-in user exchange an amount they type from their account balance, with server calls
 * for the balance, the exchange and re-login. onCreate loads cached credentials and exchange
 * parameters from the "galrara_sdk" preferences, builds the view and requests the balance. Replies
 * come back through setUI, where numberCommon tells a balance reply (1) from an exchange reply
 * (2). Codes 6110 or 6111 start a re-login through conHttp; setHeaderUI then stores fresh lk/bk
 * and repeats the balance request, or fetches a verification image that tcVerificationCode shows.
 * The confirm button checks the range and the balance, asks for confirmation, then calls
 * setRecharge.
 */
package com.galrara.sdk.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义兑换
 */
public class CustomExchangeActivity extends BaseActivity implements View.OnClickListener {

	private TextView mClose;

	private TextView mBack;

	private TextView mSwap;// 切换屏幕

	private TextView mOK,mCustomExchange_1,mCustomExchange_2;

	private EditText mCustom;

	private TextView mSurplusCount, mRechargeUser;

	/**
	 * Receives the parsed login reply in setHeaderUI; setUI declares a local of the same name, so
	 * balance and exchange replies are not kept here.
	 */
	private Map<String, Object> mMap = null;

	private String userName = "";

	private String password = "";

	/**
	 * lk is hashed into both request signatures and sent as a login parameter; it changes only
	 * after a successful re-login.
	 */
	private String lk = "";

	/**
	 * bk is replaced from each balance, exchange or login reply that carries one and is written
	 * back to preferences, so the next signature uses the newest value.
	 */
	private String bk = "";

	private String scValue = "";

	private String mExchangeParas = "";// 充值/兑换返回参数

	private int severNo = 0;

	private int buyCount = 0;// 购买金额

	private int balance = 0;// 余额

	private final static String TAG = "DiamondRechargeActivity";

	SharedPreferences sharedPrefrences;

	/**
	 * Filled from the verification image task in setBitmapUI; conHttp appends it after '#' in the
	 * cp parameter.
	 */
	private String tid = "";

	private Bitmap bitmap = null;

	private EditText mVerificationCode ;

	private BitmapAsyncTask mBitmapAsyncTask;

	/**
	 * Set just before each request and reset to 0 once its reply is handled, so a reply arriving
	 * while it is 0 matches no case in setUI.
	 */
	private int numberCommon = 0;// 排查重复请求参数获取余额:1,兑换:2

	/**
	 * Kept so onConfigurationChanged can put the typed amount back after the views are rebuilt.
	 */
	private String number = "";// 输入的金额

	/** 监听输入框数值的变化 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both preview labels mirror the field on each edit; clearing the field is skipped, so
			// the labels keep the last non-empty text.
			number = s.toString();
			if (number.length()>0) {
				mCustomExchange_1.setText(number);
				mCustomExchange_2.setText(number);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences file is written back by setUI, setHeaderUI, the close button and
		// the back key.
		sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
		// 获取程序缓存的用户名，密码，lk,以及兑换需要的参数
		userName = sharedPrefrences.getString("id", "");
		scValue = sharedPrefrences.getString("SCValue", "");
		mExchangeParas = sharedPrefrences.getString("ExchangeParas", "");
		severNo = sharedPrefrences.getInt("ServerNO", 0);
		String md5PWD = sharedPrefrences.getString("pw", "");
		lk = sharedPrefrences.getString("lk", "");
		bk = sharedPrefrences.getString("bk", "");
		// With no stored password, password stays empty and conHttp digests an empty string.
		if (!("").equals(md5PWD)) {
			// 对密码进行解密
			password = Utils.decrypt(md5PWD, mDeviceId);
		}
		// The views must exist before init because the balance reply writes into mSurplusCount and
		// the preview labels.
		initView();
		init();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// Layouts and ids are looked up by name through mResource and mPackageName, so these names
		// must exist in the host package's resources.
		setContentView(mResource.getIdentifier("tc_custom_exchange_activity", "layout", mPackageName));
		mClose = (TextView) findViewById(mResource.getIdentifier("tc_close", "id", mPackageName));
		mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
		mSwap = (TextView) findViewById(mResource.getIdentifier("tc_recharge_swap", "id", mPackageName));
		mCustomExchange_1 = (TextView) findViewById(mResource.getIdentifier("tc_custom_exchange_1", "id", mPackageName));
		mCustomExchange_2 = (TextView) findViewById(mResource.getIdentifier("tc_custom_exchange_2", "id", mPackageName));
		mOK = (TextView) findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
		mSurplusCount = (TextView) findViewById(mResource.getIdentifier("tc_surplus_count", "id", mPackageName));
		mRechargeUser = (TextView) findViewById(mResource.getIdentifier("tc_recharge_user", "id", mPackageName));
		mCustom = (EditText) findViewById(mResource.getIdentifier("tc_custom_exchange", "id", mPackageName));
		mRechargeUser.setText(userName);
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSwap.setOnClickListener(this);
		mOK.setOnClickListener(this);
		// The watcher is added again each time initView runs, including after a configuration
		// change.
		mCustom.addTextChangedListener(watcher);
	}

	private void init() {
		// numberCommon = 1 makes setUI parse the reply as a balance.
		startProgressDialog();
		numberCommon = 1;
		// 获取可用余额
		String markOne = "1.0";
		// md5(version + userID(用户ID) + servicecode(应用类型)+ lk + bk)
		String mSignOne = Utils.toMessageDigest(markOne + userName + scValue
				+ lk + bk, 32);
		// The sign is the 32-length digest of "1.0" + userName + scValue + lk + bk joined with no
		// separators, then passed through Utils.getResolve; lk goes only into the digest, bk is
		// also sent in clear.
		String sign1 = Utils.getResolve(mSignOne);

		String resultOne = "version=" + markOne + "&userID=" + userName + "&servicecode=" + scValue
				+ "&sign="+sign1+"&bk=" + bk;

		HttpAsyncTask mTask = new HttpAsyncTask();
		mTask.execute("https://pay.vendor.example/wireLess/GetUserBalance.aspx",resultOne);
	}

	@Override
	public void onClick(View v) {
		// 切换成手动充值
		if (v.getId() == mResource.getIdentifier("tc_recharge_swap", "id", mPackageName)) {
			startActivity(new Intent(CustomExchangeActivity.this,
					SwapRechargeActivity.class));
			finish();
		}
		// 确定
		else if (v.getId() == mResource.getIdentifier("tc_ok", "id", mPackageName)) {
			try {
				// Empty, non-numeric or beyond-int text throws and falls into the same error as
				// out-of-range values; the allowed range is 10 to 100000 inclusive, e.g. 9 and
				// 100001 are rejected, 10 is accepted.
				buyCount = Integer.valueOf(mCustom.getText().toString());
				if (buyCount < 10 || buyCount > 100000) {
					dialogError("tc_custom_exchange_error", "string");
				} else {
					isAlertDialog();
				}
			} catch (Exception e) {
				dialogError("tc_custom_exchange_error", "string");
			}
		} // 返回上一个界面
		else if (v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)) {
			startActivity(new Intent(CustomExchangeActivity.this,
					DiamondRechargeActivity.class));
			finish();
		}
		// 关闭
		else if (v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
			// Closing clears ExchangeParas before finishing every activity tracked by mActManager.
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			editor.putString("ExchangeParas", "");
			editor.commit();
			mActManager.finishAllActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back, not auto-repeats, clears ExchangeParas and finishes; the
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			editor.putString("ExchangeParas", "");
			editor.commit();
			finish();
		}
		return false;
	}

	// 判断是否符合兑换的条件
	private void isAlertDialog() {
		// balance stays 0 until a 32000 balance reply arrives, so before that any amount counts as
		// insufficient; an amount equal to the balance passes, e.g. balance 50 allows 50 and
		// rejects 60.
		if (buyCount > balance) {
			Intent rtIntent = new Intent(CustomExchangeActivity.this,BalanceInadequateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("RetValue", getResources().getString(mResource.getIdentifier("tc_balance_insufficient", "string", mPackageName)));
			rtIntent.putExtras(bundle);
			startActivity(rtIntent);
			finish();
		} else {
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.show();
			Window win = alertDialog.getWindow();
			// 一定要在setContentView之前调用，否则会报
			// android.util.AndroidRuntimeException: requestFeature() must be called
			// before adding content
			win.setContentView(mResource.getIdentifier("tc_dialog_close", "layout", mPackageName));
			// ColorDrawable(0) is fully transparent, so only the custom layout's own background
			// shows.
			win.setBackgroundDrawable(new ColorDrawable(0));
			TextView mDialogtxt = (TextView) win.findViewById(mResource.getIdentifier("tc_dialog_quit", "id", mPackageName));
			TextView mDialogOK = (TextView) win.findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));
			TextView mDialogCancel = (TextView) win.findViewById(mResource.getIdentifier("tc_cancel", "id", mPackageName));
			// The prompt is three resource strings with the amount inserted between them twice.
			mDialogtxt.setText(getResources().getString(mResource.getIdentifier("tc_swap_prompt_1", "string", mPackageName)) 
					+ buyCount
					+ getResources().getString(mResource.getIdentifier("tc_swap_prompt_2", "string", mPackageName)) 
					+ buyCount
					+ getResources().getString(mResource.getIdentifier("tc_swap_prompt_3", "string", mPackageName)));
			mDialogOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 立即充值
					setRecharge();
					alertDialog.dismiss();
				}
			});
			mDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 兑换条件已经满足
	 */
	private void setRecharge() {
		startProgressDialog();
		// numberCommon = 2 makes setUI parse the reply as an exchange result.
		numberCommon = 2;
		String markTwo = "1.0"; // 版本
		// Bank id and event number are fixed for this exchange type.
		String bankId = "B005TCCASH";
		String eventNo = "-1";
		// md5(version + userID + serviceCode + bankID + serverNO + eventNo + buyCount + ExchangeParas+ lk+ bk)
		String mSignTwo = Utils.toMessageDigest(markTwo + userName + scValue
				+ bankId + severNo + eventNo + buyCount + mExchangeParas + lk
				+ bk, 32);
		String exchange = "version=" + markTwo + "&userID=" + userName + "&servicecode=" + scValue
				+ "&BankID=" + bankId + "&ServerNO=" + severNo + "&eventNo="
				+ eventNo + "&buyCount=" + buyCount + "&ExchangeParas="
				+ mExchangeParas + "&sign=" + Utils.getResolve(mSignTwo) + "&bk="
				+ bk;

		HttpAsyncTask mTask = new HttpAsyncTask();
		mTask.execute("https://pay.vendor.example/wireLess/GameExchange.aspx",exchange);
	}

	@Override
	public void setUI(String result,String flag) {
		// A null or empty reply returns before the switch, so numberCommon keeps its 1 or 2.
		stopProgressDialog();
		if (result == null || ("").equals(result)) {
			dialogError("tc_network_anomaly", "string");
			return;
		}
		switch (numberCommon) {
		case 1:// 获取用户余额
			numberCommon = 0;
			Map<String, Object> mMap = JsonObject.registerGetUserBalance(result);
			if (mMap == null) {
				dialogError("tc_network_anomaly", "string");
				return;
			}
			// 6110 or 6111 is handled as an expired session: a re-login with an empty code, whose
			// success in setHeaderUI calls init again.
			if ("6110".equals(mMap.get("RetCode").toString()) || "6111".equals(mMap.get("RetCode").toString())) {
				conHttp("");
			} else if ("32000".equals(mMap.get("RetCode").toString())) {
				// RetValue must be an integer here; it becomes the balance shown in all three
				// labels.
				balance = Integer.valueOf(mMap.get("RetValue").toString());
				bk = mMap.get("bk").toString();
				sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("bk", bk);
				editor.commit();
				mSurplusCount.setText(String.valueOf(balance));
				mCustomExchange_1.setText(String.valueOf(balance));
				mCustomExchange_2.setText(String.valueOf(balance));
			} else {
				// For other codes RetValue is shown as text in the balance label while the
				// previews keep the old balance.
				mSurplusCount.setText(mMap.get("RetValue").toString());
				mCustomExchange_1.setText(String.valueOf(balance));
				mCustomExchange_2.setText(String.valueOf(balance));
			}
			break;
		case 2:// 兑换
			numberCommon = 0;
			HashMap<String, String> mExchangeMap = JsonObject
					.registerGameExchange(this, result);
			if (mExchangeMap == null) {
				dialogError("tc_network_anomaly", "string");
				return;
			}
			String retCode = mExchangeMap.get("RetCode").toString();
			if ("6110".equals(mExchangeMap.get("RetCode").toString()) || "6111".equals(mExchangeMap.get("RetCode").toString())) {
				conHttp("");
			} else {
				Intent intent = null;
				// bk is saved for every exchange reply other than 6110/6111, whether or not the
				// exchange succeeded.
				bk = mExchangeMap.get("bk").toString();
				sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefrences.edit();
				editor.putString("bk", bk);
				editor.commit();
				// Any code other than 32000 opens BalanceInadequateActivity with the server's
				// RetValue; both branches finish this screen.
				if(!"32000".equals(retCode)){
					intent = new Intent(CustomExchangeActivity.this, BalanceInadequateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("RetValue", mExchangeMap.get("RetValue").toString());
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					intent = new Intent(CustomExchangeActivity.this, SuccessActivity.class);
					startActivity(intent);
					finish();
				}
			}
			break;
		}
	}

	@Override
	public void setBitmapUI(String result) {
		stopProgressDialog();
		// mBitmapAsyncTask is assigned in getIsVerificationCode before its task starts, and this
		// callback follows that task.
		if (mBitmapAsyncTask.getBitmap() != null) {
			tid = mBitmapAsyncTask.getTid();
			bitmap = mBitmapAsyncTask.getBitmap();
			tcVerificationCode();
		} else if("0".equals(result)){
			conHttp("");
		}else {
			dialogError("tc_network_anomaly", "string");
		}
	}

	/**
	 * 再次请求登录
	 * 
	 * @param vCode
	 */
	private void conHttp(String vCode) {
		startProgressDialog();
		// The password goes as a 16-length digest; cp joins the typed code and tid with '#', so a
		// first retry with both empty sends cp=#.
		String mParam = "id=" + userName + "&pw="
				+ Utils.toMessageDigest(password, 16) + "&sc=" + scValue + "&sn="
				+ severNo + "&im=" + mDeviceId + "&lk=" + lk + "&cp=" + vCode
				+ "#" + tid;
		HeaderAsyncTask mAsyncTask = new HeaderAsyncTask();
		mAsyncTask.execute("https://3gauth.vendor.example/platform/Login.ashx/",mParam);
	}

	private void getIsVerificationCode() {
		startProgressDialog();
		// The user id is lowercased for this request only.
		String mParam = "fid=" + scValue + "&uid=" + userName.toLowerCase();
		mBitmapAsyncTask = new BitmapAsyncTask();
		mBitmapAsyncTask.execute("https://captcha.vendor.example/client.ashx/",mParam);
	}

	public void tcVerificationCode() {
		// 自定义一个dialog样式
		final Dialog dialog = new Dialog(this,
				mResource.getIdentifier("processDialog", "style", mPackageName));
		LayoutInflater inflater = LayoutInflater.from(this);
		// 自定义的一个dialog布局
		View layout = inflater.inflate(
				mResource.getIdentifier("tc_dialog_verification", "layout", mPackageName), null);
		dialog.setContentView(layout);
		dialog.show();
		// Touching outside cannot close it; only the buttons do.
		dialog.setCanceledOnTouchOutside(false);

		mVerificationCode = (EditText) layout.findViewById(mResource.getIdentifier(
				"tc_verification_code", "id", mPackageName));
		ImageView mVerificationCodeImage = (ImageView) layout
				.findViewById(mResource.getIdentifier("tc_verification_code_image", "id", mPackageName));
		TextView mAgainVerificationCode = (TextView) layout
				.findViewById(mResource.getIdentifier("tc_again_verification_code", "id", mPackageName));
		TextView mDialogOK = (TextView) layout.findViewById(mResource.getIdentifier(
				"tc_dialog_btn_ver_ok", "id", mPackageName));
		TextView mDialogCancel = (TextView) layout.findViewById(mResource.getIdentifier(
				"tc_dialog_btn_ver_cancel", "id", mPackageName));

		// 下划线
		mAgainVerificationCode.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG);

		// bitmap must be set (setBitmapUI does this) before this runs.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 150;
		int newHeight = 60;
		// Scale factors map any source size to 150x60, e.g. a 300x120 image gets 0.5 and 0.5.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		mVerificationCodeImage.setImageBitmap(resizedBitmap);

		// 重新获取验证码
		mAgainVerificationCode
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current dialog closes first; a new one is built when the fresh image
						// arrives in setBitmapUI.
						dialog.dismiss();
						getIsVerificationCode();
					}
				});

		mDialogOK
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String vCode = mVerificationCode.getText().toString()
								.trim();
						// An invalid code keeps the dialog open with an error; a valid one starts
						// the login and closes it.
						if (!Utils.checkCode(vCode)) {
							dialogError("tc_login_error2", "string");
						}else {
							conHttp(vCode);
							dialog.dismiss();
						}
					}
				});
		mDialogCancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void setHeaderUI(String result) {
		stopProgressDialog();
		// An empty reply returns silently after the progress dialog stops, without an error
		// message.
		if (result == null || ("").equals(result)) {
			return;
		}
		// The login reply is encrypted with the device id and decrypted before parsing.
		String resultJson = Utils.decrypt(result, mDeviceId);
		if (resultJson == null || ("").equals(resultJson)) {
			dialogError("tc_network_anomaly", "string");
			return;
		}

		mMap = JsonObject.getUserInfo(resultJson);
		if (mMap == null) {
			dialogError("tc_network_anomaly", "string");
			return;
		}

		int code = Integer.valueOf(mMap.get("code").toString());
		if (code == 1) {
			// Code 1 stores the id, the password re-encrypted with the device id, and the new lk
			// and bk, then init only re-requests the balance, so an exchange that hit 6110/6111
			// has to be confirmed again.
			SharedPreferences.Editor editor = sharedPrefrences.edit();
			editor.putString("id", userName);
			editor.putString("pw", Utils.encrypt(password, mDeviceId));
			editor.putString("lk", (String) mMap.get("lk"));
			editor.putString("bk", (String) mMap.get("bk"));
			editor.commit();
			lk = (String) mMap.get("lk");
			bk = (String) mMap.get("bk");
			init();
		} else if (code == 12) {
			// Code 12 means a verification code is needed; the image request leads to setBitmapUI
			// and the code dialog.
			getIsVerificationCode();
		} else if (code == 19) {
			dialogError("tc_network_anomaly", "string");
		} else {
			String mLog = mMap.get("msg").toString();
			dialogError(mLog);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// initView sets the layout again, so typed text and labels are rebuilt from the balance
		// and number fields.
		initView();
		mSurplusCount.setText(String.valueOf(balance));
		if (number != null && !"".equals(number.trim())) {
			// Setting the field fires the re-added watcher, which updates number and both previews
			// too.
			mCustom.setText(number);
			mCustomExchange_1.setText(number);
			mCustomExchange_2.setText(number);
		} else {
			// 默认显示可用余额
			mCustomExchange_1.setText(String.valueOf(balance));
			mCustomExchange_2.setText(String.valueOf(balance));
		}
	}

}
