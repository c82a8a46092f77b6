package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Picker rows of enterprises (suppliers here; distributors and producers in the subclasses), shown
 * in the overlay list of a record screen. A tap reports the row index to the callback, which fills
 * the screen's field from the same list.
 */
public class LT_SPJH_GHSListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity;
    private LayoutInflater mInflater;
    protected List<LT_SCSListEntity.ListObjectBean> list;
    private RecyclerItemClickImp recyclerItemClickImp;

    /**
     * The list is kept by reference: load-more appends to the caller's list.
     */
    public LT_SPJH_GHSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list, RecyclerItemClickImp recyclerItemClickImp) {
        this.activity = activity;
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.recyclerItemClickImp = recyclerItemClickImp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LT_SCSListEntity.ListObjectBean entity = list.get(position);
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getEntname());
        hd.food_sc_scs_list_tv_summary.setText(entity.getFzr() + "　" + entity.getPhone());
        hd.food_sc_scs_list_tv_id.setText(entity.getRegno());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // the tag carries the list position for the click handler
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called with the tapped row's index; subclasses may show the pick before the callback runs.
     */
    protected void onItemPicked(int position) {
        recyclerItemClickImp.RecyclerItemOnClick(position);
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title;
        TextView food_sc_scs_list_tv_summary;
        TextView food_sc_scs_list_tv_id;
        TextView food_sc_scs_list_tv_time;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_summary = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_layout = (LinearLayout) view.findViewById(R.id.food_sc_scs_list_layout);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onItemPicked(Integer.parseInt(view.getTag().toString()));
        }
    };
}
