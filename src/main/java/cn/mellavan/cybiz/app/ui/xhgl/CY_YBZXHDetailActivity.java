/*
 * Loads one sales bill from re/sale/detail.do using the id passed in the intent and fills a header
 * with the bill number, enterprise name, total price and creation time. The answer's data list
 * becomes one inflated row per item, holding name, barcode and total price, added to a linear
 * layout. bindView runs only when the answer parses and has a bill record.
 */
package cn.mellavan.cybiz.app.ui.xhgl;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHDetailEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPXH_ORGEntity;
import cn.mellavan.scbiz.app.ui.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 销货单详情: shows one sales bill (extra "id") and its items, read from re/sale/detail.do.
 */
public class CY_YBZXHDetailActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_tv_billno)
    private TextView food_sc_tv_billno;
    @ViewInject(R.id.food_sc_edt_1)
    private TextView food_sc_edt_1;
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    @ViewInject(R.id.food_sc_spxh_list_layout)
    private LinearLayout food_sc_spxh_list_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_ybzxh_detail);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("销货单详情");
        // Only userkey and id are sent; a missing "id" extra is passed as null to the request.
        RequestParams params = new RequestParams("http://www.foodtrace.example/sale-sh/api/v1/re/sale/detail.do");
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", getIntent().getStringExtra("id"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                CY_YBZXHDetailEntity entity = JSONHelper.getObject(result, CY_YBZXHDetailEntity.class);
                // An answer that does not parse, or has no bill record, leaves the screen blank
                // without a message.
                if (entity != null && entity.getListObject() != null)
                    bindView(entity);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast uses the application context, so it still shows if this activity has
                // finished by the time the error arrives.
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

    private void bindView(CY_YBZXHDetailEntity entity) {
        food_sc_tv_billno.setText("账单号:" + entity.getListObject().getBillno());
        food_sc_edt_1.setText(entity.getListObject().getEntname());
        food_sc_edt_2.setText(entity.getListObject().getTotalprice());
        food_sc_edt_3.setText(entity.getListObject().getCreatetime());
        // A bill without items still shows its header; only the item rows are skipped.
        if (entity.getData() == null)
            return;
        for (LT_SPXH_ORGEntity item : entity.getData()) {
            // Inflating with a null parent drops the layout parameters of the item's root view,
            // and the view is then added with the layout's defaults.
            View view = getLayoutInflater().inflate(R.layout.food_lt_spxh_list_item, null);
            ((TextView) view.findViewById(R.id.food_sc_spxh_list_tv_1)).setText(item.getMdsename());
            ((TextView) view.findViewById(R.id.food_sc_spxh_list_tv_2)).setText(item.getBarcode());
            ((TextView) view.findViewById(R.id.food_sc_spxh_list_tv_3)).setText(item.getTotalprice());
            // Rows are only ever appended, so each call to bindView adds to what is already there;
            // it is called once per screen.
            food_sc_spxh_list_layout.addView(view);
        }
    }
}
