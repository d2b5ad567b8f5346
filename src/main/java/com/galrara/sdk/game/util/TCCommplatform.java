/*
 * Entry point that a game calls for init, login, binding, logout, balance, recharge and the
 * user-center and customer-service screens. One lazily created instance holds the listeners, which
 * SDK screens and RequestBalance later fetch through the getters to report results. Init
 * parameters and login status are kept in the "galrara_sdk" preferences through
 * TCSharedPreferencesUtils, so tcInit has to run first: login, bind and the user-info screen read
 * what it stored. Recharge, user center and customer service branch on the stored login status.
 * Screens open with FLAG_ACTIVITY_NEW_TASK, so any Context can start them.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galrara.sdk.game.activity.CustomServiceWebActivity;
import com.galrara.sdk.game.activity.UserCenterActivity;
import com.galrara.sdk.game.bean.GameInfo;
import com.galrara.sdk.game.bean.PayInfo;
import com.galrara.sdk.game.bean.TCInitInfo;
import com.galrara.sdk.game.bean.TCUser;

public class TCCommplatform {

    private static final String TAG = "TCCommplatform";
    /**
     * Set on the first getInstance call and then reused, so listeners stored on it stay in place
     * until a later call replaces them.
     */
    private static TCCommplatform mTCCommplatform = null;
    private OnLoginProcessListener mOnLoginProcessListener;
    public OnBalanceProcessListener mOnBalanceProcessListener;
    private OnPayStatusListener mOnPayStatusListener;
    private OnLogoutOrBindListener onLogoutOrBindListener;

    public OnLogoutOrBindListener getOnLogoutOrBindListener() {
        return onLogoutOrBindListener;
    }

    public void setOnLogoutOrBindListener(OnLogoutOrBindListener onLogoutOrBindListener) {
        this.onLogoutOrBindListener = onLogoutOrBindListener;
    }

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static TCCommplatform getInstance() {
        if (mTCCommplatform == null) {
            mTCCommplatform = new TCCommplatform();
        }
        return mTCCommplatform;
    }

    private TCCommplatform() {
    }

    /**
     * SDK初始化
     *
     * @param context
     * @param tcInitInfo
     */
    public void tcInit(Context context, TCInitInfo tcInitInfo) {
        // A null info or an empty service code ends init with only a log line; nothing is stored,
        // so later calls read the preference defaults.
        if (tcInitInfo == null || TextUtils.isEmpty(tcInitInfo.getSc())) {
            Log.e(TAG, "星云sdk 初始化参数异常，初始化失败");
            return;
        }
        TCSharedPreferencesUtils.storeInitInfo(context, tcInitInfo);
        // 设置LogUtils是否是调试模式
        LogUtils.setDebugMode(tcInitInfo.isDebug());
    }

    /**
     * SDK登录
     *
     * @param context
     * @param listener
     */
    public void tcLogin(Context context, OnLoginProcessListener listener) {
        // The listener is stored before the init info is read, so it replaces any earlier one even
        // when no login screen opens.
        mOnLoginProcessListener = listener;
        // Without an earlier tcInit, the extras carry the stored defaults: empty sc, sr and at,
        // and server number 0.
        TCInitInfo tcInitInfo = TCSharedPreferencesUtils.fetchInitInfo(context);
        if(tcInitInfo == null){
            Log.e(TAG, "星云sdk登录参数异常,登录失败");
        }else{
            Intent intent = new Intent();
            intent.putExtra("SCValue", tcInitInfo.getSc());
            intent.putExtra("ServerNO", tcInitInfo.getSn());
            intent.putExtra("sr", tcInitInfo.getSr());
            intent.putExtra("at", tcInitInfo.getAt());
            // false marks a normal login; tcBind opens the same activity with true and without the
            // sr and at extras.
            intent.putExtra("visitor_bind", false);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context.getPackageName(), "com.galrara.sdk.game.activity.FirstLoginActivity");
            context.startActivity(intent);
        }
    }

    public OnLoginProcessListener getOnLoginProcessListener() {
        return mOnLoginProcessListener;
    }

    public void tcBind(Context context) {
        TCInitInfo tcInfo = TCSharedPreferencesUtils.fetchInitInfo(context);
        if(tcInfo == null){
            Log.e(TAG, "参数异常,绑定失败");
        }else{
            Intent intent = new Intent();
            intent.putExtra("SCValue", tcInfo.getSc());
            intent.putExtra("ServerNO", tcInfo.getSn());
            intent.putExtra("visitor_bind", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context.getPackageName(), "com.galrara.sdk.game.activity.FirstLoginActivity");
            context.startActivity(intent);
        }
    }

    /**
     * 打开用户信息界面
     * @param context
     */
    public void tcLogoutAndBandEmail(Context context, String scValue, boolean is_wap) {
        // The service code passed to UserInfoActivity comes from the stored init info.
        TCInitInfo initInfo = TCSharedPreferencesUtils.fetchInitInfo(context);
        Intent intent = new Intent();
        intent.putExtra("SCValue", initInfo.getSc());
        intent.putExtra("Show", is_wap);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context.getPackageName(), "com.galrara.sdk.game.activity.UserInfoActivity");
        context.startActivity(intent);
    }

    public void tcLogout(Context context) {
        SharedPreferences sharedPrefrences = context.getSharedPreferences("galrara_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefrences.edit();
        // -1 turns off auto login, and the user is marked offline before the logout callback
        // runs.
        editor.putInt("AutoLogin", -1);
        editor.commit();
        TCSharedPreferencesUtils.storeLoginStatus(context, TCStatusCode.TC_LOGIN_STATUS_OFFLINE);

        if (getOnLogoutOrBindListener() != null) {
            // 0 is the only flag this method passes to the listener.
            getOnLogoutOrBindListener().finishLogoutProcess(0);
        }

    }

    /**
     * Only the login status changes here; unlike tcLogout, AutoLogin stays as it was and no
     * listener is called.
     */
    public void tcQuit(Context context) {
        TCSharedPreferencesUtils.storeLoginStatus(context, TCStatusCode.TC_LOGIN_STATUS_OFFLINE);
    }

    /**
     * SDK用户登录状态
     *
     * @param context 安卓上下文
     * @return 用户登录状态，取值见TCStatusCode
     */
    public int fetchUserLoginStatus(Context context) {
        return TCSharedPreferencesUtils.fetchLoginStatus(context);
    }

    /**
     * SDK查询余额
     *
     * @param context
     * @param scValue
     * @param listener
     */
    public void tcBalance(Context context, String scValue, OnBalanceProcessListener listener) {
        // One balance listener is kept, so a second call made before the first reply arrives
        // replaces it and both replies reach the newer listener.
        mOnBalanceProcessListener = listener;
        RequestBalance mSelectBalance = new RequestBalance(context, scValue);
        mSelectBalance.select();
    }

    public OnBalanceProcessListener getOnBalanceProcessListener() {
        return mOnBalanceProcessListener;
    }

    /**
     * SDK是否绑定邮箱
     *
     * @param context
     * @param scValue
     */
    public void tcIsBandEmail(Context context, String scValue) {
        IsBindEmailDialog isBindEmailDialog = new IsBindEmailDialog(context, scValue);
        // No listener is stored here; the result is left to IsBindEmailDialog.
        isBindEmailDialog.select();
    }


    /**
     * SDK充值
     *
     * @param context
     * @param gameInfo
     * @param payInfo
     * @param onPayStatusListener
     */
    public void tcRecharge(Context context, GameInfo gameInfo, PayInfo payInfo, OnPayStatusListener onPayStatusListener) {
        // Null game or pay info returns at once, with no toast and no listener change.
        if (gameInfo == null || payInfo == null) {
            return;
        }
        // The pay listener is replaced before the login check, so a guest or offline call still
        // overwrites it even though no pay screen opens.
        mOnPayStatusListener = onPayStatusListener;
        int intValue = getInstance().fetchUserLoginStatus(context);
        // Only status 33 opens SwapRechargeActivity; 34 gets the guest toast, and any other value,
        // including the offline default 32, gets the not-logged-in toast.
        if (TCStatusCode.TC_LOGIN_STATUS_OFFICAL == intValue) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("gameInfo", gameInfo);
            mBundle.putParcelable("payInfo", payInfo);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context.getPackageName(), "com.galrara.sdk.game.activity.SwapRechargeActivity");
            context.startActivity(intent);
        }else if(TCStatusCode.TC_LOGIN_STATUS_GUEST == intValue){
            Toast.makeText(context, "游客账号无法充值，请绑定正式账号后再试！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "玩家未登录！", Toast.LENGTH_SHORT).show();
        }
    }

    public OnPayStatusListener getOnPayStatusListener() {
        return mOnPayStatusListener;
    }

    public void setOnPayStatusListener(OnPayStatusListener onPayStatusListener) {
        this.mOnPayStatusListener = onPayStatusListener;
    }

    /**
     * SDK打开用户中心
     *
     * @param context
     */
    public void openUserCenter(Context context) {
        int intValue = getInstance().fetchUserLoginStatus(context);

        // Unlike recharge and customer service, this screen also accepts guest accounts.
        if (TCStatusCode.TC_LOGIN_STATUS_OFFICAL == intValue || TCStatusCode.TC_LOGIN_STATUS_GUEST == intValue) {
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "玩家未登录！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开联系客服
     *
     * @param context
     */
    public void openCustomService(Context context) {
        int intValue = getInstance().fetchUserLoginStatus(context);
        if (TCStatusCode.TC_LOGIN_STATUS_OFFICAL == intValue) {
            Intent intent = new Intent(context, CustomServiceWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (TCStatusCode.TC_LOGIN_STATUS_GUEST == intValue) {
            // Guests get a hint dialog pointing to the personal center instead of the service
            // page.
            DialogUtil.getInstance(context).showHintDialog(context, "需要前往个人中心绑定游客账号");
        } else {
            Toast.makeText(context, "玩家未登录！", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnLoginProcessListener {
        /**
         * 登录返回结果
         *
         * @param statusCode 状态code
         * @param tcUser     返回用户
         */
        public void finishLoginProcess(int statusCode, TCUser tcUser);
    }

    public interface OnLogoutOrBindListener {
        /**
         * 登出
         *
         * @param flag 结果标示
         */
        public void finishLogoutProcess(int flag);

        /**
         * 绑定
         *
         * @param flag 结果标示
         */
        public void finishBindProcess(int flag);
    }

    public interface OnBalanceProcessListener {
        /**
         * 查询余额返回结果
         *
         * @param balance 余额，查询失败时为-1
         */
        public void finishBalanceProcess(int balance);
    }

    /**
     * Status codes delivered to checkStatus run from -1 (cancel) to 3 (other).
     */
    public interface OnPayStatusListener {
        /**
         * 支付取消状态code
         */
        public static final int PAY_CANCEL_CODE = -1;
        /**
         * 支付失败状态code
         */
        public static final int PAY_FAIL_CODE = 0;
        /**
         * 支付正在状态code
         */
        public static final int PAY_DOING_CODE = 1;
        /**
         * 支付成功状态code
         */
        public static final int PAY_SUCCESS_CODE = 2;

        /**
         * 其他状态code
         */
        public static final int PAY_OTHERS_CODE = 3;


        /**
         * 支付方法返回结果
         *
         * @param statusCode 支付状态码
         */
        public void checkStatus(int statusCode);
    }
}
