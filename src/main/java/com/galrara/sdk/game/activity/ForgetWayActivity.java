/*
 * Shows which recovery channels are bound to the account passed in the "uid" extra and routes the
 * user to the matching screen. onCreate hides the mobile, email and none views. requestBindWay
 * then starts a progress dialog and sends the lookup. setUI stops the dialog and reveals only the
 * views the reply allows. Every navigation path forwards userName as "uid" and finishes this
 * activity, including Back, which reopens ForgetPasswordActivity so its field is refilled. The
 * other-way link only opens an informational dialog.
 */
package com.galrara.sdk.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.Utils;

public class ForgetWayActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "ForgetWayActivity";
	
	private TextView mBack,mOther;
	private Button mMobile,mEmail;
	private TextView mNone;
	private String userName = "";
	private LinearLayout tcOtherForgetWayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		userName = extras.getString("uid");
		setContentView(mResource.getIdentifier("tc_forget_way_activity", "layout", mPackageName));
		
		mBack = (TextView) findViewById( mResource.getIdentifier("tc_back", "id", mPackageName ));
		mOther = (TextView) findViewById( mResource.getIdentifier("tc_other_forget_way", "id", mPackageName ));
		
		mMobile = (Button) findViewById( mResource.getIdentifier("tc_mobile_forget_way", "id", mPackageName ));
		// All three outcome views start hidden, so no option can be tapped until setUI has read
		// the server's answer; if the reply matches no known case they stay hidden.
		mMobile.setVisibility(View.GONE);
		
		mEmail = (Button) findViewById( mResource.getIdentifier("tc_email_forget_way", "id", mPackageName ));
		mEmail.setVisibility(View.GONE);
		
		mNone = (TextView) $("tc_none_forget_way");
		mNone.setVisibility(View.GONE);
		
		tcOtherForgetWayLayout= (LinearLayout) RGet.$("tcOtherForgetWayLayout");

		
		// Setting the underline flag on the link's paint makes the text read as a link.
		TextPaint tp = mOther.getPaint(); 
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		mBack.setOnClickListener(this);
		mOther.setOnClickListener(this);
		mMobile.setOnClickListener(this);
		mEmail.setOnClickListener(this);
		// When hideGalraRaTag is set, the whole other-way row is hidden, not just the link.
		if(hideGalraRaTag){
			tcOtherForgetWayLayout.setVisibility(View.GONE);
		}else{
			tcOtherForgetWayLayout.setVisibility(View.VISIBLE);
		}
		requestBindWay();
	}
	
	/*
	 * 获取密码找回方式
	 * */
	private void requestBindWay() {
		startProgressDialog();
		StringBuilder mParam = new StringBuilder();
		// The query is built as fn=101&uid=<userName>, for example fn=101&uid=player01, and goes
		// through Utils.requestParam before it is handed to the task.
		mParam.append("fn").append("=").append(101).append("&").append("uid").append("=").append(userName);
		
		HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();
		mHttpAsyncTask.execute("https://member.gameportal.example/mobile/security/Process",Utils.requestParam(true, mParam.toString(), ""));
	}
	
	/* 
	 * 	重写点击事件方法
	 * */
	@Override
	public void onClick(View v) {
		if( v.getId() == mResource.getIdentifier("tc_mobile_forget_way", "id", mPackageName) ) {	//手机找回按钮
			
			Intent intent = new Intent(this,MobileWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);	
			finish();
			
		}else if( v.getId() == mResource.getIdentifier("tc_email_forget_way", "id", mPackageName) ) {	//邮箱找回按钮
			
			Intent intent = new Intent(this,EmailWayActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
			
		}else if( v.getId() == mResource.getIdentifier("tc_other_forget_way", "id", mPackageName) ) {	//其他方式找回按钮
			
			otherWayDialog();
			
		}else if(v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)){
			Intent intent = new Intent(this,ForgetPasswordActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
	}
	//返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(ForgetWayActivity.this,ForgetPasswordActivity.class);
			intent.putExtra("uid", userName);
			startActivity(intent);
			finish();
		}
		
		return false;
	}
	
	/* 
	 * 显示更多密码找回方式弹框
	 * */
	public void otherWayDialog() {
		
		// The dialog uses the processDialog style. Only the OK text dismisses it, because
		// canceling on an outside touch is turned off right after it is shown.
		final Dialog dialog = new Dialog(this,mResource.getIdentifier("processDialog", "style", mPackageName));
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(mResource.getIdentifier("tc_dialog_other_forget_way", "layout", mPackageName), null);
		
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		
		//ok按钮
		TextView mDialogOK = (TextView) layout.findViewById( mResource.getIdentifier("tc_ok", "id", mPackageName ) );
		mDialogOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/*
	 * 单独密码找回方式查询接口
	 * */
	@Override
	public void setUI(String m, String s) {
		// The progress dialog started by requestBindWay is closed first, so it comes down whatever
		// the reply holds.
		stopProgressDialog();
		if(TextUtils.isEmpty(m)) {	//密码找回方式查询接口返回空
			dialogError("tc_network_anomaly", "string");
		}else {	//密码找回方式查询接口正常返回
			ResCommon resCom = JsonObject.getResCommon(m);
			
			// IsSuccess "0" means no channel is bound: the server's message appears in mNone and
			// both buttons stay hidden. IsSuccess "1" picks channels by ReturnObject: "13" shows
			// both, "15" email only, "14" mobile only. Any other IsSuccess, or a reply that yields
			// no ResCommon, falls to the network error dialog.
			if( resCom != null && "0".equals( resCom.IsSuccess ) ) {//0未绑定密码找回
				
				mNone.setText(resCom.ReturnString);
				mNone.setVisibility(View.VISIBLE);
				mEmail.setVisibility(View.GONE);
				mMobile.setVisibility(View.GONE);
				
			}else if( resCom != null && "1".equals( resCom.IsSuccess ) ) {
				
				if( "13".equals( resCom.ReturnObject ) ) {//13："邮箱"、"手机"都绑定
					
					mNone.setVisibility(View.GONE);
					mEmail.setVisibility(View.VISIBLE);
					mMobile.setVisibility(View.VISIBLE);
					
				}else if( "15".equals( resCom.ReturnObject ) ) {//15："邮箱"绑定
				
					mNone.setVisibility(View.GONE);
					mEmail.setVisibility(View.VISIBLE);
					mMobile.setVisibility(View.GONE);
					
				}else if( "14".equals( resCom.ReturnObject ) ) {//14："手机"绑定
					
					mNone.setVisibility(View.GONE);
					mEmail.setVisibility(View.GONE);
					mMobile.setVisibility(View.VISIBLE);
				}else {
					Log.e(TAG, "查询绑定方式，服务器返回和文档有出入");
				}
			} else {
				dialogError("tc_network_anomaly", "string");
			}
		}
	}

	@Override
	public void setHeaderUI(String m) {}
	@Override
	public void setBitmapUI(String m) {}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
