/*
 * Reads and writes the SDK's keys in the private "galrara_sdk" preferences file. Each method opens
 * the file itself and each write commits synchronously, so the next read from any caller sees the
 * new value, including classes that use the same keys directly. Reads fall back to defaults when a
 * key is missing: empty strings, "-1" for the cash flag, 0 for the server number, undefined
 * orientation and offline login status.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.galrara.sdk.game.bean.TCInitInfo;

/**
 * Static accessors for the "galrara_sdk" preferences file that RequestBalance and TCCommplatform
 * also read directly.
 */
public class TCSharedPreferencesUtils {
	
	/**
	 * The private constructor leaves only static use.
	 */
	private TCSharedPreferencesUtils(){}

	/**
	 * 试图从 存储当中获取用户名
	 * @param context 安卓上下文
	 * @return userName 获取回来的用户名
	 */
	public static String fetchUserName(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    	// "id" is the same key RequestBalance reads as the user name for the balance query.
    	return sharedPrefrences.getString("id", "");
	}
	
	
	/**
	 * 清空存储的用户名
	 * @param context 安卓上下文
	 */
	public static void storeUserName(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString("id", "");
    	editor.commit();
	}
	
	
	/**
	 * 试图从 存储当中获取lk
	 * @param context 安卓上下文
	 * @return 获取回来的lk
	 */
	public static String fetchLK(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    	// "lk" is the same key RequestBalance includes in its signature.
    	return sharedPrefrences.getString("lk", "");
	}
	
	/**
	 * 清空存储的lk
	 * @param context 安卓上下文
	 */
	public static void storeLK(Context context, String lk){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString("lk", "");
    	editor.commit();
	}
	
	/**
	 * 试图从 存储当中获取bk
	 * @param context 安卓上下文
	 * @return 获取回来的bk
	 */
	public static String fetchBK(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    	// RequestBalance writes this key itself after each balance reply whose code matches, so a
    	// read here returns the most recent value.
    	return sharedPrefrences.getString("bk", "");
	}
	
	/**
	 * 存储bk
	 * @param context 安卓上下文
	 */
	public static void storeBK(Context context, String bk){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString("bk", bk);
    	editor.commit();
	}
	
	
	private static final String TC_ISSUPPORT_TCCASH = "support_tccash";
	/**
	 * 试图从 存储当中获取是否支持tccash
	 * @param context 安卓上下文
	 * @return 存储的标记，默认"-1"
	 */
	public static String isSupportTccash(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    	// The flag is a string; "-1" is returned until storeSupportTccash has written a value.
    	return sharedPrefrences.getString(TC_ISSUPPORT_TCCASH, "-1");
	}
	
	/**
	 * 存储是否支持tccash
	 * @param context 安卓上下文
	 */
	public static void storeSupportTccash(Context context, String isSupport){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		editor.putString(TC_ISSUPPORT_TCCASH, isSupport);
    	editor.commit();
	}
	
	
	private static final String TC_INIT_SC = "init_sc";
	private static final String TC_INIT_SN = "init_sn";
	private static final String TC_INIT_SR = "init_sr";
	private static final String TC_INIT_AT = "init_at";
	private static final String TC_INIT_DEBUG = "init_debug";
	/**
	 * 保存上层传过来的初始化参数
	 * @param context 安卓上下文
	 * @param initInfo 存储参数
	 */
	public static void storeInitInfo(Context context, TCInitInfo initInfo) {
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		// Orientation is stored under a literal key, not a constant, and fetchInitInfo reads it
		// back under that same literal.
		editor.putInt("ScreenOrientation", initInfo.getOrientation());
		// Each value goes under its own key, and fetchInitInfo reads all of them back.
		editor.putString(TC_INIT_SC, initInfo.getSc());
		editor.putInt(TC_INIT_SN, initInfo.getSn());
		editor.putString(TC_INIT_SR, initInfo.getSr());
		editor.putString(TC_INIT_AT, initInfo.getAt());
		editor.putBoolean(TC_INIT_DEBUG, initInfo.isDebug());
    	// initInfo has to be non-null here; TCCommplatform.tcInit checks this before it calls.
    	editor.commit();
	}
	
	
	/**
	 * 获取上层传过来的初始化参数
	 * @param context 安卓上下文
	 */
	public static TCInitInfo fetchInitInfo(Context context){
		// Builds a new object on each call rather than returning null, so on a first run every
		// field holds its default, e.g. sc "" and sn 0.
		TCInitInfo initInfo = new TCInitInfo();
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		// A missing orientation reads as Configuration.ORIENTATION_UNDEFINED.
		initInfo.setOrientation(sharedPrefrences.getInt("ScreenOrientation", Configuration.ORIENTATION_UNDEFINED));
		initInfo.setSc(sharedPrefrences.getString(TC_INIT_SC, ""));
		initInfo.setSn(sharedPrefrences.getInt(TC_INIT_SN, 0));
		initInfo.setSr(sharedPrefrences.getString(TC_INIT_SR, ""));
		initInfo.setAt(sharedPrefrences.getString(TC_INIT_AT, ""));
		initInfo.setDebug(sharedPrefrences.getBoolean(TC_INIT_DEBUG, false));
    	return initInfo;
	}
	
	public static final String TC_LOGIN_STATUS = "login_status";
	/**
	 * 保存登录状态
	 * @param context 安卓上下文
	 * @param statusCode 登录状态
	 */
	public static void storeLoginStatus(Context context, int statusCode) {
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefrences.edit();
		// Any int is accepted; TCCommplatform only ever stores TC_LOGIN_STATUS_OFFLINE through
		// this method.
		editor.putInt(TC_LOGIN_STATUS, statusCode);
    	editor.commit();
	}
	
	
	/**
	 * 获取登录状态
	 * @param context 安卓上下文
	 */
	public static int fetchLoginStatus(Context context){
		SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    	// The default is offline (32), so before any status is written, recharge, user center and
    	// customer service treat the user as not logged in.
    	return sharedPrefrences.getInt(TC_LOGIN_STATUS, TCStatusCode.TC_LOGIN_STATUS_OFFLINE);
	}
}
