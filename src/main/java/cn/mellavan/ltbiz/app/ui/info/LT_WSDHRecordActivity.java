/*
 * Sends one online order from a form of four fields: onCreate binds the annotated views and wires
 * the add button to addData, which checks the first two fields and then posts all four with the
 * stored userid and userkey through CustomActivity's submit.
 */
package cn.mellavan.ltbiz.app.ui.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Places an online order; once saved, the orders list reloads through "cn.mellavan.scbiz.update".
 */
public class LT_WSDHRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_wsdh_record_edt_1)
    private EditText food_sc_wsdh_record_edt_1;// 商品名称
    @ViewInject(R.id.food_sc_wsdh_record_edt_2)
    private EditText food_sc_wsdh_record_edt_2;// 数量
    @ViewInject(R.id.food_sc_wsdh_record_edt_3)
    private EditText food_sc_wsdh_record_edt_3;// 供货商
    @ViewInject(R.id.food_sc_wsdh_record_edt_4)
    private EditText food_sc_wsdh_record_edt_4;// 备注
    @ViewInject(R.id.food_sc_wsdh_record_btn_add)
    private MaterialRippleLayout food_sc_wsdh_record_btn_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_wsdh_record);
        // Must follow setContentView, because xUtils looks up each @ViewInject id in the content
        // view just set; before this call every annotated field is still null.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("网上订货");
        food_sc_wsdh_record_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
    }

    private void addData() {
        // Only goods name and quantity are required, checked in that order so a single toast names
        // the first one missing; supplier and remark may be left empty and are then sent as empty
        // strings.
        if (food_sc_wsdh_record_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else if (food_sc_wsdh_record_edt_2.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入订货数量", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodservice.example/billyex-yn-sh/api/v1/msg/save.do";
            RequestParams params = new RequestParams(url);
            // The credentials are read from shared preferences on each submit rather than kept in
            // fields.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("mdsename", food_sc_wsdh_record_edt_1.getText().toString());
            params.addBodyParameter("quan", food_sc_wsdh_record_edt_2.getText().toString());
            params.addBodyParameter("supplyenter", food_sc_wsdh_record_edt_3.getText().toString());
            params.addBodyParameter("content", food_sc_wsdh_record_edt_4.getText().toString());
            LogUtil.e("url", url);
            // The finished request goes to the shared submit of CustomActivity with true; what
            // follows the reply is decided there.
            submit(params, true);
        }
    }
}
