/*
 * Splash screen that runs at launch. It records device and app details in shared preferences,
 * creates the app's folders on external storage, waits one second and then opens the login screen.
 * A one-second CountDownTimer drives the hand-off, and onDestroy cancels it so the move does not
 * happen after the activity is gone. The appversion saved here is the value the login and settings
 * screens later read.
 */
package cn.mellavan.cybiz.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemConfig;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.scbiz.app.ui.R;

import java.io.File;

/**
 * 欢迎界面
 */
public class CY_WelcomeActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_welcome);
        // Device info is saved before the timer starts, so appversion is in place before the login
        // screen reads it.
        saveUserInfo();
        initView();
    }

    @Override
    protected void onDestroy() {
        welcomeTime.cancel();
        super.onDestroy();
    }

    private void initView() {
        createFiles();
        welcomeTime.start();
    }

    /**
     * With a 1000 ms total and a 1000 ms interval, onTick does nothing; only onFinish matters,
     * about one second after start().
     */
    private CountDownTimer welcomeTime=new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }
        @Override
        public void onFinish() {
            welcomeTime.cancel();
            intentActivity();
        }
    };

    private void intentActivity(){
        String isFirst= cn.mellavan.common.constant.SystemUtils.getSharedPreferences(CY_WelcomeActivity.this,"isFirst");
        Intent i=null;
        // A missing, empty or "true" flag counts as a first run and is set to "false"; both
        // branches open the login screen.
        if(isFirst==null||isFirst.equals("")||isFirst.equals("true")==true){
            cn.mellavan.common.constant.SystemUtils.setSharedPreferences(CY_WelcomeActivity.this,"isFirst","false");
            i = new Intent(CY_WelcomeActivity.this, CY_LoginActivity.class);
        }else{
            i = new Intent(CY_WelcomeActivity.this, CY_LoginActivity.class);
        }
        startActivity(i);
        // finish() keeps Back from returning to the splash.
        finish();
    }

    private void createFiles(){
        String[] s=new String[]{
                "/mnt/sdcard/mellavan/resources/",
                "/mnt/sdcard/mellavan/config/",
                "/mnt/sdcard/mellavan/图片下载/",
                "/mnt/sdcard/mellavan/headimg/",
                "/mnt/sdcard/mellavan/DB/",
                "/mnt/sdcard/mellavan/plugin/",
                "/mnt/sdcard/mellavan/视频拍摄/",
        };
        // mkdirs creates any missing parent folders and returns false for folders that already
        // exist, so repeating it on every launch leaves existing folders unchanged.
        for(int i=0;i<s.length;i++){
            File file=new File(s[i]);
            file.mkdirs();
        }
    }

    /**
     * 保存设备信息
     */
    private void saveUserInfo(){
        // Every value is stored as text; the width, height and density become strings through +"".
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"channelid",cn.mellavan.common.constant.SystemUtils.getMobileInfo(SystemConfig.MobileInfo.DeviceId,this));
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"macaddress",cn.mellavan.common.constant.SystemUtils.getMobileInfo(SystemConfig.MobileInfo.MAC,this));
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"appname","mellavan");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"devicetype","Android");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"appversion",getVersionName(this));
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"devicewidth",getWidth()+"");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"deviceheight",getHeight()+"");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"deviceheight",getHeight()+"");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"density",getDensity()+"");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"devicename",cn.mellavan.common.constant.SystemUtils.getMobileInfo(SystemConfig.MobileInfo.BuildName,this));
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"deviceversion",cn.mellavan.common.constant.SystemUtils.getMoblieSDK());
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"network","");
        cn.mellavan.common.constant.SystemUtils.setSharedPreferences(this,"tags","android");
    }

}
