/*
 * Keeps the rows and tap handling of LT_SCSListAdapter and swaps only the target: a tap starts
 * LT_GHSRecordUpdateActivity with the row's "id" extra.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSRecordUpdateActivity;

import java.util.List;

/** Supplier rows; a tap opens the supplier's edit screen. */
public class LT_GHSListAdapter extends LT_SCSListAdapter {
    public LT_GHSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list) {
        super(activity, ctx, list, LT_GHSRecordUpdateActivity.class);
    }
}
