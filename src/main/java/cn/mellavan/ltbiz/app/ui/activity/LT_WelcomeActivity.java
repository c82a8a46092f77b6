/*
 * Shows a splash layout for about one second and then opens the login screen. Before the timer
 * starts, onCreate writes device and app details to shared preferences, including the app version
 * that the login screen's updater reads. It also creates a fixed set of folders under external
 * storage. When the one-shot timer finishes, it marks the first launch as done, starts the login
 * screen and finishes itself so back does not return here.
 */
package cn.mellavan.ltbiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemConfig;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

/**
 * 应用程序启动类：显示欢迎界面并跳转到登录界面
 */
public class LT_WelcomeActivity extends CustomActivity {
	
	/*****欢迎屏时间*****/
	private CountDownTimer welcomeTime = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}
		
		@Override
		public void onFinish() {
			welcomeTime.cancel();
			intentActivity();
		}
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lt_welcome);
		// saveUserInfo runs before initView, so the preferences, appversion among them, are
		// written before the timer can move on to the login screen.
		saveUserInfo();
		initView();
	}
    
    @Override
	protected void onDestroy() {
		// Cancelling here keeps onFinish from starting the login screen after this activity is
		// destroyed.
		welcomeTime.cancel();
		super.onDestroy();
	}
    
    /**
     * 初始化
     */
    private void initView() {
    	createFiles();
    	welcomeTime.start();
    }
    
    /**
     * 跳转
     */
    private void intentActivity() {
    	Intent intent;
    	String s = SystemUtils.getSharedPreferences(this, "isFirst");
    	// Both branches open the login screen; the first one only adds the write that marks
    	// isFirst as false, so navigation is the same either way.
    	if (s.equals("") || s == null || s.equals("true")) {
    		SystemUtils.setSharedPreferences(this, "isFirst", "false");
    		intent = new Intent(this, LT_LoginActivity.class);
    	} else {
    		intent = new Intent(this, LT_LoginActivity.class);
    	}
    	startActivity(intent);
    	finish();
    }
	
    /**
     * 创建文件夹
     */
    private void createFiles() {
    	String[] pathStr = {
    			"/mnt/sdcard/mellavan/resources/", "/mnt/sdcard/mellavan/config/",
    			"/mnt/sdcard/mellavan/图片下载/", "/mnt/sdcard/mellavan/headimg/",
    			"/mnt/sdcard/mellavan/DB/", "/mnt/sdcard/mellavan/plugin/",
    			"/mnt/sdcard/mellavan/视频拍摄/"
    	};
    	for (int i = 0; i < pathStr.length; i++) {
			File file = new File(pathStr[i]);
			// mkdirs also creates missing parent folders, and existing ones are left alone; its
			// boolean result is not checked.
			file.mkdirs();
		}
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(){
    	// Device id and MAC come from SystemUtils.getMobileInfo. Sizes and density are turned into
    	// text with + "" because every value is stored as a string.
    	SystemUtils.setSharedPreferences(this, "channelid", SystemUtils.getMobileInfo(SystemConfig.MobileInfo.DeviceId, this));
    	SystemUtils.setSharedPreferences(this, "macaddress", SystemUtils.getMobileInfo(SystemConfig.MobileInfo.MAC, this));
    	SystemUtils.setSharedPreferences(this, "appname", "mellavan");
    	SystemUtils.setSharedPreferences(this, "devicetype", "Android");
    	SystemUtils.setSharedPreferences(this, "appversion", getVersionName(this));
    	SystemUtils.setSharedPreferences(this, "devicewidth", getWidth()+"");
    	SystemUtils.setSharedPreferences(this, "deviceheight", getHeight()+"");
    	SystemUtils.setSharedPreferences(this, "deviceheight", getHeight()+"");
    	SystemUtils.setSharedPreferences(this, "density", getDensity()+"");
    	SystemUtils.setSharedPreferences(this, "devicename", SystemUtils.getMobileInfo(SystemConfig.MobileInfo.BuildName, this));
    	SystemUtils.setSharedPreferences(this, "deviceversion", SystemUtils.getMoblieSDK());
    	SystemUtils.setSharedPreferences(this, "network", "");
    	SystemUtils.setSharedPreferences(this, "tags", "android");
    }
}
