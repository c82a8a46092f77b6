/*
 * Login screen for the CY user type, which signs in with a phone number and an SMS code. On start
 * it injects the views, checks for an app update, builds one shared progress dialog, fills in the
 * last saved login name and restores the checkbox. Tapping the code button posts the phone number
 * to the SMS endpoint. If the server accepts it, a 60-second countdown starts and blocks resends.
 * Tapping login encodes the code and posts it with the name; on success it writes the user's
 * details to shared preferences, opens the home screen and closes itself.
 */
package cn.mellavan.cybiz.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.Encoder;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.UpdataApk;
import cn.mellavan.common.widget.custom.checkbox.SmoothCheckBox;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_UserEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登陆
 */
public class CY_LoginActivity extends CustomActivity {

    /**
     * Its state is saved under "ischeck" after a successful login and read back in initView;
     * nothing else in this activity uses it.
     */
    @ViewInject(R.id.food_login_checkbox)
    private SmoothCheckBox food_login_checkbox;

    @ViewInject(R.id.food_sc_login_edt_name)
    private EditText food_sc_login_edt_name;
    /**
     * Holds the SMS verification code; login() requires it to be non-empty and sends it, encoded,
     * as the password.
     */
    @ViewInject(R.id.food_sc_login_edt_pwd)
    private EditText food_sc_login_edt_pwd;
    /**
     * Tapping this requests an SMS code, while food_sc_login_tv_code shows the countdown text.
     */
    @ViewInject(R.id.food_sc_login_btn_code)
    private MaterialRippleLayout food_sc_login_btn_code;
    @ViewInject(R.id.food_sc_login_tv_code)
    private TextView food_sc_login_tv_code;
    @ViewInject(R.id.food_sc_login_btn_logout)
    private MaterialRippleLayout food_sc_login_btn_logout;

    /**
     * The last parsed login response, assigned in the success callback of login().
     */
    private LT_UserEntity entity;
    /**
     * One dialog is shared by sendSms and login, so each sets its message before show(); it is not
     * cancelable, so it stays up until a callback calls cancel().
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_login);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish do not write to views after the activity is
        // gone; the timer exists from construction, so cancel works even if it never started.
        sendSmsTime.cancel();
        super.onDestroy();
    }

    private void initView(){
        // Injection must run before anything reads the @ViewInject fields, which are still null
        // until then.
        x.view().inject(this);
        //更新程序
        updateApk();
        setProgressDialog();

        // Only the login name goes back into the form; the code field always starts empty.
        String name=SystemUtils.getSharedPreferences(this,"loginname");
        SystemUtils.getSharedPreferences(this,"loginpwd");
        // Restores the checkbox only when the saved text is exactly "true", which is what login
        // writes from isChecked()+"".
        if (SystemUtils.getSharedPreferences(this,"ischeck").equals("true")) {
            food_login_checkbox.setChecked(true);
        }
        food_sc_login_edt_name.setText(name);

        food_sc_login_btn_logout.setOnClickListener(loginClickListener);
        food_sc_login_btn_code.setOnClickListener(sendSMSOnClickListener);
    }

    /**
     * 更新程序
     */
    private void updateApk(){
        String version= SystemUtils.getSharedPreferences(this,"appversion");
        //更新程序
        UpdataApk updataApk=new UpdataApk(this,version,1,"CY");
        updataApk.update();
    }

    /**
     * 初始化进度框
     */
    private void setProgressDialog(){
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在登录，请稍候");
        progressDialog.setCancelable(false);
    }

    private View.OnClickListener loginClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            login();
        }
    };

    /**
     * 0 means a code may be requested and 1 means a countdown is running; it becomes 1 only after
     * the server accepts a send and returns to 0 in onFinish.
     */
    private int sendSMSTag=0;
    /**
     * The number of seconds shown on the code button; it drops by one each tick and is reset to 60
     * when the countdown ends.
     */
    private  int sys_waitTime = 60;
    /**
     * 发送短信
     */
    private View.OnClickListener sendSMSOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a running countdown are ignored.
            if(sendSMSTag==0){
                sendSms();
            }
        }
    };

    //相关　定时器 时间设置  此时1S
    private CountDownTimer sendSmsTime = new CountDownTimer(60000, 1000) {
        // Fires about once a second for 60 seconds; the text is written before the decrement, so
        // the first tick shows "60S", the next "59S", and so on.
        @Override
        public void onTick(long millisUntilFinished) {
            food_sc_login_tv_code.setText(sys_waitTime + "S");
            sys_waitTime--;
        }

        @Override
        public void onFinish() {
            food_sc_login_tv_code.setText("获取短信");
            // Resetting the tag and the counter lets the next accepted send restart the countdown
            // from 60S.
            sendSMSTag=0;
            sys_waitTime = 60;
            sendSmsTime.cancel();
        }
    };

    private void sendSms(){
        // An empty phone number stops here, before any request or dialog.
        if(food_sc_login_edt_name.getText().toString().length()==0){
            Toast.makeText(this,"请输入电话号码",android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        String url= "http://www.foodapi.example/api/v1/comm/sendSms.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("phone",food_sc_login_edt_name.getText().toString());
        LogUtil.e("url",url);
        progressDialog.setMessage("正在发送短信，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity= JSONHelper.getObject(result,BaseEntity.class);
                    // The countdown starts only when the reply's flag is true; otherwise the
                    // server's error message is shown and sending stays enabled.
                    if(baseEntity.isTerminalExistFlag()){
                        sendSMSTag=1;
                        sendSmsTime.start();
                    }else{
                        Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(),android.widget.Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    // Reached when the body cannot be parsed into BaseEntity or reading it throws;
                    // the dialog was already closed above.
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                    Toast.makeText(getApplicationContext(),"短信发送失败",android.widget.Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR",ex.toString());
                Toast.makeText(getApplicationContext(),"网络不给力",android.widget.Toast.LENGTH_SHORT).show();
                // The dialog is closed here as well, because onError is the other way a request
                // ends.
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Both fields must be non-empty before any request is made; the code field is sent as the
     * password.
     */
    private void login() {
        if(food_sc_login_edt_name.getText().toString().length()==0){
            Toast.makeText(this,"请输入用户名",android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        if(food_sc_login_edt_pwd.getText().toString().length()==0){
            Toast.makeText(this,"请输入验证码",android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        String url="http://www.foodapi.example/api/v1/comm/DESuserlogin.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("username",food_sc_login_edt_name.getText().toString());
        // The typed code is passed through Encoder.encode with a fixed key, so the server receives
        // the encoded form, not the raw text.
        String pwd=Encoder.encode("ENCODE_KEY_PLACEHOLDER",food_sc_login_edt_pwd.getText().toString());
        params.addBodyParameter("password",pwd);
        // Sends the fixed usertype "CY", the same tag this app passes to UpdataApk.
        params.addBodyParameter("usertype","CY");

        LogUtil.e("url",url);
        progressDialog.setMessage("正在登录，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                progressDialog.cancel();
                try {
                    // Kept in the field so the success branch can read getListObject() for each
                    // preference.
                    entity= JSONHelper.getObject(result,LT_UserEntity.class);
                    if(entity.isTerminalExistFlag()){
                        // The raw typed name and code are saved, not the encoded value; values
                        // with +"" appended are stored as their string form.
                        SystemUtils.setSharedPreferences(getApplication(),"loginname",food_sc_login_edt_name.getText().toString());
                        SystemUtils.setSharedPreferences(getApplication(),"loginpwd",food_sc_login_edt_pwd.getText().toString());
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"userid",entity.getListObject().getUserid()+"");
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"empcode",entity.getListObject().getEntname());
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"orgcode",entity.getListObject().getOrgcode());
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"orgseq",entity.getListObject().getOrgseq());
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"username",entity.getListObject().getUserrealname());
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"orglevel",entity.getListObject().getOrglevel()+"");
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"userkey",entity.getListObject().getUserkey()+"");
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"userrealname",entity.getListObject().getUserrealname()+"");
                        SystemUtils.setSharedPreferences(CY_LoginActivity.this,"ischeck",food_login_checkbox.isChecked()+"");
                        //跳转到首页
                        Intent intent=new Intent(CY_LoginActivity.this,CY_HomeActivity.class);
                        startActivity(intent);
                        // finish() removes the login screen from the back stack, so Back from the
                        // home screen does not return here.
                        finish();
                    }else{
                        // A rejected login shows the server's message and leaves the form as it
                        // was.
                        Toast.makeText(CY_LoginActivity.this,entity.getErrMessage(),android.widget.Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                    Toast.makeText(getApplicationContext(),"登录失败",android.widget.Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR",ex.toString());
                Toast.makeText(getApplicationContext(),"网络不给力",android.widget.Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
