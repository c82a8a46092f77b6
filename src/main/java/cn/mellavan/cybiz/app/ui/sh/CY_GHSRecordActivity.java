/*
 * Registers a supplier through one of two forms, a personal one and a business one, chosen by two
 * tabs. mertype records which form is showing and goes to the server as suptype. The three expiry
 * fields share one date picker and the four image slots share one image selector, while choseTag
 * and imgTag remember which field or slot opened them so the result lands in the right place. Each
 * picked image is downscaled, saved locally, previewed and uploaded at once, and the returned
 * server path waits in pic1, pic2, picGR1 or picGR2 until a register button posts the form. A
 * receiver registered in onCreate and removed in onDestroy fills the keyword field from a scan
 * broadcast, and one progress dialog is shared by the upload and both submit requests.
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
 * 供应商
 *
 */
public class CY_GHSRecordActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    /**
     * Hidden in initView right after its click listener is set, so the screen opens without the
     * scan shortcut.
     */
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * Filled from a scan by CodeReceiver and from regno by bindView; the Enter key listener checks
     * its length.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;//关键字

    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;//企业名称
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;//法人

    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;//营业执照号
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;//营业地址
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;//联系电话
    /**
     * Tapping it opens the permit type chooser; its view tag, not its text, carries the code
     * posted as liclictype.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type;//其他
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;//营业执照有效期
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;//许可证编号
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;//许可证编号有效期
    @ViewInject(R.id.food_sc_scs_record_img1)
    private ImageView food_sc_scs_record_img1;//营业执照图片
    @ViewInject(R.id.food_sc_scs_record_img2)
    private ImageView food_sc_scs_record_img2;//许可证图片
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;//登记

    @ViewInject(R.id.food_sc_scs_record_gr_edt_8)
    private TextView food_sc_scs_record_gr_edt_8;//个人证件有效期
    @ViewInject(R.id.food_sc_scs_record_gr_edt_1)
    private EditText food_sc_scs_record_gr_edt_1;//个人名称
    @ViewInject(R.id.food_sc_scs_record_gr_edt_3)
    private EditText food_sc_scs_record_gr_edt_3;//个人证件号
    @ViewInject(R.id.food_sc_scs_record_gr_edt_4)
    private EditText food_sc_scs_record_gr_edt_4;//联系地址
    @ViewInject(R.id.food_sc_scs_record_gr_edt_5)
    private EditText food_sc_scs_record_gr_edt_5;//联系电话
    @ViewInject(R.id.food_sc_scs_record_gr_img1)
    private ImageView food_sc_scs_record_gr_img1;//个人证件图片1
    @ViewInject(R.id.food_sc_scs_record_gr_img2)
    private ImageView food_sc_scs_record_gr_img2;//个人证件图片2
    @ViewInject(R.id.food_sc_scs_record_btn_add_gr)
    private MaterialRippleLayout food_sc_scs_record_btn_add_gr;//登记


    /**
     * Selects the field the shared picker writes to: 0 business licence expiry, 1 permit expiry, 2
     * personal ID expiry. showDateClickListener sets it before opening the picker.
     */
    private int choseTag = 0;//日期
    /**
     * Image slot the next picked image belongs to: 1 business licence, 2 permit, 3 and 4 the
     * personal ID images. It is set before the selector opens and read by addPicView when the
     * image returns.
     */
    private int imgTag = 1;//图片状态
    @ViewInject(R.id.food_sc_ghs_layout_gr)
    private ScrollView food_sc_ghs_layout_gr;
    @ViewInject(R.id.food_sc_ghs_layout_jy)
    private ScrollView food_sc_ghs_layout_jy;
    @ViewInject(R.id.food_sc_ghs_select_1)
    private TextView food_sc_ghs_select_1;
    @ViewInject(R.id.food_sc_ghs_select_2)
    private TextView food_sc_ghs_select_2;

    @ViewInject(R.id.food_sc_scs_record_layout_pic_1)
    private LinearLayout food_sc_scs_record_layout_pic_1;//营业执照
    @ViewInject(R.id.food_sc_scs_record_layout_pic_2)
    private LinearLayout food_sc_scs_record_layout_pic_2;//许可证
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
    private LinearLayout food_sc_scs_record_layout_gr_pic_1;//个人身份证图片1
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
    private LinearLayout food_sc_scs_record_layout_gr_pic_2;//个人身份证图片2
    /**
     * Local paths of the downscaled copies saved by onActivityResult, one per slot 1 to 4;
     * uploadPic reads the file from these.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private String imgPath4 = "";
    /**
     * Server paths from uploadPic for slots 1 to 4. They stay empty until an upload succeeds and
     * are posted as they stand, so pressing register while an upload is still running sends the
     * earlier value.
     */
    private String pic1 = "";//营业执照
    private String pic2 = "";//许可证
    private String picGR1 = "";//个人身份证图片1
    private String picGR2 = "";//个人身份证图片2


    /**
     * One picker serves all three expiry fields; choseTag decides which field receives the
     * confirmed date.
     */
    private DatePickerDialog datePickerDialog;//日期
    /**
     * Shared by the image upload and both submit requests; each callback cancels it when its reply
     * or error arrives.
     */
    private ProgressDialog progressDialog;//提示

    private CodeReceiver codeReceiver;
    private Intent intent;
    /**
     * Set in initView from the launching intent's "id" extra; getStringExtra gives null when that
     * extra is absent, replacing the empty default.
     */
    private String id = "";
    private CY_SCSRecordEntity scsRecordEntity;

    /**
     * Posted as suptype: "1" while the personal layout shows, "2" while the business layout shows.
     * initView and checkClickListener keep it in step with the visible layout.
     */
    private String mertype = "1";



    /**
     * 选择其他许可证类型
     */
    private View.OnClickListener otherTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOtherType();
        }
    };
    /**
     * 选择
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Swaps which layout is visible and which tab gets the checked background and white
            // text. mertype changes with it, so a form submitted afterwards carries the type of
            // the layout on screen.
            switch (v.getId()) {
                case R.id.food_sc_ghs_select_1:
                    food_sc_ghs_layout_jy.setVisibility(View.GONE);
                    food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);

                    food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);

                    food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));

                    food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);

                    food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
                    mertype = "1";
                    break;
                case R.id.food_sc_ghs_select_2:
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
     * 搜索 回车
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Returning false below means the key is never consumed, so the EditText still handles
            // Enter itself. A keyword of 0 or 1 characters only shows a toast, and 2 or more only
            // hides the keyboard.
            if (keyCode == 66) {//回车事件
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_GHSRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
                }
            }
            return false;
        }
    };
    /**
     * 日期 取消
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            datePickerDialog.dismiss();
        }
    };
    /**
     * 显示日期 点击
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped field must be recorded before the picker shows, because
            // dateSelectClickListener reads choseTag only after the user confirms.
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
    /**
     * 日期 选择
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The yyyy-MM-dd pattern gives year, zero-padded month and zero-padded day joined by
            // hyphens. Any choseTag other than 0 or 1 falls through to the personal ID expiry
            // field.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String	time = datePickerDialog.getFormattedDate(formatter);
            if (choseTag == 0) {
                food_sc_scs_record_edt_8.setText(time);
            } else if (choseTag == 1) {
                food_sc_scs_record_edt_10.setText(time);
            } else {
                food_sc_scs_record_gr_edt_8.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    /**
     * 调用手机  摄像头二维码扫描
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started with startActivity, so no result returns here; the keyword field is filled
            // only when a matching broadcast reaches CodeReceiver.
            Intent intent = new Intent(CY_GHSRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 登记
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    /**
     * 登记  个人
     */
    private View.OnClickListener addGRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addGRData();
        }
    };
    /**
     * 选择图片
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot number must be in place before the chooser opens, because addPicView reads
            // imgTag only when the picked image comes back.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before initView injects the views. onReceive runs on the main
        // thread, so it cannot fire until this onCreate has returned and the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_ghs_record);
        codeIF();
        initView();
    }

    private void initView() {
        // Injection must run first: until it does, every @ViewInject field is null and each call
        // below would fail.
        x.view().inject(this);
        // The progress dialog must exist before any upload or submit calls show on it.
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("供货商备案");
        // 获取Calendar对象，用于获取当前时间
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the selectable dates to the years 1900 through 2050.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // Confirm is wired to the neutral button and cancel to the negative one; each listener
        // dismisses the dialog itself.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        food_sc_scs_record_gr_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);

        food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_gr_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_gr_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_scs_record_btn_add_gr.setOnClickListener(addGRClickListener);

        food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);

        app_common_img_qr.setVisibility(View.GONE);
        food_sc_ghs_select_1.setOnClickListener(checkClickListener);
        food_sc_ghs_select_2.setOnClickListener(checkClickListener);

        // The screen opens on the personal layout with the first tab highlighted and mertype "1",
        // the same state a tap on the first tab sets.
        food_sc_ghs_layout_jy.setVisibility(View.GONE);
        food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);

        food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);

        food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));

        food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);

        food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
        mertype = "1";
    }

    private void showOtherType() {
        // Index 0 maps to tag "2" and index 1 to tag "4". The list preselects index 0, but the tag
        // is set only when an item is clicked, so closing the dialog without a click leaves the
        // tag unset.
        final String[] arrayType = new String[]{"流通许可证", "食品经营许可证"};
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    food_sc_scs_record_edt_other_type.setTag("2");
                } else {
                    food_sc_scs_record_edt_other_type.setTag("4");
                }
                food_sc_scs_record_edt_other_type.setText(arrayType[i]);
                // Cancelling inside the item handler closes the chooser on the first tap, so no
                // separate confirm button is needed.
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    private void bindView() {
        // Both the keyword field and the licence number field receive regno; scsRecordEntity and
        // its list object must be non-null when this runs.
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
    }

    private void choseItemsByPic() {
        // With a single item, any click opens the image selector; the caller has already set
        // imgTag.
        final String[] arrayType = new String[]{"图片/拍照"};
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showImage();
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 选择图片
     */
    private void showImage() {
        Intent intent = new Intent(CY_GHSRecordActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                MultiImageSelectorActivity.MODE_SINGLE);
        // onActivityResult matches on request code 200 to recognise this selector's result.
        startActivityForResult(intent, 200);
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        // Being cancelable lets the back key hide the spinner while the request keeps running; the
        // callbacks then cancel an already hidden dialog.
        progressDialog.setCancelable(true);
    }


    /**
     * 上传图片
     */
    private void uploadPic(final int type, String path) {
        String url = "https://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        // Multipart encoding is needed to send the file as the file_upload part of the body.
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        // type tells the callback which slot to fill: 1 business licence, 2 permit, 3 first
        // personal image, and any other value picGR2.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The spinner is shared with the submit requests, so it is dismissed before
                // parsing. A parse failure clears the slot and tells the user.
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null && imageUploadEntity.getMsg() != null) {
                        // An empty msg leaves the earlier path in place. A reply that does not
                        // parse into an entity, or has no msg, clears the slot.
                        if (imageUploadEntity.getMsg().length() > 0) {
                            // msg carries the stored file's server path, which later goes out as
                            // buspicpath, licpicpath or buspicpath2.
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
                        if (type == 1) {
                            pic1 = "";
                        } else if (type == 2) {
                            pic2 = "";
                        } else if (type == 3) {
                            picGR1 = "";
                        } else {
                            picGR2 = "";
                        }
                        Toast.makeText(getApplicationContext(), "图片上传失败，请重新选择", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // An exception while parsing is only logged: the slot keeps its earlier value
                    // and no toast appears.
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // A network failure leaves the slot unchanged, so the preview shows the new local
                // image while a submit posts the previous path.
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
     * 登记
     */
    private void addData() {
        // Posts the business form. userid and userkey come from shared preferences and identify
        // the user; suptype is mertype, which is "2" while this form is visible.
        String url = "https://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetSaveSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("suptype", mertype);
        params.addBodyParameter("entname", food_sc_scs_record_edt_1.getText().toString());
        params.addBodyParameter("fzr", food_sc_scs_record_edt_2.getText().toString());
        params.addBodyParameter("regno", food_sc_scs_record_edt_3.getText().toString());
        params.addBodyParameter("phone", food_sc_scs_record_edt_5.getText().toString());
        params.addBodyParameter("addr", food_sc_scs_record_edt_4.getText().toString());
        params.addBodyParameter("buslicexpiry", food_sc_scs_record_edt_8.getText().toString());
        params.addBodyParameter("liclicno", food_sc_scs_record_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_scs_record_edt_10.getText().toString());
        try {
            // The tag is null until a permit type is picked, so toString throws here; the catch
            // swallows it and liclictype is simply left out of the request.
            params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Server paths from earlier uploads, empty if that slot's upload never succeeded.
        params.addBodyParameter("buspicpath", pic1);
        params.addBodyParameter("licpicpath", pic2);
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
                    // The server flag decides the outcome: true shows its message and closes the
                    // screen, and false shows the message and keeps the form open. Any exception
                    // while parsing or reading the reply is only logged, with the spinner already
                    // dismissed and the form left open.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a network failure the form keeps its entries, so the user can press
                // register again.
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
     * 登记  个人
     */
    private void addGRData() {
        // Same endpoint as addData, told apart by suptype "1". The personal name fills both
        // entname and fzr, and the personal ID expiry is sent as buslicexpiry.
        String url = "https://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetSaveSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("suptype", mertype);
        params.addBodyParameter("entname", food_sc_scs_record_gr_edt_1.getText().toString());
        params.addBodyParameter("fzr", food_sc_scs_record_gr_edt_1.getText().toString());
        params.addBodyParameter("regno", food_sc_scs_record_gr_edt_3.getText().toString());
        params.addBodyParameter("phone", food_sc_scs_record_gr_edt_5.getText().toString());
        params.addBodyParameter("addr", food_sc_scs_record_gr_edt_4.getText().toString());
        params.addBodyParameter("buslicexpiry", food_sc_scs_record_gr_edt_8.getText().toString());
        // The two personal ID images go out as buspicpath and buspicpath2; this form sends no
        // permit fields and no liclictype.
        params.addBodyParameter("buspicpath", picGR1);
        params.addBodyParameter("buspicpath2", picGR2);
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
                    // Same outcome rule as the business form: a true flag shows the message and
                    // closes, a false one keeps the personal form open.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }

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
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    private void addPicView(String path) {
        // imgTag routes the image to its path field, preview and upload slot; a value outside 1 to
        // 4 does nothing. Each call starts its own upload at once.
        if (imgTag == 1) {
            imgPath1 = path;
            // The preview is bound from the local copy's file URI, so it appears before the upload
            // finishes.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed results for request code 200 are handled; cancelling the selector leaves
        // every slot as it was.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<String>();
            int i = 0;
            for (i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name is a timestamp to the second plus the loop index, so two images saved
                // in the same second still differ: the first ends in 0.jpg and the second in 1.jpg
                // after the same stamp.
                String fileName = formatter.format(new Date()) + i + ".jpg";
                // These bounds go to ImageUtil.getSmallBitmap so that a smaller bitmap is saved
                // and uploaded instead of the original file.
                int width = 480;
                int height = 800;
                // 设置具体大小
                Bitmap photo = ImageUtil
                        .getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Each saved copy goes through addPicView. Single selection mode returns one, but
            // several would all land in the same imgTag slot, and whichever upload finishes last
            // sets the stored path.
            if (small.size() > 0) {
                for (i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }


    /**
     * 广播
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the scan action is acted on; its "result" extra replaces any keyword already
            // typed.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    /**
     * code 事件
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered, so the call is guarded
            // and super.onDestroy still runs.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
