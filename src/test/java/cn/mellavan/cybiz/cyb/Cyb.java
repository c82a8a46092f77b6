package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the CY part-B tests take through the screens, against the in-process backend. */
final class Cyb {

    private Cyb() {
    }

    /** Logs in as a CY user and starts cls as the home starts it (the given extras, in pairs). */
    static <T extends Activity> T home(Class<T> cls, String... extras) {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "CY");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return tick(Robolectric.buildActivity(cls, intent).setup().get());
    }

    /** Lets the screens' 100 ms delayed loads run and their answers (from the local server) land. */
    static <T> T tick(T screen) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        long end = System.currentTimeMillis() + 300;
        TestBackend.await(() -> System.currentTimeMillis() > end);
        return screen;
    }

    /** The screen from started next, started with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return tick(Robolectric.buildActivity(cls, intent).setup().get());
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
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

    /** Waits until the dict field id shows its preselected entry. */
    static void awaitText(Activity a, int id) {
        TestBackend.await(() -> text(a, id).length() > 0);
    }

    /** Taps a date field and confirms today's date in the picker. */
    static String pickDate(Activity a, int id) {
        click(a, id);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        return text(a, id);
    }

    /** Taps item index of the latest list dialog. */
    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Confirms the latest alert dialog (the delete question). */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the list id to show rows (a new adapter than old) and lays them out. */
    static RecyclerView rows(Activity a, int id, RecyclerView.Adapter<?> old) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Searches a list screen for code (as the search icon does) and gives the list of the answer. */
    static RecyclerView search(Activity a, String code) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        tick(a);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && shows(list, code));
        return list;
    }

    /** Lays list out; true when its first row shows code. */
    static boolean shows(RecyclerView list, String code) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildCount() > 0 && find(list.getChildAt(0), code) != null;
    }

    /** Opens the pick list over a form by tapping field and picks its row named name. */
    static void pick(Activity form, int field, String name) {
        click(form, field);
        assertEquals(View.VISIBLE, form.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        RecyclerView list = rows(form, R.id.app_common_list, null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.food_sc_scs_list_tv_title))) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(name, text(form, field));
        assertEquals(View.GONE, form.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
    }

    /** Posts form (name, value pairs) to the backend's key as the app would; gives the answer. */
    static JSONObject post(String key, String... form) {
        try {
            StringBuilder b = new StringBuilder("userkey=k");
            for (int i = 0; i < form.length; i += 2) {
                b.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.start().port() + "/app/api/v1/" + key).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(b.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                assertTrue(answer.toString(), answer.optBoolean("terminalExistFlag") || key.endsWith("list.do"));
                return answer;
            }
        } catch (Exception e) {
            throw new AssertionError(key, e);
        }
    }

    /** The id of the record a save answered with. */
    static String id(JSONObject saved) {
        return saved.optJSONObject("listObject").optString("id");
    }

    /** The first text view under root whose text contains text. */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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
