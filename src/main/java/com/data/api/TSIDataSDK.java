/*
 * Reports game lifecycle events (launch, registration, login, role creation, binding, heartbeat,
 * going offline, progress steps and recharges) to a statistics server, and caches a page file
 * fetched from a second server. Callers get the single shared instance with getInstance, which
 * fixes the context, server URL and channel info. startGame should succeed first: its response
 * supplies the token that every later request carries, and the heartbeat interval. Each event puts
 * its parameters in a map, signs the map's values with sign, encodes them into a GET URL, and
 * queues the request. Successful regster or login calls record the account and uid that heartbeat
 * sends, and a repeating alarm drives HeartbeatReceiver.
 */
package com.data.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.StringRequest2;
import com.data.api.utils.HeartbeatReceiver;
import com.data.api.utils.MD5;
import com.data.api.utils.PhoneInfoUtils;
import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.http.LHRequestQueue;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TSIDataSDK {

	/**
	 * Heartbeat interval in seconds as a string, taken from the launch response; startAlarmManager
	 * multiplies it by 1000.
	 */
	private String heartbeat;
	/**
	 * Session token from a successful startGame; it stays null until then and is sent by every
	 * other event.
	 */
	private String token;
	/**
	 * Set only by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static Context context;
	private static TSIDataSDK instance;
	private static LHChannelInfo channelInfo;
	
	/**
	 * Value of the response "code" field that marks a successful request.
	 */
	public static final int SUCCESS = 0;
	public static final String ISVISITOR = "1";
	public static final String UNVISITOR = "0";
	public static final String ISRUNING = "1";
	public static final String UNRUNING = "0";
	public static final String PAGE_DATA_ACTION = "page.data.action";
	
	/**
	 * Account and uid from the last successful regster or login, used only by heartbeat.
	 */
	private String mAccount;
	private String mUid;
	// default statistics server, can be overridden by the TSI_TJDATAURL meta-data
	private static String TJDATA_URL = "https://stats.platform.example/tsidata";
	private TSIDataSDK(){
		
	}
	
	/**
	 * Lazy singleton: on the first call it stores the context, replaces TJDATA_URL with the
	 * TSI_TJDATAURL meta-data if that is non-empty, and loads the channel info that sign and the
	 * request builders read.
	 */
	public static TSIDataSDK getInstance(Context context){
		if(instance == null){
			instance = new TSIDataSDK();
			TSIDataSDK.context = context;
			String tmpUrl = IOUtil.getMetaDataByName(context, "TSI_TJDATAURL");
			if(!TextUtils.isEmpty(tmpUrl)){
				TJDATA_URL = tmpUrl;
			}
			channelInfo = GameApi.getChannelInfo(context);
		}
		return instance;
	}
	
	/**
	 * Schedules HeartbeatReceiver to fire now and then repeat; a repeating alarm set again for the
	 * same PendingIntent replaces the earlier one, so the many callers do not stack alarms.
	 */
	public void startAlarmManager(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Default period of 300000 ms (five minutes), kept when heartbeat is null or not an
		// integer because parseInt then throws and the catch ignores it.
		int minute = 1000 * 5 * 60;
		
		Intent intent = new Intent(context, HeartbeatReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(
			context.getApplicationContext(), 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		try {
			// The heartbeat value is seconds, so "60" gives a period of 60000 ms.
			minute = 1000 * Integer.parseInt(heartbeat);
		} catch (Exception e) {
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), minute, sender);
		
	}
	
	/**
	 * Builds a PendingIntent with the same receiver class and request code 0 as startAlarmManager,
	 * so it matches the scheduled alarm and cancel removes it.
	 */
	public void stopAlarmManager() {
		Intent intent = new Intent(context, HeartbeatReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	/**
	 * Only the values are signed, ordered by their sorted keys and joined with "|", then "|" and
	 * the app key are appended and the whole string is hashed with MD5. Null or empty values count
	 * as "0". For example, {appid:"7", p:"", os:"a"} sorts to appid, os, p and signs "7|a|0|KEY".
	 * Callers add the "sign" entry after this returns, so it is never part of its own input.
	 */
	public String sign(HashMap<String,String> data){
		
		List<String> keyList = new ArrayList<String>(data.keySet());
		Collections.sort(keyList);
		int keySize = keyList.size();
		StringBuffer sb = new StringBuffer();		 
		String key = null;
		String value = null;		
		for (int i = 0; i < keySize; i++) {
			key = keyList.get(i);
			value = (String) data.get(key);
			if(TextUtils.isEmpty(value)){
				value = "0";
			}
			if (i == keySize - 1) {// 最后一个参数
				sb.append(value);
			} else {
				sb.append(value);
				sb.append("|");
			}
		}
		
		// An empty map still produces "|" followed by the app key.
		String signStr = sb.toString() + "|" + channelInfo.getTsiAppKey();
		return MD5.getMD5Str(signStr);
	}
	
	/**
	 * Downloads the page file only when no cached copy exists in internal storage, so once a copy
	 * is stored this method makes no more requests.
	 */
	public void fetchPageData(){
		File file = new File(context.getFilesDir(), "permisspage.xml");
		if(!file.exists()){
			// The base URL comes from TSI_DATABASEURL meta-data, falling back to
			// BulletinNets.BASE_URL; the app id picks the file path.
			String tmpUrl = IOUtil.getMetaDataByName(context, "TSI_DATABASEURL");
			if(TextUtils.isEmpty(tmpUrl)){
				tmpUrl = BulletinNets.BASE_URL;
			}
			fetchPageData(tmpUrl + "/permisspage/aos/" + channelInfo.getTsiAppId() + "/permisspage.xml");
		}
	}
	
	/**
	 * Queues a GET for the given URL and stores the response body as the cached page file. No
	 * error listener is given, so only successful responses reach this code.
	 */
	public void fetchPageData(String url){
		StringRequest2 sr = new StringRequest2(url, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				writeFile(context, response);
				LogUtil.d("store pagedata success");
			}
		}, null);
		
		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * FileOutputStream opened without append truncates the file, so each response replaces the
	 * whole previous content; bytes use the platform default charset.
	 */
	private void writeFile(Context context,String content){
	        FileOutputStream fos = null;
	        try {
	        	File file = new File(context.getFilesDir(),"permisspage.xml");
	        	if (!file.exists()) {
					file.createNewFile();
				}
	            fos = new FileOutputStream(file.getAbsolutePath());
	            byte[] buf = content.toString().getBytes();
	            fos.write(buf);
	        } catch (Exception e) {
	            e.printStackTrace();
	        } finally{
	            if(fos != null) {
	                try {
	                    fos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
	
	/**
	 * Reports app launch with device and version details. On code 0 it stores the token and
	 * heartbeat interval and starts the heartbeat alarm, so later events depend on this response
	 * arriving first.
	 */
	public void startGame(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appid", channelInfo.getTsiAppId());
		paramsMap.put("p", channelInfo.getChannelId());
		paramsMap.put("appver", IOUtil.getPackageInfo(context).versionName);
		paramsMap.put("sdkver", GameApi.getInstance().getSDKVersion());
		paramsMap.put("ardieme", PhoneInfoUtils.getInstance().androidIeme(context));
		paramsMap.put("ardmac", PhoneInfoUtils.getInstance().getMacAddress(context));
		paramsMap.put("clienttype", PhoneInfoUtils.getInstance().clientType());
		paramsMap.put("os", PhoneInfoUtils.getInstance().os());
		paramsMap.put("osver", PhoneInfoUtils.getInstance().osVer());
		paramsMap.put("resolution", PhoneInfoUtils.getInstance().androidRes(context));
		// The signature covers every parameter above.
		paramsMap.put("sign", sign(paramsMap));
		String httpurl = TJDATA_URL +"/api/v1/launch?" + IOUtil.encodeParameters(paramsMap, "utf-8");
        StringRequest sr = new StringRequest(httpurl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("startGame====" + response);
					if (jsonObject.getInt("code") == SUCCESS) {
						JSONObject json = jsonObject.getJSONObject("data");
						token = json.getString("token");
						heartbeat = json.getString("heartbeat");
						startAlarmManager(context);
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Starts the alarm before the request is sent. Only on code 0 are the account and uid saved
	 * for heartbeat; on failure the server message is logged and the earlier values stay.
	 */
	public void regster(final String account, final String uid){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("uid", uid);
		paramsMap.put("sign", sign(paramsMap));
		startAlarmManager(context);
		String regsterUrl = TJDATA_URL + "/api/v1/regist?" + IOUtil.encodeParameters(paramsMap, "utf-8");
		StringRequest sr = new StringRequest(regsterUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("regster====" + response);
					if (jsonObject.getInt("code") == SUCCESS) {
						mAccount = account;
						mUid = uid;
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Same flow as regster plus the isvisitor flag (ISVISITOR or UNVISITOR); the alarm is started
	 * before the request whatever the outcome.
	 */
	public void login(final String account, final String uid,String isvisitor){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("uid", uid);
		paramsMap.put("isvisitor", isvisitor);	
		paramsMap.put("sign", sign(paramsMap));
		String loginUrl = TJDATA_URL + "/api/v1/login?"+ IOUtil.encodeParameters(paramsMap, "utf-8");
		startAlarmManager(context);
		StringRequest sr = new StringRequest(loginUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("login====" + response);
					if (jsonObject.getInt("code") == SUCCESS) {
						mAccount = account;
						mUid = uid;
					} else {
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * The role name is sent under the key "roname". A success response changes no state; only
	 * failure messages are logged.
	 */
	public void createRole(final String account,String roleName,final String uid,String isvisitor){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("uid", uid);
		paramsMap.put("isvisitor", isvisitor);
		paramsMap.put("roname", roleName);
		paramsMap.put("sign", sign(paramsMap));
		String createUrl = TJDATA_URL + "/api/v1/createrole?" + IOUtil.encodeParameters(paramsMap, "utf-8");
		startAlarmManager(context);
		StringRequest sr = new StringRequest(createUrl, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("createRole====" + response);
					if(jsonObject.getInt("code") == SUCCESS){
						
					}else{
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		
		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Restarts the alarm and reports the binding; the response is only logged.
	 */
	public void binding(final String account,final String uid){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("uid", uid);
		paramsMap.put("sign", sign(paramsMap));
		startAlarmManager(context);
		String bindUrl = TJDATA_URL + "/api/v1/binding?" + IOUtil.encodeParameters(paramsMap, "utf-8");
		StringRequest sr = new StringRequest(bindUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.d("binding====" + response);
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Uses the account and uid saved by the last successful regster or login, which are null
	 * before either succeeds; sign turns those into "0". The isruninbg and isvisitor flags are
	 * always "1".
	 */
	public void heartbeat(){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", mAccount);
		paramsMap.put("isruninbg", "1");
		paramsMap.put("isvisitor", "1");
		paramsMap.put("token", token);
		paramsMap.put("uid", mUid);
		paramsMap.put("sign", sign(paramsMap));
		String heartUrl = TJDATA_URL + "/api/v1/heartbeat?" + IOUtil.encodeParameters(paramsMap,"utf-8");
		StringRequest sr = new StringRequest(heartUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.d("heartbeat====" + response);
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Reports going offline without stopping the heartbeat alarm; the response is only logged.
	 */
	public void offline(String account,String uid,String isvisitor){
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("isvisitor", isvisitor);
		paramsMap.put("uid", uid);
		paramsMap.put("sign", sign(paramsMap));
		String offUrl = TJDATA_URL + "/api/v1/offline?"+ IOUtil.encodeParameters(paramsMap, "utf-8");
		StringRequest sr = new StringRequest(offUrl,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.d("offline====" + response);
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Restarts the alarm before reporting a progress step with its id and description.
	 */
	public void step(String account,String uid,String isvisitor,String stepId,String stepDesc){
		startAlarmManager(context);
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("isvisitor", isvisitor);
		paramsMap.put("uid", uid);
		paramsMap.put("stepid", stepId);
		paramsMap.put("stepdesc", stepDesc);
		paramsMap.put("sign", sign(paramsMap));
		String stepUrl = TJDATA_URL + "/api/v1/step?"+ IOUtil.encodeParameters(paramsMap, "utf-8");
		
		StringRequest sr = new StringRequest(stepUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtil.d("step====" + response);
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
	}
	
	/**
	 * Reports a recharge result. The tsoid argument is sent under the key "tsioid", and the alarm
	 * is restarted only when the server answers with code 0.
	 */
	public void rechargeDone(String account,String uid,String isvisitor,String tsoid,String cent,String serverId,String oid,String payway,
			String itemid,String itemname,String userdata,String status,String faildesc){
		
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("account", account);
		paramsMap.put("token", token);
		paramsMap.put("isvisitor", isvisitor);
		paramsMap.put("uid", uid);
		paramsMap.put("tsioid", tsoid);
		paramsMap.put("cent", cent);
		paramsMap.put("serverid", serverId);
		paramsMap.put("oid", oid);
		paramsMap.put("payway", payway);
		paramsMap.put("itemid", itemid);
		paramsMap.put("itemname", itemname);
		paramsMap.put("userdata", userdata);
		paramsMap.put("status", status);
		paramsMap.put("faildesc", faildesc);
		paramsMap.put("sign", sign(paramsMap));
		String rechangeUrl = TJDATA_URL + "/api/v1/recharge?"+ IOUtil.encodeParameters(paramsMap, "utf-8");
		StringRequest sr = new StringRequest(rechangeUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					LogUtil.d("rechangeUrl====" + response);
					if(jsonObject.getInt("code") == SUCCESS){
						startAlarmManager(context);
					}else{
						String msg = jsonObject.getString("msg");
						LogUtil.d(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, null);

		LHRequestQueue.fetchSingleQueue(context).add(sr);
		
	}

}
