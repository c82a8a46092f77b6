/*
 * Binds goods beans to food_lt_home_kc_list_item rows, with its own NormalViewHolder because that
 * layout has a stock-count view. The list is kept by reference, so changes to it appear once the
 * adapter is notified. Each row's layout is tagged with its position. The single listener reads
 * that tag, finds the bean and starts LT_SPRecordUpdateActivity with the bean's id as the "id"
 * string extra.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.ltbiz.app.common.entity.LT_SPListEntity;
import cn.mellavan.ltbiz.app.ui.info.LT_SPRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Goods-in-stock rows of the stock tab; a tap opens the goods' edit screen with its "id".
 */
public class LT_SPKCListAdapter extends RecyclerView.Adapter<LT_SPKCListAdapter.NormalViewHolder> {

    /**
     * Used only to start the edit screen; the inflater is built from ctx.
     */
    private Activity activity;
    private LayoutInflater mInflater;
    private List<LT_SPListEntity.ListObjectBean> list;

    public LT_SPKCListAdapter(Activity activity, Context ctx, List<LT_SPListEntity.ListObjectBean> list) {
        this.activity = activity;
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView adds the row itself.
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_home_kc_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalViewHolder hd, int position) {
        LT_SPListEntity.ListObjectBean entity = list.get(position);
        hd.food_sc_home_kc_list_tv_title.setText(entity.getMdsename());
        // The stock count from innum under the 库存 (stock) label. A null innum prints "库存:null".
        hd.food_sc_home_kc_list_tv_num.setText("库存:" + entity.getInnum());
        // Spec and shelf life (保质期), joined by a full-width space.
        hd.food_sc_home_kc_list_tv_summary.setText("规格:" + entity.getTypespf() + "　保质期:" + entity.getSavedate());
        hd.food_sc_home_kc_list_tv_id.setText(entity.getBarcode());
        hd.food_sc_home_kc_list_tv_time.setText(entity.getCreatetime());
        // Reset on every bind so a recycled row's tag names its current position, not the one it
        // had when first bound.
        hd.food_sc_home_kc_list_layout.setTag(position + "");
        hd.food_sc_home_kc_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, LT_SPRecordUpdateActivity.class);
            // Integer.parseInt reverses the position + "" done at binding. The id goes out as
            // text, so 7 becomes "7".
            intent.putExtra("id", list.get(Integer.parseInt(view.getTag().toString())).getId() + "");
            activity.startActivity(intent);
        }
    };

    /**
     * Holds six views looked up once per inflated row, so binding needs no findViewById.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_home_kc_list_tv_title, food_sc_home_kc_list_tv_num, food_sc_home_kc_list_tv_summary;
        TextView food_sc_home_kc_list_tv_id, food_sc_home_kc_list_tv_time;
        LinearLayout food_sc_home_kc_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_home_kc_list_tv_title = (TextView) view.findViewById(R.id.food_sc_home_kc_list_tv_title);
            food_sc_home_kc_list_tv_num = (TextView) view.findViewById(R.id.food_sc_home_kc_list_tv_num);
            food_sc_home_kc_list_tv_summary = (TextView) view.findViewById(R.id.food_sc_home_kc_list_tv_summary);
            food_sc_home_kc_list_tv_id = (TextView) view.findViewById(R.id.food_sc_home_kc_list_tv_id);
            food_sc_home_kc_list_tv_time = (TextView) view.findViewById(R.id.food_sc_home_kc_list_tv_time);
            food_sc_home_kc_list_layout = (LinearLayout) view.findViewById(R.id.food_sc_home_kc_list_layout);
        }
    }
}
