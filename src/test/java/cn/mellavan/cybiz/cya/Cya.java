package cn.mellavan.cybiz.cya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the CY part-A tests take through the screens, against the in-process backend. */
final class Cya {

    private Cya() {
    }

    /** Logs in as a CY user and starts cls as the home starts it (no extras). */
    static <T extends Activity> T home(Class<T> cls) {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "CY");
        return start(cls);
    }

    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The screen from started next, started with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        (v instanceof MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a date field and confirms today's date in the picker. */
    static String pickDate(Activity a, int id) {
        return pickDate((TextView) a.findViewById(id));
    }

    static String pickDate(TextView field) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "确定").performClick();
        return field.getText().toString();
    }

    /** Taps item index of the latest list dialog. */
    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Taps a picture area, picks a new photo in the picker and waits for its upload. */
    static void pickPhoto(Activity a, View area) throws Exception {
        area.performClick();
        choose(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static void awaitToast(String text) {
        try {
            TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Searches the list for code (as the search icon does) and gives the first row of the answer. */
    static View search(Activity a, String code) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Posts a form straight to the backend (to set up records a test only reads). */
    static String post(String key, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.backend().port() + "/billyex-yn-sh/api/v1/" + key).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
