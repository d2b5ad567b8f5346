/*
 * Confirms the amount for a chosen bank or the Alipay SDK and starts the recharge. The pay button
 * opens a confirm dialog; OK sends requestUserRecharge with the saved user id and lk, and the
 * reply comes back in setUI. A reply containing "input type" is read as form fields by
 * Utils.getBankPost, and any other reply as JSON by JsonObject.getIntentWeb. Depending on the
 * fields, the result is a message dialog, WebViewActivity, an external ACTION_VIEW page, or an
 * Alipay PayTask on a worker thread whose result comes back through mHandler. numberCommon marks
 * which request a reply belongs to, and enterPay makes onResume show a status dialog after an
 * external bank page.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.PayResult;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.DialogUtil;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.Utils;

import java.util.HashMap;
import java.util.List;

public class SwapPayActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBack, mClose, mTitleName, mCustom_1, mCustom_2,
			mPayMoney, mPay;
	private RequestProvider mRequestProvider;
	/**
	 * Set in isAlertDialog for every bank id except "B002ALIPAYSDK". onResume clears it on the
	 * next resume and shows the PAY_OTHERS_CODE status once.
	 */
	private boolean enterPay = false;
	/**
	 * The amount sent with the recharge request. isAlertDialog copies it from payInfo.getMoney()
	 * each time the dialog opens, unchanged.
	 */
	private double discount;
	private View discountView;
	private HashMap<String, String> mHashMap;
	private List<HashMap<String, String>> listData;
	private String mBankID = "", mBankName = "", mPayType = "", userName = "",
			lk = "";
	private TCCommplatform.OnPayStatusListener mOnPayStatusListener;
	SharedPreferences sharedPrefrences;
	private GameInfo gameInfo;
	private PayInfo payInfo;
	/**
	 * 0 means no request is pending and 2 means a recharge reply is awaited. setUI handles only 2
	 * and resets it, so a reply that arrives while the value is 0 just closes the progress dialog.
	 */
	private int numberCommon = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundler = getIntent().getExtras();
		mPayType = bundler.getString("PayType");
		// On the Alipay path there are no BankID or BankName extras. The pay type stands in as the
		// bank id, and the title comes from tc_alipay_text, which the back button later compares
		// against.
		if ("B002ALIPAYSDK".equals(mPayType)) {
			mBankID = mPayType;
			mBankName = getResources().getString(
					$id("tc_alipay_text", "string"));
		} else {
			mBankID = bundler.getString("BankID");
			mBankName = bundler.getString("BankName");
		}
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		sharedPrefrences = getSharedPreferences("galrara_sdk",
				MODE_PRIVATE);
		// The user id and lk saved in the "galrara_sdk" preferences are sent with the recharge
		// request. The id is also matched against the id in the server reply.
		userName = sharedPrefrences.getString("id", "");
		lk = sharedPrefrences.getString("lk", "");
		mRequestProvider = new RequestProvider();
		mOnPayStatusListener = TCCommplatform.getInstance()
				.getOnPayStatusListener();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag flips back to false here, so the status dialog appears only on the first resume
		// after a pay attempt.
		if (enterPay) {
			enterPay = !enterPay;

			DialogUtil
					.getInstance(this)
					.showPayStatus(this, TCCommplatform.OnPayStatusListener.PAY_OTHERS_CODE,
							TCCommplatform.getInstance()
									.getOnPayStatusListener());
		}

	}

	private void initView() {
		setContentView($id("tc_swap_pay_activity", "layout"));
		discountView = $("discount_layout");
		discountView.setVisibility(View.GONE);
		mClose = (TextView) $("tc_close");
		mBack = (TextView) $("tc_back");
		mTitleName = (TextView) $("tc_title_name");
		mCustom_1 = (TextView) $("tc_custom_1");
		mCustom_2 = (TextView) $("tc_custom_2");
		mPayMoney = (TextView) $("tc_pay_money");
		mPay = (TextView) $("tc_pay");
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mPay.setOnClickListener(this);
		mTitleName.setText(mBankName);
		// payInfo must be present in the intent; its amount is shown as is, with String.valueOf
		// giving, for example, "6.0" for 6.
		mPayMoney.setText(String.valueOf(payInfo.getMoney()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_back", "id")) {
			// With the Alipay title the screen simply finishes. For any other bank a new
			// SwapInternetBankActivity is started with the same PayType, and it fetches the bank
			// list again.
			if (getResources().getString($id("tc_alipay_text", "string"))
					.equals(mBankName)) {
				finish();
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putString("PayType", mPayType);
				jump(mBundle, SwapInternetBankActivity.class, true);
			}

		} else if (v.getId() == $id("tc_close", "id")) {
			if (mOnPayStatusListener != null) {
				mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
			}

			mActManager.finishAllActivity();
		} else if (v.getId() == $id("tc_pay", "id")) {
			isAlertDialog();
		}
	}

	/**
	 * Always adds gameInfo and payInfo to the given bundle, using a new one when null, so the
	 * target screen can carry on with the same order.
	 */
	private void jump(Bundle mBundle, Class<? extends Activity> jumpActivity,
			boolean isFinish) {

		Intent mIntent = new Intent();
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		mBundle.putParcelable("gameInfo", gameInfo);
		mBundle.putParcelable("payInfo", payInfo);
		mIntent.putExtras(mBundle);
		mIntent.setClass(this, jumpActivity);
		startActivity(mIntent);
		if (isFinish) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void requestUserRecharge() {
		startProgressDialog();
		// Set before the request is sent so setUI sends the reply to the recharge branch.
		numberCommon = 2;
		mRequestProvider.requestUserRecharge(userName, lk, mBankID, discount,
				gameInfo, payInfo, new HttpAsyncTask(),
				"tc_user_recharge_code");
	}

	private void isAlertDialog() {
		// Any value left from an earlier dialog is replaced by the current order amount.
		discount = payInfo.getMoney();
		if (!"B002ALIPAYSDK".equals(mBankID)) {
			enterPay = true;
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window win = alertDialog.getWindow();
		win.setContentView($id("tc_dialog_close", "layout"));
		win.setBackgroundDrawable(new ColorDrawable(0));

		TextView mDialogtxt = (TextView) win
				.findViewById(($id("tc_dialog_quit", "id")));
		TextView mDialogOK = (TextView) win.findViewById(($id("tc_ok", "id")));
		TextView mDialogCancel = (TextView) win.findViewById(($id(
				"tc_cancel", "id")));

		// The amount is joined as a double, so 6 shows as prompt_1 + "6.0" + prompt_3.
		mDialogtxt.setText(getResources().getString(
				$id("tc_swap_prompt_1", "string"))
				+ discount
				+ getResources().getString($id("tc_swap_prompt_3", "string")));

		mDialogOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestUserRecharge();
				alertDialog.dismiss();
			}

		});

		mDialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel here reports PAY_CANCEL_CODE and closes all tracked SDK activities, not
				// just the dialog.
				alertDialog.dismiss();
				if (mOnPayStatusListener != null) {
					mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
				}
				mActManager.finishAllActivity();
			}

		});
	}

	@Override
	public void setUI(String result, String flag) {
		stopProgressDialog();
		if (TextUtils.isEmpty(result)) {
			dialogError("tc_network_anomaly", "string");
		} else {
			switch (numberCommon) {
			case 2:
				numberCommon = 0;
				// A reply containing "input type" goes to the form-field parser; anything else
				// goes to the JSON parser.
				if (!result.contains("input type")) {
					mHashMap = JsonObject.getIntentWeb(result);
					if (mHashMap != null) {
						gotoIntentWeb();
					} else {
						dialogError("tc_network_anomaly", "string");
					}
				} else {
					mHashMap = Utils.getBankPost(result);

					if (mHashMap != null) {
						String retCode = mHashMap.get("RetCode").toString();
						if ("32000".equals(retCode)) {
							// On this path the user id is checked before RedirectType, so an id
							// mismatch shows tc_error_userid_not_match even when RedirectType is
							// "None".
							if (userName.equals(mHashMap.get("userID").toString())) {
								// RedirectType "None", compared without case, means BankURL holds
								// text to show in a dialog rather than an address.
								if ("None".equalsIgnoreCase(mHashMap.get(
										"RedirectType").toString())) {
									String mLog = mHashMap.get("BankURL")
											.toString();
									dialogError(mLog);
								} else {
									Intent intent = new Intent(this,
											WebViewActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("BankURL", mHashMap.get(
											"BankURL").toString());
									intent.putExtras(bundle);
									startActivity(intent);
								}

							} else {
								dialogError("tc_error_userid_not_match",
										"string");
							}
						} else {
							setBaseError(Integer.valueOf(retCode));
						}
					} else {
						dialogError("tc_network_anomaly", "string");
					}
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

	private void gotoIntentWeb() {
		// On the JSON path, RedirectType "None" is checked before the user id. Example: a matching
		// id with an empty BankURL gives tc_network_anomaly, and a different id gives
		// tc_error_userid_not_match.
		String retCode = mHashMap.get("RetCode").toString();
		if ("32000".equals(retCode)) {
			String userID = mHashMap.get("userID").toString();
			String bankUrl = mHashMap.get("BankURL").toString();
			String mRedirectType = mHashMap.get("RedirectType").toString();
			if ("None".equalsIgnoreCase(mRedirectType)) {
				dialogError(bankUrl);
			} else if (userName.equals(userID) && !TextUtils.isEmpty(bankUrl)) {
				pay(bankUrl);
			} else {
				dialogError(userName.equals(userID) ? "tc_network_anomaly" : "tc_error_userid_not_match", "string");
			}
		} else {
			setBaseError(Integer.valueOf(retCode));
		}
	}

	private void pay(final String bankUrl) {
		if ("B002ALIPAYSDK".equals(mBankID)) {
			// Single quotes become double quotes before the string goes to PayTask, so {'a':'b'}
			// becomes {"a":"b"}.
			final String payInfo = bankUrl.replace("'", "\"");
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
					// Its result string goes back through mHandler so the dialog is shown on the
					// main thread.
					PayTask alipay = new PayTask(SwapPayActivity.this);
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} else {
			// Other banks open bankUrl with ACTION_VIEW. enterPay is already true, so coming back
			// triggers the status dialog in onResume.
			Uri uri = Uri.parse(bankUrl);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Created in a field initializer on the main thread, so the no-argument Handler uses the main
	 * looper and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus is passed to showPayStatus as "9000" → 2, "8000" → 1, "6001" → -1,
				// and any other value, null included, → 0.
				if (TextUtils.equals(resultStatus, "9000")) {
					DialogUtil
							.getInstance(SwapPayActivity.this)
							.showPayStatus(
									SwapPayActivity.this,
									2,
									TCCommplatform.getInstance()
											.getOnPayStatusListener());
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）

					if (TextUtils.equals(resultStatus, "8000")) {
						DialogUtil
								.getInstance(SwapPayActivity.this)
								.showPayStatus(
										SwapPayActivity.this,
										1,
										TCCommplatform.getInstance()
												.getOnPayStatusListener());
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						if (TextUtils.equals(resultStatus, "6001")) {
							DialogUtil
									.getInstance(SwapPayActivity.this)
									.showPayStatus(
											SwapPayActivity.this,
											-1,
											TCCommplatform.getInstance()
													.getOnPayStatusListener());
						} else {
							DialogUtil
									.getInstance(SwapPayActivity.this)
									.showPayStatus(
											SwapPayActivity.this,
											0,
											TCCommplatform.getInstance()
													.getOnPayStatusListener());
						}
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the superclass runs, so the current views and listeners stay as they are.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
