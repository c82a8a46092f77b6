/*
 * Collects a waste record form (names, registration number, address, phone, two dates, a licence
 * number, a licence type and photos) and posts it to a server. onCreate registers a broadcast
 * receiver for scanned codes, then injects views and wires the listeners. To pick a photo, the
 * user taps a photo area, which sets imgTag; the image selector's result is scaled, saved,
 * previewed and uploaded, and the server's reply fills pic1 or pic2. For dates, choseTag records
 * which field opened the shared picker, so the confirm button knows where to write. addData posts
 * the fields with pic1 and pic2, and closes the screen when the server flags success.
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
 * 废弃物备案
 */
public class CY_FQWHSQYRecordActivity extends CustomActivity {

    /**
     * Tapping it runs addData, which submits the whole form.
     */
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;

    /**
     * Tapping it opens the licence type dialog; the tag that dialog sets, not the shown text, is
     * sent as liclictype.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type;

    @ViewInject(R.id.food_sc_scs_record_btn_add_gr)
    private MaterialRippleLayout food_sc_scs_record_btn_add_gr;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    /**
     * Sent as entname.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;

    /**
     * Sent as fzr.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;

    /**
     * Sent as regno.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;

    /**
     * Sent as addr, even though the next field is numbered 5 and goes out as phone.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;

    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;

    /**
     * Shows a date from the shared picker when choseTag is 0, and is sent as buslicexpiry.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;

    /**
     * Sent as liclicno.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;

    /**
     * Shows a date from the shared picker when choseTag is 1, and is sent as liclicexpiry.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;

    /**
     * Preview for slot 1, whose upload reply is stored in pic1.
     */
    @ViewInject(R.id.food_sc_scs_record_img1)
    private ImageView food_sc_scs_record_img1;

    /**
     * Preview for slot 2, whose upload reply is stored in pic2.
     */
    @ViewInject(R.id.food_sc_scs_record_img2)
    private ImageView food_sc_scs_record_img2;

    /**
     * Preview for slot 3, which addPicView binds when imgTag is 3.
     */
    @ViewInject(R.id.food_sc_scs_record_gr_img1)
    private ImageView food_sc_scs_record_gr_img1;

    @ViewInject(R.id.food_sc_scs_record_gr_img2)
    private ImageView food_sc_scs_record_gr_img2;

    /**
     * Tapping it sets imgTag to 1 before the image selector opens.
     */
    @ViewInject(R.id.food_sc_scs_record_layout_pic_1)
    private LinearLayout food_sc_scs_record_layout_pic_1;

    /**
     * Tapping it sets imgTag to 2 before the image selector opens.
     */
    @ViewInject(R.id.food_sc_scs_record_layout_pic_2)
    private LinearLayout food_sc_scs_record_layout_pic_2;

    /**
     * Filled by CodeReceiver when a scan broadcast arrives, and checked for length when enter is
     * released.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;

    /**
     * Opens CaptureActivity when tapped, but initView hides it at the end.
     */
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * One picker serves both date fields; choseTag tells the confirm listener which field gets the
     * value.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 0 selects edt_8 and 1 selects edt_10; 2 is assigned for the gr field id, for which
     * dateSelectClickListener writes no field.
     */
    private int choseTag = 0;
    /**
     * Slot (1 to 4) for the next chosen image; it is set before the selector opens and read in
     * addPicView when the result returns.
     */
    private int imgTag = 1;
    /**
     * Local paths of the scaled copies, recorded per slot by addPicView.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private String imgPath4 = "";
    /**
     * Server references from the upload reply's msg, sent as buspicpath and licpicpath; they stay
     * empty until an upload for that slot succeeds.
     */
    private String pic1 = "";
    private String pic2 = "";

    /**
     * References for slots 3 and 4, filled the same way as pic1 and pic2.
     */
    private String picGR1 = "";
    private String picGR2 = "";

    /**
     * Registered in codeIF during onCreate and unregistered in onDestroy.
     */
    private CodeReceiver codeReceiver;
    /**
     * Read from the launching intent's "id" extra, so it is null when the caller passes none.
     */
    private String id = "";

    private Intent intent;
    private CY_SCSRecordEntity scsRecordEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because x.view().inject looks up the annotated
        // views in it.
        setContentView(R.layout.food_cy_fqwhsqy_record);
        codeIF();
        initView();
    }

    /**
     * Shared by the upload and the submit requests; each changes the message before showing it.
     */
    private ProgressDialog progressDialog;

    private void initView() {
        // Must run first, since every listener set below works on the injected fields.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("废弃物备案");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Bounds the selectable dates, giving day, month and year for the lower limit and then for
        // the upper limit.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date.
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral action acts as the confirm button; dateSelectClickListener copies the date
        // out.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(
                dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(
                dateSelectClickListener);
        // Both date fields share one listener, which tells them apart by view id.
        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        app_common_img_qr.setVisibility(View.GONE);
    }

    private View.OnClickListener otherTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOtherType();
        }
    };

    private void showOtherType() {
        // Index 0 sets tag "2" and index 1 sets tag "4"; addData sends that tag as liclictype.
        final String[] arrayType = {"流通许可证","食品经营许可证"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(CY_FQWHSQYRecordActivity.this);
        // Item 0 shows as checked, but the tag is only set when the user taps an item, so closing
        // the dialog without a tap leaves the tag unset.
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    food_sc_scs_record_edt_other_type.setTag("2");
                }else{
                    food_sc_scs_record_edt_other_type.setTag("4");
                }
                food_sc_scs_record_edt_other_type.setText(arrayType[which]);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // This fires once per press, on the key up of the enter code. Two or more characters only
            // hide the keyboard.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                // For example, "a" shows the two-character warning, while "ab" hides the keyboard.
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_FQWHSQYRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }

            // Returning false lets the EditText also handle the key as usual.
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
            // The id sets choseTag before the dialog opens; dateSelectClickListener reads it after
            // the user confirms.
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
            }
            datePickerDialog.show();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats as a four-digit year, then two-digit month and day, joined by dashes.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            // For choseTag 2 no field is written, but the dialog is still dismissed.
            if (choseTag == 0) {
                food_sc_scs_record_edt_8.setText(time);
            } else if (choseTag == 1) {
                food_sc_scs_record_edt_10.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CY_FQWHSQYRecordActivity.this, CaptureActivity.class);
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
            // Each case stores the target slot in imgTag before choseItemsByPic, so the result
            // handler knows which preview and reference to fill.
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
     * 选择图片
     */
    private void choseItemsByPic() {
        // The one option just leads to showImage, so this dialog adds one confirm step before the
        // selector opens.
        final String[] arrayType = {"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(CY_FQWHSQYRecordActivity.this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                showImage();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Request code that onActivityResult matches to recognise the selector's result.
     */
    private static final int REQUEST_IMAGE = 200;

    /**
     * 打开图片选择器
     */
    private void showImage() {
        Intent intent = new Intent(CY_FQWHSQYRecordActivity.this, MultiImageSelectorActivity.class);
        // Extras read by MultiImageSelectorActivity; show_camera adds a camera entry to the
        // selector.
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        // Dismissing the spinner does not stop the HTTP request; its callback still runs and calls
        // cancel again.
        progressDialog.setCancelable(true);
    }

    /**
     * type picks the reference slot: 1, 2 and 3 map to pic1, pic2 and picGR1, and any other value
     * goes to picGR2.
     */
    private void uploadPic(final int type, String path) {
        String url = "https://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        // Multipart sends the file as the form part "file_upload".
        params.setMultipart(true);
        File file = new File(path);
        params.addBodyParameter("file_upload", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                        .show();
                // On a network error the slot's earlier reference stays as it was.
                progressDialog.cancel();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The spinner is closed before parsing, so it closes even if parsing throws.
                progressDialog.cancel();
                try {
                    // The reply's msg is taken as the stored reference for the uploaded image.
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null && imageUploadEntity.getMsg() != null) {
                        // An empty msg keeps the slot's earlier reference.
                        if (imageUploadEntity.getMsg().length() > 0) {
                            if (type == 1) {
                                pic1 = imageUploadEntity.getMsg();
                            } else if (type == 2) {
                                pic2 = imageUploadEntity.getMsg();
                            } else if (type == 3) {
                                picGR1 = imageUploadEntity.getMsg();
                            } else {
                                picGR2 = imageUploadEntity.getMsg();
                            }
                        }
                    } else {
                        // A response that cannot be parsed or has no msg clears the slot's reference.
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        if (type == 1) {
                            pic1 = "";
                        } else if (type == 2) {
                            pic2 = "";
                        } else if (type == 3) {
                            picGR1 = "";
                        } else {
                            picGR2 = "";
                        }
                    }
                } catch (Exception e) {
                    // A parse exception leaves the slot unchanged and shows no toast.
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
     * Sends whatever the fields hold; nothing here checks for empty input before posting.
     */
    private void addData() {
        String url = "https://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetSaveReclaim.do";
        RequestParams params = new RequestParams(url);
        // Credentials are read from shared preferences, where they were stored before this screen
        // opened.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
        params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
        params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
        params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
        params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
        params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText().toString());
        params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10.getText().toString());
        // With no licence type chosen the tag is null, so toString throws; the catch then leaves
        // liclictype out of the request.
        try {
            params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only slots 1 and 2 are sent; an upload that is still running or that failed sends an
        // empty string.
        params.addBodyParameter("buspicpath", pic1);
        params.addBodyParameter("licpicpath", pic2);
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                        .show();
                progressDialog.cancel();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // A true flag counts as success: the server message is shown and the screen
                    // closes. Otherwise the message is shown and the form stays open for editing.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception here, including a null entity from an unparseable reply, shows
                    // the submit failure toast instead.
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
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
     * Using imgTag, it records the path, binds the preview through the file's URI and starts the
     * upload for that slot; values outside 1 to 4 do nothing.
     */
    private void addPicView(String path) {
        if (imgTag == 1) {
            imgPath1 = path;
            x.image().bind(food_sc_scs_record_img1, new File(path).toURI().toString());
            uploadPic(1, imgPath1);
        } else if (imgTag == 2) {
            imgPath2 = path;
            x.image().bind(food_sc_scs_record_img2, new File(path).toURI().toString());
            uploadPic(2, imgPath2);
        } else if (imgTag == 3) {
            imgPath3 = path;
            x.image().bind(food_sc_scs_record_gr_img1, new File(path).toURI().toString());
            uploadPic(3, imgPath3);
        } else if (imgTag == 4) {
            imgPath4 = path;
            x.image().bind(food_sc_scs_record_gr_img2, new File(path).toURI().toString());
            uploadPic(4, imgPath4);
        }
    }

    /**
     * 处理图片的方法
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection or any other request code is ignored.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Original paths of the images picked in the selector.
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                // Each scaled copy is saved in this fixed directory, named with a timestamp plus
                // the loop index, so two images saved in the same second end in 0.jpg and 1.jpg.
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = dateFormat.format(new Date()) + i + ".jpg";
                // Target size passed to getSmallBitmap, which scales the picked image toward 480
                // by 800.
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i).toString(), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Every copy goes to addPicView under the same imgTag, so after several picks all
            // uploads target one slot, and the last reply to arrive sets its reference.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }

    /**
     * Called from onCreate before the views are injected; a broadcast with this action carries
     * scanned text in its "result" extra.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // The action is checked again because the receiver only writes the code field for the
            // scan action.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            try {
                // The exception is caught here so that a failed unregister still lets
                // super.onDestroy run.
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        super.onDestroy();
    }

}
