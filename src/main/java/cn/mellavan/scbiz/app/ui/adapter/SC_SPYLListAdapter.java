/*
 * Puts raw-material records into the shared record list with four texts, so the completeness line
 * is hidden. A tap opens the raw-material edit screen.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_SPYLEntity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLRecordUpdateActivity;

import java.util.List;

/**
 * 原料列表行：名称、规格、条码；点击打开修改页
 */
public class SC_SPYLListAdapter extends SC_RecordListAdapter<SC_SPYLEntity.ListObjectBean> {

    public SC_SPYLListAdapter(Activity activity, Context ctx, List<SC_SPYLEntity.ListObjectBean> list) {
        super(activity, ctx, list);
    }

    @Override
    protected String[] texts(SC_SPYLEntity.ListObjectBean e) {
        // The summary joins specification and shelf life with a full-width space. The barcode
        // takes the number slot of the row.
        return new String[]{e.getMdsename(), "规格:" + e.getTypespf() + "　保质期:" + e.getSavedate(), e.getBarcode(), e.getCreatetime()};
    }

    @Override
    protected Intent open(SC_SPYLEntity.ListObjectBean e) {
        // The id goes as a String extra built by concatenation.
        return new Intent(activity, SC_SPYLRecordUpdateActivity.class).putExtra("id", e.getId() + "");
    }
}
