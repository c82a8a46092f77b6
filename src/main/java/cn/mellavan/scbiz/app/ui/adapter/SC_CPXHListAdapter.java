/*
 * Turns each sales bill into a row of the shared record list. Each bill gives four texts, so the
 * row hides its completeness line, and a tap opens the bill's web detail screen.
 */
package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.mellavan.scbiz.app.common.entity.SC_CPXHListEntity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHDetailActivity;

import java.util.List;

/**
 * 产品销货 bills; a tap opens the bill's detail page (extras billno and id).
 */
public class SC_CPXHListAdapter extends SC_RecordListAdapter<SC_CPXHListEntity.RowsBean> {

    public SC_CPXHListAdapter(Activity activity, Context context, List<SC_CPXHListEntity.RowsBean> list, String type) {
        super(activity, context, list);
    }

    @Override
    protected String[] texts(SC_CPXHListEntity.RowsBean e) {
        // Enterprise name, total price after 总价:, bill number and creation time. With only four
        // entries the base adapter sets the completeness text GONE.
        return new String[]{e.getEntname(), "总价:" + e.getTotalprice(), e.getBillno(), e.getCreatetime()};
    }

    @Override
    protected Intent open(SC_CPXHListEntity.RowsBean e) {
        // The id is turned into a String by concatenation, so the detail screen reads it with
        // getStringExtra, just like billno.
        return new Intent(activity, SC_CPXHDetailActivity.class).putExtra("billno", e.getBillno()).putExtra("id", e.getId() + "");
    }
}
