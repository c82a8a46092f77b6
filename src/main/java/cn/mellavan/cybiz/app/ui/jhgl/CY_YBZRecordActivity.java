/*
 * Records a purchase (stock-in) of a raw material. The user enters or scans a barcode, picks a
 * batch date and taps the check button. That looks up the product by barcode and then, if it is
 * found, looks up an inspection report by barcode and batch; the submit button posts the form only
 * after that second lookup has answered. At creation the screen also requests the unit dictionary,
 * the licence-type dictionary and the first page of suppliers, and each one fills its own picker
 * when its response arrives. Shared state includes the check flag, the report id and picture path,
 * the image slot a new photo goes to, and the supplier page counter used by pull-to-refresh and
 * scroll paging.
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
import cn.mellavan.cybiz.app.common.entity.CY_SPYLEntity;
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

public class CY_YBZRecordActivity extends CustomActivity {
    //初始化
    private ProgressDialog progressDialog;
    //证照类型
    private C_SPUnitEntity spTypeEntity;
    /**
     * Built by bindTypeView once the licence-type dictionary arrives. It stays null until then,
     * and only the click listener on food_sc_edt_9_2 shows it.
     */
    private AlertDialog.Builder spTypeDialog;
    //单位
    private C_SPUnitEntity spUnitEntity;
    /**
     * Built by bindUnitView once the unit dictionary arrives. It is shown from the click listener
     * on food_sc_edt_7, which is attached at the same moment.
     */
    private AlertDialog.Builder spUnitDialog;
    /**
     * Selects which date field the shared picker writes into: 0 is food_sc_edt_2, 1 is
     * food_sc_edt_10 and 2 is food_sc_edt_3. showDateClickListener sets it just before showing the
     * picker, and dateSelectClickListener reads it when a date is confirmed.
     */
    private int choseTag = 0;
    //头部相关
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    private Intent intent;
    /**
     * Filled in initView from the launching intent's "id" extra.
     */
    private String id = "";
    /**
     * The default "1" is replaced in initView by the intent's "accounttype" extra. The value "5"
     * switches showPicLayout to the second upload section and makes addData add the extra licence
     * fields.
     */
    private String accounttype = "1";//1普通 5农牧户
    //入库相关
    @ViewInject(R.id.food_sc_btn_check)
    private MaterialRippleLayout food_sc_btn_check;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;
    //验证信息
    private LT_ZJBGCheckEntity lt_zjbgCheckEntity;
    /**
     * Set true by bindCheck whenever the report lookup's response parses, in both of its branches.
     * addClickListener refuses to submit while it is false.
     */
    private boolean isCheck = false;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;//营业执照
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;//商品名称
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;//入库日期
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;//生产批号
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;//数量
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;//保质期
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;//规格
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;//单位
    @ViewInject(R.id.food_sc_edt_8)
    private TextView food_sc_edt_8;//供货商
    @ViewInject(R.id.food_sc_edt_9)
    private EditText food_sc_edt_9;//检验报告单号
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;//检验报告单效期
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;//商品条形码
    /**
     * Id of the inspection report found by the check. addData sends it only when it is non-empty.
     */
    private String reportid = "";
    /**
     * Sent as licpicpath. It is set by whichever happened last: bindCheck copying the report's
     * picture, or uploadPic storing the server's reply.
     */
    private String buspicpath = "";
    //农牧户
    @ViewInject(R.id.food_sc_img_2)
    private ImageView food_sc_img_2;//营业执照
    @ViewInject(R.id.food_sc_edt_9_2)
    private TextView food_sc_edt_9_2;//证照类型
    @ViewInject(R.id.food_sc_edt_10_2)
    private TextView food_sc_edt_10_2;//检验报告单效期
    @ViewInject(R.id.food_cy_ybz_pic_layout)
    private LinearLayout food_cy_ybz_pic_layout;//报告上传
    @ViewInject(R.id.food_cy_ybz_pic_layout_2)
    private LinearLayout food_cy_ybz_pic_layout_2;//报告上传（农牧户

    //是否销售
    @ViewInject(R.id.food_sc_edt_issale)
    private TextView food_sc_edt_issale;
    //供货商列表相关
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    //商品信息
    private CY_SPYLEntity SPListEntity;
    //供货商信息
    private LT_SCSListEntity SCSListEntity;
    private LT_SPJH_GHSListAdapter adapter;
    @ViewInject(R.id.food_img_icon_search)
    private ImageView food_img_icon_search;
    //入库列表
    private LT_SCSRecordEntity scsRecordEntity;
    /**
     * The receiver is registered before the views are injected. Broadcasts registered this way are
     * delivered on the main thread after onCreate returns, and by then initView has injected
     * food_sc_edt_code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_ybz_record);
        codeIF();
        initView();
    }

    private void initView() {
        // Must run first: every @ViewInject field is null until injection, and each line below
        // uses those fields.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");
        accounttype = intent.getStringExtra("accounttype");

        ccwb_common_title_bar_tv_title.setText("新增进货");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Arguments are day, month and year for the lower bound, then the same three for the upper
        // bound.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current date.
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
        // Only the stock-in date is prefilled. The batch date starts empty, so the check button
        // stops with a toast until a date is picked.
        food_sc_edt_2.setText(sdf.format(calendar.getTime()));
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        // Keeps the header showing while getGHSListData runs; its onFinished calls refreshComplete
        // to hide it again.
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        // The barcode box reacts to the Enter key only by hiding the keyboard. A lookup starts
        // only when food_sc_btn_check is tapped.
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_edt_code.setHint("原材料的条形码");
        food_sc_img_2.setOnClickListener(choserImgClickListener2);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        food_sc_edt_issale.setOnClickListener(showIsSaleClickListener);
        food_sc_btn_check.setOnClickListener(checkDataClickListener);
        // The null check means the listener is attached only when injection found a search icon in
        // the layout.
        if (food_img_icon_search != null) {
            food_img_icon_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnRefresh();
                }
            });
        }
        // The tag is what addData sends and the text is what the user sees. Both start as "yes",
        // and bindIsSale always changes them together.
        food_sc_edt_issale.setTag("Y");
        food_sc_edt_issale.setText("是");
        // The product name cannot be typed. It is filled only by bindProductData from the barcode
        // lookup.
        food_sc_edt_1.setEnabled(false);
        // These four requests run concurrently and each answers in its own callback, so the unit
        // picker, licence-type picker and supplier list become ready in no fixed order.
        getUnitData();
        getTypeData();
        showPicLayout();
        getGHSListData();
    }
    private View.OnClickListener checkDataClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCheckProductData();
        }
    };
    //显示商品数据
    private void bindProductData() {
        // The request asked for one row, so the first entry is taken as the match. Finding a
        // product immediately chains the report lookup; a null list stops the flow, and isCheck
        // stays false.
        if (SPListEntity.getListObject() != null) {
            food_sc_edt_1.setText(SPListEntity.getListObject().get(0).getMdsename());
            getCheckData();
        } else {
            Toast.makeText(getApplicationContext(), "商品不存在，无法进货", Toast.LENGTH_SHORT).show();
        }
    }

    //展示相关信息
    private void bindCheck() {
        // A found report fills the report number, expiry and picture and remembers its id.
        // Otherwise the server's error message is shown and those fields keep their current
        // values.
        if (lt_zjbgCheckEntity.getListObject() != null) {
            reportid = lt_zjbgCheckEntity.getListObject().getId();
            food_sc_edt_9.setText(lt_zjbgCheckEntity.getListObject().getLicno());
            food_sc_edt_10.setText(lt_zjbgCheckEntity.getListObject().getLicexpiry());
            buspicpath = lt_zjbgCheckEntity.getListObject().getPicpath();
            x.image().bind(food_sc_img, buspicpath);
        } else {
            Toast.makeText(getApplicationContext(), lt_zjbgCheckEntity.getErrMessage(), Toast.LENGTH_SHORT).show();
        }
        // Set in both branches, so a "no report" answer still unlocks submission, with the report
        // fields left as they were.
        isCheck = true;
    }

    //获取商品信息
    private void getCheckProductData() {
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/mater/GetReMaterial.do";
            RequestParams params = new RequestParams(url);
            // One row from page one is enough, because bindProductData reads only the first entry.
            params.addBodyParameter("rows", "1");
            params.addBodyParameter("page", "1");
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            LogUtil.e("url", url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    // A parse failure is logged and swallowed, leaving the name empty and isCheck
                    // unchanged.
                    try {
                        SPListEntity = JSONHelper.getObject(result, CY_SPYLEntity.class);
                        bindProductData();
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
    }

    //获取验证数据
    private void getCheckData() {
        // Checks the same two fields again before sending. If either is empty, only a toast
        // appears and isCheck stays false.
        if (food_sc_edt_code.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getText().toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "请输入生产日期", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/qualitylicinfo/queryByBarAndLot.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            // The batch number sent here is the date text chosen in food_sc_edt_3, in yyyy-MM-dd
            // form.
            params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
            params.addBodyParameter("foodtype", "");
            LogUtil.e("url", url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    try {
                        lt_zjbgCheckEntity = JSONHelper.getObject(result, LT_ZJBGCheckEntity.class);
                        bindCheck();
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
    }

    //显示报告上传相关视图
    private void showPicLayout() {
        // Exactly one of the two upload sections is visible. Type "5" gets the second section, and
        // any other value gets the first.
        if (accounttype.equals("5")) {
            food_cy_ybz_pic_layout.setVisibility(View.GONE);
            food_cy_ybz_pic_layout_2.setVisibility(View.VISIBLE);
        } else {
            food_cy_ybz_pic_layout.setVisibility(View.VISIBLE);
            food_cy_ybz_pic_layout_2.setVisibility(View.GONE);
        }
    }

    //绑定供货商视图
    private void bindSCSListView() {
        // A null entity, for example after a failed parse, leaves the overlay listeners unset, so
        // tapping the supplier field does nothing.
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject().size() > 0) {
                // A new adapter is created on every first-page load. addListData later appends
                // rows to SCSListEntity's list and notifies this adapter.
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
            // The supplier field opens the list overlay only after at least one first-page
            // response has been bound.
            food_sc_edt_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    //绑定证照类型下拉列表
    private void bindTypeView() {
        // Names are copied in server order, so the index a dialog returns maps back to the same
        // entry in getData(). That keeps the displayed name and the dvalue tag paired.
        final String[] type = new String[spTypeEntity.getData().size()];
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
        // Preselects the first type so the field has a tag before the user opens the dialog.
        // addData reads this tag for farmer accounts.
        food_sc_edt_9_2.setText(spTypeEntity.getData().get(0).getDname());
        food_sc_edt_9_2.setTag(spTypeEntity.getData().get(0).getDvalue());
        food_sc_edt_9_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spTypeDialog.show();
            }
        });
    }
    //是否销售
    private void bindIsSale(){
        // A fresh dialog is built on each tap, with "yes" marked as checked. For example, picking
        // index 1 sets the tag to "N" and the text to "no".
        final String[] arrayType = new String[]{"是", "否"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(CY_YBZRecordActivity.this);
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
    //绑定单位下拉列表
    private void bindUnitView() {
        // Same pattern as bindTypeView, using the unit dictionary and food_sc_edt_7.
        final String[] type = new String[spUnitEntity.getData().size()];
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
        // Gives the unit field a tag as soon as the dictionary arrives, because addData sends
        // food_sc_edt_7's tag as the unit.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }

    private View.OnClickListener showIsSaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindIsSale();
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The event action is not checked, so both the key-down and key-up of one Enter press
            // pass through this branch.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                //隐藏软键盘
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(CY_YBZRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false lets the EditText handle the key as it normally would.
            return false;
        }
    };
    /**
     * A single picker shared by the three date fields; choseTag decides which field receives the
     * confirmed date.
     */
    private DatePickerDialog datePickerDialog;
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    //显示日期选择器
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any other view id leaves choseTag at its previous value, so the date would go to the
            // field picked last time.
            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                case R.id.food_sc_edt_3:
                    choseTag = 2;
                    break;
                case R.id.food_sc_edt_10:
                    choseTag = 1;
                    break;
            }
            datePickerDialog.show();
        }
    };
    //获取选择的日期
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The picker's current date is formatted as yyyy-MM-dd, the same form the check and
            // submit requests send.
            String time = datePickerDialog.getFormattedDate(format);
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            } else if (choseTag == 1) {
                food_sc_edt_10.setText(time);
            } else if (choseTag == 2) {
                if (datePickerDialog.getDate() > Calendar.getInstance().getTime().getTime()) {

                }
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };
    //显示二维码扫码
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No result is requested here. The barcode field is filled only by CodeReceiver when a
            // broadcast with the matching action arrives.
            Intent intent = new Intent(CY_YBZRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    //提交进货数据（需先验证商品信息）
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submission requires a completed report lookup, which is the end of the chain started
            // by the check button.
            if (!isCheck) {
                Toast.makeText(getApplicationContext(), "请先进行商品信息验证", Toast.LENGTH_SHORT).show();
            } else {
                addData();
            }
        }
    };
    /**
     * Image slot for the next picked photo: 1 is food_sc_img and 2 is food_sc_img_2. Each listener
     * sets it before opening the chooser, and addPicView reads it when the result returns.
     */
    private int imgTag = 1;
    /**
     * Path of the most recently compressed image, passed to uploadPic.
     */
    private String imgYYZZ = "";
    //显示上传照
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 1;
            choseItemsByPic();
        }
    };
    //显示上传照
    private View.OnClickListener choserImgClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 2;
            choseItemsByPic();
        }
    };
    //是否加载更多
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Records whether the last onScrolled moved downward, so reaching the bottom by scrolling
        // up does not trigger paging.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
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
            // Pull-to-refresh starts only when the list content is already at its top.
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
            // The overlay is hidden before retrying; getGHSListData shows it again if the retry
            // fails too.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    //刷新数据
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message code 1 reloads the first supplier page.
                    getGHSListData();
                    break;
            }
        }
    };
    //加载更多
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message code 1 appends the next supplier page.
                    addListData();
                    break;
            }
        }
    };
    //加载更多相关
    private int page = 1;
    //适配器相关
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The index points into SCSListEntity's current list, including rows appended by
            // paging. The name becomes the text and the registration number the tag, and addData
            // sends both.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getRegno());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    //选择上传相关照片
    private void choseItemsByPic() {
        // The dialog offers a single entry, so any selection opens the image selector.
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

    //显示图片
    private void showImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
        // Request code 200 is the one onActivityResult matches before reading the selected paths.
        startActivityForResult(intent, 200);
    }

    //创建ProgressDialog
    private void setProgressDialog() {
        // One dialog is reused for every request; uploadPic and addData replace its message before
        // showing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // The user can dismiss it with Back, but that only hides the dialog; the request still
        // runs and its callbacks still fire.
        progressDialog.setCancelable(true);
    }

    //上传图片
    private void uploadPic(final int type, String path) {
        String url = "http://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        final RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        // The compressed file is sent as a multipart part named "file_upload".
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    // A non-empty msg in the reply becomes the licence picture path. A null entity
                    // clears the path, and an empty msg leaves the old value in place. Both image
                    // slots write this same field, so the upload that finishes last decides what
                    // addData sends.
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

    //提交数据
    private void addData() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/purchaseact/save.do";
        final RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
        params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
        params.addBodyParameter("typespf", food_sc_edt_6.getText().toString());
        params.addBodyParameter("regdate", food_sc_edt_2.getText().toString());
        params.addBodyParameter("savedate", food_sc_edt_5.getText().toString());
        params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
        params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
        params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
        // With no supplier picked, the tag is null and toString throws, which is caught here. The
        // supplier name text has already been added by then, but supplyregno is left out.
        try {
            params.addBodyParameter("supplyenter", food_sc_edt_8.getText().toString());
            params.addBodyParameter("supplyregno", food_sc_edt_8.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The report id is present only after bindCheck found a report.
        if (reportid.length() > 0) {
            params.addBodyParameter("reportid", reportid);
        }
        params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
        params.addBodyParameter("licpicpath", buspicpath);
        params.addBodyParameter("accounttype", accounttype);
        params.addBodyParameter("issale", food_sc_edt_issale.getTag().toString());
        // For farmer accounts (type 5), the licence type tag and the farmer-section expiry are
        // added as well. A missing type tag throws here and is caught, which skips the two lines
        // after it.
        if (accounttype.equals("5")) {
            try {
                params.addBodyParameter("lictype", food_sc_edt_9_2.getTag().toString());
                params.addBodyParameter("liclicexpiry", food_sc_edt_10_2.getText().toString());
                params.addBodyParameter("licpicpath", buspicpath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        // Shown before posting and cancelled in both onSuccess and onError, so a failed submit
        // does not leave the spinner up.
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // The flag marks success: the server message is shown and the screen closes.
                    // Otherwise the same message is shown and the form stays open for correction.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(CY_YBZRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CY_YBZRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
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

    //获取商品单位
    private void getUnitData() {
        // Requests the "SP_UNIT" dictionary. If it fails, the unit field keeps no text and no tag.
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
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

    //获取证照类型
    private void getTypeData() {
        // Uses the same dictionary endpoint as getUnitData with type "RE_FARMLICTYPE", and the
        // reply has the same shape. It feeds only the farmer licence-type picker.
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "RE_FARMLICTYPE");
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

    //刷新数据
    public void setOnRefresh() {
        // Waits 100 ms, then sends message 1 to handlerRefresh, which calls getGHSListData.
        // Pull-to-refresh, the failure overlay and the search icon all take this path.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    //加载更多
    public void onLoadMore() {
        // Same delayed hand-off as setOnRefresh, but to handlerLoadMore, which calls addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    //获取供货商信息
    private void getGHSListData() {
        // Resets paging, so a refresh always starts again from ten rows of page one.
        page = 1;
        final String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Parsing is not wrapped in a try here. A successful reply replaces the whole
                // supplier list and rebuilds the adapter.
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_YBZRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // The failure overlay appears only when the request itself fails. Tapping it
                // retries through setOnRefresh.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the pull-to-refresh header is always
                // released.
                app_common_refresh.refreshComplete();
            }
        });
    }

    //加载更多
    private void addListData() {
        // Incremented before sending, so after a first load of page 1 this requests page 2. Both
        // failure paths decrement it, so the next attempt asks for the same page again.
        page++;
        final String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetReSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {
                    // Each row of the new page is appended to the list already on screen. An empty
                    // page only shows the "no more data" toast.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(CY_YBZRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_YBZRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // A parse failure or null list lands here and rolls back the page number.
                    page--;
                }
                // The adapter is notified and isLoadMore is cleared even after a failure, so a
                // further scroll to the bottom can try again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_YBZRecordActivity.this, CY_YBZRecordActivity.this)) {

                }

                // Returning false from onCache leaves the result to the network response.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The page is rolled back and the in-progress flag cleared, so the next scroll to
                // the bottom retries the same page.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_YBZRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    //显示选中的图片并上传
    private void addPicView(String path) {
        // The preview is bound from a file URI in the slot chosen by imgTag. The file is then
        // uploaded, and uploadPic updates buspicpath.
        imgYYZZ = path;
        if (imgTag == 1) {
            x.image().bind(food_sc_img, new File(path).toURI().toString());
        } else {
            x.image().bind(food_sc_img_2, new File(path).toURI().toString());
        }
        uploadPic(imgTag, imgYYZZ);
    }

    /**
     * Handles only the image selector's result (code 200 with RESULT_OK); any other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<>();
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                // The file name is a timestamp plus the loop index. For example, two images
                // compressed in the same second end in ...0.jpg and ...1.jpg, which keeps them
                // distinct.
                String fileName = format.format(new Date()) + i + ".jpg";
                int width = 480;
                int height = 800;
                // Each selected image is scaled down to fit 480 by 800 before saving, so the
                // smaller copy is what gets shown and uploaded.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    // Each compressed file is previewed and uploaded in turn. With several files,
                    // all go to the same slot and each overwrites buspicpath when its upload
                    // returns.
                    addPicView(small.get(i));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // 注销扫码
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // try keeps that from interrupting super.onDestroy.
            this.unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 功能: 注册监听扫码
     */
    private CodeReceiver codeReceiver;

    /**
     * Registers for the scan action in onCreate; onDestroy unregisters it.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter iF = new IntentFilter();
        iF.addAction("cn.mellavan.scbiz.qrcode");
        this.registerReceiver(codeReceiver, iF);
    }

    /**
     * Copies the "result" extra into the barcode field without starting a lookup. The user still
     * taps the check button, which runs the product lookup and then the report lookup.
     */
    private class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only the registered action is accepted; other actions are logged and ignored.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }
}
