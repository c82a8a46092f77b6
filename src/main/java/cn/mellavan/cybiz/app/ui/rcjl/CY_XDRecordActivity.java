/*
 * Shows a disinfection-record entry form whose enterprise field is filled by picking from a paged,
 * pull-to-refresh list fetched from the server, then posts the form to a save endpoint. On start,
 * initView wires the widgets and listeners, then sends two asynchronous requests: one for the
 * dictionary that feeds the method picker and one for page 1 of the enterprise list. Refresh and
 * load-more both pass through a 100 ms delayed handler message before their request runs. Refresh
 * resets page to 1 and rebuilds the adapter, while load-more increments page and appends to the
 * list held by SCSListEntity. Submission needs view tags on both food_sc_edt_3 and food_sc_edt_7,
 * which only the dictionary load and a list pick set.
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
import android.widget.EditText;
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
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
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

public class CY_XDRecordActivity extends CustomActivity {

    /**
     * Created anew by bindSCSListView on each non-empty first-page load; addListData appends to
     * SCSListEntity's list and then calls notifyDataSetChanged on this adapter.
     */
    private LT_SPJH_GHSListAdapter adapter;

    //主界面用来显示信息的刷新列表
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;

    /**
     * Holds the date text set by the date picker; addData sends it as disdate.
     */
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;

    /**
     * Text is the chosen method's display name, and its tag holds the matching dvalue that addData
     * sends as dismethod.
     */
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;

    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;

    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;

    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;

    /**
     * Text is the picked enterprise name (sent as disentname), and its tag holds that item's id
     * (sent as disentregno).
     */
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;

    @ViewInject(R.id.food_sc_edt_8)
    private EditText food_sc_edt_8;

    /**
     * Overlay holding the enterprise list; tapping food_sc_edt_7 shows it, and both the close
     * image and picking an item hide it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;

    /**
     * Stays null until bindUnitView runs, which is also when the only click listener that calls
     * show is attached.
     */
    private AlertDialog.Builder spUnitDialog;
    /**
     * Parsed dictionary response; the indexes of its data list match the items of the choice
     * dialog.
     */
    private C_SPUnitEntity spUnitEntity;
    private LT_SCSRecordEntity scsRecordEntity;
    private DatePickerDialog datePickerDialog;
    /**
     * Selects which field receives the picked date; the only value used is 0, which targets
     * food_sc_edt_2.
     */
    private int choseTag = 0;
    private Intent intent;

    /**
     * Read from the launching intent's "id" extra, so it is null when the extra is absent.
     */
    private String id = "";

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_xd_record);
        initView();
    }

    private void initView() {
        // Must run first, because every @ViewInject field stays null until injection and the lines
        // below use them.
        x.view().inject(this);
        setProgressDialog();
        intent = getIntent();
        id = intent.getStringExtra("id");


        ccwb_common_title_bar_tv_title.setText("消毒记录");
        Calendar calendar = Calendar.getInstance();

        //日期选择对话框
        datePickerDialog = new DatePickerDialog(this);
        //设置可选日期范围
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // Opens on the current day until the user picks another date.
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        // The neutral action acts as confirm and writes the date; the negative action only
        // dismisses.
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        //创建布局管理器 设置列表排列的方式为纵向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给列表设置布局管理器
        app_common_list.setLayoutManager(linearLayoutManager);

        app_common_refresh.setEnabledNextPtrAtOnce(true);
        //给UI界面设置设置获取时间的回调
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        //给UI界面添加更新的回调
        app_common_refresh.setPtrHandler(ptrHandler);
        // Tapping the failure layout hides it and retries the first-page load through
        // setOnRefresh.
        common_layout_failure.setOnClickListener(failureClickListener);
        //刷新时保持头部显示
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        //RecyclerView添加滑动的监听
        app_common_list.addOnScrollListener(onScrollListener);

        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);

        // Both requests are asynchronous, and their callbacks arrive on the main thread in any
        // order.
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
            switch (v.getId()) {
                // Any other view id leaves choseTag at its current value.
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
            }
            datePickerDialog.show();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pattern zero-pads month and day, so the third month of a year is written as "03"
            // between the hyphens.
            String time = datePickerDialog
                    .getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 0) {
                food_sc_edt_2.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };

    /**
     * 显示主界面的数据
     */

    private LT_SCSListEntity SCSListEntity;

    /**
     * Runs after each first-page response. A null entity changes nothing, and an empty list leaves
     * any existing adapter in place while still hiding the failure layout.
     */
    private void bindSCSListView() {
        if (null != SCSListEntity) {
            // 填充数据
            if (0 < SCSListEntity.getListObject().size()) {
                // 设置适配器
                adapter = new LT_SPJH_GHSListAdapter(
                        this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);

            }

            common_layout_failure.setVisibility(View.GONE);

            // These listeners are attached again on every successful load, each time replacing the
            // previous one.
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });

            // Until the first non-null response arrives, tapping the enterprise field does nothing
            // because no listener is set.
            food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * 绑定消毒方式的选择对话框
     */
    private void bindUnitView() {
        // Builds the dialog labels in the same order as the dictionary entries, so the index
        // "which" maps straight back to getData().
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }

        spUnitDialog = new AlertDialog.Builder(this);
        // Index 0 is the item pre-checked when the dialog opens.
        spUnitDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        food_sc_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                        // The tag, not the visible text, is what gets submitted, so the text and
                        // the tag must be updated together.
                        food_sc_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                        dialog.cancel();
                    }
                });
        // Defaults the field to the first entry so a method is already chosen. An empty data list
        // makes get(0) throw, which getUnitData's catch logs, leaving the tag null so addData
        // refuses to submit.
        food_sc_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
    }

    /**
     * The same dialog is reused for submission, and addData replaces its message before showing
     * it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Being cancelable lets the user dismiss the spinner, but nothing here cancels the
        // request, so the callback still runs.
        progressDialog.setCancelable(true);
    }

    private void addData() {
        // Only the two tags are checked; the date and free-text fields are sent as typed, empty
        // strings included.
        if (food_sc_edt_3.getTag() == null) {
            Toast.makeText(this, "请选择消毒方式", Toast.LENGTH_SHORT).show();
            return;
        }
        if (food_sc_edt_7.getTag() == null) {
            Toast.makeText(this, "请选择企业", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/disinftrec/save.do";
        // Credentials come from shared preferences, and each form field becomes one POST body
        // parameter.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
        params.addBodyParameter("disitem", food_sc_edt_1.getText().toString());
        params.addBodyParameter("disdate", food_sc_edt_2.getText().toString());
        params.addBodyParameter("dismethod", food_sc_edt_3.getTag().toString());
        params.addBodyParameter("disusename", food_sc_edt_4.getText().toString());
        params.addBodyParameter("disusecnt", food_sc_edt_5.getText().toString());
        params.addBodyParameter("disperson", food_sc_edt_6.getText().toString());
        params.addBodyParameter("disentname", food_sc_edt_7.getText().toString());
        params.addBodyParameter("disentregno", food_sc_edt_7.getTag().toString());
        params.addBodyParameter("disquan", food_sc_edt_8.getText().toString());
        LogUtil.e("url", url);
        progressDialog.setMessage("正在提交数据，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                // Closed before parsing so the spinner goes away even when parsing throws.
                progressDialog.cancel();
                try {
                    BaseEntity baseEntity = (BaseEntity) JSONHelper.getObject(s,
                            BaseEntity.class);
                    // When the server's flag is true the message is shown and the activity closes;
                    // otherwise the same message is shown and the form stays open for correction.
                    if (baseEntity.isTerminalExistFlag()) {
                        Toast.makeText(CY_XDRecordActivity.this,
                                baseEntity.getErrMessage(),
                                Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(CY_XDRecordActivity.this,
                                baseEntity.getErrMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(CY_XDRecordActivity.this, "提交失败，请稍候再试",
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力",
                        Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * Requests the dictionary of disinfection methods; only a successful parse leads to
     * bindUnitView.
     */
    private void getUnitData() {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
        // The dictionary type code selects which list the shared endpoint returns.
        params.addBodyParameter("dtype", "RE_DISMETHOD");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);
                try {
                    spUnitEntity = (C_SPUnitEntity) JSONHelper
                            .getObject(s, C_SPUnitEntity.class);
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("HTTPERROR", throwable.toString());
                Toast.makeText(getApplicationContext(), "网络不给力",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 主界面刷新部分
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    /* 处理刷新消息的handler */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getDetailListData();
                    break;
            }
        }
    };

    /*
     * 下拉刷新第一步实现PtrHandler接口,完成checkCanDoRefresh和onRefreshBegin方法
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        /*
         * 检查是否能更新
         */
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // Allows a pull only when the content is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        /*
         * 更新操作
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The pull gesture and the failure-layout tap share this path, so both reload through
            // the same delay.
            setOnRefresh();
        }
    };

    //下拉刷新出现网络故障时的布局
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /* 延迟发送刷新消息 */
    public void setOnRefresh() {
        // Waits 100 ms, then sends message 1, so getDetailListData runs on the main thread a
        // moment after the pull starts.
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message messege = new Message();
                messege.what = 1;
                handlerRefresh.sendMessage(messege);
            }

        }, 100);
    }


    /**
     * Triggers load-more when scrolling stops at the bottom after a downward finger motion.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // Tracks the direction of the latest scroll step; dy of 0 counts as not sliding to the
        // end.
        boolean isSlidingToLast = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 当向上滑动的时候dy>0 isSlideToLast= true，当向下滑动的时候dy<0 isSlideToLast=false
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 实现加载更多功能
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动的时候
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //获取最后一个完全显示的条目位置
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                //获取全部数目
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    // Example: with 10 items, the last fully visible position 9 equals 10 - 1, and
                    // if the last step had dy > 0 another page is requested.
                    LogUtil.e("加载更多", "加载更多");
                    // Guards against repeat requests; addListData clears the flag in both
                    // onSuccess and onError.
                    if(!isLoadMore){
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }
    };

    private boolean isLoadMore = false;

    /**
     * Main-thread handler whose message 1 triggers addListData.
     */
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
     * Uses the same 100 ms delayed message pattern as setOnRefresh, but routes it to the load-more
     * handler.
     */
    public void onLoadMore() {
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message messege = new Message();
                messege.what = 1;
                handlerLoadMore.sendMessage(messege);
            }

        }, 100);
    }

    /**
     * The page most recently requested; first loads reset it to 1 and load-more moves it forward.
     */
    private int page = 1;

    private void getDetailListData() {
        // Resetting here makes a refresh always return to the first page, whatever page load-more
        // had reached.
        page = 1;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetReDisinft.do";
        //构建请求参数
        RequestParams params = new RequestParams(url);
        // The page size is fixed at 10, which is also the step each load-more asks for.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(
                this, "userkey"));
        LogUtil.e("url", url);
        //发送网络请求
        x.http().post(params, new Callback.CommonCallback<String>() {

            //成功  获取下来的数据
            @Override
            public void onSuccess(String s) {
                LogUtil.e("json", s);

                // Replaces the whole list entity, so pages appended earlier are dropped when the
                // new adapter is built.
                SCSListEntity = (LT_SCSListEntity) JSONHelper
                        .getObject(s, LT_SCSListEntity.class);
                bindSCSListView();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(CY_XDRecordActivity.this, "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                throwable.printStackTrace();
                // Shows the tap-to-retry layout after a failed load.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success and after error, so the pull header always collapses.
                app_common_refresh.refreshComplete();
            }
        });

    }

    private void addListData() {
        // Example: after the first load page is 1, so this requests page 2; onError and the catch
        // below bring it back to 1 so the same page is retried next time.
        page++;
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetReDisinft.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid",SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey",SystemUtils.getSharedPreferences(
                this, "userkey"));
        LogUtil.e("url", url);
        // A cache-aware callback; onCache returns false whatever checkNet reports.
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_XDRecordActivity.this, CY_XDRecordActivity.this)) {
                }
                return false;
            }

            @Override
            public void onSuccess(String s) {
                LT_SCSListEntity entity = (LT_SCSListEntity) JSONHelper
                        .getObject(s, LT_SCSListEntity.class);
                try {
                    // A non-empty page is appended item by item to the list that the adapter
                    // displays.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size();
                             i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        // An empty page only shows the "no more data" toast; page keeps its
                        // incremented value.
                        Toast.makeText(CY_XDRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_XDRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // Reached when the response or its list is null; the increment is undone.
                    page--;
                }
                // Refreshes the rows, then clears isLoadMore so the next scroll to the bottom can
                // load again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Undoes the increment so the failed page is requested again on the next
                // load-more.
                page--;
                LogUtil.e("HTTPERROR", throwable.getMessage());
                Toast.makeText(CY_XDRecordActivity.this, "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fills the enterprise field from the tapped row. The index refers to SCSListEntity's list,
     * which the adapter was built from, then closes the overlay.
     */
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            food_sc_edt_7.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_7.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /**
     * Only delegates to the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
