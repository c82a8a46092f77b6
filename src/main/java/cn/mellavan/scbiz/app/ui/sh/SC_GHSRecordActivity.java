/*
 * Runs a supplier registration form with two alternative layouts, a personal one and a business
 * one, switched by two tabs that also set mertype. Expiry-date fields share one date picker, and
 * choseTag records which field the chosen date goes to. Image slots share one selector flow:
 * imgTag records the slot, onActivityResult compresses the picked file, and addPicView previews it
 * and uploads it, storing the returned server path in pic1, pic2, picGR1 or picGR2. addData and
 * addGRData post their form's fields plus those stored paths to the same endpoint. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, writes a received scan result
 * into the search box.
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
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_GHSRecordActivity extends CustomActivity
{

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /**
     * Tab that shows the personal layout (food_sc_ghs_layout_gr) and sets mertype to "1"; it is
     * the selected tab when the screen opens.
     */
    @ViewInject(R.id.food_sc_ghs_select_1)
    private TextView food_sc_ghs_select_1;
    /**
     * Tab that shows the business layout (food_sc_ghs_layout_jy) and sets mertype to "2".
     */
    @ViewInject(R.id.food_sc_ghs_select_2)
    private TextView food_sc_ghs_select_2;
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;//商户名称
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;//负责人
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;//营业执照
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;//联系方式
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;//地址
    /**
     * A TextView rather than an EditText because its text is only set from the date picker,
     * through choseTag 0.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;//营业执照有效期
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;//许可证编号
    /**
     * Filled from the date picker through choseTag 1 and sent as liclicexpiry by addData.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;//许可证有效期
    @ViewInject(R.id.food_sc_scs_record_img1)
    private ImageView food_sc_scs_record_img1;//营业执照
    @ViewInject(R.id.food_sc_scs_record_img2)
    private ImageView food_sc_scs_record_img2;//许可证
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;//搜索
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;
    @ViewInject(R.id.food_sc_ghs_layout_jy)
    private ScrollView food_sc_ghs_layout_jy;
    @ViewInject(R.id.food_sc_ghs_layout_gr)
    private ScrollView food_sc_ghs_layout_gr;
    @ViewInject(R.id.food_sc_scs_record_layout_pic_1)
    private LinearLayout food_sc_scs_record_layout_pic_1;
    @ViewInject(R.id.food_sc_scs_record_layout_pic_2)
    private LinearLayout food_sc_scs_record_layout_pic_2;
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
    private LinearLayout food_sc_scs_record_layout_gr_pic_1;
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
    private LinearLayout food_sc_scs_record_layout_gr_pic_2;
    /**
     * The visible text is the chosen licence type name, while the view's tag holds the code that
     * addData sends as liclictype; the tag stays unset until the user picks an item in
     * showOtherType.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_1)
    private EditText food_sc_scs_record_gr_edt_1;//商户名称
    @ViewInject(R.id.food_sc_scs_record_gr_edt_2)
    private EditText food_sc_scs_record_gr_edt_2;//负责人
    @ViewInject(R.id.food_sc_scs_record_gr_edt_3)
    private EditText food_sc_scs_record_gr_edt_3;//营业执照
    @ViewInject(R.id.food_sc_scs_record_gr_edt_5)
    private EditText food_sc_scs_record_gr_edt_5;//联系方式
    @ViewInject(R.id.food_sc_scs_record_gr_edt_4)
    private EditText food_sc_scs_record_gr_edt_4;//地址
    /**
     * Filled from the date picker through choseTag 2 and sent as buslicexpiry by addGRData.
     */
    @ViewInject(R.id.food_sc_scs_record_gr_edt_8)
    private TextView food_sc_scs_record_gr_edt_8;//营业执照有效期
    @ViewInject(R.id.food_sc_scs_record_gr_img1)
    private ImageView food_sc_scs_record_gr_img1;//营业执照
    /**
     * Second personal image slot (imgTag 4); its uploaded path is sent as buspicpath2.
     */
    @ViewInject(R.id.food_sc_scs_record_gr_img2)
    private ImageView food_sc_scs_record_gr_img2;//营业执照
    @ViewInject(R.id.food_sc_scs_record_btn_add_gr)
    private MaterialRippleLayout food_sc_scs_record_btn_add_gr;

    private Intent intent;
    private CodeReceiver codeReceiver;
    /**
     * Read only by bindView, which dereferences it, so it must be assigned before bindView is
     * called.
     */
    private LT_SCSRecordEntity scsRecordEntity;
    /**
     * One dialog shared by the upload and both submit calls; each caller replaces the message
     * before showing it.
     */
    private ProgressDialog progressDialog;

    private DatePickerDialog datePickerDialog;
    /**
     * Chosen date target, set in showDateClickListener before the picker opens: 0 is the business
     * licence expiry, 1 is the permit expiry, and any other value goes to the personal licence
     * expiry.
     */
    private int choseTag = 0;
    /**
     * Image slot for the next picker result, set in choserImgClickListener: 1 and 2 are the
     * business images, 3 and 4 the personal ones. addPicView reads it when the result arrives, so
     * the slot is the one tapped last.
     */
    private int imgTag = 1;
    /**
     * Local paths of the compressed copies saved in onActivityResult, one per image slot in the
     * same 1 to 4 order as imgTag.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private String imgPath4 = "";
    /**
     * Server-side paths returned by uploadPic for slots 1 to 4. They start empty, are cleared
     * again when an upload response cannot be parsed into a message, and are sent as they stand at
     * submit time, so an upload still in flight is not included.
     */
    private String pic1 = "";
    private String pic2 = "";
    private String picGR1 = "";
    private String picGR2 = "";
    /**
     * Copied from the launching intent's "id" extra in initView.
     */
    private String id = "";
    /**
     * Merchant type sent by both submit methods; it follows the selected tab and starts as "1" to
     * match the personal layout shown first.
     */
    private String mertype = "1";

    private View.OnClickListener otherTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOtherType();
        }
    };

    /**
     * Swaps the visible layout and restyles the two tabs as selected and unselected. The styling
     * repeats the initial state set at the end of initView, so the two places must be changed
     * together.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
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
            }
        }
    };

    /**
     * Accepts Enter only on key-down, so a single press is not handled twice. Under two characters
     * it shows a warning; otherwise it only hides the soft keyboard.
     */
    private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                if(food_sc_scs_record_edt_code.getText().toString().length()<2){
                    Toast.makeText(SC_GHSRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                }
                else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
                }
            }

            // Returning false leaves the key event unconsumed, so the EditText still receives its
            // default handling.
            return false;
        }
    };

    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * The switch must run before show() so that dateSelectClickListener writes the date to the
     * field that was tapped.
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

    /**
     * Formats the picked date as yyyy-MM-dd and routes it by choseTag; any value other than 0 or 1
     * falls to the personal expiry field.
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 0){
                food_sc_scs_record_edt_8.setText(time);
            }
            else if (choseTag == 1){
                food_sc_scs_record_edt_10.setText(time);
            }
            else {
                food_sc_scs_record_gr_edt_8.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    /**
     * Opens the scanner screen; the scan result comes back through CodeReceiver, not through an
     * activity result. The button is hidden at the end of initView.
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_GHSRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private  View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    private  View.OnClickListener addGRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addGRData();
        }
    };

    /**
     * Records the tapped slot in imgTag before opening the chooser, because the picker result
     * arrives later in onActivityResult with no slot information of its own.
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_ghs_record);
        // The receiver is registered before the views are injected; broadcasts are delivered on
        // the main thread after onCreate returns, so the search field exists by the time onReceive
        // runs.
        codeIF();
        initView();

    }

    private void initView(){
        // Injects every @ViewInject field; all other setup in this method depends on these fields
        // being non-null, so it must stay first.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("供货商备案");

        Calendar calendar = Calendar.getInstance();
        // One picker serves all three date fields. It starts on the current date, its confirm
        // action is the neutral button and its cancel action is the negative button.
        datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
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
        // The scan button gets its listener but is then hidden, so scanning is not reachable from
        // this screen's title bar.
        app_common_img_qr.setVisibility(View.GONE);
        food_sc_ghs_select_1.setOnClickListener(checkClickListener);
        food_sc_ghs_select_2.setOnClickListener(checkClickListener);
        // Starts on the personal layout with the first tab styled as selected, consistent with
        // mertype "1".
        food_sc_ghs_layout_jy.setVisibility(View.GONE);
        food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
        food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
        food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
        food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
        food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
        mertype = "1";
    }

    /**
     * Shows the two licence type names. Choosing the first stores tag "1" and choosing the second
     * stores tag "4"; the tag, not the shown text, is what addData submits.
     */
    private void showOtherType(){
        final String [] arrayType = new String[]{"生产许可证","食品经营许可证"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(SC_GHSRecordActivity.this);
        // Item 0 is shown pre-checked, but the tag is set only when an item is clicked, so
        // dismissing the dialog leaves the tag unchanged.
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    food_sc_scs_record_edt_other_type.setTag("1");
                }
                else {
                    food_sc_scs_record_edt_other_type.setTag("4");
                }
                food_sc_scs_record_edt_other_type.setText(arrayType[which]);
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Copies the lookup record into the business form; getRegno fills both the search box and the
     * licence number field.
     */
    private void bindView(){
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
    }

    /**
     * A one-item chooser; tapping its only item opens the image selector and closes the dialog.
     */
    private void choseItemsByPic() {
        final String [] arrayType = new String[]{"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(SC_GHSRecordActivity.this);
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
     * Request code 200 must match the check in onActivityResult, otherwise the picked image is
     * ignored.
     */
    private void showImage(){
        Intent intent = new Intent(SC_GHSRecordActivity.this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // select mode: single
        intent.putExtra("select_count_mode", 0);

        startActivityForResult(intent, 200);
    }

    /**
     * Cancelable, so the user can dismiss the spinner with Back; this only hides the dialog and
     * does not cancel the running request.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(SC_GHSRecordActivity.this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        progressDialog.setCancelable(true);

    }

    /**
     * Posts the file as a multipart field named file_upload. On a response whose message is
     * non-null it stores that message in the slot picked by type: 1 gives pic1, 2 gives pic2, 3
     * gives picGR1, and any other value gives picGR2. A non-null but empty message leaves the slot
     * unchanged.
     */
    private void uploadPic(final int type, String path){
        String url = "http://www.foodrecord.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity!=null && imageUploadEntity.getMsg()!=null){
                        if(imageUploadEntity.getMsg().length()>0){
                            if(type==1){
                                pic1 = imageUploadEntity.getMsg();
                            }
                            else if(type==2){
                                pic2 = imageUploadEntity.getMsg();
                            }
                            else if (type==3){
                                picGR1 = imageUploadEntity.getMsg();
                            }
                            else {
                                picGR2 = imageUploadEntity.getMsg();
                            }
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        if(type==1){
                            pic1 = "";
                        }
                        else if(type==2){
                            pic2 = "";
                        }
                        else if (type==3){
                            picGR1 = "";
                        }
                        else {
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
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
     * Submits the business form with the saved userid and userkey. It does not wait for uploads,
     * so pic1 and pic2 hold whatever has completed by this call.
     */
    private void addData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetSaveSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_GHSRecordActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_GHSRecordActivity.this, "userkey"));
        params.addBodyParameter("mertype", mertype);
        params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
        params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
        params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
        params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
        params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
        params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText().toString());
        params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10.getText().toString());
        // getTag() is null until a licence type is chosen. The resulting exception is caught here,
        // so the request goes out without a liclictype field instead of aborting.
        try {
            params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                // A null parse gives a generic failure toast. When isTerminalExistFlag is true the
                // server message is shown and the screen closes; otherwise the message is shown
                // and the form stays open for correction.
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    if (baseEntity == null) {
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                    } else if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
     * Submits the personal form to the same endpoint as addData, with no licence number, licence
     * type or permit expiry. The two personal images go as buspicpath and buspicpath2.
     */
    private void addGRData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetSaveSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_GHSRecordActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_GHSRecordActivity.this, "userkey"));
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
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // Same outcome rule as addData: a true flag shows the message and closes the
                    // screen, a false flag shows the message and stays.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
     * Stores the local path, previews it through a file URI, then uploads it with imgTag as the
     * upload type, so the preview and the stored server path always land in the same slot. An
     * imgTag outside 1 to 4 does nothing.
     */
    private void addPicView(String path){

        if (imgTag==1){
            imgPath1 = path;
            x.image().bind(food_sc_scs_record_img1, new File(path).toURI().toString());
            uploadPic(1, imgPath1);
        }
        else if (imgTag==2){
            imgPath2 = path;
            x.image().bind(food_sc_scs_record_img2, new File(path).toURI().toString());
            uploadPic(2, imgPath2);
        }
        else if (imgTag==3){
            imgPath3 = path;
            x.image().bind(food_sc_scs_record_gr_img1, new File(path).toURI().toString());
            uploadPic(3, imgPath3);
        }
        else if (imgTag==4){
            imgPath4 = path;
            x.image().bind(food_sc_scs_record_gr_img2, new File(path).toURI().toString());
            uploadPic(4, imgPath4);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the selector launched by showImage; a cancelled pick gives a result other
        // than RESULT_OK and is ignored.
        if(requestCode == 200 && resultCode == RESULT_OK){
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<String>();
            // Each picked image is reduced via ImageUtil.getSmallBitmap with 480 and 800 and saved
            // under a fixed directory. The file name is a yyyyMMddHHmmss timestamp followed by the
            // loop index and .jpg, so two files made in the same second still differ: index 0
            // gives a name ending in 0.jpg and index 1 one ending in 1.jpg.
            for(int i=0; i<path.size(); i++){
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int hegiht = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, hegiht);// 为了缩短图片，不然不好加载
                ImageUtil.savaImage(this, photo, strImgPath + fileName);// 将图片压缩再存储
                small.add(strImgPath + fileName);
            }
            // Every saved copy goes through addPicView with the same imgTag, so when several
            // images are returned each replaces the slot's path and starts its own upload.
            if (small.size()>0){
                for(int i=0; i<small.size(); i++){
                    addPicView(small.get(i));
                }
            }
        }

    }

    /**
     * The action string must match the one the broadcasting side sends; onReceive checks it again
     * before reading the "result" extra.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());

            // Only the scan action fills the search field; the action is logged for every
            // broadcast received.
            if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from codeIF. The catch keeps a failed unregister from stopping
        // super.onDestroy() from running.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
