/*
 * Builds a home screen of five function tabs that open an overlay panel of shortcuts to list
 * screens. Tapping a tab shows the overlay and exactly the one matching group of items, hiding the
 * other four groups. Tapping an item starts its mapped list activity. Tapping the close image or
 * the overlay background hides the overlay again. Views are bound by xUtils injection, so
 * setContentView and injection must both happen before any listener is attached; the title bar's
 * right button opens settings.
 */
package cn.mellavan.scbiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mellavan.common.base.CustomFragmentActivity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.sh.SC_FXSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_GHSListActivity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_CPGLListActivity;
import cn.mellavan.scbiz.app.ui.sp.SC_SPYLListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPSCListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_CPXHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLJHListActivity;
import cn.mellavan.scbiz.app.ui.tz.SC_YLSYListActivity;
import cn.mellavan.scbiz.app.ui.zjbg.SC_SPZJBGListActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_HomeActivity extends CustomFragmentActivity {
    @ViewInject(R.id.app_common_viewpager)
    private ViewPager app_common_viewpager = null;/*整体界面*/

    @ViewInject(R.id.food_sc_common_title_bar_layout_right)
    private LinearLayout food_sc_common_title_bar_layout_right = null; /*右键-设置事件*/

    /**
     * The five tabs always stay on screen; each one shares functionClickListener, which tells them
     * apart by view id.
     */
    @ViewInject(R.id.food_sc_function_1)
    private FrameLayout food_sc_function_1 = null;/*功能区域-1*/
    @ViewInject(R.id.food_sc_function_2)
    private FrameLayout food_sc_function_2 = null;/*功能区域-2*/
    @ViewInject(R.id.food_sc_function_3)
    private FrameLayout food_sc_function_3 = null;/*功能区域-3*/
    @ViewInject(R.id.food_sc_function_4)
    private FrameLayout food_sc_function_4 = null;/*功能区域-4*/
    @ViewInject(R.id.food_sc_function_5)
    private FrameLayout food_sc_function_5 = null;/*功能区域-5*/

    /**
     * This is the overlay holding all five groups; it starts hidden and is shown only by a tab
     * click.
     */
    @ViewInject(R.id.food_sc_home_function_layout)
    private FrameLayout food_sc_home_function_layout = null;/*返回*/
    @ViewInject(R.id.food_sc_home_function_img_close)
    private ImageView food_sc_home_function_img_close = null;/*返回*/

    /**
     * Group panels 1 to 5 hold the shortcut items; functionClickListener keeps at most one of them
     * visible while the overlay is open.
     */
    @ViewInject(R.id.food_sc_home_function_layout_1)
    private LinearLayout food_sc_home_function_layout_1 = null;/*功能-1*/
    @ViewInject(R.id.food_sc_home_function_layout_1_1)
    private FrameLayout food_sc_home_function_layout_1_1 = null;/*功能项-1-1*/
    @ViewInject(R.id.food_sc_home_function_layout_1_2)
    private FrameLayout food_sc_home_function_layout_1_2 = null;/*功能项-1-2*/
    @ViewInject(R.id.food_sc_home_function_layout_1_3)
    private FrameLayout food_sc_home_function_layout_1_3 = null;/*功能项-1-3*/
    @ViewInject(R.id.food_sc_home_function_layout_2)
    private LinearLayout food_sc_home_function_layout_2 = null;/*功能-2*/
    @ViewInject(R.id.food_sc_home_function_layout_2_1)
    private FrameLayout food_sc_home_function_layout_2_1 = null;/*功能项-2-1*/
    @ViewInject(R.id.food_sc_home_function_layout_2_2)
    private FrameLayout food_sc_home_function_layout_2_2 = null;/*功能项-2-2*/
    @ViewInject(R.id.food_sc_home_function_layout_3)
    private LinearLayout food_sc_home_function_layout_3 = null;/*功能-3*/
    @ViewInject(R.id.food_sc_home_function_layout_3_1)
    private FrameLayout food_sc_home_function_layout_3_1 = null;/*功能项-3-1*/
    @ViewInject(R.id.food_sc_home_function_layout_3_2)
    private FrameLayout food_sc_home_function_layout_3_2 = null;/*功能项-3-2*/
    @ViewInject(R.id.food_sc_home_function_layout_3_3)
    private FrameLayout food_sc_home_function_layout_3_3 = null;/*功能项-3-3*/
    @ViewInject(R.id.food_sc_home_function_layout_3_4)
    private FrameLayout food_sc_home_function_layout_3_4 = null;/*功能项-3-4*/
    @ViewInject(R.id.food_sc_home_function_layout_4)
    private LinearLayout food_sc_home_function_layout_4 = null;/*功能-4*/
    @ViewInject(R.id.food_sc_home_function_layout_4_1)
    private FrameLayout food_sc_home_function_layout_4_1 = null;/*功能项-4-1*/
    @ViewInject(R.id.food_sc_home_function_layout_5)
    private LinearLayout food_sc_home_function_layout_5 = null;/*功能-5*/
    @ViewInject(R.id.food_sc_home_function_layout_5_1)
    private FrameLayout food_sc_home_function_layout_5_1 = null;/*功能项-5-1*/
    @ViewInject(R.id.food_sc_home_function_layout_5_2)
    private FrameLayout food_sc_home_function_layout_5_2 = null;/*功能项-5-2*/


    /**
     * The layout must be set before initView, because injection looks the annotated ids up in this
     * content view; without it the fields stay null and bindView fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_home);

        initView();
    }

    /**
     * function: 关闭事件
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        // Only the overlay is hidden; the visible group is left as it was, which does no harm
        // because the next tab click resets all five groups.
        @Override
        public void onClick(View view) {
            food_sc_home_function_layout.setVisibility(View.GONE);
        }
    };

    /**
     * function: 功能项击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        // Maps each item's view id to the list activity it opens, building a new Intent on every
        // click, so each tap starts a fresh screen.
        @Override
        public void onClick(View view) {
            Intent intent = null;
            try {
                switch (view.getId()) {
                    case R.id.food_sc_home_function_layout_1_1:
                        intent = new Intent(SC_HomeActivity.this, SC_SCSListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_1_2:
                        intent = new Intent(SC_HomeActivity.this, SC_GHSListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_1_3:
                        intent = new Intent(SC_HomeActivity.this, SC_FXSListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_2_1:
                        intent = new Intent(SC_HomeActivity.this, SC_SPYLListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_2_2:
                        intent = new Intent(SC_HomeActivity.this, SC_CPGLListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_3_1:
                        intent = new Intent(SC_HomeActivity.this, SC_YLJHListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_3_2:
                        intent = new Intent(SC_HomeActivity.this, SC_YLSYListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_3_3:
                        intent = new Intent(SC_HomeActivity.this, SC_CPSCListActivity.class);
                        break;
                    case R.id.food_sc_home_function_layout_3_4:
                        intent = new Intent(SC_HomeActivity.this, SC_CPXHListActivity.class);
                        break;

                    case R.id.food_sc_home_function_layout_4_1:
                        intent = new Intent(SC_HomeActivity.this, SC_SPZJBGListActivity.class);
                        break;

                    case R.id.food_sc_home_function_layout_5_1:
                        intent = new Intent(SC_HomeActivity.this, SC_CPGLListActivity.class);
                        break;

                    default:
                        break;
                }
                // Any exception thrown while starting the activity is caught and printed here, so
                // a failed launch leaves the home screen in place instead of crashing.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * function: 功能划击事件
     */
    private View.OnClickListener functionClickListener = new View.OnClickListener() {
        // For example, tapping tab 3 makes the overlay visible, sets group 3 to VISIBLE and sets
        // groups 1, 2, 4 and 5 to GONE.
        @Override
        public void onClick(View view) {

            // The overlay is shown before the switch, so even an id with no case below still opens
            // it.
            food_sc_home_function_layout.setVisibility(View.VISIBLE);
            switch (view.getId()) {
                case R.id.food_sc_function_1:
                    food_sc_home_function_layout_1.setVisibility(View.VISIBLE);
                    food_sc_home_function_layout_2.setVisibility(View.GONE);
                    food_sc_home_function_layout_3.setVisibility(View.GONE);
                    food_sc_home_function_layout_4.setVisibility(View.GONE);
                    food_sc_home_function_layout_5.setVisibility(View.GONE);
                    break;
                case R.id.food_sc_function_2:
                    food_sc_home_function_layout_1.setVisibility(View.GONE);
                    food_sc_home_function_layout_2.setVisibility(View.VISIBLE);
                    food_sc_home_function_layout_3.setVisibility(View.GONE);
                    food_sc_home_function_layout_4.setVisibility(View.GONE);
                    food_sc_home_function_layout_5.setVisibility(View.GONE);
                    break;
                case R.id.food_sc_function_3:
                    food_sc_home_function_layout_1.setVisibility(View.GONE);
                    food_sc_home_function_layout_2.setVisibility(View.GONE);
                    food_sc_home_function_layout_3.setVisibility(View.VISIBLE);
                    food_sc_home_function_layout_4.setVisibility(View.GONE);
                    food_sc_home_function_layout_5.setVisibility(View.GONE);
                    break;
                case R.id.food_sc_function_4:
                    food_sc_home_function_layout_1.setVisibility(View.GONE);
                    food_sc_home_function_layout_2.setVisibility(View.GONE);
                    food_sc_home_function_layout_3.setVisibility(View.GONE);
                    food_sc_home_function_layout_4.setVisibility(View.VISIBLE);
                    food_sc_home_function_layout_5.setVisibility(View.GONE);
                    break;
                case R.id.food_sc_function_5:
                    food_sc_home_function_layout_1.setVisibility(View.GONE);
                    food_sc_home_function_layout_2.setVisibility(View.GONE);
                    food_sc_home_function_layout_3.setVisibility(View.GONE);
                    food_sc_home_function_layout_4.setVisibility(View.GONE);
                    food_sc_home_function_layout_5.setVisibility(View.VISIBLE);
                    break;
                // An unmatched id leaves the group visibilities as they were, inside an overlay
                // that is now shown.
                default:
                    break;
            }


        }
    };

    private void initView() {
        x.view().inject(this);
        // Hiding the overlay at start leaves only the five tabs and the title bar visible until a
        // tab is tapped.
        food_sc_home_function_layout.setVisibility(View.GONE);
        bindView();
    }

    /**
     * function: 绑定标签
     */
    private void bindView() {
        // Every tab shares one listener that switches on the view id.
        food_sc_function_1.setOnClickListener(functionClickListener);
        food_sc_function_2.setOnClickListener(functionClickListener);
        food_sc_function_3.setOnClickListener(functionClickListener);
        food_sc_function_4.setOnClickListener(functionClickListener);
        food_sc_function_5.setOnClickListener(functionClickListener);

        // Every item shares one listener; the items sit inside the overlay and consume their own
        // clicks, so a tap on an item does not also reach the overlay's close listener.
        food_sc_home_function_layout_1_1.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_1_2.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_1_3.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_2_1.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_2_2.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_3_1.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_3_2.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_3_3.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_3_4.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_4_1.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_5_1.setOnClickListener(itemClickListener);
        food_sc_home_function_layout_5_2.setOnClickListener(itemClickListener);

        // The overlay background closes the panel as well, so a tap on any empty area of the
        // overlay dismisses it.
        food_sc_home_function_img_close.setOnClickListener(closeClickListener);
        food_sc_home_function_layout.setOnClickListener(closeClickListener);

        // The title bar's right button opens the settings screen, whether or not the overlay is
        // open.
        food_sc_common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SC_HomeActivity.this, SC_SettingActivity.class);
                startActivity(intent);
            }
        });
    }
}
