/*
 * Shows a paged list fetched by HTTP POST, ten rows a page, filtered by a barcode that is either
 * typed in or delivered by a scan broadcast. Every refresh trigger (start-up, pull-down, enter
 * key, search icon, tapping the failure layer) goes through setOnRefresh, then handlerRefresh,
 * then updateListData. That path resets page to 1 and rebuilds the adapter in bindView. Scrolling
 * down to the last row goes through onLoadMore, then handlerLoadMore, then addListData, which
 * requests the next page and appends its rows into SCSListEntity's list. The fields page,
 * SCSListEntity, adapter and isLoadMore are shared by both paths, and load-more relies on a first
 * page having already set adapter.
 */
package cn.mellavan.scbiz.app.ui.zjbg;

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
import cn.mellavan.scbiz.app.common.entity.SC_ZJBGListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_ZJBGListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_SPZJBGListActivity extends CustomActivity {

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    // 标题内容
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    // 索索条件按钮
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    // 顶部内容布局
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;

    // title顶部右边内容查询记录布局
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    // 加载层
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    // 失败或无数据层
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    /**
     * Barcode field whose current text is sent as the "barcode" parameter by every list request;
     * CodeReceiver overwrites it with a scanned code.
     */
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    /**
     * One-based number of the page last requested. updateListData resets it to 1, addListData adds
     * one before each request and takes one off on failure, so after a first page and two good
     * loads it is 3.
     */
    private int page = 1;
    /**
     * Parsed first-page response; load-more appends its rows into this entity's list rather than
     * replacing it.
     */
    private SC_ZJBGListEntity SCSListEntity;
    private SC_ZJBGListAdapter adapter;
    /**
     * Kept in a field so onDestroy can unregister the same instance that codeIF registered.
     */
    private CodeReceiver codeReceiver;
    /**
     * Only opens the scanner; its result comes back through the "cn.mellavan.scbiz.qrcode"
     * broadcast handled by CodeReceiver, not through an activity result.
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            Intent intent = new Intent(SC_SPZJBGListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // "enter" 键触发查询
            if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(SC_SPZJBGListActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // 执行查询
                setOnRefresh();
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // normal handling.
            return false;
        }
    };

    /**
     * Guard that stops a second load-more from starting while one is pending; addListData clears
     * it in onSuccess and in onError.
     */
    private boolean isLoadMore = false; // 是否加载更多

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {


        // Direction of the latest onScrolled delta, so load-more fires only when the list came to
        // rest after a downward scroll, not after an upward flick at the end.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 当不滚动时

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Checked only once scrolling stops. For example, with 10 rows and the row at index 9
            // fully visible, 9 == 10 - 1, so the end has been reached.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全可见view的位置
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                // 获得条目总数

                int lastposition = manager.getItemCount();
                // 滑动到最后一条时加载更多
                if (lastVisibleItemPosition == lastposition - 1) {

                    if (isSlidingToLast) {
                        // 滑动到底部
                        LogUtil.e("加载更多", "加载更多");
                        if (!isLoadMore) {
                            isLoadMore = true;
                            onLoadMore();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                // 大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                // 小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };
    /**
     * Lets the library's default check decide whether a pull may start, which normally needs the
     * content scrolled to its top.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View view1) {
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, view1);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            setOnRefresh();
        }
    };
    /**
     * Hides the failure layer before retrying, so it shows again only if the new request fails.
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 点击重新加载
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the injection there looks up views in
        // this content.
        setContentView(R.layout.food_cy_scs_layout);
        initView();
        // The receiver is registered after initView, so the first list request is already queued
        // before any scan result can arrive.
        codeIF();
    }

    private void initView() {
        // Fills every @ViewInject field; each field used below is null until this runs.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("质检报告");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Pull-to-refresh setup: refresh as soon as the pull is released, with this activity as
        // the key for the last-update time, and the header kept visible until refreshComplete.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);


        food_sc_jh_edt_code.setHint("请输入条形码");
        // 搜索事件，绑定键盘的enter事件
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // 滚动到底部时加载更多
        app_common_list.addOnScrollListener(onScrollListener);

        //将检验报告记录页面显示出来
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SC_SPZJBGListActivity.this, SC_SPZJBGRecordActivity.class);
                startActivity(intent);
            }
        });


        // Null-checked so a layout without the search icon skips this binding instead of failing.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }

        // First load, through the same delayed path used by every other refresh.
        setOnRefresh();
    }

    private void bindView() {
        // 添加完数据后，显示列表
        if (SCSListEntity != null) {
            // A new adapter is built for every first page, an empty one too, so no earlier rows
            // stay on screen. The failure layer is hidden even when the list is empty.
            if (SCSListEntity.getListObject() != null) {
                adapter = new SC_ZJBGListAdapter(SC_SPZJBGListActivity.this, this, SCSListEntity.getListObject(), "");
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }

    }

    /**
     * Posts a runnable with a 100 ms delay that sends message what=1, which handlerRefresh turns
     * into updateListData. Both handlers are created with this activity on the main thread, so the
     * request and its UI updates start there.
     */
    public void setOnRefresh() {
        // 刷新重新查询数据并执行视图加载方法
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
     * Same delayed message pattern as setOnRefresh, routed to handlerLoadMore and addListData.
     */
    public void onLoadMore() {
        // 加载更多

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
     * Only what == 1 does anything; any other message is ignored.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
                default:
                    break;
            }

        }
    };

    // 加载更多
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Sends rows=10, the page, userid and userkey read from shared preferences, and the current
     * barcode text. On success the parsed entity replaces SCSListEntity and is bound. On error a
     * toast is shown and the failure layer appears. onFinished ends the pull-refresh indicator in
     * both cases.
     */
    private void updateListData() {

        // 刷新质检报告列表，从第一页开始
        page = 1;

        String url = "https://api.food-service.example/billyex-yn-sh/api/v1/me/meQualitylicinfo/list.do";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("json", json);
                // If parsing gives null, bindView leaves the list and the failure layer as they
                // were.
                SCSListEntity = JSONHelper.getObject(json, SC_ZJBGListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_SPZJBGListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // 停止刷新
                app_common_refresh.refreshComplete();
            }
        });


    }

    /**
     * Page is raised before the request, so after a first page (page 1) this asks for page 2 with
     * the same rows, user keys and barcode.
     */
    private void addListData() {

        page += 1;

        String url = "https://api.food-service.example/billyex-yn-sh/api/v1/me/meQualitylicinfo/list.do";
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String json) {
                SC_ZJBGListEntity newentity = JSONHelper.getObject(json, SC_ZJBGListEntity.class);
                try {
                    // A null new entity, a null list or a null SCSListEntity throws here; the
                    // catch then shows the toast and steps page back. An empty list shows the same
                    // toast but keeps the raised page.
                    if (newentity.getListObject().size() > 0) {
                        for (int i = 0; i < newentity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(newentity.getListObject().get(i));
                        }

                    } else {
                        Toast.makeText(SC_SPZJBGListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(SC_SPZJBGListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // 通知更新界面
                adapter.notifyDataSetChanged();
                // 重置是否加载更多
                isLoadMore = false;

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stepped back so the next load-more asks for the same page again.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_SPZJBGListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }

            // 不使用缓存结果
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_SPZJBGListActivity.this, SC_SPZJBGListActivity.this)) {
                }
                // Returning false rejects any cached response, so rows always come from the
                // network.
                return false;
            }
        });
    }


    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver isn't registered; catching it means
        // super.onDestroy still runs.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Listens for the scan-result action; the receiver runs on the main thread, so it may update
     * views directly.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, myFilter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The code is written into the field before the reload, so the request's barcode
                // parameter is the scanned one. This path calls updateListData directly, with no
                // 100 ms delay and no pull-refresh animation.
                String code = intent.getStringExtra("result");
                // 扫码结果放入输入框
                food_sc_jh_edt_code.setText(code);
                //更新获取列表信息
                updateListData();
            }
        }
    }


}
