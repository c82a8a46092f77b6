package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.ui.adapter.SC_RecordListAdapter;

import java.util.List;

/**
 * Rows of a CY record list (the SC rows: title, summary, id, time); where the kind has an edit
 * screen, a row opens the record there.
 */
public abstract class CY_RecordListAdapter<T> extends SC_RecordListAdapter<T> {

    private String accounttype;
    private Class<? extends Activity> edit;

    CY_RecordListAdapter(Activity activity, Context ctx, List<T> list, String accounttype, Class<? extends Activity> edit) {
        super(activity, ctx, list);
        this.accounttype = accounttype;
        this.edit = edit;
    }

    /** The record's id, for the edit screen. */
    int idOf(T entity) {
        return 0;
    }

    /**
     * Opens the record for editing.
     */
    @Override
    protected Intent open(T entity) {
        if (edit == null) {
            return null;
        }
        Intent intent = new Intent(activity, edit);
        intent.putExtra("isAdd", false);
        intent.putExtra("id", idOf(entity) + "");
        intent.putExtra("accounttype", accounttype);
        return intent;
    }
}
