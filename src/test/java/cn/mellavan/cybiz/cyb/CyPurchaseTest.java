/*
 * Tests the purchase-ledger screen, a single list activity that serves several account types
 * chosen by its title and accounttype extras. checked covers the shared path: it seeds the product
 * and supplier, opens the add form and enters the barcode and lot date. It then runs the product
 * check and fills quantity and supplier, leaving photos and saving to the caller. The tests follow
 * a record through list, edit, server fields and delete, or walk the refusals the form gives
 * before a passed check.
 */
package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZRecordActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 进货台账 of the account types: add (barcode checked, report looked up, supplier picked, photo), list, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CyPurchaseTest {

    private static CY_YBZListActivity list(String title, String type) {
        // The bar title comes from the title extra, and this assertion requires that.
        CY_YBZListActivity list = Cyb.home(CY_YBZListActivity.class, "title", title, "accounttype", type);
        assertEquals(title, Cyb.text(list, R.id.ccwb_common_title_bar_tv_title));
        return list;
    }

    /** The add screen of list with barcode (a known product of supplier) checked for today's lot. */
    private static CY_YBZRecordActivity checked(CY_YBZListActivity list, String barcode, String name) {
        // The product and the supplier must exist before the form checks the barcode and lists
        // suppliers; both are posted again on every call.
        Cyb.post("re/mater/GetSaveMaterialinfo.do", "mdsename", name, "barcode", barcode, "unit", "4");
        Cyb.post("re/enter/GetSaveSupplier.do", "entname", "滇中批发", "regno", "GHS-9", "suptype", "2");
        Cyb.click(list, R.id.common_title_bar_layout_right);
        CY_YBZRecordActivity add = Cyb.next(list, CY_YBZRecordActivity.class);
        Cyb.awaitText(add, R.id.food_sc_edt_7);
        Cyb.type(add, R.id.food_sc_edt_code, barcode);
        Cyb.pickDate(add, R.id.food_sc_edt_3);
        // The check looks up the product by barcode and the lot date picked in edt_3; edt_1 shows
        // the product name once it passes.
        Cyb.click(add, R.id.food_sc_btn_check);
        Cyb.awaitText(add, R.id.food_sc_edt_1);
        assertEquals(name, Cyb.text(add, R.id.food_sc_edt_1));
        Cyb.type(add, R.id.food_sc_edt_4, "12");
        Cyb.pick(add, R.id.food_sc_edt_8, "滇中批发");
        return add;
    }

    @Test
    public void packagedAddListEditDelete() throws Exception {
        // The quality report is stored for lot Cyb.TODAY before the check, so that the check can
        // fill its number ZJ-2024-7 into edt_9.
        Cyb.post("re/qualitylicinfo/save.do", "barcode", "6920000000015", "lotnumber", Cyb.TODAY, "licno", "ZJ-2024-7", "licexpiry", "2026-01-01");
        CY_YBZListActivity list = list("预包装列表", "1");
        CY_YBZRecordActivity add = checked(list, "6920000000015", "奶粉");
        Cyb.awaitText(add, R.id.food_sc_edt_9);
        assertEquals("ZJ-2024-7", Cyb.text(add, R.id.food_sc_edt_9));
        Cyb.pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("保存成功");
        assertTrue(add.isFinishing());

        // list is the screen the form was opened from; searching the barcode brings the new record
        // to the first row.
        RecyclerView rows = Cyb.searchList(list, "6920000000015");
        View row = rows.getChildAt(0);
        assertEquals("奶粉", Cyb.text(row, R.id.food_sc_scs_list_tv_title));
        row.findViewById(R.id.food_sc_scs_list_layout).performClick();
        CY_YBZRecordUpdateActivity edit = Cyb.next(list, CY_YBZRecordUpdateActivity.class);
        Cyb.awaitText(edit, R.id.food_sc_edt_1);
        assertEquals(Cyb.TODAY, Cyb.text(edit, R.id.food_sc_edt_3));
        assertEquals("ZJ-2024-7", Cyb.text(edit, R.id.food_sc_edt_9));
        // The quantity changes from 12 to 20, and the server row must keep the lot and both
        // supplier fields from the add form.
        Cyb.type(edit, R.id.food_sc_edt_4, "20");
        Cyb.click(edit, R.id.food_sc_btn_add);
        Cyb.awaitToast("修改成功");
        JSONObject saved = Cyb.post("re/purchaseact/list.do", "barcode", "6920000000015").getJSONArray("listObject").getJSONObject(0);
        assertEquals(20, saved.getInt("quan"));
        assertEquals(Cyb.TODAY, saved.getString("lotnumber"));
        assertEquals("滇中批发", saved.getString("supplyenter"));
        assertEquals("GHS-9", saved.getString("supplyregno"));

        // row is the view found before the edit and is reused here for the delete.
        row.findViewById(R.id.food_sc_scs_list_layout).performLongClick();
        Cyb.confirm();
        Cyb.awaitToast("删除成功");
        assertEquals(0, Cyb.post("re/purchaseact/list.do", "barcode", "6920000000015").getJSONArray("listObject").length());
    }

    @Test
    public void farmProduceWithItsCertificate() throws Exception {
        CY_YBZRecordActivity add = checked(list("食品农产品列表", "5"), "6920000000022", "土鸡蛋");
        // No report exists for this barcode and lot, so the check gives this toast and shows the
        // second picture block for entering the certificate by hand.
        Cyb.awaitToast("未查询到该商品此批次的质检报告");
        assertEquals(View.VISIBLE, add.findViewById(R.id.food_cy_ybz_pic_layout_2).getVisibility());
        Cyb.awaitText(add, R.id.food_sc_edt_9_2);
        Cyb.click(add, R.id.food_sc_edt_9_2);
        // The first choice of the edt_9_2 dialog must be stored as lictype 22 in the record's
        // reQualitylicinfo, which detail.do returns.
        Cyb.choose(1);
        Cyb.type(add, R.id.food_sc_edt_10_2, "2025-12-31");
        Cyb.pickPhoto(add, add.findViewById(R.id.food_sc_img_2));
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("保存成功");
        JSONObject saved = Cyb.post("re/purchaseact/list.do", "barcode", "6920000000022", "accounttype", "5").getJSONArray("listObject").getJSONObject(0);
        JSONObject detail = Cyb.post("re/purchaseact/detail.do", "id", saved.getString("id")).getJSONObject("reQualitylicinfo");
        assertEquals("22", detail.getString("lictype"));
        assertEquals("2025-12-31", detail.getString("licexpiry"));
        assertTrue(detail.getString("picpath").contains("/upload/"));
    }

    @Test
    public void productIsCheckedFirst() {
        CY_YBZListActivity list = list("散装食品列表", "2");
        Cyb.click(list, R.id.common_title_bar_layout_right);
        CY_YBZRecordActivity add = Cyb.next(list, CY_YBZRecordActivity.class);
        // Saving before a passed check is refused, and so is checking with no barcode; an unknown
        // barcode fails the check and saving stays refused.
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("请先进行商品信息验证");
        Cyb.click(add, R.id.food_sc_btn_check);
        Cyb.awaitToast("请输入商品条形码");
        Cyb.type(add, R.id.food_sc_edt_code, "6920000000999");
        Cyb.pickDate(add, R.id.food_sc_edt_3);
        Cyb.click(add, R.id.food_sc_btn_check);
        Cyb.awaitToast("商品不存在，无法进货");
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("请先进行商品信息验证");
    }
}
