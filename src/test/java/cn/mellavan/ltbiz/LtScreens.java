package cn.mellavan.ltbiz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.ltbiz.app.ui.activity.LT_HomeActivity;
import cn.mellavan.ltbiz.app.ui.activity.LT_WelcomeActivity;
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
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LT screens as the program joins them, signed in against the in-process backend. */
public abstract class LtScreens {

    static final int[] TABS = {R.id.food_sc_home_foot_bar_layout_items_1, R.id.food_sc_home_foot_bar_layout_items_2,
            R.id.food_sc_home_foot_bar_layout_items_3, R.id.food_sc_home_foot_bar_layout_items_4};
    /** Makes names unique across the tests sharing one backend. */
    static final String RUN = Long.toString(System.nanoTime() % 1000000);
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The program's start (the welcome screen stores the device facts), then a login. */
    @Before
    public void signIn() {
        Robolectric.buildActivity(LT_WelcomeActivity.class).setup();
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "LT");
    }

    /** The home as the login screen starts it, turned to page `page` by its tab. */
    static LT_HomeActivity home(int page) {
        LT_HomeActivity home = Robolectric.buildActivity(LT_HomeActivity.class).setup().get();
        click(home.findViewById(TABS[page]));
        return home;
    }

    /** Taps entry `id` on home page `page` and starts the screen it opens. */
    static <T extends Activity> T entry(int page, int id) {
        LT_HomeActivity home = home(page);
        click(home.findViewById(id));
        return next(home);
    }

    /** Starts the screen `from` opened last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper, its clock running, until done; fails after about 10 s. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("still waiting after 10 s");
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(View v) {
        (v instanceof MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen's list once it shows a row whose title is `title` (all rows when null). */
    static RecyclerView awaitRows(Activity a, String title) {
        RecyclerView list = a.findViewById(R.id.app_common_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && (title == null || row(list, 0, R.id.food_sc_scs_list_tv_title).equals(title)));
        return list;
    }

    /** Text of view `id` in row `pos`. */
    static String row(RecyclerView list, int pos, int id) {
        return ((TextView) item(list, pos).findViewById(id)).getText().toString();
    }

    static void clickRow(RecyclerView list, int pos) {
        click(item(list, pos));
    }

    static View item(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Position of the row titled `title`, or -1. */
    static int indexOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = item(list, i);
            TextView t = item.findViewById(R.id.food_sc_scs_list_tv_title);
            if (t == null) t = item.findViewById(R.id.food_sc_home_kc_list_tv_title);
            if (title.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /** Picks today in the date dialog `field` opens. */
    static void pickDate(Activity a, int field) {
        click(a, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        click(ok.get(0));
    }

    /** Picks a photo for `area` as a user does (图片/拍照, then the picker) and waits for its upload. */
    static void pickPhoto(Activity a, View area) throws Exception {
        click(area);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Posts form pairs to endpoint `key` with the session, as a screen does; gives the answer. */
    static JSONObject post(String key, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (String k : new String[]{"userid", "userkey"}) {
            pairs = append(pairs, k, SystemUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), k));
        }
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.backend().port() + "/t/api/v1/" + key).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String[] append(String[] a, String k, String v) {
        String[] b = java.util.Arrays.copyOf(a, a.length + 2);
        b[a.length] = k;
        b[a.length + 1] = v;
        return b;
    }
}
