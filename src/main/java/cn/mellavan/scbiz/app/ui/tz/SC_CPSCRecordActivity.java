/*
 * Adds or edits a production record. onCreate reads an optional id, sets up the date picker,
 * scanning and saving, registers the code receiver, and requests the unit dictionary. Requests are
 * chained through post(). The dictionary answer (what 0) builds the unit picker, and only when
 * editing does it then request the detail (what 1). That order lets bindView turn the stored unit
 * code back into a dictionary name. Every request is built by params(), which adds userid and
 * userkey. addData picks save.do or modify.do by id and leaves sending to the inherited submit.
 */
package cn.mellavan.scbiz.app.ui.tz;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.scbiz.app.common.entity.SC_CPSCListEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品生产: adds a production record (me/meProPurchaseAct/save.do); opened from a list row (extra
 * id) it shows that record (detail.do) and saves its changes (modify.do).
 */
public class SC_CPSCRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;//条形码
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;//产品名称
    @ViewInject(R.id.food_sc_edt_2)
    private EditText food_sc_edt_2;//规格
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;//单位
    @ViewInject(R.id.food_sc_edt_4)
    private TextView food_sc_edt_4;//生产日期
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;//批号
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;//数量
    @ViewInject(R.id.food_sc_edt_7)
    private EditText food_sc_edt_7;//保质期
    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;//产地
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    /**
     * Common base of every endpoint. params() appends the path, such as comm/getDictInfo.do.
     */
    private static final String URL = "http://www.foodsafety.example/billyex-yn-sh/api/v1/";
    /**
     * Null when adding a record. A String from the list row means editing, which triggers the
     * detail request and makes addData use modify.do.
     */
    private String id;
    /**
     * Set by the first answer. bindView iterates over it, which is why the detail request is sent
     * only after the dictionary arrives.
     */
    private C_SPUnitEntity spUnitEntity;
    private DatePickerDialog datePickerDialog;
    private CodeReceiver codeReceiver;

    /** The detail answer: listObject is one record. */
    static class DetailEntity {
        SC_CPSCListEntity.ListObjectBean listObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_cpsc_record);
        x.view().inject(this);
        id = getIntent().getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("产品生产");
        datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date. The neutral button writes the picked date and the
        // negative button only closes it.
        datePickerDialog.date(Calendar.getInstance().getTimeInMillis());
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
                // The date is written as yyyy-MM-dd into the production-date field, which addData
                // sends as regdate.
                food_sc_edt_4.setText(datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd")));
                datePickerDialog.dismiss();
            }
        });
        food_sc_edt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        app_common_img_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SC_CPSCRecordActivity.this, CaptureActivity.class));
            }
        });
        food_sc_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        codeReceiver = new CodeReceiver();
        registerReceiver(codeReceiver, new IntentFilter("cn.mellavan.scbiz.qrcode"));
        // The dictionary comes first, because the detail's unit lookup needs it.
        post("comm/getDictInfo.do", new String[]{"dtype", "SP_UNIT"}, 0);
    }

    /** userid, userkey and the pairs, for key. */
    private RequestParams params(String key, String[] pairs) {
        RequestParams params = new RequestParams(URL + key);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Pairs alternate name and value. Example: {"dtype","SP_UNIT"} adds one parameter,
        // dtype=SP_UNIT. An odd-length array throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            params.addBodyParameter(pairs[i], pairs[i + 1]);
        }
        // Logs only the endpoint path, not the parameters.
        LogUtil.e("url", key);
        return params;
    }

    /** Posts the pairs to key; what = 0 unit dictionary, 1 detail. */
    private void post(String key, String[] pairs, final int what) {
        x.http().post(params(key, pairs), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // what is fixed per request, so one callback class serves both answers.
                if (what == 0) {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    // Binding units before requesting the detail guarantees spUnitEntity is set
                    // when bindView runs.
                    bindUnitView();
                    // When adding, no detail is requested and the form stays empty apart from the
                    // default unit.
                    if (id != null) {
                        post("me/meProPurchaseAct/detail.do", new String[]{"id", id}, 1);
                    }
                } else {
                    DetailEntity detail = JSONHelper.getObject(result, DetailEntity.class);
                    // A missing or unparsable record leaves the form as it is.
                    if (detail != null && detail.listObject != null) {
                        bindView(detail.listObject);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // A failed dictionary request also means the detail is never requested, since only
                // its success sends that request.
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

    private void bindUnitView() {
        // Final so that the dialog listener can index the same list the dialog was built from.
        final List<C_SPUnitEntity.DataBean> data = spUnitEntity.getData();
        String[] type = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            type[i] = data.get(i).getDname();
        }
        final AlertDialog.Builder spUnitDialog = new AlertDialog.Builder(this);
        // One builder is kept and shown again on each tap. Item 0 is always preselected.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_3.setText(data.get(which).getDname());
                food_sc_edt_3.setTag(data.get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Expects at least one unit, because get(0) throws on an empty list. The first unit is the
        // default, so a save without picking still sends a code.
        food_sc_edt_3.setText(data.get(0).getDname());
        food_sc_edt_3.setTag(data.get(0).getDvalue());
        // The click listener is attached only here, so before the dictionary arrives a tap on the
        // unit field does nothing.
        food_sc_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }

    private void bindView(SC_CPSCListEntity.ListObjectBean e) {
        food_sc_edt_code.setText(e.getBarcode());
        food_sc_edt_1.setText(e.getMdsename());
        food_sc_edt_2.setText(e.getTypespf());
        food_sc_edt_4.setText(e.getRegdate());
        food_sc_edt_5.setText(e.getLotnumber());
        food_sc_edt_6.setText(e.getQuan());
        food_sc_edt_7.setText(e.getSavedate());
        food_sc_edt_8.setText(e.getProadd());
        // Maps the stored unit code back to its name. With no match the field keeps the first unit
        // from bindUnitView. With duplicate codes the last match wins, since the loop does not
        // stop.
        for (C_SPUnitEntity.DataBean d : spUnitEntity.getData()) {
            if (d.getDvalue().equals(e.getUnit())) {
                food_sc_edt_3.setText(d.getDname());
                food_sc_edt_3.setTag(d.getDvalue());
            }
        }
    }

    private void addData() {
        // The barcode is checked before the name, so with both empty only the barcode message
        // shows.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入产品名称", Toast.LENGTH_SHORT).show();
        } else {
            // The endpoint follows id, and id is always sent, as an empty string when adding.
            // Example: editing id "12" posts to modify.do with id=12. The unit comes from the tag,
            // as in bindUnitView.
            submit(params("me/meProPurchaseAct/" + (id == null ? "save.do" : "modify.do"), new String[]{"id", id == null ? "" : id,
                    "mdsename", food_sc_edt_1.getText().toString(), "barcode", food_sc_edt_code.getText().toString(),
                    "typespf", food_sc_edt_2.getText().toString(), "unit", food_sc_edt_3.getTag() == null ? "" : food_sc_edt_3.getTag().toString(),
                    "regdate", food_sc_edt_4.getText().toString(), "lotnumber", food_sc_edt_5.getText().toString(),
                    "quan", food_sc_edt_6.getText().toString(), "savedate", food_sc_edt_7.getText().toString(),
                    "proadd", food_sc_edt_8.getText().toString()}), false);
        }
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the typed barcode with the scanned code from the extra "result".
            food_sc_edt_code.setText(intent.getStringExtra("result"));
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate. Without it the receiver would outlive the
        // screen.
        unregisterReceiver(codeReceiver);
        super.onDestroy();
    }
}
