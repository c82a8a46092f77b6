/*
 * Walks the settings screen in one test: the shown user and version, cache clearing, the update
 * check against a second server with its own versions file, and logging out. The update step
 * points the proxy at that server, then stops it and starts the default backend in a finally block
 * before the log-out step runs.
 */
package cn.mellavan.scbiz.sca;

import static cn.mellavan.scbiz.sca.Sca.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import cn.mellavan.TestBackend;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.activity.SC_LoginActivity;
import cn.mellavan.scbiz.app.ui.activity.SC_SettingActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The part-A screen that waits for the SC home: settings. */
@RunWith(RobolectricTestRunner.class)
public class ScaSettingTest {

    /**
     * Gives each run a fresh folder for the versions file handed to the update server.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Settings, opened from the home's title bar: user and version, clear cache, the SC build's update check, log out. */
    @Test
    public void settings() throws Exception {
        // The stored appversion is what the screen shows, prefixed with V: 0.738 becomes V0.738.
        SystemUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "appversion", "0.738");
        SC_SettingActivity setting = home(SC_SettingActivity.class);
        assertEquals("设置", text(setting, R.id.ccwb_common_title_bar_tv_title));
        assertEquals("13800000000", text(setting, R.id.food_setting_tv_username));
        assertEquals("V0.738", text(setting, R.id.food_setting_tv_version));

        // A file under the sdcard's resources folder, which clearing the cache must delete.
        File cached = new File("/mnt/sdcard/mellavan/resources/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(setting, R.id.food_setting_layout_function_3);
        awaitToast("缓存已清理");
        assertFalse(cached.exists());

        File data = tmp.newFolder();
        // SC.version 9.0 is above the stored 0.738, while LT.version equals it; an offer whose
        // text ends with SC.msg shows that the SC entries were the ones read.
        Files.write(new File(data, "versions.properties").toPath(), "LT.version=0.738\nSC.version=9.0\nSC.msg=生产版新功能\n".getBytes(StandardCharsets.UTF_8));
        TestBackend.Server versions = TestBackend.start(data);
        try {
            TestBackend.proxy(versions);
            click(setting, R.id.food_setting_layout_function_6);
            TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(org.robolectric.Shadows.shadowOf(offer).getMessage().toString().endsWith("生产版新功能"));
            // Declines the offer so the settings screen can be used again.
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        } finally {
            versions.stop();
            TestBackend.start();
        }

        click(setting, R.id.food_setting_layout_function_7);
        next(setting, SC_LoginActivity.class);
        assertTrue(setting.isFinishing());
        awaitToast("注销成功");
        // Joining the two values gives an empty string only when both are empty strings; a null
        // would appear as "null" in the join.
        assertEquals("", SystemUtils.getSharedPreferences(setting, "userid") + SystemUtils.getSharedPreferences(setting, "userkey"));
    }
}
