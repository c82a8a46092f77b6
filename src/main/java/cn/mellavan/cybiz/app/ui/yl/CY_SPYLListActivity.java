/*
 * Shows a paged list of raw-material filing records fetched by HTTP POST, with pull-to-refresh,
 * load-more when scrolled to the bottom, and a barcode filter taken from a text field. Refresh
 * triggers (start-up, pull, Enter key, search icon, failure tap) call setOnRefresh, and a bottom
 * scroll calls onLoadMore. Each waits 100 ms and sends a message to a main-thread Handler, which
 * then runs updateListData or addListData. Both requests share the page counter and the list
 * entity: a refresh resets page to 1 and rebuilds the adapter, and load-more appends to the
 * current entity's list. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, fills the search box with a scanned code and reloads.
 */
package cn.mellavan.cybiz.app.ui.yl;

import android.annotation.SuppressLint;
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
import cn.mellavan.cybiz.app.common.entity.CY_SPYLEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_SPYLListAdapter;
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
 * 原料备案列表
 */
public class CY_SPYLListActivity extends CustomActivity {
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    /**
     * Replaced by each successful refresh; load-more appends into its list, so items only grow
     * until the next refresh.
     */
    private CY_SPYLEntity SCSListEntity;
    private CY_SPYLListAdapter adapter;

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * Created and registered in codeIF; onDestroy unregisters it.
     */
    private CodeReceiver codeReceiver;

    /**
     * Last requested 1-based page. Refresh resets it to 1, and load-more raises it before sending.
     * On failure load-more lowers it again: a failed page 3 leaves it at 2, so the next bottom
     * scroll asks for page 3 again.
     */
    private int page = 1;

  /*
  二维码扫描
   */

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started without asking for a result; this screen only gets a scanned code through
            // CodeReceiver.
            Intent intent = new Intent(CY_SPYLListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Runs on every Enter key event, not only key-up. Returning false lets the EditText
            // still handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before reloading so the list is not covered.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                setOnRefresh();
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_scs_layout);
        initView();
        // Registered after initView, so the search field already exists when a code broadcast
        // arrives.
        codeIF();
    }

    private void initView() {
        // Must run first, because every line below uses injected views.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("原料备案列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh setup: refreshes go through ptrHandler, and the header stays visible
        // until refreshComplete is called in updateListData's onFinished.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);//二维码扫描监听
        app_common_list.addOnScrollListener(onScrollListener);
        //搜索图标点击
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnRefresh();
                }
            });
        }
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到原料备案界面
                Intent intent = new Intent(CY_SPYLListActivity.this,CY_SPYLRecordActivity.class);
                startActivity(intent);
            }
        });
        // The first load uses the same delayed path as a manual refresh.
        setOnRefresh();
    }

    private void bindView() {
        // A null entity leaves the current adapter and failure view as they are.
        if (SCSListEntity != null) {
            // A new adapter is built on every successful refresh, so the list starts again from
            // its first item.
            adapter = new CY_SPYLListAdapter(CY_SPYLListActivity.this, this, SCSListEntity.getListObject());
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    public void setOnRefresh() {
        // The 100 ms delay and the Handler message push the request onto the main thread's queue.
        // handlerRefresh only acts on what == 1.
        handlerRefresh.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    public void onLoadMore() {
        handlerLoadMore.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    /**
     * Always requests page 1 with 10 rows. The barcode is the search box text, which is sent even
     * when empty.
     */
    private void updateListData() {
        page = 1;
        String url = "http://food-api.example/api/v1/re/mater/GetReMaterial.do";
        RequestParams params = new RequestParams(url);//设置参数
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_SPYLListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_SPYLListActivity.this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {

                LogUtil.e("json", json);
                // Replaces the whole entity, dropping any pages added by load-more.
                SCSListEntity = JSONHelper.getObject(json, CY_SPYLEntity.class);
                //展示
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_SPYLListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the tap-to-retry view. The previous list, if any, stays in the adapter.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the refresh header always closes.
                app_common_refresh.refreshComplete();//刷新结束
            }
        });
    }

    /**
     * Requests page + 1 with the same filter. The barcode is read again now, so if the box text
     * changed since the last refresh, this page may belong to a different search.
     */
    private void addListData() {
        page += 1;
        String url = "http://food-api.example/api/v1/re/mater/GetReMaterial.do";
        RequestParams params = new RequestParams(url);//设置参数
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_SPYLListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_SPYLListActivity.this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String json) {
                if (SystemUtils.checkNet(CY_SPYLListActivity.this, CY_SPYLListActivity.this)) {
                    return false;
                }
                //正常，后面在做
                return false;
            }

            @Override
            public void onSuccess(String json) {
                CY_SPYLEntity tempEntity = JSONHelper.getObject(json, CY_SPYLEntity.class);
                try {
                    // An empty page means the end of the list. The page counter is not lowered
                    // here, so the next scroll asks for the page after this one.
                    if (tempEntity.getListObject().size() > 0) {
                        for (int i = 0; i < tempEntity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(tempEntity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_SPYLListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_SPYLListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page -= 1;
                }
                // Runs on both paths. Clearing isLoadMore lets the next bottom scroll send another
                // request.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure: page goes back, e.g. a failed page 2 returns it to 1, and the
                // guard is released.
                page -= 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_SPYLListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Stops a second load-more from starting while one is in flight. It is set before onLoadMore
     * and cleared only in addListData's onSuccess or onError.
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // True only when the latest scroll delta was downward (dy > 0), so reaching the bottom
        // after scrolling up does not trigger load-more.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 10 items, load-more fires when position 9 (10 - 1) is fully
                // visible after a downward scroll.
                int lastVisibleItem = mLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // 判断是否滚动到底部
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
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
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };
    /**
     * 下拉刷新
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows a pull only when the list content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull starts the same refresh as a search, which resets page to 1.
            setOnRefresh();
        }
    };

    /**
     * 点击重新加载
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hidden before retrying; updateListData's onError shows it again if the request
            // fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    /**********************************************
     * 发起请求消息
     ************************************************/
    @SuppressLint("HandlerLeak")
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other message is ignored.
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Like handlerRefresh, but it calls addListData for the next page.
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught. The finally block makes sure super.onDestroy
        // always runs.
        try {
            try {
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            super.onDestroy();
        }
    }

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Receives any broadcast with this action, from whatever sender.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Matching action: the scanned code becomes the filter, and page 1 is reloaded
            // directly, without the 100 ms Handler delay.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }
}
