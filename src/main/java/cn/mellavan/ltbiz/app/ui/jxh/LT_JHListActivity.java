/*
 * A screen that lists purchase records page by page from an HTTP POST endpoint, filtered by an
 * optional start date, end date and a typed or scanned code. Pull-to-refresh, the search icon, the
 * Enter key and a tap on the failure overlay all go through setOnRefresh, which posts to
 * handlerRefresh and ends in updateListData: page goes back to 1, spkcEntity is replaced and a new
 * adapter is bound. Scrolling down to the last item goes through onLoadMore, handlerLoadMore and
 * addListData, which asks for the next page and appends its rows to the list already held by
 * spkcEntity. The isLoadMore flag keeps one load-more request in flight at a time. Scan results
 * arrive as a broadcast that fills the code field and reloads.
 */
package cn.mellavan.ltbiz.app.ui.jxh;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import cn.mellavan.ltbiz.app.common.entity.LT_SPKCEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJHListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 进货列表
 **/

public class LT_JHListActivity extends CustomActivity {

    //标题
    @ViewInject ( R . id . ccwb_common_title_bar_tv_title )
    private TextView ccwb_common_title_bar_tv_title;

    // 开始时间
    @ViewInject(R.id.food_sc_jh_tv_start_time)
    private TextView food_sc_jh_tv_start_time;

    // 结束时间
    @ViewInject(R.id.food_sc_jh_tv_end_time)
    private TextView food_sc_jh_tv_end_time;

    // 输入编码
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    // 图标
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    // 图标
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    // 列表
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    // 错误界面
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    // 列表刷新
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    // 加载界面
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    // 全局变量
    // 实体类
    private LT_SPKCEntity spkcEntity;
    /**
     * Rebuilt by bindView on every full reload; addListData only notifies it after appending, so
     * it must already exist.
     */
    private LT_SPJHListAdapter spkcListAdapter;

    /**
     * Dates are held as yyyy-MM-dd strings; while empty, the matching filter is left out of the
     * request.
     */
    private String start_time = "";
    private String end_time = "";
    /**
     * Tells the shared date picker which field to fill: 0 writes the start date, any other value
     * the end date. It is set just before the dialog opens.
     */
    private int choseTag = 0;

    /**
     * Page number sent with each request at 10 rows per page; reset to 1 on reload, raised by load
     * more and lowered again when a load-more request fails.
     */
    private int page = 1;

    // 日期
    private DatePickerDialog datePickerDialog;

    // 扫描接收器
    private CodeReceiver codeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because view injection resolves the annotated
        // IDs against it.
        setContentView(R.layout.food_lt_jh_layout);
        initView();
        // Registers the scan receiver; onDestroy unregisters it.
        codeIF();
    }

    // 界面初始操作
    @SuppressWarnings("deprecation")
    private void initView() {
        // Fills every @ViewInject field; all later lines dereference those fields, so this must
        // run first.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("进货列表");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        // 设置刷新控件
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        // Ties the last-update-time record to this activity; with keep-header on, the header stays
        // visible until refreshComplete is called in updateListData.
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        // 设置日历插件
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable dates, given as day, month, year for the lower bound and then the
        // upper bound.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date.
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        food_sc_jh_tv_start_time.setOnClickListener(showDateClickListener);
        food_sc_jh_tv_end_time.setOnClickListener(showDateClickListener);
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // The search icon is null-checked, so the layout may leave it out; when present, tapping
        // it reloads from page one.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        app_common_list.addOnScrollListener(onScrollListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        // First load, run once the views and listeners are in place.
        updateListData();
    }

    // ************************************************************************ 界面总体方法

    private void bindView() {
        // When the response could not be parsed into an entity, nothing is bound and the previous
        // adapter stays.
        if (spkcEntity != null) {
            // The adapter is built over the entity's own list object, so rows that addListData
            // appends to that list appear after notifyDataSetChanged.
            spkcListAdapter = new LT_SPJHListAdapter(this, this,
                    spkcEntity.getListObject());
            app_common_list.setAdapter(spkcListAdapter);
        }
    }

    // 设置列表刷新
    @SuppressLint("HandlerLeak")
    public void setOnRefresh() {
        // After a 100 ms delay a message with what 1 goes to handlerRefresh, which calls
        // updateListData on the main thread. The handlers act only on what 1.
        handlerRefresh.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    // 加载更多
    @SuppressLint("HandlerLeak")
    public void onLoadMore() {
        // Same delayed hand-off as setOnRefresh, but through handlerLoadMore to addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    // ************************************************************************ 按钮监听

    //显示日历
    private OnClickListener showDateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view decides which field the confirm button will write to.
            switch (v.getId()) {
                case R.id.food_sc_jh_tv_start_time:
                    choseTag = 0;
                    break;
                case R.id.food_sc_jh_tv_end_time:
                    choseTag = 1;
                    break;
            }
            // One dialog instance serves both fields; only choseTag changes.
            datePickerDialog.show();
        }
    };



    // 日历选择-取消
    private OnClickListener dateCloseClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    // 日历选择-确定
    private OnClickListener dateSelectClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The selected date is formatted as yyyy-MM-dd, both shown in the field and kept for
            // the next request.
            if (choseTag == 0) {
                start_time = datePickerDialog
                        .getFormattedDate(new SimpleDateFormat(
                                "yyyy-MM-dd"));
                food_sc_jh_tv_start_time.setText(start_time);
            } else {
                end_time = datePickerDialog
                        .getFormattedDate(new SimpleDateFormat(
                                "yyyy-MM-dd"));
                food_sc_jh_tv_end_time.setText(end_time);
            }
            datePickerDialog.dismiss();
        }
    };

    // 扫描按钮处理事件
    private OnClickListener showQRClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the scanner. Its result comes back through the broadcast handled by
            // CodeReceiver, not through an activity result.
            Intent intent = new Intent(LT_JHListActivity.this,
                    CaptureActivity.class);
            startActivity(intent);
        }
    };

    // **************************************************************************** 输入数据监听事件

    // 搜索输入监听事件
    private OnKeyListener searchKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter hides the keyboard and reloads with the current code. Returning false leaves
            // the key event to the EditText's normal handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };

    // 加载更多标识
    private boolean isLoadMore = false;

    // 列表滑动处理事件
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Tracks the direction of the latest scroll step: true only when the last step moved the
        // content down.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的itemposition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Example: with 20 items loaded, load more fires once item 19 is fully visible,
                // scrolling has stopped and the last step was downward.
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    // 加载更多功能的代码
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
            // 大于0表示正在向下滚动，否则表示停止或向上滚动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    // 列表刷新处理事件
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout framemView,
                                         View content, View header) {
            // The library default allows a refresh only when the content cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(framemView,
                    content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    // 错误界面监听事件
    private OnClickListener failureClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The overlay is hidden before the reload, and onError shows it again if the reload
            // fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    //************************************************************************ Handler

    // 刷新列表 Handler
    @SuppressLint("HandlerLeak")
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();
                break;
            }
        }
    };

    // 加载更多 Handler
    @SuppressLint("HandlerLeak")
    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                break;
            }
        }
    };


    //************************************************************************ 网络数据请求

    // 更新数据
    @SuppressWarnings("deprecation")
    private void updateListData() {
        // A full reload always starts from the first page.
        page = 1;
        String url = "http://food-api.example/billyex-yn-sh/api/v1/ce/pur/GetPurchase.do";
        RequestParams params = new RequestParams(url);
        // Page size is fixed at 10 rows and must match addListData so page numbers line up.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
		// Credentials are read from shared preferences and sent with every request.
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,
                "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,
                "userkey"));
        // Optional filters: an empty date is not sent.
        if (start_time.length() != 0)
            params.addBodyParameter("stime", start_time);
        if (end_time.length() != 0)
            params.addBodyParameter("etime", end_time);
        // A non-empty code field is sent as the barcode parameter.
        if (food_sc_jh_edt_code.getText().toString().length() != 0) {
            if (StringTool.isNum(food_sc_jh_edt_code.getText().toString()))
                params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
            else
                params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        }
        LogUtil.e("url", url);
        x.http().post(params, new CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // On failure a toast and the failure overlay are shown. onFinished still ends the
                // refresh animation after either outcome.
                Toast.makeText(LT_JHListActivity.this, "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The parsed entity replaces the old one whole, so rows appended by earlier
                // load-more calls are dropped.
                spkcEntity = JSONHelper.getObject(result, LT_SPKCEntity.class);
                common_layout_failure.setVisibility(View.GONE);
                bindView();
            }

        });
    }

    // 添加列表数据
    @SuppressWarnings("deprecation")
    private void addListData() {
        // The page is raised before the request is built, so the request asks for the next page.
        // Example: after a reload page is 1, and this sends 2.
        page++;
        String url = "http://food-api.example/billyex-yn-sh/api/v1/ce/pur/GetPurchase.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,
                "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,
                "userkey"));
        if (start_time.length() != 0)
            params.addBodyParameter("stime", start_time);
        if (end_time.length() != 0)
            params.addBodyParameter("etime", end_time);
        if (food_sc_jh_edt_code.getText().toString().length() != 0) {
            if (StringTool.isNum(food_sc_jh_edt_code.getText().toString()))
                params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
            else
                params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        }
        LogUtil.e("url", url);
        // Unlike updateListData, this uses a cache callback. onCache returns false, so a cached
        // copy is not accepted and the network result is awaited.
        x.http().post(params, new CacheCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(LT_JHListActivity.this, LT_JHListActivity.this)) {
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // The page is stepped back so the next bottom scroll asks for the same page again.
                // Example: page 3 fails, so page returns to 2 and the retry sends 3.
                --page;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(LT_JHListActivity.this, "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onFinished() {

            }

            @SuppressWarnings("null")
            @Override
            public void onSuccess(String result) {
                LT_SPKCEntity temp = JSONHelper.getObject(result,
                        LT_SPKCEntity.class);
                try {
                    // An empty page shows the no-more-data toast without lowering the page, so a
                    // later scroll asks for the page after it.
                    if (temp.getListObject().size() > 0) {
                        for (int i = 0; i < temp.getListObject().size(); i++) {
                            // New rows are appended to the list the adapter already holds, so no
                            // new adapter is needed.
                            spkcEntity.getListObject()
                                    .add(temp.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(LT_JHListActivity.this, "没有更多数据了....",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Any exception while merging, such as a null parsed entity or list, lands
                    // here and steps the page back as in onError.
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(LT_JHListActivity.this, "没有更多数据了....",
                            Toast.LENGTH_SHORT).show();
                    --page;
                }
                // The adapter is notified and the flag cleared on every success path, so the next
                // bottom scroll can start another load.
                spkcListAdapter.notifyDataSetChanged();
                isLoadMore = false;
            }
        });
    }

    // **************************************************************************注销资源释放操作
    // 注销资源释放操作
    @Override
    public void onDestroy() {
        try {
            // Wrapped in try because unregisterReceiver throws when the receiver is not
            // registered.
            unregisterReceiver(codeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    // **************************************************************************** 扫描方法
    // 注册扫描结果广播接收器
    private void codeIF() {
        // Listens for the scan-result broadcast action; it stays registered until onDestroy.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    // 扫描接收器
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The scanned text from the result extra goes into the code field, and a full
                // reload then filters the list by it.
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }
}
