/*
 * An Android screen for filing a distributor record, with two form variants chosen by a pair of
 * toggle tabs that set mertype to "1" or "2" and swap which scroll view is shown. Each form's
 * submit button posts its own fields to the same endpoint together with credentials read from
 * shared preferences. Tapping an image slot records the slot in imgTag and opens an image
 * selector. The picked image is shrunk, saved, previewed and uploaded, and the path the server
 * returns is kept in a pic field that a later submit sends. All three date fields share one date
 * picker, with choseTag deciding which field receives the chosen date. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy writes scanned codes into the code field.
 */
package cn.mellavan.scbiz.app.ui.sh;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分销商备案
 *
 */
@SuppressLint({"NewApi", "SimpleDateFormat"})
public class SC_FXSRecordActivity extends CustomActivity {
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	// Filled from the "result" extra of a scan broadcast, and by bindView; pressing enter here
	// only checks the length and hides the keyboard.
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code;
	// Fields edt_1 to edt_5 are read by addData and sent as entname, fzr, regno, addr and phone
	// (edt_5 is phone, edt_4 is addr).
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
	// The gr_edt fields are the inputs read by addGRData when the second submit button is tapped.
	@ViewInject(R.id.food_sc_scs_record_gr_edt_1)
	private EditText food_sc_scs_record_gr_edt_1;
	@ViewInject(R.id.food_sc_scs_record_gr_edt_2)
	private EditText food_sc_scs_record_gr_edt_2;
	@ViewInject(R.id.food_sc_scs_record_gr_edt_3)
	private EditText food_sc_scs_record_gr_edt_3;
	@ViewInject(R.id.food_sc_scs_record_gr_edt_4)
	private EditText food_sc_scs_record_gr_edt_4;
	@ViewInject(R.id.food_sc_scs_record_gr_edt_5)
	private EditText food_sc_scs_record_gr_edt_5;
	// Not typed into: a tap opens the shared date picker with choseTag 2, and the chosen date is
	// sent as buslicexpiry by addGRData.
	@ViewInject(R.id.food_sc_scs_record_gr_edt_8)
	private TextView food_sc_scs_record_gr_edt_8;



	// Tapping opens the date picker with choseTag 0; the text is sent as buslicexpiry by addData.
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;
	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;
	// Tapping opens the date picker with choseTag 1; the text is sent as liclicexpiry by addData.
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;
	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;

	@ViewInject(R.id.food_sc_scs_record_btn_add_gr)
	private MaterialRippleLayout food_sc_scs_record_btn_add_gr;
	// Sent as buslicno by addData.
	@ViewInject(R.id.food_sc_scs_record_edt_other_num)
	private EditText food_sc_scs_record_edt_other_num;

	// Its view tag, not its text, carries the code sent as buslictype; showOneOtherType sets both.
	@ViewInject(R.id.food_sc_scs_record_edt_other_one_type)
	private TextView food_sc_scs_record_edt_other_one_type;


	// Its view tag carries the code sent as liclictype; showOtherType sets both.
	@ViewInject(R.id.food_sc_scs_record_edt_other_type)
	private TextView food_sc_scs_record_edt_other_type;

	// Tapping either gr picture layout sets imgTag to 3 or 4 before the image selector opens.
	@ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
	private LinearLayout food_sc_scs_record_layout_gr_pic_1;
	@ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
	private LinearLayout food_sc_scs_record_layout_gr_pic_2;


	// Tapping these sets imgTag to 1 or 2, so the picked image lands in pic1 or pic2.
	@ViewInject(R.id.food_sc_scs_record_layout_pic_1)
	private LinearLayout food_sc_scs_record_layout_pic_1;
	@ViewInject(R.id.food_sc_scs_record_layout_pic_2)
	private LinearLayout food_sc_scs_record_layout_pic_2;


	// Previews of the picked images, bound from the local compressed file in addPicView.
	@ViewInject(R.id.food_sc_scs_record_img1)
	private ImageView food_sc_scs_record_img1;
	@ViewInject(R.id.food_sc_scs_record_img2)
	private ImageView food_sc_scs_record_img2;

	@ViewInject(R.id.food_sc_scs_record_gr_img1)
	private ImageView food_sc_scs_record_gr_img1;
	@ViewInject(R.id.food_sc_scs_record_gr_img2)
	private ImageView food_sc_scs_record_gr_img2;

	// The two tabs: select_1 shows the gr layout and sets mertype "1", select_2 shows the jy
	// layout and sets mertype "2".
	@ViewInject(R.id.food_sc_ghs_select_1)
	private TextView food_sc_ghs_select_1;

	@ViewInject(R.id.food_sc_ghs_select_2)
	private TextView food_sc_ghs_select_2;

	// Shown only while the second tab (mertype "2") is active; the gr view below is its opposite.
	@ViewInject(R.id.food_sc_ghs_layout_jy)
	private ScrollView food_sc_ghs_layout_jy;


	@ViewInject(R.id.food_sc_ghs_layout_gr)
	private ScrollView food_sc_ghs_layout_gr;
	// Created and registered in codeIF, unregistered in onDestroy.
	private CodeReceiver codeReceiver;

	private Intent intent;

	// Chooses which field the shared date dialog writes to: 0 is edt_8, 1 is edt_10, and any other
	// value is gr_edt_8.
	private int choseTag = 0;

	// Image slot (1 to 4) that the next result from the image selector is routed to; it must be
	// set before showImage runs.
	private int imgTag = 1;

	private DatePickerDialog datePickerDialog;

	private ProgressDialog progressDialog;

	private LT_SCSRecordEntity scsRecordEntity;

	// Local paths of the compressed copies, indexed like imgTag; they feed uploadPic and are not
	// sent on submit.
	private String imgPath1 = "";
	private String imgPath2 = "";
	private String imgPath3 = "";
	private String imgPath4 = "";

	// Server paths returned by uploads for slots 1 and 2; they stay "" until an upload succeeds,
	// and addData sends them as buspicpath and licpicpath.
	private String pic1 = "";
	private String pic2 = "";

	// Server paths for slots 3 and 4, sent by addGRData as buspicpath and buspicpath2.
	private String picGR1 = "";
	private String picGR2 = "";

	private String id = "";
	// Sent by both submit methods; it is only changed by the tab listener, so it reflects
	// whichever tab was last tapped.
	private String mertype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_sc_fxs_record);
		// The receiver is registered before the views are bound; broadcasts are delivered on the
		// main thread after onCreate returns, so the code field exists by then.
		codeIF();
		initView();
	}

	/**
	 * <p> Title: initView</p> <p> Description:初始化 </p>
	 *
	 */
	private void initView() {
		// 初始化注解
		x.view().inject(this);

		// Must run before any upload or submit, since those call show and cancel on
		// progressDialog.
		setProgressDialog();

		intent = getIntent();
		// Null if the launching intent has no "id" extra.
		id = intent.getStringExtra("id");

		// 设置日历控件
		ccwb_common_title_bar_tv_title.setText("分销商备案");
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(this);
		// Limits selectable dates to the years 1900 through 2050.
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);

		// The picker opens on the current date the first time; later openings keep whatever was
		// last picked.
		datePickerDialog.date(calendar.getTimeInMillis());
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		// The negative button only closes the picker; the neutral button is the confirm action
		// that writes the date.
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);

		// All three date fields share one listener, which tells them apart by view id to set
		// choseTag.
		food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
		food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
		food_sc_scs_record_gr_edt_8.setOnClickListener(showDateClickListener);

		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);

		food_sc_scs_record_layout_pic_1
				.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_pic_2
				.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_gr_pic_1
				.setOnClickListener(choserImgClickListener);
		food_sc_scs_record_layout_gr_pic_2
				.setOnClickListener(choserImgClickListener);


		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
		food_sc_scs_record_btn_add_gr.setOnClickListener(addGRClickListener);

		food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);

		app_common_img_qr.setOnClickListener(showQRClickListener);

		// The scan icon is hidden, so its listener cannot be reached from this screen; scan
		// results can still arrive through the receiver.
		app_common_img_qr.setVisibility(View.GONE);

		food_sc_ghs_select_1.setOnClickListener(checkClickListener);
		food_sc_ghs_select_2.setOnClickListener(checkClickListener);

		// This initial state must match the select_1 branch of checkClickListener, otherwise the
		// shown layout and mertype would disagree before the first tap.
		food_sc_ghs_layout_jy.setVisibility(View.GONE);
		food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);

		food_sc_ghs_select_1
				.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
		food_sc_ghs_select_1.setTextColor(getResources()
				.getColor(R.color.white));
		food_sc_ghs_select_2
				.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
		food_sc_ghs_select_2.setTextColor(getResources().getColor(
				R.color.food_sc_home_jh_btn_color2));

		food_sc_scs_record_edt_other_one_type.setOnClickListener(oneOtherTypeClickListener);

		// Defaults to the first tab, matching the gr layout made visible above.
		mertype = "1";
	}

	private OnClickListener otherTypeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showOtherType();
		}
	};

	private OnClickListener oneOtherTypeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showOneOtherType();
		}
	};

	private OnClickListener checkClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch swaps the visible layout, swaps the two tabs' background and text
			// colours, and sets mertype; any other id does nothing.
			switch (v.getId()) {
				case R.id.food_sc_ghs_select_1:
					food_sc_ghs_layout_jy.setVisibility(View.GONE);
					food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);

					food_sc_ghs_select_1
							.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
					food_sc_ghs_select_1.setTextColor(getResources()
							.getColor(R.color.white));
					food_sc_ghs_select_2
							.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
					food_sc_ghs_select_2.setTextColor(getResources().getColor(
							R.color.food_sc_home_jh_btn_color2));
					mertype = "1";
					break;
				case R.id.food_sc_ghs_select_2:
					food_sc_ghs_layout_jy.setVisibility(View.VISIBLE);
					food_sc_ghs_layout_gr.setVisibility(View.GONE);

					food_sc_ghs_select_1
							.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
					food_sc_ghs_select_1.setTextColor(getResources().getColor(
							R.color.food_sc_home_jh_btn_color2));
					food_sc_ghs_select_2
							.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
					food_sc_ghs_select_2.setTextColor(getResources()
							.getColor(R.color.white));
					mertype = "2";
					break;
				default:
					break;
			}
		}
	};

	/**
	 * <p> Title: showOtherType</p> <p> Description: 显示证件类型</p>
	 *
	 */
	private void showOtherType() {
		// Tapping an item maps its index to a code in the tag: index 0 gives "1" and index 1 gives
		// "4", so picking the second label shows that text and sends "4" as liclictype.
		final String[] arrayType = { "生产许可证", "食品经营许可证" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Item 0 only appears checked; the tag is set only on a tap, so closing the dialog without
		// choosing leaves the tag null.
		dialog.setSingleChoiceItems(arrayType, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							food_sc_scs_record_edt_other_type.setTag("1");
						} else {
							food_sc_scs_record_edt_other_type.setTag("4");
						}

						food_sc_scs_record_edt_other_type
								.setText(arrayType[which]);
						dialog.cancel();
					}
				});
		dialog.show();
	}

	/**
	 * <p> Title: showOneOtherType</p> <p> Description: 显示证件类型</p>
	 *
	 */
	private void showOneOtherType() {
		// Index 0 maps to tag "5", index 1 to "11" and index 2 to "12"; addData sends that tag as
		// buslictype.
		final String[] arrayType = { "营业执照", "事业单位法人证书", "民办学校办学许可证" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setSingleChoiceItems(arrayType, 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							food_sc_scs_record_edt_other_one_type.setTag("5");
						} else if (which == 1){
							food_sc_scs_record_edt_other_one_type.setTag("11");
						} else {
							food_sc_scs_record_edt_other_one_type.setTag("12");
						}

						food_sc_scs_record_edt_other_one_type
								.setText(arrayType[which]);
						dialog.cancel();
					}
				});
		dialog.show();
	}

	/**
	 * <p> Title: bindView</p> <p> Description: 绑定并显示数据</p>
	 *
	 */
	private void bindView() {
		// Copies fields of the entity's list object into the form, writing regno into both the
		// code field and edt_3; scsRecordEntity must be non-null before this runs.
		food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject()
				.getRegno());
		food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject()
				.getEntname());
		food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject()
				.getFzr());
		food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject()
				.getRegno());
		food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject()
				.getAddr());
	}

	// 选择图片
	private OnClickListener choserImgClickListener = new OnClickListener() {

		public void onClick(View v) {
			// imgTag is set first because the selector result returns later through
			// onActivityResult, which routes the image by this value.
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
				default:
					break;
			}
		}
	};

	private void choseItemsByPic() {
		// A one-item chooser whose single choice opens the image selector.
		final String[] arrayType = { "图片/拍照" };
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

	/**
	 * <p> Title: showImage</p> <p> Description:弹出图片和拍照对话框  </p>
	 */
	private void showImage() {
		Intent intent = new Intent(SC_FXSRecordActivity.this,
				MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者
		// 多选/MultiImageSelectorActivity.MODE_MULTI)
		intent.putExtra("select_count_mode", 0);
		// Request code 200 is the value onActivityResult checks for; the two must stay equal.
		startActivityForResult(intent, 200);
	}

	/**
	 * <p> Title: setProgressDialog</p> <p> Description:设置等待框  </p>
	 *
	 */
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中....");
		// Back can dismiss the dialog while a request is still running; the callbacks still call
		// cancel, which is harmless on a closed dialog.
		progressDialog.setCancelable(true);
	}

	/**
	 * <p> Title: uploadPic</p> <p> Description:上传图片  </p>
	 *
	 * @param paths 要上传的图片路径
	 */
	private void uploadPic(final int type, String paths) {
		String url = "http://www.foodapp.example/file/imageUpload.do";
		LogUtil.e("url", url);
		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();
		RequestParams params = new RequestParams(url);
		// The file is sent as a multipart body under the field name "file_upload".
		params.setMultipart(true);
		params.addBodyParameter("file_upload", new File(paths));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();

				try {
					ImageUploadEntity imageUploadEntity = (ImageUploadEntity) JSONHelper
							.getObject(result, ImageUploadEntity.class);

					// A non-null, non-empty msg becomes the slot's server path; a non-null but
					// empty msg leaves the old value; a null entity or null msg clears the slot to
					// "".
					if (imageUploadEntity != null && imageUploadEntity.getMsg() != null) {
						if (imageUploadEntity.getMsg().length() > 0) {
							// Types 1, 2 and 3 map to pic1, pic2 and picGR1; any other type falls
							// through to picGR2.
							if (type == 1) {
								pic1 = imageUploadEntity.getMsg();
							} else if (type == 2){
								pic2 = imageUploadEntity.getMsg();
							} else if (type == 3) {
								picGR1 = imageUploadEntity.getMsg();
							} else {
								picGR2 = imageUploadEntity.getMsg();
							}
						}
					} else {
						if (type == 1) {
							pic1 = "";
						} else if (type == 2){
							pic2 = "";
						} else if (type == 3) {
							picGR1 = "";
						} else {
							picGR2 = "";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network error leaves the slot's earlier server path unchanged, so a previous
				// successful upload would still be sent.
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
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

	//备案
	private void addData() {
		String url = "http://www.foodapp.example/billyex-yn-sh/api/v1/me/enter/GetSaveDisinft.do";

		RequestParams params = new RequestParams(url);

		// Credentials come from shared preferences on every submit, not from this screen.
		params.addBodyParameter("userid",
				SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey",
				SystemUtils.getSharedPreferences(this, "userkey"));


		// Sends whichever tab is active, even though this method always reads the fields behind
		// the first submit button.
		params.addBodyParameter("mertype", mertype);
		params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText()
				.toString());
		params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText()
				.toString());
		params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText()
				.toString());
		params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText()
				.toString());
		params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText()
				.toString());

		params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText()
				.toString());
		params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText()
				.toString());
		params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10
				.getText().toString());
		// With no type picked the tag is null, toString throws, and the catch leaves liclictype
		// out of the request.
		try {
			params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag()
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same guard for buslictype: no choice in showOneOtherType means the parameter is omitted.
		try {
			params.addBodyParameter("buslictype", food_sc_scs_record_edt_other_one_type.getTag()
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		params.addBodyParameter("buslicno", food_sc_scs_record_edt_other_num.getText()
				.toString());

		// Empty strings are sent for images that were never uploaded or whose upload returned no
		// path.
		params.addBodyParameter("buspicpath", pic1);
		params.addBodyParameter("licpicpath", pic2);


		LogUtil.e("url", url);
		progressDialog.setMessage("正在提交数据，请稍候");
		progressDialog.show();

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();

				try {
					BaseEntity baseEntity = (BaseEntity) JSONHelper.getObject(
							result, BaseEntity.class);

					// The flag marks success: the server message is shown and the screen closes;
					// otherwise the message is shown and the form stays for correction.
					if (baseEntity.isTerminalExistFlag()) {
						Toast.makeText(getApplicationContext(),
								baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					// A reply that cannot be parsed, or a null entity that makes the flag call
					// throw, ends here with a toast.
					Toast.makeText(getApplicationContext(), "服务器返回数据异常",
							Toast.LENGTH_SHORT).show();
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
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	//备案
	private void addGRData() {
		String url = "http://www.foodapp.example/billyex-yn-sh/api/v1/me/enter/GetSaveDisinft.do";

		RequestParams params = new RequestParams(url);

		params.addBodyParameter("userid",
				SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey",
				SystemUtils.getSharedPreferences(this, "userkey"));


		// Both submit methods post to the same endpoint; only the set of fields differs.
		params.addBodyParameter("mertype", mertype);
		params.addBodyParameter("entname", food_sc_scs_record_gr_edt_1.getText()
				.toString());
		params.addBodyParameter("fzr", food_sc_scs_record_gr_edt_1.getText()
				.toString());
		params.addBodyParameter("regno", food_sc_scs_record_gr_edt_3.getText()
				.toString());
		params.addBodyParameter("phone", food_sc_scs_record_gr_edt_5.getText()
				.toString());
		params.addBodyParameter("addr", food_sc_scs_record_gr_edt_4.getText()
				.toString());

		// The gr date field goes out under the same buslicexpiry name that addData uses for edt_8.
		params.addBodyParameter("buslicexpiry", food_sc_scs_record_gr_edt_8.getText()
				.toString());

		// The two gr image slots are sent as buspicpath and buspicpath2, so slot 3 shares its
		// parameter name with slot 1 of the other form.
		params.addBodyParameter("buspicpath", picGR1);
		params.addBodyParameter("buspicpath2", picGR2);


		LogUtil.e("url", url);
		progressDialog.setMessage("正在提交数据，请稍候");
		progressDialog.show();

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();

				try {
					BaseEntity baseEntity = (BaseEntity) JSONHelper.getObject(
							result, BaseEntity.class);

					if (baseEntity.isTerminalExistFlag()) {
						Toast.makeText(getApplicationContext(),
								baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// Unlike addData, a parse failure here is only logged, with no toast shown.
					e.printStackTrace();
					LogUtil.e("error", e.toString());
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
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}


	private OnClickListener addClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			addData();
		}
	};

	private OnClickListener addGRClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			addGRData();
		}
	};

	/**
	 * <p> Title: showQRPage</p> <p> Description:展示扫描页面  </p>
	 *
	 */
	private OnClickListener showQRClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SC_FXSRecordActivity.this,
					CaptureActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * <p> Title: searchKeyListener</p> <p> Description:搜索监听  </p>
	 *
	 */
	private OnKeyListener searchKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Fewer than two characters shows a warning; otherwise the soft keyboard is hidden
				// and no search is started here.
				if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
					Toast.makeText(SC_FXSRecordActivity.this, "关键字必须大于2个字",
							Toast.LENGTH_LONG).show();
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			// Returning false lets the EditText handle the key as well, so enter still reaches the
			// field.
			return false;
		}
	};

	/**
	 * <p> Title: dateCloseClickListener</p> <p> Description:关闭日期  </p>
	 *
	 */
	private OnClickListener dateCloseClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss();
		}
	};

	/**
	 * <p> Title: showDateClickListener</p> <p> Description:展示日历  </p>
	 *
	 */
	private OnClickListener showDateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An unknown id leaves choseTag at its previous value, so the date would go to
			// whichever field was picked last.
			switch (v.getId()) {
				case R.id.food_sc_scs_record_edt_8:
					choseTag = 0;
					break;
				case R.id.food_sc_scs_record_edt_10:
					choseTag = 1;
					break;
				case R.id.food_sc_scs_record_gr_edt_8:
					choseTag = 2;
					break;
				default:
					break;
			}
			datePickerDialog.show();
		}
	};

	/**
	 * <p> Title: dateSelectClickListener</p> <p> Description:选择日期  </p>
	 */
	private OnClickListener dateSelectClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Formats as a four-digit year, two-digit month and two-digit day joined by dashes.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String time = datePickerDialog.getFormattedDate(sdf);
			// Any choseTag other than 0 or 1, including 2, writes to the gr date field.
			if (choseTag == 0) {
				food_sc_scs_record_edt_8.setText(time);
			} else if (choseTag == 1) {
				food_sc_scs_record_edt_10.setText(time);
			} else {
				food_sc_scs_record_gr_edt_8.setText(time);
			}
			datePickerDialog.dismiss();
		}
	};

	/**
	 * <p> Title: addPicView</p> <p> Description: 添加图片框</p>
	 *
	 * @param paths 图片路径
	 */
	private void addPicView(final String paths) {
		// The path goes to the slot named by imgTag; values outside 1 to 4 are ignored, with no
		// preview and no upload.
		if (imgTag == 1) {
			imgPath1 = paths;
			// The preview is bound before the upload starts, so it shows even if the upload later
			// fails.
			x.image().bind(food_sc_scs_record_img1,
					new File(paths).toURI().toString());
			uploadPic(1, imgPath1);
		} else if (imgTag == 2){
			imgPath2 = paths;
			x.image().bind(food_sc_scs_record_img2,
					new File(paths).toURI().toString());
			uploadPic(2, imgPath2);
		} else if (imgTag == 3){
			imgPath3 = paths;
			x.image().bind(food_sc_scs_record_gr_img1,
					new File(paths).toURI().toString());
			uploadPic(3, imgPath3);
		} else if (imgTag == 4){
			imgPath4 = paths;
			x.image().bind(food_sc_scs_record_gr_img2,
					new File(paths).toURI().toString());
			uploadPic(4, imgPath4);
		}
	}

	/**
	 * <p> Title: onActivityResult</p> <p> Description: 回调</p>
	 *
	 * @see android.app.Activity#onActivityResult(int, int, Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request 200 that finished with RESULT_OK are handled; cancelling the
		// selector changes nothing.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			List<String> path = data
					.getStringArrayListExtra("select_result");
			List<String> small = new ArrayList<String>();
			// Each selected image is shrunk through ImageUtil.getSmallBitmap with a 480 by 800
			// bound and saved under a fixed directory.
			for (int i = 0; i < path.size(); i++) {
				String strImgPath = "/mnt/sdcard/mellavan/resources/";
				// The name is a timestamp to the second plus the loop index, so two images in one
				// pass get different names, for example ...0.jpg and ...1.jpg.
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date())+ i + ".jpg";
				// 压缩尺寸
				int width = 480;
				int height = 800;
				Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width,
						height);
				ImageUtil.savaImage(this, photo, strImgPath + fileName);
				small.add(strImgPath + fileName);
			}

			// Every saved path goes to addPicView with the same imgTag, so with several paths each
			// one uploads into the same slot.
			if (small.size() > 0) {
				for (int i = 0; i < small.size(); i++) {
					addPicView(small.get(i));
				}
			}
		}
	}


	private void codeIF() {
		codeReceiver = new CodeReceiver();
		IntentFilter filter = new IntentFilter();
		// The action string must match the one the scanner broadcasts, and the check in
		// CodeReceiver.onReceive.
		filter.addAction("cn.mellavan.scbiz.qrcode");
		this.registerReceiver(codeReceiver, filter);

	}

	@Override
	public void onDestroy() {
		try {
			// Wrapped in a try block so a failure to unregister does not stop super.onDestroy from
			// running.
			this.unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 接收扫码结果
	 *
	 */
	private class CodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			// The action is checked again even though the filter admits only this action; the
			// "result" extra replaces the code field's text.
			if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			}
		}

	}
}
