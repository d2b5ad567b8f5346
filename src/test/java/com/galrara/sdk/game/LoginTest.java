/*
 * Drives the platform's login screens under Robolectric against a local PlatformServer, and checks
 * what reaches the game's login listener and which login status the platform then reports. Each
 * test starts the server, initialises the platform and opens the login screen through a helper.
 * That helper records every callback's code and user, in order, in two parallel lists. The tests
 * cover an account, a guest, auto-login, input checks, a back-key cancel and binding a guest. The
 * values asserted are code 16 for a finished login, 17 for a cancel, and statuses 33 and 34 for
 * account and guest sessions.
 */
package com.galrara.sdk.game;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.submit;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.galrara.sdk.game.activity.LoginActivity;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.TCCommplatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

  private PlatformServer server;
  private Application app;
  /**
   * Parallel lists: entry i of codes and entry i of users come from the same listener call, so
   * tests read both at the same position.
   */
  private final List<Integer> codes = new ArrayList<>();
  private final List<TCUser> users = new ArrayList<>();

  @Before
  public void init() throws Exception {
    server = PlatformServer.start();
    app = RuntimeEnvironment.getApplication();
    Screens.init();
  }

  /**
   * Goes through tcLogin and its first screen to the LoginActivity. Each call adds its code and
   * user to the lists, so a test that logs in twice reads index 1 for the second login.
   */
  private LoginActivity login() {
    return Screens.login((code, user) -> {
      codes.add(code);
      users.add(user);
    });
  }

  @Test
  public void anAccountSignsInAndAFailedLoginBringsTheCaptcha() {
    server.addAccount("player01", "secret12");
    LoginActivity login = login();
    // A wrong password, with the name typed in a different case. The wait holds until the refusal
    // prompt shows, so this attempt has failed before the next one starts.
    submit(login, "Player01", "wrong123");
    waitFor(() -> "用户名或密码错误".equals(Screens.prompt()));

    // After that failure the right password is not enough by itself: the wait holds until the
    // latest dialog carries the verification-code field.
    submit(login, "player01", "secret12");
    waitFor(() -> ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_verification_code")) != null);
    Dialog captcha = ShadowDialog.getLatestDialog();
    TextView code = captcha.findViewById(Screens.id("tc_verification_code"));
    // the dialog keeps its width: the code can be typed in and both buttons read on one line
    assertTrue(code.getWidth() > 0);
    assertEquals(1, ((TextView) captcha.findViewById(Screens.id("tc_dialog_btn_ver_ok"))).getLineCount());
    // The server's current captcha for the account is typed in, and pressing OK finishes the
    // login.
    code.setText(server.captcha("player01"));
    captcha.findViewById(Screens.id("tc_dialog_btn_ver_ok")).performClick();
    waitFor(() -> !codes.isEmpty());

    // A finished login reaches the listener as 16, with the stored lowercase name.
    assertEquals(Integer.valueOf(16), codes.get(0));
    assertEquals("player01", users.get(0).getName());
    assertFalse(users.get(0).getIsGuest());
    // 33 is the status after an account login; the guest test expects 34.
    assertEquals(33, TCCommplatform.getInstance().fetchUserLoginStatus(app));
    assertTrue(login.isFinishing());
    // the captcha's and the login's requests were the screen's own, for its back key to cancel
    assertNotNull(login.httpClientBitmap);
    assertNotNull(login.httpClientHeader);
  }

  @Test
  public void aGuestSignsIn() {
    LoginActivity login = login();
    click(login, "tc_login_vistor_submit");
    waitFor(() -> !codes.isEmpty());
    assertEquals(Integer.valueOf(16), codes.get(0));
    assertTrue(users.get(0).getIsGuest());
    // 34 marks a guest session, where an account session gives 33.
    assertEquals(34, TCCommplatform.getInstance().fetchUserLoginStatus(app));
  }

  @Test
  public void theNextLoginSignsInByItselfWhenAutoLoginWasChosen() {
    server.addAccount("player02", "secret12");
    LoginActivity first = login();
    // Auto-login is ticked by default, so the successful login below is remembered.
    assertTrue(Screens.<android.widget.CheckBox>view(first, "tc_auto_login").isChecked());
    submit(first, "player02", "secret12");
    waitFor(() -> codes.size() == 1);

    // No name or password is typed this time: the second listener call, carrying the remembered
    // account, comes from auto-login alone.
    login();
    waitFor(() -> codes.size() == 2);
    assertEquals(Integer.valueOf(16), codes.get(1));
    assertEquals("player02", users.get(1).getName());
  }

  @Test
  public void emptyAndMalformedNamesAreRefused() {
    LoginActivity login = login();
    // The prompt is read right after the click, with no wait. The empty name gets its own message,
    // while a two-letter name and one with a space and "!" share tc_user_error.
    submit(login, "", "secret12");
    assertEquals(Screens.string("tc_user_password_not_empty_error"), Screens.prompt());
    submit(login, "ab", "secret12");
    assertEquals(Screens.string("tc_user_error"), Screens.prompt());
    submit(login, "bad name!", "secret12");
    assertEquals(Screens.string("tc_user_error"), Screens.prompt());
    // None of the refused attempts reached the listener.
    assertTrue(codes.isEmpty());
  }

  @Test
  public void backReportsACancelledLogin() {
    LoginActivity login = login();
    // the auto-login choice is kept as soon as it is changed
    click(login, "tc_auto_login");
    // Unticking the default stores 0 under AutoLogin; the -1 fallback would show that nothing had
    // been stored.
    assertEquals(0, app.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE).getInt("AutoLogin", -1));
    // Back sends code 17 with a null user and closes the screen.
    login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertEquals(Integer.valueOf(17), codes.get(0));
    assertNull(users.get(0));
    assertTrue(login.isFinishing());
  }

  @Test
  public void aGuestIsBoundToAnAccount() {
    server.addAccount("player03", "secret12");
    // A guest signs in first; the tcBind calls below work on that guest session.
    click(login(), "tc_login_vistor_submit");
    waitFor(() -> codes.size() == 1);
    List<Integer> bound = new ArrayList<>();
    // Registered after the guest login; only bind callbacks are recorded here.
    TCCommplatform.getInstance().setOnLogoutOrBindListener(new TCCommplatform.OnLogoutOrBindListener() {
      @Override
      public void finishLogoutProcess(int flag) {
      }

      @Override
      public void finishBindProcess(int flag) {
        bound.add(flag);
      }
    });

    TCCommplatform.getInstance().tcBind(app);
    // tcBind starts two screens in a row. The first is only opened; the second is the
    // LoginActivity whose submit button reads tc_visitor_bind.
    next();
    LoginActivity bind = next();
    assertEquals(Screens.string("tc_visitor_bind"), Screens.<Button>view(bind, "tc_login_submit").getText().toString());
    submit(bind, "player03", "wrong123");
    waitFor(() -> "用户名或密码错误".equals(Screens.prompt()));
    submit(bind, "player03", "secret12");
    // The finished bind comes back through the login listener as its second call: now an account,
    // with status 33.
    waitFor(() -> codes.size() == 2);
    assertEquals("player03", users.get(1).getName());
    assertFalse(users.get(1).getIsGuest());
    assertEquals(33, TCCommplatform.getInstance().fetchUserLoginStatus(app));

    TCCommplatform.getInstance().tcBind(app);
    next();
    LoginActivity again = next();
    // A second bind, abandoned with back.
    again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // By the end, finishBindProcess has been called exactly once, with flag 0.
    assertEquals(List.of(0), bound);
  }
}
