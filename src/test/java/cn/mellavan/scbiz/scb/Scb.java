package cn.mellavan.scbiz.scb;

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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the SC part-B tests take through the screens, against the in-process backend. */
final class Scb {

    private Scb() {
    }

    /** Logs in as an SC user and starts cls as the home starts it (no extras). */
    static <T extends Activity> T home(Class<T> cls) {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "SC");
        return settle(Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get());
    }

    /** Lets the screen's delayed (100 ms) list loads start and waits for their answers. */
    static <T> T settle(T screen) {
        TestBackend.settle();
        return screen;
    }

    /** The screen from started next, started with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(settle(from)).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return settle(Robolectric.buildActivity(cls, intent).setup().get());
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

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a date field and confirms today's date in the picker. */
    static String pickDate(Activity a, int id) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "确定").performClick();
        return text(a, id);
    }

    /** Taps item index of the latest list dialog. */
    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Taps the picture area, picks a new photo in the picker and waits for its upload. */
    static void pickPhoto(Activity a) throws Exception {
        click(a, R.id.food_sc_layout_img);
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

    /** Row index of the list (under the overlay, if any), once the list shows rows. */
    static View row(Activity a, int index) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > index);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    /** Searches the list for code (as the search icon does) and gives the first row of the answer. */
    static View search(Activity a, String code) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        settle(a);
        TestBackend.await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        return row(a, 0);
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

    /** Posts name=value pairs (with the session's userid/userkey) to the backend key, as another screen would. */
    static JSONObject post(String key, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder("userid=" + pref("userid") + "&userkey=" + pref("userkey"));
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + "/app/api/v1/" + key).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String pref(String key) {
        return cn.mellavan.common.constant.SystemUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), key);
    }
}
