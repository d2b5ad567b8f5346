/*
 * Reads device details for callers. A lazily created shared instance exposes the telephony device
 * ID, the Wi-Fi MAC address, the model, the OS name and release, and the screen size in pixels. It
 * also holds one token string that other code sets and reads. The telephony and Wi-Fi readers
 * return an empty string when the service is missing or its lookup throws.
 */
package com.data.api.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class PhoneInfoUtils {

    private String token;


    private static PhoneInfoUtils instance;
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static PhoneInfoUtils getInstance() {
        if (instance == null) {
            instance = new PhoneInfoUtils();
        }
        return instance;
    }

    /**
     * 获取IEME
     */
    public String androidIeme(Context context) {
        // Only the service lookup sits inside the try, so an exception thrown by getDeviceId
        // itself still reaches the caller.
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
        }
        if (tm == null) {
            return "";
        }
        return tm.getDeviceId();
    }

    public String getMacAddress(Context context) {
        WifiInfo info = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null)
                return "";
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }

        // An empty string comes back when the Wi-Fi service or its connection info is absent, or
        // when either lookup threw.
        if (info == null)
            return "";
        return info.getMacAddress();
    }

    /**
     * 获取手机型号
     */
    public String clientType() {
        return Build.MODEL;
    }


    /**
     * 获取操作系统
     */
    public String os() {
        return "android";
    }


    /**
     * 获取系统版本号
     */
    public String osVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率
     */
    public String androidRes(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int screenHeight = outMetrics.heightPixels;
        int screenWidth = outMetrics.widthPixels;
        // Width comes first, so a screen 1080 pixels wide and 1920 high gives "1080*1920".
        return screenWidth + "*" + screenHeight;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
