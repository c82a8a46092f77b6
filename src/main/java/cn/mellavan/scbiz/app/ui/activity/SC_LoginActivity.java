/*
 * Login screen that signs a user in with a user name and an SMS code. initView restores the saved
 * name and checkbox state, starts an update check and wires two buttons. One button posts the name
 * field as a phone number to request a code. The other posts the name, the encoded code and a user
 * type to log in. A successful SMS reply starts a 60-second countdown that blocks new requests
 * through sendSMSTag. A successful login writes the user's profile into shared preferences and
 * replaces this screen with the home screen, and one progressDialog is shared by both requests.
 */
package cn.mellavan.scbiz.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.mellavan.scbiz.app.common.entity.UserEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
public class SC_LoginActivity extends CustomActivity {

	/**
	 * Fields tagged with ViewInject stay null until x.view().inject runs in initView, so nothing
	 * may touch them before that call.
	 */
	@ViewInject(R.id.food_sc_login_edt_name)
	private EditText food_sc_login_edt_name;

	@ViewInject(R.id.food_sc_login_edt_pwd)
	private EditText food_sc_login_edt_pwd;

	@ViewInject(R.id.food_sc_login_btn_logout)
	private MaterialRippleLayout food_sc_login_btn_logout;

	@ViewInject(R.id.food_login_checkbox)
	private SmoothCheckBox food_login_checkbox;

	@ViewInject(R.id.food_sc_login_tv_code)
	private TextView food_sc_login_tv_code;

	@ViewInject(R.id.food_sc_login_btn_code)
	private MaterialRippleLayout food_sc_login_btn_code;

	/**
	 * Holds the last parsed login reply and is only assigned inside the login success callback.
	 */
	private UserEntity entity;

	/**
	 * Built once in setProgressDialog. sendSms and login each set its message before showing it,
	 * and their callbacks close it.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_sc_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its ticks stop updating the code label once the screen is
		// destroyed.
		sendSmsTime.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Must run first, because it binds the annotated view fields used by every later line.
		x.view().inject(this);

		updateApk();
		// 设置进度框显示内容
		setProgressDialog();
		// Prefills the name box with the name saved under loginname after the last successful
		// login.
		String name=SystemUtils.getSharedPreferences(SC_LoginActivity.this, "loginname");
		SystemUtils.getSharedPreferences(SC_LoginActivity.this, "loginpwd");
		
		food_sc_login_edt_name.setText(name);
		
		// The checkbox state is stored as the text true or false, written at login from
		// isChecked() + "".
		if(SystemUtils.getSharedPreferences(SC_LoginActivity.this, "ischeck").equals("true")){
			food_login_checkbox.setChecked(true);
		}

		food_sc_login_edt_name.setText(name);
		// 监听
		food_sc_login_btn_logout.setOnClickListener(loginClickListener);
		
		food_sc_login_btn_code.setOnClickListener(sendSMSOnClickListener);
	}

	// 版本更新
	private void updateApk() {
		String version = SystemUtils.getSharedPreferences(this, "appversion");

		// Passes the stored app version with 1 as the third argument, where the settings screen's
		// manual check passes 0.
		UpdataApk updataApk = new UpdataApk(this, version, 1, "SC");
		updataApk.update();
	}

	// 设置进度框显示内容
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在登录，请稍候");
		// Not cancelable, so the user cannot dismiss it; only the request callbacks close it.
		progressDialog.setCancelable(false);
	}
	
	// 发送验证码
	private void sendSms() {
		// The name field doubles as the phone number, and an empty field stops the request before
		// any dialog is shown.
		if (food_sc_login_edt_name.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
		} else {
			String url = "http://service.example/app/api/v1/comm/sendSms.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("phone", food_sc_login_edt_name.getText()
					.toString());

			LogUtil.e("url", url);
			progressDialog.setMessage("正在发送短信，请稍候");
			progressDialog.show();
			x.http().post(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							LogUtil.e("json", result);
							progressDialog.cancel();
							try {
								BaseEntity baseEntity = JSONHelper.getObject(
										result, BaseEntity.class);
								// The reply's isTerminalExistFlag decides success. Only then is
								// resending locked and the countdown started; otherwise the
								// server's error message is shown.
								if (baseEntity.isTerminalExistFlag()) {
									sendSMSTag = 1;
									sendSmsTime.start();
								} else {
									Toast.makeText(SC_LoginActivity.this,
											baseEntity.getErrMessage(),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// A reply that cannot be parsed lands here and shows a generic
								// failure toast; the dialog was already cancelled above.
								e.printStackTrace();
								LogUtil.e("error", e.toString());
								Toast.makeText(SC_LoginActivity.this,
										"短信发送失败，请稍后重试",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// Network failures close the dialog too, and resending stays allowed
							// because sendSMSTag was never set.
							LogUtil.e("HTTPERROR", ex.toString());
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
							progressDialog.cancel();
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
						}
					});
		}

	}

	// 登录
	private void login() {

		// Checks run in order: empty name first, then empty code. The request is sent only when
		// both are filled.
		if (food_sc_login_edt_name.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (food_sc_login_edt_pwd.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			String url = "http://service.example/app/api/v1/comm/DESuserlogin.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("username", food_sc_login_edt_name.getText()
					.toString());
			// Only the typed code is encoded before sending; the user name goes as entered.
			String pwd = Encoder.encode("DES_KEY_PLACEHOLDER", food_sc_login_edt_pwd
					.getText().toString());
			params.addBodyParameter("password", pwd);
			params.addBodyParameter("usertype", "SC");

			LogUtil.e("url", url);
			progressDialog.setMessage("正在登录，请稍候");
			progressDialog.show();
			x.http().post(params,
					new Callback.CommonCallback<String>() {

						@Override
						public void onSuccess(String result) {
							progressDialog.cancel();
							try {
								entity = JSONHelper.getObject(result,
										UserEntity.class);
								// On success the checkbox flag, name and typed code are stored
								// first, then the profile fields from getListObject(). The empcode
								// key receives the entity name, and both username and userrealname
								// receive the real name.
								if (entity.isTerminalExistFlag()) {
									SystemUtils.setSharedPreferences(
											getApplication(), "ischeck",
											food_login_checkbox.isChecked() + "");
									SystemUtils.setSharedPreferences(
											getApplication(), "loginname",
											food_sc_login_edt_name.getText()
													.toString());
									SystemUtils.setSharedPreferences(
											getApplication(), "loginpwd",
											food_sc_login_edt_pwd.getText()
													.toString());
									// userid, orglevel, userkey and userrealname are stored as ""
									// plus the value to make them strings. A null getListObject()
									// throws and falls into the catch below.
									SystemUtils
											.setSharedPreferences(
													SC_LoginActivity.this,
													"userid",
													""
															+ entity.getListObject()
																	.getUserid());
									SystemUtils.setSharedPreferences(
											SC_LoginActivity.this, "empcode",
											entity.getListObject().getEntname());
									SystemUtils.setSharedPreferences(
											SC_LoginActivity.this, "orgcode",
											entity.getListObject().getOrgcode());
									SystemUtils.setSharedPreferences(
											SC_LoginActivity.this, "orgseq",
											entity.getListObject().getOrgseq());
									SystemUtils
											.setSharedPreferences(
													SC_LoginActivity.this,
													"username",
													entity.getListObject()
															.getUserrealname());
									SystemUtils.setSharedPreferences(
											SC_LoginActivity.this, "orglevel",
											"" + entity.getListObject().getOrglevel());
									SystemUtils
											.setSharedPreferences(
													SC_LoginActivity.this,
													"userkey",
													""
															+ entity.getListObject()
																	.getUserkey());
									SystemUtils
											.setSharedPreferences(
													SC_LoginActivity.this,
													"userrealname",
													""
															+ entity.getListObject()
																	.getUserrealname());
									// 跳转到首页
									Intent intent = new Intent(
											SC_LoginActivity.this,
											SC_HomeActivity.class);
									startActivity(intent);
									// Finishing removes the login screen from the back stack, so
									// Back from the home screen does not return here.
									finish();
								} else {
									Toast.makeText(SC_LoginActivity.this,
											entity.getErrMessage(),
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e("error", e.toString());
								Toast.makeText(SC_LoginActivity.this,
										"登录失败，请稍后重试",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							LogUtil.e("HTTPERROR", ex.toString());
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
							progressDialog.cancel();
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onFinished() {
						}
					});
		}

	}

	private OnClickListener loginClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			login();
		}
	};

	/**
	 * Zero means a code may be requested. It is set to 1 after a successful send and back to 0
	 * when the countdown ends.
	 */
	private int sendSMSTag = 0;
	/**
	 * Seconds shown on the code label. It starts at 60 and drops by one on each tick.
	 */
	private int sys_waitTime = 60;

	private OnClickListener sendSMSOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps during the countdown are ignored because the tag is still 1.
			if (sendSMSTag == 0) {
				sendSms();
			}
		}
	};

	/**
	 * Runs for 60 seconds with one-second ticks. The first tick shows 60S, then 59S and so on,
	 * because the label follows sys_waitTime rather than millisUntilFinished.
	 */
	private CountDownTimer sendSmsTime = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			food_sc_login_tv_code.setText(sys_waitTime + "S");
			sys_waitTime--;
		}

		@Override
		public void onFinish() {
			food_sc_login_tv_code.setText("获取短信");
			// Resetting the tag and the counter lets the next successful send count down from 60
			// again.
			sendSMSTag = 0;
			sys_waitTime = 60;
			sendSmsTime.cancel();
		}
	};

}
