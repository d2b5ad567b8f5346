/*
 * Exercises the recharge flow under Robolectric against a local PlatformServer: from tcRecharge's
 * chooser, through each pay way, to the status the game's listener receives. It also covers
 * balance queries and the recharge-record pages. Before each test the server's pay ways are set to
 * five codes, the platform is initialised, and a new account signs in through the login screen.
 * Helpers open the chooser for a 12-yuan order, pick the first bank of a list, press pay and
 * confirm, then read and dismiss the final status dialog. Every status the listener reports is
 * appended to statuses, so tests assert on the whole list.
 */
package com.galrara.sdk.game;

import static com.galrara.sdk.game.Screens.click;
import static com.galrara.sdk.game.Screens.next;
import static com.galrara.sdk.game.Screens.prompt;
import static com.galrara.sdk.game.Screens.string;
import static com.galrara.sdk.game.Screens.view;
import static com.galrara.sdk.game.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrara.pjxce.tc.wxapi.WXPayEntryActivity;
import com.galrara.sdk.game.activity.SelectRecordActivity;
import com.galrara.sdk.game.util.TCCommplatform;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

  private PlatformServer server;
  private Application app;
  /**
   * Every status reported by tcRecharge's listener, in order. A test that recharges more than once
   * sees the earlier statuses as well.
   */
  private final List<Integer> statuses = new ArrayList<>();
  private String name;

  @Before
  public void signIn() throws Exception {
    server = PlatformServer.start();
    app = RuntimeEnvironment.getApplication();
    server.payWays.clear();
    // The chooser shows only the ways listed here; individual tests shrink this list to check
    // that.
    server.payWays.addAll(List.of("B000", "B001", "B002", "B005", "B006"));
    Screens.init();
    // The name is payer plus the clock's nanoseconds mod 100000, so at most five digits. The
    // filters on userID below pick out this account's entries by it.
    name = "payer" + System.nanoTime() % 100000;
    server.addAccount(name, "pass1234");
    // Every test below starts with this account signed in.
    Screens.signIn(name, "pass1234");
  }

  /** tcRecharge with an order of 12 yuan: the chooser, its ways loaded. */
  private Activity recharge() {
    // The order is Screens.pay(): 12.0 yuan for one product. statuses::add collects every status
    // reported.
    TCCommplatform.getInstance().tcRecharge(app, Screens.game(), Screens.pay(), statuses::add);
    Activity chooser = next();
    // The chooser fills in its ways after the server replies. Waiting for either credit card or
    // Alipay to show covers both way lists these tests use.
    waitFor(() -> view(chooser, "tc_credit_card").getVisibility() == View.VISIBLE
        || view(chooser, "tc_alipay").getVisibility() == View.VISIBLE);
    return chooser;
  }

  /** The pay-status dialog shown last, confirmed: its text. */
  private String confirmStatus() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    String text = ((TextView) dialog.getWindow().findViewById(Screens.id("tc_dialog_prompt"))).getText().toString();
    dialog.getWindow().findViewById(Screens.id("tc_ok")).performClick();
    return text;
  }

  /** The pay screen's confirm dialog, confirmed. */
  private void pay(Activity screen) {
    click(screen, "tc_pay");
    // tc_pay opens a confirm dialog; the payment goes ahead only once that dialog's tc_ok is
    // pressed.
    Screens.confirm();
  }

  private void chooseBank(Activity chooser, String way) {
    click(chooser, way);
    Activity banks = next();
    ListView list = view(banks, "tc_list_bank");
    // The adapter is set only when the bank list arrives, so both a null adapter and an empty one
    // mean it is still loading.
    waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    // Always the first bank in the list.
    shadowOf(list).performItemClick(0);
  }

  @Test
  public void theChooserShowsOnlyTheWaysOfferedAndCloseCancels() {
    server.payWays.clear();
    // With B001 and B005 dropped, debit card and TC points disappear from the chooser while Alipay
    // stays.
    server.payWays.addAll(List.of("B000", "B002", "B006"));
    Activity chooser = recharge();
    assertEquals(View.VISIBLE, view(chooser, "tc_alipay").getVisibility());
    assertEquals(View.GONE, view(chooser, "tc_debit_card").getVisibility());
    assertEquals(View.GONE, view(chooser, "tc_tcpoint").getVisibility());
    click(chooser, "tc_close");
    // Closing the chooser reports -1 and nothing else.
    assertEquals(List.of(-1), statuses);
  }

  @Test
  public void aRefusedBankListShowsNoBankWhenTheScreenTurns() {
    Activity chooser = recharge();
    // Removed after the chooser has loaded, so credit card is still offered but its bank list is
    // refused.
    server.payWays.remove("B000");
    click(chooser, "tc_credit_card");
    Activity banks = next();
    waitFor(() -> view(banks, "tc_load_fail").getVisibility() == View.VISIBLE);
    // A screen turn after the refusal must leave the bank list hidden.
    banks.onConfigurationChanged(banks.getResources().getConfiguration());
    assertEquals(View.GONE, view(banks, "tc_list_bank").getVisibility());
  }

  @Test
  public void aCreditCardOpensTheBanksPageAndReturningReportsThree() {
    chooseBank(recharge(), "tc_credit_card");
    Activity pay = next();
    // The pay screen is titled with the first bank's name from the list.
    assertEquals("工商银行信用卡", Screens.<TextView>view(pay, "tc_title_name").getText().toString());
    pay(pay);
    // Paying by credit card hands the order to the browser: an ACTION_VIEW intent on the bank's
    // pay URL, carrying the trade.
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent browser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertTrue(browser.getDataString().startsWith("https://bank.example/pay?trade="));
    // The server's recharge record for this user names the chosen bank under BankID.
    assertEquals("B000ICBC", server.recharges.values().stream().filter(q -> name.equals(q.get("userID"))).findFirst().get().get("BankID"));

    // back from the browser
    Screens.returnTo(pay);
    // Coming back to the pay screen without a result shows tc_pay_status_back and reports 3.
    assertEquals(string("tc_pay_status_back"), confirmStatus());
    assertEquals(List.of(3), statuses);
  }

  @Test
  public void aDebitCardsFormOpensInTheWebView() {
    chooseBank(recharge(), "tc_debit_card");
    Activity pay = next();
    pay(pay);
    waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
    Intent form = shadowOf(app).getNextStartedActivity();
    assertEquals("com.galrara.sdk.game.activity.WebViewActivity", form.getComponent().getClassName());
    // A debit card's bank answers with a form, which goes to WebViewActivity as BankURL. Its
    // amount field holds the order's 12.0.
    assertTrue(form.getStringExtra("BankURL").contains("<input type='hidden' name='amount' value='12.0'/>"));
  }

  @Test
  public void alipayAnswersUnpaidUnlessTheStoreSaysPaid() {
    click(recharge(), "tc_alipay");
    Activity pay = next();
    pay(pay);
    waitFor(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(Screens.id("tc_dialog_prompt")) != null
        && ShadowDialog.getLatestDialog().isShowing());
    // With no stored result, the Alipay payment ends unpaid: the fail prompt shows and status 0 is
    // reported.
    assertEquals(string("tc_pay_status_fail"), confirmStatus());
    assertEquals(List.of(0), statuses);

    // Storing a result status of 9000 here turns the next Alipay payment into a success.
    app.getSharedPreferences("alipay_standin", Context.MODE_PRIVATE).edit().putString("resultStatus", "9000").commit();
    click(recharge(), "tc_alipay");
    Activity paid = next();
    pay(paid);
    // statuses still holds only the 0 from the first payment while the success prompt is showing.
    // The 2 arrives once the dialog is confirmed, as the assertion below shows.
    waitFor(() -> statuses.size() == 1 && ShadowDialog.getLatestDialog().isShowing()
        && string("tc_pay_status_success").equals(prompt()));
    confirmStatus();
    assertEquals(List.of(0, 2), statuses);
  }

  @Test
  public void weChatPayOrdersAndItsAnswerIsMappedToAStatus() {
    Activity chooser = recharge();
    click(chooser, "tc_wechat");
    // Read at once, since the chooser refuses without starting any screen.
    assertEquals(string("tc_wx_install"), prompt()); // WeChat is not installed on this device
    // with WeChat installed, the chooser would start its pay screen so:
    Intent intent = new Intent(chooser, com.galrara.sdk.game.activity.SwapWXPayActivity.class)
        .putExtras(chooser.getIntent().getExtras()).putExtra("PayType", "B006WXPAY");
    // The pay screen is opened by hand with the chooser's extras and PayType B006WXPAY.
    Activity wx = Screens.open(intent);
    pay(wx);
    // The order counts as placed once the server records a recharge for this user under BankID
    // B006WXPAY.
    waitFor(() -> server.recharges.values().stream().anyMatch(q -> name.equals(q.get("userID")) && "B006WXPAY".equals(q.get("BankID"))));

    // WeChat's answer arrives at WXPayEntryActivity: errCode 0 is shown as success and reported as
    // 2.
    WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
    PayResp answer = new PayResp();
    answer.errCode = 0;
    entry.onResp(answer);
    assertEquals(string("tc_pay_status_success"), confirmStatus());
    assertEquals(List.of(2), statuses);
  }

  @Test
  public void tcPointsPayWhenEnoughAndSayWhenShortOrExpired() {
    server.account(name).balance = 150;
    click(recharge(), "tc_tcpoint");
    Activity points = next();
    waitFor(() -> Screens.<TextView>view(points, "tc_tcpoint_balance").getText().toString().contains("150"));
    // A balance of 150 points against an order shown as 120 points.
    assertTrue(Screens.<TextView>view(points, "tc_pay_point").getText().toString().contains("120"));
    pay(points);
    waitFor(() -> string("tc_pay_point_success").equals(prompt()));
    confirmStatus();
    assertEquals(List.of(2), statuses);
    // 150 − 120 leaves 30 points on the account.
    assertEquals(30, server.account(name).balance);

    click(recharge(), "tc_tcpoint");
    Activity shortOf = next();
    waitFor(() -> Screens.<TextView>view(shortOf, "tc_tcpoint_balance").getText().toString().contains("30"));
    // 30 points are fewer than the 120 needed, so the not-enough prompt shows and status 0 follows
    // the earlier 2.
    pay(shortOf);
    waitFor(() -> string("tc_pay_point_not_enough").equals(prompt()));
    confirmStatus();
    assertEquals(List.of(2, 0), statuses);

    click(recharge(), "tc_tcpoint");
    Activity expired = next();
    // The session expires after the points screen is already open, so only the pay request meets
    // it.
    server.expire(name);
    pay(expired);
    waitFor(() -> string("tc_login_outtime").equals(prompt()));
    Screens.prompt();
    Screens.confirm();
    // Confirming the out-of-time prompt starts FirstLoginActivity.
    assertEquals("com.galrara.sdk.game.activity.FirstLoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theBalanceIsReportedOrMinusOne() {
    server.account(name).balance = 42;
    List<Integer> balances = new ArrayList<>();
    // G100 is the service code set at init; the balance arrives through the callback.
    TCCommplatform.getInstance().tcBalance(app, "G100", balances::add);
    waitFor(() -> !balances.isEmpty());
    server.expire(name);
    TCCommplatform.getInstance().tcBalance(app, "G100", balances::add);
    waitFor(() -> balances.size() == 2);
    // 42 while signed in, and -1 once the session has expired.
    assertEquals(List.of(42, -1), balances);
  }

  /**
   * Adds one record row as the server returns it, with every field a string. TradeDT, in the
   * yyyy-MM-dd HH:mm:ss form, is the only field that differs between months.
   */
  private static void record(List<Map<String, String>> records, int no, LocalDateTime when) {
    records.add(Map.of("RowNo", String.valueOf(no), "TransID", "T" + no, "ProductName", "宝石" + no, "PayMoney", "6.0",
        "Money", "6.0", "BankName", "支付宝", "Status", "成功", "TradeDT",
        when.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
  }

  @Test
  public void recordsComeTenToAPageByMonthWithTheirDetail() {
    LocalDateTime now = LocalDateTime.now();
    // Twelve rows dated now and one a month earlier: the first page shows ten, the next page two,
    // and the earlier month one.
    for (int i = 1; i <= 12; i++) record(server.account(name).records, i, now);
    record(server.account(name).records, 13, now.minusMonths(1));
    TCCommplatform.getInstance().openUserCenter(app);
    Activity centre = next();
    click(centre, "tc_user_center_recharge_record");
    SelectRecordActivity records = next();
    ListView list = view(records, "tc_list_info");
    // Ten rows plus the loading footer, so 11 items.
    waitFor(() -> list.getAdapter().getCount() == 10 + 1); // and the footer

    // First visible item 5 plus 6 visible items reaches the total of 11, so the footer is on
    // screen. The idle state that follows asks for the next page.
    records.onScroll(list, 5, 6, 11); // the footer in view
    records.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // The second page adds the remaining two rows: 12 plus the footer.
    waitFor(() -> list.getAdapter().getCount() == 12 + 1);

    click(records, "tc_select_month_layout");
    // Month button 5 lists the single row dated a month back.
    ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_btn_select_month_5")).performClick();
    // the list resized while the month's rows are on their way
    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
    // One row plus the footer; clicking the row opens its detail, with TransID T13.
    waitFor(() -> list.getAdapter().getCount() == 1 + 1);
    shadowOf(list).performItemClick(0);
    Activity detail = next();
    assertEquals("T13", Screens.<TextView>view(detail, "tv_transid").getText().toString());

    click(records, "tc_select_month_layout");
    ShadowDialog.getLatestDialog().findViewById(Screens.id("tc_btn_select_month_4")).performClick();
    // Month button 4 has no rows, so tc_not_record shows.
    waitFor(() -> view(records, "tc_not_record").getVisibility() == View.VISIBLE);
  }
}
