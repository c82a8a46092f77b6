package cn.mellavan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.Encoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The backend replacement (stubs/server/Backend.java, a class of the unnamed package, so reached
 * by reflection) for tests, reached through the proxy setting as the app reaches it.
 */
public final class TestBackend {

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

    private static Server shared;

    private TestBackend() {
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
     * Logs in to sub-app "LT", "CY" or "SC" as its login screen does: sendSms, then DESuserlogin
     * with the code the server made, DES-encoded with that screen's key; stores the preferences the
     * login screen stores (userid, userkey, ...).
     */
    public static void login(Context context, String app) {
        String phone = "13800000000";
        String key = app.equals("LT") ? "YOUR_ENCODER_KEY" : app.equals("CY") ? "ENCODE_KEY_PLACEHOLDER" : "DES_KEY_PLACEHOLDER";
        post("comm/sendSms.do", "phone=" + phone);
        String code = start().smsCode(phone);
        JSONObject answer = post("comm/DESuserlogin.do", "username=" + phone + "&usertype=" + app
                + "&password=" + URLEncoder.encode(Encoder.encode(key, code), StandardCharsets.UTF_8));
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

    private static JSONObject post(String key, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + start().port() + "/app/api/v1/" + key).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(key, e);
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
