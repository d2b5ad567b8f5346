/*
 * Reports this tracking library's fixed version name and numeric code through two static getters.
 */
package com.qq.gdt.track;

public class SdkVersion {
    private static final int VERSION_CODE = 2;
    private static final String VERSION_NAME = "1.1.0";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
