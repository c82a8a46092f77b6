package cn.mellavan.cybiz.cya;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Steps the CY part-A tests take through the screens, against the in-process backend. */
final class Cya extends TestBackend {

    private Cya() {
    }

    /** Logs in as a CY user and starts cls as the home starts it (no extras). */
    static <T extends Activity> T home(Class<T> cls) {
        login(RuntimeEnvironment.getApplication(), "CY");
        return start(cls);
    }

    /** Searches the list for code (as the search icon does) and gives the first row of the answer. */
    static View search(Activity a, String code) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
