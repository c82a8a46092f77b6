/*
 * Tests the staff screens. staff saves an employee straight to the server with a fixed ID number
 * and an existing health-certificate photo path. addScreen opens the empty add form from the list
 * once its edt_18 field is filled. The tests add a person with a photo through the form, check the
 * ID-number rules and find people by search and by a scanned code. They also edit a person while
 * keeping the stored photo and delete one by long press.
 */
package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYListActivity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYRecordActivity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 从业人员: list and search, add (ID-card check, health-certificate photo), edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class CyStaffTest {

    /**
     * Shared by the form and every seeded employee; the form accepts this number, unlike the one
     * typed in idCardIsChecked.
     */
    private static final String ID = "11010519491231002X";

    private static JSONObject staff(String name) {
        // Fields past name and idcard are filled so the edit screen has a full record to load,
        // including healthpic, which the edit test expects to survive a save.
        return Cyb.post("re/employee/save.do", "name", name, "idcard", ID, "sex", "1", "healthno", "JK-" + name,
                "licey", "1", "phyiresult", "1", "degree", "3", "jobtype", "1", "workstatus", "1",
                "healthpic", "/upload/old.jpg");
    }

    private static CY_CYRYRecordActivity addScreen() {
        CY_CYRYListActivity list = Cyb.home(CY_CYRYListActivity.class);
        Cyb.click(list, R.id.common_title_bar_layout_right);
        CY_CYRYRecordActivity add = Cyb.next(list, CY_CYRYRecordActivity.class);
        Cyb.awaitText(add, R.id.food_sc_edt_18);
        return add;
    }

    @Test
    public void addWithPhoto() throws Exception {
        CY_CYRYRecordActivity add = addScreen();
        Cyb.type(add, R.id.food_sc_edt_7, "王小厨");
        Cyb.type(add, R.id.food_sc_edt_8, ID);
        Cyb.type(add, R.id.food_sc_edt_1, "JK-2024-001");
        Cyb.pickDate(add, R.id.food_sc_edt_3);
        Cyb.click(add, R.id.food_sc_edt_9);
        Cyb.choose(1);
        Cyb.pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("保存成功");
        assertTrue(add.isFinishing());
        View row = Cyb.searchList(Cyb.home(CY_CYRYListActivity.class), "王小厨").getChildAt(0);
        assertEquals("性别:2　健康证编号:JK-2024-001", Cyb.text(row, R.id.food_sc_scs_list_tv_summary));
        JSONObject saved = Cyb.post("re/employee/list.do", "name", "王小厨").getJSONArray("size").getJSONObject(0);
        // A new photo is stored as a full http URL under /upload/ ending in .jpg; the record's
        // JSON serves as the failure message.
        assertTrue(saved.toString(), saved.getString("healthpic").matches("http://.*/upload/.*\\.jpg"));
    }

    @Test
    public void idCardIsChecked() {
        CY_CYRYRecordActivity add = addScreen();
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("请输入身份证号");
        // A number of the right length can still be refused; the form stays open after both
        // refusals.
        Cyb.type(add, R.id.food_sc_edt_8, "110105194912310021");
        Cyb.click(add, R.id.food_sc_btn_add);
        Cyb.awaitToast("身份证号码填写不对");
        assertTrue(!add.isFinishing());
    }

    @Test
    public void searchScanAndEditKeepsThePhoto() throws Exception {
        staff("李面点");
        staff("赵服务");
        CY_CYRYListActivity list = Cyb.home(CY_CYRYListActivity.class);
        Cyb.click(list, R.id.app_common_img_qr);
        Cyb.next(list, CaptureActivity.class);
        // The scan result arrives as this broadcast with the text in its result extra, so the test
        // sends it itself once the capture screen has started.
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "赵服务"));
        RecyclerView scanned = (RecyclerView) list.findViewById(R.id.app_common_list);
        // The scan must filter the list to the one matching employee and put the text into the
        // search field.
        TestBackend.await(() -> scanned.getAdapter() != null && scanned.getAdapter().getItemCount() == 1 && Cyb.shows(scanned, "赵服务"));
        assertEquals("赵服务", Cyb.text(list, R.id.food_sc_jh_edt_code));
        // Both employees share ID, yet searching 李面点 must match exactly one row.
        RecyclerView rows = Cyb.searchList(list, "李面点");
        assertEquals(1, rows.getAdapter().getItemCount());
        Cyb.click(rows.getChildAt(0).findViewById(R.id.food_sc_scs_list_layout));
        CY_CYRYRecordUpdateActivity edit = Cyb.next(list, CY_CYRYRecordUpdateActivity.class);
        Cyb.awaitText(edit, R.id.food_sc_edt_7);
        // The degree posted as 3 shows as 大专.
        assertEquals("大专", Cyb.text(edit, R.id.food_sc_edt_13));
        Cyb.type(edit, R.id.food_sc_edt_12, "13900000001");
        Cyb.click(edit, R.id.food_sc_btn_add);
        Cyb.awaitToast("修改成功");
        JSONObject saved = Cyb.post("re/employee/list.do", "name", "李面点").getJSONArray("size").optJSONObject(0);
        assertEquals("13900000001", saved.optString("phone"));
        // Saving without a new photo keeps the stored path; endsWith accepts it whether or not a
        // host has been put in front of it.
        assertTrue(saved.toString(), saved.optString("healthpic").endsWith("/upload/old.jpg"));
    }

    @Test
    public void deleteByLongPress() throws Exception {
        staff("孙采购");
        CY_CYRYListActivity list = Cyb.home(CY_CYRYListActivity.class);
        RecyclerView rows = Cyb.searchList(list, "孙采购");
        int before = rows.getAdapter().getItemCount();
        rows.getChildAt(0).findViewById(R.id.food_sc_scs_list_layout).performLongClick();
        Cyb.confirm();
        Cyb.awaitToast("删除成功");
        // The adapter must drop the row itself, without a new search, and the server must have no
        // record left.
        assertEquals(before - 1, rows.getAdapter().getItemCount());
        assertEquals(0, Cyb.post("re/employee/list.do", "name", "孙采购").getJSONArray("size").length());
    }
}
