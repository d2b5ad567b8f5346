/*
 * Checks the GameApi layer that games call: how its calls drive the platform screens, and how
 * platform codes become the codes the game's listeners and callbacks receive. Runs under
 * Robolectric against a local PlatformServer. Before each test a bare Activity plays the game,
 * GameApi is created on it, and a user listener records login codes, users and logout codes in
 * order. Tests then log in through the real login screens, pay, exit, open the user centre and the
 * bulletin, and follow the statistics reports the server keeps.
 */
package com.selvevik.game.api;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.data.api.utils.HeartbeatReceiver;
import com.galrara.sdk.game.Screens;
import com.galrara.sdk.game.activity.LoginActivity;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.util.TCCommplatform;
import com.selvevik.game.api.common.LHChannelInfo;
import com.selvevik.game.api.common.LHPayInfo;
import com.selvevik.game.api.common.LHResult;
import com.selvevik.game.api.common.LHUser;
import com.selvevik.game.api.connector.IExitCallback;
import com.selvevik.game.api.connector.IExitSdk;
import com.selvevik.game.api.connector.IUserListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

  private PlatformServer server;
  private Activity game;
  /**
   * Parallel with users: entry i of each list comes from the same onLogin call.
   */
  private final List<Integer> logins = new ArrayList<>();
  private final List<LHUser> users = new ArrayList<>();
  private final List<Integer> logouts = new ArrayList<>();
  /**
   * onCreate's results; the first entry is the init result.
   */
  private final List<LHResult> results = new ArrayList<>();

  @Before
  public void start() throws Exception {
    server = PlatformServer.start();
    game = Robolectric.buildActivity(Activity.class).setup().get();
    GameApi.getInstance().onCreate(game, results::add, "init");
    GameApi.getInstance().setUserListener(game, new IUserListener() {
      @Override
      public void onLogin(int code, LHUser user, Object state) {
        logins.add(code);
        users.add(user);
      }

      @Override
      public void onLogout(int code, String msg, Object state) {
        logouts.add(code);
      }
    });
  }

  /** GameApi.login, then the platform's screens: an account or a guest signs in. */
  private LHUser login(String name) {
    GameApi.getInstance().login(game, "login");
    // The wait covers a screen that starts after login returns. The first screen is only opened;
    // the second is the LoginActivity.
    Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    next();
    LoginActivity login = next();
    // A null name signs in as a guest. Any other name uses the password every account in these
    // tests is given.
    if (name == null) {
      click(login, "tc_login_vistor_submit");
    } else {
      Screens.type(login, "tc_username", name);
      Screens.type(login, "tc_password", "secret12");
      click(login, "tc_login_submit");
    }
    waitFor(() -> !logins.isEmpty());
    // Returns the first user ever recorded, so this helper suits only a test's first login.
    return users.get(0);
  }

  @Test
  public void initStoresTheChannelSettingsAndReportsSuccess() {
    LHChannelInfo channel = GameApi.getChannelInfo(game);
    // getChannelInfo gives channel id 5 and tsi app id 150, and the init result has code 0.
    assertEquals("5", channel.getChannelId());
    assertEquals("150", channel.getTsiAppId());
    assertEquals(0, results.get(0).getCode());
    SharedPreferences prefs = game.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
    // init saved the platform settings: service code G100, server 1, region cn, and
    // ScreenOrientation 3.
    assertEquals("G100", prefs.getString("init_sc", null));
    assertEquals(1, prefs.getInt("init_sn", 0));
    assertEquals("cn", prefs.getString("init_sr", null));
    assertEquals(3, prefs.getInt("ScreenOrientation", 0));
  }

  @Test
  public void loginReturnsThePlatformUserAndCancelReportsFour() {
    server.addAccount("gamer01", "secret12");
    LHUser user = login("gamer01");
    // The platform's finished login reaches the game as 2, with the account name as nickname.
    assertEquals(Integer.valueOf(2), logins.get(0));
    assertEquals("gamer01", user.getNickName());
    // The user's city key is one the server issued.
    assertTrue(server.issued(user.getCityKey()));
    assertFalse(user.isGuest());

    GameApi.getInstance().login(game, "again");
    waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    next();
    LoginActivity cancel = next();
    cancel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    // Back on the second login screen reaches the game as 4.
    assertEquals(Integer.valueOf(4), logins.get(1));
  }

  @Test
  public void logoutReportsEleven() {
    GameApi.getInstance().logout(game, "logout");
    waitFor(() -> !logouts.isEmpty());
    // Logging out reports 11 even with no one signed in, and the platform status becomes 32.
    assertEquals(Integer.valueOf(11), logouts.get(0));
    assertEquals(32, TCCommplatform.getInstance().fetchUserLoginStatus(game));
  }

  private LHPayInfo order(List<LHResult> paid) {
    LHPayInfo pay = new LHPayInfo();
    pay.setOrderSerial("order-1");
    pay.setProductId("gem60");
    pay.setProductName("60 gems");
    // A price of 600 with a count of 2 reaches the platform as money 12.0 in the test below.
    pay.setProductPrice("600");
    pay.setProductCount("2");
    pay.setPayCustomInfo("ext");
    pay.setPayCallback(paid::add);
    return pay;
  }

  @Test
  public void payOpensTheRechargeScreenAndMapsItsResults() {
    server.addAccount("gamer02", "secret12");
    login("gamer02");
    List<LHResult> paid = new ArrayList<>();
    GameApi.getInstance().onPay(game, order(paid));
    waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("com.galrara.sdk.game.activity.SwapRechargeActivity", recharge.getComponent().getClassName());
    GameInfo gameInfo = recharge.getParcelableExtra("gameInfo");
    PayInfo payInfo = recharge.getParcelableExtra("payInfo");
    assertEquals("G100", gameInfo.getServiceCode());
    assertEquals(1, gameInfo.getServerNo());
    assertEquals("order-1", payInfo.getOrderID());
    assertEquals(12.0, payInfo.getMoney(), 0);

    // Each status is fed straight to the platform's pay listener. 2, 1 and 3 map to 17, 0 to 18,
    // and -1 to 19.
    int[] statuses = { 2, 1, 0, -1, 3 };
    for (int status : statuses) {
      TCCommplatform.getInstance().getOnPayStatusListener().checkStatus(status);
    }
    // The results arrive later, so the wait runs until all five are in.
    waitFor(() -> paid.size() == statuses.length);
    int[] codes = new int[paid.size()];
    for (int i = 0; i < codes.length; i++) codes[i] = paid.get(i).getCode();
    assertEquals("[17, 17, 18, 19, 17]", java.util.Arrays.toString(codes));
  }

  @Test
  public void aPlayerNotSignedInOrAGuestCannotPay() {
    List<LHResult> paid = new ArrayList<>();
    GameApi.getInstance().onPay(game, order(paid));
    waitFor(() -> !paid.isEmpty());
    // With no one signed in, the order is refused with 18.
    assertEquals(18, paid.get(0).getCode());
    login(null);
    GameApi.getInstance().onPay(game, order(paid));
    waitFor(() -> paid.size() == 2);
    assertEquals(18, paid.get(1).getCode());
    // A guest is refused too, with 18 and the refusal message in its data.
    assertTrue(paid.get(1).getData().contains("游客无权购买"));
  }

  @Test
  public void exitHandsTheGameItsExitSdk() {
    server.addAccount("gamer03", "secret12");
    login("gamer03");
    List<IExitSdk> exits = new ArrayList<>();
    // The exit SDK is handed over through the callback; calling onExitSdk leaves the platform
    // status at 32.
    GameApi.getInstance().onExit(game, exits::add);
    waitFor(() -> !exits.isEmpty());
    exits.get(0).onExitSdk();
    assertEquals(32, TCCommplatform.getInstance().fetchUserLoginStatus(game));
  }

  @Test
  public void theUserCenterOpensForASignedInUser() {
    // A guest session is enough to open the user centre.
    login(null);
    GameApi.getInstance().enterUserCenter(game);
    waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    assertEquals("com.galrara.sdk.game.activity.UserCenterActivity",
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theBulletinShowsWhatTheServerPublishes() {
    server.bulletin = "今晚维护";
    GameApi.getInstance().displayBulletin(game, 100);
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    // The bulletin shows as an AlertDialog whose message is the server's text.
    assertEquals("今晚维护", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
  }

  @Test
  public void statisticsReceivesLaunchLoginHeartbeatAndOfflineSigned() {
    GameApi.getInstance().onResume(game);
    // onResume sends the launch report.
    waitFor(() -> !server.reports("launch").isEmpty());
    // the heartbeat repeats as often as the launch reply asks
    AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
    waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
    // The alarm repeats every 60000 ms, the interval the launch reply asked for.
    assertEquals(60000, shadowOf(alarms).peekNextScheduledAlarm().interval);
    server.addAccount("gamer04", "secret12");
    LHUser user = login("gamer04");
    user.setUid("uid-4");
    // updateUserInfo with this uid sends a login report carrying it.
    GameApi.getInstance().updateUserInfo(game, user);
    waitFor(() -> server.reports("login").stream().anyMatch(r -> "uid-4".equals(r.get("uid"))));
    // the alarm goes off until a heartbeat carries the user the login reply recorded
    waitFor(() -> {
      // The receiver is called by hand, as the alarm would call it, until a heartbeat carries
      // uid-4.
      new HeartbeatReceiver().onReceive(game, new Intent());
      return server.reports("heartbeat").stream().anyMatch(r -> "uid-4".equals(r.get("uid")));
    });
    // onDestroy sends the offline report for the same user.
    GameApi.getInstance().onDestroy(game);
    waitFor(() -> server.reports("offline").stream().anyMatch(r -> "uid-4".equals(r.get("uid"))));

    // The launch report is signed and carries app id 150; the loop below checks the other three
    // kinds.
    assertEquals("true", server.reports("launch").get(0).get("signed"));
    assertEquals("150", server.reports("launch").get(0).get("appid"));
    for (String report : new String[] { "login", "heartbeat", "offline" }) {
      assertTrue(server.reports(report).stream().allMatch(r -> "true".equals(r.get("signed"))));
    }
    // The login report carries a token.
    assertNotNull(server.reports("login").get(0).get("token"));
    // No path under /tsidata/ is among those the server records in plain.
    assertTrue(server.plain.stream().noneMatch(path -> path.startsWith("/tsidata/")));
  }
}
