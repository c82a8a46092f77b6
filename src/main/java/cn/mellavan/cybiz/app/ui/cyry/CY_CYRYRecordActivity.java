/*
 * Collects one food-business employee record on a form and posts it to the employee save service,
 * with an optional health-certificate photo uploaded first. On creation a strictly sequential
 * chain of six dictionary requests starts: each getUnitData_* callback parses the reply, and the
 * matching bindUnitView_* fills one picker field and only then starts the next request, in the
 * order gender, degree, licence experience, physical result, work status, job type. Picker fields
 * keep the display name as their text and the coded value as their view tag, and addData sends the
 * tags, refusing to submit while any tag is still null. Four date fields share one
 * DatePickerDialog, with choseTag recording which field opened it. A chosen image is resized,
 * saved, shown and uploaded, and the path the upload returns waits in buspicpath until the record
 * is submitted.
 */
package cn.mellavan.cybiz.app.ui.cyry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.IDCard;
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

/**
 * Screen state lives in fields shared between the click listeners and the HTTP callbacks, so the
 * dictionary entities, the picker builders and buspicpath are filled in over time as replies
 * arrive, not all at once in onCreate.
 */
public class CY_CYRYRecordActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    @ViewInject(R.id.food_sc_edt_2)
    private EditText food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    @ViewInject(R.id.food_sc_edt_4)
    private TextView food_sc_edt_4;
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;
    @ViewInject(R.id.food_sc_edt_6)
    private TextView food_sc_edt_6;
    @ViewInject(R.id.food_sc_edt_7)
    private EditText food_sc_edt_7;
    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;
    @ViewInject(R.id.food_sc_edt_9)
    private TextView food_sc_edt_9;
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;
    @ViewInject(R.id.food_sc_edt_11)
    private EditText food_sc_edt_11;
    @ViewInject(R.id.food_sc_edt_12)
    private EditText food_sc_edt_12;
    @ViewInject(R.id.food_sc_edt_13)
    private TextView food_sc_edt_13;
    @ViewInject(R.id.food_sc_edt_14)
    private EditText food_sc_edt_14;
    @ViewInject(R.id.food_sc_edt_15)
    private EditText food_sc_edt_15;
    @ViewInject(R.id.food_sc_edt_16)
    private EditText food_sc_edt_16;
    @ViewInject(R.id.food_sc_edt_17)
    private TextView food_sc_edt_17;
    @ViewInject(R.id.food_sc_edt_18)
    private TextView food_sc_edt_18;
    @ViewInject(R.id.food_sc_edt_19)
    private TextView food_sc_edt_19;
    /**
     * The submit control; its click goes straight to addData, which does all the validation.
     */
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    /**
     * Tapping this layout, not the image view inside it, opens the picture source dialog.
     */
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;

    private LT_SCSRecordEntity scsRecordEntity;
    private Intent intent;
    /**
     * One builder per dictionary, created in the matching bindUnitView_* only after its data
     * arrives; each stays null until then, and the click listener that shows it is attached in
     * that same method, after the builder is assigned.
     */
    private AlertDialog.Builder unitDialog_SYS_GENDER,unitDialog_RE_DEGREE,unitDialog_RE_EMPLICEXP,unitDialog_RE_PHYIRESULT,unitDialog_RE_WORKSTATUS,unitDialog_RE_JOBTYPE;
    /**
     * Parsed dictionary replies; each list is read by position, so the index the user picks in a
     * dialog is also the index into getData().
     */
    private C_SPUnitEntity unitEntity_SYS_GENDER,unitEntity_RE_DEGREE,unitEntity_RE_EMPLICEXP,unitEntity_RE_PHYIRESULT,unitEntity_RE_WORKSTATUS,unitEntity_RE_JOBTYPE;
    private DatePickerDialog datePickerDialog;
    private ProgressDialog progressDialog;
    /**
     * Which date field opened the shared date picker: 0 for food_sc_edt_3, 1 for edt_4, 2 for
     * edt_10, 3 for edt_17. Set by showDateClickListener on each open and read by
     * dateSelectClickListener when a date is confirmed.
     */
    private int choseTag = 0;
    private int imgTag=1;
    /**
     * Request code linking the startActivityForResult call in showImage to the check in
     * onActivityResult.
     */
    private final static int SCANNIN_GREQUEST_CODE = 200;
    /**
     * Local path of the last resized image, set in addPicView just before that file is uploaded.
     */
    private String imgYYZZ = "";
    /**
     * Server-side path of the uploaded health picture, sent as healthpic by addData; it stays
     * empty until an upload succeeds with a non-empty msg.
     */
    private String buspicpath="";
    /**
     * Replaced in initView by the "id" extra of the launching intent, which is null when the
     * intent carries no such extra.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_cyry_record);
        // All setup, including view injection and the first dictionary request, happens after the
        // layout is set, because injection looks the views up in that layout.
        initView();
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Must run first: every annotated view field is null until this call fills it.
        x.view().inject(this);
        // The progress dialog is built once here and reused, with a new message set each time, by
        // uploadPic and addData.
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("从业人员管理");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // The picker is limited to dates between 1900 and 2050 and opens on today's date; this
        // single instance serves all four date fields.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // The confirm action is wired as the neutral button, so dateSelectClickListener writes the
        // date, while the negative button only dismisses.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        // All four date fields share one listener, which tells them apart by view id.
        food_sc_edt_4.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_17.setOnClickListener(showDateClickListener);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        // Starts the dictionary chain; the other five requests are issued one after another from
        // the bindUnitView_* methods, so a failure here leaves every picker field without a tag.
        getUnitData_SYS_GENDER();
    }

    /**
     * 加载单位信息
     */
    private void bindUnitView_SYS_GENDER() {
        // Copies the display names in list order, so dialog index i matches getData().get(i).
        String[] type = new String[unitEntity_SYS_GENDER.getData().size()];
        for (int i = 0; i < unitEntity_SYS_GENDER.getData().size(); i++) {
            type[i] = unitEntity_SYS_GENDER.getData().get(i).getDname();
        }
        // The builder is kept in a field and reused; each show() builds a fresh dialog from it
        // with item 0 as the preselected choice.
        unitDialog_SYS_GENDER = new AlertDialog.Builder(this);
        unitDialog_SYS_GENDER.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text shows the chosen name while the tag carries the coded value that
                // addData sends as sex.
                food_sc_edt_9.setText(unitEntity_SYS_GENDER.getData().get(which).getDname());
                food_sc_edt_9.setTag(unitEntity_SYS_GENDER.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Preselects the first entry so the field has a tag as soon as data arrives; an empty list
        // makes get(0) throw, which the calling onSuccess catches and logs, so the chain ends
        // here.
        food_sc_edt_9.setText(unitEntity_SYS_GENDER.getData().get(0).getDname());
        food_sc_edt_9.setTag(unitEntity_SYS_GENDER.getData().get(0).getDvalue());
        food_sc_edt_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_SYS_GENDER.show();
            }
        });
        // Only now is the next dictionary requested, which keeps the six requests strictly
        // sequential.
        getUnitData_RE_DEGREE();
    }

    /**
     * 加载单位信息
     */
    private void bindUnitView_RE_DEGREE() {
        // Same pattern as the gender picker, targeting food_sc_edt_13, whose tag addData sends as
        // degree.
        String[] type = new String[unitEntity_RE_DEGREE.getData().size()];
        for (int i = 0; i < unitEntity_RE_DEGREE.getData().size(); i++) {
            type[i] = unitEntity_RE_DEGREE.getData().get(i).getDname();
        }
        unitDialog_RE_DEGREE = new AlertDialog.Builder(this);
        unitDialog_RE_DEGREE.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_13.setText(unitEntity_RE_DEGREE.getData().get(which).getDname());
                food_sc_edt_13.setTag(unitEntity_RE_DEGREE.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_edt_13.setText(unitEntity_RE_DEGREE.getData().get(0).getDname());
        food_sc_edt_13.setTag(unitEntity_RE_DEGREE.getData().get(0).getDvalue());
        food_sc_edt_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_RE_DEGREE.show();
            }
        });
        // Continues the chain with the licence experience dictionary.
        getUnitData_RE_EMPLICEXP();
    }
    /**
     * 加载单位信息
     */
    private void bindUnitView_RE_EMPLICEXP() {
        // Same pattern, filling food_sc_edt_5, whose tag is sent as licey.
        String[] type = new String[unitEntity_RE_EMPLICEXP.getData().size()];
        for (int i = 0; i < unitEntity_RE_EMPLICEXP.getData().size(); i++) {
            type[i] = unitEntity_RE_EMPLICEXP.getData().get(i).getDname();
        }
        unitDialog_RE_EMPLICEXP = new AlertDialog.Builder(this);
        unitDialog_RE_EMPLICEXP.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_5.setText(unitEntity_RE_EMPLICEXP.getData().get(which).getDname());
                food_sc_edt_5.setTag(unitEntity_RE_EMPLICEXP.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_edt_5.setText(unitEntity_RE_EMPLICEXP.getData().get(0).getDname());
        food_sc_edt_5.setTag(unitEntity_RE_EMPLICEXP.getData().get(0).getDvalue());
        food_sc_edt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_RE_EMPLICEXP.show();
            }
        });
        // Continues the chain with the physical result dictionary.
        getUnitData_RE_PHYIRESULT();
    }
    /**
     * 加载单位信息
     */
    private void bindUnitView_RE_PHYIRESULT() {
        // Same pattern, filling food_sc_edt_6, whose tag is sent as phyiresult.
        String[] type = new String[unitEntity_RE_PHYIRESULT.getData().size()];
        for (int i = 0; i < unitEntity_RE_PHYIRESULT.getData().size(); i++) {
            type[i] = unitEntity_RE_PHYIRESULT.getData().get(i).getDname();
        }
        unitDialog_RE_PHYIRESULT = new AlertDialog.Builder(this);
        unitDialog_RE_PHYIRESULT.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_6.setText(unitEntity_RE_PHYIRESULT.getData().get(which).getDname());
                food_sc_edt_6.setTag(unitEntity_RE_PHYIRESULT.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_edt_6.setText(unitEntity_RE_PHYIRESULT.getData().get(0).getDname());
        food_sc_edt_6.setTag(unitEntity_RE_PHYIRESULT.getData().get(0).getDvalue());
        food_sc_edt_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_RE_PHYIRESULT.show();
            }
        });
        // Continues the chain with the work status dictionary.
        getUnitData_RE_WORKSTATUS();
    }

    /**
     * 加载单位信息
     */
    private void bindUnitView_RE_WORKSTATUS() {
        // Same pattern, filling food_sc_edt_19, whose tag is sent as workstatus.
        String[] type = new String[unitEntity_RE_WORKSTATUS.getData().size()];
        for (int i = 0; i < unitEntity_RE_WORKSTATUS.getData().size(); i++) {
            type[i] = unitEntity_RE_WORKSTATUS.getData().get(i).getDname();
        }
        unitDialog_RE_WORKSTATUS = new AlertDialog.Builder(this);
        unitDialog_RE_WORKSTATUS.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_19.setText(unitEntity_RE_WORKSTATUS.getData().get(which).getDname());
                food_sc_edt_19.setTag(unitEntity_RE_WORKSTATUS.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_edt_19.setText(unitEntity_RE_WORKSTATUS.getData().get(0).getDname());
        food_sc_edt_19.setTag(unitEntity_RE_WORKSTATUS.getData().get(0).getDvalue());
        food_sc_edt_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_RE_WORKSTATUS.show();
            }
        });
        // Continues the chain with the job type dictionary, the last one.
        getUnitData_RE_JOBTYPE();
    }
    /**
     * 加载单位信息
     */
    private void bindUnitView_RE_JOBTYPE() {
        // Fills food_sc_edt_18, sent as jobtype; being last in the chain it starts no further
        // request, so once it has run every picker tag is set and the null-tag check in addData
        // passes.
        String[] type = new String[unitEntity_RE_JOBTYPE.getData().size()];
        for (int i = 0; i < unitEntity_RE_JOBTYPE.getData().size(); i++) {
            type[i] = unitEntity_RE_JOBTYPE.getData().get(i).getDname();
        }
        unitDialog_RE_JOBTYPE = new AlertDialog.Builder(this);
        unitDialog_RE_JOBTYPE.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_18.setText(unitEntity_RE_JOBTYPE.getData().get(which).getDname());
                food_sc_edt_18.setTag(unitEntity_RE_JOBTYPE.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_edt_18.setText(unitEntity_RE_JOBTYPE.getData().get(0).getDname());
        food_sc_edt_18.setTag(unitEntity_RE_JOBTYPE.getData().get(0).getDvalue());
        food_sc_edt_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_RE_JOBTYPE.show();
            }
        });
    }
    /**
     * 选择图片
     */
    private void choseItemsByPic() {
        // A single source entry exists, index 0, which opens the image selector; the dialog is
        // cancelled after the tap.
        String[] arrayType = new String[]{
                "图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showImage();
                        break;
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }
    /**
     * 显示图片
     */
    private void showImage(){
        // Single-select mode with the camera option; the result returns to onActivityResult under
        // SCANNIN_GREQUEST_CODE.
        Intent intent = new Intent(CY_CYRYRecordActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }


    /**
     * 实例化数据提交对话框
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Cancelable, so back can dismiss the dialog while a request is still running; the request
        // keeps going and its callback still calls cancel.
        progressDialog.setCancelable(true);
    }

    /**
     * 上传图片
     *
     * @param type 图片类型
     * @param path 图片路径
     */
    private void uploadPic(final int type, final String path) {
        // Posts the file as the multipart part file_upload and shows the shared progress dialog
        // until a reply or an error arrives.
        String url = "http://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        // Multipart encoding carries the File body parameter as an upload part.
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure buspicpath keeps its previous value, so a later submit sends whatever
                // an earlier upload returned, or empty.
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The dialog is closed before parsing so that a parse error cannot leave it
                // showing.
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
                        // The returned msg is stored as the picture path; an empty msg leaves
                        // buspicpath unchanged, a null parse result clears it, and an exception
                        // while parsing or reading msg is only logged.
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
        });
    }

    /**
     * 添加数据
     */
    private void addData() {
        // Checks run in this order, and each stops submission with a toast: empty ID number, ID
        // number rejected by IDCard.IDCardValidate, then any picker tag still null.
        if (food_sc_edt_8.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // An empty string from IDCardValidate counts as invalid; an exception from it is only
            // printed, and submission continues as if the number had passed.
            if (IDCard.IDCardValidate(food_sc_edt_8.getText().toString()).length() == 0) {
                Toast.makeText(this, "身份证号码填写不对", Toast.LENGTH_SHORT).show();
                return ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null tag means that picker's dictionary never arrived; because the requests are
        // chained, one failed request leaves its own picker and every later one without a tag.
        if (food_sc_edt_5.getTag() == null || food_sc_edt_6.getTag() == null || food_sc_edt_9.getTag() == null
                || food_sc_edt_13.getTag() == null || food_sc_edt_18.getTag() == null || food_sc_edt_19.getTag() == null) {
            Toast.makeText(this, "基础数据未加载完成，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "http://www.foodsafety.example/service/api/v1/re/employee/save.do";
        RequestParams params = new RequestParams(url);
        // Credentials come from shared preferences rather than from this screen.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("healthno", food_sc_edt_1.getText().toString());
        params.addBodyParameter("sendorg", food_sc_edt_2.getText().toString());
        // Date fields are sent as their yyyy-MM-dd text, or empty if never picked; the typed text
        // fields are sent as entered, with no further checks.
        params.addBodyParameter("phyidate", food_sc_edt_3.getText().toString());
        params.addBodyParameter("sendlicdate", food_sc_edt_4.getText().toString());
        // Picker fields send the coded tag, not the visible name; the null check above makes these
        // toString calls reachable only with tags set.
        params.addBodyParameter("licey", food_sc_edt_5.getTag().toString());
        params.addBodyParameter("phyiresult", food_sc_edt_6.getTag().toString());
        params.addBodyParameter("name", food_sc_edt_7.getText().toString());
        params.addBodyParameter("idcard", food_sc_edt_8.getText().toString());
        params.addBodyParameter("sex", food_sc_edt_9.getTag().toString());
        params.addBodyParameter("birthday", food_sc_edt_10.getText().toString());
        params.addBodyParameter("addr", food_sc_edt_11.getText().toString());
        params.addBodyParameter("phone", food_sc_edt_12.getText().toString());
        params.addBodyParameter("degree", food_sc_edt_13.getTag().toString());
        params.addBodyParameter("major", food_sc_edt_14.getText().toString());
        params.addBodyParameter("depart", food_sc_edt_15.getText().toString());
        params.addBodyParameter("jobno", food_sc_edt_16.getText().toString());
        params.addBodyParameter("entrydate", food_sc_edt_17.getText().toString());
        params.addBodyParameter("jobtype", food_sc_edt_18.getTag().toString());
        params.addBodyParameter("workstatus", food_sc_edt_19.getTag().toString());
        // createtime uses the device's locale-dependent Date.toLocaleString format.
        params.addBodyParameter("createtime", new Date().toLocaleString());
        // Empty unless an image upload has succeeded.
        params.addBodyParameter("healthpic", buspicpath);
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
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Closed before parsing, so the spinner goes away whatever the reply holds.
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // isTerminalExistFlag decides the outcome: when true the server message is
                    // shown and the screen closes; otherwise the message is shown and the form
                    // stays open for correction. A null parse result throws here and is caught
                    // below, leaving the screen open with no message.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(CY_CYRYRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CY_CYRYRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * 获取详情数据
     */
    private void getUnitData_SYS_GENDER() {
        // Posts dtype SYS_GENDER with the stored userkey; a successful reply feeds
        // bindUnitView_SYS_GENDER, which continues the chain.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SYS_GENDER");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Any exception while parsing or binding is caught and logged, which also ends
                    // the chain.
                    unitEntity_SYS_GENDER = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_SYS_GENDER();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * 获取详情数据
     */
    private void getUnitData_RE_DEGREE() {
        // Second link: dtype RE_DEGREE, feeding the degree picker.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_DEGREE");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    unitEntity_RE_DEGREE = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_RE_DEGREE();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }
    /**
     * 获取详情数据
     */
    private void getUnitData_RE_EMPLICEXP() {
        // Third link: dtype RE_EMPLICEXP, feeding food_sc_edt_5.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_EMPLICEXP");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    unitEntity_RE_EMPLICEXP = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_RE_EMPLICEXP();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }
    /**
     * 获取详情数据
     */
    private void getUnitData_RE_PHYIRESULT() {
        // Fourth link: dtype RE_PHYIRESULT, feeding food_sc_edt_6.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_PHYIRESULT");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    unitEntity_RE_PHYIRESULT = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_RE_PHYIRESULT();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }
    /**
     * 获取详情数据
     */
    private void getUnitData_RE_WORKSTATUS() {
        // Fifth link: dtype RE_WORKSTATUS, feeding food_sc_edt_19.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_WORKSTATUS");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    unitEntity_RE_WORKSTATUS = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_RE_WORKSTATUS();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }
    /**
     * 获取详情数据
     */
    private void getUnitData_RE_JOBTYPE() {
        // Last link: dtype RE_JOBTYPE, whose bind method starts no further request.
        String url = "http://www.foodsafety.example/service/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_JOBTYPE");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    unitEntity_RE_JOBTYPE = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView_RE_JOBTYPE();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * 添加图片
     *
     * @param path imgpath
     */
    private void addPicView(String path) {
        // Stores the resized local path, shows it through xUtils image binding as a file URI, then
        // uploads it; called once per saved path, so each call replaces imgYYZZ and the displayed
        // image.
        imgYYZZ = path;
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1, imgYYZZ);
    }

    /**
     * 时间对话框关闭监听事件
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancelling leaves the target field unchanged.
            datePickerDialog.dismiss();
        }
    };
    /**
     * 显示日期对话框
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Records which field was tapped as choseTag before showing the picker, because the
            // shared dialog has no other way to know which field to fill.
            switch (v.getId()) {
                case R.id.food_sc_edt_3:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_4:
                    choseTag = 1;
                    break;
                case R.id.food_sc_edt_10:
                    choseTag = 2;
                    break;
                case R.id.food_sc_edt_17:
                    choseTag = 3;
                    break;
            }
            datePickerDialog.show();
        }
    };
    /**
     * 选择时间点击事件
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Formats the choice as yyyy-MM-dd with zero-padded month and day, the text that
            // addData later sends.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            // choseTag routes the text to the field that opened the dialog; a value outside 0 to 3
            // writes nothing.
            if (choseTag == 0) {
                food_sc_edt_3.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_4.setText(time);
            } else if (choseTag == 2) {
                food_sc_edt_10.setText(time);
            } else if (choseTag == 3) {
                food_sc_edt_17.setText(time);
            }
            datePickerDialog.dismiss();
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
                // imgTag is set to 1 before the source dialog opens.
                imgTag = 1;
                choseItemsByPic();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from the image selector that the user confirmed; a cancelled
        // selection does nothing.
        if (requestCode == SCANNIN_GREQUEST_CODE && resultCode == RESULT_OK) {
            //获取选择照片的数据视图
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<String>();
            // Each selected image is passed through ImageUtil.getSmallBitmap with the 480 and 800
            // limits and saved as a new JPEG, so the upload sends this copy rather than the
            // original file.
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // The name is the current time to the second plus the loop index, so two images
                // saved in the same second, with i of 0 and 1, get names ending 0.jpg and 1.jpg.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);//按规定尺寸压缩图片
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Each saved copy is then shown and uploaded through addPicView, in selection order.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
