package cn.mellavan.cybiz.cya;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;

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

    /**
     * Searches the list for code (as the search icon does) once the list's earlier loads (the first
     * one too) have answered, and gives the first row of the answer.
     */
    static View search(Activity a, String code) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.app_common_list);
        settle();
        RecyclerView.Adapter<?> old = list.getAdapter();
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        settle();
        await(() -> list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        return row(list, 0);
    }

    /** Lays the list out again (its adapter may be new) and gives its row i. */
    static View row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }
}
