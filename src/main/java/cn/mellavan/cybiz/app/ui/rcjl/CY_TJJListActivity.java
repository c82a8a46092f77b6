/*
 * Shows a paged list loaded by HTTP POST and filtered by a barcode that is typed into the search
 * box or delivered by a broadcast. Every reload path goes through setOnRefresh: the initial setup,
 * pull-to-refresh, the search icon, the Enter key and a tap on the failure panel. setOnRefresh
 * posts a delayed message whose handler calls updateListData, which fetches page 1 and rebuilds
 * the adapter. Reaching the list bottom while scrolling down calls onLoadMore, which leads to
 * addListData; that method fetches the next page and appends it to the list held by SCSListEntity.
 * These paths share the page counter and the isLoadMore flag, and the barcode receiver lives from
 * onCreate to onDestroy.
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
import cn.mellavan.cybiz.app.common.entity.CY_TJJListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_TJJListAdapter;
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
 * 添加剂使用记录列表
 */
public class CY_TJJListActivity extends CustomActivity{
	
    /**
     * Failure panel: it is made visible when a first-page request errors, and hidden again when it
     * is tapped or when a response is bound.
     */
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
     * Holds the last first-page response. Load-more appends into its list, so a first page must
     * have been parsed before appending can work.
     */
    private CY_TJJListEntity SCSListEntity;
    /**
     * Rebuilt on each first-page load over SCSListEntity's list, so items appended to that list
     * show up after notifyDataSetChanged.
     */
    private CY_TJJListAdapter adapter;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * Created and registered in codeIF, and unregistered in onDestroy.
     */
    private CodeReceiver codeReceiver;

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        // initView already schedules the first load, so the list request starts before the barcode
        // receiver is registered.
        initView();
        codeIF();

    }
    
    private void initView() {
        // Injection must run first: every @ViewInject field stays null until this call fills it.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("添加剂使用");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Pull-to-refresh setup. Its handler only allows a pull when the content is at the top,
        // and the header stays shown until refreshComplete is called in updateListData.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setHint("请输入条形码");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);

    	app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);

        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CY_TJJListActivity.this, CY_TJJRecordActivity.class);
				startActivity(intent);
			}
		});
        // The listener is attached only if injection found the search icon in this layout.
        if(food_img_icon_search != null){
        	food_img_icon_search.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				setOnRefresh();
    			}
    		});
        }
        // Initial load of page 1 with whatever the barcode box holds.
        setOnRefresh();
    }
    
    
    private void bindView(){
    	// A null parse result leaves the current adapter and the failure panel unchanged.
    	if(SCSListEntity != null){
            adapter = new CY_TJJListAdapter(this,CY_TJJListActivity.this,SCSListEntity.getListObject(),"");
            app_common_list.setAdapter(adapter);
            
            this.common_layout_failure.setVisibility(View.GONE);
    	}
    }
    //--------------------------下拉刷新-------------------------------------
    private Handler handlerRefresh = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 triggers a reload; other messages are ignored.
            switch (msg.what) {
            case 1:
                updateListData();
                break;
            }
        }
    };

    /**
     * 下拉刷新
     */
    public void setOnRefresh() {
        // Waits 100 ms, then sends message 1 to the same handler, so the fetch starts on the main
        // thread. Each call queues its own load, so several quick triggers cause several requests.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100L);
    }

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CY_TJJListActivity.this, CaptureActivity.class);
            CY_TJJListActivity.this.startActivity(intent);
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key code is checked, not the event action, so both key-down and key-up
            // Enter events pass. Returning false lets the EditText still handle the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                //隐藏键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //搜索执行
                setOnRefresh();
            }
            return false;
        }
    };
    /**
     * updateListData resets this to 1; addListData increments it before its request and decrements
     * it again on failure.
     */
    private int page = 1;
    /**
     * Guards against overlapping appends. It is set before onLoadMore and cleared only in
     * addListData's onSuccess or onError.
     */
    private boolean isLoadMore = false;

    /**
     * ---------------------------上拉加载更多-----------------
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener(){
        /**
         * 用来标记是否正在向最后一个滑动，既是否向下滑动
         */
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 判断是否滚动到底部，并且是向下滚动
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // Example: with 10 rows, load-more fires when index 9 (10 - 1) is fully visible
                // and the last scroll delta was downward.
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多","加载更多");
                    if(isLoadMore==false){
                        isLoadMore = true;
                        //------加载更多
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
            // Hides the panel before retrying; updateListData shows it again if the retry fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();

        }
    };
    //--------------------------上拉加载更多-------------------------------------
    private Handler handlerLoadMore = new Handler(){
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
     * 上拉加载更多
     */
    public void onLoadMore() {
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100L);
    }
    /**
     * 重置查询
     */
    private void updateListData(){
        // A new search or refresh always starts again from the first page.
        page = 1;

        String url = "http://www.foodcheck-api.example/billyex-yn-sh/api/v1/re/addtuseact/list.do";
        RequestParams params = new RequestParams(url);
        // Ten rows per page. The user credentials come from shared preferences and the barcode
        // comes from the search box text.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                // Replaces the whole entity, so pages appended earlier are dropped when bindView
                // builds a new adapter.
                SCSListEntity = JSONHelper.getObject(result, CY_TJJListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_TJJListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // The previous adapter and its rows stay in place under the failure panel.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, ending the pull-to-refresh header animation.
                app_common_refresh.refreshComplete();
            }
        });
    }
    /**
     * 加载更多
     */
    private void addListData(){
        // Example: after a first load page is 1, so this request asks for page 2 with the same
        // rows and barcode.
        page =page+1;
        String url = "http://www.foodcheck-api.example/billyex-yn-sh/api/v1/re/addtuseact/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url",url);

        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                boolean has = false;
                if (SystemUtils.checkNet(CY_TJJListActivity.this, CY_TJJListActivity.this)) {
                }
                return has;
            }

            @Override
            public void onSuccess(String result) {
                CY_TJJListEntity entity = JSONHelper.getObject(result,CY_TJJListEntity.class);
                try{
                    // Items are added to the list the adapter already wraps, then one
                    // notifyDataSetChanged redraws it. An empty page only shows a toast and keeps
                    // the page number, so the next load-more asks for the page after it.
                    if(entity.getListObject().size() > 0){
                        for(int i=0;i<entity.getListObject().size();i++){
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else{
                        Toast.makeText(CY_TJJListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception ex){
                    LogUtil.e("HTTPERROR",ex.toString());
                    Toast.makeText(CY_TJJListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // Any exception, such as a null entity, list or SCSListEntity, rolls the page
                    // back so the same page is requested next time.
                    page = page -1;
                }
                adapter.notifyDataSetChanged();
                // Clearing the flag lets the next bottom reach start another load.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Restores the page number so the failed page is retried on the next bottom reach.
                page = page -1;
                LogUtil.e("HTTPERROR",ex.getMessage());
                Toast.makeText(CY_TJJListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Load-more has no refresh header to finish, so nothing is done here.
            @Override
            public void onFinished() {

            }
        });
    }
    
    
    @Override
    public void onDestroy() {
    	// The inner catch keeps a failed unregister from escaping, and the finally makes sure
    	// super.onDestroy runs in every case.
    	try{
            try
    	    {
    		    unregisterReceiver(this.codeReceiver);
    	    }
    	        catch (Exception e){
    	        e.printStackTrace();
    	    }
    	}finally{
    		super.onDestroy();
    	}
    }

    private void codeIF(){
        codeReceiver = new CodeReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        // The receiver only gets broadcasts with this action.
        localIntentFilter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, localIntentFilter);
    }

    private class CodeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction",intent.getAction());
            String code ="";
            // Puts the "result" extra into the search box and reloads page 1 at once, without
            // setOnRefresh's delay.
            if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
                code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }
    
}
