/*
 * Draws distributor rows exactly as producer rows and differs only in the edit screen: a tap
 * starts LT_FXSRecordUpdateActivity with the row's "id" extra.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.info.LT_FXSRecordUpdateActivity;

import java.util.List;

/** Distributor rows; a tap opens the distributor's edit screen. */
public class LT_FXSListAdapter extends LT_SCSListAdapter {
    public LT_FXSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list) {
        super(activity, ctx, list, LT_FXSRecordUpdateActivity.class);
    }
}
