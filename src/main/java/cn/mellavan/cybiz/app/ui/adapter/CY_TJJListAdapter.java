package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.mellavan.cybiz.app.common.entity.CY_TJJListEntity;

import java.util.List;

/**
 * 添加剂使用记录 Adapter: rows are shown only, the kind has no edit screen.
 */
public class CY_TJJListAdapter extends CY_RecordListAdapter<CY_TJJListEntity.ListObjectBean> {

    public CY_TJJListAdapter(Activity activity, Context ctx, List<CY_TJJListEntity.ListObjectBean> list, @Nullable String accounttype) {
        super(activity, ctx, list, accounttype, null);
    }

    @Override
    void bind(NormalViewHolder hd, CY_TJJListEntity.ListObjectBean entity) {
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        hd.food_sc_scs_list_tv_summary.setText("使用量:" + entity.getQuan());
        hd.food_sc_scs_list_tv_id.setText(entity.getBarcode());
        hd.food_sc_scs_list_tv_time.setText(entity.getUsedate());
    }
}
