/*
 * Persists a few settings in the app's private SharedPreferences file, which is named after the
 * package. The settings are the chosen backend position with its label, and a product id and
 * price. Every method reads the static activity, so DFZooling.onCreate must set it before any
 * call. Writes use commit, which returns only after the values are written.
 */
package com.miritec.zooling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SampleCache {
	/**
	 * Assigned in DFZooling.onCreate; until then every method here throws NullPointerException.
	 */
	public static Activity activity;

	/**
	 * Position and label go into a single commit, so they are stored together.
	 */
	public static void saveNetPosition(int netPosition, String netName) {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("netPosition", netPosition);
		editor.putString("netName", netName);
		Log.e("SampleCache", "netPosition：" + netPosition + ",netName:"
				+ netName);
		editor.commit();
	}

	public static int getNetPostion() {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		// When nothing has been saved, 3 selects the RELE endpoints in loginUrl and payUrl.
		int netPosition = preferences.getInt("netPosition", 3);
		return netPosition;
	}

	public static String getNetName() {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		// This default label goes with the default position 3 above.
		String name = preferences.getString("netName", "正式环境");
		return name;
	}

	public static void saveProductId(String id) {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("productId", id);
		editor.commit();
	}

	public static String getProductId() {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		// Null when no product id has been saved.
		String name = preferences.getString("productId", null);
		return name;
	}

	public static void saveProductPrice(String price) {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("price", price);
		editor.commit();
	}

	public static String getProductPrice() {
		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		String price = preferences.getString("price", null);
		return price;
	}
}
