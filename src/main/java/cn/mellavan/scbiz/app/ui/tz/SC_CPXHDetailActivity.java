/*
 * Shows a sales bill in a WebView. The activity only configures the view: it enables JavaScript,
 * exposes a bridge object under the name cpxh built with this activity, the WebView and both
 * extras, and loads the bundled page. Loading and rendering the bill are left to the page and the
 * bridge.
 */
package cn.mellavan.scbiz.app.ui.tz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.scbiz.app.common.javascript.JavaScriptCPXHDetailManage;
import cn.mellavan.scbiz.app.ui.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品销货详情: the page assets/sc_cpxh_detail.html asks the bridge "cpxh" (JavaScriptCPXHDetailManage,
 * extras billno and id) for the bill and shows what it hands to bindData.
 */
public class SC_CPXHDetailActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_webview)
    private WebView food_sc_webview;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_cpxh_detail);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("产品销货详情");
        // JavaScript must be on, or the page's script cannot call the bridge at all.
        food_sc_webview.getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because a WebView exposes an interface only to pages
        // loaded after it is added. Missing extras are passed on as null.
        food_sc_webview.addJavascriptInterface(new JavaScriptCPXHDetailManage(this, this, food_sc_webview,
                getIntent().getStringExtra("billno"), getIntent().getStringExtra("id")), "cpxh");
        food_sc_webview.loadUrl("file:///android_asset/sc_cpxh_detail.html");
    }
}
