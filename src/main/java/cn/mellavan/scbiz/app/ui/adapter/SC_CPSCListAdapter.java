/*
 * Shows production records through the shared record-list adapter: texts picks four strings for
 * each row and open builds the intent used when a row is tapped.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_CPSCListEntity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCRecordActivity;

import java.util.List;

/**
 * 产品生产 rows; a tap opens the record (extra id).
 */
public class SC_CPSCListAdapter extends SC_RecordListAdapter<SC_CPSCListEntity.ListObjectBean> {

    public SC_CPSCListAdapter(Activity activity, Context context, List<SC_CPSCListEntity.ListObjectBean> list) {
        super(activity, context, list);
    }

    @Override
    protected String[] texts(SC_CPSCListEntity.ListObjectBean e) {
        // Lot and quantity share one text; with lotnumber "A1" and quan "20" it reads 批号:A1
        // 数量:20.
        return new String[]{e.getMdsename(), "批号:" + e.getLotnumber() + "  数量:" + e.getQuan(), e.getBarcode(), e.getCreatetime()};
    }

    @Override
    protected Intent open(SC_CPSCListEntity.ListObjectBean e) {
        // The id is already a String, so + "" only changes a null id into the text null instead of
        // leaving the extra null.
        return new Intent(activity, SC_CPSCRecordActivity.class).putExtra("id", e.getId() + "");
    }
}
