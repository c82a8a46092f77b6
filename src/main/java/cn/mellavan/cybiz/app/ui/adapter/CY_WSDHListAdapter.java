/*
 * Adapts online-order records to the shared record row. The base gets a null edit screen, so the
 * inherited open returns no intent for a tapped order.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import cn.mellavan.cybiz.app.common.entity.CY_WSDHListEntity;

import java.util.List;

/**
 * 网上订货 Adapter: rows are shown only, an order has no edit screen.
 */
public class CY_WSDHListAdapter extends CY_RecordListAdapter<CY_WSDHListEntity.ListObjectBean> {

    public CY_WSDHListAdapter(Activity activity, Context ctx, List<CY_WSDHListEntity.ListObjectBean> list, @Nullable String accounttype) {
        super(activity, ctx, list, accounttype, null);
    }

    @Override
    protected String[] texts(CY_WSDHListEntity.ListObjectBean entity) {
        return new String[]{entity.getMdsename(), "数量:" + entity.getQuan(), entity.getSupplyenter(), entity.getCreatetime()};
    }
}
