/*
 * Edits an existing waste-handling record. It loads the disposal-type dictionary, then a paged
 * list of enterprises that can be picked as the receiving unit, then the record named by the
 * intent's "id" extra, and posts the edited form back to the server. The three loads are chained,
 * each started from the previous one's success path (getUnitData, bindUnitView, getDetailListData,
 * bindSCSListView, getData, bindView), so the record is bound only once the disposal types exist
 * to match its dealtype. Pull-to-refresh and the failure panel rerun the list load through
 * handlerRefresh, and scrolling to the bottom appends further pages through handlerLoadMore and
 * addListData. The chosen codes live in the view tags of food_sc_edt_6 and food_sc_edt_7, which
 * addData reads when submitting.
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
import cn.mellavan.cybiz.app.common.entity.CY_FQWUpdateEntity;
import cn.mellavan.ltbiz.app.common.entity.BaseEntity;
import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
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

/**
 * Every view field is filled by x.view().inject in initView, so none may be touched before that
 * call.
 */
public class CY_FQWRecordUpdateActivity extends CustomActivity {
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.food_sc_sp_record_layout_list)
	private FrameLayout food_sc_sp_record_layout_list;
	@ViewInject(R.id.food_sc_sp_record_img_close)
	private ImageView food_sc_sp_record_img_close;

	/**
	 * Form fields map onto request parameters in addData: 1 wtype, 2 dealdate, 3 quan, 4
	 * container, 5 sendname, 6 dealtype (from its tag), 7 recdeptname and recdeptregno (text and
	 * tag), 8 recname, 9 usefor.
	 */
	@ViewInject(R.id.food_sc_edt_1)
	private EditText food_sc_edt_1;
	/**
	 * A TextView rather than an EditText: its text is set only by the date picker or by bindView.
	 */
	@ViewInject(R.id.food_sc_edt_2)
	private TextView food_sc_edt_2;
	@ViewInject(R.id.food_sc_edt_3)
	private EditText food_sc_edt_3;
	@ViewInject(R.id.food_sc_edt_4)
	private EditText food_sc_edt_4;
	@ViewInject(R.id.food_sc_edt_5)
	private EditText food_sc_edt_5;
	/**
	 * The visible text is the disposal type's name, and the tag holds its code value, which is
	 * what addData sends as dealtype.
	 */
	@ViewInject(R.id.food_sc_edt_6)
	private TextView food_sc_edt_6;
	/**
	 * The text is the receiving enterprise's name; the tag holds either the id picked from the
	 * list or the record's registration number set by bindView.
	 */
	@ViewInject(R.id.food_sc_edt_7)
	private TextView food_sc_edt_7;
	@ViewInject(R.id.food_sc_edt_8)
	private EditText food_sc_edt_8;
	@ViewInject(R.id.food_sc_edt_9)
	private EditText food_sc_edt_9;
	@ViewInject(R.id.food_sc_btn_add)
	private MaterialRippleLayout food_sc_btn_add;

	@ViewInject(R.id.app_common_refresh)//刷新
	private PtrClassicFrameLayout app_common_refresh;
	@ViewInject(R.id.common_layout_load)//加载框
	private FrameLayout common_layout_load;
	@ViewInject(R.id.common_layout_failure)//加载失败
	private FrameLayout common_layout_failure;
	@ViewInject(R.id.app_common_list)//显示列表
	private RecyclerView app_common_list;
	/**
	 * Created anew by bindSCSListView on each refresh that returns rows; addListData appends to
	 * the same backing list and only notifies it.
	 */
	private LT_SPJH_GHSListAdapter adapter;

	private Intent intent;
	/**
	 * Shown only while addData posts, and addData replaces its initial message before showing it.
	 */
	private ProgressDialog progressDialog;
	private DatePickerDialog datePickerDialog;
	private AlertDialog.Builder spUnitDialog;
	/**
	 * Stays null until getData succeeds, and bindSCSListView uses that null to decide whether the
	 * record still has to be loaded.
	 */
	private CY_FQWUpdateEntity spjhUpdateEntity;
	/**
	 * Set by getUnitData; both bindUnitView and bindView index into its data list.
	 */
	private C_SPUnitEntity spUnitEntity;
	/**
	 * Replaced on each page-1 load and grown in place by addListData, so adapter rows and click
	 * indices refer to this one list.
	 */
	private LT_SCSListEntity SCSListEntity;
	/**
	 * showDateClickListener sets it to 0 for food_sc_edt_2, the only view wired to the picker, and
	 * dateSelectClickListener writes the date only when it is 0.
	 */
	private int choseTag = 0;//选择的是哪个日期框
	/**
	 * Identifies the record both in getData and in addData; it becomes null if the extra is
	 * absent.
	 */
	private String id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_cy_fqw_record);

		initView();
	}
	/**
	 * 初始化页面选项
	 */
	private void initView() {
		// Must run first, because every @ViewInject field is null until this binds it.
		x.view().inject(this);
		setProgressDialog();
		intent = getIntent();
		id = intent.getStringExtra("id");

		ccwb_common_title_bar_tv_title.setText("废弃物管理");
		//时间戳选择器
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(CY_FQWRecordUpdateActivity.this);
		datePickerDialog.dateRange(1, 1, 1900, 30, 12, 2050);
		// Opens on the current date; confirm is the neutral action, which routes to
		// dateSelectClickListener.
		datePickerDialog.date(calendar.getTimeInMillis());
		datePickerDialog.neutralAction("确定");
		datePickerDialog.negativeAction("取消");
		datePickerDialog.negativeActionClickListener(dateCloseClickListener);
		datePickerDialog.neutralActionClickListener(dateSelectClickListener);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//显示列表
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		app_common_list.setLayoutManager(linearLayoutManager);

		//点击刷新处理
		app_common_refresh.setEnabledNextPtrAtOnce(true);
		app_common_refresh.setLastUpdateTimeRelateObject(this);
		app_common_refresh.setPtrHandler(ptrHandler);
		app_common_refresh.setKeepHeaderWhenRefresh(true);
		common_layout_failure.setOnClickListener(failureClickListener);
		//上滑加载
		app_common_list.addOnScrollListener(onScrollListener);
		//日期框点击事件
		food_sc_edt_2.setOnClickListener(showDateClickListener);
		//上传按钮
		food_sc_btn_add.setOnClickListener(addClickListener);
		//获取下拉框数据
		getUnitData();
	}
	/**
	 * 展示基本信息
	 */
	private void bindView() {
		// Reached only from getData's success path, which comes after bindUnitView, so
		// spUnitEntity is already loaded here.
		food_sc_edt_1.setText(spjhUpdateEntity.getListObject().getWtype());
		food_sc_edt_2.setText(spjhUpdateEntity.getListObject().getDealdate());
		food_sc_edt_3.setText("" + spjhUpdateEntity.getListObject().getQuan());
		food_sc_edt_4.setText(spjhUpdateEntity.getListObject().getContainer());
		food_sc_edt_5.setText(spjhUpdateEntity.getListObject().getSendname());
		food_sc_edt_8.setText(spjhUpdateEntity.getListObject().getRecname());
		food_sc_edt_9.setText(spjhUpdateEntity.getListObject().getUsefor());
		// Picks the dictionary entry whose code equals the record's dealtype. If several match,
		// the last one wins; if none matches, the field keeps the first entry preset by
		// bindUnitView. For example, a dealtype equal to entry 2's dvalue shows entry 2's name and
		// stores the code as the tag.
		for (int i = 0; i < spUnitEntity.getData().size(); i++){
			if (spUnitEntity.getData().get(i).getDvalue().equals(spjhUpdateEntity.getListObject().getDealtype())){
				food_sc_edt_6.setText("" + spUnitEntity.getData().get(i).getDname());
				food_sc_edt_6.setTag("" + spjhUpdateEntity.getListObject().getDealtype());
			}
		}
		food_sc_edt_7.setText(spjhUpdateEntity.getListObject().getRecdeptname());
		// A null registration number is stored as empty text, and that text is what addData sends
		// as recdeptregno.
		food_sc_edt_7.setTag(spjhUpdateEntity.getListObject().getRecdeptregno() == null ? "" : "" + spjhUpdateEntity.getListObject().getRecdeptregno());
	}
	/**
	 * 加载资源批发或供货商信息
	 */
	
	private void bindSCSListView() {
		// An empty first page leaves any previous adapter in place; the close and show listeners
		// are rebound on every successful parse.
		if (SCSListEntity != null) {
			if (SCSListEntity.getListObject().size() > 0) {
				//适配列表
				adapter = new LT_SPJH_GHSListAdapter(this, this, SCSListEntity.getListObject(), recyclerItemClickImp);
				app_common_list.setAdapter(adapter);
			}

			common_layout_failure.setVisibility(View.GONE);
			//关闭列表
			food_sc_sp_record_img_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food_sc_sp_record_layout_list.setVisibility(View.GONE);
				}
			});
			//展示
			food_sc_edt_7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					food_sc_sp_record_layout_list.setVisibility(View.VISIBLE);
				}
			});
		}
		// Runs even when SCSListEntity is null or empty. Each pull-to-refresh comes through here
		// too, but the record is only loaded while it has not been loaded yet, so a refresh keeps
		// the form fields as they are.
		if (spjhUpdateEntity == null) {
			getData();
		}
	}
	/**
	 * 加载处置方式信息
	 */
	
	private void bindUnitView() {
		// Builds the chooser labels in dictionary order, so the chosen index maps straight back to
		// the same entry in spUnitEntity.
		String[] type = new String[spUnitEntity.getData().size()];
		for (int i = 0; i < spUnitEntity.getData().size(); i++){
			type[i] = spUnitEntity.getData().get(i).getDname();
		}
		spUnitDialog = new AlertDialog.Builder(this);
		// Index 0 is marked as checked each time the chooser opens, matching the default written
		// below, whatever was picked before.
		spUnitDialog.setSingleChoiceItems(type, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				food_sc_edt_6.setText(spUnitEntity.getData().get(which).getDname());
				food_sc_edt_6.setTag(spUnitEntity.getData().get(which).getDvalue());
				dialog.cancel();
			}
		});
		// Presets the first type so dealtype has a tag even if the record matches none; bindView
		// may overwrite it later.
		food_sc_edt_6.setText(spUnitEntity.getData().get(0).getDname());
		food_sc_edt_6.setTag(spUnitEntity.getData().get(0).getDvalue());
		food_sc_edt_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spUnitDialog.show();
			}
		});
		// Continues the chain with the first page of receiving enterprises.
		getDetailListData();
	}
	/**
	 * 设置指示器
	 */
	private void setProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("系统提示");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("获取详细信息中....");
		progressDialog.setCancelable(true);
	}

	//设置日期按钮取消事件
	private View.OnClickListener dateCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			datePickerDialog.dismiss();
		}
	};
	//显示日期事件
	private View.OnClickListener showDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.food_sc_edt_2:
					choseTag = 0;
					break;
			}
			datePickerDialog.show();
		}
	};
	//设置日期按钮选择事件
	private View.OnClickListener dateSelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Formats the picked date as a four-digit year, month and day joined by hyphens.
			String time = datePickerDialog.getFormattedDate(new SimpleDateFormat("yyyy-MM-dd"));
			if(choseTag == 0){
				food_sc_edt_2.setText(time);
			}
			datePickerDialog.dismiss();
		}
	};
	//点击上传按钮，将数据传输到服务器
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addData();
		}
	};
	/**
	 * 上滑加载列表事件实现
	 */
	//上滑加载
	private boolean isLoadMore = false;
	/**
	 * Loads the next page only when scrolling comes to rest with the last row fully visible and
	 * the latest movement going downward. For example, with 10 rows, a last completely visible
	 * index of 9 equals 10 - 1 and triggers it. isLoadMore blocks a second request until
	 * addListData's callback clears the flag.
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		boolean isSlidingToLast = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// 当不滚动时
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {

				//获取最后一个完全显示的Item position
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
			// Reflects only the most recent onScrolled call, so a final upward movement before the
			// list settles prevents the load.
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
	 * 下拉刷新处理
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Lets the pull start only when the list is scrolled to its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			setOnRefresh();
		}
	};
	//刷新点击事件设置
	private View.OnClickListener failureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			common_layout_failure.setVisibility(View.GONE);
			// Hides the failure panel first; getDetailListData shows it again if the retry also
			// fails.
			setOnRefresh();
		}
	};
	/**
	 * Created on the activity's thread, so the list request it starts also runs from there;
	 * message code 1 is the only one handled.
	 */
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
	 * The 1-based page number sent with rows=10. getDetailListData resets it to 1, and addListData
	 * advances it before each request.
	 */
	private int page = 1;
	//子项点击事件实现
	private RecyclerItemClickImp recyclerItemClickImp = new RecyclerItemClickImp() {
		@Override
		public void RecyclerItemOnClick(int index) {
			// The index is a position in SCSListEntity's list, which backs the adapter; the chosen
			// id becomes the tag that addData sends as recdeptregno.
			food_sc_edt_7.setText(SCSListEntity.getListObject().get(index).getEntname());
			food_sc_edt_7.setTag(SCSListEntity.getListObject().get(index).getId());
			food_sc_sp_record_layout_list.setVisibility(View.GONE);
		}
	};
	/**
	 * 上传数据
	 */
	private void addData() {
		// Only the waste type is required; every other field is sent as typed, including empty
		// text.
		if (food_sc_edt_1.getText().toString().length() == 0) {
			Toast.makeText(CY_FQWRecordUpdateActivity.this, "请输入废弃物类型", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "https://www.service.example/platform/api/v1/re/waste/modify.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("id", id);
		params.addBodyParameter("dealdate", food_sc_edt_2.getText().toString());
		params.addBodyParameter("wtype", food_sc_edt_1.getText().toString());
		params.addBodyParameter("quan", food_sc_edt_3.getText().toString());
		params.addBodyParameter("container", food_sc_edt_4.getText().toString());
		params.addBodyParameter("sendname", food_sc_edt_5.getText().toString());
		params.addBodyParameter("recdeptname", food_sc_edt_7.getText().toString());
		params.addBodyParameter("recname", food_sc_edt_8.getText().toString());
		params.addBodyParameter("usefor", food_sc_edt_9.getText().toString());
		// If a tag was never set, getTag returns null and toString throws. The catch then skips
		// the remaining tag parameter, so a missing dealtype also drops recdeptregno, and the
		// request is still sent.
		try {
			params.addBodyParameter("dealtype", food_sc_edt_6.getTag().toString());
			params.addBodyParameter("recdeptregno", food_sc_edt_7.getTag().toString());
		}catch (Exception e){
			e.printStackTrace();
		}
		LogUtil.e("url", url);
		progressDialog.setMessage("正在提交数据，请稍候");
		progressDialog.show();
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				progressDialog.cancel();
				try {
					BaseEntity baseEntity = JSONHelper.getObject(result, BaseEntity.class);
					// The server's message is shown in both cases, but the screen closes only when
					// the flag is set.
					if (baseEntity.isTerminalExistFlag()) {
						Toast.makeText(CY_FQWRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
						finish();
					}else {
						Toast.makeText(CY_FQWRecordUpdateActivity.this, baseEntity.getErrMessage(), Toast.LENGTH_LONG).show();
					}
				}catch (Exception e){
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
	 * 获取处置方式
	 */
	private void getUnitData(){
		String url = "https://www.service.example/platform/api/v1/comm/getDictInfo.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		// Asks for the dictionary of disposal types by its type key.
		params.addBodyParameter("dtype", "RE_WASTEDEALTYPE");
		LogUtil.e("url", url);
		//后台访问
		x.http().post(params, new Callback.CommonCallback<String>()  {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				try {
					spUnitEntity = JSONHelper.getObject(result, C_SPUnitEntity.class);
					// A parse failure is only logged; bindUnitView does not run, and so the later
					// list and record loads never start.
					bindUnitView();
				}catch (Exception e){
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}
	//提醒刷新
	public void setOnRefresh() {
		// The 100 ms delay only defers the request. The posted runnable then sends message 1,
		// which handlerRefresh turns into getDetailListData.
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
		// Same deferral as setOnRefresh, but message 1 reaches handlerLoadMore and so runs
		// addListData.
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
	 * 刷新获取资源批发或供货商信息
	 */
	private void getDetailListData() {
		// A refresh always restarts at page 1, discarding how far load-more had advanced.
		page = 1;
		String url = "https://www.service.example/platform/api/v1/re/enter/GetReReclaim.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		LogUtil.e("url", url);
		//后台访问
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(CY_FQWRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
				// The failure panel is the retry path, because its click calls setOnRefresh.
				// bindSCSListView is not reached here, so a failed first load also leaves the
				// record unloaded.
				common_layout_failure.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				SCSListEntity = JSONHelper.getObject(result, LT_SCSListEntity.class);
				//加载列表
				bindSCSListView();
			}

			@Override
			public void onFinished() {
				//关闭刷新
				app_common_refresh.refreshComplete();
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}
	/**
	 * 刷新获取更多资源批发或供货商信息
	 */
	private void addListData() {
		// Advanced before sending, for example from 1 to 2 for the first extra page; the error
		// paths step it back so the same page is requested next time.
		page = page + 1;
		String url = "https://www.service.example/platform/api/v1/re/enter/GetReReclaim.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", "" + page);
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		LogUtil.e("url", url);
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				if (SystemUtils.checkNet(CY_FQWRecordUpdateActivity.this, CY_FQWRecordUpdateActivity.this)) {
					// 有网络. 可以选择从服务端获取最新数据
				}
				// 返回false表示不信任缓存的数据
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				page = page - 1;
				LogUtil.e("HTTPERROR", ex.getMessage());
				Toast.makeText(CY_FQWRecordUpdateActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				isLoadMore = false;
			}

			@Override
			public void onSuccess(String result) {
				LT_SCSListEntity entity = JSONHelper.getObject(result, LT_SCSListEntity.class);
				try {
					// Rows are appended to the list the adapter already holds, so
					// notifyDataSetChanged is enough to show them. An empty page only shows a
					// toast and keeps the advanced page number.
					if (entity.getListObject().size() > 0) {
						for (int i = 0; i < entity.getListObject().size(); i++) {
							SCSListEntity.getListObject().add(entity.getListObject().get(i));
						}
					} else {
						Toast.makeText(CY_FQWRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e){
					LogUtil.e("HTTPERROR", e.toString());
					Toast.makeText(CY_FQWRecordUpdateActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					page = page - 1;
				}
				adapter.notifyDataSetChanged();
				// Cleared on success, and also in onError, so the next scroll to the bottom can
				// load again.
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
	 * 获取数据
	 */
	private void getData() {
		// Fetches the record by id; it is reached only from bindSCSListView while spjhUpdateEntity
		// is still null.
		String url = "https://www.service.example/platform/api/v1/re/waste/detail.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("id", id);
		LogUtil.e("url", url);
		//后台访问
		x.http().post(params, new Callback.CommonCallback<String>()  {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e("HTTPERROR", ex.toString());
				Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.e("json", result);
				try {
					spjhUpdateEntity = JSONHelper.getObject(result, CY_FQWUpdateEntity.class);
					// bindView relies on spUnitEntity, which the load chain sets before this
					// point.
					bindView();
				}catch (Exception e){
					e.printStackTrace();
					LogUtil.e("error", e.toString());
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onCancelled(CancelledException arg0) {
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
