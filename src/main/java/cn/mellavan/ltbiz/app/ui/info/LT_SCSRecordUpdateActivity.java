/*
 * Loads an existing producer filing by the "id" extra, lets the user edit it, and posts the
 * changes back. The detail fetch fills the form through bindView. Tapping a licence area
 * compresses the chosen image, shows it and uploads it at once, keeping the returned server path
 * for the later submit. Dates come from one shared picker, and choseTag and imgTag record which
 * licence slot the next result belongs to. A broadcast receiver registered in onCreate and
 * released in onDestroy writes scanned codes into the search field, and one progress dialog is
 * reused by all three network requests.
 */
package cn.mellavan.ltbiz.app.ui.info;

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
import cn.mellavan.common.util.PicUploadImp;
import cn.mellavan.common.util.StringTool;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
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

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_SCSRecordUpdateActivity extends CustomActivity {
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code;// 二维码搜索
	@ViewInject(R.id.food_sc_scs_record_edt_1)
	private EditText food_sc_scs_record_edt_1;// 单位名称
	@ViewInject(R.id.food_sc_scs_record_edt_2)
	private EditText food_sc_scs_record_edt_2;// 负责人
	@ViewInject(R.id.food_sc_scs_record_edt_3)
	private EditText food_sc_scs_record_edt_3;// 营业执照号
	@ViewInject(R.id.food_sc_scs_record_edt_4)
	private EditText food_sc_scs_record_edt_4;// 单位详细地址
	@ViewInject(R.id.food_sc_scs_record_edt_5)
	private EditText food_sc_scs_record_edt_5;// 生产联系电话
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;// 营业执照有效期
	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;// 生产许可证
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;// 生产许可证有效期
	@ViewInject(R.id.food_sc_scs_record_layout_jyzz)
	private LinearLayout food_sc_scs_record_layout_jyzz;// 营业执照区域
	@ViewInject(R.id.food_sc_scs_record_layout_scxk)
	private LinearLayout food_sc_scs_record_layout_scxk;// 生产许可证
	@ViewInject(R.id.food_sc_scs_record_jyzz)
	private ImageView food_sc_scs_record_jyzz;// 营业执照
	@ViewInject(R.id.food_sc_scs_record_scxk)
	private ImageView food_sc_scs_record_scxk;// 生产许可证
	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;// 提交
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;

	/**
	 * A single picker serves both expiry fields, so choseTag must be set before it is shown.
	 */
	private DatePickerDialog datePickerDialog;// 时间选择器
	/**
	 * These two strings, not the TextView text, are sent on submit. A value loaded from the server
	 * keeps its full form, time part included, while the view shows it trimmed.
	 */
	private String time_jyzz = "";// 营业执照时间
	private String time_scxk = "";// 生产许可证时间
	/**
	 * 0 routes the picked date to the business licence expiry and 1 to the production licence
	 * expiry. showDateClickListener sets it and dateSelectClickListener reads it.
	 */
	private int choseTag = 0;// 选择框标识
	/**
	 * Set when a licence area is tapped and read only when the picker result returns, so the slot
	 * follows whichever area was tapped last.
	 */
	private int imgTag = 1;// 图片类型标识（1：营业执照 2：生产许可证）
	/**
	 * These hold local compressed file paths. Submit sends buspicpath and licpicpath instead.
	 */
	private String imgYYZZ = "";// 营业执照本地图片
	private String imgJYXKZ = "";// 生产许可证本地图片

	private Intent intent;
	private ProgressDialog progressDialog;
	/**
	 * Stays null until getData parses a response, and bindView dereferences it.
	 */
	private LT_SCSRecordEntity scsRecordEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lt_scs_record);
		codeIF();
		initView();
	}

	private void initView() {
		// Every @ViewInject field is null until this injection runs, and every line below touches
		// them.
		x.view().inject(LT_SCSRecordUpdateActivity.this);
		// The dialog must exist before getData shows it.
		setProgressDialog();
		
		intent=getIntent();
		// The same id selects the record in getData and identifies it in addData. getStringExtra
		// yields null when the extra is absent, replacing the field's empty default.
		id = intent.getStringExtra("id") ;
		
		ccwb_common_title_bar_tv_title.setText("生产商备案");
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		datePickerDialog.date(calendar.getTimeInMillis());
		// Confirm is wired as the neutral action and cancel as the negative one.
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);
		food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
		food_sc_scs_record_layout_jyzz
				.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_scxk
				.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);
		// The scan icon starts hidden, but scanned codes still reach the code field through
		// CodeReceiver.
		app_common_img_qr.setVisibility(View.GONE);
		// Runs last, because it needs the id read above and the dialog built by setProgressDialog.
		getData();
	}
	/**
	 * Both the code field and the licence number field receive regno. Data entries of lictype "1"
	 * fill the production licence and entries of "5" fill the business licence. Other types are
	 * skipped, and when a type repeats, the last entry wins.
	 */
	private void bindView() {
		food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
		food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
		food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
		food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone());
		for(int i =0 ;i<scsRecordEntity.getData().size();i++){
			if(scsRecordEntity.getData().get(i).getLictype().equals("1")){
				// The converted path is what gets resubmitted for an unchanged image, while the
				// ImageView binds the raw picpath.
				licpicpath = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath()) ;
				// Removing "00:00:00" leaves any space before it, so a date followed by a midnight
				// time displays with a trailing space.
				food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry().replace("00:00:00",""));//生产许可证有效期
				food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());//生产许可证
				x.image().bind(food_sc_scs_record_scxk,scsRecordEntity.getData().get(i).getPicpath());
				time_scxk=scsRecordEntity.getData().get(i).getLicexpiry();
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("5")){
				buspicpath = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath()) ;
				food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry().replace("00:00:00",""));//营业执照有效期
				x.image().bind(food_sc_scs_record_jyzz,scsRecordEntity.getData().get(i).getPicpath());
				time_jyzz=scsRecordEntity.getData().get(i).getLicexpiry();
			}
		}

	}

	// 二维码监听
	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The key action is not checked, so this runs for both the press and the release of
			// Enter.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// With fewer than 2 characters a toast is shown. Otherwise the keyboard is only
				// hidden and no request is made.
				if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
					Toast.makeText(LT_SCSRecordUpdateActivity.this,
							"关键字必须大于2个字", Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Returning false lets the EditText process the key as well.
			return false;
		}
	};

	private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss();
		}
	};

	private View.OnClickListener showDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any other view id leaves choseTag as it was.
			switch (v.getId()) {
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
			// Any value other than 0 goes to the production licence field.
			if (choseTag == 0) {
				// A picked date replaces the loaded value with yyyy-MM-dd only.
				time_jyzz = datePickerDialog.getFormattedDate(new SimpleDateFormat(
						"yyyy-MM-dd")) ;
				food_sc_scs_record_edt_8.setText(time_jyzz);
			} else {
				time_scxk = datePickerDialog.getFormattedDate(new SimpleDateFormat(
						"yyyy-MM-dd")) ;
				food_sc_scs_record_edt_10.setText(time_scxk);
			}
			datePickerDialog.dismiss();
		}
	};

	private View.OnClickListener showQRClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(LT_SCSRecordUpdateActivity.this,
					CaptureActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addData();
		}
	};

	private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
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

	private PicUploadImp picUploadImp = new PicUploadImp() {
		@Override
		public void getPicJson(String json) {
			progressDialog.cancel();
			LogUtil.e("json", json);
		}
	};

	private void choseItemsByPic() {
		// The list has one option, preselected at index 0. Tapping it opens the image picker
		// whatever index is passed.
		final String[] arrayType = new String[] { "图片/拍照" };

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setSingleChoiceItems(arrayType, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showImage();
						dialog.cancel();
					}
				});

		dialog.show();
	}
	private void showImage() {
        Intent intent = new Intent(LT_SCSRecordUpdateActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // Request code 200 is the one onActivityResult checks. Single mode normally returns at
        // most one path.
        startActivityForResult(intent,200);
	}
	
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(LT_SCSRecordUpdateActivity.this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("获取详细信息中....");
		// Being cancelable lets the user dismiss the dialog while a request keeps running. The
		// callbacks then cancel an already closed dialog.
		progressDialog.setCancelable(true);
	}

	// 上传图片
	private void uploadPic(final int type,String path) {
		String url = "http://www.regulator.example/file/imageUpload.do" ;
		LogUtil.e("url", url);
		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		
		params.addBodyParameter("file_upload", new File(path));
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result,ImageUploadEntity.class) ;
					if(imageUploadEntity!=null){
						// A null msg throws here and lands in the catch, which also reports
						// failure.
						if (imageUploadEntity.getMsg().length()>0) {
							if(type==1){
								buspicpath = imageUploadEntity.getMsg();
							}else if(type==2){
								licpicpath = imageUploadEntity.getMsg() ;
							}
						} else {
							onUploadFailed(type);
						}
					}else{
						if(type==1){
							buspicpath ="";
						}else if(type==2){
							licpicpath = "" ;
						}
						onUploadFailed(type);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					onUploadFailed(type);
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(),"网络不给力", 0).show() ;
				progressDialog.cancel();
			}
			@Override
			public void onCancelled(CancelledException cex) {
			}
		});
	}
	private void onUploadFailed(int type) {
		if (type == 1) {
			buspicpath = "";
		} else if (type == 2) {
			licpicpath = "";
		}
		Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(), "图片上传失败，请重新选择图片", Toast.LENGTH_LONG).show();
	}
	/**
	 * buspicpath and licpicpath are server-side paths. bindView or a successful upload sets them,
	 * a failed upload empties them, and addData sends them as they are.
	 */
	private String id = "";//生产企业id
	private String buspicpath ="";//营业执照路劲
	private String licpicpath = "";//生产许可证路劲
	/**
	 * Only the contact person and licence number are required. Every other field, including an
	 * emptied picture path, is posted even when blank.
	 */
	private void addData() {
		if (food_sc_scs_record_edt_2.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入负责人", 0).show() ;
		} else if (food_sc_scs_record_edt_3.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入营业执照号", 0).show() ;
		} else {
			String url = "http://www.regulator.example/service-yn-sh/api/v1/ce/enter/GetUpdateManinfo.do";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("id",id) ;
			// The credentials come from shared preferences, as they do in getData.
			params.addBodyParameter("userid",SystemUtils.getSharedPreferences(LT_SCSRecordUpdateActivity.this, "userid")) ;
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(LT_SCSRecordUpdateActivity.this, "userkey")) ;
			params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString()) ;
			params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString()) ;
			params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString()) ;
			params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString()) ;
			params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString()) ;
			
			// Sends the stored expiry strings, so a date that was never changed goes back in the
			// form the server returned.
			params.addBodyParameter("buslicexpiry",time_jyzz) ;
			params.addBodyParameter("liclicno",food_sc_scs_record_edt_9.getText().toString()) ;
			params.addBodyParameter("liclicexpiry",time_scxk) ;
			
			
			params.addBodyParameter("buspicpath", buspicpath) ;
			params.addBodyParameter("licpicpath", licpicpath) ;
			
			LogUtil.e("url", url);
			progressDialog.setMessage("正在提交数据，请稍候");
			progressDialog.show();
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					LogUtil.e("json", result);
					progressDialog.cancel();
					try {
						BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class) ;
						// The flag works as the success signal: when true the server message is
						// shown and the screen closes, otherwise the message is shown and the form
						// stays open. An exception here, such as a null entity, is only logged,
						// with no toast.
						if(baseEntity.isTerminalExistFlag()){
							// A duration of 1 is Toast.LENGTH_LONG.
							Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(),baseEntity.getErrMessage(), 1).show() ;
							LT_SCSRecordUpdateActivity.this.finish();
						}else{
							Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(),baseEntity.getErrMessage(), 1).show() ;
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e("error", e.toString());
					}
				}
				
				@Override
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtil.e("HTTPERROR", ex.toString());
					Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(),"网络不给力", 0).show() ;
					progressDialog.cancel();
				}
				@Override
				public void onCancelled(CancelledException cex) {
				}
			});
		}
	}

	/**
	 * The preview binds the local file before the upload finishes, so the view can show an image
	 * whose upload later fails.
	 */
	private void addPicView(String path) {
		if (imgTag == 1) {
			imgYYZZ = path;
			x.image().bind(food_sc_scs_record_jyzz,new File(path).toURI().toString());
			uploadPic(1,imgYYZZ);
		} else {
			imgJYXKZ = path;
			x.image().bind(food_sc_scs_record_scxk,new File(path).toURI().toString());
			uploadPic(2,imgJYXKZ);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			List<String> path = data
					.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			List<String> small = new ArrayList<>() ;
			String strImgPath = "";
			for(int i=0;i<path.size();i++){
				// Each pick is decoded scaled toward 480×800 and saved as a jpg in this fixed
				// directory. Its name is a seconds timestamp plus the loop index, so the first
				// image ends in "0.jpg" and a second one picked in the same second ends in
				// "1.jpg".
				strImgPath = "/mnt/sdcard/mellavan/resources/";// 压缩后的图片保存在sdcard卡foodcontrol/resources目录中
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+i + ".jpg";// 按当前时间生成文件名
				int width = 480;
				int height = 800;
				Bitmap photo = ImageUtil.getSmallBitmap(path.get(i),width, height);
				ImageUtil.savaImage(LT_SCSRecordUpdateActivity.this, photo, strImgPath + fileName);
				small.add( strImgPath + fileName) ;
			}
			
			// Every compressed path goes to the slot named by the current imgTag. With more than
			// one path, later ones overwrite the same slot and start their own uploads.
			if(small.size()>0){
				for(int j =0;j<small.size();j++){
					addPicView(small.get(j));
				}
				
			}
		}
	}

	//二维码广播接收器
	private CodeReceiver codeReceiver;
	/**
	 * The action string must match the one the scanner broadcasts, and the registration is undone
	 * in onDestroy.
	 */
	private void codeIF(){
		codeReceiver = new CodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.mellavan.scbiz.qrcode");
		this.registerReceiver(codeReceiver, filter);
	}
	private class CodeReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			// Only copies the "result" extra into the code field. No lookup follows.
			if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			}
		}
	}
	@Override
	public void onDestroy(){
		try{
			try{
				// The catch keeps an unregister failure from skipping super.onDestroy.
				this.unregisterReceiver(codeReceiver);
			}catch (Exception e){
				e.printStackTrace();
			}
		}finally{
		}
		super.onDestroy();
	}
	
	/*
	 * 获取详情
	 * */
	private void getData() {
		String url = "http://www.regulator.example/service-yn-sh/api/v1/ce/enter/getCeEnterlDetial.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid",SystemUtils.getSharedPreferences(LT_SCSRecordUpdateActivity.this, "userid")) ;
		params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(LT_SCSRecordUpdateActivity.this, "userkey")) ;
		params.addBodyParameter("id",id) ;
		LogUtil.e("url", url);
		progressDialog.setMessage("正在获取详细信息，请稍候");
		progressDialog.show();
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					scsRecordEntity = JSONHelper.getObject(result,
							LT_SCSRecordEntity.class);
					// bindView runs inside this try, so a null scsRecordEntity or list also ends
					// in the failure toast.
					bindView() ;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					Toast.makeText(LT_SCSRecordUpdateActivity.this.getApplicationContext(), "获取详细信息失败，请返回后重试", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(
						LT_SCSRecordUpdateActivity.this
								.getApplicationContext(), "网络不给力", 0).show();
				progressDialog.cancel();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}
		});
	}
}
