/*
 * Edits one morning-check record: loads a dictionary of check items, then a paged staff list, then
 * the record itself, and posts the edited name, ID card, check item and date back to the server.
 * The loading runs as a chain of callbacks: getUnitData → bindUnitView → getDetailListData →
 * bindSCSListView → getData → bindView. bindView needs the dictionary to map the record's stored
 * item code to a display name, so it must run after the dictionary has loaded. Pull-to-refresh and
 * the failure panel re-run only the staff-list step. Scrolling to the bottom appends further pages
 * through addListData.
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
import cn.mellavan.cybiz.app.common.entity.CY_CJJLUpdateEntity;
import cn.mellavan.cybiz.app.common.entity.CY_CYRYListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_CYRYToolsListAdapter;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// 晨检记录修改
public class CY_CJJRecordUpdateActivity extends CustomActivity {
    //标题
    @ViewInject(R.id.ccwb_common_title_bar_tv_title) private TextView ccwb_common_title_bar_tv_title;
    //主体刷新区域
    @ViewInject(R.id.app_common_refresh) private PtrClassicFrameLayout app_common_refresh;
    //主体显示区域
    @ViewInject(R.id.app_common_list) private RecyclerView app_common_list;
    //加载区域
    @ViewInject(R.id.common_layout_load) private FrameLayout common_layout_load;
    //加载失败区域
    @ViewInject(R.id.common_layout_failure) private FrameLayout common_layout_failure;
    /**
     * Shows the chosen staff name; its tag holds that person's ID card, which addData submits as
     * "idcard". Once the staff list has loaded, tapping it opens the list overlay.
     */
    @ViewInject(R.id.food_sc_edt_1) private TextView food_sc_edt_1;
    /**
     * Check date text, written only by the date picker as yyyy-MM-dd and submitted unchanged as
     * "chkdate".
     */
    @ViewInject(R.id.food_sc_edt_2) private TextView food_sc_edt_2;
    /**
     * Shows the check item's dictionary name; its tag holds the matching dictionary value, which
     * is submitted as "chkitems".
     */
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;
    /**
     * Overlay holding the staff RecyclerView; the close icon and any item pick hide it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list) private FrameLayout food_sc_sp_record_layout_list;
    @ViewInject(R.id.food_sc_btn_add) private MaterialRippleLayout food_sc_btn_add;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    private DatePickerDialog datePickerDialog;
    /**
     * Staff list from the last page-1 fetch; addListData appends later pages into this same list,
     * and the adapter reads from it.
     */
    private CY_CYRYListEntity SCSListEntity;
    /**
     * Check-item dictionary, used both for the picker dialog and for translating the record's
     * stored code in bindView.
     */
    private C_SPUnitEntity spUnitEntity;
    /**
     * Record being edited; while it is null, each staff-list bind also fetches the record.
     */
    private CY_CJJLUpdateEntity spjhUpdateEntity;
    /**
     * Selects which field the confirmed date goes to; only 0 (the date field) is ever used.
     */
    private int choseTag=0;
    private Intent intent;
    /**
     * Record id from the launching intent; sent to both the detail and the update requests.
     */
    private String id="";
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_cy_cj_record);
        initView();
    }

    /**
     * Injection has to run before any annotated view field is touched, so it comes first; the
     * final call starts the network load chain.
     */
    private void initView() {
        x.view().inject(this);
        setProgressDialog();
        intent=getIntent();
        id=intent.getStringExtra("id");
        ccwb_common_title_bar_tv_title.setText("晨检记录");
        Calendar calendar = Calendar.getInstance();
        //初始化登记日日期控件
        datePickerDialog = new DatePickerDialog(this);
        // Arguments are day, month, year for the lower bound, then for the upper bound: 1 Jan 1900
        // to 30 Dec 2050. The picker opens on today.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        // The neutral button serves as confirm, so the selection is read in
        // dateSelectClickListener rather than through a positive action.
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);
        // 主体显示区域
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is wired to ptrHandler, and the header stays visible until
        // getDetailListData's onFinished calls refreshComplete.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler); // 设置下拉刷新参数
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        food_sc_btn_add.setOnClickListener(addClickListener);
        getUnitData();
    }
    /**
     * Fills the form from the fetched record. The check item is found by comparing each dictionary
     * value, turned into a string, with the record's chkitems code. If nothing matches, the field
     * keeps the first entry that bindUnitView preselected. If several entries match, the last one
     * wins.
     */
    private void bindView() {
        food_sc_edt_1.setText(spjhUpdateEntity.getRemorncheck().getChkname());
        food_sc_edt_1.setTag(spjhUpdateEntity.getRemorncheck().getIdcard());
        food_sc_edt_2.setText(spjhUpdateEntity.getRemorncheck().getChkdate());
        for(int i=0;i<spUnitEntity.getData().size();i++){
            if((""+spUnitEntity.getData().get(i).getDvalue()).equals(spjhUpdateEntity.getRemorncheck().getChkitems())){
                food_sc_edt_3.setText(""+spUnitEntity.getData().get(i).getDname());
                food_sc_edt_3.setTag(""+spUnitEntity.getData().get(i).getDvalue());
            }

        }
    }
    /**
     * Builds a new adapter only when the list has entries. With an empty list, the RecyclerView
     * keeps any earlier adapter, and the name field gets its click handler anyway.
     */
    private void bindSCSListView() {
        if(SCSListEntity!=null) {
            if (SCSListEntity.getSize().size() > 0) {
                adapter = new CY_CYRYToolsListAdapter(this, this, SCSListEntity.getSize(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            food_sc_edt_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
        // Only the first successful staff load fetches the record. Later refreshes leave the
        // user's edits in the form untouched.
        if (spjhUpdateEntity == null) {
            getData();
        }
    }
    private AlertDialog.Builder spUnitDialog;
    /**
     * Builds the item picker from the dictionary names, in dictionary order, so the dialog index
     * 'which' maps straight to getData().get(which). An empty dictionary makes get(0) throw inside
     * getUnitData's try block; the chain then stops at a toast and the staff list is never
     * requested.
     */
    private void bindUnitView() {
        String[] type=new String[spUnitEntity.getData().size()];
        for(int i=0;i<spUnitEntity.getData().size();i++){
            type[i]=spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog=new AlertDialog.Builder(this);
        // Every dialog built from this builder marks index 0 as checked, whatever is currently
        // shown in the field.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });

        // Preselects the first entry so the tag is never empty before a user choice or bindView
        // runs.
        food_sc_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spUnitDialog.show();
            }
        });
        // The staff list is requested only after the dictionary is bound, which keeps bindView's
        // dictionary lookup valid.
        getDetailListData();
    }
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        progressDialog.setCancelable(true);
    }

    /**
     * 提交数据
     */
    private void addData(){
        // Validation only checks that a name is present. idcard and chkitems come from view tags,
        // which the list pick, bindView or bindUnitView must have set.
        if (food_sc_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入废弃物类型", Toast.LENGTH_SHORT).show();
        } else {
            String url= "http://www.foodservice.example/app-sh/api/v1/re/morncheck/update.do";
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id",id);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            Date date = Calendar.getInstance().getTime();
            // createtime is the device's current time, formatted by Date.toLocaleString, so its
            // format follows the device locale.
            params.addBodyParameter("createtime", date.toLocaleString());
            params.addBodyParameter("idcard",food_sc_edt_1.getTag().toString());
            params.addBodyParameter("chkname",food_sc_edt_1.getText().toString());
            params.addBodyParameter("chkitems",food_sc_edt_3.getTag().toString());
            params.addBodyParameter("chkdate",food_sc_edt_2.getText().toString());
            LogUtil.e("url",url);
            progressDialog.setMessage("正在提交数据，请稍候");
            // The same progress dialog is reused; its message is replaced here before it is shown,
            // and every callback path other than cancel closes it.
            progressDialog.show();
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.e("json",result);
                    progressDialog.cancel();
                    try {
                        BaseEntity obj = JSONHelper.getObject(result, BaseEntity.class);

                        // The terminal-exist flag is treated as the success signal: the server
                        // message is shown and the screen closes. Otherwise the message is shown
                        // and the user stays to correct the form.
                        if (obj.isTerminalExistFlag()) {
                            Toast.makeText(CY_CJJRecordUpdateActivity.this, obj.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(CY_CJJRecordUpdateActivity.this, obj.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error",e.toString());
                        // Reached when the response cannot be parsed into BaseEntity or a getter
                        // fails. The update may still have been applied, hence the prompt to
                        // refresh and confirm.
                        Toast.makeText(CY_CJJRecordUpdateActivity.this, "提交结果无法识别，请刷新后确认", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 检查项目下拉选择
     */
    private void getUnitData() {
        String url= "http://www.foodservice.example/app-sh/api/v1/comm/getDictInfo.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Asks for the dictionary of type RE_MCHKITEMS; the response fills spUnitEntity.
        params.addBodyParameter("dtype", "RE_MCHKITEMS");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                try {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    // Any exception from parsing or from bindUnitView falls into the catch below,
                    // which also blocks the rest of the load chain.
                    bindUnitView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                    Toast.makeText(getApplicationContext(), "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //适配器
    private CY_CYRYToolsListAdapter adapter;
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    /**
     * Only the date field registers this listener, so choseTag is always set to 0 before the
     * picker opens.
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.food_sc_edt_2:
                    choseTag = 0;
                    break;
                default:
                    break;
            }

            datePickerDialog.show();
        }
    };
    // 日期选择
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The date is formatted as yyyy-MM-dd; for example, 5 March 2024 becomes "2024-03-05".
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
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
    //是否加载更多
    private boolean isLoadMore = false;
    //页面滑动监听
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        //判断是否滑动到最后的状态值
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                // Paging triggers only when scrolling has stopped, the last item is fully visible
                // and the last scroll moved downward. For example, with 10 rows and position 9
                // fully visible after an upward fling, nothing loads. isLoadMore blocks repeat
                // requests until addListData's callback clears it.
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
            // Records the direction of the most recent scroll step, because the idle-state check
            // alone cannot tell whether the user was moving down.
            if (dy > 0) {
                isSlidingToLast = true;
            } else {
                isSlidingToLast = false;
            }
        }
    };
    //下拉监听器
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh may start only when the list is already scrolled to its top, so a pull
            // inside the list scrolls instead.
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
            // Hides the failure panel before the retry; getDetailListData shows it again if that
            // request also fails.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };
    //下拉重新获取刷新信息
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only code this handler acts on; setOnRefresh sends it after a 100
            // ms delay, so the reload runs on the handler's thread.
            switch (msg.what) {
                case 1:
                    getDetailListData();
                    break;
            }
        }
    };

    // 刷新接口
    public void setOnRefresh() {
        // 接口回调执行方法
        handlerRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    //更多
    public void onLoadMore() {
        // 接口回调执行方法
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same what=1 code, but on handlerLoadMore, which routes it to
                // addListData instead of the page-1 reload.
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    //加载更多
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

    private int page = 1;
    /**
     * Copies the picked person's name and ID card into the name field and its tag, then hides the
     * overlay. The index points into SCSListEntity's list, which the adapter was given.
     */
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            food_sc_edt_1.setText(SCSListEntity.getSize().get(index).getName());
            food_sc_edt_1.setTag(SCSListEntity.getSize().get(index).getIdcard());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };
    // 获取从业人员列表
    private void getDetailListData() {
        // Always resets to page 1, so a refresh discards earlier appended pages; the next
        // load-more then asks for page 2.
        page=1;
        String url = "http://www.foodservice.example/app-sh/api/v1/re/employee/list.do";
        RequestParams params = new RequestParams(url);
        // Page size is 10 rows; addListData uses the same size so the pages line up.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CY_CJJRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the tappable failure panel, whose listener retries this same request.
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
                SCSListEntity = JSONHelper.getObject(result, CY_CYRYListEntity.class);
                // The parsed result replaces the whole list, and bind then decides whether the
                // record still has to be fetched.
                bindSCSListView();
            }
        });

    }

    // 加载更多
    private void addListData() {
        // The page is advanced before the request; every failure path below subtracts one again,
        // so a retry asks for the same page.
        page++;
        String url = "http://www.foodservice.example/app-sh/api/v1/re/employee/list.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String result) {
                if (SystemUtils.checkNet(CY_CJJRecordUpdateActivity.this, CY_CJJRecordUpdateActivity.this)) {
                }
                // The cached body is never used here; the method always returns false whatever
                // checkNet reports.
                return false;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clearing isLoadMore lets the next scroll to the bottom try this page again.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(CY_CJJRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                CY_CYRYListEntity appListEntity = JSONHelper.getObject(result, CY_CYRYListEntity.class);
                try {
                    // A null result or a missing list throws into the catch below. An empty list
                    // only shows the "no more data" toast and keeps the page advanced.
                    if (appListEntity.getSize().size() > 0) {

                        for (int i = 0; i < appListEntity.getSize().size(); i++) {
                            SCSListEntity.getSize().add(appListEntity.getSize().get(i));
                        }
                    } else {
                        Toast.makeText(CY_CJJRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(CY_CJJRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // Parse failures roll the page back, just as onError does.
                    page--;
                }
                // Notifies the adapter in every success case, including an empty page, then allows
                // the next load-more.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }
        });

    }
    /**
     * Fetches the record named by id; the parsed result is bound only if parsing and bindView both
     * succeed, and otherwise the error is only logged.
     */
    private void getData() {
        String url="http://www.foodservice.example/app-sh/api/v1/re/morncheck/getView.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("json",result);
                try {
                    spjhUpdateEntity = JSONHelper.getObject(result, CY_CJJLUpdateEntity.class);
                    // At this point spUnitEntity is already set, because getData is reached only
                    // through the dictionary-first chain.
                    bindView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error",e.toString());
                }
            }
        });
    }

    /**
     * Adds nothing to the base class behavior; the delayed handler posts and the HTTP callbacks
     * above are not cancelled here.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
