/*
 * Turns each product row into four texts for the shared record-list adapter.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.scbiz.app.common.entity.SC_CPGLEntity;

import java.util.List;

/**
 * 产品列表行：名称、规格、条码
 */
public class SC_CPGLListAdapter extends SC_RecordListAdapter<SC_CPGLEntity.ListObjectBean> {

    public SC_CPGLListAdapter(Activity activity, Context ctx, List<SC_CPGLEntity.ListObjectBean> list) {
        super(activity, ctx, list);
    }

    @Override
    protected String[] texts(SC_CPGLEntity.ListObjectBean e) {
        return new String[]{e.getMdsename(), "规格:" + e.getTypespf() + "　保质期:" + e.getSavedate(), e.getBarcode(), e.getCreatetime()};
    }
}
