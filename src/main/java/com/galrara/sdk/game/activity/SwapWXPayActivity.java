/*
 * Pays an order through WeChat. The screen shows the order amount and asks for confirmation, then
 * requests a recharge from the server. On RetCode 32000, the BankURL from the reply is turned into
 * a WeChat PayReq and sent through the IWXAPI. onCreate reads the order from the intent, binds the
 * views, registers the app id and wires the buttons, and the server reply returns through setUI
 * under the tc_user_recharge_code flag. Closing or cancelling reports -1 to the pay status
 * listener, if one is set, and finishes every managed activity.
 */
package com.galrara.sdk.game.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.MetaUtil;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.TextViewStyleUtil;
import com.galrara.sdk.game.util.WXPayUtil;

import java.util.HashMap;

public class SwapWXPayActivity extends BaseActivity {
    /**
     * Read from app metadata by MetaUtil in initWX; when it is null, no WeChat API object is
     * created.
     */
    public String WX_APPID;
    private IWXAPI wxapi;
    private RequestProvider mRequestProvider;

    private TextView pay;
    private TextView title;
    private TextView close;
    private TextView back;
    private String username;
    /**
     * Set from the order money when the confirm dialog opens, and sent as the amount in the
     * recharge request.
     */
    private double discount;
    private String payType;
    private GameInfo gameInfo;
    private PayInfo payInfo;
    private TCCommplatform.OnPayStatusListener mOnPayStatusListener;
    private TextView payMoney;
    private TextView payDiscount;
    private LinearLayout discountsList;
    private String lk;
    /**
     * Built from BankURL on a 32000 reply; if WXPayUtil returns null, a network error is shown
     * instead.
     */
    private PayReq payReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(RGet.$L("tc_swap_wx_pay"));

        // Intent data is read before the views are set up because setupPayMoney below uses
        // payInfo.
        setupInitData();
        pay = (TextView) RGet.$("tc_pay");
        title = (TextView) RGet.$("tc_title_name");
        close = (TextView) RGet.$("tc_close");
        back = (TextView) RGet.$("tc_back");

        payMoney = (TextView) RGet.$("tc_pay_money");

        payDiscount = (TextView) RGet.$("tc_pay_discount");

        discountsList = (LinearLayout) RGet.$("tc_discount_list");

        title.setText(RGet.$S("tc_wechat"));
        setupPayMoney();
        initWX();
        setupOnClick();
    }

    private void initWX() {
        WX_APPID = MetaUtil.getWXAppid();
        // With no app id configured, wxapi stays null. A later successful recharge reply is
        // then shown as a network error.
        if (null != WX_APPID) {
            wxapi = WXAPIFactory.createWXAPI(this, WX_APPID, false);
            wxapi.registerApp(WX_APPID);
        } else {
            Log.e("WXPAY", "wxappid is error or not config");
        }
    }

    private void setupInitData() {
        mRequestProvider = new RequestProvider();
        payType = getIntent().getExtras().getString("PayType");
        gameInfo = getIntent().getParcelableExtra("gameInfo");
        payInfo = getIntent().getParcelableExtra("payInfo");
        username = TCSharedPreferencesUtils.fetchUserName(this);
        // lk is read only once here, so every recharge request from this screen sends the value
        // stored when the screen opened.
        lk = sharedPrefrences.getString("lk", "");

        mOnPayStatusListener = TCCommplatform.getInstance()
                .getOnPayStatusListener();
    }

    private void setupOnClick() {
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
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
                mIntent.setClass(SwapWXPayActivity.this,
                        SwapRechargeActivity.class);
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPayStatusListener != null) {
                    mOnPayStatusListener.checkStatus(-1);
                }
                mActManager.finishAllActivity();
            }
        });
    }

    private void setupPayMoney() {
        // For example, a money of 6.0 is formatted into tc_pay_money2, and the text "6.0" is
        // tinted orange.
        String payMoneyStr = String.format(RGet.$S("tc_pay_money2"),
                payInfo.getMoney());
        payMoney.setText(TextViewStyleUtil.changeColor2(payMoneyStr, String
                .valueOf(payInfo.getMoney()), TextViewStyleUtil.lightOrangeColor));
    }

    private void showPayDialog() {
        // discount is refreshed from payInfo each time the dialog opens, so the amount sent
        // matches the amount shown.
        discount = payInfo.getMoney();
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window win = alertDialog.getWindow();
        View dialogView = win.getDecorView();
        win.setContentView(RGet.$L("tc_dialog_close"));
        win.setBackgroundDrawable(new ColorDrawable(0));
        TextView message = (TextView) RGet.$(dialogView, "tc_dialog_quit");
        TextView ok = (TextView) RGet.$(dialogView, "tc_ok");
        TextView cancel = (TextView) RGet.$(dialogView, "tc_cancel");

        StringBuilder sb = new StringBuilder();
        // The message is built by concatenation rather than a format string, for example prompt_1,
        // then 6.0, then prompt_3.
        sb.append(RGet.$S("tc_swap_prompt_1"));
        sb.append(discount);
        sb.append(RGet.$S("tc_swap_prompt_3"));
        message.setText(sb.toString());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog is dismissed; the answer comes back
                // through setUI.
                fetchUserCharge();
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (mOnPayStatusListener != null) {
                    mOnPayStatusListener.checkStatus(-1);
                }
                mActManager.finishAllActivity();
            }
        });

    }

    private void fetchUserCharge() {
        startProgressDialog();
        HttpAsyncTask httpTask = new HttpAsyncTask();
        // The same flag is set on the task and passed to requestUserRecharge, and setUI matches
        // the reply on it.
        httpTask.setRequestFlag("tc_user_recharge_code");
        mRequestProvider.requestUserRecharge(username, lk, payType, discount,
                gameInfo, payInfo, httpTask,
                "tc_user_recharge_code");
    }

    @Override
    public void setUI(String result, String requestFlag) {
        stopProgressDialog();
        // An empty body is reported as a network error whatever the flag, and the discount list is
        // made visible.
        if (TextUtils.isEmpty(result)) {
            dialogError("tc_network_anomaly", "string");
            discountsList.setVisibility(View.VISIBLE);
        } else if ("tc_user_recharge_code".equals(requestFlag)) {
            responseUserCharge(result);
        }
    }

    private void responseUserCharge(String response) {
        HashMap<String, String> responseMap = JsonObject
                .getIntentWeb(response);
        if (null != responseMap) {
            String responseCode = responseMap.get("RetCode").trim();
            // RetCode is trimmed before the check. A code that is not 32000 and not a number is
            // shown as a network error.
            if ("32000".equals(responseCode)) {
                String bankUrl = responseMap.get("BankURL");
                // The request goes to WeChat only when a PayReq was built and wxapi exists.
                payReq = WXPayUtil.genPayReq(bankUrl);
                if (null != payReq && null != wxapi) {
                    wxapi.sendReq(payReq);
                } else {
                    dialogError("tc_network_anomaly", "string");
                }

            } else if (responseCode.matches("\\d+")) {
                // Purely numeric codes other than 32000 are passed to setBaseError.
                setBaseError(Integer.valueOf(responseCode));
            } else {
                dialogError("tc_network_anomaly", "string");
            }
        } else {
            dialogError("tc_network_anomaly", "string");
        }
    }

    @Override
    public void setBitmapUI(String result) {

    }

    @Override
    public void setHeaderUI(String result) {

    }
}
