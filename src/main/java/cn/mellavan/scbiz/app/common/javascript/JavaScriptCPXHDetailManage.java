/*
 * Lets a page in a WebView fetch one detail record over HTTP and push it back into that page. The
 * constructor stores the activity, the web view and two identifiers. When page JavaScript calls
 * getCPXHDetail, it posts those identifiers and the stored user key through the xUtils HTTP
 * client. On success, the raw response text goes to the page's bindData function. On a network
 * error, a short toast is shown instead.
 */
package cn.mellavan.scbiz.app.common.javascript;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.javascript.JavaScriptCommonManage;
import cn.mellavan.common.util.LogUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * function:  网页HTML明细交互类
 */
public class JavaScriptCPXHDetailManage extends JavaScriptCommonManage {
    private Activity activity = null;
    private Context context = null;
    private WebView webView = null;
    private String ids = "";
    private String detailid = null; /*编号*/
    private String id = "";

    /**
     * did is sent as the billno parameter and id as the id parameter; both are fixed for the life
     * of the object, so every call from the page requests the same record.
     */
    public JavaScriptCPXHDetailManage(Activity getac, Context getcontext, WebView web, String did, String id) {
        super(getac, getcontext, web);
        activity = getac;
        context = getcontext;
        webView = web;
        detailid = did; /*编号*/
        this.id = id;
    }

    /**
     * The annotation makes this method callable from the page's JavaScript under its Java name,
     * once the object is registered on the WebView.
     */
    @JavascriptInterface
    public void getCPXHDetail() {
        /*调用数据*/
        String url = "https://api.foodtrace.example/billyex-yn-sh/api/v1/me/meProSaleAct/detail.do";
        RequestParams params = new RequestParams(url);
        // The user key is read from shared preferences on each call, so a key saved after
        // construction is still picked up.
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(activity, "userkey"));
        params.addBodyParameter("billno", detailid);
        params.addBodyParameter("id", id);
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Posting to the web view queues loadUrl on the view's own message queue; the
                    // try block only guards the posting, not the later run.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // the response is passed as a quoted JavaScript string literal
                            webView.loadUrl("javascript:bindData(" + JSONObject.quote(result) + ")");
                        }
                    }); /*绑定数据*/
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // Only the error path gives the user feedback; onCancelled and onFinished do
                // nothing.
                Toast.makeText(activity.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
