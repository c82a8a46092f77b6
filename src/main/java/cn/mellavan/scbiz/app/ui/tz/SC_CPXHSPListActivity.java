/*
 * Shows a product stock list filtered by a barcode, loaded ten rows per page from a remote list
 * endpoint, and hands one chosen item back to the app by broadcast. onCreate injects the views,
 * fills the barcode field from the launching intent's "code" extra, wires the listeners, starts a
 * first refresh and registers a receiver for scan results. Pull-down, Enter, the retry tap and the
 * initial load go through setOnRefresh and handlerRefresh to updateListData, which resets page to
 * 1 and replaces detailEntity; a scan broadcast calls updateListData directly. Scrolling to the
 * end goes through onLoadMore and handlerLoadMore to addListData, which appends into the same
 * list. Tapping a row fetches its detail, and bindJson merges the row with the detail, broadcasts
 * the result and closes the screen.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.scbiz.app.common.entity.SC_CPGLUpdateRecordEntity;
import cn.mellavan.scbiz.app.common.entity.SC_CPXHSPListEntity;
import cn.mellavan.scbiz.app.common.entity.SC_CPXH_SPDetailEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_CPXHSPToolsListAdapter;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.LinkedList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_CPXHSPListActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;//条形码号输入框
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;//扫描
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;//下拉刷新
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * Rebuilt on every successful refresh; load-more only calls notifyDataSetChanged on it, so it
     * must wrap detailEntity's current list.
     */
    private SC_CPXHSPToolsListAdapter adapter;
    private CodeReceiver codeReceiver;//广播接受者
    /**
     * Detail response for the tapped row; set just before bindJson reads it.
     */
    private SC_CPGLUpdateRecordEntity spInfoEntity;
    /**
     * Current list response; null until the first refresh parses, and load-more appends its rows
     * into this object's list.
     */
    private SC_CPXHSPListEntity detailEntity;
    private Intent intent;
    /**
     * One-based page of the last request: reset to 1 by a refresh, raised before a load-more
     * request and lowered again when that request fails.
     */
    private int page = 1;
    /**
     * Only used to seed the barcode field; CodeReceiver's local of the same name does not update
     * it.
     */
    private String code = "";//码号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_sp_tools_layout);
        initView();
        // Runs after initView, and the receiver it registers stays until onDestroy.
        codeIF();
    }

    private void initView() {
        // Must run first, because every @ViewInject field stays null until injection.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("商品库存列表");
        intent=this.getIntent();
        code=intent.getStringExtra("code");
        //RecyclerView的布局设置，这里是线性列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        //下拉刷新控件的设置
        app_common_refresh.setEnabledNextPtrAtOnce(true);//刷新完成后可立即再次下拉
        // Ties the header's last-update time record to this activity.
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);//刷新操作的监听器
        app_common_refresh.setKeepHeaderWhenRefresh(true);//设置为true表示在刷新时保持原来任然显示View
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);//输入文字的监听
        food_sc_jh_edt_code.setText(code);//设置编号
        app_common_img_qr.setOnClickListener(showQRClickListener);//点击事件的监听
        common_layout_failure.setOnClickListener(failureClickListener);//加载失败后重试
        app_common_list.addOnScrollListener(onScrollListener);//列表滚动事件的监听
        // The first load takes the same delayed path as a pull-down refresh.
        setOnRefresh();
    }

    /**
     * 绑定数据
     */
    private void bindView() {
        // If parsing gave null, nothing changes: the old adapter stays and the failure layout
        // keeps its state.
        if (detailEntity != null) {
            adapter = new SC_CPXHSPToolsListAdapter(this, this, detailEntity.getListObject(), recyclerItemClickImp);
            app_common_list.setAdapter(adapter);
            common_layout_failure.setVisibility(View.GONE);
        }
    }

    /**回车键搜索事件**/
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // The key event is passed on with false, so the field still handles Enter
                    // itself after the keyboard is hidden and a refresh is queued.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    setOnRefresh();
                    break;
            }
            return false;
        }
    };
    /**扫码事件**/
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No result is read back here; a scanned code reaches this screen only through
            // CodeReceiver's broadcast.
            Intent intent = new Intent(SC_CPXHSPListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /****************************************************************************************
     *                              RecyclerView列表滚动监听，来进行是否要加载更多的操作
     ****************************************************************************************/
    private boolean isLoadMore = false;//是否在加载更多

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Direction of the latest scroll step, so a load is only triggered by a downward drag.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的item位置
                int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                // 获取item总数
                int totalItemCount = manager.getItemCount();
                // 判断是否到了最后一个item，并且是向下滑动
                if (lastVisibleItemPosition == (totalItemCount - 1) && isSlidingToLast) {
                    // 加载更多
                    LogUtil.e("加载更多", "加载更多");
                    if (!isLoadMore) {
                        isLoadMore = true;
                        onLoadMore();//加载更多，上拉刷新
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dy>0 表示向下滑动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    /****************************************************************************************
     *                              下拉刷新固定到列表代码
     ****************************************************************************************/
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Allows the pull only when the list is already at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();//下拉刷新
        }
    };

    /**加载失败后重试的点击事件**/
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * Created on the main thread, so updateListData runs there; only message 1 is handled.
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateListData();//下拉刷新列表数据的更新
                    break;
            }
        }
    };

    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();//上拉加载更多
                    break;
            }
        }
    };

    /**
     * 下拉刷新事件
     */
    public void setOnRefresh() {
        // Two hops, a 100 ms delayed runnable that then sends message 1, before updateListData
        // runs; each call queues its own request.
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
     * 上拉加载更多事件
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


    /**
     * 下拉刷新时，数据的重新加载
     */
    private void updateListData() {
        // A refresh always starts again from the first page.
        page = 1;
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/me/meProduct/list.do";
        RequestParams params = new RequestParams(url);
        // Page size of 10; addListData sends the same value so pages line up.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        // Credentials are read from shared preferences on every request.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The barcode is read from the field at request time, so an edit applies to the next
        // refresh or page.
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the whole response, which drops any pages that load-more appended
                // earlier.
                detailEntity = JSONHelper.getObject(result, SC_CPXHSPListEntity.class);
                bindView();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_CPXHSPListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinished() {
                // Runs after success or error, so the pull header retracts in both cases.
                app_common_refresh.refreshComplete();//刷新操作完成后，必须调用这个函数，暂停当前的视图刷新
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
        });
    }

    /**
     * 上拉加载更多时的数据访问
     */
    private void addListData() {
        // Raised before the request. Example: after a refresh page is 1, the first load-more asks
        // for 2, and on error it drops back to 1.
        page++;
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/me/meProduct/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null response or list throws inside the try; the catch shows the same toast
                // and lowers page.
                SC_CPXHSPListEntity entity = JSONHelper.getObject(result, SC_CPXHSPListEntity.class);
                try {
                    // An empty page only shows a toast and leaves page raised. Example: an empty
                    // page 3 keeps page at 3, so the next scroll asks for 4.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            // Appends into the list the adapter already holds, which is why
                            // notifyDataSetChanged below is enough.
                            detailEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(SC_CPXHSPListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_CPXHSPListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                adapter.notifyDataSetChanged();
                // Cleared only here and in onError, which lets the next bottom-of-list scroll load
                // again.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_CPXHSPListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_CPXHSPListActivity.this, SC_CPXHSPListActivity.this)) {
                }
                return false;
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
     * 从网络中获取云端数据
     *
     * @param id
     */
    private void getSPDetailData(String id,final int index) {
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/me/meProduct/detail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Parsing and binding share the try, so a missing field while bindJson reads
                    // the detail shows a toast instead of crashing.
                    spInfoEntity = JSONHelper.getObject(result, SC_CPGLUpdateRecordEntity.class);
                    bindJson(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(SC_CPXHSPListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(SC_CPXHSPListActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
     * 组装选中商品的信息并通过广播回传
     *
     * @param index
     */
    private void bindJson(int index) {
        //商品信息绑定
        SC_CPXH_SPDetailEntity entity = new SC_CPXH_SPDetailEntity();
        // The index is applied to whatever list detailEntity holds when the response arrives, not
        // when the tap happened.
        entity.setMdsename(detailEntity.getListObject().get(index).getMdsename());//商品名称
        entity.setBarcode(detailEntity.getListObject().get(index).getBarcode());//商品码号
        entity.setLotnumber(detailEntity.getListObject().get(index).getLotnumber());//商品批号
        // Price, quantity, registration date and total are sent blank; only the name, code, batch,
        // origin, shelf life, type and unit are filled.
        entity.setPrice("");//商品价格
        entity.setProadd(spInfoEntity.getListObject().getMeProduct().getProadd());//商品产地
        entity.setQuan("");
        entity.setRegdate("");
        entity.setSavedate(spInfoEntity.getListObject().getMeProduct().getSavedate());
        entity.setTotalprice("");//商品总价
        entity.setTypespf(spInfoEntity.getListObject().getMeProduct().getTypespf());//商品类型
        entity.setUnit(spInfoEntity.getListObject().getMeProduct().getUnit());//商品单位
        // Wrapped in a one-element list so the JSON sent is an array.
        LinkedList<SC_CPXH_SPDetailEntity> list = new LinkedList<>();
        list.add(entity);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        LogUtil.e("tojson", json);
//        接下来传入值
        Intent intent = new Intent();
        // setPackage below limits delivery to receivers inside this app.
        intent.setAction("cn.mellavan.scbiz.common");
        intent.setPackage(getPackageName());
        // Receivers read this array by position: 0 id, 1 name, 2 creation time, 3 shelf life, 4
        // barcode, 5 unit, 6 the JSON array.
        String result[] = new String[]{
                spInfoEntity.getListObject().getMeProduct().getId() + "",
                spInfoEntity.getListObject().getMeProduct().getMdsename(),//食品名称
                detailEntity.getListObject().get(index).getCreatetime(),//生成日期
                detailEntity.getListObject().get(index).getSavedate()+"",//保存期限
                detailEntity.getListObject().get(index).getBarcode(),//条形码
                spInfoEntity.getListObject().getMeProduct().getUnit(),//单位
                json
        };
        intent.putExtra("result", result);
        sendBroadcast(intent);
        // The screen closes right after the broadcast, so one tap returns one item.
        finish();
    }

    /**
     * 接受广播
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Checks the scan-result action, the only action the filter in codeIF adds.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_jh_edt_code.setText(code);
                // Runs at once, without setOnRefresh's 100 ms delay; its onFinished still calls
                // refreshComplete on the pull header.
                updateListData();
            }
        }
    }

    /**商品列表item点击事件**/
    private RecyclerItemClickImp recyclerItemClickImp=new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // Sends the tapped row's id; the detail request is asynchronous and the list may
            // change before it returns.
            getSPDetailData(detailEntity.getListObject().get(index).getId(),index);
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Kept in a try because unregistering a receiver that is not registered throws.
            unregisterReceiver(codeReceiver);//注销广播
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void codeIF() {
        //注册广播
        codeReceiver = new CodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.mellavan.scbiz.qrcode");//二维码扫描的广播
        // Registered from onCreate until onDestroy, so a scan result can still arrive while the
        // scanner screen is in front.
        registerReceiver(codeReceiver, intentFilter);
    }
}
