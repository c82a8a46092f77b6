/*
 * Robolectric tests that drive the SC ledger, quality-report and list screens through the Scb
 * helpers and check which refusal toast each incomplete form raises. Each form test opens a list
 * with home, clicks the title bar's right button to reach the record screen with next, then fills
 * fields one at a time so that every click meets the next missing value. This shows the order in
 * which the form checks its fields. Records a screen needs are posted to the server beforehand
 * with postSigned. The last two tests cover paging, pull-to-refresh and the failure layer against
 * the server run through TestBackend.
 */
package cn.mellavan.scbiz.scb;

import static cn.mellavan.scbiz.scb.Scb.*;
import static org.junit.Assert.assertEquals;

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
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYRecordActivity;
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

    /** A bill needs a line, a line needs goods, price and quantity. */
    @Test
    public void salesBillRules() throws Exception {
        SC_CPXHListActivity list = home(SC_CPXHListActivity.class);
        // Posted before the bill opens so that a lot of 豆豉 with quantity 2 exists. The server
        // shown routes this key to its prod.me kind, which sale.me bills draw down.
        postSigned("me/meProPurchaseAct/save.do", "mdsename", "豆豉", "barcode", "6907000000073", "lotnumber", "L1", "quan", "2");
        click(list, R.id.common_title_bar_layout_right);
        Activity bill = next(list, SC_CPXHRecordActivity.class);
        // An empty bill is refused at submit before any line field is looked at.
        click(bill, R.id.food_sc_btn_submit);
        awaitToast("请添加一个商品");
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
        // Clicking the barcode field opens the stock list, where the goods for the line are
        // picked.
        click(bill, R.id.food_sc_edt_code);
        Activity stock = next(bill, SC_CPXHSPListActivity.class);
        type(stock, R.id.food_sc_jh_edt_code, "6907000000073");
        // The barcode is typed into the picker's search field and also sent as the result extra of
        // this broadcast. The first row is then polled until it shows 豆豉.
        stock.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6907000000073"));
        TestBackend.await(() -> text(row(stock, 0), R.id.food_sc_home_kc_list_tv_title).equals("豆豉"));
        // Picking the row fills the bill's name field, which the next line waits for.
        row(stock, 0).performClick();
        TestBackend.await(() -> text(bill, R.id.food_sc_edt_1).equals("豆豉"));
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入单价");
        // With goods chosen, price is checked before quantity, so typing 6 as the price moves the
        // refusal on to the sales quantity.
        type(bill, R.id.food_sc_edt_7, "6");
        click(bill, R.id.food_sc_btn_add);
        awaitToast("请输入销货数量");
    }

    /** A purchase is saved only after the check, which needs a barcode and a production date and says when no report exists. */
    @Test
    public void purchaseRules() {
        SC_YLJHListActivity list = home(SC_YLJHListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_YLJHRecordActivity.class);
        // Add is refused until the check button has run at least once.
        click(add, R.id.food_sc_btn_add);
        awaitToast("请先进行商品信息验证");
        // The check asks for the barcode first, then the production date.
        click(add, R.id.food_sc_btn_check);
        awaitToast("请输入商品条形码");
        type(add, R.id.food_sc_edt_code, "6908000000080");
        click(add, R.id.food_sc_btn_check);
        awaitToast("请输入生产日期");
        type(add, R.id.food_sc_edt_3, "2024-01-01");
        // No report was posted for 6908000000080, so the check finds none; the text matches the
        // server's queryByBarAndLot answer when no qual record has that barcode. The check still
        // counts as run: the next add passes the check guard and stops at the empty material name.
        click(add, R.id.food_sc_btn_check);
        awaitToast("未查询到该商品此批次的质检报告");
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入原料名称");
    }

    /** A usage is saved only after the check, which tells an unknown material and fills in a known one. */
    @Test
    public void usageRules() throws Exception {
        SC_YLSYListActivity list = home(SC_YLSYListActivity.class);
        // Registers 食盐 under 6909000000097 through the server's GetSaveMaterialinfo.do save route
        // (kind goods.me), so that a check on that barcode can find it.
        postSigned("me/mater/GetSaveMaterialinfo.do", "mdsename", "食盐", "barcode", "6909000000097", "unit", "1");
        click(list, R.id.common_title_bar_layout_right);
        Activity use = next(list, SC_YLSYRecordActivity.class);
        click(use, R.id.food_sc_btn_add);
        awaitToast("请先进行商品信息验证");
        // A barcode nobody registered fails the check with its own message.
        type(use, R.id.food_sc_edt_code, "6909999999999");
        click(use, R.id.food_sc_btn_check);
        awaitToast("没查询到该商品有效数据。");
        type(use, R.id.food_sc_edt_code, "6909000000097");
        click(use, R.id.food_sc_btn_check);
        // A known barcode fills the material name from the stored record.
        TestBackend.await(() -> text(use, R.id.food_sc_edt_1).equals("食盐"));
        // Changing the barcode after a passed check makes add demand the check again, so a check
        // holds only for the barcode it ran on.
        type(use, R.id.food_sc_edt_code, "6909999999999");
        click(use, R.id.food_sc_btn_add);
        awaitToast("请先进行商品信息验证");
    }

    /** Production needs a barcode and a name, a quality report a barcode. */
    @Test
    public void recordRules() {
        SC_CPSCListActivity list = home(SC_CPSCListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_CPSCRecordActivity.class);
        // The production form checks the barcode first, then the product name.
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
        type(add, R.id.food_sc_edt_code, "6900000000105");
        click(add, R.id.food_sc_btn_add);
        awaitToast("请输入产品名称");
        // A second list is opened in the same test; the quality-report form also refuses first on
        // the barcode.
        SC_SPZJBGListActivity reports = home(SC_SPZJBGListActivity.class);
        click(reports, R.id.common_title_bar_layout_right);
        Activity report = next(reports, SC_SPZJBGRecordActivity.class);
        click(report, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
    }

    /** A list loads the next page at the end of a downward scroll, says when there is no more, and a pull reloads page 1. */
    @Test
    public void listPaging() throws Exception {
        home(SC_CPSCListActivity.class);
        // Eleven records, 腐乳0 to 腐乳10, share barcode 6900000000112, so the search below matches
        // exactly these.
        for (int i = 0; i < 11; i++) {
            postSigned("me/meProPurchaseAct/save.do", "mdsename", "腐乳" + i, "barcode", "6900000000112", "quan", "1");
        }
        SC_CPSCListActivity list = home(SC_CPSCListActivity.class);
        row(list, 0);
        search(list, "6900000000112");
        RecyclerView rows = list.findViewById(R.id.app_common_list);
        // Page 1 holds 10 of the 11 hits. Scrolling to the end fetches page 2 with the eleventh. A
        // further scroll finds nothing more, shows the toast and leaves the count at 11.
        assertEquals(10, rows.getAdapter().getItemCount());
        scrollToEnd(rows);
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 11);
        scrollToEnd(rows);
        awaitToast("没有更多数据了....");
        assertEquals(11, rows.getAdapter().getItemCount());

        postSigned("me/meProPurchaseAct/save.do", "mdsename", "腐乳11", "barcode", "6900000000112", "quan", "1");
        // The adapter object is kept to detect the reload. Page 1 again holds 10 rows, so the
        // count alone would not change, but the test waits for a new adapter.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        pull(list.findViewById(R.id.app_common_refresh));
        TestBackend.await(() -> rows.getAdapter() != before);
        // The server lists newest first, so the twelfth record, 腐乳11, heads the reloaded page, and
        // 腐乳1 and 腐乳0 move to page 2.
        assertEquals("腐乳11", text(row(list, 0), R.id.food_sc_scs_list_tv_title));
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    /** With the server unreachable a list shows its failure layer. */
    @Test
    public void listFailure() {
        // A server is started and stopped at once, then set as the proxy, so the list's requests
        // reach a port where nothing is listening any more.
        TestBackend.Server down = TestBackend.start(new File("stubs/server"));
        down.stop();
        TestBackend.proxy(down);
        try {
            // The activity is built directly with Robolectric rather than through home.
            SC_SPZJBGListActivity list = settle(org.robolectric.Robolectric.buildActivity(SC_SPZJBGListActivity.class).setup().get());
            TestBackend.await(() -> list.findViewById(R.id.common_layout_failure).getVisibility() == View.VISIBLE);
            // Besides the failure layer, the latest toast must carry the no-data text.
            assertEquals("暂无数据，请稍候再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so a server is started again for the tests that
            // follow.
            TestBackend.start();
        }
    }
}
