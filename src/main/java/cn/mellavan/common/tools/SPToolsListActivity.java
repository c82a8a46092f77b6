/*
 * The picker pages through the stock list ten rows at a time, posting the session's userid and
 * userkey with whatever barcode the field holds. Page 1 is loaded on open, on pull-to-refresh and
 * on Enter, and it replaces both the list and its adapter. Later pages are fetched when a downward
 * scroll reaches the bottom, and they append to the same list. The isLoading flag and the page
 * counter are shared between these triggers, and a tapped row is read from spkcEntity, the list
 * the adapter shows.
 */
package cn.mellavan.common.tools;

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
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.LT_SPKCEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPXH_ORGEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJHListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Collections;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Goods-stock picker of a sale: the purchased lots still in stock, filtered by the barcode given
 * as "code". A tap broadcasts "cn.mellavan.scbiz.common" with the String[] "result" {id, name, production date,
 * shelf life, barcode, unit name, JSON array of the sale line} and closes the picker.
 */
public class SPToolsListActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_jh_edt_code)
    private EditText food_sc_jh_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    /**
     * Holds the page-1 answer. Later pages are added to its list, which is the very list object
     * the adapter was built with, so an index from the adapter indexes it directly.
     */
    private LT_SPKCEntity spkcEntity;
    private LT_SPJHListAdapter adapter;
    /**
     * The last page that answered with rows; the next bottom scroll asks for page + 1.
     */
    private int page = 1;
    /**
     * True from a request's start until its onFinished, so a scroll at the bottom starts no second
     * request meanwhile.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_sp_tools_layout);
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("商品库存列表");
        // a scan made here would also reach the sale screen, which opens a picker for each scan
        app_common_img_qr.setVisibility(View.GONE);
        food_sc_jh_edt_code.setText(getIntent().getStringExtra("code"));
        food_sc_jh_edt_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    loadData(1);
                }
                // Returning false lets the field still handle the key as usual after the reload
                // starts.
                return false;
            }
        });
        app_common_list.setLayoutManager(new LinearLayoutManager(this));
        app_common_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the
                // end of the list is reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !isLoading) {
                    loadData(page + 1);
                }
            }
        });
        app_common_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });
        // The first load filters by whatever barcode came in the intent's code extra.
        loadData(1);
    }

    private void loadData(final int toPage) {
        isLoading = true;
        String url = "http://www.foodservice.example/billyex-yn-sh/api/v1/ce/stock/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", toPage + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Read at send time, so a refresh or a later page filters by what the field holds then.
        params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                LT_SPKCEntity entity = JSONHelper.getObject(result, LT_SPKCEntity.class);
                // An answer that does not parse, or has no list, changes nothing on screen;
                // onFinished still clears the loading state.
                if (entity == null || entity.getListObject() == null) {
                    return;
                }
                common_layout_failure.setVisibility(View.GONE);
                if (toPage == 1) {
                    spkcEntity = entity;
                    adapter = new LT_SPJHListAdapter(SPToolsListActivity.this, SPToolsListActivity.this, entity.getListObject(), recyclerItemClickImp);
                    app_common_list.setAdapter(adapter);
                    // Reset so that after a refresh the next bottom scroll asks for page 2 again.
                    page = 1;
                } else if (entity.getListObject().size() > 0) {
                    spkcEntity.getListObject().addAll(entity.getListObject());
                    adapter.notifyDataSetChanged();
                    // Advanced only when rows came back. With page 2 loaded a scroll asks for 3;
                    // if 3 is empty, the toast below shows and page stays 2, so the next bottom
                    // scroll asks for 3 again.
                    page = toPage;
                } else {
                    Toast.makeText(SPToolsListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SPToolsListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success and error alike, ending both the loading state and the
                // pull-to-refresh animation.
                isLoading = false;
                app_common_refresh.refreshComplete();
            }
        });
    }

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // index comes from the adapter's rows, which are spkcEntity's list.
            LT_SPKCEntity.ListObjectBean sp = spkcEntity.getListObject().get(index);
            // the sale line, completed by the sale screen with price, quantity, dates and unit
            LT_SPXH_ORGEntity line = new LT_SPXH_ORGEntity();
            line.setMdsename(sp.getMdsename());
            line.setBarcode(sp.getBarcode());
            line.setTypespf(sp.getTypespf());
            line.setLotnumber(sp.getLotnumber());
            line.setSavedate(sp.getSavedate());
            String json = new Gson().toJson(Collections.singletonList(line));
            Intent intent = new Intent("cn.mellavan.scbiz.common");
            intent.setPackage(getPackageName());
            // Receivers read this array by position. The id goes first as text, and lotnumber and
            // savedate sit in the slots the class comment names production date and shelf life.
            intent.putExtra("result", new String[]{sp.getId() + "", sp.getMdsename(), sp.getLotnumber(),
                    sp.getSavedate(), sp.getBarcode(), sp.getUnitname(), json});
            sendBroadcast(intent);
            finish();
        }
    };
}
