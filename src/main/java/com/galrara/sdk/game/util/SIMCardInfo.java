/*
 * Reads telephony, settings and build values to give a phone number, a 16-character device id and
 * a composite device identifier. All three methods use the TelephonyManager fetched once in the
 * constructor, and getUniqueId also reads the secure Android ID and Build fields.
 */
package com.galrara.sdk.game.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SIMCardInfo {
    private Context context;
    private TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机号码
     */
    public String getNativePhoneNumber() {
        String nativePhoneNumber = null;
        nativePhoneNumber = telephonyManager.getLine1Number();
        if (nativePhoneNumber != null && nativePhoneNumber.length() > 0
                && "+".equals(nativePhoneNumber.substring(0, 1))) {
            // A number starting with "+" loses its first three characters, e.g. "+12345" becomes
            // "345"; null, empty or unprefixed numbers are returned as they are.
            nativePhoneNumber = nativePhoneNumber.substring(3,
                    nativePhoneNumber.length());
        }

        return nativePhoneNumber;
    }

    /**
     * 获取设备号码
     */
    public String getNativeDeviceId() {
        String nativeDeviceId = telephonyManager.getDeviceId();
        if (nativeDeviceId == null) {
            nativeDeviceId = "";
        }
        // Forces 16 characters: shorter values are right-padded with "0", e.g. "" becomes sixteen
        // zeros. Longer values are cut to 16.
        if (nativeDeviceId.length() > 16) {
            nativeDeviceId = nativeDeviceId.substring(0, 16);
        } else if (nativeDeviceId.length() < 16) {
            for (int i = nativeDeviceId.length(); i < 16; i++) {
                nativeDeviceId += "0";
            }
        }
        return nativeDeviceId;
    }

    /**
     * 获取设备唯一标识
     */
    public String getUniqueId() {
        StringBuffer uniqueIdBuffer = new StringBuffer();
        String deviceId = "";
        String androidId = "";
        String pseudotid = "";
        // A SecurityException from the telephony call is caught and leaves deviceId empty; any
        // other throwable is rethrown.
        try {
            telephonyManager.getDeviceId();
            deviceId = "";
        } catch (SecurityException e) {
            deviceId = "";
        } catch (Throwable e) {
            throw e;
        }
        if (deviceId == null) {
            deviceId = "";
        }
        uniqueIdBuffer.append(deviceId);
        
        // The Android ID is appended only when it is non-empty and differs from the one excluded
        // value.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 跳过为空或已知无效的androidId
        if(!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)){
        	uniqueIdBuffer.append(androidId);
        }
        // Builds a 15-digit suffix: "35" followed by one digit for each of 13 Build fields, each
        // digit being that field's length modulo 10, e.g. a BOARD of length 12 adds "2".
        pseudotid += "35";
        pseudotid += (Build.BOARD.length() % 10);
        pseudotid += (Build.BRAND.length() % 10);
        pseudotid += (Build.CPU_ABI.length() % 10);
        pseudotid += (Build.DEVICE.length() % 10);
        pseudotid += (Build.DISPLAY.length() % 10);
        pseudotid += (Build.HOST.length() % 10);
        pseudotid += (Build.ID.length() % 10);
        pseudotid += (Build.MANUFACTURER.length() % 10);
        pseudotid += (Build.MODEL.length() % 10);
        pseudotid += (Build.PRODUCT.length() % 10);
        pseudotid += (Build.TAGS.length() % 10);
        pseudotid += (Build.TYPE.length() % 10);
        pseudotid += (Build.USER.length() % 10);
        uniqueIdBuffer.append(pseudotid);
        // The result is deviceId, then the Android ID when kept, then the 15-digit suffix, so its
        // length depends on whether the Android ID was appended.
        return uniqueIdBuffer.toString();
    }
}
