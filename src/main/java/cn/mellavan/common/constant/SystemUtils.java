/*
 * Every setting goes through one private preferences file, so a value any screen stores is what
 * every other screen reads back. Device facts come from the platform as text, with "" where the
 * platform gives none.
 */
package cn.mellavan.common.constant;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The app's stored settings (one preferences file for all screens) and device facts.
 */
public class SystemUtils {

    private static final String PREFS = "mellavan";

    /** The stored value, or "" when the key was never set. */
    public static String getSharedPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // read made right after already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getMobileInfo(SystemConfig.MobileInfo info, Context context) {
        switch (info) {
            case DeviceId:
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Settings.Secure can answer null; callers get "" instead.
                return id == null ? "" : id;
            case MAC:
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // A missing WifiManager or missing connection info both give "".
                return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress() + "";
            default:
                // BuildName, the only other constant, gives the device model.
                return Build.MODEL;
        }
    }

    /** The Android API level. */
    public static String getMoblieSDK() {
        return Build.VERSION.SDK_INT + "";
    }

    /** Whether a network connection is up. */
    public static boolean checkNet(Context context, Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
