/*
 * Checks the rules the part-A jobs rest on: paging of the material list, behaviour when the server
 * cannot be reached, a save the server refuses, and field checks made before anything is sent.
 * Screens are started as the home starts them, or built directly with Robolectric when a test
 * needs an extra or must skip the login.
 */
package cn.mellavan.scbiz.sca;

import static cn.mellavan.scbiz.sca.Sca.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_CPGLRecordActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLRecordActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLRecordUpdateActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The rules and error paths the SC part-A jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScaRulesTest {

    /** The material list pages by 10: a pull reloads page 1, a scroll adds the next page of materials, then "no more". */
    @Test
    public void listPagesOnPullAndScroll() throws Exception {
        SC_SPYLListActivity list = home(SC_SPYLListActivity.class);
        // Eleven materials are posted before the first load and a twelfth after it, so the pull
        // must show the newest, 翻页原料11, first among its 10 rows.
        for (int i = 0; i < 11; i++) {
            post("me/mater/GetSaveMaterialinfo.do", "mdsename", "翻页原料" + i, "barcode", "PAGE" + i);
        }
        RecyclerView rows = rows(list);
        // Runs the main looper for 100 ms so the list's delayed first load is sent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> rows.getAdapter() != null);
        post("me/mater/GetSaveMaterialinfo.do", "mdsename", "翻页原料11", "barcode", "PAGE11");
        // The adapter is replaced on reload, so the pull is known to have been answered once the
        // adapter object changes.
        RecyclerView.Adapter<?> before = rows.getAdapter();
        pull((PtrFrameLayout) list.findViewById(R.id.app_common_refresh));
        TestBackend.await(() -> rows.getAdapter() != before);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("翻页原料11", text(row(rows, 0), R.id.food_sc_scs_list_tv_title));

        scrollToEnd(rows);
        TestBackend.await(() -> rows.getAdapter().getItemCount() > 10);
        // Row 10 is bound through the adapter directly. With the newest first, page 1 runs from
        // PAGE11 down to PAGE2, so index 10 is PAGE1.
        RecyclerView.ViewHolder eleventh = rows.getAdapter().createViewHolder(rows, 0);
        ((RecyclerView.Adapter) rows.getAdapter()).bindViewHolder(eleventh, 10);
        assertEquals("PAGE1", text(eleventh.itemView, R.id.food_sc_scs_list_tv_id));
        // Page 2 held the last two materials, giving 12 rows in all; one more scroll must bring
        // the no-more toast and leave the count unchanged.
        int count = rows.getAdapter().getItemCount();
        scrollToEnd(rows);
        awaitToast("没有更多数据了....");
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    /** Without the server a list shows its failure layer, a save says "网络不给力", and a material edit's unit field offers nothing. */
    @Test
    public void serverDown() throws Exception {
        TestBackend.start();
        // Points the proxy port at 1 so that requests made through the proxy fail; the finally
        // block points the proxy back at the backend for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            // Built directly, without home's login step, which would itself need the server.
            SC_SCSListActivity list = Robolectric.buildActivity(SC_SCSListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SC_SCSListActivity.class)).setup().get();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // A failed list load shows this toast and makes the failure layer visible.
            awaitToast("暂无数据，请稍候再试");
            assertEquals(View.VISIBLE, list.findViewById(R.id.common_layout_failure).getVisibility());
            click(list, R.id.common_title_bar_layout_right);
            Activity add = next(list, SC_SCSRecordActivity.class);
            click(add, R.id.food_sc_scs_record_btn_add);
            awaitToast("网络不给力");
            assertFalse(add.isFinishing());
            // Started with id 1 while the server is down, so tapping its unit field opens no list
            // and the screen stays open.
            Activity material = start(SC_SPYLRecordUpdateActivity.class, "id", "1");
            settle();
            click(material, R.id.food_sc_scs_record_edt_3);
            assertFalse(material.isFinishing());
        } finally {
            TestBackend.proxy(TestBackend.backend());
        }
    }

    /** A save the server refuses keeps the screen open and shows the server's message. */
    @Test
    public void refusedSaveKeepsScreen() {
        home(SC_SCSListActivity.class);
        // Id 999999 names no record on the backend, so the save is refused and the server's
        // message 记录不存在 is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SC_SCSRecordUpdateActivity.class).putExtra("id", "999999");
        Activity edit = Robolectric.buildActivity(SC_SCSRecordUpdateActivity.class, intent).setup().get();
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("记录不存在");
        assertFalse(edit.isFinishing());
    }

    /** Entries refused before sending: short scan keyword, missing name or barcode. */
    @Test
    public void inputChecks() {
        Activity scs = home(SC_SCSRecordActivity.class);
        type(scs, R.id.food_sc_scs_record_edt_code, "1");
        // Enter on the code field starts the keyword check; a single character is under the limit,
        // so a toast refuses it before any request is sent.
        scs.findViewById(R.id.food_sc_scs_record_edt_code).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitToast("关键字必须大于2个字");
        // Both record screens apply the same checks in the same order, name first and then
        // barcode; the name is typed between the two saves to reach the barcode check.
        for (Class<? extends Activity> cls : new Class[]{SC_SPYLRecordActivity.class, SC_CPGLRecordActivity.class}) {
            Activity add = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
            TestBackend.await(() -> text(add, R.id.food_sc_scs_record_edt_3).length() > 0);
            click(add, R.id.food_sc_scs_record_btn_add);
            awaitToast("请输入商品名称");
            type(add, R.id.food_sc_scs_record_edt_1, "名称");
            click(add, R.id.food_sc_scs_record_btn_add);
            awaitToast("请输入条码");
            assertFalse(add.isFinishing());
        }
    }
}
