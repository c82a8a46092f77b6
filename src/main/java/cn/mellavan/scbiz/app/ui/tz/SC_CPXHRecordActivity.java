/*
 * Records a product sale: the operator picks a product, enters price, quantity and dates, adds the
 * product as a line item, picks a distributor from a paged list, and submits every line with a
 * bill number to the server. onCreate registers two broadcast receivers and then initView injects
 * the views and starts three parallel requests, for the bill number, the unit dictionary and the
 * first distributor page. A product arrives by the "cn.mellavan.scbiz.common" broadcast, which
 * fills the form and sets spxh_orgEntity. addSPXH copies the form into that entity and appends it
 * to spxh_orgList, and addData serializes the list with Gson and posts it. The shared state that
 * ties these steps together is spxh_orgEntity, spUnitEntity, SCSListEntity, billNoEntity, page and
 * isLoadMore.
 */
package cn.mellavan.scbiz.app.ui.tz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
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
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_BillNoEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPXH_FXSListAdapter;
import cn.mellavan.scbiz.app.common.entity.SC_CPXH_SPDetailEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Both receivers are registered in onCreate and unregistered in onDestroy, so their lifetime
 * matches the activity's.
 */
public class SC_CPXHRecordActivity extends CustomActivity {

    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;// 添加商品信息

    @ViewInject(R.id.food_sc_btn_submit)
    private MaterialRippleLayout food_sc_btn_submit;// 提交

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;// 扫码

    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;// 销售日期

    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;// 批号

    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;// 食品名称

    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;// 规格


    /**
     * The text holds the unit's display name and the tag holds its dictionary value; the tag is
     * what ends up in the product entity's unit.
     */
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;// 计量单位

    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;// 销售数量

    @ViewInject(R.id.food_sc_edt_7)
    private EditText food_sc_edt_7;// 单价

    /**
     * The text is sent as supplyenter on submit; the tag holds the chosen row index in
     * SCSListEntity.
     */
    @ViewInject(R.id.food_sc_edt_9)
    private TextView food_sc_edt_9;// 经销商名称

    @ViewInject(R.id.food_sc_spxh_list_layout)
    private LinearLayout food_sc_spxh_list_layout;// 添加成功的商品

    private ProgressDialog progressDialog;

    private String time_jyzz = "";

    private String time_scxk = "";
    /**
     * Written by showDateClickListener and read by dateSelectClickListener, so one date dialog can
     * serve both fields; any value other than 0 routes to the batch-number field.
     */
    private int choseTag = 0;// 选择日期类型：0为销售日期，1为批号

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;// 标题

    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    //商品日期选择dialog
    private DatePickerDialog datePickerDialog;

    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;// 关闭经销商列表

    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;// 选择经销商列表

    @ViewInject(R.id.food_sc_tv_billno)
    private TextView food_sc_tv_billno;// 账单号

    private String id = "";// 上个页面传递过来的id

    private Intent intent;

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;// 下拉刷新view

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;// 列表view

    /**
     * Built only after the unit dictionary arrives, so until then the unit field has no click
     * listener at all.
     */
    private AlertDialog.Builder spUnitDialog;// 计量单位dialog

    /**
     * Replaced on every refresh and appended to on load-more; the adapter is built over this
     * entity's own list, so appended rows show after notifyDataSetChanged.
     */
    private LT_SCSListEntity SCSListEntity;// 经销商列表实体

    private LT_SPXH_FXSListAdapter adapter;

    private C_SPUnitEntity spUnitEntity;// 计量单位实体

    private LT_BillNoEntity billNoEntity;// 账单实体

    /**
     * Set by CommonReceiver from the broadcast's product JSON; addSPXH fills in price, quantity,
     * batch number and sale date before appending it.
     */
    private SC_CPXH_SPDetailEntity spxh_orgEntity;// 商品销售详情实体

    /**
     * Sent as the orgdata JSON array on submit; an empty list blocks submission.
     */
    private LinkedList<SC_CPXH_SPDetailEntity> spxh_orgList;// 商品销售详情列表

    @ViewInject(R.id.food_sc_edt_code)
    private TextView food_sc_edt_code;// 条形码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_cpxh_layout);
        // Registering the receivers before the views are injected is fine, because broadcasts are
        // delivered on the main thread and so cannot run before onCreate returns.
        codeIF();
        commonIF();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Every @ViewInject field is null until this runs, so it must come before any view access
        // below.
        x.view().inject(this);
        setProgressDialog();
        spxh_orgList = new LinkedList<>();
        intent = getIntent();
        // This is null when the caller passed no "id" extra.
        id = intent.getStringExtra("id");

        //标题
        ccwb_common_title_bar_tv_title.setText("产品销货");

        // 销售日期、批号选择日期
        Calendar calendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable dates to a window from 1900 to 2050, given as day, month, year
        // triples.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // Preselects the current date.
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral action is the confirm button and is wired to dateSelectClickListener; the
        // negative action only dismisses the dialog.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SC_CPXHRecordActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);// 使能刷新过程中产生的轻微拖动。
        // Keys the header's "last updated" time to this activity.
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the header visible while a refresh runs, until refreshComplete is called from
        // onFinished.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        // Scrolling to the bottom triggers onLoadMore, which fetches the next distributor page.
        app_common_list.addOnScrollListener(onScrollListener);

        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnClickListener(openCodeClickListener);
        food_sc_edt_code.setTag("false");
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_btn_submit.setOnClickListener(submitClickListener);


        // The three responses can arrive in any order. CommonReceiver iterates spUnitEntity and
        // addData reads billNoEntity, so those two requests must have succeeded before a product
        // broadcast arrives or before submitting.
        getBillNoData();
        getUnitData();
        getFXSListData();
    }


    /**
     *
     * 描述 绑定经销商列表数据
     */
    private void bindSCSListView() {
        // Nothing is bound while no list entity has been parsed, and in that case the distributor
        // field stays unclickable.
        if (SCSListEntity != null) {
            // An empty page keeps whatever adapter is already set, but the failure overlay is
            // still hidden and the listeners are still wired.
            if (SCSListEntity.getListObject().size() > 0) {
                // A fresh adapter is built over the entity's list on every refresh, which restarts
                // the list from page 1.
                adapter = new LT_SPXH_FXSListAdapter(SC_CPXHRecordActivity.this,SC_CPXHRecordActivity.this,SCSListEntity.getListObject(),recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);

            // The close icon hides the distributor overlay, and tapping the distributor field
            // shows it; both listeners exist only after the first successful list response.
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            // 选择经销商
            food_sc_edt_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * 描述 计量单位选择
     */
    private void bindUnitView() {
        // The names array is index-aligned with spUnitEntity.getData(), so the dialog's "which"
        // index maps straight back to the dictionary entry.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(
                SC_CPXHRecordActivity.this);
        // The first entry starts out checked, which matches the default set below.
        spUnitDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The display name goes in the text and the dictionary value in the tag,
                        // the same pairing CommonReceiver produces.
                        food_sc_edt_5
                                .setText(spUnitEntity.getData().get(which).getDname());
                        food_sc_edt_5
                                .setTag(spUnitEntity.getData().get(which).getDvalue());
                        dialog.cancel();
                    }
                });

        //添加默认显示
        food_sc_edt_5
                .setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_5
                .setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spUnitDialog.show();
            }
        });
    }


    /**
     * 描述 设置环形进度条
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(SC_CPXHRecordActivity.this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        // The user can dismiss the dialog with back; nothing cancels the HTTP request, so it keeps
        // running.
        progressDialog.setCancelable(true);
    }


    /**
     * 描述 添加商品信息
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addSPXH();
        }
    };

    /**
     * Validates the form, computes the line total and appends the current product entity both to
     * the on-screen list and to spxh_orgList.
     */
    private void addSPXH() {

        // Only emptiness is checked, in the order barcode, price, quantity, and the first empty
        // field decides the toast shown.
        if (food_sc_edt_code.getText().toString().length()==0){
            Toast.makeText(SC_CPXHRecordActivity.this, "请输入条形码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (food_sc_edt_7.getText().toString().length()==0){
            Toast.makeText(SC_CPXHRecordActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
            return;
        }
        if (food_sc_edt_6.getText().toString().length()==0){
            Toast.makeText(SC_CPXHRecordActivity.this, "请输入销货数量", Toast.LENGTH_SHORT).show();
            return;
        }
        //货款
        float totalprice = Float.parseFloat(food_sc_edt_7.getText().toString())*Float.parseFloat(food_sc_edt_6.getText().toString());
        spxh_orgEntity.setTotalprice(totalprice+"");

        spxh_orgEntity.setPrice(food_sc_edt_7.getText().toString());
        spxh_orgEntity.setQuan(food_sc_edt_6.getText().toString());
        // The batch-number and sale-date fields are copied as plain text, so they may be empty
        // strings if no date was picked.
        spxh_orgEntity.setLotnumber(food_sc_edt_3.getText().toString());
        spxh_orgEntity.setRegdate(food_sc_edt_2.getText().toString());

        // The view and the list entry are added in the same order, so the on-screen rows match the
        // orgdata array order.
        food_sc_spxh_list_layout.addView(createSPXHView(spxh_orgEntity));
        spxh_orgList.add(spxh_orgEntity);
    }

    /**
     * 描述 创建添加商品
     * @param orgEntity
     * @return
     */
    private View createSPXHView(SC_CPXH_SPDetailEntity orgEntity){
        // Builds one row showing the product name, barcode and line total.
        View view = getLayoutInflater().inflate(R.layout.food_lt_spxh_list_item,null);
        TextView food_sc_spxh_list_tv_1 = (TextView) view
                .findViewById(R.id.food_sc_spxh_list_tv_1);
        TextView food_sc_spxh_list_tv_2 = (TextView) view
                .findViewById(R.id.food_sc_spxh_list_tv_2);
        TextView food_sc_spxh_list_tv_3 = (TextView) view
                .findViewById(R.id.food_sc_spxh_list_tv_3);
        food_sc_spxh_list_tv_1.setText(orgEntity.getMdsename());
        food_sc_spxh_list_tv_2.setText(orgEntity.getBarcode());
        food_sc_spxh_list_tv_3.setText(orgEntity.getTotalprice());
        return view;
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addData();
        }

    };
    /**
     * Shared between addData, which stores the serialized item list here, and CommonReceiver,
     * which stores the raw product JSON here.
     */
    private String json = "";

    /**
     * 上传数据
     */
    private void addData() {
        // Submitting needs at least one line added with addSPXH.
        if (spxh_orgList.size()==0){
            Toast.makeText(getApplicationContext(), "请添加一个商品", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        String url = "http://www.service-host.example/billyex-yn-sh/api/v1/me/meProSaleAct/submitBillno.do";
        Gson gson = new Gson();
        // Gson turns the whole line list into a JSON array, which is sent as orgdata.
        json = gson.toJson(spxh_orgList);

        RequestParams params = new RequestParams(url);
        // The user id and key come from shared preferences.
        params.addBodyParameter(
                "userid",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userid"));
        params.addBodyParameter(
                "userkey",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userkey"));
        // Comes from getBillNoData's response.
        params.addBodyParameter(
                "billno",
                billNoEntity.getBillno());
        params.addBodyParameter(
                "orgdata",
                json);
        params.addBodyParameter(
                "supplyenter",
                food_sc_edt_9.getText().toString());
        // The supplier registration number and phone are sent as empty strings.
        params.addBodyParameter(
                "supplyregno",
                "");
        params.addBodyParameter(
                "supplyphone",
                "");
        // Sums each line's total string; for example, lines "10.0" and "3.5" send totalprice
        // "13.5".
        float totalprice=0;//货款
        for (int i = 0;i<spxh_orgList.size();i++){
            totalprice = totalprice + Float.parseFloat(spxh_orgList.get(i).getTotalprice());
        }
        params.addBodyParameter(
                "totalprice",
                totalprice+"");
        // Both savedate and regdate come from the most recently received product entity, so
        // regdate is the sale-date text as it was when that product was added.
        params.addBodyParameter(
                "savedate",
                spxh_orgEntity.getSavedate());
        params.addBodyParameter(
                "regdate",
                spxh_orgEntity.getRegdate());
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        // xUtils runs these callbacks on the main thread, so they can touch the views directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("json", json);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(json, BaseEntity.class);
                    // A true flag is treated as success: the server message is shown and the
                    // screen closes. Otherwise the message is shown and the lines stay so the user
                    // can resubmit.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(SC_CPXHRecordActivity.this, baseEntity.getErrMessage(),
                                Toast.LENGTH_LONG).show();
                        SC_CPXHRecordActivity.this.finish();
                    } else {
                        Toast.makeText(SC_CPXHRecordActivity.this, baseEntity.getErrMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                        .show();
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

    /**
     * 单位
     */
    private void getUnitData() {
        // Loads the unit dictionary, then builds the unit picker and sets the default unit.
        String url = "http://www.service-host.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter(
                "userkey",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("json", json);
                try {
                    // Parsing and binding share one try, so a malformed or empty dictionary leaves
                    // the unit field without a picker.
                    spUnitEntity = JSONHelper.getObject(json,
                            C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                        .show();

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // ******************************
    // 具体日期选择的监听
    // ******************************
    // 条形码搜索键盘监听
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == event.KEYCODE_ENTER) {
                if ((food_sc_edt_code.getText().toString().length() < 2) && (food_sc_edt_code.getText().toString().length() >0)) {
                    Toast.makeText(getApplicationContext(), "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            imm.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(SC_CPXHRecordActivity.this, SC_CPXHSPListActivity.class);
                    intent.putExtra("code", food_sc_edt_code.getText().toString());
                    startActivity(intent);
                }
            }
            return false;
        }
    };
    // 条形码录入方式选择listener
    private View.OnClickListener openCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_CPXHRecordActivity.this, SC_CPXHSPListActivity.class);
            intent.putExtra("code", "");
            startActivity(intent);
        }
    };
    // 关闭日期选择
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    // 打开选择日期对话框
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    // 销售日期
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_3:
                    // 批号
                    choseTag = 1;
                    break;
            }
            datePickerDialog.show();
        }
    };
    // 选择
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date is formatted as a four-digit year, two-digit month and two-digit day
            // separated by dashes.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(simpleDateFormat);
            if (choseTag == 0) {
                // 销售日期
                food_sc_edt_2.setText(time);
            } else {
                // 批号
                food_sc_edt_3.setText(time);

            }
            datePickerDialog.dismiss();
        }
    };

    // 扫码
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_CPXHRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };


    /**
     * Prevents overlapping load-more requests: it is set true before onLoadMore and reset in
     * addListData's success and error callbacks.
     */
    private boolean isLoadMore = false;
    // 加载更多监听
    private OnScrollListener onScrollListener = new OnScrollListener() {
        // Updated by onScrolled and holds the direction of the last scroll step.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == recyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的itemposition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    if (isLoadMore==false){
                        isLoadMore = true;
                        onLoadMore();
                    }

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy means the list moved toward its end.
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
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            // A pull starts a refresh only when the content is already scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                    header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // 刷新
            setOnRefresh();
        }
    };

    // 未知原因失败点击重试
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure overlay and reloads the distributor list from page 1.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * 刷新
     */
    public void setOnRefresh() {
        // Waits 100 ms, then hands the reload to handlerRefresh as message 1, which calls
        // getFXSListData on the main thread.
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
     * Created during construction on the main thread, so it is bound to the main looper.
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getFXSListData();
                    break;
            }
        }

        ;
    };

    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }

        ;
    };

    /**
     * Uses the same delayed hop as setOnRefresh, but through handlerLoadMore to addListData.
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
     * The one-based page number for distributor paging; getFXSListData resets it to 1 and
     * addListData advances it.
     */
    private int page = 1;

    /**
     * 获取数据
     */
    private void getFXSListData() {
        page = 1;
        String url = "http://www.service-host.example/billyex-yn-sh/api/v1/me/enter/GetDistributors.do";
        RequestParams params = new RequestParams(url);
        // Requests pages of 10 rows.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter(
                "userid",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userid"));
        params.addBodyParameter(
                "userkey",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("json", json);
                // Replaces the entity outright, and binding then attaches a new adapter.
                SCSListEntity = JSONHelper.getObject(json, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_CPXHRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the retry overlay; its click calls setOnRefresh.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after either success or error, so the pull-to-refresh header
                // always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }
    /**
     * 加载更多获取数据
     */
    private void addListData() {
        // The page is advanced before the request and stepped back on error or parse failure, so
        // the retry asks for the same page. For example, if page 2 fails, the page returns to 1
        // and the next scroll asks for page 2 again.
        page += 1;
        String url = "http://www.service-host.example/billyex-yn-sh/api/v1/me/enter/GetDistributors.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter(
                "userid",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userid"));
        params.addBodyParameter(
                "userkey",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userkey"));
        LogUtil.e("url", url);
        // Returning false from onCache tells xUtils not to trust a cached response, so the network
        // result is still delivered to onSuccess.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LT_SCSListEntity sCSListEntity = JSONHelper.getObject(json, LT_SCSListEntity.class);
                try {
                    // New rows are appended into the list the adapter already holds; an empty page
                    // only shows the "no more data" toast.
                    if (sCSListEntity.getListObject().size()>0){
                        for (int i = 0;i<sCSListEntity.getListObject().size();i++){
                            SCSListEntity.getListObject().add(sCSListEntity.getListObject().get(i));
                        }
                    }else{
                        Toast.makeText(SC_CPXHRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_CPXHRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Refreshes the rows, and resetting the flag lets the next scroll to the bottom
                // trigger another load.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_CPXHRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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
                if (SystemUtils.checkNet(SC_CPXHRecordActivity.this, SC_CPXHRecordActivity.this)) {
                }
                return false;
            }
        });
    }

    /**
     * 描述 获取账单号
     */
    private void getBillNoData() {
        page = 1;
        String url = "http://www.service-host.example/billyex-yn-sh/api/v1/comm/getNewBillno.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", "2");
        params.addBodyParameter(
                "userid",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userid"));
        params.addBodyParameter(
                "userkey",
                SystemUtils.getSharedPreferences(SC_CPXHRecordActivity.this,
                        "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("json", json);
                // The bill number is shown with a label and also kept in the tag; addData reads it
                // from billNoEntity.
                billNoEntity = JSONHelper.getObject(json, LT_BillNoEntity.class);
                food_sc_tv_billno.setText("账单号:" + billNoEntity.getBillno());
                food_sc_tv_billno.setTag(billNoEntity.getBillno());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_CPXHRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // The retry action on this overlay calls setOnRefresh, which reloads only the
                // distributor list.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                app_common_refresh.refreshComplete();
            }
        });
    }

    /**
     * 经销商列表点击
     */
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // 选择listItem把值赋值给界面控件
            try {
                food_sc_edt_9.setText(SCSListEntity.getListObject().get(index).getEntname());
                food_sc_edt_9.setTag(index);
                food_sc_sp_record_layout_list.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // ===================================================
    // 广播调用系统相机二维码
    // ===================================================
    /**
     * 二维码广播接收者
     */
    private CodeReceiver codeReceiver;

    /**
     * 描述 二维码广播注册者
     */
    private void codeIF() {
        // Listens for scanner results and forwards them to the product search screen.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * 公共服务业务广播接收者
     */
    private CommonReceiver commonReceiver;

    /**
     * 描述 公共服务广播注册者
     */
    private void commonIF() {
        // Listens for the chosen product's details and fills the form with them.
        commonReceiver = new CommonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.common");
        registerReceiver(commonReceiver, filter);
    }

    /**
     * 二维码广播接收者
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // The scanned text arrives in the "result" extra and is passed to the search
                // screen as "code".
                String code = intent.getStringExtra("result");
                Intent intentSP = new Intent(SC_CPXHRecordActivity.this, SC_CPXHSPListActivity.class);
                intentSP.putExtra("code", code);
                startActivity(intentSP);
            }
        }
    }

    /**
     * 公共服务
     */
    private class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.common")) {
                // The array holds the name tag at index 0, name at 1, batch number at 2,
                // specification at 3, barcode at 4 and unit value at 5, with the product JSON in
                // the last element.
                String[] result = intent.getStringArrayExtra("result");
                food_sc_edt_code.setText(result[4]);
                food_sc_edt_code.setTag("true");
                food_sc_edt_1.setTag(result[0]);
                food_sc_edt_1.setText(result[1]);
                food_sc_edt_3.setText(result[2]);
                food_sc_edt_4.setText(result[3]);
                String unit = result[5];
                // Matches the unit value against the dictionary to set both the display name and
                // the tag; if nothing matches, the field keeps its previous unit.
                for (int i = 0;i<spUnitEntity.getData().size();i++){
                    if (unit.equals(spUnitEntity.getData().get(i).getDvalue())){
                        food_sc_edt_5.setText(spUnitEntity.getData().get(i).getDname());
                        food_sc_edt_5.setTag(spUnitEntity.getData().get(i).getDvalue());
                    }
                }
                json = result[result.length - 1];
                // The last element is parsed as a list, and its first item becomes the current
                // product entity.
                spxh_orgEntity = JSONHelper.getList(json,SC_CPXH_SPDetailEntity.class).get(0);
                // The entity's unit is replaced with the field's tag, so it carries the dictionary
                // value that is shown on screen.
                spxh_orgEntity.setUnit(food_sc_edt_5.getTag().toString());
            }
        }
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroy() {
        // Exceptions from unregistering are only logged, so super.onDestroy still runs.
        try {
            unregisterReceiver(codeReceiver);
            unregisterReceiver(commonReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

}
