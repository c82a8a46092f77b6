/*
 * Runs the raw-material filing screen: the user fills product fields, picks a category and a unit
 * from two dictionary lists fetched at start, attaches dated licence pictures in two or four slots
 * inflated at runtime, and may copy licence data from a paged manufacturer list before addData
 * posts the whole form. Startup fires three independent requests, and their callbacks build the
 * category dialog, the unit dialog and the manufacturer list. The shared choseTag field ties a
 * slot's date or picture click to the later date-picker or image-picker result. picPath1 to
 * picPath4 collect server paths from uploads or manufacturer details for submission, and scanned
 * barcodes arrive through a broadcast receiver registered in onCreate and released in onDestroy.
 */
package cn.mellavan.scbiz.app.ui.sp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.ImageUtil;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.common.util.StringTool;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPTypeEntity;
import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.common.entity.SC_SCSRecordEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_SP_SCSListAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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
 * 功　　能：原料备案
 */
public class SC_SPYLRecordActivity extends CustomActivity {
    /**
     * Shown by getSCSListData when the manufacturer list request fails; tapping it hides it again
     * and starts a new first-page load through failureClickListener.
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    /**
     * One dialog serves all four expiry-date fields; which field receives the picked date is
     * decided by choseTag when the confirm button is pressed.
     */
    private DatePickerDialog datePickerDialog;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private EditText food_sc_scs_record_edt_10; //地址
    /**
     * Declared as a TextView rather than an input: tapping it opens the manufacturer list overlay,
     * but only after the first successful list response has attached that listener. Its text and
     * tag are posted as proenter and proenterid.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private TextView food_sc_scs_record_edt_9; //生产企业
    @ViewInject(R.id.food_sc_scs_record_edt_6)
    private EditText food_sc_scs_record_edt_6;
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5; //品牌
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4; //保质期
    /**
     * The text shows the unit's display name, while the tag holds the dictionary value that
     * addData actually posts as unit; both are set together, first from entry 0 and then from each
     * dialog pick.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private TextView food_sc_scs_record_edt_3; //单位
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2; //商品型号
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1; //产品名称
    /**
     * Filled either by typing or by the scan broadcast in CodeReceiver; addData refuses to submit
     * while it is empty.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code; //条码
    /**
     * Same text/tag split as the unit field: the tag holds the category's dictionary value, posted
     * as spfwdl, and its text also drives which picture slots bindSPType lays out.
     */
    @ViewInject(R.id.food_sc_sp_record_tv_type)
    private TextView food_sc_sp_record_tv_type; //商品分类
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add; //添加
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * Stays null until the category dictionary response parses; bindSPType and the dialog's click
     * handler index into its data list by dialog position.
     */
    private LT_SPTypeEntity spTypeEntity;

    /**
     * Container made visible only once the category dictionary has been bound.
     */
    @ViewInject(R.id.food_sc_sp_select_layout_1)
    private LinearLayout food_sc_sp_select_layout_1;
    /**
     * Host for the inflated picture slots; bindSPType empties and refills it whenever a category
     * is picked.
     */
    @ViewInject(R.id.food_sc_sp_select_layout_2)
    private LinearLayout food_sc_sp_select_layout_2;


    /**
     * Remains null until the category dictionary arrives, which is why showSPTypeClickListener
     * checks it before showing.
     */
    private AlertDialog.Builder spTypeDialog; //商品分类
    /**
     * Server-side picture paths for slots 1 to 4, posted as buspicpath, licpicpath, ogcpicpath and
     * geopicpath. They start empty and are overwritten either by an upload response or, for slots
     * 1 and 2, by manufacturer details.
     */
    private String picPath1 = "";
    private String picPath2 = "";
    private String picPath3 = "";
    private String picPath4 = "";

    /**
     * Starts at 0; every consumer treats any value other than 1, 2 or 3 as slot 4, so a result
     * that arrives before any slot click lands in slot 4.
     */
    private int choseTag = 0; //图片或时间选择时的模块 1-4
    private int checkTag = 3;

    /**
     * A single dialog instance reused by uploads, submission and detail loading, each setting its
     * own message before show; it is cancelable, so the user may dismiss it while a request is
     * still running.
     */
    private ProgressDialog progressDialog;

    private String id = "";
    private Intent intent;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * Holds the manufacturer list: a first-page load replaces it, while load-more appends to its
     * list and refreshes the adapter.
     */
    private SC_SCSListEntity SCSListEntity;
    private SC_SCSRecordEntity scsRecordEntity; //生产商详细信息实体
    private CodeReceiver codeReceiver;

    /**
     * Null until the unit dictionary arrives; the unit field's click listener checks it before
     * showing.
     */
    private AlertDialog.Builder spUnitDialog; //商品单位档案
    private C_SPUnitEntity spUnitEntity;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    /**
     * The receiver is registered before the views are injected, so a scan broadcast could in
     * principle arrive before the barcode field is bound; onDestroy unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_spyl_record);
        codeIF();
        initView();
    }

    /**
     * Injection has to run first because every later line uses the annotated fields. createPicView
     * runs before the three requests start, so the slot views already exist when the asynchronous
     * callbacks add them to the layout.
     */
    private void initView() {
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        // Read from the launching intent; nothing else in this class reads it afterwards.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("原料备案");
        Calendar calendar = Calendar.getInstance();  //获取当前时间
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable range to the day, month and year bounds given here, and the dialog
        // opens on the current time.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SC_SPYLRecordActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Pull-to-refresh setup: refresh may be triggered again immediately, and the header stays
        // visible while refreshing until refreshComplete is called in getSCSListData.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(SC_SPYLRecordActivity.this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_sp_record_tv_type.setOnClickListener(showSPTypeClickListener);
        // Before the unit dictionary arrives the dialog builder is null, so a tap here does
        // nothing.
        food_sc_scs_record_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spUnitDialog != null) {
                    spUnitDialog.show();
                }
            }
        });
        // The manufacturer list overlay starts hidden; the producer field's click shows it and the
        // close icon hides it.
        food_sc_sp_record_layout_list.setVisibility(View.GONE);
        createPicView();
        // The three requests run concurrently and each binds its own result, so their callbacks
        // can arrive in any order.
        getSPTyleData();
        getUnitData();
        getSCSListData();
    }

    //数据绑定
    private void bindSCSListView() {
        // Runs after each first-page load. An adapter is created only when the list has items, so
        // an empty first page leaves any earlier adapter in place. The overlay open and close
        // listeners are attached here, which keeps the producer field inert until a list response
        // succeeds.
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject().size() > 0) {
                adapter = new SC_SP_SCSListAdapter(SC_SPYLRecordActivity.this, SC_SPYLRecordActivity.this,
                        SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            food_sc_scs_record_edt_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    //数据绑定
    private void bindUnitView() {
        // Builds the dialog labels in the same order as the data list, so the index passed to
        // onClick selects the matching dictionary entry. With an empty list the builder is still
        // created, but get(0) below throws, the caller's catch logs it, and the unit tag stays
        // null, so addData keeps refusing.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tag, not the text, is what addData submits.
                food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Preselects the first entry so the form is valid for unit as soon as the dictionary
        // loads, even if the user never opens the dialog.
        food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());
    }

    //商品分类数据绑定
    private void bindSPType() {
        // Labels follow data-list order, so the dialog index doubles as the data index. Each pick
        // rewrites the category text and tag and rebuilds the picture-slot layout from that
        // entry's display name.
        String[] type = new String[spTypeEntity.getData().size()];
        for (int i = 0; i < spTypeEntity.getData().size(); i++) {
            type[i] = spTypeEntity.getData().get(i).getDname();
        }
        spTypeDialog = new AlertDialog.Builder(this);
        spTypeDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(which).getDname());
                food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(which).getDvalue());
                // Clearing first is required because the same four slot views are reused; adding a
                // view that already has a parent throws IllegalStateException.
                food_sc_sp_select_layout_2.removeAllViews();
                // The contains checks run top to bottom and the first match wins; a name
                // containing both 原辅料 and 肉类, for example, reaches the 原辅料 branch and gets two
                // slots, not four.
                if (spTypeEntity.getData().get(which).getDname().contains("预包装")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("散装")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("包装材料")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("食品添加剂")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("食用农产品")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("加工助剂")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("原辅料")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("肉类")) {
                    // This is the only branch that shows four slots, with titles taken from the 5
                    // to 8 string resources instead of 1 and 2.
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_sp_select_layout_2.addView(picView3);
                    food_sc_sp_select_layout_2.addView(picView4);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_5));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_6));
                    food_sc_common_pic_upload_layout_title_3.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_7));
                    food_sc_common_pic_upload_layout_title_4.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_8));
                } else {
                    // Names that match none of the keywords fall back to the same two-slot layout
                    // as most named branches.
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                }
                dialog.cancel();
            }
        });
        // The initial layout is always the two-slot one, whatever entry 0's name is, because the
        // keyword checks only run when a dialog item is clicked.
        food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(0).getDname());
        food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(0).getDvalue());
        food_sc_sp_select_layout_1.setVisibility(View.VISIBLE);
        food_sc_sp_select_layout_2.addView(picView1);
        food_sc_sp_select_layout_2.addView(picView2);
        food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
        food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
    }

    //动态创建的View
    private View picView1;
    /**
     * The four slot views are inflated once and only moved in and out of the layout, so numbers,
     * dates and pictures already entered in a slot survive a category change.
     */
    private View picView2;
    private View picView3;
    private View picView4;

    /**
     * Picture previews, one per slot; their "1" to "4" tags feed choseTag on click.
     */
    private ImageView food_sc_scs_sp_img_pic_1;
    private ImageView food_sc_scs_sp_img_pic_2;
    private ImageView food_sc_scs_sp_img_pic_3;
    private ImageView food_sc_scs_sp_img_pic_4;

    /**
     * Expiry-date fields per slot; tapping one opens the shared date picker, and their text is
     * posted as the expiry parameters.
     */
    private TextView food_sc_scs_sp_tv_time_1;
    private TextView food_sc_scs_sp_tv_time_2;
    private TextView food_sc_scs_sp_tv_time_3;
    private TextView food_sc_scs_sp_tv_time_4;

    /**
     * Title labels per slot, rewritten by bindSPType to match the chosen category.
     */
    private TextView food_sc_common_pic_upload_layout_title_1;
    private TextView food_sc_common_pic_upload_layout_title_2;
    private TextView food_sc_common_pic_upload_layout_title_3;
    private TextView food_sc_common_pic_upload_layout_title_4;

    //动态生成view集合
    private void createPicView() {
        // Inflated with no parent so the views can be attached later and moved between layouts;
        // all four share one layout, so the same child ids resolve per slot.
        picView1 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView2 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView3 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView4 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        food_sc_scs_sp_img_pic_1 = (ImageView) picView1.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_2 = (ImageView) picView2.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_3 = (ImageView) picView3.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_4 = (ImageView) picView4.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_tv_time_1 = (TextView) picView1.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_2 = (TextView) picView2.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_3 = (TextView) picView3.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_4 = (TextView) picView4.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_common_pic_upload_layout_title_1 = (TextView) picView1.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_2 = (TextView) picView2.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_3 = (TextView) picView3.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_4 = (TextView) picView4.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        // The string tags are parsed back to ints by showTimeClickListener and
        // choserImgClickListener to set choseTag.
        food_sc_scs_sp_tv_time_1.setTag("1");
        food_sc_scs_sp_tv_time_2.setTag("2");
        food_sc_scs_sp_tv_time_3.setTag("3");
        food_sc_scs_sp_tv_time_4.setTag("4");
        food_sc_scs_sp_tv_time_1.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_2.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_3.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_4.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_img_pic_1.setTag("1");
        food_sc_scs_sp_img_pic_2.setTag("2");
        food_sc_scs_sp_img_pic_3.setTag("3");
        food_sc_scs_sp_img_pic_4.setTag("4");
        food_sc_scs_sp_img_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_3.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_4.setOnClickListener(choserImgClickListener);
    }

    //图片选择方法
    private void choseItemsByPic() {
        // Offers a single option; tapping it launches the image selector and closes the chooser.
        final String[] arrayType = new String[]{"图片/拍照"};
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

    //选择图片
    private void showImage() {
        // Enables the camera entry and single-select mode; request code 200 is the one
        // onActivityResult checks for.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 图片选择模式：单选
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 200);
    }

    /**
     * Built once in initView and reused everywhere; callers change only the message before showing
     * it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        progressDialog.setCancelable(true);
    }

    //图片上传
    private void uploadPic(final int type, String path) {
        // Posts the compressed file as a multipart part named file_upload. type picks which
        // picPath field receives the server reply, with any value other than 1 to 3 going to
        // picPath4. The preview is already shown before this runs, so a failed upload leaves a
        // visible picture whose path stays at its previous value.
        String url = "http://www.foodrecord.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true); //有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    // The reply's msg is stored as the slot's server path; if parsing yields null,
                    // the slot keeps whatever path it had before.
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
                        if (type == 1) {
                            picPath1 = imageUploadEntity.getMsg();
                        } else if (type == 2) {
                            picPath2 = imageUploadEntity.getMsg();
                        } else if (type == 3) {
                            picPath3 = imageUploadEntity.getMsg();
                        } else {
                            picPath4 = imageUploadEntity.getMsg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure only informs the user and closes the progress dialog; no path is
                // changed.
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

    /**
     * For requestCode 200 with RESULT_OK, each picked path is shrunk with target size 480 by 800,
     * saved under the resources directory, and the saved copy is handed to addPicView. In
     * single-select mode this is normally one file, sent to the slot currently named by choseTag.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";// 压缩图保存路径
                // The name is the current time in yyyyMMddHHmmss followed by the loop index and
                // .jpg; the index keeps files from the same second distinct, for example the
                // suffixes 0.jpg and 1.jpg.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }

    /**
     * Shows the local file through a file URI, then uploads it. The slot is whatever choseTag
     * holds when the result arrives; 0 or 4 both route to slot 4.
     */
    private void addPicView(String path) {
        if (choseTag == 1) {
            x.image().bind(food_sc_scs_sp_img_pic_1, new File(path).toURI().toString());
            uploadPic(1, path);
        } else if (choseTag == 2) {
            x.image().bind(food_sc_scs_sp_img_pic_2, new File(path).toURI().toString());
            uploadPic(2, path);
        } else if (choseTag == 3) {
            x.image().bind(food_sc_scs_sp_img_pic_3, new File(path).toURI().toString());
            uploadPic(3, path);
        } else {
            x.image().bind(food_sc_scs_sp_img_pic_4, new File(path).toURI().toString());
            uploadPic(4, path);
        }
    }

    //绑定扫一扫广播
    private void codeIF() {
        // Registers for the scan action so that scan results reach the barcode field while this
        // activity exists.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * Non-static inner receiver so it can write straight into the activity's barcode field.
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // The action is checked again even though the filter already limits delivery to this
            // single action.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) { //如果是扫描二维码广播接收信息
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    /***
     * 保存备案信息
     */
    private void addData() {
        // Validates in a fixed order and reports only the first failure: product name, then
        // barcode, then category and unit tags. The tags are null only until the dictionary
        // responses have been bound, so early taps are rejected with the category/unit message.
        if (food_sc_scs_record_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else if (food_sc_scs_record_edt_code.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入条码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_sp_record_tv_type.getTag() == null || food_sc_scs_record_edt_3.getTag() == null) {
            Toast.makeText(this, "请选择商品分类和单位", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/mater/GetSaveMaterialinfo.do";
            RequestParams params = new RequestParams(url);
            // Credentials come from shared preferences and are sent with every request this class
            // makes.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("spfwdl", food_sc_sp_record_tv_type.getTag().toString());
            params.addBodyParameter("mdsename", food_sc_scs_record_edt_1.getText().toString());
            params.addBodyParameter("barcode", food_sc_scs_record_edt_code.getText().toString());
            params.addBodyParameter("typespf", food_sc_scs_record_edt_2.getText().toString());
            params.addBodyParameter("unit", food_sc_scs_record_edt_3.getTag().toString());
            params.addBodyParameter("savedate", food_sc_scs_record_edt_4.getText().toString()); //保质期
            params.addBodyParameter("brand", food_sc_scs_record_edt_5.getText().toString());
            params.addBodyParameter("proadd", food_sc_scs_record_edt_10.getText().toString());
            // When the producer field has no tag, toString throws here; the catch swallows it, so
            // the request is still sent with proenter but without proenterid.
            try {
                params.addBodyParameter("proenter", food_sc_scs_record_edt_9.getText().toString());
                params.addBodyParameter("proenterid", food_sc_scs_record_edt_9.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //营业执照
            params.addBodyParameter("buslicno", ((EditText) picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("buslicexpiry", food_sc_scs_sp_tv_time_1.getText().toString()); //营业执照期限
            params.addBodyParameter("buspicpath", picPath1);
            //食品经营许可证
            params.addBodyParameter("liclicno", ((EditText) picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("liclicexpiry", food_sc_scs_sp_tv_time_2.getText().toString()); //食品经营许可证期限
            params.addBodyParameter("licpicpath", picPath2);
            //有机认证
            params.addBodyParameter("ogclicno", ((EditText) picView3.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("ogclicexpiry", food_sc_scs_sp_tv_time_3.getText().toString()); //有机认证期限
            params.addBodyParameter("ogcpicpath", picPath3);
            //地理认证
            params.addBodyParameter("geolicno", ((EditText) picView4.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("geolicexpiry", food_sc_scs_sp_tv_time_4.getText().toString()); //地理认证期限
            params.addBodyParameter("geopicpath", picPath4);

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
                        // A true flag is treated as success: the server message is shown and the
                        // screen closes. Otherwise the message is shown and the form stays open
                        // for correction.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A response that cannot be parsed is reported as an unknown outcome
                        // rather than a failure, since the server may have saved the record.
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(getApplicationContext(), "提交结果未知，请稍候核对", Toast.LENGTH_LONG).show();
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
    }

    //获取商品分类
    private void getSPTyleData() {
        // Asks the shared dictionary endpoint for dtype ME_MATTYPE; parsing and binding share one
        // try, so a parse or binding error is only logged and leaves the category dialog unbuilt
        // or half-built.
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userkey"));
        params.addBodyParameter("dtype", "ME_MATTYPE");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spTypeEntity = JSONHelper.getObject(result, LT_SPTypeEntity.class);
                    bindSPType();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //获取商品单位列表
    private void getUnitData() {
        // Same dictionary endpoint with dtype SP_UNIT; the result is bound by bindUnitView, and
        // any exception there is logged only.
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //时间选择确认点击事件
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        // Formats the picked date as yyyy-MM-dd and writes it to the slot named by choseTag, with
        // any value other than 1 to 3 going to slot 4.
        @Override
        public void onClick(View v) {
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 1) {
                food_sc_scs_sp_tv_time_1.setText(time);
            } else if (choseTag == 2) {
                food_sc_scs_sp_tv_time_2.setText(time);
            } else if (choseTag == 3) {
                food_sc_scs_sp_tv_time_3.setText(time);
            } else {
                food_sc_scs_sp_tv_time_4.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    //时间选择对话框关闭点击事件
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes without touching any date field.
            datePickerDialog.dismiss();
        }
    };

    //备案click
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addData();
        }
    };

    //商品分类
    private View.OnClickListener showSPTypeClickListener = new View.OnClickListener() {
        // Does nothing until the category dictionary has produced the dialog builder.
        @Override
        public void onClick(View view) {
            if (spTypeDialog != null) {
                spTypeDialog.show();
            }
        }
    };

    //时间显示
    private View.OnClickListener showTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records the slot before the dialog opens, so the later confirm click knows which
            // field to fill.
            int tag = Integer.parseInt(view.getTag().toString());
            choseTag = tag;
            datePickerDialog.show();
        }
    };

    //图片选择
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shares choseTag with the date picker; picking a picture for slot 2 and then tapping
            // slot 3's date field redirects a still-pending picture result to slot 3.
            int tag = Integer.parseInt(view.getTag().toString());
            choseTag = tag;
            choseItemsByPic();
        }
    };

    //搜索框键盘监听
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        // Reacts only to the Enter key: with fewer than 2 characters it shows a hint, otherwise it
        // hides the soft keyboard. Returning false lets the EditText process the key as usual.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) { //修改回车键功能
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(SC_SPYLRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SC_SPYLRecordActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    //扫一扫点击事件
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        // Starts the scanner with startActivity, not for a result; the scanned code comes back
        // through the broadcast handled by CodeReceiver.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_SPYLRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Guard against overlapping page loads: it is set before onLoadMore and cleared in
     * addListData's success and error callbacks.
     */
    private boolean isLoadMore = false;
    private SC_SP_SCSListAdapter adapter;
    //滑动监听
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //用来标记是否正在向最后一个滑动
        boolean isSlidingToLast = false;

        // Load-more fires when scrolling stops, the last fully visible position is the final item,
        // and the last scroll moved downward. With 10 items, for example, the last visible index
        // must be 9.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    if (!isLoadMore) {
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Stores the direction of the latest scroll step for the idle check; a zero step
            // counts as not moving down.
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    //刷新
    private PtrHandler ptrHandler = new PtrHandler() {
        // Pull is allowed only when the default check says the content can be pulled down, meaning
        // the list is scrolled to its top.
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    /**
     * Retry from the failure view: it hides the view and runs the same delayed first-page reload
     * as a pull.
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * A message with what 1 reloads the first page; other codes are ignored.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getSCSListData();
                    break;
            }
        }
    };

    /**
     * A message with what 1 fetches and appends the next page; other codes are ignored.
     */
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }
        }
    };

    //执行刷新
    public void setOnRefresh() {
        // Waits 100 ms, then sends message 1 to the refresh handler on the main thread, which
        // calls getSCSListData.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    //执行加载更多
    public void onLoadMore() {
        // Same 100 ms delay and message route, ending in addListData on the main thread.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    /**
     * Page number of the last page requested; reset to 1 by a first-page load and advanced by
     * load-more.
     */
    private int page = 1;

    /**
     * Resets paging and requests page 1 with 10 rows. Success replaces the list and rebinds it;
     * failure shows the retry view.
     */
    private void getSCSListData() {
        page = 1;
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // This parse is not inside a try, so an exception here goes straight to the
                // callback's error path.
                SCSListEntity = JSONHelper.getObject(result, SC_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SC_SPYLRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success and failure alike, so the pull-to-refresh header always
                // collapses.
                app_common_refresh.refreshComplete(); //刷新completed
            }
        });
    }

    /**
     * Advances the page before the request; every failure path steps it back, so the next attempt
     * asks for the same page again. For example, after page 1, a failed request for page 2 leaves
     * page at 1 again.
     */
    private void addListData() {
        page += 1;
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false means the cached body is not accepted as the result; the network
                // check's outcome has no effect.
                if (SystemUtils.checkNet(SC_SPYLRecordActivity.this, SC_SPYLRecordActivity.this)) {
                }
                return false;
            }

            @Override
            public void onSuccess(String result) {
                SC_SCSListEntity entity = JSONHelper.getObject(result, SC_SCSListEntity.class);
                try {
                    // Appends into the existing list. An empty page only shows a hint; a null list
                    // or null entity throws into the catch, which also steps the page back.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(SC_SPYLRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_SPYLRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page -= 1;
                }
                // Runs after both the append and the catch, then clears the guard so another
                // load-more can start. This assumes an adapter exists, which happens only once a
                // first page had items.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Steps the page back and clears the guard so scrolling can retry the same page.
                page -= 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_SPYLRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 生产商信息点击监听
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        // The index is a position in the current list, so appended pages are clickable too; the
        // item's id is sent as a string.
        @Override
        public void RecyclerItemOnClick(int index) {
            getSCSData(SCSListEntity.getListObject().get(index).getId() + "");
        }
    };

    //获取生产商详细信息
    private void getSCSData(String scsid){
        // Loads one manufacturer's details behind the progress dialog, then hands them to
        // bindSCSView; parse or binding errors are only logged.
        String url = "http://www.foodrecord.example/billyex-yn-sh/api/v1/me/enter/getMeEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(SC_SPYLRecordActivity.this, "userkey"));
        params.addBodyParameter("id", scsid);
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
                    bindSCSView();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //生产商信息显示
    private void bindSCSView() {
        // Walks every licence entry and copies only types 1 and 5, into slots 2 and 1
        // respectively; all other type codes are skipped. A later entry of the same type
        // overwrites an earlier one.
        for (int i = 0; i < scsRecordEntity.getData().size(); i++) {
            if (scsRecordEntity.getData().get(i).getLictype().equals("1")) { //食品经营
                // The stored path is passed through StringTool.updatePicPath for submission, while
                // the preview below is bound to the unaltered path from the response.
                picPath2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_2, scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_2.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                ((EditText) picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("2")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("3")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("4")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("5")) { //营业执照
                picPath1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_1, scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_1.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                ((EditText) picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("6")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("7")) {

            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and super.onDestroy still runs.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
