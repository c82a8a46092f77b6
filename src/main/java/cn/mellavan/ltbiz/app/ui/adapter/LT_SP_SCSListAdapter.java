package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Producer picker of the goods screens. Their callback only loads the producer's licences, so the
 * pick itself is shown here: food_sc_scs_record_edt_9 gets the name, its tag the id (sent as
 * proenterid), and the overlay list closes.
 */
public class LT_SP_SCSListAdapter extends LT_SPJH_GHSListAdapter {

    public LT_SP_SCSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list, RecyclerItemClickImp recyclerItemClickImp) {
        super(activity, ctx, list, recyclerItemClickImp);
    }

    @Override
    protected void onItemPicked(int position) {
        TextView producer = (TextView) activity.findViewById(R.id.food_sc_scs_record_edt_9);
        producer.setText(list.get(position).getEntname());
        producer.setTag(list.get(position).getId());
        activity.findViewById(R.id.food_sc_sp_record_layout_list).setVisibility(View.GONE);
        super.onItemPicked(position);
    }
}
