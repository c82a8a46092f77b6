/*
 * Displays a paged list fetched by HTTP POST, filtered by an account type from the launching
 * intent and by the barcode typed or scanned into the search box. Pull-down, the search icon, the
 * Enter key and the failure view all go through setOnRefresh, whose handler runs updateListData to
 * reset page to 1 and rebuild the adapter. Scrolling down to the last row goes through onLoadMore
 * to addListData, which raises page and appends into the same list the adapter holds. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy fills the search box with a
 * scanned code and reloads.
 */
package cn.mellavan.cybiz.app.ui.jhgl;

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
import cn.mellavan.cybiz.app.common.entity.CY_YBZListEntity;
import cn.mellavan.cybiz.app.ui.adapter.CY_YBZListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CY_YBZListActivity extends CustomActivity {

	@ViewInject(R.id.common_layout_load)
	private FrameLayout common_layout_load;

	@ViewInject(R.id.common_layout_failure)
	private FrameLayout common_layout_failure;

	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;

	@ViewInject(R.id.food_common_title_bar_right_tv)
	private TextView food_common_title_bar_right_tv;

	@ViewInject(R.id.common_title_bar_layout_right)
	private LinearLayout common_title_bar_layout_right;

	@ViewInject(R.id.app_common_refresh)
	private PtrClassicFrameLayout app_common_refresh;

	@ViewInject(R.id.app_common_list)
	private RecyclerView app_common_list;

	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;

	@ViewInject(R.id.food_sc_jh_edt_code)
	private EditText food_sc_jh_edt_code;

	@ViewInject(R.id.food_img_icon_search)
	private ImageView food_img_icon_search;

	/**
	 * 页码
	 */
	private int page = 1;

	/**
	 * Holds the parsed first page; addListData appends later pages into its list in place, so the
	 * adapter built from that list in bindView shows them after notifyDataSetChanged.
	 */
	private CY_YBZListEntity SCSListEntity;

	private CY_YBZListAdapter adapter;

	/**
	 * Starts as "1" but initView overwrites it with the "accounttype" extra, which is null when
	 * the intent lacks it; the value goes with every request and to the adapter and record screen.
	 */
	private String accounttype = "1";

	private CodeReceiver codeReceiver;

	private String title = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_cy_scs_layout);
		initView();
		codeIF();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Must run first: every @ViewInject field stays null until injection fills it from the
		// layout set in onCreate.
		x.view().inject(this);
		
		title = getIntent().getStringExtra("title");
		
		ccwb_common_title_bar_tv_title.setText(title);
		food_sc_jh_edt_code.setHint("请输入条形码");
		accounttype = getIntent().getStringExtra("accounttype");
		common_title_bar_layout_right.setVisibility(View.VISIBLE);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		app_common_list.setLayoutManager(linearLayoutManager);

		app_common_refresh.setEnabledNextPtrAtOnce(true);
		app_common_refresh.setLastUpdateTimeRelateObject(this);
		app_common_refresh.setPtrHandler(ptrHandler);
		common_layout_failure.setOnClickListener(failureClickListener);
		app_common_refresh.setKeepHeaderWhenRefresh(true);

		food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);
		app_common_list.addOnScrollListener(onScrollListener);

		
		// Opens the record screen, passing on the same account type.
		common_title_bar_layout_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CY_YBZListActivity.this,CY_YBZRecordActivity.class);
				intent.putExtra("accounttype", accounttype);
				startActivity(intent);				
			}
		});
		
		// The search icon is null-checked, so a layout without it does not crash here.
		if (food_img_icon_search != null) {
			food_img_icon_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnRefresh();
				}
			});
		}

		// The first load takes the same delayed handler path as a user refresh.
		setOnRefresh();
	}




	/**
	 * 给控件绑定数据
	 */
	private void bindView() {
		// When no entity was parsed, the current adapter and failure view are left as they are;
		// otherwise a new adapter replaces the old one.
		if (SCSListEntity != null) {
			adapter = new CY_YBZListAdapter(this, this, SCSListEntity.getListObject(), accounttype);
			app_common_list.setAdapter(adapter);
			common_layout_failure.setVisibility(View.GONE);
		}
	}

	/*
	 * 刷新
	 */
	public void setOnRefresh() {
		// Waits 100 ms, then sends message 1 so handlerRefresh calls updateListData; that handler
		// was created with the activity on the main thread, so the request starts and its views
		// are touched there.
		handlerRefresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handlerRefresh.sendMessage(message);
			}
		}, 100);
	}

	/*
	 * 加载更多
	 */
	public void onLoadMore() {
		// Same 100 ms delay and message as setOnRefresh, but routed to handlerLoadMore, which
		// calls addListData.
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
	 * 请求网络数据
	 */
	private void updateListData() {
		// Resetting page restarts paging: after three load-mores page is 4, a refresh drops it to
		// 1, and the next load-more asks for 2.
		page = 1;
		String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/purchaseact/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("accounttype", accounttype);
		// The box text is read when the request is built, after the 100 ms delay, so the barcode
		// sent is whatever the box holds at that moment.
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());

		LogUtil.e("url", url);

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				LogUtil.e("json", result);
				// The new entity replaces the old one, discarding every page appended earlier.
				SCSListEntity = JSONHelper.getObject(result, CY_YBZListEntity.class);
				bindView();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(CY_YBZListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
				// Tapping this view hides it and refreshes again.
				common_layout_failure.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Runs after success or error, closing the pull-down header that
				// setKeepHeaderWhenRefresh keeps shown during a refresh.
				app_common_refresh.refreshComplete();
			}
		});
	}

	private View.OnClickListener showQRClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CY_YBZListActivity.this,
					CaptureActivity.class);
			startActivity(intent);
		}
	};

	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode,
							 KeyEvent event) {
			// Acts only on the release of Enter, so one press gives one refresh rather than one
			// per down and up event; returning false still lets the EditText handle the key.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				((InputMethodManager) getSystemService(
						"input_method")).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 2);
				setOnRefresh();
			}
			return false;
		}
	};

	/**
	 * Set when a load-more starts and cleared in addListData's success and error callbacks, so
	 * reaching the bottom again while a page is in flight requests nothing more.
	 */
	private boolean isLoadMore = false;

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		// Tracks whether the latest scroll moved down (dy > 0), so reaching the end while
		// scrolling up does not load more.
		boolean isSlidingToLast = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			// Checked only when scrolling stops: with 10 rows loaded, the last fully visible
			// position must be 9 (itemCount - 1) and the last motion downward.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				int lastVisibleItem = manager
						.findLastCompletelyVisibleItemPosition();
				int totalItemCount = manager.getItemCount();
				if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
					LogUtil.e("加载更多","加载更多");
					if (isLoadMore == false) {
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
				isSlidingToLast = true;
			} else {
				isSlidingToLast = false;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
										 View header) {
			// Pull-down starts only when the content cannot scroll further up, by the library's
			// default check.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			setOnRefresh();
		}
	};

	/**
	 * 刷新失败的事件处理
	 */
	private View.OnClickListener failureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			common_layout_failure.setVisibility(View.GONE);
			setOnRefresh();
		}
	};

	/**
	 * 下拉刷新handler
	 */
	private Handler handlerRefresh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					updateListData();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 上拉加载更多handler
	 */
	private Handler handlerLoadMore = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
	 * 请求网络数据 （追加模式）
	 */
	private void addListData() {
		// page rises before the request and falls back in onError and in the catch, so a failed
		// load repeats the same page: page 2 fails, page returns to 1, the next scroll asks for 2
		// again.
		page = page + 1;
		final String url = "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/purchaseact/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid", SystemUtils.getSharedPreferences(this, "userid"));
		params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(this, "userkey"));
		params.addBodyParameter("accounttype", accounttype);
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText().toString());
		LogUtil.e("url", url);

		x.http().post(params, new CacheCallback<String>() {
			@Override
			public void onSuccess(String result) {
				CY_YBZListEntity entity = JSONHelper.getObject(result, CY_YBZListEntity.class);
				// A null entity or list throws here and lands in the catch, which shows the end
				// message and lowers page; the empty-page branch shows the same message but leaves
				// page raised.
				try {
					if (entity.getListObject().size() > 0) {
						for (int i = 0; i < entity.getListObject().size(); i++) {
							SCSListEntity.getListObject().add(entity.getListObject().get(i));
						}
					} else {
						Toast.makeText(CY_YBZListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtil.e("HTTPERROR", e.toString());
					Toast.makeText(CY_YBZListActivity.this, "没有更多数据了....", Toast.LENGTH_SHORT).show();
					page = page - 1;
				}
				// Runs after every success branch; appended rows appear because they were added to
				// the list the adapter was built on.
				adapter.notifyDataSetChanged();

				isLoadMore = false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				page = page - 1;
				LogUtil.e("HTTPERROR", ex.getMessage());
				Toast.makeText(CY_YBZListActivity.this, "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
				isLoadMore = false;
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String result) {
				if (SystemUtils.checkNet(CY_YBZListActivity.this, CY_YBZListActivity.this)) {

					return false;
				} else {
					return false;
				}
			}
		});
	}


	@Override
	public void onDestroy() {
		// The inner try keeps a failing unregister from escaping, and the finally runs
		// super.onDestroy even after the return.
		try {
			try {
				unregisterReceiver(this.codeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} finally {
			super.onDestroy();
		}
	}


	private void codeIF() {
		this.codeReceiver = new CodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.mellavan.scbiz.qrcode");
		// Only this action is registered, and onReceive checks it again before acting.
		registerReceiver(this.codeReceiver, filter);
	}


	private class CodeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
				// The scanned "result" replaces the box text, then updateListData is called
				// directly, skipping the 100 ms delay, so the request sends the new code.
				String code = intent.getStringExtra("result");
				food_sc_jh_edt_code.setText(code);
				updateListData();
			}
		}
	}

}
