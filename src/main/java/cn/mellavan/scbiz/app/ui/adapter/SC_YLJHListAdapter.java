/*
 * Puts raw-material purchase records into the shared record list. Each row has four texts, so the
 * completeness line is hidden, and a tap opens the purchase edit screen.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_YLJHListEntity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHRecordUpdateActivity;

import java.util.List;

/**
 * 原料进货 rows; a tap opens the purchase for editing (extra id, a String).
 */
public class SC_YLJHListAdapter extends SC_RecordListAdapter<SC_YLJHListEntity.ListObjectBean> {

    public SC_YLJHListAdapter(Activity activity, Context context, List<SC_YLJHListEntity.ListObjectBean> list) {
        super(activity, context, list);
    }

    @Override
    protected String[] texts(SC_YLJHListEntity.ListObjectBean e) {
        // Material name, quantity after 数量:, barcode and creation time fill the title, summary,
        // number and time slots.
        return new String[]{e.getMdsename(), "数量:" + e.getQuan(), e.getBarcode(), e.getCreatetime()};
    }

    @Override
    protected Intent open(SC_YLJHListEntity.ListObjectBean e) {
        // The id is a String extra, built by concatenation from the record's id.
        return new Intent(activity, SC_YLJHRecordUpdateActivity.class).putExtra("id", e.getId() + "");
    }
}
