/*
 * Shows a paged supplier list loaded from a remote endpoint, with a search box for a registration
 * number that can also be filled from a QR scan broadcast. Pull-down, the Enter key, the search
 * icon, a tap on the failure layout and the first load in initView all call setOnRefresh, which
 * posts a message to handlerRefresh so that updateListData runs. Reaching the bottom of the list
 * calls onLoadMore, which posts to handlerLoadMore so that addListData runs. A refresh replaces
 * SCSListEntity and builds a new adapter, while load more appends to that entity's list and
 * notifies the adapter. Load more therefore depends on a refresh having already succeeded, and the
 * two paths share the page counter and the isLoadMore flag.
 */
package cn.mellavan.scbiz.app.ui.sh;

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
import cn.mellavan.scbiz.app.common.entity.SC_GHSListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_GHSListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 供货商列表
 */

public class SC_GHSListActivity extends CustomActivity {

    /**
     * Holds the last refreshed response. addListData appends into this entity's getListObject()
     * and then notifies the adapter built from it in bindView, so appended rows show only while
     * both refer to the same list.
     */
    private SC_GHSListEntity SCSListEntity;

    private CodeReceiver codeReceiver;/** 消息广播接收器 */

    private SC_GHSListAdapter adapter;/** list 适配器 */

    /**
     * One-based page index sent as the "page" body parameter. Each refresh resets it to 1, each
     * load more raises it before sending, and a failed load more lowers it again.
     */
    private int page = 1;/** 页数 */

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;/** title textview */

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;/** 顶部扫码img */

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;/** 数据list */

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;/** 刷新布局 */

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;/** 失败布局 */

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;/** 加载布局 */

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;/** 搜索图标 */

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;/** 营业注册号输入框 */

    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;/** 右边布局 */

    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;/** 右边textview */

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_GHSListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * On Enter, hides the soft keyboard and refreshes using the box's current text as the regno
     * filter. Returning false lets the EditText still handle the key itself.
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };


    /**
     * Keeps load-more requests from overlapping: it is set just before onLoadMore and cleared only
     * in addListData's onSuccess or onError.
     */
    private boolean isLoadMore = false;/** 是否加载更多 */

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // True when the latest onScrolled reported a positive dy, meaning the last movement was
        // downward.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的item position
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Example: with 10 items, load more fires only once scrolling has settled, item 9
                // is fully visible and the last movement was downward, so a bounce upward at the
                // end does not trigger it.
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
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
            //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }

        }
    };

    /**
     * Pull-down is allowed only when checkContentCanBePulledDown reports the content can be
     * pulled. The pull then starts setOnRefresh, and updateListData's onFinished calls
     * refreshComplete to close the header.
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    /**
     * Retry path after a failed refresh: hides the failure layout and refreshes again.
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };


    /**
     * initView injects the views and issues the first refresh. codeIF then registers the QR
     * receiver, which onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_scs_layout);
        initView();
        codeIF();// 监听二维码
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Must run before any field access, because every @ViewInject field stays null until
        // injection fills it.
        x.view().inject(this);

        ccwb_common_title_bar_tv_title.setText("供货商列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the pull header visible while loading, until onFinished calls refreshComplete.
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        food_sc_jh_edt_code.setHint("请输入营业注册号");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SC_GHSListActivity.this, SC_GHSRecordActivity.class);
                startActivity(intent);
            }
        });

        // The search icon is checked for null because injection leaves the field null when the
        // layout has no view with that id.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }

        /**init*/
        setOnRefresh();
    }

    /**
     * 绑定数据
     */
    private void bindView() {
        // Each successful refresh builds a fresh adapter over the new list, which also drops rows
        // appended by earlier load-more calls. If the entity is null, the previous adapter and the
        // failure layout stay as they were.
        if (this.SCSListEntity != null) {
            adapter = new SC_GHSListAdapter(this, this, this.SCSListEntity.getListObject());
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    public void setOnRefresh() {
        // Waits 100 ms, then sends what=1 to handlerRefresh. The handler is created while the
        // activity is built, so updateListData runs on that thread's looper.
        handlerRefresh.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    /**
     * 加载更多
     */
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
     * Dispatches only what==1, to updateListData; any other message code is ignored.
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
            }
        }
    };

    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }
    };

    /**
     * 刷新数据
     */
    private void updateListData() {
        // A refresh always starts again from page 1, with the same filter and credential
        // parameters as addListData.
        page = 1;
        String url = "http://api.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The regno filter is whatever the box currently holds, including an empty string.
        params.addBodyParameter("regno", this.food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);

        // onSuccess replaces the entity and rebinds, onError shows the failure layout and a toast,
        // and onFinished runs after either one to stop the pull header.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, SC_GHSListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_GHSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                app_common_refresh.refreshComplete();
            }
        });
    }

    /**
     * 增加数据
     */
    private void addListData() {
        // Raises page before sending. For example, after a refresh (page 1) this asks for page 2,
        // and on failure page goes back to 1 so a retry asks for page 2 again.
        page = page + 1;
        String url = "http://api.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("regno", this.food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_GHSListActivity.this, SC_GHSListActivity.this)) {
                }
                // Returning false lets the request go on to the network instead of using a cached
                // result.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The local variable has the same name as its class and holds only this page's
                // rows.
                SC_GHSListEntity SC_GHSListEntity = JSONHelper.getObject(result, SC_GHSListEntity.class);
                // A null parse result or null list throws inside this try. The catch rolls page
                // back and shows the same toast as a network error.
                try {
                    // An empty page shows "no more data" but leaves page raised. For example, if
                    // page 3 comes back empty, page stays 3 and the next load more asks for page
                    // 4.
                    if (SC_GHSListEntity.getListObject().size() > 0) {
                        for (int k = 0; k < SC_GHSListEntity.getListObject().size(); k++) {
                            SCSListEntity.getListObject().add(SC_GHSListEntity.getListObject().get(k));
                        }
                    } else {
                        Toast.makeText(SC_GHSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_GHSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                    page = page - 1;
                }
                //加载刷新
                adapter.notifyDataSetChanged();
                // Clearing the flag here, after notifyDataSetChanged, lets the scroll listener
                // trigger the next load.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the increment made before sending, so a retry asks for the same page.
                page = page - 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_GHSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    /*********************************************************************************************************
     * 广播
     *********************************************************************************************************/

    @Override
    public void onDestroy() {
        // The exception from unregistering is caught so that super.onDestroy still runs.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
        super.onDestroy();
    }
    /**
     * 接受消息
     */
    private class CodeReceiver extends BroadcastReceiver {

        /**
         * Handles the scan-result broadcast registered in codeIF.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            /** 监听@value=sendBroadcast的事件 */
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the registered action is acted on. The "result" extra replaces the search text,
            // and updateListData is then called directly, with no 100 ms delay, starting again
            // from page 1.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // 得到返回的二维码数据
                String code = intent.getStringExtra("result");
                SC_GHSListActivity.this.food_sc_jh_edt_code.setText(code);
                updateListData();
            }

        }
    }

    /**
     * 监听二维码
     */
    private void codeIF() {
        // Registered in onCreate for the single QR action and kept until onDestroy.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

}
