/*
 * Shows up to four prepaid-card buttons built from the "B003" bank list. The reply arrives in
 * setUI; after the status record at index 0 is removed, setCard writes each entry's name onto a
 * button and stores its listData index as the button's tag. A click reads that tag back, looks up
 * the entry, and opens SwapCardActivity when its name equals the tc_card_text string, or otherwise
 * SwapSuppliersCardActivity with the entry's BankID and BankName. Every forward jump carries
 * gameInfo and payInfo and finishes this screen.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;

import java.util.HashMap;
import java.util.List;

public class SwapPrepaidCardActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = "SwapPrepaidCardActivity";

	/**
	 * The four card buttons are fixed in the layout, so entries beyond index 3 get no button.
	 */
	private TextView mBack, mClose, mCard_1, mCard_2, mCard_3, mCard_4;

	private RequestProvider mRequestProvider;
	private List<HashMap<String, Object>> listData;
	private PayInfo payInfo;
	private GameInfo gameInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		mRequestProvider = new RequestProvider();
		initView();
		requestBankList();
	}

	private void initView() {
		setContentView($id("tc_swap_prepaid_card_activity", "layout"));
		mClose = (TextView) $("tc_close");
		mBack = (TextView) $("tc_back");
		mCard_1 = (TextView) $("tc_card_btn_1");
		mCard_2 = (TextView) $("tc_card_btn_2");
		mCard_3 = (TextView) $("tc_card_btn_3");
		mCard_4 = (TextView) $("tc_card_btn_4");
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCard_1.setOnClickListener(this);
		mCard_2.setOnClickListener(this);
		mCard_3.setOnClickListener(this);
		mCard_4.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void requestBankList() {
		startProgressDialog();
		// "B003" is the fixed pay type sent for this screen's list.
		mRequestProvider
				.requestBankList("B003", gameInfo, new HttpAsyncTask());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_card_btn_1", "id")) {
			// The tag is the Integer index set by setCard; turning it to a string and back gives
			// the same listData position.
			int index = Integer.valueOf(mCard_1.getTag().toString());
			card(index);

		} else if (v.getId() == $id("tc_card_btn_2", "id")) {
			int index = Integer.valueOf(mCard_2.getTag().toString());
			card(index);
		} else if (v.getId() == $id("tc_card_btn_3", "id")) {
			int index = Integer.valueOf(mCard_3.getTag().toString());
			card(index);
		} else if (v.getId() == $id("tc_card_btn_4", "id")) {
			int index = Integer.valueOf(mCard_4.getTag().toString());
			card(index);
		} else if (v.getId() == $id("tc_back", "id")) {
			// Back starts a fresh SwapRechargeActivity with this order's gameInfo and payInfo.
			Intent rIntent = new Intent(this, SwapRechargeActivity.class);
			rIntent.putExtras(getIntent());
			startActivity(rIntent);
			finish();
		} else if (v.getId() == $id("tc_close", "id")) {
			// Closes all activities tracked by mActManager without calling a pay status listener.
			mActManager.finishAllActivity();
		}
	}

	private void card(int index) {
		HashMap<String, Object> mMap = listData.get(index);
		// An entry's name, not its id, decides the next screen.
		if (getResources().getString($id("tc_card_text", "string")).equals(
				mMap.get("BankName").toString())) {
			jump(null, SwapCardActivity.class, true);
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putString("BankID", mMap.get("BankID").toString());
			mBundle.putString("BankName", mMap.get("BankName").toString());
			jump(mBundle, SwapSuppliersCardActivity.class, true);
		}
	}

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
	public void setUI(String result, String flag) {
		stopProgressDialog();
		if (result == null || "".equals(result)) {
			dialogError("tc_network_anomaly", "string");
		} else {
			listData = JsonObject.getBankList(result, getResources().getString(
					$id("tc_alipay_text", "string")));
			if (listData == null || listData.size() == 0) {
				dialogError("tc_network_anomaly", "string");
			} else {
				// As with the bank list, index 0 carries RetCode and is removed before the buttons
				// are filled.
				String retCode = listData.get(0).get("RetCode").toString();
				if ("32000".equals(retCode)) {
					listData.remove(0);
					setCard();
				} else {
					setBaseError(Integer.valueOf(retCode));
				}
			}
		}
	}

	private void setCard() {
		// Example: three entries fill buttons 1 to 3 with tags 0, 1 and 2 and make them visible;
		// button 4 keeps the visibility the layout gives it.
		for (int i = 0; i < listData.size(); i++) {
			String name = listData.get(i).get("BankName").toString();
			switch (i) { // 根据数量显示对应按钮设置按钮tag值
			case 0:
				mCard_1.setText(name);
				mCard_1.setTag(i);
				mCard_1.setVisibility(View.VISIBLE);
				break;
			case 1:
				mCard_2.setText(name);
				mCard_2.setTag(i);
				mCard_2.setVisibility(View.VISIBLE);
				break;
			case 2:
				mCard_3.setText(name);
				mCard_3.setTag(i);
				mCard_3.setVisibility(View.VISIBLE);
				break;
			case 3:
				mCard_4.setText(name);
				mCard_4.setTag(i);
				mCard_4.setVisibility(View.VISIBLE);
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
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so the buttons are filled again from the cached listData
		// instead of a new request.
		initView();
		if (listData != null) {
			setCard();
		}
	}
}
