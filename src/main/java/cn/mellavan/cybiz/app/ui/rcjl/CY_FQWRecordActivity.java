/*
 * Waste-disposal entry form. initView injects the views and wires a date picker for the disposal
 * date, an overlay list of reclaiming companies with pull-to-refresh, and the add button. It then
 * starts two independent requests: the disposal-type dictionary and the first ten reclaiming
 * companies. A pick from either source writes the display name into a TextView's text and the code
 * into its tag, and addData sends those tags alongside the typed fields. The two answers may
 * arrive in any order. If either fails, its field simply has no tag and its code is left out of
 * the save request.
 */
package cn.mellavan.cybiz.app.ui.rcjl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import cn.mellavan.common.util.RecyclerItemClickImp;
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

/**
 * 废弃物管理: adds a waste-disposal record. The form of CY_FQWRecordUpdateActivity without the
 * detail load, saving to re/waste/save.do.
 */
public class CY_FQWRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private EditText food_sc_edt_3;
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;
    @ViewInject(R.id.food_sc_edt_6)
    private TextView food_sc_edt_6;
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;
    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;
    @ViewInject(R.id.food_sc_edt_9)
    private EditText food_sc_edt_9;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    /**
     * Built once in initView and reused for every tap on the date field, so it reopens on the last
     * chosen date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Null until the dictionary loads. food_sc_edt_6 gets its click listener only in bindUnitView,
     * so before that a tap on it does nothing.
     */
    private AlertDialog.Builder spUnitDialog;
    /**
     * Holds the RE_WASTEDEALTYPE entries listed by bindUnitView. The dialog handler reads it by
     * the chosen index.
     */
    private C_SPUnitEntity spUnitEntity;
    /**
     * The latest reclaiming-company list. recyclerItemClickImp indexes into it, so it must match
     * the adapter built from it.
     */
    private LT_SCSListEntity SCSListEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_fqw_record);
        initView();
    }

    private void initView() {
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("废弃物管理");
        datePickerDialog = new DatePickerDialog(this);
        // Range and starting date are set once here. The reused dialog keeps them for every later
        // opening.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(Calendar.getInstance().getTimeInMillis());
        // The neutral action acts as confirm. Its listener below writes the date, and the negative
        // action only closes the dialog.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.neutralActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the chosen date as zero-padded yyyy-MM-dd text. addData sends this text
                // unchanged as dealdate.
                food_sc_edt_2.setText(datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd")));
                datePickerDialog.dismiss();
            }
        });
        food_sc_edt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        app_common_list.setLayoutManager(new LinearLayoutManager(this));
        // A pull on the overlay list reloads only the company list; the form fields stay as they
        // are.
        app_common_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDetailListData();
            }
        });
        food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the overlay only hides it. The loaded list and any earlier pick stay in
                // place.
                food_sc_sp_record_layout_list.setVisibility(View.GONE);
            }
        });
        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // food_sc_edt_7 is a TextView, so its value comes only from a pick in this overlay
                // list.
                food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
            }
        });
        food_sc_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        // Both requests start together, and each callback fills its own field independently,
        // whichever returns first.
        getUnitData();
        getDetailListData();
    }

    /**
     * 处置方式: the first entry is preselected so dealtype always has a value.
     */
    private void bindUnitView() {
        // Called only after the caller has checked that data has at least one entry, so the get(0)
        // calls below always find one.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < type.length; i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // Index 0 is shown checked. Choosing an entry copies its name to the text and its code to
        // the tag, then cancels the dialog.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_6.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_6.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Text and tag are set together so the name shown matches the code later sent as dealtype.
        food_sc_edt_6.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_6.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The name is later sent as recdeptname and the id as recdeptregno. The overlay closes
            // after the pick.
            food_sc_edt_7.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_7.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    private void addData() {
        // Only the waste type is required. Every other typed field may be sent empty, and the date
        // is empty if none was picked.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入废弃物类型", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://www.service.example/platform/api/v1/re/waste/save.do");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dealdate", food_sc_edt_2.getText().toString());
        params.addBodyParameter("wtype", food_sc_edt_1.getText().toString());
        params.addBodyParameter("quan", food_sc_edt_3.getText().toString());
        params.addBodyParameter("container", food_sc_edt_4.getText().toString());
        params.addBodyParameter("sendname", food_sc_edt_5.getText().toString());
        // recdeptname is the picked company's name, or an empty string when no company was picked.
        params.addBodyParameter("recdeptname", food_sc_edt_7.getText().toString());
        params.addBodyParameter("recname", food_sc_edt_8.getText().toString());
        params.addBodyParameter("usefor", food_sc_edt_9.getText().toString());
        // The dealtype and recdeptregno codes are added only when a pick has set the tag. If the
        // dictionary or the company list never loaded, both are left out of the request.
        if (food_sc_edt_6.getTag() != null)
            params.addBodyParameter("dealtype", food_sc_edt_6.getTag().toString());
        if (food_sc_edt_7.getTag() != null)
            params.addBodyParameter("recdeptregno", food_sc_edt_7.getTag().toString());
        // submit receives false here, while the order form passes true.
        submit(params, false);
    }

    private void getUnitData() {
        RequestParams params = new RequestParams("https://www.service.example/platform/api/v1/comm/getDictInfo.do");
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // RE_WASTEDEALTYPE selects the disposal-type dictionary. It is parsed with the same
        // dname/dvalue entity used for units.
        params.addBodyParameter("dtype", "RE_WASTEDEALTYPE");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                // bindUnitView runs only with at least one entry, because it preselects entry 0.
                if (spUnitEntity != null && spUnitEntity.getData() != null && spUnitEntity.getData().size() > 0)
                    bindUnitView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the disposal-type field keeps no value and no listener, but the form
                // can still be saved without dealtype.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
     * 废弃物回收企业 picked into food_sc_edt_7 (text entname, tag id, as the edit screen does).
     */
    private void getDetailListData() {
        RequestParams params = new RequestParams("https://www.service.example/platform/api/v1/re/enter/GetReReclaim.do");
        // Only the first ten companies are fetched. A refresh asks for the same page again.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "1");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                // Only a usable list replaces the adapter and hides the failure view. Otherwise
                // the adapter already on screen stays.
                if (SCSListEntity != null && SCSListEntity.getListObject() != null) {
                    app_common_list.setAdapter(new LT_SPJH_GHSListAdapter(CY_FQWRecordActivity.this, CY_FQWRecordActivity.this, SCSListEntity.getListObject(), recyclerItemClickImp));
                    common_layout_failure.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the failure view is shown, and a later successful refresh hides it.
                Toast.makeText(CY_FQWRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the refresh header
                // always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }
}
