/*
 * First step of quick registration: gets a phone number, checks it, and asks the server to send a
 * registration SMS code. The number comes from the "QuickRegisterName" extra, or from the SIM card
 * when that extra is null or empty. When the user taps next, the number in the field is re-read
 * and validated with Utils.checkPhone. It is then posted to GetRegistSmsCatpchar. setUI parses the
 * reply. On success it moves to RegisterPasswordActivity with the number and the server's
 * IsNeedRNAuth value. The back button and the back key return to LoginActivity.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrara.sdk.game.bean.RegisterSmsStatusInfo;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.SIMCardInfo;
import com.galrara.sdk.game.util.Utils;

/**
 * 快速注册
 */
public class QuickRegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "QuickRegisterActivity";

    private TextView mBack;
    private Button mNext;
    private EditText mMobile;
    /**
     * Starts as the extra or the SIM number, and is overwritten with the field's trimmed text on
     * each tap; that is the value setUI forwards.
     */
    private String mPhoneNumber;
    private String scValue;

    private HttpAsyncTask mAsyncTask;
    private RegisterSmsStatusInfo mResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mPhoneNumber = getIntent().getStringExtra("QuickRegisterName");
        scValue = sharedPrefrences.getString("SCValue", "");
        // Falls back to the SIM-reported number only when no usable extra was passed.
        if (mPhoneNumber == null || "".equals(mPhoneNumber)) {
			SIMCardInfo siminfo = new SIMCardInfo(this);
			mPhoneNumber = siminfo.getNativePhoneNumber();
		}
        
        setContentView(mResource.getIdentifier("tc_quick_register_activity", "layout", mPackageName));
        mNext = (Button) findViewById(mResource.getIdentifier("tc_quick_register", "id", mPackageName));
        mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id", mPackageName));
        // 手机号码
        mMobile = (EditText) findViewById(mResource.getIdentifier("tc_phone_number", "id", mPackageName));
        mNext.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // The field is prefilled only with a non-empty number, so an unavailable SIM number leaves
        // it blank.
        if (mPhoneNumber != null && !"".equals(mPhoneNumber)) {
			mMobile.setText(mPhoneNumber);
		}
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getIdentifier("tc_quick_register", "id", mPackageName)) {
            // Read again at click time, so edits made by the user replace any prefilled number.
            mPhoneNumber = mMobile.getText().toString().trim();
            if (checkUserInfo()) {
                startProgressDialog();
                // Unlike the security requests, this body has no fn field: just
                // "uid=<phone>&im=<device id>&sc=<scValue>".
                String mParam = "uid=" + mPhoneNumber + "&im=" + mDeviceId + "&sc="
                		+ scValue;
                mAsyncTask = new HttpAsyncTask();
                mAsyncTask.execute("https://api.example/mobile/member/GetRegistSmsCatpchar",
                        Utils.requestParam(true, mParam, ""));
            }
        } else if (v.getId() == mResource.getIdentifier("tc_back", "id", mPackageName)) {
            Intent rIntent = new Intent(this, LoginActivity.class);
            startActivity(rIntent);
            finish();
        }
    }

    /**
     * Only the phone format is checked; on failure an error dialog is shown and false stops the
     * request.
     */
    private boolean checkUserInfo() {
        boolean check = true;
        if (!Utils.checkPhone(mPhoneNumber)) {
            dialogError("tc_phone_number_error", "string");
            check = false;
        }
        return check;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent rIntent = new Intent(this, LoginActivity.class);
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
    public void setUI(String result, String flag) {
        stopProgressDialog();

        // Any null parse result is reported below as a network anomaly.
        mResponse = JsonObject.getRegisterSmsStatusInfo(result);
        if (mResponse != null) {
            // IsSuccess equal to 1 means the code was sent; a non-numeric value makes
            // Integer.valueOf throw.
            if (Integer.valueOf(mResponse.IsSuccess) == 1) {
                Intent intent = new Intent(this, RegisterPasswordActivity.class);
                intent.putExtra("QuickRegisterName", mPhoneNumber);
                // The server's real-name flag is passed through unchanged for the next screen.
                intent.putExtra("IsNeedRNAuth", mResponse.getIsNeedRNAuth());
                startActivity(intent);
                finish();
            } else {
                String mLog = mResponse.ReturnString;
                // On failure the server's own ReturnString is shown to the user.
                dialogError(mLog);
            }
        } else {
            dialogError("tc_network_anomaly", "string");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
