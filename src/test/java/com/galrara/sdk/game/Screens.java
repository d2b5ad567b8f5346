package com.galrara.sdk.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrara.sdk.game.activity.LoginActivity;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.TCCommplatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Opens the screens the SDK starts, as Android would, and waits for their replies. */
public final class Screens {

  /** The activity the app started last, created and shown. */
  @SuppressWarnings("unchecked")
  public static <T extends Activity> T next() {
    // getNextStartedActivity removes the intent it returns, so each call moves on to the next
    // started screen.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull("no screen was started", intent);
    return open(intent);
  }

  /**
   * Weak keys mean finished screens are not held for the whole run; returnTo needs the controller
   * kept here.
   */
  private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

  @SuppressWarnings("unchecked")
  public static <T extends Activity> T open(Intent intent) {
    try {
      // Only explicit intents can be opened, since getComponent is null on an implicit one.
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      // setup takes the activity through create, start and resume, as when it is shown.
      ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
      controllers.put(controller.get(), controller);
      return controller.get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** The screen leaves the foreground and comes back, as when another app was in front. */
  public static void returnTo(Activity activity) {
    // Only screens opened through open or next have a controller here.
    controllers.get(activity).pause().resume();
  }

  /** Runs the main looper, its clock going on, until the condition holds: server replies arrive on other threads. */
  public static void waitFor(BooleanSupplier condition) {
    // The wait gives up after 15 seconds. Each round runs 20 ms of the looper's clock, then sleeps
    // 20 ms of real time for replies on other threads.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) return;
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    fail("timed out");
  }

  public static void click(Activity activity, String id) {
    view(activity, id).performClick();
    // Runs whatever the click posted before the caller checks the result.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T view(Activity activity, String id) {
    T view = (T) activity.findViewById(id(id));
    assertNotNull(id, view);
    return view;
  }

  public static void type(Activity activity, String id, String text) {
    ((TextView) view(activity, id)).setText(text);
  }

  public static int id(String name) {
    // An unknown name yields 0, which matches no view, so view fails and names the id.
    return RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
  }

  public static String string(String name) {
    // An unknown name yields 0 and getString throws.
    return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName()));
  }

  /** The platform initialised as a game's channel would: service code G100, server 1, region cn. */
  public static void init() {
    TCInitInfo info = new TCInitInfo();
    info.setSc("G100");
    info.setSn(1);
    info.setSr("cn");
    info.setOrientation(1);
    info.setAt("");
    info.setDebug(true);
    TCCommplatform.getInstance().tcInit(RuntimeEnvironment.getApplication(), info);
  }

  /** tcLogin, then the screens it opens: FirstLoginActivity hands on to LoginActivity. */
  public static LoginActivity login(TCCommplatform.OnLoginProcessListener listener) {
    TCCommplatform.getInstance().tcLogin(RuntimeEnvironment.getApplication(), listener);
    Activity first = next();
    // The first screen finishes itself once it has started the login screen.
    assertTrue(first.isFinishing());
    return next();
  }

  public static void submit(Activity login, String name, String password) {
    type(login, "tc_username", name);
    type(login, "tc_password", password);
    click(login, "tc_login_submit");
  }

  /** An account signed in through the login screen; its user. */
  public static TCUser signIn(String name, String password) {
    List<TCUser> users = new ArrayList<>();
    submit(login((code, user) -> users.add(user)), name, password);
    waitFor(() -> !users.isEmpty());
    return users.get(0);
  }

  /** The game an order is for: service code G100, server 1. */
  public static GameInfo game() {
    GameInfo game = new GameInfo();
    game.setServiceCode("G100");
    game.setServerNo(1);
    return game;
  }

  /** An order of 12 yuan for one product. */
  public static PayInfo pay() {
    PayInfo pay = new PayInfo();
    // A new order ID on every call, so no two orders share one.
    pay.setOrderID("order" + System.nanoTime());
    pay.setProductID("gem120");
    pay.setProductName("120宝石");
    pay.setProductCount(1);
    pay.setExchangeParas("role7");
    // 12 yuan, which the points screen shows as 120.
    pay.setMoney(12.0);
    return pay;
  }

  /** The dialog shown last, confirmed with its tc_ok button. */
  public static void confirm() {
    ShadowDialog.getLatestDialog().getWindow().findViewById(id("tc_ok")).performClick();
  }

  /** The message of the prompt dialog shown last (layout tc_dialog_prompt), or null. */
  public static String prompt() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Returns null while no prompt is showing, so waitFor can poll it before the dialog appears.
    if (dialog == null || !dialog.isShowing()) return null;
    TextView text = dialog.getWindow().findViewById(id("tc_dialog_prompt"));
    return text == null ? null : text.getText().toString();
  }
}
