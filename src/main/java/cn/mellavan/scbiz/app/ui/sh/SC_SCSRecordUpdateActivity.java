/*
 * Loads one producer filing record chosen by the "id" intent extra, shows it in an editable form,
 * and posts the edited values back to the server. On create, a receiver for scanned codes is
 * registered, then initView injects the views, wires the listeners and calls getData, whose
 * success callback parses the reply into scsRecordEntity and lets bindView fill the form. Choosing
 * a licence image runs through choseItemsByPic, showImage, onActivityResult, addPicView and
 * uploadPic, and the path the server returns is stored in buspicpath or licpicpath according to
 * imgTag. The date picker writes time_jyzz or time_scxk according to choseTag, and addData sends
 * all of these with the stored user id and key. A single ProgressDialog serves every request, and
 * its message is reset before each show.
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

/**
 * Edit screen for an existing record; the record is fetched on open and saved by the add button.
 */
public class SC_SCSRecordUpdateActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /**
     * Hidden in initView, though it still carries a click listener that opens the scanner.
     */
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;
    /**
     * Receives regno in bindView, as the code field does, and this field, not the code field, is
     * what addData sends as regno.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;
    /**
     * A TextView rather than an EditText, so its text changes only through the date picker or
     * bindView.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;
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
     * Filled from regno by bindView and from scan broadcasts by CodeReceiver; its Enter key only
     * checks length and hides the keyboard.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;


    /**
     * Shared by getData, addData and uploadPic, so a later request's message replaces an earlier
     * one.
     */
    private ProgressDialog progressDialog;
    private Intent intent;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that codeIF registered.
     */
    private CodeReceiver codeReceiver;
    /**
     * Null until getData succeeds; bindView dereferences it, so bindView must only run from that
     * success callback.
     */
    private SC_SCSRecordEntity scsRecordEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_scs_record);
        // The receiver registered here is released in onDestroy.
        codeIF();//注册广播
        initView();
    }

    /**
     * One picker serves both expiry fields; choseTag tells dateSelectClickListener which field and
     * string to update.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Expiry strings sent by addData; they stay "" unless bindView or the date picker sets them,
     * so an unset date is sent as an empty value.
     */
    private String time_jyzz = "";
    private String time_scxk = "";
    /**
     * 0 means the business licence expiry (edt_8), any other value means the production licence
     * expiry (edt_10).
     */
    private int choseTag = 0;
    /**
     * 1 sends a chosen image to the business licence slot; addPicView treats any other value as
     * the production licence slot.
     */
    private int imgTag = 1;


    private void initView() {
        // Injection has to come first, because every view field used below is null until it runs.
        x.view().inject(this);
        // The dialog must exist before getData calls show on it.
        setProgressDialog();
        intent     = getIntent();
        // The id is sent unchanged by both getData and addData; if the extra is missing it is
        // null.
        id         = intent.getStringExtra("id");

        ccwb_common_title_bar_tv_title.setText("生产商备案");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits selectable dates to the range between the two given day, month and year triples.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date until the user changes it.
        datePickerDialog.date(calendar.getTimeInMillis());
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
        app_common_img_qr.setVisibility(View.GONE);

        // Called last, so every listener is in place before the reply can fill the form.
        getData();

    }

    /**
     * Copies the fetched record into the form; text fields come from getListObject(), licence data
     * from the getData() list.
     */
    private void bindView(){
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
        food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone());
        // Walks every licence entry; an entry whose lictype is neither "1" nor "5" is ignored, and
        // when two entries share a type the later one wins. For example, a list holding a "5"
        // entry and then a "1" entry fills both image sections.
        for (int i = 0;i<scsRecordEntity.getData().size();i++){
            // equals is called on the lictype, so a null type throws here, and getData's catch
            // then shows its failure toast.
            if (scsRecordEntity.getData().get(i).getLictype().equals("1")){//生产许可证
                // The adjusted path is what addData sends unless a new upload replaces it, while
                // the preview below binds the raw picpath.
                licpicpath = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
                x.image().bind(food_sc_scs_record_scxk,scsRecordEntity.getData().get(i).getPicpath());
                time_scxk = scsRecordEntity.getData().get(i).getLicexpiry();
            }else if (scsRecordEntity.getData().get(i).getLictype().equals("5")){//工商营业执照
                buspicpath = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                x.image().bind(food_sc_scs_record_jyzz,scsRecordEntity.getData().get(i).getPicpath());
                time_jyzz = scsRecordEntity.getData().get(i).getLicexpiry();
            }
        }
    }


    /**
     * Records which licence the next picked image belongs to before the chooser dialog opens.
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_scs_record_layout_jyzz://营业执照
                    imgTag = 1;
                    choseItemsByPic();
                    break;
                case R.id.food_sc_scs_record_layout_scxk://生产许可证
                    imgTag = 2;
                    choseItemsByPic();
                    break;
            }
        }
    };

    /**
     * The list holds one item, so any tap on it opens the image selector and closes the dialog.
     */
    private void choseItemsByPic() {
        String[] arrayType = {"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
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
     * Starts the selector with request code 200, the only code onActivityResult handles.
     */
    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);

        // 选择模式
        intent.putExtra("select_count_mode", 0);

        startActivityForResult(intent, 200);
    }

    //设置进度条属性
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setMessage("获取详细信息中....");// 设置提示信息
        // Back dismisses only the dialog; the HTTP request keeps running and its callback still
        // executes.
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
    }


    /**
     * Closes the shared dialog and logs whatever JSON it is handed.
     */
    private PicUploadImp picUploadImp = new PicUploadImp() {
        @Override
        public void getPicJson(String json) {
            progressDialog.cancel();
            LogUtil.e("json", json);
        }
    };


    /**
     * 实现文件上传
     */
    private void uploadPic(int type, String path) {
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
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
                        // For example, type 2 with msg "abc" sets licpicpath to "abc", which
                        // addData later sends as licpicpath.
                        if (imageUploadEntity.getMsg().length() > 0) {
                            if (type == 1) {
                                buspicpath = imageUploadEntity.getMsg();
                            } else if (type == 2) {
                                licpicpath = imageUploadEntity.getMsg();
                            }
                        }
                    } else {
                        if (type == 1) {
                            buspicpath = "";
                        } else if (type == 2) {
                            licpicpath = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    if (type == 1) {
                        buspicpath = "";
                    } else if (type == 2) {
                        licpicpath = "";
                    }
                    // The toast is shown only when parsing throws; a null entity clears the path
                    // without any message.
                    Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                // A network error keeps the old path, so an earlier server path or the one set by
                // bindView is still submitted.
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

    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view other than the two expiry fields would leave choseTag at its last value.
            switch (v.getId()) {
                case R.id.food_sc_scs_record_edt_8://经营执照
                    choseTag = 0;
                    break;
                case R.id.food_sc_scs_record_edt_10://生成许可证
                    choseTag = 1;
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 66 is the Enter key code. Text shorter than two characters gets a toast, otherwise
            // the keyboard is hidden; returning false lets the EditText handle the key as well.
            if (keyCode == 66) {
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(SC_SCSRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (choseTag == 0) {//经营执照有效期
                // Formats the picked date as four-digit year, two-digit month and two-digit day
                // joined by hyphens, keeps it for addData and shows it in the field.
                time_jyzz = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_8.setText(time_jyzz);
            } else {//生产许可证有效期
                time_scxk = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
                food_sc_scs_record_edt_10.setText(time_scxk);
            }
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scanner reports back through the "cn.mellavan.scbiz.qrcode" broadcast handled by
            // CodeReceiver, not through an activity result.
            Intent intent = new Intent(SC_SCSRecordUpdateActivity.this, CaptureActivity.class);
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
     * Server-side image paths sent by addData, set by bindView and by uploadPic replies.
     */
    private String buspicpath = "";//经营执照
    private String licpicpath = "";//生产许可证
    private String id = "";

    /**
     * Sends the current form. The expiries come from the time strings rather than the date views,
     * and the code field is not sent. If the reply's terminal-exist flag is true, its message is
     * shown and the screen closes; otherwise only the message is shown. A reply that parses to
     * null fails on the flag check and reaches the failure toast.
     */
    private void addData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetUpdateManinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("id", id);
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
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    if (baseEntity.isTerminalExistFlag() == true) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_LONG).show();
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
     * Local paths of the last compressed images; the upload itself depends on the server path
     * fields.
     */
    private String imgYYZZ = "";
    private String imgJYXKZ = "";


    /**
     * Shows the local file as a preview at once, then uploads it; the preview stays even if the
     * upload fails.
     */
    private void addPicView(String path) {
        if (imgTag == 1) {//营业执照
            imgYYZZ    = path;
            x.image().bind(food_sc_scs_record_jyzz, new File(path).toURI().toString());
            uploadPic(1, imgYYZZ);//上传营业执照
        } else {//生产许可证
            imgJYXKZ   = path;
            x.image().bind(food_sc_scs_record_scxk, new File(path).toURI().toString());
            uploadPic(2, imgJYXKZ);//上传生产许可证
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 200 that ended with RESULT_OK are processed.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                // Each picked image is scaled by ImageUtil to the 480 by 800 bounds and saved
                // under this fixed directory.
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // The name is a timestamp down to the second plus the list index, so two images
                // handled in the same second get different names, for example a suffix of 0 and
                // then 1.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Every saved file goes to addPicView with the same imgTag, so when several are
            // picked, whichever upload reply arrives last sets the stored path.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }

    /**
     * BroadcastReceiver to receive the scanned QR code.
     */
    private class CodeReceiver extends BroadcastReceiver {
        /**
         * Only the QR action is acted on; the code goes into the code field without passing the
         * Enter key length check.
         */
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    /**
     * Registers for the broadcast that carries the scanned code in its "result" extra.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * A failing unregister is only printed, and super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        try {
            try {
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        super.onDestroy();
    }


    /**
     * Fetches the record for id with the stored credentials. On success the reply is parsed and
     * bound, and any exception from parsing or from bindView produces one failure toast. A network
     * error shows a toast and closes the dialog, leaving the form empty.
     */
    private void getData() {
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/getMeEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    scsRecordEntity = JSONHelper.getObject(result, SC_SCSRecordEntity.class);
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "获取详细信息失败", Toast.LENGTH_LONG).show();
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
}
