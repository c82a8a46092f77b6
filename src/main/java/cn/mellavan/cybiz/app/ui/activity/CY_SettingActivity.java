/*
 * Settings screen that shows the saved user name and app version and connects three of its rows to
 * actions: clearing caches, checking for an update and logging out. The name and version come from
 * shared preferences written by the welcome and login screens. Logging out blanks the stored user
 * id and key and returns to the login screen. The cache action removes the app's cache
 * directories, a resources folder on external storage and several named databases.
 */
package cn.mellavan.cybiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.UpdataApk;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置
 */
public class CY_SettingActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.food_setting_tv_username)
    private TextView food_setting_tv_username;
    @ViewInject(R.id.food_setting_tv_version)
    private TextView food_setting_tv_version;
    /**
     * Only rows 3, 6 and 7 get click listeners in initView; the other rows have none.
     */
    @ViewInject(R.id.food_setting_layout_function_1)
    private FrameLayout food_setting_layout_function_1;
    @ViewInject(R.id.food_setting_layout_function_2)
    private FrameLayout food_setting_layout_function_2;
    @ViewInject(R.id.food_setting_layout_function_3)
    private FrameLayout food_setting_layout_function_3;
    @ViewInject(R.id.food_setting_layout_function_4)
    private FrameLayout food_setting_layout_function_4;
    @ViewInject(R.id.food_setting_layout_function_5)
    private FrameLayout food_setting_layout_function_5;
    @ViewInject(R.id.food_setting_layout_function_6)
    private FrameLayout food_setting_layout_function_6;
    @ViewInject(R.id.food_setting_layout_function_7)
    private FrameLayout food_setting_layout_function_7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_more_layout);
        initView();
    }

    private void initView() {
        x.view().inject(this);
        ccwb_common_title_bar_tv_title.setText("设置");
        food_setting_layout_function_3.setOnClickListener(clearCacheClickListener);
        food_setting_layout_function_6.setOnClickListener(updateClickListener);
        food_setting_layout_function_7.setOnClickListener(logoutClickListener);
        bindView();
    }

    private void bindView() {
        food_setting_tv_username.setText(SystemUtils.getSharedPreferences(this,"username"));
        // The stored version is shown with a "V" prefix, so a stored "1.2" displays as "V1.2".
        food_setting_tv_version.setText("V"+SystemUtils.getSharedPreferences(this,"appversion"));
    }

    private View.OnClickListener logoutClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only userid and userkey are blanked; loginname and the other keys remain, so the
            // login screen still fills in the name.
            SystemUtils.setSharedPreferences(CY_SettingActivity.this,"userid","");
            SystemUtils.setSharedPreferences(CY_SettingActivity.this,"userkey","");
            Intent intent=new Intent(CY_SettingActivity.this, CY_LoginActivity.class);
            startActivity(intent);
            finish();
            Toast.makeText(CY_SettingActivity.this,"注销成功",Toast.LENGTH_LONG).show();
        }
    };

    private View.OnClickListener updateClickListener=new View.OnClickListener() {
        // Passes 0 as the third argument, where the login screen's automatic check passes 1, with
        // the same "CY" tag.
        @Override
        public void onClick(View v) {
            //更新程序
            UpdataApk updataApk=new UpdataApk(CY_SettingActivity.this, SystemUtils.getSharedPreferences(CY_SettingActivity.this,"appversion"),0,"CY");
            updataApk.update();
        }
    };

    private View.OnClickListener feedbackClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener aboutClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener clearCacheClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The internal cache is emptied depth first through deleteRecursive, and then the
            // directory itself is removed.
            File file = getCacheDir();
            if (file != null && file.exists() && file.isDirectory()) {
                for (File item : file.listFiles()) {
                    deleteRecursive(item);
                }
                file.delete();
            }

            // For this folder and the external cache below, only the direct entries are deleted,
            // without going through deleteRecursive.
            File f = new File("/mnt/sdcard/mellavan/resources/");
            if (f != null && f.exists() && f.isDirectory()) {
                for (File item : f.listFiles()) {
                    item.delete();
                }
                f.delete();
            }

            String state =Environment.getExternalStorageState();
            // The external cache is touched only when external storage is mounted.
            if(state.equals(Environment.MEDIA_MOUNTED)){
                File filecach = getApplicationContext().getExternalCacheDir();
                if (filecach != null && filecach.exists() && filecach.isDirectory()) {
                    for (File item : filecach.listFiles()) {
                        item.delete();
                    }
                    filecach.delete();
                }
            }
            // Drops these app databases by name; deleteDatabase returns false for a name that does
            // not exist.
            deleteDatabase("filedownlog");
            deleteDatabase("filedown");
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            Toast.makeText(CY_SettingActivity.this,"缓存已清理",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Children are deleted before the parent because File.delete removes only empty directories;
     * for a plain file listFiles returns null, which ends the recursion.
     */
    private static void deleteRecursive(File item) {
        File[] children = item.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        item.delete();
    }

    /**
     * The lifecycle overrides below only call through to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
