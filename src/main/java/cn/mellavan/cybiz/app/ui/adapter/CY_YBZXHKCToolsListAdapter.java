/*
 * Backs a RecyclerView list of stock entries that reports taps back to its creator instead of
 * opening a screen itself. Each row shows the item name, the shelf life without a label, the
 * barcode and the creation time. Rows share one layout and one view type. Each row stores its
 * position as a string tag on its root layout. The shared click listener parses that tag and
 * passes the index to the RecyclerItemClickImp given to the constructor, which then decides what
 * to do with the entry at that index in its own copy of the data.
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

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 原料 进货登记-》添加进货-》库存 列表
 */


public class CY_YBZXHKCToolsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The list is stored by reference. The indexes reported on tap are only meaningful against
     * this same list.
     */
    private List<CY_YBZXHKCListEntity.ListObjectBean> list;
    private int normal = 1;
    private int foot = 99;
    /**
     * This callback receives every row tap. It is used without a null check, so a null value here
     * fails on the first tap.
     */
    private RecyclerItemClickImp recyclerItemClickImp;

    public CY_YBZXHKCToolsListAdapter(Activity activity, Context context, List<CY_YBZXHKCListEntity.ListObjectBean> list, RecyclerItemClickImp imp) {
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(this.context);
        this.list = list;
        this.recyclerItemClickImp=imp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = new UrlViewHolder(mInflater.inflate(R.layout.food_lt_home_kc_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so viewType in onCreateViewHolder can be ignored.
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CY_YBZXHKCListEntity.ListObjectBean entity = list.get(position);
        initNormal(entity, position, holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initNormal(CY_YBZXHKCListEntity.ListObjectBean mData, final int position, RecyclerView.ViewHolder holder) {
        final UrlViewHolder hd = (UrlViewHolder) holder;
        hd.food_sc_home_kc_list_tv_title.setText(mData.getMdsename());
        // Unlike the other stock adapter, the shelf life is shown here as the bare value with no
        // "保质期:" prefix.
        hd.food_sc_home_kc_list_tv_summary.setText(mData.getSavedate());
        hd.food_sc_home_kc_list_tv_id.setText(mData.getBarcode());
        hd.food_sc_home_kc_list_tv_time.setText(mData.getCreatetime());

        // The tag is refreshed on each bind, so after recycling it matches the row's current
        // position and not an earlier one.
        hd.food_sc_home_kc_list_layout.setTag(position + "");
        hd.food_sc_home_kc_list_layout.setOnClickListener(itemClickListener);
    }

    public static class UrlViewHolder extends RecyclerView.ViewHolder {
        /**
         * The "num" view is looked up here, but initNormal never writes to it, so it keeps
         * whatever the layout defines.
         */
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
            // The tag is always set as a decimal string in initNormal, so parseInt gets back the
            // bound index.
            int position = Integer.parseInt(v.getTag().toString());
            // Only the index is passed on. The receiver reads the entry itself, for example with
            // list.get(position) on the list it handed in.
            recyclerItemClickImp.RecyclerItemOnClick(position);
        }
    };
}
