/*
 * Builds one sales bill screen. On start it requests a new bill number, the unit dictionary and
 * the first page of a distributor list. Product details arrive by broadcast from a search screen;
 * the receiver fills the form and replaces a template entity, spxh_orgEntity. Each press of the
 * add button copies that template, with price, quantity and dates, into spxh_orgList and shows it
 * as a row. Submit posts the serialized list with the bill number, the chosen distributor and the
 * summed total. The distributor list reloads on pull-to-refresh and appends pages when scrolled to
 * its end, through delayed handler messages.
 */
package cn.mellavan.ltbiz.app.ui.jxh;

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
import cn.mellavan.common.tools.SPToolsListActivity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_BillNoEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPXH_ORGEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPXH_FXSListAdapter;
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

public class LT_SPXHActivity extends CustomActivity {
    //标题
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    //单号
    @ViewInject(R.id.food_sc_tv_billno)
    private TextView food_sc_tv_billno;
    //企业
    @ViewInject(R.id.food_sc_edt_9)
    private TextView food_sc_edt_9;
    //生产日期
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    //保质期
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    //单价
    @ViewInject(R.id.food_sc_edt_7)
    private  EditText food_sc_edt_7;
    //单位
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;
    //数量
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;
    //进货价格
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;
    //商品名称
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    //条形码
    @ViewInject(R.id.food_sc_edt_code)
    private TextView food_sc_edt_code;
    //扫描二维码
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    //添加
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    //添加商品
    @ViewInject(R.id.food_sc_spxh_list_layout)
    private LinearLayout food_sc_spxh_list_layout;
    //提交
    @ViewInject(R.id.food_sc_btn_submit)
    private MaterialRippleLayout food_sc_btn_submit;
    // 列表
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    // 刷新
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    //错误布局
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    //加载布局
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    //供货信息
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    /**
     * Closes the distributor overlay; its click listener is attached only once a distributor
     * response has been bound.
     */
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;

    /**
     * Rebuilt by setProgressDialog both in initView and before each submit, so each submit shows a
     * fresh dialog with its own message.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the launching intent; only its "id" extra is read from it.
     */
    private Intent intent;
    //日期选择器
    private DatePickerDialog datePickerDialog;
    //商品单位
    private C_SPUnitEntity spUnitEntity;
    //单位选择框
    private AlertDialog.Builder spUnitDialog;
    //广播
    private CodeReceiver codeReceiver;
    /**
     * Receives the product chosen on the search screen; registered in onCreate and unregistered in
     * onDestroy.
     */
    private CommonReceiver commonReceiver;
    //生产日期
    private String time_jyzz = "";
    // 有效日期
    private String time_scxk = "";
    //日期类型
    private int choseTag = 0;
    /**
     * Taken from the "id" extra; getStringExtra gives null when that extra is absent.
     */
    private String id = "";
    //查询数据集JSON
    private String json = "";
    //账单号实体
    private LT_BillNoEntity billNoEntity;
    //下拉菜单
    private LT_SCSListEntity SCSListEntity;
    //销货商品
    private LT_SPXH_ORGEntity spxh_orgEntity;
    /**
     * One independent copy per add; its size gates submit, its totals are summed and the whole
     * list is sent as orgdata.
     */
    private LinkedList<LT_SPXH_ORGEntity> spxh_orgList;
    private LT_SCSRecordEntity scsRecordEntity;
    /**
     * Registers both receivers first, then injects views and starts the requests inside initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_spxh_layout);
        codeIF();
        commonIF();
        initView();
    }

    /**
     * Injection must come first because every later line uses injected views. The three requests
     * at the end are independent, and their callbacks may arrive in any order.
     */
    private void initView() {
        x.view().inject(this);
        setProgressDialog();
        spxh_orgList = new LinkedList<>();
        intent = getIntent();
        id = intent.getStringExtra("id");
        //标题
        ccwb_common_title_bar_tv_title.setText("新增销货");
        Calendar calendar = Calendar.getInstance();
        // 日期选择框
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable range; the picker then opens on the current time taken from
        // calendar.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        // The neutral action acts as confirm and writes the date to whichever field choseTag
        // names; the negative action only closes the dialog.
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        // 分销商列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        //刷新进度条
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        // 监听
        app_common_list.addOnScrollListener(onScrollListener);
        SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The production date defaults to today in yyyy-MM-dd, the same pattern the picker's
        // confirm writes; the other date field starts empty.
        food_sc_edt_2.setText(SimpleDateFormat.format(calendar.getTime()));
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnClickListener(openCodeClickListener);
        // The tag "false" marks that no product has been received yet; CommonReceiver sets it to
        // "true".
        food_sc_edt_code.setTag("false");
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_btn_submit.setOnClickListener(submitClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        // The bill number, the units and the first distributor page are requested in parallel.
        getBillNoData();
        getUnitData();
        getFXSListData();
    }
    /**
     * Runs after each successful first-page load. The adapter is created only when the list has
     * entries, so with an empty first page the adapter field keeps its earlier value or stays
     * null. The click listener on the distributor field is also attached here, so that field opens
     * nothing until a response has been bound.
     */
    private void bindSCSListView() {
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject().size() > 0) {
                // The adapter receives the same list object that addListData later appends to,
                // which is why notifyDataSetChanged is enough to show appended pages.
                adapter = new LT_SPXH_FXSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }

            // The failure layout is hidden after any parsed response, even one with no entries.
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });

            food_sc_edt_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * 设置商品单位
     */
    private void bindUnitView() {
        final String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // The checked item is fixed at 0 when the builder is made; the same builder is shown again
        // on every click.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_5.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_5.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });

        // The first unit is preselected, so the tag is set as soon as the dictionary loads.
        food_sc_edt_5.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_5.setTag(spUnitEntity.getData().get(0).getDvalue());

        food_sc_edt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式
        progressDialog.setMessage("数据加载中....");
        // Back can dismiss the dialog, but the request it covers keeps running.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
    }
    //添加商品
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addSPXH();
        }
    };
    /**
     * Checks barcode, then price, then quantity, and toasts only the first empty one. The line
     * total is price times quantity: for example 2.5 and 4 give 10.0, stored as "10.0". Lot number
     * and register date come from the two date fields. Adding the same product twice gives two
     * separate entries.
     */
    private void addSPXH() {
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(LT_SPXHActivity.this, "请输入条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_7.getText().toString().length() == 0) {
            Toast.makeText(LT_SPXHActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_6.getText().toString().length() == 0) {
            Toast.makeText(LT_SPXHActivity.this, "请输入销售数量", Toast.LENGTH_SHORT).show();
        } else {
            float totalprice = Float.parseFloat(food_sc_edt_7.getText().toString()) * Float.parseFloat(food_sc_edt_6.getText().toString());
            spxh_orgEntity.setTotalprice("" + totalprice);
            spxh_orgEntity.setPrice(food_sc_edt_7.getText().toString());
            spxh_orgEntity.setQuan(food_sc_edt_6.getText().toString());
            spxh_orgEntity.setLotnumber(food_sc_edt_3.getText().toString());
            spxh_orgEntity.setRegdate(food_sc_edt_2.getText().toString());
            Gson gson = new Gson();
            // The Gson round trip makes a separate copy, so a later broadcast or add that changes
            // the template leaves entries already in the list unchanged.
            LT_SPXH_ORGEntity orgEntity = gson.fromJson(gson.toJson(spxh_orgEntity), LT_SPXH_ORGEntity.class);
            // The row and the list entry are added together, so on-screen rows keep the same order
            // as spxh_orgList.
            food_sc_spxh_list_layout.addView(createSPXHView(orgEntity));
            spxh_orgList.add(orgEntity);
        }
    }
    /**
     * Inflated without a parent because the caller adds it to the list layout; the row shows name,
     * barcode and line total.
     */
    private View createSPXHView(LT_SPXH_ORGEntity orgEntity) {
        View view = getLayoutInflater().inflate(R.layout.food_lt_spxh_list_item, null);
        TextView food_sc_spxh_list_tv_1 = (TextView) view.findViewById(R.id.food_sc_spxh_list_tv_1);
        TextView food_sc_spxh_list_tv_2 = (TextView) view.findViewById(R.id.food_sc_spxh_list_tv_2);
        TextView food_sc_spxh_list_tv_3 = (TextView) view.findViewById(R.id.food_sc_spxh_list_tv_3);
        food_sc_spxh_list_tv_1.setText(orgEntity.getMdsename());
        food_sc_spxh_list_tv_2.setText(orgEntity.getBarcode());
        food_sc_spxh_list_tv_3.setText(orgEntity.getTotalprice());
        return view;
    }

    //提交数据
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    /**
     * Requires at least one added product and a loaded bill number, checked in that order, before
     * building the POST.
     */
    private void addData() {
        if (spxh_orgList.size() == 0) {
            Toast.makeText(getApplicationContext(), "请添加一个商品", Toast.LENGTH_SHORT).show();
        } else if (billNoEntity == null) {
            Toast.makeText(getApplicationContext(), "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.food-trace.example/billyex-yn-sh/api/v1/ce/sale/submitBillno.do";
            Gson gson = new Gson();
            // json is shared state: CommonReceiver also writes the broadcast JSON into it, and
            // here it is overwritten with the serialized product list.
            json = gson.toJson(spxh_orgList);
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("billno", billNoEntity.getBillno());
            params.addBodyParameter("orgdata", json);
            try {
                // The tag is the Integer index stored by recyclerItemClickImp and is read back
                // through toString and parseInt. For example, tag 3 selects the fourth entry of
                // the current list, which a refresh may have replaced since the distributor was
                // picked.
                params.addBodyParameter("supplyenter", "" + SCSListEntity.getListObject().get(Integer.parseInt(food_sc_edt_9.getTag().toString())).getEntname());
                params.addBodyParameter("supplyregno", "" + SCSListEntity.getListObject().get(Integer.parseInt(food_sc_edt_9.getTag().toString())).getRegno());
                params.addBodyParameter("supplyphone", "" + SCSListEntity.getListObject().get(Integer.parseInt(food_sc_edt_9.getTag().toString())).getPhone());
                params.addBodyParameter("supplyaddr", "" + SCSListEntity.getListObject().get(Integer.parseInt(food_sc_edt_9.getTag().toString())).getAddr());
            } catch (NumberFormatException | NullPointerException e) {
                // 未选择供货企业时不提交供货信息
                e.printStackTrace();
            }
            // Sums the stored line totals, so entries of "10.0" and "2.5" send "12.5".
            float totalprice = 0;
            for (int i = 0; i < spxh_orgList.size(); i++) {
                totalprice += Float.parseFloat(spxh_orgList.get(i).getTotalprice());
            }
            params.addBodyParameter("totalprice", "" + totalprice);
            // Both dates come from the template as it stood at the last broadcast or add. regdate
            // is the production date written at the last add, and savedate is whatever the
            // broadcast JSON carried.
            params.addBodyParameter("savedate", spxh_orgEntity.getSavedate());
            params.addBodyParameter("regdate", spxh_orgEntity.getRegdate());
            LogUtil.e("url", url);
            // A fresh dialog per submit, so the loading message set in initView does not carry
            // over.
            setProgressDialog();
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();
            // xUtils runs these callbacks on the main thread, which lets them show toasts and
            // touch views directly.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    // The dialog closes on network failure, leaving the form intact for another
                    // attempt.
                    progressDialog.cancel();
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    // The dialog is cancelled before parsing, so it closes even if the response
                    // cannot be parsed.
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // A true flag finishes the screen after the message is shown; a false flag
                        // only shows the server message and keeps the form open.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(LT_SPXHActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(LT_SPXHActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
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
     * 获取商品单位单位
     */
    private void getUnitData() {
        String url = "http://www.food-trace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }


            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //切换日期类型
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_3:
                    choseTag = 1;

                    break;
            }
            datePickerDialog.show();
        }
    };
    //取消选择日期
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    //选择完成
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(SimpleDateFormat);
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            } else {
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };
    //扫二维码
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LT_SPXHActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    //关键字搜索
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_edt_code.getText().toString().length() < 2 && food_sc_edt_code.getText().toString().length() > 0) {
                    Toast.makeText(getApplicationContext(), "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(LT_SPXHActivity.this, SPToolsListActivity.class);
                    intent.putExtra("code", food_sc_edt_code.getText().toString());
                    startActivity(intent);
                }
            }
            return false;
        }
    };
    //打开搜索框
    private View.OnClickListener openCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LT_SPXHActivity.this, SPToolsListActivity.class);
            intent.putExtra("code", "");
            startActivity(intent);
        }
    };
    //接收器
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                Intent intent1 = new Intent(LT_SPXHActivity.this, SPToolsListActivity.class);
                intent1.putExtra("code", code);
                startActivity(intent1);
            }
        }
    }

    //接收器
    private class CommonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.common")) {
                String[] result = intent.getStringArrayExtra("result");
                food_sc_edt_code.setText(result[4]);
                food_sc_edt_code.setTag("true");
                food_sc_edt_1.setTag(result[0]);
                food_sc_edt_1.setText(result[1]);
                food_sc_edt_3.setText(result[2]);
                food_sc_edt_4.setText(result[3]);
                String unit = result[5];
                // The null check skips unit matching when the dictionary has not loaded. When no
                // name matches, the unit field keeps its previous text and tag.
                for (int i = 0; spUnitEntity != null && i < spUnitEntity.getData().size(); i++) {
                    if (unit.equals(spUnitEntity.getData().get(i).getDname())) {
                        food_sc_edt_5.setText(spUnitEntity.getData().get(i).getDname());
                        food_sc_edt_5.setTag(spUnitEntity.getData().get(i).getDvalue());
                    }
                }
                // Always the last element, however long the array is.
                json = result[result.length-1];
                // Replaces the template wholesale; products already added are separate copies and
                // stay unchanged.
                spxh_orgEntity = JSONHelper.getList(json, LT_SPXH_ORGEntity.class).get(0);
                // The unit is copied after the lookup, so the template gets the matched unit or,
                // failing a match, the previously selected one.
                if (food_sc_edt_5.getTag() != null) {
                    spxh_orgEntity.setUnit(food_sc_edt_5.getTag().toString());
                }
            }
        }
    }

    /**
     * Registers a dynamic receiver for the scan action; it is paired with the unregister call in
     * onDestroy.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * Registers the receiver for the product-details action, also unregistered in onDestroy.
     */
    private void commonIF() {
        commonReceiver = new CommonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.common");
        registerReceiver(commonReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * The catch keeps that from stopping super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(codeReceiver);
            unregisterReceiver(commonReceiver);
        } catch (Exception e) {
            e.printStackTrace();// 消除崩溃
        }
        super.onDestroy();
    }
    /***********************************************************************************************************************
     * 列表
     */
    private LT_SPXH_FXSListAdapter adapter;
    /**
     * Prevents overlapping page loads: it is set before onLoadMore and cleared in addListData's
     * onError and onSuccess.
     */
    private boolean isLoadMore = false;
    // 加载更多
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Updated on every scroll, so it reflects the direction of the last movement before the
        // list went idle.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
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
            if (dy > 0) {
                // 大于0表示正在向下滚动
                isSlidingToLast = true;
            } else {
                // 小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    //下啦刷新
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
    //失败点击
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    /**
     * Created on the main thread, so it is bound to the main looper and runs getFXSListData there
     * when a message with what 1 arrives.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getFXSListData();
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
     * Posts a runnable delayed by 100 ms, which then sends the message, so the reload starts about
     * 100 ms later on the main thread.
     */
    public void setOnRefresh() {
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
     * Works the same way as setOnRefresh, but the message goes to addListData.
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
     * Page counter starting at 1. getFXSListData and getBillNoData reset it to 1, and addListData
     * moves it forward and back.
     */
    private int page = 1;
    //获取下拉菜单数据
    private void getFXSListData() {
        page = 1;
        String url = "http://www.food-trace.example/billyex-yn-sh/api/v1/ce/enter/GetDistributors.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(LT_SPXHActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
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
    //加载更多
    private void addListData() {
        page++;
        String url = "http://www.food-trace.example/billyex-yn-sh/api/v1/ce/enter/GetDistributors.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params,
                new Callback.CacheCallback<String>() {

                    // Returning false tells xUtils not to use any cached response, so only the
                    // network result reaches onSuccess.
                    @Override
                    public boolean onCache(String result) {
                        if (SystemUtils.checkNet(LT_SPXHActivity.this, LT_SPXHActivity.this)) {
                        }
                        return false;
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        page--;
                        LogUtil.e("HTTPERROR", ex.getMessage());
                        Toast.makeText(LT_SPXHActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                        isLoadMore = false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                        try {
                            if (entity.getListObject().size() > 0) {
                                for (int i = 0; i < entity.getListObject().size(); i++) {
                                    // Appends into the list the adapter already holds, so existing
                                    // rows keep their positions and indexes stored in tags stay
                                    // valid.
                                    SCSListEntity.getListObject().add(entity.getListObject().get(i));
                                }
                            } else {
                                Toast.makeText(LT_SPXHActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogUtil.e("HTTPERROR", e.toString());
                            Toast.makeText(LT_SPXHActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                            page--;
                        }
                        // The list is redrawn and the guard cleared whatever the outcome, so a
                        // later scroll can trigger another load.
                        adapter.notifyDataSetChanged();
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
    //获取单号
    private void getBillNoData() {
        page = 1;
        String url = "http://www.food-trace.example/billyex-yn-sh/api/v1/comm/getNewBillno.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", "2");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(LT_SPXHActivity.this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(LT_SPXHActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                billNoEntity = JSONHelper.getObject(result, LT_BillNoEntity.class);
                food_sc_tv_billno.setText("账单号:" + billNoEntity.getBillno());
                food_sc_tv_billno.setTag(billNoEntity.getBillno());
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
    //分销商点击后事件
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {

        @Override
        public void RecyclerItemOnClick(int index) {
            try {
                food_sc_edt_9.setText(SCSListEntity.getListObject().get(index).getEntname());
                food_sc_edt_9.setTag(index);
                food_sc_sp_record_layout_list.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
