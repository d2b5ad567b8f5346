/*
 * Binds a phone number, confirmed by an SMS code, to the account named in the "id" extra and then
 * reports a successful login. Sending a code stores the trimmed number in phone and sets
 * numberCommon to 1. Submitting the code sets it to 2, and setUI uses that value to tell which
 * reply it is reading, then resets it to 0. A good send starts a 60-second TimeCount that disables
 * the send button. A good submit hands a TCUser to the login listener, shows a welcome toast and
 * finishes. The sign, signex, SCValue and lk extras are passed through unchanged.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.SIMCardInfo;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCStatusCode;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener{
	
	private final static String TAG = "InviteFriendsActivity"; 
	
	private EditText mPhone,
	  				 mSMSCode;
	private TextView mBack,mSendSMS;
	private Button mSubmit;

	private String mSign = "";
	private String mSignex = "";
	private String lk = "";
	private String phone = "";
	private String userName = "";//用户名
	private String scValue = "";//短信验证码key
	private int numberCommon = 0;//0默认，1短信发送接口，2邀请码接口 
	/**
	 * Created on the first successful send and reused afterwards; onDestroy cancels and clears it.
	 */
	private TimeCount time = null;
	private ResCommon mResCommon = null;
	private Map<String, Object> mSubmitMap = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		userName = extras.getString("id");
		scValue = extras.getString("SCValue");
		mSign = extras.getString("sign");
		mSignex = extras.getString("signex");
		lk = extras.getString("lk");
		
		setContentView(mResource.getIdentifier("tc_invite_friends_activity", "layout", mPackageName));
		
		mBack = (TextView) findViewById( mResource.getIdentifier("tc_back", "id", mPackageName ));
		mSubmit = (Button) findViewById( mResource.getIdentifier("tc_submit", "id", mPackageName ));
		mSendSMS = (TextView) findViewById( mResource.getIdentifier("tc_send_sms", "id", mPackageName ));
		
		mPhone = (EditText) findViewById( mResource.getIdentifier("tc_phone", "id", mPackageName ));
		
		mSMSCode = (EditText) findViewById( mResource.getIdentifier("tc_sms_code", "id", mPackageName ));
		
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mSendSMS.setOnClickListener(this);
		
		// The number the device reports, if any, only prefills the field. Tapping send re-reads
		// and validates the field before anything is sent.
		SIMCardInfo siminfo=new SIMCardInfo(this);															//获取本机手机号
		String mPhoneNumber = siminfo.getNativePhoneNumber();
		
		if( mPhoneNumber != null && !"".equals(mPhoneNumber) ) {
			mPhone.setText(mPhoneNumber);
		}
	}
	@Override
	public void onClick(View v) {
		
		if( v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName )) {
			
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("InviteFriendsMark",1);
			startActivity(intent);
			finish();
			
		}else if(v.getId() == mResource.getIdentifier("tc_submit", "id", mPackageName))	{		 //提交按钮
			
			String smsCode = mSMSCode.getText().toString().trim();
			
			if( !Utils.checkSMS(smsCode) ) {
				dialogError("tc_sms_code_error", "string");
				return;
			}
			
			// The mb value uses phone as saved by the last send-code tap, not the field's current
			// text; before any send it still holds its initial value.
			numberCommon = 2;
			startProgressDialog();
			String mParam = "op=3"+"&"+ "id"+"="+userName+"&"+ "mb"+"="+phone +"&"+ "sc"+"="+scValue
						+ "&" + "cp"+"="+smsCode +"&"+ "lk" +"="+lk;
			
			HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();
			mHttpAsyncTask.execute("https://member.gameportal.example/Handler/BindHandler.ashx/",mParam);
			
		}else if(v.getId() == mResource.getIdentifier("tc_send_sms", "id", mPackageName))	{		//发送验证码按钮
			
			phone = mPhone.getText().toString().trim();
			
			if( !Utils.checkPhone(phone) ) {
				dialogError("tc_phone_number_error", "string");
				return;
			}
			
			// numberCommon is set before the request starts so setUI reads the reply as a
			// send-code response.
			numberCommon = 1;
			startProgressDialog();
			String mParam = "op=5"+"&"+ "mb"+"="+phone;
				
			HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();
			mHttpAsyncTask.execute("https://member.gameportal.example/Handler/MobileRegHandler.ashx/",mParam);
			
		}
	}
	//返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("InviteFriendsMark",1);
			startActivity(intent);
			finish();
		}
		return false;
	}
	@Override
	public void setUI(String m, String s) {
		stopProgressDialog();
		String mLog = "";
		int code = 0;
		
		// numberCommon is reset only inside the switch, so an empty reply leaves it set.
		if(m == null || "".equals(m)) {
			dialogError("tc_network_anomaly", "string");
			return;
		}
		
		switch(numberCommon) {
			case 1://短信获取验证码
				numberCommon = 0;
				mResCommon = JsonObject.getResCommon(m);
				
				if(mResCommon == null){
					dialogError("tc_network_anomaly", "string");
					return;
				}
				
				// Any IsSuccess other than 1 shows the server's ReturnString and leaves the timer
				// alone, so the user can try again at once.
				code = Integer.valueOf(mResCommon.IsSuccess.toString());
				
				if( code != 1 ) {
					mLog = mResCommon.ReturnString;
					dialogError(mLog);
					break;
				}
				
				// The first success creates the 60-second countdown with one-second ticks; later
				// successes restart the same timer with start().
				if(time == null) {
					time = new TimeCount(60000, 1000);
					time.start();
					break;
				}
				time.start();
				break;
			case 2://邀请码接口，邀请码校验
				numberCommon = 0;
				mSubmitMap = JsonObject.getCommon(m);
				
				if(mSubmitMap == null){
					dialogError("tc_network_anomaly", "string");
					return;
				}
				
				// This reply is read as a map: code 1 means the bind succeeded, and anything else
				// shows its msg text.
				code = Integer.valueOf(mSubmitMap.get("code").toString());
				if ( code == 1 ) {
					// tcSuccess calls finish(), but the toast below is still built and shown
					// because finish() only schedules the close.
					tcSuccess(phone,mSign,mSignex);
					showToast();
					break;
				}
				
				mLog = mSubmitMap.get("msg").toString();
				dialogError(mLog);
				break;
			default:
				break;
		}
	}
	@Override
	public void setBitmapUI(String m) {}
	@Override
	public void setHeaderUI(String m) {}
	
	/**
	 * Builds a non-guest TCUser from the account name, the bound mobile and the sign pair, and
	 * passes it with TC_LOGIN_SUCCESS to the listener held by TCCommplatform; the activity
	 * finishes either way.
	 */
	private void tcSuccess(String mobile,String sign,String signex) {
		TCCommplatform.OnLoginProcessListener lister = TCCommplatform.getInstance().getOnLoginProcessListener();
		if (lister != null) {
			TCUser user = new TCUser();
			user.setIsGuest(false);
			user.setName(userName);
			user.setSign(sign);
			user.setMobile(mobile);
			user.setSignex(signex);
			// The result is sent only if a listener is registered.
			lister.finishLoginProcess(TCStatusCode.TC_LOGIN_SUCCESS, user);
		}
		finish();
	}
	
	/**
	 * Drives the send button's cooldown. Each tick disables the button and shows whole seconds
	 * left, and onFinish restores its label, background and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			time.cancel();
			mSendSMS.setText(getResources().getString(mResource.getIdentifier("tc_send_sms", "string", mPackageName)));
			mSendSMS.setBackgroundResource(mResource.getIdentifier("tc_again", "drawable", mPackageName));
			mSendSMS.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSendSMS.setClickable(false);
			mSendSMS.setBackgroundResource(mResource.getIdentifier("tc_btn_enabled", "drawable", mPackageName));
			// Integer division drops the fraction; for example, 45500 ms left shows 45 followed by
			// the tc_second_again text.
			mSendSMS.setText(millisUntilFinished / 1000 + getResources().getString(mResource.getIdentifier("tc_second_again", "string", mPackageName)));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops ticks that would otherwise keep updating mSendSMS after the
		// activity is gone.
		if(time != null) {
			time.cancel();
			time = null;
		}
	}
	
	private void showToast() {
		View v = getLayoutInflater().inflate(mResource.getIdentifier("tc_login_success_toast", "layout", mPackageName), null);
		TextView name = (TextView) v.findViewById(mResource.getIdentifier("tc_user_name", "id", mPackageName));
		name.setText(userName);
		Toast toastStart = new Toast(this);
		// The toast sits at the top of the screen, 100 pixels down, for the long duration.
		toastStart.setGravity(Gravity.TOP, 0, 100);
		toastStart.setDuration(Toast.LENGTH_LONG);
		toastStart.setView(v);
		toastStart.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
