/*
 * Shows a paged, pull-to-refresh list of online ordering entries, fetched by POST with ten rows
 * per page for the account type passed in the starting intent. A pull gesture, a tap on the
 * failure view, the first setup and an update broadcast all lead to updateListData, which goes
 * back to page 1 and builds a new adapter through bindView. Stopping a downward scroll on the last
 * fully visible row leads to addListData, which appends the next page to SCSListEntity's list and
 * then notifies the adapter. Pull and scroll requests are each posted 100 ms later through their
 * own Handler, and the isLoadMore flag blocks a second load-more request until the current one
 * reports success or error. The right title-bar button opens the record screen.
 */
package cn.mellavan.cybiz.app.ui.jhgl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.cybiz.app.common.entity.CY_WSDHListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_WSDHListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_WSDHListActivity extends CustomActivity {
    /**
     * 订单列表
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * Holds the parsed first page. Load-more appends later pages to its list, and each refresh
     * replaces the whole object with a new parse.
     */
    private CY_WSDHListEntity SCSListEntity;
    private CY_WSDHListAdapter adapter;

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;
    /**
     * Last page number requested. It is 1 after a refresh, and addListData raises it before
     * sending.
     */
    private int page = 1;
    /**
     * The default "1" is overwritten in initView by the intent extra. Whatever it holds is sent as
     * the accounttype body parameter with every request.
     */
    private String accounttype = "1", title = "";
    /**
     * Set to true by the scroll listener before it calls onLoadMore. It is cleared in
     * addListData's onSuccess and onError, and while it is true any further hits at the bottom are
     * ignored.
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Holds the direction of the latest vertical scroll delta. When the list stops at the
        // bottom, paging starts only if this last move was downward.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的item position
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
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
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets the pull header start only when the list content is already at its top, using
            // the library's default test.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };
    private View.OnClickListener failureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The failure view is hidden before reloading. updateListData's onError shows it again
            // if the retry also fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };//失败重载
    //下拉刷新
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //下拉刷新后的处理。。
                case 1:
                    // A message with what 1 is posted only by setOnRefresh's delayed runnable, so
                    // this case runs a full reload on the main thread.
                    updateListData();
                    break;
            }
        }
    };
    //加载更多
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //加载更多的处理。。。
                case 1:
                    // A message with what 1 is posted only by onLoadMore's delayed runnable.
                    addListData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_wsdh_layout);
        // Registered before initView, so any "cn.mellavan.scbiz.update" broadcast reloads page
        // 1 while this screen exists.
        updateIF();
        initView();
    }

    private void initView() {
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("网上订货");
        // The intent extra replaces the default, and getStringExtra gives null when the starting
        // intent has no such extra.
        accounttype = getIntent().getStringExtra("accounttype");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // The header stays visible until refreshComplete is called in updateListData's onFinished.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CY_WSDHListActivity.this, CY_WSDHRecordActivity.class);
                startActivity(intent);
            }
        });
        // The first load runs after the layout manager, handlers and listeners are in place, so
        // its result has a list to bind to.
        setOnRefresh();
    }


    private void bindView() {
        // A null entity from parsing leaves the current list and views untouched. An empty first
        // page still gets a new adapter and hides the failure view.
        if (SCSListEntity != null) {
            adapter = new CY_WSDHListAdapter(this, this, SCSListEntity.getListObject(), accounttype);
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    public void setOnRefresh() {
        // The runnable fires 100 ms later and sends a message with what 1 to the same handler.
        // handleMessage then calls updateListData.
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
     * 查询更多
     */
    public void onLoadMore() {
        // Works the same way as setOnRefresh, but on the load-more handler, which leads to
        // addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    private void updateListData() {
        // Going back to page 1 means the next load-more asks for page 2.
        page = 1;
        String url = "https://orders.example/billyex-yn-sh/api/v1/msg/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        // The user id and key are read from shared preferences on each request and sent as body
        // parameters.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("accounttype", accounttype);
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                // The new parse replaces the previous entity before bindView decides whether to
                // rebind.
                SCSListEntity = JSONHelper.getObject(s, CY_WSDHListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(CY_WSDHListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
                // On a failed refresh the list keeps whatever it showed before, and the failure
                // view covers it until tapped.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the refresh header is
                // released in each of these cases.
                app_common_refresh.refreshComplete();
            }
        });
    }

    private void addListData() {
        // The page is advanced before sending. It is stepped back on an error, an empty page or
        // an unparsable body, so the next attempt asks for the same page again.
        page = page + 1;
        String url = "https://orders.example/billyex-yn-sh/api/v1/msg/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("accounttype", accounttype);
        LogUtil.e("url", url);
        // A caching callback is used here, unlike the plain callback in updateListData.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String data) {
                if (SystemUtils.checkNet(CY_WSDHListActivity.this, CY_WSDHListActivity.this)) {
                }
                // Returning false tells xUtils not to take the cached body as the result, so the
                // network response is what reaches onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String s) {
                //解析数据
                CY_WSDHListEntity entity = JSONHelper.getObject(s, CY_WSDHListEntity.class);
                try {
                    // Example: when page 3 returns 4 rows, they are appended and page stays 3.
                    // When page 3 returns 0 rows, the toast shows and page goes back to 2.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            // Rows are appended one by one after the existing rows, in the order
                            // of the response.
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_WSDHListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                        page = page - 1;
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_WSDHListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page = page - 1;
                }
                // Runs after each outcome of the parse, so the adapter redraws from its current
                // data.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Undoes the increment made before sending, so the next bottom hit asks for the
                // same page again.
                page = page - 1;
                LogUtil.e("HTTPERROR", throwable.getMessage());
                Toast.makeText(CY_WSDHListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 刷新订单数据广播
     */
    private UpdateReceiver updateReceiver;

    /**
     * Registers a receiver for the update action. The matching unregister is done in onDestroy.
     */
    private void updateIF() {
        updateReceiver = new UpdateReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("cn.mellavan.scbiz.update");
        registerReceiver(updateReceiver, myIntentFilter);
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Repeats the filter's action check. A reload here resets to page 1 and replaces any
            // pages already appended.
            if (intent.getAction().equals("cn.mellavan.scbiz.update")) {
                updateListData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Wrapping the unregister in try means an exception there is only logged, and
        // super.onDestroy still runs.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
