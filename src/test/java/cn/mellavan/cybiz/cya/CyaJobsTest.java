package cn.mellavan.cybiz.cya;

import static cn.mellavan.cybiz.cya.Cya.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import android.content.Intent;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordUpdateActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSRecordActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per CY part-A job, through the screens as the home starts them. */
@RunWith(RobolectricTestRunner.class)
public class CyaJobsTest {

    /** Producer: added with both licence photos and dates, listed, edited. */
    @Test
    public void producer() throws Exception {
        CY_SCSListActivity list = home(CY_SCSListActivity.class);
        click(list, R.id.common_title_bar_layout_right);
        Activity add = next(list, CY_SCSRecordActivity.class);
        assertEquals("生产商备案", text(add, R.id.ccwb_common_title_bar_tv_title));
        type(add, R.id.food_sc_scs_record_edt_1, "滇味食品厂");
        type(add, R.id.food_sc_scs_record_edt_2, "李四");
        type(add, R.id.food_sc_scs_record_edt_3, "SCS-0001");
        type(add, R.id.food_sc_scs_record_edt_4, "昆明");
        type(add, R.id.food_sc_scs_record_edt_5, "0871-1234567");
        type(add, R.id.food_sc_scs_record_edt_9, "SC10053");
        String date = pickDate(add, R.id.food_sc_scs_record_edt_8);
        pickDate(add, R.id.food_sc_scs_record_edt_10);
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_jyzz));
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_scxk));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        assertTrue(add.isFinishing());

        View row = search(list, "SCS-0001");
        assertEquals("滇味食品厂", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity edit = next(list, CY_SCSRecordUpdateActivity.class);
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
        click(firm, R.id.food_sc_ghs_select_2);
        type(firm, R.id.food_sc_scs_record_edt_1, "春城蔬菜批发部");
        type(firm, R.id.food_sc_scs_record_edt_2, "赵六");
        type(firm, R.id.food_sc_scs_record_edt_3, "GHS-0002");
        type(firm, R.id.food_sc_scs_record_edt_5, "13900000002");
        click(firm, R.id.food_sc_scs_record_edt_other_type);
        choose(1);
        type(firm, R.id.food_sc_scs_record_edt_9, "JY153010");
        pickDate(firm, R.id.food_sc_scs_record_edt_8);
        pickDate(firm, R.id.food_sc_scs_record_edt_10);
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_1));
        pickPhoto(firm, firm.findViewById(R.id.food_sc_scs_record_layout_pic_2));
        click(firm, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        View row = search(list, "530102199001011234");
        assertEquals("(个人)张三", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        click(list, R.id.app_common_img_qr);
        next(list, CaptureActivity.class);
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", "GHS-0002"));
        TestBackend.await(() -> list.findViewById(R.id.app_common_list) != null && "GHS-0002".equals(text(list, R.id.food_sc_jh_edt_code))
                && ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.app_common_list)).getAdapter().getItemCount() == 1);
        row = search(list, "GHS-0002");
        assertEquals("(企业)春城蔬菜批发部", text(row, R.id.food_sc_scs_list_tv_title));
        assertEquals("证照完整", text(row, R.id.food_sc_scs_list_tv_iscomplete));
        row.performClick();
        Activity edit = next(list, CY_GHSRecordUpdateActivity.class);
        TestBackend.await(() -> text(edit, R.id.food_sc_scs_record_edt_1).equals("春城蔬菜批发部"));
        assertEquals("食品经营许可证", text(edit, R.id.food_sc_scs_record_edt_other_type));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.food_sc_ghs_layout_jy).getVisibility());
        type(edit, R.id.food_sc_scs_record_edt_5, "13900000003");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        assertEquals("赵六　13900000003", text(search(list, "GHS-0002"), R.id.food_sc_scs_list_tv_summary));
    }
}
