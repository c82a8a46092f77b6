/*
 * Provides a form for filing a producer record: name, person in charge, registration number,
 * phone, address, two expiry dates and two licence photos, posted to a server when the add button
 * is tapped. onCreate registers a broadcast receiver that fills the code field from scan results,
 * then injects the views and wires every listener. Tapping a photo area sets imgTag and opens the
 * image selector; onActivityResult scales and saves each picture, and addPicView shows it and
 * calls uploadPic, which stores the returned server path in buspicpath or licpicpath. One date
 * dialog serves both date fields, with choseTag deciding which one a confirmed date goes to.
 * addData reads all these fields at the moment of the tap, so a photo whose upload has not yet
 * succeeded is sent as an empty path.
 */
package cn.mellavan.scbiz.app.ui.sh;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.ImageUtil;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.scbiz.app.common.entity.SC_SCSRecordEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 生产商备案
 */
public class SC_SCSRecordActivity extends CustomActivity{

	/**
	 * Tapping this calls addData, which submits the whole form.
	 */
	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;

	// 二维码
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;

	/**
	 * Filled by CodeReceiver when a scan result is broadcast; the Enter key on it runs
	 * searchKeyListener.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code;
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;

	@ViewInject(R.id.food_sc_scs_record_edt_1)
	private EditText food_sc_scs_record_edt_1;

	@ViewInject(R.id.food_sc_scs_record_edt_2)
	private EditText food_sc_scs_record_edt_2;

	@ViewInject(R.id.food_sc_scs_record_edt_3)
	private EditText food_sc_scs_record_edt_3;

	@ViewInject(R.id.food_sc_scs_record_edt_4)
	private EditText food_sc_scs_record_edt_4;

	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;

	@ViewInject(R.id.food_sc_scs_record_edt_5)
	private EditText food_sc_scs_record_edt_5;

	/**
	 * Read-only date field: tapping it sets choseTag to 1, so the confirmed date lands in
	 * time_scxk and here.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;

	/**
	 * Read-only date field: tapping it sets choseTag to 0, so the confirmed date lands in
	 * time_jyzz and here.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;

	/**
	 * Tapping this sets imgTag to 1 before the picker opens, so the photo is shown in
	 * food_sc_scs_record_jyzz and its upload fills buspicpath.
	 */
	@ViewInject(R.id.food_sc_scs_record_layout_jyzz)
	private LinearLayout food_sc_scs_record_layout_jyzz;

	/**
	 * Tapping this sets imgTag to 2, so the photo is shown in food_sc_scs_record_scxk and its
	 * upload fills licpicpath.
	 */
	@ViewInject(R.id.food_sc_scs_record_layout_scxk)
	private LinearLayout food_sc_scs_record_layout_scxk;

	@ViewInject(R.id.food_sc_scs_record_jyzz)
	private ImageView food_sc_scs_record_jyzz;

	@ViewInject(R.id.food_sc_scs_record_scxk)
	private ImageView food_sc_scs_record_scxk;

	private CodeReceiver codeReceiver;

	private DatePickerDialog datePickerDialog;
	/**
	 * Stay empty until a date is confirmed, and are posted as they are, so an unpicked date is
	 * sent as an empty string.
	 */
	private String time_jyzz = "";
	private String time_scxk = "";
	private int choseTag = 0;//0 jyzz 1 scxk

	/**
	 * Set only by choserImgClickListener and read in addPicView; 1 routes to the jyzz slot, and
	 * any other value routes to the scxk slot.
	 */
	private int imgTag = 1;
	/**
	 * Local paths of the scaled copies saved in onActivityResult, overwritten by each new pick for
	 * the same slot.
	 */
	private String imgYYZZ = "";
	private String imgJYXKZ = "";

	/**
	 * Server paths from uploadPic; reset to empty when the response is null or its message is
	 * empty, and posted by addData.
	 */
	private String buspicpath = "";
	private String licpicpath = "";
	/**
	 * Read from the launching intent's "id" extra, so it is null when the extra is absent.
	 */
	private String id = "";

	/**
	 * bindView reads it through getListObject, so it must be set before bindView runs.
	 */
	private SC_SCSRecordEntity scsRecordEntity;

	private ProgressDialog progressDialog;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_sc_scs_record);
		// Registering here pairs with the unregister in onDestroy, so the receiver lives exactly
		// as long as the activity.
		this.codeIF();
		this.initView();
	}

	private void initView(){
		// Must run before anything touches the annotated fields, which stay null until injection.
		x.view().inject(SC_SCSRecordActivity.this);
		setProgressDialog();
		intent = getIntent();
		id = intent.getStringExtra("id");
		ccwb_common_title_bar_tv_title.setText("生产商备案");
		Calendar cal = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this);
		// Limits the dialog to dates between the years 1900 and 2050.
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		// Opens on the current time.
		datePickerDialog.date(cal.getTimeInMillis());
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		// Cancel only dismisses the dialog; the neutral "确定" button is the one that stores a date.
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);

		food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);

		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);

		food_sc_scs_record_layout_jyzz.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_scxk.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);
		// The scan icon starts hidden, so showQRClickListener cannot fire until the icon is made
		// visible.
		app_common_img_qr.setVisibility(View.GONE);
	}

	/**
	 * Copies the record's fields into the form; regno goes into both the code field and edt_3.
	 */
	private void bindView(){
		food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
		food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
		food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
	}

	/**
	 * Shows a one-entry list; picking the entry opens the image selector and closes this dialog.
	 */
	private void choseItemsByPic(){
		final String[] arraySex = new String[]{"图片/拍照"};
		AlertDialog.Builder dialog=new AlertDialog.Builder(this);

		dialog.setSingleChoiceItems(arraySex, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showImage();
				dialog.cancel();
			}
		});
		dialog.show();
	}

	private void showImage(){
		Intent intent = new Intent(SC_SCSRecordActivity.this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 单选模式
		int mode = 0;
		intent.putExtra("select_count_mode", mode);
		// Request code 200 is the one onActivityResult checks, and any other code is ignored
		// there.
		startActivityForResult(intent, 200);
	}

	private void setProgressDialog(){
		progressDialog = new ProgressDialog(SC_SCSRecordActivity.this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中....");
		// The spinner can be dismissed with Back, which does not cancel the request it covers.
		progressDialog.setCancelable(true);
	}


	/**
	 * type 1 writes buspicpath and any other value writes licpicpath; the server's msg is taken as
	 * the stored path when non-empty. If parsing throws, the exception is only logged and the
	 * previous path is kept.
	 */
	private void uploadPic(final int type,final String path){
		String url="http://www.foodrecord.example/file/imageUpload.do";
		LogUtil.e("url",url);
		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		// The local file is sent as the multipart part "file_upload".
		params.addBodyParameter("file_upload", new File(path));

		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json",result);
				// The spinner is closed before parsing, so a parse failure leaves no dialog open.
				progressDialog.cancel();
				try {
					ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
					if(imageUploadEntity!=null){
						if(imageUploadEntity.getMsg().length()>0){
							if(type == 1){
								buspicpath=imageUploadEntity.getMsg();
							}else{
								licpicpath=imageUploadEntity.getMsg();
							}
						}else{
							if(type == 1){
								buspicpath="";
							}else{
								licpicpath="";
							}
						}
					}else{
						if(type == 1){
							buspicpath="";
						}else{
							licpicpath="";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error",e.toString());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR",ex.toString());
				Toast.makeText(SC_SCSRecordActivity.this.getApplicationContext(),"网络不给力",Toast.LENGTH_SHORT).show();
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

	/**
	 * Sends the credentials kept in shared preferences along with the current field text, the
	 * chosen dates and the uploaded photo paths. No field is checked first, so empty values are
	 * posted as empty strings.
	 */
	private void addData(){
		String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetSaveManinfo.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_SCSRecordActivity.this,"userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SCSRecordActivity.this,"userkey"));
		params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
		params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
		params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
		params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
		params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
		// Dates are in "yyyy-MM-dd" form, as written by dateSelectClickListener.
		params.addBodyParameter("buslicexpiry", time_jyzz);
		params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());
		params.addBodyParameter("liclicexpiry", time_scxk);
		params.addBodyParameter("buspicpath", buspicpath);
		params.addBodyParameter("licpicpath", licpicpath);
		LogUtil.e("url",url);
		progressDialog.setMessage("正在提交数据，请稍候");
		progressDialog.show();
		x.http().post(params,new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json",result);
				progressDialog.cancel();
				try {
					BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
					// A true flag means the save succeeded: the server message is shown and the
					// screen closes. Otherwise the message is shown and the form stays open for
					// another try.
					if(baseEntity.isTerminalExistFlag()){
						Toast.makeText(SC_SCSRecordActivity.this.getApplicationContext(),baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
						SC_SCSRecordActivity.this.finish();
					}else{
						Toast.makeText(SC_SCSRecordActivity.this.getApplicationContext(),baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error",e.toString());
					// A reply that cannot be parsed as BaseEntity ends up here.
					Toast.makeText(SC_SCSRecordActivity.this.getApplicationContext(),"数据提交失败",Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR",ex.toString());
				Toast.makeText(SC_SCSRecordActivity.this.getApplicationContext(),"网络不给力",Toast.LENGTH_SHORT).show();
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

	private View.OnClickListener showQRClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(SC_SCSRecordActivity.this, CaptureActivity.class);
			startActivity(intent);

		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addData();
		}
	};

	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {// 输入键的监听
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Input under two characters, such as "a", only triggers a toast; "ab" or longer
				// hides the soft keyboard.
				if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
					Toast.makeText(SC_SCSRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context
							.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Returning false lets the EditText still handle the key itself.
			return false;
		}
	};


	private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			datePickerDialog.dismiss();
		}
	};

	private View.OnClickListener showDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Records which field opened the dialog so the shared confirm listener knows where to
			// write; any other id keeps the previous tag.
			switch (view.getId()){
				case R.id.food_sc_scs_record_edt_8:
					choseTag = 0;
					break;
				case R.id.food_sc_scs_record_edt_10:
					choseTag = 1;
					break;
			}
			datePickerDialog.show();
		}
	};

	private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Any tag other than 0 is treated as the scxk date.
			if(choseTag == 0){
				time_jyzz = datePickerDialog.getFormattedDate(
						new SimpleDateFormat("yyyy-MM-dd"));
				food_sc_scs_record_edt_8.setText(time_jyzz);
			}else{
				time_scxk = datePickerDialog.getFormattedDate(
						new SimpleDateFormat("yyyy-MM-dd"));
				food_sc_scs_record_edt_10.setText(time_scxk);
			}


			// The dialog is closed only after the date has been stored and shown.
			datePickerDialog.dismiss();
		}
	};

	private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// imgTag must be set before the picker opens, because the result comes back later
			// through onActivityResult, which has no other way to tell the two slots apart.
			switch (v.getId()){
				case R.id.food_sc_scs_record_layout_jyzz:
					imgTag = 1;
					choseItemsByPic();
					break;
				case R.id.food_sc_scs_record_layout_scxk:
					imgTag = 2;
					choseItemsByPic();
					break;
			}
		}
	};

	/**
	 * Shows the picked file through a file URI and starts its upload right away, so each pick
	 * sends one upload request.
	 */
	private void addPicView(String path){
		if(imgTag == 1) {
			imgYYZZ = path;
			x.image().bind(food_sc_scs_record_jyzz,new File(path).toURI().toString());
			uploadPic(1,imgYYZZ);
		}else{
			imgJYXKZ = path;
			x.image().bind(food_sc_scs_record_scxk,new File(path).toURI().toString());
			uploadPic(2,imgJYXKZ);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed pick from request 200 is handled; a cancelled pick changes nothing.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				List<String> mSelectPath = data.getStringArrayListExtra("select_result");
				List<String> imagePaths = new ArrayList<>();
				int p = 0;
				// Each pick is scaled through getSmallBitmap with 480 and 800 and saved under a
				// name made of the time to the second plus a counter, so two images saved in the
				// same second get distinct names ending in 0.jpg and 1.jpg.
				for(int i=0;i<mSelectPath.size();i++){
					String strImgPath = "/mnt/sdcard/mellavan/resources/";
					String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + p + ".jpg";
					Bitmap photo = ImageUtil.getSmallBitmap(mSelectPath.get(i), 480, 800);
					ImageUtil.savaImage(this,photo,strImgPath + fileName);
					imagePaths.add(strImgPath + fileName);
					p++;
				}

				// Every path goes to the slot chosen by imgTag, so if several were returned each
				// later one would replace the earlier one and start its own upload.
				if(imagePaths.size()>0){
					for(int i=0;i<imagePaths.size();i++){
						addPicView(imagePaths.get(i));
					}
				}
			}
		}
	}


	/**
	 * Puts the "result" extra of a matching broadcast into the code field; other actions are only
	 * logged.
	 */
	private class CodeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction",intent.getAction());
			if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);

			}
		}
	}


	/**
	 * Listens only for the "cn.mellavan.scbiz.qrcode" action.
	 */
	private void codeIF(){
		codeReceiver = new CodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.mellavan.scbiz.qrcode");
		registerReceiver(codeReceiver, filter);
	}


	@Override
	public void onDestroy() {
		try {
			// Any exception from unregistering is printed and swallowed, so super.onDestroy still
			// runs.
			unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}



}
