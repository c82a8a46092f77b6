/*
 * Lets a user edit a record loaded by id and posts the edited form back to the server. At startup
 * two dictionary requests run, one for licence types and one for units. The unit reply builds the
 * unit picker and starts the supplier-list request. The supplier reply fills the supplier overlay
 * and, on its first pass, requests the record detail, which bindView copies into the form. The
 * date fields share one picker that choseTag routes to the right field, and picked images are
 * shrunk, saved and uploaded, leaving the server path in buspicpath for the submit. A broadcast
 * receiver fills the barcode field from the scanner, and the supplier list supports
 * pull-to-refresh and paged loading.
 */
package cn.mellavan.cybiz.app.ui.jhgl;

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
import cn.mellavan.cybiz.app.common.entity.CY_YBZUpdateEntity;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.ImageUploadEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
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
 * @des 养殖种记录详情
 */

public class CY_YBZRecordUpdateActivity extends CustomActivity {
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    /**
     * Chooses which field dateSelectClickListener writes: 0 is food_sc_edt_2, 1 is food_sc_edt_10
     * and 2 is food_sc_edt_3. showDateClickListener sets it just before the shared picker opens.
     */
    private int choseTag = 0;
    private DatePickerDialog datePickerDialog;
    @ViewInject(R.id.food_sc_edt_9)
    private EditText food_sc_edt_9;
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    private C_SPUnitEntity spUnitEntity;
    private C_SPUnitEntity spTypeEntity;
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;
    private AlertDialog.Builder spUnitDialog;
    private AlertDialog.Builder spTypeDialog;
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;
    /**
     * Which image view a picked picture goes to: 1 for food_sc_img, 2 for food_sc_img_2. The two
     * chooser listeners set it before the image selector starts.
     */
    private int imgTag = 1;
    /**
     * Local path of the most recent compressed image passed to addPicView.
     */
    private String imgYYZZ = "";
    /**
     * Server-side picture path sent as licpicpath on submit. bindView fills it from the loaded
     * record, and each successful upload with a non-empty reply message replaces it.
     */
    private String buspicpath = "";
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    /**
     * Loaded record detail. It stays null until getSPJHData succeeds, and that null is what lets
     * bindSCSListView request the detail only until one has loaded.
     */
    private CY_YBZUpdateEntity spjhUpdateEntity;
    private Intent intent;
    /**
     * Record id read from the launching Intent and sent with both the detail request and the
     * modify request.
     */
    private String id = "";
    /**
     * Overwritten from the Intent in initView. The value "5" switches the form to the second
     * licence layout and adds extra fields to the submit.
     */
    private String accounttype = "1";
    @ViewInject(R.id.food_sc_edt_8)
    private TextView food_sc_edt_8;
    @ViewInject(R.id.food_sc_img_2)
    private ImageView food_sc_img_2;
    @ViewInject(R.id.food_sc_edt_9_2)
    private TextView food_sc_edt_9_2;
    @ViewInject(R.id.food_sc_edt_10_2)
    private TextView food_sc_edt_10_2;
    @ViewInject(R.id.food_cy_ybz_pic_layout)
    private LinearLayout food_cy_ybz_pic_layout;
    @ViewInject(R.id.food_cy_ybz_pic_layout_2)
    private LinearLayout food_cy_ybz_pic_layout_2;
    @ViewInject(R.id.food_sc_edt_issale)
    private TextView food_sc_edt_issale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_ybz_record);
        // The scan receiver is registered before the views are injected, and onDestroy unregisters
        // it.
        codeIF();
        initView();
    }

    private void initView() {
        // Fills every @ViewInject field, and all view access below depends on this running first.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        accounttype = intent.getStringExtra("accounttype");
        ccwb_common_title_bar_tv_title.setText("新增进货");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the picker to the years 1900 through 2050. The neutral button confirms through
        // dateSelectClickListener, and the negative one only dismisses.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        // Enter in the barcode field is handled by searchKeyListener.
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_edt_code.setHint("原材料的条形码");
        food_sc_img_2.setOnClickListener(choserImgClickListener2);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_edt_issale.setOnClickListener(showIsSaleClickListener);
        // The tag, not the text, carries the value submitted as issale. "Y" is the default until
        // bindView or the yes/no dialog changes it.
        food_sc_edt_issale.setTag("Y");
        food_sc_edt_issale.setText("是");
        // The search icon is wired only when the injected view exists, and a tap reruns the
        // supplier-list request.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();//获取供货商数据
                }
            });
        }
        // Both dictionary requests run in parallel. The unit reply continues the chain to the
        // supplier list and then the record detail, while the type reply only feeds the type
        // picker.
        getUnitData();
        getTypeData();
        showPicLayout();
    }


    private void showPicLayout() {
        // Shows exactly one of the two picture layouts, using the second one only for account type
        // "5".
        if (accounttype.equals("5")) {
            food_cy_ybz_pic_layout.setVisibility(View.GONE);
            food_cy_ybz_pic_layout_2.setVisibility(View.VISIBLE);
        } else {
            food_cy_ybz_pic_layout.setVisibility(View.VISIBLE);
            food_cy_ybz_pic_layout_2.setVisibility(View.GONE);
        }
    }

    /**
     * 显示信息
     */
    private void bindView() {
        // Copies the loaded record into the form. The first licence block is filled only when the
        // licence type code equals "3"; with any other code those fields keep what they held.
        if (spjhUpdateEntity.getReQualitylicinfo().getLictype().equals("3")) {
            food_sc_edt_9.setText(spjhUpdateEntity.getReQualitylicinfo().getLicno());
            food_sc_edt_10.setText(spjhUpdateEntity.getReQualitylicinfo().getLicexpiry());
            x.image().bind(food_sc_img, spjhUpdateEntity.getReQualitylicinfo().getPicpath());
            buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getReQualitylicinfo().getPicpath());
        }
        // Account type "5" uses the second licence block. Its type label is found by matching the
        // record's licence type against the type dictionary, and the match is skipped while that
        // dictionary has not arrived.
        if (accounttype.equals("5")) {
            food_sc_edt_10_2.setText(spjhUpdateEntity.getReQualitylicinfo().getLicexpiry());
            for (int i = 0; spTypeEntity != null && i < spTypeEntity.getData().size(); i++) {
                if (spTypeEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getReQualitylicinfo().getLictype())) {
                    food_sc_edt_9_2.setText("" + spTypeEntity.getData().get(i).getDname());
                    food_sc_edt_9_2.setTag("" + spTypeEntity.getData().get(i).getDvalue());
                }
            }
            x.image().bind(food_sc_img_2, spjhUpdateEntity.getReQualitylicinfo().getPicpath());
            buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getReQualitylicinfo().getPicpath());
        }

        food_sc_edt_code.setText(spjhUpdateEntity.getListObject().getBarcode());
        food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getMdsename());
        food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getRegdate());
        food_sc_edt_3.setText(spjhUpdateEntity.getListObject().getLotnumber());
        // The empty-string prefix turns the quantity into a String before it is set as text.
        food_sc_edt_4.setText("" + spjhUpdateEntity.getListObject().getQuan());
        food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getSavedate());
        food_sc_edt_6.setText(spjhUpdateEntity.getListObject().getTypespf());
        // This loop reads spUnitEntity without a null check, so the unit reply must have been
        // processed first, as it is on the startup path through bindUnitView. For example, a
        // record unit "02" matching a dictionary entry with dvalue "02" shows that entry's dname
        // and tags the field "02". With no match, the field keeps the first unit chosen by
        // bindUnitView.
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            if (spUnitEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getListObject().getUnit())) {
                food_sc_edt_7.setText("" + spUnitEntity.getData().get(i).getDname());
                food_sc_edt_7.setTag("" + spjhUpdateEntity.getListObject().getUnit());
            }
        }
        // Looks up the supplier's display name in the loaded supplier page by matching
        // registration numbers.
        for (int i = 0; i < SCSListEntity.getListObject().size(); i++) {
            if (SCSListEntity.getListObject().get(i).getRegno().equals(spjhUpdateEntity.getListObject().getSupplyregno())) {
                food_sc_edt_8.setText(SCSListEntity.getListObject().get(i).getEntname());
            }
        }
        // A null issale makes equals throw, and the catch then leaves the field's current value
        // and tag in place.
        try {
            if (spjhUpdateEntity.getListObject().getIssale().equals("N")) {
                food_sc_edt_issale.setText("否");
                food_sc_edt_issale.setTag("N");
            } else {
                food_sc_edt_issale.setText("是");
                food_sc_edt_issale.setTag("Y");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        food_sc_edt_8.setText(spjhUpdateEntity.getListObject().getSupplyenter());
        // The tag holds the registration number that addData submits as supplyregno.
        food_sc_edt_8.setTag(spjhUpdateEntity.getListObject().getSupplyregno() + "");
        // Barcode, name and lot number are locked once the record has loaded. A disabled
        // food_sc_edt_3 also stops its taps from opening the date picker.
        food_sc_edt_code.setEnabled(false);
        food_sc_edt_1.setEnabled(false);
        food_sc_edt_3.setEnabled(false);
    }

    private View.OnClickListener showIsSaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindIsSale();
        }
    };

    private void bindIsSale() {
        // In this two-choice dialog, index 0 gives tag "Y" and index 1 gives "N". It always opens
        // with the first item checked, whatever the current value is.
        final String[] arrayType = {"是", "否"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    food_sc_edt_issale.setTag("Y");
                } else {
                    food_sc_edt_issale.setTag("N");
                }
                food_sc_edt_issale.setText(arrayType[which]);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    private LT_SPJH_GHSListAdapter adapter;
    /**
     * Supplier list shared by the adapter, bindView's name lookup and the item-click handler.
     * getGHSListData replaces it and addListData appends to it.
     */
    private LT_SCSListEntity SCSListEntity;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    private void bindSCSListView() {
        // A fresh adapter is built only for a non-empty list, so an empty reply leaves any earlier
        // adapter showing. The close icon hides the supplier overlay, and tapping the supplier
        // field shows it again.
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
        // Runs the detail request only while no record has loaded. If a detail request fails, the
        // next supplier refresh tries it again.
        if (spjhUpdateEntity == null) {
            getSPJHData();
        }
    }

    /**
     * 绑定类型
     */
    private void bindTypeView() {
        // Builds the label array in dictionary order, so the dialog's which index maps straight
        // back to getData().get(which).
        String[] type = new String[spTypeEntity.getData().size()];
        for (int i = 0; i < spTypeEntity.getData().size(); i++) {
            type[i] = spTypeEntity.getData().get(i).getDname();
        }
        spTypeDialog = new AlertDialog.Builder(this);
        spTypeDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_9_2.setText(spTypeEntity.getData().get(which).getDname());
                food_sc_edt_9_2.setTag(spTypeEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Preselects the first type. An empty dictionary makes get(0) throw, which getTypeData's
        // catch absorbs, leaving the field without a tag.
        food_sc_edt_9_2.setText(spTypeEntity.getData().get(0).getDname());
        food_sc_edt_9_2.setTag(spTypeEntity.getData().get(0).getDvalue());
        food_sc_edt_9_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spTypeDialog.show();
            }
        });
    }

    /**
     * 绑定单位
     */
    private void bindUnitView() {
        // Labels follow dictionary order so that which indexes getData() directly, just as in
        // bindTypeView.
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
        // The first unit becomes the default tag. If the list is empty, get(0) throws before
        // getGHSListData is reached, so this path requests neither the supplier list nor the
        // detail. addData later refuses to submit because the tag is still null.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
        // Continues the startup chain: supplier list first, then record detail.
        getGHSListData();
    }

    /**
     * Both chooser listeners set imgTag before opening the same picker, so addPicView knows which
     * image view to fill.
     */
    private View.OnClickListener choserImgClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 2;
            choseItemsByPic();
        }
    };
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 1;
            choseItemsByPic();
        }
    };

    private void choseItemsByPic() {
        // The dialog has a single entry, so any tap goes straight to the image selector.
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

    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        //是否显示拍摄图片
        intent.putExtra("show_camera", true);
        //选择模式
        intent.putExtra("select_count_mode", 0);
        // Request code 200 is the one onActivityResult checks for.
        startActivityForResult(intent, 200);
    }

    private ProgressDialog progressDialog;

    /**
     * One dialog serves every request. uploadPic and addData each set their own message before
     * showing it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        progressDialog.setCancelable(true);
    }

    /**
     * 上传图片
     */
    private void uploadPic(final int type, String path) {
        // Posts the file as the multipart field file_upload. On success, a non-empty msg in the
        // reply becomes the new buspicpath, a null parse result clears it, and an empty msg keeps
        // the old path.
        String url = "http://www.foodtrace.example/file/imageUpload.do";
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


    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };

    private void addData() {
        // Builds the modify request from the form fields. The unit tag check comes before any
        // dialog is shown, so a missing unit dictionary ends the call with only a toast.
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/re/purchaseact/modify.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
        params.addBodyParameter("typespf", food_sc_edt_6.getText().toString());
        params.addBodyParameter("regdate", food_sc_edt_2.getText().toString());
        params.addBodyParameter("savedate", food_sc_edt_5.getText().toString());
        params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
        if (food_sc_edt_7.getTag() == null) {
            Toast.makeText(this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }
        params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
        params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
        // If no supplier was picked, the tag is null. supplyenter has already been added, so
        // toString throws and the catch lets the submit go on without supplyregno.
        try {
            params.addBodyParameter("supplyenter", food_sc_edt_8.getText().toString());
            params.addBodyParameter("supplyregno", food_sc_edt_8.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a loaded record these two lines throw, and oldquan and reportid are left out.
        // oldquan carries the quantity as it was loaded, alongside the edited quan.
        try {
            params.addBodyParameter("oldquan", spjhUpdateEntity.getListObject().getQuan() + "");
            params.addBodyParameter("reportid", spjhUpdateEntity.getReQualitylicinfo().getId() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
        params.addBodyParameter("licpicpath", buspicpath);
        params.addBodyParameter("accounttype", accounttype);
        params.addBodyParameter("issale", food_sc_edt_issale.getTag().toString());
        // Account type "5" also sends lictype from the type picker's tag and the second block's
        // expiry date, added after the first block's liclicexpiry.
        if (accounttype.equals("5")) {
            try {
                params.addBodyParameter("lictype", food_sc_edt_9_2.getTag().toString());
                params.addBodyParameter("liclicexpiry", food_sc_edt_10_2.getText().toString());
                params.addBodyParameter("licpicpath", buspicpath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.e("param", params.toString());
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
                    // The flag decides the outcome: true shows the server message and closes the
                    // screen, while false shows it and keeps the form open for another try.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(CY_YBZRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CY_YBZRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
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
     * 获取证照类型
     */
    private void getTypeData() {
        // Dictionary request for dtype RE_FARMLICTYPE. The reply feeds bindTypeView, and any parse
        // or binding exception is only logged.
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_FARMLICTYPE");
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spTypeEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindTypeView();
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

    /**
     * 获取单位
     */
    private void getUnitData() {
        // Same dictionary endpoint with dtype SP_UNIT. The reply feeds bindUnitView, which
        // continues the startup chain.
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("params", params.toString());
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

    /**
     * Created and registered in codeIF and unregistered in onDestroy.
     */
    private CodeReceiver codeReceiver;
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the scanner screen, whose result comes back through CodeReceiver rather than
            // onActivityResult.
            Intent intent = new Intent(CY_YBZRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter with fewer than two characters only shows a warning; otherwise the soft
            // keyboard is hidden. Returning false leaves the key event to the view's default
            // handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_YBZRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };

    //接受二维码传来的信息
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the scanner's action is handled, and its result extra replaces the barcode
            // text.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }

    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records which field opened the shared picker. Any other view id leaves choseTag
            // unchanged, so the date goes to the field chosen last.
            switch (v.getId()) {
                case R.id.food_sc_edt_3:
                    choseTag = 2;
                    break;
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_10:
                    choseTag = 1;
                    break;
            }
            datePickerDialog.show();
        }
    };
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the picked date as yyyy-MM-dd and writes it to the field that choseTag
            // names.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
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

    @Override
    public void onDestroy() {
        // The inner catch stops a failed unregister from skipping super.onDestroy, which the
        // finally runs in every case.
        try {
            try {
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            super.onDestroy();
        }
    }

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action that CodeReceiver.onReceive checks.
        intentFilter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, intentFilter);
    }

    /**
     * Prevents overlapping page loads. It is set when a load starts and cleared by addListData's
     * success or error callback.
     */
    private boolean isLoadMore = false;

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Tracks the direction of the latest scroll, so reaching the bottom only counts while
        // moving down.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 当不滚动时
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 获取最后一个完全显示的itemposition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // For example, with 10 items the last fully visible position 9 equals 10 - 1, so a
                // downward scroll that settles there loads the next page.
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
            //dx>0则表示右滑,dx<0表示左滑,dy<0表示上滑,dy>0表示下滑
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };

    //下拉刷新控件的处理	
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh only starts when the list is already scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            //执行刷新
            setOnRefresh();
        }
    };

    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure view and retries the supplier list.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    /**
     * Message 1 runs getGHSListData on the handler's thread, and other codes are ignored.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    getGHSListData();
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
            }
        }

    };

    public void setOnRefresh() {
        // Waits 100 ms and then sends message 1 to handlerRefresh, so the supplier request starts
        // from the handler rather than inside the caller.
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
        // Same delayed hand-off as setOnRefresh, but handlerLoadMore turns message 1 into
        // addListData.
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
     * Page number of the supplier list. getGHSListData resets it to 1 and addListData advances it.
     */
    private int page = 1;
    /**
     * @des 获取供货商列表
     */
    private void getGHSListData() {
        // Always restarts at page 1 with 10 rows, and the success callback replaces the whole
        // list.
        page = 1;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("param", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_YBZRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh animation after success and error alike.
                app_common_refresh.refreshComplete();
            }
        });
    }

    //加载更多数据
    private void addListData() {
        // The page is advanced before the request and wound back on error or exception, so a retry
        // asks for the same page. For example, at page 1 a load asks for page 2, and if it fails
        // page returns to 1.
        page += 1;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_YBZRecordUpdateActivity.this, CY_YBZRecordUpdateActivity.this)) {

                }
                return false;
            }


            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {
                    // Rows from the new page are appended to the shared list, which the adapter
                    // shows after notifyDataSetChanged. An empty page only shows a toast.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_YBZRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_YBZRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page -= 1;
                }
                // Runs after either branch, and clearing isLoadMore allows the next bottom-of-list
                // load.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page -= 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_YBZRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The index comes from the adapter row, so it points into SCSListEntity. The chosen
            // supplier's name and registration number go to food_sc_edt_8, and the overlay closes.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getRegno() + "");
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    private void getSPJHData() {
        // Loads the record by id and account type. A good reply is stored and shown by bindView,
        // and any exception there is only logged.
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/re/purchaseact/detail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        params.addBodyParameter("accounttype", accounttype);
        LogUtil.e("params", params.toString());
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spjhUpdateEntity = JSONHelper.getObject(result, CY_YBZUpdateEntity.class);
                    bindView();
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
    private void addPicView(String path) {
        // Shows the local file in the view that imgTag picks right away, then uploads it. The
        // upload result, not this local path, is what gets submitted.
        imgYYZZ = path;
        if (imgTag == 1) {
            x.image().bind(food_sc_img, new File(path).toURI().toString());
        } else {
            x.image().bind(food_sc_img_2, new File(path).toURI().toString());
        }
        uploadPic(imgTag, imgYYZZ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the image selector's request 200 when it returns RESULT_OK, whose value is
        // -1.
        if (requestCode == 200 && resultCode == -1) {
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                Bitmap photo;
                // Each pick is scaled through ImageUtil.getSmallBitmap with 480 by 800 and saved
                // under this directory. The name is the current time to the second plus the loop
                // index, so two picks in the same second still differ, for example ...0.jpg and
                // ...1.jpg.
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = sdf.format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // Every saved copy is shown and uploaded in turn. With several picks, buspicpath ends
            // up as whichever upload reply arrives last.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }
}
