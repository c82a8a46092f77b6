/*
 * Shows a paged list of morning check records from a remote list endpoint, filtered by a name
 * typed into the search box or filled in from a scan result. Pull-to-refresh, the Enter key, the
 * search icon and a tap on the failure view all call setOnRefresh, which after 100 ms messages
 * handlerRefresh so that updateListData reloads page 1 and builds a new adapter. Scrolling down to
 * the last item calls onLoadMore, and through handlerLoadMore addListData appends the next page to
 * the current list. Both paths share the page counter, the isLoadMore flag and SCSListEntity. A
 * broadcast receiver, registered in onCreate and released in onDestroy, writes a scan result into
 * the search box and reloads straight away.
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
import cn.mellavan.cybiz.app.common.entity.CY_CJJLListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_CJJLListAdapter;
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
 * Each view field below is set by xUtils injection in initView, so none of them may be used before
 * x.view().inject has run.
 */
public class CY_CJJLListActivity extends CustomActivity {
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;
    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /**
     * Stays null until the first refresh returns a non-null list, and is replaced on every later
     * successful refresh.
     */
    private CY_CJJLListAdapter adapter;
    private CodeReceiver codeReceiver;
    //晨检记录列表的实体类
    private CY_CJJLListEntity SCSListEntity;
    /**
     * Page sent to the server: a refresh resets it to 1, and each load-more raises it by one
     * before the request and lowers it on failure. For example, a failed scroll load goes 1 → 2 →
     * 1, so the next attempt asks for page 2 again.
     */
    private int page=1;
    /*扫描二维码*/
    private View.OnClickListener showQRClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(CY_CJJLListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            //修改回车键功能
            if(keyCode== KeyEvent.KEYCODE_ENTER) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of whichever view currently has focus.
                imm.hideSoftInputFromWindow(
                        CY_CJJLListActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            // Returning false leaves the key event unconsumed, so the field still gets its normal
            // handling after the refresh is scheduled.
            return false;
        }
    };
    /*加载更多的标志位*/
    private boolean isLoadMore=false;

    /**
     * 滚动监听
     */
    private  RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {
        // Records the direction of the latest scroll step; the idle check only loads more if that
        // step moved toward the end of the list (dy > 0).
        boolean isSlidingToLast = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的item position
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // With 10 items the positions run 0 to 9, so a load starts only when item 9 is the
                // last completely visible one.
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多","加载更多");
                    // isLoadMore stays true until addListData's success or error callback clears
                    // it, so repeated idle events at the bottom send only one request at a time.
                    if (isLoadMore==false) {
                        isLoadMore=true;
                        onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //dy>0:向下滚动 <=0:向上滚动或未滚动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }

        }
    };
    private PtrHandler ptrHandler=new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Uses the library's default test, so a pull starts only when that check says the
            // content can be pulled down.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };
    /**
     * 网络错误加载
     */
    private View.OnClickListener failureClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The failure view is hidden before retrying, and updateListData shows it again if the
            // request fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        // initView ends with setOnRefresh, so the first page is requested as soon as the screen is
        // created; codeIF then registers the scan receiver.
        initView();
        codeIF();
    }
    private void initView(){
        // Must run first, because it assigns every @ViewInject field that the rest of this method
        // uses.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("晨检记录");
        // The right title-bar area is made visible here and opens the record-entry screen when
        // tapped.
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        //布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        //刷新
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the pull header shown while the request runs; refreshComplete in updateListData's
        // onFinished releases it.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        //输入姓名搜索
        food_sc_jh_edt_code.setHint("请输入姓名");
        //监听
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        //监听二维码
        app_common_img_qr.setOnClickListener(showQRClickListener);
        //添加滚动监听
        app_common_list.addOnScrollListener(onScrollListener);
        //跳转到添加晨检记录页面
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CY_CJJLListActivity.this, CY_CJJLRecordActivity.class);
                startActivity(intent);
            }
        });
        // The null check skips the listener when injection found no search icon view.
        if (food_img_icon_search!=null){
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        setOnRefresh();
    }

    /**
     * 绑定列表数据到适配器
     */
    private void bindView(){
        // When no entity is set, the previous list and adapter stay as they were.
        if (SCSListEntity!=null){
            if (SCSListEntity.getSize()!=null) {
                // A new adapter is built over the fresh list on each refresh; a null list keeps
                // the old adapter but still hides the failure view.
                adapter=new CY_CJJLListAdapter(this,this, SCSListEntity.getSize(),"");
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * 设置下拉刷新
     */
    public void setOnRefresh(){
        // Waits 100 ms, then sends message what=1 to handlerRefresh, whose handleMessage calls
        // updateListData.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }
    /**
     * 设置加载更多
     */
    public void onLoadMore(){
        // Same two-step delay as setOnRefresh, but the message goes to handlerLoadMore, which runs
        // addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }
    /**
     * 网络请求获取下拉刷新数据
     */
    private void updateListData() {
        // A refresh always restarts paging, so the next load-more asks for page 2.
        page=1;
        String url = "http://records.example/app-api/api/v1/re/morncheck/list.do";
        RequestParams params=new RequestParams(url);
        // Each request asks for 10 rows. The user id and key come from shared preferences, and
        // chkname carries the search text, which is empty when nothing is typed.
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("chkname",  food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the whole entity, so pages added by earlier load-more calls are
                // dropped.
                SCSListEntity= JSONHelper.getObject(result, CY_CJJLListEntity.class);
                bindView();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The old list stays in place and the failure view is made visible; tapping it
                // hides the view and retries.
                Toast.makeText(CY_CJJLListActivity.this,"暂无数据，请稍候再试",Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // Runs after both success and error, ending the pull-to-refresh state either way.
                app_common_refresh.refreshComplete();
            }
        });
    }
    /**
     * 加载更多的情况下加载数据
     */
    private void addListData() {
        // Raised before the request so it carries the next page number; both failure paths below
        // undo the increase.
        page++;
        String url = "http://records.example/app-api/api/v1/re/morncheck/list.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page",""+page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("chkname",  food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        // Unlike the refresh, this request uses a CacheCallback.
        x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CY_CJJLListEntity moreListEntity=JSONHelper.getObject(result, CY_CJJLListEntity.class);
                try {
                    // An empty page is reported to the user as having no more data.
                    if (moreListEntity.getSize().size() > 0) {
                        for (int i = 0; i < moreListEntity.getSize().size(); i++) {
                            // Items are added one by one, in server order, to the list of the
                            // entity from the last refresh.
                            SCSListEntity.getSize().add(moreListEntity.getSize().get(i));
                        }
                    } else {
                        Toast.makeText(CY_CJJLListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    // Any exception here, such as a null entity or list from parsing, is reported
                    // as no more data and the page increase is undone.
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(CY_CJJLListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                //更新适配器数据
                adapter.notifyDataSetChanged();
                // The flag is cleared only after the adapter update, so only then can the scroll
                // listener start the next page request.
                isLoadMore=false;
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoing the increase means a retry asks for the same page again.
                page--;
                LogUtil.e("HTTPERROR",ex.getMessage());
                Toast.makeText(CY_CJJLListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore=false;
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_CJJLListActivity.this, CY_CJJLListActivity.this)){
                }
                // Returning false rejects the cached result, so the library goes on with the
                // network request.
                return false;
            }
        });
    }
    /**
     * Created as a field initializer while the activity is built, so its messages are handled on
     * that thread's looper, where updateListData can touch views.
     */
    private Handler handlerRefresh=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    updateListData();
                    break;
            }
        }
    };
    private Handler handlerLoadMore=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    addListData();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        //注销广播
        try{
            // The try/catch logs any exception from unregistering, such as a receiver that was
            // never registered, so super.onDestroy is still reached.
            this.unregisterReceiver(codeReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }finally{}
        super.onDestroy();
    }
    //注册广播
    private void codeIF() {
        // Registered in onCreate and released in onDestroy, so scan broadcasts are handled while
        // the activity exists.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }
    //广播接收者，在编辑框内回显扫描结果并刷新
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only this action fills the search box, and it is the only action the filter in
            // codeIF registers.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                // Calls updateListData directly, without the 100 ms delay used elsewhere, and the
                // scanned text becomes the chkname filter of the reload.
                updateListData();
            }
        }
    }
}
