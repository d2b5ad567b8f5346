/*
 * Shows the signed-in account's balance screen and links to the recharge, swap and record screens.
 * onCreate loads saved values from the "galrara_sdk" preferences. It then uses the cached support
 * flag, or asks the server for one through fetchSupportTcCash. Flag "0" shows the swap area and
 * starts requestBalance. A balance reply with RetCode 6110 or 6111 leads to requestLogin, and a
 * login reply with code 12 leads to requestIsVerificationCode; a returned image opens
 * tcVerificationCode, whose OK button calls requestLogin again. A successful login writes id, pw,
 * lk and bk back to preferences and asks for the balance again.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

/**
 * 天下币充值
 * 
 */
public class DiamondGalraRaActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DiamondGalraRaActivity";
	private TextView mClose, mDiamond, mRecord, mSwap, mRechargeUser,
			mSurplusCount, mTvEmpty;
	private View mDiamondBalance, mDiamondBalanceEmpty;
	private LinearLayout mSwapLayout, mDiamondLayout;
	private RequestProvider mRequestProvider;
	/**
	 * mMap keeps the last parsed login reply and mBalanceMap the last parsed balance reply.
	 */
	private Map<String, Object> mMap = null, mBalanceMap = null;
	private EditText mVerificationCode;
	/**
	 * Loaded in onCreate. lk and bk are replaced after a successful login, and bk again after each
	 * balance reply with RetCode 32000.
	 */
	private String userName = "", password = "", lk = "", bk = "";
	private int balance = 0;
	/**
	 * Empty until setBitmapUI copies it from the code-image task; every later requestLogin sends
	 * it.
	 */
	private String tid = "";
	/**
	 * Last code image; tcVerificationCode reads its size, so setBitmapUI sets it before opening
	 * the dialog.
	 */
	private Bitmap bitmap = null;
	private BitmapAsyncTask mBitmapAsyncTask;
	/**
	 * 传递的游戏信息对象
	 */
	private GameInfo gameInfo;
	/**
	 * 充值信息
	 */
	private PayInfo payInfo;
	SharedPreferences sharedPrefrences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("TCGameSdk", "DiamondGalraRaActivity oncreate");
		// Both extras are passed on by jump to every screen opened from here.
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		sharedPrefrences = getSharedPreferences("galrara_sdk",
				MODE_PRIVATE);
		// Read before initView so that mRechargeUser can show userName.
		lk = sharedPrefrences.getString("lk", "");
		bk = sharedPrefrences.getString("bk", "");
		userName = sharedPrefrences.getString("id", "");
		String md5PWD = sharedPrefrences.getString("pw", "");
		// Without a stored "pw", password stays empty and requestLogin digests the empty string.
		if (!"".equals(md5PWD)) {
			// Turned back with Utils.decrypt keyed by mDeviceId, matching the Utils.encrypt call
			// that writes "pw" in setHeaderUI.
			password = Utils.decrypt(md5PWD, mDeviceId);
		}
		mRequestProvider = new RequestProvider();
		// initView must run first because the branches below change views it looks up.
		initView();
		// Cached flag: "0" shows the swap area and fetches the balance, "1" hides it, and any
		// other value, such as nothing stored yet, asks the server; setUI repeats the same choice
		// for the server's answer.
		String cashFlag = TCSharedPreferencesUtils.isSupportTccash(DiamondGalraRaActivity.this);
		if ("0".equals(cashFlag)) {
			mSwapLayout.setVisibility(View.VISIBLE);
			if (mTvEmpty != null) {
				mTvEmpty.setVisibility(View.VISIBLE);
			}
			mDiamondBalance.setVisibility(View.VISIBLE);
			requestBalance();
		} else if ("1".equals(cashFlag)) {
			mSwapLayout.setVisibility(View.GONE);
			if (mTvEmpty != null) {
				mTvEmpty.setVisibility(View.GONE);
			}
			mDiamondBalance.setVisibility(View.GONE);
		} else {
			fetchSupportTcCash();
		}

	}

	private void fetchSupportTcCash() {
		Log.i("TCGameSdk", "call fetchSupportTcCash");
		startProgressDialog();
		HttpAsyncTask httpTask = new HttpAsyncTask();
		// setUI uses this flag to tell the support reply apart from balance replies, whose tasks
		// carry no flag.
		httpTask.setRequestFlag("tc_cash_code");
		mRequestProvider.requestSupportTcCash(DiamondGalraRaActivity.this,
				httpTask, "tc_cash_code");
	}

	private void initView() {
		setContentView($id("tc_diamond_galrara_activity", "layout"));
		mClose = (TextView) $("tc_close");
		mDiamond = (TextView) $("tc_recharge_diamond");
		mRecord = (TextView) $("tc_recharge_record");
		mSwap = (TextView) $("tc_recharge_swap");
		mRechargeUser = (TextView) $("tc_recharge_user");
		mSurplusCount = (TextView) $("tc_surplus_count");
		mSwapLayout = (LinearLayout) $("tc_ll_swap");
		mDiamondLayout = (LinearLayout) $("tc_ll_diamond");
		mTvEmpty = (TextView) $("tc_empty");
		mDiamondBalance = $("tc_diamond_balance");
		mDiamondBalanceEmpty = $("tc_diamond_balance_empty");

		// Hidden by default so the swap area only appears once flag "0" is known; mTvEmpty is
		// null-checked at every use.
		mSwapLayout.setVisibility(View.GONE);
		if (mTvEmpty != null) {
			mTvEmpty.setVisibility(View.GONE);
		}

		mRechargeUser.setText(userName);
		mClose.setOnClickListener(this);
		mSwap.setOnClickListener(this);
		mRecord.setOnClickListener(this);
		mDiamond.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The swap button opens DiamondRechargeActivity and the diamond button opens
		// SwapRechargeActivity. The record screen gets jump_key "account". All three close this
		// screen, and close finishes every activity held by mActManager.
		if (v.getId() == $id("tc_recharge_swap", "id")) {
			jump(null, DiamondRechargeActivity.class, true, "");
		} else if (v.getId() == $id("tc_recharge_diamond", "id")) {
			jump(null, SwapRechargeActivity.class, true, "");
		} else if (v.getId() == $id("tc_recharge_record", "id")) {
			jump(null, SelectRecordActivity.class, true, "account");
		} else if (v.getId() == $id("tc_close", "id")) {
			mActManager.finishAllActivity();
		}
	}

	/**
	 * 
	 * @param mBundle
	 *            参数
	 * @param jumpActivity
	 *            跳转
	 * @param isFinish
	 *            是否关闭
	 * @param jumpFlag
	 *            选填参数
	 */
	private void jump(Bundle mBundle, Class<? extends Activity> jumpActivity,
			boolean isFinish, String jumpFlag) {
		// A new Bundle is made when none is passed. gameInfo, payInfo and jump_key are always
		// added, overwriting any keys with the same names.
		Intent mIntent = new Intent();
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		mBundle.putParcelable("gameInfo", gameInfo);
		mBundle.putParcelable("payInfo", payInfo);
		mBundle.putString("jump_key", jumpFlag);
		mIntent.putExtras(mBundle);
		mIntent.setClass(this, jumpActivity);
		startActivity(mIntent);
		if (isFinish) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press closes the screen (repeat count 0). Returning false reports the key
		// as unhandled in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void requestBalance() {
		startProgressDialog();
		// The fresh HttpAsyncTask has no request flag, so setUI routes its reply into the balance
		// branch.
		mRequestProvider.requestBalance(userName, lk, bk, gameInfo,
				new HttpAsyncTask());
	}

	private void requestLogin(String vCode) {
		startProgressDialog();
		// vCode is empty when logging in again after RetCode 6110/6111 or image result "0". The
		// password goes through Utils.toMessageDigest with 16 and is never sent as stored.
		mRequestProvider.requestLogin(userName,
				Utils.toMessageDigest(password, 16), lk, vCode, mDeviceId, tid,
				gameInfo, new HeaderAsyncTask());
	}

	private void requestIsVerificationCode() {
		startProgressDialog();
		// keep the task so setBitmapUI can read the returned image and tid
		mBitmapAsyncTask = new BitmapAsyncTask();
		mRequestProvider.requestIsVerificationCode(userName, gameInfo,
				mBitmapAsyncTask);
	}

	@Override
	public void setUI(String result, String flag) {
		// The progress dialog from fetchSupportTcCash or requestBalance is closed first on every
		// path.
		stopProgressDialog();
		if ("tc_cash_code".equals(flag)) {
			Log.i("TCGameSdk", "--->support cash result:" + result);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(this, "\u8bf7\u6c42\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			} else {
				String cashFlag = JsonObject.fetchSupportTCCash(result);
				// Caching the flag lets the next onCreate skip this request. A value other than
				// "0" or "1" closes the screen.
				TCSharedPreferencesUtils.storeSupportTccash(DiamondGalraRaActivity.this, cashFlag);
				if (cashFlag.equals("0")) {
					mSwapLayout.setVisibility(View.VISIBLE);
					if (mTvEmpty != null) {
						mTvEmpty.setVisibility(View.VISIBLE);
					}
					mDiamondBalance.setVisibility(View.VISIBLE);
					requestBalance();
				} else if (cashFlag.equals("1")) {
					mSwapLayout.setVisibility(View.GONE);
					if (mTvEmpty != null) {
						mTvEmpty.setVisibility(View.GONE);
					}
					mDiamondBalance.setVisibility(View.GONE);
				} else {
					DiamondGalraRaActivity.this.finish();
				}
			}
		} else {
			Log.i("TCGameSdk", "--->balance result:" + result);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(this, "\u8bf7\u6c42\u4f59\u989d\u4fe1\u606f\u5f02\u5e38", Toast.LENGTH_SHORT).show();
			} else {
				mBalanceMap = JsonObject.registerGetUserBalance(result);
				if (mBalanceMap == null) {

					dialogError("tc_network_anomaly", "string");
				} else {
					// 6110 or 6111 starts a login with the stored credentials and no code. On
					// success, setHeaderUI calls requestBalance, so this path loops back here with
					// new lk and bk.
					if ("6110".equals(mBalanceMap.get("RetCode").toString())
							|| "6111".equals(mBalanceMap.get("RetCode")
									.toString())) {
						requestLogin("");
					} else if ("32000".equals(mBalanceMap.get("RetCode")
							.toString())) {
						// For example, RetValue "150" sets balance to 150 and shows "150". bk is
						// replaced and saved with commit, which writes synchronously.
						balance = Integer.valueOf(mBalanceMap.get("RetValue")
								.toString());
						bk = mBalanceMap.get("bk").toString();
						SharedPreferences.Editor editor = sharedPrefrences.edit();
						editor.putString("bk", bk);
						editor.commit();
						mSurplusCount.setText(String.valueOf(balance));
					} else {
						// Any other RetCode shows RetValue as text without parsing it.
						mSurplusCount.setText(mBalanceMap.get("RetValue")
								.toString());
					}
				}

			}
		}
	}

	/**
	 * Opens a modal code dialog that outside touches cannot close. The refresh link closes it and
	 * fetches a new image; OK checks the input with Utils.checkCode before logging in; Cancel only
	 * closes it.
	 */
	public void tcVerificationCode() {
		final Dialog dialog = new Dialog(this, $id("processDialog", "style"));
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(
				$id("tc_dialog_verification", "layout"), null);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		mVerificationCode = (EditText) $(layout, "tc_verification_code");
		ImageView mVerificationCodeImage = (ImageView) $(layout,
				"tc_verification_code_image");
		TextView mAgainVerificationCode = (TextView) $(layout,
				"tc_again_verification_code");
		TextView mDialogOK = (TextView) $(layout, "tc_dialog_btn_ver_ok");
		TextView mDialogCancel = (TextView) $(layout,
				"tc_dialog_btn_ver_cancel");
		mAgainVerificationCode.getPaint().setFlags(
				android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		Bitmap resizedBitmap = null;
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = 150;
		int newHeight = 60;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		mVerificationCodeImage.setImageBitmap(resizedBitmap);
		mAgainVerificationCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestIsVerificationCode();
			}
		});

		mDialogOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vCode = mVerificationCode.getText().toString().trim();
				// A rejected code shows an error above the dialog and leaves it open for another
				// try.
				if (!Utils.checkCode(vCode)) {
					dialogError("tc_login_error2", "string");
				} else {
					requestLogin(vCode);
					// Dismissed only after a valid code, once the login request has been sent.
					dialog.dismiss();
				}

			}
		});

		mDialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	@Override
	public void setBitmapUI(String result) {
		stopProgressDialog();
		if (mBitmapAsyncTask.getBitmap() != null) {
			tid = mBitmapAsyncTask.getTid();
			bitmap = mBitmapAsyncTask.getBitmap();
			tcVerificationCode();
		} else {
			if ("0".equals(result)) {
				requestLogin("");
			} else {
				dialogError("tc_network_anomaly", "string");
			}

		}

	}

	@Override
	public void setHeaderUI(String result) {
		stopProgressDialog();
		if (!TextUtils.isEmpty(result)) {
			String resultJson = Utils.decrypt(result, mDeviceId);
			if (TextUtils.isEmpty(resultJson)) {
				dialogError("tc_network_anomaly", "string");
			} else {
				mMap = JsonObject.getUserInfo(resultJson);
				if (mMap != null) {
					int code = Integer.valueOf(mMap.get("code").toString());
					if (code == 1) {
						// pw is stored encrypted with mDeviceId so onCreate can decrypt it later.
						// The fields lk and bk are set before requestBalance so the request uses
						// the new values.
						SharedPreferences.Editor editor = sharedPrefrences.edit();
						editor.putString("id", userName);
						editor.putString("pw",
								Utils.encrypt(password, mDeviceId));
						editor.putString("lk",
								(String) mMap.get("lk"));
						editor.putString("bk",
								(String) mMap.get("bk"));
						editor.commit();
						lk = (String) mMap.get("lk");
						bk = (String) mMap.get("bk");
						requestBalance();
					} else if (code == 12) {
						requestIsVerificationCode();
					} else if (code == 19) {
						dialogError("tc_network_anomaly", "string");
					} else {
						String mLog = mMap.get("msg").toString();
						dialogError(mLog);
					}
				} else {
					dialogError("tc_network_anomaly", "string");
				}
			}

		}

	}

	@SuppressWarnings("unused")
	private void common() {
		if (mBalanceMap != null) {
			balance = Integer.valueOf(mBalanceMap.get("RetValue").toString());
			mSurplusCount.setText(String.valueOf(balance));
		}

	}

}
