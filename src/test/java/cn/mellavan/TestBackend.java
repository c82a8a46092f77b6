package cn.mellavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.Encoder;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

/**
 * The backend replacement (stubs/server/Backend.java, a class of the unnamed package, so reached
 * by reflection) for tests, reached through the proxy setting as the app reaches it; and the steps
 * the sub-apps' test helpers (which extend this class) take on the screens.
 */
public class TestBackend {

    /** A running Backend. */
    public static final class Server {
        private final Object backend;

        Server(Object backend) {
            this.backend = backend;
        }

        public int port() {
            return (Integer) call(backend, "port");
        }

        /** The last SMS code the server sent to phone, or null. */
        public String smsCode(String phone) {
            return (String) call(backend, "smsCode", phone);
        }

        public void stop() {
            call(backend, "stop");
        }
    }

    /** Today as the date pickers and the server write it. */
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private static Server shared;

    protected TestBackend() {
    }

    /** Starts the Backend over stubs/server once per JVM on a free port and points the proxy at it. */
    public static synchronized Server start() {
        if (shared == null) {
            shared = start(new File("stubs/server"));
        }
        proxy(shared);
        return shared;
    }

    public static Server backend() {
        return start();
    }

    /** Another Backend over dataDir on a free port (not proxied until proxy(...)). */
    public static Server start(File dataDir) {
        try {
            return new Server(call(Class.forName("Backend"), "start", 0, dataDir));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends the app's HTTP traffic to server (http.proxyHost/http.proxyPort). */
    public static void proxy(Server server) {
        plainHttps();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    private static boolean plainHttps;

    /**
     * The backend replacement speaks plain HTTP, while some of the app's URLs are https: in this
     * JVM an https URL opens its http twin (same host, port and path), which the proxy then routes.
     */
    static synchronized void plainHttps() {
        if (plainHttps) {
            return;
        }
        plainHttps = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection(p);
            }
        });
    }

    /** Idles the main looper in 20 ms steps until done is true; fails after about 10 s. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("still waiting after 10 s");
    }

    /**
     * Lets the screens' delayed (100 ms) loads start, then idles the main looper until every request
     * xUtils has sent is answered and its answer handled (no task left in xUtils' two HTTP pools,
     * seen twice 20 ms apart); fails after about 10 s.
     */
    public static void settle() {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        boolean[] quietBefore = {false};
        await(() -> {
            boolean quiet = pool("HTTP_EXECUTOR").getTaskCount() == pool("HTTP_EXECUTOR").getCompletedTaskCount()
                    && pool("CACHE_EXECUTOR").getTaskCount() == pool("CACHE_EXECUTOR").getCompletedTaskCount();
            boolean done = quiet && quietBefore[0];
            quietBefore[0] = quiet;
            return done;
        });
    }

    /** settle(), then gives screen (for chaining). */
    public static <T> T settle(T screen) {
        settle();
        return screen;
    }

    private static ThreadPoolExecutor pool(String name) {
        try {
            Field f = HttpTask.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
    }

    /**
     * Logs in to sub-app "LT", "CY" or "SC" as its login screen does: sendSms, then DESuserlogin
     * with the code the server made, DES-encoded with that screen's key; stores the preferences the
     * login screen stores (userid, userkey, ...).
     */
    public static void login(Context context, String app) {
        String phone = "13800000000";
        String key = app.equals("LT") ? "YOUR_ENCODER_KEY" : app.equals("CY") ? "ENCODE_KEY_PLACEHOLDER" : "DES_KEY_PLACEHOLDER";
        post("comm/sendSms.do", "phone", phone);
        String code = start().smsCode(phone);
        JSONObject answer = post("comm/DESuserlogin.do", "username", phone, "usertype", app, "password", Encoder.encode(key, code));
        assertTrue(answer.toString(), answer.optBoolean("terminalExistFlag"));
        JSONObject user = answer.optJSONObject("listObject");
        String[][] prefs = {{"loginname", phone}, {"loginpwd", code}, {"userid", user.optString("userid")},
                {"empcode", user.optString("entname")}, {"orgcode", user.optString("orgcode")},
                {"orgseq", user.optString("orgseq")}, {"username", user.optString("userrealname")},
                {"orglevel", user.optString("orglevel")}, {"userkey", user.optString("userkey")},
                {"userrealname", user.optString("userrealname")}};
        for (String[] p : prefs) {
            SystemUtils.setSharedPreferences(context, p[0], p[1]);
        }
    }

    /** Posts form pairs (name, value, ...) straight to the backend's endpoint key; gives the answer. */
    public static JSONObject post(String key, String... pairs) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + start().port() + "/app/api/v1/" + key).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(key, e);
        }
    }

    /** Posts form pairs to endpoint key with the signed-in session (userid, userkey), as a screen does; gives the answer. */
    public static JSONObject postSigned(String key, String... pairs) {
        String[] all = Arrays.copyOf(pairs, pairs.length + 4);
        int n = pairs.length;
        for (String k : new String[]{"userid", "userkey"}) {
            all[n++] = k;
            all[n++] = SystemUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), k);
        }
        return post(key, all);
    }

    /** Starts cls as the home starts it, with the given extras (name, value, ...). */
    public static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The screen `from` started last, started with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps v (a ripple hands its click to its child) and runs what the tap posted. */
    public static void click(View v) {
        (v instanceof MaterialRippleLayout ? ((ViewGroup) v).getChildAt(0) : v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a date field and confirms today's date in the picker; gives what the field shows. */
    public static String pickDate(TextView field) {
        click(field);
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        return field.getText().toString();
    }

    public static String pickDate(Activity a, int id) {
        return pickDate((TextView) a.findViewById(id));
    }

    /** Taps item index of the latest list dialog. */
    public static void choose(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Taps a picture area, chooses 图片/拍照, picks a new photo in the picker and waits for its upload. */
    public static void pickPhoto(Activity a, View area) throws Exception {
        click(area);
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
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    public static void awaitToast(String text) {
        try {
            await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** The first text view under root whose text contains text, or null. */
    public static View find(View root, String text) {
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

    /** The screen's list (app_common_list). */
    public static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.app_common_list);
    }

    /** Lays the list out again (its adapter may be new) and gives its row i. */
    public static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }

    /**
     * Searches the list for code (as the search icon does) once the list's earlier loads (the first
     * one too) have answered, and gives the first row of the answer.
     */
    public static View search(Activity a, String code) {
        RecyclerView list = rows(a);
        settle();
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        settle();
        await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        return row(list, 0);
    }

    /** Drags the list (laid out 400 px high) up to its end, as a finger does. */
    public static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 390, 0));
        for (int y = 370; y > -20000; y -= 400) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 500, -20000, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Drags the list's pull-to-refresh frame down past its header and lets go (its animations at 0 ms: the test clock stands still). */
    public static void pull(PtrFrameLayout frame) {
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
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    private static Object call(Object target, String name, Object... args) {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            for (Method m : c.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    return m.invoke(target instanceof Class ? null : target, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(name, e);
        }
        throw new AssertionError("Backend has no " + name);
    }
}
