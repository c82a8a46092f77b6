/*
 * Registers a product. onCreate wires the scan button, the unit field and the save button,
 * registers a receiver for scanned codes, and starts loading the unit dictionary. The dictionary
 * answer is kept in spUnitEntity. It puts its first unit into the unit field, and the unit picker
 * lists it. The unit field's tag holds the unit code that is saved, while its text shows the unit
 * name. addData checks name and barcode, then leaves sending to the inherited submit.
 */
package cn.mellavan.scbiz.app.ui.sp;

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
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 产品备案
 */
public class SC_CPGLRecordActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code; //条码
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1; //产品名称
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2; //规格型号
    /**
     * A TextView rather than an EditText, because the unit is chosen from a dialog. Its tag
     * carries the dictionary value sent as unit.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private TextView food_sc_scs_record_edt_3; //单位
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4; //保质期
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private EditText food_sc_scs_record_edt_10; //产地
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;

    /**
     * Null until the dictionary request succeeds and parses. Until then showUnit returns without
     * showing anything.
     */
    private C_SPUnitEntity spUnitEntity;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired.
     */
    private CodeReceiver codeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_cpgl_record);
        // Injection runs after setContentView, so the annotated fields find their views in this
        // layout.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("产品备案");
        app_common_img_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited here. The barcode field is filled later by CodeReceiver,
                // when a broadcast with the qrcode action arrives.
                startActivity(new Intent(SC_CPGLRecordActivity.this, CaptureActivity.class));
            }
        });
        food_sc_scs_record_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnit();
            }
        });
        food_sc_scs_record_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        codeReceiver = new CodeReceiver();
        // Only broadcasts with this action reach the receiver. Its extra "result" replaces the
        // barcode text.
        registerReceiver(codeReceiver, new IntentFilter("cn.mellavan.scbiz.qrcode"));
        // Loaded once per screen. If it fails, a toast shows, the unit picker stays inert, and the
        // save sends an empty unit.
        getUnitData();
    }

    //单位选择
    private void showUnit() {
        // Covers a tap before the dictionary has arrived or after it failed to parse.
        if (spUnitEntity == null || spUnitEntity.getData() == null) {
            return;
        }
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < type.length; i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        // Item 0 is preselected whatever the field currently shows. The index which lines up with
        // type because both come from getData in the same order.
        new AlertDialog.Builder(this).setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                // The tag, not the visible name, is what addData sends as unit.
                food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        }).show();
    }

    //获取商品单位列表
    private void getUnitData() {
        RequestParams params = new RequestParams("http://www.foodrecord.example/billyex-yn-sh/api/v1/comm/getDictInfo.do");
        // The dictionary request sends only userkey and dtype, without userid.
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // JSONHelper may yield null, and the condition below covers that as well as an
                // empty data list.
                spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                // Defaults the field to the first unit, so a save without opening the picker still
                // sends a unit code.
                if (spUnitEntity != null && spUnitEntity.getData() != null && spUnitEntity.getData().size() > 0) {
                    food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(0).getDname());
                    food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a failure spUnitEntity stays null and the unit tag stays unset.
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

    //保存产品
    private void addData() {
        // The name is checked first, so with both fields empty only the name message shows.
        if (food_sc_scs_record_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (food_sc_scs_record_edt_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入条码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("http://www.foodrecord.example/billyex-yn-sh/api/v1/me/meProduct/save.do");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("mdsename", food_sc_scs_record_edt_1.getText().toString());
        params.addBodyParameter("barcode", food_sc_scs_record_edt_code.getText().toString());
        params.addBodyParameter("typespf", food_sc_scs_record_edt_2.getText().toString());
        // Sends an empty string when no unit was ever set, for example after a failed dictionary
        // load.
        params.addBodyParameter("unit", food_sc_scs_record_edt_3.getTag() == null ? "" : food_sc_scs_record_edt_3.getTag().toString());
        params.addBodyParameter("savedate", food_sc_scs_record_edt_4.getText().toString());
        params.addBodyParameter("proadd", food_sc_scs_record_edt_10.getText().toString());
        // Sending the request and handling its answer are left to the inherited submit.
        submit(params, false);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwrites whatever was typed with the scanned code from the extra "result".
            food_sc_scs_record_edt_code.setText(intent.getStringExtra("result"));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate. Skipping it leaves a leaked
        // receiver when the activity is destroyed.
        unregisterReceiver(codeReceiver);
        super.onDestroy();
    }
}
