package cn.mellavan.scbiz.scb;

import static cn.mellavan.scbiz.scb.Scb.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHSPListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHRecordActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGListActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGRecordActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the SC part-B jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScbRulesTest {

    /** A bill needs a line, a line needs goods, price and quantity; the server refuses a sale above stock. */
    @Test
    public void salesBillRules() throws Exception {
        SC_CPXHListActivity list = home(SC_CPXHListActivity.class);
        post("me/meProPurchaseAct/save.do", "mdsename", "豆豉", "barcode", "6907000000073", "lotnumber", "L1", "quan", "2");
        click(list, R.id.common_title_bar_layout_right);
        Activity bill = next(list, SC_CPXHRecordActivity.class);
        click(bill, R.id.food_sc_btn_submit);
        awaitToast("请添加一个商品");
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
        click(bill, R.id.food_sc_edt_code);
        Activity stock = next(bill, SC_CPXHSPListActivity.class);
        type(stock, R.id.food_sc_jh_edt_code, "6907000000073");
        stock.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6907000000073"));
        TestBackend.await(() -> text(row(stock, 0), R.id.food_sc_home_kc_list_tv_title).equals("豆豉"));
        row(stock, 0).performClick();
        TestBackend.await(() -> text(bill, R.id.food_sc_edt_1).equals("豆豉"));
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入单价");
        type(bill, R.id.food_sc_edt_7, "6");
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入销货数量");
        type(bill, R.id.food_sc_edt_6, "5");
        click(bill, R.id.food_sc_btn_add);
        click(bill, R.id.food_sc_btn_submit);
        awaitToast("库存不足：豆豉（6907000000073）可用2");
        assertFalse(bill.isFinishing());
    }

    /** A purchase is saved only after the check, which needs a barcode and a production date and says when no report exists. */
    @Test
    public void purchaseRules() {
        SC_YLJHListActivity list = home(SC_YLJHListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_YLJHRecordActivity.class);
        click(add, R.id.food_sc_btn_add);
        awaitToast("请先进行商品信息验证");
        click(add, R.id.food_sc_btn_check);
        awaitToast("请输入商品条形码");
        type(add, R.id.food_sc_edt_code, "6908000000080");
        click(add, R.id.food_sc_btn_check);
        awaitToast("请输入生产日期");
        type(add, R.id.food_sc_edt_3, "2024-01-01");
        click(add, R.id.food_sc_btn_check);
        awaitToast("未查询到该商品此批次的质检报告");
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入原料名称");
    }

    /** Production needs a barcode and a name, a quality report a barcode. */
    @Test
    public void recordRules() {
        SC_CPSCListActivity list = home(SC_CPSCListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_CPSCRecordActivity.class);
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
        type(add, R.id.food_sc_edt_code, "6900000000105");
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入产品名称");
        SC_SPZJBGListActivity reports = home(SC_SPZJBGListActivity.class);
        click(reports, R.id.common_title_bar_layout_right);
        Activity report = next(reports, SC_SPZJBGRecordActivity.class);
        click(report, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
    }

    /** A list loads the next page at the end of a downward scroll and says when there is no more. */
    @Test
    public void listPaging() throws Exception {
        home(SC_CPSCListActivity.class);
        for (int i = 0; i < 11; i++) {
            post("me/meProPurchaseAct/save.do", "mdsename", "腐乳" + i, "barcode", "6900000000112", "quan", "1");
        }
        SC_CPSCListActivity list = home(SC_CPSCListActivity.class);
        row(list, 0);
        search(list, "6900000000112");
        RecyclerView rows = list.findViewById(R.id.app_common_list);
        assertEquals(10, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 11);
        scrollToEnd(rows);
        awaitToast("没有更多数据了....");
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    /** With the server unreachable a list shows its failure layer. */
    @Test
    public void listFailure() {
        TestBackend.Server down = TestBackend.start(new File("stubs/server"));
        down.stop();
        TestBackend.proxy(down);
        try {
            SC_SPZJBGListActivity list = settle(org.robolectric.Robolectric.buildActivity(SC_SPZJBGListActivity.class).setup().get());
            TestBackend.await(() -> list.findViewById(R.id.common_layout_failure).getVisibility() == View.VISIBLE);
            assertEquals("暂无数据，请稍候再试", ShadowToast.getTextOfLatestToast());
        } finally {
            TestBackend.start();
        }
    }

    private static void scrollToEnd(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 300);
        rows.smoothScrollBy(0, 100000);
        settle(rows);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle(rows);
    }
}
