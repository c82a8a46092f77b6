package cn.mellavan.scbiz.scb;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.scbiz.sca.Sca;

/** The SC part-B steps: SC part A's, each screen let settle (its delayed list loads answered) before use. */
final class Scb extends Sca {

    private Scb() {
    }

    /** Logs in as an SC user, starts cls as the home starts it (no extras) and lets it settle. */
    public static <T extends Activity> T home(Class<T> cls) {
        return settle(Sca.home(cls));
    }

    /** The screen from started next (from settled first), started with its intent and settled. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return settle(Sca.next(settle(from), cls));
    }

    /** Row index of the list, once the list shows rows. */
    static View row(Activity a, int index) {
        RecyclerView list = rows(a);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > index);
        return row(list, index);
    }
}
