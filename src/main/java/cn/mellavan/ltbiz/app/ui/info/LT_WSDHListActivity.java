/*
 * Shows a paged list, ten rows per request, for the account type passed in the starting Intent,
 * fetched by HTTP POST. Pull-to-refresh, the first load, a tap on the failure layout and an update
 * broadcast all reload page 1. Scrolling down to the last item appends the next page. Each trigger
 * posts a 100 ms delayed Runnable that sends message 1 to a Handler, which then runs
 * updateListData or addListData. Refresh replaces SCSListEntity and builds a new adapter, while
 * load-more appends into that entity's list and notifies the adapter. The page counter and the
 * isLoadMore flag are shared between these paths.
 */
package cn.mellavan.ltbiz.app.ui.info;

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
import cn.mellavan.ltbiz.app.common.entity.LT_WSDHListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_WSDHListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_WSDHListActivity extends CustomActivity {

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    /**
     * Holds the data on screen: replaced by each refresh and grown in place by load-more, so the
     * adapter built over its list sees appended rows after notifyDataSetChanged.
     */
    private LT_WSDHListEntity SCSListEntity;
    private LT_WSDHListAdapter adapter;

    private UpdateReceiver updateReceiver;
    /**
     * Page number sent to the server. A refresh sets it to 1 and each load-more raises it before
     * sending, so two successful appends leave it at 3; failed appends step it back.
     */
    private int page = 1;
    /**
     * The default "1" is overwritten in initView by the Intent extra, which is null when the
     * starting Intent carries no "accounttype".
     */
    private String accounttype = "1";

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_wsdh_layout);
        updateIF();
        initView();
    }

    private void initView(){
        // Must run before any view field is touched, because every @ViewInject field stays null
        // until injection.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("网上订货");
        accounttype = getIntent().getStringExtra("accounttype");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);//设置上一次更新关联对象
        //实现下拉刷新
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        //滑动监听（滑动到底部加载更多）
        app_common_list.addOnScrollListener(onScrollListener);
        common_layout_failure.setOnClickListener(failureClickListener);

        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LT_WSDHListActivity.this,LT_WSDHRecordActivity.class);
                startActivity(intent);
            }
        });

        // The first load uses the same delayed refresh path as pull-to-refresh.
        setOnRefresh();//加载数据
    }

    private void bindView(){
        // When parsing gave no entity, nothing changes, so a visible failure layout stays shown. A
        // new adapter is made on every refresh, so the list starts again from its first row.
        if (SCSListEntity != null){
            if (SCSListEntity.getListObject() != null){

                adapter = new LT_WSDHListAdapter(this,this,SCSListEntity.getListObject(),accounttype);
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    //------------------------下拉上拉刷新数据------------------------
    //加载更多滑动事件监听
    private RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
        // Direction of the latest onScrolled call. Load-more fires only when this is true, so
        // reaching the last item by scrolling up does not load.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的itemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // With 10 items loaded, load-more starts only when position 9, the last one, is
                // fully visible after scrolling stops.
                int totalItemCount = manager.getItemCount();
                //判断是否滚动到底部并且是向下滑动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多","加载更多");
                    // isLoadMore stays true until the append request reports success or error, so
                    // repeated bottom hits do not send overlapping requests or raise page twice.
                    if (!isLoadMore){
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
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }

        }
    };

    // 下拉刷新
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets the pull gesture start only when the list content is already at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    //页面加载失败点击
    private View.OnClickListener failureClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    private boolean isLoadMore = false;

    /**
     * Delays the reload by 100 ms and then routes it through handlerRefresh, so updateListData
     * runs on the main thread that created the Handler.
     */
    public void setOnRefresh(){
        //延时100ms执行刷新
        handlerRefresh.postDelayed(
                new Runnable(){
                    @Override
                    public void run() {
                        Message message=new Message();
                        message.what=1;
                        handlerRefresh.sendMessage(message);
                    }
                },100
        );
    }

    public void onLoadMore(){
        //延时100ms执行加载更多
        handlerLoadMore.postDelayed(
                new Runnable(){
                    @Override
                    public void run() {
                        Message message=new Message();
                        message.what=1;
                        handlerLoadMore.sendMessage(message);
                    }
                },100
        );
    }

    //页面加载handler
    private Handler handlerRefresh = new Handler() {
        // Only message code 1 is acted on; any other code is ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
            }
        }
    };

    //加载更多handler
    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }
    };

    private void updateListData(){
        // A refresh always restarts from the first page, whatever load-more reached before.
        page = 1;
        String url = "http://www.foodapp.example/billyex-yn-sh/api/v1/msg/list.do";
        RequestParams params = new RequestParams(url);
        // Fixed page size of 10. This matches the 10-item example used for the bottom check.
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page",page + "");
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("accounttype",accounttype);

        LogUtil.e("param",params.toString());
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析result
                LogUtil.e("json",result);
                // Replaces the whole data set rather than merging, so items appended by load-more
                // are dropped on refresh.
                SCSListEntity = JSONHelper.getObject(result,LT_WSDHListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(LT_WSDHListActivity.this,"暂无数据，请稍候再试",Toast.LENGTH_SHORT).show();
                ex.printStackTrace();

                // Reveals the retry layout; tapping it hides the layout and calls setOnRefresh
                // again.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pull-to-refresh header is always
                // closed.
                app_common_refresh.refreshComplete();
            }
        });
    }

    private void addListData(){
        //重新查询，page+1
        page ++;
        String url = "http://www.foodapp.example/billyex-yn-sh/api/v1/msg/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page",page + "");
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("accounttype",accounttype);

        LogUtil.e("url",url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Both branches return false, so the request goes on to the network whatever
                // checkNet reports.
                if(SystemUtils.checkNet(LT_WSDHListActivity.this,LT_WSDHListActivity.this)){
                    return false;
                }else {

                    return false;
                }
            }

            @Override
            public void onSuccess(String result) {
                //将本次查询条目添加到SCSListEntity中
                LT_WSDHListEntity entity = JSONHelper.getObject(result,LT_WSDHListEntity.class);
                try {
                    // An empty page shows the no-more toast and leaves page raised. A missing
                    // entity or list throws here and is caught, which shows the same toast and
                    // rolls page back.
                    if(entity.getListObject().size()>0){
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            // Appends into the existing list object, which the current adapter was
                            // built over, so no new adapter is needed.
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else {
                        Toast.makeText(LT_WSDHListActivity.this,"没有更多数据了....",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(LT_WSDHListActivity.this,"没有更多数据了....",Toast.LENGTH_SHORT).show();
                    page--;
                }
                //更新adapter
                adapter.notifyDataSetChanged();
                // Re-enables load-more only after the list is updated.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the earlier increment so the next attempt asks for the same page again.
                page --;
                LogUtil.e("HTTPERROR",ex.getMessage());
                Toast.makeText(LT_WSDHListActivity.this,"暂无数据，请稍候再试",Toast.LENGTH_SHORT).show();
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

    /**
     * 更新接收器
     */
    private void updateIF() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is registered, so onReceive reloads page 1 whenever it is broadcast.
        intentFilter.addAction("cn.mellavan.scbiz.update");
        registerReceiver(updateReceiver, intentFilter);
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction",intent.getAction());
            // Rechecks the action even though the filter admits only this one.
            if (intent.getAction().equals("cn.mellavan.scbiz.update")) {
                updateListData();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The inner catch swallows failures from unregisterReceiver, for example when the receiver
        // was never registered. Any other Throwable is rethrown, and then super.onDestroy is not
        // reached.
        try {
            // 注销广播接收器
            try {
                unregisterReceiver(updateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        super.onDestroy();
    }
}
