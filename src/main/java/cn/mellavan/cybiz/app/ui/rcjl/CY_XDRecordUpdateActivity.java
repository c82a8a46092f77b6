/*
 * Edits an existing disinfection record whose id comes from the launching intent. Startup runs
 * three POST requests in a chain: getUnitData loads the method dictionary into a choice dialog,
 * bindUnitView then starts getDetailListData for the first page of selectable entries, and
 * bindSCSListView then calls getData for the record itself, whose bindView fills the form. The
 * order matters because bindView reads both spUnitEntity and SCSListEntity. The entry list sits in
 * an overlay with pull-to-refresh and scroll paging, and submitting posts every form value with
 * the record id to the modify endpoint.
 */
package cn.mellavan.cybiz.app.ui.rcjl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.cybiz.app.common.entity.CY_XDUpdateEntity;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_XDRecordUpdateActivity extends CustomActivity{
    /**
     * Form views are filled by x.view().inject in initView. edt_2, edt_3 and edt_7 are TextViews
     * that open a picker; edt_3 and edt_7 show a display name while their tag holds the code that
     * addData sends.
     */
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;
    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;

    /**
     * Submit button; its click listener only calls addData.
     */
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    /**
     * Pull-to-refresh wrapper around app_common_list, the list of entries that can be picked for
     * edt_7.
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    /**
     * Overlay holding the entry list. Clicking edt_7 shows it; the close image or picking an item
     * hides it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;

    /**
     * Shown when the list request fails; tapping it hides it and retries through setOnRefresh.
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    private DatePickerDialog datePickerDialog;//日期选择器
    /**
     * Only 0 is ever assigned, and 0 sends the picked date to edt_2.
     */
    private int choseTag = 0;//日期选择标记 0为消毒日期

    /**
     * Created in bindSCSListView only when a loaded page has entries; addListData calls
     * notifyDataSetChanged on it after appending.
     */
    private LT_SPJH_GHSListAdapter adapter;
    /**
     * Holds the loaded entry pages; a refresh replaces it and load-more appends to its list.
     */
    private LT_SCSListEntity SCSListEntity;

    private AlertDialog.Builder spUnitDialog;
    private C_SPUnitEntity spUnitEntity;

    private Intent intent;
    private ProgressDialog progressDialog;

    /**
     * Stays null until getData parses a response. bindSCSListView checks for null, so the detail
     * is fetched once and a later list refresh does not overwrite the user's edits.
     */
    private CY_XDUpdateEntity spjhUpdateEntity;
    /**
     * Read from the intent extra "id" and sent to both the detail and modify requests; null if the
     * extra is absent.
     */
    private String id = "";//记录id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_xd_record);
        // Must follow setContentView, because injection looks the views up in that layout.
        initView();
    }

    private void initView(){
        // Every view field is null until this call, so it comes before any other step.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("消毒记录");
        Calendar currentCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable range; the next line makes today the initial date.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(currentCalendar.getTimeInMillis());
        // The neutral button confirms through dateSelectClickListener and the negative one only
        // dismisses.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        //设置recycelerview格式
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        //刷新控件相关设置
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        // Scrolling to the bottom triggers paging through onLoadMore.
        app_common_list.addOnScrollListener(onScrollListener);
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Starts the request chain. Nothing later in startup runs unless this request succeeds.
        getUnitData();
    }

    /**
     * Precondition: spUnitEntity, SCSListEntity and spjhUpdateEntity are all loaded, which the
     * chain ensures. An exception thrown here is caught and logged in getData's onSuccess, leaving
     * the form partly filled.
     */
    private void bindView(){
        food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getDisitem());
        food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getDisdate());
        food_sc_edt_4.setText(spjhUpdateEntity.getListObject().getDisusename());
        food_sc_edt_6.setText(spjhUpdateEntity.getListObject().getDisperson());
        food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getDisusecnt());
        // Appending "" turns the value into a String for setText.
        food_sc_edt_8.setText(spjhUpdateEntity.getListObject().getDisquan()+"");
        // Default entry name taken from the record; the loop below replaces it when the id is
        // found in a loaded page.
        food_sc_edt_7.setText(spjhUpdateEntity.getListObject().getDisentname());
        // Matches the record's method code against each dictionary dvalue. Example: entries
        // {A,"1"} and {B,"2"} with dismethod "2" show B and tag "2". With no match, edt_3 keeps
        // the first entry that bindUnitView set.
        for (int i = 0;i < spUnitEntity.getData().size();i++){
            if(spUnitEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getListObject().getDismethod())){
                food_sc_edt_3.setText(spUnitEntity.getData().get(i).getDname()+"");
                food_sc_edt_3.setTag(spjhUpdateEntity.getListObject().getDismethod()+"");
            }
        }
        // Searches only the entries loaded so far, which at this point is the first page of up to
        // 10 rows. Each id is made a String so it can be compared with disentregno.
        for (int i = 0;i < SCSListEntity.getListObject().size();i++){
            String id = SCSListEntity.getListObject().get(i).getId()+"";
            if(id.equals(spjhUpdateEntity.getListObject().getDisentregno())){
                food_sc_edt_7.setText(SCSListEntity.getListObject().get(i).getEntname());
            }
        }
        // Set even without a match, so addData always has a tag to send as disentregno.
        food_sc_edt_7.setTag(spjhUpdateEntity.getListObject().getDisentregno()+"");
    }

    /**
     * Runs after every successful list load, both the first one and each refresh.
     */
    private void bindSCSListView(){
        if (SCSListEntity != null){
            // With an empty page no adapter is set; the list keeps any earlier adapter or stays
            // empty.
            if (SCSListEntity.getListObject().size() > 0){
                adapter = new LT_SPJH_GHSListAdapter(this,CY_XDRecordUpdateActivity.this,SCSListEntity.getListObject(),recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            // A successful load clears any earlier failure view.
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            // edt_7 only opens the overlay after a list load has parsed to a non-null entity.
            this.food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
        if (spjhUpdateEntity == null) {
            // Continues the startup chain with the record detail. Runs only while no detail has
            // been parsed.
            getData();
        }
    }

    /**
     * Precondition: the dictionary has at least one entry, because index 0 is read below. An empty
     * or missing list throws, getUnitData catches it and shows its failure toast, and the chain
     * stops there.
     */
    private void bindUnitView(){
        String [] type = new String[spUnitEntity.getData().size()];
        for (int i = 0;i < spUnitEntity.getData().size();i++){
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // Builder.show creates a new dialog each time, so the dialog always opens with the first
        // entry checked, whatever is currently selected.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                // Stores the code, not the name; addData sends this tag as dismethod.
                food_sc_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Defaults to the first method so edt_3's tag is non-null and addData's method check
        // passes.
        food_sc_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());

        this.food_sc_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
        // Next step of the chain: load the entry list.
        getDetailListData();
    }

    //进度对话框设置
    private void setProgressDialog(){
        // One dialog is reused for the whole screen; addData changes its message to the submit
        // text before showing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        progressDialog.setCancelable(true);
    }


    /**
     * Checks that edt_1 has text and that edt_3 has a method code, in that order, and shows a
     * toast on the first failure. No other field is checked.
     */
    private void addData(){
        if (food_sc_edt_1.getText().toString().length() == 0){
            Toast.makeText(CY_XDRecordUpdateActivity.this,"请输入废弃物类型",Toast.LENGTH_SHORT).show();
        }else if (food_sc_edt_3.getTag() == null){
            Toast.makeText(CY_XDRecordUpdateActivity.this,"请选择消毒方法",Toast.LENGTH_SHORT).show();
        }else {
            String url = "http://api.records.example/service/api/v1/re/disinftrec/modify.do";

            RequestParams params = new RequestParams(url);
            // Credentials are read from shared preferences on each submit.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
            // The record id ties this modify request to the record loaded by getData.
            params.addBodyParameter("id", id);
            params.addBodyParameter("disitem", food_sc_edt_1.getText().toString());
            params.addBodyParameter("disdate", food_sc_edt_2.getText().toString());
            params.addBodyParameter("dismethod", food_sc_edt_3.getTag().toString());
            params.addBodyParameter("disusename", food_sc_edt_4.getText().toString());
            params.addBodyParameter("disusecnt", food_sc_edt_5.getText().toString());
            params.addBodyParameter("disperson", food_sc_edt_6.getText().toString());
            params.addBodyParameter("disentname", food_sc_edt_7.getText().toString());
            // The tag comes from bindView or from an entry click, while the name comes from the
            // visible text.
            params.addBodyParameter("disentregno", food_sc_edt_7.getTag().toString());
            params.addBodyParameter("disquan", food_sc_edt_8.getText().toString());
            LogUtil.e("url", url);


            progressDialog.setMessage("正在提交数据，请稍候");
            // Blocks the form until the response arrives; onSuccess and onError both cancel it.
            progressDialog.show();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    // Cancelled before parsing so the dialog closes even when the body cannot be
                    // parsed.
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // Only a true flag closes the screen; otherwise the server message is
                        // shown and the form stays open for another try.
                        if (baseEntity.isTerminalExistFlag() == true){
                            Toast.makeText(CY_XDRecordUpdateActivity.this,baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            Toast.makeText(CY_XDRecordUpdateActivity.this,baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        // A response that cannot be parsed is reported as a failed submit.
                        Toast.makeText(CY_XDRecordUpdateActivity.this,"提交失败，请稍候再试",Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    // The application context is used so the toast does not depend on this
                    // activity's window.
                    Toast.makeText(CY_XDRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    /**
     * Description 获取消毒方法数据
     */
    private void getUnitData() {
        String url = "http://api.records.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_DISMETHOD");

        LogUtil.e("url", url);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_XDRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    // Parse and bind share one try, so an error in either one shows the method
                    // failure toast.
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(CY_XDRecordUpdateActivity.this.getApplicationContext(), "获取消毒方法失败，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Guard that allows only one load-more request at a time; addListData's onSuccess and onError
     * reset it.
     */
    private boolean isLoadMore = false;//是否加载更多
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Records whether the latest onScrolled moved toward the end of the list.
        boolean isSlidingToLast = false;
        //滑动状态改变时调用（对应状态常量）
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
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
        //滑动时调用（返回X，Y坐标）
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //dy>0 向下滑动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    //日期选择点击事件
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // food_sc_edt_2 is the only view given this listener, so the switch always sets 0.
            switch (v.getId()){

                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          addData();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Produces a four-digit year, then a two-digit month and day, all joined by dashes;
            // addData sends this text as disdate.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(format);
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            }

            datePickerDialog.dismiss();
        }
    };

    /**
     * 下拉刷新实现
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        /**
         * Check can do refresh boolean.
         *
         * @param frame   the frame
         * @param content the content
         * @param header  the header
         * @return the boolean
         */
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull refreshes only when the list is already scrolled to the top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        /**
         * Gets refresh.
         *
         * @param frame the frame
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Goes through the delayed handler path instead of calling getDetailListData directly.
            setOnRefresh();
        }
    };

    /**
     * 使用XUtils加载网络失败时点击事件
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            // Reloads page 1 after the failure view is hidden.
            setOnRefresh();
        }
    };

    /**
     * Message 1 reloads the first page. Handlers are created as fields, so they are bound to the
     * thread that built the activity.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getDetailListData();
                    break;
            }
        }
    };

    private Handler handlerLoadMore = new Handler() {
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
     * 设置刷新
     */
    public void setOnRefresh() {
        // After 100 ms the runnable sends message 1, and handlerRefresh then calls
        // getDetailListData, so the request starts about 100 ms after the pull or tap.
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
     * 设置加载更多
     */
    public void onLoadMore() {
        // Same two-step delay as setOnRefresh, ending in addListData about 100 ms after the scroll
        // reached the bottom.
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
     * Number of the last page requested. It is reset to 1 on refresh, raised before each load-more
     * and lowered again when one fails.
     */
    private int page = 1;

    private void getDetailListData() {
        // A refresh always starts again from the first page and replaces the whole list.
        page = 1;
        String url = "http://api.records.example/service/api/v1/re/enter/GetReDisinft.do";
        RequestParams params = new RequestParams(url);
        // Page size is 10, so bindView's lookup sees at most 10 entries before any paging.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

        LogUtil.e("url", url);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // No try here: the parsed entity, even if null, goes straight to bindSCSListView.
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_XDRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Makes the tap-to-retry view visible.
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

    private void addListData() {
        // Raised before the request. Example: after a refresh page is 1, this asks for page 2, and
        // an error sets it back to 1 so the next try asks for page 2 again.
        page++;
        String url = "http://api.records.example/service/api/v1/re/enter/GetReDisinft.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

        LogUtil.e("url", url);

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_XDRecordUpdateActivity.this, CY_XDRecordUpdateActivity.this)) {

                }
                // Returning false means a cached body is not used in place of the network
                // response; the check above has no effect.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            // Appends into the list held by SCSListEntity, which bindView and the
                            // item click both index into.
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else
                    {
                        // An empty page keeps page raised and only shows a toast.
                        Toast.makeText(CY_XDRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_XDRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // A body that cannot be read, such as a null entity or list, rolls the page
                    // number back.
                    page--;
                }
                // Runs in every branch, and so does the flag reset below, so load-more works again
                // afterwards.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Rollback so the same page is asked for on the next scroll to the bottom.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_XDRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // index is a position in SCSListEntity's list, which holds every page appended so far.
            food_sc_edt_7.setText(SCSListEntity.getListObject().get(index).getEntname());
            // Stores the id as returned; addData turns it into text with toString.
            food_sc_edt_7.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /**
     * Last step of the startup chain, called only from bindSCSListView. A network error shows a
     * toast and leaves the form empty.
     */
    private void getData() {
        String url = "http://api.records.example/service/api/v1/re/disinftrec/detail.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);


        LogUtil.e("url", url);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_XDRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Assigned before binding, so spjhUpdateEntity is non-null even when bindView
                    // throws, and later list refreshes do not fetch the detail again.
                    spjhUpdateEntity = JSONHelper.getObject(result, CY_XDUpdateEntity.class);
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A bind or parse failure is only logged; the user sees no message.
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
