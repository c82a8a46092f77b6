/*
 * Collects a registration record for one of two supplier kinds and posts it to a remote endpoint.
 * Two tab labels switch between two scroll panels and set mertype ("1" or "2"), which is sent as
 * suptype. Images picked through a multi-image selector are saved as new local files, shown in one
 * of four image views, and uploaded at once; the path the server returns is kept in pic1, pic2,
 * picGR1 or picGR2 and only goes out with a later submit. A single date picker serves three date
 * fields through choseTag, and a broadcast receiver registered in onCreate and unregistered in
 * onDestroy writes scan results into the code field.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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

public class CY_CYJXDQYRecordActivity extends CustomActivity {

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * Holds the launching intent, read once in initView for the "id" extra.
     */
    private Intent intent;

    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;

    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;

    @ViewInject(R.id.food_sc_scs_record_gr_edt_1)
    private EditText food_sc_scs_record_gr_edt_1;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_2)
    private EditText food_sc_scs_record_gr_edt_2;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_3)
    private EditText food_sc_scs_record_gr_edt_3;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_4)
    private EditText food_sc_scs_record_gr_edt_4;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_5)
    private EditText food_sc_scs_record_gr_edt_5;
    @ViewInject(R.id.food_sc_scs_record_gr_edt_8)
    private TextView food_sc_scs_record_gr_edt_8;
    @ViewInject(R.id.food_sc_scs_record_gr_img1)
    private ImageView food_sc_scs_record_gr_img1;

    @ViewInject(R.id.food_sc_scs_record_gr_img2)
    private ImageView food_sc_scs_record_gr_img2;

    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private EditText food_sc_scs_record_edt_3;
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private TextView food_sc_scs_record_edt_8;

    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private EditText food_sc_scs_record_edt_9;

    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private TextView food_sc_scs_record_edt_10;

    @ViewInject(R.id.food_sc_scs_record_img1)
    private ImageView food_sc_scs_record_img1;

    @ViewInject(R.id.food_sc_scs_record_img2)
    private ImageView food_sc_scs_record_img2;

    @ViewInject(R.id.food_sc_scs_record_edt_other_type)
    private TextView food_sc_scs_record_edt_other_type;

    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;

    @ViewInject(R.id.food_sc_scs_record_btn_add_gr)
    private MaterialRippleLayout food_sc_scs_record_btn_add_gr;

    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_1)
    private LinearLayout food_sc_scs_record_layout_gr_pic_1;
    @ViewInject(R.id.food_sc_scs_record_layout_gr_pic_2)
    private LinearLayout food_sc_scs_record_layout_gr_pic_2;

    @ViewInject(R.id.food_sc_ghs_select_1)
    private TextView food_sc_ghs_select_1;
    @ViewInject(R.id.food_sc_ghs_select_2)
    private TextView food_sc_ghs_select_2;

    /**
     * Source of the values bindView copies into the form; it is only read there.
     */
    private CY_SCSRecordEntity scsRecordEntity;

    @ViewInject(R.id.food_sc_ghs_layout_gr)
    private ScrollView food_sc_ghs_layout_gr;

    @ViewInject(R.id.food_sc_ghs_layout_jy)
    private ScrollView food_sc_ghs_layout_jy;

    private ProgressDialog progressDialog;

    private DatePickerDialog datePickerDialog;

    @ViewInject(R.id.food_sc_scs_record_layout_pic_1)
    private LinearLayout food_sc_scs_record_layout_pic_1;

    @ViewInject(R.id.food_sc_scs_record_layout_pic_2)
    private LinearLayout food_sc_scs_record_layout_pic_2;

    /**
     * Which date field the shared picker writes to: 0 for edt_8, 1 for edt_10, anything else for
     * gr_edt_8. showDateClickListener sets it just before showing the picker.
     */
    private int choseTag = 0;
    /**
     * Which image slot (1 to 4) the next selector result goes to. It is set when an image area is
     * tapped, and addPicView reads it later when onActivityResult runs, so the tap decides where
     * the image lands.
     */
    private int imgTag = 1;
    /**
     * Local paths of the saved image copies, one per slot; they are passed to uploadPic and not
     * sent to the server themselves.
     */
    private String imgPath1 = "";
    private String imgPath2 = "";
    private String imgPath3 = "";
    private String imgPath4 = "";

    /**
     * Server-side paths returned by uploadPic for slots 1 and 2; addData sends them as buspicpath
     * and licpicpath. They stay empty until an upload succeeds.
     */
    private String pic1 = "";
    private String pic2 = "";

    /**
     * Server-side paths for slots 3 and 4, sent by addGRData as buspicpath and buspicpath2.
     */
    private String picGR1 = "";
    private String picGR2 = "";

    /**
     * Kept as a field so onDestroy can unregister the same instance that codeIF registered.
     */
    private CodeReceiver codeReceiver;

    /**
     * Taken from the launching intent's "id" extra; getStringExtra yields null when the extra is
     * absent.
     */
    private String id = "";

    /**
     * Supplier kind sent as suptype by both submit methods: "1" while the gr panel is shown, "2"
     * while the jy panel is shown. It must stay in step with the visible panel.
     */
    private String mertype = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because view injection looks the annotated
        // ids up in this content view.
        setContentView(R.layout.food_cy_cyjxdqy_record);

        codeIF();
        initView();
    }

    private void initView() {
        // Fills every @ViewInject field from the inflated layout. Each view field is null until
        // this runs, so every listener setup below depends on it coming first.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("餐用消毒备案");

        // Used only to open the picker at the current time.
        Calendar calendar = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(this);
        // Bounds the selectable dates to the years 1900 through 2050.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral button is the confirm action; dateSelectClickListener reads the chosen date
        // from it.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        // All three date fields share one listener and one dialog; the listener records which
        // field was tapped in choseTag.
        food_sc_scs_record_edt_8.setOnClickListener(showDateClickListener);
        food_sc_scs_record_edt_10.setOnClickListener(showDateClickListener);
        food_sc_scs_record_gr_edt_8.setOnClickListener(showDateClickListener);
        // Enter in the code field checks the keyword length; see searchKeyListener.
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);

        // The four image areas share one listener, which maps the tapped area to imgTag 1 to 4.
        food_sc_scs_record_layout_pic_1.setOnClickListener(choserImgClickListener);

        food_sc_scs_record_layout_pic_2.setOnClickListener(choserImgClickListener);

        food_sc_scs_record_layout_gr_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_record_layout_gr_pic_2.setOnClickListener(choserImgClickListener);

        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        food_sc_scs_record_btn_add_gr.setOnClickListener(addGRClickListener);

        food_sc_scs_record_edt_other_type.setOnClickListener(otherTypeClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // The scan icon has a listener but starts hidden, so showQRClickListener only runs if the
        // icon is made visible.
        app_common_img_qr.setVisibility(View.GONE);

        food_sc_ghs_select_1.setOnClickListener(checkClickListener);
        food_sc_ghs_select_2.setOnClickListener(checkClickListener);

        // Starting state matches the first case of checkClickListener: gr panel shown, first tab
        // highlighted, mertype "1". If one changes, change the other.
        food_sc_ghs_layout_jy.setVisibility(View.GONE);
        food_sc_ghs_layout_gr.setVisibility(View.VISIBLE);
        food_sc_ghs_select_1.setBackgroundResource(R.drawable.food_sc_fxs_select_check_bg);
        food_sc_ghs_select_1.setTextColor(getResources().getColor(R.color.white));
        food_sc_ghs_select_2.setBackgroundResource(R.drawable.food_sc_fxs_select_bg);
        food_sc_ghs_select_2.setTextColor(getResources().getColor(R.color.food_sc_home_jh_btn_color2));
        mertype = "1";
    }

    /**
     * Opens the licence-type chooser when the type field is tapped.
     */
    private OnClickListener otherTypeClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            showOtherType();
        }
    };

    /**
     * Toggles between the two panels. For each tab it shows one scroll view, hides the other,
     * swaps the checked and unchecked background and text colours between the tabs, and sets
     * mertype. Text already typed in the hidden panel is kept.
     */
    private OnClickListener checkClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
                default:
                    break;
            }
        }
    };

    /**
     * Shows a two-entry single-choice list and stores a code on the type view's tag: "2" for the
     * first entry, "4" for the second. addData sends that tag as liclictype. Until a choice is
     * made the tag is unset, even though entry 0 shows as checked.
     */
    private void showOtherType() {

        final String[] arrayType = {"流通许可证", "食品经营许可证"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    food_sc_scs_record_edt_other_type.setTag("2");
                } else {
                    food_sc_scs_record_edt_other_type.setTag("4");
                }
                food_sc_scs_record_edt_other_type.setText(arrayType[which]);
                // Closing on the first tap makes the single-choice list act as a plain menu.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Copies the loaded record into the jy panel. regno fills both the code field and edt_3.
     */
    private void bindView() {
        food_sc_scs_record_edt_code.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_1.setText(scsRecordEntity.getListObject().getEntname());
        food_sc_scs_record_edt_2.setText(scsRecordEntity.getListObject().getFzr());
        food_sc_scs_record_edt_3.setText(scsRecordEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(scsRecordEntity.getListObject().getAddr());
    }

    /**
     * The list has one entry, so any tap opens the image selector. imgTag has already been set by
     * the caller.
     */
    private void choseItemsByPic() {
        final String[] arrayType = {"图片/拍照"};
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
     * On Enter, a keyword shorter than 2 characters shows a toast. For example "a" (length 1)
     * warns, while "ab" hides the soft keyboard.
     */
    private OnKeyListener searchKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_CYJXDQYRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // default Enter handling.
            return false;
        }
    };

    /**
     * Writes the picked date as zero-padded year-month-day into the field chosen by choseTag, then
     * closes the picker.
     */
    private OnClickListener dateSelectClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat(
                    "yyyy-MM-dd"));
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

    private OnClickListener dateCloseClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * Records which field opened the picker, then shows it. An unknown id leaves choseTag at its
     * previous value.
     */
    private OnClickListener showDateClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.food_sc_scs_record_edt_8:
                    choseTag = 0;
                    break;
                case R.id.food_sc_scs_record_edt_10:
                    choseTag = 1;
                    break;
                case R.id.food_sc_scs_record_gr_edt_8:
                    choseTag = 2;
                    break;
                default:
                    break;
            }

            datePickerDialog.show();
        }
    };

    /**
     * Opens the scanning screen; results come back through CodeReceiver, not through an activity
     * result.
     */
    private OnClickListener showQRClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(CY_CYJXDQYRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener addClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            addData();
        }
    };

    private OnClickListener addGRClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            addGRData();
        }
    };

    /**
     * Maps each image area to slot 1 to 4 before the chooser opens. addPicView routes the result
     * by this slot.
     */
    private OnClickListener choserImgClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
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
     * Opens the selector with the camera option. Request code 200 is the value onActivityResult
     * checks, so the two must match.
     */
    private void showImage() {
        Intent intent = new Intent(CY_CYJXDQYRecordActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, 200);
    }

    /**
     * One dialog is shared by uploads and submits. Each caller sets its own message before show(),
     * and because it is cancelable the user can dismiss it while the request continues.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(CY_CYJXDQYRecordActivity.this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        progressDialog.setCancelable(true);
    }

    // type picks the field that receives the uploaded path: 1 pic1, 2 pic2, 3 picGR1, otherwise picGR2
    private void uploadPic(int type, String path) {


        // Upload endpoint for single image files.
        String url = "http://www.foodrecord.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();

        RequestParams params = new RequestParams(url);
        // Multipart encoding is needed to send the file body; "file_upload" is the part name the
        // server reads.
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("HTTPERROR", arg0.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                progressDialog.cancel();
                // A parsed entity with a non-empty msg stores msg in the slot's field. A non-empty
                // msg stays; an empty msg leaves the old value. A null entity resets the field to
                // "". Example: type 3 with msg "a/b.jpg" sets picGR1 to "a/b.jpg".
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(arg0, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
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

        });
    }

    /**
     * Submits the jy panel. Credentials are read from shared preferences on each call, and every
     * text field is sent as typed, empty strings included.
     */
    private void addData() {
        String url = "http://www.foodrecord.example/portal-sh/api/v1/re/enter/GetSaveDisinft.do";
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
        // getTag() is null until a licence type is chosen; the resulting exception is caught here,
        // so the request is sent without liclictype.
        try {
            params.addBodyParameter("liclictype", food_sc_scs_record_edt_other_type.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds whatever upload has finished by now; an upload still in flight or a failed one
        // leaves "" or an older path.
        params.addBodyParameter("buspicpath", pic1);
        params.addBodyParameter("licpicpath", pic2);


        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("HTTPERROR", arg0.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(arg0, BaseEntity.class);
                    // When the flag is set, the server message is shown and the screen closes.
                    // Otherwise the message is shown and the form stays open for correction.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();
                }
            }

        });

    }


    /**
     * Submits the gr panel to the same endpoint with the same credentials and suptype. It sends no
     * licence fields, and its two pictures go as buspicpath and buspicpath2.
     */
    private void addGRData() {
        String url = "http://www.foodrecord.example/portal-sh/api/v1/re/enter/GetSaveDisinft.do";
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

        // Set by uploads for slots 3 and 4; "" if neither has succeeded yet.
        params.addBodyParameter("buspicpath", picGR1);
        params.addBodyParameter("buspicpath2", picGR2);

        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("HTTPERROR", arg0.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(arg0, BaseEntity.class);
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

        });

    }

    /**
     * Shows the saved file in the slot's image view through a file URI, then starts its upload. An
     * imgTag outside 1 to 4 does nothing.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 200 that the user confirmed are handled; a cancelled pick
        // changes nothing.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {

                // Each picked image gets a new file in this directory. The name is the current
                // time to the second plus the loop index, so images handled in the same second
                // stay apart: index 0 and 1 give names ending "0.jpg" and "1.jpg".
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                // Passes 480 by 800 as bounds to getSmallBitmap and saves the result under the new
                // name. The saved path, not the original, is what gets shown and uploaded.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }

            if (small.size() > 0) {
                // Every saved path goes through addPicView with the same imgTag. With several
                // images, they replace each other in one view and start parallel uploads into the
                // same field, and whichever response arrives last sets it.
                for (int j = 0; j < small.size(); j++) {
                    addPicView(small.get(j));
                }
            }
        }
    }

    /**
     * Registers for the scan broadcast before the views are set up; the action string must match
     * what the scanning screen broadcasts.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, intentFilters);
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can write to the
     * EditText directly.
     */
    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {

                // The scanned text comes in the "result" extra and replaces the code field's
                // contents.
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);


            }
        }
    }

    /**
     * Unregisters before super.onDestroy. The try block covers unregisterReceiver throwing
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }
}
