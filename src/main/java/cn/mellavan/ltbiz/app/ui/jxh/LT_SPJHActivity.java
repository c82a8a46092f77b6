/*
 * Records a goods purchase. The user enters or scans a barcode, picks dates from one shared date
 * dialog, chooses a unit from a server dictionary and picks a supplier from a paged
 * pull-to-refresh list. Verification is a chain of two requests: the product lookup fills the
 * product name and then queries the quality report by barcode and lot, which fills the licence
 * fields, reportid and the picture path and sets isCheck. Submission is allowed only once isCheck
 * is true. Licence pictures picked from the gallery or camera are compressed, previewed and
 * uploaded at once, and the server path they get back replaces buspicpath. Scanner results arrive
 * through a broadcast receiver that is registered in onCreate and unregistered in onDestroy.
 */
package cn.mellavan.ltbiz.app.ui.jxh;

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
import cn.mellavan.ltbiz.app.common.entity.LT_SPListEntity;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LT_SPJHActivity extends CustomActivity {

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    /**
     * Shown when the first supplier page fails to load, hidden again by a successful load or by
     * tapping it, which also starts a reload.
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    /**
     * Pull-to-refresh container around the supplier list. Each refresh reloads page one through
     * setOnRefresh.
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    //标题
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    //扫码
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    /**
     * Product name, disabled so only the product lookup in bindProductData fills it. It is
     * submitted as mdsename.
     */
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;

    /**
     * Date field filled by the shared date dialog when choseTag is 0. It is submitted as regdate
     * and must not be earlier than food_sc_edt_3.
     */
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;

    /**
     * Date field filled when choseTag is 2. It is required before verification, is sent as the lot
     * number to the report query and is submitted as lotnumber.
     */
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;

    /**
     * Quantity, submitted as quan.
     */
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;

    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;

    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;

    /**
     * Unit field: its text shows the dictionary name and its tag holds the dictionary value.
     * addData submits only the tag.
     */
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;

    /**
     * Supplier field. Tapping it opens the supplier list overlay. A list item sets its text to the
     * supplier name and its tag to the id, but only the text is submitted.
     */
    @ViewInject(R.id.food_sc_edt_8)
    private TextView food_sc_edt_8;

    /**
     * Licence number, filled from the quality report. It stays disabled unless the report query
     * finds no report.
     */
    @ViewInject(R.id.food_sc_edt_9)
    private EditText food_sc_edt_9;

    /**
     * Licence expiry date, filled from the report or from the date dialog with choseTag 1. While
     * disabled, taps do not reach its date listener.
     */
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;

    /**
     * Tapping this area starts the pick, compress and upload flow for the licence picture.
     */
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;

    /**
     * Preview of either the locally picked picture or the picture path returned with the quality
     * report.
     */
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;

    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    @ViewInject(R.id.food_sc_btn_check)
    private MaterialRippleLayout food_sc_btn_check;

    /**
     * Barcode input. Typing fills it, and so does the scan broadcast handled by CodeReceiver.
     */
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;

    /**
     * Overlay holding the supplier list. The close icon and a list item click hide it, and tapping
     * the supplier field shows it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;


    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;


    /**
     * Registered in onCreate before the views are set up and unregistered in onDestroy, so scan
     * results can arrive at any time while the activity exists.
     */
    private CodeReceiver codeReceiver;

    /**
     * One dialog serves all three date fields. choseTag records which field opened it, so the
     * confirm listener knows where to write.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Built only after the unit dictionary arrives. Until then the unit field has no click
     * listener and no tag.
     */
    private AlertDialog.Builder spUnitDialog;
    private C_SPUnitEntity spUnitEntity;

    /**
     * Target of the date dialog: 0 for food_sc_edt_2, 1 for food_sc_edt_10 and 2 for
     * food_sc_edt_3.
     */
    private int choseTag = 0;

    /**
     * Shared by the picture upload and the submission. Each of them sets its own message before
     * showing it and cancels it in both success and error.
     */
    private ProgressDialog progressDialog;

    private int imgTag = 1;

    private Intent intent;

    private LT_SPJH_GHSListAdapter adapter;
    /**
     * Supplier list model. Page one replaces it, and later pages are appended into its list in
     * place. The adapter and the item click listener read that same list.
     */
    private LT_SCSListEntity SCSListEntity;

    /**
     * Local path of the compressed picture most recently chosen.
     */
    private String imgYYZZ = "";

    private LT_SPListEntity SPListEntity;

    private LT_ZJBGCheckEntity lt_zjbgCheckEntity;

    private LT_SCSRecordEntity scsRecordEntity;

    /**
     * Server path of the licence picture, sent as licpicpath. The report lookup and a successful
     * upload both write it, so whichever finishes last decides the submitted value.
     */
    private String buspicpath = "";

    private String id = "";

    /**
     * Set to true by bindCheck after any parsed report response, whether or not a report was
     * found. Only this assignment changes it, so it stays true after later edits to the barcode or
     * dates.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_lt_spjh_layout);
        // The receiver is registered before the view injection so that a scan result is not
        // missed. It writes to food_sc_edt_code only once a broadcast is delivered.
        codeIF();
        initView();
    }

    private void initView() {
        // Injection must run first: every annotated field is null until this call returns.
        org.xutils.x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("新增进货");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The dialog opens on the current date until the user picks another one.
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral button confirms the choice and the negative button dismisses the dialog.
        // Their listeners are defined further down as fields.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        food_sc_edt_code.setHint("请输入商品条形码");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Ptr settings: keep the header visible during the reload, and let checkCanDoRefresh in
        // ptrHandler decide when a pull may start.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);

        // All three date fields share one listener, which uses the view id to set choseTag before
        // showing the dialog.
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);

        food_sc_edt_code.setOnKeyListener(searchKeyListener);

        food_sc_layout_img.setOnClickListener(choserImgClickListener);

        food_sc_btn_add.setOnClickListener(addClickListener);

        app_common_img_qr.setOnClickListener(showQRClickListener);

        food_sc_btn_check.setOnClickListener(checkDataClickListener);

        //不可编辑项
        food_sc_edt_9.setEnabled(false);
        food_sc_edt_10.setEnabled(false);
        food_sc_edt_1.setEnabled(false);

        // The unit dictionary request and the first supplier page are sent together, and nothing
        // orders their responses.
        getUnitData();

        getGHSListData();

    }

    private void bindView() {
    }

    /**
     * Runs after every successful page-one load. A new adapter is created only when the list has
     * entries. The close and open listeners for the supplier overlay are attached here, so the
     * supplier field does nothing before the first non-null response.
     */
    private void bindSCSListView() {

        if (SCSListEntity != null) {

            if (SCSListEntity.getListObject().size() > 0) {
                adapter = new LT_SPJH_GHSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }

            common_layout_failure.setVisibility(View.GONE);

            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });

            food_sc_edt_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Turns the unit dictionary into a single-choice dialog. Entry 0 is preselected in both the
     * dialog and the field. Picking entry at index which copies its dname into the text and its
     * dvalue into the tag. For example, picking the third entry makes addData submit that entry's
     * dvalue as unit.
     */
    private void bindUnitView() {
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_7.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_7.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });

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
     * Shows a one-option chooser. Selecting the option opens the image selector and closes the
     * chooser.
     */
    private void choseItemsByPic() {
        String arrayType[] = new String[1];
        arrayType[0] = "图片/拍照";
        AlertDialog.Builder dialog = new AlertDialog.Builder(LT_SPJHActivity.this);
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
     * Opens the selector in single mode with the camera allowed. Request code 200 is what
     * onActivityResult matches on.
     */
    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 200);
    }

    /**
     * One spinner dialog that can be cancelled by the user. Callers replace the message before
     * showing it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");// 设置对话框的标题
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置风格为圆形进度条
        progressDialog.setMessage("获取详细信息中....");
        progressDialog.setCancelable(true);// 设置对话框是否可取消
    }

    /**
     * Multipart POST of the file under file_upload. On success, a non-empty msg becomes
     * buspicpath, an empty msg leaves the previous path and an unparsed response clears it.
     * Network errors only toast and close the dialog.
     */
    private void uploadPic(final int type, String path) {
        String url = "http://www.foodtrace.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                LogUtil.e("HTTPERROR", ex.toString());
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
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(arg0, ImageUploadEntity.class);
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
        });
    }

    /**
     * Checks the date order first, then posts every form field. Example: food_sc_edt_2 on day 5
     * and food_sc_edt_3 on day 10 of the same month makes date2.after(date1) true, so a toast
     * appears and nothing is sent. Equal dates pass because after is strict. If either date fails
     * to parse, the exception is only printed and the submission goes ahead without the check.
     */
    private void addData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = sdf.parse(food_sc_edt_2.getText().toString());
            Date date2 = sdf.parse(food_sc_edt_3.getText().toString());
            if (date2.after(date1)) {
                Toast.makeText(this, "进货日期必须大于生产日期", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/ce/purchaseact/save.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
        params.addBodyParameter("typespf", food_sc_edt_6.getText().toString());
        params.addBodyParameter("regdate", food_sc_edt_2.getText().toString());
        params.addBodyParameter("savedate", food_sc_edt_5.getText().toString());
        params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
        // Sends the dictionary value kept in the tag, not the unit name shown to the user.
        params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
        params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
        try{
            // Sends the displayed supplier name. The supplier id kept in the tag is not submitted.
            params.addBodyParameter("supplyenter", food_sc_edt_8.getText().toString());
        }catch (Exception e){
           e.printStackTrace();
        }
        // reportid stays empty unless the report query found a report, and in that case the field
        // is left out of the request.
        if(reportid.length()>0){
            params.addBodyParameter("reportid", reportid);
        }
        params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
        params.addBodyParameter("licpicpath", buspicpath);
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                LogUtil.e("HTTPERROR", ex.toString());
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
                    // The server's flag decides the outcome. When it is true, its message is shown
                    // and the activity closes. Otherwise only the message is shown and the form
                    // stays open for correction.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(LT_SPJHActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(LT_SPJHActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * Fetches the SP_UNIT dictionary and hands it to bindUnitView. On a network error only a toast
     * appears, and the unit field keeps no listener and no tag.
     */
    private void getUnitData() {

        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                try {
                    spUnitEntity = JSONHelper.getObject(arg0, C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * Second step of verification. The first product returned supplies the name, and then the
     * report query starts. A null list shows a product-not-found toast and ends the chain with
     * isCheck unchanged. An empty list throws from get(0), and the caller's catch logs it, which
     * also ends the chain.
     */
    private void bindProductData() {
        if (SPListEntity.getListObject() != null) {
            food_sc_edt_1.setText(SPListEntity.getListObject().get(0).getMdsename());
            getCheckData();
        } else {
            Toast.makeText(getApplicationContext(), "商品不存在，无法进货", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Last step of verification. When a report is found, its id, licence number, expiry date and
     * picture fill the form. Otherwise the server message is shown and the two licence fields are
     * enabled for manual entry. Either way, submission is unlocked.
     */
    private void bindCheck() {
        if (lt_zjbgCheckEntity.getListObject() != null) {
            reportid = lt_zjbgCheckEntity.getListObject().getId();
            food_sc_edt_9.setText(lt_zjbgCheckEntity.getListObject().getLicno());
            food_sc_edt_10.setText(lt_zjbgCheckEntity.getListObject().getLicexpiry());

            buspicpath = lt_zjbgCheckEntity.getListObject().getPicpath();
            org.xutils.x.image().bind(food_sc_img, buspicpath);
        } else {
            Toast.makeText(getApplicationContext(), lt_zjbgCheckEntity.getErrMessage(), Toast.LENGTH_SHORT).show();

            food_sc_edt_9.setEnabled(true);
            food_sc_edt_10.setEnabled(true);

        }

        isCheck = true;
    }

    /**
     * First step of verification: requires a barcode and food_sc_edt_3, then looks up one product
     * by barcode and passes it to bindProductData, which goes on to getCheckData.
     */
    private void getCheckProductData() {
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/ce/food/GetCeFoodinfo.do";

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("rows", "1");
            params.addBodyParameter("page", "1");
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            LogUtil.e("url", url);
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable ex, boolean arg1) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.e("json", arg0);
                    try {
                        SPListEntity = JSONHelper.getObject(arg0, LT_SPListEntity.class);
                        bindProductData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }
            });
        }
    }

    /**
     * Runs the same two guards again, then queries the quality report by barcode and lot number
     * with an empty foodtype. The parsed result goes to bindCheck.
     */
    private void getCheckData() {

        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
        } else {

            String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/ce/qualitylic/queryByBarAndLot.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
            params.addBodyParameter("foodtype", "");
            LogUtil.e("url", url);
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable ex, boolean arg1) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {
                    LogUtil.e("json", arg0);
                    try {
                        lt_zjbgCheckEntity = JSONHelper.getObject(arg0, LT_ZJBGCheckEntity.class);
                        bindCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }
            });
        }
    }

    //提交进货信息
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        // Submission is blocked until verification has received a report response at least once.
        @Override
        public void onClick(View v) {
            if (!isCheck) {
                Toast.makeText(getApplicationContext(), "请先进行商品信息验证", Toast.LENGTH_SHORT).show();
            } else {
                addData();
            }
        }
    };

    //商品验证
    private View.OnClickListener checkDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCheckProductData();
        }
    };

    //图片添加
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        // imgTag is set to 1 before the chooser opens.
        @Override
        public void onClick(View v) {
            imgTag = 1;
            choseItemsByPic();
        }
    };

    //搜索键盘
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        // On Enter, a barcode shorter than two characters only shows a toast, and a longer one
        // just hides the keyboard. No lookup starts here. Returning false lets the EditText handle
        // the key as usual.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(LT_SPJHActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    //日期
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * Example: tapping food_sc_edt_10 sets choseTag to 1, so the confirm listener writes the
     * picked date into that field.
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_10:
                    choseTag = 1;
                    break;
                case R.id.food_sc_edt_3:
                    choseTag = 2;
                    break;
                default:
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the same yyyy-MM-dd pattern that addData parses, so the dates it compares are
            // the ones written here.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(sdf);
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_10.setText(time);
            } else if (choseTag == 2) {
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    /*扫码*/
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LT_SPJHActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Guards against overlapping page loads. It is set before onLoadMore and cleared in the
     * success and error paths of addListData.
     */
    private boolean isLoadMore = false;
    /**
     * Loads the next page only when scrolling stops, the last fully visible row is the last item
     * and the last scroll moved down. Example: with 10 rows, a last fully visible position of 9
     * equals 10 - 1, which triggers the load.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // 用来标记是否正在向下滑动
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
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
            // dy>0则表示向下滑动
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }

        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only when the list is already scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure view and reloads page one after the short delay in setOnRefresh.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * Created on the main thread along with the activity, so getGHSListData runs on that thread
     * when message 1 arrives.
     */
    private Handler handlerRefresh = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getGHSListData();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler handlerLoadMore = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts a runnable with a 100 ms delay that sends message 1 to the same handler. The page-one
     * reload therefore runs on the main thread shortly after the pull or tap.
     */
    public void setOnRefresh() {
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    /**
     * Same delayed hand-off as setOnRefresh, but it ends in addListData for the next page.
     */
    public void onLoadMore() {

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
     * Last requested supplier page. getGHSListData resets it to 1, addListData increments it
     * before sending and decrements it again on failure.
     */
    private int page = 1;

    /**
     * Requests ten suppliers for page one and replaces the model in bindSCSListView. onFinished
     * ends the refresh animation for both success and error. An error shows the failure view.
     */
    private void getGHSListData() {
        page = 1;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/ce/enter/GetCeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");

            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));

        LogUtil.e("url", url);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Toast.makeText(LT_SPJHActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                arg0.printStackTrace();

                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                SCSListEntity = JSONHelper.getObject(arg0, LT_SCSListEntity.class);
                bindSCSListView();
            }
        });

    }

    /**
     * Example: after page one, page becomes 2 before the request. An error or a parse failure sets
     * it back to 1, so the same page is requested again next time.
     */
    private void addListData() {
        page++;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/ce/enter/GetCeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false means the cached copy is not used as the result, so xUtils
                // continues with the network request.
                SystemUtils.checkNet(LT_SPJHActivity.this, LT_SPJHActivity.this);
                return false;
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                page--;
                LogUtil.e("HTTPERROR", arg0.getMessage());
                Toast.makeText(LT_SPJHActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                // New rows are appended to the same list the adapter was built with, so
                // notifyDataSetChanged shows them. An empty page only shows the no-more-data
                // toast.
                LT_SCSListEntity entity = JSONHelper.getObject(arg0, LT_SCSListEntity.class);
                try {
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(LT_SPJHActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(LT_SPJHActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                adapter.notifyDataSetChanged();
                // Cleared only after the page is merged or reported empty, so the scroll listener
                // cannot request another page in the meantime.
                isLoadMore = false;
            }
        });
    }

    /**
     * Shows the local file through a file URI right away and starts the upload, which may later
     * replace buspicpath with the server path.
     */
    private void addPicView(String path) {

        imgYYZZ = path;
        org.xutils.x.image().bind(food_sc_img, new File(path).toURI().toString());

        uploadPic(1, imgYYZZ);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            // -1 is Activity.RESULT_OK. A cancelled picker changes nothing.
            if (resultCode == -1) {
                List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                List<String> small = new ArrayList<>();

                int i = 0;

                // Each picked image is scaled to fit 480 by 800, saved under the fixed resources
                // folder with a timestamp plus its index as the name, and collected in small. For
                // example, index 0 produces a name ending in 0.jpg.
                for (i = 0; i < path.size(); i++) {
                    String strImgPath = "/mnt/sdcard/mellavan/resources/";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String fileName = sdf.format(new Date()) + i + ".jpg";
                    int width = 480;
                    int height = 800;
                    Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);//压缩图片

                    ImageUtil.savaImage(this, photo, strImgPath + fileName);

                    small.add(strImgPath + fileName);
                }

                if (small.size() > 0) {

                    // In single mode there is only one path. With several, each upload would
                    // overwrite buspicpath, and the last response to arrive would decide the
                    // value.
                    for (i = 0; i < small.size(); i++) {
                        addPicView(small.get(i));
                    }

                }


            }
        }
    }

    //接收扫码结果广播
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }

    //注册扫码广播
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The unregister call is wrapped in try so that a failure there cannot stop
        // super.onDestroy from running.
        try {
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Id of the quality report found by bindCheck. It stays empty when no report was found, and
     * addData then leaves it out.
     */
    private String reportid = "";

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // index is a position in the same list the adapter displays. The supplier name goes
            // into the text, the id into the tag, and the overlay closes.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);

        }
    };


}
