package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.cybiz.app.common.entity.CY_XDListEntity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 消毒记录 Adapter: a row opens the record for editing.
 */
public class CY_XDListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<CY_XDListEntity.ListObjectBean> list;
    private String accounttype;

    public CY_XDListAdapter(Activity activity, Context ctx, List<CY_XDListEntity.ListObjectBean> list, @Nullable String accounttype) {
        this.activity = activity;
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.accounttype = accounttype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CY_XDListEntity.ListObjectBean entity = list.get(position);
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getDisitem());
        hd.food_sc_scs_list_tv_summary.setText("消毒单位:" + entity.getDisentname());
        hd.food_sc_scs_list_tv_id.setText(entity.getDisdate());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        // the tag carries the list position for the click handler
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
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
            Intent intent = new Intent(activity, CY_XDRecordUpdateActivity.class);
            intent.putExtra("isAdd", false);
            intent.putExtra("id", list.get(position).getId() + "");
            intent.putExtra("accounttype", accounttype);
            activity.startActivity(intent);
        }
    };
}
