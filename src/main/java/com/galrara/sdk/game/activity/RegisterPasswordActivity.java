/*
 * Collects the password and SMS code for the phone number passed in as QuickRegisterName, checks
 * them, and then either hands them to RNAuthActivity when IsNeedRNAuth is 1 or sends a register or
 * visitor-bind request itself. numberCommon records which request is pending (1 for resending the
 * code, 2 for register or bind), so setUI can read the reply; it goes back to 0 once that reply is
 * handled. A successful register or bind writes the account id, the encrypted password and the
 * returned lk and bk values through editor, then opens LoginActivity. A TimeCount started in
 * onCreate, and again after each successful resend, locks the resend button for 60 seconds.
 */
package com.galrara.sdk.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrara.sdk.game.bean.ResCommon;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.util.JsonObject;
import com.galrara.sdk.game.util.RGet;
import com.galrara.sdk.game.util.TCSharedPreferencesUtils;
import com.galrara.sdk.game.util.Utils;

import java.util.Map;

/**
 * 注册-输入密码
 */
public class RegisterPasswordActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "RegisterPasswordActivity";

    /**
     * getStringExtra returns null when the extra is absent, so onCreate can replace this ""
     * default with null.
     */
    private String mPhoneNumber = "";// 手机号码
    private EditText mPassword;// 密码
    private EditText mSmsCode;// 验证码
    private Button mRegSubmit;// 注册按钮
    private TextView mBack;// 返回
    private TextView mAgreement;// 协议条款
    private CheckBox mCheckAgreement;// 阅读协议
    private LinearLayout tcAgreementLayout;

    private String password = "";// 密码
    private HttpAsyncTask mAsyncTask;// 重发异步
    private HttpAsyncTask mRegAsyncTask;// 注册异步
    /**
     * Tells setUI which reply it is handling: 0 none pending, 1 resend code, 2 register or visitor
     * bind.
     */
    private int numberCommon = 0;
    private Map<String, Object> mMap = null;
    private ResCommon mResCommon = null;
    /**
     * Read from the shared preferences keys "SCValue" and "sr"; they are sent as the sc and src
     * request parameters.
     */
    private String scValue = "";
    private String srcValue = "";

    /**
     * Stays null until onCreate, and is set back to null in onDestroy.
     */
    private TimeCount time = null;
    private TextView mAgainSms;// 重发验证码
    /**
     * Read from the "visitor_bind" preference; true makes submit call the bind endpoint instead of
     * Register, and a successful reply writes it back as false.
     */
    private boolean isVisitorBind;// 游客绑定
    private TCInitInfo initInfo;
    /**
     * 1 means submit only forwards the input to RNAuthActivity and sends no request from this
     * screen.
     */
    private int isNeedRNAuth;
    private String tmpUserRN;
    private String tmpUserID;
    /**
     * Filled from the registerpwd and registersmscode extras, the same keys this screen puts on
     * the RNAuthActivity intent, so the fields can be prefilled when the intent carries them.
     */
    private String existPwd;
    private String existSmsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneNumber = getIntent().getStringExtra("QuickRegisterName");
        isNeedRNAuth = getIntent().getIntExtra("IsNeedRNAuth", 0);
        existPwd = getIntent().getStringExtra("registerpwd");
        existSmsCode = getIntent().getStringExtra("registersmscode");
        tmpUserRN = getIntent().getStringExtra("tmpUserRN");
        tmpUserID = getIntent().getStringExtra("tmpUserID");
        isVisitorBind = sharedPrefrences.getBoolean("visitor_bind", false);
        scValue = sharedPrefrences.getString("SCValue", "");
        srcValue = sharedPrefrences.getString("sr", "");
         initInfo = TCSharedPreferencesUtils.fetchInitInfo(this);
        setContentView(mResource.getIdentifier("tc_register_password_activity",
                "layout", mPackageName));
        mAgainSms = (TextView) findViewById(mResource.getIdentifier(
                "tc_again_sms", "id", mPackageName));
        mRegSubmit = (Button) findViewById(mResource.getIdentifier(
                "tc_reg_submit", "id", mPackageName));
        mBack = (TextView) findViewById(mResource.getIdentifier("tc_back", "id",
                mPackageName));
        mSmsCode = (EditText) findViewById(mResource.getIdentifier(
                "tc_sms_code", "id", mPackageName));
        mPassword = (EditText) findViewById(mResource.getIdentifier(
                "tc_password", "id", mPackageName));
        mAgreement = (TextView) findViewById(mResource.getIdentifier(
                "tc_agreement", "id", mPackageName));
        mCheckAgreement = (CheckBox) findViewById(mResource.getIdentifier(
                "tc_check_agreement", "id", mPackageName));

        tcAgreementLayout = (LinearLayout) findViewById(mResource.getIdentifier(
                "tcAgreementLayout", "id", mPackageName));

		// The button label shows whether submit leads to another step or registers directly.
		if (isNeedRNAuth == 1) {//1为需要身份验证
			mRegSubmit.setText(RGet.$S("tc_next"));
		} else {
			mRegSubmit.setText(RGet.$S("tc_reg_submit"));
		}
        if (!TextUtils.isEmpty(existPwd)) {
            mPassword.setText(existPwd);
        }
        if (!TextUtils.isEmpty(existSmsCode)) {
            mSmsCode.setText(existSmsCode);
        }

        // hideGalraRaTag is inherited; when it is true the agreement row is hidden and onClick
        // also skips the checkbox check.
        if (hideGalraRaTag) {
            tcAgreementLayout.setVisibility(View.GONE);
        } else {
            tcAgreementLayout.setVisibility(View.VISIBLE);
        }

        mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mAgainSms.setOnClickListener(this);
        mRegSubmit.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mAgreement.setOnClickListener(this);

        // The countdown starts as soon as the screen opens: 60000 ms in total with 1000 ms ticks,
        // so the resend button stays locked for the first 60 seconds.
        if (time == null) {
            time = new TimeCount(60000, 1000);
            time.start();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getIdentifier("tc_reg_submit", "id",
                mPackageName)) {// 注册提交
            // The agreement must be ticked only while its row is shown.
            if (!hideGalraRaTag && !mCheckAgreement.isChecked()) {
                dialogError("tc_unchecked_agreement_error", "string");
            } else {
                password = mPassword.getText().toString();
                // A bad password clears only the password field; the SMS code is kept.
                if (!Utils.checkPassword(password)) {
                    mPassword.setText("");
                    dialogError("tc_password_format_error", "string");
                } else {
                    // The code is trimmed but the password is not, so spaces in a password count
                    // toward Utils.checkPassword.
                    String smsCode = mSmsCode.getText().toString().trim();// 验证码
                    if (!Utils.checkSMS(smsCode)) {
                        dialogError("tc_sms_code_error", "string");
                    } else if (isNeedRNAuth == 1) {
                        // The plain password and code are passed on; finish removes this screen,
                        // so nothing is sent from here in this case.
                        Intent rIntent = new Intent(this,
                                RNAuthActivity.class);
                        rIntent.putExtra("registerpwd", password);
                        rIntent.putExtra("registersmscode", smsCode);
                        rIntent.putExtra("QuickRegisterName", mPhoneNumber);
                        if(!TextUtils.isEmpty(tmpUserRN)){
                        	rIntent.putExtra("tmpUserRN", tmpUserRN);
                        }
                        if(!TextUtils.isEmpty(tmpUserID)){
                        	rIntent.putExtra("tmpUserID", tmpUserID);
                        }
                        startActivity(rIntent);
                        finish();
                    } else {
                        startProgressDialog();
                        // Set before either request so that setUI reads the bind reply and the
                        // register reply the same way.
                        numberCommon = 2;
                        if (isVisitorBind){
                        	conRegisterBind(smsCode);
                        } else{
                        	conRegister(smsCode);
                        }    
                    }
                }
            }
        } else if (v.getId() == mResource.getIdentifier("tc_again_sms", "id",
                mPackageName)) {
            // Clears the old code and marks the pending request as a resend.
            mSmsCode.setText("");
            numberCommon = 1;
            startProgressDialog();
            String mParam = "uid=" + mPhoneNumber + "&im=" + mDeviceId +"&sc=" + scValue;
            mAsyncTask = new HttpAsyncTask();
            mAsyncTask.execute(new String[] { "https://member.example/mobile/member/GetRegistSmsCatpchar",
                    Utils.requestParam(true, mParam, "") });

        } else if (v.getId() == mResource.getIdentifier("tc_back", "id",
                mPackageName)) {
            Intent rIntent = new Intent(this, QuickRegisterActivity.class);
            rIntent.putExtra("QuickRegisterName", mPhoneNumber);
            startActivity(rIntent);
            finish();
        } else if (v.getId() == mResource.getIdentifier("tc_agreement", "id",
                mPackageName)) {
            Intent rIntent = new Intent(this, AgreementActivity.class);
            startActivity(rIntent);
        }
    }

    /**
     * 绑定游客帐号
     * @param smsCode 验证码
     */
    private void conRegisterBind(String smsCode) {
        // The bind request sends the device id as cd and has no src parameter, unlike conRegister.
        String visitor_Password = mDeviceId;
        String mParam = "uid" + "=" + mPhoneNumber + "&" + "cd" + "=" + visitor_Password + "&" + "pd"
                + "=" + Utils.toMessageDigest(password, 32) + "&" + "ca" + "=" + "agree" + "&"
                + "im" + "=" + mDeviceId + "&" + "sc" + "=" + scValue + "&" + "cp" + "=" + smsCode +
                "&" + "at" + "=" + initInfo.getAt() + "&" + "un" + "=" + ""
                + "&" + "cn" + "=" + "";
        HttpAsyncTask mHttpAsyncTask = new HttpAsyncTask();
        mHttpAsyncTask.execute(new String[] { "https://member.example/mobile/member/UserBindByRegister",
                Utils.requestParam(true, mParam, "") });
    }

    /**
     * 注册
     * @param smsCode 验证码
     */
    private void conRegister(String smsCode) {
        // Sends the same fields as the bind request except that cd is empty and src carries
        // srcValue.
        String mParam = "uid" + "=" + mPhoneNumber + "&" + "pd" + "=" + Utils.toMessageDigest(password, 32) + "&" + "ca" + "=" + "agree" + "&"
                + "im" + "=" + mDeviceId + "&" + "cd" + "=" + "" + "&" + "sc" + "=" + scValue + "&" + "cp" + "=" + smsCode + "&" + "src" + "=" + srcValue
                + "&" + "at" + "=" + initInfo.getAt() + "&" + "un" + "=" + ""
                + "&" + "cn" + "=" + "";

        mRegAsyncTask = new HttpAsyncTask();
        mRegAsyncTask.execute(new String[] { "https://member.example/mobile/member/Register",
                Utils.requestParam(true, mParam, "") });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count check makes a held back key act only once; back goes to
        // QuickRegisterActivity with the phone number instead of just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent rIntent = new Intent(this, QuickRegisterActivity.class);
            rIntent.putExtra("QuickRegisterName", mPhoneNumber);
            startActivity(rIntent);
            finish();
        }

        return false;
    }

    @Override
    public void setUI(String result, String flag) {
        // The progress dialog is closed first, whichever request the reply answers.
        stopProgressDialog();
        switch (numberCommon) {
            case 1:// 重发验证码
                numberCommon = 0;
                mResCommon = JsonObject.getResCommon(result);
                if (mResCommon != null) {
                    // IsSuccess is parsed as an integer; 1 means the server sent a new code.
                    int code = Integer.valueOf(mResCommon.IsSuccess);
                    if (code == 1) {
                        // 激活获取验证码倒计时功能
                        if (time != null) {
                            // CountDownTimer.start restarts from the full 60 seconds, so the same
                            // timer object can be reused.
                            time.start();
                        } else {
                            // time is null here only after onDestroy has cleared it.
                            time = new TimeCount(60000, 1000);
                            time.start();
                        }
                    } else {
                        String mLog = mResCommon.ReturnString;
                        dialogError(mLog);
                    }
                } else {
                    dialogError("tc_network_anomaly", "string");
                }
                break;
            case 2:// 注册
                numberCommon = 0;
                mResCommon = JsonObject.getResCommon(result);
                if (mResCommon != null) {
                    int mCode = Integer.valueOf(mResCommon.IsSuccess);
                    if (mCode == 1) {
                        // ReturnString is decrypted with the device id; an empty result is treated
                        // like a network failure.
                        String returnString = Utils.decrypt(
                                mResCommon.ReturnString, mDeviceId);
                        if (TextUtils.isEmpty(returnString)) {
                            dialogError("tc_network_anomaly", "string");
                        } else {
                            // The parsed map must supply the lk and bk values stored below; a null
                            // map stops the flow with an error.
                            mMap = JsonObject.getRegUserInfo(returnString);
                            if (mMap == null) {
                                dialogError("tc_network_anomaly", "string");
                            } else {
                                // 绑定成功后 重新设置
                                editor.putBoolean("visitor_bind", false);
                                editor.putInt("AutoLogin", -1);
                                editor.putString("id", mPhoneNumber);
                                editor.putString("pw",
                                        Utils.encrypt(password, mDeviceId));
                                editor.putString("lk",
                                        (String) mMap.get("lk"));
                                editor.putString("bk",
                                        (String) mMap.get("bk"));
                                editor.commit();
                                Intent rIntent = new Intent(this,
                                        LoginActivity.class);
                                startActivity(rIntent);
                                finish();
                            }
                        }
                    } else {
                        dialogError(mResCommon.ReturnString);
                    }
                } else {
                    dialogError("tc_network_anomaly", "string");
                }
                break;
        }
    }

    /**
     * 计时器
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Clears the countdown and enables the resend button again with its normal text and
            // background.
            time.cancel();// 停止计时
            mAgainSms.setText(getResources().getString(
                    mResource.getIdentifier("tc_again_sms", "string",
                            mPackageName)));
            mAgainSms.setBackgroundResource(mResource.getIdentifier(
                    "tc_again", "drawable", mPackageName));
            mAgainSms.setClickable(true);// 启用重发验证码按钮

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick locks the button and shows the whole seconds left; for example 59999 ms
            // gives 59999 / 1000 = 59 followed by the tc_second_again text.
            mAgainSms.setClickable(false);
            mAgainSms.setBackgroundResource(mResource.getIdentifier(
                    "tc_btn_enabled", "drawable", mPackageName));
            mAgainSms.setText(millisUntilFinished / 1000
                    + getResources().getString(
                    mResource.getIdentifier("tc_second_again", "string",
                            mPackageName)));
        }
    }

    /**
     * Inflates a toast layout showing mPhoneNumber and shows it 100 px below the top of the screen
     * for the long duration.
     */
    private void showToast() {
        View toastRoot = getLayoutInflater().inflate(
                mResource.getIdentifier("tc_login_success_toast", "layout",
                        mPackageName), null);
        TextView name = (TextView) toastRoot.findViewById(mResource
                .getIdentifier("tc_user_name", "id", mPackageName));
        name.setText(mPhoneNumber);
        Toast toastStart = new Toast(this);
        toastStart.setGravity(Gravity.TOP, 0, 100);
        toastStart.setDuration(Toast.LENGTH_LONG);
        toastStart.setView(toastRoot);
        toastStart.show();
    }

    @Override
    public void setBitmapUI(String result) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating mAgainSms after the activity is destroyed.
        if (time != null) {
            time.cancel();
            time = null;
        }

    }

    @Override
    public void setHeaderUI(String result) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
