/*
 * Shows a paged list of records from a remote service, filtered by a registration code that is
 * typed into a search box or delivered by a scan broadcast. Every full refresh (start-up,
 * pull-down, search icon, Enter key, tapping the failure overlay) goes through setOnRefresh,
 * handlerRefresh and updateListData, which resets page to 1 and rebinds a new adapter. Paging goes
 * through the scroll listener, onLoadMore, handlerLoadMore and addListData, which raises page,
 * appends rows to SCSListEntity's list and notifies the adapter. Both paths share page,
 * isLoadMore, SCSListEntity and adapter, and the scan receiver must be registered in onCreate
 * before onDestroy unregisters it.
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
import cn.mellavan.cybiz.app.common.entity.CY_CYJXDQYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_CYJXDQYListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_CYJXDQYListActivity extends CustomActivity{

    /**
     * Replaced on each successful refresh; load-more appends to its list instead of replacing it.
     */
    private CY_CYJXDQYListEntity SCSListEntity;//列表数据实例
    /*refresh*/
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;//刷新下拉框

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;//加载界面列表布局

    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;//添加右侧加载记录

    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;//Loading

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;//failure

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;//统一添加标题

    /**
     * Rebuilt only in bindView; load-more just calls notifyDataSetChanged on it.
     */
    private CY_CYJXDQYListAdapter adapter;//适配器

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;//调用摄像头识别

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    /**
     * 加载更多
     */
    private boolean isLoadMore = false;

    /**
     * page
     */
    private int page = 1;

    /**
     * 扫码结果广播接收器
     */
    private CodeReceiver codeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        // initView ends by starting the first load, so the list fills without user action.
        initView();
        // Registers the scan receiver; onDestroy unregisters it.
        codeIF();
    }

    private void initView() {

        // Must run before any injected field is used, or every view reference here is null.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("餐用消毒列表");
        // The right title area opens the record screen when tapped.
        common_title_bar_layout_right.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//实例化线形布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        app_common_refresh.setEnabledNextPtrAtOnce(true);//设置立即执行下拉刷新
        app_common_refresh.setLastUpdateTimeRelateObject(this);// 上次更新时间
        app_common_refresh.setPtrHandler(ptrHandler);// refresh事件
        app_common_refresh.setKeepHeaderWhenRefresh(true);//刷新时保持头部显示

        // Pressing Enter in the code box runs a filtered refresh.
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);

        common_layout_failure.setOnClickListener(failureClickListener);

        app_common_img_qr.setOnClickListener(showQRClickListener);

        // Drives paging: reaching the bottom while scrolling down loads the next page.
        app_common_list.addOnScrollListener(onScrollListener);//不断下拉添加新的数据

        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CY_CYJXDQYListActivity.this,CY_CYJXDQYRecordActivity.class);
                startActivity(intent);
            }
        });

        // Only wired when injection found the view, so a layout without the icon does not crash
        // here.
        if(food_img_icon_search!=null){
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnRefresh();

                }
            });
        }
        // Initial load, using whatever is in the search box at that moment.
        setOnRefresh();
    }

    /**
     * setViewData
     */
    private void bindView() {
        // If parsing gave null, the previous adapter and failure overlay are left as they were.
        if (null != SCSListEntity) {
            adapter = new CY_CYJXDQYListAdapter(this, this, SCSListEntity.getListObject());
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    public void setOnRefresh() {

        // Waits 100 ms, then sends a what=1 message so the load runs from handlerRefresh.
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

        // Same delayed hop as setOnRefresh, routed to handlerLoadMore.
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
     * Created with no looper argument while the activity is built on the main thread, so
     * updateListData runs on the UI thread.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://更新数据
                    updateListData();
                    break;
            }
        }
    };

    /**
     * Any message other than what=1 is ignored.
     */
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://更多数据
                    addListData();
                    break;
            }
        }
    };

    private void updateListData() {
        // A refresh always restarts from the first page, so later load-more calls continue from
        // page 2.
        page = 1;

        final String url = "http://www.foodsafety-platform.example/billyex-yn-sh/api/v1/re/enter/GetReDisinft.do";
        RequestParams params = new RequestParams(url);

        // Ten rows per page: page 1 covers rows 1–10, page 3 covers rows 21–30.
        params.addBodyParameter("rows","10");//一次加载的行数
        params.addBodyParameter("page",page+"");
        // Credentials are read from shared preferences on every request, so a changed login is
        // used by the next load.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The search box text is the server-side filter, for refresh and load-more alike.
        params.addBodyParameter("regno",food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_CYJXDQYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the failure overlay; tapping it hides the overlay and retries.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, CY_CYJXDQYListEntity.class);
                bindView();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the pull-down header always retracts.
                app_common_refresh.refreshComplete();
            }
        });
    }

    private void addListData() {
        // Raised before the request; the error path and the exception path both lower it again, so
        // a failed page 3 leaves page at 2 and the next try asks for 3 again.
        page++;
        final String url = "http://www.foodsafety-platform.example/billyex-yn-sh/api/v1/re/enter/GetReDisinft.do";
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("rows","10");
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("regno",food_sc_jh_edt_code.getText().toString());

       LogUtil.e("url",url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returns false whatever the network check gives, so no cached response is taken
                // as the result.
                if (SystemUtils.checkNet(CY_CYJXDQYListActivity.this, CY_CYJXDQYListActivity.this)) {

                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undo the increment so the same page is requested next time.
                page--;
                LogUtil.e("HTTPERROR",ex.getMessage());
                Toast.makeText(CY_CYJXDQYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                // Clears the guard so the next scroll to the bottom can try again.
                isLoadMore = false;
            }

            @Override
            public void onSuccess(String result) {

                CY_CYJXDQYListEntity scsEntityAdd = JSONHelper.getObject(result, CY_CYJXDQYListEntity.class);
                try {
                    // An empty page only shows a toast and leaves page raised, so after an empty
                    // page 4 the next load-more asks for page 5.
                    if (scsEntityAdd.getListObject().size() > 0) {
                        for (int i = 0; i < scsEntityAdd.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(scsEntityAdd.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_CYJXDQYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(CY_CYJXDQYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // The adapter is refreshed even when nothing was appended.
                adapter.notifyDataSetChanged();
                // Cleared only after the response is handled, so overlapping load-more requests
                // cannot start.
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

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the scanner screen; the result comes back through CodeReceiver, not an
            // activity result.
            Intent intent=new Intent(CY_CYJXDQYListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Hides the keyboard before reloading so the list is not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }

            // Returns false so the EditText still handles the key itself.
            return false;
        }
    };

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Holds the direction of the latest onScrolled call, read when scrolling stops.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当滑动到底部时自动加载更多
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的item position
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // With 10 items, loading starts only when item 9 is fully visible and the last
                // movement was downward, so an upward fling that ends at the bottom does not
                // trigger it.
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    LogUtil.e("加载更多","加载更多");
                    // 加载更多功能的代码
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
            // dy>0 表示向下滑动
            if (dy > 0) {
                // dy is the vertical scroll delta; zero and negative values both count as not
                // heading to the end.
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets the pull start only when the list cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull runs the same delayed refresh as the other triggers; refreshComplete in
            // updateListData ends it.
            setOnRefresh();
        }
    };

    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hidden before retrying; onError shows it again if the request fails once more.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught
        // to let super.onDestroy still run.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach CodeReceiver.
        intentFilter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, intentFilter);
    }
    /**
     * 接收扫码结果并按结果刷新列表
     */
    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.e("ServiceAction", intent.getAction());
            // Repeats the filter's check, so any other action is ignored.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code=intent.getStringExtra("result");//拿到Intent返回的数据
                // The scanned code replaces the search text, so later refreshes and load-more use
                // it as the filter.
                food_sc_jh_edt_code.setText(code);
                // Calls updateListData directly, skipping the 100 ms delay in setOnRefresh; a
                // dynamically registered receiver runs on the main thread, so the UI calls are
                // allowed.
                updateListData();
            }

        }
    }

}
