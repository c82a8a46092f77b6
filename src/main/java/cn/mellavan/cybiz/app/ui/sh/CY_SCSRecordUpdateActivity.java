/*
 * Edit screen for a producer filing record. It fetches the existing record by the id passed in the
 * launching intent, fills the form, lets the user pick two expiry dates and replace the two
 * licence photos, then posts the edited fields back. Data flows from getData to bindView, which
 * fills the text fields and seeds time_jyzz, time_scxk, buspicpath and licpicpath. Date picking
 * and photo uploads overwrite those same fields, and addData reads them on submit. One date picker
 * and one photo flow serve both licences, so choseTag and imgTag must be set by the click
 * listeners before the dialog or picker result arrives; one ProgressDialog is reused by every
 * request.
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
import cn.mellavan.common.util.PicUploadImp;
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
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_SCSRecordUpdateActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;// 标题
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;// 二维码
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;//经营者名称
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;// 法定代表人
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;// 编码（扫码结果）
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;// 统一社会信用代码
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;// 地址
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;//联系方式
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;// 营业执照日期选择
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;// 生产许可证号码
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;// 生产许可证到期日期
    @ViewInject(R.id.food_sc_scs_record_layout_jyzz)
    private LinearLayout food_sc_scs_record_layout_jyzz;// 增加营业执照布局
    @ViewInject(R.id.food_sc_scs_record_layout_scxk)
    private LinearLayout food_sc_scs_record_layout_scxk;// 增加生产许可证布局
    @ViewInject(R.id.food_sc_scs_record_jyzz)
    private ImageView food_sc_scs_record_jyzz; //营业执照
    @ViewInject(R.id.food_sc_scs_record_scxk)
    private ImageView food_sc_scs_record_scxk;// 生产许可证
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;// 提交
    /**
     * Shared by both expiry-date fields; choseTag decides which field a confirmed date is written
     * to.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Expiry dates sent on submit. They hold either the yyyy-MM-dd text from the picker or the raw
     * string returned by the server in bindView, and stay empty until one of those sets them.
     */
    private String time_jyzz ="";
    private String time_scxk ="";
    /**
     * 0 targets the business licence date and 1 the production licence date; showDateClickListener
     * sets it before opening the picker.
     */
    private int choseTag =0;
    /**
     * 1 sends the next picked photo to the business licence slot; any other value, in practice 2,
     * sends it to the production licence slot. Read by addPicView.
     */
    private int imgTag =1;
    /**
     * Local paths of the compressed copies of the last photos chosen for each slot.
     */
    private String imgYYZZ="";//营业执照
    private String imgJYXKZ="";//生产许可证
    /**
     * Server-side picture paths submitted by addData. They are seeded from the fetched record,
     * replaced by a successful upload's msg, and cleared to empty when an upload fails or its
     * response cannot be parsed.
     */
    private String buspicpath="";//营业执照路径
    private String licpicpath="";//生产许可证路径
    private CodeReceiver codeReceiver;
    private SC_SCSRecordEntity scsRecordEntity;
    private ProgressDialog progressDialog;
    /**
     * Record id taken from the launching intent and sent both when fetching and when submitting;
     * it is null if the extra is absent.
     */
    private String id ="";
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_scs_record);
        // The scan receiver is registered before the views are set up and stays registered until
        // onDestroy.
        codeIF();
        // initView ends by starting the detail request, so the form fills asynchronously after
        // onCreate returns.
        initView();
    }

    private void initView() {
        // Injection must run before any annotated view field is used; every listener assignment
        // below depends on it.
        x.view().inject(this);
        // The dialog must exist before getData shows it at the end of this method.
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("生产商备案");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date.
        datePickerDialog.date(calendar.getTimeInMillis());
        // Confirmation sits on the neutral button, so dateSelectClickListener is attached through
        // neutralActionClickListener rather than a positive action.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        // Both expiry fields share one listener, which tells them apart by view id.
        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_scs_record_layout_jyzz.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_scxk.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_img_qr.setVisibility(View.GONE);
        // Called last, once the dialog and all views are ready to receive the response.
        getData();

    }


    /**
     * 绑定数据
     */
    private void bindView() {
        // The code field and the credit-code field both show regno. This runs inside getData's try
        // block, so a missing entity or list object throws there and produces the failure toast.
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
        food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone());

        // Each licence entry is routed by lictype: "1" is the production licence and "5" the
        // business licence, and other types are ignored. If two entries share a type, the later
        // one overwrites the earlier.
        for (int i=0;i<scsRecordEntity.getData().size();i++){
            if(scsRecordEntity.getData().get(i).getLictype().equals("1")){
                //生产许可证
                licpicpath= StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                LogUtil.e("pic",licpicpath);
                food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
                x.image().bind(food_sc_scs_record_scxk,scsRecordEntity.getData().get(i).getPicpath());
                // Seeds the submitted date, so an unchanged date is sent back exactly as the
                // server returned it.
                time_scxk = scsRecordEntity.getData().get(i).getLicexpiry();
            }else if(scsRecordEntity.getData().get(i).getLictype().equals("5")){
                //营业执照
                buspicpath=StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                LogUtil.e("pic",buspicpath);
                food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                x.image().bind(food_sc_scs_record_jyzz,scsRecordEntity.getData().get(i).getPicpath());
                // The business licence has no number field, so only its picture and date are
                // bound.
                time_jyzz = scsRecordEntity.getData().get(i).getLicexpiry();
            }
        }
    }

    /**选择弹窗
     *
     */

    private void choseItemsByPic() {
        // Offers a single option. The listener runs only when the user taps it, so the preselected
        // index 0 does nothing until tapped.
        final String[] arrayType = {"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType,0,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showImage();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**跳到相册拍照
     *
     */

    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
        // MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // onActivityResult matches on request code 200. Single mode returns one chosen path, and
        // the camera option lets the user shoot a new photo instead.
        startActivityForResult(intent, 200);
    }

    /**
     * 设置进度弹窗
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Back hides the spinner, but the running request is not cancelled and its callbacks still
        // run.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
    }

    /**
     * 照片上传
     * @param type  类型
     * @param path  路径
     */
    private void uploadPic(final int type, String path){
        String url = "http://www.foodsafety-backend.example/file/imageUpload.do";
        LogUtil.e("url",url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        // Multipart encoding sends the file as a form part named file_upload.
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result,ImageUploadEntity.class);
                    if(imageUploadEntity!=null){
                        // The server returns the stored path in msg, and type picks which licence
                        // field receives it. An empty msg leaves the previous path unchanged.
                        if(imageUploadEntity.getMsg().length()>0){
                            if(type==1){
                                //营业执照
                                buspicpath= imageUploadEntity.getMsg();
                            }else if(type==2){
                                //生产许可证
                                licpicpath= imageUploadEntity.getMsg();
                            }
                        }
                    }else{
                        // An unparseable response clears the matching path, so the next submit
                        // sends an empty path for that licence.
                        if(type==1){
                            //营业执照
                            buspicpath= "";
                        }else if(type==2){
                            //生产许可证
                            licpicpath= "";
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // On a network failure the matching path is also cleared, even though the preview
                // keeps showing the newly chosen local image.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
                if(type==1){
                    //营业执照
                    buspicpath= "";
                }else if(type==2){
                    //生产许可证
                    licpicpath= "";
                }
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
     * 提交修改
     */

    private void addData() {
        // Sends every form field plus userid and userkey read from shared preferences.
        String url = "http://www.foodsafety-backend.example/billyex-yn-sh/api/v1/re/enter/GetUpdateManinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id",id);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("entname",food_sc_scs_record_edt_1.getText().toString());// 经营者名称
        params.addBodyParameter("fzr",food_sc_scs_record_edt_2.getText().toString());// 法人
        params.addBodyParameter("regno",food_sc_scs_record_edt_3.getText().toString());// 统一社会信用代码
        params.addBodyParameter("phone",food_sc_scs_record_edt_5.getText().toString());// 联系方式
        params.addBodyParameter("addr",food_sc_scs_record_edt_4.getText().toString());// 地址
        // Dates and picture paths come from the fields kept in sync by the picker, bindView and
        // uploadPic, not from the views' text.
        params.addBodyParameter("buslicexpiry",time_jyzz);// 营业执照到期日期
        params.addBodyParameter("liclicno",food_sc_scs_record_edt_9.getText().toString());// 生产许可证号
        params.addBodyParameter("liclicexpiry",time_scxk);// 生产许可证到期日期
        params.addBodyParameter("buspicpath",buspicpath);// 营业执照路径
        params.addBodyParameter("licpicpath",licpicpath);// 生产许可证路径
        LogUtil.e("url",url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                progressDialog.cancel();
                try{
                    BaseEntity baseEntity = JSONHelper.getObject(result,BaseEntity.class);
                    // A true isTerminalExistFlag counts as success: the server message is shown
                    // and the screen closes. Otherwise the message is shown and the form stays
                    // open for another try.
                    if(baseEntity.isTerminalExistFlag()){
                        Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(),baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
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
     * 将选择的图片显示到imageview中
     * @param path 照片路径
     */
    private void addPicView(String path) {
        // imgTag picks the slot. The preview binds the local file URI at once, before the upload
        // started on the next line completes.
        if(imgTag==1) {
            imgYYZZ = path;
            x.image().bind(food_sc_scs_record_jyzz, new File(path).toURI().toString());
            uploadPic(1,imgYYZZ);
        }else{
            imgJYXKZ = path;
            x.image().bind(food_sc_scs_record_scxk, new File(path).toURI().toString());
            uploadPic(2,imgJYXKZ);
        }
    }


    /**
     * 处理图片选择结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and any cancelled pick, is ignored.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // Names are a yyyyMMddHHmmss timestamp followed by the loop index, so two images
                // saved in the same second still get distinct names ending in 0.jpg and 1.jpg.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                // Each pick is decoded through ImageUtil.getSmallBitmap with 480 and 800 as target
                // sizes, then saved as a new file, so the original photo is not uploaded.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Each compressed copy is previewed and uploaded through addPicView into the slot
            // chosen by the current imgTag.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }




    /**
     * 关闭弹窗
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * 选择确认
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // choseTag 0 fills the business licence date and any other value the production
            // licence date. Both are formatted as a four-digit year, month and day joined by
            // hyphens.
            if(choseTag==0){
                time_jyzz = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_8.setText(time_jyzz);
            }else{
                time_scxk = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_10.setText(time_scxk);
            }
            datePickerDialog.dismiss();
        }
    };


    /**
     * 日期选择
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view with any other id leaves choseTag as it was, so the picker would target the
            // last chosen field.
            switch (v.getId()) {
                case R.id.food_sc_scs_record_edt_8:// 营业执照到期日期
                    choseTag = 0;
                    break;
                case R.id.food_sc_scs_record_edt_10:// 生产许可证到期日期
                    choseTag = 1;
                    break;
            }
            datePickerDialog.show();
        }
    };

    /**调出二维码
     *
     */

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CY_SCSRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**提交数据
     *
     */

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };

    /**选择图片
     *
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_scs_record_layout_jyzz:// 营业执照
                    imgTag=1;
                    choseItemsByPic();
                    break;
                case R.id.food_sc_scs_record_layout_scxk:// 生产许可证
                    imgTag=2;
                    choseItemsByPic();
                    break;
            }
        }
    };

    /**
     * 回车键
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Text shorter than 2 characters shows a warning; otherwise Enter just hides the
                // soft keyboard.
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_SCSRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false lets the EditText go on handling the key normally.
            return false;
        }
    };

    private PicUploadImp picUploadImp = new PicUploadImp() {
        @Override
        public void getPicJson(String json) {
            progressDialog.cancel();
            LogUtil.e("json",json);
        }
    };

    /**获取二维码返回值
     *
     */

    private void codeIF() {
        // The receiver is registered at runtime, so scan results reach the form only while this
        // activity exists.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // The sender must broadcast this exact action string for the result to arrive.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver,filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped in a try block, so if registration never happened the exception
        // is only printed and destruction continues.
        try {
            unregisterReceiver(codeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Writes the result extra into the code field only. addData submits regno from the
            // credit-code field, which the scan does not change.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }


    /**获取数据
     *
     */

    private void getData() {
        // Fetches the record by id with the stored credentials; the response is parsed into
        // SC_SCSRecordEntity.
        String url = "http://www.foodsafety-backend.example/billyex-yn-sh/api/v1/re/enter/getReEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        params.addBodyParameter("id",id);
        LogUtil.e("url",url);
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                // The spinner is closed before parsing, so it is gone even if binding fails.
                progressDialog.cancel();
                try{
                    // Parsing and binding share one try block, so a failure in either shows the
                    // same failure toast and leaves the form partly or fully empty.
                    scsRecordEntity = JSONHelper.getObject(result,SC_SCSRecordEntity.class);
                    bindView();
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                    Toast.makeText(getApplicationContext(), "获取详细信息失败", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure the form stays empty, and submitting it would send the
                // empty fields.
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


}
