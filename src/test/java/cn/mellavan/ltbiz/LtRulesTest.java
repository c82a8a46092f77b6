/*
 * Each test checks a refusal or a boundary rather than a finished job: missing input on forms, a
 * wrong login code, paging of long lists, purchases of unknown goods or with impossible dates, and
 * the licence type shown by default. Checks made on the tap itself use asks, which reads the toast
 * immediately. Refusals that need a backend answer use awaitToast, which waits with the clock
 * running.
 */
package cn.mellavan.ltbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import cn.mellavan.ltbiz.app.ui.activity.LT_LoginActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the LT jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LtRulesTest extends LtScreens {

    /**
     * Reads the latest toast right after the tap without waiting, so it suits only checks the
     * screen makes before any request is sent.
     */
    private static void asks(Activity a, int button, String message) {
        click(a, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no phone number, both the code button and the login button refuse. With a phone number
     * but no code, the login button asks for the code. A code the backend did not issue is refused
     * by the backend, and the login screen stays open.
     */
    @Test
    public void loginRefusesNoPhoneNoCodeAndAWrongCode() {
        LT_LoginActivity login = Robolectric.buildActivity(LT_LoginActivity.class).setup().get();
        type(login, R.id.food_sc_login_edt_name, "");
        asks(login, R.id.food_sc_login_btn_code, "请输入电话号码");
        asks(login, R.id.food_sc_login_btn_logout, "请输入用户名");
        type(login, R.id.food_sc_login_edt_name, "137" + RUN);
        asks(login, R.id.food_sc_login_btn_logout, "请输入验证码");
        click(login, R.id.food_sc_login_btn_code);
        type(login, R.id.food_sc_login_edt_pwd, "000000x");
        click(login, R.id.food_sc_login_btn_logout);
        awaitToast("验证码错误");
        assertTrue(!login.isFinishing());
    }

    /**
     * Each form refuses a save and names one missing input at a time. The producer form asks for
     * edt_2 first, then for the next missing field once edt_2 is typed. After the distributor
     * switches to chip 3, the message changes to match that chip's fields. Purchase refuses to
     * save before a check, and refuses to check without a barcode. Sale refuses to add a line
     * without a barcode, and refuses to submit with no lines.
     */
    @Test
    public void requiredFieldsAreAskedFor() {
        Activity producer = entry(0, R.id.food_lt_info_function_2);
        asks(producer, R.id.food_sc_scs_record_btn_add, "请输入负责人");
        type(producer, R.id.food_sc_scs_record_edt_2, "张三");
        asks(producer, R.id.food_sc_scs_record_btn_add, "请输入营业执照号");
        Activity distributor = entry(0, R.id.food_lt_info_function_6);
        asks(distributor, R.id.food_sc_scs_record_btn_add, "请输入分销商名称");
        click(distributor, R.id.food_sc_fxs_select_3);
        asks(distributor, R.id.food_sc_scs_record_btn_add, "请输入单位名称");
        Activity goods = entry(0, R.id.food_lt_info_function_7);
        await(() -> goods.findViewById(R.id.food_sc_scs_record_edt_9).hasOnClickListeners());
        asks(goods, R.id.food_sc_scs_record_btn_add, "请输入商品名称");
        Activity order = entry(0, R.id.food_lt_info_function_8);
        click(order, R.id.common_title_bar_layout_right);
        Activity orderAdd = next(order);
        asks(orderAdd, R.id.food_sc_wsdh_record_btn_add, "请输入商品名称");
        Activity purchase = entry(1, R.id.food_lt_jxh_function_2);
        asks(purchase, R.id.food_sc_btn_add, "请先进行商品信息验证");
        asks(purchase, R.id.food_sc_btn_check, "请输入商品条形码");
        Activity sale = entry(1, R.id.food_lt_jxh_function_3);
        asks(sale, R.id.food_sc_btn_add, "请输入条形码");
        asks(sale, R.id.food_sc_btn_submit, "请添加一个商品");
    }

    @Test
    public void listsComeTenAPageAndUnknownGoodsCannotBePurchased() throws Exception {
        // Eleven distributors share one prefix, one more than a page holds, so a second page must
        // exist.
        for (int i = 0; i < 11; i++) postSigned("ce/enter/GetSaveDisinft.do", "entname", "页" + RUN + "-" + i, "suptype", "3");
        Activity list = entry(0, R.id.food_lt_info_function_5);
        type(list, R.id.food_sc_jh_edt_code, "页" + RUN);
        click(list, R.id.food_img_icon_search);
        // The first row is the last one saved, index 10, so the list comes newest first. A first
        // page ends at 10 rows.
        RecyclerView rows = awaitRows(list, "页" + RUN + "-10");
        assertEquals(10, rows.getAdapter().getItemCount());
        rows.requestLayout();
        // Scrolling past the end loads the 11th row. A second scroll finds no more and shows the
        // end-of-data toast.
        rows.smoothScrollBy(0, 5000);
        await(() -> rows.getAdapter().getItemCount() == 11);
        rows.smoothScrollBy(0, 5000);
        awaitToast("没有更多数据了....");

        Activity purchase = entry(1, R.id.food_lt_jxh_function_2);
        // No goods were filed under this barcode, so the check must refuse the purchase.
        type(purchase, R.id.food_sc_edt_code, "000" + RUN);
        type(purchase, R.id.food_sc_edt_3, TODAY);
        click(purchase, R.id.food_sc_btn_check);
        awaitToast("商品不存在，无法进货");
    }

    /**
     * The goods exist but have no quality report, so the check fills the name yet reports the
     * missing report. A purchase date before the production date in edt_3 is then refused when
     * saving.
     */
    @Test
    public void purchaseDateMustFollowProduction() throws Exception {
        String barcode = "694" + RUN;
        postSigned("ce/food/GetSaveCefoodinfo.do", "mdsename", "面粉" + RUN, "barcode", barcode);
        Activity purchase = entry(1, R.id.food_lt_jxh_function_2);
        type(purchase, R.id.food_sc_edt_code, barcode);
        type(purchase, R.id.food_sc_edt_3, TODAY);
        type(purchase, R.id.food_sc_edt_2, "2020-01-01");
        click(purchase, R.id.food_sc_btn_check);
        await(() -> text(purchase, R.id.food_sc_edt_1).length() > 0);
        awaitToast("未查询到该商品此批次的质检报告");
        asks(purchase, R.id.food_sc_btn_add, "进货日期必须大于生产日期");
    }
    /**
     * A supplier saved without a licence type reopens showing the default type, and saving it
     * unchanged succeeds.
     */
    @Test
    public void supplierFiledWithoutLicenceKeepsTheDefaultTypeOnEdit() throws Exception {
        String name = "无证供商" + RUN;
        postSigned("ce/enter/GetSaveSupplier.do", "entname", name, "fzr", "丙", "regno", "44" + RUN);
        Activity list = entry(0, R.id.food_lt_info_function_3);
        type(list, R.id.food_sc_jh_edt_code, name);
        click(list, R.id.food_img_icon_search);
        clickRow(awaitRows(list, name), 0);
        Activity edit = next(list);
        await(() -> name.equals(text(edit, R.id.food_sc_scs_record_edt_1)));
        assertEquals("食品经营许可证", text(edit, R.id.food_sc_scs_record_edt_other_type));
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
    }
}
