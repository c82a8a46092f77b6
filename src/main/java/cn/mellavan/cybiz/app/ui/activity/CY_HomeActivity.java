/*
 * Home screen of the catering module: a grid of nine tiles that either open a list screen directly
 * or reveal an overlay holding one panel of sub-items, each of which opens its own list screen.
 * onCreate inflates the layout, xUtils fills every @ViewInject field, the overlay is hidden, and
 * bindView wires the tiles, sub-items, close targets and the title-bar settings icon to four
 * listeners. Tiles 1, 3, 5 and 6 go through functionClickListener, which makes the overlay visible
 * and shows one panel in it; tiles 2, 4, 7, 8 and 9 go through layoutClickListener, which starts
 * an activity at once. Sub-items use itemClickListener and closeClickListener hides the overlay
 * again, so the overlay and panel visibilities are the only state the listeners share.
 */
package cn.mellavan.cybiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mellavan.common.base.CustomFragmentActivity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_WSDHListActivity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZListActivity;
import cn.mellavan.cybiz.app.ui.kc.CY_YBZXHKCListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJLListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_FQWListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_TJJListActivity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_XDListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_FQWHSQYListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSListActivity;
import cn.mellavan.cybiz.app.ui.sh.CY_SCSListActivity;
import cn.mellavan.cybiz.app.ui.video.CY_VideoListActivity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHListActivity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLListActivity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGListActivity;
import cn.mellavan.scbiz.app.ui.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 餐饮首页
 */
public class CY_HomeActivity extends CustomFragmentActivity {


    /**
     * 功能选项1
     */
    @ViewInject(R.id.food_cy_function_1)
    private FrameLayout food_cy_function_1;

    /**
     * 功能选项2
     */
    @ViewInject(R.id.food_cy_function_2)
    private FrameLayout food_cy_function_2;

    /**
     * 功能选项3
     */
    @ViewInject(R.id.food_cy_function_3)
    private FrameLayout food_cy_function_3;

    /**
     * 功能选项4
     */
    @ViewInject(R.id.food_cy_function_4)
    private FrameLayout food_cy_function_4;

    /**
     * 功能选项5
     */
    @ViewInject(R.id.food_cy_function_5)
    private FrameLayout food_cy_function_5;

    /**
     * 功能选项6
     */
    @ViewInject(R.id.food_cy_function_6)
    private FrameLayout food_cy_function_6;

    /**
     * 功能选项7
     */
    @ViewInject(R.id.food_cy_function_7)
    private FrameLayout food_cy_function_7;

    /**
     * 功能选项8
     */
    @ViewInject(R.id.food_cy_function_8)
    private FrameLayout food_cy_function_8;

    /**
     * 功能选项9
     */
    @ViewInject(R.id.food_cy_function_9)
    private FrameLayout food_cy_function_9;

    /**
     * Full-screen overlay that hosts the second-level panels; hidden at start and by
     * closeClickListener, shown by functionClickListener.
     */
    @ViewInject(R.id.food_cy_home_function_layout)
    private FrameLayout food_cy_home_function_layout;

    /**
     * Panel shown for tile 1; its children 1_1 to 1_4 open the CY_SCS, CY_GHS, CY_CYJXDQY and
     * CY_FQWHSQY lists.
     */
    @ViewInject(R.id.food_cy_home_function_layout_1)
    private LinearLayout food_cy_home_function_layout_1;

    @ViewInject(R.id.food_cy_home_function_layout_2)
    private LinearLayout food_cy_home_function_layout_2;

    /**
     * Panel shown for tile 3; it holds the six 3_x items.
     */
    @ViewInject(R.id.food_cy_home_function_layout_3)
    private LinearLayout food_cy_home_function_layout_3;

    /**
     * Panel shown for tile 5; it has a single child, 5_1.
     */
    @ViewInject(R.id.food_cy_home_function_layout_5)
    private LinearLayout food_cy_home_function_layout_5;

    /**
     * Panel shown for tile 6; its children 6_1 to 6_4 open the CY_TJJ, CY_FQW, CY_XD and CY_CJJL
     * lists.
     */
    @ViewInject(R.id.food_cy_home_function_layout_6)
    private LinearLayout food_cy_home_function_layout_6;

    /**
     * Sub-items inside the panels all share itemClickListener, which dispatches on the view id, so
     * adding one needs both a registration in bindView and a case in that switch.
     */
    @ViewInject(R.id.food_cy_home_function_layout_1_1)
    private FrameLayout food_cy_home_function_layout_1_1;

    @ViewInject(R.id.food_cy_home_function_layout_1_2)
    private FrameLayout food_cy_home_function_layout_1_2;

    @ViewInject(R.id.food_cy_home_function_layout_1_3)
    private FrameLayout food_cy_home_function_layout_1_3;

    @ViewInject(R.id.food_cy_home_function_layout_1_4)
    private FrameLayout food_cy_home_function_layout_1_4;

    @ViewInject(R.id.food_cy_home_function_layout_3_1)
    private FrameLayout food_cy_home_function_layout_3_1;

    @ViewInject(R.id.food_cy_home_function_layout_3_2)
    private FrameLayout food_cy_home_function_layout_3_2;

    @ViewInject(R.id.food_cy_home_function_layout_3_3)
    private FrameLayout food_cy_home_function_layout_3_3;

    @ViewInject(R.id.food_cy_home_function_layout_3_4)
    private FrameLayout food_cy_home_function_layout_3_4;

    @ViewInject(R.id.food_cy_home_function_layout_3_5)
    private FrameLayout food_cy_home_function_layout_3_5;

    @ViewInject(R.id.food_cy_home_function_layout_3_6)
    private FrameLayout food_cy_home_function_layout_3_6;

    @ViewInject(R.id.food_cy_home_function_layout_5_1)
    private FrameLayout food_cy_home_function_layout_5_1;

    @ViewInject(R.id.food_cy_home_function_layout_6_1)
    private FrameLayout food_cy_home_function_layout_6_1;

    @ViewInject(R.id.food_cy_home_function_layout_6_2)
    private FrameLayout food_cy_home_function_layout_6_2;

    @ViewInject(R.id.food_cy_home_function_layout_6_3)
    private FrameLayout food_cy_home_function_layout_6_3;

    @ViewInject(R.id.food_cy_home_function_layout_6_4)
    private FrameLayout food_cy_home_function_layout_6_4;

    /**
     * 设置图标
     */
    @ViewInject(R.id.food_sc_common_title_bar_layout_right)
    private LinearLayout food_sc_common_title_bar_layout_right;

    /**
     * Close icon on the overlay; together with the overlay itself it is bound to
     * closeClickListener.
     */
    @ViewInject(R.id.food_cy_home_function_img_close)
    private ImageView food_cy_home_function_img_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because injection resolves each
        // @ViewInject id against the views inflated here; injecting earlier would leave the fields
        // null.
        setContentView(R.layout.food_cy_home);
        initView();
    }

    private void initView() {
        // Fills every @ViewInject field from the inflated layout; the visibility call and bindView
        // below dereference those fields, so they must come after this line.
        x.view().inject(this);
        // Start with the overlay hidden so the first screen shows only the nine tiles.
        food_cy_home_function_layout.setVisibility(View.GONE);
        bindView();
    }

    /**
     * The listener fields used here are declared further down, but as instance initialisers they
     * are assigned when the activity object is constructed, before onCreate runs, so none is null
     * at this point.
     */
    private void bindView() {
        // Tiles that open the overlay with one panel of sub-items.
        food_cy_function_1.setOnClickListener(functionClickListener);
        food_cy_function_3.setOnClickListener(functionClickListener);
        food_cy_function_5.setOnClickListener(functionClickListener);
        food_cy_function_6.setOnClickListener(functionClickListener);

        // Tiles that open their screen directly, without the overlay.
        food_cy_function_2.setOnClickListener(layoutClickListener);
        food_cy_function_4.setOnClickListener(layoutClickListener);
        food_cy_function_7.setOnClickListener(layoutClickListener);
        food_cy_function_8.setOnClickListener(layoutClickListener);
        food_cy_function_9.setOnClickListener(layoutClickListener);

        // Sub-items are registered panel by panel; each id here needs a matching case in
        // itemClickListener.
        food_cy_home_function_layout_1_1.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_1_2.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_1_3.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_1_4.setOnClickListener(itemClickListener);

        food_cy_home_function_layout_3_1.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_3_2.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_3_3.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_3_4.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_3_5.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_3_6.setOnClickListener(itemClickListener);

        food_cy_home_function_layout_5_1.setOnClickListener(itemClickListener);

        food_cy_home_function_layout_6_1.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_6_2.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_6_3.setOnClickListener(itemClickListener);
        food_cy_home_function_layout_6_4.setOnClickListener(itemClickListener);

        // Binding the overlay as well as the icon means a tap on any part of the overlay that no
        // sub-item consumes also closes it.
        food_cy_home_function_img_close.setOnClickListener(closeClickListener);
        food_cy_home_function_layout.setOnClickListener(closeClickListener);

        food_sc_common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CY_HomeActivity.this, CY_SettingActivity.class);
                // The home screen is not finished here, so it stays on the back stack and Back
                // from settings returns to it.
                CY_HomeActivity.this.startActivity(intent);
            }
        });
    }


    /**
     * 关闭二级功能界面
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the overlay is hidden; the last panel keeps its own visibility, and
            // functionClickListener resets every panel the next time a tile opens the overlay.
            food_cy_home_function_layout.setVisibility(View.GONE);
        }
    };

    /**
     * 界面点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // Any exception from building the intent or starting the activity, such as a target
            // missing from the manifest, is printed rather than thrown, so the home screen stays
            // open.
            try {
                // Several cases share a target class and differ only in the extras they put, so
                // the id alone decides both the screen and its parameters.
                switch (v.getId()) {
                    case R.id.food_cy_home_function_layout_1_1:
                        intent = new Intent(CY_HomeActivity.this, CY_SCSListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_1_2:
                        intent = new Intent(CY_HomeActivity.this, CY_GHSListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_1_3:
                        intent = new Intent(CY_HomeActivity.this, CY_CYJXDQYListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_1_4:
                        intent = new Intent(CY_HomeActivity.this, CY_FQWHSQYListActivity.class);
                        break;

                    // Cases 3_1 to 3_5 all open CY_YBZListActivity and differ only in two extras:
                    // the title string for that screen and an accounttype from "1" to "5"; tapping
                    // 3_2, for example, sends accounttype "2". Both are put as String, so the
                    // receiver has to read them with getStringExtra, not as ints.
                    case R.id.food_cy_home_function_layout_3_1://预包类
                        intent = new Intent(CY_HomeActivity.this, CY_YBZListActivity.class);
                        intent.putExtra("title", "预包装列表");
                        intent.putExtra("accounttype", "1");
                        break;
                    case R.id.food_cy_home_function_layout_3_2://散装类
                        intent = new Intent(CY_HomeActivity.this, CY_YBZListActivity.class);
                        intent.putExtra("title", "散装食品列表");
                        intent.putExtra("accounttype", "2");
                        break;
                    case R.id.food_cy_home_function_layout_3_3://相关类
                        intent = new Intent(CY_HomeActivity.this, CY_YBZListActivity.class);
                        intent.putExtra("title", "食品相关列表");
                        intent.putExtra("accounttype", "3");
                        break;
                    case R.id.food_cy_home_function_layout_3_4://添加剂类
                        intent = new Intent(CY_HomeActivity.this, CY_YBZListActivity.class);
                        intent.putExtra("title", "食品添加剂列表");
                        intent.putExtra("accounttype", "4");
                        break;
                    case R.id.food_cy_home_function_layout_3_5://农产品类
                        intent = new Intent(CY_HomeActivity.this, CY_YBZListActivity.class);
                        intent.putExtra("title", "食品农产品列表");
                        intent.putExtra("accounttype", "5");
                        break;
                    // 3_6 sits in the same panel as the five accounttype items but opens a
                    // different list, CY_WSDHListActivity, with no extras.
                    case R.id.food_cy_home_function_layout_3_6:
                        intent = new Intent(CY_HomeActivity.this, CY_WSDHListActivity.class);
                        break;

                    case R.id.food_cy_home_function_layout_5_1:
                        intent = new Intent(CY_HomeActivity.this, CY_YBZXHListActivity.class);
                        break;

                    case R.id.food_cy_home_function_layout_6_1:
                        intent = new Intent(CY_HomeActivity.this, CY_TJJListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_6_2:
                        intent = new Intent(CY_HomeActivity.this, CY_FQWListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_6_3:
                        intent = new Intent(CY_HomeActivity.this, CY_XDListActivity.class);
                        break;
                    case R.id.food_cy_home_function_layout_6_4:
                        intent = new Intent(CY_HomeActivity.this, CY_CJJLListActivity.class);
                        break;
                }

                // Single launch point for every case above; only 3_1 to 3_5 carry extras.
                CY_HomeActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 二级功能界面显示
     */
    private View.OnClickListener functionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay is shown before the switch, so it appears for any tile routed here; the
            // switch then picks which panel it holds.
            food_cy_home_function_layout.setVisibility(View.VISIBLE);
            try {
                switch (v.getId()) {
                    // Each case sets all five panels explicitly, one VISIBLE and the rest GONE, so
                    // opening tile 6 after tile 3 never leaves two panels showing at once.
                    case R.id.food_cy_function_1:
                        food_cy_home_function_layout_1.setVisibility(View.VISIBLE);
                        food_cy_home_function_layout_2.setVisibility(View.GONE);
                        food_cy_home_function_layout_3.setVisibility(View.GONE);
                        food_cy_home_function_layout_5.setVisibility(View.GONE);
                        food_cy_home_function_layout_6.setVisibility(View.GONE);
                        break;
                    case R.id.food_cy_function_2:
                        food_cy_home_function_layout_1.setVisibility(View.GONE);
                        food_cy_home_function_layout_2.setVisibility(View.VISIBLE);
                        food_cy_home_function_layout_3.setVisibility(View.GONE);
                        food_cy_home_function_layout_5.setVisibility(View.GONE);
                        food_cy_home_function_layout_6.setVisibility(View.GONE);
                        break;
                    case R.id.food_cy_function_3:
                        food_cy_home_function_layout_1.setVisibility(View.GONE);
                        food_cy_home_function_layout_2.setVisibility(View.GONE);
                        food_cy_home_function_layout_3.setVisibility(View.VISIBLE);
                        food_cy_home_function_layout_5.setVisibility(View.GONE);
                        food_cy_home_function_layout_6.setVisibility(View.GONE);
                        break;
                    case R.id.food_cy_function_4:
                        food_cy_home_function_layout_1.setVisibility(View.GONE);
                        food_cy_home_function_layout_2.setVisibility(View.GONE);
                        food_cy_home_function_layout_3.setVisibility(View.GONE);
                        food_cy_home_function_layout_5.setVisibility(View.GONE);
                        food_cy_home_function_layout_6.setVisibility(View.GONE);
                        break;

                    case R.id.food_cy_function_5:
                        food_cy_home_function_layout_1.setVisibility(View.GONE);
                        food_cy_home_function_layout_2.setVisibility(View.GONE);
                        food_cy_home_function_layout_3.setVisibility(View.GONE);
                        food_cy_home_function_layout_5.setVisibility(View.VISIBLE);
                        food_cy_home_function_layout_6.setVisibility(View.GONE);
                        break;

                    case R.id.food_cy_function_6:
                        food_cy_home_function_layout_1.setVisibility(View.GONE);
                        food_cy_home_function_layout_2.setVisibility(View.GONE);
                        food_cy_home_function_layout_3.setVisibility(View.GONE);
                        food_cy_home_function_layout_5.setVisibility(View.GONE);
                        food_cy_home_function_layout_6.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 布局点击事件
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tiles routed here skip the overlay and start their screen directly; as in
            // itemClickListener, any exception from startActivity is printed and swallowed so the
            // home screen stays open.
            try {
                switch (v.getId()) {
                    case R.id.food_cy_function_2:
                        Intent intent = new Intent(CY_HomeActivity.this, CY_SPYLListActivity.class);
                        CY_HomeActivity.this.startActivity(intent);
                        break;
                    case R.id.food_cy_function_4:
                        Intent intent3 = new Intent(CY_HomeActivity.this, CY_ZJBGListActivity.class);
                        CY_HomeActivity.this.startActivity(intent3);
                        break;
                    case R.id.food_cy_function_7:
                        Intent intent2 = new Intent(CY_HomeActivity.this, CY_CYRYListActivity.class);
                        CY_HomeActivity.this.startActivity(intent2);
                        break;
                    case R.id.food_cy_function_8:
                        Intent intent4 = new Intent(CY_HomeActivity.this, CY_YBZXHKCListActivity.class);
                        CY_HomeActivity.this.startActivity(intent4);
                        break;
                    case R.id.food_cy_function_9:
                        Intent intent5 = new Intent(CY_HomeActivity.this, CY_VideoListActivity.class);
                        CY_HomeActivity.this.startActivity(intent5);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
