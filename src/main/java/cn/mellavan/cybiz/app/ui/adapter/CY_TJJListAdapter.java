/*
 * Adapts additive-usage records to the shared record row. The base gets a null edit screen, so the
 * inherited open returns no intent and a tap opens nothing.
 */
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
    protected String[] texts(CY_TJJListEntity.ListObjectBean entity) {
        return new String[]{entity.getMdsename(), "使用量:" + entity.getQuan(), entity.getBarcode(), entity.getUsedate()};
    }
}
