/*
 * Adapts waste-disposal list rows to the shared record-list adapter, supplying each row's texts,
 * its id and the activity a row opens.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.mellavan.cybiz.app.common.entity.CY_FQWListEntity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWRecordUpdateActivity;

import java.util.List;

/**
 * 废弃物处理记录 Adapter: a row opens the record for editing.
 */
public class CY_FQWCLListAdapter extends CY_RecordListAdapter<CY_FQWListEntity.ListObjectBean> {

    public CY_FQWCLListAdapter(Activity activity, Context ctx, List<CY_FQWListEntity.ListObjectBean> list, @Nullable String accounttype) {
        // accounttype may be null, as the annotation allows; it goes unchanged to the base class.
        super(activity, ctx, list, accounttype, CY_FQWRecordUpdateActivity.class);
    }

    @Override
    protected String[] texts(CY_FQWListEntity.ListObjectBean entity) {
        return new String[]{entity.getWtype(), "回收单位:" + entity.getRecdeptname() + "　数量:" + entity.getQuan(), entity.getDealdate(), entity.getCreatetime()};
    }

    @Override
    int idOf(CY_FQWListEntity.ListObjectBean entity) {
        return entity.getId();
    }
}
