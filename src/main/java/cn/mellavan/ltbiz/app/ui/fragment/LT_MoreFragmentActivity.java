/*
 * Shows a settings page whose view is inflated once in onCreate and returned unchanged from
 * onCreateView. initView looks up the rows and labels, attaches click handlers to three of them,
 * then fills the user name and version from shared preferences. The three handlers clear cached
 * files and databases, start an app update through UpdataApk, or log out. Logging out blanks the
 * stored credentials and replaces the host activity with the login screen.
 */
package cn.mellavan.ltbiz.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.UpdataApk;
import cn.mellavan.ltbiz.app.ui.activity.LT_LoginActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

/**
 * Apart from the click listeners, each field is filled by initView from the single view inflated
 * in onCreate.
 */
@SuppressLint("ValidFragment")
public class LT_MoreFragmentActivity extends Fragment {
    private View view;
    private FrameLayout common_layout_failure, common_layout_load;
    private FrameLayout food_setting_layout_function_1;
    private FrameLayout food_setting_layout_function_2;
    /**
     * 清理缓存
     */
    private FrameLayout food_setting_layout_function_3;
    private FrameLayout food_setting_layout_function_4;
    private FrameLayout food_setting_layout_function_5;
    /**
     * 软件更新
     */
    private FrameLayout food_setting_layout_function_6;
    /**
     * 退出
     */
    private FrameLayout food_setting_layout_function_7;
    /**
     * 用户名
     */
    private TextView food_setting_tv_username;
    /**
     * 版本
     */
    private TextView food_setting_tv_version;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with a null parent, so it is not attached here. It must exist
        // before initView runs, because every lookup there goes through it.
        view = getActivity().getLayoutInflater().inflate(R.layout.food_lt_home_more_layout, null);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are ignored, and the view built in onCreate is returned.
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        common_layout_failure = (FrameLayout) view.findViewById(R.id.common_layout_failure);
        common_layout_load = (FrameLayout) view.findViewById(R.id.common_layout_load);
        food_setting_layout_function_1 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_1);
        food_setting_layout_function_2 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_2);
        food_setting_layout_function_3 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_3);
        food_setting_layout_function_4 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_4);
        food_setting_layout_function_5 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_5);
        food_setting_layout_function_6 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_6);
        food_setting_layout_function_7 = (FrameLayout) view.findViewById(R.id.food_setting_layout_function_7);
        food_setting_tv_username = (TextView) view.findViewById(R.id.food_setting_tv_username);
        // Rows 1, 2, 4 and 5 are looked up but get no listener in this method.
        food_setting_tv_version = (TextView) view.findViewById(R.id.food_setting_tv_version);
        /**
         * 清除缓存
         */
        food_setting_layout_function_3.setOnClickListener(clearCacheClickListener);
        /**
         * 应用更新
         */
        food_setting_layout_function_6.setOnClickListener(updateClickListener);
        /**
         * 退出
         */
        food_setting_layout_function_7.setOnClickListener(logoutClickListener);
        // This runs last because it writes into the TextViews looked up above.
        bindView();
    }

    /**
     * 绑定数据
     */
    private void bindView() {
        food_setting_tv_username.setText(SystemUtils.getSharedPreferences(getActivity(), "username"));
        // The stored version is prefixed with "V", so a stored "1.2.0" shows as "V1.2.0".
        food_setting_tv_version.setText("V" + SystemUtils.getSharedPreferences(getActivity(), "appversion"));
    }

    /**
     * 退出的点击事件
     */
    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The credentials are blanked before the login screen opens. Later requests that read
            // "userid" and "userkey" from the same preferences therefore send empty strings.
            SystemUtils.setSharedPreferences(getActivity(), "userid", "");
            SystemUtils.setSharedPreferences(getActivity(), "userkey", "");
            Intent intent = new Intent(getActivity(), LT_LoginActivity.class);
            startActivity(intent);
            // Finishing the host activity removes it from the back stack, so pressing back on the
            // login screen does not return here.
            getActivity().finish();
            Toast.makeText(getActivity(), "注销成功", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * 更新的点击事件
     */
    private View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new updater is built on each click from the currently stored version string, and
            // the update work happens inside update().
            UpdataApk updataApk = new UpdataApk(getActivity(), SystemUtils.getSharedPreferences(getActivity(), "appversion"), 0, "LT");
            updataApk.update();
        }
    };
    /**
     * 帮助与反馈的点击事件
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * 关于我们的点击事件
     */
    private View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * 清除缓存的点击事件
     */
    private View.OnClickListener clearCacheClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Four stores are cleared in order: the internal cache directory recursively, a fixed
            // resources folder one level deep, the external cache directory one level deep, and
            // then four named databases.
            File file = getActivity().getCacheDir();
            boolean cleared = true;
            if (file != null && file.exists() && file.isDirectory()) {
                // Only this step sets cleared. The toast reports failure only when the internal
                // cache could not be listed or one of its entries could not be deleted.
                cleared = deleteContents(file);
                file.delete();
            }
            File f = new File("/mnt/sdcard/mellavan/resources/");
            if (f != null && f.exists() && f.isDirectory()) {
                // Only direct children are deleted here. A non-empty subfolder stays in place, and
                // then f.delete() also fails because the folder is not empty.
                for (File item : f.listFiles()) {
                    item.delete();
                }
                f.delete();
            }
            // The external cache is touched only when the storage state is exactly MEDIA_MOUNTED.
            // A read-only mount is skipped.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File filecach = getActivity().getApplicationContext().getExternalCacheDir();
                if (filecach != null && filecach.exists() && filecach.isDirectory()) {
                    for (File item : filecach.listFiles()) {
                        item.delete();
                    }
                    filecach.delete();
                }
            }
            // The results of deleteDatabase are ignored, so a database that does not exist causes
            // no failure.
            getActivity().deleteDatabase("filedownlog");
            getActivity().deleteDatabase("filedown");
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
            Toast.makeText(getActivity(), cleared ? "缓存已清理" : "缓存清理失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. For example, with
     * dir holding a.txt and sub/b.txt, the method first deletes b.txt, then sub, then a.txt. It
     * returns false if any listing or delete failed, but it keeps going through the rest.
     */
    private static boolean deleteContents(File dir) {
        File[] items = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and this is
        // reported as a failure.
        if (items == null) {
            return false;
        }
        boolean ok = true;
        for (File item : items) {
            // A failure inside a subtree is recorded, but deleting the subdirectory itself is
            // still tried.
            if (item.isDirectory() && !deleteContents(item)) {
                ok = false;
            }
            if (!item.delete()) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * These lifecycle overrides only call the superclass.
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
