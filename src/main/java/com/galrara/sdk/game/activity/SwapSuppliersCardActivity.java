/*
 * Lets the user pick a prepaid-card product for one bank and start a recharge. onCreate reads
 * BankID, BankName, gameInfo and payInfo from the intent, and the id and lk values from
 * galrara_sdk preferences. It then posts a signed request for the product list. numberCommon
 * records which request is pending and so how setUI parses the answer. A successful list fills up
 * to six slots whose tags index prodectListData, and tapping a slot posts a signed recharge for
 * that product. The recharge answer, as an HTML form or as JSON, either shows a message or opens
 * BankURL in WebViewActivity or an external viewer.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.Utils;

import java.util.HashMap;
import java.util.List;

public class SwapSuppliersCardActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SwapSuppliersCardActivity.class.getSimpleName();

    /**
     * Read from the "id" preference; recharge results are acted on only when their userID equals
     * it.
     */
    private String userName = "";

    /**
     * Read from the "lk" preference and appended last to the recharge signature input.
     */
    private String lk = "";

    private String mBankID = "";

    private String mBankName = "";

    /**
     * Set to 1 before the product-list request and 2 before a recharge; setUI's case 1 resets it
     * to 0, but case 2 leaves it at 2.
     */
    private int numberCommon = 0;

    private TextView mClose;

    private TextView mBack;

    private TextView mTitleName;

    /**
     * mNum_1 to mNum_6 are the tappable product names; setProdect stores each slot's index into
     * prodectListData as its tag.
     */
    private TextView mNum_1;

    private TextView mNum_2;

    private TextView mNum_3;

    private TextView mNum_4;

    private TextView mNum_5;

    private TextView mNum_6;

    /**
     * Rows made visible by setProdect, one for each product it fills.
     */
    private LinearLayout mSelectLayout_1;

    private LinearLayout mSelectLayout_2;

    private LinearLayout mSelectLayout_3;

    private LinearLayout mSelectLayout_4;

    private LinearLayout mSelectLayout_5;

    private LinearLayout mSelectLayout_6;

    private TextView mSelectNum_1;

    private TextView mSelectNum_2;

    private TextView mSelectNum_3;

    private TextView mSelectNum_4;

    private TextView mSelectNum_5;

    private TextView mSelectNum_6;

    /**
     * After a successful list response, the RetCode entry at index 0 is removed, so list indexes
     * match slot numbers and tags.
     */
    private List<HashMap<String, String>> prodectListData;

    SharedPreferences sharedPrefrences;

    /**
     * Holds the parsed recharge response; the local mMap variables in onClick and setProdect
     * shadow it.
     */
    private HashMap<String, String> mMap;

    private GameInfo gameInfo;
    private PayInfo payInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        mBankID = extras.getString("BankID");
        mBankName = extras.getString("BankName");
        gameInfo = getIntent().getParcelableExtra("gameInfo");
        payInfo = getIntent().getParcelableExtra("payInfo");

        // The id and lk values read here feed both the recharge signature and the userID check in
        // setUI.
        sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
        userName = sharedPrefrences.getString("id", "");
        lk = sharedPrefrences.getString("lk", "");

        initView();
        // requestProductList reads the service code from gameInfo, so the intent must carry
        // gameInfo.
        requestProductList();

    }

    // 初始化布局 
    private void initView() {
        // setContentView is called here so that onConfigurationChanged can inflate the layout
        // again and rebind every view.
        setContentView($id("tc_swap_suppliers_card_activity", "layout"));

        mClose = (TextView) $("tc_close");
        mBack = (TextView) $("tc_back");

        mTitleName = (TextView) $("tc_title_name");
        mNum_1 = (TextView) $("tc_btn_select_num_1");
        mNum_2 = (TextView) $("tc_btn_select_num_2");
        mNum_3 = (TextView) $("tc_btn_select_num_3");
        mNum_4 = (TextView) $("tc_btn_select_num_4");
        mNum_5 = (TextView) $("tc_btn_select_num_5");
        mNum_6 = (TextView) $("tc_btn_select_num_6");
        mSelectNum_1 = (TextView) $("tc_select_num_1");
        mSelectNum_2 = (TextView) $("tc_select_num_2");
        mSelectNum_3 = (TextView) $("tc_select_num_3");
        mSelectNum_4 = (TextView) $("tc_select_num_4");
        mSelectNum_5 = (TextView) $("tc_select_num_5");
        mSelectNum_6 = (TextView) $("tc_select_num_6");
        mSelectLayout_1 = (LinearLayout) $("tc_select_layout_1");
        mSelectLayout_2 = (LinearLayout) $("tc_select_layout_2");
        mSelectLayout_3 = (LinearLayout) $("tc_select_layout_3");
        mSelectLayout_4 = (LinearLayout) $("tc_select_layout_4");
        mSelectLayout_5 = (LinearLayout) $("tc_select_layout_5");
        mSelectLayout_6 = (LinearLayout) $("tc_select_layout_6");

        mClose.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mNum_1.setOnClickListener(this);
        mNum_2.setOnClickListener(this);
        mNum_3.setOnClickListener(this);
        mNum_4.setOnClickListener(this);
        mNum_5.setOnClickListener(this);
        mNum_6.setOnClickListener(this);

        mTitleName.setText(mBankName);

    }

    // 下发请求取得产品列表
    private void requestProductList() {

        startProgressDialog();

        // Marks the pending request as the product list, so setUI parses the answer with
        // JsonObject.getProdect.
        numberCommon = 1;
        String mVersion = "1.0";
        String mServiceCode = gameInfo.getServiceCode();
        // Signature input is version, BankID, service code and a constant string, joined with no
        // separators; the digest passes through Utils.getResolve before being sent as sign.
        String checkGetChargeProductList = Utils.toMessageDigest((mVersion + mBankID + mServiceCode + "SIGN_SALT_PLACEHOLDER"), 32);

        String paramProduct = ("version=" + mVersion + "&BankID=" + mBankID + "&servicecode=" + mServiceCode + "&sign=" + Utils.getResolve(checkGetChargeProductList));

        HttpAsyncTask pAsyncTask = new HttpAsyncTask();
        // The task receives the URL and the form body as two parameters; setUI chooses its parser
        // from numberCommon, not from taskflag.
        pAsyncTask.execute(new String[] { "https://pay.vendor.example/wireLess/GetChargeProductList.aspx", paramProduct });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == $id("tc_back", "id")) {
            // 返回按钮
            Intent rIntent = new Intent(SwapSuppliersCardActivity.this, SwapPrepaidCardActivity.class);
            // Reopens the card-selection screen with this intent's extras, so it gets the same
            // BankID, gameInfo and payInfo back, then finishes this screen.
            rIntent.putExtras(getIntent());
            startActivity(rIntent);
            finish();

        } else if (v.getId() == $id("tc_close", "id")) {
            // 关闭按钮
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString("ExchangeParas", "");
            editor.commit();
            mActManager.finishAllActivity();

        } else if (v.getId() == $id("tc_btn_select_num_1", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_1.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        } else if (v.getId() == $id("tc_btn_select_num_2", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_2.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        } else if (v.getId() == $id("tc_btn_select_num_3", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_3.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        } else if (v.getId() == $id("tc_btn_select_num_4", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_4.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        } else if (v.getId() == $id("tc_btn_select_num_5", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_5.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        } else if (v.getId() == $id("tc_btn_select_num_6", "id")) {
            // 确定按钮
            int tag = Integer.valueOf(mNum_6.getTag().toString()).intValue();

            HashMap<String, String> mMap = prodectListData.get(tag);
            String prodectNO = (String) mMap.get("ProdectNo");
            userRecharge(prodectNO, "1");

        }

    }

    /**
     * eventNO is the chosen product's ProdectNo, and buyCount is sent as text.
     */
    private void userRecharge(String eventNO, String buyCount) {

        startProgressDialog();

        // Marks the pending request as a recharge, so setUI's case 2 parses the answer.
        numberCommon = 2;
        String mVersion = "1.0";
        String mServiceCode = gameInfo.getServiceCode();
        String mServerNo = String.valueOf(gameInfo.getServerNo());
        String Exchangekey = payInfo.getExchangeParas();
        // Signature input joins version, user id, service code, server number, BankID, product
        // number, count, ExchangeParas and lk in that order with no separators; the body sends the
        // same values except lk.
        String checkUserRecharge = Utils.toMessageDigest(mVersion + userName
                + mServiceCode + mServerNo + mBankID + eventNO
                + buyCount + Exchangekey + lk, 32);

        String paramRecharge = ("version=" + mVersion + "&userID=" + userName
                + "&servicecode=" + mServiceCode + "&ServerNO=" + mServerNo
                + "&BankID=" + mBankID + "&eventNo=" + eventNO
                + "&buyCount=" + buyCount + "&ExchangeParas=" + Exchangekey
                + "&sign=" + Utils.getResolve(checkUserRecharge));

        HttpAsyncTask rAsyncTask = new HttpAsyncTask();
        rAsyncTask.execute(new String[] { "https://pay.vendor.example/wireLess/UserRecharge.aspx", paramRecharge });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString("ExchangeParas", "");
            editor.commit();

            finish();
        }
        return false;
    }

    @Override
    public void setUI(String resultValues, String taskflag) {
        stopProgressDialog();

        String RetCode;

        // A null or empty response shows the network error and leaves numberCommon unchanged.
        if (resultValues == null || "".equals(resultValues)) {
            dialogError("tc_network_anomaly", "string");

        } else {

            switch (numberCommon) {
                case 1:

                    // Reset so a later answer is not parsed as a product list until
                    // requestProductList sets 1 again.
                    numberCommon = 0;
                    String userNamePost = null;

                    prodectListData = JsonObject.getProdect(resultValues);
                    if (prodectListData != null && prodectListData.size() != 0) {
                        RetCode = prodectListData.get(0).get("RetCode")
                                .toString();

                        if ("32000".equals(RetCode)) {
                            // Drop the RetCode header so the first product sits at index 0,
                            // matching slot 1 and the tag 0.
                            prodectListData.remove(0);
                            setProdect();

                        } else {
                            setBaseError(Integer.valueOf(RetCode));
                        }

                    } else {
                        dialogError("tc_network_anomaly", "string");

                    }

                    break;

                case 2:
                    // A response containing "input type" is treated as an HTML form and parsed
                    // with Utils.getBankPost; anything else goes to JsonObject.getBankPost.
                    if (resultValues.contains("input type")) {
                        mMap = Utils.getBankPost(resultValues);
                        if (mMap != null && mMap.size() > 0) {
                            String RetCode_Web = mMap.get("RetCode").toString();

                            if ("32000".equals(RetCode_Web)) {
                                String userNamePost2 = mMap.get("userID")
                                        .toString();
                                // Acts only when the returned userID equals the stored user name;
                                // otherwise it shows tc_error_userid_not_match.
                                if (userName.equals(userNamePost2)) {
                                    // A RedirectType of "None", in any letter case, means BankURL
                                    // holds text to show in a dialog rather than a page to open.
                                    if ("None".equalsIgnoreCase(mMap.get("RedirectType").toString())) {
                                        String mLog = mMap.get("BankURL").toString();
                                        dialogError(mLog);
                                    } else {
                                        // Form branch: the bank page opens inside the app in
                                        // WebViewActivity.
                                        Intent intent = new Intent(this,WebViewActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("BankURL",mMap.get("BankURL").toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                } else {
                                    dialogError("tc_error_userid_not_match", "string");
                                }

                            } else {
                                setBaseError(Integer.valueOf(RetCode_Web));
                            }
                        } else {
                            dialogError("tc_network_anomaly", "string");
                        }
                    } else {
                        mMap = JsonObject.getBankPost(resultValues);
                        if (mMap != null) {
                            RetCode = mMap.get("RetCode").toString();
                            if ("32000".equals(RetCode)) {
                            	userNamePost = mMap.get("userID").toString();
                            	String web = mMap.get("BankURL").toString();
                            	String mRedirectType = mMap.get("RedirectType").toString();
                            	
                            	if ("None".equalsIgnoreCase(mRedirectType)) {
                            		dialogError(web);
                            	} else {
                            		// JSON branch: the URL opens in an outside viewer with
                            		// ACTION_VIEW only when the user ids match and the URL is
                            		// non-empty; otherwise nothing is shown.
                            		if (userName.equals(userNamePost) && web != null && !"".equals(web)) {
                            			Uri uri = Uri.parse(web);
                            			Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            			startActivity(it);
                            		}
                            	}
                            } else {
                                setBaseError(Integer.valueOf(RetCode));
                            }
                        } else {
                            dialogError("tc_network_anomaly", "string");
                        }
                    }
                    break;
            }

        }

    }

    // 动态根据从服务器返回的产品列表，设置界面元素
    private void setProdect() {
        HashMap<String, String> mMap;
        int diamond; // 钻石数量
        String RMB_Tmp;
        String productName;
        String product;

        // Slots are filled in list order and stop at the first product for which Utils.credit
        // returns a negative value. Example: a credit of 300 gives the text "300" followed by the
        // tc_diamond string. Only indexes 0 to 5 have slots, so further products are skipped by
        // the switch.
        for (int i = 0; i < prodectListData.size(); i++) {
            mMap = prodectListData.get(i);
            productName = mMap.get("ProductName");
            RMB_Tmp = mMap.get("Label");
            diamond = Utils.credit(productName);
            if (diamond < 0) {
                break;
            } else {
                product = diamond + getResources().getString($id("tc_diamond", "string"));
            }

            switch (i) {
                case 0:
                    mNum_1.setText(productName);
                    mNum_1.setTag(i);
                    mSelectLayout_1.setVisibility(View.VISIBLE);
                    mSelectNum_1.setText(product);
                    break;
                case 1:
                    mNum_2.setText(productName);
                    mNum_2.setTag(i);
                    mSelectLayout_2.setVisibility(View.VISIBLE);
                    mSelectNum_2.setText(product);
                    break;
                case 2:
                    mNum_3.setText(productName);
                    mNum_3.setTag(i);
                    mSelectLayout_3.setVisibility(View.VISIBLE);
                    mSelectNum_3.setText(product);
                    break;
                case 3:
                    mNum_4.setText(productName);
                    mNum_4.setTag(i);
                    mSelectLayout_4.setVisibility(View.VISIBLE);
                    mSelectNum_4.setText(product);
                    break;
                case 4:
                    mNum_5.setText(productName);
                    mNum_5.setTag(i);
                    mSelectLayout_5.setVisibility(View.VISIBLE);
                    mSelectNum_5.setText(product);
                    break;
                case 5:
                    mNum_6.setText(productName);
                    mNum_6.setTag(i);
                    mSelectLayout_6.setVisibility(View.VISIBLE);
                    mSelectNum_6.setText(product);
                    break;
            }
        }
    }

    @Override
    public void setBitmapUI(String bitmap) {
    }

    @Override
    public void setHeaderUI(String resultValues) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // initView inflates a fresh layout and rebinds every field and listener; setProdect then
        // refills the slots from the list kept in memory, without a new request.
        initView();
        if (prodectListData != null && prodectListData.size() > 0) {
            setProdect();
        }
    }

}
