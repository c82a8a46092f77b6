/*
 * Shows a paged list of suppliers fetched by POST from a remote endpoint and filtered by the
 * registration number in the search box, which can be typed in or filled from a QR-code scan
 * broadcast. The initial load, pull-down, search icon, Enter key and failure-overlay tap all call
 * setOnRefresh, which reloads page 1 and rebuilds the adapter. Scrolling to the bottom calls
 * onLoadMore, which requests the next page and appends it to the same list the adapter already
 * shows. The receiver registered in onCreate and unregistered in onDestroy writes the scanned code
 * into the search box and reloads at once.
 */
package cn.mellavan.cybiz.app.ui.sh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.mellavan.cybiz.app.common.entity.CY_GHSListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_GHSListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_GHSListActivity extends CustomActivity {


    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;//右部操作区

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;// 失败背景

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;    //扫描二维码

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list; //显示列表

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh; //下拉刷新

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    /**
     * Current list model: null until the first successful refresh, replaced on every refresh and
     * appended to in place by addListData, which relies on it being set.
     */
    private CY_GHSListEntity SCSListEntity;

    private CY_GHSListAdapter adapter;

    /**
     * 1-based page number sent with each request: reset to 1 on refresh, raised before a load-more
     * request and lowered again if that request or its parsing fails.
     */
    private int page = 1;

    private CodeReceiver codeReceiver;//二维码扫描广播

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        initView();
        // Registered after initView so that the injected search box the receiver writes into
        // already exists.
        codeIF();
    }

    private void initView() {
        // Fills every @ViewInject field, so it must run before any of those views are touched
        // below.
        x.view().inject(this);

        ccwb_common_title_bar_tv_title.setText("供货商列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Header stays visible while loading, and the last-update time is tracked per activity
        // instance.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);

        app_common_img_qr.setOnClickListener(showQRClickListener);

        app_common_list.addOnScrollListener(onScrollListener);

        common_layout_failure.setOnClickListener(failureClickListener);

        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CY_GHSListActivity.this, CY_GHSRecordActivity.class);
                startActivity(intent);
            }
        });

        // Guarded because the layout may not contain a search icon.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnRefresh();
                }
            });
        }

        // Initial load of page 1 once all listeners are in place.
        setOnRefresh();

    }

    /**
     * Builds a new adapter over the entity's own list object; addListData later adds to that same
     * list and only calls notifyDataSetChanged. If parsing gave null, the old list and any failure
     * overlay are left as they were.
     */
    private void bindView() {
        if (SCSListEntity != null) {
            adapter = new CY_GHSListAdapter(this, this, SCSListEntity.getListObject());
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * Defers the reload by 100 ms, then sends message 1 to handlerRefresh, whose handleMessage
     * calls updateListData on the thread that created the handler.
     */
    public void setOnRefresh() {
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    /**
     * Same deferral as setOnRefresh, but routed through handlerLoadMore to addListData.
     */
    public void onLoadMore() {
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * initializes the activity's fields.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
            }
        }
    };

    private void updateListData() {
        page = 1;

                String url = "http://www.supplier-api.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";

                RequestParams params = new RequestParams(url);

                // Ten rows per page; page 1 asks for rows 1 to 10.
                params.addBodyParameter("rows", "10");
                params.addBodyParameter("page", page + "");
                params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
                params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

                // Search filter; an empty box sends an empty string.
                params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());

                LogUtil.e("url", url);

                x.http().post(params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(CY_GHSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                        // The overlay covers the list, but the previously loaded list is kept.
                        common_layout_failure.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and error, ending the pull-down animation
                        // whichever path started the refresh.
                        app_common_refresh.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtil.e("json",string);
                        // The whole result replaces the previous list rather than adding to it.
                        SCSListEntity = JSONHelper.getObject(string, CY_GHSListEntity.class);
                        bindView();
                    }
                });




    }

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(CY_GHSListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Hides the soft keyboard before reloading; returning false still lets the EditText
            // handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ((InputMethodManager) CY_GHSListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(CY_GHSListActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };

    /**
     * Prevents overlapping load-more requests; set before onLoadMore and cleared on both the
     * success and error paths of addListData.
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // True when the last scroll step had positive dy, that is, when the user was moving toward
        // the end of the list.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibleItem = lm.findLastCompletelyVisibleItemPosition();
                int totalItemCount = lm.getItemCount();
                //判断是否滚动到底部
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    LogUtil.e("加载更多", "加载更多");
                    if (!isLoadMore) {
                        isLoadMore = true;
                        onLoadMore();
                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                //大于0表示正在向上滚动
                isSlidingToLast = true;
            } else {
                //小于等于0表示停止或向下滚动
                isSlidingToLast = false;
            }
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            setOnRefresh();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-down is allowed only while the list content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
    };

    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hides the overlay first so that the list area is visible again while the retry runs.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }
    };

    private void addListData() {
        // Raised before the request: after a refresh page goes from 1 to 2, and an error brings it
        // back to 1 so the next attempt asks for page 2 again.
        page++;

        String url = "http://www.supplier-api.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";

        RequestParams params = new RequestParams(url);

        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

        params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());

        LogUtil.e("url", url);

        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_GHSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // Returning false means the cached value is not accepted as the result.
                if (SystemUtils.checkNet(CY_GHSListActivity.this, CY_GHSListActivity.this)) {

                }
                return false;
            }

            @Override
            public void onSuccess(String string) {

                CY_GHSListEntity SCSTempEntity = JSONHelper.getObject(string, CY_GHSListEntity.class);

                try {
                    // A null entity or list from parsing throws here; the catch treats that like
                    // an empty page and also rolls page back.
                    if (SCSTempEntity.getListObject().size() > 0) {

                        for (int i = 0; i < SCSTempEntity.getListObject().size(); i++) {
                            // Appends into the list shared with the adapter; an empty page leaves
                            // the list unchanged.
                            SCSListEntity.getListObject().add(SCSTempEntity.getListObject().get(i));
                        }

                    } else {
                        Toast.makeText(CY_GHSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_GHSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }

                // Runs after the try block whatever it found; it needs the adapter that bindView
                // created after a successful refresh.
                adapter.notifyDataSetChanged();

                // Cleared last, so a new bottom-of-list scroll can request the following page.
                isLoadMore = false;
            }

        });
    }
    @Override
    public void onDestroy() {
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts that use this exact action string reach the receiver.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Puts the scanned text into the search box, then reloads page 1 straight away,
            // without the 100 ms deferral, so that code is sent as regno.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }
}
