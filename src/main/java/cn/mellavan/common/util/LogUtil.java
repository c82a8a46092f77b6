package cn.mellavan.common.util;

import android.util.Log;

/**
 * Logging; the message may be null (callers pass ex.getMessage()).
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
