/*
 * Exercises soulgauge's Android side under Robolectric, with the native engine's calls seen as
 * lines that Game collects from System.out. Most tests launch through Game.start and then drive
 * GameRenderer's static calls, the views or the intents. They run the main looper with Game.idle
 * so posted work completes before the asserts. Covered are data extraction, the storage permission
 * path, touch and key input, frame pacing, the text input dialog, in-game web pages and their
 * JavaScript bridge, notices, banners, achievements, vibration and the store page for
 * reinstalling.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zentelio.DFVibration.VibrationControl;

import java.io.File;
import java.time.Duration;

import jp.co.braralio.app.zentelio.DFNoticeWebViewDialog;
import jp.co.braralio.app.zentelio.DF_WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoulgaugeTest {

  /**
   * The view given to setContentView sits as the first child of the content frame; getChildAt
   * gives null while none is set, which the permission tests rely on.
   */
  private static View content(soulgauge game) {
    return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void startExtractsTheDataAndShowsTheGameView() {
    ActivityController<soulgauge> controller = Game.start();
    soulgauge game = controller.get();
    // Extraction is checked by the file's presence only, not its content.
    assertTrue(new File(game.getApplicationInfo().dataDir, "data/version.txt").isFile());
    assertTrue(content(game) instanceof DemoGLSurfaceView);
    assertTrue(Game.printed("engine: nativeGLInit()"));
    assertTrue(Game.printed("engine: nativeInitWithMainTenanace(1.0, , "));
    controller.pause();
    assertTrue(Game.printed("engine: nativePause(0, 0)"));
    // launched again in the same process: its waiting view gives way too
    controller.stop().destroy();
    // Game.start builds a fresh activity, and the new instance must again swap its waiting view
    // for the game view.
    assertTrue(content(Game.start().get()) instanceof DemoGLSurfaceView);
  }

  @Test
  public void storageIsAskedForBeforeTheDataIsExtracted() {
    // Unlike Game.start, this grants only the normal permissions, so storage is still missing and
    // the app must ask for it.
    Game.capture();
    Game.install();
    soulgauge game = Robolectric.buildActivity(soulgauge.class).setup().get();
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(game.getString(com.galrara.pjxce.tc.R.string.STORAGE_MSG_INFO),
        shadowOf(ask).getMessage().toString());
    // No content view is set while the question is open.
    assertNull(content(game));
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Game.idle();
    String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

    // The grant is delivered by calling the callback directly with request code 80000.
    game.onRequestPermissionsResult(80000, asked, new int[] { PackageManager.PERMISSION_GRANTED });
    // Once storage is granted, the app moves on to its waiting view, which Game.start would then
    // draw until the game view appears.
    assertTrue(content(game) instanceof soulgaugeWatingView);
  }

  @Test
  public void storageRefusedForGoodSendsThePlayerToTheAppsSettings() {
    Game.capture();
    Game.install();
    soulgauge game = Robolectric.buildActivity(soulgauge.class).setup().get();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Game.idle();
    String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
    // denied, and Android asks no more: the settings page opens and the game closes
    game.onRequestPermissionsResult(80000, asked, new int[] { PackageManager.PERMISSION_DENIED });
    // The screen opened is the app-details settings page, where storage can be granted by hand.
    assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    assertTrue(game.isFinishing());
    // No content view was ever set.
    assertNull(content(game));
  }

  /** A touch event of the fingers with these pointer IDs, each at (10, 10). */
  private static MotionEvent touch(int action, int... ids) {
    MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[ids.length];
    MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[ids.length];
    for (int i = 0; i < ids.length; i++) {
      fingers[i] = new MotionEvent.PointerProperties();
      fingers[i].id = ids[i];
      places[i] = new MotionEvent.PointerCoords();
      places[i].x = places[i].y = 10;
    }
    long now = SystemClock.uptimeMillis();
    // Each pointer carries only an ID and a position. Beyond those, obtain gets a pointer count
    // equal to the number of IDs, zero meta and button state, precision 1, and zero device, edge
    // flags, source and flags.
    return MotionEvent.obtain(now, now, action, ids.length, fingers, places, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void touchesAndTheBackKeyReachTheEngine() {
    soulgauge game = Game.start().get();
    View view = content(game);
    long now = SystemClock.uptimeMillis();
    // The expected line repeats the event's coordinates as floats.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
    assertTrue(Game.printed("engine: nativeTouch(0, 10.0, 20.0, -1, 0.0, 0.0)"));
    // a finger held still repeats its press after a second
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 12, 21, 0));
    Game.printed.clear();
    // Advances the looper's clock a full second so the delayed repeat runs; the repeat carries the
    // last move's position, (12, 21).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertTrue(Game.printed("engine: nativeTouch(0, 12.0, 21.0, 0, 0.0, 0.0)"));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 21, 0));
    assertTrue(Game.printed("engine: nativeTouch(1, 12.0, 21.0, -1, 0.0, 0.0)"));
    // a held finger whose gesture the system cancels is released, and its press repeats no more
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 12, 21, 0));
    Game.printed.clear();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 12, 21, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    // The list was cleared just before the cancel, so equality with the whole list rules out any
    // second line during the two idle seconds.
    assertEquals("[engine: nativeTouch(1, 12.0, 21.0, -1, 0.0, 0.0)]", Game.printed.toString());
    // two fingers, the first lifted first: the last up releases the second finger's slot
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
    // Pointer index 1 is shifted into the action's index bits, so the second finger, ID 1, is the
    // one going down.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
    // With no index bits, index 0 lifts, which is the finger with ID 0.
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 1));
    Game.printed.clear();
    view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));
    assertEquals("[engine: nativeTouch(-1, 10.0, 10.0, 1, 10.0, 10.0)]", Game.printed.toString());

    // as the window hands a key to the focused view before the keyboard
    game.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(Game.printed("engine: DemoGLSurfaceView.nativeBackEdit(0)"));
  }

  @Test
  public void aFrameTakesAThirtiethOfASecond() {
    Game.start();
    long start = System.nanoTime();
    DemoGLSurfaceView.mRenderer.onDrawFrame(null);
    // 1000000000L / 30L is 33333333 ns after integer division, so the frame may take no less than
    // about 33.3 ms.
    assertTrue(System.nanoTime() - start >= 1000000000L / 30L);
  }

  private static EditText editText(Dialog dialog) {
    // Assumes the dialog's layout holds the EditText as its first child.
    ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    return (EditText) layout.getChildAt(0);
  }

  @Test
  public void typedTextIsHandedToTheEngineOnDoneWithinItsLength() {
    Game.start();
    // As this test uses them, the arguments are an ID echoed back in nativeString, a limit of 5
    // characters, and mode 0, which hands nothing over before Done.
    GameRenderer.OnCallInputType(2, 5, 0);
    Game.idle();
    Dialog dialog = GameRenderer.inputDialog;
    EditText edit = editText(dialog);
    edit.setText("  soul gauge");
    // The limit cuts "  soul gauge" to its first five characters: two spaces, then s, o and u.
    assertEquals("  sou", edit.getText().toString());
    assertFalse(Game.printed("engine: nativeString"));
    edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    // The leading spaces are gone from the text the engine gets.
    assertTrue(Game.printed("engine: nativeString(2, sou)"));
    assertTrue(Game.printed("engine: nativeBackEdit(0)"));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void eachChangeIsHandedOverWithTheKeyboardModeAndTheEngineClosesTheInput() {
    Game.start();
    // Mode 1 hands the whole text to the engine on each change, here with ID 1 and a limit of 10.
    GameRenderer.OnCallInputType(1, 10, 1);
    Game.idle();
    Dialog dialog = GameRenderer.inputDialog;
    editText(dialog).append("a");
    editText(dialog).append("b");
    assertTrue(Game.printed("engine: nativeString(1, a)"));
    assertTrue(Game.printed("engine: nativeString(1, ab)"));

    // The engine can close the input itself, and the dialog must then be hidden.
    GameRenderer.OnCallInputClose();
    Game.idle();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void aWebPageOpensWithItsHeaderAndItsCloseReachesTheEngine() {
    soulgauge game = Game.start().get();
    GameRenderer.OnCallWebPage("http://www.example.com/page", 0, 2);
    Game.idle();
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(DF_WebViewActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals("http://www.example.com/page", intent.getStringExtra("url"));
    // Only the presence of the header extra is checked, not its value.
    assertTrue(intent.hasExtra("h"));

    ActivityController<DF_WebViewActivity> page = Robolectric.buildActivity(DF_WebViewActivity.class, intent).setup();
    DF_WebViewActivity web = page.get();
    // Opened this way, the page shows a close button but no back button.
    assertEquals(View.GONE, web.findViewById(com.galrara.pjxce.tc.R.id.webBack).getVisibility());
    assertEquals(View.VISIBLE, web.findViewById(com.galrara.pjxce.tc.R.id.close).getVisibility());
    assertEquals("http://www.example.com/page", shadowOf(web.mWebView).getLastLoadedUrl());
    // keys other than back go on to the page and the system
    assertFalse(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    web.findViewById(com.galrara.pjxce.tc.R.id.close).performClick();
    assertTrue(web.isFinishing());
    page.pause().stop().destroy();
    // Checked after pause, stop and destroy, once the activity's teardown has run.
    assertTrue(Game.printed("engine: nativeAppCloseHttps()"));
  }

  @Test
  public void theWebPageHeaderModesButtonsMailAndCloseHash() throws Exception {
    // Built directly from an intent without Game.start; UIState alone picks which header controls
    // show.
    Intent intent = new Intent().putExtra("url", "http://www.example.com/a").putExtra("UIState", 0);
    DF_WebViewActivity bare = Robolectric.buildActivity(DF_WebViewActivity.class, intent).setup().get();
    assertEquals(View.GONE, bare.findViewById(com.galrara.pjxce.tc.R.id.webUi).getVisibility());

    // putExtra changes and returns the same intent, so this activity gets the same URL with
    // UIState 1.
    DF_WebViewActivity web = Robolectric.buildActivity(DF_WebViewActivity.class, intent.putExtra("UIState", 1)).setup().get();
    assertEquals(View.VISIBLE, web.findViewById(com.galrara.pjxce.tc.R.id.webBack).getVisibility());
    shadowOf(web.mWebView).pushEntryToHistory("http://www.example.com/a");
    // The two history entries let back and forward move between a and b.
    shadowOf(web.mWebView).pushEntryToHistory("http://www.example.com/b");
    web.findViewById(com.galrara.pjxce.tc.R.id.webBack).performClick();
    assertEquals("http://www.example.com/a", web.mWebView.getUrl());
    web.findViewById(com.galrara.pjxce.tc.R.id.webForward).performClick();
    assertEquals("http://www.example.com/b", web.mWebView.getUrl());
    web.findViewById(com.galrara.pjxce.tc.R.id.reload).performClick();
    assertEquals(1, shadowOf(web.mWebView).getReloadInvocations());

    // A mailto link is handed to a mail app as ACTION_SENDTO.
    shadowOf(web.mWebView).getWebViewClient().shouldOverrideUrlLoading(web.mWebView, "mailto:help@example.com");
    assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());

    // The bridge is fetched by the name it was registered under, and its method is called by
    // reflection; setAccessible lets the call through whatever access the class or method has.
    Object bridge = shadowOf(web.mWebView).getJavascriptInterface("WebVewJSI");
    java.lang.reflect.Method close = bridge.getClass().getDeclaredMethod("finishWebViewActivity");
    close.setAccessible(true);
    close.invoke(bridge);
    assertTrue(web.isFinishing());
  }

  @Test
  public void noticesBannerAndAdPageShowWhatTheEngineHandedOver() {
    soulgauge game = Game.start().get();
    GameRenderer.sendMaintenanceResultStr(
        "{\"MSG_CNT\":1,\"NOTICE_URL_CNT\":2,\"URL\":[\"http://n.example/1\",\"http://n.example/2\"],\"MSG\":\"maintenance\"}");
    // The MSG text is stored as the first entry of soulgauge.url_str.
    assertEquals("maintenance", soulgauge.url_str[0]);

    GameRenderer.OnCallYahooADWebView(2);
    Game.idle();
    // Index 2 gives the second URL and index 1 below gives the first, so these calls count from 1.
    assertEquals("http://n.example/2", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    GameRenderer.OnAdPageRun(1);
    Game.idle();
    assertEquals("http://n.example/1", shadowOf(game).getNextStartedActivity().getStringExtra("url"));

    GameRenderer.OnShowBanner();
    Game.idle();
    ViewGroup frame = (ViewGroup) game.findViewById(android.R.id.content);
    // The banner sits in a container that is the content frame's second child, beside the game
    // view.
    WebView banner = (WebView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
    assertEquals("http://n.example/1", shadowOf(banner).getLastLoadedUrl());
    GameRenderer.OnBannerVisible(0);
    Game.idle();
    assertEquals(View.INVISIBLE, banner.getVisibility());
    GameRenderer.OnRemoveBanner();
    Game.idle();
    // Removing the banner empties the container, while the container itself stays in the frame.
    assertEquals(0, ((ViewGroup) frame.getChildAt(1)).getChildCount());

    DFNoticeWebViewDialog.Init(960, 640);
    // Shown with ID 3; for these arguments the check box below must be visible.
    DFNoticeWebViewDialog.showNotice(3, "http://n.example/notice", 480, 320, 1);
    Game.idle();
    Dialog notice = ShadowDialog.getLatestDialog();
    CheckBox again = notice.findViewById(com.galrara.pjxce.tc.R.id.check_again);
    assertEquals(View.VISIBLE, again.getVisibility());
    again.performClick();
    ((Button) notice.findViewById(com.galrara.pjxce.tc.R.id.btn_ok)).performClick();
    // The engine gets the notice ID back with true, since the box was ticked.
    assertTrue(Game.printed("engine: nativeCloseNotice(3, true)"));
    assertFalse(notice.isShowing());
  }

  @Test
  public void achievementsUnlockOnlyWhenSignedInAndOpen() {
    soulgauge game = Game.start().get();
    GameRenderer.OnGooglePlayUnLockAchievements(0);
    Game.idle();
    // Before sign-in is set, an unlock must print nothing.
    assertFalse(Game.printed("Games: unlock"));

    GameRenderer.OnGoogleLoginSet(1);
    Game.idle();
    GameRenderer.OnGooglePlayUnLockAchievements(1);
    Game.idle();
    // Once sign-in is set with 1, argument 1 unlocks achievement_2.
    assertTrue(Game.printed("Games: unlock achievement_2"));

    GameRenderer.OnGooglePlayOpenAchievements();
    Game.idle();
    assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
        shadowOf(game).getNextStartedActivityForResult().intent.getAction());
  }

  @Test
  public void vibrationAndReinstall() {
    soulgauge game = Game.start().get();
    VibrationControl.VibrationControl(0, 300);
    Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
    // In an Android vibration pattern, index 0 is the delay before starting, so index 1 holds the
    // 300 ms on-time.
    assertEquals(300, shadowOf(vibrator).getPattern()[1]);

    GameRenderer.OnApkReinstall();
    Game.idle();
    // The store page opens through a market: URI naming the app's package.
    assertEquals("market://details?id=com.galrara.pjxce.tc",
        shadowOf(game).getNextStartedActivity().getDataString());
  }
}
