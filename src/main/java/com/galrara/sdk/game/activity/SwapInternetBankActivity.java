/*
 * Shows the banks available for one pay type and hands the chosen bank on to SwapPayActivity.
 * onCreate reads the pay type and order objects from the intent, builds the view, then asks
 * RequestProvider for the bank list, and the reply arrives in setUI. The first parsed entry is a
 * status record holding RetCode, and it is removed before the rest are shown. Tapping a row opens
 * the pay screen with that bank's id and name and finishes this one. listData keeps the parsed
 * banks so a configuration change can rebuild the list without a new request.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.widget.BankAdapter;

import java.util.HashMap;
import java.util.List;

public class SwapInternetBankActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private TextView mBack, mClose, mTitleName, mLoadFail;
	private List<HashMap<String, Object>> listData;
	private BankAdapter mBankAdapter;
	/**
	 * Comes from the "PayType" extra. "B001" selects the debit-card title and any other value the
	 * credit-card title. The same value is sent with the bank-list request and passed on to the
	 * pay screen.
	 */
	private String payType = "";
	private RequestProvider mRequestProvider;
	private TCCommplatform.OnPayStatusListener mOnPayStatusListener;
	private PayInfo payInfo;
	private GameInfo gameInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects an extras bundle carrying "PayType"; getExtras() returns null for an intent
		// without extras.
		Bundle bundler = getIntent().getExtras();
		payType = bundler.getString("PayType");
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		mRequestProvider = new RequestProvider();
		mOnPayStatusListener = TCCommplatform.getInstance()
				.getOnPayStatusListener();
		// initView has to run before the request, because setUI uses listView and mLoadFail, which
		// are only looked up there.
		initView();
		requestBankList();
	}

	private void initView() {
		setContentView($id("tc_swap_internet_bank_activity", "layout"));
		mClose = (TextView) $("tc_close");
		mBack = (TextView) $("tc_back");
		mTitleName = (TextView) $("tc_title_name");
		mLoadFail = (TextView) $("tc_load_fail");
		listView = (ListView) $("tc_list_bank");
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		if ("B001".equals(payType)) {
			mTitleName.setText(getResources().getString(
					$id("tc_debit_card", "string")));
		} else {
			mTitleName.setText(getResources().getString(
					$id("tc_credit_card", "string")));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key finishes the screen; returning false leaves the
		// event unconsumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	private void requestBankList() {
		startProgressDialog();
		mRequestProvider.requestBankList(payType, gameInfo, new HttpAsyncTask());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == $id("tc_back", "id")) {
			Intent rIntent = new Intent();
			Bundle mBundle= new Bundle();
			mBundle.putParcelable("gameInfo", gameInfo);
			mBundle.putParcelable("payInfo", payInfo);
			rIntent.putExtras(mBundle);
			rIntent.setClass(SwapInternetBankActivity.this,
					SwapRechargeActivity.class);
			finish();
		} else if (v.getId() == $id("tc_close", "id")) {
			if (mOnPayStatusListener != null) {
				mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
			}
			// Close reports PAY_CANCEL_CODE when a listener is registered, then closes every
			// activity tracked by mActManager.
			mActManager.finishAllActivity();
		}
	}

	@Override
	public void setUI(String result, String flag) {
		stopProgressDialog();
		// A null or empty reply is treated like a network failure: the fail text replaces the
		// list.
		if (TextUtils.isEmpty(result)) {
			mLoadFail.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			dialogError("tc_network_anomaly", "string");
		} else {
			// Index 0 of the parsed list is a status record carrying RetCode; the later entries
			// are the banks.
			listData = JsonObject.getBankList(result, getResources()
					.getString($id("tc_alipay_text", "string")));
			if (listData == null || listData.size() == 0) {
				mLoadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				dialogError("tc_network_anomaly", "string");
			} else {
				listView.setVisibility(View.VISIBLE);
				mLoadFail.setVisibility(View.GONE);
				// Example: a parse of [{RetCode=32000}, bankA, bankB] loses index 0, so the
				// adapter shows bankA and bankB at positions 0 and 1, the same indexes
				// itemListener reads from listData.
				String retCode = listData.get(0).get("RetCode").toString();
				if ("32000".equals(retCode)) {
					listData.remove(0);
					mBankAdapter = new BankAdapter(SwapInternetBankActivity.this,
							listData);
					listView.setAdapter(mBankAdapter);
					listView.setOnItemClickListener(itemListener);
				} else {
					mLoadFail.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					// The status entry is dropped here too, so no bank is shown after a turn.
					listData.remove(0);
					setBaseError(Integer.valueOf(retCode));
				}
			}
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// position indexes listData directly, which lines up because the status record was
			// removed before the adapter was built.
			HashMap<String, Object> mMap = listData.get(position);
			Intent intent = new Intent(SwapInternetBankActivity.this,
					SwapPayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("BankID", mMap.get("BankID").toString());
			bundle.putString("BankName", mMap.get("BankName").toString());
			bundle.putString("PayType", payType);
			bundle.putParcelable("gameInfo", gameInfo);
			bundle.putParcelable("payInfo", payInfo);
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen finishes, so the pay screen's back button has to rebuild it, and it does
			// so by starting a new instance with PayType.
			finish();
		}
	};

	@Override
	public void setBitmapUI(String result) {

	}

	@Override
	public void setHeaderUI(String result) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// The layout is inflated again, so every view field is replaced and the adapter and click
		// listener must be attached again. The status record has already been removed in both
		// setUI branches, so cached data is shown as it is, with no second removal.
		initView();
		if (listData == null || listData.size() == 0) {
			mLoadFail.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {

			listView.setVisibility(View.VISIBLE);
			mLoadFail.setVisibility(View.GONE);
			mBankAdapter = new BankAdapter(SwapInternetBankActivity.this,
					listData);
			listView.setAdapter(mBankAdapter);
			listView.setOnItemClickListener(itemListener);
		}
	}
}
