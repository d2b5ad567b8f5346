/*
 * Reads one value from the meta-data in AndroidManifest.xml, either for the application or for a
 * given activity, service or broadcast receiver. Each lookup asks PackageManager for that entry's
 * info with GET_META_DATA, because without that flag the metaData bundle is not filled in. It then
 * reads the key from that bundle. No state is kept between calls. Any exception is logged under
 * the tag AppUtil and turned into a null result.
 */
package com.galrara.sdk.game.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

public class AppUtil {
    /**
     * 取元数据
     *
     * @param context
     * @param key
     * @return 没有该元数据则返回null
     */
    public static Object getMetaFromApplication(Context context, String key) {
        // Stays null unless the bundle read succeeds; a key that is not declared also gives null,
        // since Bundle.get returns null for an absent key.
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                // When the application declares no meta-data at all, metaData is null, so this
                // call throws NullPointerException and the catch below turns it into a null
                // result.
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            Log.e("AppUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.");
        }
        return value;
    }
    
    /**
     * 取元数据
     *
     * @param activity
     * @param key
     * @return 没有该元数据则返回null
     */
    public static Object getMetaFromActivity(Activity activity, String key) {
        Object value = null;
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Reads the activity's own manifest entry, not the application's, so only meta-data
            // declared inside that activity element is found here.
            ActivityInfo applicationInfo = packageManager.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            Log.e("AppUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.");
        }
        return value;
    }
    
    /**
     * 取元数据
     *
     * @param context
     * @param service
     * @param key
     * @return 没有该元数据则返回null
     */
    public static Object getMetaFromService(Context context, Class<?> service, String key) {
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Built from the caller's package and the given class; if that class is not declared
            // as a service in the manifest, getServiceInfo throws NameNotFoundException and null
            // is returned.
            ComponentName cn = new ComponentName(context, service);
            ServiceInfo applicationInfo = packageManager.getServiceInfo(cn, PackageManager.GET_META_DATA);

            if (applicationInfo != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            Log.e("AppUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.");
        }
        
        return value;
    }
    
    /**
     * 取元数据
     *
     * @param context
     * @param receiver
     * @param key
     * @return 没有该元数据则返回null
     */
    public static Object getMetaFromReceiver(Context context, Class<?> receiver, String key) {
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName cn = new ComponentName(context, receiver);
            // Receivers are looked up with getReceiverInfo, which returns an ActivityInfo, the
            // type Android also uses for receiver entries.
            ActivityInfo applicationInfo = packageManager.getReceiverInfo(cn, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            Log.e("AppUtil", "Could not read " + key + " meta-data from AndroidManifest.xml.");
        }
        return value;
    }
}
