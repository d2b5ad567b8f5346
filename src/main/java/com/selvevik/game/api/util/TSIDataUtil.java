/*
 * Forwards the game's lifecycle, account and payment events to the TSIDataSDK instance for the
 * given activity, and marks each user as visitor or not from LHUser.isGuest. The first onResume
 * starts the game session and page fetch, while later resumes and onStop start and stop the SDK's
 * alarm. paySuccess reports the order and user that NoticeHelper holds at that moment, so both
 * must be set there before it runs. displayBulletin fetches its text through BulletinNets and
 * shows it in a dialog on the activity.
 */
package com.selvevik.game.api.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.volley.Response;
import com.data.api.BulletinNets;
import com.data.api.NoticeHelper;
import com.data.api.TSIDataSDK;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHRole;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.tcity.utils.TCConfig;
import com.selvevik.game.api.tcity.utils.TCSdkConfig;

/**
 * Reports the game's events to the statistics server (TSIDataSDK) and shows the bulletin.
 */
public class TSIDataUtil {

	/**
	 * Static, so it lasts as long as the process: an activity recreated after a rotation resumes
	 * into the alarm branch and does not report a second game start.
	 */
	private static boolean launched;

	private static String isVisitor(LHUser user) {
		return user.isGuest() ? TSIDataSDK.ISVISITOR : TSIDataSDK.UNVISITOR;
	}

	/** The first resume is the launch; later ones start the heartbeat again. */
	public static void onResume(Activity activity) {
		TSIDataSDK sdk = TSIDataSDK.getInstance(activity);
		if (!launched) {
			launched = true;
			sdk.startGame();
			sdk.fetchPageData();
		} else {
			sdk.startAlarmManager(activity);
		}
	}

	/** No heartbeat while the game is not in front. */
	public static void onStop(Activity activity) {
		TSIDataSDK.getInstance(activity).stopAlarmManager();
	}

	public static void updateUserInfo(Activity activity, LHUser user) {
		TSIDataSDK.getInstance(activity).login(user.getNickName(), user.getUid(), isVisitor(user));
	}

	public static void submitRoleData(Activity activity, LHRole role, LHUser user) {
		TSIDataSDK.getInstance(activity).createRole(user.getNickName(), role.getRoleName(), user.getUid(), isVisitor(user));
	}

	public static void logout(Activity activity, LHUser user) {
		TSIDataSDK.getInstance(activity).offline(user.getNickName(), user.getUid(), isVisitor(user));
	}

	/** A paid order: the one NoticeHelper holds, for the user it holds. */
	public static void paySuccess(Activity activity) {
		LHPayInfo pay = NoticeHelper.getInstance().getPayInfo();
		LHUser user = NoticeHelper.getInstance().getLhUser();
		if (pay == null || user == null) {
			return;
		}
		TCConfig config = TCSdkConfig.getConfig(activity);
		// Price and count are parsed as ints and multiplied, so a price of "600" and a count of
		// "2" give "1200"; non-numeric text throws NumberFormatException, and nothing here catches
		// it.
		String cent = String.valueOf(Integer.parseInt(pay.getProductPrice()) * Integer.parseInt(pay.getProductCount()));
		TSIDataSDK.getInstance(activity).rechargeDone(user.getNickName(), user.getUid(), isVisitor(user),
				pay.getOrderSerial(), cent, config == null ? "" : config.getSn(), pay.getPoid(), "galrara",
				pay.getProductId(), pay.getProductName(), pay.getPayCustomInfo(), "1", "");
	}

	public static void displayBulletin(final Activity activity, int callbackWhat) {
		// The dialog is built inside the listener, so it appears only if BulletinNets delivers a
		// response; activity is final so that the anonymous listener can capture it.
		BulletinNets.fetchBulletin(activity, new Response.Listener<String>() {
			@Override
			public void onResponse(String bulletin) {
				new AlertDialog.Builder(activity).setTitle("公告").setMessage(bulletin)
						.setPositiveButton("确定", null).show();
			}
		});
	}
}
