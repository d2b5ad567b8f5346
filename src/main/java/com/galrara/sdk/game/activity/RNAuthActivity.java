/*
 * Real-name step of registration: collects a name and an ID number, then submits the whole
 * registration. The phone number, password and SMS code arrive as extras from
 * RegisterPasswordActivity. Going back sends them back there, together with any typed name and ID
 * (as tmpUserRN and tmpUserID), so the draft survives the round trip. On submit, a stored
 * visitor_bind flag chooses between UserBindByRegister and Register. On success the reply is
 * decrypted with the device id and parsed. Credentials are saved to preferences and LoginActivity
 * opens.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

/**
 * 实名制注册
 */
public class RNAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView backTxt, userNameTxt, idNumberTxt;
    private Button sumbitBtn;

    private HttpAsyncTask mRegAsyncTask;

    /**
     * userName here holds the typed real name, while phoneNumber is the account id sent as uid.
     */
    private String userName, idNumber, pwd, smsCode, phoneNumber, srcValue;

    /**
     * Read from preferences key "visitor_bind"; it selects the bind endpoint, and a successful
     * registration sets it back to false.
     */
    private boolean isVisitorBind;

    /**
     * Drafts of the name and ID kept from an earlier visit; they prefill the fields.
     */
    private String tmpUserRN, tmpUserID;
    
    private String scValue;
    
    private TCInitInfo initInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mResource.getIdentifier("tc_rn_auth_activity", "layout", mPackageName));

        pwd = getIntent().getStringExtra("registerpwd");
        smsCode = getIntent().getStringExtra("registersmscode");
        phoneNumber = getIntent().getStringExtra("QuickRegisterName");
        
        isVisitorBind = sharedPrefrences.getBoolean("visitor_bind", false);
        scValue = sharedPrefrences.getString("SCValue", "");
        srcValue = sharedPrefrences.getString("sr", "");
        // Loaded once; its getAt value is used only in the bind request.
        initInfo = TCSharedPreferencesUtils.fetchInitInfo(this);

        tmpUserRN = getIntent().getStringExtra("tmpUserRN");
        tmpUserID = getIntent().getStringExtra("tmpUserID");

        backTxt = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
        userNameTxt = (TextView) findViewById(mResource.getIdentifier("tc_user_name", "id", mPackageName));
        idNumberTxt = (TextView) findViewById(mResource.getIdentifier("tc_id_number", "id", mPackageName));
        sumbitBtn = (Button) findViewById(mResource.getIdentifier("tc_reg_submit", "id", mPackageName));

        // Prefilled only when non-empty, so an absent extra leaves the field's layout default.
        if (!TextUtils.isEmpty(tmpUserRN)) {
            userNameTxt.setText(tmpUserRN);
        }
        if (!TextUtils.isEmpty(tmpUserID)) {
            idNumberTxt.setText(tmpUserID);
        }

        backTxt.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)) {
            Intent rIntent = new Intent(this, RegisterPasswordActivity.class);

            // The fields are read before the intent is built, so whatever the user typed is
            // carried back as a draft.
            userName = userNameTxt.getText().toString().trim();
            idNumber = idNumberTxt.getText().toString().trim();

            if (!TextUtils.isEmpty(userName)) {
                rIntent.putExtra("tmpUserRN", userName);
            }
            if (!TextUtils.isEmpty(idNumber)) {
                rIntent.putExtra("tmpUserID", idNumber);
            }

            rIntent.putExtra("registerpwd", pwd);
            rIntent.putExtra("registersmscode", smsCode);
            rIntent.putExtra("QuickRegisterName", phoneNumber);
            // Always sent back as 1, whatever value this screen received.
            rIntent.putExtra("IsNeedRNAuth", 1);

            startActivity(rIntent);
            finish();
        }

        if (v.getId() == mResource.getIdentifier("tc_reg_submit", "id", mPackageName)) {

            userName = userNameTxt.getText().toString().trim();
            idNumber = idNumberTxt.getText().toString().trim();

            // Validation runs before the progress dialog, so bad input shows only an error dialog
            // and sends nothing.
            if (checkInfo()) {
                startProgressDialog();
                if (isVisitorBind) {
                    conRegisterBind();
                } else {
                    conRegister();
                }
            }
        }
    }

    /**
     * Checks the name first and the ID only if a name is present, so at most one error dialog
     * appears; for example, an empty name with a bad ID reports only the name.
     */
    private boolean checkInfo() {
        boolean result = true;

        if (TextUtils.isEmpty(userName)) {
            result = false;
            dialogError("tc_error_empty_name_hint", "string");
        } else if (!Utils.checkIDNumber(idNumber)) {
            result = false;
            dialogError("tc_error_id_number_hint", "string");
        }
        return result;
    }

    private void conRegisterBind() {
        // The device id serves as the visitor id (cd) and is also sent as im.
        String visitorId = mDeviceId;
        StringBuilder mParam = new StringBuilder();
        // The password is sent as Utils.toMessageDigest(pwd, 32), not as typed; ca is fixed to
        // "agree" and at comes from the init info.
        mParam.append("uid").append("=").append(phoneNumber).append("&")
                .append("cd").append("=").append(visitorId).append("&")
                .append("pd").append("=")
                .append(Utils.toMessageDigest(pwd, 32)).append("&")
                .append("ca").append("=").append("agree").append("&")
                .append("im").append("=").append(mDeviceId).append("&")
                .append("sc").append("=").append(scValue).append("&")
        .append("cp").append("=").append(smsCode).append("&")
        .append("at").append("=").append(initInfo.getAt()).append("&")
                .append("un").append("=").append(userName).append("&")
                .append("cn").append("=").append(idNumber);
        HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();
        mHttpAsyncTask.execute("https://api.example/mobile/member/UserBindByRegister",
                Utils.requestParam(true, mParam.toString(), ""));
    }

    /**
     * Same fields as the bind request, except that cd is empty, src comes from preference "sr",
     * and there is no at.
     */
    private void conRegister() {
        StringBuilder mParam = new StringBuilder();
        mParam.append("uid").append("=").append(phoneNumber).append("&")
                .append("pd").append("=")
                .append(Utils.toMessageDigest(pwd, 32)).append("&")
                .append("ca").append("=").append("agree").append("&")
                .append("im").append("=").append(mDeviceId).append("&")
                .append("cd").append("=").append("").append("&")
                .append("sc").append("=").append(scValue).append("&")
                .append("cp").append("=").append(smsCode).append("&")
                .append("src").append("=").append(srcValue).append("&")
                .append("un").append("=").append(userName).append("&")
                .append("cn").append("=").append(idNumber);
        mRegAsyncTask = new HttpAsyncTask();
        mRegAsyncTask.execute("https://api.example/mobile/member/Register",
                Utils.requestParam(true, mParam.toString(), ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent rIntent = new Intent(this, RegisterPasswordActivity.class);

            userName = userNameTxt.getText().toString().trim();
            idNumber = idNumberTxt.getText().toString().trim();

            if (!TextUtils.isEmpty(userName)) {
                rIntent.putExtra("tmpUserRN", userName);
            }
            if (!TextUtils.isEmpty(idNumber)) {
                rIntent.putExtra("tmpUserID", idNumber);
            }

            rIntent.putExtra("registerpwd", pwd);
            rIntent.putExtra("registersmscode", smsCode);
            rIntent.putExtra("QuickRegisterName", phoneNumber);
            rIntent.putExtra("IsNeedRNAuth", 1);

            startActivity(rIntent);
            finish();
        }
        return false;
    }

    @Override
    public void setHeaderUI(String result) {

    }

    @Override
    public void setBitmapUI(String result) {
    }

    @Override
    public void setUI(String result, String requestFlag) {
        // Both endpoints share this handler; requestFlag is not read, so their responses are
        // treated alike.
        stopProgressDialog();

        ResCommon mResCommon = JsonObject.getResCommon(result);
        if (mResCommon != null) {
            int code = Integer.valueOf(mResCommon.IsSuccess);

            if (code == 1) {
                // On success ReturnString holds an encrypted payload, decrypted with mDeviceId as
                // key; an empty result counts as a network anomaly.
                String returnString = Utils.decrypt(mResCommon.ReturnString, mDeviceId);
                if (TextUtils.isEmpty(returnString)) {
                    dialogError("tc_network_anomaly", "string");
                } else {
                    // The parsed map must contain the "lk" and "bk" values, which are stored as
                    // strings.
                    Map<String, Object> mMap = JsonObject.getRegUserInfo(returnString);
                    if (mMap != null) {
                        // Clears the visitor flag, sets AutoLogin to -1 and saves the phone as id
                        // and the password encrypted with the device id.
                        editor.putBoolean("visitor_bind", false);
                        editor.putInt("AutoLogin", -1);
                        editor.putString("id", phoneNumber);
                        editor.putString("pw", Utils.encrypt(pwd, mDeviceId));
                        editor.putString("lk", (String) mMap
                                .get("lk"));
                        editor.putString("bk", (String) mMap
                                .get("bk"));
                        // commit writes synchronously, so the saved credentials are in place
                        // before LoginActivity starts.
                        editor.commit();
                        Intent rIntent = new Intent(this, LoginActivity.class);

                        startActivity(rIntent);
                        finish();
                    } else {
                        dialogError("tc_network_anomaly", "string");
                    }
                }
            } else {
                // On failure ReturnString is shown as-is, without decryption.
                dialogError(mResCommon.ReturnString);
            }
        } else {
            dialogError("tc_network_anomaly", "string");
        }
    }

}
