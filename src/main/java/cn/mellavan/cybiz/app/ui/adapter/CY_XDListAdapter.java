/*
 * Adapts disinfection records to the shared record row and passes the update screen to the base. A
 * tapped row therefore becomes an edit intent that carries the record's real id.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.mellavan.cybiz.app.common.entity.CY_XDListEntity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDRecordUpdateActivity;

import java.util.List;

/**
 * 消毒记录 Adapter: a row opens the record for editing.
 */
public class CY_XDListAdapter extends CY_RecordListAdapter<CY_XDListEntity.ListObjectBean> {

    public CY_XDListAdapter(Activity activity, Context ctx, List<CY_XDListEntity.ListObjectBean> list, @Nullable String accounttype) {
        super(activity, ctx, list, accounttype, CY_XDRecordUpdateActivity.class);
    }

    @Override
    protected String[] texts(CY_XDListEntity.ListObjectBean entity) {
        return new String[]{entity.getDisitem(), "消毒单位:" + entity.getDisentname(), entity.getDisdate(), entity.getCreatetime()};
    }

    @Override
    int idOf(CY_XDListEntity.ListObjectBean entity) {
        return entity.getId();
    }
}
