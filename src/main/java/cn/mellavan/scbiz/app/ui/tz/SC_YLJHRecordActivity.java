/*
 * Builds a raw-material purchase record screen: the user fills in product, date, quantity, unit,
 * supplier and licence fields, verifies the goods, then posts the record to a save endpoint.
 * onCreate registers a receiver for scanned codes and wires the views. It also starts two
 * independent requests: the unit dictionary, which fills the unit picker, and page one of the
 * supplier list, which fills a pull-to-refresh list shown in an overlay. A verification request
 * keyed by barcode and production date must run before submitting, and it may prefill the licence
 * fields. Picked images are shrunk, saved locally, shown and uploaded, and the returned server
 * path replaces buspicpath.
 */
package cn.mellavan.scbiz.app.ui.tz;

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
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_ZJBGCheckEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
import cn.mellavan.scbiz.app.ui.R;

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
 * 原料进货记录
 */

public class SC_YLJHRecordActivity extends CustomActivity {
    /**
     * Title bar label, which initView sets to a fixed caption.
     */
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /**
     * Form inputs. The TextView ones are filled by pickers rather than typing: the three dates
     * come from datePickerDialog, the unit from spUnitDialog and the supplier from the list
     * overlay.
     */
    @ViewInject(R.id.food_sc_edt_1)                     private EditText food_sc_edt_1;//品名
    @ViewInject(R.id.food_sc_edt_2)                     private TextView food_sc_edt_2;//登记日期
    @ViewInject(R.id.food_sc_edt_3)                     private TextView food_sc_edt_3;//生产日期
    @ViewInject(R.id.food_sc_edt_4)                     private EditText food_sc_edt_4;//数量
    @ViewInject(R.id.food_sc_edt_5)                     private EditText food_sc_edt_5;//保质期
    @ViewInject(R.id.food_sc_edt_6)                     private EditText food_sc_edt_6;//规格
    /**
     * The text shows the unit name, while the tag holds the dictionary dvalue that addData sends
     * as "unit".
     */
    @ViewInject(R.id.food_sc_edt_7)                     private TextView food_sc_edt_7;//单位
    /**
     * The text shows the supplier entname, while the tag holds the supplier id that addData sends
     * as "supplyenter". The tag stays null until a list row is tapped.
     */
    @ViewInject(R.id.food_sc_edt_8)                     private TextView food_sc_edt_8;//供货商
    @ViewInject(R.id.food_sc_edt_9)                     private EditText food_sc_edt_9;//许可证号
    @ViewInject(R.id.food_sc_edt_10)                     private TextView food_sc_edt_10;//有效日期
    @ViewInject(R.id.food_sc_layout_img)                private LinearLayout food_sc_layout_img;//图片添加
    @ViewInject(R.id.food_sc_img)                       private ImageView food_sc_img;//图片展示
    /**
     * Barcode is filled by typing or by CodeReceiver when a scan broadcast arrives. It is sent
     * both to the verification request and to the save request.
     */
    @ViewInject(R.id.food_sc_edt_code)                  private EditText food_sc_edt_code;//条形码
    @ViewInject(R.id.app_common_img_qr)                 private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_btn_check)                  private MaterialRippleLayout food_sc_btn_check;//验证许可证
    @ViewInject(R.id.food_sc_btn_add)                  private MaterialRippleLayout food_sc_btn_add;//添加信息
    /**
     * One picker instance serves all three date fields. choseTag decides which field the next
     * confirmation writes into.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Written by showDateClickListener just before the picker opens and read by
     * dateSelectClickListener on confirm.
     */
    private int choseTag = 0;//0 登记日期 1有效日期 2生产日期
    private CodeReceiver codeReceiver;
    private int imgTag = 1;// 1 图片
    /**
     * Local path of the most recently compressed image, handed to uploadPic.
     */
    private String imgYYZZ = "";
    /**
     * Server-side picture path submitted as "licpicpath". It is set either from a verification
     * record or from an upload response, and stays "" if neither has happened.
     */
    private String buspicpath = "";
    @ViewInject(R.id.common_layout_failure) private FrameLayout common_layout_failure;//加载失败
    @ViewInject(R.id.common_layout_load)    private FrameLayout common_layout_load;//加载动画
    @ViewInject(R.id.app_common_refresh)    private PtrClassicFrameLayout app_common_refresh;//刷新
    @ViewInject(R.id.app_common_list)   private RecyclerView app_common_list;//列表
    private String id = "";
    /**
     * Built only once the unit dictionary arrives. Until then the unit field has no click listener
     * and its tag is null.
     */
    private AlertDialog.Builder spUnitDialog;
    private C_SPUnitEntity spUnitEntity;
    /**
     * Overlay holding the supplier list. Tapping the supplier field shows it; the close icon or
     * choosing a row hides it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list) private FrameLayout food_sc_sp_record_layout_list;//自定义弹出框
    @ViewInject(R.id.food_sc_sp_record_img_close)   private ImageView food_sc_sp_record_img_close;
    /**
     * A single dialog is reused for the upload and the submit, and its message is replaced before
     * each show.
     */
    private ProgressDialog progressDialog;
    /**
     * Gate for submitting. bindCheck sets it after any verification response that parses, whether
     * or not the response carried a licence record; addClickListener refuses to submit while it is
     * false.
     */
    private boolean isCheck = false;
    private Intent intent;
    private LT_ZJBGCheckEntity lt_zjbgCheckEntity;
    private LT_SCSRecordEntity scsRecordEntity;
    private View.OnClickListener checkDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCheckData();
        }
    };
    /**
     * Stays empty until verification returns a record. addData only sends "reportid" when it is
     * non-empty.
     */
    private String reportid = "";//检验报告ID
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the Enter key is handled. Text shorter than two characters gets a toast;
            // otherwise the soft keyboard is hidden.
            if (keyCode == event.KEYCODE_ENTER) {
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(SC_YLJHRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SC_YLJHRecordActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still gets its
            // default handling.
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_yljh_record);
        // The receiver is registered before the views are wired so scan broadcasts are caught from
        // the start; onDestroy unregisters it.
        codeIF();
        initView();
    }

    private void initView() {
        // Injection must come first: every @ViewInject field is null until this call fills it.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("原料进货");
        Calendar cal = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Bounds the selectable range and opens on the current time. Confirm and cancel are routed
        // to dateSelectClickListener and dateCloseClickListener.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(cal.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is driven by ptrHandler, and scrolling to the end is watched by
        // onScrollListener for paging.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        // All three date fields share one listener, which tells them apart by view id.
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_btn_check.setOnClickListener(checkDataClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Both requests run in parallel and their callbacks touch separate views, so the order in
        // which they arrive does not matter.
        getUnitData();
        getGHSListData();
    }

    private void bindCheck() {
        // With a record present, the report id, licence number, expiry and picture path are copied
        // into the form and the picture is loaded from the server path. Without one, the server's
        // errMessage is shown instead.
        if (lt_zjbgCheckEntity.getListObject() != null) {
            reportid = lt_zjbgCheckEntity.getListObject().getId();
            food_sc_edt_9.setText(lt_zjbgCheckEntity.getListObject().getLicno());
            food_sc_edt_10.setText(lt_zjbgCheckEntity.getListObject().getLicexpiry());
            buspicpath = lt_zjbgCheckEntity.getListObject().getPicpath();
            x.image().bind(food_sc_img, buspicpath);
        } else {
            Toast.makeText(getApplicationContext(), lt_zjbgCheckEntity.getErrMessage(), Toast.LENGTH_SHORT).show();
        }
        // Set in both branches, so a response with no record still unlocks submitting.
        isCheck = true;
    }

    private void getCheckData() {
        // Barcode is checked before production date, so with both empty only the barcode toast
        // appears.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/meQualitylicinfo/queryByBarAndLot.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            // The production date text written by the picker doubles as the lot number.
            params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
            // 生产日期格式：yyyy-MM-dd
            params.addBodyParameter("foodtype", "");
            LogUtil.e("url", url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    try {
                        // A parse failure, or an exception thrown inside bindCheck, lands in the
                        // catch below; it shows the network toast and leaves isCheck unchanged.
                        lt_zjbgCheckEntity = JSONHelper.getObject(result, LT_ZJBGCheckEntity.class);
                        bindCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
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
    }

    private void bindSCSListView() {
        // A null entity leaves the list and the overlay listeners untouched, so the supplier field
        // stays untappable.
        if (SCSListEntity != null) {
            // A new adapter is created only for a non-empty page. An empty reload keeps whatever
            // adapter was already attached.
            if (SCSListEntity.getListObject().size() > 0) {
                adapter = new LT_SPJH_GHSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            // Hides the retry layer once any parsed response arrives, even an empty one.
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            // The overlay listeners are attached here rather than in initView, so the supplier
            // field opens the list only after the first page has loaded.
            food_sc_edt_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void bindUnitView() {
        // Dictionary names become the dialog items, in the order the server returned them.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // The checked index is fixed at 0 when the builder is made, so each time the dialog is
        // shown it starts with the first entry marked, not the last choice.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_7.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_7.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Preselects the first entry. For a dictionary of two entries the field shows entry 0's
        // name and carries entry 0's dvalue until the user picks another. An empty dictionary
        // throws here and is caught in getUnitData, leaving the field without a value or a
        // listener.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }

    /**
     * 选择图片来源
     */
    private void choseItemsByPic() {
        // There is only one option, and choosing it opens the image selector.
        String[] arrayType = {"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(SC_YLJHRecordActivity.this);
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
     * 选择图片
     */
    private void showImage() {
        // Opens the selector in single-pick mode with the camera allowed. The result comes back
        // through onActivityResult.
        Intent intent = new Intent(SC_YLJHRecordActivity.this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);

        // Request code 200 must match the check in onActivityResult.
        startActivityForResult(intent, 200);
    }

    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Being cancelable, the dialog can be dismissed with the back key, but that does not
        // cancel the running request.
        progressDialog.setCancelable(true);
    }

    /**
     * Posts the file as the multipart field "file_upload". A non-empty msg in the response becomes
     * buspicpath and a null entity clears it. An empty msg, or an error, keeps the previous value,
     * for example a path prefilled by verification.
     */
    private void uploadPic(int type, String path) {
        String url = "http://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", "" + url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // The dialog is closed before parsing, so a parse failure leaves no spinner up and
                // is only logged.
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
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


    /**
     * 添加数据
     */
    private void addData() {
        // Only the product name is required; every other field is sent as it stands, empty or not.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入原料名称", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/meMatPurchaseAct/save.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            params.addBodyParameter("typespf", food_sc_edt_6.getText().toString());
            params.addBodyParameter("regdate", food_sc_edt_2.getText().toString());
            params.addBodyParameter("savedate", food_sc_edt_5.getText().toString());
            params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
            // "unit" is sent only after the dictionary has loaded and tagged the field.
            if (food_sc_edt_7.getTag() != null) {
                params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
            }
            params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
            // With no supplier chosen the tag is null and toString throws. The catch just skips
            // "supplyenter" and the request still goes out.
            try {
                params.addBodyParameter("supplyenter", food_sc_edt_8.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reportid.length() > 0) {
                params.addBodyParameter("reportid", reportid);
            }
            // The licence fields hold either the verification prefill or whatever the user typed
            // over it.
            params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
            params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
            params.addBodyParameter("licpicpath", buspicpath);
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
                        // isTerminalExistFlag marks success: on true the message is shown and the
                        // screen closes, and on false the message is shown and the form stays open
                        // for correction.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(SC_YLJHRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(SC_YLJHRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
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
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submitting is blocked until a verification response has been handled.
            if (isCheck == false) {
                Toast.makeText(getApplicationContext(), "请先进行商品信息验证", Toast.LENGTH_SHORT).show();
            } else {
                addData();
            }
        }
    };

    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 1;
            // Opens the source chooser, and its single option leads to the image selector.
            choseItemsByPic();
        }
    };
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling only closes the picker, so the target field keeps its old text.
            datePickerDialog.dismiss();
        }
    };

    private void getUnitData() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Asks for the dictionary of type "SP_UNIT", which feeds bindUnitView.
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

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dates are written as yyyy-MM-dd, the same text later sent as regdate, lotnumber and
            // liclicexpiry.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            // 0 writes the registration date, 1 the licence expiry and 2 the production date.
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_10.setText(time);
            }else if(choseTag==2){
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // There is no default branch, so any other view id keeps the previous choseTag; only
            // the three date fields use this listener.
            switch (v.getId()) {
                case R.id.food_sc_edt_10:
                    choseTag = 1;
                    break;
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_3:
                    choseTag = 2;
            }
            datePickerDialog.show();
        }
    };
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The scanner is started without waiting for a result. The scanned code comes back as
            // a broadcast that CodeReceiver handles.
            Intent intent = new Intent(SC_YLJHRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 是否正在加载更多
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Records whether the last scroll step moved downward, as set by onScrolled.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Loading more needs all three conditions. For example, with 10 rows the last
                // fully visible index must be 9 (10 - 1), the scroll must have stopped, and the
                // last movement must have been downward.
                int totalItemCount = manager.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    //调用加载方法或者获取数据
                    if (isLoadMore == false) {
                        // Set before the 100 ms delay, so further idle events in that window
                        // cannot queue a second request. addListData's callbacks clear it again.
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only when the list content is already at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Reloads page one; getGHSListData's onFinished ends the refresh animation.
            setOnRefresh();

        }
    };
    private LT_SPJH_GHSListAdapter adapter;

    /**
     * 重新加载列表
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The layer is hidden before the retry, so it only reappears if the request fails
            // again.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    /**
     * Only message 1 is acted on; it reloads the first supplier page.
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getGHSListData();
                    break;
            }

        }
    };
    /**
     * Only message 1 is acted on; it fetches the next supplier page.
     */
    private Handler handlerLoadMore = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
            }

        }
    };

    public void setOnRefresh() {
        // The runnable runs after 100 ms and sends message 1, so the reload happens inside
        // handlerRefresh's handleMessage.
        handlerRefresh.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);

    }

    public void onLoadMore() {
        // Uses the same delayed-message pattern as setOnRefresh, routed to handlerLoadMore.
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
     * 请求列表信息
     */
    private int page = 1;
    /**
     * Holds the rows shown so far. A reload replaces it, and addListData appends into its list
     * before notifying the adapter.
     */
    private LT_SCSListEntity SCSListEntity;

    private void getGHSListData() {
        // Resetting the page to 1 lets later load-more calls continue from page 2 after any
        // refresh.
        page = 1;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the retry layer is shown; tapping it calls setOnRefresh.
                Toast.makeText(SC_YLJHRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pull-to-refresh header never stays
                // stuck.
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                // An empty page leaves the previous adapter in place, while the retry layer is
                // still hidden.
                bindSCSListView();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void addListData() {
        // The page is advanced before the request. The error path and the parse-exception path
        // step it back, so after a failure on page 2 the next attempt asks for page 2 again.
        page++;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        // onCache returns false, so a cached body is not accepted in place of the network result.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_YLJHRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_YLJHRecordActivity.this, SC_YLJHRecordActivity.this)) {

                }
                return false;
            }

            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {
                    // New rows are appended to the existing list. An empty page only shows a toast
                    // and leaves the page number advanced.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(SC_YLJHRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(SC_YLJHRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Runs after both the append and the exception path, then clears isLoadMore so the
                // next scroll to the end can load again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }
        });
    }

    /**
     * 列表监听事件
     */
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The index refers to SCSListEntity's current list. The name goes to the field text
            // and the id to the tag that addData submits.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /**
     * 展示数据
     *
     * @param path
     */
    private void addPicView(String path) {
        // Remembers the local path, shows the local file at once through its file URI, and then
        // uploads it in the background.
        imgYYZZ = path;
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1, imgYYZZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 200 that finished with RESULT_OK are handled; other
        // results are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // Appending the index keeps names distinct when several images are saved within
                // the same second.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                // Each selected image is scaled to fit within 480 by 800 before being saved, so
                // the upload sends the smaller copy.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    // With several images each one is shown and uploaded in turn, and the last
                    // upload to succeed decides buspicpath.
                    addPicView(small.get(i));
                }
            }
        }
    }

    /**
     * 注册一个广播，用于接收二维码信息
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // The action string must match the one the scanner broadcasts, or scanned codes never
        // reach the barcode field.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only fills the barcode field; the user still has to tap the verify button.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The inner catch absorbs an unregister failure, and the finally still runs
            // super.onDestroy even if something else throws.
            try {
                unregisterReceiver(codeReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } finally {
            super.onDestroy();
        }
    }
}
