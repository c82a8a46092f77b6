/*
 * Lets the user edit an existing raw-material record and post it back to the server through xUtils
 * HTTP calls. Loading runs as a strict chain: the material-type dictionary, then the unit
 * dictionary, then the first page of manufacturers, then the record named by the "id" intent
 * extra, because bindSPDetail looks values up in all three earlier results. Four upload panels,
 * addressed through the shared choseTag field by tags "1" to "4", each hold a licence number, an
 * expiry date and an uploaded picture path. A pull-down refresh and scroll-to-end paging reload or
 * extend the manufacturer list, and a broadcast receiver can fill the barcode field. addData
 * checks three fields and then sends every field, all four panels included, in one request.
 */
package cn.mellavan.scbiz.app.ui.sp;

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
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPTypeEntity;
import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.common.entity.SC_SPYLDetailEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_SP_SCSListAdapter;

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

// 修改原料信息
public class SC_SPYLRecordUpdateActivity extends CustomActivity
{

    /**
     * Pull-to-refresh wrapper around the manufacturer list. A finished pull reaches setOnRefresh
     * through ptrHandler, and getSCSListData's onFinished ends the refresh animation whether the
     * request succeeded or failed.
     */
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    /**
     * Shown when the first manufacturer page fails to load. Clicking it hides it and reloads
     * through setOnRefresh, and bindSCSListView hides it after any non-null response.
     */
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;


    /**
     * Submit button; its listener only calls addData, which does the validation and the upload of
     * the form.
     */
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;
    /**
     * The four panels are inflated from the same layout in createPicView and kept for the whole
     * activity. Only the panels currently added to food_sc_sp_select_layout_2 are visible, but
     * addData reads all four, so a hidden panel still sends whatever it last held.
     */
    private View picView1;
    private View picView2;
    private View picView3;
    private View picView4;
    /**
     * Picture views inside the panels, tagged "1" to "4"; a click on one starts the
     * pick-and-upload flow for that panel, and the view then shows a local preview or the server
     * picture of a loaded record.
     */
    private ImageView food_sc_scs_sp_img_pic_1;
    private ImageView food_sc_scs_sp_img_pic_2;
    private ImageView food_sc_scs_sp_img_pic_3;
    private ImageView food_sc_scs_sp_img_pic_4;
    /**
     * Expiry-date fields inside the panels, tagged "1" to "4"; a click opens the shared date
     * picker, and the confirmed date is written back into the field that choseTag names.
     */
    private TextView food_sc_scs_sp_tv_time_1;
    private TextView food_sc_scs_sp_tv_time_2;
    private TextView food_sc_scs_sp_tv_time_3;
    private TextView food_sc_scs_sp_tv_time_4;
    /**
     * Panel headings. bindSPType fills them with string resources chosen by the selected material
     * type, so the same panel can carry different captions.
     */
    private TextView food_sc_common_pic_upload_layout_title_1;
    private TextView food_sc_common_pic_upload_layout_title_2;
    private TextView food_sc_common_pic_upload_layout_title_3;
    private TextView food_sc_common_pic_upload_layout_title_4;

    /**
     * Shared by the upload, submit and manufacturer-detail calls. uploadPic reuses it when it
     * already exists, while addData and getSCSData build a fresh one through setProgressDialog
     * each time and replace the reference.
     */
    private ProgressDialog progressDialog;

    /**
     * Server-side picture paths, one per panel, sent by addData as buspicpath, licpicpath,
     * ogcpicpath and geopicpath. Each is filled from a loaded record or licence list through
     * StringTool.updatePicPath, or from the msg of a successful upload; a failed upload leaves the
     * earlier value in place.
     */
    private String picPath1 = "";
    private String picPath2 = "";
    private String picPath3 = "";
    private String picPath4 = "";

    /**
     * Panel number of the last date or picture click, parsed from the clicked view's tag;
     * dateSelectClickListener and addPicView both read it. It starts at 0, and any value other
     * than 1, 2 or 3 falls into their last branch, which targets panel 4.
     */
    private int choseTag = 0;
    private int checkTag = 3;
    /**
     * One picker serves all four date fields; the target field is decided only when the picker is
     * confirmed, by reading choseTag.
     */
    private com.rey.material.app.DatePickerDialog datePickerDialog;


    /**
     * Hidden until bindSPType has the type list and makes it visible.
     */
    @ViewInject(R.id.food_sc_sp_select_layout_1)
    private LinearLayout food_sc_sp_select_layout_1;

    /**
     * Holds the upload panels for the chosen material type. Its children are rebuilt from scratch
     * each time a type is picked.
     */
    @ViewInject(R.id.food_sc_sp_select_layout_2)
    private LinearLayout food_sc_sp_select_layout_2;

    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;

    // 其他控件
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;
    @ViewInject(R.id.food_sc_scs_record_edt_6)
    private EditText food_sc_scs_record_edt_6;
    /**
     * Unit field. Its text is the unit's display name and its tag the dictionary value that
     * addData sends as unit; bindUnitView sets both, and bindSPDetail overwrites them when the
     * record's unit is in the list.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private TextView food_sc_scs_record_edt_3;
    /**
     * Manufacturer field. The text shows a name, the tag holds the regno that addData sends as
     * proenterid, and a click opens the manufacturer list overlay once bindSCSListView has wired
     * it.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private TextView food_sc_scs_record_edt_9;
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private EditText food_sc_scs_record_edt_10;
    /**
     * Barcode, required by addData. It is filled from the loaded record, by CodeReceiver when a
     * scan broadcast arrives, or by typing.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;


    /**
     * Material type. Its tag stays null until bindSPType sets the first entry, and addData refuses
     * to submit while it is null.
     */
    @ViewInject(R.id.food_sc_sp_record_tv_type)
    private TextView food_sc_sp_record_tv_type;
    // 原料基本信息
    private SC_SPYLDetailEntity spDetailEntity;
    // 原料分类
    private LT_SPTypeEntity spTypeEntity;
    // 计量单位
    private C_SPUnitEntity spUnitEntity;
    /**
     * Both builders stay null until their dictionary has loaded, so the click listeners check for
     * null and ignore taps made before then.
     */
    private AlertDialog.Builder spUnitDialog;
    private AlertDialog.Builder spTypeDialog;
    // 生产企业
    private SC_SCSListEntity SCSListEntity;
    /**
     * Licence data of the manufacturer picked from the list, set by getSCSData and read by
     * bindSCSView.
     */
    private LT_SCSRecordEntity scsRecordEntity;

    /**
     * Overlay holding the manufacturer list; it is hidden in initView, opened by clicking the
     * manufacturer field and closed by the close icon.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;

    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;

    /**
     * Kept in a field so onDestroy can unregister the receiver that codeIF registered.
     */
    private CodeReceiver codeReceiver;
    /**
     * Record id from the "id" intent extra; getSPDetailData uses it to load the record and addData
     * uses it to name the record being updated.
     */
    private String id = "";
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_sc_spyl_record);

        // The receiver is registered before the views are injected; its onReceive runs later on
        // the main thread, after initView has set the barcode field.
        codeIF();
        initView();
    }

    private void initView()
    {
        // Fills every @ViewInject field, so it must run before any of them is touched below.
        x.view().inject(this);
        intent = getIntent();
        id = intent.getStringExtra("id");

        ccwb_common_title_bar_tv_title.setText("原料备案");

        // 时间选择布局
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this);
        // Arguments are day, month, year of the lower bound followed by day, month, year of the
        // upper bound.
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        // The picker opens on the current day until the user picks another date.
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");

        // 生产企业列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Vertical list of manufacturers; onScrollListener reads this manager to find the last
        // fully visible row.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);

        //刷新布局
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        // ptrHandler decides whether a pull may start and routes a completed pull to setOnRefresh.
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);

        //加载更多监听
        app_common_list.addOnScrollListener(onScrollListener);

        // 日期设置监听
        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        // Only the neutral button confirms a date; the negative one just closes the picker.
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        // 添加
        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
        // 重新加载
        common_layout_failure.setOnClickListener(failureClickListener);
        //  搜索条形码
        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        //扫描二维码
        app_common_img_qr.setOnClickListener(showQRClickListener);
        // Opens the type dialog, which also rebuilds the upload panels for the chosen type.
        food_sc_sp_record_tv_type.setOnClickListener(showSPTypeClickListener);

        // Ignored until bindUnitView has built spUnitDialog.
        food_sc_scs_record_edt_3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (spUnitDialog != null)
                {
                    spUnitDialog.show();
                }
            }
        });
        // The overlay stays hidden until the manufacturer field is clicked.
        food_sc_sp_record_layout_list.setVisibility(View.GONE);
        // 多选添加图片
        createPicView();
        // 请求原料类型列表
        getSPTyleData();


    }

    // 添加
    private View.OnClickListener addClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            addData();
        }
    };
    // 日期设置关闭
    private View.OnClickListener dateCloseClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            datePickerDialog.dismiss();
        }
    };
    // 日期设置确定
    private View.OnClickListener dateSelectClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The pattern gives a four-digit year, two-digit month and two-digit day joined by
            // hyphens.
            String time = datePickerDialog
                    .getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            // choseTag was set by showTimeClickListener when the field was clicked; values other
            // than 1 to 3 land in panel 4.
            if (choseTag == 1)
            {
                food_sc_scs_sp_tv_time_1.setText(time);
            }
            else if (choseTag == 2)
            {
                food_sc_scs_sp_tv_time_2.setText(time);
            }
            else if (choseTag == 3)
            {
                food_sc_scs_sp_tv_time_3.setText(time);
            }
            else
            {
                food_sc_scs_sp_tv_time_4.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };
    // 显示原料类型
    private View.OnClickListener showSPTypeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Null until the type dictionary has loaded, so early taps do nothing.
            if (spTypeDialog != null){
                spTypeDialog.show();
            }
        }
    };
    // 显示日期
    private View.OnClickListener showTimeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The tags are the strings "1" to "4" set in createPicView, so parsing them gives the
            // panel number.
            int tag = Integer.parseInt(view.getTag().toString());
            // Stored before the picker opens so that dateSelectClickListener knows which field to
            // fill.
            choseTag = tag;
            datePickerDialog.show();
        }
    };
    // 选择图片
    private View.OnClickListener choserImgClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Same tag scheme as the date fields; addPicView later reads choseTag to choose the
            // picture view and the upload slot.
            int tag = Integer.parseInt(view.getTag().toString());
            choseTag = tag;

            // 选择图片进行上传处理
            choseItemsByPic();
        }
    };

    //搜索监听
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener()
    {
        @Override
        public boolean onKey(View input, int keyCode, KeyEvent keyEvent)
        {
            // There is no check on the key action, so both the down and the up event of one Enter
            // press pass this test.
            if (keyCode == keyEvent.KEYCODE_ENTER)
            {
                // Text such as "A" only shows the length toast, while "AB" hides the keyboard; no
                // lookup is sent from here.
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2)
                {
                    //给出提示
                    Toast.makeText(SC_SPYLRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                }
                else
                {
                    //隐藏键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of the currently focused view, which is the barcode
                    // field while it is receiving the key.
                    inputMethodManager.hideSoftInputFromWindow(SC_SPYLRecordUpdateActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key to the EditText's own handling as well.
            return false;
        }
    };

    // 扫描二维码
    private View.OnClickListener showQRClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Only opens the scanner; the barcode field is filled solely by CodeReceiver when a
            // broadcast with its action arrives.
            Intent intent = new Intent(SC_SPYLRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    //加载更多处理
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
    {
        // Direction of the latest scroll step, kept so that reaching the end while scrolling back
        // up does not trigger a load.
        boolean isSlidingToLast = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                //获取最后一个度件的位置
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                //获取总数据数量
                int totalItemCount = linearLayoutManager.getItemCount();
                // With 10 rows, the load fires once the row at index 9 is fully visible, the list
                // has stopped, and the last step scrolled down.
                if (lastVisibleItem == totalItemCount - 1 && isSlidingToLast)
                {
                    LogUtil.e("加载更多", "加载更多");
                    if (!isLoadMore)
                    {
                        isLoadMore = true;
                        onLoadMore();
                    }
                    //加载更多的数据处理
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            //判断滑动属性，向下滑为正
            if (dy > 0)
            {
                //向下滑动
                isSlidingToLast = true;
            }
            else
            {
                //向上滑动
                isSlidingToLast = false;
            }

        }
    };

    private PtrHandler ptrHandler = new PtrHandler()
    {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
        {
            // Allows a pull only when the list content is already at its top, so normal scrolling
            // is not taken over.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame)
        {
            setOnRefresh();
        }
    };

    //重新加载
    private View.OnClickListener failureClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            common_layout_failure.setVisibility(View.GONE);
            // The overlay is hidden first so the reload can show it again if this attempt fails
            // too.
            setOnRefresh();
        }
    };

    /**
     * Created during field initialisation on the main thread, so the reload runs on the UI thread.
     * Only message code 1 is handled, and other codes are ignored.
     */
    private Handler handlerRefresh = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    //加载的数据
                    getSCSListData();
                    break;
            }
        }
    };

    /**
     * Same pattern as handlerRefresh, but message code 1 appends the next page instead of
     * reloading page 1.
     */
    private Handler handlerLoadMore = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    //加载更多的数据
                    addListData();
                    break;
            }
        }
    };

    /**
     * Current 1-based page of the manufacturer list. getSCSListData resets it to 1, addListData
     * advances it, and a failed append steps it back.
     */
    private int page = 1;


    /**
     * Fills the form from the loaded record. It needs spTypeEntity, spUnitEntity and
     * SCSListEntity, which the loading chain guarantees by calling getSPDetailData only from
     * bindSCSListView; an exception here is caught and logged in getSPDetailData.
     */
    private void bindSPDetail(){
        food_sc_scs_record_edt_1.setText(spDetailEntity.getListObject().getMdsename());
        food_sc_scs_record_edt_2.setText(spDetailEntity.getListObject().getTypespf());
        // Matches the record's spfwdl against dictionary values; without a match the first type
        // chosen by bindSPType stays shown.
        for (int i = 0; i < spTypeEntity.getData().size(); i++) {
            if (spTypeEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getSpfwdl())) {
                food_sc_sp_record_tv_type
                        .setText(spTypeEntity.getData().get(i).getDname());
                food_sc_sp_record_tv_type.setTag(spDetailEntity.getListObject().getSpfwdl());
            }
        }
        // Same lookup for the unit; without a match the default from bindUnitView remains in both
        // text and tag.
        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            if (spUnitEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getUnit())) {
                food_sc_scs_record_edt_3
                        .setText(spUnitEntity.getData().get(i).getDname());
                food_sc_scs_record_edt_3.setTag(spDetailEntity.getListObject().getUnit());
            }
        }

        // Only the manufacturer pages loaded so far are searched by regno.
        for (int i = 0; i < SCSListEntity.getListObject().size(); i++) {
            if (SCSListEntity.getListObject().get(i).getRegno().equals(spDetailEntity.getListObject().getRegno())){
                food_sc_scs_record_edt_9.setText(SCSListEntity.getListObject()
                        .get(i).getEntname());
                food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getRegno());
            }
        }
        // Whatever the loop found, the text is then set to the record's own proenter and the tag
        // to its regno, so the shown name always comes from the record.
        food_sc_scs_record_edt_9.setText(spDetailEntity.getListObject().getProenter());
        food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getRegno());
        food_sc_scs_record_edt_4.setText(spDetailEntity.getListObject().getSavedate());
        food_sc_scs_record_edt_5.setText(spDetailEntity.getListObject().getBrand());
        food_sc_scs_record_edt_10.setText(spDetailEntity.getListObject().getProadd());
        food_sc_scs_record_edt_code.setText(spDetailEntity.getListObject().getBarcode());


        // Licence type "1" fills panel 2 and type "5" fills panel 1; the other listed types have
        // empty branches, so panels 3 and 4 are never filled from a record.
        for (int i = 0; i < spDetailEntity.getData().size(); i++) {
            if (spDetailEntity.getData().get(i).getLictype().equals("1")) {
                // The stored path goes through StringTool.updatePicPath, while the picture view is
                // bound to the raw path from the response.
                picPath2 = StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
                x.image().bind(
                        food_sc_scs_sp_img_pic_2,
                        spDetailEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_2.setText(spDetailEntity.getData().get(i)
                        .getLicexpiry());
                ((EditText) picView2
                        .findViewById(R.id.food_sc_scs_record_edt_cardid))
                        .setText(spDetailEntity.getData().get(i).getLicno());
            } else if (spDetailEntity.getData().get(i).getLictype().equals("2")) {

            } else if (spDetailEntity.getData().get(i).getLictype().equals("3")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("4")) {

            } else if (spDetailEntity.getData().get(i).getLictype().equals("5")) {
                picPath1 = StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
                x.image().bind(
                        food_sc_scs_sp_img_pic_1,
                        spDetailEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_1.setText(spDetailEntity.getData().get(i)
                        .getLicexpiry());
                ((EditText) picView1
                        .findViewById(R.id.food_sc_scs_record_edt_cardid))
                        .setText(spDetailEntity.getData().get(i).getLicno());
            } else if (spDetailEntity.getData().get(i).getLictype().equals("6")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("7")) {
            }
        }
    }

    /**
     * Created only when the first page has at least one manufacturer; addListData notifies it
     * after appending.
     */
    private SC_SP_SCSListAdapter adapter;

    /**
     * Called after each first-page load. A null response changes nothing, and an empty list leaves
     * the previous adapter in place.
     */
    private void bindSCSListView(){
        if (SCSListEntity != null)
        {
            if (SCSListEntity.getListObject().size() > 0)
            {
                adapter = new SC_SP_SCSListAdapter(this, SC_SPYLRecordUpdateActivity.this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            // Hidden even when the list came back empty, since a response was received.
            common_layout_failure.setVisibility(View.GONE);

            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });
            // The overlay can open only after a first-page response has arrived, because this
            // listener is attached here.
            food_sc_scs_record_edt_9.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });
            // 请求原料详情信息
            if (spDetailEntity == null)
            {
                // The guard makes the record load only on the first successful list response, so
                // later refreshes do not overwrite what the user has edited.
                getSPDetailData();
            }
        }
    }

    /**
     * Copies a picked manufacturer's licences into panels 1 and 2 with the same type mapping as
     * bindSPDetail. The manufacturer field and the overlay are left unchanged.
     */
    private void bindSCSView(){
        for (int i = 0; i < scsRecordEntity.getData().size(); i++) {
            if (scsRecordEntity.getData().get(i).getLictype().equals("1")) {
                picPath2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(
                        food_sc_scs_sp_img_pic_2,
                        scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_2.setText(scsRecordEntity.getData().get(i)
                        .getLicexpiry());
                ((EditText) picView2
                        .findViewById(R.id.food_sc_scs_record_edt_cardid))
                        .setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("2")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("3")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("4")) {

            } else if (scsRecordEntity.getData().get(i).getLictype().equals("5")) {
                picPath1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(
                        food_sc_scs_sp_img_pic_1,
                        scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_1.setText(scsRecordEntity.getData().get(i)
                        .getLicexpiry());
                ((EditText) picView1
                        .findViewById(R.id.food_sc_scs_record_edt_cardid))
                        .setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("6")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("7")) {
            }
        }
    }

    /**
     * 设置计量单位
     */
    private void bindUnitView()
    {
        // The names array follows dictionary order, so the index `which` from the dialog maps
        // straight back to the same entry.
        String[] type = new String[spUnitEntity.getData().size()];
        for (int i = 0; i < spUnitEntity.getData().size(); i++)
        {
            type[i] = spUnitEntity.getData().get(i).getDname();
        }
        spUnitDialog = new AlertDialog.Builder(this);
        // Index 0 is always pre-checked when the dialog opens, whatever unit is currently shown.
        spUnitDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        food_sc_scs_record_edt_3
                                .setText(spUnitEntity.getData().get(which)
                                        .getDname());
                        food_sc_scs_record_edt_3.setTag(spUnitEntity.getData()
                                .get(which).getDvalue());
                        dialog.cancel();
                    }
                });
        // An empty unit list makes get(0) throw; getUnitData's try catches it, and getSCSListData
        // is then never reached, so the chain stops here.
        food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(0)
                .getDname());
        food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(0)
                .getDvalue());
        // 生产企业列表
        getSCSListData();
    }

    private void bindSPType()
    {
        // Builds the type dialog, sets the first type as default and adds the two default panels.
        // It is reached once, from getSPTyleData, because a second run would add panels that
        // already have a parent.
        String[] type = new String[spTypeEntity.getData().size()];
        for (int i = 0; i < spTypeEntity.getData().size(); i++)
        {
            type[i] = spTypeEntity.getData().get(i).getDname();
        }
        spTypeDialog = new AlertDialog.Builder(this);
        spTypeDialog.setSingleChoiceItems(type, 0,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        food_sc_sp_record_tv_type
                                .setText(spTypeEntity.getData().get(which)
                                        .getDname());
                        food_sc_sp_record_tv_type.setTag(spTypeEntity.getData()
                                .get(which).getDvalue());
                        // Clears the old panels so that addView below does not meet views that
                        // already have a parent.
                        food_sc_sp_select_layout_2.removeAllViews();
                        // The checks run in order and the first match wins; a name containing both
                        // "预包装" and "肉类" gets the two-panel layout, not four.
                        if (spTypeEntity.getData().get(which).getDname()
                                .contains("预包装"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));

                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("散装"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("包装材料"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("食品添加剂"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("食用农产品"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("加工助剂"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("原辅料"))
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        else if (spTypeEntity.getData().get(which).getDname()
                                .contains("肉类"))
                        {
                            // The only branch that shows all four panels, with caption resources 5
                            // to 8 instead of 1 and 2.
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_sp_select_layout_2.addView(picView3);
                            food_sc_sp_select_layout_2.addView(picView4);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_5));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_6));
                            food_sc_common_pic_upload_layout_title_3
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_7));
                            food_sc_common_pic_upload_layout_title_4
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_8));
                        }
                        else
                        {
                            food_sc_sp_select_layout_2.addView(picView1);
                            food_sc_sp_select_layout_2.addView(picView2);
                            food_sc_common_pic_upload_layout_title_1
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_1));

                            food_sc_common_pic_upload_layout_title_2
                                    .setText(getResources().getString(
                                            R.string.foot_sc_sp_record_title_layout_2));
                        }
                        // Picking a type rebuilds the panels but keeps their contents and picture
                        // paths.
                        dialog.cancel();
                    }
                });
        // Same default as the dialog's pre-checked index 0; an empty list throws here and is
        // caught in getSPTyleData.
        food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(0)
                .getDname());
        food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(0)
                .getDvalue());
        food_sc_sp_select_layout_1.setVisibility(View.VISIBLE);
        // Adds the panels without clearing first, which works because bindSPType runs once.
        food_sc_sp_select_layout_2.addView(picView1);
        food_sc_sp_select_layout_2.addView(picView2);
        food_sc_common_pic_upload_layout_title_1
                .setText(getResources().getString(
                        R.string.foot_sc_sp_record_title_layout_1));

        food_sc_common_pic_upload_layout_title_2
                .setText(getResources().getString(
                        R.string.foot_sc_sp_record_title_layout_2));

        // Next step of the loading chain: units are requested only after the types have been
        // bound.
        getUnitData();
    }

    /**
     * Inflates the four panels with no parent so bindSPType can attach and detach them freely.
     */
    private void createPicView()
    {
        picView1 = getLayoutInflater().inflate(
                R.layout.food_lt_common_pic_upload, null);
        picView2 = getLayoutInflater().inflate(
                R.layout.food_lt_common_pic_upload, null);
        picView3 = getLayoutInflater().inflate(
                R.layout.food_lt_common_pic_upload, null);
        picView4 = getLayoutInflater().inflate(
                R.layout.food_lt_common_pic_upload, null);

        food_sc_scs_sp_img_pic_1 = (ImageView) picView1
                .findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_2 = (ImageView) picView2
                .findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_3 = (ImageView) picView3
                .findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_4 = (ImageView) picView4
                .findViewById(R.id.food_sc_common_pic_upload_img_picchose);

        food_sc_scs_sp_tv_time_1 = (TextView) picView1
                .findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_2 = (TextView) picView2
                .findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_3 = (TextView) picView3
                .findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_4 = (TextView) picView4
                .findViewById(R.id.food_sc_scs_record_edt_time);

        food_sc_common_pic_upload_layout_title_1 = (TextView) picView1
                .findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_2 = (TextView) picView2
                .findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_3 = (TextView) picView3
                .findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_4 = (TextView) picView4
                .findViewById(R.id.food_sc_common_pic_upload_layout_title);

        // Tags carry the panel number read by the shared listeners; the date field and picture
        // view of a panel get the same tag.
        food_sc_scs_sp_tv_time_1.setTag("1");
        food_sc_scs_sp_tv_time_2.setTag("2");
        food_sc_scs_sp_tv_time_3.setTag("3");
        food_sc_scs_sp_tv_time_4.setTag("4");

        food_sc_scs_sp_tv_time_1.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_2.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_3.setOnClickListener(showTimeClickListener);
        food_sc_scs_sp_tv_time_4.setOnClickListener(showTimeClickListener);

        food_sc_scs_sp_img_pic_1.setTag("1");
        food_sc_scs_sp_img_pic_2.setTag("2");
        food_sc_scs_sp_img_pic_3.setTag("3");
        food_sc_scs_sp_img_pic_4.setTag("4");

        food_sc_scs_sp_img_pic_1.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_2.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_3.setOnClickListener(choserImgClickListener);
        food_sc_scs_sp_img_pic_4.setOnClickListener(choserImgClickListener);
    }

    // 选择图片
    private void choseItemsByPic()
    {

        // A single option, so any tap on the list leads to showImage.
        String[] arrayType = new String[] { "图片/拍照" };
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setSingleChoiceItems(arrayType, 0,
                new DialogInterface.OnClickListener()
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

    // 调起相册
    private void showImage()
    {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 选择模式（单选）
        intent.putExtra("select_count_mode", 0);
        // Request code 200 is the one onActivityResult checks before handling the selection.
        startActivityForResult(intent, 200);

    }


    private void setProgressDialog()
    {
        // Cancelable by the user; the caller sets its own message and shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        progressDialog.setCancelable(true);

    }

    /**
     * Sends the file as the multipart field file_upload. On success the response's msg becomes the
     * picPath for panel `type`, and types other than 1 to 3 go to picPath4.
     */
    private void uploadPic(final int type, String path)
    {
        String url = "http://www.foodsafety.example/file/imageUpload.do";
        LogUtil.e("url", url);
        // Only this method reuses an existing dialog instead of creating a new one.
        if (progressDialog == null)
        {
            setProgressDialog();
        }
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();

        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>()
        {

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        "网络不给力",
                        Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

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
                    ImageUploadEntity imageUploadEntity = JSONHelper.getObject(
                            result, ImageUploadEntity.class);
                    // A null parse result is treated like a failed upload: the previous path is
                    // kept and a toast is shown.
                    if (imageUploadEntity != null)
                    {

                        if (type == 1)
                        {
                            picPath1 = imageUploadEntity.getMsg();
                        }
                        else if (type == 2)
                        {
                            picPath2 = imageUploadEntity.getMsg();
                        }
                        else if (type == 3)
                        {
                            picPath3 = imageUploadEntity.getMsg();
                        }
                        else
                        {
                            picPath4 = imageUploadEntity.getMsg();
                        }
                    }
                    else
                    {
                        Toast.makeText(
                                getApplicationContext(),
                                "图片上传失败，请重新选择",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(
                            getApplicationContext(),
                            "图片上传失败，请重新选择",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Shows the local file at once and then uploads it. The preview changes even if the upload
     * later fails, while picPath changes only on success.
     */
    private void addPicView(String path)
    {

        if (choseTag == 1)
        {
            x.image().bind(food_sc_scs_sp_img_pic_1,
                    new File(path).toURI().toString());

            uploadPic(1, path);
        }
        else if (choseTag == 2)
        {
            x.image().bind(food_sc_scs_sp_img_pic_2,
                    new File(path).toURI().toString());

            uploadPic(2, path);
        }
        else if (choseTag == 3)
        {
            x.image().bind(food_sc_scs_sp_img_pic_3,
                    new File(path).toURI().toString());

            uploadPic(3, path);
        }
        else
        {
            x.image().bind(food_sc_scs_sp_img_pic_4,
                    new File(path).toURI().toString());

            uploadPic(4, path);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled selection or another request code is ignored.
        if (requestCode == 200 && resultCode == RESULT_OK)
        {
            List<String> path = data
                    .getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<>();
            for (int i = 0; i < path.size(); i++)
            {
                String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String timeStr = new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date());
                // The name is the fourteen-digit timestamp followed by the loop index, so the
                // second image in one pass ends with "1.jpg" and names within one second do not
                // clash.
                String fileName = timeStr + i + ".jpg";
                int width = 480;
                int height = 800;
                // Each picked image is scaled down through ImageUtil with 480 by 800 as the size
                // limits before being saved and uploaded.
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width,
                        height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }

            if (small.size() > 0)
            {
                for (int i = 0; i < small.size(); i++)
                {
                    // Every saved image goes to the panel in choseTag; with several images, the
                    // upload that finishes last sets the path.
                    addPicView(small.get(i));
                }
            }
        }

    }

    /**
     * Puts the "result" extra of a matching broadcast into the barcode field.
     */
    private class CodeReceiver extends BroadcastReceiver
    {
        // 接收数据的广播
        @Override
        public void onReceive(Context context, Intent intent)
        {
            LogUtil.e("ServiceAction", intent.getAction());
            // The filter already limits delivery to this action; the check repeats it before
            // touching the field.
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode"))
            {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    // 注册广播
    private void codeIF()
    {
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity.
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        this.registerReceiver(codeReceiver, filter);
    }

    /**
     * Checks name, then barcode, then type, and shows only the first problem found. Other fields,
     * the unit included, are sent without checks.
     */
    private void addData()
    {
        if (food_sc_scs_record_edt_1.getText().toString().length() == 0)
        {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        }
        else if (food_sc_scs_record_edt_code.getText().toString().length() == 0)
        {
            Toast.makeText(this, "请输入条码", Toast.LENGTH_SHORT).show();
        }
        else if (food_sc_sp_record_tv_type.getTag() == null)
        {
            Toast.makeText(this, "请选择原料类型", Toast.LENGTH_SHORT).show();
        }

        else
        {
            String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/ce/food/GetUpdateCefoodinfo.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            params.addBodyParameter("id", id); //食品明细Id
            params.addBodyParameter("spfwdl", food_sc_sp_record_tv_type.getTag().toString()); //字典类型值
            params.addBodyParameter("mdsename", food_sc_scs_record_edt_1.getText().toString());  //商品或者原材料名
            params.addBodyParameter("barcode", food_sc_scs_record_edt_code.getText().toString());  // 条码
            params.addBodyParameter("typespf", food_sc_scs_record_edt_2.getText().toString());  //规格型号
            // Relies on the tag that bindUnitView or bindSPDetail has set.
            params.addBodyParameter("unit", food_sc_scs_record_edt_3.getTag().toString());  //计量单位
            params.addBodyParameter("savedate", food_sc_scs_record_edt_4.getText().toString()); //保质期
            params.addBodyParameter("brand", food_sc_scs_record_edt_5.getText().toString()); //品牌
            params.addBodyParameter("proadd", food_sc_scs_record_edt_10.getText().toString()); //生产地址
            // When the manufacturer tag is null, proenter has already been added but proenterid is
            // skipped, and the exception is only printed.
            try{
                params.addBodyParameter("proenter", food_sc_scs_record_edt_9.getText().toString()); //生产企业的名称
                params.addBodyParameter("proenterid" , food_sc_scs_record_edt_9.getTag().toString()); // 生产企业的id
            }catch (Exception e){
                e.printStackTrace();
            }

            // Panel 1 fills the bus fields, panel 2 the lic fields, panel 3 the ogc fields and
            // panel 4 the geo fields, whether or not the panel is shown.
            params.addBodyParameter("buslicno",((EditText)picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());  //许可证编号
            params.addBodyParameter("buslicexpiry", food_sc_scs_sp_tv_time_1.getText().toString());  // 过期时间
            params.addBodyParameter("buspicpath", picPath1);  //图片地址
            params.addBodyParameter("liclicno",((EditText)picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());  //许可证编号
            params.addBodyParameter("liclicexpiry", food_sc_scs_sp_tv_time_2.getText().toString()); // 过期时间
            params.addBodyParameter("licpicpath", picPath2);  //图片地址
            params.addBodyParameter("ogclicno",((EditText)picView3.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());  //编号
            params.addBodyParameter("ogclicexpiry", food_sc_scs_sp_tv_time_3.getText().toString()); //过期时间
            params.addBodyParameter("ogcpicpath", picPath3);  //图片地址
            params.addBodyParameter("geolicno",((EditText)picView4.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());  //许可证编号
            params.addBodyParameter("geolicexpiry", food_sc_scs_sp_tv_time_4.getText().toString()); //过期时间
            params.addBodyParameter("geopicpath", picPath4);    // 图片地址

            // A fresh dialog is created each time, replacing any earlier one in progressDialog.
            setProgressDialog();

            LogUtil.e("url", url);
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();
            x.http().post(params, new Callback.CommonCallback<String>()
            {

                @Override
                public void onError(Throwable ex, boolean isOnCallback)
                {
                    LogUtil.e("HTTPERROR", ex.toString());
                    Toast.makeText(
                            getApplicationContext(),
                            "网络不给力",
                            Toast.LENGTH_SHORT).show();
                    progressDialog.cancel();
                }

                @Override
                public void onCancelled(CancelledException cex)
                {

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
                        BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
                        // When the flag is true the server message is shown and the activity
                        // closes; otherwise the message is shown and the form stays open for
                        // another attempt.
                        if (baseEntity.isTerminalExistFlag())
                        {

                            Toast.makeText(
                                    getApplicationContext(),
                                    baseEntity.getErrMessage(),
                                    Toast.LENGTH_LONG).show();
                            finish();
                        }
                        else
                        {
                            Toast.makeText(
                                    getApplicationContext(),
                                    baseEntity.getErrMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                    catch (Exception e)
                    {
                        // A response that cannot be parsed only logs; the dialog was already
                        // cancelled above.
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                    }

                }

            });

        }
    }

    /**
     * Requests the ME_MATTYPE dictionary with userkey only; its success starts bindSPType and so
     * the rest of the chain.
     */
    private void getSPTyleData()
    {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey",
                SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "ME_MATTYPE");
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>()
        {

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // On a network failure the chain stops, and the type and unit dialogs stay null.
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        "网络不给力",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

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
                    spTypeEntity = JSONHelper.getObject(result,
                            LT_SPTypeEntity.class);
                    // 设置原料类型
                    bindSPType();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }

            }

        });
    }

    /**
     * Requests the SP_UNIT dictionary; its success runs bindUnitView, which goes on to the
     * manufacturer list.
     */
    private void getUnitData()
    {
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey",
                SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>()
        {

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        "网络不给力",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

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
                    spUnitEntity = JSONHelper.getObject(result,
                            C_SPUnitEntity.class);

                    // 设置单位
                    bindUnitView();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }

            }

        });
    }

    /**
     * Waits 100 ms and then sends message 1 to handlerRefresh, which calls getSCSListData on the
     * main thread.
     */
    public void setOnRefresh()
    {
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

    /**
     * Same delay and message pattern, but it ends in addListData.
     */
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

    // 企业列表
    private void getSCSListData()
    {

        // 重置为第1页
        page = 1;

        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        RequestParams params = new RequestParams(url);
        // Pages are 10 rows long, and page was just reset to 1.
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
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
                Toast.makeText(
                        SC_SPYLRecordUpdateActivity.this,
                        "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // Shows the reload overlay; clicking it retries through setOnRefresh.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished()
            {
                // Runs after success or failure, so the pull-down header always closes.
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String result)
            {
                LogUtil.e("json", result);
                // The parse result replaces SCSListEntity; a null result leaves bindSCSListView
                // with nothing to do.
                SCSListEntity = JSONHelper.getObject(result,
                        SC_SCSListEntity.class);
                bindSCSListView();
            }

        });
    }

    // 企业列表
    private void addListData()
    {

        // 加载下一页
        page++;

        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/enter/GetMeManufacturer.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
        LogUtil.e("url", url);

        // A cache callback, unlike the first-page request, so onCache is consulted before the
        // network result.
        x.http().post(params, new Callback.CacheCallback<String>()
        {

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public boolean onCache(String result)
            {
                // 是否有缓存-取决于是否有网络
                if (SystemUtils.checkNet(SC_SPYLRecordUpdateActivity.this,
                        SC_SPYLRecordUpdateActivity.this))
                {
                    // 有网就不从缓存加载了
                    return false;
                }
                else
                {
                    // Both branches return false, so a cached response is never accepted as the
                    // result.
                    return false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Steps back so that the next scroll to the end asks for the same page again.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(
                        SC_SPYLRecordUpdateActivity.this,
                        "暂无数据，请稍候再试",
                        Toast.LENGTH_SHORT).show();
                isLoadMore = false;
            }

            @Override
            public void onFinished()
            {
            }

            @Override
            public void onSuccess(String result)
            {
                SC_SCSListEntity entity = JSONHelper.getObject(result,
                        SC_SCSListEntity.class);
                try
                {
                    // A null parse result throws here; the catch shows the no-more-data toast and
                    // steps the page back.
                    if (entity.getListObject().size() > 0)
                    {
                        for (int i = 0; i < entity.getListObject().size(); i++)
                        {
                            // Appends to SCSListEntity's list, the list that was passed to the
                            // adapter, so clicked positions keep matching the rows shown.
                            SCSListEntity.getListObject().add(
                                    entity.getListObject().get(i));

                        }
                    }
                    else
                    {
                        Toast.makeText(
                                SC_SPYLRecordUpdateActivity.this,
                                "没有更多数据了....",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e)
                {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(
                            SC_SPYLRecordUpdateActivity.this,
                            "没有更多数据了....",
                            Toast.LENGTH_SHORT).show();
                    page--;
                }

                // Runs after either outcome, then clearing isLoadMore allows the next page
                // request.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }

        });
    }


    // item点击事件
    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp()
    {
        // The position indexes SCSListEntity's list, which includes the appended pages.
        @Override
        public void RecyclerItemOnClick(int position)
        {
            // 请求企业详情
            getSCSData("" + SCSListEntity.getListObject().get(position).getId());

        }
    };

    // 实体数据---作为修改用
    private void getSPDetailData(){
        // Loads the record being edited by id; its success calls bindSPDetail, the last step of
        // the loading chain.
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/mater/GetMeMaterialDetail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);

        x.http().post(params, new Callback.CommonCallback<String>()
        {

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        "网络不给力",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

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
                    // Stored before binding, and a non-null value stops bindSCSListView from
                    // requesting the record again.
                    spDetailEntity = JSONHelper.getObject(result,
                            SC_SPYLDetailEntity.class);

                    //原料基本信息和生产企业的管理
                    bindSPDetail();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }

            }

        });
    }

    // 点击生产企业列表
    private void getSCSData(String scsid)
    {
        // Fetches the picked manufacturer's licences and shows a blocking dialog until the
        // response arrives.
        String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/me/enter/getMeEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(
                this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(
                this, "userkey"));
        params.addBodyParameter("id", scsid);
        LogUtil.e("url", url);
        setProgressDialog();
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();

        x.http().post(params, new Callback.CommonCallback<String>()
        {

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                LogUtil.e("HTTPERROR", ex.toString());
                Toast.makeText(
                        getApplicationContext(),
                        "网络不给力",
                        Toast.LENGTH_SHORT).show();
                progressDialog.cancel();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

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
                    // bindSCSView overwrites panels 1 and 2 with this manufacturer's licences.
                    scsRecordEntity = JSONHelper.getObject(result,
                            LT_SCSRecordEntity.class);

                    //食品生产资质管理
                    bindSCSView();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }

            }

        });
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // Caught in case the receiver is not registered; super.onDestroy runs in either case.
            this.unregisterReceiver(codeReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
