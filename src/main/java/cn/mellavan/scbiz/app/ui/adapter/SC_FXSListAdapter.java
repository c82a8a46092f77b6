/*
 * Puts distributor records, which reuse the supplier entity type, into the shared record list, and
 * opens the distributor edit screen on a tap.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_GHSListEntity;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSRecordUpdateActivity;

import java.util.List;

/**
 * 分销商列表行：名称、联系人、注册号；点击打开修改页
 */
public class SC_FXSListAdapter extends SC_RecordListAdapter<SC_GHSListEntity.ListObjectBean> {

    public SC_FXSListAdapter(Activity activity, Context ctx, List<SC_GHSListEntity.ListObjectBean> list) {
        super(activity, ctx, list);
    }

    @Override
    protected String[] texts(SC_GHSListEntity.ListObjectBean e) {
        // A mertype of exactly "1" adds (个人) and any other value, null included, adds (企业). Only
        // an iscomplete of "Y" gives 证照完整. This fifth entry keeps the completeness text visible.
        return new String[]{("1".equals(e.getMertype()) ? "(个人)" : "(企业)") + e.getEntname(), e.getFzr() + "　" + e.getPhone(), e.getRegno(), e.getCreatetime(), "Y".equals(e.getIscomplete()) ? "证照完整" : "证照不完整"};
    }

    @Override
    protected Intent open(SC_GHSListEntity.ListObjectBean e) {
        // The id goes as a String extra, built by concatenation.
        return new Intent(activity, SC_FXSRecordUpdateActivity.class).putExtra("id", e.getId() + "");
    }
}
