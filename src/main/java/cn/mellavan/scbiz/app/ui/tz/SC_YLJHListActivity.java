/*
 * Shows a paged list of records fetched by HTTP POST, filtered by the barcode typed into the edit
 * field or received from a scan broadcast. The first load, pull-to-refresh, the search icon, the
 * Enter key and a tap on the failure panel all call setOnRefresh, which posts through
 * handlerRefresh to updateListData; that resets page to 1 and builds a new adapter over the parsed
 * entity's list. Stopping a downward scroll on the last row calls onLoadMore, which posts through
 * handlerLoadMore to addListData; that fetches the next page and appends into the same list the
 * adapter shows, with isLoadMore blocking overlapping loads. A receiver registered in onCreate and
 * unregistered in onDestroy fills the field with a scanned code and reloads at once.
 */
package cn.mellavan.scbiz.app.ui.tz;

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
import cn.mellavan.scbiz.app.common.entity.SC_YLJHListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_YLJHListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 原料进货列表
 */
public class SC_YLJHListActivity extends CustomActivity {

    /**
     * Page number sent with each request; a refresh sets it back to 1, and load-more raises it
     * before its request and lowers it again when that page is empty, cannot be read or fails, so
     * the next attempt asks for the same page.
     */
    private int page = 1;

    @ViewInject(R.id.common_title_bar_layout_right)
    private LinearLayout common_title_bar_layout_right;

    @ViewInject(R.id.food_common_title_bar_right_tv)
    private TextView food_common_title_bar_right_tv;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    /**
     * Kept as a field so onDestroy can unregister the same instance that codeIF registered.
     */
    private CodeReceiver codeReceiver;

    //实体类
    private SC_YLJHListEntity SCSListEntity;

    //适配器
    private SC_YLJHListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_scs_layout);
        // initView has to run before codeIF and any listener, because it injects the views they
        // all use, and it also starts the first load.
        initView();
        codeIF();
    }

    private void initView() {
        // Fills every @ViewInject field from the layout set just above; any use of those fields
        // before this line would see null.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("原料进货列表");
        common_title_bar_layout_right.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        // Pull gestures reach ptrHandler, which loads through setOnRefresh like every other
        // refresh path.
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        food_sc_jh_edt_code.setHint("请输入条形码");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_list.addOnScrollListener(onScrollListener);
        common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SC_YLJHListActivity.this, SC_YLJHRecordActivity.class);
                startActivity(intent);
            }
        });
        // The guard skips the listener when injection left the search icon null.
        if (null != food_img_icon_search) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }

        //加载列表信息
        setOnRefresh();
    }

    //监听事件
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_YLJHListActivity.this,
                    CaptureActivity.class);
            startActivity(intent);
        }
    };

    //键盘事件
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Hides the soft keyboard, then reloads with the current barcode text; returning false
            // leaves the key event to the EditText's own handling as well.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setOnRefresh();
            }
            return false;
        }
    };

    /**
     * 上拉加载更多模块
     */
    private boolean isLoadMore = false;
    /**
     * The down flag keeps the direction of the last scroll step, so load-more starts only when
     * scrolling stops after moving toward the end of the list.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        private boolean down = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (dy > 0) {
                //大于0表示正在向下滚动
                down = true;
            } else {
                //小于等于0表示向上滚动或未滚动
                down = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // getItemCount is the adapter's total row count, not the number on screen; with 10
            // rows, load-more starts when row 9 is fully visible and the last step moved down.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当前屏幕停止滚动
                int lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
                int visibleItemCount = manager.getItemCount();
                if (lastVisiblePosition == (visibleItemCount - 1) && down) {
                    LogUtil.e("加载更多", "加载更多");
                    // The flag stays true until addListData's success or error callback clears it,
                    // so scroll stops during a pending load start nothing new.
                    if (!isLoadMore) {
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }
    };

    //列表的下拉刷新事件
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh is allowed only when the content cannot scroll further up, meaning
            // the list is at its top.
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
            // The panel is hidden before the retry; updateListData's error callback shows it again
            // if the retry also fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    //首次加载和下拉刷新
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled, which is the message setOnRefresh sends.
            switch (msg.what) {
                case 1:
                    updateListData();
                    break;
                default:
                    break;
            }
        }
    };
    //上拉加载更多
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

    /**
     * 绑定视图层
     */
    private void bindView() {
        // When parsing gave null, the previous adapter and failure panel state stay as they were.
        if (null != SCSListEntity) {
            //设置适配器
            adapter = new SC_YLJHListAdapter(SC_YLJHListActivity.this, this, SCSListEntity.getListObject());
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**
     * 更新页面数据
     */
    public void setOnRefresh() {
        // The runnable runs on the main thread about 100 ms later and sends message 1 back to
        // handlerRefresh, so the request itself starts from handleMessage.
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
     * 加载更多数据
     */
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

    private void updateListData() {
        // Resetting here makes the next load-more ask for page 2.
        page = 1;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/meMatPurchaseAct/list.do";
        RequestParams params = new RequestParams(url);
        // Ten rows per page; user id and key come from shared preferences, and the barcode filter
        // is the field's text, which is an empty string when nothing is typed.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_YLJHListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_YLJHListActivity.this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the whole entity, dropping any pages appended by load-more.
                SCSListEntity = JSONHelper.getObject(result, SC_YLJHListEntity.class);
                //给适配器设置数据
                bindView();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the old list stays on screen and the failure panel appears over it,
                // waiting for a tap to retry.
                Toast.makeText(SC_YLJHListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pull-to-refresh header is released in
                // each case.
                app_common_refresh.refreshComplete();
            }
        });
    }


    /**
     * 添加数据
     */
    private void addListData() {

        // Example: after a refresh page is 1, so this requests page 2; if that page has no rows,
        // page drops back to 1.
        page++;

        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/meMatPurchaseAct/list.do";


        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_YLJHListActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_YLJHListActivity.this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                if (SystemUtils.checkNet(SC_YLJHListActivity.this, SC_YLJHListActivity.this))
                    return false;
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // The new page is parsed into its own entity and its rows are copied one by one
                // onto the end of SCSListEntity's list, which the current adapter displays.
                SC_YLJHListEntity entity = JSONHelper.getObject(result, SC_YLJHListEntity.class);
                try {
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(SC_YLJHListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                        page--;
                    }
                } catch (
                        Exception e)

                {
                    // Any exception while reading the new rows, such as a null entity or list, is
                    // handled like an empty page: a toast and the page number rolled back.
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_YLJHListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }

                // Clearing the flag only after the adapter is told about the change lets the next
                // stop at the bottom load the following page.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the increment so the next load-more retries the same page, and clears the
                // flag so that retry can start.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_YLJHListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets super.onDestroy still run.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    //广播
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver only hears broadcasts with this exact action; onReceive checks it again
        // before reading the extra.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * 二维码扫码的接受
     */
    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // The scanned code from the "result" extra becomes the filter, and updateListData is
            // called directly, without the 100 ms handler delay, resetting to page 1.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }

    }


}
