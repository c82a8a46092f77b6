package cn.mellavan.ltbiz;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.mellavan.TestBackend;
import cn.mellavan.ltbiz.app.ui.activity.LT_HomeActivity;
import cn.mellavan.ltbiz.app.ui.activity.LT_WelcomeActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** LT screens as the program joins them, signed in against the in-process backend. */
public abstract class LtScreens extends TestBackend {

    static final int[] TABS = {R.id.food_sc_home_foot_bar_layout_items_1, R.id.food_sc_home_foot_bar_layout_items_2,
            R.id.food_sc_home_foot_bar_layout_items_3, R.id.food_sc_home_foot_bar_layout_items_4};
    /** Makes names unique across the tests sharing one backend. */
    static final String RUN = Long.toString(System.nanoTime() % 1000000);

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
    public static void await(BooleanSupplier done) {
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

    /** Waits for the toast text with the clock running (some LT toasts follow a delayed load). */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
        return text(item(list, pos), id);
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
}
