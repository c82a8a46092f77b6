/*
 * Screen for recording one morning check: the user picks a staff member from a server-fetched,
 * paged list, a check date and a check item from a server dictionary, then submits them. initView
 * wires the views and starts two independent requests: getUnitData fills the check-item picker and
 * getDetailListData fills the staff list. Pull-to-refresh and the failure view go through
 * setOnRefresh and handlerRefresh back to getDetailListData, which resets page to 1. Scrolling to
 * the bottom goes through onLoadMore and handlerLoadMore to addListData, which appends the next
 * page to the shared SCSListEntity. The chosen staff name and idcard, and the chosen item value,
 * are kept on the text views' text and tags, where addData reads them back for the save request.
 */
package cn.mellavan.cybiz.app.ui.rcjl;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.cybiz.app.common.entity.CY_CYRYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_CYRYToolsListAdapter;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_CJJLRecordActivity extends CustomActivity{
    private Intent intent;//  启动
    /**
     * Lets one date picker serve several fields; only 0 is ever assigned here, and
     * dateSelectClickListener writes the date into food_sc_edt_2 only when the value is 0.
     */
    private int choseTag = 0;//    记录所选择的是哪个时间字段
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;//    标题栏
    @ViewInject(R.id.food_sc_edt_1)
    private TextView food_sc_edt_1;// 查验人
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;// 查验时间
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;// 查验内容
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;// 添加
    private DatePickerDialog datePickerDialog;// 日期选择
    private String id = "";
    private C_SPUnitEntity spUnitEntity;
    /**
     * Shared by three paths: getDetailListData replaces it, addListData appends into its list, and
     * recyclerItemClickImp indexes into it by row position.
     */
    private CY_CYRYListEntity SCSListEntity;//  人员列表数据
    private LT_SCSRecordEntity scsRecordEntity;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;// 加载失败布局
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;//    数据列表
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;//刷新
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;//    加载布局  当数据在加载时显示
    private CY_CYRYToolsListAdapter adapter;//   数据适配器
    private ProgressDialog progressDialog;//    进度条
    /**
     * Built only after the check-item dictionary arrives, so it stays null until bindUnitView
     * runs.
     */
    private AlertDialog.Builder spUnitDialog;
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;//  人员列表
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;//  人员列表关闭按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_cj_record);
        initView();
    }
    private void initView(){
        // Must come first; every view field below is null until injection fills it.
        x.view().inject(CY_CJJLRecordActivity.this);
        setProgressDialog();
//      获取到传递过来的数据
        intent = getIntent();
        // The value is whatever the caller put under "id"; it is null if no such extra was
        // supplied.
        id = intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("晨检记录");
//        时间设置
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(CY_CJJLRecordActivity.this);
        // Limits selectable dates to a span from 1900 to 2050, in day, month, year order for each
        // bound.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // Preselects the current day when the picker first opens.
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
//      设置 日历 关闭按钮事件
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
//      设置 日历 确认按钮事件
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
//      列表设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);//  设置布局器
        //  设置刷新控件
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(CY_CJJLRecordActivity.this);
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
//      设置滚动监听
        app_common_list.addOnScrollListener(onScrollListener);
//      时间点击
        food_sc_edt_2.setOnClickListener(showDateClickListener);
//      添加数据
        food_sc_btn_add.setOnClickListener(addClickListener);
//      加载失败点击重试
        common_layout_failure.setOnClickListener(failureClickListener);
        // The two requests run concurrently with no order between them; addData checks
        // food_sc_edt_3's tag so a submit before the dictionary arrives is refused.
        getUnitData();
        getDetailListData();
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
            // Only food_sc_edt_2 uses this listener, so choseTag is always 0 when the picker
            // opens.
            switch (v.getId()){
                case R.id.food_sc_edt_2 :// 查验时间
                    choseTag = 0;
                    break;
            }
            datePickerDialog.show();
        }
    };
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Formats the picked day as four-digit year, two-digit month and two-digit day joined
            // by dashes; addData sends this text as chkdate.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 0){
                food_sc_edt_2.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };
    /**
     * 添加数据
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };
    /**
     * Gate against duplicate page requests: set before onLoadMore and cleared only in
     * addListData's success or error callbacks, so a scroll that stops at the bottom while a page
     * is in flight starts no second request.
     */
    private boolean isLoadMore = false;//是否正在加载更多
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //用来标记是否正在向最后一个滑动
        boolean isSlidingToLast = false;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的ItemPosition
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Example: with 10 rows, the last fully visible position 9 equals 10 - 1; if the
                // last step moved downward, a load-more starts.
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    //加载更多功能的代码
                    LogUtil.e("加载更多","加载更多");
                    if (!isLoadMore){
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
     * 刷新Handler
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Lets a pull start a refresh only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };
    /**
     * 恢复视图点击事件
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hidden before retrying; getDetailListData's onError shows it again if the retry
            // fails too.
            common_layout_failure.setVisibility(View.GONE);//    隐藏显示
            setOnRefresh();
        }
    };

    /**
     * 刷新
     */
    private Handler handlerRefresh = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    getDetailListData();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same pattern as handlerRefresh; what == 1 fetches and appends the next page.
     */
    private Handler handlerLoadMore = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
//                    调用相关添加数据的函数
                    addListData();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * One-based page number sent to the server; getDetailListData resets it, addListData advances
     * it before each request and steps it back on failure so that page is asked for again next
     * time.
     */
    private int page = 1;//    页面
    /**
     * 获取人员详细信息
     */
    private void getDetailListData() {
        // Needed because addListData has advanced page; without the reset a refresh would fetch a
        // later page as if it were the first.
        page = 1;// 加载更多其中操作了 page 因而改为1
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/employee/list.do";
        RequestParams params = new RequestParams(url);
        // Each request asks for 10 rows of the given page.
        params.addBodyParameter("rows", 10  + "");
        params.addBodyParameter("page", page + "");
        // Credentials come from shared preferences saved under "userid" and "userkey".
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userkey"));
        LogUtil.e("param", params.toString());
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                // Replaces the whole list, so pages appended by load-more are dropped on every
                // refresh.
                SCSListEntity = JSONHelper.getObject(result, CY_CYRYListEntity.class);
                bindSCSListView();//    绑定视图
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the failure layout; tapping it runs failureClickListener, which retries.
                Toast.makeText(CY_CJJLRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so the refresh header always
                // collapses.
                app_common_refresh.refreshComplete();//刷新完毕
            }
        });
    }
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
//                将列表内容信息 显示 入查验人中
            food_sc_edt_1.setText(SCSListEntity.getSize().get(index).getName());
            // The tag carries the idcard that addData sends as "idcard"; the visible text is only
            // the name.
            food_sc_edt_1.setTag(SCSListEntity.getSize().get(index).getIdcard());
//                隐藏列表
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /**
     * 绑定主视图信息
     */
    private void bindSCSListView() {
        // Null when the response did not parse to an entity; then nothing is rebound and the old
        // list stays.
        if (SCSListEntity != null){
            // An empty result keeps the previous adapter, or none, in place.
            if (SCSListEntity.getSize().size() > 0){
                adapter = new CY_CYRYToolsListAdapter(this, CY_CJJLRecordActivity.this ,SCSListEntity.getSize(), recyclerItemClickImp);

                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE) ;//    隐藏失败布局
//             列表关闭
            food_sc_sp_record_img_close.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
//                列表选择
            food_sc_edt_1.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * 绑定晨检项目信息
     */
    private void bindUnitView() {

        // Names are copied in server order, so index i in type matches getData().get(i) and the
        // dialog's which maps straight back to an entry.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i=0; i<spUnitEntity.getData().size();i++){
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // Checked index 0 matches the first item preselected below.
        spUnitDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        food_sc_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                        // The tag carries the dictionary value sent as "chkitems"; the text is
                        // only the display name.
                        food_sc_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                        dialog.cancel();
                    }
                });

        // Preselects the first item so a submit works without opening the dialog; with an empty
        // dictionary get(0) throws, which getUnitData's catch turns into a toast.
        food_sc_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());

        // Attached only after data arrives, so tapping the field earlier does nothing.
        food_sc_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spUnitDialog.show();
            }
        });

    }

    /**
     * 设置进度对话框
     */
    private void setProgressDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Placeholder message; addData replaces it before showing the dialog.
        progressDialog.setMessage("获取详细信息中....");
        // The user can dismiss the dialog with back; the request already sent keeps running and
        // its callback still fires.
        progressDialog.setCancelable(true);
    }

    /**
     * 添加记录信息
     */
    private void addData() {
        // Checks run in order: a staff name must be present, then a check-item tag must exist,
        // before any request is built.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(CY_CJJLRecordActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
        } else if (food_sc_edt_3.getTag() == null) {
            Toast.makeText(CY_CJJLRecordActivity.this, "晨检项目未获取，请稍候再试", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/morncheck/save.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userkey"));
            // Records the device's current time, formatted in the device locale.
            params.addBodyParameter("createtime", Calendar.getInstance().getTime().toLocaleString());
            // Read from the tag that recyclerItemClickImp set when a staff row was chosen.
            params.addBodyParameter("idcard", food_sc_edt_1.getTag().toString());
            params.addBodyParameter("chkname", food_sc_edt_1.getText().toString());
            params.addBodyParameter("chkitems", food_sc_edt_3.getTag().toString());
            // Sends whatever text the date field holds; nothing here makes picking a date
            // required.
            params.addBodyParameter("chkdate",  food_sc_edt_2.getText().toString()) ;
            LogUtil.e("url",url);

            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();//  加载进度条
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json", result);
                    // Closed before parsing, so a parse failure cannot leave the dialog on screen.
                    progressDialog.cancel();
                    try {
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // The response flag decides success: on true the screen finishes after
                        // showing the server message, otherwise only the message is shown and the
                        // form stays for another try.
                        if (baseEntity.isTerminalExistFlag()) {
//                            添加成功后 本页面 销毁
                            Toast.makeText(CY_CJJLRecordActivity.this, baseEntity.getErrMessage(),
                                    Toast.LENGTH_LONG).show();
                            CY_CJJLRecordActivity.this.finish();
                        } else {
                            Toast.makeText(CY_CJJLRecordActivity.this, baseEntity.getErrMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be read leaves it unknown whether the record was
                        // saved, hence the message asking the user to refresh and check.
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(CY_CJJLRecordActivity.this, "提交结果未知，请刷新后核实",
                                Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("HTTPERROR", ex.toString());
                    // Uses the application context so the toast does not depend on this activity.
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                            .show();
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

    /**
     * 获取晨检项目信息
     */
    private void getUnitData() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey",  SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userkey"));
        // Selects the dictionary type whose entries become the check-item choices.
        params.addBodyParameter("dtype", "RE_MCHKITEMS");
        LogUtil.e("params", params.toString());
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                try {
                    // Parsing and binding share one try, so a bad reply or an empty item list both
                    // end in the failure toast.
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "获取晨检项目失败，请稍候再试", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT)
                        .show();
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
     * 设置刷新
     */
    public void setOnRefresh() {
        // Defers the reload by 100 ms, then sends what == 1 so handlerRefresh calls
        // getDetailListData.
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
     * 设置加载更多
     */
    public void onLoadMore() {
        // Same 100 ms deferral, sending what == 1 so handlerLoadMore calls addListData.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载更多数据
     */
    private void addListData() {
        // Advanced before the request; the error callback and the catch below step it back.
        page++;//添加页码
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/employee/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", 10  + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(CY_CJJLRecordActivity.this,"userkey"));
        LogUtil.e("url",url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Runs xUtils' network check when a cached reply appears; returning false declines
                // the cached result so the network reply is still delivered.
                SystemUtils.checkNet(CY_CJJLRecordActivity.this, CY_CJJLRecordActivity.this);
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Parsed outside the try, while every use of the result sits inside it, so a null
                // entity or list is caught there.
                CY_CYRYListEntity entity = JSONHelper.getObject(result,CY_CYRYListEntity.class) ;
                try{

                    // A page with rows is appended into SCSListEntity's list; an empty page only
                    // shows the no-more-data toast.
                    if (entity.getSize().size()>0){
                        for(int i=0 ;i<entity.getSize().size() ; i++){
                            SCSListEntity.getSize().add(entity.getSize().get(i));
                        }
                    }else{
                        Toast.makeText(CY_CJJLRecordActivity.this, "没有更多数据了....",
                                Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_CJJLRecordActivity.this, "没有更多数据了....",
                            Toast.LENGTH_SHORT).show();
                    // Steps page back so the failed page is asked for again on the next load-more.
                    page--;
                }
                // Redraws after appending into the list the adapter was built from.
                adapter.notifyDataSetChanged();
                // Reopens the gate so the next scroll to the bottom can load again.
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Undoes the advance at the start of addListData, keeping page on the last page
                // that loaded.
                page--;//页码自减
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_CJJLRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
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


}
