/*
 * Adds or edits a quality report with one photo. onCreate sets up a progress dialog, one date
 * picker shared by two date fields, the photo picker, scanning and saving. It registers the code
 * receiver and, in edit mode, requests the detail. send() posts a request and dispatches its
 * answer by what. A detail answer fills the form through bindView, and an upload answer sets
 * picpath. onActivityResult scales the picked image, shows it and uploads it. addData sends
 * picpath with the typed fields. picpath links upload and save, so a save made before the upload
 * answers sends the earlier path.
 */
package cn.mellavan.scbiz.app.ui.zjbg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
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
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.scbiz.app.common.entity.SC_ZJBGListEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 质检报告: adds a quality report (me/meQualitylicinfo/save.do, lictype 3) with its photo; opened
 * from a list row (extra id) it shows that report (detail.do) and saves its changes (modify.do).
 * CY_ZJBGRecordActivity is the same screen on the CY endpoints.
 */
public class SC_SPZJBGRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;//条形码
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;//商品名称
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;//生产日期（批次）
    @ViewInject(R.id.food_sc_edt_3)
    private EditText food_sc_edt_3;//报告名称
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;//报告编号
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;//有效期
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    /**
     * Protected, so a subclass can point the screen at other endpoints. It is joined with
     * detail.do, save.do or modify.do.
     */
    protected String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/meQualitylicinfo/";
    protected String uploadUrl = "http://www.foodsafety.example/file/imageUpload.do";
    private String id;
    /**
     * The server path of the report picture. It is empty until an upload or a detail answer sets
     * it, and addData sends it as it stands.
     */
    private String picpath = "";
    /**
     * The field the next picked date goes into, set by the tap that opens the picker, so one
     * dialog serves both date fields.
     */
    private TextView dateField;
    /**
     * Shown only while a picture uploads, though every answer of send cancels it.
     */
    private ProgressDialog progressDialog;
    private DatePickerDialog datePickerDialog;
    private CodeReceiver codeReceiver;

    /** The detail answer: listObject is one report. */
    static class DetailEntity {
        SC_ZJBGListEntity.ListObjectBean listObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the CY report layout, shared with the CY version of this screen.
        setContentView(R.layout.food_cy_zjbg_record);
        x.view().inject(this);
        id = getIntent().getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("质检报告");
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        // Cancelable, so the user can close it. Closing it does not cancel the request, and a late
        // upload answer still sets picpath.
        progressDialog.setCancelable(true);
        datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(Calendar.getInstance().getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.neutralActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateField is set before every show() by showDateClickListener, so it holds the
                // tapped field here.
                dateField.setText(datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd")));
                datePickerDialog.dismiss();
            }
        });
        View.OnClickListener showDateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the validity field makes it dateField, so the picked date lands
                // there and not in the production-date field.
                dateField = (TextView) v;
                datePickerDialog.show();
            }
        };
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_5.setOnClickListener(showDateClickListener);
        food_sc_layout_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers one option. Choosing it opens the selector in single mode with the camera
                // allowed, under request code 200, which onActivityResult checks.
                new AlertDialog.Builder(SC_SPZJBGRecordActivity.this).setSingleChoiceItems(new String[]{"图片/拍照"}, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SC_SPZJBGRecordActivity.this, MultiImageSelectorActivity.class);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                        startActivityForResult(intent, 200);
                        dialog.cancel();
                    }
                }).show();
            }
        });
        app_common_img_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SC_SPZJBGRecordActivity.this, CaptureActivity.class));
            }
        });
        food_sc_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });
        codeReceiver = new CodeReceiver();
        registerReceiver(codeReceiver, new IntentFilter("cn.mellavan.scbiz.qrcode"));
        // Only in edit mode. The detail request shows no progress dialog.
        if (id != null) {
            RequestParams params = new RequestParams(url + "detail.do");
            // The detail request carries only userkey and id, without userid.
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id);
            send(params, 0);
        }
    }

    /** what = 0 detail, 2 picture upload. */
    private void send(RequestParams params, final int what) {
        LogUtil.e("url", params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Cancelled for every answer, including the detail answer, for which it was never
                // shown.
                progressDialog.cancel();
                if (what == 0) {
                    DetailEntity detail = JSONHelper.getObject(result, DetailEntity.class);
                    if (detail != null && detail.listObject != null) {
                        bindView(detail.listObject);
                    }
                } else {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    // An unparsable upload answer clears picpath. An answer with an empty msg
                    // keeps the previous path.
                    if (imageUploadEntity == null) {
                        picpath = "";
                    } else if (imageUploadEntity.getMsg() != null && imageUploadEntity.getMsg().length() > 0) {
                        // The msg field carries the uploaded file's server path, which the save
                        // later sends.
                        picpath = imageUploadEntity.getMsg();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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

    private void bindView(SC_ZJBGListEntity.ListObjectBean e) {
        food_sc_edt_code.setText(e.getBarcode());
        food_sc_edt_1.setText(e.getMdsename());
        food_sc_edt_2.setText(e.getLotnumber());
        food_sc_edt_3.setText(e.getLicname());
        food_sc_edt_4.setText(e.getLicno());
        food_sc_edt_5.setText(e.getLicexpiry());
        // The path kept for saving goes through StringTool.updatePicPath, while the picture is
        // shown from the unchanged path.
        picpath = StringTool.updatePicPath(e.getPicpath());
        x.image().bind(food_sc_img, e.getPicpath());
    }

    private void addData() {
        // Only the barcode is required. Every other field may be sent empty.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入条形码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(url + (id == null ? "save.do" : "modify.do"));
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // id is added only when editing, unlike the production screen, which always sends it.
        if (id != null) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
        params.addBodyParameter("lotnumber", food_sc_edt_2.getText().toString());
        params.addBodyParameter("licname", food_sc_edt_3.getText().toString());
        params.addBodyParameter("licno", food_sc_edt_4.getText().toString());
        params.addBodyParameter("licexpiry", food_sc_edt_5.getText().toString());
        params.addBodyParameter("picpath", picpath);
        // Every report saved from this screen is sent with lictype 3.
        params.addBodyParameter("lictype", "3");
        submit(params, false);
    }

    /**
     * The picked picture is scaled, shown and uploaded; the upload's path is what the save sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled pick leave the form unchanged.
        if (requestCode != 200 || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Single mode normally gives one path. Each path would be scaled, shown and uploaded in
        // turn, and the last upload to answer sets picpath.
        List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        for (int i = 0; i < paths.size(); i++) {
            // The name is the current time to the second plus the index, so several paths from one
            // pick get different files. Example: index 0 adds "0" before .jpg.
            String small = "/mnt/sdcard/mellavan/resources/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
            // The picked image is shrunk with getSmallBitmap at 480 by 800 and saved to the small
            // path, which is what is shown and uploaded.
            ImageUtil.savaImage(this, ImageUtil.getSmallBitmap(paths.get(i), 480, 800), small);
            // Shows the local copy at once, before the upload has answered.
            x.image().bind(food_sc_img, new File(small).toURI().toString());
            RequestParams params = new RequestParams(uploadUrl);
            params.setMultipart(true);
            // Sent as a multipart body with the file under the part name file_upload.
            params.addBodyParameter("file_upload", new File(small));
            progressDialog.setMessage("正在上传图片，请稍候");
            progressDialog.show();
            // what 2 routes the answer to the upload branch of send.
            send(params, 2);
        }
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            food_sc_edt_code.setText(intent.getStringExtra("result"));
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate. Skipping it leaks the receiver.
        unregisterReceiver(codeReceiver);
        super.onDestroy();
    }
}
