/*
 * Binds purchase-lot beans to the producer row layout, reusing LT_SCSListAdapter.NormalViewHolder,
 * and routes a tap one of two ways. With a RecyclerItemClickImp, the row's position goes to that
 * callback and no screen starts. Without one, the lot's id goes to LT_SPJHUpdateActivity. The
 * three-argument constructor passes null, which fixes the edit-screen path for the plain purchase
 * list.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.LT_SPKCEntity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPJHUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Purchase rows. A tap opens the purchase's edit screen with its "id", or, when the screen gives a
 * RecyclerItemClickImp (the stock picker of a sale), hands it the position.
 */
public class LT_SPJHListAdapter extends RecyclerView.Adapter<LT_SCSListAdapter.NormalViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<LT_SPKCEntity.ListObjectBean> list;
    /**
     * Null selects the edit-screen path in onClick.
     */
    private RecyclerItemClickImp recyclerItemClickImp;

    public LT_SPJHListAdapter(Activity activity, Context ctx, List<LT_SPKCEntity.ListObjectBean> list) {
        this(activity, ctx, list, null);
    }

    public LT_SPJHListAdapter(Activity activity, Context ctx, List<LT_SPKCEntity.ListObjectBean> list, RecyclerItemClickImp recyclerItemClickImp) {
        this.activity = activity;
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.recyclerItemClickImp = recyclerItemClickImp;
    }

    @Override
    public LT_SCSListAdapter.NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LT_SCSListAdapter.NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LT_SCSListAdapter.NormalViewHolder hd, int position) {
        LT_SPKCEntity.ListObjectBean entity = list.get(position);
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        hd.food_sc_scs_list_tv_summary.setText("规格:" + entity.getTypespf() + "　数量:" + entity.getQuan() + "　库存:" + entity.getInnum());
        hd.food_sc_scs_list_tv_id.setText(entity.getBarcode());
        hd.food_sc_scs_list_tv_time.setText("生产日期:" + entity.getLotnumber());
        // The supplier fills the slot that producer rows use for licence completeness.
        hd.food_sc_scs_list_tv_iscomplete.setText(entity.getSupplyenter());
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Parsed from the tag set in onBindViewHolder, so it is the row's position at its last
            // bind.
            int position = Integer.parseInt(view.getTag().toString());
            if (recyclerItemClickImp != null) {
                // Only the position is passed, not the bean, so the receiver has to index the same
                // list this adapter shows.
                recyclerItemClickImp.RecyclerItemOnClick(position);
            } else {
                Intent intent = new Intent(activity, LT_SPJHUpdateActivity.class);
                // The lot's int id is sent as a string extra, the same way as in the producer
                // list.
                intent.putExtra("id", list.get(position).getId() + "");
                activity.startActivity(intent);
            }
        }
    };
}
