package cn.mellavan.scbiz.sca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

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

/** What the SC part-A tests do on the screens, against the in-process backend. */
final class Sca {

    private Sca() {
    }

    /** Logs in as an SC user and starts cls as SC_HomeActivity starts its entries (no extras). */
    static <T extends Activity> T home(Class<T> cls) {
        TestBackend.start();
        TestBackend.login(RuntimeEnvironment.getApplication(), "SC");
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The screen `from` started last, started with its intent. */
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

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps a date field and confirms the picker's date (today). */
    static String pickDate(TextView field) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), "确定").performClick();
        return field.getText().toString();
    }

    static String pickDate(Activity a, int id) {
        return pickDate((TextView) a.findViewById(id));
    }

    /** Taps item index of the latest list dialog. */
    static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Taps a photo area, chooses "图片/拍照", picks a new picture and waits for its upload. */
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

    static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.app_common_list);
    }

    /** Lays the list out and gives its row i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.getChildAt(i);
    }

    /**
     * Searches the list for code with the search icon once the list's earlier loads (the first one
     * too) have answered, and gives the first row of the answer.
     */
    static View search(Activity a, String code) {
        RecyclerView list = rows(a);
        TestBackend.settle();
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        TestBackend.settle();
        TestBackend.await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        return row(list, 0);
    }

    /** Drags the list up to its end, as a finger does. */
    static void scrollToEnd(RecyclerView list) {
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 390, 0));
        for (int y = 370; y > -20000; y -= 400) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 500, -20000, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Drags the list's frame down past its header, as a finger pulls (animations at 0 ms: the test clock stands still). */
    static void pull(PtrFrameLayout frame) {
        frame.setDurationToClose(0);
        frame.setDurationToCloseHeader(0);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 1600);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y < 1000; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 1000, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Posts a form straight to the backend (records a test only reads). */
    static void post(String key, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestBackend.backend().port() + "/billyex-yn-sh/api/v1/" + key).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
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
