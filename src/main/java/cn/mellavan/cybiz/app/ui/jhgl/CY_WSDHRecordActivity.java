/*
 * Order form with three inputs: product name, quantity and supplier. The add button runs addData.
 * addData checks only the name, then sends the three values with the user's id and key. The
 * request is handed to the base class's submit with true as its second argument.
 */
package cn.mellavan.cybiz.app.ui.jhgl;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 网上订货: places an online order (msg/save.do) with the fields its list shows; on success the
 * list is told to reload through the action cn.mellavan.scbiz.update.
 */
public class CY_WSDHRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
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
        setContentView(R.layout.food_cy_wsdh_record);
        // Injection must follow setContentView. Before it, the annotated fields are still null, so
        // the setText and listener calls below would fail.
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("网上订货");
        food_sc_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
    }

    private void addData() {
        // Only the product name is required. An empty quantity or supplier is still sent, as an
        // empty string.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams("https://orders.example/billyex-yn-sh/api/v1/msg/save.do");
        // The credentials are read from shared preferences on every order, so a changed value is
        // used by the next request.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Each field is read as plain text at the moment of the tap, without trimming or number
        // checks. For example, a quantity typed as " 3" is sent with its leading space.
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("quan", food_sc_edt_2.getText().toString());
        params.addBodyParameter("supplyenter", food_sc_edt_3.getText().toString());
        submit(params, true);
    }
}
