/*
 * Process-wide holder of the tracker's configuration: a lazily created singleton whose init
 * validates input and records the application context, channel and collected device info, which
 * other classes read through getters. A non-null application context is what marks the tracker as
 * initialized. Values from the first successful init are kept; later calls recheck their arguments
 * but do not replace stored ones.
 */
package com.qq.gdt.track;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.track.util.DeviceInfo;
import com.qq.e.track.util.Logger;
import com.qq.e.track.util.PermissionUtil;

public class TrackerManager {
    private static final String MSG_INIT_SUCCESS = "GDTTracker初始化成功";
    private static final String MSG_ALREADY_INITIALIZED = "GDTTracker已经初始化过，无需再次初始化";
    private static final String ERROR_CONTEXT_NULL = "GDTTracker初始化失败，init方法的context参数不能为null";
    private static final String ERROR_PERMISSION
            = "GDTTracker初始化失败，请按照日志提示检查AndroidManifest.xml中的权限声明";
    private static final String ERROR_CHANNEL
            = "GDTTracker初始化失败，init方法的channel参数只能为\"TrackConstants.APP_CHANNEL\"类中预定义的值";

    private static volatile TrackerManager sInstance;
    private volatile Context appContext;
    private volatile String deviceInfo;
    private volatile String channel;

    public static TrackerManager getInstance() {
        // Double-checked locking; because sInstance is volatile, other threads see a fully
        // constructed instance.
        if (sInstance == null) {
            synchronized (TrackerManager.class) {
                if (sInstance == null) {
                    sInstance = new TrackerManager();
                }
            }
        }
        return sInstance;
    }

    /*
     * 检查APP渠道值是否合法
     *
     * @param channel 渠道值
     */
    private void validateChannel(String channel) {
        // TextUtils.isEmpty also treats null as empty; the comparisons below are exact and
        // case-sensitive, so "android" is rejected.
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException(ERROR_CHANNEL);
        }
        if (!"ANDROID".equals(channel)
                && !"UNIONANDROID".equals(channel)) {
            throw new IllegalArgumentException(ERROR_CHANNEL);
        }
    }

    /*
     * SDK初始化方法，权限检查不通过时只打印日志，不进行初始化
     *
     * @param context 上下文，不能为null
     * @param channel App渠道，只能为TrackConstants.APP_CHANNEL.ANDROID或TrackConstants.APP_CHANNEL.UNIONANDROID，
     *                请勿传入其它自定义字符串，否则参数非法
     */
    public synchronized void init(Context context, String channel) {
        if (context == null) {
            throw new IllegalArgumentException(ERROR_CONTEXT_NULL);
        }
        boolean isPermissionValid = PermissionUtil.checkPermissions(context);
        // On failed permissions init returns quietly; if no earlier init succeeded, appContext
        // stays null and every GDTTracker call keeps throwing.
        if (!isPermissionValid) {
            Logger.error(ERROR_PERMISSION);
            return;
        }
        // Validated before any state is written, so an invalid channel leaves the manager
        // unchanged.
        validateChannel(channel);
        if (appContext == null) {
            appContext = context.getApplicationContext();
            Logger.info(MSG_INIT_SUCCESS);
        } else {
            Logger.warn(MSG_ALREADY_INITIALIZED);
        }
        // Only the first valid channel is stored; a later init with "UNIONANDROID" after "ANDROID"
        // keeps "ANDROID".
        if (TextUtils.isEmpty(this.channel)) {
            this.channel = channel;
        }
        if (TextUtils.isEmpty(deviceInfo)) {
            // Device info is collected once and reused by later calls.
            deviceInfo = DeviceInfo.collect(appContext);
        }
    }

    /*
     * 根据Context是否为空，判断当前SDK是否已经初始化
     */
    public boolean isInitialized() {
        return appContext != null;
    }

    /*
     * 获取Application的Context对象
     */
    public Context getAppContext() {
        return appContext;
    }

    /*
     * 获取设备信息
     */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    /*
     * 获取App渠道值
     */
    public String getChannel() {
        return channel;
    }
}
