/*
 * Walks the CY settings screen after a CY login: user and version display, cache clearing, the
 * update check and logout. The stored `appversion` drives both the version label and the update
 * comparison. A separate backend serving a `versions.properties` is used only around the update
 * click, and the default is restored in `finally` before logout runs.
 */
package cn.mellavan.cybiz.cya;

import static cn.mellavan.cybiz.cya.Cya.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.mellavan.TestBackend;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.cybiz.app.ui.activity.CY_LoginActivity;
import cn.mellavan.cybiz.app.ui.activity.CY_SettingActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, opened from the home's title bar: user and version, clear cache, the CY build's update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class CyaSettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settings() throws Exception {
        // "0.738" is shown as "V0.738" and later matches `CY.version`, so the check reports no
        // newer version.
        SystemUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "appversion", "0.738");
        CY_SettingActivity setting = home(CY_SettingActivity.class);
        assertEquals("设置", text(setting, R.id.ccwb_common_title_bar_tv_title));
        assertEquals(SystemUtils.getSharedPreferences(setting, "username"), text(setting, R.id.food_setting_tv_username));
        assertFalse(text(setting, R.id.food_setting_tv_username).isEmpty());
        assertEquals("V0.738", text(setting, R.id.food_setting_tv_version));

        // Clearing the cache must remove files both in the shared resources folder on the SD card
        // and in the app's cache dir.
        File cached = new File("/mnt/sdcard/mellavan/resources/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertTrue(new File(setting.getCacheDir(), "page.tmp").createNewFile());
        click(setting, R.id.food_setting_layout_function_3);
        awaitToast("缓存已清理");
        assertFalse(cached.exists());
        assertFalse(new File(setting.getCacheDir(), "page.tmp").exists());

        File data = tmp.newFolder();
        // `LT.version` of 9.0 is also present; the "latest" toast shows the CY build reads only
        // its own `CY.version` key.
        Files.write(new File(data, "versions.properties").toPath(), "LT.version=9.0\nCY.version=0.738\n".getBytes(StandardCharsets.UTF_8));
        TestBackend.Server versions = TestBackend.start(data);
        try {
            TestBackend.proxy(versions);
            click(setting, R.id.food_setting_layout_function_6);
            awaitToast("程序已经是最新版本了");
        } finally {
            versions.stop();
            TestBackend.start();
        }

        click(setting, R.id.food_setting_layout_function_7);
        next(setting, CY_LoginActivity.class);
        assertTrue(setting.isFinishing());
        awaitToast("注销成功");
        // Concatenating the two values equals "" only when both `userid` and `userkey` were
        // cleared by the logout.
        assertEquals("", SystemUtils.getSharedPreferences(setting, "userid") + SystemUtils.getSharedPreferences(setting, "userkey"));
    }
}
