/*
 * Shows producers ten at a time from GetReManuftinfo.do, filtered by the registration number in
 * the search box. getListData is the one loader: pull-to-refresh, the search icon, the Enter key
 * and a scan result all reload page 1, and scrolling to the last fully visible row appends the
 * next page. page, isLoadMore and SCSListEntity are shared between these triggers and the HTTP
 * callbacks, and onFinished clears the load-more guard. The scanner's answer arrives as a
 * broadcast, so the receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.mellavan.cybiz.app.ui.sh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.cybiz.app.common.entity.CY_CYJXDQYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_SCSListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生产商列表: the producers on file, searched by registration number; opens the add and edit screens.
 */
public class CY_SCSListActivity extends CustomActivity {

    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    /**
     * Holds the answer of the last page-1 load; load-more pages are appended to its list, so it
     * must be set before any append.
     */
    private CY_CYJXDQYListEntity SCSListEntity;
    private CY_SCSListAdapter adapter;
    /**
     * Number of the last page requested, 1-based. It is moved before each request and moved back
     * when a load-more fails or comes back empty.
     */
    private int page = 1;
    /**
     * Guard that stops the scroll listener from starting a second load-more while one is in
     * flight; onFinished resets it.
     */
    private boolean isLoadMore = false;
    private CodeReceiver codeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("生产商列表");
        // Shows the title-bar button that opens the add screen (CY_SCSRecordActivity).
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        app_common_list.setLayoutManager(new LinearLayoutManager(this));
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getListData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Keeps the pull header visible until refreshComplete is called from onFinished.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getListData(false);
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // the key itself.
                return false;
            }
        });
        food_img_icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData(false);
            }
        });
        app_common_img_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's result comes back through the broadcast handled by CodeReceiver,
                // not through an activity result.
                startActivity(new Intent(CY_SCSListActivity.this, CaptureActivity.class));
            }
        });
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CY_SCSListActivity.this, CY_SCSRecordActivity.class));
            }
        });
        app_common_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires only on a downward scroll (dy > 0) once the last item is fully visible,
                // e.g. with 10 rows loaded when position 9 shows. The isLoadMore check keeps
                // further scroll events from stacking requests.
                if (dy > 0 && !isLoadMore && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
                    isLoadMore = true;
                    getListData(true);
                }
            }
        });
        codeReceiver = new CodeReceiver();
        // The action string must match the one the scanner broadcasts, or scan results never reach
        // the search box.
        registerReceiver(codeReceiver, new IntentFilter("cn.mellavan.scbiz.qrcode"));
        getListData(false);
    }

    /**
     * @param more false: page 1 replaces the list; true: the next page is appended
     */
    private void getListData(final boolean more) {
        // A refresh always resets to page 1. A load-more takes page + 1, e.g. 1 becomes 2, before
        // the request is built.
        page = more ? page + 1 : 1;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetReManuftinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The filter is sent even when the box is empty.
        params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CY_CYJXDQYListEntity entity = JSONHelper.getObject(result, CY_CYJXDQYListEntity.class);
                // A response that cannot be parsed, or that has no list, is routed to onError with
                // the raw text as its message, so it gets the same toast and rollback as a network
                // failure.
                if (entity == null || entity.getListObject() == null) {
                    onError(new Exception(result), false);
                } else if (!more) {
                    SCSListEntity = entity;
                    adapter = new CY_SCSListAdapter(CY_SCSListActivity.this, CY_SCSListActivity.this, entity.getListObject());
                    app_common_list.setAdapter(adapter);
                    common_layout_failure.setVisibility(View.GONE);
                } else if (entity.getListObject().size() > 0) {
                    // Appends into the list held by SCSListEntity and then tells the adapter to
                    // redraw.
                    SCSListEntity.getListObject().addAll(entity.getListObject());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page undoes the increment, so the next scroll asks for the same
                    // page again: page 2 empty sets page back to 1, and the next scroll requests 2
                    // again.
                    page--;
                    Toast.makeText(CY_SCSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                // A failed load-more only rolls back page and keeps the rows already shown. A
                // failed first load shows the failure layout instead.
                if (more) {
                    page--;
                } else {
                    common_layout_failure.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the guard is released and the pull header
                // closes whatever the outcome.
                isLoadMore = false;
                app_common_refresh.refreshComplete();
            }
        });
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scanned code replaces the search text and reloads from page 1 with it as the
            // filter.
            food_sc_jh_edt_code.setText(intent.getStringExtra("result"));
            getListData(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; it is done before super.onDestroy so
        // the receiver is gone before the activity is torn down.
        unregisterReceiver(codeReceiver);
        super.onDestroy();
    }
}
