package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Picker rows of producers in the raw-material screens (SC and CY). Their callback only loads the
 * producer's licences, so the pick itself is shown here: the producer field gets the name, and
 * its tag the regno (as the edit screens set it), and the overlay list closes.
 */
public class SC_SP_SCSListAdapter extends LT_SPJH_GHSListAdapter {

    public SC_SP_SCSListAdapter(Activity activity, Context ctx, List<SC_SCSListEntity.ListObjectBean> list, RecyclerItemClickImp recyclerItemClickImp) {
        super(activity, ctx, list, recyclerItemClickImp);
    }

    @Override
    protected void onItemPicked(int position) {
        TextView proenter = (TextView) activity.findViewById(R.id.food_sc_scs_record_edt_9);
        proenter.setText(list.get(position).getEntname());
        proenter.setTag(list.get(position).getRegno());
        activity.findViewById(R.id.food_sc_sp_record_layout_list).setVisibility(View.GONE);
        super.onItemPicked(position);
    }
}
