/*
 * Redeems a card using a card number and password. The user id and "lk" come from the
 * "galrara_sdk" preferences, and gameInfo and payInfo from the launching intent. On submit the
 * number is checked, then the uppercased password is checked and digested, and requestCrashCard
 * sends them. setUI reads the reply: code "32000" opens SwapSuccessActivity, and any other code
 * shows the server's RetValue text. The typed fields are saved and restored across instance-state
 * recreation.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.HashMap;

public class SwapCardActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SwapCardActivity";
	private TextView mClose;
	private TextView mBack;
	private Button mSubmit;
	private EditText mCardNumber;
	private EditText mPassword;
	private RequestProvider mRequestProvider;
	SharedPreferences sharedPrefrences;
	private String userName = ""; 
	private String lk = "";
	private GameInfo gameInfo;
	private PayInfo payInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
		userName = sharedPrefrences.getString("id", "");
		lk = sharedPrefrences.getString("lk", "");
		mRequestProvider = new RequestProvider();
		setContentView($id("tc_swap_card_activity","layout"));
		mClose = (TextView)$("tc_close");
		mBack = (TextView)$("tc_back");
		mSubmit = (Button)$("tc_ok");
		mCardNumber = (EditText)$("tc_swap_card_number");
		mPassword = (EditText)$("tc_swap_card_password");
		
		
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both typed values are put in the saved-state bundle under "CardNumber" and
		// "CardPassword" so they return after recreation.
		super.onSaveInstanceState(outState);
		String cardNumber = mCardNumber.getText().toString();
		String cardPassword = mPassword.getText().toString();
		if (cardNumber == null) {
			cardNumber = "";
		}
		if (cardPassword == null) {
			cardPassword = "";
		}
		outState.putString("CardNumber", cardNumber);
		outState.putString("CardPassword", cardPassword);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String cardNumber = savedInstanceState.getString("CardNumber");
		String cardPassword = savedInstanceState.getString("CardPassword");
		if (cardNumber != null) {
			mCardNumber.setText(cardNumber);
		}
		if (cardPassword != null) {
			mPassword.setText(cardPassword);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_ok", "id")) {
			String cardNumber = mCardNumber.getText().toString();
			// Uppercased before both the format check and the digest, so the password is
			// case-insensitive.
			String password = mPassword.getText().toString().toUpperCase();
			// Checks run in order and only the first failure is reported; the request is sent only
			// when both pass.
			if (!Utils.checkCardNumber(cardNumber)) {
				dialogError("tc_card_number_hint", "string");
			}else if (!Utils.checkCardPassword(password)) {
				dialogError("tc_card_password_hint", "string");
			}else{
				// The server receives the result of Utils.toMessageDigest with argument 16, not
				// the typed password.
				requestCrashCard(cardNumber, Utils.toMessageDigest(password, 16));
			}
		}else if(v.getId() == $id("tc_back", "id")){
			//返回兑换界面
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("gameInfo", gameInfo);
			mBundle.putParcelable("payInfo", payInfo);
			mIntent.putExtras(mBundle);
			// Back returns to SwapPrepaidCardActivity, passing on the same gameInfo and payInfo,
			// and closes this screen.
			mIntent.setClass(this, SwapPrepaidCardActivity.class);
			startActivity(mIntent);
			finish();
		}else if(v.getId() == $id("tc_close", "id")){
			mActManager.finishAllActivity();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key only finishes this activity; unlike the back button it does not
		// reopen SwapPrepaidCardActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	private void requestCrashCard(String cardNumber,String password){
		startProgressDialog();
		mRequestProvider.requestCashChargeByCard(userName, lk, cardNumber, password, gameInfo, payInfo,new HttpAsyncTask());
	}

	@Override
	public void setUI(String result, String flag) {
		stopProgressDialog();
		if (TextUtils.isEmpty(result)) {
			dialogError("tc_network_anomaly", "string");
		}else{
			HashMap<String, String> mMap = JsonObject.registerSwapCard(result);
			if (mMap != null) {
				// "32000" is the only success code; this screen closes once the success screen is
				// started.
				if ("32000".equals(mMap.get("RetCode").toString())) {
					startActivity(new Intent(this, SwapSuccessActivity.class));
					finish();
				}else {
					String mLog = mMap.get("RetValue").toString();
					dialogError(mLog);
				}
			}else{
				dialogError("tc_network_anomaly", "string");
			}
		}
	}

	@Override
	public void setBitmapUI(String result) {
	}
	@Override
	public void setHeaderUI(String result) {
	}

}
