/*
 * Drives each CY part-A job through its real screens under Robolectric, using the `Cya` and
 * `TestBackend` step helpers against the in-process backend. Most jobs follow one path. `home`
 * logs in as CY and opens the list, the title bar's right button opens the add form, and fields,
 * dates and photos are filled before saving with a toast. Then a search finds the row, a tap opens
 * the update form, the test waits until it has loaded from the server, and an edit is saved and
 * checked in the list again. Records saved earlier in a test stay in the backend for its later
 * steps, which `rawMaterial` relies on for its producer picker.
 */
package cn.mellavan.cybiz.cya;

import static cn.mellavan.cybiz.cya.Cya.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.video.CY_VideoListActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLListActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLRecordActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGListActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGRecordActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test per CY part-A job, through the screens as the home starts them. */
@RunWith(RobolectricTestRunner.class)
public class CyaJobsTest {

    /** Producer: added with both licence photos and dates, listed, edited. */
    @Test
    public void producer() throws Exception {
        CY_SCSListActivity list = home(CY_SCSListActivity.class);
        // The right title-bar button opens the add form, and `next` takes the form the list
        // started so the test can fill it.
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_SCSRecordActivity.class);
        assertEquals("生产商备案", text(add, R.id.ccwb_common_title_bar_tv_title));
        type(add, R.id.food_sc_scs_record_edt_1, "滇味食品厂");
        type(add, R.id.food_sc_scs_record_edt_2, "李四");
        type(add, R.id.food_sc_scs_record_edt_3, "SCS-0001");
        type(add, R.id.food_sc_scs_record_edt_4, "昆明");
        type(add, R.id.food_sc_scs_record_edt_5, "0871-1234567");
        type(add, R.id.food_sc_scs_record_edt_9, "SC10053");
        // The picked date is kept to check that the update form shows the same value after the
        // round trip through the server.
        String date = pickDate(add, R.id.food_sc_scs_record_edt_8);
        pickDate(add, R.id.food_sc_scs_record_edt_10);
        // Both licence photos plus both dates are what make the row read "证照完整" below; compare
        // `disinfectionFirm`, which starts without them and reads "证照不完整".
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_jyzz));
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_scxk));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        // A successful save closes the form, so the list can be searched at once.
        assertTrue(add.isFinishing());

        View row = search(list, "SCS-0001");
        assertEquals("滇味食品厂", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity edit = next(list, CY_SCSRecordUpdateActivity.class);
        // The update form fills its fields from the server after it opens; asserting before this
        // wait would read empty fields.
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("滇味食品厂"));
        assertEquals(date, text(edit, R.id.food_sc_scs_record_edt_8));
        assertEquals("SC10053", text(edit, R.id.food_sc_scs_record_edt_9));
        type(edit, R.id.food_sc_scs_record_edt_2, "王五");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        assertEquals("王五　0871-1234567", text(search(list, "SCS-0001"), R.id.food_sc_scs_list_tv_summary));
    }

    /** Supplier: a person and a business added with photos (and licence type), found by scan, edited. */
    @Test
    public void supplier() throws Exception {
        CY_GHSListActivity list = home(CY_GHSListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        // The supplier form opens on the person tab, so the `gr` fields and the `_gr` save button
        // are used.
        Activity person = next(list, CY_GHSRecordActivity.class);
        type(person, R.id.food_sc_scs_record_gr_edt_1, "张三");
        type(person, R.id.food_sc_scs_record_gr_edt_3, "530102199001011234");
        type(person, R.id.food_sc_scs_record_gr_edt_4, "昆明市五华区");
        type(person, R.id.food_sc_scs_record_gr_edt_5, "13900000001");
        pickDate(person, R.id.food_sc_scs_record_gr_edt_8);
        pickPhoto(person, person.findViewById(R.id.food_sc_scs_record_layout_gr_pic_1));
        pickPhoto(person, person.findViewById(R.id.food_sc_scs_record_layout_gr_pic_2));
        click(person, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("保存成功");

        click(list, R.id.common_title_bar_layout_right);
        Activity firm = next(list, CY_GHSRecordActivity.class);
        // `select_2` switches to the business tab, which shows the business fields (see
        // `formChecks`).
        click(firm, R.id.food_sc_ghs_select_2);
        type(firm, R.id.food_sc_scs_record_edt_1, "春城蔬菜批发部");
        type(firm, R.id.food_sc_scs_record_edt_2, "赵六");
        type(firm, R.id.food_sc_scs_record_edt_3, "GHS-0002");
        type(firm, R.id.food_sc_scs_record_edt_5, "13900000002");
        click(firm, R.id.food_sc_scs_record_edt_other_type);
        // Entry 1 of the licence-type list is the one the update form later shows as "食品经营许可证".
        choose(1);
        type(firm, R.id.food_sc_scs_record_edt_9, "JY153010");
        pickDate(firm, R.id.food_sc_scs_record_edt_8);
        pickDate(firm, R.id.food_sc_scs_record_edt_10);
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_1));
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_2));
        click(firm, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        // A person is found by the ID number typed as their code.
        View row = search(list, "530102199001011234");
        assertEquals("(个人)张三", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        // Scanning is simulated: the QR button opens `CaptureActivity`, and the test broadcasts
        // the scan result on the action the list listens on, instead of using a camera.
        click(list, R.id.app_common_img_qr);
        next(list, CaptureActivity.class);
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "GHS-0002"));
        // Waits for three things: the scanned code in the search field, the list present, and
        // exactly one row, which together show the scan triggered a search for "GHS-0002".
        TestBackend.await(() -> list.findViewById(R.id.app_common_list) != null && "GHS-0002".equals(text(list, R.id.food_sc_jh_edt_code))
                && ((RecyclerView) list.findViewById(R.id.app_common_list)).getAdapter().getItemCount() == 1);
        row = search(list, "GHS-0002");
        assertEquals("(企业)春城蔬菜批发部", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity edit = next(list, CY_GHSRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("春城蔬菜批发部"));
        assertEquals("食品经营许可证", text(edit, R.id.food_sc_scs_record_edt_other_type));
        // The stored licence type reopens the form on the business tab, with its business layout
        // visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        type(edit, R.id.food_sc_scs_record_edt_5, "13900000003");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        assertEquals("赵六　13900000003", text(search(list, "GHS-0002"), R.id.food_sc_scs_list_tv_summary));
    }

    /** Tableware-disinfection firm: a person added, edited, deleted by a long press. */
    @Test
    public void disinfectionFirm() throws Exception {
        CY_CYJXDQYListActivity list = home(CY_CYJXDQYListActivity.class);
        assertEquals("餐用消毒列表", text(list, R.id.ccwb_common_title_bar_tv_title));
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_CYJXDQYRecordActivity.class);
        // Only name, code and phone are given, with no date or photo, so the row below is
        // incomplete.
        type(add, R.id.food_sc_scs_record_gr_edt_1, "孙七");
        type(add, R.id.food_sc_scs_record_gr_edt_3, "XD-0003");
        type(add, R.id.food_sc_scs_record_gr_edt_5, "13900000004");
        click(add, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("保存成功");

        View row = search(list, "XD-0003");
        assertEquals("(个人)孙七", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照不完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity edit = next(list, CY_CYJXDQYRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_gr_edt_1).equals("孙七"));
        // Adding a date and one photo in the edit turns the row to "证照完整".
        pickDate(edit, R.id.food_sc_scs_record_gr_edt_8);
        pickPhoto(edit, edit.findViewById(R.id.food_sc_scs_record_layout_gr_pic_1));
        click(edit, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("修改成功");
        row = search(list, "XD-0003");
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        // The adapter is captured so the wait can tell a fresh search result from the list already
        // shown.
        RecyclerView rows = rows(list);
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        // A code that matches nothing must produce a new, empty adapter; this shows the search
        // button queries the server instead of leaving the old rows.
        type(list, R.id.food_sc_jh_edt_code, "XD-none");
        click(list, R.id.food_img_icon_search);
        settle();
        TestBackend.await(() -> rows.getAdapter() != shown && rows.getAdapter().getItemCount() == 0);
        // The record is searched again to bring its row back for the long-press delete.
        row = search(list, "XD-0003");

        // A long press asks for confirmation, and the positive button deletes it on the server;
        // afterwards the searched list is empty.
        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.app_common_list)).getAdapter().getItemCount());
    }

    /** Waste-recycling firm: added with its permit type, listed, edited; an edit keeps it a business (its permit still counts). */
    @Test
    public void wasteRecyclingFirm() throws Exception {
        CY_FQWHSQYListActivity list = home(CY_FQWHSQYListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_FQWHSQYRecordActivity.class);
        assertEquals("废弃物备案", text(add, R.id.ccwb_common_title_bar_tv_title));
        type(add, R.id.food_sc_scs_record_edt_1, "绿源回收公司");
        type(add, R.id.food_sc_scs_record_edt_2, "周八");
        type(add, R.id.food_sc_scs_record_edt_3, "HS-0004");
        type(add, R.id.food_sc_scs_record_edt_5, "13900000005");
        click(add, R.id.food_sc_scs_record_edt_other_type);
        // Entry 0 of the permit-type list reads "流通许可证" on the update form.
        choose(0);
        type(add, R.id.food_sc_scs_record_edt_9, "LT2001");
        pickDate(add, R.id.food_sc_scs_record_edt_8);
        // Only one date and one photo are given, so after the edit the row still reads "证照不完整".
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_pic_1));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        View row = search(list, "HS-0004");
        assertEquals("绿源回收公司", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, CY_FQWHSQYRecordUpdateActivity.class);
        // The form is treated as loaded once the permit number arrives, since that is the field
        // checked next.
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_9).equals("LT2001"));
        assertEquals("流通许可证", text(edit, R.id.food_sc_scs_record_edt_other_type));
        type(edit, R.id.food_sc_scs_record_edt_1, "绿源再生资源公司");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        row = search(list, "HS-0004");
        assertEquals("绿源再生资源公司", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照不完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
    }

    /** Raw material: added with type, unit, a picked producer and a certificate, found by barcode, edited, its producer changed. */
    @Test
    public void rawMaterial() throws Exception {
        // A producer is saved first so the raw-material form's producer picker has an entry to
        // choose.
        CY_SCSListActivity producers = home(CY_SCSListActivity.class);
        click(producers, R.id.common_title_bar_layout_right);
        Activity producer = next(producers, CY_SCSRecordActivity.class);
        type(producer, R.id.food_sc_scs_record_edt_1, "高原乳业");
        type(producer, R.id.food_sc_scs_record_edt_3, "SCS-0005");
        click(producer, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        // Started directly, since the login from `home` still holds.
        CY_SPYLListActivity list = start(CY_SPYLListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_SPYLRecordActivity.class);
        // The form loads its unit default and the producer picker's adapter from the server; both
        // must be present before choosing.
        TestBackend.await(() -> text(add, R.id.food_sc_scs_record_edt_3).length() > 0
                && ((RecyclerView) add.findViewById(R.id.app_common_list)).getAdapter() != null);
        click(add, R.id.food_sc_sp_record_tv_type);
        // Type entry 3 is "食品添加剂" and unit entry 1 is "箱", as the update form later shows.
        choose(3);
        assertEquals("食品添加剂", text(add, R.id.food_sc_sp_record_tv_type));
        click(add, R.id.food_sc_scs_record_edt_3);
        choose(1);
        // Tapping the producer field shows the picker list inside the form.
        click(add, R.id.food_sc_scs_record_edt_9);
        assertEquals(View.VISIBLE, add.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        RecyclerView picker = (RecyclerView) add.findViewById(R.id.app_common_list);
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // `getChildAt(0)` would have no row to click.
        picker.measure(0, 0);
        picker.layout(0, 0, 1080, 1920);
        picker.getChildAt(0).performClick();
        assertEquals("高原乳业", text(add, R.id.food_sc_scs_record_edt_9));
        type(add, R.id.food_sc_scs_record_edt_1, "食用碱");
        type(add, R.id.food_sc_scs_record_edt_code, "6901234500016");
        type(add, R.id.food_sc_scs_record_edt_5, "高原牌");
        // The first child of the certificate section holds the date and photo views for one
        // certificate, so they are looked up inside it.
        View slot = ((android.view.ViewGroup) add.findViewById(R.id.food_sc_sp_select_layout_2)).getChildAt(0);
        type(add, R.id.food_sc_scs_record_edt_cardid, "YYZZ-01");
        String date = pickDate((android.widget.TextView) slot.findViewById(R.id.food_sc_scs_record_edt_time));
        pickPhoto(add, slot.findViewById(R.id.food_sc_common_pic_upload_img_picchose));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        View row = search(list, "6901234500016");
        assertEquals("食用碱", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, CY_SPYLRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("食用碱"));
        assertEquals("食品添加剂", text(edit, R.id.food_sc_sp_record_tv_type));
        assertEquals("箱", text(edit, R.id.food_sc_scs_record_edt_3));
        assertEquals("高原乳业", text(edit, R.id.food_sc_scs_record_edt_9));
        // The certificate date round-trips through the server unchanged.
        assertEquals(date, text(edit, R.id.food_sc_scs_record_edt_time));
        type(edit, R.id.food_sc_scs_record_edt_5, "雪域牌");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        assertEquals("雪域牌", text(search(list, "6901234500016"), R.id.food_sc_scs_list_tv_summary));

        // A second producer is added straight through the backend API; it then appears first in
        // the picker, so row 0 selects it.
        postSigned("re/enter/GetSaveManinfo.do", "entname", "雪域乳业", "regno", "SCS-0006");
        search(list, "6901234500016").performClick();
        Activity again = next(list, CY_SPYLRecordUpdateActivity.class);
        TestBackend.await(() -> text(again, R.id.food_sc_scs_record_edt_1).equals("食用碱"));
        click(again, R.id.food_sc_scs_record_edt_9);
        row((RecyclerView) again.findViewById(R.id.app_common_list), 0).performClick();
        assertEquals("雪域乳业", text(again, R.id.food_sc_scs_record_edt_9));
        click(again, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        search(list, "6901234500016").performClick();
        Activity last = next(list, CY_SPYLRecordUpdateActivity.class);
        TestBackend.await(() -> text(last, R.id.food_sc_scs_record_edt_9).equals("雪域乳业"));
        // The producer field keeps the producer's registration number in its tag, so the saved
        // change refers to "SCS-0006" and not only the name.
        assertEquals("SCS-0006", last.findViewById(R.id.food_sc_scs_record_edt_9).getTag());
    }

    /** Quality report: barcode scanned, added with a photo, edited keeping its photo, deleted by a long press. */
    @Test
    public void qualityReport() throws Exception {
        CY_ZJBGListActivity list = home(CY_ZJBGListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_ZJBGRecordActivity.class);
        // As in `supplier`, the scan is simulated by broadcasting the result, which fills the
        // barcode field.
        click(add, R.id.app_common_img_qr);
        next(add, CaptureActivity.class);
        add.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6901234500023"));
        TestBackend.await(() -> text(add, R.id.food_sc_edt_code).equals("6901234500023"));
        type(add, R.id.food_sc_edt_1, "酱油");
        String lot = pickDate(add, R.id.food_sc_edt_2);
        type(add, R.id.food_sc_edt_3, "出厂检验报告");
        type(add, R.id.food_sc_edt_4, "JC-2024-01");
        pickDate(add, R.id.food_sc_edt_5);
        pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        click(add, R.id.food_sc_btn_add);
        awaitToast("保存成功");

        View row = search(list, "6901234500023");
        assertEquals("酱油", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, CY_ZJBGRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_edt_4).equals("JC-2024-01"));
        assertEquals(lot, text(edit, R.id.food_sc_edt_2));
        // The barcode cannot be changed once the report exists.
        assertFalse(edit.findViewById(R.id.food_sc_edt_code).isEnabled());
        // Only the number is edited and no new photo is picked, so the check after saving shows
        // the photo path kept from the add.
        type(edit, R.id.food_sc_edt_4, "JC-2024-02");
        click(edit, R.id.food_sc_btn_add);
        awaitToast("修改成功");
        // Reads the record back through the detail endpoint by the id the update form was opened
        // with; its `picpath` must still point under "/upload/".
        assertTrue(postSigned("re/qualitylicinfo/detail.do", "id", edit.getIntent().getStringExtra("id")).getJSONObject("listObject").getString("picpath").contains("/upload/"));
        row = search(list, "6901234500023");
        // The summary is the report number with the "编号:" prefix.
        assertEquals("编号:JC-2024-02", text(row, R.id.food_sc_scs_list_tv_summary));

        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.app_common_list)).getAdapter().getItemCount());
    }

    /** Videos: the recorded files are listed; a tap opens one in the system's player. */
    @Test
    public void videos() throws Exception {
        // An empty file in the recording folder is enough for the list, which lists file names
        // from that folder.
        File video = new File("/mnt/sdcard/mellavan/视频拍摄/厨房巡查.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        CY_VideoListActivity list = home(CY_VideoListActivity.class);
        ListView videos = (ListView) list.findViewById(R.id.food_cy_video_list);
        int at = -1;
        // Finds the row whose item equals the file name, since the list may hold other recordings.
        for (int i = 0; i < videos.getCount(); i++) {
            if (video.getName().equals(videos.getItemAtPosition(i))) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        videos.performItemClick(null, at, at);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(video), view.getData());
        assertEquals("video/*", view.getType());
    }
}
