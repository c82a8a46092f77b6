/*
 * Each test drives one LT job through the real screens under Robolectric. It reaches a screen the
 * way a user would, via home(page) and entry(page, id), types and taps, and then waits with await
 * or awaitToast, because the screens answer from the backend asynchronously. Where the screen
 * cannot prove that a save took effect, the test reads the record back with postSigned using the
 * record's id or barcode. Names, phone numbers and barcodes carry RUN so that records from
 * different tests never match each other on the shared backend. Tests that need existing
 * producers, goods or stock seed them with postSigned before opening the screen, so that pickers
 * and lists have rows to show.
 */
package cn.mellavan.ltbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.tools.SPToolsListActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.ltbiz.app.ui.activity.LT_HomeActivity;
import cn.mellavan.ltbiz.app.ui.activity.LT_LoginActivity;
import cn.mellavan.ltbiz.app.ui.activity.LT_WelcomeActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_FXSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_FXSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_FXSRecordUpdateActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSRecordUpdateActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSRecordUpdateActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SPRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SPRecordUpdateActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_WSDHListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_WSDHRecordActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_JHListActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPJHActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPJHUpdateActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPXHActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** One test per LT job, each from the screen the program opens it with. */
@RunWith(RobolectricTestRunner.class)
public class LtJobsTest extends LtScreens {

    /**
     * Checks the start path: the welcome screen finishes and hands over to login, and login's
     * update check, answered by a second server, offers the version written into that server's
     * data folder.
     */
    @Test
    public void startOpensLoginWhoseUpdateCheckOffersANewerVersion() throws Exception {
        LT_WelcomeActivity welcome = Robolectric.buildActivity(LT_WelcomeActivity.class).setup().get();
        await(welcome::isFinishing);
        // The welcome screen stores this version before it finishes. Version 9.1 in the properties
        // file below is numerically above it, which is why an update dialog is expected.
        assertEquals("0.738", SystemUtils.getSharedPreferences(welcome, "appversion"));
        File data = java.nio.file.Files.createTempDirectory("lt").toFile();
        // The file holds the LT version, message and file entries. It is written as UTF-8 because
        // the message is not ASCII, and only the message's ending is checked later.
        java.nio.file.Files.write(new File(data, "versions.properties").toPath(), "LT.version=9.1\nLT.msg=新版\nLT.file=LT.apk\n".getBytes("UTF-8"));
        // A second server is started on the temporary folder and the app is routed to it, so the
        // update check made by the login screen is answered from this folder.
        TestBackend.Server newer = TestBackend.start(data);
        try {
            TestBackend.proxy(newer);
            LT_LoginActivity login = next(welcome);
            // The name field is prefilled with the user that signIn logged in as, the same number
            // the settings page shows.
            assertEquals("13800000000", text(login, R.id.food_sc_login_edt_name));
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("新版"));
        } finally {
            newer.stop();
            TestBackend.start();
        }
    }

    /**
     * Logs in with a fresh phone number and the code the backend issued for it. Success means the
     * screen finishes, opens home and stores the number as the username.
     */
    @Test
    public void loginWithSmsCodeOpensHome() {
        LT_LoginActivity login = Robolectric.buildActivity(LT_LoginActivity.class).setup().get();
        String phone = "139" + RUN;
        type(login, R.id.food_sc_login_edt_name, phone);
        click(login, R.id.food_sc_login_btn_code);
        // The code label ending in S is the sign that the code request went out. The code is read
        // from the backend only after that, so one has been issued for this phone.
        await(() -> text(login, R.id.food_sc_login_tv_code).endsWith("S"));
        type(login, R.id.food_sc_login_edt_pwd, TestBackend.backend().smsCode(phone));
        // On this screen food_sc_login_btn_logout is the button that submits the login.
        click(login, R.id.food_sc_login_btn_logout);
        await(login::isFinishing);
        assertEquals(LT_HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, SystemUtils.getSharedPreferences(login, "username"));
    }

    /**
     * Walks the tabs from page 3 down to 0. Since home(0) starts on page 0, each tap moves the
     * pager to a page different from the current one. For each page the test checks the page
     * index, the title and the tab text colour.
     */
    @Test
    public void homeTabsSwitchPageTitleIconAndColour() {
        LT_HomeActivity home = home(0);
        ViewPager pager = home.findViewById(R.id.food_sc_home_content_view);
        String[] titles = {"信息备案", "进销货", "商品库存", "设置"};
        for (int page = 3; page >= 0; page--) {
            click(home, TABS[page]);
            assertEquals(page, pager.getCurrentItem());
            assertEquals(titles[page], text(home, R.id.ccwb_common_title_bar_tv_title));
            TextView tab = home.findViewById(new int[]{R.id.food_sc_home_foot_bar_tv_items_1, R.id.food_sc_home_foot_bar_tv_items_2,
                    R.id.food_sc_home_foot_bar_tv_items_3, R.id.food_sc_home_foot_bar_tv_items_4}[page]);
            assertEquals(home.getResources().getColor(R.color.food_sc_home_index_title_1), tab.getCurrentTextColor());
        }
        // Turning the pager in code rather than by a tab tap checks that the title and the third
        // tab's icon follow the page itself.
        pager.setCurrentItem(2);
        assertEquals("商品库存", text(home, R.id.ccwb_common_title_bar_tv_title));
        assertEquals(R.mipmap.food_sc_home_foot_kc_check, shadowOf(((android.widget.ImageView) home.findViewById(R.id.food_sc_home_foot_bar_img_items_3)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The settings page shows the logged-in user and the stored version with a V prefix. Clearing
     * the cache toasts at once, so it is checked without waiting. The update check needs a backend
     * answer and so is awaited, and it reports no newer version on the default backend.
     */
    @Test
    public void settingsShowUserClearCacheCheckUpdateAndLogOut() {
        LT_HomeActivity home = home(3);
        assertEquals("13800000000", text(home, R.id.food_setting_tv_username));
        assertEquals("V" + SystemUtils.getSharedPreferences(home, "appversion"), text(home, R.id.food_setting_tv_version));
        click(home, R.id.food_setting_layout_function_3);
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
        click(home, R.id.food_setting_layout_function_6);
        awaitToast("程序已经是最新版本了");
        click(home, R.id.food_setting_layout_function_7);
        assertTrue(home.isFinishing());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // The two values are concatenated, so the result is empty only if both userid and userkey
        // were cleared to empty strings by logging out.
        assertEquals("", SystemUtils.getSharedPreferences(home, "userid") + SystemUtils.getSharedPreferences(home, "userkey"));
        assertEquals(LT_LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Files a producer with two dates and both licence photos. The test then finds the producer
     * through the scan path and edits one field, confirming the edit by reading the saved record
     * back.
     */
    @Test
    public void producerAddWithPhotosFindByScanAndEdit() throws Exception {
        LT_SCSRecordActivity add = entry(0, R.id.food_lt_info_function_2);
        String name = "产商" + RUN, regno = "9137" + RUN;
        type(add, R.id.food_sc_scs_record_edt_1, name);
        type(add, R.id.food_sc_scs_record_edt_2, "张三");
        type(add, R.id.food_sc_scs_record_edt_3, regno);
        type(add, R.id.food_sc_scs_record_edt_9, "SC101");
        pickDate(add, R.id.food_sc_scs_record_edt_8);
        pickDate(add, R.id.food_sc_scs_record_edt_10);
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_jyzz));
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_scxk));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");
        assertTrue(add.isFinishing());

        LT_SCSListActivity list = entry(0, R.id.food_lt_info_function_1);
        // Waiting for the first unfiltered load keeps that load from replacing the filtered answer
        // that follows the scan.
        awaitRows(list, null);
        click(list, R.id.app_common_img_qr);
        assertEquals(CaptureActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Instead of running the camera screen, the test sends the broadcast the scanner would
        // send, carrying the registration number as its result.
        list.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", regno));
        RecyclerView rows = awaitRows(list, name);
        // The registration number contains RUN, so exactly one row may match it. The completeness
        // label then reflects the two photos attached above.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("证照完整", row(rows, 0, R.id.food_sc_scs_list_tv_iscomplete));
        clickRow(rows, 0);
        LT_SCSRecordUpdateActivity edit = next(list);
        // The edit screen loads its record asynchronously, so the test waits for the name before
        // reading any other field.
        await(() -> name.equals(text(edit, R.id.food_sc_scs_record_edt_1)));
        assertEquals("SC101", text(edit, R.id.food_sc_scs_record_edt_9));
        // pickDate left today's date in this field when the record was added.
        assertEquals(TODAY, text(edit, R.id.food_sc_scs_record_edt_8).trim());
        type(edit, R.id.food_sc_scs_record_edt_2, "李四");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // The id comes from the intent the list sent to the edit screen. Reading the detail back
        // proves the new person was saved on the backend, not only shown on the form.
        assertEquals("李四", postSigned("ce/enter/getCeEnterlDetial.do", "id", edit.getIntent().getStringExtra("id")).getJSONObject("listObject").getString("fzr"));
    }

    /**
     * Files a supplier with a licence type chosen from a dialog, then finds it by name search and
     * edits its phone field.
     */
    @Test
    public void supplierAddWithLicenceTypeAndEdit() throws Exception {
        LT_GHSRecordActivity add = entry(0, R.id.food_lt_info_function_4);
        String name = "供商" + RUN;
        type(add, R.id.food_sc_scs_record_edt_1, name);
        type(add, R.id.food_sc_scs_record_edt_2, "王五");
        type(add, R.id.food_sc_scs_record_edt_3, "9253" + RUN);
        click(add, R.id.food_sc_scs_record_edt_other_type);
        // Picks the second entry of the type dialog. The edit screen must later show that type,
        // checked at 276.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(add, R.id.food_sc_scs_record_edt_9, "JY202");
        pickPhoto(add, add.findViewById(R.id.food_sc_scs_record_layout_scxk));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        LT_GHSListActivity list = entry(0, R.id.food_lt_info_function_3);
        type(list, R.id.food_sc_jh_edt_code, name);
        click(list, R.id.food_img_icon_search);
        RecyclerView rows = awaitRows(list, name);
        clickRow(rows, 0);
        LT_GHSRecordUpdateActivity edit = next(list);
        await(() -> "食品经营许可证".equals(text(edit, R.id.food_sc_scs_record_edt_other_type)));
        assertEquals("JY202", text(edit, R.id.food_sc_scs_record_edt_9));
        type(edit, R.id.food_sc_scs_record_edt_5, "0871-1234567");
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
    }

    /**
     * Files one distributor for each of the three type chips, then finds the second one, edits it
     * and switches it to the third type.
     */
    @Test
    public void distributorsOfEachTypeAddedAndEdited() throws Exception {
        String[] names = {"分销企业" + RUN, "事业单位" + RUN, "机关团体" + RUN};
        for (int type = 0; type < 3; type++) {
            LT_FXSRecordActivity add = entry(0, R.id.food_lt_info_function_6);
            int[] chips = {R.id.food_sc_fxs_select_1, R.id.food_sc_fxs_select_2, R.id.food_sc_fxs_select_3};
            click(add, chips[type]);
            // Type 0 uses six fields, while types 1 and 2 share a set of five edt_2_ fields.
            int[] fields = type == 0 ? new int[]{R.id.food_sc_scs_record_edt_1, R.id.food_sc_scs_record_edt_2, R.id.food_sc_scs_record_edt_3,
                    R.id.food_sc_scs_record_edt_4, R.id.food_sc_scs_record_edt_5, R.id.food_sc_scs_record_edt_6}
                    : new int[]{R.id.food_sc_scs_record_edt_2_1, R.id.food_sc_scs_record_edt_2_2, R.id.food_sc_scs_record_edt_2_3,
                    R.id.food_sc_scs_record_edt_2_4, R.id.food_sc_scs_record_edt_2_5};
            // The first field gets the name and the others get a placeholder plus the field index.
            // For type 1, for example, edt_2_1 gets the name and edt_2_2 through edt_2_5 get the
            // placeholder with 1 through 4.
            for (int f = 0; f < fields.length; f++) type(add, fields[f], f == 0 ? names[type] : "值" + f);
            click(add, R.id.food_sc_scs_record_btn_add);
            awaitToast("保存成功");
        }
        LT_FXSListActivity list = entry(0, R.id.food_lt_info_function_5);
        type(list, R.id.food_sc_jh_edt_code, "事业单位" + RUN);
        click(list, R.id.food_img_icon_search);
        clickRow(awaitRows(list, names[1]), 0);
        LT_FXSRecordUpdateActivity edit = next(list);
        await(() -> names[1].equals(text(edit, R.id.food_sc_scs_record_edt_2_1)));
        // A record filed under the second chip reopens with that chip's panel showing.
        assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.food_sc_fxs_select_layout_2).getVisibility());
        type(edit, R.id.food_sc_scs_record_edt_2_3, "赵六");
        click(edit, R.id.food_sc_fxs_select_3);
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // Switching to chip 3 before saving must be stored; the backend's detail reports it as
        // suptype 5.
        assertEquals("5", postSigned("ce/enter/getCeEnterlDetial.do", "id", edit.getIntent().getStringExtra("id")).getJSONObject("listObject").getString("suptype"));
    }

    /**
     * Seeds a producer that has a licence number and licence picture. The test then adds goods
     * that take the producer's licence from the pick list, edits the goods from the stock tab, and
     * checks that the stored licence picture comes back as a full URL.
     */
    @Test
    public void goodsAddedWithProducerAndCertificatesThenEditedFromStock() throws Exception {
        String producer = "厂" + RUN, goods = "饼干" + RUN, barcode = "690" + RUN;
        postSigned("ce/enter/GetSaveManinfo.do", "entname", producer, "fzr", "甲", "regno", "11" + RUN, "liclicno", "SC900", "liclicexpiry", "2030-01-01", "licpicpath", "/upload/sc900.jpg");
        LT_SPRecordActivity add = entry(0, R.id.food_lt_info_function_7);
        // The producer field gets its click listener only once the screen has finished setting up,
        // so the test waits for it before tapping.
        await(() -> add.findViewById(R.id.food_sc_scs_record_edt_9).hasOnClickListeners());
        assertEquals("国产预包装食品", text(add, R.id.food_sc_sp_record_tv_type));
        click(add, R.id.food_sc_scs_record_edt_9);
        RecyclerView producers = add.findViewById(R.id.app_common_list);
        // indexOf lays out each row and matches its title, returning -1 when the seeded producer
        // is not listed.
        int at = indexOf(producers, producer);
        clickRow(producers, at);
        assertEquals(producer, text(add, R.id.food_sc_scs_record_edt_9));
        assertEquals(android.view.View.GONE, add.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        ViewGroup panels = add.findViewById(R.id.food_sc_sp_select_layout_2);
        // Picking the producer fills the second licence panel with the seeded licence number, and
        // it arrives asynchronously.
        await(() -> "SC900".equals(((TextView) panels.getChildAt(1).findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString()));
        type(add, R.id.food_sc_scs_record_edt_code, barcode);
        type(add, R.id.food_sc_scs_record_edt_1, goods);
        pickPhoto(add, panels.getChildAt(0).findViewById(R.id.food_sc_common_pic_upload_img_picchose));
        click(add, R.id.food_sc_scs_record_btn_add);
        awaitToast("保存成功");

        LT_HomeActivity home = home(2);
        RecyclerView stock = home.findViewById(R.id.app_common_list);
        // The stock list loads asynchronously, so the test waits until the new goods are listed
        // before looking up their row.
        await(() -> stock.getAdapter() != null && indexOf(stock, goods) >= 0);
        clickRow(stock, indexOf(stock, goods));
        LT_SPRecordUpdateActivity edit = next(home);
        await(() -> goods.equals(text(edit, R.id.food_sc_scs_record_edt_1)));
        assertEquals(producer, text(edit, R.id.food_sc_scs_record_edt_9));
        assertEquals(barcode, text(edit, R.id.food_sc_scs_record_edt_code));
        type(edit, R.id.food_sc_scs_record_edt_5, "品牌乙");
        click(edit, R.id.food_sc_scs_record_edt_9);
        RecyclerView again = edit.findViewById(R.id.app_common_list);
        clickRow(again, indexOf(again, producer));
        settle();
        click(edit, R.id.food_sc_scs_record_btn_add);
        awaitToast("修改成功");
        // Looking the goods up by barcode with one row returns just this record, whose brand and
        // producer must be the edited values.
        JSONObject saved = postSigned("ce/food/GetCeFoodinfo.do", "barcode", barcode, "rows", "1").getJSONArray("listObject").getJSONObject(0);
        assertEquals("品牌乙", saved.getString("brand"));
        assertEquals(producer, saved.getString("proenter"));
        // JSONArray.toString escapes slashes, so they are unescaped before the seeded relative
        // picture path is matched. The path must come back prefixed with the running server's
        // address and port.
        String licences = postSigned("ce/food/GetCeFoodDetail.do", "id", saved.getString("id")).getJSONArray("data").toString().replace("\\/", "/");
        assertTrue(licences, licences.contains("http://127.0.0.1:" + TestBackend.start().port() + "/upload/sc900.jpg"));
    }

    /**
     * Places an order from the order list's add screen. The list must reload and show the new
     * order as its first row, because awaitRows checks only row 0.
     */
    @Test
    public void orderPlacedAndListReloads() {
        LT_WSDHListActivity list = entry(0, R.id.food_lt_info_function_8);
        click(list, R.id.common_title_bar_layout_right);
        LT_WSDHRecordActivity add = next(list);
        type(add, R.id.food_sc_wsdh_record_edt_1, "大米" + RUN);
        type(add, R.id.food_sc_wsdh_record_edt_2, "20");
        type(add, R.id.food_sc_wsdh_record_edt_3, "粮油公司");
        click(add, R.id.food_sc_wsdh_record_btn_add);
        awaitToast("保存成功");
        assertTrue(add.isFinishing());
        awaitRows(list, "大米" + RUN);
    }

    /**
     * Seeds goods, a supplier and a quality report for the barcode and today's lot. The purchase
     * screen, given the barcode by scan and today's dates, must find both the goods and the
     * report. The saved purchase is then found by date and barcode, and edited.
     */
    @Test
    public void purchaseCheckedWithReportAndSupplierThenListedAndEdited() throws Exception {
        String goods = "牛奶" + RUN, barcode = "691" + RUN, supplier = "乳业" + RUN;
        postSigned("ce/food/GetSaveCefoodinfo.do", "mdsename", goods, "barcode", barcode, "unit", "2");
        postSigned("ce/enter/GetSaveSupplier.do", "entname", supplier, "fzr", "乙", "regno", "22" + RUN);
        postSigned("ce/qualitylic/save.do", "barcode", barcode, "lotnumber", TODAY, "licno", "ZJ-" + RUN, "licexpiry", "2030-06-30");
        LT_SPJHActivity add = entry(1, R.id.food_lt_jxh_function_2);
        await(() -> add.findViewById(R.id.food_sc_edt_8).hasOnClickListeners());
        add.sendBroadcast(new Intent("cn.mellavan.scbiz.qrcode").putExtra("result", barcode));
        // Idling the main looper runs the broadcast's handling before the code field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(barcode, text(add, R.id.food_sc_edt_code));
        pickDate(add, R.id.food_sc_edt_3);
        pickDate(add, R.id.food_sc_edt_2);
        click(add, R.id.food_sc_btn_check);
        // The check fills the report number only when a report exists for the barcode and the lot
        // date in edt_3. That is why the report was seeded with lot TODAY.
        await(() -> ("ZJ-" + RUN).equals(text(add, R.id.food_sc_edt_9)));
        assertEquals(goods, text(add, R.id.food_sc_edt_1));
        type(add, R.id.food_sc_edt_4, "10");
        click(add, R.id.food_sc_edt_8);
        RecyclerView suppliers = add.findViewById(R.id.app_common_list);
        clickRow(suppliers, indexOf(suppliers, supplier));
        assertEquals(supplier, text(add, R.id.food_sc_edt_8));
        pickPhoto(add, add.findViewById(R.id.food_sc_layout_img));
        // The save includes the quantity, the supplier picked from the list and a photo. The
        // detail read back at 412 must show the photo under an /upload/ path.
        click(add, R.id.food_sc_btn_add);
        awaitToast("保存成功");

        LT_JHListActivity list = entry(1, R.id.food_lt_jxh_function_1);
        pickDate(list, R.id.food_sc_jh_tv_start_time);
        pickDate(list, R.id.food_sc_jh_tv_end_time);
        type(list, R.id.food_sc_jh_edt_code, barcode);
        click(list, R.id.food_img_icon_search);
        RecyclerView rows = awaitRows(list, goods);
        // The barcode contains RUN, so the search must return exactly this one purchase.
        await(() -> rows.getAdapter().getItemCount() == 1);
        clickRow(rows, 0);
        LT_SPJHUpdateActivity edit = next(list);
        await(() -> goods.equals(text(edit, R.id.food_sc_edt_1)));
        assertEquals(TODAY, text(edit, R.id.food_sc_edt_3));
        assertEquals("ZJ-" + RUN, text(edit, R.id.food_sc_edt_9));
        type(edit, R.id.food_sc_edt_4, "12");
        click(edit, R.id.food_sc_btn_add);
        awaitToast("修改成功");
        JSONObject saved = postSigned("ce/purchaseact/detail.do", "id", edit.getIntent().getStringExtra("id"));
        assertEquals(12, saved.getJSONObject("listObject").getInt("quan"));
        assertEquals(TODAY, saved.getJSONObject("listObject").getString("lotnumber"));
        assertTrue(saved.getJSONObject("ceQualitylicinfo").getString("picpath").contains("/upload/"));
    }

    /**
     * Seeds 10 units of goods in stock and a distributor. The sale adds one line of 4 units from
     * the stock picker, and the submitted bill must leave 6 in stock.
     */
    @Test
    public void saleBillOfStockGoodsToDistributorSubmitted() throws Exception {
        String goods = "酱油" + RUN, barcode = "692" + RUN, distributor = "超市" + RUN;
        postSigned("ce/purchaseact/save.do", "mdsename", goods, "barcode", barcode, "lotnumber", "2024-01-01", "unit", "4", "quan", "10", "savedate", "18个月");
        postSigned("ce/enter/GetSaveDisinft.do", "entname", distributor, "suptype", "3", "regno", "33" + RUN);
        LT_SPXHActivity sale = entry(1, R.id.food_lt_jxh_function_3);
        // The test waits for the bill number and both picker fields to be ready, since tapping a
        // field before its listener is set would do nothing.
        await(() -> text(sale, R.id.food_sc_tv_billno).length() > 4 && sale.findViewById(R.id.food_sc_edt_9).hasOnClickListeners()
                && sale.findViewById(R.id.food_sc_edt_5).hasOnClickListeners());
        click(sale, R.id.food_sc_edt_code);
        SPToolsListActivity picker = next(sale);
        assertEquals("商品库存列表", text(picker, R.id.ccwb_common_title_bar_tv_title));
        RecyclerView lots = awaitRows(picker, null);
        clickRow(lots, indexOf(lots, goods));
        assertTrue(picker.isFinishing());
        // The picker has finished, and idling delivers its result to the sale screen before its
        // fields are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(goods, text(sale, R.id.food_sc_edt_1));
        assertEquals("2024-01-01", text(sale, R.id.food_sc_edt_3));
        // The unit code 4 posted with the stock comes back as its display text.
        assertEquals("瓶", text(sale, R.id.food_sc_edt_5));
        type(sale, R.id.food_sc_edt_7, "2.5");
        type(sale, R.id.food_sc_edt_6, "4");
        click(sale, R.id.food_sc_btn_add);
        ViewGroup lines = sale.findViewById(R.id.food_sc_spxh_list_layout);
        // The line total is the two typed values multiplied: 2.5 × 4 gives 10.0.
        assertEquals("10.0", ((TextView) lines.getChildAt(0).findViewById(R.id.food_sc_spxh_list_tv_3)).getText().toString());
        click(sale, R.id.food_sc_edt_9);
        RecyclerView distributors = sale.findViewById(R.id.app_common_list);
        clickRow(distributors, indexOf(distributors, distributor));
        click(sale, R.id.food_sc_btn_submit);
        awaitToast("保存成功");
        JSONObject left = postSigned("ce/stock/list.do", "barcode", barcode).getJSONArray("listObject").getJSONObject(0);
        // Stock left is the seeded 10 minus the 4 units sold, giving 6.
        assertEquals(6, left.getInt("innum"));
    }

    /**
     * Seeds goods and a purchase of 7 units. The stock tab must list the goods with that quantity
     * and its barcode.
     */
    @Test
    public void stockTabListsGoodsWithTheirStock() throws Exception {
        String goods = "食醋" + RUN, barcode = "693" + RUN;
        postSigned("ce/food/GetSaveCefoodinfo.do", "mdsename", goods, "barcode", barcode, "savedate", "24个月");
        postSigned("ce/purchaseact/save.do", "mdsename", goods, "barcode", barcode, "lotnumber", "2024-02-02", "quan", "7");
        LT_HomeActivity home = home(2);
        RecyclerView stock = home.findViewById(R.id.app_common_list);
        await(() -> stock.getAdapter() != null && indexOf(stock, goods) >= 0);
        assertEquals("库存:7", row(stock, indexOf(stock, goods), R.id.food_sc_home_kc_list_tv_num));
        assertEquals(barcode, row(stock, indexOf(stock, goods), R.id.food_sc_home_kc_list_tv_id));
    }
}
