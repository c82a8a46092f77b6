/*
 * Builds an additive-use record from a barcode, two text fields and a date, and posts them as form
 * body parameters together with the stored user id and key. onCreate injects the views, fills the
 * date with today and sends taps on the add button to addData. addData rejects an empty barcode
 * and otherwise hands the request to the inherited submit.
 */
package cn.mellavan.cybiz.app.ui.rcjl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加剂使用: adds an additive-use record (re/addtuseact/save.do) with the fields its list shows.
 */
public class CY_TJJRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    @ViewInject(R.id.food_sc_edt_2)
    private EditText food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private EditText food_sc_edt_3;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_tjj_record);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("添加剂使用");
        // Pre-fills the use date in yyyy-MM-dd with zero padding, so month 3 day 2 gives -03-02.
        // The field stays editable, and whatever text is left in it is sent as usedate.
        food_sc_edt_3.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        food_sc_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
    }

    private void addData() {
        // Only the barcode is checked. The name, quantity and date are sent even when empty, and
        // the quantity goes out as typed text without being parsed as a number.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入条形码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("http://www.foodcheck-api.example/billyex-yn-sh/api/v1/re/addtuseact/save.do");
        // userid and userkey are read from shared preferences on each add, so a change of login
        // shows up on the next tap.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("quan", food_sc_edt_2.getText().toString());
        params.addBodyParameter("usedate", food_sc_edt_3.getText().toString());
        submit(params, false);
    }
}
