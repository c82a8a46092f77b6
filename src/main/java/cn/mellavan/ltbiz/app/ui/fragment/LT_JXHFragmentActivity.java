package cn.mellavan.ltbiz.app.ui.fragment;

import cn.mellavan.ltbiz.app.ui.jxh.LT_JHListActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPJHActivity;
import cn.mellavan.ltbiz.app.ui.jxh.LT_SPXHActivity;
import cn.mellavan.scbiz.app.ui.R;

/**
 * Home page 1 (进销货): the purchase list, a new purchase and a new sale.
 */
public class LT_JXHFragmentActivity extends LT_FunctionFragment {

    public LT_JXHFragmentActivity() {
        super(R.layout.food_lt_home_jxh_layout, new int[]{
                R.id.food_lt_jxh_function_1, R.id.food_lt_jxh_function_2, R.id.food_lt_jxh_function_3
        }, new Class<?>[]{
                LT_JHListActivity.class, LT_SPJHActivity.class, LT_SPXHActivity.class
        });
    }
}
