/*
 * Robolectric tests that drive the SDK's account screens from end to end against a PlatformServer.
 * They cover registering by phone, the real-name step, binding a guest, password recovery by SMS
 * or email, the user centre, account info, email activation, phone binding and customer service.
 * init starts the server and sets up Screens before each test. The Screens helpers type, click,
 * read prompts and move to the next started activity, and the server's state is set up before each
 * run and checked after it. The results the SDK reports are collected in codes, users and logouts
 * for the assertions.
 */
package com.galrara.sdk.game;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.prompt;
import static com.galrara.sdk.game.Screens.string;
import static com.galrara.sdk.game.Screens.type;
import static com.galrara.sdk.game.Screens.view;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrara.sdk.game.activity.ForgetWayActivity;
import com.galrara.sdk.game.activity.LoginActivity;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.TCCommplatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

  private PlatformServer server;
  private Application app;
  /**
   * One entry for each call of the login callback, in order; tests wait on the size of codes to
   * know that an asynchronous login has finished.
   */
  private final List<Integer> codes = new ArrayList<>();
  private final List<TCUser> users = new ArrayList<>();
  /**
   * Records "logout" or "bind" for each call of the listener installed in init, so a list of
   * exactly one "logout" proves a single logout and no bind.
   */
  private final List<String> logouts = new ArrayList<>();

  @Before
  public void init() throws Exception {
    server = PlatformServer.start();
    app = RuntimeEnvironment.getApplication();
    // Off by default, so registration ends at the password screen; only the real-name test turns
    // it on.
    server.realName = false;
    Screens.init();
    // Set again before each test, so the calls are recorded in this test's list.
    TCCommplatform.getInstance().setOnLogoutOrBindListener(new TCCommplatform.OnLogoutOrBindListener() {
      @Override
      public void finishLogoutProcess(int flag) {
        logouts.add("logout");
      }

      @Override
      public void finishBindProcess(int flag) {
        logouts.add("bind");
      }
    });
  }

  private LoginActivity login() {
    // Each call adds its code and user at the same position, so codes.get(0) and users.get(0)
    // belong to the first login.
    return Screens.login((code, user) -> {
      codes.add(code);
      users.add(user);
    });
  }

  private SharedPreferences prefs() {
    return app.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
  }

  /** From the login screen's register button to the password screen, the SMS code sent. */
  private Activity registerPhone(LoginActivity login, String phone) {
    click(login, "tc_reg_submit");
    Activity quick = next();
    // A ten-digit number first, which is refused with tc_phone_number_error; the prompt is
    // asserted right after the click, with no wait.
    type(quick, "tc_phone_number", "1380013800");
    click(quick, "tc_quick_register");
    assertEquals(string("tc_phone_number_error"), prompt());
    type(quick, "tc_phone_number", phone);
    click(quick, "tc_quick_register");
    // The password screen starts only after the server replies, so the test waits for it before
    // calling next().
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Activity password = next();
    // The code is read back from the server, which recorded it when the SMS was requested.
    type(password, "tc_sms_code", server.sentCode(phone));
    type(password, "tc_password", "abc12345");
    return password;
  }

  @Test
  public void aPhoneRegistersAndTheNewAccountSignsIn() {
    Activity password = registerPhone(login(), "13800138001");
    click(password, "tc_reg_submit");
    // Submitting without the agreement box ticked is refused with tc_unchecked_agreement_error.
    assertEquals(string("tc_unchecked_agreement_error"), prompt());
    click(password, "tc_agreement");
    // The agreement link opens AgreementActivity; ticking the box then lets the submit go through.
    assertEquals("com.galrara.sdk.game.activity.AgreementActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    Screens.<CheckBox>view(password, "tc_check_agreement").setChecked(true);
    click(password, "tc_reg_submit");
    // Registering finishes the password screen and returns to login, where the new id is stored in
    // the galrara_sdk prefs and filled into the username field.
    waitFor(password::isFinishing);

    LoginActivity login = next();
    assertEquals("13800138001", prefs().getString("id", null));
    assertEquals("13800138001", Screens.<TextView>view(login, "tc_username").getText().toString());
    // Signing in with the new password must call the login callback with the new account's name.
    Screens.submit(login, "13800138001", "abc12345");
    waitFor(() -> !codes.isEmpty());
    assertEquals("13800138001", users.get(0).getName());
  }

  @Test
  public void theRealNameStepWhenTheServerAsksForIt() {
    server.realName = true;
    Activity password = registerPhone(login(), "13800138002");
    // With real-name on, the submit button reads tc_next and leads to the real-name screen instead
    // of finishing registration.
    assertEquals(string("tc_next"), Screens.<TextView>view(password, "tc_reg_submit").getText().toString());
    Screens.<CheckBox>view(password, "tc_check_agreement").setChecked(true);
    click(password, "tc_reg_submit");
    Activity realName = next();
    type(realName, "tc_user_name", "张三");
    // A ten-character id number is refused with tc_error_id_number_hint; the eighteen-character
    // one below is accepted.
    type(realName, "tc_id_number", "1101011990");
    click(realName, "tc_reg_submit");
    assertEquals(string("tc_error_id_number_hint"), prompt());
    type(realName, "tc_id_number", "110101199001011234");
    click(realName, "tc_reg_submit");
    waitFor(realName::isFinishing);
    assertEquals("com.galrara.sdk.game.activity.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    // Finishing the real-name screen returns to login and leaves the account on the server with
    // the phone as its mobile.
    assertEquals("13800138002", server.account("13800138002").mobile);
  }

  @Test
  public void aGuestRegistersAPhoneAndIsBoundToIt() {
    click(login(), "tc_login_vistor_submit");
    waitFor(() -> codes.size() == 1);
    // The guest sign-in stores its id under tc_unique_id, which is used below to look the guest up
    // on the server.
    String guest = prefs().getString("tc_unique_id", null);
    TCCommplatform.getInstance().tcBind(app);
    // tcBind opens a screen first; the test passes it with next() and registers from the screen
    // that follows.
    next();
    Activity password = registerPhone(next(), "13800138003");
    Screens.<CheckBox>view(password, "tc_check_agreement").setChecked(true);
    click(password, "tc_reg_submit");
    waitFor(password::isFinishing);
    assertTrue(server.account(guest) == null);
    // getBoolean defaults to true here, so the assertion needs visitor_bind stored as false, not
    // merely absent.
    assertFalse(prefs().getBoolean("visitor_bind", true));
    assertEquals("13800138003", prefs().getString("id", null));
  }

  /** The way chosen on the recovery screen: its code sent to {@code to}, typed and checked; the reset screen. */
  private Activity recover(Activity ways, String way, String send, String codeField, String to) {
    click(ways, way);
    Activity screen = next();
    click(screen, send);
    // Sending is asynchronous; the server records a code for the number or address once the
    // request arrives.
    waitFor(() -> server.sentCode(to) != null);
    type(screen, codeField, server.sentCode(to));
    // The same id names the verify button here and the new-password field on the reset screen.
    click(screen, "tc_reset_password");
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    return next();
  }

  @Test
  public void aForgottenPasswordIsResetByAnSmsCode() {
    server.addAccount("keeper01", "old12345").mobile = "13900139001";
    LoginActivity login = login();
    click(login, "tc_forget_password");
    Activity forget = next();
    type(forget, "tc_username", "keeper01");
    click(forget, "tc_submit");
    Activity ways = next();
    // This account was given a mobile only, so the SMS way becomes visible and the email way stays
    // gone.
    waitFor(() -> view(ways, "tc_mobile_forget_way").getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, view(ways, "tc_email_forget_way").getVisibility());
    Activity reset = recover(ways, "tc_mobile_forget_way", "tc_send_sms", "tc_sms_code", "13900139001");
    type(reset, "tc_reset_password", "new12345");
    // A different confirmation first: the mismatch prompt appears right after submit, with no
    // wait.
    type(reset, "tc_reset_again_password", "new54321");
    click(reset, "tc_submit");
    assertEquals(string("tc_password_inconsistent_error"), prompt());
    type(reset, "tc_reset_again_password", "new12345");
    click(reset, "tc_submit");
    waitFor(reset::isFinishing);
    // Signing in with the new password shows that the reset reached the server.
    assertEquals("keeper01", Screens.signIn("keeper01", "new12345").getName());
  }

  @Test
  public void aScreenThatFinishesTakesItsProgressDialogAlong() {
    ActivityController<ForgetWayActivity> screen = Robolectric.buildActivity(ForgetWayActivity.class,
        new Intent(app, ForgetWayActivity.class).putExtra("uid", "nobody")).setup();
    // Shows the screen's progress dialog, then finishes the screen and runs it down to destroy;
    // the dialog must be closed by then, so a finishing screen never leaves it on display.
    screen.get().startProgressDialog();
    Dialog progress = screen.get().progressDialog;
    screen.get().finish();
    screen.pause().stop().destroy();
    assertFalse(progress.isShowing());
  }

  @Test
  public void theEmailWayResetsThePasswordToo() {
    server.addAccount("keeper02", "old12345").email = "keeper02@example.com";
    Intent intent = new Intent(app, ForgetWayActivity.class).putExtra("uid", "keeper02");
    // This account has only an email, so the visibility of the two ways is the reverse of the SMS
    // test.
    Activity ways = Screens.open(intent);
    waitFor(() -> view(ways, "tc_email_forget_way").getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, view(ways, "tc_mobile_forget_way").getVisibility());
    // a reply that is not the service's (a proxy's page) is a network failure
    ((ForgetWayActivity) ways).setUI("<html>busy</html>", null);
    assertEquals(string("tc_network_anomaly"), prompt());
    // Then the email path, the same as SMS but with the send-email button and the email code
    // field.
    Activity reset = recover(ways, "tc_email_forget_way", "tc_send_email", "tc_email_code", "keeper02@example.com");
    type(reset, "tc_reset_password", "new12345");
    type(reset, "tc_reset_again_password", "new12345");
    click(reset, "tc_submit");
    waitFor(reset::isFinishing);
    assertEquals("keeper02", Screens.signIn("keeper02", "new12345").getName());
  }

  @Test
  public void theUserCentreShowsAnAccountItsBalanceAndLogsOut() {
    server.addAccount("centre01", "pass1234").balance = 25;
    Screens.signIn("centre01", "pass1234");
    TCCommplatform.getInstance().openUserCenter(app);
    Activity centre = next();
    assertEquals("centre01", Screens.<TextView>view(centre, "tc_user_center_recharge_user").getText().toString());
    waitFor(() -> "25".equals(Screens.<TextView>view(centre, "tc_user_center_surplus_count").getText().toString()));
    click(centre, "tc_user_center_recharge_record");
    assertEquals("com.galrara.sdk.game.activity.SelectRecordActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    click(centre, "tc_custom_service");
    assertEquals("com.galrara.sdk.game.activity.CustomServiceWebActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    click(centre, "tc_user_center_logout");
    // Logging out from the centre calls finishLogoutProcess once and nothing else, and the centre
    // is finishing.
    assertEquals(List.of("logout"), logouts);
    assertTrue(centre.isFinishing());
    assertEquals(32, TCCommplatform.getInstance().fetchUserLoginStatus(app));
  }

  @Test
  public void aGuestsUserCentreOffersBinding() {
    click(login(), "tc_login_vistor_submit");
    waitFor(() -> codes.size() == 1);
    TCCommplatform.getInstance().openUserCenter(app);
    Activity centre = next();
    // A guest's centre hides the official-account layout, and its bind button starts a screen with
    // visitor_bind true.
    assertEquals(View.GONE, view(centre, "tc_user_center_offical_layout").getVisibility());
    click(centre, "tc_user_center_bind");
    Intent bind = shadowOf(app).getNextStartedActivity();
    assertTrue(bind.getBooleanExtra("visitor_bind", false));
  }

  @Test
  public void accountInfoOffersEmailBindingAndLogsOut() {
    server.addAccount("info01", "pass1234");
    Screens.signIn("info01", "pass1234");
    // Called twice: the first info screen is used for the bind-email link, the second for logging
    // out with tc_cancellation.
    TCCommplatform.getInstance().tcLogoutAndBandEmail(app, "G100", true);
    Activity info = next();
    assertEquals("info01", Screens.<TextView>view(info, "tc_user_name").getText().toString());
    // The bind-email entry appears only after the account info loads, hence the wait.
    waitFor(() -> view(info, "tc_bind_email").getVisibility() == View.VISIBLE);
    click(info, "tc_bind_email");
    assertEquals("com.galrara.sdk.game.activity.BindEmailActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

    TCCommplatform.getInstance().tcLogoutAndBandEmail(app, "G100", true);
    Activity again = next();
    click(again, "tc_cancellation");
    assertEquals(List.of("logout"), logouts);
    assertTrue(again.isFinishing());
  }

  @Test
  public void anEmailIsCheckedAndItsActivationMailSentWithItsWait() {
    server.addAccount("mail01", "pass1234");
    // A bare Activity is built so that tcIsBandEmail has a live window for its dialog.
    Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    Screens.signIn("mail01", "pass1234");
    TCCommplatform.getInstance().tcIsBandEmail(game, "G100");
    waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    // Confirming the dialog leads to the bind-email screen.
    ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_dialog_ok")).performClick();
    Activity bind = next();

    click(bind, "tc_bind_email_ok");
    // Pressing OK before any mail is activated gives tc_bind_email_not_success_prompt once the
    // server answers.
    waitFor(() -> string("tc_bind_email_not_success_prompt").equals(prompt()));
    type(bind, "tc_emial_name", "not-an-address");
    click(bind, "tc_send_email");
    // An address without a valid shape is refused at once with tc_email_error2.
    assertEquals(string("tc_email_error2"), prompt());
    type(bind, "tc_emial_name", "mail01@example.com");
    click(bind, "tc_send_email");
    waitFor(() -> server.activationMails.containsKey("mail01@example.com"));
    TextView send = view(bind, "tc_send_email");
    // After a send, the button counts down: its text ends with tc_second_again and it cannot be
    // clicked; 61 seconds of the main looper restore its label.
    waitFor(() -> send.getText().toString().endsWith(string("tc_second_again")));
    assertFalse(send.isClickable());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    assertEquals(string("tc_send_email"), send.getText().toString());
    // the user id and login ticket went over https only
    assertTrue(server.plain.stream().noneMatch(path -> path.startsWith("/mg.ashx")));
  }

  @Test
  public void aPhoneIsBoundWithAnSmsCodeAndTheLoginReported() {
    server.addAccount("phone01", "pass1234");
    TCUser signed = Screens.signIn("phone01", "pass1234");
    // A login screen is opened and finished at once; the login callback it registers is what later
    // receives the bind result at codes.get(0).
    login().finish();
    // The invite screen gets the account id, the SC value, the sign from signIn and the lk ticket
    // saved in the prefs.
    Intent intent = new Intent(app, com.galrara.sdk.game.activity.InviteFriendsActivity.class)
        .putExtra("id", "phone01").putExtra("SCValue", "G100").putExtra("sign", signed.getSign())
        .putExtra("signex", "").putExtra("lk", prefs().getString("lk", ""));
    Activity invite = Screens.open(intent);
    type(invite, "tc_phone", "13700137001");
    click(invite, "tc_send_sms");
    waitFor(() -> server.sentCode("13700137001") != null);
    // Types a code sure to differ from the one sent, 111111 if the server sent 000000 and 000000
    // otherwise, so the error prompt is certain.
    type(invite, "tc_sms_code", "000000".equals(server.sentCode("13700137001")) ? "111111" : "000000");
    click(invite, "tc_submit");
    waitFor(() -> "验证码错误".equals(prompt()));
    type(invite, "tc_sms_code", server.sentCode("13700137001"));
    click(invite, "tc_submit");
    waitFor(() -> !codes.isEmpty());
    // A successful phone bind reports code 16 to the login callback and sets the account's mobile
    // on the server.
    assertEquals(Integer.valueOf(16), codes.get(0));
    assertEquals("13700137001", server.account("phone01").mobile);
  }

  @Test
  public void customerServiceOpensForAnAccountAndGuestsAreToldToBind() throws Exception {
    server.addAccount("help01", "pass1234");
    Screens.signIn("help01", "pass1234");
    TCCommplatform.getInstance().openCustomService(app);
    Activity service = next();
    String url = shadowOf((WebView) view(service, "tc_webview")).getLastLoadedUrl();
    // The service page URL carries the lk ticket from the prefs, and the server answers that URL
    // with HTTP 200.
    assertTrue(url, url.contains("/CustomerService/MCS/ENTRANCE?lk=" + prefs().getString("lk", "")));
    assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());

    // Then as a guest: the service is answered with a prompt dialog whose OK opens
    // UserCenterActivity from the game activity.
    click(login(), "tc_login_vistor_submit");
    waitFor(() -> codes.size() == 1);
    Activity game = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
    TCCommplatform.getInstance().openCustomService(game);
    TextView hint = ShadowDialog.getLatestDialog().getWindow().findViewById(Screens.id("tc_dialog_prompt"));
    assertEquals("需要前往个人中心绑定游客账号", hint.getText().toString());
    ShadowDialog.getLatestDialog().getWindow().findViewById(Screens.id("tc_dialog_ok")).performClick();
    assertEquals("com.galrara.sdk.game.activity.UserCenterActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
  }
}
