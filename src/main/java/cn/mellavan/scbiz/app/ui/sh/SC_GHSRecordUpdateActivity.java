/*
 * Loads one supplier record by the id passed in the launching Intent, fills two alternative form
 * panes from it, and posts the edited values back to the server. Two tabs set mertype to "1" or
 * "2" and decide which pane is visible. Each pane has its own submit button, and the matching
 * submit method reads only that pane's fields plus the shared mertype. Images picked for any of
 * four slots are compressed, previewed and uploaded at once, and the returned server paths wait in
 * fields until a submit sends them. One date picker serves three expiry fields, and a broadcast
 * receiver copies scanned codes into the code field.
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
import cn.mellavan.common.util.StringTool;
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
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Title: 供货商编辑
 */
public class SC_GHSRecordUpdateActivity extends CustomActivity{
	
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;  
	
	/**
	 * Wired to open the scanner screen, but initView hides it right after setting the listener.
	 */
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	
	/**
	 * Receives codes from CodeReceiver and, on load, the record's regno; Enter in this field goes
	 * to searchKeyListener.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_code)
	private EditText food_sc_scs_record_edt_code; 
	
	/**
	 * The edt_ fields are the pane shown for mertype "2"; addData reads them as entname, fzr,
	 * regno, addr (edt_4) and phone (edt_5).
	 */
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
	
	/**
	 * A TextView, so its text is set only by the date picker (choseTag 0) or by bindView from a
	 * type "5" licence entry; it is sent as buslicexpiry.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_8)
	private TextView food_sc_scs_record_edt_8;  
	
	/**
	 * Licence number, sent as liclicno and loaded from a type "1" or "4" entry.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_9)
	private EditText food_sc_scs_record_edt_9;  
	
	/**
	 * Licence expiry, filled by the picker when choseTag is 1 and sent as liclicexpiry.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_10)
	private TextView food_sc_scs_record_edt_10;  
	
	/**
	 * The gr_edt_ fields are the pane shown for mertype "1"; addGRData sends them under the same
	 * parameter names addData uses.
	 */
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
	
	/**
	 * Expiry of the mertype "1" pane, filled by the picker when choseTag is 2.
	 */
	@ViewInject(R.id.food_sc_scs_record_gr_edt_8)
	private TextView food_sc_scs_record_gr_edt_8; 
	
	/**
	 * Shows the chosen licence type's label, while its tag holds the code "1" or "4" that addData
	 * sends as liclictype.
	 */
	@ViewInject(R.id.food_sc_scs_record_edt_other_type)
	private TextView food_sc_scs_record_edt_other_type; 
	
	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;  
	
	@ViewInject(R.id.food_sc_scs_record_btn_add_gr)
	private MaterialRippleLayout food_sc_scs_record_btn_add_gr;  
	
	/**
	 * Each of the four picture layouts sets imgTag 1 to 4 when tapped; slots 1 and 2 feed addData,
	 * slots 3 and 4 feed addGRData.
	 */
	@ViewInject(R.id.food_sc_scs_record_layout_pic_1)
	private LinearLayout food_sc_scs_record_layout_pic_1;    
	
	@ViewInject(R.id.food_sc_scs_record_img1)
	private ImageView food_sc_scs_record_img1;    
	
	@ViewInject(R.id.food_sc_scs_record_gr_img1)
	private ImageView food_sc_scs_record_gr_img1;   
	
	@ViewInject(R.id.food_sc_scs_record_layout_pic_2)
	private LinearLayout food_sc_scs_record_layout_pic_2;    
	
	@ViewInject(R.id.food_sc_scs_record_img2)
	private ImageView food_sc_scs_record_img2;   
	
	@ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
	private LinearLayout food_sc_scs_record_layout_gr_pic_1;    
	
	@ViewInject(R.id.food_sc_scs_record_gr_img2)
	private ImageView food_sc_scs_record_gr_img2;   
	
	@ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
	private LinearLayout food_sc_scs_record_layout_gr_pic_2;  
	
	/**
	 * Pane shown when mertype is "2".
	 */
	@ViewInject(R.id.food_sc_ghs_layout_jy)
	private ScrollView food_sc_ghs_layout_jy;  
	
	/**
	 * Pane shown when mertype is "1".
	 */
	@ViewInject(R.id.food_sc_ghs_layout_gr)
	private ScrollView food_sc_ghs_layout_gr;  
	
	@ViewInject(R.id.food_sc_ghs_select_1)
	private TextView food_sc_ghs_select_1;  
	
	@ViewInject(R.id.food_sc_ghs_select_2)
	private TextView food_sc_ghs_select_2;   
	
	/**
	 * One dialog shared by every request; its message is replaced before each show.
	 */
	private ProgressDialog progressDialog;  
	
	private Intent intent; 
	
	private CodeReceiver codeReceiver; 
	
	/**
	 * Target of the shared date picker: 0 for edt_8, 1 for edt_10, and any other value for
	 * gr_edt_8. It is set before the picker opens.
	 */
	private int choseTag = 0;  
	private DatePickerDialog datePickerDialog; 
	/**
	 * Slot 1 to 4 for the next picked image. addPicView reads it when the picker result arrives,
	 * so it must still hold the tapped slot then.
	 */
	private int imgTag = 1;  
	/**
	 * Local paths of the compressed images, one per slot, used only to start each upload.
	 */
	private String imgPath1 = "";  
	private String imgPath2 = ""; 
	private String imgPath3 = "";  
	private String imgPath4 = ""; 
	
	/**
	 * Server-side image paths per slot, set by bindView from the loaded record or by uploadPic.
	 * addData sends pic1 and pic2, addGRData sends picGR1 and picGR2; each stays empty until one
	 * of those sets it.
	 */
	private String pic1 = "";  
	private String pic2 = ""; 
	private String picGR1 = "";  
	private String picGR2 = "";  
	
	/**
	 * Parsed detail response, set in getData's success callback and read only by bindView.
	 */
	private SC_SCSRecordEntity scsRecordEntity;  
	
	/**
	 * Record id from the launch intent, sent with the detail request and with both updates.
	 */
	private String id = ""; 
	
	/**
	 * Supplier kind sent with either update. initView defaults it to "1", and bindView then sets
	 * it from the loaded record.
	 */
	private String mertype = "1"; 
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);  
    	setContentView(R.layout.food_sc_ghs_record);
    	
    	// The receiver is registered before views are injected; onDestroy unregisters it.
    	codeIF();
    	initView(); 
    } 
    
    /**
     * Injects the annotated views, builds the shared dialogs and wires every listener. It then
     * applies the mertype "1" defaults and finally starts the detail request, whose callback may
     * switch the tab again.
     */
    private void initView(){
    	//注册View
    	x.view().inject(this);  
    	setProgressDialog();  
    	
    	intent = this.getIntent();     
        // getStringExtra returns null when the extra is absent, and that value is what the
        // requests then carry.
        id = intent.getStringExtra("id"); 
    	
    	ccwb_common_title_bar_tv_title.setText("供货商备案"); 
    	
    	Calendar calendar = Calendar.getInstance();
    	
    	datePickerDialog = new DatePickerDialog(this);
    	datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050); //min day, min month, min year, max day, max month, max year.
    	// The picker opens on the current time.
    	datePickerDialog.date(calendar.getTimeInMillis());
    	datePickerDialog.neutralAction("确定");
    	datePickerDialog.negativeAction("取消");
    	datePickerDialog.negativeActionClickListener(dateCloseClickListener);
    	datePickerDialog.neutralActionClickListener(dateSelectClickListener);
    	
    	// All three expiry fields share one listener, which records the tapped field in choseTag
    	// before showing the picker.
    	food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener); 
    	food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener); 
    	food_sc_scs_record_gr_edt_8.setOnClickListener(showDateClickListener); 
    	  
    	food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener); 
    	food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);
    	food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);
    	food_sc_scs_record_layout_gr_pic_1.setOnClickListener(choserImgClickListener);
    	food_sc_scs_record_layout_gr_pic_2.setOnClickListener(choserImgClickListener);
    	food_sc_scs_record_btn_add.setOnClickListener(addClickListener);  
    	food_sc_scs_record_btn_add_gr.setOnClickListener(addGRClickListener);
    	food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
    	
    	app_common_img_qr.setOnClickListener(showQRClickListener);
		app_common_img_qr.setVisibility(View.GONE); 
		
		food_sc_ghs_select_1.setOnClickListener(checkClickListener);
		food_sc_ghs_select_2.setOnClickListener(checkClickListener);
		
		// Default tab state, the same as the mertype "1" branches of checkClickListener and
		// bindView. All three copies must change together when the styles change.
		food_sc_ghs_layout_jy.setVisibility(View.GONE); 
		food_sc_ghs_layout_gr.setVisibility(View.VISIBLE); 
		food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
		food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
		food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
		food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
		mertype = "1";  
		
		// Runs last, so the loaded record's values override the defaults set above.
		getData();
    } 
    
    private OnClickListener otherTypeClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showOtherType();  
		}
	};
	
	/**
	 * Single-choice dialog over two licence labels with the first one preselected. Picking index 0
	 * tags the field "1" and index 1 tags it "4", the same codes bindView recognises; the label is
	 * then copied in and the dialog closes. Dismissing it without a pick changes nothing.
	 */
	private void showOtherType(){
      	
      	final String[] arrayType = {"生产许可证","食品经营许可证"};  
      	
      	AlertDialog.Builder dialog = new AlertDialog.Builder(SC_GHSRecordUpdateActivity.this);
  		dialog.setSingleChoiceItems(arrayType, 0, new AlertDialog.OnClickListener() { 
  			public void onClick(DialogInterface dialog, int which) {
  				if(which == 0){
  					food_sc_scs_record_edt_other_type.setTag("1"); 
  				}else{
  					food_sc_scs_record_edt_other_type.setTag("4"); 
  				}
  				food_sc_scs_record_edt_other_type.setText(arrayType[which]);
  				dialog.cancel();
  			}
  		});
  		dialog.show();
    }
	
	/**
	 * Swaps pane visibility and tab styles and sets mertype. The hidden pane's fields keep their
	 * contents, so switching back shows the earlier input.
	 */
	private OnClickListener checkClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.food_sc_ghs_select_1:
				food_sc_ghs_layout_jy.setVisibility(View.GONE); 
				food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
				food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
				food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
				food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
				food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
				mertype = "1";
				break;
			case R.id.food_sc_ghs_select_2:
				food_sc_ghs_layout_jy.setVisibility(View.VISIBLE); 
				food_sc_ghs_layout_gr.setVisibility(View.GONE);
				food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
				food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
				food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
				food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.white)); 
				mertype = "2";
				break;

			default:
				break;
			}
		}
	}; 
	
	/**
	 * On Enter with at least two characters it only hides the soft keyboard; with fewer it shows a
	 * long toast (duration 1 equals Toast.LENGTH_LONG). The key action is not checked, so both
	 * key-down and key-up of one press reach this code.
	 */
	private OnKeyListener searchKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// For example "a" (length 1) shows the toast, while "ab" (length 2) hides the
				// keyboard.
				if(food_sc_scs_record_edt_code.getText().toString().length() < 2){
					Toast.makeText(SC_GHSRecordUpdateActivity.this , "关键字必须大于2个字", 1).show(); 
				}else{
					InputMethodManager imm = (InputMethodManager)getSystemService(SC_GHSRecordUpdateActivity.this.INPUT_METHOD_SERVICE); 
		    		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				}
			}
			// Returning false leaves the key to the EditText's own handling as well.
			return false;
		}
	};
	
	private OnClickListener dateCloseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss(); 
		}
	}; 
	
	/**
	 * Records which field asked for a date, then opens the one shared picker. An unknown id keeps
	 * the previous choseTag.
	 */
	private OnClickListener showDateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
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
	 * Writes the picked date, formatted as a four-digit year and two-digit month and day joined by
	 * hyphens, into the field chosen by choseTag, then closes the picker.
	 */
	private OnClickListener dateSelectClickListener = new OnClickListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onClick(View v) {
			String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd")); 
			if(choseTag == 0){ 
				food_sc_scs_record_edt_8.setText(time);  
			}else if(choseTag == 1){ 
				food_sc_scs_record_edt_10.setText(time);  
			}else{
				food_sc_scs_record_gr_edt_8.setText(time);  
			}
			
			datePickerDialog.dismiss(); 
		}
	};
    
	private OnClickListener showQRClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SC_GHSRecordUpdateActivity.this,CaptureActivity.class); 
			startActivity(intent);  
		};
	};  
	
	private OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {  
			addData(); 
		};
	};
	
	private OnClickListener addGRClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {  
			addGRData(); 
		};
	};
	
	/**
	 * Stores the tapped slot in imgTag before the chooser opens; the slot is read later in
	 * addPicView.
	 */
	private OnClickListener choserImgClickListener = new OnClickListener() {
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

			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the image selector with its camera option in single-select mode. Request code 200 is
	 * the value onActivityResult checks for.
	 */
	private void showImage(){
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", true);
		// 设置模式：单选
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, 200); 
	} 
    
    /**
     * One-item chooser whose only entry opens the image selector. The target slot is already in
     * imgTag.
     */
    private void choseItemsByPic(){
      	
      	final String[] arrayType={"图片/拍照"};
      	
  		AlertDialog.Builder dialog = new AlertDialog.Builder(SC_GHSRecordUpdateActivity.this);
  		dialog.setSingleChoiceItems(arrayType, 0, new AlertDialog.OnClickListener() {    
  			public void onClick(DialogInterface dialog, int which) {  
  				showImage();
  				dialog.cancel();
  			}
  		});
  		dialog.show();
    } 
    
    private void setProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中....");
		// Cancelable, so back dismisses the spinner; the request itself keeps running.
		progressDialog.setCancelable(true);  
	} 
    
    /**
     * Posts the file as the multipart field file_upload and stores the server's msg in the slot
     * given by type: 1 is pic1, 2 is pic2, 3 is picGR1 and anything else is picGR2. A null parse
     * result clears that slot, while an empty msg leaves any earlier path in place.
     */
    private void uploadPic(final int type, String imgPath){
		
		//上传参数
    			
  		String url = "http://www.supervision-portal.example/file/imageUpload.do";
  	    LogUtil.e("url", url);
  	    
  	    // Replaces the message left by the previous request before showing.
  	    progressDialog.setMessage("正在上传图片，请稍候"); 
    	progressDialog.show();
  	    
  		RequestParams params = new RequestParams(url);
  		params.setMultipart(true);
  		params.addBodyParameter("file_upload", new File(imgPath));   
    		
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show(); 
				progressDialog.cancel();
			}
 
			@Override
			public void onFinished() {
				
			} 
			
			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);
				// Closes the spinner before parsing, so it goes away even when parsing throws.
				progressDialog.cancel();
				try {
					ImageUploadEntity imageUploadEntity = JSONHelper.getObject(json, ImageUploadEntity.class);
					if(imageUploadEntity != null){
						// For example a msg of "" keeps a path loaded by bindView, so the old
						// picture's path would still be sent.
						if(imageUploadEntity.getMsg().length() > 0){
							if(type == 1){
	    						pic1 = imageUploadEntity.getMsg();
	    					}else if(type == 2){
	    						pic2 = imageUploadEntity.getMsg();
	    					}else if(type == 3){
	    						picGR1 = imageUploadEntity.getMsg();
	    					}else{
	    						picGR2 = imageUploadEntity.getMsg();
	    					} 
						}
					}else{
						if(type == 1){
    						pic1 = "";
    					}else if(type == 2){
    						pic2 = "";
    					}else if(type == 3){
    						picGR1 = "";
    					}else{
    						picGR2 = "";
    					} 
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			} 
		});
	} 
    
    /**
     * Builds the update from the edt_ fields, the tagged licence type and whatever pic1 and pic2
     * hold at tap time; an upload still in flight is not waited for. Credentials come from shared
     * preferences.
     */
    private void addData(){

		//上传参数
    			
  		String url = "http://www.supervision-portal.example/billyex-yn-sh/api/v1/me/enter/GetUpdateSupplier.do";
		RequestParams params = new RequestParams(url);
  		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid")); 
  		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
  		params.addBodyParameter("id", id); 
  		params.addBodyParameter("mertype", mertype);  
  		params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
  		params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
  		params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
  		params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
  		params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
  		params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText().toString()); 
  		params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString()); 
  		params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10.getText().toString());  
  		try {
  			// When no type was chosen or loaded the tag is null and toString throws; the catch
  			// then lets the request go out without liclictype.
  			params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString()); 
		} catch (Exception e) {
			e.printStackTrace(); 
		}
  		 
  		// pic1 is sent as buspicpath and pic2 as licpicpath; either is empty when nothing was
  		// loaded or uploaded for that slot.
  		params.addBodyParameter("buspicpath", pic1); 
  		params.addBodyParameter("licpicpath", pic2); 
  
        LogUtil.e("url", url);
  	    
  	    progressDialog.setMessage("正在提交数据，请稍候"); 
    	progressDialog.show();
         
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show(); 
				progressDialog.cancel();
			}
 
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);
				progressDialog.cancel();
				try {
					BaseEntity baseEntity = JSONHelper.getObject(json, BaseEntity.class);
					// The flag marks success: the server message is shown and the screen closes.
					// Otherwise the same message is shown and the form stays open for another try.
					if(baseEntity.isTerminalExistFlag()){
						Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish(); 
					}else{
						Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					} 
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			} 
		});
	}
    
    /**
     * Same endpoint and credentials as addData, but it reads the gr_edt_ fields and sends no
     * licence number, licence expiry or type. picGR1 and picGR2 go out as buspicpath and
     * buspicpath2.
     */
    private void addGRData(){

		//上传参数
    			
  		String url = "http://www.supervision-portal.example/billyex-yn-sh/api/v1/me/enter/GetUpdateSupplier.do";
		RequestParams params = new RequestParams(url);
  		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid")); 
  		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
  		params.addBodyParameter("id", id); 
  		params.addBodyParameter("mertype", mertype);  
  		params.addBodyParameter("entname", food_sc_scs_record_gr_edt_1.getText().toString());
  		params.addBodyParameter("fzr", food_sc_scs_record_gr_edt_2.getText().toString());
  		params.addBodyParameter("regno", food_sc_scs_record_gr_edt_3.getText().toString());
  		params.addBodyParameter("phone", food_sc_scs_record_gr_edt_5.getText().toString());
  		params.addBodyParameter("addr", food_sc_scs_record_gr_edt_4.getText().toString());
  		params.addBodyParameter("buslicexpiry", food_sc_scs_record_gr_edt_8.getText().toString()); 
  		 
  		params.addBodyParameter("buspicpath", picGR1); 
  		params.addBodyParameter("buspicpath2", picGR2); 
  
        LogUtil.e("url", url);
  	    
  	    progressDialog.setMessage("正在提交数据，请稍候"); 
    	progressDialog.show();
         
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show(); 
				progressDialog.cancel();
			}
 
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);
				progressDialog.cancel();
				try {
					BaseEntity baseEntity = JSONHelper.getObject(json, BaseEntity.class);
					if(baseEntity.isTerminalExistFlag()){
						Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish(); 
					}else{
						Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					} 
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			} 
		});
	}
     
	/**
	 * Routes a compressed image to the slot in imgTag. It keeps the local path, binds a file-URI
	 * preview into that slot's ImageView and starts the slot's upload; an imgTag outside 1 to 4
	 * does nothing.
	 */
	private void addPicView(String imgPath){ 
		if(imgTag == 1){
			imgPath1 = imgPath; 
			x.image().bind(food_sc_scs_record_img1, new File(imgPath).toURI().toString());
			uploadPic(1, imgPath1);  
		}else if(imgTag == 2){
			imgPath2 = imgPath; 
			x.image().bind(food_sc_scs_record_img2, new File(imgPath).toURI().toString());
			uploadPic(2, imgPath2); 
		}else if(imgTag == 3){
			imgPath3 = imgPath; 
			x.image().bind(food_sc_scs_record_gr_img1, new File(imgPath).toURI().toString());
			uploadPic(3, imgPath3); 
		}else if(imgTag == 4){
			imgPath4 = imgPath; 
			x.image().bind(food_sc_scs_record_gr_img2, new File(imgPath).toURI().toString());
			uploadPic(4, imgPath4); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the selector's request code with RESULT_OK is handled, so a cancelled pick falls
		// through untouched.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			String strImgPath = "";
			List<String> path = data.getStringArrayListExtra("select_result");
			List<String> small = new ArrayList<String>();
			// 压缩选中的图片并保存到本地
			for(int i=0;i<path.size();i++){
				// Every compressed copy goes to this fixed directory.
				strImgPath = "/mnt/sdcard/mellavan/resources/"; 
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
				// The name is a per-second timestamp plus the loop index, so two images handled
				// within the same second still differ: index 0 ends in "0.jpg" and index 1 in
				// "1.jpg".
				String fileName = simpleDateFormat.format(new Date()) + i + ".jpg";
			    // Downscales the picked file toward 480 by 800 before saving, so uploads send the
			    // smaller copy.
			    Bitmap photo =  ImageUtil.getSmallBitmap(path.get(i), 480, 800);
			    ImageUtil.savaImage(SC_GHSRecordUpdateActivity.this, photo, strImgPath + fileName); 
			    small.add(strImgPath + fileName);  
			}
			// All copies share the current imgTag. Several picks would start several uploads into
			// one slot, and the last one to finish sets that slot's path.
			if(small.size() > 0){
				for(int i=0;i<small.size();i++){
					addPicView(small.get(i));
				}
			}
		}
	}   
	
    /**
     * 注册广播
     */
    private void codeIF(){
    	// Listens only for the scan action; the receiver is an inner class, so it writes directly
    	// into this screen's field.
    	codeReceiver = new CodeReceiver(); 
    	IntentFilter filter=new IntentFilter(); 
		filter.addAction("cn.mellavan.scbiz.qrcode"); 
		registerReceiver(codeReceiver, filter);
    }
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the catch keeps super.onDestroy running either way.
     */
    @Override
	public void onDestroy() {
		try { 
				unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	} 
    
    private class CodeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction()); 
			// Repeats the filter's action check and copies the scan's result extra into the code
			// field.
			if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
				String code = intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			} 
		} 
	} 
	
    /**
     * Posts the id with credentials to the detail endpoint. On success it parses the response into
     * scsRecordEntity and calls bindView; any exception from parsing or binding is logged and ends
     * in a failure toast.
     */
    private void getData(){

		//上传参数
    			
  		String url = "http://www.supervision-portal.example/billyex-yn-sh/api/v1/me/enter/getMeEnterlDetial.do";
		RequestParams params = new RequestParams(url);
  		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid")); 
  		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
  		params.addBodyParameter("id", id);  
  		LogUtil.e("url", url);
  		 
  	    progressDialog.setMessage("正在获取详细信息，请稍候");
    	progressDialog.show();
  	    
        x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show(); 
				progressDialog.cancel();
			}
 
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);
				progressDialog.cancel();
				try {
					scsRecordEntity = JSONHelper.getObject(json, SC_SCSRecordEntity.class);
					bindView(); 
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("error", e.toString());
					Toast.makeText(getApplicationContext(), "获取详细信息失败", Toast.LENGTH_SHORT).show();
				}
			} 
		});
	} 
    
    /**
     * Picks the tab from the record's mertype and copies the base fields into both panes, so
     * switching tabs keeps them. It then walks the licence list: codes "1" and "4" fill the
     * licence number, expiry, type and second picture of the edt_ pane, and code "5" fills the
     * expiry and pictures of both panes.
     */
    private void bindView(){
    	
    	// Any mertype other than "1" selects the second tab.
    	if(scsRecordEntity.getListObject().getMertype().equals("1")){
    		food_sc_ghs_layout_jy.setVisibility(View.GONE); 
    		food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
    		food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
    		food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
    		food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
    		food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
    		mertype = "1";
    	}else{
    		food_sc_ghs_layout_jy.setVisibility(View.VISIBLE); 
    		food_sc_ghs_layout_gr.setVisibility(View.GONE);
    		food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
    		food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
    		food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
    		food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.white)); 
    		mertype = "2";
    	}
    	
    	// The code field is filled with the same regno as edt_3.
    	food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
    	food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
    	food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
    	food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
    	food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
    	food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone()); 
    	
    	food_sc_scs_record_gr_edt_1.setText(scsRecordEntity.getListObject().getEntname());
    	food_sc_scs_record_gr_edt_2.setText(scsRecordEntity.getListObject().getFzr());
    	food_sc_scs_record_gr_edt_3.setText(scsRecordEntity.getListObject().getRegno());
    	food_sc_scs_record_gr_edt_4.setText(scsRecordEntity.getListObject().getAddr());
    	food_sc_scs_record_gr_edt_5.setText(scsRecordEntity.getListObject().getPhone());
    	
    	// Entries are applied in list order, so with both a "1" and a "4" entry the later one sets
    	// pic2, the expiry, the number and the type.
    	for(int i=0;i<scsRecordEntity.getData().size();i++){
    	    if(scsRecordEntity.getData().get(i).getLictype().equals("1")){
    	    	// The stored path goes through StringTool.updatePicPath, while the preview binds
    	    	// the raw picpath.
    	    	pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
    	    	 
    	    	food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
    	    	food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
    	    	food_sc_scs_record_edt_other_type.setText("生产许可证");
    	    	food_sc_scs_record_edt_other_type.setTag("1"); 
    	    	
    	    	x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());  
    	    }else if(scsRecordEntity.getData().get(i).getLictype().equals("4")){
    	    	pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
    	    	 
    	    	food_sc_scs_record_edt_other_type.setText("食品经营许可证");
    	    	food_sc_scs_record_edt_other_type.setTag("4"); 
    	    	food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
    	    	food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
    	    	
    	    	x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());  
    	    }else if(scsRecordEntity.getData().get(i).getLictype().equals("5")){ 
    	    	// A "5" entry fills pic1 and picGR1 from the same picpath and picGR2 from
    	    	// picpath2, so both panes start with the same business-licence picture.
    	    	pic1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());  
    	    	picGR1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());  
    	    	picGR2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath2());  
    	    	
    	    	food_sc_scs_record_gr_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
    	    	food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
    	    	x.image().bind(food_sc_scs_record_img1, scsRecordEntity.getData().get(i).getPicpath());  
    	    	
    	    	x.image().bind(food_sc_scs_record_gr_img1, scsRecordEntity.getData().get(i).getPicpath());  
    	    	x.image().bind(food_sc_scs_record_gr_img2, scsRecordEntity.getData().get(i).getPicpath2());  
    	    }
    	}
    } 
}
