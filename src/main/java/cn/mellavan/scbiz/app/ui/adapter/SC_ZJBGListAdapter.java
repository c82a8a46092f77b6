/*
 * Puts quality-report records into the shared record list with four texts, so the completeness
 * line is hidden. A tap opens the report screen in edit mode.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_ZJBGListEntity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGRecordActivity;

import java.util.List;

/**
 * 质检报告 rows; a tap opens the report (extra id).
 */
public class SC_ZJBGListAdapter extends SC_RecordListAdapter<SC_ZJBGListEntity.ListObjectBean> {

    public SC_ZJBGListAdapter(Activity activity, Context context, List<SC_ZJBGListEntity.ListObjectBean> list, String type) {
        super(activity, context, list);
    }

    @Override
    protected String[] texts(SC_ZJBGListEntity.ListObjectBean e) {
        // Material name, report number after 编号:, barcode and creation time fill the four slots.
        return new String[]{e.getMdsename(), "编号:" + e.getLicno(), e.getBarcode(), e.getCreatetime()};
    }

    @Override
    protected Intent open(SC_ZJBGListEntity.ListObjectBean e) {
        // SC_SPZJBGRecordActivity reads this id with getStringExtra, and a non-null id makes it
        // load the report and save through modify.do.
        return new Intent(activity, SC_SPZJBGRecordActivity.class).putExtra("id", e.getId() + "");
    }
}
