/*
 * Provides a form for registering a producer: the user fills in text fields, picks two expiry
 * dates and two licence images, then submits everything in one multipart POST. Picked images go
 * through onActivityResult, which shrinks and saves a copy, and then addPicView, which shows it
 * and calls uploadPic. uploadPic stores the path the server returns in buspicpath or licpicpath,
 * which addData later sends. The flags choseTag and imgTag carry over which date field or image
 * slot a dialog or picker result belongs to. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, fills the code field from a scan result.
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_SCSRecordActivity extends CustomActivity {

	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.food_sc_scs_record_edt_1)
	private EditText food_sc_scs_record_edt_1;
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;
	@ViewInject(R.id.food_sc_scs_record_edt_2)
	private EditText food_sc_scs_record_edt_2;
	@ViewInject(R.id.food_sc_scs_record_edt_3)
	private EditText food_sc_scs_record_edt_3;
	@ViewInject(R.id.food_sc_scs_record_edt_4)
	private EditText food_sc_scs_record_edt_4;
	@ViewInject(R.id.food_sc_scs_record_edt_5)
	private EditText food_sc_scs_record_edt_5;
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;
	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code;
	@ViewInject(R.id.food_sc_scs_record_jyzz)
	private ImageView food_sc_scs_record_jyzz;

	@ViewInject(R.id.food_sc_scs_record_layout_jyzz)
	private LinearLayout food_sc_scs_record_layout_jyzz;
	@ViewInject(R.id.food_sc_scs_record_layout_scxk)
	private LinearLayout food_sc_scs_record_layout_scxk;
	@ViewInject(R.id.food_sc_scs_record_scxk)
	private ImageView food_sc_scs_record_scxk;

	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;
	/**
	 * Holds the launching intent, kept so initView can read the "id" extra.
	 */
	private Intent intent;
	private ProgressDialog progressDialog;
	/**
	 * Read by bindView for the regno, entname, fzr and addr values; it is not assigned anywhere in
	 * this class.
	 */
	private LT_SCSRecordEntity scsRecordEntity;

	/**
	 * Date strings in yyyy-MM-dd form, written by dateSelectClickListener and sent by addData as
	 * buslicexpiry and liclicexpiry; they stay empty until a date is picked.
	 */
	private String time_jyzz = "";
	private String time_scxk = "";

	/**
	 * Set by showDateClickListener before the shared date dialog opens, and read by
	 * dateSelectClickListener to decide which field receives the chosen date.
	 */
	private int choseTag = 0; // 0-时间1，1-时间2

	/**
	 * Set by choserImgClickListener before the picker starts, and read by addPicView when the
	 * result comes back; 1 routes to the business-licence slot and 2 to the production-licence
	 * slot.
	 */
	private int imgTag = 1; // 图片标签

	/**
	 * Local paths of the compressed copies, not the picker's originals.
	 */
	private String imgYYZZ = "";

	private String imgJYXKZ = "";

	/**
	 * Server-side paths taken from the upload response message; addData sends them even if empty,
	 * so a submit before an upload finishes sends an empty path.
	 */
	private String buspicpath = "";
	private String licpicpath = "";

	/**
	 * On Enter, the keyboard is hidden only when the code field holds at least 2 characters;
	 * shorter input shows a toast. Returning false lets the event continue to the field's default
	 * handling.
	 */
	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int i, KeyEvent keyEvent) {
			if (i == KeyEvent.KEYCODE_ENTER) {
				if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
					Toast.makeText(LT_SCSRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return false;
		}
	};

	private DatePickerDialog datePickerDialog;

	private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss();
		}
	};

	/**
	 * The same listener serves both date fields, so the view id selects the target before the one
	 * dialog is shown.
	 */
	private View.OnClickListener showDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
			// Any choseTag other than 0 writes the second date, so the flag must be set by
			// showDateClickListener before this runs.
			if (choseTag == 0) {
				time_jyzz = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
				food_sc_scs_record_edt_8.setText(time_jyzz);
			} else {
				time_scxk = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
				food_sc_scs_record_edt_10.setText(time_scxk);
			}
			datePickerDialog.dismiss();
		}
	};

	private View.OnClickListener showQRClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent qrcode = new Intent(LT_SCSRecordActivity.this, CaptureActivity.class);
			startActivity(qrcode);
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			addData();
		}
	};

	/**
	 * Records the slot in imgTag first, because the picker result arrives later in
	 * onActivityResult with no other record of which layout was tapped.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lt_scs_record);
		// Registering the receiver before the views are injected is harmless, because onReceive
		// runs on the main thread and cannot run until onCreate returns.
		codeIF();
		initView();
	}

	private void initView() {
		// Fills every @ViewInject field, so no field may be used before this line.
		x.view().inject(this);
		setProgressDialog();
		intent = getIntent();
		id = intent.getStringExtra("id");
		ccwb_common_title_bar_tv_title.setText("生产商备案");
		Calendar cal = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(LT_SCSRecordActivity.this);
		// Limits the selectable range, and the next call opens the picker on the current date.
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		datePickerDialog.date(cal.getTimeInMillis());
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);
		food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);

		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
		food_sc_scs_record_layout_jyzz.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_scxk.setOnClickListener(choserImgClickListener);

		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);

		app_common_img_qr.setOnClickListener(showQRClickListener);
		// The scan listener is attached, but the icon is hidden, so scanning cannot start from
		// this screen.
		app_common_img_qr.setVisibility(View.GONE);
	}

	private void bindView() {
		// The regno value goes into both the code field and the licence-number field.
		food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
		food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
		food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
		food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
	}

	private void choseItemsByPic() {
		final String arrayType[] = {"图片/拍照"};
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Offers a single option; choosing it starts the picker and closes this dialog.
		alertDialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showImage();
				dialog.cancel();
			}
		});

		alertDialog.show();
	}

	private void showImage() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
		// 选择模式
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
		// Request code 200 is the value onActivityResult checks before it handles a picked image.
		startActivityForResult(intent, 200);
	}

	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中....");
		// Being cancelable lets the user dismiss the spinner with back, but the request keeps
		// running and its callback still fires.
		progressDialog.setCancelable(true);
	}

	/**
	 * 上传图片
	 */
	private void uploadPic(final int type, String paths) {
		String url = "https://www.food-records.example/file/imageUpload.do";

		LogUtil.e("url", url);

		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();

		RequestParams params = new RequestParams(url);
		params.setMultipart(true);

		params.addBodyParameter("file_upload", new File(paths));

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable throwable, boolean b) {
				LogUtil.e("HTTPERROR", throwable.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
			}

			@Override
			public void onSuccess(String s) {
				LogUtil.e("json", s);
				progressDialog.cancel();

				try {
					ImageUploadEntity imageUploadEntity = JSONHelper.getObject(s, ImageUploadEntity.class);
					// A parsed response with an empty message leaves the earlier path in place,
					// while an unparseable response (null) clears it. An exception while reading
					// the message is caught and logged, and the path is left unchanged.
					if (imageUploadEntity != null) {
						if (imageUploadEntity.getMsg().length() > 0) {
							if (type == 1) {
								buspicpath = imageUploadEntity.getMsg();
							} else {
								licpicpath = imageUploadEntity.getMsg();
							}
						}
					} else {
						if (type == 1) {
							buspicpath = "";
						} else {
							licpicpath = "";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	private String id = "";

	/**
	 * Checks the person-in-charge field, then the licence-number field, and shows only the first
	 * missing one. Once both are filled, it posts all fields plus the stored dates and upload
	 * paths.
	 */
	private void addData() {
		if (food_sc_scs_record_edt_2.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入负责人", Toast.LENGTH_SHORT).show();
		} else if (food_sc_scs_record_edt_3.getText().toString().length() == 0) {
			Toast.makeText(this, "请输入营业执照号", Toast.LENGTH_SHORT).show();
		} else {

			String url = "https://www.food-records.example/billyex-yn-sh/api/v1/ce/enter/GetSaveManinfo.do";

			RequestParams params = new RequestParams(url);
			params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
			params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
			params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
			params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
			params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
			params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
			params.addBodyParameter("buslicexpiry", time_jyzz);
			params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());
			params.addBodyParameter("liclicexpiry", time_scxk);
			params.addBodyParameter("buspicpath", buspicpath);
			params.addBodyParameter("licpicpath", licpicpath);

			LogUtil.e("url", url);

			progressDialog.setMessage("正在提交数据，请稍候");
			progressDialog.show();

			// The dialog is cancelled before parsing, so it closes even if parsing throws.
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onError(Throwable throwable, boolean b) {
					LogUtil.e("HTTPERROR", throwable.toString());
					Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
					progressDialog.cancel();
				}

				@Override
				public void onSuccess(String s) {
					LogUtil.e("json", s);
					progressDialog.cancel();

					try {
						BaseEntity baseEntity = JSONHelper.getObject(s, BaseEntity.class);

						// When isTerminalExistFlag is true, the server message is shown and the
						// screen closes. Otherwise the same message is shown and the form stays
						// open for correction.
						if (baseEntity.isTerminalExistFlag()) {
							Toast.makeText(LT_SCSRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(LT_SCSRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e("error", e.toString());
					}
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	/**
	 * Shows the local file in the slot chosen by imgTag and starts its upload at once, so a second
	 * pick for the same slot replaces both the preview and, once its upload succeeds, the stored
	 * server path.
	 */
	private void addPicView(String path) {
		if (imgTag == 1) {
			imgYYZZ = path;
			x.image().bind(food_sc_scs_record_jyzz, new File(path).toURI().toString());
			uploadPic(1, imgYYZZ);
		} else {
			imgJYXKZ = path;
			x.image().bind(food_sc_scs_record_scxk, new File(path).toURI().toString());
			uploadPic(2, imgJYXKZ);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores cancelled picks and other request codes, and only reads the result list when
		// resultCode is RESULT_OK.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			List<String> small = new ArrayList<>();
			for (int i = 0; i < path.size(); i++) {
				// Each picked image is shrunk by ImageUtil to fit 480 by 800 and saved under a
				// name made of the current time to the second plus the loop index. For example,
				// index 0 gives a name ending in "0.jpg", so two images saved in the same second
				// still get distinct names.
				String strImgPath = "/mnt/sdcard/mellavan/resources/";
				String fileName = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				fileName = sdf.format(new Date()) + i + ".jpg";

				int width = 480;
				int height = 800;
				Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
				ImageUtil.savaImage(LT_SCSRecordActivity.this, photo, strImgPath
						+ fileName);
				small.add(strImgPath + fileName);
			}
			// All copies use the same imgTag, so if several were returned, each later one would
			// overwrite the earlier one's slot.
			if (small.size() > 0) {
				for (int j = 0; j < small.size(); j++) {
					addPicView(small.get(j));
				}
			}
		}
	}

	private CodeReceiver codeReceiver;

	private void codeIF() {
		codeReceiver = new CodeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.mellavan.scbiz.qrcode");
		registerReceiver(codeReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		// Guarded because unregisterReceiver throws if the receiver is not registered, and the
		// error must not stop super.onDestroy from running.
		try {
			unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private class CodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			// Puts the broadcast's "result" extra into the code field; broadcasts with other
			// actions are only logged.
			if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			}
		}
	}
}
