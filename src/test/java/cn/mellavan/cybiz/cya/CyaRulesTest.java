/*
 * Checks the rules the CY part-A screens depend on: list paging, behaviour with no reachable
 * server, checks made before sending, and a change the server refuses. Records are mostly seeded
 * straight through the backend API with `post`/`postSigned`, bypassing the forms, so each rule can
 * be reached directly. Tests that swap the server restore it with `TestBackend.start()` in
 * `finally`.
 */
package cn.mellavan.cybiz.cya;

import static cn.mellavan.cybiz.cya.Cya.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLRecordActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGRecordActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the CY part-A jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CyaRulesTest {

    /** A list pages by 10: a pull reloads page 1, a scroll to the end adds the next page, then "no more". */
    @Test
    public void listPagesOnPullAndScroll() throws Exception {
        CY_FQWHSQYListActivity list = home(CY_FQWHSQYListActivity.class);
        // Eleven records, one more than a page of 10, are saved directly so paging can be seen.
        for (int i = 0; i < 11; i++) {
            post("re/enter/GetSaveReclaim.do", "entname", "翻页回收" + i, "regno", "PAGE-" + i);
        }
        // The prefix "PAGE-" matches all eleven, and the first page shows only 10.
        search(list, "PAGE-");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.app_common_list);
        assertEquals(10, rows.getAdapter().getItemCount());
        // A twelfth record added after the first load shows up only after a pull reloads page 1.
        post("re/enter/GetSaveReclaim.do", "entname", "翻页回收11", "regno", "PAGE-11");
        RecyclerView.Adapter<?> before = rows.getAdapter();
        pull((PtrFrameLayout) list.findViewById(R.id.app_common_refresh));
        TestBackend.await(() -> rows.getAdapter() != before);
        // Lists put the newest record first, so the just-added record is row 0.
        assertEquals("翻页回收11", text(row(rows, 0), R.id.food_sc_scs_list_tv_title));

        // Scrolling to the end fetches page 2, giving 10 + 2 = 12 rows; a second scroll finds
        // nothing more, shows the toast and leaves the count at 12.
        scrollToEnd(rows);
        TestBackend.await(() -> rows.getAdapter().getItemCount() == 12);
        scrollToEnd(rows);
        awaitToast("没有更多数据了....");
        assertEquals(12, rows.getAdapter().getItemCount());
    }

    /** Without the server a list shows its failure view and a form says so. */
    @Test
    public void noServer() throws Exception {
        TestBackend.start();
        // Logs in before the connection is cut, so the screens get as far as their requests.
        TestBackend.login(RuntimeEnvironment.getApplication(), "CY");
        // Setting `http.proxyPort` to 1 makes HTTP requests fail to connect.
        System.setProperty("http.proxyPort", "1");
        try {
            CY_GHSListActivity list = start(CY_GHSListActivity.class);
            // Lets the main looper run the failed load's callbacks so the failure view and toast
            // appear.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            awaitToast("暂无数据，请稍候再试");
            assertEquals(View.VISIBLE, list.findViewById(R.id.common_layout_failure).getVisibility());
            Activity add = start(CY_ZJBGRecordActivity.class);
            type(add, R.id.food_sc_edt_code, "6901234500030");
            click(add, R.id.food_sc_btn_add);
            awaitToast("网络不给力");
            // A send that fails on the network leaves the form open with its input.
            assertFalse(add.isFinishing());
        } finally {
            TestBackend.start();
        }
    }

    /** The checks the forms make before sending (a firm's edit needs its licence type), and the tabs of the supplier form. */
    @Test
    public void formChecks() throws Exception {
        CY_GHSRecordActivity ghs = home(CY_GHSRecordActivity.class);
        // A one-character keyword submitted with Enter is refused before any search, with the
        // toast asking for more than 2 characters.
        type(ghs, R.id.food_sc_scs_record_edt_code, "A");
        ghs.findViewById(R.id.food_sc_scs_record_edt_code).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitToast("关键字必须大于2个字");
        assertEquals(View.GONE, ghs.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        click(ghs, R.id.food_sc_ghs_select_2);
        assertEquals(View.VISIBLE, ghs.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        assertEquals(View.GONE, ghs.findViewById(R.id.food_sc_ghs_layout_gr).getVisibility());

        // Each save endpoint is paired by index with its edit screen; every record is posted as a
        // business (`suptype` 2) with no licence type.
        String[] saves = {"GetSaveSupplier", "GetSaveDisinft", "GetSaveReclaim"};
        List<Class<? extends Activity>> edits = Arrays.asList(CY_GHSRecordUpdateActivity.class,
                CY_CYJXDQYRecordUpdateActivity.class, CY_FQWHSQYRecordUpdateActivity.class);
        for (int i = 0; i < saves.length; i++) {
            String id = post("re/enter/" + saves[i] + ".do", "suptype", "2", "entname", "无证商行", "regno", "NOTYPE-" + i)
                    .getJSONObject("listObject").get("id").toString();
            Activity edit = Robolectric.buildActivity(edits.get(i), new Intent().putExtra("id", id)).setup().get();
            TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("无证商行"));
            // Toasts are reset so this iteration's wait cannot be met by the toast from the
            // previous one.
            ShadowToast.reset();
            click(edit, R.id.food_sc_scs_record_btn_add);
            awaitToast("请选择证照类型");
        }

        // The raw-material form checks the name before the barcode, so filling only the name moves
        // the complaint to the barcode.
        Activity spyl = start(CY_SPYLRecordActivity.class);
        click(spyl, R.id.food_sc_scs_record_btn_add);
        awaitToast("请输入商品名称");
        type(spyl, R.id.food_sc_scs_record_edt_1, "白糖");
        click(spyl, R.id.food_sc_scs_record_btn_add);
        awaitToast("请输入条码");

        Activity report = start(CY_ZJBGRecordActivity.class);
        click(report, R.id.food_sc_btn_add);
        awaitToast("请输入条形码");
    }

    /** A change the server refuses (the record is gone) is shown and the form stays open. */
    @Test
    public void refusedChangeKeepsForm() throws Exception {
        // A fresh backend keeps the record set to what this test creates.
        TestBackend.start();
        String id = post("re/qualitylicinfo/save.do", "barcode", "6901234500047", "mdsename", "醋", "licno", "JC-9")
                .getJSONObject("listObject").get("id").toString();
        // `home` is used here only to log in and to provide a context for the intent.
        CY_ZJBGRecordActivity any = home(CY_ZJBGRecordActivity.class);
        Intent open = new Intent(any, CY_ZJBGRecordUpdateActivity.class)
                .putExtra("isAdd", false).putExtra("id", id).putExtra("accounttype", "");
        Activity edit = Robolectric.buildActivity(CY_ZJBGRecordUpdateActivity.class, open).setup().get();
        TestBackend.await(() -> text(edit, R.id.food_sc_edt_4).equals("JC-9"));
        // The record is deleted behind the open form, so its save reaches the server for an id
        // that no longer exists.
        post("re/qualitylicinfo/delete.do", "id", id);
        click(edit, R.id.food_sc_btn_add);
        // The server's refusal is shown as a toast, and the form is not closed.
        awaitToast("记录不存在");
        assertFalse(edit.isFinishing());
    }
}
