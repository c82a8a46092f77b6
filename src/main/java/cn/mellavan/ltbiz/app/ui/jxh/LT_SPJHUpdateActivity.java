/*
 * Loads one purchase record for editing, lets the user change its fields, and posts the edited
 * form back to the service. Loading runs as a chain of POST requests, each started from the
 * previous one's success callback: getUnitData fills the unit picker, getGHSListData fills the
 * supplier list, and getSPJHData fetches the record whose id came in the launching intent, after
 * which bindView copies it into the form. The order matters because bindView looks up the record's
 * unit and supplier in the two lists loaded before it. Picking a photo compresses it, shows it and
 * uploads it, and the returned path is kept for submission. Scanned codes arrive through a
 * registered broadcast receiver.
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
import cn.mellavan.ltbiz.app.common.entity.LT_SPJHUpdateEntity;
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
 * 用途：商品进货界面
 */
public class LT_SPJHUpdateActivity extends CustomActivity {
    /**
     * Which text view the shared date picker writes into: 0 is food_sc_edt_2, 1 is food_sc_edt_10,
     * 2 is food_sc_edt_3. showDateClickListener sets it before the dialog opens and
     * dateSelectClickListener reads it on confirm.
     */
    private int choseTag=0;
    private int imgTag=1;
    /**
     * Local path of the last compressed photo, set in addPicView just before that file is
     * uploaded.
     */
    private String imgYYZZ ="";

    /**
     * Picture path sent as licpicpath on submit. It starts empty, is filled from the loaded
     * license info in bindView when its lictype is "3", and is replaced by the server's msg after
     * an upload that returns a non-empty msg.
     */
    private String buspicpath ="";
    @ViewInject(R.id.food_sc_layout_img)                     private LinearLayout food_sc_layout_img;//图片上传
    @ViewInject(R.id.food_sc_btn_add)                        private MaterialRippleLayout food_sc_btn_add;//提交
    @ViewInject(R.id.food_sc_img)                            private ImageView food_sc_img;//上传的img
    @ViewInject(R.id.food_sc_edt_code)                       private EditText food_sc_edt_code;//条码
    @ViewInject(R.id.app_common_img_qr)                      private ImageView app_common_img_qr;//二维码
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)         private TextView ccwb_common_title_bar_tv_title;//标题
    @ViewInject(R.id.food_sc_edt_10)                         private TextView food_sc_edt_10;//效期
    @ViewInject(R.id.food_sc_edt_1)                          private EditText food_sc_edt_1;//商品名称
    @ViewInject(R.id.food_sc_edt_2)                          private TextView food_sc_edt_2;//生 产 日 期
    @ViewInject(R.id.food_sc_edt_3)                          private TextView food_sc_edt_3;//生 产 批 号
    @ViewInject(R.id.food_sc_edt_4)                          private EditText food_sc_edt_4;//数量
    @ViewInject(R.id.food_sc_edt_5)                          private EditText food_sc_edt_5;//保质期
    @ViewInject(R.id.food_sc_edt_6)                          private EditText food_sc_edt_6;//规格
    @ViewInject(R.id.food_sc_edt_9)                          private EditText food_sc_edt_9;//许可证号
    @ViewInject(R.id.food_sc_edt_7)                          private TextView food_sc_edt_7;//单位
    @ViewInject(R.id.food_sc_edt_8)                          private TextView food_sc_edt_8;//供货商

    @ViewInject(R.id.food_sc_sp_record_img_close)            private ImageView food_sc_sp_record_img_close;//供货商关闭
    @ViewInject(R.id.food_sc_sp_record_layout_list)          private FrameLayout food_sc_sp_record_layout_list;//供货商弹出框
    private Intent intent;
    /**
     * Record id from the launching intent's "id" extra; both the detail request and the modify
     * request send it, so the record that is read is the one that is updated.
     */
    private String id ="";
    private DatePickerDialog datePickerDialog;
    private AlertDialog.Builder spUnitDialog;//单位弹出框
    private C_SPUnitEntity spUnitEntity;//单位实体类
    private ProgressDialog progressDialog;
    /**
     * Replaced whole by each getGHSListData response; addListData appends later pages into the
     * same listObject and then calls notifyDataSetChanged on the adapter built from it.
     */
    private LT_SCSListEntity SCSListEntity;//列表
    private CodeReceiver codeReceiver;
    /**
     * Null until getSPJHData succeeds; addData reads its old quantity and license id, so it must
     * be loaded before the form is submitted.
     */
    private LT_SPJHUpdateEntity spjhUpdateEntity;
    @ViewInject(R.id.app_common_refresh)              private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)                         private RecyclerView app_common_list;
    private LT_SPJH_GHSListAdapter adapter;
    @ViewInject(R.id.common_layout_failure)                   private FrameLayout common_layout_failure;//数据加载失败
    @ViewInject(R.id.common_layout_load)                   private FrameLayout common_layout_load;//数据加载中
    @Override
    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.food_lt_spjh_layout);
        // Registered before the views are set up; onDestroy unregisters it.
        codeIF();
        initView();
    }

    //初始化组建
    private void initView(){
        // Must run first: every @ViewInject field stays null until injection, and everything below
        // uses them.
        x.view().inject(this);
        setProgressDialog();
        intent =getIntent();
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("进货管理");
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // One picker serves all three date fields; it opens on today's date taken from the
        // Calendar above.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog. neutralAction("确定");
        datePickerDialog. negativeAction("取消");
        // The neutral button is the confirm action and the negative button cancels; both close the
        // dialog through the listeners below.
        datePickerDialog. negativeActionClickListener(dateCloseClickListener);
        datePickerDialog. neutralActionClickListener(dateSelectClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh reloads the supplier list through setOnRefresh; the header stays shown
        // until refreshComplete is called in getGHSListData's onFinished.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        // Tapping the failure layout retries the supplier request.
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        // Three fields share one listener, which records in choseTag which one was tapped.
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_edt_10.setOnClickListener(showDateClickListener);
        food_sc_edt_3.setOnClickListener(showDateClickListener);
        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        food_sc_layout_img.setOnClickListener(choserImgClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // Starts the load chain; the supplier list and the record are requested only after the
        // unit dictionary succeeds.
        getUnitData();
    }

    //绑定view
    private void  bindView(){
        // License fields are filled only when the loaded license info has lictype "3"; otherwise
        // they keep what they held and buspicpath is left unchanged.
        if(spjhUpdateEntity.getCeQualitylicinfo().getLictype().equals("3")){
            food_sc_edt_9.setText(spjhUpdateEntity.getCeQualitylicinfo().getLicno());
            food_sc_edt_10.setText(spjhUpdateEntity.getCeQualitylicinfo().getLicexpiry());
            x.image().bind(food_sc_img, spjhUpdateEntity.getCeQualitylicinfo().getPicpath());
            // Setting buspicpath here means that submitting without choosing a new photo sends the
            // existing picture path.
            buspicpath = StringTool.updatePicPath(spjhUpdateEntity.getCeQualitylicinfo().getPicpath());
        }
        food_sc_edt_code.setText(spjhUpdateEntity.getListObject().getBarcode());
        food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getMdsename());
        food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getRegdate());
        food_sc_edt_3.setText(spjhUpdateEntity.getListObject().getLotnumber());
        // Concatenating with "" turns the quantity into a String before setText.
        food_sc_edt_4.setText(spjhUpdateEntity.getListObject().getQuan() + "");
        food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getSavedate());
        food_sc_edt_6.setText(spjhUpdateEntity.getListObject().getTypespf());
        // Compares the record's unit code with each dictionary entry's dvalue. On a match the
        // entry's name is shown and the code becomes the tag that addData submits. With no match
        // the first entry, set as the default by bindUnitView, stays in place.
        for(int i=0;i<spUnitEntity.getData().size();i++){
            if(spUnitEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getListObject().getUnit())){
                food_sc_edt_7.setText(spUnitEntity.getData().get(i).getDname()+"");
                food_sc_edt_7.setTag(spjhUpdateEntity.getListObject().getUnit()+"");
            }
        }
        // Shows the name of the supplier whose regno equals the record's supplyregno; the next
        // statement then sets the text again.
        for(int j=0;j< SCSListEntity.getListObject().size();j++){
            if(SCSListEntity.getListObject().get(j).getRegno().equals( spjhUpdateEntity.getListObject().getSupplyregno())){
                food_sc_edt_8.setText(SCSListEntity.getListObject().get(j).getEntname());
            }
        }
        // The shown supplier is the record's own supplyenter whatever the loop above found, and
        // the tag holds its supplyregno.
        food_sc_edt_8.setText(spjhUpdateEntity.getListObject().getSupplyenter());
        food_sc_edt_8.setTag(spjhUpdateEntity.getListObject().getSupplyregno()+"");
        // License number and expiry are locked. A disabled view takes no clicks, so the date
        // picker can no longer open from food_sc_edt_10.
        food_sc_edt_9.setEnabled(false);
        food_sc_edt_10.setEnabled(false);
    }
    //绑定view
    private void  bindSCSListView(){
        // If the response did not parse, no supplier listeners are attached, but the record is
        // still requested below.
        if(SCSListEntity !=null){
            if(SCSListEntity.getListObject().size()>0){
                // The adapter is created only for a non-empty first page; item taps come back
                // through recyclerItemClickImp.
                adapter = new LT_SPJH_GHSListAdapter(this,LT_SPJHUpdateActivity.this,SCSListEntity.getListObject(),recyclerItemClickImp);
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
        // Runs after every supplier-list load, including pull-to-refresh and retry, so each
        // refresh also reloads the record and rebinds the form, overwriting unsaved edits.
        getSPJHData();
    }
    private void  bindUnitView(){
        // Names are copied in dictionary order, so the index the dialog reports maps back to the
        // same entry in spUnitEntity.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i=0;i<spUnitEntity.getData().size();i++){
            type[i] =  spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(LT_SPJHUpdateActivity.this);
        // Index 0 is preselected. Picking an entry shows its name and stores its dvalue as the
        // tag; for example which = 2 shows data.get(2).getDname() and tags the field with
        // data.get(2).getDvalue().
        spUnitDialog .setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_7.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_7.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        // Default selection so that the unit tag is set before any submit. An empty dictionary
        // makes get(0) throw; the catch in getUnitData's onSuccess then ends the chain before the
        // supplier list is requested.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
        // Next step of the load chain.
        getGHSListData();
    }
    //上传方式
    private void choseItemsByPic(){
        // A single option, so any tap on the list opens the image picker.
        String[] arrayType = { "图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(LT_SPJHUpdateActivity.this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showImage();
                dialog.cancel();
            }
        });
        dialog.show();
    }
    //日期关闭
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };
    //日期选择
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picked date is formatted as yyyy-MM-dd and written into the field chosen by
            // choseTag; a value outside 0 to 2 writes nothing, but the dialog still closes.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if(choseTag==0){
                food_sc_edt_2.setText(time);
            }else if(choseTag == 1){
                food_sc_edt_10.setText(time);
            }else  if(choseTag == 2){
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    //日期显示
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id not listed below leaves choseTag at its previous value.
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
            }
            datePickerDialog.show();
        }
    };
    //二维码
    private  View.OnClickListener showQRClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started without asking for a result; a scanned code comes back only through
            // CodeReceiver.
            Intent intent = new Intent(LT_SPJHUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    //添加
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    //上传图片
    private  View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imgTag =1;
            choseItemsByPic();
        }
    };
    /**
     * Stops overlapping page requests: set true before onLoadMore and cleared only in
     * addListData's onSuccess and onError.
     */
    private  boolean isLoadMore = false;
    private  RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Direction of the last scroll step, updated in onScrolled, so stopping at the bottom
        // after an upward drag does not load more.
        boolean isSlidingToLast = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // More rows are requested when scrolling stops with the last row fully visible
                // after a downward scroll; with 10 rows, lastVisibleItem must be 9, which is 10 -
                // 1.
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    if(!isLoadMore){
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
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
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                         View header) {
            // Pull-to-refresh is allowed only when the list cannot scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                    content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hidden before the retry; it is shown again if the supplier request fails once more.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    public  void setOnRefresh(){
        // After a 100 ms delay, message 1 goes to handlerRefresh, which calls getGHSListData on
        // the main thread, since the handler is created when the activity is constructed.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }
    /**
     * Only what == 1 does any work; other codes are ignored.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    getGHSListData();
                    break;// 执行操作
            }
        }
    };
    public  void onLoadMore(){
        // Same delayed-message pattern as setOnRefresh, ending in addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Message message = new android.os.Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }
    private Handler handlerLoadMore = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    addListData();
                    break;// 执行操作
            }
        }
    };
    /**
     * Page of the supplier list last requested: getGHSListData resets it to 1, addListData
     * increments it, and it is stepped back when that request fails.
     */
    private int page = 1;
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The index refers to SCSListEntity's list, which also holds appended pages. The tag
            // becomes the supplier's id here, while bindView tags the field with supplyregno;
            // addData sends only the field's text.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };
    //供货商列表查询
    private void  getGHSListData(){
        // Always starts again from the first page of 10 rows.
        page = 1;
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/ce/enter/GetCeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page", page+"");
        // Credentials come from shared preferences and are sent with each request.
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the whole list, which drops any pages appended by addListData, then
                // binds it.
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(LT_SPJHUpdateActivity.this,"暂无数据，请稍候再试",Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the failure layout so the user can tap to retry.
                common_layout_failure.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the pull-to-refresh header
                // always closes.
                app_common_refresh.refreshComplete();
            }
        });
    }
    private void  addListData(){
        // Incremented before the request, so after the first load (page 1) this call sends page 2.
        page = page+1;
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/ce/enter/GetCeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows","10");
        params.addBodyParameter("page", page+"");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if(SystemUtils.checkNet(LT_SPJHUpdateActivity.this,LT_SPJHUpdateActivity.this)){
                }
                // Returning false from onCache lets the network request go ahead instead of using
                // a cached result.
                return false;
            }
            @Override
            public void onSuccess(String result) {
                LT_SCSListEntity  entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try{
                    // An empty page only shows the end-of-data toast, and page keeps its increased
                    // value. An unparsable response (null entity) throws into the catch, which
                    // steps page back.
                    if(entity.getListObject().size()>0) {
                        for (int i=0;i<entity.getListObject().size();i++){
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    }else{
                        Toast.makeText(LT_SPJHUpdateActivity.this,"没有更多数据了....",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR", e+"");
                    Toast.makeText(LT_SPJHUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page = page - 1;
                }
                adapter.notifyDataSetChanged();
                isLoadMore =false;
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stepping back makes the next attempt ask for the same page again.
                page = page - 1;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(LT_SPJHUpdateActivity.this,"暂无数据，请稍候再试",Toast.LENGTH_SHORT).show();
                isLoadMore =false;
            }
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Reacts only to Enter. The action is not checked, so both the down and the up event
            // of one press pass this test. Returning false leaves the key to the EditText's own
            // handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Text shorter than 2 characters shows a toast; otherwise only the soft keyboard
                // is hidden, and no request is made here.
                if(food_sc_edt_code.getText().toString().length()<2){
                    Toast.makeText(LT_SPJHUpdateActivity.this,"关键字必须大于2个字",Toast.LENGTH_LONG).show();
                }else {
                    InputMethodManager manager = ((InputMethodManager) LT_SPJHUpdateActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(LT_SPJHUpdateActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    };
    private void setProgressDialog() {// 新建带进度条的对话框，设置样式，加以提示。并设置成员变量
        progressDialog = new ProgressDialog(this);//创建progressDialog
        progressDialog.setTitle("系统提示");//设置标题
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置样式为圆圈
        progressDialog.setMessage("获取详细信息中....");//提示对话框
        progressDialog.setCancelable(true);//点击退回键可以取消
    }
    /**
     * Sends the file at path as the multipart field file_upload; the progress dialog stays up
     * until onSuccess or onError cancels it.
     */
    private void uploadPic(final int type,String path) {
        String url ="http://www.food-service.example/file/imageUpload.do";
        LogUtil.e("url", url);
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload",new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                ImageUploadEntity imageUploadEntity = null;
                try {
                    imageUploadEntity = JSONHelper.getObject(result, ImageUploadEntity.class);
                    if(imageUploadEntity != null){
                        // A non-empty msg is stored as the picture path. An empty msg leaves
                        // buspicpath at its previous value, and a null entity clears it.
                        if(imageUploadEntity.getMsg().length()>0){
                            buspicpath =imageUploadEntity.getMsg();
                        }
                    }else{
                        buspicpath ="";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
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
    //商品接口
    private void  addData(){
        // Posts the whole form to modify.do; field values are read at the moment of the tap.
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/ce/purchaseact/modify.do";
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
        // The unit comes from the tag, not the text, so bindUnitView or the unit dialog must have
        // set it; with no tag, getTag() returns null and toString() throws.
        params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
        params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
        try {
            // The supplier is sent as the name shown in the field, not as its tag.
            params.addBodyParameter("supplyenter", food_sc_edt_8.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        params.addBodyParameter("liclicno", food_sc_edt_9.getText().toString());
        params.addBodyParameter("liclicexpiry", food_sc_edt_10.getText().toString());
        params.addBodyParameter("licpicpath", buspicpath);
        // oldquan carries the quantity from when the record was loaded, alongside the edited quan;
        // reportid is the loaded license info's id.
        params.addBodyParameter("oldquan", spjhUpdateEntity.getListObject().getQuan()+"");
        params.addBodyParameter("reportid", spjhUpdateEntity.getCeQualitylicinfo().getId()+"");
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                progressDialog.cancel();
                BaseEntity baseEntity = null;
                try {
                    baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                    // Either way the server's errMessage is shown; only a true isTerminalExistFlag
                    // also closes the screen.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(LT_SPJHUpdateActivity.this,baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(LT_SPJHUpdateActivity.this,baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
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
    private void getUnitData(){
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        // Asks for the SP_UNIT dictionary, which feeds the unit picker.
        params.addBodyParameter("dtype","SP_UNIT");
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Exceptions thrown inside bindUnitView are also caught here, and that stops
                    // the load chain.
                    spUnitEntity = JSONHelper.getObject(result,C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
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
    private void getSPJHData(){
        String url = "http://www.food-service.example/billyex-yn-sh/api/v1/ce/purchaseact/detail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this,"userkey"));
        // The same id is sent later by addData.
        params.addBodyParameter("id", id);
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    spjhUpdateEntity = JSONHelper.getObject(result,LT_SPJHUpdateEntity.class);
                    // Exceptions from bindView are caught here too, so a missing list or field
                    // leaves the form partly filled.
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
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
    //显示本地照片
    private void addPicView(String path) {
        // The local file is shown at once through its file URI; the upload that follows decides
        // what buspicpath becomes.
        imgYYZZ = path;
        x.image().bind(food_sc_img, new File(path).toURI().toString());
        uploadPic(1,imgYYZZ);
    }
    //打开图片库
    private void showImage() {
        // 启动MultiImageSelectorActivity
        Intent intent = new Intent(LT_SPJHUpdateActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍照
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // 打开
        startActivityForResult(intent, 200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code used by showImage, and -1 is Activity.RESULT_OK; other results
        // are ignored.
        if (requestCode == 200 && resultCode == -1) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            List<String> small = new ArrayList<>();
            for(int i=0;i<path.size();i++){
                final String strImgPath = "/mnt/sdcard/mellavan/resources/";
                // The name is a second-resolution timestamp plus the index i, so two images
                // handled in the same second still differ (…0.jpg and …1.jpg).
                final String fileName =new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+i+".jpg";
                //压缩图片
                int width = 480;
                int height = 800;
                // Each pick is scaled by ImageUtil with width 480 and height 800 and saved under
                // the fixed directory; the saved copy, not the original, is uploaded.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i),width,height);
                ImageUtil.savaImage(this,photo,strImgPath+fileName);
                small.add(strImgPath+fileName);
            }
            // Each saved copy is shown and uploaded in turn; with several, buspicpath ends up with
            // the msg of whichever upload finishes last.
            if(small.size()>0) {
                for(int j=0;j<small.size();j++){
                    addPicView(small.get(j));
                }
            }
        }
    }
    //二维码接收
    private void  codeIF(){
        codeReceiver =new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver,filter);
    }
    @Override
    public void onDestroy() {
        try {
            try {
                // Wrapped so that an unregister failure is only printed and super.onDestroy still
                // runs.
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        super.onDestroy();
    }
    private class CodeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            // Only this action is handled; its "result" extra replaces the barcode field's text.
            if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")){
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }
}
