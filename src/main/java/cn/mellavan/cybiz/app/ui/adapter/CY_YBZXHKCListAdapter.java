/*
 * Backs a RecyclerView list of stock entries. Each row shows the item name, its handling date, its
 * shelf life with a label, its barcode and its creation time. Each row is inflated from the same
 * stock layout used by CY_YBZXHKCToolsListAdapter and has a single view type. The row's position
 * is stored as a string tag on its root layout, and one click listener instance is attached to
 * every row.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 原料 出入库-->库存 列表
 */


public class CY_YBZXHKCListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The list is kept by reference, so the caller must call the adapter's notify methods after
     * changing it.
     */
    private List<CY_YBZXHKCListEntity.ListObjectBean> list;
    private int normal = 1;
    private int foot = 99;

    public CY_YBZXHKCListAdapter(Activity activity, Context context, List<CY_YBZXHKCListEntity.ListObjectBean> list) {
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(this.context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, because only one view type is ever reported.
        RecyclerView.ViewHolder ViewHolder = new CY_YBZXHKCListAdapter.UrlViewHolder(mInflater.inflate(R.layout.food_lt_home_kc_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position maps straight to an index in list, with no header or footer offset.
        CY_YBZXHKCListEntity.ListObjectBean entity = list.get(position);
        initNormal(entity, position, holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initNormal(CY_YBZXHKCListEntity.ListObjectBean mData, final int position, RecyclerView.ViewHolder holder) {
        final CY_YBZXHKCListAdapter.UrlViewHolder hd = (CY_YBZXHKCListAdapter.UrlViewHolder) holder;
        hd.food_sc_home_kc_list_tv_title.setText(mData.getMdsename());
        // The handling date goes into the view looked up as the "num" field, not into a date-named
        // view.
        hd.food_sc_home_kc_list_tv_num.setText(mData.getHandledate());
        // For example, a shelf life of "12个月" is shown as "保质期:12个月".
        hd.food_sc_home_kc_list_tv_summary.setText("保质期:" + mData.getSavedate());
        hd.food_sc_home_kc_list_tv_id.setText(mData.getBarcode());
        hd.food_sc_home_kc_list_tv_time.setText(mData.getCreatetime());

        // The position is written as text on every bind, so recycled rows carry the position they
        // currently show.
        hd.food_sc_home_kc_list_layout.setTag(position + "");
        hd.food_sc_home_kc_list_layout.setOnClickListener(itemClickListener);
    }

    /**
     * Each view is looked up once when the holder is created, and bindings reuse these references.
     */
    public static class UrlViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_home_kc_list_tv_title, food_sc_home_kc_list_tv_num;
        TextView food_sc_home_kc_list_tv_summary, food_sc_home_kc_list_tv_id, food_sc_home_kc_list_tv_time;
        LinearLayout food_sc_home_kc_list_layout;

        public UrlViewHolder(View view) {
            super(view);
            food_sc_home_kc_list_tv_title = view.findViewById(R.id.food_sc_home_kc_list_tv_title);
            food_sc_home_kc_list_tv_num = view.findViewById(R.id.food_sc_home_kc_list_tv_num);
            food_sc_home_kc_list_tv_summary = view.findViewById(R.id.food_sc_home_kc_list_tv_summary);
            food_sc_home_kc_list_tv_id = view.findViewById(R.id.food_sc_home_kc_list_tv_id);
            food_sc_home_kc_list_tv_time = view.findViewById(R.id.food_sc_home_kc_list_tv_time);
            food_sc_home_kc_list_layout = view.findViewById(R.id.food_sc_home_kc_list_layout);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
