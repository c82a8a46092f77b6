/*
 * Exercises the daily-record screens against the test server. Each test seeds whatever a picker
 * needs with Cyb.post, adds a record on the form, then reopens it from a search of the list. It
 * edits that record and checks the stored fields by querying the server again. The three helpers
 * fix the order every test keeps: add opens the form from the title bar, save demands the result
 * toast and a closing form, and open reaches the edit screen from the first search hit.
 */
package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJLListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJLRecordActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWRecordActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_TJJListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_TJJRecordActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDRecordActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 日常记录: additive use, waste disposal, disinfection and morning checks. */
@RunWith(RobolectricTestRunner.class)
public class CyDailyTest {

    /** Opens the add screen of list and waits for its dict field dictId. */
    private static <T extends Activity> T add(Activity list, Class<T> cls, int dictId) {
        // The right-hand title bar button must start an activity of class cls, which Cyb.next
        // hands back.
        Cyb.click(list, R.id.common_title_bar_layout_right);
        T add = Cyb.next(list, cls);
        // A dictId of 0 skips the wait, as the additive form does; other forms are only touched
        // once that field shows text.
        if (dictId != 0) {
            Cyb.awaitText(add, dictId);
        }
        return add;
    }

    private static void save(Activity form, String answer) {
        Cyb.click(form, R.id.food_sc_btn_add);
        // answer is 保存成功 for a new record and 修改成功 for an edit; the form must also be finishing,
        // so a success toast on a form that stays open still fails.
        Cyb.awaitToast(answer);
        assertTrue(form.isFinishing());
    }

    /** Taps the first row of list (search answer) and opens cls from it. */
    private static <T extends Activity> T open(Activity list, RecyclerView rows, Class<T> cls, int loadedId) {
        // Only the first row is used, so the search before it must bring the wanted record to the
        // top.
        rows.getChildAt(0).findViewById(R.id.food_sc_scs_list_layout).performClick();
        T edit = Cyb.next(list, cls);
        // loadedId is a field the edit screen fills from the stored record; waiting on it keeps
        // later reads from seeing an empty form.
        Cyb.awaitText(edit, loadedId);
        return edit;
    }

    @Test
    public void additiveUseListAndAdd() {
        CY_TJJRecordActivity add = add(Cyb.home(CY_TJJListActivity.class), CY_TJJRecordActivity.class, 0);
        Cyb.type(add, R.id.food_sc_edt_code, "6901234500011");
        Cyb.type(add, R.id.food_sc_edt_1, "柠檬酸");
        Cyb.type(add, R.id.food_sc_edt_2, "0.5");
        save(add, "保存成功");
        // A fresh list is opened so the search sees the saved record; the summary joins the 使用量:
        // label to the amount typed into edt_2, giving 使用量:0.5.
        View row = Cyb.searchList(Cyb.home(CY_TJJListActivity.class), "6901234500011").getChildAt(0);
        assertEquals("柠檬酸", Cyb.text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("使用量:0.5", Cyb.text(row, R.id.food_sc_scs_list_tv_summary));
    }

    @Test
    public void wasteAddAndEdit() throws Exception {
        // The recycler has to exist on the server before the form opens, so that its name can be
        // picked in edt_7.
        Cyb.post("re/enter/GetSaveReclaim.do", "entname", "绿源回收", "regno", "HS001");
        CY_FQWRecordActivity add = add(Cyb.home(CY_FQWListActivity.class), CY_FQWRecordActivity.class, R.id.food_sc_edt_6);
        Cyb.type(add, R.id.food_sc_edt_1, "餐厨垃圾");
        Cyb.type(add, R.id.food_sc_edt_3, "3");
        Cyb.pickDate(add, R.id.food_sc_edt_2);
        Cyb.pick(add, R.id.food_sc_edt_7, "绿源回收");
        save(add, "保存成功");
        CY_FQWListActivity list = Cyb.home(CY_FQWListActivity.class);
        CY_FQWRecordUpdateActivity edit = open(list, Cyb.searchList(list, "餐厨垃圾"), CY_FQWRecordUpdateActivity.class, R.id.food_sc_edt_1);
        assertEquals("绿源回收", Cyb.text(edit, R.id.food_sc_edt_7));
        // The quantity goes from 3 to 5, and the server's first matching row must then report quan
        // 5 with the recycler unchanged.
        Cyb.type(edit, R.id.food_sc_edt_3, "5");
        save(edit, "修改成功");
        JSONObject saved = Cyb.post("re/waste/list.do", "wtype", "餐厨垃圾").getJSONArray("listObject").getJSONObject(0);
        assertEquals(5, saved.getInt("quan"));
        assertEquals("绿源回收", saved.getString("recdeptname"));
    }

    @Test
    public void disinfectionAddAndEdit() throws Exception {
        // Cyb.id takes an id out of the save response, and the saved disinfection record must
        // carry that same value in disentregno.
        String firm = Cyb.id(Cyb.post("re/enter/GetSaveDisinft.do", "entname", "洁净消毒", "regno", "XD001"));
        CY_XDRecordActivity add = add(Cyb.home(CY_XDListActivity.class), CY_XDRecordActivity.class, R.id.food_sc_edt_3);
        Cyb.type(add, R.id.food_sc_edt_1, "餐具A组");
        Cyb.pickDate(add, R.id.food_sc_edt_2);
        Cyb.pick(add, R.id.food_sc_edt_7, "洁净消毒");
        save(add, "保存成功");
        // Ten more companies are saved after the record, so the picker reopened on the edit screen
        // gets a longer list when it is pulled to refresh.
        for (int i = 0; i < 10; i++) {
            Cyb.post("re/enter/GetSaveDisinft.do", "entname", "消毒" + i, "regno", "XD1" + i);
        }
        CY_XDListActivity list = Cyb.home(CY_XDListActivity.class);
        CY_XDRecordUpdateActivity edit = open(list, Cyb.searchList(list, "餐具A组"), CY_XDRecordUpdateActivity.class, R.id.food_sc_edt_1);
        assertEquals("洁净消毒", Cyb.text(edit, R.id.food_sc_edt_7));
        Cyb.type(edit, R.id.food_sc_edt_6, "张消毒");
        // The picker is opened on edt_7, refreshed and then closed with the close image without a
        // choice; the company picked on the add form must still be saved, as the disentregno and
        // disentname checks confirm.
        Cyb.click(edit, R.id.food_sc_edt_7);
        Cyb.pull(edit.findViewById(R.id.app_common_refresh));
        Cyb.settle();
        Cyb.click(edit, R.id.food_sc_sp_record_img_close);
        save(edit, "修改成功");
        JSONObject saved = Cyb.post("re/disinftrec/list.do", "disitem", "餐具A组").getJSONArray("listObject").getJSONObject(0);
        assertEquals("张消毒", saved.getString("disperson"));
        assertEquals(firm, saved.getString("disentregno"));
        assertEquals("洁净消毒", saved.getString("disentname"));
    }

    @Test
    public void morningCheckAddEditDelete() throws Exception {
        Cyb.post("re/employee/save.do", "name", "周晨检", "idcard", "11010519491231002X");
        CY_CJJLRecordActivity add = add(Cyb.home(CY_CJJLListActivity.class), CY_CJJLRecordActivity.class, R.id.food_sc_edt_3);
        Cyb.pick(add, R.id.food_sc_edt_1, "周晨检");
        // A second employee is added while the form is open; refreshing and closing the picker
        // without a choice must leave 周晨检 selected.
        Cyb.post("re/employee/save.do", "name", "吴新员", "idcard", "110105194912310037");
        Cyb.click(add, R.id.food_sc_edt_1);
        Cyb.pull(add.findViewById(R.id.app_common_refresh));
        Cyb.settle();
        Cyb.click(add, R.id.food_sc_sp_record_img_close);
        Cyb.pickDate(add, R.id.food_sc_edt_2);
        save(add, "保存成功");
        CY_CJJLListActivity list = Cyb.home(CY_CJJLListActivity.class);
        // rows is reused for the long-press delete after the edit, so it must still hold the
        // searched record in its first position.
        RecyclerView rows = Cyb.searchList(list, "周晨检");
        CY_CJJRecordUpdateActivity edit = open(list, rows, CY_CJJRecordUpdateActivity.class, R.id.food_sc_edt_1);
        Cyb.pick(edit, R.id.food_sc_edt_1, "周晨检");
        Cyb.click(edit, R.id.food_sc_edt_3);
        // Choice 2 of the edt_3 dialog must be stored as chkitems 无腹泻症状.
        Cyb.choose(2);
        save(edit, "修改成功");
        // Morning-check results come back under the size key rather than listObject; the idcard
        // must be the one saved for the picked employee.
        JSONObject saved = Cyb.post("re/morncheck/list.do", "chkname", "周晨检").getJSONArray("size").getJSONObject(0);
        assertEquals("11010519491231002X", saved.getString("idcard"));
        assertEquals("无腹泻症状", saved.getString("chkitems"));
        rows.getChildAt(0).findViewById(R.id.food_sc_scs_list_layout).performLongClick();
        Cyb.confirm();
        Cyb.awaitToast("删除成功");
        assertEquals(0, Cyb.post("re/morncheck/list.do", "chkname", "周晨检").getJSONArray("size").length());
    }
}
