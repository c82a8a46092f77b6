/*
 * Start-up screen that records device and app details into shared preferences, creates working
 * folders on external storage, waits one second and then opens the login screen. saveUserInfo runs
 * before initView, so keys such as appversion exist before the login screen's update check reads
 * them. The timer's onFinish makes the jump and finishes this screen, so Back does not return to
 * it.
 */
package cn.mellavan.scbiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemConfig;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

/**
 * 启动页
 */
public class SC_WelcomeActivity extends CustomActivity {

	/**
	 * A one-second timer with a one-second interval, so onTick does nothing and only onFinish
	 * matters.
	 */
	private CountDownTimer welcomeTime = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			welcomeTime.cancel();
			// 跳转到下个页面
			intentActivity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_sc_welcome);
		//先于页面初始化执行保存本地数据
		saveUserInfo();
		// 初始化页面
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 创建文件目录
		createFiles();
		// 启动时间
		welcomeTime.start();
	}

	/**
	 * 跳转页面
	 */
	private void intentActivity() {
		String isFirst = SystemUtils.getSharedPreferences(this,
				"isFirst");
		Intent i;
		// An empty or true isFirst value marks the first launch and is replaced with false.
		if(isFirst.equals("") || isFirst == null || isFirst.equals("true")){// 第一次打开程序
			SystemUtils.setSharedPreferences(this, "isFirst", "false");

			// 重定向到登录界面
			i = new Intent(SC_WelcomeActivity.this, SC_LoginActivity.class);
		}else{
			// 重定向到登录界面
			i = new Intent(SC_WelcomeActivity.this, SC_LoginActivity.class);
		}
		startActivity(i);
		finish();
	}

	/**
	 * 创建文件目录
	 */
	private void createFiles() {
		// mkdirs also creates missing parent folders and leaves existing ones alone, so running it
		// on every launch is harmless.
		String[] s = { "/mnt/sdcard/mellavan/resources/",
				"/mnt/sdcard/mellavan/config/",
				"/mnt/sdcard/mellavan/图片下载/",
				"/mnt/sdcard/mellavan/headimg/",
				"/mnt/sdcard/mellavan/DB/",
				"/mnt/sdcard/mellavan/plugin/" ,
				"/mnt/sdcard/mellavan/视频拍摄/" };
		for (int i = 0; i < s.length; i++) {
			File file = new File(s[i]);
			file.mkdirs();
		}
	}

	// 保存公共的用户信息
	private void saveUserInfo() {
		// Device id, MAC address, screen size, density, build name and SDK level are stored as
		// shared device details. appversion is what the login and settings update checks read.
		SystemUtils.setSharedPreferences(this, "channelid",
				SystemUtils.getMobileInfo(SystemConfig.MobileInfo.DeviceId, this));
		SystemUtils.setSharedPreferences(this, "macaddress",
				SystemUtils.getMobileInfo(SystemConfig.MobileInfo.MAC, this));
		SystemUtils.setSharedPreferences(this, "appname", "mellavan");
		SystemUtils.setSharedPreferences(this, "devicetype", "Android");
		SystemUtils.setSharedPreferences(this, "appversion", getVersionName(this));
		SystemUtils.setSharedPreferences(this, "devicewidth", "" + getWidth());
		SystemUtils.setSharedPreferences(this, "deviceheight", "" + getHeight());
		SystemUtils
				.setSharedPreferences(this, "deviceheight", "" + getHeight());
		SystemUtils.setSharedPreferences(this, "density", "" + getDensity());
		SystemUtils.setSharedPreferences(this, "devicename",
				SystemUtils.getMobileInfo(SystemConfig.MobileInfo.BuildName, this));
		SystemUtils.setSharedPreferences(this, "deviceversion",
				SystemUtils.getMoblieSDK());
		SystemUtils.setSharedPreferences(this, "network", "");
		SystemUtils.setSharedPreferences(this, "tags", "android");
	}
}
