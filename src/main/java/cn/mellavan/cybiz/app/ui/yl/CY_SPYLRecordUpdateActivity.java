/*
 * Edits an existing raw-material record whose id comes from the launching intent, loading its data
 * through a chain of asynchronous xUtils posts. The type dictionary's callback builds the type
 * dialog and requests units; the unit callback requests producer page one, whose binding requests
 * the record detail, so bindSPDetail can look up names in all three stored entities. Up to four
 * licence slots share choseTag to route date picks, image picks and uploads, and addData posts the
 * form plus each slot's number, expiry and uploaded path. A receiver registered in onCreate fills
 * the barcode from scan broadcasts.
 */
package cn.mellavan.cybiz.app.ui.yl;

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
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 原辅材料备案更新Activity
 * 提交接口：/api/v1/re/mater/GetUpdateMaterialinfo.do
 */

public class CY_SPYLRecordUpdateActivity extends CustomActivity {
	//标题
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	//列表
	@ViewInject(R.id.app_common_list)
	private RecyclerView app_common_list;
	//刷新
	@ViewInject(R.id.app_common_refresh)
	private PtrClassicFrameLayout app_common_refresh;
	//加载失败布局
	@ViewInject(R.id.common_layout_failure)
	private FrameLayout common_layout_failure;
	//加载中进度条
	@ViewInject(R.id.common_layout_load)
    private FrameLayout common_layout_load;
	//添加按钮
	@ViewInject(R.id.food_sc_scs_record_btn_add)
	private MaterialRippleLayout food_sc_scs_record_btn_add;
	//商品名称
	@ViewInject(R.id.food_sc_scs_record_edt_1)
    private EditText food_sc_scs_record_edt_1;
	//规格型号
	@ViewInject(R.id.food_sc_scs_record_edt_2)
    private EditText food_sc_scs_record_edt_2;
	//单位
	@ViewInject(R.id.food_sc_scs_record_edt_3)
    private TextView food_sc_scs_record_edt_3;
	//保质期
	@ViewInject(R.id.food_sc_scs_record_edt_4)
    private EditText food_sc_scs_record_edt_4;
	//品牌
	@ViewInject(R.id.food_sc_scs_record_edt_5)
    private EditText food_sc_scs_record_edt_5;
	//商品条码
	@ViewInject(R.id.food_sc_scs_record_edt_code)
    private EditText food_sc_scs_record_edt_code;
	//生产企业
	@ViewInject(R.id.food_sc_scs_record_edt_9)
    private TextView food_sc_scs_record_edt_9;
	//产地
	@ViewInject(R.id.food_sc_scs_record_edt_10)
    private EditText food_sc_scs_record_edt_10;
	//二维码
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	//上传图片
	private TextView food_sc_common_pic_upload_layout_title_1;
	/**
	 * Slot titles 2 to 4; bindSPType sets every slot title from string resources whenever the type
	 * changes, and createPicView disables all four.
	 */
	private TextView food_sc_common_pic_upload_layout_title_2;
	private TextView food_sc_common_pic_upload_layout_title_3;
	private TextView food_sc_common_pic_upload_layout_title_4;
	
	//证照图片布局
	private View picView1;
	/**
	 * Slot views 2 to 4; all four are inflated once in createPicView and moved in and out of
	 * food_sc_sp_select_layout_2, so the text typed into a slot survives a type change.
	 */
	private View picView2;
	private View picView3;
	private View picView4;
	
	//图片展示
	private ImageView food_sc_scs_sp_img_pic_1;
	/**
	 * Slot image views; each carries its slot number as a string tag that choserImgClickListener
	 * parses into choseTag.
	 */
	private ImageView food_sc_scs_sp_img_pic_2;
	private ImageView food_sc_scs_sp_img_pic_3;
	private ImageView food_sc_scs_sp_img_pic_4;
	
	//有效期
	private TextView food_sc_scs_sp_tv_time_1;
	/**
	 * Slot expiry texts, tagged "1" to "4" like the images; dateSelectClickListener writes the
	 * picked date into the one matching choseTag.
	 */
	private TextView food_sc_scs_sp_tv_time_2;
	private TextView food_sc_scs_sp_tv_time_3;
	private TextView food_sc_scs_sp_tv_time_4;

	//图片路径
	private String picPath1="";
	/**
	 * Server-side image paths per slot, starting empty; set by uploadPic on success or from
	 * licence entries in bindSPDetail and bindSCSView, and sent by addData as the picpath
	 * parameters.
	 */
	private String picPath2="";
	private String picPath3="";
	private String picPath4="";
	
	//图片选择的标签
	private int choseTag=0;
	private int checkTag=3;
	
	//生产企业列表
	private SC_SCSListEntity SCSListEntity;
	/**
	 * Replaced by every setProgressDialog call; each callback cancels whichever dialog the field
	 * holds when it runs.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created only when the first producer page is non-empty; addListData appends through
	 * SCSListEntity.getListObject() and then calls notifyDataSetChanged on it.
	 */
	private SC_SP_SCSListAdapter adapter;
	/**
	 * Unit dictionary; stored by getUnitData and read by bindUnitView, the unit dialog's click
	 * handler and bindSPDetail.
	 */
	private C_SPUnitEntity spUnitEntity;
	/**
	 * Licence data of the producer tapped in the list, stored by getSCSData and bound by
	 * bindSCSView.
	 */
	private LT_SCSRecordEntity scsRecordEntity;
	//datapicker
	private DatePickerDialog datePickerDialog;

	//商品类型
	@ViewInject(R.id.food_sc_sp_select_layout_1)
	private LinearLayout food_sc_sp_select_layout_1;
	@ViewInject(R.id.food_sc_sp_select_layout_2)
	private LinearLayout food_sc_sp_select_layout_2;
	@ViewInject(R.id.food_sc_sp_record_tv_type)
	private TextView food_sc_sp_record_tv_type;
	@ViewInject(R.id.food_sc_sp_record_layout_list)
	private FrameLayout food_sc_sp_record_layout_list;
	@ViewInject(R.id.food_sc_sp_record_img_close)
	private ImageView food_sc_sp_record_img_close;
	
	/**
	 * Built by bindSPType and bindUnitView; the click handlers test for null because the
	 * dictionaries may not have loaded yet.
	 */
	private AlertDialog.Builder spTypeDialog;
	private AlertDialog.Builder spUnitDialog;
	/**
	 * Record detail; bindSCSListView requests it only while this is null, so once it is stored,
	 * later list refreshes do not fetch it again.
	 */
	private SC_SPYLDetailEntity spDetailEntity;
	/**
	 * Type dictionary; its dvalue entries become the tag of the type text, which addData sends as
	 * spfwdl.
	 */
	private LT_SPTypeEntity spTypeEntity;
	
	//广播
	private CodeReceiver codeReceiver;
	
	//获取意图
	private Intent intent;
	/**
	 * Record id, sent as id with both the detail request and the update request.
	 */
	private String id="";  //商品ID
		
	/**
	 * 点击事件(btnadd)
	 */
	private View.OnClickListener addClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Validation and the update post both happen in addData.
			addData();
		}
	};
	
	/**
	 * dateclose
	 */
	private View.OnClickListener dateCloseClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the picker without writing into any slot.
			datePickerDialog.dismiss();
		}
	};
	
	
	/**
	 * dateselect
	 */
	private View.OnClickListener dateSelectClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Formats the picked date as yyyy-MM-dd, so day 5 of month 3 becomes yyyy-03-05, and
			// writes it into the slot named by choseTag; any value other than 1 to 3 lands in slot
			// 4.
			String time=datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
			if(choseTag==1) { 
				food_sc_scs_sp_tv_time_1.setText(time);
			}else if(choseTag==2){
				food_sc_scs_sp_tv_time_2.setText(time);;
			}else if(choseTag==3){
				food_sc_scs_sp_tv_time_3.setText(time);;
			}else{
				food_sc_scs_sp_tv_time_4.setText(time);;
			}
			datePickerDialog.dismiss();
		}
	};
	
	
	/**
	 * 商品类型
	 */
	private View.OnClickListener showSPTypeClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The builder is null until the type dictionary has loaded and bindSPType has run, so
			// taps before that do nothing.
			if(spTypeDialog!=null) spTypeDialog.show();
		}
	};
	
	/**
	 * 日期选择事件
	 */
	private View.OnClickListener showTimeClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in createPicView ("1" to "4") becomes choseTag before the picker opens,
			// so the confirm handler later knows which slot to fill.
			int tag=Integer.parseInt(v.getTag().toString());
			choseTag=tag;
			datePickerDialog.show();
		}
	};
	/**
	 * choserimg
	 */
	private View.OnClickListener choserImgClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// choseTag must still name this slot for the whole image round trip: choseItemsByPic,
			// onActivityResult, addPicView and uploadPic all read it.
			int tag=Integer.parseInt(v.getTag().toString());
			choseTag=tag;
			choseItemsByPic();
		}
	};
	
	
	/**
	 * 搜索按键事件
	 */
	private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		  // On Enter, a barcode shorter than 2 characters only shows a toast; otherwise the soft
		  // keyboard is hidden for the focused window.
		  if ((keyCode == KeyEvent.KEYCODE_ENTER)) {  
			 if(food_sc_scs_record_edt_code.getText().toString().length()<2) {
				 Toast.makeText(CY_SPYLRecordUpdateActivity.this, "关键字必须大于2个字", Toast.LENGTH_LONG).show();
			 }else {
				 //去除键盘
				InputMethodManager im=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
			}
		  }
		  // Returning false leaves the key event unconsumed, so the EditText still handles Enter
		  // in its usual way.
		  return false;
		}
	};
	
	/**
	 * 扫描
	 */
	private View.OnClickListener showQRClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// Only opens the scanner; nothing here reads a result from this launch, and the
			// barcode field is filled by CodeReceiver when a broadcast with the registered action
			// arrives.
			intent=new Intent(CY_SPYLRecordUpdateActivity.this, CaptureActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * 控制是否正在加载
	 */
	private boolean isLoadMore=false;	
	/**
	 * 监听滑动事件
	 */
	private RecyclerView.OnScrollListener onScrollListener=new RecyclerView.OnScrollListener() {	
		// Holds the direction of the latest scroll so a page load is triggered only after a
		// downward drag reaches the end, not after an upward scroll.
		boolean isSlidingToLast=false;	
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			LinearLayoutManager linearLayoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
			// Checked only once scrolling stops: with 10 items at positions 0 to 9, a fully
			// visible item 9 after a downward scroll starts one load, and isLoadMore stays true
			// until addListData's callback clears it, blocking repeat requests.
			if(newState==RecyclerView.SCROLL_STATE_IDLE) {
				//获取最后一个完全显示的ItemPosition
				int lastVisibleItem=linearLayoutManager.findLastCompletelyVisibleItemPosition();
				int totalItemCount=linearLayoutManager.getItemCount();	
				if(lastVisibleItem==(totalItemCount-1) && isSlidingToLast) {
					LogUtil.e("加载更多", "加载更多");
					if(isLoadMore==false) {
						isLoadMore=true;
						onLoadMore();
					}
				}
			}
		}
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			 super.onScrolled(recyclerView, dx, dy);
		     // dy is positive when the content scrolls down; a zero or negative delta clears the
		     // flag.
		     if(dy > 0) {
		         isSlidingToLast = true;
		     } else {
		         isSlidingToLast = false;
		     }
		}
	};
	
	/**
	 * 刷新相关
	 */
	private PtrHandler ptrHandler=new PtrHandler() {		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			 // Delegates to the library's default test, so a pull only starts a refresh when the
			 // list cannot scroll further up.
			 return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Reloads producer page one after a short delay; the header is released by
			// refreshComplete in getSCSListData's onFinished.
			setOnRefresh();
	    }
	};
	
	/**
	 * failclick
	 */
	private View.OnClickListener failureClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the failure overlay and retries the producer list, the same path
			// pull-to-refresh takes.
			common_layout_failure.setVisibility(View.GONE);
			setOnRefresh();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView injects the annotated fields.
		setContentView(R.layout.food_sc_spyl_record);
		// Registers the scan receiver before any view work; onDestroy unregisters it.
		codeIF();
		initView();
	}
	
	/**
	 * initview
	 */
	private void initView() {
		// Binds every @ViewInject field; all field access below depends on this running first.
		x.view().inject(this);		
		// The id extra is read once here and reused by getSPDetailData and addData.
		intent=getIntent();
		//获取商品ID
		id=intent.getStringExtra("id");
		
		//设置标题
		ccwb_common_title_bar_tv_title.setText("原材料备案");
		
		//datepicker相关
		Calendar calendar=Calendar.getInstance();
		// The picker starts at the current time, and dateRange bounds the selectable dates between
		// 1900 and 2050.
		datePickerDialog=new DatePickerDialog(this);
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		datePickerDialog.date(calendar.getTimeInMillis());
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		
		//配置刷新view
		LinearLayoutManager linearLayoutManager;
		linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		app_common_list.setLayoutManager(linearLayoutManager);
		
		// Pull-to-refresh goes through ptrHandler and scroll-end paging through onScrollListener;
		// the header stays visible while a refresh runs.
		app_common_refresh.setEnabledNextPtrAtOnce(true);
		app_common_refresh.setLastUpdateTimeRelateObject(this);
		app_common_refresh.setPtrHandler(ptrHandler);
		app_common_refresh.setKeepHeaderWhenRefresh(true);	
		app_common_list.addOnScrollListener(onScrollListener);	
		
		//点击事件
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);
		food_sc_scs_record_btn_add.setOnClickListener(addClickListener);
		food_sc_scs_record_edt_code.setOnKeyListener(searchKeyListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);
		food_sc_sp_record_tv_type.setOnClickListener(showSPTypeClickListener);
		common_layout_failure.setOnClickListener(failureClickListener);
		// Like the type dialog, the unit dialog exists only after its dictionary has loaded.
		food_sc_scs_record_edt_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(spUnitDialog!=null) spUnitDialog.show();
			}
		});
		
		// The producer list overlay starts hidden; bindSCSListView makes a tap on the producer
		// field show it. Slot views must exist before getSPTypeData starts the load chain, since
		// bindSPType adds them to the layout.
		food_sc_sp_record_layout_list.setVisibility(View.GONE);
		//创建图片view
		createPicView();
		
		//获取类型
		getSPTypeData();
	}
		
	/**
	 * 绑定商品详情数据
	 */
	private void bindSPDetail() {
		//绑定基本信息
		food_sc_scs_record_edt_1.setText(spDetailEntity.getListObject().getMdsename());  //商品名称
		food_sc_scs_record_edt_2.setText(spDetailEntity.getListObject().getTypespf()); //规格型号
		
		//商品类型
		for(int i=0;i<spTypeEntity.getData().size();i++) {
			if(spTypeEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getSpfwdl())) {
				food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(i).getDname());
				food_sc_sp_record_tv_type.setTag(spDetailEntity.getListObject().getSpfwdl());
			}
		}
		
		//单位
		for(int i=0;i<spUnitEntity.getData().size();i++) {
			if(spUnitEntity.getData().get(i).getDvalue().equals(spDetailEntity.getListObject().getUnit())) {
				food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(i).getDname());  //单位
				food_sc_scs_record_edt_3.setTag(spDetailEntity.getListObject().getUnit());
			}
		} 
				
		// Searches by regno only among the producer rows loaded so far; the two assignments below
		// then set the field from the record itself.
		for(int i=0;i<SCSListEntity.getListObject().size();i++) {
			if(SCSListEntity.getListObject().get(i).getRegno().equals(spDetailEntity.getListObject().getRegno())) {
				food_sc_scs_record_edt_9.setText(SCSListEntity.getListObject().get(i).getEntname()); //生产企业
				food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getRegno());
			}
		}
		
		food_sc_scs_record_edt_4.setText(spDetailEntity.getListObject().getSavedate()); //保质期
		food_sc_scs_record_edt_5.setText(spDetailEntity.getListObject().getBrand()); //品牌
		food_sc_scs_record_edt_10.setText(spDetailEntity.getListObject().getProadd()); //原产地
		food_sc_scs_record_edt_code.setText(spDetailEntity.getListObject().getBarcode()); //商品条码
		
		// Text and tag end up as the record's proenter and regno, whatever the loop above found.
		food_sc_scs_record_edt_9.setText(spDetailEntity.getListObject().getProenter()); 
		food_sc_scs_record_edt_9.setTag(spDetailEntity.getListObject().getRegno());
		
		//获取证照信息
		for(int i=0;i<spDetailEntity.getData().size();i++) {
			if(spDetailEntity.getData().get(i).getLictype().equals("1")) {
				picPath2=StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
				x.image().bind(food_sc_scs_sp_img_pic_2, spDetailEntity.getData().get(i).getPicpath());			
				food_sc_scs_sp_tv_time_2.setText(spDetailEntity.getData().get(i).getLicexpiry());  //有效期
				((EditText)picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(spDetailEntity.getData().get(i).getLicno());   //编号
			}else if(spDetailEntity.getData().get(i).getLictype().equals("2")) {
				
			}else if(spDetailEntity.getData().get(i).getLictype().equals("3")) {
				
			}else if(spDetailEntity.getData().get(i).getLictype().equals("4")) {
			
			}else if(spDetailEntity.getData().get(i).getLictype().equals("5")) {
				picPath1=StringTool.updatePicPath(spDetailEntity.getData().get(i).getPicpath());
				x.image().bind(food_sc_scs_sp_img_pic_1, spDetailEntity.getData().get(i).getPicpath());			
				food_sc_scs_sp_tv_time_1.setText(spDetailEntity.getData().get(i).getLicexpiry());  //有效期
				((EditText)picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(spDetailEntity.getData().get(i).getLicno()); //编号
				
			}else if(spDetailEntity.getData().get(i).getLictype().equals("6")) {
				
			}else if(spDetailEntity.getData().get(i).getLictype().equals("7")) {
				
			}
		}
	}
	
	
	/**
	 * 绑定生产企业列表数据
	 */
	private void bindSCSListView() {
		// Returns without binding when no list entity was stored.
		if(SCSListEntity==null) return;
		else {
			// No adapter is created for an empty page.
			if(SCSListEntity.getListObject().size()>0) {
				adapter=new SC_SP_SCSListAdapter(this, CY_SPYLRecordUpdateActivity.this, SCSListEntity.getListObject(), recyclerItemClickImp);
				app_common_list.setAdapter(adapter);
			}
			common_layout_failure.setVisibility(View.GONE);
			
			//点击关闭事件
			food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food_sc_sp_record_layout_list.setVisibility(View.GONE);
				}
			});
			
			//点击事件
			food_sc_scs_record_edt_9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
				}
			});
			
			// Last link of the load chain: by now the type, unit and producer entities are stored,
			// all of which bindSPDetail reads.
			if(spDetailEntity==null) getSPDetailData();
		}
		
	}
	
	/**
	 * 绑定生产企业证照数据
	 */
	private void bindSCSView() {
		//初始化编辑框
		for(int i=0;i<scsRecordEntity.getData().size();i++) {
			// Same slot mapping as bindSPDetail: lictype "5" fills slot 1 and "1" fills slot 2,
			// overwriting what the record detail or an earlier upload put there; other types are
			// skipped.
			if(scsRecordEntity.getData().get(i).getLictype().equals("1")) {
				picPath2=StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
				x.image().bind(food_sc_scs_sp_img_pic_2, scsRecordEntity.getData().get(i).getPicpath());			
				food_sc_scs_sp_tv_time_2.setText(scsRecordEntity.getData().get(i).getLicexpiry());  //有效期
				((EditText)picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno());   //编号
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("2")) {
				
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("3")) {
				
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("4")) {
			
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("5")) {
				picPath1=StringTool.updatePicPath(scsRecordEntity.getData().get(i).getPicpath());
				x.image().bind(food_sc_scs_sp_img_pic_1, scsRecordEntity.getData().get(i).getPicpath());			
				food_sc_scs_sp_tv_time_1.setText(scsRecordEntity.getData().get(i).getLicexpiry());  //有效期
				((EditText)picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).setText(scsRecordEntity.getData().get(i).getLicno()); //编号
				
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("6")) {
				
			}else if(scsRecordEntity.getData().get(i).getLictype().equals("7")) {
				
			}
		}
	}
	
	
	/**
	 * 绑定单位数据
	 */
	private void bindUnitView() {
		// Names keep dictionary order, so the dialog's which index maps straight back to the same
		// entry for both name and dvalue.
		String[] type=new String[spUnitEntity.getData().size()];
		for(int i=0;i<spUnitEntity.getData().size();i++) {
			type[i]=spUnitEntity.getData().get(i).getDname();
		}
		
		//设置功能
		spUnitDialog=new AlertDialog.Builder(this);
		// Item 0 is preselected to match the default set below.
		spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {			
				@Override
			public void onClick(DialogInterface dialog, int which) {
						food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(which).getDname());  //单位
						food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(which).getDvalue());
					dialog.cancel();
				}
            });
		
			// With an empty unit dictionary get(0) throws; getUnitData's callback catches it and
			// the chain stops before the producer list is requested.
			food_sc_scs_record_edt_3.setText(spUnitEntity.getData().get(0).getDname());  //单位
			food_sc_scs_record_edt_3.setTag(spUnitEntity.getData().get(0).getDvalue());
			// Next link of the load chain.
			getSCSListData();
	}

	
	
	/**
	 * 绑定 商品类型数据
	 */
	private void bindSPType() {
			String[] type=new String[spTypeEntity.getData().size()];
			for(int i=0;i<spTypeEntity.getData().size();i++) {
				type[i]=spTypeEntity.getData().get(i).getDname();
			}
			
			//设置功能
			spTypeDialog=new AlertDialog.Builder(this);
			// Choosing a type rebuilds the slot area from the same four views. Branches test the
			// type name in order and the first contained keyword wins; only the 肉类 branch shows
			// all four slots with titles 5 to 8, while every other branch and the fallback show
			// slots 1 and 2 with titles 1 and 2.
			spTypeDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(which).getDname());
						food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(which).getDvalue());
						// removeAllViews must come first: it detaches the slot views so they can
						// be added again, since adding a view that already has a parent throws.
						food_sc_sp_select_layout_2.removeAllViews();
						
						//根据商品类别判断输出
						if(spTypeEntity.getData().get(which).getDname().contains("预包装")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("散装")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("包装材料")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("食品添加剂")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("食用农产品")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("加工助剂")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("原辅料")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}else if(spTypeEntity.getData().get(which).getDname().contains("肉类")) {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_sp_select_layout_2.addView(picView3);
							food_sc_sp_select_layout_2.addView(picView4);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_5));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_6));
							food_sc_common_pic_upload_layout_title_3.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_7));
							food_sc_common_pic_upload_layout_title_4.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_8));
						}else {
							food_sc_sp_select_layout_2.addView(picView1);
							food_sc_sp_select_layout_2.addView(picView2);
							food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
							food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
						}
						
						dialog.cancel();
					}
	            });
			
				// Initial state before any dialog choice: first type, slots 1 and 2 with titles 1
				// and 2. bindSPDetail later sets the record's type text and tag but does not
				// change which slots are shown.
				food_sc_sp_record_tv_type.setText(spTypeEntity.getData().get(0).getDname());
				food_sc_sp_record_tv_type.setTag(spTypeEntity.getData().get(0).getDvalue());
				food_sc_sp_select_layout_1.setVisibility(View.VISIBLE);
				food_sc_sp_select_layout_2.addView(picView1);
				food_sc_sp_select_layout_2.addView(picView2);
				food_sc_common_pic_upload_layout_title_1.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_1));
				food_sc_common_pic_upload_layout_title_2.setText(getResources().getString(R.string.foot_sc_sp_record_title_layout_2));
				// Next link of the load chain; with an empty type list get(0) throws above,
				// getSPTypeData's callback catches it and loading stops there.
				getUnitData();
		}
	
	/**
	 * 生成view
	 */
	private void createPicView() {
		//加载布局
		picView1=getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
		// Inflated with no parent so bindSPType can attach and detach them freely.
		picView2=getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
		picView3=getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
		picView4=getLayoutInflater().inflate(R.layout.food_lt_common_pic_upload, null);
		
		//图片布局
		food_sc_scs_sp_img_pic_1=(ImageView) picView1.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
		food_sc_scs_sp_img_pic_2=(ImageView) picView2.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
		food_sc_scs_sp_img_pic_3=(ImageView) picView3.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
		food_sc_scs_sp_img_pic_4=(ImageView) picView4.findViewById(R.id.food_sc_common_pic_upload_img_picchose);
		
		//time
		food_sc_scs_sp_tv_time_1=(TextView) picView1.findViewById(R.id.food_sc_scs_record_edt_time);
		food_sc_scs_sp_tv_time_2=(TextView) picView2.findViewById(R.id.food_sc_scs_record_edt_time);
		food_sc_scs_sp_tv_time_3=(TextView) picView3.findViewById(R.id.food_sc_scs_record_edt_time);
		food_sc_scs_sp_tv_time_4=(TextView) picView4.findViewById(R.id.food_sc_scs_record_edt_time);	
		
		//标题栏
		food_sc_common_pic_upload_layout_title_1=(TextView) picView1.findViewById(R.id.food_sc_common_pic_upload_layout_title);
		food_sc_common_pic_upload_layout_title_2=(TextView) picView2.findViewById(R.id.food_sc_common_pic_upload_layout_title);
		food_sc_common_pic_upload_layout_title_3=(TextView) picView3.findViewById(R.id.food_sc_common_pic_upload_layout_title);
		food_sc_common_pic_upload_layout_title_4=(TextView) picView4.findViewById(R.id.food_sc_common_pic_upload_layout_title);
		
		//给与tag
		food_sc_scs_sp_tv_time_1.setTag("1");
		food_sc_scs_sp_tv_time_2.setTag("2");
		food_sc_scs_sp_tv_time_3.setTag("3");
		food_sc_scs_sp_tv_time_4.setTag("4");
		
		food_sc_scs_sp_img_pic_1.setTag("1");
		food_sc_scs_sp_img_pic_2.setTag("2");
		food_sc_scs_sp_img_pic_3.setTag("3");
		food_sc_scs_sp_img_pic_4.setTag("4");
		// Dates and images share one listener each; the tag tells them which slot was tapped.
		food_sc_scs_sp_tv_time_1.setOnClickListener(showTimeClickListener);
		food_sc_scs_sp_tv_time_2.setOnClickListener(showTimeClickListener);
		food_sc_scs_sp_tv_time_3.setOnClickListener(showTimeClickListener);
		food_sc_scs_sp_tv_time_4.setOnClickListener(showTimeClickListener);
		food_sc_scs_sp_img_pic_1.setOnClickListener(choserImgClickListener);
		food_sc_scs_sp_img_pic_2.setOnClickListener(choserImgClickListener);
		food_sc_scs_sp_img_pic_3.setOnClickListener(choserImgClickListener);
		food_sc_scs_sp_img_pic_4.setOnClickListener(choserImgClickListener);
		
		//设置标题不可以编辑
		food_sc_common_pic_upload_layout_title_1.setEnabled(false);
		food_sc_common_pic_upload_layout_title_2.setEnabled(false);
		food_sc_common_pic_upload_layout_title_3.setEnabled(false);
		food_sc_common_pic_upload_layout_title_4.setEnabled(false);
	}
	
	/**
	 * 图片来源选择
	 */
	private void choseItemsByPic() { //方式选择
		// A single-entry chooser; tapping the entry opens the image selector.
		final String[] arrayType={"图片/拍照"};
		android.app.AlertDialog.Builder dialog=new android.app.AlertDialog.Builder(this);
		dialog.setSingleChoiceItems(arrayType,0, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showImage();
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	/**
	 * 打开图片选择
	 */
	private void showImage() {
		// The extras configure MultiImageSelectorActivity, and request code 200 must match the
		// check in onActivityResult.
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
	    intent.putExtra("select_count_mode", 0);
	    startActivityForResult(intent, 200);
	}
	
	/**
	 * 创建process
	 */
	private void setProgressDialog() {
		// A new dialog each call, cancelable by the user; callers set their own message and show
		// it.
		progressDialog=new ProgressDialog(this);	
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据加载中....");
		progressDialog.setCancelable(true);		
	}
	
	/**
	 * 上传图片
	 * @param type 图片序号
	 * @param path 本地路径
	 */
	private void uploadPic(final int type,String path) {
		String url="http://www.foodrecord.example/file/imageUpload.do";
		LogUtil.e("url", url);
		
		// The dialog covers the upload and is cancelled in both onError and onSuccess.
		setProgressDialog();
		progressDialog.setMessage("正在上传图片，请稍候");
		progressDialog.show();
		RequestParams params=new RequestParams(url);
		// Sends the compressed file as the multipart field file_upload.
		params.setMultipart(true);
		params.addBodyParameter("file_upload", new File(path));		
		x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtil.e("HTTPERROR", ex.toString());
						Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
						progressDialog.cancel();
					}
					
					@Override
					public void onSuccess(String result) {
						LogUtil.e("json", result);
						progressDialog.cancel();
						try {
							// On a parsed response, msg is stored as the slot's image path for the
							// slot given by type, with values other than 1 to 3 going to slot 4. A
							// null parse or an exception leaves the slot path unchanged and asks
							// the user to choose again.
							ImageUploadEntity imageUploadEntity=JSONHelper.getObject(result, ImageUploadEntity.class);
							if(imageUploadEntity!=null) {  //上传成功
								if(type==1) {
									picPath1=imageUploadEntity.getMsg();
								}else if(type==2) {
									picPath2=imageUploadEntity.getMsg();
								}else if(type==3) {
									picPath3=imageUploadEntity.getMsg();
								}else {
									picPath4=imageUploadEntity.getMsg();
								}
							}else {
								Toast.makeText(getApplicationContext(), "图片上传失败，请重新选择",Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("error", e.toString());
							Toast.makeText(getApplicationContext(), "图片上传失败，请重新选择",Toast.LENGTH_SHORT).show();
						}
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
	 * 添加图片地址
	 */
	private void addPicView(String path) {
		//查找到tag标签
		if(choseTag==1) {
	    	// Shows the local file at once through a file URI, then uploads it; anything other
	    	// than 1 to 3 in choseTag, including the initial 0, selects slot 4.
	    	x.image().bind(food_sc_scs_sp_img_pic_1, new File(path).toURI().toString());
	    	uploadPic(1,path);
		}else if(choseTag==2) {
			x.image().bind(food_sc_scs_sp_img_pic_2, new File(path).toURI().toString());
			uploadPic(2,path);
		}else if(choseTag==3) {
	    	x.image().bind(food_sc_scs_sp_img_pic_3, new File(path).toURI().toString());
	    	uploadPic(3,path);
		}else {
	    	x.image().bind(food_sc_scs_sp_img_pic_4, new File(path).toURI().toString());
	    	uploadPic(4,path);
		}
	}
	
	/**
	 * 获取返回值处理规则
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 200 with RESULT_OK is handled; a cancelled pick changes nothing.
		if(requestCode==200 && resultCode==RESULT_OK) {
			List<String> path=data.getStringArrayListExtra("select_result");
			List<String> small=new ArrayList<String>();
			int i=0;
			for (; i < path.size(); i++) {
				// Each picked image is shrunk by ImageUtil.getSmallBitmap to a 480 by 800 bound
				// and saved under a fixed directory as a yyyyMMddHHmmss timestamp plus the loop
				// index, so two images saved in the same second get suffixes 0 and 1 instead of
				// colliding.
				String strImgPath = "/mnt/sdcard/mellavan/resources/";
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + i + ".jpg";		
				// 压缩图片
				int width=480;
				int height=800;
				Bitmap photo=ImageUtil.getSmallBitmap(path.get(i), width,height);
				//保存图片				
				ImageUtil.savaImage(this, photo, strImgPath+fileName);
				small.add(strImgPath+fileName);
			}
			
			// Every compressed copy goes to the same slot, because choseTag does not change in
			// this loop; each successful upload overwrites that slot's path, so the last to finish
			// wins.
			if(small.size()>0) {
				for(i=0;i<small.size();i++) {
					addPicView(small.get(i));
				}
			}
		}
	}
	
	
	/**
	 * 注册广播
	 */
	private void codeIF() {
		// The action string here must match the check in CodeReceiver.onReceive.
		codeReceiver=new CodeReceiver();
		final IntentFilter filter=new IntentFilter();		
		filter.addAction("cn.mellavan.scbiz.qrcode");		
		registerReceiver(codeReceiver, filter);
	}
	
	/**
	 * 扫码结果广播
	 */
	
	private class CodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			// Writes the result extra into the barcode field, replacing what was typed.
			if(intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
				String code=intent.getStringExtra("result");
				food_sc_scs_record_edt_code.setText(code);
			}
		}
	};
	
	/**
	 * 提交更新
	 */
	private void addData() {
		// Only the name and barcode are required; every other text field may be empty and is sent
		// as it is.
		if(food_sc_scs_record_edt_1.getText().toString().length()==0) {
			Toast.makeText(CY_SPYLRecordUpdateActivity.this, "请输入商品名称", Toast.LENGTH_SHORT).show();
		}else if(food_sc_scs_record_edt_code.getText().toString().length()==0) {
			Toast.makeText(CY_SPYLRecordUpdateActivity.this, "请输入条码", Toast.LENGTH_SHORT).show();
		}else {
			String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/re/mater/GetUpdateMaterialinfo.do";
			RequestParams params=new RequestParams(url);
			// userid and userkey are read from shared preferences on each request.
			params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
			params.addBodyParameter("id", id);
			
			try {
				// getTag returns null until a type and unit have been chosen or defaulted by the
				// load chain; the exception from toString aborts the submit with a toast before
				// anything is posted.
				params.addBodyParameter("spfwdl", food_sc_sp_record_tv_type.getTag().toString());  //商品分类			
				params.addBodyParameter("mdsename", food_sc_scs_record_edt_1.getText().toString());
				params.addBodyParameter("barcode",food_sc_scs_record_edt_code.getText().toString());
				params.addBodyParameter("typespf", food_sc_scs_record_edt_2.getText().toString());  //规格型号
				params.addBodyParameter("unit", food_sc_scs_record_edt_3.getTag().toString());  
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CY_SPYLRecordUpdateActivity.this, "商品类型或单位未加载，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
					
			params.addBodyParameter("savedate",food_sc_scs_record_edt_4.getText().toString());
			params.addBodyParameter("brand", food_sc_scs_record_edt_5.getText().toString());
			params.addBodyParameter("proadd",food_sc_scs_record_edt_10.getText().toString());
			try {
				// The producer is optional: with no tag, proenter is still added, the exception on
				// the next line is swallowed, and proenterid and regno are left out.
				params.addBodyParameter("proenter", food_sc_scs_record_edt_9.getText().toString());
				params.addBodyParameter("proenterid", food_sc_scs_record_edt_9.getTag().toString());
				params.addBodyParameter("regno", food_sc_scs_record_edt_9.getTag().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			//营业执照相关
			params.addBodyParameter("buslicno",((EditText)picView1.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
			params.addBodyParameter("buslicexpiry",food_sc_scs_sp_tv_time_1.getText().toString());
			params.addBodyParameter("buspicpath", picPath1);
			
			//许可证相关
			params.addBodyParameter("liclicno",((EditText)picView2.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
			params.addBodyParameter("liclicexpiry",food_sc_scs_sp_tv_time_2.getText().toString());
			params.addBodyParameter("licpicpath", picPath2);
			
			//相关证照信息
			params.addBodyParameter("ogclicno",((EditText)picView3.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
			params.addBodyParameter("ogclicexpiry",food_sc_scs_sp_tv_time_3.getText().toString());
			params.addBodyParameter("ogcpicpath", picPath3);

			//其他证照信息
			params.addBodyParameter("geolicno",((EditText)picView4.findViewById(R.id.food_sc_scs_record_edt_cardid)).getText().toString());
			params.addBodyParameter("geolicexpiry",food_sc_scs_sp_tv_time_4.getText().toString());
			params.addBodyParameter("geopicpath", picPath4);
			
			LogUtil.e("url", url);
			LogUtil.e("param", params.toString());
			
			// The dialog blocks the form until the post returns and is cancelled in onError and
			// onSuccess.
			setProgressDialog();
			progressDialog.setMessage("正在提交数据，请稍候");
			progressDialog.show();
					
			x.http().post(params,new Callback.CommonCallback<String>() {
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtil.e("HTTPERROR", ex.toString());
						Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
						progressDialog.cancel();
					}
					
					@Override
					public void onSuccess(String result) {
						LogUtil.e("json", result);
						progressDialog.cancel();
						try {
							// If parsing yields null, the flag check throws and the catch shows a
							// toast asking the user to refresh and check the result.
							BaseEntity baseEntity=JSONHelper.getObject(result, BaseEntity.class);
						   // When isTerminalExistFlag is true the server message is shown and the
						   // activity finishes; otherwise only the message is shown and the form
						   // stays open.
						   if(baseEntity.isTerminalExistFlag()==true) {
							   Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();           
							   finish();
						   }else {
							   Toast.makeText(getApplicationContext(), baseEntity.getErrMessage(),Toast.LENGTH_LONG).show();
						   }
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("error", e.toString());
							Toast.makeText(getApplicationContext(), "提交结果获取失败，请刷新后确认",Toast.LENGTH_LONG).show();
						}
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
	 * getSPTypeData
	 */
	private void getSPTypeData() {
			String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
			// The dtype value picks which dictionary getDictInfo returns; getUnitData uses SP_UNIT
			// with the same call.
			params.addBodyParameter("dtype", "ME_MATTYPE");
			
			LogUtil.e("params", params.toString());		
			LogUtil.e("url", url);
			
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// On failure the chain stops here: no dialogs are built and the producer list
					// and record are never requested.
					LogUtil.e("HTTPERROR", ex.toString());
					Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(String result) {
					LogUtil.e("json", result);
						try {
							// First link of the load chain.
							spTypeEntity=JSONHelper.getObject(result, LT_SPTypeEntity.class);
							bindSPType();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("error", e.toString());
						}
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
	 * getUnitData
	 */
	private void getUnitData() {
			String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/comm/getDictInfo.do";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
			params.addBodyParameter("dtype", "SP_UNIT");
			
			LogUtil.e("params", params.toString());		
			LogUtil.e("url", url);
			
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// A failure here leaves the type dialog usable but stops the chain before the
					// producer list and record detail.
					LogUtil.e("HTTPERROR", ex.toString());
					Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(String result) {
					LogUtil.e("json", result);
						try {
							spUnitEntity=JSONHelper.getObject(result, C_SPUnitEntity.class);
							bindUnitView();
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("error", e.toString());
						}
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
	 * Refresh
	 */
	public void setOnRefresh() {
		// Defers the reload by 100 ms through handlerRefresh, which was created on the main thread
		// and so runs getSCSListData there.
		handlerRefresh.postDelayed(new Runnable() {		
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				handlerRefresh.sendMessage(message);
			}
		}, 100);
	}
	
	/**
	 * LoadMore
	 */
	public void onLoadMore() {
		// Same deferral for paging through handlerLoadMore.
		handlerLoadMore.postDelayed(new Runnable() {		
			@Override
			public void run() {
				Message message=new Message();
				message.what=1;
				handlerLoadMore.sendMessage(message);
			}
		}, 100);
	}

	/**
	 * 刷新Handle
	 */
	private Handler handlerRefresh=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 starts a reload; other codes are ignored.
			switch (msg.what) {
			case 1:
				getSCSListData();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 加载更多Handle
	 */
	private Handler handlerLoadMore=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 loads the next page; other codes are ignored.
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
	 * 获取生产企业列表
	 */
	private int page=1;
	private void getSCSListData() {
		// Each call restarts at page 1 with 10 rows, replaces the stored list entity and builds a
		// new adapter, so pages appended by addListData are dropped.
		page=1;
		String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/re/enter/GetReManuftinfo.do";
        RequestParams params=new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", page+"");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
        
        LogUtil.e("param", params.toString());
        LogUtil.e("url", url);
              
      	x.http().post(params,new Callback.CommonCallback<String>() {
								@Override
								public void onError(Throwable ex, boolean isOnCallback) {
									// The failure overlay shown here retries the load when tapped.
									Toast.makeText(CY_SPYLRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
									ex.printStackTrace();
									common_layout_failure.setVisibility(View.VISIBLE);	
								}
								
								@Override
								public void onSuccess(String result) {
									LogUtil.e("json", result);
										// The parsed entity is stored and bound directly, with no
										// try block around it.
										SCSListEntity=JSONHelper.getObject(result, SC_SCSListEntity.class);			
										bindSCSListView();
									}
								
								@Override
								public void onCancelled(CancelledException cex) {
									
								}
								
								@Override
								public void onFinished() {
									// onFinished runs after success or error, so the pull header
									// is released either way.
									app_common_refresh.refreshComplete();
								}
							});
	  }	
	
	/**
	 * 加载更多生产企业列表数据
	 */
	private void addListData() {
		 // page advances before the request and steps back on error, so a failed page is requested
		 // again next time; after page 1, a failed load of page 2 returns page to 1.
		 page++;
		 String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/re/enter/GetReManuftinfo.do";
	        RequestParams params=new RequestParams(url);
	        params.addBodyParameter("rows", "10");
	        params.addBodyParameter("page", page+"");
	        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
	        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
	        LogUtil.e("url", url);	        
	      	x.http().post(params,new CacheCallback<String>() {
									@Override
									public boolean onCache(String result) {
										if(SystemUtils.checkNet(CY_SPYLRecordUpdateActivity.this, CY_SPYLRecordUpdateActivity.this)) {
										}
										return false;
									}
									
									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
										page--;
										LogUtil.e("HTTPERROR", ex.getMessage());
										Toast.makeText(CY_SPYLRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
										isLoadMore=false;							
									}
									
									@Override
									public void onSuccess(String result) {
										SC_SCSListEntity listEntity=JSONHelper.getObject(result, SC_SCSListEntity.class);			
										try {
											// New rows are appended to the stored list; an empty
											// page only shows a toast and keeps page advanced,
											// while an exception steps page back.
											if(listEntity.getListObject().size()>0) {
												for(int i=0;i<listEntity.getListObject().size();i++) {
													SCSListEntity.getListObject().add(listEntity.getListObject().get(i));
												}
											}else {
												Toast.makeText(CY_SPYLRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											LogUtil.e("HTTPERROR", e.toString());
											Toast.makeText(CY_SPYLRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
											page--;
										}
										adapter.notifyDataSetChanged();
										// Clearing isLoadMore after either outcome lets the next
										// scroll-end trigger another page.
										isLoadMore=false;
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
	 * 获取商品详情
	 */
	private void getSPDetailData() {
		String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/re/mater/GetReMaterialDetail.do";
		RequestParams params=new RequestParams(url);
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		// Fetches the record being edited by the id from the intent.
		params.addBodyParameter("id", id);
		
		LogUtil.e("params", params.toString());		
		LogUtil.e("url", url);
		
		x.http().post(params, new Callback.CommonCallback<String>() {
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						LogUtil.e("HTTPERROR", ex.toString());
						Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(String result) {
						LogUtil.e("json", result);
							try {
								// Runs only from bindSCSListView, after the type, unit and
								// producer data are stored.
								spDetailEntity=JSONHelper.getObject(result, SC_SPYLDetailEntity.class);
								bindSPDetail();
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e("error", e.toString());
							}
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
	 * 获取生产企业详情
	 */
	private void getSCSData(String scsid) {
			// Creates the dialog here because this may be the first request needing one.
			setProgressDialog();
			String url="http://www.foodrecord.example/billyex-yn-sh/api/v1/ce/enter/getCeEnterlDetial.do";
			RequestParams params=new RequestParams(url);
			params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
			params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
			// scsid is the tapped producer row's id converted to a string.
			params.addBodyParameter("id", scsid);
	
			LogUtil.e("params", params.toString());		
			LogUtil.e("url", url);
			
			progressDialog.setMessage("正在获取详细信息，请稍候");
			progressDialog.show();
			
			x.http().post(params, new Callback.CommonCallback<String>() {
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							LogUtil.e("HTTPERROR", ex.toString());
							Toast.makeText(getApplicationContext(), "网络不给力",Toast.LENGTH_SHORT).show();
							progressDialog.cancel();
						}
						
						@Override
						public void onSuccess(String result) {
							LogUtil.e("json", result);
							progressDialog.cancel();
							try {
								// Fills licence slots from the chosen producer's records through
								// bindSCSView.
								scsRecordEntity=JSONHelper.getObject(result, LT_SCSRecordEntity.class);
								bindSCSView();
							} catch (Exception e) {
								e.printStackTrace();
								LogUtil.e("error", e.toString());
							}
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
    * 列表点击事件
    */
	private RecyclerItemClickImp recyclerItemClickImp=new RecyclerItemClickImp() {		
		@Override
		public void RecyclerItemOnClick(int index) {
			// index is the adapter position, used directly as an index into SCSListEntity's list.
			getSCSData(SCSListEntity.getListObject().get(index).getId()+"");
		}
	};

	/**
	 * ondestroy
	 */
	@Override
	public void onDestroy() {
			try {
				try {
					// Unregistering throws if the receiver is not registered; the catch lets
					// super.onDestroy still run.
					unregisterReceiver(codeReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				
			}
		super.onDestroy();
	}
}
