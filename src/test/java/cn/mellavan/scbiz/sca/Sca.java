package cn.mellavan.scbiz.sca;

import android.app.Activity;

import cn.mellavan.TestBackend;

import org.robolectric.RuntimeEnvironment;

/** What the SC tests do on the screens, against the in-process backend (the shared steps are TestBackend's). */
public class Sca extends TestBackend {

    protected Sca() {
    }

    /** Logs in as an SC user and starts cls as SC_HomeActivity starts its entries (no extras). */
    public static <T extends Activity> T home(Class<T> cls) {
        login(RuntimeEnvironment.getApplication(), "SC");
        return start(cls);
    }
}
