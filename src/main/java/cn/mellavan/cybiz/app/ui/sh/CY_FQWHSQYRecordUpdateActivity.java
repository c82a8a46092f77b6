/*
 * Loads one existing record by its id, fills an edit form with it, lets the user change fields,
 * expiry dates and two pictures, and posts the changes back to the server. onCreate registers a
 * broadcast receiver for scan results, then initView injects the views, wires the listeners and
 * calls getData, whose reply is parsed into scsRecordEntity and copied into the form by bindView.
 * Picking a picture runs choserImgClickListener, then choseItemsByPic, showImage,
 * onActivityResult, addPicView and uploadPic, which stores the server path in pic1 or pic2.
 * addData then sends the form text together with pic1 and pic2. imgTag, choseTag, pic1, pic2 and
 * progressDialog are the state these steps share.
 */
package cn.mellavan.cybiz.app.ui.sh;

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
import cn.mellavan.common.util.StringTool;
import cn.mellavan.cybiz.app.common.entity.CY_SCSRecordEntity;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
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
 * 废弃物
 */
public class CY_FQWHSQYRecordUpdateActivity extends CustomActivity {

	// 0: edt_8 date, 1: edt_10 date
	private int choseTag = 0;
	/**
	 * Slot that the next picked picture fills: 1 means img1 and pic1, 2 means img2 and pic2.
	 * choserImgClickListener sets it before the picker opens, and addPicView reads it when the
	 * result comes back.
	 */
	private int imgTag=1;
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code;
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;

	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;

	@ViewInject(R.id.food_sc_scs_record_edt_1)
	private EditText food_sc_scs_record_edt_1;
	@ViewInject(R.id.food_sc_scs_record_edt_2)
	private EditText food_sc_scs_record_edt_2;
	@ViewInject(R.id.food_sc_scs_record_edt_3)
	private EditText food_sc_scs_record_edt_3;
	@ViewInject(R.id.food_sc_scs_record_edt_4)
	private EditText food_sc_scs_record_edt_4;
	@ViewInject(R.id.food_sc_scs_record_edt_5)
	private EditText food_sc_scs_record_edt_5;


	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;


	@ViewInject(R.id.food_sc_scs_record_img1)
	private ImageView food_sc_scs_record_img1;
	@ViewInject(R.id.food_sc_scs_record_img2)
	private ImageView food_sc_scs_record_img2;

	@ViewInject(R.id.food_sc_scs_record_edt_other_type)
	private TextView food_sc_scs_record_edt_other_type;

	@ViewInject(R.id.food_sc_scs_record_layout_pic_1)
	private LinearLayout food_sc_scs_record_layout_pic_1;
	@ViewInject(R.id.food_sc_scs_record_layout_pic_2)
	private LinearLayout food_sc_scs_record_layout_pic_2;


	/**
	 * Local paths of the downsized copies. Only imgPath1 and imgPath2 are assigned, in addPicView.
	 */
	private String imgPath1 ="";
	private String imgPath2 ="";
	private String imgPath3 ="";
	private String imgPath4 ="";

	/**
	 * Server-side picture paths sent by addData as buspicpath (pic1) and licpicpath (pic2).
	 * bindView fills them from the loaded record and uploadPic replaces them after an upload; some
	 * failures reset them to "".
	 */
	private String pic1 ="";
	private String pic2 ="";
	/**
	 * Record key taken from the launching intent's "id" extra and sent by both getData and
	 * addData.
	 */
	private String id ="";


	/**
	 * Sent unchanged as suptype on every update.
	 */
	private String mertype = "2";

	private DatePickerDialog datePickerDialog;
	private ProgressDialog progressDialog;
	/**
	 * Set only by getData's success callback and read only by bindView.
	 */
	private CY_SCSRecordEntity scsRecordEntity;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_cy_fqwhsqy_record);
		codeIF();
		initView();
	}
	private void initView(){
		// Every @ViewInject field stays null until this runs, so it must come before any listener
		// setup below.
		x.view().inject(this);
		// The dialog must exist before getData calls show on it.
		setProgressDialog();
		intent = getIntent();
		id = intent.getStringExtra("id");
		ccwb_common_title_bar_tv_title.setText("废弃物备案");

		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this);
		// Limits the selectable dates to the span between the two day, month, year triples.
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		// The picker opens on the current date.
		datePickerDialog.date(calendar.getTimeInMillis());

		// Confirm is the neutral button and cancel is the negative one; dateSelectClickListener
		// reads the date only on confirm.
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);

		// Both expiry fields share one listener, which records in choseTag which field opened the
		// picker, so that confirm writes back into that field.
		food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);

		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
		food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
		food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);
		// The scan icon is hidden, so showQRClickListener cannot fire from this screen while it
		// stays GONE.
		app_common_img_qr.setVisibility(View.GONE);
		// Fetched last so that the views and the progress dialog are ready when the reply arrives.
		getData();
	}
	/**
	 * The choice sets both the visible text and the tag, and addData sends the tag as liclictype.
	 * Index 0 maps to "2" and any other index to "4": picking the second entry sets tag "4". Item
	 * 0 is shown as pre-checked, but nothing is set until an item is clicked.
	 */
	private void showOtherType(){
		final String[] arrayType = {"流通许可证","食品经营许可证"};
		AlertDialog.Builder dialog =new AlertDialog.Builder(this);
		dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					food_sc_scs_record_edt_other_type.setTag("2");
				}else {
					food_sc_scs_record_edt_other_type.setTag("4");
				}
				food_sc_scs_record_edt_other_type.setText(arrayType[which]);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * The enterprise fields are copied first; regno goes into both the code field and edt_3. The
	 * loop then sorts license entries by lictype. "2" and "4" fill the license block (edt_9
	 * number, edt_10 expiry, img2, pic2, type text and tag), and "5" fills edt_8, img1 and pic1. A
	 * later entry of the same kind overwrites an earlier one. The preview binds the raw picpath,
	 * while pic1 and pic2 keep StringTool.updatePicPath's result for resubmission.
	 */
	private void bindView(){
		food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
		food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
		food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
		food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone());

		for(int i=0;i<scsRecordEntity.getData().size();i++){
			if(scsRecordEntity.getData().get(i).getLictype().equals("2")){
				pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
				food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
				food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
				food_sc_scs_record_edt_other_type.setText("流通许可证");
				food_sc_scs_record_edt_other_type.setTag("2");
				x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("4")){
				pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
				food_sc_scs_record_edt_other_type.setText("食品经营许可证");
				food_sc_scs_record_edt_other_type.setTag("4");
				food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
				food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
				x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("5")){
				pic1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
				food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
				x.image().bind(food_sc_scs_record_img1, scsRecordEntity.getData().get(i).getPicpath());
			}
		}
	}
	/**
	 * Offers a single option; clicking it opens the image selector.
	 */
	private void choseItemsByPic() {
		final String[] arrayType = {"图片/拍照"};
		AlertDialog.Builder dialog =new AlertDialog.Builder(this);
		dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showImage();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Request code 200 is what onActivityResult matches. The two extras are passed as the selector
	 * expects them.
	 */
	private void showImage(){
		Intent intent = new Intent(CY_FQWHSQYRecordUpdateActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 200);
	}
	/**
	 * Cancelable, so back can hide the dialog while a request keeps running; every callback also
	 * cancels it.
	 */
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(0);
		progressDialog.setMessage("数据加载中....");
		progressDialog.setCancelable(true);
	}
	/**
	 * Posts the file as multipart under "file_upload". On success the reply's msg becomes pic1
	 * when type is 1 or pic2 when type is 2. A null parse clears that slot, and a network error
	 * clears it and shows a toast. The local preview bound in addPicView stays as it is in every
	 * case.
	 */
	private void uploadPic(final int type,String path) {
		String url = "http://www.food-records.example/file/imageUpload.do";
		LogUtil.e("url",url);
		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();
		RequestParams params = new RequestParams(url);
		params.setMultipart(true);
		params.addBodyParameter("file_upload",new File(path));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
					if(imageUploadEntity!=null){
						// Only a non-empty msg replaces the path; an empty msg keeps the previous
						// value, for example the one bindView loaded.
						if(imageUploadEntity.getMsg().length()>0){
							if(type==1){
								pic1 = imageUploadEntity.getMsg();
							}else if(type==2){
								pic2 = imageUploadEntity.getMsg();
							}
						}
					}else {
						if(type==1){
							pic1 = "";
						}else if(type==2){
							pic2 ="";
						}
					}
				} catch (Exception e) {
					// A parse exception leaves pic1 and pic2 untouched.
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				if(type==1){
					pic1 = "";
				}else if(type==2){
					pic2 ="";
				}
				Toast.makeText(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT).show();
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
	 * The only check is that a license type was chosen; every other field is sent as typed, even
	 * when empty. The user id and key come from shared preferences.
	 */
	private void addData(){
		if (food_sc_scs_record_edt_other_type.getText().toString().length() == 0) {
			Toast.makeText(this, "请选择证照类型", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "http://www.food-records.example/billyex-yn-sh/api/v1/re/enter/GetUpdateReclaim.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
		params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));

		params.addBodyParameter("id",id);
		params.addBodyParameter("suptype",mertype);
		params.addBodyParameter("entname",food_sc_scs_record_edt_1.getText().toString());
		params.addBodyParameter("fzr",food_sc_scs_record_edt_2.getText().toString());
		params.addBodyParameter("regno",food_sc_scs_record_edt_3.getText().toString());
		params.addBodyParameter("phone",food_sc_scs_record_edt_5.getText().toString());
		params.addBodyParameter("addr",food_sc_scs_record_edt_4.getText().toString());

		// edt_8 goes with pic1 (the lictype "5" entry in bindView), while edt_9, edt_10 and the
		// type tag go with pic2.
		params.addBodyParameter("buslicexpiry",food_sc_scs_record_edt_8.getText().toString());

		params.addBodyParameter("liclicno",food_sc_scs_record_edt_9.getText().toString());
		params.addBodyParameter("liclicexpiry",food_sc_scs_record_edt_10.getText().toString());
		// The text and the tag are always set together in showOtherType and bindView, so a
		// non-empty text, checked above, means the tag is set.
		params.addBodyParameter("liclictype",food_sc_scs_record_edt_other_type.getTag().toString());

		params.addBodyParameter("buspicpath",pic1);
		params.addBodyParameter("licpicpath",pic2);

		LogUtil.e("url",url);
		progressDialog.setMessage("正在提交数据，请稍候");
		progressDialog.show();
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
					// A true flag counts as saved: the server message is shown and the screen
					// closes. Otherwise the message is shown and the form stays open for another
					// try.
					if(baseEntity.isTerminalExistFlag()){
						Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish();
					}else {
						Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					// The request may already have been applied before parsing failed, so the
					// message asks the user to check.
					Toast.makeText(getApplicationContext(),"数据解析失败，请确认是否已保存", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT).show();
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
	 * The local file is shown at once through its file URI, and then uploaded for the slot in
	 * imgTag. Any other imgTag value does nothing.
	 */
	private void addPicView(String path) {
		if (imgTag == 1) {
			imgPath1 = path;
			x.image().bind(food_sc_scs_record_img1, new File(path).toURI().toString());
			uploadPic(1,imgPath1);
		} else if (imgTag == 2) {
			imgPath2 = path;
			x.image().bind(food_sc_scs_record_img2, new File(path).toURI().toString());
			uploadPic(2,imgPath2);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each selected image is downsampled through ImageUtil.getSmallBitmap with 480 by 800
		// bounds, saved under a fixed directory, and then handed to addPicView. All images chosen
		// in one pass go to the same imgTag slot, so that slot keeps whichever upload result is
		// stored last.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			List<String> path = data.getStringArrayListExtra("select_result");
			List<String> small = new ArrayList<>();
			int i;
			for (i = 0; i < path.size(); i++) {
				String strImgPath = "/mnt/sdcard/mellavan/resources/";
				// The file name is a seconds timestamp plus the loop index, so two images saved in
				// the same second get names ending in 0.jpg and 1.jpg.
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
				int width = 480;
				int height = 800;
				Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
				ImageUtil.savaImage(CY_FQWHSQYRecordUpdateActivity.this, photo, strImgPath + fileName);
				small.add(strImgPath + fileName);
			}
			if (small.size() > 0) {
				for (i = 0; i < small.size(); i++) {
					addPicView(small.get(i));
				}
			}
		}
	}
	/**
	 * The scanner's result comes back as a broadcast handled by CodeReceiver, not through
	 * onActivityResult.
	 */
	private View.OnClickListener showQRClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CY_FQWHSQYRecordUpdateActivity.this, CaptureActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addData();
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so scan results reach the form only
	 * while this activity exists.
	 */
	private void codeIF(){
		codeReceiver = new CodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.mellavan.scbiz.qrcode");
		registerReceiver(codeReceiver, filter);
	}

	/**
	 * imgTag is set before the dialog opens because the picker result arrives later and addPicView
	 * relies on it.
	 */
	private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.food_sc_scs_record_layout_pic_1:
					imgTag = 1;
					choseItemsByPic();
					break;
				case R.id.food_sc_scs_record_layout_pic_2:
					imgTag = 2;
					choseItemsByPic();
					break;
				case R.id.food_sc_scs_record_layout_gr_pic_1:
					imgTag = 3;
					choseItemsByPic();
					break;
				case R.id.food_sc_scs_record_layout_gr_pic_2:
					imgTag = 4;
					choseItemsByPic();
					break;
			}
		}
	};
	/**
	 * Only the key code is checked, so the toast or the keyboard hiding runs for both the down and
	 * the up event of Enter. With fewer than two characters a toast is shown; otherwise the soft
	 * keyboard is hidden. Returning false lets the EditText handle the key as well.
	 */
	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_ENTER){
				if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
					Toast.makeText(CY_FQWHSQYRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}
			}

			return false;
		}
	};
	private CodeReceiver codeReceiver;
	/**
	 * Copies the "result" extra of a matching broadcast into the code field.
	 */
	private class CodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction",intent.getAction());
			if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			}
		}
	}
	private View.OnClickListener otherTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showOtherType();
		}
	};
	private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss();
		}
	};
	/**
	 * Formats the picked date as yyyy-MM-dd and writes it to edt_8 when choseTag is 0 or edt_10
	 * when it is 1. Any other value only closes the picker.
	 */
	private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String time = datePickerDialog.getFormattedDate(sdf);
			if(choseTag==0){
				food_sc_scs_record_edt_8.setText(time);
			}else if(choseTag==1){
				food_sc_scs_record_edt_10.setText(time);
			}

			datePickerDialog.dismiss();
		}
	};

	/**
	 * choseTag is recorded before the picker shows, so the later confirm knows its target.
	 */
	private View.OnClickListener showDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.food_sc_scs_record_edt_8:
					choseTag = 0;
					break;
				case R.id.food_sc_scs_record_edt_10:
					choseTag = 1;
					break;
				case R.id.food_sc_scs_record_gr_edt_8:
					choseTag = 2;
					break;
			}
			datePickerDialog.show();
		}
	};
	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it lets super.onDestroy still run.
		try{
			unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Posts the credentials and the record id. On success the reply is parsed and bound; any
	 * exception while parsing or binding shows a parse-failure toast and leaves the form as far as
	 * it was filled.
	 */
	private void getData(){
		String url = "http://www.food-records.example/billyex-yn-sh/api/v1/re/enter/getReEnterlDetial.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid",SystemUtils.getSharedPreferences(this,"userid"));
		params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(this,"userkey"));
		params.addBodyParameter("id",id);

		LogUtil.e("url", url);
		progressDialog.setMessage("正在获取详细信息，请稍候");
		progressDialog.show();
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					// scsRecordEntity must be set before bindView, which reads it without a null
					// check of its own.
					scsRecordEntity = JSONHelper.getObject(result, CY_SCSRecordEntity.class);
					bindView();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					Toast.makeText(getApplicationContext(),"数据解析失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(),"网络不给力", Toast.LENGTH_SHORT).show();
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
