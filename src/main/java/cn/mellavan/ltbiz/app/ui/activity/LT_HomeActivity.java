/*
 * Hosts a four-page home screen: a ViewPager of four pre-built fragments, a footer bar of four
 * tabs, and a title bar whose text follows the selected page. onCreate sets the layout, then
 * initView injects the annotated views, builds the pager and wires the listeners, in that order.
 * Footer taps and pager swipes both end in setCheckView, which repaints every tab icon and label
 * and sets the title for the chosen index. The back key runs a two-press exit guarded by isExit,
 * which a delayed Handler message clears after three seconds.
 */
package cn.mellavan.ltbiz.app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomFragmentActivity;
import cn.mellavan.ltbiz.app.ui.fragment.LT_InfoFragmentActivity;
import cn.mellavan.ltbiz.app.ui.fragment.LT_JXHFragmentActivity;
import cn.mellavan.ltbiz.app.ui.fragment.LT_KCFragmentActivity;
import cn.mellavan.ltbiz.app.ui.fragment.LT_MoreFragmentActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_HomeActivity extends CustomFragmentActivity {

    @ViewInject(R.id.food_sc_common_title_bar_layout_right)
    private LinearLayout food_sc_common_title_bar_layout_right;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    /**
     * Pager positions 0 to 3 are the same indexes that setCheckView and the footer click cases
     * use.
     */
    @ViewInject(R.id.food_sc_home_content_view)
    private ViewPager food_sc_home_content_view_;

    /**
     * Footer containers are the click targets; each pairs with the icon and label of the same
     * number below.
     */
    @ViewInject(R.id.food_sc_home_foot_bar_layout_items_1)
    private FrameLayout food_sc_home_foot_bar_layout_items_1;

    @ViewInject(R.id.food_sc_home_foot_bar_layout_items_2)
    private FrameLayout food_sc_home_foot_bar_layout_items_2;

    @ViewInject(R.id.food_sc_home_foot_bar_layout_items_3)
    private FrameLayout food_sc_home_foot_bar_layout_items_3;

    @ViewInject(R.id.food_sc_home_foot_bar_layout_items_4)
    private FrameLayout food_sc_home_foot_bar_layout_items_4;

    @ViewInject(R.id.food_sc_home_foot_bar_img_items_1)
    private ImageView food_sc_home_foot_bar_img_items_1;

    @ViewInject(R.id.food_sc_home_foot_bar_img_items_2)
    private ImageView food_sc_home_foot_bar_img_items_2;

    @ViewInject(R.id.food_sc_home_foot_bar_img_items_3)
    private ImageView food_sc_home_foot_bar_img_items_3;

    @ViewInject(R.id.food_sc_home_foot_bar_img_items_4)
    private ImageView food_sc_home_foot_bar_img_items_4;

    @ViewInject(R.id.food_sc_home_foot_bar_tv_items_1)
    private TextView food_sc_home_foot_bar_tv_items_1;

    @ViewInject(R.id.food_sc_home_foot_bar_tv_items_2)
    private TextView food_sc_home_foot_bar_tv_items_2;

    @ViewInject(R.id.food_sc_home_foot_bar_tv_items_3)
    private TextView food_sc_home_foot_bar_tv_items_3;

    @ViewInject(R.id.food_sc_home_foot_bar_tv_items_4)
    private TextView food_sc_home_foot_bar_tv_items_4;

    /**
     * The four page fragments are created once in bindView and added to listPage in field-number
     * order.
     */
    private LT_InfoFragmentActivity fragmentActivity1;

    private LT_JXHFragmentActivity fragmentActivity2;

    private LT_KCFragmentActivity fragmentActivity3;

    private LT_MoreFragmentActivity fragmentActivity4;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Backing list for the adapter, whose order defines page positions, so reordering it without
     * changing setCheckView and pageClickListener would put the wrong tab highlight and title on a
     * page.
     */
    private List<android.support.v4.app.Fragment> listPage = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because injection finds views in it.
        setContentView(R.layout.food_lt_home);
        initView();
    }

    private void initView() {
        // Binds every @ViewInject field; each later line dereferences those fields, so this call
        // must come first.
        x.view().inject(this);

        // The right title-bar area gets settingClickListener, whose onClick body is empty, so taps
        // there have no effect.
        food_sc_common_title_bar_layout_right.setOnClickListener(settingClickListener);

        bindView();

        // setCheckView is not called at startup, so the page 0 title is set here after bindView,
        // and the footer keeps its layout appearance until a page is selected.
        ccwb_common_title_bar_tv_title.setText("信息备案");
    }

    private View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private void bindView() {
        fragmentActivity1 = new LT_InfoFragmentActivity();
        fragmentActivity2 = new LT_JXHFragmentActivity();
        fragmentActivity3 = new LT_KCFragmentActivity();
        fragmentActivity4 = new LT_MoreFragmentActivity();

        listPage.add(fragmentActivity1);
        listPage.add(fragmentActivity2);
        listPage.add(fragmentActivity3);
        listPage.add(fragmentActivity4);
        // The adapter returns the same instances held in listPage rather than creating a fragment
        // per call, and reports the list size, four, as its count.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listPage.get(position);
            }

            @Override
            public int getCount() {
                return listPage.size();
            }
        };
        food_sc_home_content_view_.setAdapter(pagerAdapter);
        // Swipes reach setCheckView through this listener.
        food_sc_home_content_view_.addOnPageChangeListener(onPageChangeListener);

        food_sc_home_foot_bar_layout_items_1.setOnClickListener(pageClickListener);
        food_sc_home_foot_bar_layout_items_2.setOnClickListener(pageClickListener);
        food_sc_home_foot_bar_layout_items_3.setOnClickListener(pageClickListener);
        food_sc_home_foot_bar_layout_items_4.setOnClickListener(pageClickListener);

        // Starts the pager on the first page.
        food_sc_home_content_view_.setCurrentItem(0);
    }

    /**
     * 底部导航栏按钮事件监听
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each case highlights the tab first and then moves the pager; when the page really
            // changes, onPageSelected calls setCheckView again with the same index, which only
            // reapplies the same state. Ids other than the four footer containers match no case
            // and do nothing.
            switch (view.getId()) {
                case R.id.food_sc_home_foot_bar_layout_items_1:
                    setCheckView(0);
                    food_sc_home_content_view_.setCurrentItem(0);
                    break;

                case R.id.food_sc_home_foot_bar_layout_items_2:
                    setCheckView(1);
                    food_sc_home_content_view_.setCurrentItem(1);
                    break;

                case R.id.food_sc_home_foot_bar_layout_items_3:
                    setCheckView(2);
                    food_sc_home_content_view_.setCurrentItem(2);
                    break;

                case R.id.food_sc_home_foot_bar_layout_items_4:
                    setCheckView(3);
                    food_sc_home_content_view_.setCurrentItem(3);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the footer and title in step with swipes, which never pass through
            // pageClickListener.
            setCheckView(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Makes exactly one tab look selected: the chosen index gets its _check icon and the title_1
     * color, the other three get _uncheck icons and title_2, and the title bar shows that page's
     * name. Example: position 2 gives the third icon its check image and the third label title_1,
     * and sets the third page's title.
     */
    private void setCheckView(int position) {
        switch (position) {
            case 0:

                food_sc_home_foot_bar_img_items_1.setImageResource(R.mipmap.food_sc_home_foot_xx_check);
                food_sc_home_foot_bar_img_items_2.setImageResource(R.mipmap.food_sc_home_foot_jx_uncheck);
                food_sc_home_foot_bar_img_items_3.setImageResource(R.mipmap.food_sc_home_foot_kc_uncheck);
                food_sc_home_foot_bar_img_items_4.setImageResource(R.mipmap.food_sc_home_foot_sz_uncheck);

                food_sc_home_foot_bar_tv_items_1.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_1));
                food_sc_home_foot_bar_tv_items_2.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_3.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_4.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));

                ccwb_common_title_bar_tv_title.setText("信息备案");
                break;

            case 1:
                food_sc_home_foot_bar_img_items_1.setImageResource(R.mipmap.food_sc_home_foot_xx_uncheck);
                food_sc_home_foot_bar_img_items_2.setImageResource(R.mipmap.food_sc_home_foot_jx_check);
                food_sc_home_foot_bar_img_items_3.setImageResource(R.mipmap.food_sc_home_foot_kc_uncheck);
                food_sc_home_foot_bar_img_items_4.setImageResource(R.mipmap.food_sc_home_foot_sz_uncheck);

                ccwb_common_title_bar_tv_title.setText("进销货");

                food_sc_home_foot_bar_tv_items_1.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_2.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_1));
                food_sc_home_foot_bar_tv_items_3.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_4.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                break;

            case 2:
                food_sc_home_foot_bar_img_items_1.setImageResource(R.mipmap.food_sc_home_foot_xx_uncheck);
                food_sc_home_foot_bar_img_items_2.setImageResource(R.mipmap.food_sc_home_foot_jx_uncheck);
                food_sc_home_foot_bar_img_items_3.setImageResource(R.mipmap.food_sc_home_foot_kc_check);
                food_sc_home_foot_bar_img_items_4.setImageResource(R.mipmap.food_sc_home_foot_sz_uncheck);

                ccwb_common_title_bar_tv_title.setText("商品库存");

                food_sc_home_foot_bar_tv_items_1.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_2.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_3.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_1));
                food_sc_home_foot_bar_tv_items_4.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                break;

            case 3:
                food_sc_home_foot_bar_img_items_1.setImageResource(R.mipmap.food_sc_home_foot_xx_uncheck);
                food_sc_home_foot_bar_img_items_2.setImageResource(R.mipmap.food_sc_home_foot_jx_uncheck);
                food_sc_home_foot_bar_img_items_3.setImageResource(R.mipmap.food_sc_home_foot_kc_uncheck);
                food_sc_home_foot_bar_img_items_4.setImageResource(R.mipmap.food_sc_home_foot_sz_check);

                ccwb_common_title_bar_tv_title.setText("设置");

                food_sc_home_foot_bar_tv_items_1.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_2.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_3.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_4.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_1));
                break;

            // Out-of-range positions look like page 0 in the footer but keep whatever title was
            // last set.
            default:
                food_sc_home_foot_bar_img_items_1.setImageResource(R.mipmap.food_sc_home_foot_xx_check);
                food_sc_home_foot_bar_img_items_2.setImageResource(R.mipmap.food_sc_home_foot_jx_uncheck);
                food_sc_home_foot_bar_img_items_3.setImageResource(R.mipmap.food_sc_home_foot_kc_uncheck);
                food_sc_home_foot_bar_img_items_4.setImageResource(R.mipmap.food_sc_home_foot_sz_uncheck);

                food_sc_home_foot_bar_tv_items_1.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_1));
                food_sc_home_foot_bar_tv_items_2.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_3.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                food_sc_home_foot_bar_tv_items_4.setTextColor(getResources().getColor(R.color.food_sc_home_index_title_2));
                break;
        }
    }

    /**
     * True only during the window after a first back press; mHandler clears it.
     */
    private boolean isExit = false;
    /**
     * A Handler built without a Looper argument binds to the creating thread's Looper, here the
     * main thread while the activity is constructed. Any message it receives resets isExit,
     * whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Two-step exit. With isExit false it arms the flag, shows a toast and schedules the reset
     * 3000 ms later, and a second call before that message arrives takes the exit branch. Example:
     * presses at 0 s and 2 s exit, while presses at 0 s and 4 s only re-arm the flag.
     */
    private void ToQuitTheApp() {
        // 退出APP
        if (isExit) {
            // Before exiting it clears the resources directory, deleting only its direct entries
            // and then the directory itself.
            File f = new File("/mnt/sdcard/mellavan/resources/");
            if (f != null && f.exists() && f.isDirectory()) {
                for (File item : f.listFiles()) {
                    item.delete();
                }
                f.delete();
            }
            // Ends the whole process rather than finishing only this activity.
            System.exit(0);
        } else {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is acted on; every key returns false, and super.onKeyDown is never
        // called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ToQuitTheApp();
                break;
        }
        return false;
    }
}
