/*
 * Tests selling out of stock. stock creates stock by saving a product and then a purchase of quan
 * for it, and innum reads the stock count back from the server. form opens a new bill and fills
 * one line from the stock picker with a price and a quantity. It adds that line to the bill, which
 * each test then submits or sees refused. Stock is checked at both ends: a submitted bill takes
 * its quantity off, and deleting the bill puts it back.
 */
package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.mellavan.TestBackend;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZXHKCListAdapter;
import cn.mellavan.cybiz.app.ui.jhgl.CY_WSDHListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_WSDHRecordActivity;
import cn.mellavan.cybiz.app.ui.kc.CY_YBZXHKCListActivity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHDetailActivity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHListActivity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHRecordActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 销货 and 库存: a bill made from stock for a picked buyer, viewed and cancelled; the stock list; online orders. */
@RunWith(RobolectricTestRunner.class)
public class CySaleTest {

    /** A product bought in as a lot of quan (its stock). */
    private static void stock(String barcode, String name, String quan) {
        Cyb.post("re/mater/GetSaveMaterialinfo.do", "mdsename", name, "barcode", barcode, "unit", "4", "typespf", "550ml");
        // accounttype 1 is the packaged kind, and savedate 12个月 is what the stock list later
        // shows; quan becomes the stock that the picker and innum see.
        Cyb.post("re/purchaseact/save.do", "mdsename", name, "barcode", barcode, "lotnumber", "2024-01-01",
                "quan", quan, "unit", "4", "savedate", "12个月", "accounttype", "1", "regdate", "2024-01-02");
    }

    private static double innum(String barcode) throws Exception {
        return Cyb.post("re/stock/list.do", "barcode", barcode).getJSONArray("listObject").getJSONObject(0).getDouble("innum");
    }

    /** Opens the sales form from its list and picks barcode from the stock picker, price times quan. */
    private static CY_YBZXHRecordActivity form(String barcode, String price, String quan) {
        CY_YBZXHListActivity list = Cyb.home(CY_YBZXHListActivity.class);
        Cyb.click(list, R.id.common_title_bar_layout_right);
        CY_YBZXHRecordActivity form = Cyb.next(list, CY_YBZXHRecordActivity.class);
        // The form is used only once it shows a bill number starting with 账单号:2 and edt_5 has
        // text.
        TestBackend.await(() -> Cyb.text(form, R.id.food_sc_tv_billno).startsWith("账单号:2") && Cyb.text(form, R.id.food_sc_edt_5).length() > 0);
        Cyb.click(form, R.id.food_sc_edt_code);
        // Tapping the barcode field opens the stock picker; tapping a search hit must close the
        // picker and carry the barcode back into edt_code.
        CY_YBZXHKCListActivity picker = Cyb.next(form, CY_YBZXHKCListActivity.class);
        Cyb.searchList(picker, barcode).getChildAt(0).performClick();
        TestBackend.await(() -> barcode.equals(Cyb.text(form, R.id.food_sc_edt_code)));
        assertTrue(picker.isFinishing());
        Cyb.type(form, R.id.food_sc_edt_7, price);
        Cyb.type(form, R.id.food_sc_edt_6, quan);
        // The add button puts the line on the bill without submitting it.
        Cyb.click(form, R.id.food_sc_btn_add);
        return form;
    }

    @Test
    public void billFromStockViewedAndCancelled() throws Exception {
        stock("6900000000017", "矿泉水", "10");
        Cyb.post("ce/enter/GetSaveDisinft.do", "entname", "城东超市", "regno", "FX001");
        // Sells 3 of the 10 in stock at 2 each, so the bill's row later shows 总价:6.0 and innum
        // drops to 7.
        CY_YBZXHRecordActivity form = form("6900000000017", "2", "3");
        assertEquals("矿泉水", Cyb.text(form, R.id.food_sc_edt_1));
        // The unit posted as 4 shows as 瓶.
        assertEquals("瓶", Cyb.text(form, R.id.food_sc_edt_5));
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.food_sc_spxh_list_layout)).getChildCount());
        Cyb.pick(form, R.id.food_sc_edt_9, "城东超市");
        Cyb.click(form, R.id.food_sc_btn_submit);
        Cyb.awaitToast("保存成功");
        assertTrue(form.isFinishing());
        assertEquals(7, innum("6900000000017"), 0);

        CY_YBZXHListActivity list = Cyb.home(CY_YBZXHListActivity.class);
        // The label starts with the four characters 账单号:, so substring(4) leaves the bare bill
        // number for the search.
        String billno = Cyb.text(form, R.id.food_sc_tv_billno).substring(4);
        RecyclerView rows = Cyb.searchList(list, billno);
        View row = rows.getChildAt(0);
        assertEquals("城东超市", Cyb.text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("总价:6.0", Cyb.text(row, R.id.food_sc_scs_list_tv_summary));
        row.findViewById(R.id.food_sc_scs_list_layout).performClick();
        CY_YBZXHDetailActivity detail = Cyb.next(list, CY_YBZXHDetailActivity.class);
        TestBackend.await(() -> Cyb.text(detail, R.id.food_sc_tv_billno).endsWith(billno));
        assertEquals("城东超市", Cyb.text(detail, R.id.food_sc_edt_1));
        assertEquals("矿泉水", Cyb.text(((LinearLayout) detail.findViewById(R.id.food_sc_spxh_list_layout)).getChildAt(0), R.id.food_sc_spxh_list_tv_1));

        // Deleting the bill must put the 3 sold back, bringing stock to 10 again.
        row.findViewById(R.id.food_sc_scs_list_layout).performLongClick();
        Cyb.confirm();
        Cyb.awaitToast("删除成功");
        assertEquals(10, innum("6900000000017"), 0);
    }

    @Test
    public void billRules() {
        stock("6900000000024", "果汁", "2");
        CY_YBZXHListActivity list = Cyb.home(CY_YBZXHListActivity.class);
        Cyb.click(list, R.id.common_title_bar_layout_right);
        // With no lines, submitting asks for a product, and adding a line with no barcode asks for
        // one.
        CY_YBZXHRecordActivity empty = Cyb.next(list, CY_YBZXHRecordActivity.class);
        Cyb.click(empty, R.id.food_sc_btn_submit);
        Cyb.awaitToast("请添加一个商品");
        Cyb.click(empty, R.id.food_sc_btn_add);
        Cyb.awaitToast("请输入条形码");
        // A second new form adds 3 against a stock of 2; adding is allowed, but submitting is
        // refused with the product, barcode and the 2 available, and the form stays open.
        CY_YBZXHRecordActivity form = form("6900000000024", "5", "3");
        Cyb.click(form, R.id.food_sc_btn_submit);
        Cyb.awaitToast("库存不足：果汁（6900000000024）可用2");
        assertTrue(!form.isFinishing());
    }

    @Test
    public void stockListedFromHome() {
        stock("6900000000031", "酱油", "6");
        CY_YBZXHKCListActivity kc = Cyb.home(CY_YBZXHKCListActivity.class);
        RecyclerView rows = Cyb.searchList(kc, "6900000000031");
        assertTrue(rows.getAdapter() instanceof CY_YBZXHKCListAdapter);
        assertEquals("保质期:12个月", Cyb.text(rows.getChildAt(0), R.id.food_sc_home_kc_list_tv_summary));
    }

    @Test
    public void onlineOrderPlacedAndListed() throws Exception {
        // list stays open so the reload after the save shows up on it.
        CY_WSDHListActivity list = Cyb.home(CY_WSDHListActivity.class);
        Cyb.click(list, R.id.common_title_bar_layout_right);
        CY_WSDHRecordActivity add = Cyb.next(list, CY_WSDHRecordActivity.class);
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("请输入商品名称");
        Cyb.type(add, R.id.food_sc_edt_1, "东北粳米");
        Cyb.type(add, R.id.food_sc_edt_2, "20");
        Cyb.type(add, R.id.food_sc_edt_3, "粮油公司");
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("保存成功");
        assertTrue(add.isFinishing());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.app_common_list);
        // no pull: the order screen's broadcast reloads the list
        TestBackend.await(() -> rows.getAdapter() != null && Cyb.shows(rows, "东北粳米"));
    }
}
