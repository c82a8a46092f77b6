package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.mellavan.cybiz.app.common.entity.CY_WSDHListEntity;

import java.util.List;

/**
 * 网上订货 Adapter: rows are shown only, an order has no edit screen.
 */
public class CY_WSDHListAdapter extends CY_RecordListAdapter<CY_WSDHListEntity.ListObjectBean> {

    public CY_WSDHListAdapter(Activity activity, Context ctx, List<CY_WSDHListEntity.ListObjectBean> list, @Nullable String accounttype) {
        super(activity, ctx, list, accounttype, null);
    }

    @Override
    void bind(NormalViewHolder hd, CY_WSDHListEntity.ListObjectBean entity) {
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        hd.food_sc_scs_list_tv_summary.setText("数量:" + entity.getQuan());
        hd.food_sc_scs_list_tv_id.setText(entity.getSupplyenter());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
    }
}
