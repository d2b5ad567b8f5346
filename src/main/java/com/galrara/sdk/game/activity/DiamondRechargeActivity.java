/*
 * Shows the player's diamond balance and spends it on the purchase passed in by intent. onCreate
 * reads stored credentials, then requestBalance asks for the balance; setUI reads each reply by
 * the numberCommon value set just before its request. A pay tap checks the balance and, after
 * confirmation, sends requestGameExchange. Replies that ask for login go through requestLogin,
 * which may need a verification image fetched by requestIsVerificationCode and typed into
 * tcVerificationCode; a successful login stores new keys and fetches the balance again. The lk and
 * bk keys live both in fields and in the galrara_sdk preferences.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.HashMap;
import java.util.Map;

/** ********************************************************//**
*                充值中心
*
*说明：
*          充值中心
*
***********************************************************/
@Deprecated
public class DiamondRechargeActivity extends BaseActivity implements OnClickListener{	
	private final static String TAG = "DiamondRechargeActivity";
	private TextView 
		mClose,
	    mBack,
	    mRechargeUser,
	    mSurplusCount,
	    mSwap,
	    mPayPoint,
	    mPay;

	
	private GameInfo gameInfo;
	private PayInfo payInfo;
	/**
	 * Filled by setHeaderUI from the decrypted login reply; setUI's balance case uses a local map
	 * of the same name instead.
	 */
	private Map<String,Object> mMap = null;
	private String userName = "";//用户名
	/**
	 * Plain text, decrypted from the stored "pw" value with mDeviceId; only a digest of it is sent
	 * at login, and it is encrypted again when saved.
	 */
	private String password = "";//密码
	/**
	 * lk is replaced only by a successful login; bk is replaced by login and by each balance or
	 * exchange reply that carries it, and each new value is committed to preferences.
	 */
	private String
		lk = "",//唯一标识
		bk = "";//唯一标识
	/**
	 * Stays 0 until a balance reply arrives, so since the amount is above zero, a pay tap before
	 * then always opens the insufficient-balance screen.
	 */
	private int balance = 0;//余额
	private SharedPreferences sharedPrefrences;// 存放shareprefrences对象
	private BitmapAsyncTask mBitmapAsyncTask;
	/**
	 * Token returned with the verification image and sent with the next login; empty until an
	 * image has been fetched.
	 */
	private String tid = "";//tid
	private RequestProvider mRequestProvider;
	/**
	 * tcVerificationCode reads this image, so it must be set first, as setBitmapUI does.
	 */
	private Bitmap bitmap = null;
	private EditText mVerificationCode;
	/**
	 * Tells setUI whose reply it is reading: 1 for balance, 4 for exchange, 0 once handled.
	 */
	private int numberCommon = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Both are passed on to every screen opened by jump; payInfo must be present because its
		// amount is read a few lines below.
		gameInfo = getIntent().getParcelableExtra("gameInfo");
		payInfo = getIntent().getParcelableExtra("payInfo");
		sharedPrefrences=getSharedPreferences("galrara_sdk", Activity.MODE_PRIVATE);	
		userName = sharedPrefrences.getString("id", "");//用户名称
		String md5PWD = sharedPrefrences.getString("pw", "");//密码
		lk = sharedPrefrences.getString("lk", "");// 唯一标识
		bk = sharedPrefrences.getString("bk", "");// 唯一标识
		if(!"".equals(md5PWD)){
			// Stays empty when nothing is stored.
			password = Utils.decrypt(md5PWD, mDeviceId);
		}
		
		// A zero or negative amount returns before the layout is set, so no view is bound and no
		// request runs; the activity finishes.
		if(payInfo.getMoney()<=0.00){
			finish();
			return;
		}
		
		mRequestProvider = new RequestProvider();
		
		// initView must run before requestBalance, since the balance reply writes into
		// mSurplusCount.
		initView();
			
		requestBalance();
	}
	
	
	
	
	private void initView(){
		setContentView($id("tc_diamond_recharge_activity", "layout"));
		
		mClose = (TextView)$("tc_close");
		mBack = (TextView)$("tc_back");
		mRechargeUser = (TextView)$("tc_recharge_user");
		mSurplusCount = (TextView)$("tc_surplus_count");
		mSwap = (TextView)$("tc_recharge_swap");
		mPayPoint = (TextView)$("tc_pay_point");
		mPay  = (TextView)$("tc_pay");
		
		mRechargeUser.setText(userName);
		int indexPoint = String.valueOf(payInfo.getMoney()).indexOf(".");
		// Shows the amount's text up to its first dot, so 12.5 is shown as 12: the fraction is
		// cut, not rounded.
		mPayPoint.setText(String.valueOf(payInfo.getMoney()).substring(0, indexPoint));
		
		mClose.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSwap.setOnClickListener(this);
		mPay.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime through $id, so they cannot be switch labels and are
		// compared one by one.
		if(v.getId() == $id("tc_recharge_swap", "id")){
			/* 转跳兑换钻 */
			jump(null, SwapRechargeActivity.class, true);
		} else if(v.getId() == $id("tc_pay", "id")){
			// alert框
			isAlertDialog();
		} else if(v.getId() == $id("tc_back", "id")){
			/* 点击返回 */
			jump(null, DiamondGalraRaActivity.class, true);
		} else if(v.getId() == $id("tc_close", "id")){
			/* 点击关闭 */
			mActManager.finishAllActivity();
		}
	}
	
	
	/**** 
	 * 转跳
	 * 
	 * @param mBundle:参数
	 * @param jumpActivity:转跳Activity
	 * @param isFinish：是否结束
	 */
	private void jump(Bundle mBundle, Class<? extends Activity> jumpActivity, boolean isFinish){
		Intent mIntent = new Intent();
		if(mBundle == null){
			mBundle = new Bundle();
		}
		// Every target screen gets the same gameInfo and payInfo, whether or not a bundle was
		// passed in.
		mBundle.putParcelable("gameInfo", gameInfo);
		mBundle.putParcelable("payInfo", payInfo);
		mIntent.putExtras(mBundle);
		mIntent.setClass(this,jumpActivity);
		startActivity(mIntent);
		if(isFinish){
			this.finish();
		}
	}
	
	/**
	 * Finishes on the first back press only; repeats from a held key are ignored, and false is
	 * returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		}
		return false;
	}

	/**
	 * 获取余额
	 */
	private void requestBalance(){
		startProgressDialog();
		// Set before the request so setUI routes the reply to the balance case.
		numberCommon = 1;
		mRequestProvider.requestBalance(
				userName, 
				lk, 
				bk, 
				gameInfo, 
				new BaseActivity.HttpAsyncTask());
	}
	
	/**
	 * 兑换钻
	 */
	private void requestGameExchange(){
		startProgressDialog();
		// Routes the reply to setUI's exchange case.
		numberCommon = 4;
		mRequestProvider.requestGameExchange(
				userName, 
				lk, 
				bk, 
				gameInfo, 
				payInfo, 
				new BaseActivity.HttpAsyncTask());
	}
	
	/**** 
	 * 登陆
	 */
	private void requestLogin(String vCode){	
		startProgressDialog();
		// vCode is empty unless the user typed a verification code; tid carries the token of the
		// image that code was read from.
		mRequestProvider.requestLogin(
				userName, 
				Utils.toMessageDigest(password, 16), 
				lk, 
				vCode, 
				mDeviceId, 
				tid, 
				gameInfo, 
				new BaseActivity.HeaderAsyncTask());
	}	
	
	/**** 
	 * 获取验证码
	 */
	private void requestIsVerificationCode(){
		startProgressDialog();
		// Kept in a field because setBitmapUI reads the image and tid back from this task.
		mBitmapAsyncTask = new BaseActivity.BitmapAsyncTask();
		mRequestProvider.requestIsVerificationCode(
				userName, 
				gameInfo,
				mBitmapAsyncTask);
	}
	
	
	/***
	 * 兑换确认对话框
	 */
	private void isAlertDialog(){
		// The amount is compared with the whole-number balance: 10.5 against a balance of 10 goes
		// to the insufficient screen with the tc_balance_insufficient text.
		if(payInfo.getMoney()>balance){
			String hint = getResources().getString($id("tc_balance_insufficient", "string"));
			Bundle mBundle = new Bundle();
			mBundle.putString("RetValue", hint);
			jump(mBundle, BalanceInadequateActivity.class, true);
		}else{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			// The custom layout is set after show() so that it replaces the content the
			// AlertDialog builds when first shown; the transparent background leaves only the
			// layout visible.
			alertDialog.show();
			Window win = alertDialog.getWindow();
			win.setContentView($id("tc_dialog_close", "layout"));
			win.setBackgroundDrawable(new ColorDrawable(0));
			TextView mDialogtxt = (TextView)win.findViewById($id("tc_dialog_quit", "id"));
			TextView mDialogOK  = (TextView)win.findViewById($id("tc_ok", "id"));
			TextView mDialogCancel  = (TextView)win.findViewById($id("tc_cancel", "id"));
			// 兑换确认提示
			mDialogtxt.setText(getResources().getString($id("tc_swap_prompt_1", "string"))+payInfo.getMoney()+getResources().getString($id("tc_swap_prompt_2", "string")));
			mDialogOK.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					requestGameExchange();
					alertDialog.dismiss();
				}
			});
			mDialogCancel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					alertDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void setUI(final String result, final String flag) {
		stopProgressDialog();
		// An empty reply, for balance or exchange, only shows the network error.
		if(TextUtils.isEmpty(result)){
			dialogError("tc_network_anomaly","string");
			return;
		} 
		
		switch(numberCommon){
		case 1://获取余额
			numberCommon = 0;
			// A null map shows the network error. RetCode 6110 or 6111 starts a login with no
			// verification code, after which setHeaderUI calls requestBalance.
			Map<String,Object> mMap = JsonObject.registerGetUserBalance(result);
			if(mMap==null){
				dialogError("tc_network_anomaly","string");
				return;
			}
			
			//给UI赋值
			if("6110".equals(mMap.get("RetCode").toString()) || "6111".equals(mMap.get("RetCode").toString())){
				//登陆
				requestLogin("");				
			}else if("32000".equals(mMap.get("RetCode").toString())){			
				// On 32000 RetValue must be a whole number, which becomes the balance, and the
				// returned bk is stored at once.
				balance = Integer.valueOf(mMap.get("RetValue").toString());
				bk = mMap.get("bk").toString();
				//存储唯一标识
				sharedPrefrences = getSharedPreferences("galrara_sdk",Activity.MODE_PRIVATE);
				Editor editor = sharedPrefrences.edit();
				editor.putString("bk", bk);
				editor.commit();
				
				mSurplusCount.setText(String.valueOf(balance));
			}else{
				// For other codes RetValue is shown in the balance field as text, while balance
				// keeps its old value.
				mSurplusCount.setText(mMap.get("RetValue").toString());
			}
			break;
		case 4://兑换钻
			numberCommon = 0;
			HashMap<String,String> mExchangeMap = null;
			mExchangeMap = JsonObject.registerGameExchange(this,result);
			if(mExchangeMap==null){
				dialogError("tc_network_anomaly","string");
				return;
			}
			String retCode = mExchangeMap.get("RetCode").toString();
			// After a login here only the balance is fetched again; the exchange is not resent, so
			// the user must tap pay once more.
			if("6110".equals(mExchangeMap.get("RetCode").toString()) || "6111".equals(mExchangeMap.get("RetCode").toString())){
				//登陆
				requestLogin("");
			}else{
				// Any other code still carries a bk, which is stored before the result is checked.
				bk = mExchangeMap.get("bk").toString();
				//存储唯一标识
				sharedPrefrences = getSharedPreferences("galrara_sdk",Activity.MODE_PRIVATE);
				Editor editor = sharedPrefrences.edit();
				editor.putString("bk", bk);
				editor.commit();
				
				if(!"32000".equals(retCode)){			
					Intent intent = new Intent(this, BalanceInadequateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("RetValue", mExchangeMap.get("RetValue").toString());
					// The incoming extras, with gameInfo and payInfo, are copied first, then
					// RetValue is added on top for the failure screen.
					intent.putExtras(getIntent());
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(this,SuccessActivity.class);				
					startActivity(intent);
					finish();
				}
			}
			break;
		}
	}
	
    /**
     * 显示验证码对话框
     */
	public void tcVerificationCode(){
		final Dialog dialog = new Dialog(this,$id("processDialog","style"));
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate($id("tc_dialog_verification","layout"),null);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);	
		mVerificationCode = (EditText) $(layout,"tc_verification_code");
		ImageView mVerificationCodeImage = (ImageView) $(layout,"tc_verification_code_image");
		TextView mAgainVerificationCode = (TextView) $(layout,"tc_again_verification_code");
		TextView mDialogOK  =(TextView) $(layout,"tc_dialog_btn_ver_ok");
		TextView mDialogCancel   = (TextView) $(layout,"tc_dialog_btn_ver_cancel");
		mAgainVerificationCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Width and height scale separately to a fixed 150 by 60: a 100 by 40 image gets 1.5 and
		// 1.5, while a 100 by 50 one gets 1.5 and 1.2 and is stretched.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 设置想要的大小
		int newWidth = 150;
		int newHeight = 60;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);					
		mVerificationCodeImage.setImageBitmap(resizedBitmap);
		
		//重新获取验证码
		mAgainVerificationCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closes this dialog first; setBitmapUI opens a new one with the fresh image.
				dialog.dismiss();
				requestIsVerificationCode();
			}
		});
		// 确认验证码并登陆
		mDialogOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String vCode = mVerificationCode.getText().toString().trim();
						// Invalid input keeps the dialog open for another try; only a code passing
						// Utils.checkCode is sent.
						if(!Utils.checkCode(vCode)){
							dialogError("tc_login_error2","string");
						}else{
							requestLogin(vCode);
							dialog.dismiss();
						}
					}
						
			});
		//取消
		mDialogCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	
	@Override
	public void setBitmapUI(final String result) {
		stopProgressDialog();
		// A returned image means a code must be typed in; with no image, a result of "0" lets
		// login go on without one.
		if(mBitmapAsyncTask.getBitmap()!=null){
			tid = mBitmapAsyncTask.getTid();
			bitmap = mBitmapAsyncTask.getBitmap();
			tcVerificationCode();
		} else {
			if("0".equals(result)){
				//登陆
				requestLogin("");
			}else{
				dialogError("tc_network_anomaly","string");
			}
		}
	}

	@Override
	public void setHeaderUI(final String result) {
		stopProgressDialog();
		// An empty login reply returns with no message to the user.
		if(TextUtils.isEmpty(result)){
			return;
		} else {
			String resultJson = Utils.decrypt(result, mDeviceId);
			if(TextUtils.isEmpty(resultJson)){
				dialogError("tc_network_anomaly","string");
			} else {
				mMap = JsonObject.getUserInfo(resultJson);
				if(mMap!=null){
					int code = Integer.valueOf(mMap.get("code").toString());
					// Code 1 saves the user name, re-encrypted password and new lk and bk, then
					// fetches the balance with them; 12 asks for a verification image; 19 shows
					// the network error; any other code shows the reply's msg.
					if(code == 1){
						//存储用户登陆信息						
						Editor editor = sharedPrefrences.edit();
						editor.putString("id",userName);
						editor.putString("pw",Utils.encrypt(password, mDeviceId));
						editor.putString("lk",(String)mMap.get("lk"));
						editor.putString("bk",(String)mMap.get("bk"));
						editor.commit();
						lk = (String) mMap.get("lk");// 唯一标识
						bk = (String) mMap.get("bk");// 唯一标识
						requestBalance();
					} else if(code==12){
						requestIsVerificationCode();
					} else if(code==19){
						dialogError("tc_network_anomaly","string");
					} else {
						String mLog = mMap.get("msg").toString();
						dialogError(mLog);
					}
				} else {
					dialogError("tc_network_anomaly","string");
				}
			}
		}
	}

	 public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// The layout is inflated anew, so views and listeners are bound again and the balance
			// kept in the field is written back into the fresh mSurplusCount.
			initView();
			mSurplusCount.setText(String.valueOf(balance));
	    }
}
