/*
 * Draws online orders into the producer row layout through LT_SCSListAdapter.NormalViewHolder. It
 * sets no tag and no click listener, so tapping a row does nothing.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.mellavan.ltbiz.app.common.entity.LT_WSDHListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Online order rows: goods, quantity and supplier, the note and the time the order was placed.
 */
public class LT_WSDHListAdapter extends RecyclerView.Adapter<LT_SCSListAdapter.NormalViewHolder> {

    private LayoutInflater mInflater;
    private List<LT_WSDHListEntity.ListObjectBean> list;

    public LT_WSDHListAdapter(Activity activity, Context ctx, List<LT_WSDHListEntity.ListObjectBean> list, String accounttype) {
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
    }

    @Override
    public LT_SCSListAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LT_SCSListAdapter.NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LT_SCSListAdapter.NormalViewHolder hd, int position) {
        LT_WSDHListEntity.ListObjectBean entity = list.get(position);
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        // Quantity (数量) and supplier (供货商), joined by a full-width space.
        hd.food_sc_scs_list_tv_summary.setText("数量:" + entity.getQuan() + "　供货商:" + entity.getSupplyenter());
        hd.food_sc_scs_list_tv_id.setText(entity.getContent());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // Set to empty text so the completeness slot of the shared layout shows nothing for
        // orders.
        hd.food_sc_scs_list_tv_iscomplete.setText("");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
