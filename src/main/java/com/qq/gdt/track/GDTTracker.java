/*
 * Public static entry point for conversion tracking: each reporting method requires TrackerManager
 * to be initialized, stamps the event with the current time in whole seconds, and hands a
 * TrackEvent to EventReporter. Session and activation calls read and write stored timestamps
 * through SessionTracker and AppActivationStore to decide whether to report. init must be called
 * before any other method, or they throw IllegalStateException.
 */
package com.qq.gdt.track;

import android.content.Context;

import com.qq.e.track.util.AppActivationStore;
import com.qq.e.track.util.Logger;
import com.qq.e.track.util.SessionTracker;

import java.net.URLEncoder;

public class GDTTracker {
    private static final String ERROR_NOT_INITIALIZED = "GDTTracker未进行初始化，请先调用GDTTracker.init方法初始化SDK";
    private static final String ERROR_EVENT_NAME = "GDTTracker.logEvent方法的eventName参数必须是\"TrackConstants" + ".CONVERSION_TYPE\"中预定义的字符串，才能在后台统计到对应的转化事件";

    private static final long ONE_SECOND_MILLIS = 1000;//one second to 1000 milliseconds

    /**
     * Called first by every public method except init, directly or through an overload, so nothing
     * is reported or stored when it throws.
     */
    private static void checkInitialized() {
        if (!TrackerManager.getInstance().isInitialized()) {
            throw new IllegalStateException(ERROR_NOT_INITIALIZED);
        }
    }

    /*
     * 判断事件类型是否预置事件
     */
    private static boolean isPresetEvent(String type) {
        // Literal-first equals makes a null type simply count as non-preset.
        return "MOBILEAPP_ADDTOCART".equals(type)
                || "MOBILEAPP_COST".equals(type)
                || "MOBILEAPP_REGISTER".equals(type)
                || "MOBILEAPP_SCORE".equals(type)
                || "MOBILEAPP_SEARCH".equals(type);
    }

    /**
     * SDK初始化方法
     *
     * @param context 上下文，不能为null
     * @param channel App渠道，只能为TrackConstants.APP_CHANNEL.ANDROID或TrackConstants.APP_CHANNEL.UNIONANDROID，
     *                请勿传入其它自定义字符串，否则参数非法
     */
    public static void init(Context context, String channel) {
        TrackerManager.getInstance().init(context, channel);
    }

    /*
     * 对用户的关键行为进行打点
     *
     * @param context   上下文
     * @param eventName 事件名，非预定义事件名会被URL编码
     */
    public static void logEvent(Context context, String eventName) {
        logEvent(context, eventName, 0);
    }

    /*
     * 对用户的关键行为进行打点
     *
     * @param context   上下文
     * @param eventName 事件名，非预定义事件名会被URL编码
     * @param value     事件值
     */
    public static void logEvent(Context context, String eventName, int value) {
        checkInitialized();
        // Custom names are still reported, only with a warning; encoding turns spaces into '+' and
        // non-ASCII characters into %XX bytes, so "my event" becomes "my+event".
        if (!isPresetEvent(eventName)) {
            Logger.warn(ERROR_EVENT_NAME);
            try {
                eventName = URLEncoder.encode(eventName, "UTF-8");
            } catch (Exception e) {
                Logger.debug("Encode eventName encountered error: " + e.getMessage());
            }
        }
        long millis = System.currentTimeMillis();
        // The timestamp is sent in whole seconds by integer division, so 12,999 ms becomes "12".
        EventReporter.report(new TrackEvent(eventName, value, String.valueOf(millis / ONE_SECOND_MILLIS)));
    }

    /*
     * 标识用户进入App，距上次退出App的时间超过会话间隔时上报MOBILEAPP_START事件，
     * 并记录本次进入的时间
     *
     * @param context 上下文
     */
    public static void onSessionStart(Context context) {
        checkInitialized();
        long now = System.currentTimeMillis();
        // A start is reported only when the gap since the last recorded end is strictly greater
        // than the session interval; the start time below is stored either way.
        if (now - SessionTracker.getLastSessionEnd(context) > SessionTracker.getSessionInterval(context)) {
            EventReporter.report(new TrackEvent("MOBILEAPP_START", 0, String.valueOf(now / ONE_SECOND_MILLIS)));
        }
        SessionTracker.setLastSessionStart(context, now);
    }

    /*
     * 标识用户退出App，记录退出的时间
     *
     * @param context 上下文
     */
    public static void onSessionEnd(Context context) {
        checkInitialized();
        SessionTracker.setLastSessionEnd(context, System.currentTimeMillis());
    }

    /*
     * 用于激活App，此方法在30天内仅上报一次
     *
     * @param context 上下文
     */
    public static void activateApp(Context context) {
        activateApp(context, 0);
    }

    /*
     * 用于激活App，此方法在30天内仅上报一次
     *
     * @param context 上下文
     * @param value   事件值
     */
    public static void activateApp(Context context, int value) {
        checkInitialized();
        long now = System.currentTimeMillis();
        long expired = AppActivationStore.getLastActivateTime(context);
        // 30天，单位毫秒
        if (now - expired > 2592000000L) {
            EventReporter.report(new TrackEvent("MOBILEAPP_ACTIVE", value, String.valueOf(now / ONE_SECOND_MILLIS)));
        }
        AppActivationStore.setLastActivateTime(context, now);
    }
}
