/*
 * Shows a paged list of employees fetched by HTTP POST, optionally filtered by the name typed into
 * the search field. The field can be submitted with the Enter key or the search icon, or filled
 * from a scanned-code broadcast. Pull-to-refresh and searches go through setOnRefresh, then
 * handlerRefresh, then updateListData, which reloads page 1 and builds a new adapter. Scrolling
 * down to the last item goes through onLoadMore, then handlerLoadMore, then addListData, which
 * appends the next page into the list the adapter already holds. The page, SCSListEntity and the
 * isLoadMore flag are shared by both paths. The broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.mellavan.cybiz.app.ui.cyry;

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
import cn.mellavan.cybiz.app.common.entity.CY_CYRYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_CYRYListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_CYRYListActivity extends CustomActivity {
    /**
     * 控件
     */
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    /**
     * 标题栏控件
     */
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    /**
     * 二维码
     */
    private CodeReceiver codeReceiver;
    /**
     * 变量
     */
    private int page = 1;
    /**
     * Holds the latest page-1 response. Its getSize() list is the list handed to the adapter, and
     * load-more appends into that same list.
     */
    private CY_CYRYListEntity SCSListEntity;
    private CY_CYRYListAdapter adapter;

    /**
     * Set the layout view
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because view injection looks the views up in it.
        setContentView(R.layout.food_cy_scs_layout);
        initView();

        /** 二维码 */
        codeIF();
    }

    /**
     * 初始组件
     */
    private void initView() {
        /** Set the Ioc view */
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("从业人员列表");
        // Shows the title-bar button that opens CY_CYRYRecordActivity.
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        /** Set the Layout Manger */
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        /** Set the PTR Item */
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        // Keeps the header visible while a refresh request is in flight. onFinished in
        // updateListData ends the refresh.
        app_common_refresh.setKeepHeaderWhenRefresh(true);


        food_sc_jh_edt_code.setHint("请输入姓名");
        /** Set the Listener */
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_list.addOnScrollListener(onScrollListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CY_CYRYListActivity.this, CY_CYRYRecordActivity.class);
                startActivity(intent);
            }
        });
        // The icon is wired only if injection found it; otherwise the field stays null.
        if (food_img_icon_search != null)
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        /** Load the data */
        setOnRefresh();
    }

    /**
     * 绑定数据
     */
    private void bindView() {
        // Stays null until a response has been parsed, or if parsing returned null.
        if (null != SCSListEntity) {
            // A fresh adapter is built on each refresh and given an empty account type. Replacing
            // the adapter also resets the scroll position.
            adapter = new CY_CYRYListAdapter(this, this, SCSListEntity.getSize(),"");
            app_common_list.setAdapter(adapter);
            // An empty first page shows the failure layout as the empty state.
            if (SCSListEntity.getSize().size() > 0) {
                common_layout_failure.setVisibility(View.GONE);
            } else {
                common_layout_failure.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 监听事件
     */

    /**
     * EditText 的监听器
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The key action is not checked, so this branch runs for any event carrying the Enter
            // key code.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                /** 先隐藏键盘 */
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(getCurrentFocus().
                                getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                /** 加载数据 */
                setOnRefresh();

            }
            // Returning false leaves the key event to the EditText's own handling.
            return false;
        }
    };
    /**
     * 显示二维码
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CY_CYRYListActivity.this,
                    CaptureActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 加载更多
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Records the direction of the latest scroll delta, so a stop after scrolling up does not
        // trigger a load.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // For example, with 10 items loaded, a fully visible index 9 after a downward
                // scroll triggers loading the next page.
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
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
            // A positive dy means the content moved toward the end of the list.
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
     * 刷新数据
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A refresh is allowed only when the content is already at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };


    /**
     * 页面逻辑处理
     */
    public void setOnRefresh() {
        // After a 100 ms delay, posts a what=1 message to the same main-thread handler, which then
        // calls updateListData.
        handlerRefresh.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                // 1 is the only what value either handler acts on.
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    public void onLoadMore() {
        handlerLoadMore.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }


    /**
     * Init the view data
     */

    private void updateListData() {
        // A refresh always restarts paging at page 1.
        page = 1;
        RequestParams params = null;
        String url = "http://api.example/app/api/v1/re/employee/list.do";
        params = new RequestParams(url);
        // Requests 10 rows per page.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        // The user id and key come from shared preferences and are sent with every list request.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The current search text; an empty field sends an empty name.
        params.addBodyParameter("name", food_sc_jh_edt_code.getText().toString());

        LogUtil.e("param", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the previous result. bindView then builds a new adapter over it.
                SCSListEntity = JSONHelper.getObject(result, CY_CYRYListEntity.class);
                bindView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_CYRYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();

                ex.printStackTrace();
                // On error, the failure layout is shown over whatever adapter is already attached.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the pull-to-refresh header
                // always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }

    private void addListData() {
        // The page is advanced before the request and rolled back on an HTTP error, or when the
        // success handler throws.
        page++;

        RequestParams params = null;
        String url = "http://api.example/app/api/v1/re/employee/list.do";
        params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("name", food_sc_jh_edt_code.getText().toString());

        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        // A cache callback. Returning false from onCache lets the network result reach onSuccess
        // instead of a cached body.
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                CY_CYRYListEntity sm_cs_list = JSONHelper.getObject(result, CY_CYRYListEntity.class);
                try {
                    // A null parse result or null list throws here, as does a missing
                    // SCSListEntity. The catch below handles these, shows the no-more-data toast
                    // and rolls the page back.
                    if (sm_cs_list.getSize().size() > 0) {
                        /** 添加更多数据 **/
                        for (int i = 0; i < sm_cs_list.getSize().size(); i++) {
                            // Appends into the list the adapter already holds, so
                            // notifyDataSetChanged is enough to show the new rows.
                            SCSListEntity.getSize().add(sm_cs_list.getSize().get(i));
                        }
                    } else {
                        Toast.makeText(CY_CYRYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR",e.toString());
                    Toast.makeText(CY_CYRYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                adapter.notifyDataSetChanged();
                // Releases the guard so the next scroll to the bottom can load again.
                isLoadMore = false;

            }

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_CYRYListActivity.this, CY_CYRYListActivity.this)) {

                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment so the same page is requested next time.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_CYRYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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
     * 消息处理
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 runs its call and then falls through to default, which only breaks.
                case 1: {
                    updateListData();
                }
                default:
                    break;
            }
        }
    };
    /**
     * 消息处理
     */
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Runs on the main thread, so the HTTP callbacks it registers may touch views
                    // directly.
                    addListData();
                }
                default:
                    break;
            }
        }
    };


    /**
     * 注销二维码广播
     */
    @Override
    public void onDestroy() {
        BroadcastReceiver receiver = codeReceiver;
        try {
            // unregisterReceiver throws if the receiver is not registered, so the exception is
            // caught and the destroy continues.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * 二维码处理
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach CodeReceiver.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Checks the action again before reading the result extra.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                // Puts the scanned text into the search field so the reload filters by it.
                food_sc_jh_edt_code.setText(code);
                // Calls updateListData directly, without the 100 ms handler delay, because
                // onReceive already runs on the main thread.
                updateListData();
            }
        }

    }
}
