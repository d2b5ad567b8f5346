/*
 * Shows the signed-in user's name and asks the server whether to offer e-mail binding. When the
 * "Show" extra is false it builds no UI at all: it turns off auto-login and runs the logout path
 * at once. The request is a query string that is encrypted with Utils.encrypt, URL-encoded as a
 * single "p" parameter and sent through a HttpAsyncTask. setUI acts on the reply only while
 * isConnection is set. The "SCValue" extra is stored in the shared preferences while the screen is
 * open and cleared on close or back. tcCancel tells any registered logout listener, then finishes.
 */
package com.galrara.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCCommplatform;
import com.galrara.sdk.game.util.Utils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 用户个人信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";
    private String userName = "";
    private TextView mUserName;
    private TextView mClose;
    private Button mCancellation;
    private Button mBindEmail;
    private String scValue = "";
    private SharedPreferences sharedPrefrences;
    private String lk = "";
    /**
     * Holds the last parsed reply; setUI reads "code" and, for unknown codes, "msg" from it.
     */
    private Map<String, Object> mMap = null;
    /**
     * Set just before the request and cleared once a reply is handled, on back and on destroy.
     * This makes setUI ignore any reply that arrives after the screen has moved on.
     */
    boolean isConnection = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller gave no "SCValue" extra; it is passed on unchanged to the
        // preferences and the request.
        scValue = getIntent().getStringExtra("SCValue");
        // Defaults to true, so only an explicit false skips the screen.
        boolean show = getIntent().getBooleanExtra("Show", true);
        sharedPrefrences = getSharedPreferences("galrara_sdk",
                Activity.MODE_PRIVATE);

        // In this branch no content view is set and none of the view fields are filled; the
        // activity finishes inside tcCancel.
        if (!show) {
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putInt("AutoLogin", -1);
            editor.commit();
            tcCancel();
        } else {
            userName = sharedPrefrences.getString("id", "");
            lk = sharedPrefrences.getString("lk", "");
            
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // Saved for as long as this screen is open; the close button and back both reset it to
            // an empty string.
            editor.putString("SCValue", scValue);
            editor.commit();
            setContentView(mResource.getIdentifier("tc_user_info_activity",
                    "layout", mPackageName));
            mUserName = (TextView) findViewById(mResource.getIdentifier(
                    "tc_user_name", "id", mPackageName));
            mClose = (TextView) findViewById(mResource.getIdentifier("tc_close",
                    "id", mPackageName));
            mCancellation = (Button) findViewById(mResource.getIdentifier(
                    "tc_cancellation", "id", mPackageName));
            mBindEmail = (Button) findViewById(mResource.getIdentifier(
                    "tc_bind_email", "id", mPackageName));
            
            mClose.setOnClickListener(this);
            mCancellation.setOnClickListener(this);
            mBindEmail.setOnClickListener(this);
            // Hidden until a reply with code 2 makes it visible.
            mBindEmail.setVisibility(View.INVISIBLE);
            mUserName.setText(userName);
            getIsBindEmial();
           
        }
    }

    private void getIsBindEmial() {
        isConnection = true;
        startProgressDialog();
        // Example: userName "u1", scValue "s1" and lk "t" give
        // "fn=100&uid=u1&servicecode=s1&ticket=t". The individual values are not escaped; only the
        // encrypted whole is URL-encoded below.
        String reqUrl = "fn=100&uid=" + userName + "&servicecode="
                + scValue + "&ticket=" + lk;
        String aesEncrypt = Utils.encrypt(reqUrl, "");
        String param = "p=" + URLEncoder.encode(aesEncrypt);
        
        HttpAsyncTask hAsyncTask = new HttpAsyncTask();
        String[] params = { "https://account-api.example/mg.ashx/", param };
        // The endpoint and the encoded body are passed to the task as its two parameters.
        hAsyncTask.execute(params);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets SCValue and clears isConnection so a late reply is dropped. It then finishes
        // only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString("SCValue", "");
            editor.commit();
            isConnection = false;
            finish();
        }
        return false;
    }

    /**
     * 切换帐号提示框
     */
    private void isAlertDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        final Window win = alertDialog.getWindow();
        win.setContentView(mResource.getIdentifier("tc_dialog_close", "layout",
                mPackageName));
        win.setBackgroundDrawable(new ColorDrawable(0));
        TextView mDialogtxt = (TextView) win.findViewById(mResource
                .getIdentifier("tc_dialog_quit", "id", mPackageName));
        TextView mDialogOK = (TextView) win.findViewById(mResource
                .getIdentifier("tc_ok", "id", mPackageName));
        TextView mDialogCancel = (TextView) win.findViewById(mResource
                .getIdentifier("tc_cancel", "id", mPackageName));
        mDialogtxt.setText(getResources().getString(
                mResource.getIdentifier("tc_switch_number", "string",
                        mPackageName)));
        mDialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                SharedPreferences.Editor editor = sharedPrefrences.edit();
                editor.putInt("AutoLogin", -1);
                editor.commit();
                tcCancel();
            }
        });
        mDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getIdentifier("tc_close", "id",
                mPackageName)) {
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString("SCValue", "");
            editor.commit();
            finish();
        } else if (v.getId() == mResource.getIdentifier("tc_cancellation",
                "id", mPackageName)) {
            // Same as the "Show" false path: it turns off auto-login before logging out, so the
            // next start does not sign in again automatically.
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putInt("AutoLogin", -1);
            editor.commit();
            tcCancel();
        } else if (v.getId() == mResource.getIdentifier("tc_bind_email", "id",
                mPackageName)) {
            Intent lIntent = new Intent(UserInfoActivity.this,
                    BindEmailActivity.class);
            startActivity(lIntent);
            // The bind screen is started first, then this one finishes, so back from binding does
            // not return here.
            finish();
        }
    }

    @Override
    public void setUI(String result, String flag) {
        if (isConnection) {
            isConnection = false;
            stopProgressDialog();
            // A missing or empty reply shows the network-error dialog, and the bind button stays
            // hidden.
            if (result == null || "".equals(result)) {
                dialogError("tc_network_anomaly", "string");
                return;
            }
            mMap = JsonObject.getCommon(result);
            if (mMap != null) {
                // Example: code 1 keeps the bind button hidden, code 2 shows it, and any other
                // code, such as 3, shows the server's "msg" text in an error dialog.
                int code = Integer.valueOf(mMap.get("code").toString());
                if (code == 1) {
                    mBindEmail.setVisibility(View.INVISIBLE);
                } else if (code == 2) {
                    mBindEmail.setVisibility(View.VISIBLE);
                } else {
                    String mLog = mMap.get("msg").toString();
                    dialogError(mLog);
                }
            } else {
                dialogError("tc_network_anomaly", "string");
            }
        }
    }

    @Override
    public void setBitmapUI(String result) {

    }

    @Override
    public void setHeaderUI(String result) {
        
    }

    @Override
    protected void onDestroy() {
        // Cleared before teardown so that a reply arriving after destroy is not applied to the
        // finished screen.
        isConnection = false;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 注销
     */
    public void tcCancel(){
        // When no listener is registered, the activity just finishes without reporting the logout.
        TCCommplatform.OnLogoutOrBindListener lister = TCCommplatform.getInstance().getOnLogoutOrBindListener();
        if (lister != null){
            // Reports the logout to the listener with the value 0.
            lister.finishLogoutProcess(0);
        }
        finish();
    }

}
