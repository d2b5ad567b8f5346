/*
 * Shows the signed-in user's point balance and the point cost of a pending order, then spends
 * points on that order once the user confirms. onCreate binds the views, reads the order from the
 * intent, draws the balance and cost lines, and starts the balance request. Server replies come
 * back through setUI, which uses the request flag to route each one to the balance handler or the
 * exchange handler. Both requests read lk and bk from shared preferences when they are sent, and a
 * balance reply with code 32000 stores a new bk. Codes 6110 and 6111 in either reply turn off
 * AutoLogin and offer a fresh login that finishes every managed activity.
 */
package com.galrara.sdk.game.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.DialogUtil;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.TextViewStyleUtil;

import java.util.HashMap;
import java.util.Map;

public class SwapTcPointActivity extends BaseActivity {
    /**
     * Request flags set on each HttpAsyncTask and handed back to setUI, which compares them to
     * choose the response handler.
     */
    private final static String TC_RQ_TG_POINT_BALANCE = "tc_rq_balance";
    private final static String TC_RQ_TG_POINT_PAY = "tc_rq_point_pay";

    private RequestProvider mRequestProvider;

    private TextView tc_account;
    private TextView tc_tcpoint_balance;
    private TextView tc_pay_point;
    private TextView tc_pay;
    private TextView title;
    private TextView close;
    private TextView back;
    private String username;
    /**
     * Stays 0 until a balance reply with RetCode 32000 and a whole-number RetValue arrives; every
     * other outcome sets it back to 0.
     */
    private int pointBalance;
    /**
     * Points needed for the order, ten per unit of money; set once in init and checked against
     * zero before the confirm dialog opens.
     */
    private double pointConsume;
    private String payType;
    private GameInfo gameInfo;
    private PayInfo payInfo;
    private DialogUtil dialogUtil;
    private TCCommplatform.OnPayStatusListener mOnPayStatusListener;
    /**
     * lk and bk are reread from preferences before each request, so these fields only hold the
     * values sent most recently.
     */
    private String lk;
    private String bk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and the order data read before the set-up calls, which write to
        // those views and use username and pointConsume. The balance line is first drawn with 0
        // and redrawn when the balance request answers.
        initContentView();
        init();
        setupOtherUI();
        setupOnClick();
        setupPointBalance();
        setupPointPay();
        fetchPointBanlance();
    }

    private void initContentView() {
        setContentView(RGet.$L("tc_swap_tcpoint"));
        tc_account = (TextView) RGet.$("tc_account");
        tc_tcpoint_balance = (TextView) RGet.$(
                "tc_tcpoint_balance");
        tc_pay_point = (TextView) RGet.$("tc_pay_point");
        tc_pay = (TextView) RGet.$("tc_pay");

        title = (TextView) RGet.$("tc_title_name");

        close = (TextView) RGet.$("tc_close");

        back = (TextView) RGet.$("tc_back");
    }

    private void init() {
        mRequestProvider = new RequestProvider();
        // getExtras() is used without a check, so this screen must be started with extras; payInfo
        // is also used at once below.
        payType = getIntent().getExtras().getString("PayType");
        gameInfo = getIntent().getParcelableExtra("gameInfo");
        payInfo = getIntent().getParcelableExtra("payInfo");
        username = TCSharedPreferencesUtils.fetchUserName(this);
        // For example, a money of 6.0 gives 60.0 points; a money of 0 gives 0, and the pay button
        // then refuses to continue.
        pointConsume = payInfo.getMoney() * 10;
        dialogUtil = DialogUtil.getInstance(this);
        mOnPayStatusListener = TCCommplatform.getInstance()
                .getOnPayStatusListener();
    }

    private void setupOtherUI() {
        title.setText(RGet.$S("tc_tcpoint"));
        String accountStr = String.format(RGet.$S("tc_account_prefix"),
                username);
        tc_account.setText(TextViewStyleUtil.changeColor2(accountStr, username,
                TextViewStyleUtil.lightGreenColor));
    }

    private void setupPointBalance() {
        // The balance is formatted into the text and passed again as the substring to tint, so
        // only the digits of the balance are coloured.
        String pointBalanceStr = String.format(
                RGet.$S("tc_tcpoint_balance"),
                String.valueOf(pointBalance));
        tc_tcpoint_balance.setText(TextViewStyleUtil.changeColor2(
                pointBalanceStr, String.valueOf(pointBalance),
                TextViewStyleUtil.lightOrangeColor));
    }

    private void setupPointPay() {
        String pointPayStr = String.format(RGet.$S("tc_pay_point2"),
                pointConsume);
        tc_pay_point.setText(TextViewStyleUtil.changeColor2(pointPayStr, String
                .valueOf(pointConsume), TextViewStyleUtil.lightOrangeColor));
    }

    private void setupOnClick() {
        tc_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero cost shows an error instead of the confirmation dialog, so no exchange
                // request is sent for an empty order.
                if (pointConsume != 0) {
                    showPayDialog();
                } else {
                    dialogError("需兑换点数异常");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("gameInfo", gameInfo);
                bundle.putParcelable("payInfo", payInfo);
                mIntent.putExtras(bundle);
                mIntent.setClass(SwapTcPointActivity.this,
                        SwapRechargeActivity.class);
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener from TCCommplatform is optional; when it is set, it is told the
                // payment was cancelled before the managed activities are finished.
                if (mOnPayStatusListener != null) {
                    mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
                }
                mActManager.finishAllActivity();
            }
        });
    }

    private void fetchPointBanlance() {
        startProgressDialog();
        HttpAsyncTask httpTask = new HttpAsyncTask();
        httpTask.setRequestFlag(TC_RQ_TG_POINT_BALANCE);
        // Missing keys fall back to empty strings, which are sent as they are.
        lk = sharedPrefrences.getString("lk", "");
        bk = sharedPrefrences.getString("bk", "");
        mRequestProvider.requestBalance(username, lk, bk, gameInfo, httpTask);
    }

    private void fetchPointPay() {
        startProgressDialog();
        HttpAsyncTask httpTask = new HttpAsyncTask();
        httpTask.setRequestFlag(TC_RQ_TG_POINT_PAY);
        lk = sharedPrefrences.getString("lk", "");
        bk = sharedPrefrences.getString("bk", "");
        mRequestProvider.requestGameExchange(username, lk, bk, gameInfo,
                payInfo, httpTask);
    }

    private void showPayDialog() {
        // The custom layout is set on the window after show(), and its views are looked up in the
        // dialog's decor view rather than in the activity.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window win = alertDialog.getWindow();
        win.setContentView(RGet.$L("tc_dialog_close"));
        win.setBackgroundDrawable(new ColorDrawable(0));
        View dialogView = win.getDecorView();
        TextView message = (TextView) RGet.$(dialogView, "tc_dialog_quit");
        TextView ok = (TextView) RGet.$(dialogView, "tc_ok");
        TextView cancel = (TextView) RGet.$(dialogView, "tc_cancel");

        String tcpointConfirmStr = RGet.$S("tc_tcpoint_pay_confirm");
        // The confirmation text takes pointConsume as its format argument, for example 60.0 for an
        // order of 6.0.
        message.setText(String.format(tcpointConfirmStr, pointConsume));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgressDialog();
                // The exchange request is started before the confirmation dialog is dismissed; its
                // reply arrives later through setUI.
                fetchPointPay();
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Cancelling here works like the close button: the listener hears a cancel and the
                // whole payment flow ends instead of returning to this screen.
                if (mOnPayStatusListener != null) {
                    mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
                }
                mActManager.finishAllActivity();
            }
        });

    }

    @Override
    public void setUI(String result, String requestFlag) {
        // The progress dialog is stopped for every reply before dispatch; a flag that matches
        // neither constant is ignored.
        stopProgressDialog();
        if (TC_RQ_TG_POINT_BALANCE.equals(requestFlag)) {
            rspPointBalance(result);
        } else if (TC_RQ_TG_POINT_PAY.equals(requestFlag)) {
            rspPointPay(result);
        }
    }

    @Override
    public void setBitmapUI(String result) {

    }

    @Override
    public void setHeaderUI(String result) {

    }

    private void rspPointBalance(String result) {
        // Empty bodies and unparsed replies both leave the balance at 0, and the line is still
        // redrawn below.
        if (TextUtils.isEmpty(result)) {

            pointBalance = 0;
        } else {
            Map<String, Object> mMap = JsonObject
                    .registerGetUserBalance(result);
            if (mMap == null) {
                pointBalance = 0;
            } else {
                String retCode = mMap.get("RetCode").toString();
                // Both codes set AutoLogin to -1 and commit that change before the login dialog is
                // shown.
                if ("6110".equals(retCode) || "6111".equals(retCode)) {
                    editor.putInt("AutoLogin", -1);
                    editor.commit();
                    showReLoginDialog();
                    pointBalance = 0;
                } else if ("32000".equals(mMap.get("RetCode").toString())) {

                    try {
                        // A RetValue that is not a whole number, such as "12.5", throws and is
                        // shown as 0.
                        pointBalance = Integer.valueOf(mMap.get("RetValue").toString());
                    } catch (Exception e) {
                        pointBalance = 0;
                    }
                    // Only this branch stores the bk that comes back in the reply.
                    TCSharedPreferencesUtils.storeBK(this, mMap.get("bk").toString());
                } else {
                    pointBalance = 0;
                }
            }
        }
        setupPointBalance();
    }

    private void rspPointPay(String result) {
        // An empty body and a reply that cannot be parsed both show the tc_network_anomaly hint.
        if (TextUtils.isEmpty(result)) {

            dialogUtil.showHintDialog(this, "tc_network_anomaly",
                    "string", false);
        } else {
            HashMap<String, String> mExchangeMap = JsonObject
                    .registerGameExchange(this, result);
            if (mExchangeMap == null) {

                dialogUtil.showHintDialog(this,
                        "tc_network_anomaly", "string", false);
            } else {
                String retCode = mExchangeMap.get("RetCode")
                        .toString();
                // Handled the same way as in the balance reply: AutoLogin is set to -1 and
                // committed, then the login dialog is offered.
                if ("6111".equals(retCode) || "6110".equals(retCode)) {
                    editor.putInt("AutoLogin", -1);
                    editor.commit();
                    showReLoginDialog();
                } else if ("32000".equals(retCode)) {
                    // Code 32000 shows the tc_pay_point_success text and 6503 the
                    // tc_pay_point_not_enough text. Any other code is parsed as an integer and
                    // mapped through getBaseErrorHint.
                    dialogUtil.showTcPointDialog(this, RGet
                            .$S("tc_pay_point_success"),
                            2);
                } else if ("6503".equals(retCode)) {
                    String retValue = RGet
                            .$S("tc_pay_point_not_enough");
                    dialogUtil.showTcPointDialog(this, retValue,
                            0);
                } else {
                    dialogUtil.showTcPointDialog(this,
                            getBaseErrorHint(Integer
                                    .valueOf(retCode)),
                            0);
                }
            }
        }
    }

    private void showReLoginDialog() {
        String content = RGet.$S("tc_login_outtime");
        DialogUtil.getInstance(this).showCommonAlert(this, content,
                new DialogUtil.SelfViewOnClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // The login screen receives the stored init values sc, sn, sr and at, with
                        // visitor_bind false. It is started first, and only then are the managed
                        // activities finished and a cancel reported.
                        Intent intent = new Intent();
                        TCInitInfo info = TCSharedPreferencesUtils.fetchInitInfo(SwapTcPointActivity.this);
                        intent.putExtra("SCValue", info.getSc());
                        intent.putExtra("ServerNO", info.getSn());
                        intent.putExtra("sr", info.getSr());
                        intent.putExtra("at", info.getAt());
                        intent.putExtra("visitor_bind", false);

                        intent.setClass(SwapTcPointActivity.this,
                                FirstLoginActivity.class);
                        startActivity(intent);
                        mActManager.finishAllActivity();
                        if (mOnPayStatusListener != null) {
                            mOnPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
                        }
                        dialog.dismiss();
                    }
                });
    }
}
