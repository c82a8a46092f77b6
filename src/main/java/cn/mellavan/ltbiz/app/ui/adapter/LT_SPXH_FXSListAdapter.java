package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;

import java.util.List;

/**
 * Picker rows of distributors for a sale bill: the same rows and tap as the supplier picker.
 */
public class LT_SPXH_FXSListAdapter extends LT_SPJH_GHSListAdapter {

    public LT_SPXH_FXSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list, RecyclerItemClickImp recyclerItemClickImp) {
        super(activity, ctx, list, recyclerItemClickImp);
    }
}
