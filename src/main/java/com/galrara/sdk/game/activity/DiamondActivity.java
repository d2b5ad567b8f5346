/*
 * Forwards straight to DiamondGalraRaActivity: after setting its layout it passes its own launch
 * intent, extras included, to that activity and finishes itself. The close handler and the empty
 * UI callbacks are all that remain of its own screen.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

/**
 * Kept only as an entry point that forwards to DiamondGalraRaActivity.
 */
@Deprecated
public class DiamondActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "DiamondActivity"; 
	
	private EditText mVerificationCode;
	private ImageView mLoad;
	private TextView mClose;
	
	SharedPreferences	   sharedPrefrences;
	
	private String userName = "";
	private String password = "";
	private String lk = "";
	private String bk = "";
    private int balance = 0;
    private double money = 0;
    private int severNo = 0;
    private String scValue = "";
    private String mExchangeParas = "";
    
    private Map<String, Object> mMap = null;
    private String tid = "";
    private Bitmap bitmap = null;
	
	private BitmapAsyncTask mBitmapAsyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(mResource.getIdentifier("tc_diamond_activity", "layout", mPackageName));
		setIntentActivity();
        
	}
	
	// 转到 DiamondGalraRaActivity 并关闭本页
	private void setIntentActivity() {
		
    	// The launching Intent is reused rather than copied, so every extra reaches the target;
    	// setClass only changes where it goes.
    	Intent newIntent = getIntent();
    	newIntent.setClass(DiamondActivity.this,DiamondGalraRaActivity.class);
    	
    	startActivity(newIntent);
    	finish();
    	
	}
	
    

    @Override
    public void setUI(String result, String flag) {
    }

    @Override
    public void setBitmapUI(String result) {
    	
    }
    
    @Override
	public void onClick(View v) {
		// Close only finishes this screen; no preferences are touched.
		if (v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
		    finish();
		}
	}

	@Override
	public void setHeaderUI(String result) {
		
	}
	
}
