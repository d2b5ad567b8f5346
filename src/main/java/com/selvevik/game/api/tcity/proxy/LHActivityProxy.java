/*
 * Adapts the game's Activity lifecycle to the galrara platform SDK. Construction registers this
 * channel's capability flags with LHCheckSupport. onCreate reads the channel config, initializes
 * the platform with it, installs the logout-or-bind listener held by TCHelper, reports success to
 * the game's init callback and starts Reyun tracking. onResume is the only other hook with work;
 * the rest are empty.
 */
package com.selvevik.game.api.tcity.proxy;

import android.app.Activity;
import android.content.Intent;

import com.selvevik.game.api.GameApi;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.connector.IActivity;
import com.selvevik.game.api.connector.ICheckSupport;
import com.selvevik.game.api.connector.IInitCallback;
import com.selvevik.game.api.tcity.utils.TCConfig;
import com.selvevik.game.api.tcity.utils.TCExtraSupportUtil;
import com.selvevik.game.api.tcity.utils.TCHelper;
import com.selvevik.game.api.tcity.utils.TCSdkConfig;
import com.selvevik.game.api.tcity.utils.TCUpdateApp;
import com.selvevik.game.api.util.IOUtil;
import com.selvevik.game.api.util.LHCheckSupport;
import com.reyun.tracking.sdk.Tracking;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.util.TCCommplatform;

public class LHActivityProxy implements IActivity {
	/** 玩家持有的分渠道信息 */
	private static LHChannelInfo channelInfo;// 渠道扩展信息模型.

	/**
	 * Capabilities are fixed at construction, before any lifecycle call, so callers of
	 * LHCheckSupport see logout, user center and official placard as supported, and toolbar, BBS
	 * and anti-addiction query as not.
	 */
	public LHActivityProxy() {
		// 声明本渠道支持的功能
		LHCheckSupport.setCheckSupport(new ICheckSupport() {
			@Override
			public boolean isSupportShowOrHideToolbar() {
				return false;
			}

			@Override
			public boolean isSupportLogout() {
				return true;
			}

			@Override
			public boolean isSupportBBS() {
				return false;
			}

			@Override
			public boolean isAntiAddictionQuery() {
				return false;
			}

			@Override
			public boolean isSupportUserCenter() {
				return true;
			}

			@Override
			public boolean isSupportOfficialPlacard() {
				return true;
			}
		});
	}

	/**
	 * 初始化 SDK: <br/>
	 * 
	 * @param activity
	 *            : an instance of the Activity class. <br/>
	 * @param callback
	 *            : 初始化 SDK 结果监听器. <br/>
	 * @param cp
	 *            : 透传给回调结果的扩展参数. <br/>
	 */
	@Override
	public void onCreate(final Activity activity, final IInitCallback callback, Object cp) {
		// The update handler is replaced only when this manifest meta-data value equals "taptap";
		// any other or absent value leaves whatever handler was set before.
		if ("taptap".equals(IOUtil.getMetaDataByName(activity, "TSI_UPGRADE_TYPE_FOR_CHANNEL"))) {
			GameApi.setUpdateAppHandler(new TCUpdateApp());
		}

		final TCConfig tcConfig = TCSdkConfig.getConfig(activity);
		
		TCInitInfo tcInitInfo = new TCInitInfo();
		tcInitInfo.setDebug(true);
		// Orientation and server number are strings in the config and must parse as integers,
		// otherwise NumberFormatException escapes onCreate before the init callback runs.
		tcInitInfo.setOrientation(Integer.parseInt(tcConfig.getOrientation()));
		tcInitInfo.setSc(tcConfig.getSc());
		tcInitInfo.setSn(Integer.parseInt(tcConfig.getSn()));
		tcInitInfo.setSr(tcConfig.getSr());
		tcInitInfo.setAt(tcConfig.getAt());
		TCCommplatform.getInstance().tcInit(activity.getApplicationContext(), tcInitInfo);
		TCCommplatform.getInstance().setOnLogoutOrBindListener(TCHelper.getInstance().getOnLogoutOrBindListener());
		
		// Success (code 0) is reported without inspecting any outcome of tcInit, and cp is handed
		// back unchanged as the extra so the game can match this call to its result.
		final LHResult result = new LHResult();
		result.setCode(0);
		result.setExtra(cp);
		callback.onFinished(result);
		
		Tracking.initWithKeyAndChannelId(activity, "YOUR_TRACKING_APP_KEY", "_default_");
		System.out.println("trackIo is "+TCHelper.getInstance().getTrackingAppKey());
	}

	
	@Override
	public void onResume(Activity activity) {
		// Runs on every resume, not only the first, so requestTG is invoked each time the Activity
		// returns to the foreground.
		TCExtraSupportUtil.requestTG(activity);
	}
	
	@Override
	public void onPause(Activity activity) {
	
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
	}
}
