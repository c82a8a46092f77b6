/*
 * Binds any record list to one shared row layout. A subclass supplies only texts(), which gives
 * four or five strings, and may supply open(). onBindViewHolder copies those strings into the
 * holder's views and stores the row position as a String tag on the row layout. A single click
 * listener, shared by every row, parses that tag back, fetches the record, and starts whatever
 * Intent open() returns. The list given to the constructor is read directly on every bind and
 * count. The caller must therefore notify the adapter after changing it.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Base of the SC lists (and the CY record lists): one food_lt_scs_list_item row per record (title,
 * summary, number, time and, where given, licence completeness); a tap on a row opens the screen
 * open() names, if any.
 */
public abstract class SC_RecordListAdapter<T> extends RecyclerView.Adapter<SC_RecordListAdapter.NormalViewHolder> {
    /**
     * Protected so that subclasses can build their Intents with it. The click listener also starts
     * the chosen screen through it.
     */
    protected Activity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list object. getItemCount, onBindViewHolder and the click listener all read it
     * at the moment they run.
     */
    private List<T> list;

    protected SC_RecordListAdapter(Activity activity, Context context, List<T> list) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** The row's title, summary, number and time (and completeness, for enterprise rows). */
    protected abstract String[] texts(T item);

    /** The screen a tap on the row opens, or null. */
    protected Intent open(T item) {
        return null;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalViewHolder hd, int position) {
        // texts() must return at least four entries. t[3] is read unconditionally, so a shorter
        // array throws ArrayIndexOutOfBoundsException.
        String[] t = texts(list.get(position));
        hd.food_sc_scs_list_tv_title.setText(t[0]);
        hd.food_sc_scs_list_tv_summary.setText(t[1]);
        hd.food_sc_scs_list_tv_id.setText(t[2]);
        hd.food_sc_scs_list_tv_time.setText(t[3]);
        // A fifth entry fills the completeness text. With exactly four entries the view is set
        // GONE, as for bills, materials, purchases and reports.
        if (t.length > 4) {
            hd.food_sc_scs_list_tv_iscomplete.setText(t[4]);
        } else {
            hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        }
        // The position is kept as a String tag, and the listener parses it back with
        // Integer.parseInt. The tag is rewritten on each bind, so a recycled row points at its
        // current record.
        hd.food_sc_scs_list_layout.setTag(position + "");
        // The same listener instance serves every row. The tag is what tells rows apart.
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding never searches the hierarchy
     * again.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title, food_sc_scs_list_tv_iscomplete;
        TextView food_sc_scs_list_tv_summary, food_sc_scs_list_tv_id, food_sc_scs_list_tv_time;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_iscomplete = view.findViewById(R.id.food_sc_scs_list_tv_iscomplete);
            food_sc_scs_list_tv_summary = view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_layout = view.findViewById(R.id.food_sc_scs_list_layout);
        }
    }

    /**
     * Example: a tap on a row tagged "3" gives list.get(3), then open(). A null Intent, as the
     * base open() returns, makes the tap do nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = open(list.get(Integer.parseInt(v.getTag().toString())));
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    };
}
