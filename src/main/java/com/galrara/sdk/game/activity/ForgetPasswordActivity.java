/*
 * Collects the account name for password recovery, checks it locally, and passes it to
 * ForgetWayActivity in the "uid" extra. Both back paths open LoginActivity and finish this screen.
 * The field is prefilled from an incoming "uid" extra, which ForgetWayActivity sends when the user
 * returns from it.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.Utils;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private final static String TAG = "ForgetPasswordActivity"; 
	
	private Button mSubmit;
	private TextView mBack;
	private EditText mUserName;
	
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userName = getIntent().getStringExtra("uid");
		
		setContentView(mResource.getIdentifier("tc_forget_password_activity", "layout", mPackageName));
		
		mSubmit = (Button) findViewById( mResource.getIdentifier("tc_submit", "id", mPackageName ));
		mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
		mUserName = (EditText) findViewById(mResource.getIdentifier("tc_username", "id", mPackageName));
		
		if(hideGalraRaTag){
			mUserName.setHint(RGet.$S("tc_login_name_hint1"));
		}else{
			mUserName.setHint(RGet.$S("tc_login_name_hint"));
		}
		
		mSubmit.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
		if(userName != null || !"".equals(userName)) {
			mUserName.setText(userName);
		}
	}
	//按钮事件
	@Override
	public void onClick(View v) {
		if( v.getId() == mResource.getIdentifier("tc_submit", "id", mPackageName ) ) {
			
			// Checks run in order and stop at the first failure: empty, then length, then format.
			// Only the first two clear the field; a format failure keeps the text so the user can
			// correct it.
			userName = mUserName.getText().toString().trim();
			
			if(userName == null || "".equals(userName)) {
				mUserName.setText("");
				dialogError("tc_user_not_empty_error", "string");
				return;
			}
			
			// Length is counted after trimming. For example, "abc" (3) and a 25-character name are
			// rejected, while 4 to 24 characters go on to the format check.
			if( userName.length() < 4 || userName.length() > 24 ) {
				mUserName.setText("");
				dialogError("tc_user_error", "string");
				return;
			}
			
			// The name passes if any one of the email, phone or plain-user checks accepts it; a
			// match falls through the empty branch to the navigation below.
			if(Utils.checkEmial(userName) || Utils.checkPhone(userName) || Utils.checkUser(userName)){
				
			}else{
				dialogError("tc_user_error", "string");
				return;
			}
			
			// finish() removes this screen, so coming back goes through ForgetWayActivity's back
			// handling, which reopens it with the name.
			Intent intent = new Intent(this,ForgetWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
			
		}else if(v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)){
			Intent rIntent = new Intent(ForgetPasswordActivity.this,LoginActivity.class);
			startActivity(rIntent);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits the redirect to the first event of a held key, so holding
		// Back opens LoginActivity once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent rIntent = new Intent(ForgetPasswordActivity.this,LoginActivity.class);
			startActivity(rIntent);
			finish();
		}
		
		return false;
	}

	@Override
	public void setUI(String results, String m) {}

	@Override
	public void setBitmapUI(String m) {}

	@Override
	public void setHeaderUI(String m) {}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
