/*
 * Shows the details of one recharge record, passed in as Intent string extras such as TransID,
 * Money and Status. Each value fills one TextView. The status turns green when it exactly equals
 * the localized tc_record_status_succ string, and orange otherwise. Back closes only this screen,
 * while close asks mActManager to finish every activity. On a configuration change the layout is
 * rebuilt from the stored fields, and the network callbacks do nothing.
 */
package com.galrara.sdk.game.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;

/**
 * 充值记录详情
 */
public class RecordInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "RecordInfoActivity";
	private TextView mBack;
	private TextView mClose;
	// 充值记录信息
	private String tradedt = "", status = "", transid = "", money = "",
			paymoney = "",productname = "",bankname="";
	private TextView tv_transid, tv_product_name, tv_money, tv_pay_money,
			tv_bank_name, tv_statu, tv_tradedt;
	private GameInfo gameInfo;
	private PayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each value comes from a string extra; a missing key yields null, which leaves that
		// TextView empty.
		Bundle extras = getIntent().getExtras();
		transid = extras.getString("TransID");
		productname = extras.getString("ProductName");
		paymoney = extras.getString("PayMoney");
		money = extras.getString("Money");
		bankname = extras.getString("BankName");
		status = extras.getString("Status");
		tradedt = extras.getString("TradeDT");
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		// Both parcelable extras are stored here alongside the string values.
		payInfo = getIntent().getParcelableExtra("payInfo");
		initView();
	}

	private void initView() {
		// setContentView is inside initView, so every call inflates a new view tree and must
		// re-find the views and re-bind their listeners.
		setContentView($id("tc_record_info_activity", "layout"));
		mClose = (TextView) $("tc_close");
		mBack = (TextView) $("tc_back");
		tv_transid = (TextView) $("tv_transid");
		tv_product_name = (TextView) $("tv_product_name");
		tv_money = (TextView) $("tv_money");
		tv_pay_money = (TextView) $("tv_pay_money");
		tv_bank_name = (TextView) $("tv_bank_name");
		tv_statu = (TextView) $("tv_statu");
		tv_tradedt = (TextView) $("tv_tradedt");

		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);

		tv_transid.setText(transid);
		tv_product_name.setText(productname);
		tv_money.setText(money);
		tv_pay_money.setText(paymoney);
		tv_bank_name.setText(bankname);
		tv_statu.setText(status);
		tv_tradedt.setText(tradedt);
		String status_succ=mResource.getString($id(
				"tc_record_status_succ", "string"));
		// Exact string match against the localized success text; a null or differing status, such
		// as another language's wording, falls to orange.
		if (status_succ.equals(status)) {
			tv_statu.setTextColor(getResources().getColor(
					$id("tc_color_light_green", "color")));
		}else {
			tv_statu.setTextColor(getResources().getColor(
					$id("tc_color_orange_billing", "color")));
		}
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
		if (v.getId() == $id("tc_back", "id")) {
			finish();
		} else if (v.getId() == $id("tc_close", "id")) {
			// Unlike back, this finishes every activity through mActManager, not just this one.
			mActManager.finishAllActivity();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The views are rebuilt after super so the layout picks up resources for the new
		// configuration.
		super.onConfigurationChanged(newConfig);
		// 屏幕发生变化
		initView();
	}
}
