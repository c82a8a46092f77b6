/*
 * Drives each SC part-A record job end to end through its list, add and edit screens. Each test
 * logs in and opens a list the way the home does, then presses the title bar's right button to
 * open the add screen, fills it in and saves. It then finds the record again by scan or search and
 * checks both the edit screen and the list row. Saves go to the in-process backend, so later steps
 * read what earlier steps stored, and the steps within a test depend on their order. The toasts
 * 保存成功 (after an add) and 修改成功 (after an edit) mark the points where a save has been answered.
 */
package cn.mellavan.scbiz.sca;

import static cn.mellavan.scbiz.sca.Sca.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSRecordActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_GHSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_GHSRecordActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_GHSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_CPGLListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_CPGLRecordActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLRecordActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLRecordUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per SC part-A job, through the screens started as the SC home starts them. */
@RunWith(RobolectricTestRunner.class)
public class ScaJobsTest {

    /** Producer: added with both licence photos and dates, found by scan, edited. */
    @Test
    public void producer() throws Exception {
        SC_SCSListActivity list = home(SC_SCSListActivity.class);
        assertEquals("生产商列表", text(list, R.id.ccwb_common_title_bar_tv_title));
        // The title bar's right button is the add entry on each list here, and next then picks up
        // the add screen it started.
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_SCSRecordActivity.class);
        type(add, R.id.food_sc_scs_record_edt_1, "滇池食品厂");
        type(add, R.id.food_sc_scs_record_edt_2, "李四");
        type(add, R.id.food_sc_scs_record_edt_3, "SC-SCS-01");
        type(add, R.id.food_sc_scs_record_edt_4, "昆明");
        type(add, R.id.food_sc_scs_record_edt_5, "0871-1234567");
        type(add, R.id.food_sc_scs_record_edt_9, "SC10001");
        // The picked date is kept so the edit screen can later be checked to show the same date;
        // the second date is picked but not checked.
        String date = pickDate(add, R.id.food_sc_scs_record_edt_8);
        pickDate(add, R.id.food_sc_scs_record_edt_10);
        // Both licence photos together with both dates are what the list later reports as 证照完整.
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_jyzz));
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_scxk));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        // A successful add closes the add screen and returns to the list.
        assertTrue(add.isFinishing());

        // Lets the list's pending work finish before the scan starts.
        TestBackend.settle();
        click(list, R.id.app_common_img_qr);
        next(list, CaptureActivity.class);
        // The scan result reaches the list as this broadcast, with the code under "result". The
        // list then searches by that code, copies it into its code field and shows only the
        // matching row.
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "SC-SCS-01"));
        // The wait calls rows(list) afresh on each check, so it sees whichever adapter the search
        // answer leaves in place.
        TestBackend.await(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getItemCount() == 1);
        View row = row(rows(list), 0);
        assertEquals("SC-SCS-01", text(list, R.id.food_sc_jh_edt_code));
        assertEquals("滇池食品厂", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        // Tapping a row opens the update screen for that record, which fills its fields only after
        // it starts, hence the wait on the name.
        row.performClick();
        Activity edit = next(list, SC_SCSRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("滇池食品厂"));
        assertEquals(date, text(edit, R.id.food_sc_scs_record_edt_8));
        assertEquals("SC10001", text(edit, R.id.food_sc_scs_record_edt_9));
        type(edit, R.id.food_sc_scs_record_edt_2, "王五");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // The list is searched again rather than reusing row, so the row read reflects the edited
        // record.
        row = search(list, "SC-SCS-01");
        // The summary is the contact and the phone joined by a full-width space: 王五 from the edit
        // plus the unchanged 0871-1234567.
        assertEquals("王五　0871-1234567", text(row, R.id.food_sc_scs_list_tv_summary));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
    }

    /** Supplier: a person and a business added with photos, each edited. */
    @Test
    public void supplier() throws Exception {
        SC_GHSListActivity list = home(SC_GHSListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        // A new supplier form starts on the person layout (the gr fields), so nothing is switched
        // before typing.
        Activity person = next(list, SC_GHSRecordActivity.class);
        assertEquals("供货商备案", text(person, R.id.ccwb_common_title_bar_tv_title));
        type(person, R.id.food_sc_scs_record_gr_edt_1, "张三");
        type(person, R.id.food_sc_scs_record_gr_edt_2, "李明");
        type(person, R.id.food_sc_scs_record_gr_edt_3, "530102199001011111");
        type(person, R.id.food_sc_scs_record_gr_edt_5, "13900000001");
        pickDate(person, R.id.food_sc_scs_record_gr_edt_8);
        pickPhoto(person, person.findViewById(R.id.food_sc_scs_record_layout_gr_pic_1));
        pickPhoto(person, person.findViewById(R.id.food_sc_scs_record_layout_gr_pic_2));
        // The person form has its own save button, btn_add_gr, separate from the business form's
        // btn_add.
        click(person, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("保存成功");

        click(list, R.id.common_title_bar_layout_right);
        Activity firm = next(list, SC_GHSRecordActivity.class);
        // select_2 switches the form to the business layout, whose jy section has to be visible
        // before its fields are used.
        click(firm, R.id.food_sc_ghs_select_2);
        assertEquals(View.VISIBLE, firm.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        type(firm, R.id.food_sc_scs_record_edt_1, "春城面粉厂");
        type(firm, R.id.food_sc_scs_record_edt_2, "赵六");
        type(firm, R.id.food_sc_scs_record_edt_3, "SC-GHS-02");
        type(firm, R.id.food_sc_scs_record_edt_5, "13900000002");
        // The other-licence type is chosen from a list; index 0 is what the edit screen later
        // shows as 生产许可证.
        click(firm, R.id.food_sc_scs_record_edt_other_type);
        choose(0);
        type(firm, R.id.food_sc_scs_record_edt_9, "SC20002");
        pickDate(firm, R.id.food_sc_scs_record_edt_8);
        pickDate(firm, R.id.food_sc_scs_record_edt_10);
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_1));
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_2));
        click(firm, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        // A person is found by the ID number typed into gr_edt_3, and its title carries the (个人)
        // prefix; a business gets (企业).
        View row = search(list, "530102199001011111");
        assertEquals("(个人)张三", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity personEdit = next(list, SC_GHSRecordUpdateActivity.class);
        TestBackend.await(() -> text(personEdit, R.id.food_sc_scs_record_gr_edt_1).equals("张三"));
        type(personEdit, R.id.food_sc_scs_record_gr_edt_5, "13900000004");
        click(personEdit, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("修改成功");
        // The summary is contact 李明, then a full-width space, then the new phone 13900000004.
        assertEquals("李明　13900000004", text(search(list, "530102199001011111"), R.id.food_sc_scs_list_tv_summary));
        row = search(list, "SC-GHS-02");
        assertEquals("(企业)春城面粉厂", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, SC_GHSRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("春城面粉厂"));
        // Reopening the business keeps both the chosen type and the business layout.
        assertEquals("生产许可证", text(edit, R.id.food_sc_scs_record_edt_other_type));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        type(edit, R.id.food_sc_scs_record_edt_5, "13900000003");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        assertEquals("赵六　13900000003", text(search(list, "SC-GHS-02"), R.id.food_sc_scs_list_tv_summary));
    }

    /** Distributor: a business and a person added; the person's edit switches it to a business. */
    @Test
    public void distributor() throws Exception {
        SC_FXSListActivity list = home(SC_FXSListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity firm = next(list, SC_FXSRecordActivity.class);
        assertEquals("分销商备案", text(firm, R.id.ccwb_common_title_bar_tv_title));
        // Starts as a business; unlike the supplier, it is saved with two chosen types and a
        // licence number but no photos or dates.
        click(firm, R.id.food_sc_ghs_select_2);
        type(firm, R.id.food_sc_scs_record_edt_1, "昆明副食批发");
        type(firm, R.id.food_sc_scs_record_edt_2, "钱七");
        type(firm, R.id.food_sc_scs_record_edt_3, "SC-FXS-03");
        // other_one_type and other_type are two separate choosers, picked at indices 0 and 1.
        click(firm, R.id.food_sc_scs_record_edt_other_one_type);
        choose(0);
        type(firm, R.id.food_sc_scs_record_edt_other_num, "YYZZ-03");
        click(firm, R.id.food_sc_scs_record_edt_other_type);
        choose(1);
        click(firm, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        click(list, R.id.common_title_bar_layout_right);
        Activity person = next(list, SC_FXSRecordActivity.class);
        // The person form is left on its default layout and saved with only a name, a code and a
        // phone.
        type(person, R.id.food_sc_scs_record_gr_edt_1, "孙八");
        type(person, R.id.food_sc_scs_record_gr_edt_3, "SC-FXS-04");
        type(person, R.id.food_sc_scs_record_gr_edt_5, "13900000004");
        click(person, R.id.food_sc_scs_record_btn_add_gr);
        awaitToast("保存成功");

        View row = search(list, "SC-FXS-03");
        assertEquals("(企业)昆明副食批发", text(row, R.id.food_sc_scs_list_tv_title));
        row = search(list, "SC-FXS-04");
        assertEquals("(个人)孙八", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, SC_FXSRecordUpdateActivity.class);
        assertEquals("分销商修改", text(edit, R.id.ccwb_common_title_bar_tv_title));
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_gr_edt_3).equals("SC-FXS-04"));
        // A person record opens on the person layout; pressing select_2 on the edit screen
        // switches it to business, which is the change this test is about.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.food_sc_ghs_layout_gr).getVisibility());
        click(edit, R.id.food_sc_ghs_select_2);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        type(edit, R.id.food_sc_scs_record_edt_1, "孙八商行");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // The business form's code field was never typed, yet the record is still found by
        // SC-FXS-04 and now shows the (企业) title with the new name.
        assertEquals("(企业)孙八商行", text(search(list, "SC-FXS-04"), R.id.food_sc_scs_list_tv_title));
    }

    /** Raw material: added with type, unit, a picked producer (its licence number and picture path filled in) and a licence photo, found by barcode, edited (its type changed and kept). */
    @Test
    public void rawMaterial() throws Exception {
        SC_SPYLListActivity list = home(SC_SPYLListActivity.class);
        // Stores a producer with licence number SC-LIC-05 and picture path /upload/lic-05.jpg, so
        // it appears in the producer list the add screen loads.
        post("me/enter/GetSaveManinfo.do", "entname", "高原乳业", "regno", "SC-SCS-05", "liclicno", "SC-LIC-05", "licpicpath", "/upload/lic-05.jpg");
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_SPYLRecordActivity.class);
        assertEquals("原料备案", text(add, R.id.ccwb_common_title_bar_tv_title));
        // Waits for both the unit field's default and the producer list, since both load after the
        // screen starts.
        TestBackend.await(() -> text(add, R.id.food_sc_scs_record_edt_3).length() > 0 && rows(add).getAdapter() != null);
        click(add, R.id.food_sc_sp_record_tv_type);
        // Type index 7 is 肉类, which lays out four licence slots in select_layout_2.
        choose(7);
        assertEquals("肉类", text(add, R.id.food_sc_sp_record_tv_type));
        ViewGroup slots = (ViewGroup) add.findViewById(R.id.food_sc_sp_select_layout_2);
        assertEquals(4, slots.getChildCount());
        click(add, R.id.food_sc_scs_record_edt_3);
        // Unit index 1 is the unit the edit screen later shows as 箱.
        choose(1);
        // Tapping the producer field shows an in-screen producer list rather than a chooser; its
        // row 0 is the producer posted above.
        click(add, R.id.food_sc_scs_record_edt_9);
        assertEquals(View.VISIBLE, add.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        row(rows(add), 0).performClick();
        assertEquals("高原乳业", text(add, R.id.food_sc_scs_record_edt_9));
        // Picking the producer fills slot 1's licence number from its liclicno only after a server
        // answer, hence the wait.
        TestBackend.await(() -> text(slots.getChildAt(1), R.id.food_sc_scs_record_edt_cardid).length() > 0);
        assertEquals("SC-LIC-05", text(slots.getChildAt(1), R.id.food_sc_scs_record_edt_cardid));
        type(add, R.id.food_sc_scs_record_edt_1, "牛肉");
        type(add, R.id.food_sc_scs_record_edt_code, "6901234560011");
        type(add, R.id.food_sc_scs_record_edt_2, "5kg");
        // Slot 0 is filled by hand with a number, a date and a photo; its date is later expected
        // on the edit screen.
        View slot = slots.getChildAt(0);
        ((TextView) slot.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText("YYZZ-05");
        String date = pickDate((TextView) slot.findViewById(R.id.food_sc_scs_record_edt_time));
        pickPhoto(add, slot.findViewById(R.id.food_sc_common_pic_upload_img_picchose));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        // Reads the saved material straight from the backend: first its id by barcode, then the
        // licence data in its detail.
        String id = postSigned("me/mater/GetMeMaterial.do", "barcode", "6901234560011").getJSONArray("listObject").getJSONObject(0).getString("id");
        String licence = postSigned("me/mater/GetMeMaterialDetail.do", "id", id).getJSONArray("data").toString();
        // The producer's picture path has to appear as a full URL on the test server's host and
        // port; replacing \/ with / lets an escaped JSON slash still match.
        assertTrue(licence, licence.replace("\\/", "/").contains("http://127.0.0.1:" + TestBackend.start().port() + "/upload/lic-05.jpg"));

        View row = search(list, "6901234560011");
        assertEquals("牛肉", text(row, R.id.food_sc_scs_list_tv_title));
        row.performClick();
        Activity edit = next(list, SC_SPYLRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("牛肉"));
        assertEquals("肉类", text(edit, R.id.food_sc_sp_record_tv_type));
        assertEquals("箱", text(edit, R.id.food_sc_scs_record_edt_3));
        assertEquals("高原乳业", text(edit, R.id.food_sc_scs_record_edt_9));
        assertEquals(date, text(edit, R.id.food_sc_scs_record_edt_time));
        // Changing the type from 肉类 to index 1 (散装食品) and then reopening the record checks that
        // the new type was stored, not just shown.
        click(edit, R.id.food_sc_sp_record_tv_type);
        choose(1);
        assertEquals("散装食品", text(edit, R.id.food_sc_sp_record_tv_type));
        type(edit, R.id.food_sc_scs_record_edt_2, "10kg");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // No shelf life was entered, so the summary ends with an empty 保质期: after the full-width
        // space.
        assertEquals("规格:10kg　保质期:", text(search(list, "6901234560011"), R.id.food_sc_scs_list_tv_summary));
        search(list, "6901234560011").performClick();
        Activity again = next(list, SC_SPYLRecordUpdateActivity.class);
        TestBackend.await(() -> text(again, R.id.food_sc_scs_record_edt_1).equals("牛肉"));
        assertEquals("散装食品", text(again, R.id.food_sc_sp_record_tv_type));
    }

    /** Products (also home entry 5_1): a product added with its unit, found by barcode. */
    @Test
    public void products() throws Exception {
        SC_CPGLListActivity list = home(SC_CPGLListActivity.class);
        assertEquals("产品管理", text(list, R.id.ccwb_common_title_bar_tv_title));
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, SC_CPGLRecordActivity.class);
        // Waits for the unit field's loaded default before the form is used.
        TestBackend.await(() -> text(add, R.id.food_sc_scs_record_edt_3).length() > 0);
        // The add screen's own scan button fills the barcode field from the broadcast result.
        click(add, R.id.app_common_img_qr);
        next(add, CaptureActivity.class);
        add.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "6901234560028"));
        TestBackend.await(() -> text(add, R.id.food_sc_scs_record_edt_code).equals("6901234560028"));
        type(add, R.id.food_sc_scs_record_edt_1, "酸奶");
        type(add, R.id.food_sc_scs_record_edt_2, "200ml");
        click(add, R.id.food_sc_scs_record_edt_3);
        // The list summary later shows unit index 3, with shelf life 21天 after 规格:200ml.
        choose(3);
        type(add, R.id.food_sc_scs_record_edt_4, "21天");
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        assertTrue(add.isFinishing());

        View row = search(list, "6901234560028");
        assertEquals("酸奶", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("规格:200ml　保质期:21天", text(row, R.id.food_sc_scs_list_tv_summary));
    }
}
