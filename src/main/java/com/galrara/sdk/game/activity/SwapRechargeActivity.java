/*
 * Lets the user pick a payment method for the current purchase. On creation it takes gameInfo and
 * payInfo from the intent and requests the method list. When entry 0 of the response carries
 * RetCode 32000, it shows only the buttons whose BankType appears in the later entries. Tapping a
 * button opens that method's payment screen, passing a PayType code with the same gameInfo and
 * payInfo. WeChat is opened only after the install and API-level checks made when a B006 entry was
 * parsed. Close, back and the back key report PAY_CANCEL_CODE to the listener from TCCommplatform,
 * if one is set, and then call finishAllActivity.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

public class SwapRechargeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SwapRechargeActivity.class.getSimpleName();
    /**
     * Request flag set on the HttpAsyncTask and compared in setUI, so the response is sent to
     * responsePayMethodList.
     */
    private static final String TC_RQ_TG_PAY_METHOD = "tc_rq_pay_method";
    private RequestProvider requestProvider;
    private TextView mClose;
    private TextView mBack;
    private TextView mTitle;
    private Button creditCard;
    private Button debitCard;
    private Button alipay;
    private Button wechat;
    private Button tcpoint;
    /**
     * Taken once in init and may be null, so both cancel paths check it before calling
     * checkStatus.
     */
    private TCCommplatform.OnPayStatusListener onPayStatusListener;

    // 微信
    private IWXAPI wxapi;
    /**
     * Set only by createWXAPI, which runs for each B006 entry in the method list; until then both
     * are false.
     */
    private boolean isSupportWXAPI;
    private boolean isWXInstalled;

    private TCInitInfo initInfo;
    private GameInfo gameInfo;
    private PayInfo payInfo;

    /**
     * Parsed server list: entry 0 holds RetCode, and each later entry holds one BankType.
     */
    private List<HashMap<String, String>> payMethodList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RGet.$ID("tc_swap_recharge_activity", "layout"));

        // init must run before fetchPayMethodList, which uses the requestProvider that init
        // creates.
        init();
        initContentView();
        fetchPayMethodList();
    }

    private void init() {
        gameInfo = getIntent().getParcelableExtra("gameInfo");
        payInfo = getIntent().getParcelableExtra("payInfo");
        initInfo = TCSharedPreferencesUtils.fetchInitInfo(this);
        requestProvider = new RequestProvider();
        onPayStatusListener = TCCommplatform.getInstance().getOnPayStatusListener();
    }

    private void initContentView() {
        mClose = (TextView) RGet.$("tc_close");
        mBack = (TextView) RGet.$("tc_back");
        mTitle = (TextView) RGet.$("tc_title_name");

        creditCard = (Button) RGet.$("tc_credit_card");
        debitCard = (Button) RGet.$("tc_debit_card");
        alipay = (Button) RGet.$("tc_alipay");
        wechat = (Button) RGet.$("tc_wechat");
        tcpoint = (Button) RGet.$("tc_tcpoint");

        String title = RGet.$S("tc_select_recharge_way_title");
        mTitle.setText(title);
        // Back is hidden, but its listener is still set and takes the same cancel path as close.
        mBack.setVisibility(View.GONE);

        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);
        creditCard.setOnClickListener(this);
        debitCard.setOnClickListener(this);
        alipay.setOnClickListener(this);
        tcpoint.setOnClickListener(this);
        wechat.setOnClickListener(this);
    }

    /**
     * 根据请求到的业务，更新显示的支付接口
     */
    private void updateItem() {
        // Hide all five first so that only methods in this list show; unrecognised BankType values
        // leave nothing visible. Example: entries [RetCode, B002, B006] show alipay and wechat,
        // and create the WeChat API once.
        creditCard.setVisibility(View.GONE);
        debitCard.setVisibility(View.GONE);
        alipay.setVisibility(View.GONE);
        wechat.setVisibility(View.GONE);
        tcpoint.setVisibility(View.GONE);

        if (payMethodList != null) {
            // 第 0 项是返回码，从第 1 项开始是支付方式
            for (int i = 1; i < payMethodList.size(); i++) {
                String type = payMethodList.get(i).get("BankType");
                if (type.equals("B000")) {
                    creditCard.setVisibility(View.VISIBLE);
                } else if (type.equals("B001")) {
                    debitCard.setVisibility(View.VISIBLE);
                } else if (type.equals("B002")) {
                    alipay.setVisibility(View.VISIBLE);
                } else if (type.equals("B006")) {
                    createWXAPI();
                    wechat.setVisibility(View.VISIBLE);
                } else if (type.equals("B005")) {
                    tcpoint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String type;
        Class<? extends Activity> activity;
        // Each branch pairs a button with a PayType code and a target screen; the credit and debit
        // buttons share SwapInternetBankActivity and differ only in PayType.
        if (id == RGet.$ID("tc_credit_card")) {
            type = "B000";
            activity = SwapInternetBankActivity.class;
            startActivity(type, activity);
        } else if (id == RGet.$ID("tc_debit_card")) {
            type = "B001";
            activity = SwapInternetBankActivity.class;
            startActivity(type, activity);
        } else if (id == RGet.$ID("tc_alipay")) {
            type = "B002ALIPAYSDK";
            activity = SwapPayActivity.class;
            startActivity(type, activity);
        } else if (id == RGet.$ID("tc_wechat")) {
            // If a check fails, isOKForWX shows an error dialog and no screen starts.
            if (isOKForWX()) {
                type = "B006WXPAY";
                activity = SwapWXPayActivity.class;
                startActivity(type, activity);
            }
        } else if (id == RGet.$ID("tc_tcpoint")) {
            type = "TODO";
            activity = SwapTcPointActivity.class;
            startActivity(type, activity);
        } else if (id == RGet.$ID("tc_back") || id == RGet.$ID("tc_close")) {
            if (null != onPayStatusListener) {
                onPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
            }
            mActManager.finishAllActivity();
        }

    }

    /**
     * create WX API
     */
    private void createWXAPI() {
        wxapi = WXAPIFactory.createWXAPI(this, null);
        // Compares the installed WeChat's supported API level with the SDK's minimum for payment;
        // both results are kept for isOKForWX.
        isSupportWXAPI = wxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        isWXInstalled = wxapi.isWXAppInstalled();
    }

    /**
     * 检测 wx api 是否可用
     *
     * @return 是否可用
     */
    private boolean isOKForWX() {
        boolean rst = false;
        // Install is checked first, so a missing app reports tc_wx_install rather than the support
        // message.
        if (!isWXInstalled) {
            dialogError("tc_wx_install", "string");
        } else if (!isSupportWXAPI) {
            dialogError("tc_wx_support", "string");
        } else {
            rst = true;
        }
        return rst;
    }

    /**
     * 启动支付业务
     */
    private void startActivity(String type, Class<? extends Activity> activity) {
        // An empty type or a null class starts nothing; otherwise the target gets PayType,
        // gameInfo and payInfo in one bundle.
        if (!TextUtils.isEmpty(type) && null != activity) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("PayType", type);
            bundle.putParcelable("gameInfo", gameInfo);
            bundle.putParcelable("payInfo", payInfo);
            intent.putExtras(bundle);
            intent.setClass(this, activity);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first event of a back press (repeat count 0), so holding the key does
        // not report cancel more than once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != onPayStatusListener) {
                onPayStatusListener.checkStatus(TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE);
            }
            mActManager.finishAllActivity();
        }
        return false;
    }

    @Override
    public void setHeaderUI(String resultValues) {

    }

    @Override
    public void setBitmapUI(String bitmap) {
    }

    private void fetchPayMethodList() {
        // This progress dialog is closed at the top of setUI, whatever the response.
        startProgressDialog();
        HttpAsyncTask httpTask = new HttpAsyncTask();
        httpTask.setRequestFlag(TC_RQ_TG_PAY_METHOD);
        requestProvider.requestPayMethodList(this, httpTask, TC_RQ_TG_PAY_METHOD);
    }

    @Override
    public void setUI(String result, String flag) {
        stopProgressDialog();
        // A null or empty result shows the network error whatever the flag.
        if (TextUtils.isEmpty(result)) {
            dialogError("tc_network_anomaly", "string");
        } else if (flag.equals(TC_RQ_TG_PAY_METHOD)) {
            responsePayMethodList(result);
        }
    }

    private void responsePayMethodList(String result) {
        payMethodList = JsonObject.getPayMethodList(result);
        // A null or empty list, or any RetCode other than 32000, shows the network error;
        // updateItem is then not called, so button visibility stays as the layout set it.
        if (payMethodList != null && payMethodList.size() != 0) {
            String retCode = payMethodList.get(0).get("RetCode").toString();
            if ("32000".equals(retCode)) {
                updateItem();
            } else {
                dialogError("tc_network_anomaly", "string");
            }
        } else {
            dialogError("tc_network_anomaly", "string");
        }
    }
}
