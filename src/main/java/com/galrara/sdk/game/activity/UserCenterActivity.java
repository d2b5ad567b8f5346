/*
 * Shows the account center, laying it out by the stored login status and, for the official status
 * only, fetching the account balance from the server. onCreate reads the views, init loads the
 * user id and game info from the "galrara_sdk" preferences, and setupOtherUI picks which layouts
 * to show. For the official status it sends the balance request with a HttpAsyncTask. setUI then
 * closes the progress dialog and passes the reply to rspBalance, which updates the balance label.
 * The buttons log out, close every SDK screen, bind an account, open the recharge record or open
 * customer service.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.net.RequestProvider;
import com.galrara.sdk.game.util.DialogUtil;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.TCStatusCode;

import java.util.Map;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout officalLayout;
    private LinearLayout guestLayout;
    private Button bindBt;
    private TextView closeTv;
    private Button loginBt;
    private Button logoutBt;
    private TextView recordTv;
    private Button customServiceTv;
    private GameInfo gameInfo;
    private SharedPreferences sharedPrefrences;
    private TextView mAccountTv;
    private TextView mSurplusCount;
    private RequestProvider mRequestProvider;
    /**
     * Starts at 0 and is shown until a reply arrives; every failed or unrecognised reply resets it
     * to 0.
     */
    private int balance = 0;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView($id("tc_user_center", "layout"));
        
        officalLayout = (LinearLayout)$("tc_user_center_offical_layout");
        guestLayout = (LinearLayout)$("tc_user_center_guest_layout");
        logoutBt = (Button)$("tc_user_center_logout");
        closeTv = (TextView)$("tc_user_center_close");
        bindBt = (Button)$("tc_user_center_bind");
        customServiceTv = (Button)$("tc_custom_service");
        mAccountTv = (TextView)$("tc_user_center_recharge_user");
        mSurplusCount = (TextView)$("tc_user_center_surplus_count");
        recordTv = (TextView)$("tc_user_center_recharge_record");
        
        // Must run before the labels are filled and before setupOtherUI, because userName,
        // gameInfo and sharedPrefrences are set here and requestBalance reads all three.
        init();
        
        mAccountTv.setText(userName);
        mSurplusCount.setText(balance+"");
        
        setupOtherUI();
        
        recordTv.setOnClickListener(this);
        closeTv.setOnClickListener(this);
        bindBt.setOnClickListener(this);
        logoutBt.setOnClickListener(this);
        customServiceTv.setOnClickListener(this);
    }
    
    private void init() {

        sharedPrefrences = getSharedPreferences("galrara_sdk", Activity.MODE_PRIVATE);
        // Falls back to an empty string when no "id" has been stored, so the account label is then
        // blank.
        userName = sharedPrefrences.getString("id", "");
        
        TCInitInfo info = TCSharedPreferencesUtils.fetchInitInfo(this);
        gameInfo = new GameInfo();
        gameInfo.setServerNo(info.getSn());
        gameInfo.setServiceCode(info.getSc());
    }

    private void setupOtherUI(){
        // Three cases: official shows the account layout and starts the balance request, guest
        // shows the guest layout, and any other status hides all the optional views.
        if (TCSharedPreferencesUtils.fetchLoginStatus(this) == TCStatusCode.TC_LOGIN_STATUS_OFFICAL){
            officalLayout.setVisibility(View.VISIBLE);
            logoutBt.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
            customServiceTv.setVisibility(View.VISIBLE);
            // mRequestProvider is created only in this branch, so requestBalance is only reached
            // from here.
            mRequestProvider = new RequestProvider();
            requestBalance();
        }else if (TCSharedPreferencesUtils.fetchLoginStatus(this) == TCStatusCode.TC_LOGIN_STATUS_GUEST){
            officalLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            logoutBt.setVisibility(View.GONE);
            customServiceTv.setVisibility(View.GONE);
        }else{
            guestLayout.setVisibility(View.GONE);
            officalLayout.setVisibility(View.GONE);
            logoutBt.setVisibility(View.GONE);
            customServiceTv.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back counts (repeat count 0), and it closes every activity held
        // by mActManager. Returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mActManager.finishAllActivity();
        }
        return false;
    }

    /**
     * 账户信息
     */
    private void requestBalance() {
        // The dialog stays up until setUI stops it when the reply is handled.
        startProgressDialog();
        String lk = sharedPrefrences.getString("lk", "");
        String bk = sharedPrefrences.getString("bk", "");
        // The reply arrives in setUI, which ignores its flag and treats every result as the
        // balance response.
        mRequestProvider.requestBalance(userName, lk, bk, gameInfo,new HttpAsyncTask());
    }

    @Override
    public void setUI(String result, String flag) {
        stopProgressDialog();
        rspBalance(result);
    }
    
    private void rspBalance(String result) {
        // A null or empty reply shows the network-error dialog and leaves the balance at 0.
        if (TextUtils.isEmpty(result)) {
            dialogError("tc_network_anomaly", "string");
            balance = 0;
        } else {
            Map<String, Object> mMap = JsonObject.registerGetUserBalance(result);
            if (mMap == null) {
                dialogError("tc_network_anomaly", "string");
                balance = 0;
            } else {
                String retCode = mMap.get("RetCode").toString();//获取余额返回码
                // Example: RetCode "6110" or "6111" stores AutoLogin as -1, shows the re-login
                // dialog and sets the balance to 0. Any code other than these and "32000" also
                // gives 0.
                if ("6110".equals(retCode) || "6111".equals(retCode)) {
                    // 关闭自动登录并提示重新登录
                    editor.putInt("AutoLogin", -1);
                    editor.commit();

                    DialogUtil.getInstance(this).showReLogin(this);
                    balance = 0;
                } else if ("32000".equals(mMap.get("RetCode").toString())) {
                    try {
                        // For example, RetValue "250" gives 250, while a value Integer.valueOf
                        // cannot parse, such as "12.5", throws and falls back to 0.
                        balance = Integer.valueOf(mMap.get("RetValue").toString());
                    } catch (Exception e) {
                        balance = 0;
                    }
                    // Only a successful reply stores the returned "bk" value.
                    TCSharedPreferencesUtils.storeBK(this, mMap.get("bk").toString());
                } else {
                    balance = 0;
                }
            }
        }
        // Runs on every path, so the label always shows the final balance, which is 0 on any
        // failure.
        mSurplusCount.setText(String.valueOf(balance));
    }
    
    @Override
    public void setBitmapUI(String result) {

    }

    @Override
    public void setHeaderUI(String result) {
        
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at click time and compared with the clicked
        // view's id.
        if (v.getId() == $id("tc_user_center_logout", "id")){
            TCCommplatform.getInstance().tcLogout(UserCenterActivity.this);
            mActManager.finishAllActivity();
        }else if (v.getId() == $id("tc_user_center_close", "id")){
            mActManager.finishAllActivity();
        }else if (v.getId() == $id("tc_user_center_bind", "id")){
            // Binding closes only this screen, while logout and close end every activity.
            TCCommplatform.getInstance().tcBind(UserCenterActivity.this);
            finish();
        }else if (v.getId() == $id("tc_user_center_recharge_record", "id")){
            TCInitInfo info = TCSharedPreferencesUtils.fetchInitInfo(this);
            // This local object shadows the field but is built from the same stored init info, so
            // it holds the same server and service values.
            GameInfo gameInfo = new GameInfo();
            gameInfo.setServerNo(info.getSn());
            gameInfo.setServiceCode(info.getSc());
            Intent intent = new Intent(this, SelectRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("gameInfo", gameInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if (v.getId() == $id("tc_custom_service", "id")){
            Intent intent = new Intent(this, CustomServiceWebActivity.class);
            startActivity(intent);
        }
    }
}
