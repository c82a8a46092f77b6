/*
 * Drives each SC part-B job (production, purchase, quality report, sales bill and material usage)
 * through its screens using Scb's steps, which let each screen settle before it is used. Tests
 * seed the backend with postSigned calls for the records a screen must pick from. They then check
 * the screens and, where stock changes, the backend's own numbers read back with postSigned.
 */
package cn.mellavan.scbiz.scb;

import static cn.mellavan.scbiz.scb.Scb.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.scbiz.app.common.javascript.JavaScriptCPXHDetailManage;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHDetailActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHSPListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHRecordActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGListActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGRecordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per SC part-B job, through the screens as the home starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScbJobsTest {

    /** 产品生产: added, found by scan, opened and changed; the product's stock follows. */
    @Test
    public void production() throws Exception {
        SC_CPSCListActivity list = home(SC_CPSCListActivity.class);
        assertEquals("产品生产列表", text(list, R.id.ccwb_common_title_bar_tv_title));
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_CPSCRecordActivity.class);
        // The add screen fills its unit field with 个 after it starts; waiting for that means the
        // screen's load has been answered.
        TestBackend.await(() -> text(add, R.id.food_sc_edt_3).equals("个"));
        type(add, R.id.food_sc_edt_code, "6901000000011");
        type(add, R.id.food_sc_edt_1, "番茄酱");
        type(add, R.id.food_sc_edt_2, "500g");
        pickDate(add, R.id.food_sc_edt_4);
        type(add, R.id.food_sc_edt_5, "L0501");
        type(add, R.id.food_sc_edt_6, "100");
        click(add, R.id.food_sc_btn_add);
        awaitToast("保存成功");
        assertTrue(add.isFinishing());

        click(list, R.id.app_common_img_qr);
        next(list, CaptureActivity.class);
        // The scan result arrives as this broadcast and the list filters down to the matching
        // record; row 0 is fetched again on each check because the list reloads.
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6901000000011"));
        View row = row(list, 0);
        TestBackend.await(() -> "番茄酱".equals(text(row(list, 0), R.id.food_sc_scs_list_tv_title)));
        assertEquals("批号:L0501  数量:100", text(row(list, 0), R.id.food_sc_scs_list_tv_summary));
        row(list, 0).performClick();
        // Opening a row reuses the record screen, now filled from the server, so saving it reports
        // 修改成功.
        Activity open = next(list, SC_CPSCRecordActivity.class);
        TestBackend.await(() -> text(open, R.id.food_sc_edt_1).equals("番茄酱"));
        assertEquals("L0501", text(open, R.id.food_sc_edt_5));
        type(open, R.id.food_sc_edt_6, "120");
        click(open, R.id.food_sc_btn_add);
        awaitToast("修改成功");
        assertEquals("批号:L0501  数量:120", text(search(list, "6901000000011"), R.id.food_sc_scs_list_tv_summary));
        // Stock follows the record's quantity: after changing 100 to 120, the product's innum is
        // 120, not 220.
        assertEquals(120, postSigned("me/meProduct/list.do", "barcode", "6901000000011").getJSONArray("listObject").getJSONObject(0).getInt("innum"));
    }

    /** 原料进货: added with the quality-report check, a supplier and a photo; then edited. */
    @Test
    public void rawMaterialPurchase() throws Exception {
        SC_YLJHListActivity list = home(SC_YLJHListActivity.class);
        // Seeds a business supplier (mertype 2) for the supplier list, and a quality report keyed
        // by barcode and lot number 2024-05-01.
        postSigned("me/enter/GetSaveSupplier.do", "mertype", "2", "entname", "滇中面粉厂", "regno", "GHS-B01");
        postSigned("me/meQualitylicinfo/save.do", "mdsename", "面粉", "barcode", "6902000000028", "lotnumber", "2024-05-01",
                "licno", "ZJ-0501", "licexpiry", "2025-05-01", "lictype", "3");
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_YLJHRecordActivity.class);
        type(add, R.id.food_sc_edt_code, "6902000000028");
        type(add, R.id.food_sc_edt_3, "2024-05-01");
        // The check looks up that report by the barcode and lot typed above, then fills its number
        // into edt_9 and its expiry into edt_10.
        click(add, R.id.food_sc_btn_check);
        TestBackend.await(() -> text(add, R.id.food_sc_edt_9).equals("ZJ-0501"));
        assertEquals("2025-05-01", text(add, R.id.food_sc_edt_10));
        type(add, R.id.food_sc_edt_1, "面粉");
        type(add, R.id.food_sc_edt_4, "50");
        pickDate(add, R.id.food_sc_edt_2);
        // Tapping the supplier field shows an in-screen list, which hides again once a row is
        // picked.
        click(add, R.id.food_sc_edt_8);
        assertEquals(View.VISIBLE, add.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        row(add, 0).performClick();
        assertEquals("滇中面粉厂", text(add, R.id.food_sc_edt_8));
        assertEquals(View.GONE, add.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        click(add, R.id.food_sc_btn_add);
        awaitToast("保存成功");

        View row = search(list, "6902000000028");
        assertEquals("面粉", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, SC_YLJHRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_edt_1).equals("面粉"));
        assertEquals("滇中面粉厂", text(edit, R.id.food_sc_edt_8));
        assertEquals("2025-05-01", text(edit, R.id.food_sc_edt_10));
        // The lot and the report number are checked together in one string.
        assertEquals("2024-05-01 ZJ-0501", text(edit, R.id.food_sc_edt_3) + " " + text(edit, R.id.food_sc_edt_9));
        type(edit, R.id.food_sc_edt_4, "60");
        click(edit, R.id.food_sc_btn_add);
        awaitToast("修改成功");
        // Purchase rows summarise only the quantity, which is 60 after the edit.
        assertEquals("数量:60", text(search(list, "6902000000028"), R.id.food_sc_scs_list_tv_summary));
    }

    /** 质检报告: added with a photo, listed, opened and changed; a barcode with none lists none. */
    @Test
    public void qualityReport() throws Exception {
        SC_SPZJBGListActivity list = home(SC_SPZJBGListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_SPZJBGRecordActivity.class);
        type(add, R.id.food_sc_edt_code, "6903000000035");
        type(add, R.id.food_sc_edt_1, "米线");
        // The picked date serves as the lot number: it is checked on the reopened screen and used
        // to query the report.
        String lot = pickDate(add, R.id.food_sc_edt_2);
        type(add, R.id.food_sc_edt_3, "出厂检验报告");
        type(add, R.id.food_sc_edt_4, "BG-001");
        pickDate(add, R.id.food_sc_edt_5);
        pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        click(add, R.id.food_sc_btn_add);
        awaitToast("保存成功");

        View row = search(list, "6903000000035");
        assertEquals("米线", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("编号:BG-001", text(row, R.id.food_sc_scs_list_tv_summary));
        row.performClick();
        Activity open = next(list, SC_SPZJBGRecordActivity.class);
        TestBackend.await(() -> text(open, R.id.food_sc_edt_4).equals("BG-001"));
        assertEquals(lot, text(open, R.id.food_sc_edt_2));
        type(open, R.id.food_sc_edt_4, "BG-002");
        click(open, R.id.food_sc_btn_add);
        awaitToast("修改成功");
        // Reads the stored report back by barcode and lot: its number must be the edited BG-002,
        // and its picture path must point under /upload/.
        JSONObject report = postSigned("me/meQualitylicinfo/queryByBarAndLot.do", "barcode", "6903000000035", "lotnumber", lot);
        assertEquals("BG-002", report.getJSONObject("listObject").getString("licno"));
        assertTrue(report.getJSONObject("listObject").getString("picpath").contains("/upload/"));

        // A barcode with no report, searched from the list's own field and button, leaves an empty
        // adapter after settling.
        type(list, R.id.food_sc_jh_edt_code, "6903000000042");
        click(list, R.id.food_img_icon_search);
        settle();
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    /** 产品销货: goods picked by scan from product stock (with their unit), a line added, a distributor picked, submitted; listed and its page fetched. */
    @Test
    public void salesBill() throws Exception {
        SC_CPXHListActivity list = home(SC_CPXHListActivity.class);
        // Seeds 40 of 米粉 in product stock with unit code 2, shown as 箱, plus a business
        // distributor to pick.
        postSigned("me/meProPurchaseAct/save.do", "mdsename", "米粉", "barcode", "6905000000059", "lotnumber", "L7", "quan", "40", "unit", "2");
        postSigned("me/enter/GetSaveDisinft.do", "mertype", "2", "entname", "滇西分销部", "regno", "FXS-B01");
        click(list, R.id.common_title_bar_layout_right);
        Activity bill = next(list, SC_CPXHRecordActivity.class);
        // Waits for the bill number and the default unit; the number is taken from after the
        // label's first four characters.
        TestBackend.await(() -> text(bill, R.id.food_sc_tv_billno).length() > 4 && text(bill, R.id.food_sc_edt_5).length() > 0);
        String billno = text(bill, R.id.food_sc_tv_billno).substring(4);
        click(bill, R.id.app_common_img_qr);
        next(bill, CaptureActivity.class);
        bill.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6905000000059"));
        // A scan on the bill opens the stock list for that barcode; picking a row copies the goods
        // into the bill and closes the list.
        Activity stock = next(bill, SC_CPXHSPListActivity.class);
        assertEquals("米粉", text(row(stock, 0), R.id.food_sc_home_kc_list_tv_title));
        row(stock, 0).performClick();
        TestBackend.await(() -> text(bill, R.id.food_sc_edt_1).equals("米粉"));
        assertTrue(stock.isFinishing());
        assertEquals("6905000000059", text(bill, R.id.food_sc_edt_code));
        assertEquals("箱", text(bill, R.id.food_sc_edt_5));
        type(bill, R.id.food_sc_edt_6, "5");
        type(bill, R.id.food_sc_edt_7, "8");
        pickDate(bill, R.id.food_sc_edt_2);
        click(bill, R.id.food_sc_btn_add);
        ViewGroup lines = bill.findViewById(R.id.food_sc_spxh_list_layout);
        // The line total is quantity 5 times price 8, which gives 40.0.
        assertEquals("40.0", text(lines.getChildAt(0), R.id.food_sc_spxh_list_tv_3));
        click(bill, R.id.food_sc_edt_9);
        row(bill, 0).performClick();
        assertEquals("滇西分销部", text(bill, R.id.food_sc_edt_9));
        click(bill, R.id.food_sc_btn_submit);
        awaitToast("保存成功");
        assertTrue(bill.isFinishing());
        // Submitting takes the sold quantity out of stock: 40 − 5 = 35.
        assertEquals(35, postSigned("me/meProduct/list.do", "barcode", "6905000000059").getJSONArray("listObject").getJSONObject(0).getInt("innum"));

        View row = search(list, "6905000000059");
        assertEquals("滇西分销部", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("总价:40.0", text(row, R.id.food_sc_scs_list_tv_summary));
        row.performClick();
        Activity detail = next(list, SC_CPXHDetailActivity.class);
        WebView web = detail.findViewById(R.id.food_sc_webview);
        assertEquals("file:///android_asset/sc_cpxh_detail.html", shadowOf(web).getLastLoadedUrl());
        ((JavaScriptCPXHDetailManage) shadowOf(web).getJavascriptInterface("cpxh")).getCPXHDetail();
        // The interface answers by loading a javascript:bindData( URL whose data carries the bill
        // number, the distributor and the goods name.
        TestBackend.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:bindData("));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains(billno) && url.contains("滇西分销部") && url.contains("米粉"));
    }

    /** 原料使用: the material checked by barcode, a supplier picked, saved; purchase stock drawn down. */
    @Test
    public void rawMaterialUsage() throws Exception {
        SC_YLSYListActivity list = home(SC_YLSYListActivity.class);
        // Seeds the material with unit code 2 (shown as 箱), a purchase of 30 under lot 2024-06-01,
        // and a supplier to pick.
        postSigned("me/mater/GetSaveMaterialinfo.do", "mdsename", "白砂糖", "barcode", "6906000000066", "typespf", "50kg", "unit", "2");
        postSigned("me/meMatPurchaseAct/save.do", "mdsename", "白砂糖", "barcode", "6906000000066", "lotnumber", "2024-06-01", "quan", "30");
        postSigned("me/enter/GetSaveSupplier.do", "mertype", "2", "entname", "云糖公司", "regno", "GHS-B02");
        click(list, R.id.common_title_bar_layout_right);
        Activity use = next(list, SC_YLSYRecordActivity.class);
        type(use, R.id.food_sc_edt_code, "6906000000066");
        // Checking the barcode fills the name and the unit from the material record.
        click(use, R.id.food_sc_btn_check);
        TestBackend.await(() -> text(use, R.id.food_sc_edt_1).equals("白砂糖"));
        assertEquals("箱", text(use, R.id.food_sc_edt_7));
        // The lot typed is the seeded purchase's lot, and that purchase is the one drawn down
        // below.
        type(use, R.id.food_sc_edt_3, "2024-06-01");
        pickDate(use, R.id.food_sc_edt_2);
        type(use, R.id.food_sc_edt_4, "12");
        click(use, R.id.food_sc_edt_8);
        row(use, 0).performClick();
        assertEquals("云糖公司", text(use, R.id.food_sc_edt_8));
        click(use, R.id.food_sc_btn_add);
        awaitToast("保存成功");

        assertEquals("数量:12", text(search(list, "6906000000066"), R.id.food_sc_scs_list_tv_summary));
        // Using 12 draws the purchase down: 30 − 12 = 18.
        assertEquals(18, postSigned("me/meMatPurchaseAct/list.do", "barcode", "6906000000066").getJSONArray("listObject").getJSONObject(0).getInt("innum"));
    }
}
