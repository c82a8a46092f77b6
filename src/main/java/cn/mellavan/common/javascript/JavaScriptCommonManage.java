package cn.mellavan.common.javascript;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

/**
 * Base of the objects a WebView page calls through addJavascriptInterface.
 */
public class JavaScriptCommonManage {

    public JavaScriptCommonManage(Activity activity, Context context, WebView webView) {
    }
}
