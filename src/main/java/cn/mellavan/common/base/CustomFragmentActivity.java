package cn.mellavan.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the home screens, which host fragments through getSupportFragmentManager().
 */
public class CustomFragmentActivity extends FragmentActivity {
}
