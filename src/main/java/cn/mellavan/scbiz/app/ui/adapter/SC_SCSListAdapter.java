/*
 * Puts producer records into the shared record list, and opens the producer edit screen on a tap.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordUpdateActivity;

import java.util.List;

/**
 * 生产商列表行：名称、联系人、注册号；点击打开修改页
 */
public class SC_SCSListAdapter extends SC_RecordListAdapter<SC_SCSListEntity.ListObjectBean> {

    public SC_SCSListAdapter(Activity activity, Context ctx, List<SC_SCSListEntity.ListObjectBean> list) {
        super(activity, ctx, list);
    }

    @Override
    protected String[] texts(SC_SCSListEntity.ListObjectBean e) {
        // Unlike supplier and distributor rows, the title has no (个人)/(企业) prefix. Only "Y" gives
        // 证照完整, and the fifth entry keeps that text visible.
        return new String[]{e.getEntname(), e.getFzr() + "　" + e.getPhone(), e.getRegno(), e.getCreatetime(), "Y".equals(e.getIscomplete()) ? "证照完整" : "证照不完整"};
    }

    @Override
    protected Intent open(SC_SCSListEntity.ListObjectBean e) {
        // The id is sent as a String extra built by concatenation.
        return new Intent(activity, SC_SCSRecordUpdateActivity.class).putExtra("id", e.getId() + "");
    }
}
