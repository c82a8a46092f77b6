package cn.mellavan.cybiz.app.ui.adapter;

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
 * Rows of a CY record list (food_lt_scs_list_item: title, summary, id, time); where the kind has an
 * edit screen, a row opens the record there.
 */
public abstract class CY_RecordListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<T> list;
    private String accounttype;
    private Class<? extends Activity> edit;

    CY_RecordListAdapter(Activity activity, Context ctx, List<T> list, String accounttype, Class<? extends Activity> edit) {
        this.activity = activity;
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.accounttype = accounttype;
        this.edit = edit;
    }

    /** Shows entity in the row's title, summary, id and time. */
    abstract void bind(NormalViewHolder hd, T entity);

    /** The record's id, for the edit screen. */
    int idOf(T entity) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder hd = (NormalViewHolder) holder;
        bind(hd, list.get(position));
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        if (edit != null) {
            // the tag carries the list position for the click handler
            hd.food_sc_scs_list_layout.setTag(position + "");
            hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title;
        TextView food_sc_scs_list_tv_iscomplete;
        TextView food_sc_scs_list_tv_summary;
        TextView food_sc_scs_list_tv_id;
        TextView food_sc_scs_list_tv_time;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_iscomplete = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_iscomplete);
            food_sc_scs_list_tv_summary = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_layout = (LinearLayout) view.findViewById(R.id.food_sc_scs_list_layout);
        }
    }

    /**
     * Opens the record for editing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            Intent intent = new Intent(activity, edit);
            intent.putExtra("isAdd", false);
            intent.putExtra("id", idOf(list.get(position)) + "");
            intent.putExtra("accounttype", accounttype);
            activity.startActivity(intent);
        }
    };
}
