package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;

import cn.mellavan.scbiz.app.common.entity.SC_YLSYListEntity;

import java.util.List;

/**
 * 原料使用 rows (there is no usage edit screen, so a tap opens nothing).
 */
public class SC_YLSYListAdapter extends SC_RecordListAdapter<SC_YLSYListEntity.RowsBean> {

    public SC_YLSYListAdapter(Activity activity, Context context, List<SC_YLSYListEntity.RowsBean> list) {
        super(activity, context, list);
    }

    @Override
    protected String[] texts(SC_YLSYListEntity.RowsBean e) {
        return new String[]{e.getMdsename(), "数量:" + e.getQuan(), e.getBarcode(), e.getCreatetime()};
    }
}
