/*
 * Shows a paged, searchable list that is loaded from a server over HTTP POST, with
 * pull-to-refresh, load-more when scrolled to the bottom, and a search field that can also be
 * filled from a QR scan broadcast. initView wires the listeners and calls setOnRefresh.
 * setOnRefresh and onLoadMore each post a delayed message to a Handler, which runs updateListData
 * or addListData. updateListData replaces the whole list and rebuilds the adapter. addListData
 * appends the next page to that list and notifies the adapter. The two paths share the page
 * counter, the isLoadMore flag, the list entity and the adapter, and both send the search text as
 * the regno filter.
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
import cn.mellavan.cybiz.app.common.entity.CY_FQWHSQYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_FQWHSQYListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_FQWHSQYListActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr; //扫一扫

    /**
     * Created and registered in codeIF from onCreate, and unregistered in onDestroy.
     */
    private CodeReceiver codeReceiver;

    private CY_FQWHSQYListAdapter adapter;
    /**
     * One-based page number sent to the server; reset to 1 by updateListData, incremented before
     * each load-more request and decremented again when that request fails.
     */
    private int page = 1;

    /**
     * 扫一扫跳转页面
     */
    private View.OnClickListener showQRClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started with startActivity rather than for a result, so any scanned text reaches
            // this screen only through CodeReceiver.
            Intent intent=new Intent(CY_FQWHSQYListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * onKey按键监听，搜索事件
     */
    private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the release of Enter, so one key press triggers a single search instead
            // of one for the down event and one for the up event.
            if(keyCode== KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_UP){
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before reloading page one with the current text as the
                // filter.
                inputMethodManager.hideSoftInputFromWindow(CY_FQWHSQYListActivity.this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            // Returning false leaves the event unconsumed, so the EditText still handles the key
            // itself.
            return false;
        }
    };

    /**
     * Blocks overlapping load-more requests; set here before onLoadMore is called and cleared only
     * in addListData's onSuccess or onError.
     */
    private boolean isLoadMore=false;
    private RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //已经停止滚动的时候判断是否加载下一页
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Checked only once scrolling stops. With 10 items (positions 0 to 9), a last
            // completely visible position of 9 equals 10 - 1, so a load-more starts if the last
            // scroll moved down.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //在这里，我们加载下一页的业务数据
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                //调用manager.getItemCount()代表是整个列表长度
                int totalItemCount = manager.getItemCount();
                //控制当滚动的位置是由在底部的时候，并自动加载下一页数据
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //当满足此条件时，加载更多
                    LogUtil.e("加载更多","加载更多");
                    if(!isLoadMore){
                        isLoadMore=true;
                        onLoadMore();
                    }
                }
            }
        }

        /** 最近一次滚动是否向下 */
        boolean isSlidingToLast=false;

        /**
         * 判断此时是滚动向上还是向下,dy > 0 代表向下滑动，dy < 0 代表向上滚动
         * @param recyclerView
         * @param dx
         * @param dy
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A zero or negative dy counts as not sliding toward the end, so an upward drag that
            // settles at the bottom does not load more.
            if (dy > 0) {
                //dy>0时,表示向下滑动
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    /** 下拉刷新 */
    private PtrHandler ptrHandler=new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets the pull gesture start only when the content cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;/** 数据加载失败 */
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;/** 数据加载中 */

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;/** 列表 */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    /**
     * Retry path: hides the failure layer and requests page one again.
     */
    private View.OnClickListener failureClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /** 列表数据 */
    private CY_FQWHSQYListEntity SCSListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        initView();
        // Registered after initView has injected the views, because onReceive writes to the search
        // field.
        codeIF();
    }

    /**
     * 初始化组件，加载监听事件
     */
    private void initView(){
        // Fills every @ViewInject field; it has to run first because all later lines dereference
        // those views.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("废弃物回收企业列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);/** 列表设置线性布局 */
        app_common_list.setLayoutManager(linearLayoutManager);/** 列表设置线性布局 */
        /** 下拉刷新加载 */
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the header visible while the refresh request is in flight; refreshComplete in
        // updateListData's onFinished releases it.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CY_FQWHSQYListActivity.this,CY_FQWHSQYRecordActivity.class);
                startActivity(intent);
            }
        });
        // The search icon is wired only when injection found it.
        if(food_img_icon_search!=null){
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        // Initial load of page one when the screen opens.
        setOnRefresh();
    }

    /**
     * 绑定列表
     */
    private void bindView(){
       // Builds a new adapter on every refresh over the entity's list, which addListData later
       // appends to. If the parsed entity is null, the list and the failure layer are left as they
       // were.
       if(SCSListEntity!=null){
           adapter=new CY_FQWHSQYListAdapter(this,this, SCSListEntity.getListObject());
           app_common_list.setAdapter(adapter);
           common_layout_failure.setVisibility(View.GONE);
       }
    }

    /**
     * 刷新列表（重新加载第一页）
     */
    public void setOnRefresh(){
        // After a 100 ms delay, posts a message with what = 1; handlerRefresh turns that into
        // updateListData on the handler's thread.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handlerRefresh.sendMessage(message);
            }
        },100);
    }

    /**
     * 加载更多
     */
    public void onLoadMore(){
        // Same delayed-message pattern as setOnRefresh, but routed through handlerLoadMore to
        // addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handlerLoadMore.sendMessage(message);
            }
        },100);
    }

    /**
     * 下拉刷新Handler事件
     */
    private Handler handlerRefresh=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what = 1 triggers a reload; any other value is ignored.
            switch (msg.what){
                case 1:
                    updateListData();
                    break;
                default:break;
            }
        }
    };

    /**
     * 上拉加载Handler事件
     */
    private Handler handlerLoadMore=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    addListData();
                    break;
                default:break;
            }
        }
    };


    /**
     * 下拉刷新
     */
    private void updateListData(){
        // Resetting the page here makes the next load-more request page 2.
        page=1;
        String url = "http://www.service.example/app/api/v1/re/enter/GetReReclaim.do";

        RequestParams params = new RequestParams(url);
        // Page size is fixed at 10 and matches the value addListData sends, so appended pages
        // continue the same sequence.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page+"");
        // User id and key are read from shared preferences on every request.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        // The search text is sent as the filter; addListData sends the same field, so load-more
        // continues the same query.
        params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("json", result);
                        // Replaces the whole data set; earlier pages are discarded.
                        SCSListEntity = JSONHelper.getObject(result, CY_FQWHSQYListEntity.class);
                        bindView();
                    }

                    /**
                     * 请求异常回调
                     * @param ex
                     * @param isOnCallback
                     */
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(CY_FQWHSQYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                        ex.printStackTrace();
                        // Shows the failure layer, whose click listener retries the load.
                        common_layout_failure.setVisibility(View.VISIBLE);
                    }
                    /**
                     * 取消请求回调
                     * @param cex
                     */
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {}
                    /**
                     * 请求完成回调
                     */
                    @Override
                    public void onFinished() {
                        // onFinished follows both success and error, so the pull-to-refresh header
                        // is always released.
                        app_common_refresh.refreshComplete();
                    }
                }
        );

    }

    /**
     * 上拉加载
     */
    private void addListData(){
        // Incremented before the request, so from page 1 this asks for page 2; a failure rolls it
        // back.
        page++;
        String url = "http://www.service.example/app/api/v1/re/enter/GetReReclaim.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page",  page+"");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());

        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_FQWHSQYListActivity.this,CY_FQWHSQYListActivity.this)) {
                    return false;
                }
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Parses one more page, which is appended below rather than replacing the list.
                CY_FQWHSQYListEntity entity = JSONHelper.getObject(result, CY_FQWHSQYListEntity.class);
                try{
                    // A non-empty page is appended item by item, in server order, to the list held
                    // by SCSListEntity; an empty page only shows the no-more-data toast and leaves
                    // page advanced.
                    if(entity.getListObject().size()>0){
                        for(int i=0;i<entity.getListObject().size();i++){
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else{
                        Toast.makeText(CY_FQWHSQYListActivity.this,"没有更多数据了....",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(CY_FQWHSQYListActivity.this,"没有更多数据了....",Toast.LENGTH_SHORT).show();
                    // Any exception while reading the page rolls the counter back, so the next
                    // bottom scroll requests the same page again.
                    page--;
                }
                // Redraws the list after the append; this runs whether or not items were added.
                adapter.notifyDataSetChanged();
                // Cleared here and in onError so the next scroll to the bottom can start another
                // request.
                isLoadMore=false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rolls back the increment; for example, a failed page 3 returns the counter to 2,
                // so the next attempt asks for page 3 again.
                page--;
                LogUtil.e("HTTPERROR",ex.getMessage());
                Toast.makeText(CY_FQWHSQYListActivity.this,"暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                // Clears the in-flight flag so load-more can be retried.
                isLoadMore=false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}
        });

    }

    /**
     * 销毁广播
     */
    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to let super.onDestroy still run.
        try {
            try {
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        // Called after the receiver is released.
        super.onDestroy();
    }

    /**
     * 注册广播事件
     */
    private void codeIF() {
        //注册广播
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach CodeReceiver.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction",intent.getAction());
            // The action is checked again before the "result" extra is read.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code=intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                // Calls updateListData directly, without the 100 ms handler delay, so the list
                // reloads from page one filtered by the scanned code.
                updateListData();
            }
        }
    }

}
