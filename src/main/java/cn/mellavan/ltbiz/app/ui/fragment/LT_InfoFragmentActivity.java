/*
 * Builds the information home page by handing the shared function-page base a layout, eight
 * clickable view ids and eight target screens listed in matching order, then adds one extra to the
 * intent built for the last of them.
 */
package cn.mellavan.ltbiz.app.ui.fragment;

import android.content.Intent;

import cn.mellavan.ltbiz.app.ui.info.LT_FXSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_FXSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_GHSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSListActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_SPRecordActivity;
import cn.mellavan.ltbiz.app.ui.info.LT_WSDHListActivity;
import cn.mellavan.scbiz.app.ui.R;

/**
 * Home page 0 (信息备案): producers, suppliers and distributors (list and add), goods add and the
 * online orders.
 */
public class LT_InfoFragmentActivity extends LT_FunctionFragment {

    /**
     * Both arrays hold eight entries in the same order, so function_1 goes with LT_SCSListActivity
     * and function_8 with LT_WSDHListActivity; adding a function means adding to both arrays at
     * the same position.
     */
    public LT_InfoFragmentActivity() {
        super(R.layout.food_lt_home_info_layout, new int[]{
                R.id.food_lt_info_function_1, R.id.food_lt_info_function_2, R.id.food_lt_info_function_3,
                R.id.food_lt_info_function_4, R.id.food_lt_info_function_5, R.id.food_lt_info_function_6,
                R.id.food_lt_info_function_7, R.id.food_lt_info_function_8
        }, new Class<?>[]{
                LT_SCSListActivity.class, LT_SCSRecordActivity.class, LT_GHSListActivity.class,
                LT_GHSRecordActivity.class, LT_FXSListActivity.class, LT_FXSRecordActivity.class,
                LT_SPRecordActivity.class, LT_WSDHListActivity.class
        });
    }

    /**
     * Adds extras to the intent for entry i; only index 7, the eighth entry, gets one, so
     * reordering the arrays would move this extra onto another screen.
     */
    @Override
    void putExtras(Intent intent, int i) {
        if (i == 7) {
            // the orders list sends its account type with every page
            intent.putExtra("accounttype", "1");
        }
    }
}
