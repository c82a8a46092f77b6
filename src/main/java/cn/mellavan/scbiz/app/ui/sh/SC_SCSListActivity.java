/*
 * Shows a paged list of manufacturers fetched by HTTP POST, 10 rows a page, filtered by the
 * registration number in the search box. Pull-to-refresh, the search icon, the Enter key, a tap on
 * the failure panel and the first load all call setOnRefresh, which reaches updateListData through
 * a delayed message on handlerRefresh. Scrolling to the bottom goes through onLoadMore,
 * handlerLoadMore and addListData, which appends to the result of the last refresh. The two paths
 * share page, SCSListEntity, the isLoadMore guard and the refreshVersion counter. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, puts a scanned code into the
 * search box and reloads at once.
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
import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_SCSListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_SCSListActivity extends CustomActivity {

    /**
     * 生产商列表
     */
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * 刷新框
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    /**
     * Result of the last successful refresh. addListData appends each later page into its list, so
     * load-more depends on a refresh having set it first.
     */
    private SC_SCSListEntity SCSListEntity;
    /**
     * Replaced with a new instance by bindView on each successful refresh; addListData only calls
     * notifyDataSetChanged on it.
     */
    private SC_SCSListAdapter adapter;
    /**
     * 扫码
     */
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    /**
     * 营业注册号输入框
     */
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    /**
     * 当前页码
     */
    private int page = 1;
    /** 标题条右侧按钮 */
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    /** 标题条 */
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /** 标题右条 */
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    /**
     * 网络异常提示框
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    /** 数据加载提示框*/
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    /**
     * 监听生产商扫码
     */
    private CodeReceiver codeReceiver;
    /**
     * 查询按钮
     */
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    //绑定view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_scs_layout);
        // initView injects the views before any field is used and queues the first load. codeIF
        // then registers the scan receiver, so a scan result can arrive only after the views
        // exist.
        initView();
        codeIF();
    }

    private void initView() {
        // Fills every @ViewInject field. Any use of those fields before this call would hit null.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("生产商列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        // A pull gesture is routed to setOnRefresh, the same entry point the search controls use.
        app_common_refresh.setPtrHandler(ptrHandler); // 设置监听器
        // Keeps the header shown while loading. updateListData hides it in onFinished by calling
        // refreshComplete, after success or error.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setHint("请输入营业注册号");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SC_SCSListActivity.this,SC_SCSRecordActivity.class);
                startActivity(intent);
            }
        });
        // Unlike the other injected views, this one is checked for null, so a layout without this
        // id still loads.
        if (food_img_icon_search != null){
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        //设置刷新读取数据
        setOnRefresh();
    }

    //绑定数据
    private void bindView() {
        // A null parse result leaves the current list and failure panel untouched. When the list
        // is null the failure panel is still hidden, but no adapter is set.
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject() != null){
                // Builds a fresh adapter over page 1 rather than updating the old one, so a
                // refresh discards all appended pages.
                adapter = new SC_SCSListAdapter(this, this, SCSListEntity.getListObject());
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);

        }
    }

    //点击扫码按钮
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_SCSListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    //监听输入框回车事件
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The key action is not checked, so any event with the Enter key code starts a
            // refresh. Returning false lets the EditText still handle the key itself.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SC_SCSListActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };
    //是否加载更多
    private boolean isLoadMore = false;
    //刷新次数，用于丢弃过期的加载更多结果
    private int refreshVersion = 0;

    //滑动加载
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        /** 是否向下滑动 */
        boolean isSlidingToLast = false;

        // Load-more fires only when scrolling stops, the last fully visible item is the last item,
        // and the last scroll moved downward. For example, with 10 items and position 9 fully
        // visible, 9 == 10 - 1, so page 2 is requested.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    // isLoadMore blocks overlapping load-more requests. It is cleared in
                    // addListData's onSuccess and onError, including when a stale response is
                    // dropped.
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
            // onScrolled runs for each scroll step, so the flag reflects the direction of the last
            // movement before the idle state.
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
     * 刷新监听器
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts only when the list is already scrolled to its top, so upward scrolling
            // inside the list is not taken as a refresh.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };
    /**
     * 网络异常点击
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    //延时刷新数据
    public void setOnRefresh() {
        // After 100 ms the Runnable sends a message with what = 1 to the same handler, and
        // handleMessage then calls updateListData. Calls are not merged: each one queues its own
        // request.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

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
     * Created without a Looper, so it binds to the thread that builds the activity, and
     * updateListData runs there.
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

    //读取最新数据
    private void updateListData(){
        //页码为1
        page = 1;
        // Bumping the counter invalidates any load-more still in flight. For example, a load-more
        // captures version 3, then a pull makes it 4, so that response is dropped when it arrives.
        refreshVersion++;
        //请求路径
        String songPath = "http://api.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        //封装请求参数
        RequestParams params = new RequestParams(songPath);
        //rows表示加载的数据量
        params.addBodyParameter("rows","10");
        //加载当前的页面
        params.addBodyParameter("page",""+page);
        //用户编号
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        //key
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        //营业注册号
        params.addBodyParameter("regno",food_sc_jh_edt_code.getText().toString());

        LogUtil.e("url", songPath);

        x.http().post(params, new Callback.CommonCallback<String>() {

            //请求成功
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The whole response replaces the previous result. Any appended pages are lost
                // here.
                SCSListEntity = JSONHelper.getObject(result, SC_SCSListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shown only on error. A tap on it hides it and retries through setOnRefresh.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                app_common_refresh.refreshComplete();
            }
        });

    }

    //数据加载
    private void addListData(){
        //加载更多，页码数加一
        page++;
        // Captured before the request so the callbacks can tell whether a refresh started while
        // this page was loading.
        final int version = refreshVersion;
        //请求路径
        String songPath ="http://api.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        //封装请求参数
        RequestParams params = new RequestParams(songPath);
        //rows表示加载的数据量
        params.addBodyParameter("rows","10");
        //加载当前的页面
        params.addBodyParameter("page","" + page);
        //用户编号
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
        //key
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        //营业注册号
        params.addBodyParameter("regno",food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", songPath);
        // onCache returns false, so a cached response is never used in place of the network
        // result.
        x.http().post(params, new Callback.CacheCallback<String>() {
            //检查网络，但始终不使用缓存结果
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_SCSListActivity.this,SC_SCSListActivity.this)){
                }
                return false;
            }
            @Override
            public void onSuccess(String result) {
                //将json转换为Java类型
                if (version != refreshVersion) {
                    // The refresh has already reset page to 1, so only the guard is cleared and
                    // the stale rows are discarded.
                    isLoadMore = false;
                    return;
                }
                SC_SCSListEntity entity = JSONHelper.getObject(result,SC_SCSListEntity.class);
                try {
                    // An empty page shows a toast but keeps the incremented page. For example,
                    // after pages 1 to 3 are loaded, an empty page 4 leaves page at 4.
                    if (entity.getListObject().size()>0){
                        for (int i =0;i<entity.getListObject().size();i ++){
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else {
                        Toast.makeText(SC_SCSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(SC_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Runs after either branch, so the list redraws whether rows were appended or
                // nothing changed.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Same stale check as onSuccess. For a current request, page is rolled back so a
                // retry asks for the same page again.
                if (version != refreshVersion) {
                    isLoadMore = false;
                    return;
                }
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering throws if the receiver is not registered. The catch lets
            // super.onDestroy still run.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("cn.mellavan.scbiz.qrcode");
        // Registered at runtime with no permission, so any broadcast with this action reaches
        // CodeReceiver while the activity exists.
        registerReceiver(this.codeReceiver, localIntentFilter);
    }

    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // The filter already limits delivery to this action. The check repeats it before the
            // extra is read.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The scanned value is read from the "result" extra and replaces whatever was
                // typed.
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);

                // Calls updateListData directly, skipping the 100 ms delay of setOnRefresh, but
                // still resets page and bumps refreshVersion.
                updateListData();
            }
        }
    }
}
