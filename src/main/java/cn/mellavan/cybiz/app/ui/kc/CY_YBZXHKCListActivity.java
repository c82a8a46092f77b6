/*
 * Stock list screen with two modes, chosen by the code extra. Both modes fetch page 1 with up to
 * 100 stock rows, filtered by the barcode in the search box. The search runs on create, on
 * pull-to-refresh and when Enter is released in the box. Browse mode shows rows in
 * CY_YBZXHKCListAdapter. Picker mode uses the tools adapter with a click handler, and it also
 * loads the unit dictionary so the result can carry the unit's display name. The click handler
 * indexes into listEntity, so that field and the adapter must come from the same parsed response.
 */
package cn.mellavan.cybiz.app.ui.kc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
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
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCInfoEntity;
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZXHKCListAdapter;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZXHKCToolsListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 库存列表 (re/stock/list.do, searched by barcode). Started without extras (home) it lists the
 * stock; started with the extra "code" (the sales form) it is the stock picker: a tapped row's
 * product is read from re/mater/GetReMaterial.do and sent back with the action
 * cn.mellavan.scbiz.common as the String[] "result" the sales form reads.
 */
public class CY_YBZXHKCListActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    /**
     * Replaced only after a successful, usable parse. A failed or empty parse keeps both this and
     * the old adapter, so tapped indices still match what is shown.
     */
    private CY_YBZXHKCListEntity listEntity;
    /**
     * Null until the dictionary call succeeds. A pick made before that sends the product's raw
     * unit value instead of its display name.
     */
    private C_SPUnitEntity unitEntity;
    /**
     * null when started from the home (browse), the search text when started as the picker.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_scs_layout);
        x.view().inject(this);
        code = getIntent().getStringExtra("code");
        ccwb_common_title_bar_tv_title.setText("库存列表");
        // A scan here would also reach the sales form's scan receiver, so the picker has no scan.
        app_common_img_qr.setVisibility(View.GONE);
        food_sc_jh_edt_code.setHint("请输入条形码");
        // In picker mode the box is prefilled with the passed code, so the first search already
        // filters by it. In browse mode the extra is null and the box starts empty.
        food_sc_jh_edt_code.setText(code);
        food_sc_jh_edt_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checked on ACTION_UP only, so one Enter press starts one search instead of two.
                // Returning false leaves the key for the EditText to handle as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                    updateListData();
                return false;
            }
        });
        app_common_list.setLayoutManager(new LinearLayoutManager(this));
        app_common_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateListData();
            }
        });
        // The list loads in both modes. The unit dictionary loads only in picker mode, because
        // only sendResult reads it.
        updateListData();
        if (code != null)
            getUnitData();
    }

    /**
     * SP_UNIT: the sales form matches the unit by its display name, the product holds its value.
     */
    private void getUnitData() {
        RequestParams params = new RequestParams("http://www.foodtrace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do");
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Errors are ignored. If this call fails, picks still work but report the raw unit
                // value.
                unitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void updateListData() {
        RequestParams params = new RequestParams("http://www.foodtrace.example/billyex-yn-sh/api/v1/re/stock/list.do");
        // Only the first 100 matching rows are requested; later matches are never shown.
        params.addBodyParameter("rows", "100");
        params.addBodyParameter("page", "1");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // The box text is read when the request is built, so a pull-to-refresh repeats whatever
        // search is typed at that moment.
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                CY_YBZXHKCListEntity entity = JSONHelper.getObject(result, CY_YBZXHKCListEntity.class);
                // A parse failure or missing list returns without touching the adapter or the
                // failure view. The screen keeps showing the previous result.
                if (entity == null || entity.getListObject() == null)
                    return;
                listEntity = entity;
                // A new adapter is built on every successful load. The mode decides which adapter:
                // only the tools adapter gets the click handler.
                if (code == null)
                    app_common_list.setAdapter(new CY_YBZXHKCListAdapter(CY_YBZXHKCListActivity.this, CY_YBZXHKCListActivity.this, listEntity.getListObject()));
                else
                    app_common_list.setAdapter(new CY_YBZXHKCToolsListAdapter(CY_YBZXHKCListActivity.this, CY_YBZXHKCListActivity.this, listEntity.getListObject(), recyclerItemClickImp));
                common_layout_failure.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the failure overlay is shown, and the next successful load
                // hides it again.
                Toast.makeText(CY_YBZXHKCListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The stock row is captured before the request. That way the answer pairs with this
            // row even if a refresh replaces listEntity while the request runs.
            final CY_YBZXHKCListEntity.ListObjectBean stock = listEntity.getListObject().get(index);
            RequestParams params = new RequestParams("http://www.foodtrace.example/billyex-yn-sh/api/v1/re/mater/GetReMaterial.do");
            // The product is looked up by the stock row's barcode with a single-row page, and only
            // the first match is used.
            params.addBodyParameter("rows", "1");
            params.addBodyParameter("page", "1");
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_YBZXHKCListActivity.this, "userkey"));
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_YBZXHKCListActivity.this, "userid"));
            params.addBodyParameter("barcode", stock.getBarcode());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    CY_YBZXHKCInfoEntity info = JSONHelper.getObject(result, CY_YBZXHKCInfoEntity.class);
                    // A null response, a missing list and an empty list all count as an unknown
                    // product. The picker stays open so another row can be tried.
                    if (info == null || info.getListObject() == null || info.getListObject().size() == 0) {
                        Toast.makeText(CY_YBZXHKCListActivity.this, "商品不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendResult(stock, info.getListObject().get(0));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
    };

    /**
     * result: product id, name, lot (production date), shelf life, barcode, unit, and last the
     * JSON array of the one sale item (LT_SPXH_ORGEntity fields) the sales form completes.
     */
    private void sendResult(CY_YBZXHKCListEntity.ListObjectBean stock, CY_YBZXHKCInfoEntity.ListObjectBean product) {
        // Starts with the stored unit value and replaces it with the display name of a matching
        // dictionary entry. For example, an entry with dvalue "1" and dname "kg" turns unit "1"
        // into "kg". Without the dictionary or a match, the raw value stays. If several entries
        // match, the last one wins because the loop does not stop early.
        String unit = product.getUnit();
        for (int i = 0; unitEntity != null && unitEntity.getData() != null && i < unitEntity.getData().size(); i++) {
            if (unitEntity.getData().get(i).getDvalue().equals(product.getUnit()))
                unit = unitEntity.getData().get(i).getDname();
        }
        // The item map keeps the raw unit value, while result[5] holds the display name worked out
        // above.
        Map<String, String> item = new HashMap<>();
        item.put("mdsename", product.getMdsename());
        item.put("barcode", stock.getBarcode());
        item.put("lotnumber", stock.getLotnumber());
        item.put("savedate", stock.getSavedate());
        item.put("typespf", product.getTypespf());
        item.put("unit", product.getUnit());
        // Seven entries. The id is turned into a String with + "". The single item is wrapped in a
        // one-element list, so the last entry is a JSON array like [{"mdsename":...}].
        String[] result = new String[]{product.getId() + "", product.getMdsename(), stock.getLotnumber(),
                stock.getSavedate(), stock.getBarcode(), unit, new Gson().toJson(Collections.singletonList(item))};
        // setPackage limits the broadcast to receivers in this app. finish then closes the picker
        // and returns to the form.
        sendBroadcast(new Intent("cn.mellavan.scbiz.common").setPackage(getPackageName()).putExtra("result", result));
        finish();
    }
}
