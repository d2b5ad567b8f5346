/*
 * Robolectric tests for paying with the platform's coins, prepaid cards and typed amounts, each
 * run against a PlatformServer with a fresh account signed in first. Screens open with an order
 * built from Screens.game() and Screens.pay(), then are driven through the Screens helpers. Server
 * state such as the balance and the stored cards is set before each run and checked afterwards.
 * The amounts work out at ten coins to the yuan: 12 yuan costs 120 coins, and 300 diamonds are
 * bought for 30.0.
 */
package com.galrara.sdk.game;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.confirm;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.prompt;
import static com.galrara.sdk.game.Screens.string;
import static com.galrara.sdk.game.Screens.type;
import static com.galrara.sdk.game.Screens.view;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrara.sdk.game.activity.CustomExchangeActivity;
import com.galrara.sdk.game.activity.CustomSwapActivity;
import com.galrara.sdk.game.activity.DiamondActivity;
import com.galrara.sdk.game.activity.SwapPrepaidCardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CoinsAndCardsTest {

  private PlatformServer server;
  private Application app;
  private String name;

  @Before
  public void signIn() throws Exception {
    server = PlatformServer.start();
    app = RuntimeEnvironment.getApplication();
    Screens.init();
    // A name that varies with System.nanoTime, for example coins42137, so each test signs in with
    // its own account; the remainder keeps the suffix below 100000.
    name = "coins" + System.nanoTime() % 100000;
    server.addAccount(name, "pass1234");
    Screens.signIn(name, "pass1234");
  }

  /** The order of 12 yuan a screen is started with: gameInfo and payInfo. */
  private Intent order(Class<?> screen) {
    return new Intent(app, screen).putExtra("gameInfo", Screens.game()).putExtra("payInfo", Screens.pay());
  }

  private Activity waitForScreen() {
    // Next screens start after a server reply, so this waits until one is queued before taking it.
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    return next();
  }

  private Activity prepaid() {
    Activity types = Screens.open(order(SwapPrepaidCardActivity.class));
    // The second card button appears only once the card types have loaded.
    waitFor(() -> view(types, "tc_card_btn_2").getVisibility() == View.VISIBLE);
    return types;
  }

  @Test
  public void aPlatformCardIsRedeemedAndASupplierCardOpensItsPage() {
    // A single card on the server; the password below is typed in lower case against the stored
    // upper-case text, and the card still redeems.
    server.cards.put("1234567890123456", new String[] { "ABCDEF123456", "50" });
    Activity types = prepaid();
    assertEquals(string("tc_card_text"), Screens.<TextView>view(types, "tc_card_btn_1").getText().toString());
    click(types, "tc_card_btn_1");
    Activity card = next();
    // An eight-digit card number is refused at once with tc_card_number_hint; the sixteen-digit
    // number passes.
    type(card, "tc_swap_card_number", "12345678");
    type(card, "tc_swap_card_password", "abcdef123456");
    click(card, "tc_ok");
    assertEquals(string("tc_card_number_hint"), prompt());
    type(card, "tc_swap_card_number", "1234567890123456");
    click(card, "tc_ok");
    assertEquals("com.galrara.sdk.game.activity.SwapSuccessActivity", waitForScreen().getClass().getName());
    // A redeemed card is removed from the server's map, so the map is empty again.
    assertTrue(server.cards.isEmpty());

    click(prepaid(), "tc_card_btn_2");
    Activity supplier = next();
    assertEquals("神州行充值卡", Screens.<TextView>view(supplier, "tc_title_name").getText().toString());
    waitFor(() -> view(supplier, "tc_select_layout_3").getVisibility() == View.VISIBLE);
    // The second choice offers 300 diamonds, and its page opens outside the app with amount=30.0
    // for bank B003SZX, ten to the yuan.
    assertEquals("300" + string("tc_diamond"), Screens.<TextView>view(supplier, "tc_select_num_2").getText().toString());
    click(supplier, "tc_btn_select_num_2");
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent page = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertTrue(page.getDataString().contains("bank=B003SZX&amount=30.0"));

    // back to the card types: they load again for the same order
    click(supplier, "tc_back");
    Activity again = next();
    waitFor(() -> view(again, "tc_card_btn_2").getVisibility() == View.VISIBLE);
  }

  @Test
  public void coinsPayAnOrderOrSayTheyAreShort() {
    // A balance of 200 before paying the order built by order().
    server.account(name).balance = 200;
    Screens.open(order(DiamondActivity.class));
    Activity coins = next();
    waitFor(() -> "200".equals(Screens.<TextView>view(coins, "tc_surplus_count").getText().toString()));
    // With a balance, the exchange entry tc_ll_swap is shown on the coins screen.
    assertEquals(View.VISIBLE, view(coins, "tc_ll_swap").getVisibility());
    click(coins, "tc_recharge_swap");
    Activity pay = next();
    waitFor(() -> "200".equals(Screens.<TextView>view(pay, "tc_surplus_count").getText().toString()));
    click(pay, "tc_pay");
    confirm();
    assertEquals("com.galrara.sdk.game.activity.SuccessActivity", waitForScreen().getClass().getName());
    assertEquals(80, server.account(name).balance);

    // 12 yuan cost 120 coins; 80 are left
    Activity short_ = Screens.open(order(com.galrara.sdk.game.activity.DiamondRechargeActivity.class));
    waitFor(() -> "80".equals(Screens.<TextView>view(short_, "tc_surplus_count").getText().toString()));
    click(short_, "tc_pay");
    confirm();
    Activity inadequate = waitForScreen();
    // The shortfall is named in the message: 120 needed minus 80 held gives 40.
    assertEquals("余额不足，还差40", Screens.<TextView>view(inadequate, "tc_fail").getText().toString());
    click(inadequate, "tc_cancel");
    Activity back = next();
    // Cancelling returns to the paying screen, which loads the same balance of 80 again.
    waitFor(() -> "80".equals(Screens.<TextView>view(back, "tc_surplus_count").getText().toString()));

    // an order of nothing closes the screen
    com.galrara.sdk.game.bean.PayInfo nothing = Screens.pay();
    // An amount of zero makes the screen finish as soon as it opens.
    nothing.setMoney(0);
    assertTrue(Screens.open(order(com.galrara.sdk.game.activity.DiamondRechargeActivity.class).putExtra("payInfo", nothing)).isFinishing());
  }

  @Test
  public void anExpiredLoginSignsInAgainWithTheCaptcha() {
    server.account(name).balance = 70;
    Activity login = Screens.login((code, user) -> { });
    // A failed sign-in, followed by the server expiring the session, makes the coins screen ask
    // for a captcha; typing the server's captcha signs in again, and the balance of 70 loads.
    Screens.submit(login, name, "wrong999");
    waitFor(() -> "用户名或密码错误".equals(prompt()));
    server.expire(name);

    Screens.open(order(DiamondActivity.class));
    Activity coins = next();
    waitFor(() -> ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_verification_code")) != null);
    TextView code = ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_verification_code"));
    code.setText(server.captcha(name));
    ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_dialog_btn_ver_ok")).performClick();
    waitFor(() -> "70".equals(Screens.<TextView>view(coins, "tc_surplus_count").getText().toString()));

    // tc_recharge_diamond passes the order on to SwapRechargeActivity in payInfo.
    click(coins, "tc_recharge_diamond");
    Intent recharge = shadowOf(app).getNextStartedActivity();
    assertEquals("com.galrara.sdk.game.activity.SwapRechargeActivity", recharge.getComponent().getClassName());
    assertTrue(recharge.hasExtra("payInfo"));
  }

  @Test
  public void aTypedAmountOfBalanceIsExchangedWithinItsLimits() {
    server.account(name).balance = 200;
    Activity exchange = Screens.open(new Intent(app, CustomExchangeActivity.class));
    waitFor(() -> "200".equals(Screens.<TextView>view(exchange, "tc_surplus_count").getText().toString()));
    // An amount of 5 is refused at once with tc_custom_exchange_error; 300 exceeds the balance of
    // 200 and opens the insufficient screen; 150 is accepted below and leaves 50.
    type(exchange, "tc_custom_exchange", "5");
    click(exchange, "tc_ok");
    assertEquals(string("tc_custom_exchange_error"), prompt());
    type(exchange, "tc_custom_exchange", "300");
    click(exchange, "tc_ok");
    Activity inadequate = next();
    assertEquals(string("tc_balance_insufficient"), Screens.<TextView>view(inadequate, "tc_fail").getText().toString());

    Activity again = Screens.open(new Intent(app, CustomExchangeActivity.class));
    waitFor(() -> "200".equals(Screens.<TextView>view(again, "tc_surplus_count").getText().toString()));
    type(again, "tc_custom_exchange", "150");
    click(again, "tc_ok");
    confirm();
    assertEquals("com.galrara.sdk.game.activity.SuccessActivity", waitForScreen().getClass().getName());
    assertEquals(50, server.account(name).balance);
  }

  @Test
  public void aTypedAmountIsDiscountedAndPaidAtTheBank() {
    Intent intent = new Intent(app, CustomSwapActivity.class).putExtra("PayType", "B001")
        .putExtra("BankID", "B001ICBC").putExtra("BankName", "工商银行储蓄卡");
    Activity custom = Screens.open(intent);
    // The 100~999 row gives a discount of 95, so typing 200 shows 190.0, which is 200 × 0.95,
    // before anything is sent.
    waitFor(() -> "100~999".equals(Screens.<TextView>view(custom, "tc_money_table_1_3").getText().toString()));
    assertEquals("95" + string("tc_money_discount"), Screens.<TextView>view(custom, "tc_money_table_2_3").getText().toString());
    type(custom, "tc_custom", "200");
    assertEquals("190.0", Screens.<TextView>view(custom, "tc_custom_1").getText().toString());
    click(custom, "tc_ok");
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent form = shadowOf(app).getNextStartedActivity();
    assertEquals("com.galrara.sdk.game.activity.WebViewActivity", form.getComponent().getClassName());
    // The bank step is an HTML form passed as BankURL to WebViewActivity, and its amount field
    // carries the discounted 190.0.
    assertTrue(form.getStringExtra("BankURL").contains("<form action='https://bank.example/pay'"));
    assertTrue(form.getStringExtra("BankURL").contains("name='amount' value='190.0'"));
  }
}
