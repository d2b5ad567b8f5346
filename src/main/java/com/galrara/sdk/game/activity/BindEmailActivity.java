/*
 * Lets a signed-in user request an activation email and then confirm the email binding, using two
 * encrypted form posts to the same endpoint. onCreate reads the user id, ticket and service code
 * from the "galrara_sdk" preferences. onClick builds a query string, encrypts it, URL-encodes it
 * as the parameter p and runs HttpAsyncTask. The shared field numberCommon records which request
 * is pending, and setUI switches on it to read the reply. After a successful send, a 60-second
 * TimeCount locks the send button.
 */
package com.galrara.sdk.game.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 绑定邮箱/发送激活邮件
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BindEmailActivity";
	
	private TextView mClose, mSendEmial;		// 关闭、发送邮件
	private Button mBindEmailOK;				// 确定
	private EditText mEmialName;				// 输入邮箱
	
	/**
	 * 识别请求时候那一个接口位置共用标识
	 * 0 无请求、1 发送邮件、2 绑定邮箱
	 */
	private int numberCommon = 0;
	
	private Map<String, Object> mMap = null;
	private Map<String, Object> mBindMap = null;
	
	private String email = "";					// 邮箱
	private String userName = "";				// userId
	private String scValue = "";				// servicecode
	private String lk = "";						// ticket
	/**
	 * Created on the first successful send and reused after that; cancelled and cleared in
	 * onDestroy.
	 */
	private TimeCount time = null;				
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any missing key becomes an empty string, which is then sent in the request as it is.
		SharedPreferences  sharedPrefrences = this.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		userName = sharedPrefrences.getString("id", "");
		lk = sharedPrefrences.getString("lk", "");
		scValue = sharedPrefrences.getString("SCValue", "");
		
		setContentView(mResource.getIdentifier("tc_bind_email_activity", "layout", mPackageName));
		
		mClose = (TextView) findViewById(mResource.getIdentifier("tc_close", "id", mPackageName));						// 关闭
		mSendEmial = (TextView) findViewById(mResource.getIdentifier("tc_send_email", "id", mPackageName));				// 发送激活邮件	
		mBindEmailOK = (Button) findViewById(mResource.getIdentifier("tc_bind_email_ok", "id", mPackageName));			// 确定
		mEmialName = (EditText)findViewById(mResource.getIdentifier("tc_emial_name", "id", mPackageName));				// 邮箱名称
		
		mClose.setOnClickListener(this);		// 关闭页面
		mSendEmial.setOnClickListener(this);	// 发送激活邮件
		mBindEmailOK.setOnClickListener(this);	// 绑定邮箱
	}

	@Override
	public void onClick(View v) {
		// Binding reads nothing from the input field; it sends fn=100 with only the stored uid,
		// service code and ticket.
		if(v.getId() == mResource.getIdentifier("tc_bind_email_ok", "id", mPackageName)) {			// 绑定邮箱
				numberCommon =2;
				startProgressDialog();
				
				String reqUrl = "fn=100&uid="+userName+"&servicecode="+scValue+"&ticket="+lk;
				reqUrl = Utils.encrypt(reqUrl,"");
				// The encrypted text is URL-encoded so it travels as the single form value p.
				reqUrl = "p=" + URLEncoder.encode(reqUrl);
				HttpAsyncTask hAsyncTask = new HttpAsyncTask();			
				hAsyncTask.execute("https://api.sdk.example/mg.ashx/", reqUrl);	
		}else if(v.getId() == mResource.getIdentifier("tc_send_email", "id", mPackageName)) {		// 发送激活邮件
			email = mEmialName.getText().toString().trim();
			// An invalid address stops here with a localized error and sends no request.
			if(!Utils.checkEmial(email)) {
				String mLog = getResources().getString(mResource.getIdentifier("tc_email_error2", "string", mPackageName));
				dialogError(mLog);
			}else {
				numberCommon = 1;
				startProgressDialog();
				
				String reqUrl = "fn=200&uid="+userName+"&email="+email+"&servicecode="+scValue+"&ticket="+lk;
				reqUrl = Utils.encrypt(reqUrl, "");
				reqUrl = "p=" + URLEncoder.encode(reqUrl);
				HttpAsyncTask hAsyncTask = new HttpAsyncTask();			
				hAsyncTask.execute("https://api.sdk.example/mg.ashx/", reqUrl);	
			}
		}else if(v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
			colse();		// 关闭页面
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the page; returning false in every case lets the key
		// still reach default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			colse();
		}
		return false;
	}

	/**
	 * 设置字符UI界面更新
	 * @param result 返回数据
	 * @param flag 标识、可要可不要的参数
	 */
	@Override
	public void setUI(String result, String flag) {
		
		stopProgressDialog();
		// An empty or null reply is reported as a network problem, whichever request was pending.
		if(result == null || "".equals(result)) {
			dialogError("tc_network_anomaly", "string");				// 网络异常
		}else {
			switch (numberCommon) {
				case 1:		// 发送激活邮件
					numberCommon = 0;
					mMap = JsonObject.getCommon(result);
					if(mMap != null) {
						// The reply must carry a numeric "code"; "msg" is read only when the code
						// is not 1.
						int code = Integer.valueOf(mMap.get("code").toString());
						
						if(code != 1) {
							String mLog = mMap.get("msg").toString();
							dialogError(mLog);
						}else {
							// Calling start on an existing timer restarts it from the full 60
							// seconds.
							if(time != null) {
								time.start();
							}else {
								time = new TimeCount(60000, 1000);
								time.start();
							}
						}
					}else {
						dialogError("tc_network_anomaly", "string");				// 网络异常
					}
					break;
				case 2:		// 绑定邮箱
					numberCommon = 0;
					mBindMap = JsonObject.getCommon(result);
					if(mBindMap != null) {
						int code = Integer.valueOf(mBindMap.get("code").toString());
						// Codes 2 and 1 map to fixed prompts; any other code shows the server's
						// msg text.
						if(code == 2) {
							dialogError("tc_bind_email_not_success_prompt","string");
						}else if(code == 1) {
							dialogError("tc_bind_email_success_prompt","string");
						}else {
							String mLog = mBindMap.get("msg").toString();
							dialogError(mLog);
						}
						
					}else {
						dialogError("tc_network_anomaly", "string");				// 网络异常
					}
					break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置图片UI界面更新
	 * @param result 返回图片
	 */
	@Override
	public void setBitmapUI(String result) {
		
	}

	/**
	 * 头像更新
	 * @param result
	 */
	@Override
	public void setHeaderUI(String result) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	// 关闭页面
	private void colse() {
		// Blanking "SCValue" means a later open reads an empty service code unless it is stored
		// again elsewhere.
		SharedPreferences  sharedPrefrences = this.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE); 	// 保存数据
		SharedPreferences.Editor editor = sharedPrefrences.edit(); 
		editor.putString("SCValue", "");
		editor.commit();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops onTick and onFinish from touching views after the activity is
		// gone.
		if(time != null) {
			time.cancel();
			time = null;
		}
	}
	
	/**
	 * Counts down once per second and locks the send button. Each tick shows whole seconds left:
	 * for example, 59999 ms / 1000 gives 59, followed by the "tc_second_again" text. onFinish
	 * restores the label and background and makes the button clickable again.
	 */
	class TimeCount extends CountDownTimer {   
	       public TimeCount(long millisInFuture, long countDownInterval) {    
	           super(millisInFuture, countDownInterval);    
	       }   
	       @Override   
	       public void onFinish() {   
	    	   time.cancel();
	    	   mSendEmial.setText(getResources().getString(mResource.getIdentifier("tc_send_email", "string", mPackageName)));   
	    	   mSendEmial.setBackgroundResource(mResource.getIdentifier("tc_again", "drawable", mPackageName));
	    	   mSendEmial.setClickable(true);
	       }    
	       @Override   
	       public void onTick(long millisUntilFinished) {   
	    	   mSendEmial.setClickable(false);
	    	   mSendEmial.setBackgroundResource(mResource.getIdentifier("tc_btn_enabled", "drawable", mPackageName));
	    	   mSendEmial.setText(millisUntilFinished / 1000 + getResources().getString(mResource.getIdentifier("tc_second_again", "string", mPackageName)));
	       }   
	}
}
