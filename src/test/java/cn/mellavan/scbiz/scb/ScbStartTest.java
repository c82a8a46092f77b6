/*
 * Robolectric tests that walk the SC sub-app from its launcher intent to the home screen and then
 * through every entry the home offers. startAndLogin starts the test server and lets the welcome
 * screen finish on looper time. It then sees an empty phone and a wrong SMS code refused, logs in
 * with the code the server issued, and checks the stored login preferences. homeEntries drives the
 * home's function panel from parallel arrays of tiles, groups, entries and target screens, so
 * their indexes must stay aligned.
 */
package cn.mellavan.scbiz.scb;

import static cn.mellavan.scbiz.scb.Scb.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.activity.SC_HomeActivity;
import cn.mellavan.scbiz.app.ui.activity.SC_LoginActivity;
import cn.mellavan.scbiz.app.ui.activity.SC_SettingActivity;
import cn.mellavan.scbiz.app.ui.activity.SC_WelcomeActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_GHSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_CPGLListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYListActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The SC sub-app from its launcher entry: welcome, login, home and the home's entries. */
@RunWith(RobolectricTestRunner.class)
public class ScbStartTest {

    /** Welcome, then login (no update offered; empty phone and wrong code refused; the server's code accepted), then home. */
    @Test
    public void startAndLogin() {
        TestBackend.start();
        // The launcher action and category start the welcome screen the way the device launcher
        // would.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SC_WelcomeActivity.class);
        Activity welcome = Robolectric.buildActivity(SC_WelcomeActivity.class, launch).setup().get();
        // Advances the main looper by 1100 ms instead of sleeping; by then the welcome screen must
        // be finishing and have started login.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(welcome.isFinishing());
        Activity login = next(welcome, SC_LoginActivity.class);
        // The version is read back through the app's own SystemUtils preference store.
        assertEquals("0.738", SystemUtils.getSharedPreferences(login, "appversion"));
        click(login, R.id.food_sc_login_btn_code);
        awaitToast("请输入电话号码");
        type(login, R.id.food_sc_login_edt_name, "13900000007");
        click(login, R.id.food_sc_login_btn_code);
        // A label ending in S is taken as the sign that the code request went out; only then is
        // the server asked for the code it issued.
        TestBackend.await(() -> text(login, R.id.food_sc_login_tv_code).endsWith("S"));
        String code = TestBackend.backend().smsCode("13900000007");
        // Picks a code sure to differ from the real one. A sent 482913 gives 000000, and only a
        // sent 000000 gives 111111.
        type(login, R.id.food_sc_login_edt_pwd, code.equals("000000") ? "111111" : "000000");
        // The button with the logout id is the one that submits the login form.
        click(login, R.id.food_sc_login_btn_logout);
        awaitToast("验证码错误");
        // The failed attempt left a progress dialog as the latest dialog shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        type(login, R.id.food_sc_login_edt_pwd, code);
        click(login, R.id.food_sc_login_btn_logout);
        // With the right code, login finishes and the next activity it started must be home.
        TestBackend.await(login::isFinishing);
        next(login, SC_HomeActivity.class);
        assertEquals("13900000007", SystemUtils.getSharedPreferences(login, "loginname"));
        // The server hands out a random user key at login, and it must have been saved non-empty.
        assertTrue(SystemUtils.getSharedPreferences(login, "userkey").length() > 0);
    }

    /** Each tile shows its group alone, each entry opens its screen, close hides the panel, the icon opens settings. */
    @Test
    public void homeEntries() {
        SC_HomeActivity home = home(SC_HomeActivity.class);
        View panel = home.findViewById(R.id.food_sc_home_function_layout);
        // Index t of tiles, groups, entries and screens belongs to tile t, and entries[t][e] opens
        // screens[t][e]. The five tiles carry 3, 2, 4, 1 and 1 entries, 11 in all. The fifth
        // tile's only entry expects the same screen as the second tile's second entry.
        int[] tiles = {R.id.food_sc_function_1, R.id.food_sc_function_2, R.id.food_sc_function_3, R.id.food_sc_function_4, R.id.food_sc_function_5};
        int[] groups = {R.id.food_sc_home_function_layout_1, R.id.food_sc_home_function_layout_2, R.id.food_sc_home_function_layout_3,
                R.id.food_sc_home_function_layout_4, R.id.food_sc_home_function_layout_5};
        int[][] entries = {{R.id.food_sc_home_function_layout_1_1, R.id.food_sc_home_function_layout_1_2, R.id.food_sc_home_function_layout_1_3},
                {R.id.food_sc_home_function_layout_2_1, R.id.food_sc_home_function_layout_2_2},
                {R.id.food_sc_home_function_layout_3_1, R.id.food_sc_home_function_layout_3_2, R.id.food_sc_home_function_layout_3_3,
                        R.id.food_sc_home_function_layout_3_4},
                {R.id.food_sc_home_function_layout_4_1}, {R.id.food_sc_home_function_layout_5_1}};
        Class<?>[][] screens = {{SC_SCSListActivity.class, SC_GHSListActivity.class, SC_FXSListActivity.class},
                {SC_SPYLListActivity.class, SC_CPGLListActivity.class},
                {SC_YLJHListActivity.class, SC_YLSYListActivity.class, SC_CPSCListActivity.class, SC_CPXHListActivity.class},
                {SC_SPZJBGListActivity.class}, {SC_CPGLListActivity.class}};
        // The panel starts hidden, and each tile's pass ends by hiding it again, so every pass
        // starts from the same state.
        assertEquals(View.GONE, panel.getVisibility());
        for (int t = 0; t < tiles.length; t++) {
            click(home, tiles[t]);
            assertEquals(View.VISIBLE, panel.getVisibility());
            // Only the clicked tile's group may be visible: for t = 2 that is groups[2] alone,
            // with the other four GONE.
            for (int g = 0; g < groups.length; g++) {
                assertEquals(g == t ? View.VISIBLE : View.GONE, home.findViewById(groups[g]).getVisibility());
            }
            for (int e = 0; e < entries[t].length; e++) {
                click(home, entries[t][e]);
                // asSubclass turns the Class<?> entry into an Activity class for next, and it
                // would throw ClassCastException for a class that is not an activity.
                next(home, screens[t][e].asSubclass(Activity.class));
            }
            click(home, R.id.food_sc_home_function_img_close);
            assertEquals(View.GONE, panel.getVisibility());
        }
        // The title bar's right icon leads to settings.
        click(home, R.id.food_sc_common_title_bar_layout_right);
        next(home, SC_SettingActivity.class);
    }
}
