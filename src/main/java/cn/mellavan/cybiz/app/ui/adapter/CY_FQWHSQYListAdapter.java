package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.cybiz.app.common.entity.CY_FQWHSQYListEntity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYRecordUpdateActivity;

import java.util.List;

/**
 * Waste-recycling firm rows (businesses only, so no type prefix); a tap opens the record for
 * editing.
 */
public class CY_FQWHSQYListAdapter extends CY_GHSListAdapter {

    public CY_FQWHSQYListAdapter(Activity activity, Context ctx, List<CY_FQWHSQYListEntity.ListObjectBean> list) {
        super(activity, ctx, list, CY_FQWHSQYRecordUpdateActivity.class, false);
    }
}
