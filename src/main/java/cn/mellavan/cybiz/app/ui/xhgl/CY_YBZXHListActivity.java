/*
 * Shows a searchable, paged list of records fetched from a remote list endpoint, with
 * pull-to-refresh, loading more on reaching the bottom, and a barcode scan entry. Most reload
 * triggers (initial setup, search icon, Enter key, pull-down, failure tap) go through
 * setOnRefresh, which posts a delayed message to handlerRefresh so that updateListData resets page
 * to 1 and rebuilds the adapter. Scrolling down to the last item calls onLoadMore, which reaches
 * addListData the same way; it advances page and appends rows into the list held by SCSListEntity,
 * so a refresh must have filled that entity first. The isLoadMore flag keeps a single load-more
 * request in flight. A receiver registered in onCreate and unregistered in onDestroy takes a
 * scanned code, writes it into the search field and reloads.
 */
package cn.mellavan.cybiz.app.ui.xhgl;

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
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZXHListAdapter;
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
 * <p>预包装销货列表</p>
 */
public class CY_YBZXHListActivity extends CustomActivity {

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
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    /**
     * Result of the last page-1 load; its rows list is the same list handed to the adapter, so
     * load-more appends into it and notifyDataSetChanged shows the new rows.
     */
    private CY_YBZXHListEntity SCSListEntity;//销货列表数据
    private CY_YBZXHListAdapter adapter;
    /**
     * Page sent to the server: reset to 1 on refresh, raised before each load-more and lowered
     * again when that request errors or its rows can't be read, so a retry asks for the same page;
     * e.g. with page 3 loaded, a failed fetch goes 4 then back to 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        // initView ends by starting the first refresh; codeIF then registers the scan receiver,
        // which can reload the list later.
        initView();
        codeIF();
    }

    private void initView() {
        // Injection must run first, since every @ViewInject field stays null until it does.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("\u9884\u5305\u88c5\u9500\u8d27");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//默认垂直方向
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        // Keeps the header shown while the request runs; refreshComplete in updateListData's
        // onFinished hides it again.
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        food_sc_jh_edt_code.setHint("\u8bf7\u8f93\u5165\u5546\u54c1\u6761\u5f62\u7801");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);

        app_common_img_qr.setOnClickListener(showQRClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_list.addOnScrollListener(onScrollListener);//加载更多

        // Only wired when injection found a view for this id.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setOnRefresh();
                }
            });
        }

        // The right side of the title bar opens the record screen.
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CY_YBZXHListActivity.this, CY_YBZXHRecordActivity.class);
                startActivity(intent);
            }
        });
        // Initial load, delivered through the same delayed handler path as every other refresh.
        setOnRefresh();
    }

    /**
     * Builds a new adapter over the entity's rows on each refresh instead of updating the old one;
     * the failure layout is hidden whenever parsing produced an entity, even if its rows are null.
     */
    private void bindView() {
        if (SCSListEntity != null) {
            if (SCSListEntity.getRows() != null) {
                adapter = new CY_YBZXHListAdapter(CY_YBZXHListActivity.this, CY_YBZXHListActivity.this, SCSListEntity.getRows(), "");
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * 二维码
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CY_YBZXHListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard and refreshes, with the field text sent as billno;
            // returning false lets the EditText still handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };

    /**
     * Set true just before onLoadMore and cleared in both onError and onSuccess of addListData;
     * while true, further bottom hits are ignored.
     */
    private boolean isLoadMore = false;

    /**
     * 加载更多
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //用来标记是否正在向最后一个滑动，既是否向下滑动
        boolean isSlidingToLast = false;

        // Fires only when scrolling settles with the last item fully visible and the last movement
        // was downward; e.g. with 10 items, lastVisibleItem 9 equals 10 - 1, so more data is
        // requested.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的itemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // 获取总共的View数量
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("\u52a0\u8f7d\u66f4\u591a", "\u52a0\u8f7d\u66f4\u591a");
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

            // A positive dy means the list moved toward later items; the last value seen before
            // scrolling stops decides whether the bottom check counts.
            if (dy > 0) {
                //大于0表示正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    /**
     * 加载更多
     */
    public void onLoadMore() {

        // After 100 ms a message with what 1 is sent to handlerLoadMore, whose handleMessage then
        // runs addListData on the handler's thread.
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
     * 刷新载入数据
     */
    public void setOnRefresh() {

        // Same delayed pattern as onLoadMore, but handlerRefresh turns the message into
        // updateListData, a full reload from page 1.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }


    private PtrHandler ptrHandler = new PtrHandler() {

        // Allows a pull only when the content can't scroll further up, so dragging mid-list
        // scrolls instead of refreshing.
        @Override
        public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            // Pull-down reuses the shared refresh path.
            setOnRefresh();
        }
    };

    /**
     * 错误点击事件
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure view before retrying; updateListData's onError shows it again if
            // the retry fails too.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * 更新列表
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; other messages are ignored.
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
            }
        }
    };

    /**
     * 加载更多
     */
    @SuppressLint("HandlerLeak")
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

    /**
     * Requests page 1 with 10 rows, the stored user id and key from shared preferences, and the
     * search text as billno, then replaces the whole list.
     */
    private void updateListData() {

        page = 1;
        String url = "http://www.foodtrace.example/sale-sh/api/v1/re/sale/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_YBZXHListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_YBZXHListActivity.this, "userkey"));
        params.addBodyParameter("billno", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure a toast appears and the failure layout is shown, while the previously
                // bound list stays as it was.
                Toast.makeText(CY_YBZXHListActivity.this, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_SHORT)
                        .show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // bindView does nothing if parsing yields null, so the old list remains.
                SCSListEntity = JSONHelper.getObject(result, CY_YBZXHListEntity.class);

                bindView();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success and after error, so the refresh header always
                // closes.
                app_common_refresh.refreshComplete();//下拉刷新完成!
            }
        });

    }

    /**
     * Fetches the next page with the same parameters as updateListData and appends it to the rows
     * already shown.
     */
    private void addListData() {
        page += 1;

        String url = "http://www.foodtrace.example/sale-sh/api/v1/re/sale/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_YBZXHListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_YBZXHListActivity.this, "userkey"));
        params.addBodyParameter("billno", food_sc_jh_edt_code.getText().toString());

        LogUtil.e("url", url);
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Both branches return false, so a cached result is not used in place of the
                // network reply.
                if (SystemUtils.checkNet(CY_YBZXHListActivity.this, CY_YBZXHListActivity.this)) {
                } else {
                    return false;
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment so the next bottom hit asks for the same page.
                page -= 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_YBZXHListActivity.this, "\u6682\u65e0\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onSuccess(String result) {

                CY_YBZXHListEntity entity = JSONHelper.getObject(result, CY_YBZXHListEntity.class);
                // Any exception while reading or appending rows, such as a null entity or null
                // rows, is treated as no more data and rolls page back.
                try {
                    if (entity.getRows().size() > 0) {
                        for (int i = 0; i < entity.getRows().size(); i++) {
                            SCSListEntity.getRows().add(entity.getRows().get(i));
                        }
                    } else {
                        Toast.makeText(CY_YBZXHListActivity.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86....", Toast.LENGTH_SHORT)
                                .show();//已经没有数据了....
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_YBZXHListActivity.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86....", Toast.LENGTH_SHORT)
                            .show();//已经没有数据了....
                    page -= 1;
                }
                // Refreshes the adapter in every outcome, then clears isLoadMore so the next
                // bottom hit can load again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onDestroy() {
        // The unregister is wrapped so that any exception from it still lets super.onDestroy run
        // in finally.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    private CodeReceiver codeReceiver;

    /**
     * Registered at runtime for the scan action; onDestroy unregisters it.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        this.registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the scan action is acted on; the code comes from the "result" extra.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {//接收动作
                String code = intent.getStringExtra("result");//获得返回码
                food_sc_jh_edt_code.setText(code);
                // Calls updateListData directly, with no 100 ms handler delay, so the list reloads
                // filtered by the scanned code.
                updateListData();
            }
        }
    }
}
