/*
 * Runs the in-app update check against a second backend serving a `versions.properties` that lists
 * LT at version 9.0, then accepts the offer and follows the download. The check compares that
 * entry with the version stored under `appversion`. It then shows a dialog whose message ends with
 * the entry's `msg`, and on the positive button downloads the listed file. The test restores the
 * default backend afterwards, so later tests do not see this versions file.
 */
package cn.mellavan.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.mellavan.TestBackend;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check (the first commit's UpdataApk) against the backend replacement, started by hand
 * (fromAction 0) as the settings screens start it, with the version the welcome screens store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdataApkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a host activity and stores its own version name as `appversion`, so the check
     * compares the running build against the server's `LT.version`, here 9.0.
     */
    private CustomActivity check() {
        CustomActivity host = Robolectric.buildActivity(CustomActivity.class).setup().get();
        SystemUtils.setSharedPreferences(host, "appversion", host.getVersionName(host));
        // The "LT" key selects the `LT.version`, `LT.msg` and `LT.file` entries written by the
        // test.
        new UpdataApk(host, SystemUtils.getSharedPreferences(host, "appversion"), 0, "LT").update();
        return host;
    }

    /** 确定 downloads the file; the signer check then rejects the placeholder APK and deletes it. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        File data = tmp.newFolder();
        // `LT.msg` becomes the text after "新版本更新描述:" in the dialog, and `LT.file` names the APK
        // beside it that the positive button downloads.
        Files.write(new File(data, "versions.properties").toPath(),
                "LT.version=9.0\nLT.msg=新功能\nLT.file=LT.apk\n".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File("stubs/server/apk/LT.apk").toPath(), new File(data, "LT.apk").toPath());
        TestBackend.Server newer = TestBackend.start(data);
        try {
            // Routes the check to the server holding this folder, so it reads version 9.0 instead
            // of the default backend's entry.
            TestBackend.proxy(newer);
            CustomActivity host = check();
            // The check answers asynchronously, so the dialog is polled for rather than read at
            // once.
            TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("新版本更新描述:\n新功能"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Waits for the later failure toast; the success toast came first and is found in the
            // toast history by `showedToast`.
            TestBackend.await(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowToast.showedToast("文件下载成功"));
            assertFalse(new File("/mnt/sdcard/mellavan/resources/temp.apk").exists());
            // No activity was started, so no install was attempted after the rejection.
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            // Stopping the versions server and calling `start()` without data in `finally` keeps a
            // failed assertion from leaving other tests on this server.
            newer.stop();
            TestBackend.start();
        }
    }
}
