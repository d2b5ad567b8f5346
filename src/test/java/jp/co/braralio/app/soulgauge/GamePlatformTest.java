/*
 * Drives soulgauge's link to the game platform end to end. The engine's calls on GameRenderer open
 * the platform's screens, and the tests act on those screens through Screens. Results are read
 * from PlatformServer's records and from the engine lines that Game collects. Most steps are
 * asynchronous, so the tests use waitFor on a started screen or a printed line before going on.
 */
package jp.co.braralio.app.soulgauge;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galrara.sdk.game.Screens;
import com.galrara.sdk.game.activity.LoginActivity;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCUser;
import com.galrara.sdk.game.util.TCCommplatform;
import com.miritec.zooling.DFZooling;
import com.miritec.zooling.utils.SampleLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GamePlatformTest {

  private PlatformServer server;
  private soulgauge game;
  private Application app;

  @Before
  public void start() throws Exception {
    game = Game.start().get();
    // Game.start has already started the server; this call gives the handle that the tests read
    // accounts, orders and logins from.
    server = PlatformServer.start();
    app = RuntimeEnvironment.getApplication();
  }

  private void waitForScreen() {
    // Only peeks, leaving the started intent for next() or getNextStartedActivity to take.
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
  }

  /** The engine asks for the login; the player signs in on the platform's screens. */
  private void login(String name) {
    server.addAccount(name, "secret12");
    GameRenderer.OnCallYahooID(0);
    waitForScreen();
    // The first screen the platform starts is passed over; the second is its login form.
    next();
    LoginActivity login = next();
    Screens.type(login, "tc_username", name);
    Screens.type(login, "tc_password", "secret12");
    click(login, "tc_login_submit");
    // Login completes asynchronously, so the helper returns only after the engine has printed its
    // login call.
    waitFor(() -> Game.printed("engine: nativeOnLogin("));
  }

  @Test
  public void thePlatformIsInitialisedAtStart() {
    assertEquals("G100", game.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE).getString("init_sc", null));
    assertTrue(Game.printed("Tracking: init"));
  }

  @Test
  public void aLoginTheGameServerConfirmsReachesTheEngineWithItsUid() {
    login("hero01");
    assertTrue(Game.printed("engine: nativeOnLogin(" + server.account("hero01").uid + ")"));
  }

  @Test
  public void aLoginTheGameServerRefusesDoesNotReachTheEngine() {
    GameRenderer.OnCallYahooID(0);
    waitForScreen();
    TCUser stranger = new TCUser();
    stranger.setName("stranger");
    stranger.setSign("0123456789abcdef");
    // Finishes the login directly with a made-up user and sign, skipping the form and any account
    // on the server.
    TCCommplatform.getInstance().getOnLoginProcessListener().finishLoginProcess(16, stranger);
    waitFor(() -> server.gameLogins.contains("0123456789abcdef"));
    // After the server has seen the sign, the main looper runs for a full second, so any late
    // reply would have printed before the check.
    long end = System.currentTimeMillis() + 1000;
    while (System.currentTimeMillis() < end) Game.idle();
    assertFalse(Game.printed("engine: nativeOnLogin("));
  }

  @Test
  public void logoutReachesTheEngine() {
    login("hero02");
    DFZooling.logout();
    waitFor(() -> Game.printed("engine: nativeOnLogout()"));
    // The platform's own login status must read 32, the same value expected after the exit menu.
    assertEquals(32, TCCommplatform.getInstance().fetchUserLoginStatus(game));

    // the platform's own logout, in its user centre
    Game.printed.clear();
    login("hero05");
    com.selvevik.game.api.GameApi.getInstance().enterUserCenter(game);
    waitForScreen();
    click(next(), "tc_user_center_logout");
    // Lines from the first logout were cleared, so only the user centre's logout can satisfy this.
    assertTrue(Game.printed("engine: nativeOnLogout()"));
  }

  @Test
  public void theExitMenuQuitsThePlatformAndTheGame() {
    login("hero03");
    GameRenderer.OnExitMenu();
    waitFor(game::isFinishing);
    assertEquals(32, TCCommplatform.getInstance().fetchUserLoginStatus(game));
  }

  @Test
  public void anItemBoughtBeforeSigningInFails() {
    GameRenderer.OnItemBuy(7, 1);
    // With no login yet, the engine must get item 7 back with result 18, unlike the 17 a paid
    // purchase gets.
    waitFor(() -> Game.printed("engine: nativeItemResult(7, 18)"));
  }

  @Test
  public void theLoadingDialogShowsOverTheScreenThatAsksForIt() {
    SampleLoading.showLoadingDialog(game);
    // the screen it shows over finishes, and the next one asks for it
    ShadowDialog.getLatestDialog().getOwnerActivity().finish();
    // The loading dialog shown next must be owned by this new activity, not by the finished one.
    Activity next = Robolectric.buildActivity(Activity.class).setup().get();
    SampleLoading.showLoadingDialog(next);
    assertEquals(next, ShadowDialog.getLatestDialog().getOwnerActivity());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    SampleLoading.hideLoadingDialog(next);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void anItemIsOrderedFromTheGameServerPaidOnThePlatformAndItsResultReachesTheEngine() {
    login("hero04");
    GameRenderer.OnItemBuy(5, 1);
    waitForScreen();
    // Unlike waitForScreen, this takes the intent, so it is not seen again.
    Intent recharge = shadowOf(app).getNextStartedActivity();
    assertEquals("com.galrara.sdk.game.activity.SwapRechargeActivity", recharge.getComponent().getClassName());
    PayInfo pay = recharge.getParcelableExtra("payInfo");
    assertEquals(30.0, pay.getMoney(), 0);
    // The order was created on the game server before paying; it holds the product and the
    // signed-in player's uid.
    assertEquals("soul_300", server.orders.get(pay.getOrderID()).get("productId"));
    assertEquals(server.account("hero04").uid, server.orders.get(pay.getOrderID()).get("uid"));

    // paid with the account's TC points: the engine and payment tracking hear of it
    server.account("hero04").balance = 300;
    // Set before the points screen opens, so the balance it fetches is already 300.
    click(Screens.open(recharge), "tc_tcpoint");
    Activity points = next();
    waitFor(() -> Screens.<TextView>view(points, "tc_tcpoint_balance").getText().toString().contains("300"));
    click(points, "tc_pay");
    Screens.confirm();
    waitFor(() -> Screens.string("tc_pay_point_success").equals(Screens.prompt()));
    Screens.confirm();
    waitFor(() -> Game.printed("engine: nativeItemResult(5, 17)"));
    // Payment tracking must log the same order ID with the currency and the 30.0 that the pay info
    // carried.
    assertTrue(Game.printed("TrackingIO: payment " + pay.getOrderID() + " galrara CNY 30.0"));
  }
}
