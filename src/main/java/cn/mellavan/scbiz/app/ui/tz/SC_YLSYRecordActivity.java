/*
 * Records a raw-material sale entry. The user types or scans a barcode and verifies it against the
 * server, which fills in the name, shelf life, spec and unit. The user then picks dates, a unit
 * and a supplier from a paged list, and posts the form. A successful verification sets isCheck.
 * Any edit of the barcode field clears it, and the submit listener will not post while it is
 * false. On creation the screen registers a scan-result receiver, injects views, and starts two
 * requests: the unit dictionary and page 1 of suppliers. Pull-to-refresh replaces the supplier
 * list, while scrolling to the bottom appends the next page through a Handler.
 */
package cn.mellavan.scbiz.app.ui.tz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellavan.common.activity.CaptureActivity;
import cn.mellavan.common.base.CustomActivity;
import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.entity.C_SPUnitEntity;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPJH_GHSListAdapter;
import cn.mellavan.scbiz.app.common.entity.SC_SPYLEntity;
import cn.mellavan.scbiz.app.ui.R;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rey.material.app.DatePickerDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Listeners, network callbacks and the broadcast receiver all read and write the same view and
 * entity fields below, so each field's state depends on which request answered last.
 */
public class SC_YLSYRecordActivity extends CustomActivity
{
    /**
     * Injected fields are filled by x.view().inject in initView; before that call they are null,
     * so nothing may dereference them earlier.
     */
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    // 原料名称
    @ViewInject(R.id.food_sc_edt_1)
    private EditText food_sc_edt_1;

    // 日期
    @ViewInject(R.id.food_sc_edt_2)
    private TextView food_sc_edt_2;

    // 批次
    @ViewInject(R.id.food_sc_edt_3)
    private TextView food_sc_edt_3;

    // 数量
    @ViewInject(R.id.food_sc_edt_4)
    private EditText food_sc_edt_4;

    // 保质期
    @ViewInject(R.id.food_sc_edt_5)
    private EditText food_sc_edt_5;

    // 规格型号
    @ViewInject(R.id.food_sc_edt_6)
    private EditText food_sc_edt_6;

    // 原料单位
    @ViewInject(R.id.food_sc_edt_7)
    private TextView food_sc_edt_7;

    // 供货商名称
    @ViewInject(R.id.food_sc_edt_8)
    private TextView food_sc_edt_8;

    // 条形码
    @ViewInject(R.id.food_sc_edt_code)
    private EditText food_sc_edt_code;

    // 图片容器
    @ViewInject(R.id.food_sc_img)
    private ImageView food_sc_img;

    // 二维码扫描
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;

    // 提交按钮
    @ViewInject(R.id.food_sc_btn_add)
    private MaterialRippleLayout food_sc_btn_add;

    // 校验按钮
    @ViewInject(R.id.food_sc_btn_check)
    private MaterialRippleLayout food_sc_btn_check;

    // 进度框
    private ProgressDialog progressDialog;

    // 日期选择
    private DatePickerDialog datePickerDialog;

    // 单位选择
    private AlertDialog.Builder spUnitDialog;

    // 日期选择标记
    private int choseTag = 0;
    // 图片选择标记
    private int imgTag = 1;

    private String imgYYZZ = "";
    // 传入的ID
    private String id = "";

    /******************** 实体分割 *******************/

    // 计量单位实体
    private C_SPUnitEntity spUnitEntity;

    // Intent实体
    private Intent intent;

    // 广播接收
    private CodeReceiver codeReceiver;

    // 供货商实体
    private LT_SCSListEntity SCSListEntity;
    /**
     * Holds the last barcode lookup; bindProductData reads only its first record, matching the
     * one-row request in getCheckProductData.
     */
    private SC_SPYLEntity SPListEntity;

    /**
     * Made visible when the supplier request fails; tapping it hides it again and triggers a
     * refresh.
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;

    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;

    /**
     * Pull-to-refresh container wrapping the supplier list; its handler is ptrHandler and
     * refreshComplete is called from getGHSListData's onFinished.
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;

    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;

    /**
     * Overlay holding the supplier list. Tapping the supplier field shows it; the close icon or
     * picking a row hides it.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    // 列表适配器
    private LT_SPJH_GHSListAdapter adapter;

    /**
     * 编码检索监听
     */
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener()
    {
        // Only keyCode is tested, so the check runs for each Enter key event, down and up alike;
        // no request is made here, only the keyboard is hidden.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                // Accepts two or more characters. A one-character code such as "6" shows the
                // toast, while "69" passes and hides the keyboard.
                if (food_sc_edt_code.getText().toString().length() < 2)
                {
                    Toast.makeText(SC_YLSYRecordActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // 收起键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    SC_YLSYRecordActivity.this
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key unconsumed, so the EditText still processes Enter
            // normally.
            return false;
        }
    };

    /**
     * 日期关闭监听
     */
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            datePickerDialog.dismiss();
        }
    };

    /**
     * 日期显示监听
     */
    private View.OnClickListener showDateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Records which field opened the picker: the date field gives 0, the food_sc_edt_10 id
            // gives 1, and the batch field gives 2; dateSelectClickListener writes back only for
            // tags 0 and 2.
            switch (v.getId())
            {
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

    /**
     * 日期选择监听
     */
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Formats the picked day as zero-padded year-month-day text, which is sent unchanged
            // as regdate or lotnumber by addData.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 0)
            {
                food_sc_edt_2.setText(time);
            }
            else if (choseTag == 2)
            {
                food_sc_edt_3.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    /**
     * 二维码监听
     */
    private View.OnClickListener showQRClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // No activity result is requested; the scanned text reaches this screen only through
            // the broadcast that CodeReceiver handles.
            Intent intent = new Intent(SC_YLSYRecordActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 提交监听
     */
    private View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // isCheck becomes true only after a barcode lookup finds a record, so a form cannot be
            // posted unverified.
            if (isCheck == false)
            {
                Toast.makeText(getApplicationContext(), "请先进行商品信息验证", Toast.LENGTH_SHORT).show();
            } else
            {
                addData();
            }
        }
    };

    /**
     * 选择图片处理监听
     */
    private View.OnClickListener choserImgClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // imgTag is set before the chooser so the picked image can be tied to this slot;
            // showImage then starts the picker with request code 200.
            imgTag = 1;
            choseItemsByPic();
        }
    };

    /****************** 上拉加载实现 **********************/

    // 是否处于加载更多
    private boolean isLoadMore = false;

    /**
     * 滚动到底部监听
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
    {

        // Set by onScrolled from the last vertical delta and read when scrolling goes idle, so
        // only a downward fling that ends at the bottom counts.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            //如果不做判断，会触发多次加载
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 当不滑动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                //获取最后一个完全显示的item position
                int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                // Example: with 10 rows, reaching index 9 fully visible after a downward scroll
                // satisfies the test below and requests the next page.
                int totalItemCount = manager.getItemCount();
                // 判断是否滚动到底部，并且是向下滚动
                if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast)
                {
                    //加载更多功能的代码
                    LogUtil.e("加载更多", "加载更多");
                    // isLoadMore is raised before scheduling and cleared only in addListData's
                    // onError or onSuccess, so at most one next-page request is in flight.
                    if (!isLoadMore)
                    {
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
            if (dy > 0)
            {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else
            {
                //小于等于0 表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    /*********************** 下拉刷新实现 ************************/

    private PtrHandler ptrHandler = new PtrHandler()
    {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
        {
            // Lets the pull start only when the list content is already at its top, so normal
            // upward scrolling is not mistaken for a refresh.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame)
        {
            // Goes through setOnRefresh, so the actual request starts after a 100 ms post and a
            // Handler message.
            setOnRefresh();
        }
    };

    /**
     * 失败界面监听
     */
    private View.OnClickListener failureClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            common_layout_failure.setVisibility(View.GONE);
            // Hides the failure view first so the list area is visible while the retried request
            // runs.
            setOnRefresh();
        }
    };

    /********************** 请求实现 *****************/

    /**
     * 下拉刷新处理
     */
    private Handler handlerRefresh = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // What 1 is the only message setOnRefresh sends; any other value is ignored.
                case 1:
                    getGHSListData();
                    break;
            }
        }
    };

    /**
     * 上拉加载处理
     */
    private Handler handlerLoadMore = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // What 1 comes from onLoadMore; it leads to addListData, which requests the page
                // after the current one.
                case 1:
                    addListData();
                    break;
            }
        }
    };


    /**
     * Current supplier page: getGHSListData resets it to 1, addListData increments it before each
     * request and rolls it back on error or an empty page.
     */
    private int page = 1;

    /**
     * 列表点击
     */
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp()
    {
        @Override
        public void RecyclerItemOnClick(int index)
        {
            // The index is looked up in SCSListEntity's list, the list addListData appends to. The
            // supplier name goes to the text and its id to the tag, which addData posts as
            // supplyregno.
            food_sc_edt_8.setText(SCSListEntity.getListObject().get(index).getEntname());
            food_sc_edt_8.setTag(SCSListEntity.getListObject().get(index).getId());
            food_sc_sp_record_layout_list.setVisibility(View.GONE);
        }
    };

    /**
     * 商品校验标记
     */
    private boolean isCheck = false;

    /**
     * 商品校验监听
     */
    private View.OnClickListener checkDataClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            getCheckProductData();
        }
    };

    /**
     * The scan receiver is registered before views are injected and both startup requests are
     * issued from initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_ylsy_record);
        codeIF();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Must come first: every following line dereferences fields that this injection fills.
        x.view().inject(this);

        // One dialog is built here and reused; addData changes its message before showing it.
        setProgressDialog();

        intent = getIntent();
        // Reads the "id" extra from the launching intent; null if the caller sent none.
        id = intent.getStringExtra("id");


        ccwb_common_title_bar_tv_title.setText("销售台帐管理");

        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Limits the picker to a fixed year span and opens it on the current time.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");
        // Negative "取消" only dismisses; the neutral "确定" action is the one that writes the picked
        // date into a field.
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        // Configures the refresh header and hands pull events to ptrHandler;
        // setKeepHeaderWhenRefresh keeps the header shown until refreshComplete.
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        app_common_refresh.setPtrHandler(ptrHandler);
        common_layout_failure.setOnClickListener(failureClickListener);
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        app_common_list.addOnScrollListener(onScrollListener);

        // 日期
        food_sc_edt_2.setOnClickListener(showDateClickListener);
        // 批次
        food_sc_edt_3.setOnClickListener(showDateClickListener);

        food_sc_edt_code.setOnKeyListener(searchKeyListener);
        // Any change to the barcode text, typed or set by CodeReceiver, clears isCheck, so a new
        // code must be verified again before submitting.
        food_sc_edt_code.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                isCheck = false;
            }
        });
        food_sc_btn_add.setOnClickListener(addClickListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);

        food_sc_btn_check.setOnClickListener(checkDataClickListener);

        // The name field cannot be typed into; only bindProductData fills it, and addData refuses
        // an empty name.
        food_sc_edt_1.setEnabled(false);

        // The unit and supplier requests run side by side and may answer in either order;
        // bindProductData shows a unit name only if the dictionary has already arrived.
        getUnitData();

        getGHSListData();
    }

    private void bindSCSListView()
    {
        // Skipped when no entity was parsed. An entity with an empty list sets no adapter, yet
        // still hides the failure view and wires the supplier field to open the overlay.
        if (SCSListEntity != null)
        {
            if (SCSListEntity.getListObject().size() > 0)
            {
                // Each refresh builds a new adapter over the freshly parsed list, replacing the
                // previous one.
                adapter = new LT_SPJH_GHSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            common_layout_failure.setVisibility(View.GONE);

            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });

            food_sc_edt_8.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void bindUnitView()
    {
        // Names are copied in dictionary order, so the dialog's "which" index maps straight back
        // to getData().get(which).
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++)
        {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }

        spUnitDialog = new AlertDialog.Builder(this);
        // Item 0 starts checked, matching the default unit written to the field just below.
        spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                food_sc_edt_7.setText(spUnitEntity.getData().get(which).getDname());
                // The tag carries dvalue, the code addData posts as "unit"; the text shows only
                // the readable dname.
                food_sc_edt_7.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });

        // Defaults the field to the first unit. With an empty dictionary get(0) throws, and the
        // exception is caught in getUnitData's onSuccess.
        food_sc_edt_7.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_edt_7.setTag(spUnitEntity.getData().get(0).getDvalue());
        food_sc_edt_7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                spUnitDialog.show();
            }
        });
    }

    private void choseItemsByPic()
    {
        // A one-entry chooser; tapping that entry opens the image picker and closes the dialog.
        String[] arrayType = new String[]{"图片/拍照"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                showImage();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 选择图片显示处理
     */
    private void showImage()
    {
        // Opens the image selector with the camera option and single-image mode; its result comes
        // back under request code 200.
        Intent intent = new Intent(SC_YLSYRecordActivity.this, MultiImageSelectorActivity.class);
        // 是否显示照相功能
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 单选模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        // 开始
        startActivityForResult(intent, 200);
    }

    /**
     * 设置进度条
     */
    private void setProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("获取详细信息中....");
        // Cancelable, so the user can dismiss it while a request is pending without stopping the
        // request.
        progressDialog.setCancelable(true);
    }

    /**
     * 提交申请
     */
    private void addData()
    {
        // Only the name is checked here; every other field is sent as typed, including empty
        // strings.
        if (food_sc_edt_1.getText().toString().length() == 0)
        {
            Toast.makeText(SC_YLSYRecordActivity.this, "请输入原料名称", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Every request in this screen posts form body parameters and carries userkey read
            // from shared preferences; most also send userid.
            String url = "http://www.foodsafety.example/app-service/api/v1/me/meMatSaleAct/add.do";

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("mdsename", food_sc_edt_1.getText().toString());
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());
            params.addBodyParameter("typespf", food_sc_edt_6.getText().toString());
            params.addBodyParameter("regdate", food_sc_edt_2.getText().toString());
            params.addBodyParameter("savedate", food_sc_edt_5.getText().toString());
            params.addBodyParameter("lotnumber", food_sc_edt_3.getText().toString());
            // Sends the unit code held in the tag, not the displayed unit name.
            params.addBodyParameter("unit", food_sc_edt_7.getTag().toString());
            params.addBodyParameter("quan", food_sc_edt_4.getText().toString());
            // The supplier tag is set only when a row is picked. If none was picked,
            // getTag().toString() throws after supplyenter was already added, so the form goes out
            // without supplyregno.
            try
            {
                params.addBodyParameter("supplyenter", food_sc_edt_8.getText().toString());
                params.addBodyParameter("supplyregno", food_sc_edt_8.getTag().toString());
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            LogUtil.e("url", url);

            // Reuses the shared dialog with a submitting message; it is cancelled in both onError
            // and onSuccess.
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();

            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onCancelled(CancelledException cex)
                {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onFinished()
                {

                }

                @Override
                public void onSuccess(String result)
                {
                    LogUtil.e("json", result);
                    progressDialog.cancel();
                    try
                    {
                        // Both branches show the server's message; only when isTerminalExistFlag
                        // is true does the screen close, otherwise the form stays for correction.
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        if (baseEntity.isTerminalExistFlag())
                        {
                            Toast.makeText(SC_YLSYRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(SC_YLSYRecordActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }

            });
        }
    }

    /**
     * 获取计量单位
     */
    private void getUnitData()
    {
        String url = "http://www.foodsafety.example/app-service/api/v1/comm/getDictInfo.do";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Asks the dictionary endpoint for the SP_UNIT type, whose entries fill the unit chooser.
        params.addBodyParameter("dtype", "SP_UNIT");

        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished()
            {

            }

            @Override
            public void onSuccess(String result)
            {
                LogUtil.e("json", result);
                try
                {
                    spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
                    // Binding happens inside the try, so an empty or malformed dictionary leaves
                    // the unit field unset instead of crashing.
                    bindUnitView();
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }

        });
    }

    public void setOnRefresh()
    {
        // Two hops: a runnable posted 100 ms later sends message what 1 to the same handler, whose
        // handleMessage calls getGHSListData.
        handlerRefresh.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handlerRefresh.sendMessage(message);
            }
        }, 100);
    }

    public void onLoadMore()
    {
        handlerLoadMore.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    private void getGHSListData()
    {
        // A refresh always restarts at page 1 with 10 rows per page, discarding any appended
        // pages.
        page = 1;
        String url = "http://www.foodsafety.example/app-service/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Shown on any network error, together with the failure view the user can tap to
                // retry.
                Toast.makeText(SC_YLSYRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished()
            {
                // Runs after both success and error, so the refresh header always collapses.
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String result)
            {
                LogUtil.e("json", result);
                // Replaces the whole entity, then bindSCSListView builds a new adapter over it.
                SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
                bindSCSListView();
            }

        });
    }

    private void addListData()
    {
        // Advanced before the request, e.g. from 1 to 2; error and empty-page paths move it back
        // so the next attempt asks for the same page.
        page++;
        String url = "http://www.foodsafety.example/app-service/api/v1/me/enter/GetMeSupplier.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));

        LogUtil.e("url", url);

        x.http().post(params, new org.xutils.common.Callback.CacheCallback<String>()
        {
            @Override
            public boolean onCache(String result)
            {
                // Returning false tells xUtils not to treat a cached body as final, so the network
                // answer is still delivered to onSuccess.
                if (SystemUtils.checkNet(SC_YLSYRecordActivity.this, SC_YLSYRecordActivity.this))
                {
                }
                return false;
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex)
            {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Rolls the page back and releases isLoadMore so a later scroll can retry.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(SC_YLSYRecordActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onFinished()
            {
            }

            @Override
            public void onSuccess(String result)
            {
                LT_SCSListEntity tempObject;
                tempObject = JSONHelper.getObject(result, LT_SCSListEntity.class);
                try
                {
                    // Example: page 2 returns 4 rows, which are appended to the current list; an
                    // empty page shows a toast and moves page back to 1.
                    if (tempObject.getListObject().size() > 0)
                    {
                        for (int i = 0; i < tempObject.getListObject().size(); i++)
                        {
                            SCSListEntity.getListObject().add(tempObject.getListObject().get(i));
                        }
                    } else
                    {
                        Toast.makeText(SC_YLSYRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                        page--;
                    }
                } catch (Exception w)
                {
                    LogUtil.e("HTTPERROR", w.toString());
                    Toast.makeText(SC_YLSYRecordActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    page--;
                }
                // Refreshes the existing adapter in place and then clears isLoadMore, allowing the
                // next bottom scroll to load again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

        });
    }

    /**
     * Listens for the scan action; the receiver is unregistered in onDestroy.
     */
    private void codeIF()
    {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering is wrapped so an exception there cannot stop super.onDestroy from running.
        try {
            try {
                // 反注册广播
                unregisterReceiver(codeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Throwable e) {
            throw e;
        }
        super.onDestroy();
    }

    private class CodeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.e("ServiceAction", intent.getAction());
            // Sets the barcode field from the "result" extra, which fires the TextWatcher and
            // clears isCheck until the code is verified.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode"))
            {
                String code = intent.getStringExtra("result");
                food_sc_edt_code.setText(code);
            }
        }
    }

    /**
     * 商品数据回显
     */
    private void bindProductData()
    {
        // Uses only the first record. Name, shelf life and spec are overwritten, and isCheck is
        // set true.
        if (SPListEntity.getListObject() != null && SPListEntity.getListObject().size() > 0)
        {
            food_sc_edt_1.setText(SPListEntity.getListObject().get(0).getMdsename());
            food_sc_edt_5.setText(SPListEntity.getListObject().get(0).getSavedate());
            food_sc_edt_6.setText(SPListEntity.getListObject().get(0).getTypespf());

            // The tag takes the product's unit code. The displayed name changes only if that code
            // matches a dvalue in the loaded dictionary; otherwise the previous unit name stays
            // shown.
            food_sc_edt_7.setTag(SPListEntity.getListObject().get(0).getUnit());
            if (spUnitEntity != null && spUnitEntity.getData() != null)
            {
                for (int i = 0; i < spUnitEntity.getData().size(); i++)
                {
                    if (spUnitEntity.getData().get(i).getDvalue()
                            .equals(SPListEntity.getListObject().get(0).getUnit()))
                    {
                        food_sc_edt_7.setText(spUnitEntity.getData().get(i).getDname());
                    }
                }
            }
            isCheck = true;
        } else
        {
            // No matching rows clears isCheck, so submitting stays blocked.
            Toast.makeText(getApplicationContext(), "没查询到该商品有效数据。", Toast.LENGTH_SHORT).show();
            isCheck = false;
        }
    }
    /**
     * 校验商品信息
     */
    private void getCheckProductData()
    {
        // An empty barcode is rejected before any request; otherwise one row of page 1 is asked
        // for that exact barcode.
        if (food_sc_edt_code.getText().toString().length() == 0)
        {
            Toast.makeText(getApplicationContext(), "请输入商品条形码", Toast.LENGTH_SHORT).show();
        } else
        {
            String url = "http://www.foodsafety.example/app-service/api/v1/me/mater/GetMeMaterial.do";

            RequestParams params = new RequestParams(url);
            params.addBodyParameter("rows", "1");
            params.addBodyParameter("page", "1");
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("barcode", food_sc_edt_code.getText().toString());

            LogUtil.e("url", url);

            x.http().post(params, new Callback.CommonCallback<String>()
            {
                @Override
                public void onCancelled(CancelledException cex)
                {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    LogUtil.e("HTTPERROR", ex.toString());
                    // A network failure leaves isCheck unchanged; it is already false if the
                    // barcode text changed since the last successful check.
                    Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinished()
                {

                }

                @Override
                public void onSuccess(String result)
                {
                    LogUtil.e("json", result);
                    try
                    {
                        // A parse failure or an exception in bindProductData is caught here, and
                        // isCheck keeps its current value.
                        SPListEntity = JSONHelper.getObject(result, SC_SPYLEntity.class);
                        bindProductData();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }
                }

            });
        }
    }
}
