/*
 * Forwards a game's lifecycle, login, payment, exit, toolbar and extension calls to channel
 * adapters that are found at run time by reflection. It also mirrors some of these events into
 * TSIDataUtil and NoticeHelper. Each method gets the cached IAdapter, or the optional
 * IAdapterExtend, then asks it for the matching proxy and delegates. Login, logout, exit, pay,
 * toolbar, BBS, user-center and the one-argument displayBulletin are posted with runOnUiThread;
 * the other methods run on the caller's thread. Channel metadata is read once through
 * IOUtil.getMetaDataByName into a static LHChannelInfo.
 */
package com.selvevik.game.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.Method;

import com.data.api.NoticeHelper;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHScore;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.IAdapter;
import com.selvevik.game.api.connector.IAdapterExtend;
import com.selvevik.game.api.connector.IExit;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExtend;
import com.selvevik.game.api.connector.IHandleCallback;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.connector.IPay;
import com.selvevik.game.api.connector.IToolBar;
import com.selvevik.game.api.connector.ITsiWxHandler;
import com.selvevik.game.api.connector.IUserListener;
import com.selvevik.game.api.connector.IUserManager;
import com.selvevik.game.api.extras.ASUpdateApp;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;
import com.selvevik.game.api.util.TSIDataUtil;

abstract class LHGameApi {
	
	private String sdkVersion = "4.0.14_760";
	/**
	 * Set by createAdapter on the first successful load and reused afterwards. While loading keeps
	 * failing it stays null, so each later call tries the reflection again.
	 */
	private IAdapter adapterProxy;
	/**
	 * An optional counterpart used only by onRequestPermissionsResult and onStart, which skip
	 * their call when it is null.
	 */
	private IAdapterExtend adapterExtendProxy;
	private ITsiWxHandler wxHandler;
	/**
	 * Holds the user last passed to updateUserInfo; it is null before that and after logout. When
	 * it is set, logout, submitRoleData, onPay and onDestroy also report to TSIDataUtil or
	 * NoticeHelper.
	 */
	private LHUser loginUser;
	public String getSDKVersion() {
		return sdkVersion;
	}
	
	// Resolves the channel-specific adapter class by reflection and caches it
	private IAdapter createAdapter(Context activity) {
    	// A cached adapter skips the reflection, so the class named by AdapterProxy is loaded once
    	// per instance.
    	if (adapterProxy != null) {
    		return adapterProxy;
    	}
        try {
        	ClassLoader loader = activity.getClassLoader();
            Class<?> cls = loader.loadClass("com.selvevik.game.api.proxy.AdapterProxy");
            Method method = cls.getDeclaredMethod("createProxy");
            // The static createProxy method returns a class name as a string. That class is loaded
            // through the same class loader and built with its no-argument constructor. Any
            // failure along the way is only logged, and adapterProxy stays null.
            String name = (String) method.invoke(null);
            adapterProxy = (IAdapter) activity.getClassLoader().loadClass(name).newInstance();
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        
    	return adapterProxy;
    }
	
	private IAdapterExtend createAdapterExtend(Context activity) {
    	if (adapterExtendProxy != null) {
    		return adapterExtendProxy;
    	}
    	
        try {
        	ClassLoader loader = activity.getClassLoader();
            Class<?> cls = loader.loadClass("com.selvevik.game.api.proxy.AdapterExtendProxy");
            if (cls != null) {
	            Method method = cls.getDeclaredMethod("createProxy");
	            // Uses the same two-step lookup as createAdapter, but against AdapterExtendProxy.
	            // If that class is absent, the exception is logged and null is returned, and
	            // callers then skip the extension call.
	            String name = (String) method.invoke(null);
	            adapterExtendProxy = (IAdapterExtend) activity.getClassLoader().loadClass(name).newInstance();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        
    	return adapterExtendProxy;
    }
	
	public void onCreate(Activity activity, IInitCallback callback, Object cParams) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		// The init callback and the channel parameters are handed to the adapter's activity proxy
		// unchanged.
		activityHandler.onCreate(activity, callback, cParams);
	}
	
	@Deprecated
	Context mContext=null;
	@Deprecated
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// Message 0 looks up TCCommplatform by name through mContext's class loader,
					// takes its getInstance object and calls openCustomService with mContext. A
					// reflection failure is only logged.
					Class<?> cls = mContext.getClassLoader().loadClass(
							"com.galrara.sdk.game.util.TCCommplatform");
					if (cls != null) {
						Object obj = cls.getMethod("getInstance").invoke(null);
						Method method = cls.getDeclaredMethod(
								"openCustomService", new Class<?>[] { Context.class });
						method.invoke(obj, mContext);
					}
				} catch (Exception e) {
					LogUtil.d(e.getMessage());
				}
				break;
			}
		}
	};

	@Deprecated
	public  void serviceCenter(Context acontext) {
		LogUtil.e("不建议接入serviceCenter 方法");
		// mContext must be stored before the message is sent, because handleMessage reads it later
		// on the handler's thread.
		mContext=acontext;
		handler.sendEmptyMessage(0);
	}

	@Deprecated
	  public boolean isShowCenter(Activity acontext) {
		LogUtil.e("不建议接入isShowCenter 方法");
		boolean retBool = false;
		String showService = IOUtil.getMetaDataByName(acontext, "LHShowService");
		try {
			// Any nonzero integer in LHShowService means true. A missing or non-numeric value
			// leaves the result false, because the parse exception is swallowed.
			retBool = Integer.parseInt(showService)==0?false:true;
		} catch (Exception e) {
		}
		return retBool;
	}
	

	public void onNewIntent(Activity activity, Intent intent) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onNewIntent(activity, intent);
	}
	

	public void onRequestPermissionsResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults) {
		IAdapterExtend iadatper = createAdapterExtend(activity);
		if(iadatper != null){
			iadatper.activityExtendProxy().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
		
	}
	public void login(final Activity activity, final Object cParams){
		
		// Both the adapter lookup and the channel login run on the UI thread.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IUserManager userHandler = adapter.userManagerProxy();

				userHandler.login(activity, cParams);
				
			}
			
		});
	}
	public void logout(final Activity activity, final Object cParams){
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IUserManager userHandler = adapter.userManagerProxy();

				userHandler.logout(activity,cParams);
				// After the channel logout, a known user is reported to TSIDataUtil and then
				// forgotten, so later role and pay events are no longer mirrored.
				if(loginUser != null){
					TSIDataUtil.logout(activity, loginUser);
					loginUser = null;
				}
			}
			
		});
		
	}
	
	public void setUserListener(final Activity activity, IUserListener userListener){
		

		// Runs on the calling thread, unlike login, and hands the listener straight to the channel
		// user manager.
		IAdapter adapter = createAdapter(activity);
		IUserManager userHandler = adapter.userManagerProxy();

		userHandler.setUserListener(activity, userListener);
				
	}
	public void onExit(final Activity activity, final IExitCallback exitCallback){
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IExit exitHandler = adapter.exitProxy();
				exitHandler.onExit(activity, exitCallback);
				
			}
			
		});
	}
	
	public void submitRoleData(Activity activity, LHRole role) {
		IAdapter adapter = createAdapter(activity);
		IExtend extHandler = adapter.extendProxy();
		extHandler.submitRoleData(activity, role);
		// Role data always goes to the channel. The TSIDataUtil copy is sent only after
		// updateUserInfo has supplied a user.
		if(loginUser != null){
			TSIDataUtil.submitRoleData(activity, role, loginUser);
		}

	}
	

	public void onPay(final Activity activity, final LHPayInfo payInfo){
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IPay payHandler = adapter.payProxy();
				payHandler.onPay(activity, payInfo);
				// The pay info is recorded in NoticeHelper only when a user is known, and only
				// after the channel's onPay has returned.
				if(loginUser != null){
					NoticeHelper.getInstance().setPayInfo(payInfo);
				}
			}
			
		});
		
	}
	
	
	public void showFloatToolBar(final Activity activity) {
		
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IToolBar toolBarProxy = adapter.toolbarProxy();
				toolBarProxy.showFloatToolBar(activity);
			}
			
		});
		
	}
	
	public void hideFloatToolBar(final Activity activity) {
		
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IToolBar toolBarProxy = adapter.toolbarProxy();
				toolBarProxy.hideFloatToolBar(activity);
			}
			
		});
		
	}
	
	public void enterSdkBBS(final Activity activity) {
		
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IExtend extendProxy = adapter.extendProxy();
				extendProxy.enterBBS(activity);
			}
			
		});
		
	}
	
	public void enterUserCenter(final Activity activity) {
		
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				IAdapter adapter = createAdapter(activity);
				IExtend extendProxy = adapter.extendProxy();
				extendProxy.enterUserCenter(activity);
			}
			
		});
		
	}
	
	@Deprecated
	public void uploadScore(Activity activity, LHScore score, IHandleCallback callback) {
		IAdapter adapter = createAdapter(activity);
		IExtend extendProxy = adapter.extendProxy();
		extendProxy.uploadScore(activity, score, callback);
	}
	
	
	@Deprecated
	 public void antiAddictionQuery(Activity activity, IHandleCallback callback) {
		IAdapter adapter = createAdapter(activity);
		IExtend extendProxy = adapter.extendProxy();
		extendProxy.antiAddictionQuery(activity, callback);
	}
	
	@Deprecated
	public void realNameRegister(Activity activity, IHandleCallback callback) {
		IAdapter adapter = createAdapter(activity);
		IExtend extendProxy = adapter.extendProxy();
		extendProxy.realNameRegister(activity, callback);
	}
	
	@Deprecated
	public void feedBack(String title, String contactInfo, String rolename, String uid) {
	}
	
	public void updateUserInfo(Activity activity, LHUser userinfo) {
		IAdapter adapter = createAdapter(activity);
		IUserManager userHandler = adapter.userManagerProxy();
		userHandler.updateUserInfo(activity, userinfo);
		// A null user is still passed to the channel, but it neither replaces loginUser nor
		// reaches TSIDataUtil.
		if(userinfo != null){
			// Stores the user and publishes it to NoticeHelper before TSIDataUtil is told of it.
			resetLoginUser(userinfo);
			TSIDataUtil.updateUserInfo(activity, userinfo);

		}

	}
	

	public void onDestroy(Activity activity) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onDestroy(activity);
		// Unlike logout, this reports the user as logged out but leaves loginUser set.
		if(loginUser != null){
			TSIDataUtil.logout(activity, loginUser);
		}
	}
	

	public void onPause(Activity activity) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onPause(activity);
	}
	
	public void onResume(Activity activity) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onResume(activity);
		// TSIDataUtil is notified on every resume, after the channel, whether or not a user is
		// known.
		TSIDataUtil.onResume(activity);
	}
	

	public void onStop(Activity activity) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onStop(activity);
		TSIDataUtil.onStop(activity);
	}
	

	public void onRestart(Activity activity) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onRestart(activity);
	}
	
	public void onStart(Activity activity) {
		// onStart reaches only the extension adapter; when none exists, the call is dropped.
		IAdapterExtend iadatper = createAdapterExtend(activity);
		if(iadatper != null){
			iadatper.activityExtendProxy().onStart(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, 
			int resultCode, Intent data) {
		IAdapter adapter = createAdapter(activity);
		IActivity activityHandler = adapter.activityProxy();
		activityHandler.onActivityResult(activity, requestCode, resultCode, data);
	}
	

	@Deprecated
	public void paySuccessDone(Activity activity) {
		LogUtil.e("此方法已废弃");
	}
	
	@Deprecated
	private static String fetchCurrentChannelID(Context context) {
		String lhPlatformType = IOUtil.getMetaDataByName(context, "LHPlatformType");
		// An empty or missing LHPlatformType falls back to channel "0" and logs an error.
		if (TextUtils.isEmpty(lhPlatformType)) {
			LogUtil.e("游戏接入测试渠道");
			lhPlatformType = "0";
		}
		return lhPlatformType;
	}
	
	@Deprecated
	private static String fetchCurrentChannelVersion(Context context) {
		String lhPlatformV = IOUtil.getMetaDataByName(context, "LHChannelV");
		if (TextUtils.isEmpty(lhPlatformV)) {
			return "";
		}
		return lhPlatformV;
	}
	
	@Deprecated
	public static String fetchTSIWxAppId(Context context) {
		return IOUtil.getMetaDataByName(context, "LHWXAppId");
	}
	
	@Deprecated
	public static String fetchTSIWxAppSecret(Context context) {
		return IOUtil.getMetaDataByName(context, "LHWXAppSecret");
	}
	
	/**
	 * Built once per process and shared by all callers, including updateChannelInfo; metadata is
	 * not read again after that.
	 */
	private static LHChannelInfo channelInfo;
	public static LHChannelInfo getChannelInfo(Context context) {
		if (channelInfo == null) {
			channelInfo = new LHChannelInfo();
            String p = IOUtil.getMetaDataByName(context, "LHPlatformType");
            // Only null falls back to TSI_P, so an empty LHPlatformType is kept as it is.
            if(p == null){
                p = IOUtil.getMetaDataByName(context, "TSI_P");
            }
            channelInfo.setChannelId(p);
			channelInfo.setChannelVersion(IOUtil.getMetaDataByName(context, "LHChannelV"));
			channelInfo.setWxAppId(IOUtil.getMetaDataByName(context, "LHWXAppId"));
			channelInfo.setWxAppSecret(IOUtil.getMetaDataByName(context, "LHWXAppSecret"));

            channelInfo.setTsiAppId(IOUtil.getMetaDataByName(context, "TSI_APPID"));
            channelInfo.setTsiAppKey(IOUtil.getMetaDataByName(context, "TSI_APPKEY"));
		}
		return channelInfo;
	}
	
	public static void updateChannelInfo(Context context, final String channelName, final String appId) {
		// The app identifier and channel name overwrite the values in the shared cached object, so
		// every later getChannelInfo caller sees them.
		if (channelInfo == null) {
			channelInfo = getChannelInfo(context);
		}
		
		channelInfo.setAppIdentifier(appId);
		channelInfo.setChannelName(channelName);
	}
	
	public ITsiWxHandler getWxHandler() {
		return wxHandler;
	}
	public void enableTsiWx(ITsiWxHandler handler) {
		wxHandler = handler;
	}
	private void resetLoginUser(LHUser user) {
		if(loginUser != null){
			loginUser = null;
		}
		loginUser=user;
		NoticeHelper.getInstance().setLhUser(loginUser);
	}
	@Deprecated
	public void enableTSIStatistics(Context context, boolean enable) {
		LogUtil.d("enableTSIStatistics 此方法已废弃");
	}
	
	public void displayBulletin(final Activity activity, final int callbackWhat) {
		// Runs on the caller's thread and passes callbackWhat to TSIDataUtil unchanged.
		TSIDataUtil.displayBulletin(activity, callbackWhat);
	}
	
	public void displayBulletin(final Activity activity){
		activity.runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				
				// The one-argument form moves to the UI thread and uses callback code 0.
				displayBulletin(activity, 0);
			}
			
		});
	}

	/**
	 * A static holder that stays null until setUpdateAppHandler is called.
	 */
	private static ASUpdateApp updateApp;
	
    public static ASUpdateApp getUpdateAppHandler() {
        return updateApp;
    }
    
    public static void setUpdateAppHandler(ASUpdateApp uapp) {
        updateApp = uapp;
    }
}
