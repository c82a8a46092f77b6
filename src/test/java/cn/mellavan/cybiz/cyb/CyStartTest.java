/*
 * Tests the app's start and its home screen under Robolectric. welcomeLoginHome runs the whole
 * chain against the test backend. The welcome countdown opens login, an SMS code read from the
 * backend is entered wrong and then right, and login stores the user before opening home. The home
 * test clicks every tile and panel entry and reads the intent each click started through open. The
 * panels are driven from a flat table of tile, panel and entries.
 */
package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.cybiz.app.ui.activity.CY_HomeActivity;
import cn.mellavan.cybiz.app.ui.activity.CY_LoginActivity;
import cn.mellavan.cybiz.app.ui.activity.CY_SettingActivity;
import cn.mellavan.cybiz.app.ui.activity.CY_WelcomeActivity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_WSDHListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZListActivity;
import cn.mellavan.cybiz.app.ui.kc.CY_YBZXHKCListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJLListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_TJJListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSListActivity;
import cn.mellavan.cybiz.app.ui.video.CY_VideoListActivity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHListActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLListActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGListActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The CY start (welcome, login with the server's SMS code) and the home's tiles and panels. */
@RunWith(RobolectricTestRunner.class)
public class CyStartTest {

    @Test
    public void welcomeLoginHome() {
        TestBackend.start();
        CY_WelcomeActivity welcome = Robolectric.buildActivity(CY_WelcomeActivity.class).setup().get();
        // After one second of main-looper time the welcome screen must have started login and be
        // finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CY_LoginActivity login = Cyb.next(welcome, CY_LoginActivity.class);
        assertTrue(welcome.isFinishing());
        Cyb.click(login, R.id.food_sc_login_btn_code);
        Cyb.awaitToast("请输入电话号码");
        Cyb.type(login, R.id.food_sc_login_edt_name, "13700000001");
        Cyb.click(login, R.id.food_sc_login_btn_code);
        // The test waits for the code label to end in S and only then reads the code the backend
        // holds for this number.
        TestBackend.await(() -> Cyb.text(login, R.id.food_sc_login_tv_code).endsWith("S"));
        String code = TestBackend.backend().smsCode("13700000001");
        // 000001 is typed when the real code is 000000, and 000000 otherwise, so this first entry
        // is always wrong and must be refused.
        Cyb.type(login, R.id.food_sc_login_edt_pwd, code.equals("000000") ? "000001" : "000000");
        // food_sc_login_btn_logout is the button that submits the login here.
        Cyb.click(login, R.id.food_sc_login_btn_logout);
        Cyb.awaitToast("验证码错误");
        Cyb.type(login, R.id.food_sc_login_edt_pwd, code);
        Cyb.click(login, R.id.food_sc_login_btn_logout);
        TestBackend.await(login::isFinishing);
        Cyb.next(login, CY_HomeActivity.class);
        // A successful login stores the phone number as username and a non-empty userkey in shared
        // preferences.
        assertEquals("13700000001", SystemUtils.getSharedPreferences(login, "username"));
        assertTrue(SystemUtils.getSharedPreferences(login, "userkey").length() > 0);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("the update check stays silent on the current version", shown instanceof ProgressDialog);
        }
    }

    /** Leaving the welcome screen during its countdown opens no login screen afterwards. */
    @Test
    public void welcomeLeftEarlyOpensNothing() {
        // The activity is destroyed straight after setup, before its countdown can end.
        CY_WelcomeActivity welcome = Robolectric.buildActivity(CY_WelcomeActivity.class).setup().pause().stop().destroy().get();
        // Two seconds is longer than the one second that opened login in welcomeLoginHome, so a
        // late start would already be recorded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    private static Intent open(CY_HomeActivity home, int id, Class<?> screen) {
        Cyb.click(home, id);
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity its own click started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tilesAndPanelsOpenEachEntry() {
        CY_HomeActivity home = Cyb.home(CY_HomeActivity.class);
        View overlay = home.findViewById(R.id.food_cy_home_function_layout);
        assertEquals(View.GONE, overlay.getVisibility());
        // Pairs of view id and the activity a click on it must open, read two at a time.
        Object[] direct = {R.id.food_cy_function_2, CY_SPYLListActivity.class, R.id.food_cy_function_4, CY_ZJBGListActivity.class,
            R.id.food_cy_function_7, CY_CYRYListActivity.class, R.id.food_cy_function_8, CY_YBZXHKCListActivity.class,
            R.id.food_cy_function_9, CY_VideoListActivity.class, R.id.food_sc_common_title_bar_layout_right, CY_SettingActivity.class};
        for (int i = 0; i < direct.length; i += 2) {
            open(home, (Integer) direct[i], (Class<?>) direct[i + 1]);
        }
        // Triples of a home tile, the panel it must show, and that panel's own id and activity
        // pairs.
        Object[] panels = {R.id.food_cy_function_1, R.id.food_cy_home_function_layout_1,
            new Object[]{R.id.food_cy_home_function_layout_1_1, CY_SCSListActivity.class, R.id.food_cy_home_function_layout_1_2, CY_GHSListActivity.class,
                R.id.food_cy_home_function_layout_1_3, CY_CYJXDQYListActivity.class, R.id.food_cy_home_function_layout_1_4, CY_FQWHSQYListActivity.class},
            R.id.food_cy_function_3, R.id.food_cy_home_function_layout_3,
            new Object[]{R.id.food_cy_home_function_layout_3_6, CY_WSDHListActivity.class},
            R.id.food_cy_function_5, R.id.food_cy_home_function_layout_5,
            new Object[]{R.id.food_cy_home_function_layout_5_1, CY_YBZXHListActivity.class},
            R.id.food_cy_function_6, R.id.food_cy_home_function_layout_6,
            new Object[]{R.id.food_cy_home_function_layout_6_1, CY_TJJListActivity.class, R.id.food_cy_home_function_layout_6_2, CY_FQWListActivity.class,
                R.id.food_cy_home_function_layout_6_3, CY_XDListActivity.class, R.id.food_cy_home_function_layout_6_4, CY_CJJLListActivity.class}};
        // After each tile click the overlay and its panel must be visible, and the close image
        // must hide the overlay before the next tile.
        for (int p = 0; p < panels.length; p += 3) {
            Cyb.click(home, (Integer) panels[p]);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            assertEquals(View.VISIBLE, home.findViewById((Integer) panels[p + 1]).getVisibility());
            Object[] entries = (Object[]) panels[p + 2];
            for (int i = 0; i < entries.length; i += 2) {
                open(home, (Integer) entries[i], (Class<?>) entries[i + 1]);
            }
            Cyb.click(home, R.id.food_cy_home_function_img_close);
            assertEquals(View.GONE, overlay.getVisibility());
        }
        String[] titles = {"预包装列表", "散装食品列表", "食品相关列表", "食品添加剂列表", "食品农产品列表"};
        int[] kinds = {R.id.food_cy_home_function_layout_3_1, R.id.food_cy_home_function_layout_3_2, R.id.food_cy_home_function_layout_3_3,
            R.id.food_cy_home_function_layout_3_4, R.id.food_cy_home_function_layout_3_5};
        // Panel 3 is opened again for its five account-type entries, which all open the same list
        // with their own title and an accounttype of 1 to 5; for example, 3_5 gives 食品农产品列表 and 5.
        Cyb.click(home, R.id.food_cy_function_3);
        for (int i = 0; i < kinds.length; i++) {
            Intent intent = open(home, kinds[i], CY_YBZListActivity.class);
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals("" + (i + 1), intent.getStringExtra("accounttype"));
        }
    }
}
