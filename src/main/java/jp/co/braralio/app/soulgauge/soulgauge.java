/*
 * Hosts a native game engine in a single Activity. onCreate sets up the platform SDKs and the
 * tracker, then asks for storage permission; whatever the answer, the waiting view takes the
 * screen. GameStart then unpacks the game data into the app's data directory and swaps in the GL
 * surface view. AppProcHandler runs its work on the main looper and reads request fields such as
 * url_position, HttpsStr, m_BuyItemIndex, m_PayCodeNum and OrderID, which must be set before the
 * matching message is sent. Every lifecycle callback shown is passed to DFZooling, and pause and
 * resume also reach the engine once the GL view exists.
 */
package jp.co.braralio.app.soulgauge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.data.api.NoticeHelper;
import com.galrara.pjxce.tc.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.miritec.zooling.DFZooling;
import com.qq.gdt.track.GDTTracker;
import com.miritec.zooling.net.PayOrder;
import com.miritec.zooling.utils.SampleCache;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.connector.IPayCallback;
import com.selvevik.game.api.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import game.util.DFPermissionHelper;
import game.util.game_tool;
import jp.co.braralio.app.dgfrog.platform.DFPlatform;

/**
 * The game's activity: asks for storage, extracts the game data behind the waiting view, then
 * shows the engine's GL view. The engine reaches Java through GameRenderer's statics, which hand
 * UI work to AppProcHandler.
 */
public class soulgauge extends Activity {

	static {
		// Loaded when the class is initialised, so the native methods at the end are bound before
		// any of them can be called.
		System.loadLibrary("soulgauge");
	}

	private static final int REQUEST_CODE_PERMISSION = 80000;
	private static final int REQUEST_CODE_ACHIEVEMENTS = 9000;

	/**
	 * Static handle on the most recently created instance, assigned in onCreate.
	 */
	public static soulgauge s_currentActivity;

	// [0] is the maintenance message, [1..] the notice URLs (GameRenderer.sendMaintenanceResultStr)
	public static String[] url_str = new String[11];
	/**
	 * Filled from the achievements string array in onCreate; null until the first onCreate.
	 */
	public static String[] AchivementsCode;

	/**
	 * Shared by every instance: message 9900 builds and connects it, and message 9000 and
	 * GoogleIsSignedIn use it.
	 */
	private static GoogleApiClient mGoogleApiClient;

	/**
	 * Inputs for AppProcHandler. The handler reads them later on the main thread, so each must
	 * already hold the request's value when its message is sent.
	 */
	int url_position;
	String HttpsStr;
	int HttpsType;
	int HttpsUIState;
	int m_BuyItemIndex;
	int m_PayCodeNum;
	String OrderID;
	String _loginAuth = "";

	private DFPermissionHelper mPermissionHelper;
	private DemoGLSurfaceView mGLView;
	private DFWebViewManager mBanner;

	/**
	 * Bound to the main looper, so messages sent from any thread are handled on the UI thread; a
	 * what code with no case is ignored.
	 */
	Handler AppProcHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				// Opens url_str[url_position] in a web view; an index outside 0..10 throws
				// ArrayIndexOutOfBoundsException.
				DFPlatform.getInstance().ShowWebView(false, 0, 0, 0, 0, soulgauge.this, url_str[url_position], 1);
				break;
			case 130:
				DFPlatform.getInstance().ShowWebView(false, 0, 0, 0, 0, soulgauge.this, HttpsStr, HttpsUIState);
				break;
			case 140:
				// Opens this app's own store page, built from the running package name.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;
			case 1000:
				if (GameRenderer.inputDialog != null)
					GameRenderer.inputDialog.dismiss();
				break;
			case 9000:
				// Uses the client that message 9900 creates, so 9900 must have been handled before
				// 9000.
				startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_CODE_ACHIEVEMENTS);
				break;
			case 9900:
				if (mGoogleApiClient == null)
					mGoogleApiClient = new GoogleApiClient.Builder(soulgauge.this).build();
				mGoogleApiClient.connect();
				break;
			case 9999:
				// finish() runs only inside onNoExiterProvide, after exitSdk.onExitSdk().
				DFZooling.gameExit(soulgauge.this, new IExitCallback() {
					@Override
					public void onNoExiterProvide(IExitSdk exitSdk) {
						exitSdk.onExitSdk();
						finish();
					}
				});
				break;
			case 10000:
				DFZooling.login();
				break;
			case 9:
				// m_BuyItemIndex picks the Google product id from resources, so it must be a valid
				// index into google_product_ids.
				DFGoogleIAP.Purchase(getResources().getStringArray(R.array.google_product_ids)[m_BuyItemIndex]);
				break;
			case 8:
				DFGoogleIAP.ConsumeInven();
				break;
			case 6:
				DFGoogleIAP.Consume(OrderID);
				break;
			case 7:
				DFGoogleIAP.ConsumeInvenCommit(OrderID);
				break;
			case 10:
				// only a player the game's server signed in can order; else the item fails (18)
				if (NoticeHelper.getInstance().getLhUser() == null)
					GameRenderer.OnItemResult(m_PayCodeNum, 18);
				else
					PayOrder.orderUrl(item(m_BuyItemIndex), NoticeHelper.getInstance().getLhUser().getUid(),
							SampleCache.getNetPostion(), new StringBuffer());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_currentActivity = this;
		DFZooling.onCreate(this);
		DFGoogleIAP.initialize(this);
		GDTTracker.init(this, "ANDROID");
		GDTTracker.activateApp(this);
		AchivementsCode = getResources().getStringArray(R.array.achievements);
		mBanner = new DFWebViewManager(this);

		mPermissionHelper = new DFPermissionHelper(this);
		// The listener ignores bSuccess, so the waiting view replaces the screen whether or not
		// storage is granted.
		mPermissionHelper.checkSelfPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				REQUEST_CODE_PERMISSION, getString(R.string.STORAGE_MSG_INFO),
				new DFPermissionHelper.RequestListener() {
					@Override
					public void onRequestPermissionsResultFinished(boolean bSuccess) {
						setContentView(new soulgaugeWatingView(soulgauge.this));
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on to the helper that made the request with REQUEST_CODE_PERMISSION in
		// onCreate.
		mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** The item the engine sells at this index (res/values/items.xml), paid on the platform. */
	private LHPayInfo item(int index) {
		// Captured at build time, so the callback reports the pay code this order was made with
		// even if m_PayCodeNum changes before the platform answers.
		final int payCode = m_PayCodeNum;
		LHPayInfo pay = new LHPayInfo();
		// The id, name and price arrays are read at the same index and must line up: index 2 takes
		// the third entry of each.
		pay.setProductId(getResources().getStringArray(R.array.item_ids)[index]);
		pay.setProductName(getResources().getStringArray(R.array.item_names)[index]);
		pay.setProductDes(pay.getProductName());
		// The int price is stored as text; the count is fixed at one, and the index itself goes
		// along as the custom info.
		pay.setProductPrice(String.valueOf(getResources().getIntArray(R.array.item_prices)[index]));
		pay.setProductCount("1");
		pay.setPayCustomInfo(String.valueOf(index));
		pay.setPayCallback(new IPayCallback() {
			@Override
			public void onFinished(LHResult result) {
				GameRenderer.OnItemResult(payCode, result.getCode());
			}
		});
		return pay;
	}

	@Override
	protected void onStart() {
		super.onStart();
		DFZooling.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DFZooling.onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DFZooling.onStop(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DFZooling.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DFZooling.onActivityResult(this, requestCode, resultCode, data);
	}

	/** Extracts data.zip into the app's own data folder, then shows the game view. */
	int GameStart() {
		try {
			// On IOException nothing is shown and -1 is returned; mGLView stays null, so onPause
			// and onResume leave the engine alone.
			game_tool.installGame(this, new File(getApplicationInfo().dataDir));
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		mGLView = new DemoGLSurfaceView(this);
		setContentView(mGLView);
		mGLView.requestFocus(); // BACK reaches the engine through the focused view's onKeyPreIme
		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DFZooling.onPause(this);
		GDTTracker.onSessionEnd(this);
		// Only after GameStart has built the GL view; before that, the engine has not been
		// started.
		if (mGLView != null) {
			mGLView.onPause();
			GameRenderer.OnGamePause(0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DFZooling.onResume(this);
		GDTTracker.onSessionStart(this);
		if (mGLView != null) {
			mGLView.onResume();
			GameRenderer.OnGameResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (mGLView != null)
			mGLView.onDestroy();
		DFZooling.onDestroy(this);
		super.onDestroy();
	}

	String getAppVersionName() {
		return IOUtil.getPackageInfo(this).versionName;
	}

	String getDevVersionName() {
		return Build.VERSION.RELEASE;
	}

	void showBanner() {
		// Each banner call is posted to the UI thread, so callers on other threads can use it;
		// showBanner opens url_str[1], which must already be set.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBanner.createNOpen(url_str[1]);
			}
		});
	}

	void setVisibleBanner(final boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBanner.setVisible(visible);
			}
		});
	}

	void removeBanner() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBanner.remove();
			}
		});
	}

	static int GoogleIsSignedIn() {
		// Returns 1 only when a client exists and is connected, and 0 otherwise, including before
		// message 9900 has created one.
		return mGoogleApiClient != null && mGoogleApiClient.isConnected() ? 1 : 0;
	}

	static GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	static byte[] getBytesUTF16LE(String str) {
		// UTF-16LE with no byte-order mark: two bytes for each BMP character, so "A" becomes 0x41
		// 0x00.
		return str.getBytes(StandardCharsets.UTF_16LE);
	}

	/**
	 * Implemented in the soulgauge library loaded in the static block.
	 */
	static native int nativeCheckAllCharacterSwitch(int type, byte[] chars);

	static native void nativeString(int type, byte[] chars);

	static native void nativeBackEdit(int level);
}
