package cn.mellavan.cybiz.cyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.TestBackend;
import cn.mellavan.scbiz.app.ui.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Steps the CY part-B tests take through the screens, against the in-process backend. */
final class Cyb extends TestBackend {

    private Cyb() {
    }

    /** Logs in as a CY user and starts cls as the home starts it (the given extras, in pairs). */
    static <T extends Activity> T home(Class<T> cls, String... extras) {
        login(RuntimeEnvironment.getApplication(), "CY");
        return settle(start(cls, extras));
    }

    /** The screen from started next, started with the intent it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return settle(TestBackend.next(from, cls));
    }

    /** Waits until the dict field id shows its preselected entry. */
    static void awaitText(Activity a, int id) {
        await(() -> text(a, id).length() > 0);
    }

    /** Confirms the latest alert dialog (the delete question). */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the list id to show rows (a new adapter than old) and lays them out. */
    static RecyclerView rows(Activity a, int id, RecyclerView.Adapter<?> old) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        await(() -> list.getAdapter() != null && list.getAdapter() != old && list.getAdapter().getItemCount() > 0);
        row(list, 0);
        return list;
    }

    /** Searches a list screen for code (as the search icon does) and gives the list of the answer. */
    static RecyclerView searchList(Activity a, String code) {
        RecyclerView list = rows(a);
        type(a, R.id.food_sc_jh_edt_code, code);
        click(a, R.id.food_img_icon_search);
        settle();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && shows(list, code));
        return list;
    }

    /** Lays list out; true when its first row shows code. */
    static boolean shows(RecyclerView list, String code) {
        View first = row(list, 0);
        return first != null && find(first, code) != null;
    }

    /** Opens the pick list over a form by tapping field and picks its row named name. */
    static void pick(Activity form, int field, String name) {
        click(form, field);
        assertEquals(View.VISIBLE, form.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
        RecyclerView list = rows(form, R.id.app_common_list, null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.food_sc_scs_list_tv_title))) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(name, text(form, field));
        assertEquals(View.GONE, form.findViewById(R.id.food_sc_sp_record_layout_list).getVisibility());
    }

    /** Posts form (name, value pairs) to the backend's key as the app would; gives the answer. */
    public static JSONObject post(String key, String... form) {
        String[] pairs = new String[form.length + 2];
        pairs[0] = "userkey";
        pairs[1] = "k";
        System.arraycopy(form, 0, pairs, 2, form.length);
        JSONObject answer = TestBackend.post(key, pairs);
        assertTrue(answer.toString(), answer.optBoolean("terminalExistFlag") || key.endsWith("list.do"));
        return answer;
    }

    /** The id of the record a save answered with. */
    static String id(JSONObject saved) {
        return saved.optJSONObject("listObject").optString("id");
    }
}
