package com.galrara.sdk.game.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * <p>
 * RGet,凡涉及到对layout_*.xml、$*.id、@+id/*等存在的常用资源进行操作的封装到这类来，减少R.*.Xxx带来的阅读难度
 * </p>
 * 
 */
public class RGet {

	private static Activity mActivity;
	private static Resources mResource;
	private static String mPackageName;

	/**
	 * <p>
	 * 在使用RGet前必须首先调用此方法，以提供必要的初始化信息
	 * </p>
	 * 
	 * @param activity
	 */
	public static void init(Activity activity) {
		// All methods below read these statics, so they throw NullPointerException until init is
		// called. The Activity stays referenced until the next init.
		mActivity = activity;
		mResource = mActivity.getResources();
		mPackageName = mActivity.getPackageName();
	}

	/**
	 * 根据id名称获取资源Id
	 * 
	 * @param idPath
	 *            id名称
	 * @return
	 */
	public static int $ID(String idPath) {
		// getIdentifier returns 0 when no such resource exists, so callers receive 0 and no
		// exception here.
		return mResource.getIdentifier(idPath, "id", mPackageName);
	}

	/**
	 * <p>
	 * 根据名称和资源类型获取资源Id
	 * </p>
	 * 
	 * @param id
	 *            资源名称
	 * @param resourceType
	 *            资源类型
	 * @return
	 */
	public static int $ID(String id, String resourceType) {
		return mResource.getIdentifier(id, resourceType, mPackageName);
	}

	/**
	 * 根据id的名称获得当前Activity中的对应的控件
	 * 
	 * @param idName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T $(String idName) {
		// The result is cast without a check, so a wrong target type fails later at the caller's
		// assignment. An unknown name returns null, because id 0 matches no view.
		return (T) mActivity.findViewById($ID(idName, "id"));
	}

	/**
	 * 根据id的名称获得返回对应的View中该id的子控件，View为空时从当前Activity中查找
	 * 
	 * @param v
	 * @param idName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T $(View v, String idName) {
		if (v == null)
			return $(idName);
		return (T) v.findViewById($ID(idName, "id"));
	}

	/**
	 * 根据layout的名称获取资源Id
	 * 
	 * @param layoutName
	 *            layout名称
	 * 
	 * @return
	 */
	public static int $L(String layoutName) {
		return mResource.getIdentifier(layoutName, "layout", mPackageName);
	}

	/**
	 * 根据id的名称获得string
	 * 
	 * @param strName
	 * @return
	 */
	public static String $S(String strName) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return mActivity.getResources().getString($ID(strName, "string"));
	}

	/**
	 * 根据id的名称获得color
	 * 
	 * @param color
	 * @return
	 */
	public static int $C(String color) {
		return mActivity.getResources().getColor($ID(color, "color"));
	}

}
