package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHKCListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZXHKCToolsListAdapter;

import java.util.List;

/**
 * Product stock picker rows: the same rows and tap as the CY stock picker.
 */
public class SC_CPXHSPToolsListAdapter extends CY_YBZXHKCToolsListAdapter {

    public SC_CPXHSPToolsListAdapter(Activity activity, Context context, List<CY_YBZXHKCListEntity.ListObjectBean> list, RecyclerItemClickImp imp) {
        super(activity, context, list, imp);
    }
}
