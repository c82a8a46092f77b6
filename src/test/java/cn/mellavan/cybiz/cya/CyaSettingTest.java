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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, opened from the home's title bar: user and version, clear cache, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class CyaSettingTest {

    @Test
    public void settings() throws Exception {
        SystemUtils.setSharedPreferences(RuntimeEnvironment.getApplication(), "appversion", "0.738");
        CY_SettingActivity setting = home(CY_SettingActivity.class);
        assertEquals("设置", text(setting, R.id.ccwb_common_title_bar_tv_title));
        assertEquals(SystemUtils.getSharedPreferences(setting, "username"), text(setting, R.id.food_setting_tv_username));
        assertFalse(text(setting, R.id.food_setting_tv_username).isEmpty());
        assertEquals("V0.738", text(setting, R.id.food_setting_tv_version));

        File cached = new File("/mnt/sdcard/mellavan/resources/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertTrue(new File(setting.getCacheDir(), "page.tmp").createNewFile());
        click(setting, R.id.food_setting_layout_function_3);
        awaitToast("缓存已清理");
        assertFalse(cached.exists());
        assertFalse(new File(setting.getCacheDir(), "page.tmp").exists());

        click(setting, R.id.food_setting_layout_function_6);
        awaitToast("程序已经是最新版本了");

        click(setting, R.id.food_setting_layout_function_7);
        next(setting, CY_LoginActivity.class);
        assertTrue(setting.isFinishing());
        awaitToast("注销成功");
    }
}
