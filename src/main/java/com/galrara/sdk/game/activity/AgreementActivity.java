/*
 * Shows the agreement screen from a layout found by name in the host package and closes itself
 * when the back view is tapped; it sends no requests, so the three server callbacks from
 * BaseActivity are left empty.
 */
package com.galrara.sdk.game.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AgreementActivity";
	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are looked up by name at run time, so the host package must define the layout
		// and the id under these exact names.
		setContentView(mResource.getIdentifier("tc_agreement_activity", "layout", mPackageName));

		mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
		mBack.setOnClickListener(this);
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
		if (v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)) {
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
		super.onConfigurationChanged(newConfig);
	}

}
