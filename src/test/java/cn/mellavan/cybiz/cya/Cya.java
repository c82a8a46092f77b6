package cn.mellavan.cybiz.cya;

import android.app.Activity;

import cn.mellavan.TestBackend;

import org.robolectric.RuntimeEnvironment;

/** Steps the CY part-A tests take through the screens, against the in-process backend. */
final class Cya extends TestBackend {

    private Cya() {
    }

    /** Logs in as a CY user and starts cls as the home starts it (no extras). */
    static <T extends Activity> T home(Class<T> cls) {
        login(RuntimeEnvironment.getApplication(), "CY");
        return start(cls);
    }
}
