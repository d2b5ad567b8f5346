package com.galrara.sdk.game.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * <p>
 * 获取 AndroidManifest.xml 中配置的元数据信息，该类主要同游戏中心平台设置相关参数。
 * </p>
 * <p>
 * 零：微信所需要的SDK的APPID
 * </p>
 * <p>
 * 一：android：value="value" 其中value是true或false；
 * </p>
 * <p>
 * 1：TC_SUPPORT_VISITOR 游客注册，其value为false或true ，为true时支持，false为不支持游客注册；
 * </p>
 * <p>
 * 2: TC_HIDE_GALRARA_TAG:隐藏标识的标识符，true时隐藏，false时不隐藏
 * </p>
 * <p>
 * 3: TC_WXAPPID:微信所需要的WXAPPID;
 * </p>
 * <p>
 * 4: TC_ISSUPPORTWX：微信是否支持的标识符
 * </p>
 * <p>
 * 二：例子 <meta-data android:name="supportVisitor" android:value="false" />；
 * <p />
 * <p>
 * <meta-data android:name="hideGalraraTag" android:value="false" />；
 * <p />
 */
public class MetaUtil {
	public final static String TC_WXAPPID = "wxappid"; // 微信所需要的APPID;
	public final static String TC_ISSUPPORTWX = "issupportwx";// 微信是否支持的标志位
	public final static String TC_SUPPORT_VISITOR = "supportVisitor"; // 游客注册；
	public final static String TC_HIDE_GALRARA_TAG = "hideGalraraTag"; // 隐藏标识

	/**
	 * 
	 * 微信所需要的APPID，硬编码
	 * 
	 * @return
	 */
	public static String getWXAppid() {
		// Returns a fixed value and does not read the manifest, unlike the overload below.
		return "YOUR_WX_APP_ID";
	}

	/**
	 * 
	 * 微信所需要的APPID
	 * 
	 * @param context
	 * 
	 * @return
	 */

	public static String getWXAppid(Context context) {
		String appid = null;
		Object obj = null;
		try {
			obj = AppUtil.getMetaFromApplication(context, TC_WXAPPID);
			// A manifest value that is not a String causes ClassCastException here. That is logged
			// and null is returned; null is also returned when the key is absent.
			appid = (String) obj;
		} catch (Exception e) {
			Log.e("Meta-data", "the value of  " + TC_WXAPPID + " meta-data  is error ");
		}
		return appid;
	}

	/**
	 * 获取游客注册meta-data数据，若无该数据则返回true，即 支持游客注册；
	 * 
	 * @param context
	 * @return boolean
	 * */
	public static boolean getSupportVisitor(final Context context) {
		// A missing, blank or unreadable value means visitor registration is supported.
		boolean supportVisitor = true;
		supportVisitor = getBoolean(context, TC_SUPPORT_VISITOR, true);
		return supportVisitor;
	}

	/**
	 * 获取是否隐藏标识 meta-data数据，若无该数据则返回false，即 不隐藏；
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getHideGalraraTag(final Context context) {
		boolean hideGalraraTag = false;
		hideGalraraTag = getBoolean(context, TC_HIDE_GALRARA_TAG, false);
		return hideGalraraTag;
	}

	/**
	 * 公共boolean数据获取方法（注意，在未获取数据或数据出错时返回值为defaultValue）
	 * 
	 * @param context
	 *            上下文
	 * @param metaKey
	 *            键
	 * @return boolean值
	 * */
	private static boolean getBoolean(Context context, final String metaKey, boolean defaultValue) {
		boolean ret = defaultValue;
		// Manifest values may come back as a Boolean or as a String, so both are handled through
		// String.valueOf.
		Object obj = AppUtil.getMetaFromApplication(context, metaKey);
		if (obj != null) {
			String value = String.valueOf(obj);
			if (value != null && !TextUtils.isEmpty(value.trim())) {
				try {
					// parseBoolean does not throw; anything other than "true", ignoring case,
					// gives false instead of defaultValue.
					ret = Boolean.parseBoolean(value.trim());
				} catch (Exception e) {
					Log.e("Meta-data", "the value of " + metaKey + " meta-data  is error ");
				}
			}
		}
		return ret;
	}

}
