/*
 * Shows a paged list of disinfection records (消毒记录) fetched by HTTP POST into a RecyclerView, with
 * a text search, pull-to-refresh, load-on-scroll-to-bottom and a QR scan that fills the search
 * box. The first load, the search button, the Enter key, pull-down and failure retry all call
 * setOnRefresh, which waits 100 ms and then runs updateListData on handlerRefresh; that resets
 * page to 1 and builds a new adapter. Paging goes through onLoadMore and handlerLoadMore to
 * addListData, which appends into the list held by SCSListEntity and notifies the existing
 * adapter. A receiver registered in onCreate and unregistered in onDestroy delivers scan results.
 */
package cn.mellavan.cybiz.app.ui.rcjl;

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
import cn.mellavan.cybiz.app.common.entity.CY_XDListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_XDListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消毒记录
 */
public class CY_XDListActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh; //刷新组件
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;


    /**
     * Holds the result of the latest refresh and is null until the first one succeeds; the adapter
     * is built on its list, so load-more appends into that same list in place.
     */
    private CY_XDListEntity SCSListEntity;
    private CY_XDListAdapter adapter;
    /**
     * Reset to 1 on refresh, raised before each load-more request and lowered again if that
     * request fails; e.g. after pages 1 and 2 load and page 3 errors, page returns to 2, so the
     * next scroll asks for 3 again.
     */
    private int page = 1; //当前的页码
    /**
     * Created and registered in codeIF, unregistered in onDestroy.
     */
    private CodeReceiver codeReceiver; //扫描


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because injection looks the views up in it.
        setContentView(R.layout.food_cy_scs_layout);
        initView();
        codeIF();
    }

    private void initView() {

        // Must come first in initView, since every line below uses injected views.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("消毒记录列表"); //标题栏
        common_title_bar_layout_right.setVisibility(View.VISIBLE); //新增按钮
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this); //刷新组件
        app_common_refresh.setPtrHandler(ptrHandler);
        // Keeps the pull header shown until refreshComplete, which updateListData calls in
        // onFinished after either success or error.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setHint("请输入名称");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener); //扫描
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_list.addOnScrollListener(onScrollListener); //加载更多
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转新增的页面
                Intent intent = new Intent(CY_XDListActivity.this, CY_XDRecordActivity.class);
                startActivity(intent);
            }
        });
        // The listener is attached only when injection found the search icon.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //搜索按钮点击事件
                    setOnRefresh();
                }
            });
        }
        //初始化数据
        setOnRefresh();
    }

    /**
     * 绑定
     */
    private void bindView() {
        // Each successful refresh replaces the adapter rather than updating it, so the list shows
        // page 1 again; the failure overlay is hidden even when the response has no list.
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject() != null) {
                adapter = new CY_XDListAdapter(this, this, SCSListEntity.getListObject(), "");
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * 点击软件键盘回车搜索列表
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            // Returning false leaves the key to the EditText's own handling as well.
            return false;
        }
    };

    /**
     * Set before a load-more request and cleared when it succeeds or fails, so bottom-of-list
     * events arriving while a page is in flight start no second request.
     */
    private boolean isLoadMore = false;

    /**
     * 加载更多
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //用来标记是否正在向最后一个滑动
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast relies on the LinearLayoutManager set in initView.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //判断滚动到底部
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                //判断是否滚动到底部，并且是向下滚动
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
                //小于等于0表示停止或向上滚动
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
            // 默认实现，根据实际情况做改动
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // 下拉刷新
            setOnRefresh();
        }
    };

    /**
     * 网络加载失败的点击监听
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The overlay is hidden before the retry; onError shows it again if the retry also
            // fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * 下拉刷新操作具体方法
     */
    public void setOnRefresh() {
        // Posts after 100 ms and then sends a message with what = 1, so updateListData runs on the
        // thread that created handlerRefresh (the activity's main thread).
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
     * 下拉刷新数据的Handler
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            // Only what = 1 is acted on; other codes are ignored.
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 具体的加载更多操作
     */
    public void onLoadMore() {
        // Same delayed-message pattern as setOnRefresh, routed to addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    private Handler handlerLoadMore = new Handler() {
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
     * 刷新列表数据
     */
    private void updateListData() {

        // Resetting here means a new search text restarts paging at page 1.
        page = 1;
        String url = "http://food-api.example/yn-sh/api/v1/re/disinftrec/list.do";
        final RequestParams params = new RequestParams(url);
        // Requests 10 rows per page; the user id and key come from shared preferences and disitem
        // carries the current search box text.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("disitem", food_sc_jh_edt_code.getText().toString()); //查询(卡号或名称)
        LogUtil.e("url", url);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The old list stays on screen under the failure overlay, which retries when
                // tapped.
                Toast.makeText(CY_XDListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                // The parsed response replaces the previous one before bindView builds the new
                // adapter.
                SCSListEntity = JSONHelper.getObject(s, CY_XDListEntity.class);
                bindView();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the pull header always closes.
                app_common_refresh.refreshComplete(); //停止加载
            }
        });
    }

    /**
     * 加载更多列表数据
     */
    private void addListData() {
        // Incremented before the request so it asks for the page after the last one shown.
        page++;
        String url = "http://food-api.example/yn-sh/api/v1/re/disinftrec/list.do";
        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("disitem", food_sc_jh_edt_code.getText().toString()); //查询(卡号或名称)
        LogUtil.e("url", url);
        // onCache returns false in both branches, so a cached response is never taken as the
        // result.
        x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                if (SystemUtils.checkNet(CY_XDListActivity.this, CY_XDListActivity.this)) {
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onSuccess(String s) {
                CY_XDListEntity entity = JSONHelper.getObject(s, CY_XDListEntity.class);
                try {
                    // Items are appended one at a time to the list the adapter already holds; an
                    // empty page only shows the "no more data" toast.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_XDListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception here, such as an unparsable body leaving entity or its list
                    // null, is treated as no more data and the page number is rolled back.
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_XDListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Refreshes the adapter built by bindView over the list that was just extended.
                adapter.notifyDataSetChanged();
                // Cleared only after the append, so the next bottom reach can request another
                // page.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolling back lets the next scroll to the bottom request the same page again.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_XDListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    /***************************************扫描二维码***********************************************************/

    /**
     * 二维码扫描
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No activity result is read here; scan text reaches this screen only through the
            // broadcast CodeReceiver listens for.
            Intent intent = new Intent(CY_XDListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        try {
            try {
                // Matches the registration in codeIF; an exception is printed and ignored so
                // super.onDestroy still runs.
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        super.onDestroy();
    }

    /***
     * 添加扫描二维码的IF
     */
    private void codeIF() {
        // The action added here is the same one CodeReceiver checks before reading the scan
        // result.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /***
     * 广播接收
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The "result" extra becomes the search text, and updateListData is called
                // directly, without setOnRefresh's 100 ms delay.
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code); //扫描后，查询条件
                updateListData();
            }
        }
    }
}
