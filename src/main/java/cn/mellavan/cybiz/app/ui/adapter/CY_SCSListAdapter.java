package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.cybiz.app.common.entity.CY_CYJXDQYListEntity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSRecordUpdateActivity;

import java.util.List;

/**
 * Producer rows (no type prefix); a tap opens the record for editing.
 */
public class CY_SCSListAdapter extends CY_GHSListAdapter {

    public CY_SCSListAdapter(Activity activity, Context ctx, List<CY_CYJXDQYListEntity.ListObjectBean> list) {
        super(activity, ctx, list, CY_SCSRecordUpdateActivity.class, false);
    }
}
