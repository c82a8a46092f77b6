/*
 * Loads an employee record with health-certificate details into an edit form and posts the edited
 * fields back to the server. Loading runs as a strict chain: each dictionary's success handler
 * builds its picker and starts the next fetch. The last picker fetches the record itself, so
 * bindView can match codes against all six dictionaries. Every selector view shows the entry's
 * name as text and keeps its code in the tag, and the submit reads those tags, not the text. A
 * newly chosen photo is uploaded at once, and the returned server path is held until submit.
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
import cn.mellavan.common.util.StringTool;
import cn.mellavan.cybiz.app.common.entity.CY_CYRYUpdateEntity;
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
 * Callbacks share the screen state through fields: each dictionary entity with its picker builder,
 * the loaded record, the uploaded photo path and the current date target. Nothing here guards
 * against callbacks arriving out of order, so the strict request chain is what keeps them
 * consistent.
 */
public class CY_CYRYRecordUpdateActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    /**
     * One picker serves all four date fields. showDateClickListener records in choseTag which
     * field opened it, and dateSelectClickListener writes the confirmed date back into that field.
     */
    private DatePickerDialog datePickerDialog;

    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;//健康证号码
    @ViewInject(R.id.food_sc_edt_2)
    private EditText food_sc_edt_2;//发证机构
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;//体检日期
    @ViewInject(R.id.food_sc_edt_4)
    private TextView food_sc_edt_4;//有效日期
    @ViewInject(R.id.food_sc_edt_5)
    private TextView food_sc_edt_5;//持证状态
    @ViewInject(R.id.food_sc_edt_6)
    private TextView food_sc_edt_6;//体检结果
    @ViewInject(R.id.food_sc_edt_7)
    private EditText food_sc_edt_7;//姓名
    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;//身份证号码
    @ViewInject(R.id.food_sc_edt_9)
    private TextView food_sc_edt_9;//性别
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;//出生年月
    @ViewInject(R.id.food_sc_edt_11)
    private EditText food_sc_edt_11;//工作地址
    @ViewInject(R.id.food_sc_edt_12)
    private EditText food_sc_edt_12;//联系电话
    @ViewInject(R.id.food_sc_edt_13)
    private TextView food_sc_edt_13;//学历
    @ViewInject(R.id.food_sc_edt_14)
    private EditText food_sc_edt_14;//专业
    @ViewInject(R.id.food_sc_edt_15)
    private EditText food_sc_edt_15;//所在科室
    @ViewInject(R.id.food_sc_edt_16)
    private EditText food_sc_edt_16;//岗位号
    @ViewInject(R.id.food_sc_edt_17)
    private TextView food_sc_edt_17;//入职时间
    @ViewInject(R.id.food_sc_edt_18)
    private TextView food_sc_edt_18;//工种类型
    @ViewInject(R.id.food_sc_edt_19)
    private TextView food_sc_edt_19;//从业状态

    /**
     * Tapping this layout starts photo selection. food_sc_img shows the record's picture at first,
     * then the newly chosen local file.
     */
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;

    /**
     * Submit button; its listener only forwards to addData, which does all validation.
     */
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;


    /**
     * Each dictionary is kept as a parsed entity plus a single-choice dialog builder made from it.
     * The entity must stay set, because both the dialog's click handler and bindView index into
     * its data list.
     */
    private C_SPUnitEntity unitEntity_SYS_GENDER;///系统性别
    private AlertDialog.Builder unitDialog_SYS_GENDER;

    /**
     * The remaining five dictionaries follow the same entity-plus-builder pairing as gender, one
     * pair per selector view.
     */
    private C_SPUnitEntity unitEntity_RE_EMPLICEXP;
    private AlertDialog.Builder unitDialog_RE_EMPLICEXP;
    private C_SPUnitEntity unitEntity_RE_PHYIRESULT;
    private AlertDialog.Builder unitDialog_RE_PHYIRESULT;
    private C_SPUnitEntity unitEntity_RE_WORKSTATUS;
    private AlertDialog.Builder unitDialog_RE_WORKSTATUS;
    private C_SPUnitEntity unitEntity_RE_JOBTYPE;
    private AlertDialog.Builder unitDialog_RE_JOBTYPE;
    private C_SPUnitEntity unitEntity_RE_DEGREE;
    private AlertDialog.Builder unitDialog_RE_DEGREE;

    /**
     * uploadPic and addData both use this dialog, and each sets its own message before showing it.
     */
    private ProgressDialog progressDialog;

    private Intent intent;

    private int choseTag = 0;//日期选择目标，0：有效日期，1：出生年月，2：体检日期，3：入职时间
    private int imgTag = 1;

    private String imgYYZZ = "";
    /**
     * Server-side path of the health-certificate picture, sent as healthpic on submit. bindView
     * seeds it from the loaded record, and a successful upload replaces it.
     */
    private String buspicpath = "";
    /**
     * Record id from the launching intent. The view request and the update both send it.
     */
    private String id = "";
    private String accounttype = "1";

    /**
     * Record returned by getUpdateData. It is null until that succeeds, and set back to null when
     * parsing or binding fails; addData refuses to submit while it is null.
     */
    private CY_CYRYUpdateEntity spjhUpdateEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because view injection looks the annotated ids
        // up in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_cyry_record);
        initView();
    }

    private void initView() {
        // Fills every @ViewInject field; all the listener wiring below depends on this having run
        // first.
        x.view().inject(this);
        // Created up front because both the photo upload and the submit show it.
        setProgressDialog();
        intent = getIntent();
        // Becomes null when the caller passed no "id" extra, and that value is what both later
        // requests send.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("从业人员管理");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Restricts selectable years to 1900 through 2050; the next line opens the picker on the
        // current date.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral button confirms and the negative button cancels, and each of their handlers
        // dismisses the dialog itself.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        // All four date fields share one listener, which tells them apart by view id to set
        // choseTag.
        food_sc_edt_4.setOnClickListener(showDateClickListener);//有效期
        food_sc_edt_10.setOnClickListener(showDateClickListener);//出生年月
        food_sc_edt_3.setOnClickListener(showDateClickListener);//体检日期
        food_sc_edt_17.setOnClickListener(showDateClickListener);//入职日期

        food_sc_layout_img.setOnClickListener(choserImgClickListener);//更换图片

        food_sc_btn_add.setOnClickListener(addClickListener);//提交


        // Starts the load chain. Every later request, up to the record fetch, is launched from the
        // previous request's success path, so a failure anywhere stops all the rest.
        getUnitData_SYS_GENDER();
    }

    /**
     * Builds the gender picker: entry names become the dialog items, and a choice copies the name
     * into the view's text and the code into its tag. Preselecting the first entry means the tag
     * is set once this runs. An empty list makes get(0) throw; the caller's catch then shows the
     * load-failure toast, and the chain stops before the next fetch.
     */
    private void bindUnitView_SYS_GENDER() {
        String[] type = new String[unitEntity_SYS_GENDER.getData().size()];
        for (int i = 0; i < unitEntity_SYS_GENDER.getData().size(); i++) {
            type[i] = unitEntity_SYS_GENDER.getData().get(i).getDname();
        }
        unitDialog_SYS_GENDER = new AlertDialog.Builder(this);
        // which indexes the same list that filled type, in the same order, so tapping the second
        // item (which 1) reads getData().get(1).
        unitDialog_SYS_GENDER.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_9.setText(unitEntity_SYS_GENDER.getData().get(which).getDname());
                food_sc_edt_9.setTag(unitEntity_SYS_GENDER.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Default shown before the record arrives. bindView overwrites it only when the record's
        // code matches an entry.
        food_sc_edt_9.setText(unitEntity_SYS_GENDER.getData().get(0).getDname());
        food_sc_edt_9.setTag(unitEntity_SYS_GENDER.getData().get(0).getDvalue());
        food_sc_edt_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog_SYS_GENDER.show();
            }
        });
        // Next link in the chain. Education level is requested only after gender has been bound
        // successfully.
        getUnitData_RE_DEGREE();
    }

    /**
     * Same pattern as the gender picker, applied to education level on food_sc_edt_13. It runs
     * only after gender has been bound, and it starts the certificate-status fetch.
     */
    private void bindUnitView_RE_DEGREE() {
        String[] type = new String[unitEntity_RE_DEGREE.getData().size()];
        for (int i = 0; i < unitEntity_RE_DEGREE.getData().size(); i++) {
            type[i] = unitEntity_RE_DEGREE.getData().get(i).getDname();
        }
        unitDialog_RE_DEGREE = new AlertDialog.Builder(this);
        unitDialog_RE_DEGREE.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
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
        // Hands the chain on to the certificate-status dictionary.
        getUnitData_RE_EMPLICEXP();
    }

    /**
     * Certificate-status picker on food_sc_edt_5, built like the others. When done, it starts the
     * examination-result fetch.
     */
    private void bindUnitView_RE_EMPLICEXP() {
        String[] type = new String[unitEntity_RE_EMPLICEXP.getData().size()];
        for (int i = 0; i < unitEntity_RE_EMPLICEXP.getData().size(); i++) {
            type[i] = unitEntity_RE_EMPLICEXP.getData().get(i).getDname();
        }
        unitDialog_RE_EMPLICEXP = new AlertDialog.Builder(this);
        unitDialog_RE_EMPLICEXP.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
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
        getUnitData_RE_PHYIRESULT();
    }

    /**
     * Examination-result picker on food_sc_edt_6. When done, it starts the work-status fetch.
     */
    private void bindUnitView_RE_PHYIRESULT() {
        String[] type = new String[unitEntity_RE_PHYIRESULT.getData().size()];
        for (int i = 0; i < unitEntity_RE_PHYIRESULT.getData().size(); i++) {
            type[i] = unitEntity_RE_PHYIRESULT.getData().get(i).getDname();
        }
        unitDialog_RE_PHYIRESULT = new AlertDialog.Builder(this);
        unitDialog_RE_PHYIRESULT.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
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
        getUnitData_RE_WORKSTATUS();
    }

    /**
     * Work-status picker on food_sc_edt_19. When done, it starts the job-type fetch.
     */
    private void bindUnitView_RE_WORKSTATUS() {
        String[] type = new String[unitEntity_RE_WORKSTATUS.getData().size()];
        for (int i = 0; i < unitEntity_RE_WORKSTATUS.getData().size(); i++) {
            type[i] = unitEntity_RE_WORKSTATUS.getData().get(i).getDname();
        }
        unitDialog_RE_WORKSTATUS = new AlertDialog.Builder(this);
        unitDialog_RE_WORKSTATUS.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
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
        getUnitData_RE_JOBTYPE();
    }

    /**
     * Job-type picker on food_sc_edt_18. This is the last dictionary, so it fetches the record
     * itself; by then all six lists exist for bindView to match against.
     */
    private void bindUnitView_RE_JOBTYPE() {
        String[] type = new String[unitEntity_RE_JOBTYPE.getData().size()];
        for (int i = 0; i < unitEntity_RE_JOBTYPE.getData().size(); i++) {
            type[i] = unitEntity_RE_JOBTYPE.getData().get(i).getDname();
        }
        unitDialog_RE_JOBTYPE = new AlertDialog.Builder(this);
        unitDialog_RE_JOBTYPE.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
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
        // The record is requested only here, which guarantees every dictionary entity is non-null
        // when bindView loops over them.
        getUpdateData();
    }

    /**
     * Copies the record into the form. Plain text fields take the record's values directly. A
     * dictionary field keeps the first-entry default from its bind method unless the record's code
     * equals some entry's dvalue; then that entry's name and the record's code replace it. The
     * loops never break, so with duplicate dvalues the last match wins.
     */
    private void bindView() {
        food_sc_edt_1.setText(spjhUpdateEntity.getEmployee().getHealthno());//健康证号码
        food_sc_edt_2.setText(spjhUpdateEntity.getEmployee().getSendorg());//发证机构
        food_sc_edt_3.setText(spjhUpdateEntity.getEmployee().getPhyidate());//体检日期
        food_sc_edt_4.setText(spjhUpdateEntity.getEmployee().getSendlicdate());//有效日期
        food_sc_edt_7.setText(spjhUpdateEntity.getEmployee().getName());//姓名
        food_sc_edt_8.setText(spjhUpdateEntity.getEmployee().getIdcard());//身份证号码
        food_sc_edt_10.setText(spjhUpdateEntity.getEmployee().getBirthday());//出生年月
        food_sc_edt_11.setText(spjhUpdateEntity.getEmployee().getAddr());//工作地址
        food_sc_edt_12.setText(spjhUpdateEntity.getEmployee().getPhone());//联系电话
        food_sc_edt_14.setText(spjhUpdateEntity.getEmployee().getMajor());//专业
        food_sc_edt_15.setText(spjhUpdateEntity.getEmployee().getDepart());//所在科室
        food_sc_edt_16.setText(spjhUpdateEntity.getEmployee().getJobno());//岗位号
        food_sc_edt_17.setText(spjhUpdateEntity.getEmployee().getEntrydate());//入职时间
        // The image loads asynchronously from the record's picture address, so the view may fill
        // in after the text fields.
        x.image().bind(food_sc_img, spjhUpdateEntity.getEmployee().getHealthpic());
        // Seeding buspicpath means a submit without a new photo re-sends the existing picture, in
        // the form returned by StringTool.updatePicPath.
        buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getEmployee().getHealthpic());

        for (int i = 0; i < unitEntity_RE_EMPLICEXP.getData().size(); i++) {
            if (unitEntity_RE_EMPLICEXP.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getLicey())) {
                food_sc_edt_5.setText(unitEntity_RE_EMPLICEXP.getData().get(i).getDname());
                // Here the tag is an Integer parsed from the code, not the string itself. A
                // matched code must be a decimal integer; otherwise the exception reaches
                // getUpdateData's catch, which nulls the record.
                food_sc_edt_5.setTag(Integer.valueOf(spjhUpdateEntity.getEmployee().getLicey()));
            }
        }

        for (int i = 0; i < unitEntity_RE_PHYIRESULT.getData().size(); i++) {
            if (unitEntity_RE_PHYIRESULT.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getPhyiresult())) {
                food_sc_edt_6.setText(unitEntity_RE_PHYIRESULT.getData().get(i).getDname());
                // The other dictionaries store the record's code string as the tag, and addData
                // sends its toString.
                food_sc_edt_6.setTag(spjhUpdateEntity.getEmployee().getPhyiresult());
            }
        }

        for (int i = 0; i < unitEntity_SYS_GENDER.getData().size(); i++) {
            if (unitEntity_SYS_GENDER.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getSex())) {
                food_sc_edt_9.setText(unitEntity_SYS_GENDER.getData().get(i).getDname());
                food_sc_edt_9.setTag(spjhUpdateEntity.getEmployee().getSex());
            }
        }

        for (int i = 0; i < unitEntity_RE_DEGREE.getData().size(); i++) {
            if (unitEntity_RE_DEGREE.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getDegree())) {
                food_sc_edt_13.setText(unitEntity_RE_DEGREE.getData().get(i).getDname());
                food_sc_edt_13.setTag(spjhUpdateEntity.getEmployee().getDegree());
            }
        }

        for (int i = 0; i < unitEntity_RE_JOBTYPE.getData().size(); i++) {
            if (unitEntity_RE_JOBTYPE.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getJobtype())) {
                food_sc_edt_18.setText(unitEntity_RE_JOBTYPE.getData().get(i).getDname());
                food_sc_edt_18.setTag(spjhUpdateEntity.getEmployee().getJobtype());
            }
        }

        for (int i = 0; i < unitEntity_RE_WORKSTATUS.getData().size(); i++) {
            if (unitEntity_RE_WORKSTATUS.getData().get(i).getDvalue().equals(spjhUpdateEntity.getEmployee().getWorkstatus())) {
                food_sc_edt_19.setText(unitEntity_RE_WORKSTATUS.getData().get(i).getDname());
                food_sc_edt_19.setTag(spjhUpdateEntity.getEmployee().getWorkstatus());
            }
        }
    }

    /**
     * Cancelling only closes the picker; the target field keeps its previous text.
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * Maps the tapped field to choseTag (expiry 0, birth date 1, exam date 2, entry date 3) before
     * opening the shared picker. A view id outside these four cases leaves choseTag at its
     * previous value.
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_edt_4:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_10:
                    choseTag = 1;
                    break;
                case R.id.food_sc_edt_3:
                    choseTag = 2;
                    break;
                case R.id.food_sc_edt_17:
                    choseTag = 3;
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the picked day as yyyy-MM-dd; for example, 3 May 1990 becomes "1990-05-03".
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            // choseTag from the last open picks the target; if birth date opened the picker,
            // choseTag is 1 and only food_sc_edt_10 changes.
            if (choseTag == 0) {
                food_sc_edt_4.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_10.setText(time);
            } else if (choseTag == 2) {
                food_sc_edt_3.setText(time);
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

    /**
     * Any tap on the picture area leads through a one-item chooser to the image selector.
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 1;
            choseItemsByPic();
        }
    };

    /**
     * Posts the stored user key and the dictionary type code. On success the JSON becomes a
     * C_SPUnitEntity and the gender picker is bound, which continues the chain. A parse or bind
     * exception shows the load-failure toast, and a network error shows the network toast; in
     * either case no later dictionary and no record is requested.
     */
    private void getUnitData_SYS_GENDER() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SYS_GENDER");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    // An exception thrown by parsing or by bindUnitView_SYS_GENDER lands in the
                    // catch below, so the next fetch is never started.
                    unitEntity_SYS_GENDER = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_SYS_GENDER();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                // A network failure only shows a toast; nothing retries, and the form stays
                // without dictionaries or record.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the education dictionary the same way. Only bindUnitView_SYS_GENDER starts this
     * fetch.
     */
    private void getUnitData_RE_DEGREE() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_DEGREE");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    // On failure the chain stops here, and certificate status, exam result, work
                    // status, job type and the record all stay unloaded.
                    unitEntity_RE_DEGREE = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_RE_DEGREE();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the certificate-status dictionary; only bindUnitView_RE_DEGREE starts it.
     */
    private void getUnitData_RE_EMPLICEXP() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_EMPLICEXP");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    unitEntity_RE_EMPLICEXP = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_RE_EMPLICEXP();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the examination-result dictionary; only bindUnitView_RE_EMPLICEXP starts it.
     */
    private void getUnitData_RE_PHYIRESULT() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_PHYIRESULT");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    unitEntity_RE_PHYIRESULT = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_RE_PHYIRESULT();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the work-status dictionary; only bindUnitView_RE_PHYIRESULT starts it.
     */
    private void getUnitData_RE_WORKSTATUS() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_WORKSTATUS");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    unitEntity_RE_WORKSTATUS = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_RE_WORKSTATUS();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Fetches the job-type dictionary, the last one. Its bind method goes on to request the
     * record.
     */
    private void getUnitData_RE_JOBTYPE() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_JOBTYPE");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    // A failure here leaves every picker usable but the record unloaded, so
                    // addData rejects submission because spjhUpdateEntity is null.
                    unitEntity_RE_JOBTYPE = JSONHelper.getObject(s, C_SPUnitEntity.class);
                    bindUnitView_RE_JOBTYPE();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Shows a dialog with a single option. Tapping it, even though it is already preselected,
     * fires the click handler, which opens the image selector and closes this dialog.
     */
    private void choseItemsByPic() {
        final String[] arrayType = new String[1];
        arrayType[0] = "图片/拍照";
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
     * Request code 200 must match the check in onActivityResult, or the chosen images are ignored.
     */
    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 选择模式
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 200);
    }

    /**
     * One dialog is reused for every long operation, and its title and spinner style are set only
     * once.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");//设置对话框标题
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        progressDialog.setMessage("获取详细信息中....");//设置消息
        // The back key may dismiss the spinner; nothing here links that to the running request.
        progressDialog.setCancelable(true);//设置进度条是否可以按退回键取消
    }

    /**
     * Uploads the file at path as the multipart field file_upload and, on success, keeps the
     * returned msg as buspicpath. A response with an empty msg keeps the previous path, a response
     * that parses to null clears it to "", and a parse exception leaves it unchanged.
     */
    private void uploadPic(final int type, String path) {
        final String url = "http://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();//显示进度条
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                // The dialog is closed before parsing, so it closes even when parsing throws.
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(s, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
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
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                // After a network failure buspicpath still holds the previous path, while
                // food_sc_img already shows the new local file.
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Validates the form, then posts every field to the update endpoint. The checks run in order:
     * an empty ID number stops with a prompt, and IDCard.IDCardValidate returning an empty string
     * rejects the number. An exception from that validator is only printed, and submission
     * continues. Last, the record and all six tags must be set, which holds only after the load
     * chain has reached bindView.
     */
    private void addData() {
        if (food_sc_edt_8.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (IDCard.IDCardValidate(food_sc_edt_8.getText().toString()).length() == 0) {
                    Toast.makeText(this, "身份证号码填写不对", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Before the chain finishes, some tags are still null, and the getTag().toString()
            // calls below would throw; this check turns that state into a prompt.
            if (spjhUpdateEntity == null || food_sc_edt_5.getTag() == null || food_sc_edt_6.getTag() == null
                    || food_sc_edt_9.getTag() == null || food_sc_edt_13.getTag() == null
                    || food_sc_edt_18.getTag() == null || food_sc_edt_19.getTag() == null) {
                Toast.makeText(this, "数据未加载完成，请稍候", Toast.LENGTH_SHORT).show();
                return;
            }
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/employee/update.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

            // Sends the same id the record was loaded with, so the update targets that record.
            params.addBodyParameter("id", id);
            params.addBodyParameter("healthno", food_sc_edt_1.getText().toString());//健康证号码
            params.addBodyParameter("sendorg", food_sc_edt_2.getText().toString());//发证机构
            params.addBodyParameter("phyidate", food_sc_edt_3.getText().toString());//体检日期
            params.addBodyParameter("sendlicdate", food_sc_edt_4.getText().toString());//有效日期
            // Dictionary fields are sent as the codes held in their tags, never as the displayed
            // names.
            params.addBodyParameter("licey", food_sc_edt_5.getTag().toString());//持证状态
            params.addBodyParameter("phyiresult", food_sc_edt_6.getTag().toString());//体检结果
            params.addBodyParameter("name", food_sc_edt_7.getText().toString());//姓名
            params.addBodyParameter("idcard", food_sc_edt_8.getText().toString());//身份证号码
            params.addBodyParameter("sex", food_sc_edt_9.getTag().toString());//性别
            params.addBodyParameter("birthday", food_sc_edt_10.getText().toString());//出生年月
            params.addBodyParameter("addr", food_sc_edt_11.getText().toString());//工作地址
            params.addBodyParameter("phone", food_sc_edt_12.getText().toString());//联系电话
            params.addBodyParameter("degree", food_sc_edt_13.getTag().toString());//文化程度
            params.addBodyParameter("major", food_sc_edt_14.getText().toString());//毕业专业
            params.addBodyParameter("depart", food_sc_edt_15.getText().toString());//所在科室
            params.addBodyParameter("jobno", food_sc_edt_16.getText().toString());//岗位号
            params.addBodyParameter("entrydate", food_sc_edt_17.getText().toString());//入职时间
            params.addBodyParameter("jobtype", food_sc_edt_18.getTag().toString());//工种类型
            params.addBodyParameter("workstatus", food_sc_edt_19.getTag().toString());//从业状态
            // createtime is the device's current time, formatted in the device locale.
            params.addBodyParameter("createtime", new Date().toLocaleString());
            // Sends either the seeded record path or the path from the latest successful upload.
            params.addBodyParameter("healthpic", buspicpath);

            LogUtil.e("params", params.toString());
            LogUtil.e("url", url);
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();//显示进度条
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.e("json", s);
                    // Closing the dialog first means it closes even if the response cannot be
                    // parsed.
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(s, BaseEntity.class);
                        // A true flag counts as success: the server message is shown and the
                        // screen closes. Otherwise the message is shown and the form stays open
                        // for correction and resubmission.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(CY_CYRYRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(CY_CYRYRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Unparseable responses show a generic failure toast and keep the form
                        // open.
                        Toast.makeText(CY_CYRYRecordUpdateActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtil.e("HTTPERROR", throwable.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * Last link of the load chain. It posts the user key and the record id; on success it parses
     * the record and fills the form through bindView.
     */
    private void getUpdateData() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/employee/getView.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    spjhUpdateEntity = JSONHelper.getObject(s, CY_CYRYUpdateEntity.class);
                    bindView();
                } catch (Exception e) {
                    // Resetting to null keeps addData's loaded-check failing, so a half-bound form
                    // cannot be submitted.
                    spjhUpdateEntity = null;
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Shows the local file immediately through its file URI, then uploads it. The picture changes
     * before the upload succeeds, so the view can differ from buspicpath if the upload fails.
     */
    private void addPicView(String path) {
        imgYYZZ = path;
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1, imgYYZZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for other request codes are ignored.
        if (requestCode == 200) {
            List<String> path;
            // On cancel, RESULT_OK is absent and nothing changes.
            if (resultCode == RESULT_OK) {
                path = data.getStringArrayListExtra("select_result");
                List<String> small = new ArrayList<String>();
                for (int i = 0; i < path.size(); i++) {
                    // Each pick is copied to a fixed folder under a name made of the
                    // yyyyMMddHHmmss timestamp and the loop index. The second image of one batch
                    // therefore gets the index 1 before ".jpg".
                    String strImgPath = "/mnt/sdcard/mellavan/resources/";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String format = sdf.format(new Date());
                    String fileName = format + i + ".jpg";
                    int width = 480;
                    int height = 800;
                    // Passes 480 and 800 as the target width and height, so the upload sends a
                    // reduced copy instead of the original file.
                    Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                    ImageUtil.savaImage(this, photo, strImgPath + fileName);
                    small.add(strImgPath + fileName);
                }
                // Each reduced copy is shown and uploaded in turn. With several copies, every
                // upload overwrites buspicpath, so the last successful response decides which path
                // is submitted.
                if (small.size() > 0) {
                    for (int i = 0; i < small.size(); i++) {
                        addPicView(small.get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
