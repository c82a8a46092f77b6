/*
 * Lets the user edit an existing raw-material purchase record, with its licence fields, and submit
 * the changes to the trace server. Loading runs as a chain of callbacks: onCreate registers a
 * scan-result receiver, then initView wires the views and starts getUnitData. Its success runs
 * bindUnitView, which starts getGHSListData; that runs bindSCSListView, which calls getDataDetail
 * while no detail is loaded, and that ends in bindView. The order matters because bindView maps
 * the record's unit code and supplier number back to names using the unit dictionary and supplier
 * list loaded earlier. addData posts the edited fields, including the licence picture path that
 * uploadPic or bindView stores in buspicpath.
 */
package cn.mellavan.scbiz.app.ui.tz;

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
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
import cn.mellavan.scbiz.app.common.entity.SC_YLJHUpdateEntity;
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

public class SC_YLJHRecordUpdateActivity extends CustomActivity {
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;//原料名称
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;//原料条码
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;//出厂日期
    /**
     * bindView fills this field from getLotnumber, and addData sends its text as lotnumber.
     */
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;//生产日期
    @ViewInject(R.id.food_sc_edt_10)
    private TextView food_sc_edt_10;//许可证到期时间
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;//数量
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;//保质期
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;//产品规格
    /**
     * The text shows the unit's display name, while the tag holds the dictionary value that
     * addData sends as unit.
     */
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;//单位
    /**
     * The text shows the supplier's entname, while the tag holds its regno, which addData sends as
     * supplyenter.
     */
    @ViewInject(R.id.food_sc_edt_8)
    private TextView food_sc_edt_8;//供货商
    @ViewInject(R.id.food_sc_edt_9)
    private EditText food_sc_edt_9;//许可证编号
    @ViewInject(R.id.food_sc_layout_img)
    private LinearLayout food_sc_layout_img;
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;//提交按钮

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;//标题
    /**
     * Overlay holding the supplier list. Tapping the supplier field shows it, and the close icon
     * or picking a row hides it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;//加载
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;//失败

    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    /**
     * Created in bindSCSListView over the very list object held by SCSListEntity, so rows appended
     * to that list appear after notifyDataSetChanged.
     */
    private LT_SPJH_GHSListAdapter adapter;

    /**
     * Tells dateSelectClickListener which field gets the picked date: 0 is food_sc_edt_2, 1 is
     * food_sc_edt_10 and 2 is food_sc_edt_3. showDateClickListener sets it before the picker
     * opens.
     */
    private int choseTag = 0;
    private int imgTag = 1;
    private ProgressDialog progressDialog;
    private Intent intent;
    private CodeReceiver codeReceiver;
    /**
     * Local path of the compressed image last passed to addPicView.
     */
    private String imgYYZZ = "";
    /**
     * Server path of the licence picture, sent as licpicpath. It starts empty. bindView sets it
     * from the loaded record when lictype is "3", and uploadPic replaces it with the server's msg
     * after an upload.
     */
    private String buspicpath = "";
    private DatePickerDialog datePickerDialog;
    private AlertDialog.Builder spUnitDialog;
    /**
     * Unit dictionary from getUnitData. Both bindUnitView and bindView index into it, so it must
     * be loaded before either runs.
     */
    private C_SPUnitEntity spUnitEntity;
    /**
     * First page of suppliers from getGHSListData, replaced on each refresh; addListData appends
     * later pages to its list.
     */
    private LT_SCSListEntity SCSListEntity;
    /**
     * Detail of the record being edited. It stays null until getDataDetail succeeds, and while it
     * is null bindSCSListView asks for it again.
     */
    private SC_YLJHUpdateEntity spjhUpdateEntity;
    /**
     * Record key read from the launching intent's "id" extra. Both the detail request and the
     * modify request send it.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_yljh_record);
        // The receiver is registered before initView, so a scan broadcast can fill the barcode
        // field at any point after creation; onDestroy unregisters it.
        codeIF();
        initView();

    }

    private void initView() {
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        // getStringExtra returns null when the extra is absent, and the requests then send that
        // null as id.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("原料进货");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Arguments run day, month, year for the minimum and then for the maximum, which limits
        // picks to the years 1900 through 2050.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // Confirm is wired as the neutral action, so it is dateSelectClickListener that writes the
        // chosen date into a field.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//方向
        app_common_list.setLayoutManager(linearLayoutManager);
        // A pull on the supplier list calls setOnRefresh, which reloads page 1 through
        // getGHSListData.
        app_common_refresh.setEnabledNextPtrAtOnce(true);//设置在滚动中是否支持下拉
        app_common_refresh.setLastUpdateTimeRelateObject(this);//设置关联对象
        app_common_refresh.setPtrHandler(ptrHandler);//设置刷新回调接口
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);//设置刷新时必须显示头部
        // This scroll listener triggers paging through onLoadMore when the list is scrolled down
        // to its last row.
        app_common_list.addOnScrollListener(onScrollListener);

        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);

        // Starts the load chain: units, then suppliers, then the record detail.
        getUnitData();
    }

    private void bindView() {
        try {
            // Licence fields are only filled when lictype equals "3". If the licence info or its
            // type is missing, the exception is caught here and the remaining fields below are
            // still bound.
            if(spjhUpdateEntity.getReQualitylicinfo().getLictype().equals("3")){
                food_sc_edt_9.setText(spjhUpdateEntity.getReQualitylicinfo().getLicno());
                food_sc_edt_10.setText(spjhUpdateEntity.getReQualitylicinfo().getLicexpiry());
                x.image().bind(food_sc_img,spjhUpdateEntity.getReQualitylicinfo().getPicpath());
                // The stored picture path is run through StringTool.updatePicPath before being
                // kept for resubmission, while the image view binds the raw path.
                buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getReQualitylicinfo().getPicpath());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        food_sc_edt_code.setText(spjhUpdateEntity.getListObject().getBarcode());
        food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getMdsename());
        food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getRegdate());
        food_sc_edt_3.setText(spjhUpdateEntity.getListObject().getLotnumber());
        // Concatenating with "" turns the quantity into text whatever its type.
        food_sc_edt_4.setText("" + spjhUpdateEntity.getListObject().getQuan());
        food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getSavedate());
        food_sc_edt_6.setText(spjhUpdateEntity.getListObject().getTypespf());
        // Finds the dictionary entry whose dvalue equals the record's unit. For example, if the
        // record's unit equals the second entry's dvalue, the field shows that entry's dname and
        // its tag becomes that value. When nothing matches, the field keeps the first entry that
        // bindUnitView preset.
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            if (spUnitEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getListObject().getUnit())) {
                food_sc_edt_7.setText("" + spUnitEntity.getData().get(i).getDname());
                food_sc_edt_7.setTag("" + spjhUpdateEntity.getListObject().getUnit());
            }
        }
        // The name is only found when the record's supplier appears among the suppliers loaded so
        // far, which right after loading is the first page of 10.
        if (SCSListEntity != null && SCSListEntity.getListObject() != null) {
            for (int i = 0; i < SCSListEntity.getListObject().size(); i++) {
                if (SCSListEntity.getListObject().get(i).getRegno().equals(spjhUpdateEntity.getListObject().getSupplyregno())) {
                    food_sc_edt_8.setText(SCSListEntity.getListObject().get(i).getEntname());
                }
            }
        }
        // The tag is set whether or not a name was found, so resubmitting keeps the record's
        // supplier even if its name is not shown.
        food_sc_edt_8.setTag("" + spjhUpdateEntity.getListObject().getSupplyregno());
    }

    /**
     * Runs after every supplier load, including pull-to-refresh, and builds a new adapter over the
     * new list each time.
     */
    private void bindSCSListView() {
        if (SCSListEntity != null) {
            // An empty first page creates no adapter, and the list keeps whatever it showed
            // before.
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

            // The supplier field only becomes clickable here, so before the supplier list loads,
            // tapping it opens nothing.
            food_sc_edt_8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
        // Loading the detail only after units and suppliers have arrived lets bindView translate
        // codes into names. Once the detail is loaded, later refreshes skip this step.
        if (spjhUpdateEntity == null) {
            getDataDetail();
        }

    }

    private void bindUnitView() {
        // Display names are listed in dictionary order, so a dialog index maps straight back to
        // spUnitEntity.getData().get(which).
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }

        spUnitDialog = new AlertDialog.Builder(this);
        // The dialog marks index 0 as checked when it opens. Picking an entry copies that entry's
        // name into the text and its dvalue into the tag.
        spUnitDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        food_sc_edt_7.setText(spUnitEntity.getData().get(which).getDname());
                        food_sc_edt_7.setTag(spUnitEntity.getData().get(which).getDvalue());
                        dialog.cancel();
                    }
                }
        );
        // Presets the first unit so a new selection always has a unit; bindView overrides it later
        // with the record's own. An empty dictionary makes get(0) throw, which getUnitData's
        // callback catches, and the supplier and detail requests are then not started.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());

        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });

        // Continues the load chain to the supplier list.
        getGHSListData();
    }

    /**
     * 搜索按钮监听
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only Enter is handled. Fewer than 2 characters gives a warning; otherwise the soft
            // keyboard is hidden.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(SC_YLJHRecordUpdateActivity.this, "关键字必须大于2个字", Toast
                            .LENGTH_LONG).show();
                } else {
                    /*隐藏软键盘*/
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key event to the EditText's normal handling.
            return false;
        }
    };
    /**
     * 关闭按钮
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    /**
     * 显示时间组件
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records which field was tapped so the shared picker knows where to write. The picker
            // opens on the last date it held, starting from today as set in initView.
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
    /**
     * 时间组件选择
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pattern gives a zero-padded year-month-day string, the same form the fields send
            // to the server.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String time = datePickerDialog.getFormattedDate(simpleDateFormat);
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

    /**
     * 扫码
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started without asking for a result. This screen takes scan results only from the
            // broadcast that CodeReceiver handles.
            Intent intent = new Intent(SC_YLJHRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    /**
     * 提交数据
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    /**
     * 选择图片按钮
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag = 1;
            choseItemsByPic();
        }
    };

    /*****************************************************************************************************************/

    /**
     * 上拉加载
     */
    private boolean isLoadMore = false;
    /**
     * Pages the supplier list when the user scrolls down to the end.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Remembers whether the last scroll step moved down, so that stopping at the bottom after
        // scrolling up does not trigger paging.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Example: with 10 rows loaded, the last fully visible position must be 9 (10 - 1)
                // before a next page is requested.
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();//获取最后一个完全显示的ItemPosition
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    // isLoadMore blocks a second request while one is still in flight. addListData
                    // clears it on success or on error.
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

    /**
     * 下拉刷新接口
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // The library helper only allows a pull when the list content is already scrolled to
            // its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    /**
     * 失败后重新加载
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure view and retries the supplier load.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * 刷新数据
     */
    private Handler handlerRefresh = new Handler() {
        // Created during construction on the main thread, so its messages, and the requests they
        // start, run on the main looper.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getGHSListData();
                    break;
            }
        }
    };

    /**
     * 加载数据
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

    /**
     * 内容点击的监听事件
     */
    private int page = 1;
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // index is a position in SCSListEntity's list, which is the same list the adapter
            // shows, so rows appended by paging resolve too.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getRegno());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /*****************************************************************************************************************/

    private void choseItemsByPic() {
        // Only one option exists, and choosing it opens the image selector.
        String[] arrayType = new String[]{"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        showImage();
                        dialog.cancel();
                    }
                }
        );
        dialog.show();
    }

    private void showImage() {
        /* 拍照*/
        Intent intent = new Intent(SC_YLJHRecordUpdateActivity.this, MultiImageSelectorActivity.class);
        // Turns on the camera entry and single-selection mode. Request code 200 is the one
        // onActivityResult checks.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        /* 单选*/
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 200);

    }

    private void setProgressDialog() {
        // One dialog is shared by uploadPic and addData, and each sets its own message before
        // showing it. It stays cancelable so the user can dismiss it while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形进度
        progressDialog.setMessage("获取详细信息中....");
        progressDialog.setCancelable(true);
    }

    /**
     * 上传图片
     *
     * @param type
     * @param path
     */
    private void uploadPic(int type, String path) {
        String url = "http://www.foodtrace.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();

        RequestParams params = new RequestParams(url);
        // Multipart is needed to send the file as the form field file_upload.
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析result
                LogUtil.e("json", result);
                // The dialog is closed before parsing, so a bad response cannot leave it showing.
                progressDialog.cancel();
                try {
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if (imageUploadEntity != null) {
                        // A non-empty msg becomes the new picture path. A null entity clears the
                        // path. A failed request leaves the previous path, for example the one
                        // loaded by bindView.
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
                //请求异常后的回调方法
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //主动调用取消请求的回调方法
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 提交数据
     */
    private void addData() {
        // The material name is the only field checked before sending; every other field is sent as
        // it stands.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入原料名称", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/me/meMatPurchaseAct/modify.do";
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
            // A unit field without a tag is sent as an empty value instead of failing.
            params.addBodyParameter("unit", food_sc_edt_7.getTag() == null ? "" : food_sc_edt_7.getTag().toString());
            params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
            params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
            params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
            params.addBodyParameter("licpicpath", buspicpath);
            // If the supplier field has no tag, toString throws, the exception is caught and
            // supplyenter is left out of the request.
            try {
                params.addBodyParameter("supplyenter", food_sc_edt_8.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // oldQuan and reportid come from the loaded detail. If the detail or its licence info
            // is missing, the exception skips the remaining parameters in this block.
            try {
                params.addBodyParameter("oldQuan", "" + spjhUpdateEntity.getListObject().getQuan());
                params.addBodyParameter("reportid", "" + spjhUpdateEntity.getReQualitylicinfo().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.e("url", url);
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    //解析result
                    LogUtil.e("json", result);
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // The server's flag decides the outcome: when it is set, its message is
                        // shown and the screen closes; otherwise the message is shown and the form
                        // stays open for another try.
                        if (baseEntity.isTerminalExistFlag()) {
                            Toast.makeText(SC_YLJHRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(SC_YLJHRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    //请求异常后的回调方法
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    //主动调用取消请求的回调方法
                }

                @Override
                public void onFinished() {
                }
            });

        }
    }

    /**
     * 获取单位
     */
    private void getUnitData() {
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Asks the dictionary service for entries of type SP_UNIT.
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    // Parsing and binding run in one try, so a bad response or an empty dictionary
                    // is only logged and stops the chain here.
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                // A network failure here only shows a message; the supplier list and the detail
                // are then not loaded.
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
     * 刷新数据
     */
    public void setOnRefresh() {
        // Waits 100 ms, then sends message 1, which handlerRefresh turns into a getGHSListData
        // call.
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
     * 加载数据
     */
    public void onLoadMore() {
        // Same 100 ms delay and message 1, handled by handlerLoadMore, which calls addListData.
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
     * 供货商列表
     */
    private void getGHSListData() {
        // A reload always starts again from page 1 and replaces the whole list.
        page = 1;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        // Pages hold 10 rows; addListData uses the same size.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //解析result
                LogUtil.e("json", result);
                // The parsed result replaces SCSListEntity outright before the list is rebuilt.
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求异常后的回调方法
                Toast.makeText(SC_YLJHRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // The failure view can be tapped to retry through failureClickListener.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                //主动调用取消请求的回调方法
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the pull header always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }

    /**
     * 供货商列表（加载下一页）
     */
    private void addListData() {
        // Raised before the request. Example: after the first page, page becomes 2 for this
        // request and drops back to 1 if the request fails.
        page++;
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(SC_YLJHRecordUpdateActivity.this, SC_YLJHRecordUpdateActivity.this)) {
                }
                // Returning false tells xUtils not to use a cached response in place of the
                // network result.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try {

                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            // Appending to the list the adapter already holds lets
                            // notifyDataSetChanged show the new rows without building a new
                            // adapter.
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(SC_YLJHRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(SC_YLJHRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }

                adapter.notifyDataSetChanged();
                // Cleared so that the next scroll to the bottom can request another page.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_YLJHRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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

    /**
     * 获取详细信息
     */
    private void getDataDetail() {
        String url = "http://www.foodtrace.example/billyex-yn-sh/api/v1/me/meMatPurchaseAct/detail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Looks up the record by the id passed in through the launching intent.
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spjhUpdateEntity = JSONHelper.getObject(result, SC_YLJHUpdateEntity.class);
                    // Binding runs inside the try, so a missing field in the detail is logged
                    // instead of stopping the screen.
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

    /**
     * 填充图片
     *
     * @param path
     */
    private void addPicView(String path) {
        imgYYZZ = path;

        // Shows the local file at once through its file URI, then uploads the same file.
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1, imgYYZZ);
    }

    /**
     * 返回的照片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity
                    .EXTRA_RESULT);
            List<String> small = new ArrayList<>();
            // Each selected image is shrunk to fit 480 by 800 and saved under the fixed resources
            // folder.
            for (int i = 0; i < path.size(); i++) {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // The index suffix keeps names apart within the same second; for example, index 0
                // produces the timestamp followed by "0.jpg".
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";
                //按照指定大小压缩图片，生成缩略图
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    // Each saved copy starts its own upload; with several, buspicpath ends up
                    // holding whichever response arrives last.
                    addPicView(small.get(i));
                }
            }
        }
    }

    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is registered, and CodeReceiver checks for it again before using the
        // intent.
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        try {
            try {
                // The unregister call is wrapped so that an exception from it cannot stop
                // super.onDestroy from running.
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        super.onDestroy();
    }

    /**
     * 接收扫码结果广播
     */
    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.e("ServiceAction", intent.getAction());

            if (intent.getAction().equals(
                    "cn.mellavan.scbiz.qrcode")) {

                String code = intent.getStringExtra("result");
                // The scanned text goes into the barcode field in place of its current contents.
                food_sc_edt_code.setText(code);
            }
        }
    }

}
