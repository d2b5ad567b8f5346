/*
 * Runs the sign-in screen for account login, guest login by device id, and binding an account onto
 * a guest when visitor_bind is stored. Saved fields are read from shared preferences in onCreate
 * and can trigger a delayed auto login. An account login first queries a captcha endpoint;
 * setBitmapUI then opens a captcha dialog, logs in directly, or shows an error. conLoginHttp's
 * reply lands in setHeaderUI, which decrypts it with the device id, stores credentials and keys,
 * and passes a TCUser to tcLoginSuccess; setUI handles bind replies. The fields userName,
 * password, lt and tid carry state between these steps, and isConnection and isBitmapConnection
 * mark a request in flight.
 */
package com.galrara.sdk.game.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.Const;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.TCStatusCode;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener {
	
	private Button mQuickRegister;
	private Button mLogin;
	private Button mLoginVistor;
	private EditText mUserName;
	private EditText mPassword;
	private EditText mVerificationCode;
	private CheckBox mAutoLogin;
	private TextView mForgetPassword;
	private TextView mEmptyTextView;
	/**
	 * Read from SCValue in onCreate, sent as fid to the captcha request and as sc to login and
	 * bind, and written back after a successful login.
	 */
	private String scValue;
	private int severNo=0;
	private String lk;
	private String sr;
	/**
	 * Stays -1 until a button or a bind reply sets it to the account or visitor value; it is sent
	 * as lt and decides guest handling in setHeaderUI and tcLoginSuccess.
	 */
	private int lt=-1;
	/**
	 * Mirrors the stored AutoLogin value: 1 on, 0 off, -1 when never set or cleared by the
	 * forgot-password button; initView ticks the box for anything but 0.
	 */
	private int autoLogin=-1;
	private boolean isNeedVisitor;
	private boolean isVisitorBind;//是否已经游客绑定
	private String userName;
	private String password;
	private String tid;
	private HeaderAsyncTask mAsyncTask;
	private BitmapAsyncTask mBitmapAsyncTask;
	/**
	 * Captcha image copied from mBitmapAsyncTask just before tcVerificationCode runs, which reads
	 * its size, so it must be non-null by then.
	 */
	private android.graphics.Bitmap bitmap=null;
	private Map<String, Object> mMap=null;
	/**
	 * True only while a captcha request is pending; setBitmapUI clears it, and back press or
	 * onDestroy clear it so a late reply only closes the progress dialog.
	 */
	private boolean isBitmapConnection=false;
	/**
	 * True while a login or bind request is pending; the reply handlers clear it before acting so
	 * a reply is handled once.
	 */
	private boolean isConnection=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVisitorBind=sharedPrefrences.getBoolean("visitor_bind", false);
		isNeedVisitor=sharedPrefrences.getBoolean("isNeedVisitor", true);
		
		userName=sharedPrefrences.getString("id", "");
		password=sharedPrefrences.getString("pw", "");
		scValue=sharedPrefrences.getString("SCValue", "");
		severNo=sharedPrefrences.getInt("ServerNO", 0);
		sr=sharedPrefrences.getString("sr", "");
		lk=sharedPrefrences.getString("lk", "");
		autoLogin=sharedPrefrences.getInt("AutoLogin", -1);
		// The stored password is encrypted with the device id as key; an empty value is left empty
		// rather than decrypted.
		if(!TextUtils.isEmpty(password)){
			password=Utils.decrypt(password,mDeviceId);
		}
		int loginedStatus = TCSharedPreferencesUtils.fetchLoginStatus(this);
		initView();
		// Auto login needs the user's opt-in, a last login stored as an official account, and both
		// credentials, so a guest login never restarts by itself.
		if(autoLogin == 1 && loginedStatus == TCStatusCode.TC_LOGIN_STATUS_OFFICAL && !TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(password)){
			startProgressDialog();
			getAutoLogin();
		}
	}
	
	/**
	 * Message 1 comes from getAutoLogin and logs in with the restored credentials, an empty
	 * captcha and lt as it currently stands.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message message){
			switch (message.what) {
			case 1:
				conLoginHttp("");
				break;
			}
			super.handleMessage(message);
		}
	};
	
	private void getAutoLogin(){
		// The request starts 500 ms later, after onCreate has returned and the progress dialog is
		// up.
		handler.sendEmptyMessageDelayed(1, 500);
	}
	
	private void initView(){
		// initView is called again from setHeaderUI on failure codes, so it must rebuild and
		// rebind every view and refill the fields from the in-memory userName and password.
		setContentView($id("tc_login_activity","layout"));
		mQuickRegister = (Button)$("tc_reg_submit");
		mLogin = (Button)$("tc_login_submit");
		mLoginVistor = (Button)$("tc_login_vistor_submit");
		mUserName = (EditText)$("tc_username");
		mPassword = (EditText)$("tc_password");
		mAutoLogin = (CheckBox)$("tc_auto_login");
		mForgetPassword = (TextView)$("tc_forget_password");
		mEmptyTextView=(TextView)$("tc_login_empty_tv");
		mQuickRegister.setOnClickListener(this);
		mLogin.setOnClickListener(this);
		mLoginVistor.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mAutoLogin.setOnClickListener(this);
		if(hideGalraRaTag){
			mUserName.setHint(RGet.$S("tc_login_name_hint1"));
		}else{
			mUserName.setHint(RGet.$S("tc_login_name_hint"));
		}
		// visitor_bind takes precedence over isNeedVisitor: the login button becomes the bind
		// button and the guest button is hidden.
		if(isVisitorBind){ //游客绑定不需要显示游客的登录按钮
			mLogin.setText($id("tc_visitor_bind","string"));
			mLoginVistor.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.GONE);
		}else if(!isNeedVisitor){
			mLogin.setText(mResource.getString($id("tc_login","string")));
			mLoginVistor.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.GONE);
		}else{
			mLogin.setText(mResource.getString($id("tc_login","string")));
			mLoginVistor.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
		if(!TextUtils.isEmpty(userName)){
			mUserName.setText(userName);
		}
		// The password is prefilled only when auto login is on, so after a failed manual login the
		// rebuilt form shows an empty password field.
		if(!TextUtils.isEmpty(password)&&autoLogin == 1){
			mPassword.setText(password);
		}
		if(autoLogin == 0){
			mAutoLogin.setChecked(false);
		}else{
			mAutoLogin.setChecked(true);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Ticking the box saves the choice at once, before any login is attempted.
		if(v.getId() == $id("tc_auto_login","id")){
			int tempAutoLogin=0;
			if(mAutoLogin.isChecked()){
				tempAutoLogin=1;
			}else{
				tempAutoLogin=0;
			}
			editor.putInt("AutoLogin", tempAutoLogin);
			editor.commit();
		}else if(v.getId() == $id("tc_reg_submit","id")){
			Intent rIntent= new Intent(this,QuickRegisterActivity.class);
			startActivity(rIntent);
			finish();
		}else if(v.getId() == $id("tc_login_submit","id")){
			// Reset to 0 so setHeaderUI takes the checkbox state instead of a previous auto-login
			// value.
			autoLogin=0;
			// The user name is trimmed and lowercased before validation; the password is used
			// exactly as typed.
			userName=mUserName.getText().toString().trim().toLowerCase();
			password=mPassword.getText().toString();
			if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(password)){
				dialogError("tc_user_password_not_empty_error","string");
			}else if(userName.length() < 4 || userName.length() > 24){		
				dialogError("tc_user_error","string");
			}else if(!Utils.checkEmial(userName)&&!Utils.checkPhone(userName)&&!Utils.checkUser(userName)){
				dialogError("tc_user_error","string");
			}else{
				lt = Const.TC_USER_LT_ACCOUNT;
				// A bind goes straight to the bind request and skips the captcha query.
				if(isVisitorBind){
					conBindHttp();
				}else{
					getIsVerificationCode();
				}
			}
		}else if(v.getId() == $id("tc_forget_password","id")){
			// Setting AutoLogin to -1 stops the next launch from auto-logging in with the old
			// password.
			editor.putInt("AutoLogin", -1);
			editor.commit();
			Intent lIntent= new Intent(this,ForgetPasswordActivity.class);
			startActivity(lIntent);
			finish();
		}else if(v.getId() == $id("tc_login_vistor_submit","id")){
			// A guest logs in with the device id as user name and an empty password, and skips the
			// captcha query.
			userName=mDeviceId;
			password="";
			lt = Const.TC_USER_LT_VISITOR;
			startProgressDialog();
			conLoginHttp("");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts; clearing both flags makes pending login and captcha
		// replies just close the dialog, and every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isConnection=false;
			isBitmapConnection=false;
			tcClose();
			finish();
		}
		return false;
	}
	
	/**
	 * 获取是否需要验证码
	 */
	private void getIsVerificationCode(){
		// Set before the task starts so setBitmapUI treats the reply as current.
		isBitmapConnection=true;
		startProgressDialog();
		String mParam="fid="+scValue
				+"&uid="+userName.toLowerCase();
		mBitmapAsyncTask=new BitmapAsyncTask();
		mBitmapAsyncTask.execute(new String[] { "https://captcha.gameplatform.example/client.ashx/",mParam });
	}
	
	public void tcVerificationCode(){
		// Called only from setBitmapUI after bitmap and tid are set; the dialog stays open on
		// outside touches.
		final Dialog dialog = new Dialog(this,$id("processDialog","style"));
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate($id("tc_dialog_verification","layout"), null);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		mVerificationCode=(EditText)$(layout,"tc_verification_code");
		ImageView mVerificationCodeImage=(ImageView)$(layout,"tc_verification_code_image");
		TextView mAgainVerificationCode=(TextView)$(layout,"tc_again_verification_code");
		TextView mDialogOK=(TextView)$(layout,"tc_dialog_btn_ver_ok");
		TextView mDialogCancel=(TextView)$(layout,"tc_dialog_btn_ver_cancel");
		mAgainVerificationCode.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG); 
		int width = bitmap.getWidth();    
		int height = bitmap.getHeight();  
		// 设置想要的大小  
		int newWidth = 150;     
		int newHeight = 60;     
		// 计算缩放比例     
		float scaleWidth = ((float)newWidth) / width;     
		float scaleHeight = ((float)newHeight) / height;     
		// 取得想要缩放的matrix参数           
		Matrix matrix = new Matrix();   
		matrix.postScale(scaleWidth, scaleHeight); 
		// 得到新的图片       
		Bitmap resizedBitmap= Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		mVerificationCodeImage.setImageBitmap(resizedBitmap);
		mAgainVerificationCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新获取验证码
				dialog.dismiss();
				// Refreshing closes this dialog and repeats the query, which returns a new image
				// and tid.
				getIsVerificationCode();
			}
		});
		mDialogOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String vCode=mVerificationCode.getText().toString().trim();
				// An invalid code keeps the dialog open; a valid one is sent with the login before
				// the dialog closes.
				if(!Utils.checkCode(vCode)){
					dialogError("tc_login_error2","string");
				}else{
					conLoginHttp(vCode);
					dialog.dismiss();
				}
			}
		});
		mDialogCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * 登陆http链接
	 */
	private void conLoginHttp(String vCode){
		isConnection=true;
		String pwd;
		// Guests send an empty pw; accounts send a digest made with 16, while conBindHttp uses 32
		// for the same password.
		if(lt==Const.TC_USER_LT_VISITOR)
			pwd="";
		else
			pwd = Utils.toMessageDigest(password,16);
		StringBuilder mParam=new StringBuilder();
			mParam.append("id").append("=").append(userName).append("&")
			.append("pw").append("=").append(pwd).append("&")
			.append("sc").append("=").append(scValue).append("&")
			.append("sn").append("=").append(severNo).append("&")
			.append("im").append("=").append(mDeviceId).append("&")
			.append("lk").append("=").append(lk).append("&")
			.append("cp").append("=").append(vCode).append("#").append(tid).append("&")
			.append("sr").append("=").append(sr).append("&")
			.append("lt").append("=").append(lt);
		mAsyncTask=new HeaderAsyncTask();
		// The reply is handled by setHeaderUI.
		mAsyncTask.execute(new String[] { "https://3gauth.gameplatform.example/platform/Login.ashx/",mParam.toString() });
	}
	
	/**
	 * 绑定http链接
	 */
	private void conBindHttp(){
		isConnection=true;
		startProgressDialog();
		// Both the account name and the device id, as cd and im, go into the bind request.
		String pwd = Utils.toMessageDigest(password,32);
		String visitorId = mDeviceId;
		StringBuilder mParam=new StringBuilder();
		mParam.append("uid").append("=").append(userName).append("&")
			.append("cd").append("=").append(visitorId).append("&")
			.append("sc").append("=").append(scValue).append("&")
			.append("im").append("=").append(mDeviceId).append("&")
			.append("pd").append("=").append(pwd);
		HttpAsyncTask mHttpAsyncTask=new HttpAsyncTask();
		// Utils.requestParam wraps the parameters; setUI recognises the reply through
		// isVisitorBind together with isConnection.
		mHttpAsyncTask.execute(new String[]{"https://3gmember.gameplatform.example/mobile/member/UserBind",Utils.requestParam(true, mParam.toString(), "")});
	}

	@Override
	public void setUI(String result,String flag) {
		// Outside bind mode, or with no bind pending, the result is ignored and the progress
		// dialog is left alone.
		if(isVisitorBind&&isConnection){
			isConnection=false;
			stopProgressDialog();
			ResCommon mResCommon=JsonObject.getResCommon(result);
			if(mResCommon!=null){
				// IsSuccess 1 means ReturnString holds data encrypted with the device id; any
				// other value means ReturnString is the error text shown.
				if(Integer.valueOf(mResCommon.IsSuccess)==1){
					String mResReturnString=TextUtils.isEmpty(mResCommon.ReturnString)?null:Utils.decrypt(mResCommon.ReturnString,mDeviceId);
					if(mResReturnString!=null){
						Map<String, Object> infos=JsonObject.getBindUserInfo(mResReturnString);
						if(infos==null){
							dialogError("tc_error_user_info","string");
						}else{
							editor.putString("id", userName);
							editor.putString("pw", Utils.encrypt(password, mDeviceId));
							editor.putString("lk",(String)infos.get("lk"));
							editor.putString("bk",(String)infos.get("bk"));
							editor.commit();
							// After a bind the user counts as an account, so tcLoginSuccess stores
							// the official status and marks the user as not a guest.
							lt = Const.TC_USER_LT_ACCOUNT;
							tcLoginSuccess(infos.get("mb").toString(),infos.get("sign").toString(),infos.get("signex").toString());
						}
					}else{
						dialogError("tc_error_user_info","string");
					}
				}else{
					String mLog=mResCommon.ReturnString;
					dialogError(mLog);
				}
			}else{
				dialogError("tc_network_anomaly","string");
			}
		}
	}

	@Override
	public void setBitmapUI(String result) {
		// A reply with no pending query only closes the dialog.
		if(!isBitmapConnection){
		   stopProgressDialog();
		}else{
			isBitmapConnection=false;
			 // An image means a captcha is required, "0" means none is needed so login starts with
			 // the dialog still up, and -1 means a bad user name.
			 if(mBitmapAsyncTask.getBitmap()!=null){
				 stopProgressDialog();
				 tid=mBitmapAsyncTask.getTid();
				 bitmap=mBitmapAsyncTask.getBitmap();
				 tcVerificationCode();
			 }else if("0".equals(result)){
				 conLoginHttp("");
			 }else{
				 stopProgressDialog();
				 if(result==null||"".equals(result)){
					 dialogError("tc_network_anomaly","string");
				 }else{
					 if(Integer.valueOf(result)==-1){
						 dialogError("tc_user_error1","string");
					 }else{
						 dialogError("tc_network_anomaly","string");
					 }
				 }
			 }
		}
	}

	@Override
	public void setHeaderUI(String result) {
		if(!isConnection){
			stopProgressDialog();
		}else{
			isConnection=false;
			stopProgressDialog();
			// Guest values are cleared first, so the toast shows the guest message and TCUser gets
			// an empty name.
			if(lt==Const.TC_USER_LT_VISITOR){
				userName = "";
				password = "";
			}
			if(TextUtils.isEmpty(result)){
				dialogError("tc_network_anomaly","string");
			}else{
				// The reply body is decrypted with the device id; an empty result counts as a
				// network error.
				String resultJson=Utils.decrypt(result,mDeviceId);
				if(TextUtils.isEmpty(resultJson)){
					dialogError("tc_network_anomaly","string");
				}else{
					// An auto login keeps 1; otherwise the checkbox decides.
					if(autoLogin==1||(mAutoLogin!=null&&mAutoLogin.isChecked())){
						autoLogin=1;
					}else{
						autoLogin=0;
					}
					// Staged on every path and written by the single commit below, even when login
					// fails.
					editor.putInt("AutoLogin", autoLogin);
					mMap=JsonObject.getUserInfo(resultJson);
					if(mMap!=null){
						int code=Integer.valueOf(mMap.get("code").toString());
						// Codes 1 and 19 count as success, 12 restarts the captcha flow on a
						// rebuilt form, and any other code shows the server's msg.
						if(code == 1||code == 19){
							if(lt==Const.TC_USER_LT_VISITOR){
								// Guest logins blank the saved id and pw, so the next launch
								// starts with empty fields.
								editor.putString("id", "");
								editor.putString("pw", "");
							}else{
								editor.putString("id", userName);
								editor.putString("pw", Utils.encrypt(password, mDeviceId));
							}
							editor.putString("lk",(String)mMap.get("lk"));
							editor.putString("bk",(String)mMap.get("bk"));
							editor.putString("SCValue", scValue);
							showToast();
							tcLoginSuccess(mMap.get("mb").toString(),mMap.get("sign").toString(),mMap.get("signex").toString());
						}else if(code==12){
							initView();
							getIsVerificationCode();
						}else{
							initView();
							String mLog=mMap.get("msg").toString();
							dialogError(mLog);
						}
					}else{
						dialogError("tc_network_anomaly","string");
					}
					editor.commit();
				}
			}
		}
	}
	
	/**
	 * Stores the login status that onCreate checks next time, hands the user to the registered
	 * listener, and closes the screen even when no listener is set.
	 */
	private void tcLoginSuccess(String mobile,String sign,String signex){
		TCCommplatform.OnLoginProcessListener lister=TCCommplatform.getInstance().getOnLoginProcessListener();
		if(lister!=null){
			TCUser user=new TCUser();
			if(lt==Const.TC_USER_LT_VISITOR){
				user.setIsGuest(true);
				TCSharedPreferencesUtils.storeLoginStatus(this, TCStatusCode.TC_LOGIN_STATUS_GUEST);
			}else{
				user.setIsGuest(false);
				TCSharedPreferencesUtils.storeLoginStatus(this, TCStatusCode.TC_LOGIN_STATUS_OFFICAL);				
			}
			user.setMobile(mobile);
			user.setName(userName);
			user.setSign(sign);
			user.setSignex(signex);
			lister.finishLoginProcess(TCStatusCode.TC_LOGIN_SUCCESS, user);
		}
		finish();
	}
	
	/**
	 * In bind mode the bind listener gets 0; otherwise the login listener gets TC_LOGIN_CANCEL
	 * with a null user.
	 */
	public void tcClose(){
		if(isVisitorBind){
			TCCommplatform.OnLogoutOrBindListener bindlister=TCCommplatform.getInstance().getOnLogoutOrBindListener();
			if(bindlister!=null){
				bindlister.finishBindProcess(0);
				Log.i("LoginActivity", "取消绑定");
			}
		}else{
			TCCommplatform.OnLoginProcessListener lister=TCCommplatform.getInstance().getOnLoginProcessListener();
			if(lister!=null){
				lister.finishLoginProcess(TCStatusCode.TC_LOGIN_CANCEL, null);
			}
			Log.i("LoginActivity", "取消登录");
		}
	}
	
	private void showToast(){
		try{
			View toastRoot = getLayoutInflater().inflate($id("tc_login_success_toast", "layout"), null);
			if (toastRoot!=null) {
				// For any lt other than 5 the name label is filled, with the guest message when
				// userName is empty.
				if(lt != 5){
					TextView name = (TextView)$(toastRoot,"tc_user_name");
					if(name!=null){
						name.setText((TextUtils.isEmpty(userName))?getResources().getString($id("tc_guest_login_success","string")):userName);
					}
				}
				Toast toastStart = new Toast(this);
				toastStart.setGravity(Gravity.TOP, 0, 100);
				toastStart.setDuration(Toast.LENGTH_LONG);
				toastStart.setView(toastRoot);
				toastStart.show();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the flags before teardown makes replies arriving later only close the progress
		// dialog.
		isConnection=false;
		isBitmapConnection=false;
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
}
