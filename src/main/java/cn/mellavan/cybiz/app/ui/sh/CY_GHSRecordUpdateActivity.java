/*
 * Loads one supplier filing record by the "id" extra of the launching Intent, shows it in an
 * individual form or an operator form, lets the user replace licence photos and dates, and posts
 * the edited record back. onCreate registers a QR broadcast receiver and then calls initView,
 * which injects the views, wires every listener, selects the individual form and calls getData;
 * its success handler stores the parsed entity and calls bindView to fill both forms and switch to
 * the form matching suptype. A photo moves through choserImgClickListener (sets imgTag), the image
 * selector, onActivityResult (compress and save), addPicView and uploadPic, which stores the
 * server path in pic1, pic2, picGR1 or picGR2 according to the slot. Submitting sends either the
 * operator fields with pic1/pic2 (addData) or the individual fields with picGR1/picGR2
 * (addGRData), with mertype as suptype. Every request reuses one progressDialog and changes its
 * message before showing it.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.ImageUtil;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.StringTool;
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
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Fields fall into three groups: views bound by xUtils injection in initView, slot indexes
 * (choseTag, imgTag) that tell shared listeners which field the next date or photo belongs to, and
 * path strings that the submit requests send.
 */
public class CY_GHSRecordUpdateActivity extends CustomActivity{
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title; // 标题
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1; // 经营者名称
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2; // 法人
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3; // 注册号
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4; // 经营地址
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5; // 联系电话
    @ViewInject(R.id.food_sc_scs_record_img1)
    private ImageView food_sc_scs_record_img1; // 营业执照照片
    @ViewInject(R.id.food_sc_scs_record_img2)
    private ImageView food_sc_scs_record_img2; // 食品流通证照片
    @ViewInject(R.id.food_sc_scs_record_layout_pic_1)
    private LinearLayout food_sc_scs_record_layout_pic_1; // 营业执照照片布局
    @ViewInject(R.id.food_sc_scs_record_layout_pic_2)
    private LinearLayout food_sc_scs_record_layout_pic_2; // 食品流通证照片布局
    @ViewInject(R.id.food_sc_scs_record_gr_img1)
    private ImageView food_sc_scs_record_gr_img1; // 营业执照照片
    @ViewInject(R.id.food_sc_scs_record_gr_img2)
    private ImageView food_sc_scs_record_gr_img2; // 营业执照照片
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
    private LinearLayout food_sc_scs_record_layout_gr_pic_1; // 营业执照照片布局
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
    private LinearLayout food_sc_scs_record_layout_gr_pic_2; // 营业执照照片布局
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8; // 证件有效期
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9; // 证件编号
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10; // 证件有效期
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add; // 提交按钮
    @ViewInject(R.id.food_sc_scs_record_btn_add_gr)
    private MaterialRippleLayout food_sc_scs_record_btn_add_gr; // 提交按钮
    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type; // 证照类型
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code; // 关键字
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr; // 二维码
    @ViewInject(R.id.food_sc_ghs_select_1)
    private TextView food_sc_ghs_select_1; // 个人按钮
    @ViewInject(R.id.food_sc_ghs_select_2)
    private TextView food_sc_ghs_select_2; // 经营者按钮
    @ViewInject(R.id.food_sc_ghs_layout_gr)
    private ScrollView food_sc_ghs_layout_gr; // 个人布局
    @ViewInject(R.id.food_sc_ghs_layout_jy)
    private ScrollView food_sc_ghs_layout_jy; // 经营者布局
    @ViewInject(R.id.food_sc_scs_record_gr_edt_1)
    private EditText food_sc_scs_record_gr_edt_1; // 姓名
    @ViewInject(R.id.food_sc_scs_record_gr_edt_2)
    private EditText food_sc_scs_record_gr_edt_2; // 身份证号
    @ViewInject(R.id.food_sc_scs_record_gr_edt_3)
    private EditText food_sc_scs_record_gr_edt_3; // 营业执照编号
    @ViewInject(R.id.food_sc_scs_record_gr_edt_4)
    private EditText food_sc_scs_record_gr_edt_4; // 经营场所
    @ViewInject(R.id.food_sc_scs_record_gr_edt_5)
    private EditText food_sc_scs_record_gr_edt_5; // 联系电话
    @ViewInject(R.id.food_sc_scs_record_gr_edt_8)
    private TextView food_sc_scs_record_gr_edt_8; // 证件有效期
    /**
     * 0 sends the picked date to food_sc_scs_record_edt_8, 1 to food_sc_scs_record_edt_10, and any
     * other value to food_sc_scs_record_gr_edt_8. showDateClickListener sets it before it opens
     * the shared dialog.
     */
    private int choseTag = 0; // 选择日期标识
    /**
     * Photo slot from 1 to 4. addPicView reads it after the selector returns, so it must be set
     * before showImage starts the selector.
     */
    private int imgTag = 1; // 选择图片标识
    /**
     * Local paths of the compressed copies, stored by addPicView and passed to uploadPic. No
     * request sends them.
     */
    private String imgPath1 = ""; // 图片路径1
    private String imgPath2 = ""; // 图片路径2
    private String imgPath3 = ""; // 图片路径3
    private String imgPath4 = ""; // 图片路径4
    /**
     * Server path that addData sends as buspicpath. It is filled from the type "5" licence in
     * bindView or by a slot 1 upload.
     */
    private String pic1 = ""; // 营业执照1
    /**
     * Server path that addData sends as licpicpath. It is filled from a type "2" or "4" licence in
     * bindView or by a slot 2 upload.
     */
    private String pic2 = ""; // 证照照片
    /**
     * picGR1 and picGR2 are sent by addGRData as buspicpath and buspicpath2. They come from
     * picpath and picpath2 of the type "5" licence, or from slot 3 and slot 4 uploads.
     */
    private String picGR1 = ""; // 营业执照2
    private String picGR2 = ""; // 营业执照3
    /**
     * Identifies the record for getData and for both update requests. It is read from the "id"
     * Intent extra, which is null when the extra is absent.
     */
    private String id = ""; // 备案ID
    private ProgressDialog progressDialog;
    /**
     * "1" means the individual form is showing and "2" the operator form. It is sent as suptype
     * and is set by initView, checkClickListener and bindView.
     */
    private String mertype = "1"; // 经营者类型
    private Intent intent;
    /**
     * Assigned only in getData's success callback, just before bindView reads it.
     */
    private CY_SCSRecordEntity scsRecordEntity;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that codeIF registered.
     */
    private CodeReceiver codeReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_ghs_record);
        // 注册二维码广播
        codeIF();
        // Runs after setContentView, because the injection in initView needs the inflated layout.
        initView();
    }

    /**
     * One picker serves all three date fields. choseTag decides which field receives the confirmed
     * date.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * 方法名称:initView
     * 传入参数:无
     * 返回值:无
     */
    private void initView() {
        // Must come first, since every listener and visibility call below dereferences an injected
        // field.
        x.view().inject(this);
        // 设置等待框
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("供货商备案");
        Calendar calendar = Calendar.getInstance();
        // 日历
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable dates to the years 1900 through 2050. The picker opens on the
        // current date.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral action acts as the confirm button, and dateSelectClickListener reads the
        // chosen date there.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        // 绑定日期
        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        food_sc_scs_record_gr_edt_8.setOnClickListener(showDateClickListener);
        // KEY
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        // 拍照
        food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_gr_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_gr_pic_2.setOnClickListener(choserImgClickListener);
        // 提交
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_scs_record_btn_add_gr.setOnClickListener(addGRClickListener);
        // 其他证照
        food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
        // 二维码
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // The scan icon is hidden, but codeReceiver stays registered and still writes any received
        // scan result into the keyword field.
        app_common_img_qr.setVisibility(View.GONE);
        // 经营者类型
        food_sc_ghs_select_1.setOnClickListener(checkClickListener);
        food_sc_ghs_select_2.setOnClickListener(checkClickListener);
        // 布局
        food_sc_ghs_layout_jy.setVisibility(View.GONE);
        food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
        // 背景
        food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
        food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
        food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
        food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
        mertype = "1";

        // Runs last so that all views and the dialog exist. The request is asynchronous, so the
        // forms stay empty until its callback runs.
        getData();
    }
    /**
     * Switches the visible ScrollView, swaps the highlighted tab and sets mertype. initView and
     * bindView repeat the same styling steps, so a style change must be made in all three places.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.food_sc_ghs_select_1:
                    // 个人
                    food_sc_ghs_layout_jy.setVisibility(View.GONE);
                    food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
                    food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
                    food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
                    food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
                    food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    mertype = "1";
                    break;
                case R.id.food_sc_ghs_select_2:
                    // 经营者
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
     * 方法名称:otherTypeClickListener
     * 传入参数:OnClickListener
     * 返回值:无
     */
    private View.OnClickListener otherTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOtherType();
        }
    };

    /**
     * 方法名称:showOtherType
     * 传入参数:无
     * 返回值:无
     */
    private void showOtherType() {
        // Index 0 stores tag "2" and index 1 stores tag "4". addData sends that tag as liclictype.
        final String[] arrayType = new String[]{"流通许可证",  "食品经营许可证"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Item 0 shows as pre-checked, but the tag and text change only when an item is tapped.
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // 流通
                    food_sc_scs_record_edt_other_type.setTag("2");
                } else {
                    // 经营
                    food_sc_scs_record_edt_other_type.setTag("4");
                }
                food_sc_scs_record_edt_other_type.setText(arrayType[which]);
                // Closes the dialog right after a single tap, so no confirm button is needed.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 方法名称:bindView
     * 传入参数:无
     * 返回值:无
     */
    private void bindView(){

        // suptype "1" selects the individual form. Any other value, for example "2", selects the
        // operator form and sets mertype to "2".
        if (scsRecordEntity.getListObject().getSuptype().equals("1")){
            // 个人
            food_sc_ghs_layout_jy.setVisibility(View.GONE);
            food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
            food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
            food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
            food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
            food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
            mertype = "1";

        }else {
            // 经营者
            food_sc_ghs_layout_jy.setVisibility(View.VISIBLE);
            food_sc_ghs_layout_gr.setVisibility(View.GONE);
            food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
            food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
            food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
            food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.white));
            mertype = "2";
        }
        // The keyword field is seeded with the registration number.
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        // 经营者
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
        food_sc_scs_record_edt_5.setText(scsRecordEntity.getListObject().getPhone());
        // 个人
        food_sc_scs_record_gr_edt_1.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_gr_edt_2.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_gr_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_gr_edt_4.setText(scsRecordEntity.getListObject().getAddr());
        food_sc_scs_record_gr_edt_5.setText(scsRecordEntity.getListObject().getPhone());
        // Each licence entry is dispatched by lictype. "2" and "4" fill the second-licence number,
        // expiry, type tag, pic2 and preview; "5" fills the business-licence pictures and expiry
        // of both forms; other types are skipped. A later entry overwrites an earlier one, so if
        // both "2" and "4" appear, the later one decides pic2 and the type.
        for (int i = 0; i < scsRecordEntity.getData().size(); i++) {
                if (scsRecordEntity.getData().get(i).getLictype().equals("2")) {
                    // pic2 keeps the value returned by StringTool.updatePicPath, while the preview
                    // binds the unconverted picpath.
                    pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                    food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                    food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
                    food_sc_scs_record_edt_other_type.setText("流通可证");
                    food_sc_scs_record_edt_other_type.setTag("2");
                    x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());
                } else if (scsRecordEntity.getData().get(i).getLictype().equals("4")) {
                    pic2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                    food_sc_scs_record_edt_other_type.setText("食品经营许可证");
                    food_sc_scs_record_edt_other_type.setTag("4");
                    food_sc_scs_record_edt_10.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                    food_sc_scs_record_edt_9.setText(scsRecordEntity.getData().get(i).getLicno());
                    x.image().bind(food_sc_scs_record_img2, scsRecordEntity.getData().get(i).getPicpath());
                } else if (scsRecordEntity.getData().get(i).getLictype().equals("5")) {
                    // The same picpath feeds both pic1 and picGR1, and picpath2 feeds only picGR2.
                    // One expiry date fills the expiry field of both forms.
                    pic1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                    picGR1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                    picGR2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath2());
                    food_sc_scs_record_gr_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                    food_sc_scs_record_edt_8.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                    x.image().bind(food_sc_scs_record_img1, scsRecordEntity.getData().get(i).getPicpath());
                    x.image().bind(food_sc_scs_record_gr_img1, scsRecordEntity.getData().get(i).getPicpath());
                    x.image().bind(food_sc_scs_record_gr_img2, scsRecordEntity.getData().get(i).getPicpath2());
                }


        }
    }
    /**
     * 方法名称:choserImgClickListener
     * 传入参数:无
     * 返回值:无
     * 点击选择图片或者拍照
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the tapped layout to photo slot 1 to 4. Any other id leaves imgTag unchanged
            // and opens no chooser.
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
                default:
                    break;
            }
        }
    };

    /**
     * 方法名称:choseItemsByPic
     * 传入参数:无
     * 返回值:无
     */
    private void choseItemsByPic() {
        // The list has one entry, so any tap opens the image selector.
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


    /**
     * 方法名称:showImage
     * 传入参数:无
     * 返回值:无
     */
    private void showImage() {
        Intent intent = new Intent(CY_GHSRecordUpdateActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 0);
        // Request code 200 is the only one onActivityResult handles.
        startActivityForResult(intent, 200);
    }

    /**
     * 方法名称:setProgressDialog
     * 传入参数:无
     * 返回值:无
     * 设置等待框
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        // Cancelable, so the user can dismiss it with back. The request keeps running, and its
        // callback cancels the dialog again.
        progressDialog.setCancelable(true);
    }
    /**
     * 方法名称:uploadPic
     * 传入参数:String
     * 返回值:无
     * 根据图片路径发送图片
     */
    private void uploadPic(final int type, String paths) {
        // Multipart upload of a single file under the form field "file_upload".
        String url = "https://www.supervision.example/file/imageUpload.do";
        LogUtil.e("url", url);
        // 上传图片
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(paths));
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    ImageUploadEntity entity = JSONHelper.getObject(result,
                            ImageUploadEntity.class);
                    // A parsed entity with a non-empty msg stores msg as the slot's server path,
                    // and an empty msg leaves the old path. A null entity clears the slot to "".
                    // Type 1 maps to pic1, 2 to pic2, 3 to picGR1 and any other value to picGR2;
                    // for example, type 4 with a non-empty msg sets picGR2.
                    if (entity != null) {
                        if (entity.getMsg().length() > 0) {
                            if (type == 1) {
                                pic1 = entity.getMsg();
                            } else if (type == 2) {
                                pic2 = entity.getMsg();
                            } else if (type == 3) {
                                picGR1 = entity.getMsg();
                            } else {
                                picGR2 = entity.getMsg();
                            }
                        }
                    } else {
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
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a network error the slot keeps its earlier server path, even though
                // addPicView already shows the new local picture.
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            // 取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // 完成
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 方法名称:addClickListener
     * 传入参数:无
     * 返回值:无
     * 提交数据
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    /**
     * 方法名称:addGRClickListener
     * 传入参数:无
     * 返回值:无
     * 提交数据
     */
    private View.OnClickListener addGRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addGRData();
        }
    };
    /**
     * 方法名称:addData
     * 传入参数:无
     * 返回值:无
     * 提交数据
     */
    private void addData() {
        // Only the licence type is required here. showOtherType and bindView set its text together
        // with a tag, and getTag is read below.
        if (food_sc_scs_record_edt_other_type.getText().toString().length() == 0) {
            Toast.makeText(this, "请选择证照类型", Toast.LENGTH_SHORT).show();
        } else {
            String url = "https://www.supervision.example/billyex-yn-sh/api/v1/re/enter/GetUpdateSupplier.do";
            RequestParams params = new RequestParams(url);
            // The stored user id and key go with every request this screen makes.
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id);
            params.addBodyParameter("suptype", mertype);
            params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString()); // 名字
            params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString()); // 法人
            params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString()); // 注册号
            params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString()); // 联系电话
            params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString()); // 经营地址
            // The business-licence expiry, second-licence number and second-licence expiry come
            // from edt_8, edt_9 and edt_10.
            params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText().toString());// 证件有效期
            params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());// 证件编号
            params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10.getText().toString());  // 证件有效期
            params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString());  // 证照类型
            params.addBodyParameter("buspicpath", pic1);  // 营业执照照片
            params.addBodyParameter("licpicpath", pic2);  // 证件照片
            LogUtil.e("url", url);
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();
            x.http().post(params, new CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    progressDialog.cancel();
                    try {
                        BaseEntity object = JSONHelper.getObject(result, BaseEntity.class);
                        // A true isTerminalExistFlag shows the server message and closes the
                        // screen. false shows the message and keeps the form open for edits.
                        if (object.isTerminalExistFlag()) {
                            Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), object.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), object.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                // 取消
                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                // 完成
                @Override
                public void onFinished() {

                }
            });
        }
    }
    /**
     * 方法名称:addGRData
     * 传入参数:无
     * 返回值:无
     * 提交数据
     */
    private void addGRData() {
        // Posts to the same update endpoint as addData. It checks no fields and sends no liclic*
        // parameters, only the business-licence expiry and the two individual photos.
        String url = "https://www.supervision.example/billyex-yn-sh/api/v1/re/enter/GetUpdateSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        params.addBodyParameter("suptype", mertype);
        params.addBodyParameter("entname", food_sc_scs_record_gr_edt_1.getText().toString()); // 名字
        // fzr is taken from the same name field as entname.
        params.addBodyParameter("fzr", food_sc_scs_record_gr_edt_1.getText().toString()); // 法人
        params.addBodyParameter("regno", food_sc_scs_record_gr_edt_3.getText().toString()); // 注册号
        params.addBodyParameter("phone", food_sc_scs_record_gr_edt_5.getText().toString()); // 联系电话
        params.addBodyParameter("addr", food_sc_scs_record_gr_edt_4.getText().toString()); // 经营地址
        params.addBodyParameter("buslicexpiry", food_sc_scs_record_gr_edt_8.getText().toString());// 证件有效期
        params.addBodyParameter("buspicpath", picGR1);  // 营业执照照片
        params.addBodyParameter("buspicpath2", picGR2);  // 营业执照照片
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    BaseEntity object = JSONHelper.getObject(result, BaseEntity.class);
                    if (object.isTerminalExistFlag()) {
                        Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), object.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), object.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            // 取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // 完成
            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 方法名称:addPicView
     * 传入参数:String
     * 返回值:无
     * 保存路径，上传图片，加载图片
     */
    private void addPicView(String paths) {
        // Stores the compressed local path for the current imgTag slot, shows the file at once as
        // a file URI, and then uploads it under the same slot number. An imgTag outside 1 to 4
        // does nothing.
        if (imgTag == 1) {
            imgPath1 = paths;
            x.image().bind(food_sc_scs_record_img1, new File(paths).toURI().toString());
            uploadPic(1, imgPath1);
        } else if (imgTag == 2) {
            imgPath2 = paths;
            x.image().bind(food_sc_scs_record_img2, new File(paths).toURI().toString());
            uploadPic(2, imgPath2);
        } else if (imgTag == 3) {
            imgPath3 = paths;
            x.image().bind(food_sc_scs_record_gr_img1, new File(paths).toURI().toString());
            uploadPic(3, imgPath3);
        } else if (imgTag == 4) {
            imgPath4 = paths;
            x.image().bind(food_sc_scs_record_gr_img2, new File(paths).toURI().toString());
            uploadPic(4, imgPath4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selector or any other request code is ignored.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            // 制图片压缩对象
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                // Each pick is downscaled by ImageUtil.getSmallBitmap toward 480x800 and saved to
                // a fixed directory. The name is a timestamp to the second plus the loop index, so
                // two images picked in the same second end in 0.jpg and 1.jpg.
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + String.valueOf(i) + ".jpg";
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i),
                        width, height);// 调用压缩图片的方法
                ImageUtil.savaImage(this, photo, strImgPath + fileName); // 先保存图片
                small.add(strImgPath + fileName);
            }
            // 是否拍照
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }
    /**
     * 方法名称:codeIF
     * 传入参数:无
     * 返回值:无
     * 注册二维码
     */
    private void codeIF() {
        // Listens for the "cn.mellavan.scbiz.qrcode" action. registerReceiver delivers it on the
        // main thread, so onReceive can touch views directly.
        codeReceiver = new CodeReceiver();
        IntentFilter scanIF = new IntentFilter();
        scanIF.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, scanIF);
    }

    /**
     * 方法名称:CodeReceiver
     * 传入参数:无
     * 返回值:无
     * 二维码广播
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals(
                    "cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Wrapped in try because unregisterReceiver throws when the receiver is not registered.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * 方法名称:showQRClickListener
     * 传入参数:View.OnClickListener
     * 返回值:无
     * 展示二维码界面
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the scanner without asking for a result. The keyword field changes only when
            // codeReceiver gets the broadcast.
            Intent intent = new Intent(CY_GHSRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 方法名称:dateCloseClickListener
     * 传入参数:无
     * 返回值:无
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * 方法名称:dateSelectClickListener
     * 传入参数:无
     * 返回值:无
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the confirmed date as yyyy-MM-dd and writes it to the field chosen by
            // choseTag.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(dateFormat);
            if (choseTag == 0) {
                food_sc_scs_record_edt_8.setText(time);
            } else if(choseTag == 1) {
                food_sc_scs_record_edt_10.setText(time);
            }else {
                food_sc_scs_record_gr_edt_8.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    /**
     * 方法名称:showDateClickListener
     * 传入参数:无
     * 返回值:无
     * 展示日历
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An unmatched id keeps the previous choseTag, so the date goes to whichever field was
            // chosen last.
            switch (v.getId()){
                case R.id.food_sc_scs_record_edt_8:
                    choseTag = 0;
                    break;
                case R.id.food_sc_scs_record_edt_10:
                    choseTag =1;
                    break;
                case R.id.food_sc_scs_record_gr_edt_8:
                    choseTag =2;
                    break;
                default:
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // With fewer than 2 characters a toast is shown. Otherwise the soft keyboard is
            // hidden. Returning false lets the EditText handle the key as usual.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // 隐藏键盘
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_GHSRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };


    /**
     * 方法名称:getData
     * 传入参数:无
     * 返回值:无
     * 获取详细信息
     */
    private void getData() {
        // Fetches the record for id and runs bindView with the parsed entity. Errors leave the
        // default individual form empty.
        String url = "https://www.supervision.example/billyex-yn-sh/api/v1/re/enter/getReEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id",id);
        LogUtil.e("url", url);
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();
        x.http().post(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    // Any null in the parsed record makes bindView throw. The catch below then
                    // tells the user.
                    scsRecordEntity = JSONHelper.getObject(result, CY_SCSRecordEntity.class);
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), "获取详细信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(CY_GHSRecordUpdateActivity.this.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                // On failure scsRecordEntity stays null and bindView never runs, so later submits
                // send only what the user typed.
                progressDialog.cancel();
            }

            // 取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // 完成
            @Override
            public void onFinished() {

            }
        });
    }
}
