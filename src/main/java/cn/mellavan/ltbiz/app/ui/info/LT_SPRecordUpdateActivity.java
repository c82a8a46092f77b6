/*
 * Edits one stored product record. The screen first loads a product-type dictionary, then a unit
 * dictionary, then the first page of the SCS list, and only then the record's detail. Each step
 * starts from the previous request's success callback, so bindSPDetail finds all three lookups
 * already filled. The user edits text fields, picks dates and photos for up to four picture slots
 * built from one inflated layout, and chooses an SCS entry from a paged, pull-to-refresh list. The
 * shared choseTag field carries the slot number from a tap to the date or image callback, and
 * picPath1 to picPath4 hold upload results. addData posts every field and slot and closes the
 * screen when the response flag is true.
 */
package cn.mellavan.ltbiz.app.ui.info;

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
import cn.mellavan.ltbiz.app.common.entity.LT_SCSRecordEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPDetailEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SPTypeEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SP_SCSListAdapter;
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

public class LT_SPRecordUpdateActivity extends CustomActivity {

    @ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
    @ViewInject(R.id.common_layout_failure)
    private FrameLayout common_layout_failure;
    @ViewInject(R.id.food_sc_scs_record_btn_add)
    private MaterialRippleLayout food_sc_scs_record_btn_add;
    @ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;
    @ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;
    /**
     * Shows the chosen unit's display name. Its tag holds the unit's dvalue, which addData checks
     * for null and then sends as the unit parameter.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_3)
    private TextView food_sc_scs_record_edt_3;
    @ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;
    @ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;
    @ViewInject(R.id.food_sc_scs_record_edt_6)
    private EditText food_sc_scs_record_edt_6;
    @ViewInject(R.id.food_sc_scs_record_edt_7)
    private EditText food_sc_scs_record_edt_7;
    @ViewInject(R.id.food_sc_scs_record_edt_8)
    private EditText food_sc_scs_record_edt_8;
    /**
     * Shows the selected SCS name, while its tag carries the id that addData sends as proenterid.
     * Once the SCS list has loaded, tapping it opens the list overlay.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_9)
    private TextView food_sc_scs_record_edt_9;
    @ViewInject(R.id.food_sc_scs_record_edt_10)
    private EditText food_sc_scs_record_edt_10;
    /**
     * Barcode field. It is filled either by typing or by CodeReceiver when a scan result is
     * broadcast.
     */
    @ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;
    /**
     * Overlay holding the SCS list. initView hides it, the edt_9 click shows it, and the close
     * image hides it again.
     */
    @ViewInject(R.id.food_sc_sp_record_layout_list)
    private FrameLayout food_sc_sp_record_layout_list;
    @ViewInject(R.id.food_sc_sp_record_img_close)
    private ImageView food_sc_sp_record_img_close;
    @ViewInject(R.id.app_common_list)
    private RecyclerView app_common_list;
    @ViewInject(R.id.app_common_refresh)
    private PtrClassicFrameLayout app_common_refresh;
    @ViewInject(R.id.ccwb_common_title_bar_tv_title)
    private TextView ccwb_common_title_bar_tv_title;
    @ViewInject(R.id.app_common_img_qr)
    private ImageView app_common_img_qr;
    @ViewInject(R.id.food_sc_sp_select_layout_1)
    private LinearLayout food_sc_sp_select_layout_1;
    @ViewInject(R.id.food_sc_sp_select_layout_2)
    private LinearLayout food_sc_sp_select_layout_2;
    @ViewInject(R.id.food_sc_sp_record_tv_type)
    private TextView food_sc_sp_record_tv_type;

    /**
     * These slot views are not injected. createPicView finds them inside the four inflated pic
     * views, so they exist even while a pic view is detached from the screen.
     */
    private ImageView food_sc_scs_sp_img_pic_1;
    private ImageView food_sc_scs_sp_img_pic_2;
    private ImageView food_sc_scs_sp_img_pic_3;
    private ImageView food_sc_scs_sp_img_pic_4;

    private TextView food_sc_scs_sp_tv_time_1;
    private TextView food_sc_scs_sp_tv_time_2;
    private TextView food_sc_scs_sp_tv_time_3;
    private TextView food_sc_scs_sp_tv_time_4;

    private TextView food_sc_common_pic_upload_layout_title_1;
    private TextView food_sc_common_pic_upload_layout_title_2;
    private TextView food_sc_common_pic_upload_layout_title_3;
    private TextView food_sc_common_pic_upload_layout_title_4;

    /**
     * Four separate inflations of the same pic-upload layout, built once. They are then added to
     * or removed from food_sc_sp_select_layout_2 as the product type changes, and addData reads
     * all four whether they are attached or not.
     */
    private View picView1;
    private View picView2;
    private View picView3;
    private View picView4;

    /**
     * Built once in initView and shared by all four time fields. choseTag tells the confirm
     * callback which field receives the picked date.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Picture paths per slot, sent as buspicpath, licpicpath, ogcpicpath and geopicpath. They
     * start empty and are set by a successful upload or by binding a loaded record.
     */
    private String picPath1 = "";
    private String picPath2 = "";
    private String picPath3 = "";
    private String picPath4 = "";

    /**
     * Slot number parsed from the tapped view's tag by the time or image listener. The date
     * callback and addPicView read it later to route their result. Any value other than 1, 2 or 3,
     * including the initial 0, falls to slot 4.
     */
    private int choseTag = 0;
    private int checkTag = 3;

    /**
     * Record id taken from the launching intent's "id" extra, and null if that extra is absent. It
     * is sent both when fetching the detail and when posting the update, so the update targets the
     * record that was loaded.
     */
    private String id = "";

    private Intent intent;

    private CodeReceiver codeReceiver;

    /**
     * Filled one after another by the request chain that initView starts. bindSPDetail reads the
     * type, unit and SCS list entities, so it must run after all three are set.
     */
    private C_SPUnitEntity spUnitEntity;
    private LT_SPTypeEntity spTypeEntity;
    private LT_SCSListEntity SCSListEntity;
    private LT_SCSRecordEntity scsRecordEntity;
    private LT_SPDetailEntity spDetailEntity;

    /**
     * Null until the matching dictionary has loaded. The tap handlers check for null, so taps
     * before that do nothing.
     */
    private AlertDialog.Builder spUnitDialog;
    private AlertDialog.Builder spTypeDialog;

    /**
     * Replaced by setProgressDialog before each request that shows progress. The callbacks cancel
     * whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addData();
        }
    };

    private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker returns its date as yyyy-MM-dd text. choseTag, set by
            // showTimeClickListener when a time field was tapped, decides which slot's field
            // receives it.
            String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
            if (choseTag == 1) {
                food_sc_scs_sp_tv_time_1.setText(time);
            } else if (choseTag == 2) {
                food_sc_scs_sp_tv_time_2.setText(time);
            } else if (choseTag == 3) {
                food_sc_scs_sp_tv_time_3.setText(time);
            } else {
                food_sc_scs_sp_tv_time_4.setText(time);
            }
            datePickerDialog.dismiss();
        }
    };

    private View.OnClickListener showSPTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (spTypeDialog != null) {
                spTypeDialog.show();
            }
        }
    };

    private View.OnClickListener showTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is one of the strings "1" to "4" set in createPicView. A view without such a
            // tag would make parseInt throw, and only those four time fields are given this
            // listener.
            int tag = Integer.parseInt(v.getTag().toString());
            choseTag = tag;
            datePickerDialog.show();
        }
    };

    private View.OnClickListener choserImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the slot before opening the chooser. The chosen image arrives later in
            // onActivityResult, and addPicView uses choseTag to pick the image view and the upload
            // slot.
            int tag = Integer.parseInt(v.getTag().toString());
            choseTag = tag;
            choseItemsByPic();
        }
    };

    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter with fewer than two characters in the code field shows a hint. Otherwise the
            // listener only hides the soft keyboard.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (food_sc_scs_record_edt_code.getText().toString().length() < 2) {
                    Toast.makeText(LT_SPRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles the
            // key itself.
            return false;
        }
    };

    private View.OnClickListener showQRClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Started without a request code, so no scan result comes back through
            // onActivityResult. This screen picks up a scanned code only through CodeReceiver.
            Intent intent = new Intent(LT_SPRecordUpdateActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Guards against overlapping page requests. It is set when a load-more starts and cleared in
     * addListData's success and error callbacks.
     */
    private boolean isLoadMore = false;
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        // Direction of the last scroll movement. It is kept between callbacks because
        // onScrollStateChanged receives no delta of its own.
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
                    // Reached when the last fully visible row is the final one and the last
                    // movement was downward. For example, with 10 rows, position 9 equals 10 - 1
                    // and triggers a load, unless a load is already running.
                    if (isLoadMore == false) {
                        isLoadMore = true;
                        onLoadMore();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A positive dy means the content moved toward later rows. Zero or negative clears the
            // flag, so reaching the bottom by scrolling up does not load more.
            super.onScrolled(recyclerView, dx, dy);
            //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
            if (dy > 0) {
                //大于0表示，正在向下滚动
                isSlidingToLast = true;
            } else {
                //小于等于0表示停止或向上滚动
                isSlidingToLast = false;
            }
        }
    };

    /**
     * Created in bindSCSListView only when the first page has rows. addListData appends to
     * SCSListEntity's list and then notifies this adapter.
     */
    private LT_SP_SCSListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because x.view().inject looks the annotated
        // views up in it.
        setContentView(R.layout.food_lt_sp_record);
        // Registers the scan-result receiver before any view setup. It is removed again in
        // onDestroy.
        codeIF();
        initView();
    }

    private void initView() {
        x.view().inject(this);

        intent = getIntent();
        id = intent.getStringExtra("id");

        ccwb_common_title_bar_tv_title.setText("商品备案");

        // Bounds the picker to dates between 1900 and 2050 and opens it on the current date. The
        // neutral button acts as confirm and the negative one as cancel.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new com.rey.material.app.DatePickerDialog(this);
        datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
        datePickerDialog.date(calendar.getTimeInMillis());
        datePickerDialog.neutralAction("确定");
        datePickerDialog.negativeAction("取消");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        app_common_list.setLayoutManager(linearLayoutManager);
        app_common_refresh.setEnabledNextPtrAtOnce(true);
        app_common_refresh.setLastUpdateTimeRelateObject(this);
        // A pull-down refresh reloads page 1 through ptrHandler and setOnRefresh. The scroll
        // listener added below drives loading of later pages.
        app_common_refresh.setPtrHandler(ptrHandler);
        app_common_refresh.setKeepHeaderWhenRefresh(true);
        app_common_list.addOnScrollListener(onScrollListener);

        datePickerDialog.negativeActionClickListener(dateCloseClickListener);
        datePickerDialog.neutralActionClickListener(dateSelectClickListener);

        food_sc_scs_record_btn_add.setOnClickListener(addClickListener);

        food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
        app_common_img_qr.setOnClickListener(showQRClickListener);

        food_sc_sp_record_tv_type.setOnClickListener(showSPTypeClickListener);
        common_layout_failure.setOnClickListener(failureClickListener);

        // Opens the unit dialog built by bindUnitView. Before the unit dictionary loads the
        // builder is null and the tap is ignored.
        food_sc_scs_record_edt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spUnitDialog != null) {
                    spUnitDialog.show();
                }
            }
        });

        food_sc_sp_record_layout_list.setVisibility(View.GONE);

        // The pic views must exist before the type dictionary arrives, because bindSPType attaches
        // picView1 and picView2. getSPTyleData then starts the load chain: types, units, SCS list,
        // detail.
        createPicView();
        getSPTyleData();
    }

    /**
     * Fills the form from the loaded record. Type and unit display names are found by matching the
     * record's raw values against the dictionary dvalues; if nothing matches, the defaults set by
     * bindSPType and bindUnitView stay. The tags receive the record's raw values, which is what
     * addData sends.
     */
    private void bindSPDetail() {
        food_sc_scs_record_edt_1.setText(spDetailEntity.getListObject().getMdsename());
        food_sc_scs_record_edt_2.setText(spDetailEntity.getListObject().getTypespf());


        for (int i = 0; i < spTypeEntity.getData().size(); i++) {
            if (spTypeEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getFoodtype())) {
                food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(i).getDname());
                food_sc_sp_record_tv_type.setTag(spDetailEntity.getListObject().getFoodtype());
            }
        }

        for (int i = 0; i < spUnitEntity.getData().size(); i++) {
            if (spUnitEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getUnit())) {
                food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(i).getDname());
                food_sc_scs_record_edt_3.setTag(spDetailEntity.getListObject().getUnit());
            }
        }


        // Searches the loaded SCS page for an entry whose id equals the record's licid.
        for (int i = 0; i < SCSListEntity.getListObject().size(); i++) {
            if (SCSListEntity.getListObject().get(i).getId() == spDetailEntity.getListObject().getLicid()) {
                food_sc_scs_record_edt_9.setText(SCSListEntity.getListObject().get(i).getEntname());
                food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getLicid());
            }
        }
        // The text and tag set here come straight from the record's proenter and licid, whatever
        // the loop above found.
        food_sc_scs_record_edt_9.setText(spDetailEntity.getListObject().getProenter());
        food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getLicid());
        food_sc_scs_record_edt_4.setText(spDetailEntity.getListObject().getSavedate());
        food_sc_scs_record_edt_5.setText(spDetailEntity.getListObject().getBrand());
        food_sc_scs_record_edt_7.setText(spDetailEntity.getListObject().getPurchaseprice());
        food_sc_scs_record_edt_8.setText(spDetailEntity.getListObject().getWholesaleprice());
        food_sc_scs_record_edt_10.setText(spDetailEntity.getListObject().getProadd());
        food_sc_scs_record_edt_code.setText(spDetailEntity.getListObject().getBarcode());


        // Only lictype "1" and "5" fill slots: "5" goes to slot 1 and "1" goes to slot 2. The
        // other listed types match but change nothing. If several entries share a type, the last
        // one wins.
        for (int i = 0; i < spDetailEntity.getData().size(); i++) {
            if (spDetailEntity.getData().get(i).getLictype().equals("1")) {
                // The picPath field keeps the StringTool.updatePicPath form of the path for
                // resubmission, while the preview binds the unconverted path.
                picPath2 = StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_2, spDetailEntity.getData().get(i).getPicpath());
                // Removing "00:00:00" keeps the date part. A value of the form "yyyy-MM-dd
                // 00:00:00" becomes "yyyy-MM-dd " with a trailing space.
                food_sc_scs_sp_tv_time_2.setText(spDetailEntity.getData().get(i).getLicexpiry().replace("00:00:00", ""));
                ((EditText) picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(spDetailEntity.getData().get(i).getLicno());
            } else if (spDetailEntity.getData().get(i).getLictype().equals("2")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("3")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("4")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("5")) {
                picPath1 = StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_1, spDetailEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_1.setText(spDetailEntity.getData().get(i).getLicexpiry().replace("00:00:00", ""));
                ((EditText) picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(spDetailEntity.getData().get(i).getLicno());
            } else if (spDetailEntity.getData().get(i).getLictype().equals("6")) {
            } else if (spDetailEntity.getData().get(i).getLictype().equals("7")) {
            }
        }
    }

    /**
     * Runs after each load of SCS page 1. A null entity stops here, so nothing is bound and the
     * detail is not requested. An empty page leaves the list without an adapter, but still wires
     * the overlay and fetches the detail.
     */
    private void bindSCSListView() {
        if (SCSListEntity != null) {
            if (SCSListEntity.getListObject().size() > 0) {
                adapter = new LT_SP_SCSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
                app_common_list.setAdapter(adapter);
            }
            // A successful load hides the retry view that a failed load may have shown.
            common_layout_failure.setVisibility(View.GONE);
            food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.GONE);
                }
            });

            food_sc_scs_record_edt_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
                }
            });

            // Refreshing also lands here. The detail is requested only while spDetailEntity is
            // still null, so a refresh does not overwrite edits with the stored record. A detail
            // that failed to load is requested again on the next refresh.
            if (spDetailEntity == null) {
                getSPDetailData();
            }

        }
    }

    /**
     * Fills picture slots 1 and 2 from the SCS record picked in the list, using the same lictype
     * mapping as bindSPDetail ("5" to slot 1, "1" to slot 2). Unlike bindSPDetail, it keeps
     * licexpiry exactly as received.
     */
    private void bindSCSView() {
        for (int i = 0; i < scsRecordEntity.getData().size(); i++) {
            if (scsRecordEntity.getData().get(i).getLictype().equals("1")) {
                picPath2 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_2, scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_2.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                ((EditText) picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("2")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("3")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("4")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("5")) {
                picPath1 = StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
                x.image().bind(food_sc_scs_sp_img_pic_1, scsRecordEntity.getData().get(i).getPicpath());
                food_sc_scs_sp_tv_time_1.setText(scsRecordEntity.getData().get(i).getLicexpiry());
                ((EditText) picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno());
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("6")) {
            } else if (scsRecordEntity.getData().get(i).getLictype().equals("7")) {
            }
        }
    }

    private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
        @Override
        public void RecyclerItemOnClick(int index) {
            // The index is the adapter position. That row's id is turned into text and its detail
            // is fetched to fill the slots.
            getSCSData(SCSListEntity.getListObject().get(index).getId() + "");
        }
    };

    /**
     * Builds the unit chooser from the unit dictionary and preselects entry 0 in both the dialog
     * and the field. An empty dictionary makes get(0) throw; getUnitData's catch swallows it, and
     * the chain stops before the SCS list is requested.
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
                food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(which).getDname());
                food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
                dialog.cancel();
            }
        });
        food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(0).getDname());
        food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());

        // Next link of the load chain, reached only after the unit field has a tag.
        getSCSListData();
    }

    /**
     * Builds the type chooser and the initial slot layout, then requests the units. An empty type
     * dictionary makes get(0) throw inside getSPTyleData's try, so the later steps of the chain
     * never start.
     */
    private void bindSPType() {
        String[] type = new String[spTypeEntity.getData().size()];
        for (int i = 0; i < spTypeEntity.getData().size(); i++) {
            type[i] = spTypeEntity.getData().get(i).getDname();
        }
        spTypeDialog = new AlertDialog.Builder(this);
        spTypeDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(which).getDname());
                food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(which).getDvalue());
                // A view can have only one parent, so the slot views are detached before the
                // chosen set is added back. Adding picView1 again without this would throw
                // IllegalStateException.
                food_sc_sp_select_layout_2.removeAllViews();
                // The first matching branch wins. Names containing 国产 (domestic), 散装 (bulk), or
                // none of the listed words show slots 1 and 2 with titles 1 and 2. 保健品 (health
                // products) also shows two slots but with titles 9 and 10.
                if (spTypeEntity.getData().get(which).getDname().contains("国产")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("进口")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_3));
                } else if (spTypeEntity.getData().get(which).getDname().contains("散装")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                } else if (spTypeEntity.getData().get(which).getDname().contains("农产品")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_sp_select_layout_2.addView(picView3);
                    food_sc_sp_select_layout_2.addView(picView4);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_5));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_6));
                    food_sc_common_pic_upload_layout_title_3.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_7));
                    food_sc_common_pic_upload_layout_title_4.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_8));
                } else if (spTypeEntity.getData().get(which).getDname().contains("保健品")) {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_9));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_10));
                } else {
                    food_sc_sp_select_layout_2.addView(picView1);
                    food_sc_sp_select_layout_2.addView(picView2);
                    food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
                    food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
                }
                dialog.cancel();
            }
        });
        // Initial state before any choice: entry 0 is shown and tagged, and slots 1 and 2 with
        // titles 1 and 2 are attached whatever entry 0's name is. This is the same layout as the
        // fallback branch.
        food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(0).getDname());
        food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(0).getDvalue());
        // The type row stays hidden until the dictionary has loaded.
        food_sc_sp_select_layout_1.setVisibility(View.VISIBLE);
        food_sc_sp_select_layout_2.addView(picView1);
        food_sc_sp_select_layout_2.addView(picView2);
        food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
        food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));

        // The unit dictionary is requested only after the type dialog exists.
        getUnitData();
    }

    /**
     * Inflates the four slot views with a null parent, so they stay detached until bindSPType or
     * the type dialog adds them. It also wires each slot's time field and image to the shared
     * listeners.
     */
    private void createPicView() {
        picView1 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView2 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView3 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
        picView4 = getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);

        food_sc_scs_sp_img_pic_1 = (ImageView) picView1.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_2 = (ImageView) picView2.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_3 = (ImageView) picView3.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
        food_sc_scs_sp_img_pic_4 = (ImageView) picView4.findViewById(R.id.food_sc_common_pic_upload_img_picchose);

        food_sc_scs_sp_tv_time_1 = (TextView) picView1.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_2 = (TextView) picView2.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_3 = (TextView) picView3.findViewById(R.id.food_sc_scs_record_edt_time);
        food_sc_scs_sp_tv_time_4 = (TextView) picView4.findViewById(R.id.food_sc_scs_record_edt_time);

        food_sc_common_pic_upload_layout_title_1 = (TextView) picView1.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_2 = (TextView) picView2.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_3 = (TextView) picView3.findViewById(R.id.food_sc_common_pic_upload_layout_title);
        food_sc_common_pic_upload_layout_title_4 = (TextView) picView4.findViewById(R.id.food_sc_common_pic_upload_layout_title);

        // Tags "1" to "4" are the slot numbers the listeners parse into choseTag.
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

    private void choseItemsByPic() {
        // A one-entry chooser: picking that entry opens the image selector and closes the chooser.
        String[] arrayType = new String[]{"图片/拍照"};
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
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
        Intent intent = new Intent(LT_SPRecordUpdateActivity.this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // select mode (single)
        intent.putExtra("select_count_mode", 0);
        // Request code 200 is the one onActivityResult checks. The extras ask for single selection
        // with the camera offered.
        startActivityForResult(intent, 200);
    }

    /**
     * Builds a new cancelable spinner dialog each time. Callers replace its message before showing
     * it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("系统提示");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据加载中....");
        progressDialog.setCancelable(true);
    }

    /**
     * Uploads one local file as a multipart field named file_upload. The slot arrives as the final
     * parameter type rather than being read from choseTag, so changing slot while the request runs
     * cannot move the result to another slot.
     */
    private void uploadPic(final int type, String path) {
        String url = "http://www.food-records.example/file/imageUpload.do";
        LogUtil.e("url", url);
        setProgressDialog();
        progressDialog.setMessage("正在上传图片，请稍候");
        progressDialog.show();
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter("file_upload", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                        // The response's msg field is stored as the slot's path. Types other than
                        // 1, 2 or 3 go to slot 4, matching addPicView.
                        if (type == 1) {
                            picPath1 = imageUploadEntity.getMsg();
                        } else if (type == 2) {
                            picPath2 = imageUploadEntity.getMsg();
                        } else if (type == 3) {
                            picPath3 = imageUploadEntity.getMsg();
                        } else {
                            picPath4 = imageUploadEntity.getMsg();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "图片上传失败，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                    Toast.makeText(getApplicationContext(), "图片上传失败，请重新选择", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the local file as the slot preview at once through its file URI, then uploads it. The
     * preview does not wait for the upload.
     */
    private void addPicView(String path) {
        if (choseTag == 1) {
            x.image().bind(food_sc_scs_sp_img_pic_1, new File(path).toURI().toString());
            uploadPic(1, path);
        } else if (choseTag == 2) {
            x.image().bind(food_sc_scs_sp_img_pic_2, new File(path).toURI().toString());
            uploadPic(2, path);
        } else if (choseTag == 3) {
            x.image().bind(food_sc_scs_sp_img_pic_3, new File(path).toURI().toString());
            uploadPic(3, path);
        } else {
            x.image().bind(food_sc_scs_sp_img_pic_4, new File(path).toURI().toString());
            uploadPic(4, path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed results of showImage's request (code 200) are handled. A cancelled
        // selection leaves every slot unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            List<String> path = data.getStringArrayListExtra("select_result");
            List<String> small = new ArrayList<String>();
            for (int i = 0; i < path.size(); i++) {
                // Each chosen image is passed with 480 and 800 to ImageUtil.getSmallBitmap and
                // saved under a fixed folder. The file name is the current time to the second plus
                // the list index, so the first image becomes <yyyyMMddHHmmss>0.jpg; the index
                // keeps names apart when several images are saved in the same second.
                final String strImgPath = "/mnt/sdcard/mellavan/resources/";
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); //取当前系统时间为文件名，精确到秒
                fileName = fileName + i + ".jpg";
                //1.压缩图片（本地）
                int width = 480;
                int height = 800;
                Bitmap photo = ImageUtil.getSmallBitmap(path.get(i), width, height);
                ImageUtil.savaImage(this, photo, strImgPath + fileName);
                small.add(strImgPath + fileName);
            }
            // The saved copies, not the originals, go to addPicView, so the saved copy is what
            // gets previewed and uploaded.
            if (small.size() > 0) {
                for (int i = 0; i < small.size(); i++) {
                    addPicView(small.get(i));
                }
            }
        }
    }

    /**
     * Copies the result extra of a scan broadcast into the barcode field. Broadcasts with other
     * actions are only logged.
     */
    private class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                String code = intent.getStringExtra("result");
                food_sc_scs_record_edt_code.setText(code);
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so scan broadcasts reach this screen
     * for as long as the activity exists.
     */
    private void codeIF() {
        codeReceiver = new CodeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.mellavan.scbiz.qrcode");
        registerReceiver(codeReceiver, filter);
    }

    /**
     * Validates the form, then posts it whole. The type and unit tags are set by the dictionary
     * binders, so they are null only until both dictionaries have loaded.
     */
    private void addData() {
        if (food_sc_scs_record_edt_1.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入商品名称", Toast.LENGTH_SHORT).show();
        } else if (food_sc_sp_record_tv_type.getTag() == null || food_sc_scs_record_edt_3.getTag() == null) {
            Toast.makeText(this, "请选择商品类型和单位", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://www.food-records.example/records-api/api/v1/ce/food/GetUpdateCefoodinfo.do";
            RequestParams params = new RequestParams(url);
            params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
            params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
            // The record id from the intent tells the server which record to update.
            params.addBodyParameter("id", id);
            params.addBodyParameter("foodtype", food_sc_sp_record_tv_type.getTag().toString());
            params.addBodyParameter("mdsename", food_sc_scs_record_edt_1.getText().toString());
            params.addBodyParameter("barcode", food_sc_scs_record_edt_code.getText().toString());
            params.addBodyParameter("typespf", food_sc_scs_record_edt_2.getText().toString());
            params.addBodyParameter("unit", food_sc_scs_record_edt_3.getTag().toString());
            params.addBodyParameter("savedate", food_sc_scs_record_edt_4.getText().toString());
            params.addBodyParameter("brand", food_sc_scs_record_edt_5.getText().toString());
            params.addBodyParameter("purchaseprice", food_sc_scs_record_edt_7.getText().toString());
            params.addBodyParameter("wholesaleprice", food_sc_scs_record_edt_8.getText().toString());
            params.addBodyParameter("proadd", food_sc_scs_record_edt_10.getText().toString());
            // proenter is added first. If edt_9 has no tag, getTag() is null and toString()
            // throws, so the request goes out with proenter but without proenterid.
            try {
                params.addBodyParameter("proenter", food_sc_scs_record_edt_9.getText().toString());
                params.addBodyParameter("proenterid", food_sc_scs_record_edt_9.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The four slots map in order to the bus, lic, ogc and geo parameter groups. Each
            // group sends the card number, the expiry text and the picture path, whether or not
            // that slot is on screen.
            params.addBodyParameter("buslicno", ((EditText) picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("buslicexpiry", food_sc_scs_sp_tv_time_1.getText().toString());
            params.addBodyParameter("buspicpath", picPath1);

            params.addBodyParameter("liclicno", ((EditText) picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("liclicexpiry", food_sc_scs_sp_tv_time_2.getText().toString());
            params.addBodyParameter("licpicpath", picPath2);

            params.addBodyParameter("ogclicno", ((EditText) picView3.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("ogclicexpiry", food_sc_scs_sp_tv_time_3.getText().toString());
            params.addBodyParameter("ogcpicpath", picPath3);

            params.addBodyParameter("geolicno", ((EditText) picView4.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
            params.addBodyParameter("geolicexpiry", food_sc_scs_sp_tv_time_4.getText().toString());
            params.addBodyParameter("geopicpath", picPath4);
            LogUtil.e("url", url);
            setProgressDialog();
            progressDialog.setMessage("正在提交数据，请稍候");
            progressDialog.show();
            x.http().post(params, new Callback.CommonCallback<String>() {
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
                        // A true isTerminalExistFlag shows the server message and closes the
                        // screen. False shows the message and keeps the form open for another try.
                        // A body that cannot be read as BaseEntity ends in the catch with a
                        // generic failure toast.
                        if (baseEntity.isTerminalExistFlag() == true) {
                            Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("error", e.toString());
                        Toast.makeText(getApplicationContext(), "提交失败，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * First link of the load chain: requests the dictionary with dtype CE_PRODUCTTYPE and hands
     * the result to bindSPType, which requests the units. A network error only shows a toast and
     * leaves the rest of the chain unstarted.
     */
    private void getSPTyleData() {
        String url = "http://www.food-records.example/records-api/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("dtype", "CE_PRODUCTTYPE");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                    spTypeEntity = JSONHelper.getObject(arg0, LT_SPTypeEntity.class);
                    bindSPType();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    private void getUnitData() {
        String url = "http://www.food-records.example/records-api/api/v1/comm/getDictInfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Same dictionary request with dtype SP_UNIT. On success it leads to bindUnitView and from
        // there to the SCS list.
        params.addBodyParameter("dtype", "SP_UNIT");
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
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

    //下拉刷新
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull-down starts only when the list cannot scroll further up. Pulling inside a
            // scrolled list scrolls it instead.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            setOnRefresh();
        }
    };

    //失败点击重试
    private View.OnClickListener failureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the failure view and reloads page 1 through the same delayed path as a
            // pull-down refresh.
            common_layout_failure.setVisibility(View.GONE);
            setOnRefresh();
        }
    };

    /**
     * Both handlers are created on the main thread as fields, so getSCSListData and addListData
     * run there. Message 1 is the only code they act on.
     */
    private Handler handlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getSCSListData();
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

    /**
     * Current SCS list page, counted from 1. getSCSListData resets it to 1 and addListData
     * advances it.
     */
    private int page = 1;

    public void setOnRefresh() {
        // Posts a runnable that runs after 100 ms and sends message 1 back to the same handler.
        // The list reload therefore happens on the main thread after a short delay.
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
        // Same two-step delay for the next page. isLoadMore was already set by the scroll listener
        // before this call.
        handlerLoadMore.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handlerLoadMore.sendMessage(message);
            }
        }, 100);
    }

    private void getSCSListData() {
        // Loads page 1 with 10 rows and replaces SCSListEntity. It serves the first load,
        // pull-down refresh and retry.
        page = 1;
        String url = "http://www.food-records.example/records-api/api/v1/ce/enter/GetCeEnterinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                Toast.makeText(LT_SPRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
                // On failure the retry view appears, and clicking it calls setOnRefresh.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the refresh header collapses in either
                // case.
                app_common_refresh.refreshComplete();
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("json", arg0);
                // The new entity replaces the old one, and bindSCSListView builds a new adapter
                // over it.
                SCSListEntity = JSONHelper.getObject(arg0, LT_SCSListEntity.class);
                bindSCSListView();
            }
        });
    }

    private void addListData() {
        // The page number is advanced before the request is sent, so a failure can step it back.
        page++;
        String url = "http://www.food-records.example/records-api/api/v1/ce/enter/GetCeEnterinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public boolean onCache(String arg0) {
                if (SystemUtils.checkNet(LT_SPRecordUpdateActivity.this, LT_SPRecordUpdateActivity.this)) {

                }
                // Returning false does not accept a cached reply as final, so the request still
                // goes to the network.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean arg1) {
                // Stepping back lets the next scroll ask for the same page again. For example,
                // page 2 fails, the counter returns to 1, and the next attempt requests 2.
                page--;
                LogUtil.e("HTTPERROR", ex.getMessage());
                Toast.makeText(LT_SPRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                // Clearing the flag lets the scroll listener start another load-more.
                isLoadMore = false;
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                LT_SCSListEntity entity = JSONHelper.getObject(arg0, LT_SCSListEntity.class);
                try {
                    // Rows of the new page are appended to the current list. An empty page only
                    // shows a toast and keeps the page number.
                    if (entity.getListObject().size() > 0) {
                        for (int i = 0; i < entity.getListObject().size(); i++) {
                            SCSListEntity.getListObject().add(entity.getListObject().get(i));
                        }
                    } else {
                        Toast.makeText(LT_SPRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("HTTPERROR", e.toString());
                    Toast.makeText(LT_SPRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
                    // A page that cannot be read steps the counter back, just as a network error
                    // does.
                    page--;
                }
                // Runs after an appended page, an empty page or a read failure, then clears the
                // flag so scrolling can load again.
                adapter.notifyDataSetChanged();
                isLoadMore = false;
            }
        });
    }

    private void getSPDetailData() {
        String url = "http://www.food-records.example/records-api/api/v1/ce/food/GetCeFoodDetail.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        // Loads the record named by id and binds it with bindSPDetail. bindSCSListView calls this
        // only while no detail is held.
        params.addBodyParameter("id", id);
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                    spDetailEntity = JSONHelper.getObject(arg0, LT_SPDetailEntity.class);
                    bindSPDetail();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    /**
     * Fetches one SCS record's detail by its id while a progress dialog shows. The result fills
     * slots 1 and 2 through bindSCSView, and a parse or binding failure is only logged.
     */
    private void getSCSData(String scsid) {
        setProgressDialog();
        String url = "http://www.food-records.example/records-api/api/v1/ce/enter/getCeEnterlDetial.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        params.addBodyParameter("id", scsid);
        LogUtil.e("url", url);
        progressDialog.setMessage("正在获取详细信息，请稍候");
        progressDialog.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                    scsRecordEntity = JSONHelper.getObject(arg0, LT_SCSRecordEntity.class);
                    bindSCSView();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("error", e.toString());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws if the receiver is not registered. The catch keeps that
            // from stopping super.onDestroy.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
