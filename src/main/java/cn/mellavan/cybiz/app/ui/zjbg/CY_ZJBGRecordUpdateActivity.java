/*
 * Loads one quality-report record from the server, shows it in an edit form, and posts the edited
 * values back. onCreate registers a broadcast receiver for scan results, injects the views, and
 * reads the record id from the launching intent. It then requests the detail, and bindView fills
 * the form from the response. Date fields share one picker, whose target field is chosen by
 * choseTag. A picked image is compressed, saved, shown and uploaded, and the server path it
 * returns is kept in buspicpath for the submit request, which closes the screen when the server
 * reports success.
 */
package cn.mellavan.cybiz.app.ui.zjbg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.mellavan.cybiz.app.common.entity.CY_ZJBGUpdateEntity;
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

public class CY_ZJBGRecordUpdateActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    /**
     * Declared as a TextView, not an EditText. It gets the lot number from the detail response, or
     * a yyyy-MM-dd date when the picker confirms while choseTag is 0.
     */
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private EditText food_sc_edt_3;
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;
    /**
     * Gets the licence expiry from the detail response, or a yyyy-MM-dd date when the picker
     * confirms while choseTag is 1.
     */
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;
    /**
     * Barcode field: addData refuses to submit while it is empty, and CodeReceiver overwrites it
     * with each scan result.
     */
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;


    private Intent intent;

    private ProgressDialog progressDialog;

    /**
     * Selects which view the shared date picker writes to: 0 for food_sc_edt_2, 1 for
     * food_sc_edt_5. It must be set before the picker is shown.
     */
    private int choseTag = 0;

    private DatePickerDialog datePickerDialog;

    private int imgTag = 1;

    /**
     * Local path of the most recently compressed image copy, set in addPicView just before that
     * copy is uploaded.
     */
    private String imgYYZZ = "";

    /**
     * Server-side picture path sent as picpath on submit. It starts as "", is seeded from the
     * detail response for lictype "3", and is replaced by a successful upload. It is cleared on an
     * upload network error or when the upload response does not parse to an entity.
     */
    private String buspicpath = "";

    private CodeReceiver codeReceiver;

    /**
     * Overwritten in initView by the intent extra, which is null if the launcher omitted it. It
     * identifies the record in both the detail and modify requests.
     */
    private String id = "";

    private String accounttype = "1";

    /**
     * Detail response; it stays null until getDetailData's onSuccess parses it.
     */
    private CY_ZJBGUpdateEntity spjhUpdateEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView injects views, otherwise every @ViewInject field
        // stays null.
        setContentView(R.layout.food_cy_zjbg_record);
        // The receiver is registered first, so a scan broadcast can reach it from the start.
        // onDestroy is where it gets unregistered.
        codeIF();
        initView();
    }

    private void initView() {
        // Fills every @ViewInject field; no view field may be used before this line.
        x.view().inject(this);

        // Created before any request, because the upload and submit callbacks show and cancel this
        // one dialog instance.
        setProgressDialog();

        intent = getIntent();
        // Must be read before getDetailData runs at the end of this method, since that request
        // sends id.
        id = intent.getStringExtra("id");
        accounttype = intent.getStringExtra("accounttype");

        ccwb_common_title_bar_tv_title.setText("质检报告");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable range; the next line opens the picker on the current time.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        // The negative button only dismisses the picker. The neutral button writes the date into
        // the chosen field.
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Both date views share one listener, which tells them apart by view id.
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_5.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);

        // Runs last, so all listeners are attached before the asynchronous response arrives and
        // bindView fills the fields.
        getDetailData();
    }


    private void bindView() {
        // Licence name, number, expiry and picture are filled only for lictype "3". For other
        // types those fields keep their layout text and buspicpath stays "". An exception here,
        // such as a null list object, is caught by getDetailData's handler, which then shows a
        // failure toast.
        if (spjhUpdateEntity.getListObject().getLictype().equals("3")) {
            food_sc_edt_3.setText(spjhUpdateEntity.getListObject().getLicname());
            food_sc_edt_4.setText(spjhUpdateEntity.getListObject().getLicno());
            food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getLicexpiry());
            x.image().bind(food_sc_img, spjhUpdateEntity.getListObject().getPicpath());
            buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getListObject().getPicpath());
        }
        food_sc_edt_code.setText(spjhUpdateEntity.getListObject().getBarcode());
        food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getMdsename());
        food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getLotnumber());
        // Barcode, name and lot-number fields are locked after binding, so only the licence fields
        // stay editable. The barcode can still be changed by setText from CodeReceiver.
        food_sc_edt_code.setEnabled(false);
        food_sc_edt_1.setEnabled(false);
        food_sc_edt_2.setEnabled(false);
    }


    private void choseItemsByPic() {
        String[] arrayType = {"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // One-entry choice list; tapping the entry starts the image picker and closes the dialog.
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showImage();
                dialog.cancel();
            }
        });
        dialog.show();

    }

    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        boolean showCamera = true;
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);

        // Single-selection mode with the camera option enabled. Request code 200 is matched in
        // onActivityResult.
        int selectedMode = MultiImageSelectorActivity.MODE_SINGLE;

        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectedMode);

        startActivityForResult(intent, 200);
    }


    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Cancelable, so the back key can dismiss it. Each request replaces the message before
        // showing it.
        progressDialog.setCancelable(true);
    }


    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // On Enter, a barcode shorter than 2 characters only shows a warning; otherwise
                // the soft keyboard is hidden.
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_ZJBGRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
            // Returning false lets the EditText still process the key itself.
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
            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_5:
                    choseTag = 1;
                    break;
                // Any other view leaves choseTag unchanged, so the picker writes to whichever
                // field was targeted last.
                default:
                    break;
            }
            datePickerDialog.show();
        }
    };


    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the picked date as yyyy-MM-dd, then writes it into the view that choseTag
            // selects.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_5.setText(time);
            }
            datePickerDialog.dismiss();


        }
    };

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scanner is started without expecting a result here; the scanned code is expected
            // back through CodeReceiver's broadcast action.
            Intent intent = new Intent(CY_ZJBGRecordUpdateActivity.this, CaptureActivity.class);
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
            // imgTag is reset here before the chooser opens.
            imgTag = 1;
            choseItemsByPic();
        }
    };


    /**
     * 通过图片地址上传图片
     */
    private void uploadPic(final int type, String path) {
        // Posts the file as a multipart body under the field name file_upload. The response msg is
        // taken as the stored path.
        String url = "http://www.food-supervision.example/file/imageUpload.do";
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
                        // A non-empty msg replaces buspicpath. An empty msg keeps the previous
                        // path, and a null entity clears it. A parse exception leaves it
                        // unchanged.
                        if (imageUploadEntity.getMsg().length() > 0) {
                            buspicpath = imageUploadEntity.getMsg();
                        }
                    } else {
                        buspicpath = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // Cleared so that a later submit sends an empty picpath instead of a path from
                // before the failed upload.
                buspicpath = "";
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

    private void addData() {
        // The barcode is the only field checked before submitting; every other field is sent as it
        // stands, including empty strings.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(CY_ZJBGRecordUpdateActivity.this, "请输入条形码", Toast.LENGTH_SHORT).show();
        } else {
            String url = "";

            url = "http://www.food-supervision.example/billyex-yn-sh/api/v1/re/qualitylicinfo/modify.do";

            RequestParams params = new RequestParams(url);
            // Credentials come from shared preferences, and the id comes from the launching
            // intent.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            params.addBodyParameter("lotnumber", food_sc_edt_2.getText().toString());

            params.addBodyParameter("licname", food_sc_edt_3.getText().toString());
            params.addBodyParameter("licno", food_sc_edt_4.getText().toString());
            params.addBodyParameter("licexpiry", food_sc_edt_5.getText().toString());
            // The upload is asynchronous, so a submit made while an upload is still running sends
            // the value buspicpath held before that upload.
            params.addBodyParameter("picpath", buspicpath);
            // Fixed to "3", the same type that bindView treats as having licence fields.
            params.addBodyParameter("lictype", "3");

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
                        // The flag decides whether the screen closes. The server's message is
                        // shown in both cases. A null or unparsable response throws into the catch
                        // block, which shows a retry toast.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(CY_ZJBGRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(CY_ZJBGRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(CY_ZJBGRecordUpdateActivity.this, "提交失败，请重试", Toast.LENGTH_LONG).show();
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


    /**
     * Sends only userkey and id, and shows no progress dialog while it waits.
     */
    private void getDetailData() {
        String url = "";

        url = "http://www.food-supervision.example/billyex-yn-sh/api/v1/re/qualitylicinfo/detail.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);

        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Parsing and binding share one try block, so a failure in either shows the
                    // same failure toast.
                    spjhUpdateEntity = JSONHelper.getObject(result, CY_ZJBGUpdateEntity.class);
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(CY_ZJBGRecordUpdateActivity.this, "获取详细信息失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }


    private void addPicView(String path) {
        imgYYZZ = path;
        // Shows the local copy right away through a file URI, then starts the upload that replaces
        // buspicpath once it succeeds.
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1, imgYYZZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for picker request 200 is handled; a cancelled pick leaves the
        // form unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                // Each pick is scaled to fit 480 by 800 and saved under a timestamp plus the loop
                // index. For example, index 0 gives the timestamp followed by "0.jpg". The index
                // keeps names distinct when several images are saved within the same second.
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), 480, 800);
                ImageUtil.savaImage(CY_ZJBGRecordUpdateActivity.this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            if (small.size() > 0) {
                // Each saved copy is shown and uploaded in turn; with several copies, the last
                // upload to succeed sets buspicpath.
                for (int list = 0; list < small.size(); list++) {
                    addPicView(small.get(list));
                }
            }
        }
    }


    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // This action string must match the broadcast that carries the scan result, or the barcode
        // field is never filled.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);

    }

    /**
     * Inner class, so it can write the scanned code straight into the barcode view.
     */
    private class CodeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the registered action is handled. The "result" extra may be null, which leaves
            // the field blank.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Wrapped because unregisterReceiver throws if the receiver is not registered. Any
            // such exception is only printed before super.onDestroy runs.
            this.unregisterReceiver(codeReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onDestroy();
    }
}
