/*
 * Shows a paged list of raw-material usage records loaded from a remote list endpoint and filtered
 * by the barcode in the search field, which may be typed, filled from a scan broadcast, or left
 * empty. The search key, the search icon, pull-to-refresh, the failure view and startup all call
 * setOnRefresh, which posts a delayed message to handlerRefresh; that handler calls
 * updateListData, which resets page to 1 and replaces the entity and adapter. Scrolling down to
 * the last item sets isLoadMore and goes through onLoadMore and handlerLoadMore to addListData,
 * which appends the next page into the same entity's rows. A receiver registered in onCreate and
 * unregistered in onDestroy puts a broadcast code into the field and reloads the first page
 * directly.
 */
package cn.mellavan.scbiz.app.ui.tz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.scbiz.app.common.entity.SC_YLSYListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_YLSYListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 原料使用列表
 *
 */
public class SC_YLSYListActivity extends CustomActivity {
	/**
	 * Injected views are only set after x.view().inject runs in initView, so no listener or setter
	 * may touch them earlier.
	 */
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.common_title_bar_layout_right)
	private LinearLayout common_title_bar_layout_right;
	@ViewInject(R.id.food_common_title_bar_right_tv)
	private TextView food_common_title_bar_right_tv;
	@ViewInject(R.id.app_common_list)
	private RecyclerView app_common_list;
	@ViewInject(R.id.app_common_refresh)
	private PtrClassicFrameLayout app_common_refresh;
    //二维码
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	@ViewInject(R.id.food_sc_jh_edt_code)
	private EditText food_sc_jh_edt_code;
	@ViewInject(R.id.food_img_icon_search)
	private ImageView food_img_icon_search;

	@ViewInject(R.id.common_layout_load)
	private FrameLayout common_layout_load;
	@ViewInject(R.id.common_layout_failure)
	private FrameLayout common_layout_failure;
	private SC_YLSYListAdapter adapter;

	/**
	 * Holds the last first-page result; its rows list goes to the adapter, and addListData appends
	 * into that same list, so appended rows show after notifyDataSetChanged.
	 */
	private  SC_YLSYListEntity SCSListEntity;
	/**
	 * Number of the last page requested: updateListData sets it to 1, addListData increments it,
	 * and the failure paths decrement it, so a retry asks for the same page. Example: after a
	 * refresh page is 1; a load-more posts page 2; if it errors, page goes back to 1.
	 */
	private int page = 1;
    private CodeReceiver codeReceiver;
    /**
     * Starts the scanner screen with startActivity, not for a result, so a scanned code reaches
     * this screen only through CodeReceiver.
     */
    private View.OnClickListener showQRClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SC_YLSYListActivity.this, CaptureActivity.class);
            startActivity(intent);
        }
    };
    //下面的搜索按键的点击监听器:
    private View.OnKeyListener searchKeyListener=new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter starts a refresh with the current field text; returning false still lets the
            // EditText handle the key.
            if(keyCode == event.KEYCODE_ENTER){
                //关闭软键盘
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                //调用刷新方法,刷新数据：
                setOnRefresh();
            }
            return false;
        }
    };

    /**
     * Guard against overlapping page requests: the scroll listener sets it before onLoadMore, and
     * only addListData's onError and onSuccess clear it.
     */
    private boolean isLoadMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because view injection looks the fields up in
		// it.
		setContentView(R.layout.food_lt_scs_layout);
		initView();
		codeIF();//广播注册
	}
	
	private void initView() {
		x.view().inject(this);
		ccwb_common_title_bar_tv_title.setText("原料使用列表");
		common_title_bar_layout_right.setVisibility(View.VISIBLE);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation( LinearLayoutManager.VERTICAL);
		app_common_list.setLayoutManager(linearLayoutManager);

		// The header stays visible during a refresh until refreshComplete is called in
		// updateListData's onFinished.
		app_common_refresh.setEnabledNextPtrAtOnce(true);
		app_common_refresh.setLastUpdateTimeRelateObject(this);
		app_common_refresh.setPtrHandler(ptrHandler);
		app_common_refresh.setKeepHeaderWhenRefresh(true);

        food_sc_jh_edt_code.setHint("请输入条形码");
        food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);//键盘监听事件
        //二维码部分：
        app_common_img_qr.setOnClickListener(showQRClickListener);

		app_common_list.addOnScrollListener(onScrollListener);
		common_layout_failure.setOnClickListener(failureClickListener);

		// The search icon and the Enter key lead to the same refresh, which reads the barcode
		// field at request time.
		if (food_img_icon_search != null) { // 搜索按钮
			food_img_icon_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnRefresh();
				}
			});
		}

		common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//原料使用查询
				Intent intent = new Intent(SC_YLSYListActivity.this, SC_YLSYRecordActivity.class);
				startActivity(intent);
			}
		});

		// Loads the first page at startup, when the barcode field is still empty, so an empty
		// barcode is sent.
		setOnRefresh();
	}

	/**
	 * A new adapter is built on every refresh, so the list starts again from the first page; if
	 * parsing gave null, the old adapter and the failure view state stay unchanged.
	 */
	private void bindView() {
		if(SCSListEntity != null){
			adapter=new SC_YLSYListAdapter(this, this, SCSListEntity.getRows());
			app_common_list.setAdapter(adapter);
			common_layout_failure.setVisibility(View.GONE);
		}
	}

	/**
	 * Waits 100 ms, then sends a message with what 1 to handlerRefresh, so updateListData runs
	 * through the handler on the thread that created it.
	 */
	public void setOnRefresh() {
		handlerRefresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handlerRefresh.sendMessage(message);
			}
		}, 100);
	}

	public void onLoadMore() {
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
	 * Sends rows 10, page 1, the user id and key from shared preferences, and the barcode text as
	 * POST body parameters.
	 */
	private void updateListData() {
		page=1;
		String url = "http://www.food-platform.example/billyex-yn-sh/api/v1/me/meMatSaleAct/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());

		LogUtil.e("url", url);
		x.http().post(params, new Callback.CommonCallback<String>(){
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(SC_YLSYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
				// Shows the failure layout; tapping it hides it again and retries through
				// failureClickListener.
				common_layout_failure.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinished() {
				// Called after success or error, so the pull-to-refresh header is always released.
				app_common_refresh.refreshComplete();
			}

			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);

				// Replaces the shared entity; later pages are appended to this object's rows.
				SCSListEntity = JSONHelper.getObject(json, SC_YLSYListEntity.class);
				bindView();
			}

		});
	}

	/**
	 * Asks for the next page with the same filters. Example: 10 rows shown at page 1; page becomes
	 * 2, and a reply with 10 rows makes the list 20 rows long.
	 */
	private void addListData() {
		page++;
		String url = "http://www.food-platform.example/billyex-yn-sh/api/v1/me/meMatSaleAct/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());

		LogUtil.e("url", url);

		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Rolls the page back so the next load-more asks for the same page again.
				page--;
				LogUtil.e("HTTPERROR",ex.getMessage());
				Toast.makeText(SC_YLSYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				isLoadMore = false;
			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String result) {
				if (SystemUtils.checkNet(SC_YLSYListActivity.this, SC_YLSYListActivity.this)) {

				}
				return false;
			}

			@Override
			public void onSuccess(String json) {
				SC_YLSYListEntity entity =JSONHelper.getObject(json, SC_YLSYListEntity.class);
				// A reply that does not parse counts as a failure: the page is rolled back and the
				// guard cleared.
				if (entity == null) {
					page--;
					Toast.makeText(SC_YLSYListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
					isLoadMore = false;
					return;
				}
				try{
					if (entity.getRows().size()>0) {
						for (int i = 0; i < entity.getRows().size(); i++) {
							// Appends into the list the adapter already holds; any exception here,
							// such as a null rows list, is caught below and rolls the page back.
							SCSListEntity.getRows().add(entity.getRows().get(i));
						}
					} else {
						Toast.makeText(SC_YLSYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					LogUtil.e("HTTPERROR",e.toString());
					Toast.makeText(SC_YLSYListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					page--;
				}
				// Runs on every non-null reply, including after the catch, and then clears the
				// load-more guard.
				adapter.notifyDataSetChanged();
				isLoadMore = false;

			}

		});
	}

	/**
	 * Created when the activity is constructed, so messages are handled on that thread; what 1
	 * reloads the first page.
	 */
	private Handler handlerRefresh = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateListData();
				break;
			}
		};
	};
	/**
	 * Asks for more only when scrolling stops with the last item fully visible and the last scroll
	 * moved down. Example: 10 items, last fully visible position 9 equals 10 minus 1, and dy was
	 * positive, so page 2 is requested.
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		//用来标记是否正在向最后一个滑动，既是否向下滑动
		boolean isSlidingToLast = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
			// 当不滚动时
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				//获取最后一个完全显示的ItemPosition
				int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
				int totalItemCount = manager.getItemCount();

				// 判断是否滚动到底部，并且是向下滑动
				if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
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
			//dx用来判断横向滑动方向，dy用来判断纵向滑动方向
			if(dy > 0){
				//大于0表示，正在向下滚动
				isSlidingToLast = true;
			}else{
				//小于等于0表示停止或向上滚动
				isSlidingToLast = false;
			}
		}
	};
	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// Pull-to-refresh is allowed only while the list content can be pulled down, that is,
			// when it is at its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {

			// A pull goes through the same delayed refresh path as the search.
			setOnRefresh();
		}
	};
	private Handler handlerLoadMore = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				addListData();
				break;
			}
		};
	};

	private View.OnClickListener failureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the failure view before retrying; updateListData shows it again if the request
			// fails.
			common_layout_failure.setVisibility(View.GONE);
			setOnRefresh();
		}
	};

    /**
     * 注销二维码广播接收者
     *
     */
    @Override
    public void onDestroy() {

        try {
            // Any exception from unregistering is caught and printed, so super.onDestroy still
            // runs.
            unregisterReceiver(codeReceiver);
        } catch (Exception e) {

            e.printStackTrace();
        }
        super.onDestroy();
    }
    /**
     * 二维码注册意图过滤者
     */
    private void codeIF(){
        //注册意图过滤者
        codeReceiver=new CodeReceiver();
        IntentFilter filter=new IntentFilter();//意图过滤者
        // The action added here is the same string onReceive checks before reading the result
        // extra.
        filter.addAction("cn.mellavan.scbiz.qrcode");//动作名称必须和发送的动作名称一致
        registerReceiver(codeReceiver, filter);//注册意图过滤者

    }
    /**
     * 接收二维码 广播接收者
     *
     */
    private  class CodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //发送指定的动作后，这个方法会自动回调
            LogUtil.e("ServiceAction", intent.getAction());
            if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
                // Puts the code from the result extra into the barcode field, then reloads the
                // first page at once, without the 100 ms delay used by setOnRefresh.
                String code=intent.getStringExtra("result");
                //设置给条形码输入框
                food_sc_jh_edt_code.setText(code);
                updateListData();
            }
        }
    }
}
