package cn.mellavan.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Base of the screens: the device facts the welcome screens store in the preferences.
 */
public class CustomActivity extends Activity {

    /** The installed build's versionName, or "" if it cannot be read. */
    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Screen width in pixels. */
    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen density (1.0 = 160 dpi). */
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
