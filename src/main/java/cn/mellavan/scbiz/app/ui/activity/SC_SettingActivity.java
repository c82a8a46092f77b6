/*
 * Settings screen that shows the stored user name and app version and handles three actions: clear
 * cache, check for updates and log out. The values it reads come from shared preferences written
 * by the login and welcome screens. Logout blanks the user id and key, opens the login screen and
 * finishes this one. Clearing covers the internal and external cache directories, a resources
 * folder on external storage and four named databases.
 */
package cn.mellavan.scbiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 更多-页面容器
 */
public class SC_SettingActivity extends CustomActivity {

	/**
	 * Bound by x.view().inject in initView. Only function_3, function_6 and function_7 get click
	 * listeners.
	 */
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;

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

	// 用户名
	@ViewInject(R.id.food_setting_tv_username)
	private TextView food_setting_tv_username;

	// 版本
	@ViewInject(R.id.food_setting_tv_version)
	private TextView food_setting_tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_cy_more_layout);
		initView();
	}

	// 页面初始化
	private void initView() {
		x.view().inject(this);

		ccwb_common_title_bar_tv_title.setText("设置");
		food_setting_layout_function_3.setOnClickListener(clearCacheClickListener);
		food_setting_layout_function_6.setOnClickListener(updateClickListener);
		food_setting_layout_function_7.setOnClickListener(logoutClickListener);

		bindView();
	}

	private void bindView() {
		// username holds the real name saved at login, and appversion is written by the welcome
		// screen on every start.
		food_setting_tv_username.setText(SystemUtils
				.getSharedPreferences(SC_SettingActivity.this, "username"));
		food_setting_tv_version.setText("V"
				+ SystemUtils.getSharedPreferences(SC_SettingActivity.this,
						"appversion"));
	}

	private OnClickListener logoutClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only userid and userkey are blanked. loginname and ischeck stay, so the login screen
			// still prefills the name and checkbox.
			SystemUtils.setSharedPreferences(SC_SettingActivity.this, "userid", "");
			SystemUtils.setSharedPreferences(SC_SettingActivity.this, "userkey", "");
			Intent intent = new Intent(
					SC_SettingActivity.this,
					SC_LoginActivity.class);
			startActivity(intent);
			finish();

			Toast.makeText(SC_SettingActivity.this,
					"注销成功", Toast.LENGTH_LONG).show();
		}
	};

	private OnClickListener updateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes 0 as the third argument, where the login screen's automatic check passes 1.
			UpdataApk updataApk = new UpdataApk(
					SC_SettingActivity.this,
					SystemUtils.getSharedPreferences(SC_SettingActivity.this,
							"appversion"), 0, "SC");
			updataApk.update();
		}
	};
	private OnClickListener feedbackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	private OnClickListener aboutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	private OnClickListener clearCacheClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 删除缓存

			// /data/data/packagename/cache
			File file = getCacheDir();
			// The internal cache is emptied depth-first through deleteRecursive before the
			// directory itself is deleted.
			if (file != null && file.exists() && file.isDirectory()) {
				for (File item : file.listFiles()) {
					deleteRecursive(item);
				}
				file.delete();
			}
			
			// For this folder only the direct entries are deleted, followed by the folder itself.
			File f = new File("/mnt/sdcard/mellavan/resources/");
			if (f != null && f.exists() && f.isDirectory()) {
				for (File item : f.listFiles()) {
					item.delete();
				}
				f.delete();
			}

			// /storage/emulated/0/Android/data/packagename/cache
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Read only when external storage is mounted. getExternalCacheDir can return null,
				// which the check below covers.
				File filecach = getApplicationContext().getExternalCacheDir();
				if (filecach != null && filecach.exists()
						&& filecach.isDirectory()) {
					for (File item : filecach.listFiles()) {
						item.delete();
					}
					filecach.delete();
				}
			}

			// deleteDatabase returns false without error when the named database does not exist,
			// so missing ones are skipped.
			deleteDatabase("filedownlog");
			deleteDatabase("filedown");
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");

			// 弹出提示
			Toast.makeText(SC_SettingActivity.this, "缓存已清理", Toast.LENGTH_LONG)
					.show();

		}
	};

	/**
	 * Deletes children before the parent, because File.delete removes only empty directories. For
	 * a plain file listFiles returns null, so the loop is skipped and the file is deleted
	 * directly.
	 */
	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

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
