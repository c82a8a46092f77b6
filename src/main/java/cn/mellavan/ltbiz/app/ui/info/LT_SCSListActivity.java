/*
 * Shows a paged, searchable list of producers loaded from an HTTP endpoint, with pull-to-refresh
 * and scroll-to-bottom paging. A refresh goes through setOnRefresh, then handlerRefresh, then
 * updateListData, which posts page 1 and rebuilds the adapter in bindView. Load-more goes through
 * onLoadMore, then handlerLoadMore, then addListData, which appends the next page to the list held
 * by SCSListEntity. The search box sets the query, and a QR scan result arriving by broadcast
 * fills that box and reloads. The fields page and isLoadMore carry paging state between the scroll
 * listener and the request callbacks.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.StringTool;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SCSListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_SCSListActivity extends CustomActivity {
    @ViewInject(R.id.app_common_img_qr) private ImageView app_common_img_qr;

    @ViewInject(R.id.food_sc_jh_edt_code) private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.food_img_icon_search) private ImageView food_img_icon_search;

    //内容
    @ViewInject(R.id.app_common_list) private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh) private PtrClassicFrameLayout app_common_refresh;
    /**
     * 1-based page index sent with every request. updateListData resets it to 1 and addListData
     * increments it before posting; both failure paths of addListData decrement it again so the
     * next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Only launches the scanner. Its result does not come back through onActivityResult but
     * through the broadcast handled by CodeReceiver.
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LT_SCSListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ENTER with ACTION_UP keeps one key press from firing twice, once for
            // down and once for up. Returning false lets the EditText still process the key.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(LT_SCSListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };
    /**
     * Guard that keeps one load-more request in flight at a time. The scroll listener sets it, and
     * addListData clears it in onSuccess and onError.
     */
    private boolean isLoadMore = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        boolean isSlidingToLast = false;//是否向下

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            //获取最后一个完全显示的itemposition
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Checks only when scrolling settles. Paging needs the final item fully visible and
            // the last scroll delta to have been downward. For example, with 10 items the last
            // fully visible index 9 equals 10-1, so if the previous dy was positive, onLoadMore is
            // called.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部并且是向下滑动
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
            // Records the direction of the most recent scroll step, which onScrollStateChanged
            // reads once scrolling stops.
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0，停止活着向上滚动
                isSlidingToLast = false;
            }
        }
    };
    /**
     * Holds the page-1 response. Load-more appends new rows into the list returned by its
     * getListObject and then notifies the adapter.
     */
    private LT_SCSListEntity SCSListEntity;//实体类
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                         View content, View header) {
            // Uses the library's default rule, which allows a pull only when the content can be
            // pulled down (scrolled to its top).
            return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                    content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    //数据失败
    @ViewInject(R.id.common_layout_failure) private FrameLayout common_layout_failure;
    //正在加载
    @ViewInject(R.id.common_layout_load) private FrameLayout common_layout_load;
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure overlay before retrying, so it reappears only if the new request
            // fails again.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    //title
    @ViewInject(R.id.ccwb_common_title_bar_tv_title) private TextView ccwb_common_title_bar_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because view injection binds the annotated
        // fields from it. codeIF then registers the scan-result receiver.
        setContentView(R.layout.food_lt_scs_layout);
        initView();
        codeIF();
    }

    /*
    * 初始化控件
    * */
    private void initView() {
        //初始化注解
        x.view().inject(this);
        // Runs after the injection call; before it, every @ViewInject field is still null.
        ccwb_common_title_bar_tv_title.setText("生产商列表");
        //listview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        //下拉刷新控件
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        //设置与本地app_common_refresh关联
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the header visible while a refresh runs, until refreshComplete is called in
        // updateListData's onFinished.
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);

        // The search icon is null-checked, so a layout without that view still works; the
        // EditText's ENTER key triggers the same refresh.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        // The first load takes the same delayed path as a user refresh.
        setOnRefresh();
    }

    /*
    * 绑定数据
    * */
    private void bindView() {
        // Builds a new adapter over the entity's list on each refresh. If parsing yields null,
        // nothing is bound and the failure overlay keeps its current visibility.
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject() != null) {
                adapter = new LT_SCSListAdapter(this, this, SCSListEntity.getListObject());
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /*
    * 下拉刷新
    * */
    private LT_SCSListAdapter adapter;

    /**
     * Message code 1 is the only one handled; it starts a page-1 reload.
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

    public void setOnRefresh() {
        // Defers the reload by 100 ms and then dispatches it as a message, so updateListData runs
        // on this handler's thread rather than inside the caller's stack.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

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

    public void onLoadMore() {
        // Same deferral as setOnRefresh, but it routes to addListData through handlerLoadMore.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    /*
    * 加载最新的数据
    * */
    private void updateListData() {
        // Resets paging so that a later load-more asks for page 2.
        page = 1;
        String url = "http://www.foodservice.example/billyex-yn-sh/api/v1/ce/enter/GetCeEnterinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // StringTool.isNum chooses the filter field. Text like "12345" is sent as regno, while
        // text like "abc" is sent as entname. The text is read separately for each call.
        if (StringTool.isNum(food_sc_jh_edt_code.getText().toString())) {
            params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());
        } else {
            params.addBodyParameter("entname", food_sc_jh_edt_code.getText().toString());
        }
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindView();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the existing list is left as it is, and the failure overlay is shown
                // so a tap can retry.
                Toast.makeText(LT_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pull-to-refresh header always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }

    /*
    * 加载更多数据
    * */
    private void addListData() {
        // Increments before posting; for example, after a refresh page goes from 1 to 2 and page 2
        // is requested.
        page++;
        String url = "http://www.foodservice.example/billyex-yn-sh/api/v1/ce/enter/GetCeEnterinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        if (StringTool.isNum(food_sc_jh_edt_code.getText().toString())) {
            params.addBodyParameter("regno", food_sc_jh_edt_code.getText().toString());
        } else {
            params.addBodyParameter("entname", food_sc_jh_edt_code.getText().toString());
        }
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The response is parsed separately and appended instead of replacing
                // SCSListEntity, which keeps rows already shown in place.
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {
                    // An empty page only shows a toast and leaves page incremented. An exception,
                    // such as a null entity or list, shows the same toast and steps page back.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(LT_SCSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(LT_SCSListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Redraws with the appended rows and releases the load-more guard so the next
                // scroll to the bottom can page again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Restores the page number so a retry requests the same page, then releases the
                // guard.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(LT_SCSListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {

                if (SystemUtils.checkNet(LT_SCSListActivity.this, LT_SCSListActivity.this)) {
                }
                // Returning false means the cached body is not accepted in place of the network
                // response, so onSuccess receives the live result.
                return false;
            }
        });
    }

    private CodeReceiver codeReceiver;
     /**
     * 注册扫码结果广播
     * * */

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach CodeReceiver, so the scanner must send the
        // same string.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The scanned text from the "result" extra becomes the search query.
                // updateListData is called directly, without the 100 ms handler delay, and resets
                // to page 1.
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because unregisterReceiver throws if the receiver is not registered,
            // for example when codeIF never ran.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
