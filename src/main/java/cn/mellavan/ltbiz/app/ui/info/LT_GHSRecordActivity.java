/*
 * Runs a supplier registration form: the user fills in text fields, picks two expiry dates,
 * chooses a licence type, and picks two certificate photos, then submits everything to a server in
 * one POST. One date picker serves both date fields, and choseTag records which field should
 * receive the confirmed date. imgTag likewise sends a picked photo to the right preview and
 * upload. The server paths returned by each photo upload are kept in buspicpath and licpicpath, so
 * uploads must succeed before submitting or empty paths are sent. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, copies a received code into the search field.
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

public class LT_GHSRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;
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
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;
    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type;
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;
    @ViewInject(R.id.food_sc_scs_record_jyzz)
    private ImageView food_sc_scs_record_jyzz;
    @ViewInject(R.id.food_sc_scs_record_scxk)
    private ImageView food_sc_scs_record_scxk;
    @ViewInject(R.id.food_sc_scs_record_layout_jyzz)
    private LinearLayout food_sc_scs_record_layout_jyzz;
    @ViewInject(R.id.food_sc_scs_record_layout_scxk)
    private LinearLayout food_sc_scs_record_layout_scxk;
    /**
     * Holds the launching intent; it is only read for the "id" extra.
     */
    private Intent intent;
    private ProgressDialog progressDialog;
    private LT_SCSRecordEntity scsRecordEntity;
    /**
     * Stays empty until the user confirms a date for edt_8, and is sent as buslicexpiry either
     * way.
     */
    private String time_jyzz=""; //营业执照的时间的默认值
    private String time_scxk="";//许可证的时间的默认值
    /**
     * A single dialog instance shared by both date fields; choseTag must be set before each show
     * so the confirm handler knows which field to fill.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 0 sends the confirmed date to edt_8 and time_jyzz; any other value sends it to edt_10 and
     * time_scxk.
     */
    private int choseTag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because the view injection looks up the
        // annotated ids in this inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_ghs_record);
        codeIF();
        initView();
    }

    /**
     * Set by choserImgClickListener just before the picker opens, and read back in addPicView when
     * the result returns, so the same photo flow serves both certificates.
     */
    private int imgTag=1;//图片标志，1：经营执照，2：生产许可证
    private String imgYYZZ="";//营业执照
    private String imgJYXKZ="";//经营许可证
    /**
     * Holds the server path from a successful type 1 upload and is sent as buspicpath; it stays
     * empty if no upload succeeded.
     */
    private String buspicpath="";//经营执照
    /**
     * Holds the server path from a type 2 upload, sent as licpicpath.
     */
    private String licpicpath="";//许可证
    private String id="";
    //初始化UI控件
    private void initView(){
        // Fills every @ViewInject field; all the listener wiring below depends on it running
        // first.
        x.view().inject(this);
        setProgressDialog();
        intent = this.getIntent();
        // Null if the launching intent carries no "id" extra.
        id=intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("供货商备案");
        //datePicker 初始化
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable range and opens the picker on the current time.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050).date(calendar.getTimeInMillis());
        //设置默认确定和取消按钮事件
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        //监听生成时间和经营期限的输入框
        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        //搜索的回车事件
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        //其他证件类型的单击事件
        food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
        //监听经营执照和生产许可证的事件
        food_sc_scs_record_layout_jyzz.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_scxk.setOnClickListener(choserImgClickListener);
        //添加备案信息
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        //启动二维码识别
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // The icon is hidden right after its listener is set, so the scan entry does not show when
        // the screen opens.
        app_common_img_qr.setVisibility(View.GONE);
    }

    private void bindView(){
        // Needs scsRecordEntity and its list object to be non-null; the registration number fills
        // both the search field and edt_3.
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());

    }

    //其他证件类型单击事件
    private View.OnClickListener otherTypeClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOtherType();
        }
    };
    //其他证件选择
    private void showOtherType(){
        // Index 0 stores tag "2" and index 1 stores tag "4"; addData sends that tag as liclictype.
        final String[] arrayType=new String[]{"流通许可证","食品经营许可证"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Item 0 only appears checked: the tag is set just when the user taps an entry, so a form
        // whose type was never chosen has a null tag.
        dialog.setSingleChoiceItems(arrayType, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0) {
                            food_sc_scs_record_edt_other_type.setTag("2");
                        }
                        else food_sc_scs_record_edt_other_type.setTag("4");
                        food_sc_scs_record_edt_other_type.setText(arrayType[which]);
                        // Closes the dialog at once, so one tap both selects and confirms.
                        dialog.cancel();
                    }
                });
        dialog.show();
    }


    /**
     * 启动二维码扫描
     */
    private View.OnClickListener showQRClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LT_GHSRecordActivity.this,
                    CaptureActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 监听搜索键的回车事件
     */
    private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Tests only the key code, not the action, so the body runs for every Enter key event.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Text of 0 or 1 characters gets the toast; 2 or more only hides the keyboard, and
                // no search request is sent from here.
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(LT_GHSRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false lets the EditText still handle the key itself.
            return false;
        }
    };

    /**
     * 关闭选择日期的对话框
     */
    private View.OnClickListener dateCloseClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            datePickerDialog.dismiss();
        }
    };
    /**
     * 显示日期控件
     */
    private View.OnClickListener showDateClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id leaves the previous choseTag in place.
            switch (v.getId()){
                case R.id.food_sc_scs_record_edt_8://营业执照有效日期
                    choseTag=0;
                    break;
                case  R.id.food_sc_scs_record_edt_10://经营许可期限
                    choseTag=1;
                    break;
            }
            // The same dialog keeps the last chosen date, so the second field opens on whatever
            // the first one picked.
            datePickerDialog.show();
        }
    };
    /**
     * 监听日期对话框的点击确定事件
     */
    private View.OnClickListener dateSelectClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(choseTag==0) {
                // Uses the pattern yyyy-MM-dd, so the value is a four-digit year, then a
                // zero-padded month and day joined by hyphens.
                time_jyzz = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_8.setText(time_jyzz);
            }else {
                time_scxk= datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_10.setText(time_scxk);
            }
            // The dialog is dismissed only after the text is set, so the field already shows the
            // value when the picker closes.
            datePickerDialog.dismiss();
        }
    };
    /**
     * 监听经营执照和经营许可证上传的地点
     * */
    private View.OnClickListener choserImgClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both layouts share this listener; the view id decides which certificate the next
            // picked image belongs to.
            switch (v.getId()){
                case R.id.food_sc_scs_record_layout_jyzz:
                    imgTag=1;
                    choseItemsByPic();
                    break;
                case R.id.food_sc_scs_record_layout_scxk:
                    imgTag=2;
                    choseItemsByPic();
                    break;

            }
        }
    };
    /**
     * 监听提交备案操作
     * */
    private View.OnClickListener addClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };



    /**
     * 选择图片方式
     */
    private void choseItemsByPic(){
        // A list with a single entry, so any tap goes straight to the picker.
        final String[] arrayType=new String[]{"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the image picker before cancelling the dialog; the order has no
                        // effect, because the picker is a separate activity.
                        showImage();
                        dialog.cancel();
                    }
                });
        dialog.show();
    }
    /**
     * 显示图片控件
     * */
    private void showImage(){
        Intent intent=new Intent(LT_GHSRecordActivity.this,MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,true);
        // Single-select mode with the camera option, so the result list normally holds one path.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE,MultiImageSelectorActivity.MODE_SINGLE);
        // Request code 200 must match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent,200);
    }
    /**
     * 提示ProgressDialog这是用来做返回进度的dialog
     */
    private void setProgressDialog(){
        // One dialog is reused by both the upload and the submit flows; each flow sets its own
        // message before showing it.
        progressDialog = new ProgressDialog(this);
        //设置标题栏
        progressDialog.setTitle("系统提示");
        //设置是不现实进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置内容
        progressDialog.setMessage("数据加载中....");
        //设置是否点外部区域取消dialog
        progressDialog.setCancelable(true);
    }

    /**
     * 上传选择的图片
     * @param path */
    private void uploadPic(final int type,String path) {
        String url = "http://www.foodsupervision.example/file/imageUpload.do";
        LogUtil.e("url",url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        // Sends the local compressed copy as the multipart part "file_upload".
        params.addBodyParameter("file_upload", new File(path));
        // 执行一个Post请求，并且在回调方法中获取请求时候的字符串
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure leaves the matching path at its previous value, which
                        // is empty unless an earlier upload for that certificate succeeded.
                        LogUtil.e("HTTPERROR", ex.toString());
                        Toast.makeText(getApplicationContext(), "网络不给力",
                                Toast.LENGTH_SHORT).show();
                        progressDialog.cancel();
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("json", result);
                        // The spinner is closed before parsing, so it also closes when parsing
                        // throws.
                        progressDialog.cancel();
                        try {
                            ImageUploadEntity imageUploadEntity = JSONHelper
                                    .getObject(result, ImageUploadEntity.class);
                            if (imageUploadEntity != null && imageUploadEntity.getMsg() != null) {
                                if(imageUploadEntity.getMsg().length()>0){
                                    if(type==1){
                                        buspicpath=imageUploadEntity.getMsg();
                                    }else{
                                        licpicpath=imageUploadEntity.getMsg();
                                    }

                                }
                            }else{
                                if(type==1){
                                    buspicpath="";
                                }else{
                                    licpicpath="";
                                }
                                Toast.makeText(getApplicationContext(), "图片上传失败",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A parse exception is only logged, so the path keeps its old value
                            // and the user sees no toast.
                            e.printStackTrace();
                            LogUtil.e("error", e.toString());
                        }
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
     * 提交添加备案信息
     * */
    private void addData(){
        // Only the contact person and licence number are required; the check is on length, so
        // whitespace-only input passes.
        if(food_sc_scs_record_edt_2.getText().toString().length()==0){
            Toast.makeText(this,"请输入负责人",Toast.LENGTH_SHORT).show();
        }else if(food_sc_scs_record_edt_3.getText().toString().length()==0){
            Toast.makeText(this,"请输入营业执照号",Toast.LENGTH_SHORT).show();
        }else {
            String url = "http://www.foodsupervision.example/billyex-yn-sh/api/v1/ce/enter/GetSaveSupplier.do";
            RequestParams params = new RequestParams(url);
            // 添加POST的参数
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));//用户ID*
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("entname",food_sc_scs_record_edt_1.getText().toString());//单位名称
            params.addBodyParameter("fzr",food_sc_scs_record_edt_2.getText().toString());//联系人
            params.addBodyParameter("regno",food_sc_scs_record_edt_3.getText().toString());//营业执照号
            params.addBodyParameter("phone",food_sc_scs_record_edt_5.getText().toString());//联系电话
            params.addBodyParameter("addr",food_sc_scs_record_edt_4.getText().toString());//单位地址
            // Both dates go out as empty strings when none was picked.
            params.addBodyParameter("buslicexpiry",time_jyzz);//营业执照有效日期
            params.addBodyParameter("liclicno",food_sc_scs_record_edt_9.getText().toString());//经营许可证
            params.addBodyParameter("liclicexpiry",time_scxk);//经营许可期限
            // Empty strings are sent for any photo whose upload has not finished or has failed.
            params.addBodyParameter("buspicpath",buspicpath);//营业执照图片
            params.addBodyParameter("licpicpath",licpicpath);//备案证件图片
            try {
                // The tag is null until a licence type is chosen; calling toString on it then
                // throws, the exception is caught, and the request is sent without liclictype.
                params.addBodyParameter("liclictype",food_sc_scs_record_edt_other_type.getTag().toString());//其他类型
            }catch (Exception e){
                e.printStackTrace();
            }


            LogUtil.e("url",url);
            progressDialog.setMessage("正在提交数据，请稍候");
            // Nothing blocks a second tap while this request is pending, apart from the spinner
            // covering the screen.
            progressDialog.show();
            // 执行一个Post请求，并且在回调方法中获取请求时候的字符串
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力",
                            Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // A true flag counts as success: the server message is shown and the
                        // activity closes. Otherwise the message is shown and the form stays open
                        // for correction.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        // Any exception while parsing or reading the response lands here and shows
                        // the generic submit-failure toast.
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(getApplicationContext(), "提交失败",
                                Toast.LENGTH_SHORT).show();
                    }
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

    /**
     * 显示选中的图片并上传
     * */
    private void addPicView(String path){
        // The local path is kept, shown in the preview through a file URI, and then uploaded with
        // the type that matches imgTag.
        if(imgTag==1) {
            imgYYZZ=path;
            x.image().bind(food_sc_scs_record_jyzz, new File(path).toURI().toString());
            uploadPic(1,imgYYZZ);
        }else{
            imgJYXKZ=path;
            x.image().bind(food_sc_scs_record_scxk, new File(path).toURI().toString());
            uploadPic(2,imgJYXKZ);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code is ignored, and the previous photo and path
        // stay as they were.
        if(requestCode==200&&resultCode==RESULT_OK){
            List<String> path=data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small=new ArrayList<>();
            // The compressed copies are written to this fixed directory before they are uploaded.
            String strImgPath = "/mnt/sdcard/mellavan/resources/";
            Bitmap photo;
            for(int i=0;i<path.size();i++){
                // The name is a second-resolution timestamp plus the list index, so a second pick
                // within the same second reuses the name and overwrites the earlier file.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+i + ".jpg";

                photo = ImageUtil
                        .getSmallBitmap(path.get(i), 480, 800);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath+fileName);
            }
            if(small.size()>0){
                // Every saved copy goes through addPicView with the same imgTag, so with several
                // images the last upload to finish sets the stored path.
                for(int i=0;i<small.size();i++){
                    addPicView(small.get(i));
                }
            }
        }
    }

    private CodeReceiver codeReceiver;
    /**
     * Listens for the action registered in codeIF and writes the "result" extra into the search
     * field.
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // The filter already limits delivery to this action; the check repeats that guard.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    // 注册广播接受者
    private void codeIF() {
        // The receiver is registered on the activity context, so it must be unregistered in
        // onDestroy; the reference is kept for that reason.
        codeReceiver = new CodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, intentFilter);// 注册广播接受者

    }
    @Override
    public void onDestroy() {
        try {
            try {
                // A failed unregister is only logged, so super.onDestroy still runs.
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Throwable e){
            // Any Throwable from the inner block is rethrown unchanged, which skips
            // super.onDestroy.
            throw e;
        }
        super.onDestroy();

    }

}
