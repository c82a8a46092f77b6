/*
 * Shows a paged, searchable list fetched by HTTP POST and filtered by a barcode that is typed into
 * the search field or arrives in a scan broadcast. Most reloads (start-up, the search icon, the
 * Enter key, pull-down, tapping the failure view) go through setOnRefresh. That method waits 100
 * ms and messages handlerRefresh, which runs updateListData to fetch page 1 and rebuild the
 * adapter. Reaching the bottom calls onLoadMore, which goes the same way through handlerLoadMore
 * to addListData and appends the next page to the list held by SCSListEntity. Both paths share the
 * page counter, and the receiver registered in onCreate is unregistered in onDestroy.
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
import cn.mellavan.scbiz.app.common.entity.SC_CPSCListEntity;
import cn.mellavan.scbiz.app.ui.R;
import cn.mellavan.scbiz.app.ui.adapter.SC_CPSCListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SC_CPSCListActivity extends CustomActivity {
	@ViewInject(R.id.food_sc_jh_edt_code)
	private EditText food_sc_jh_edt_code;
	@ViewInject(R.id.food_img_icon_search)
	private ImageView food_img_icon_search;

	@ViewInject(R.id.common_layout_load)
	private FrameLayout common_layout_load;// 加载动画
	@ViewInject(R.id.common_title_bar_layout_right)
	private LinearLayout common_title_bar_layout_right;
	@ViewInject(R.id.common_layout_failure)
	private FrameLayout common_layout_failure;
	@ViewInject(R.id.app_common_list)
	private RecyclerView app_common_list;
	@ViewInject(R.id.app_common_refresh)
	private PtrClassicFrameLayout app_common_refresh;
	@ViewInject(R.id.app_common_img_qr)
	private ImageView app_common_img_qr;
	// 标题栏
	@ViewInject(R.id.ccwb_common_title_bar_tv_title)
	private TextView ccwb_common_title_bar_tv_title;
	@ViewInject(R.id.food_common_title_bar_right_tv)
	private TextView food_common_title_bar_right_tv;

	private SC_CPSCListAdapter adapter;
	/**
	 * Holds the result of the latest full reload; load-more appends its rows to this entity's list
	 * and then notifies the adapter.
	 */
	private SC_CPSCListEntity SCSListEntity;
	/**
	 * Number of the last page requested. updateListData resets it to 1, and load-more raises it
	 * before each request and lowers it again on failure, so after pages 1 and 2 it is 2 and the
	 * next scroll asks for 3.
	 */
	private int page = 1;
	private CodeReceiver codeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_lt_scs_layout);
		initView();
		// Registered after initView, because onReceive writes into the injected search field.
		codeIF();
	}

	private void initView() {
		// Every @ViewInject field stays null until this runs, so it must come before any view
		// access.
		x.view().inject(this);
		ccwb_common_title_bar_tv_title.setText("产品生产列表");
		common_title_bar_layout_right.setVisibility(View.VISIBLE);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		app_common_list.setLayoutManager(linearLayoutManager);
		app_common_refresh.setEnabledNextPtrAtOnce(true);
		app_common_refresh.setLastUpdateTimeRelateObject(this);
		app_common_refresh.setPtrHandler(ptrHandler);
		common_layout_failure.setOnClickListener(failureClickListener);
		app_common_refresh.setKeepHeaderWhenRefresh(true);
		food_sc_jh_edt_code.setHint("请输入条形码");

		// The Enter key in the search field triggers a reload with the typed barcode.
		food_sc_jh_edt_code.setOnKeyListener(searchKeyListener);
		app_common_img_qr.setOnClickListener(showQRClickListener);

		// 加载下一页
		app_common_list.addOnScrollListener(onScrollListener);
		// The right-hand title bar button opens SC_CPSCRecordActivity without passing any data.
		common_title_bar_layout_right
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SC_CPSCListActivity.this,
								SC_CPSCRecordActivity.class);
						startActivity(intent);
					}
				});
		// Unlike the other injected views, the search icon is null-checked, so no listener is set
		// when it was not injected.
		if (food_img_icon_search != null) {
			food_img_icon_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setOnRefresh();
				}
			});
		}
		// Initial load, through the same delayed path as every manual refresh.
		setOnRefresh();
	}

	/**
	 * Builds a new adapter from the freshly parsed list on each full reload. It shows the failure
	 * view when that list is empty, e.g. a barcode with zero matching rows. When parsing gave null
	 * it does nothing, and the previous list stays on screen.
	 */
	private void bindView() {
		if (SCSListEntity != null) {
			adapter = new SC_CPSCListAdapter(SC_CPSCListActivity.this,
					SC_CPSCListActivity.this, SCSListEntity.getListObject());
			app_common_list.setAdapter(adapter);
			common_layout_failure.setVisibility(SCSListEntity.getListObject()
					.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Opens the scanner screen; this activity picks up scan results only through CodeReceiver, not
	 * onActivityResult.
	 */
	private View.OnClickListener showQRClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(SC_CPSCListActivity.this,
					CaptureActivity.class);
			startActivity(intent);
		}
	};
	private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				// Hides the keyboard using the focused view's window token before reloading.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				setOnRefresh();
				break;
			}
			// Returning false lets the field handle the key itself as well; the event action is
			// not checked.
			return false;
		}

	};
	/**
	 * Blocks a second load-more while one is in flight. The scroll listener sets it, and
	 * addListData's success and error callbacks clear it.
	 */
	private boolean isLoadMore = false;

	/**
	 * 自定义一个滚动事件
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		// A positive dy means the last scroll moved toward the end of the list.
		boolean isSlidingToLast = false;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			LinearLayoutManager manager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			// 当停止滚动时并且手指离开屏幕
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				// 获取最后一个完全显示的item位置
				int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
				int totalItemCount = manager.getItemCount();
				// Loads more only when scrolling stops with the last item fully visible after a
				// downward scroll; with 10 items, lastVisibleItem must be 9. A fling upward that
				// ends at the bottom does not trigger it.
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

			if (dy > 0) {
				isSlidingToLast = true;
			} else {
				isSlidingToLast = false;
			}
		}
	};

	/**
	 * ptrFrameLayout 中的下拉刷新事件
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {

			// Lets pull-to-refresh start only when the content is at its top, so pulling mid-list
			// just scrolls.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame,
					content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// The header stays shown until refreshComplete in updateListData's onFinished closes
			// it.
			setOnRefresh();
		}
	};

	/**
	 * 失败重新加载事件
	 */
	private View.OnClickListener failureClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Hidden before retrying; onError shows it again if the retry fails.
			common_layout_failure.setVisibility(View.GONE);
			setOnRefresh();
		}
	};

	/**
	 * Runs updateListData for message code 1 on the thread that created the Handler; other codes
	 * are ignored.
	 */
	private Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
	 * Each call schedules its own reload, so two quick calls fetch page 1 twice.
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

	/**
	 * Same 100 ms delay as setOnRefresh, but messages handlerLoadMore.
	 */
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
	 * Requests page 1 with 10 rows, the stored user id and key, and the current search text as
	 * barcode, then replaces the whole list. Resetting page here makes the next load-more ask for
	 * page 2.
	 */
	private void updateListData() {
		page = 1;
		String url = "http://www.foodsafety.example/trace-api/api/v1/me/meProPurchaseAct/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid",
				SystemUtils.getSharedPreferences(SC_CPSCListActivity.this,
						"userid"));
		params.addBodyParameter("userkey",
				SystemUtils.getSharedPreferences(SC_CPSCListActivity.this,
						"userkey"));
		// Appending "" turns the Editable into a String; an empty field sends an empty barcode.
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText()
				+ "");
		LogUtil.e("url", url);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String json) {
				LogUtil.e("json", json);
				SCSListEntity = JSONHelper.getObject(json,
						SC_CPSCListEntity.class);
				// bindView ignores a null parse result.
				bindView();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(SC_CPSCListActivity.this, "暂无数据，请稍候再试",
						Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
				// Showing the failure view lets a tap on it retry.
				common_layout_failure.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success or error, so the pull-down header always closes.
				app_common_refresh.refreshComplete();
			}
		});
	}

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
	 * Raises page before building the request, so the body carries the next page number; with page
	 * 1 loaded, this sends 2.
	 */
	private void addListData() {
		page += 1;
		String url = "http://www.foodsafety.example/trace-api/api/v1/me/meProPurchaseAct/list.do";
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("rows", "10");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("userid",
				SystemUtils.getSharedPreferences(SC_CPSCListActivity.this,
						"userid"));
		params.addBodyParameter("userkey",
				SystemUtils.getSharedPreferences(SC_CPSCListActivity.this,
						"userkey"));
		params.addBodyParameter("barcode", food_sc_jh_edt_code.getText()
				+ "");
		LogUtil.e("url", url);
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				if (SystemUtils.checkNet(SC_CPSCListActivity.this,
						SC_CPSCListActivity.this)) {

				}
				return false;
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Undoes the increment so the same page is asked for next time.
				page -= 1;
				LogUtil.e("HTTPERROR", ex.getMessage());
				Toast.makeText(SC_CPSCListActivity.this, "暂无数据，请稍候再试",
						Toast.LENGTH_SHORT).show();
				// Cleared so reaching the bottom again can retry.
				isLoadMore = false;
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String json) {
				SC_CPSCListEntity entity = JSONHelper.getObject(json,
						SC_CPSCListEntity.class);
				// Appends each new row to the list from the last full reload. If anything here
				// throws, e.g. the parse gave null or no full reload has succeeded yet, the error
				// is logged, the "no more data" toast shows and page is rolled back.
				try {
					if (entity.getListObject().size() > 0) {
						for (int i = 0; i < entity.getListObject().size(); i++) {
							SCSListEntity.getListObject().add(
									entity.getListObject().get(i));
						}
					} else {
						Toast.makeText(SC_CPSCListActivity.this, "没有更多数据了....",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					LogUtil.e("HTTPERROR", e.toString());
					Toast.makeText(SC_CPSCListActivity.this, "没有更多数据了....",
							Toast.LENGTH_SHORT).show();
					page -= 1;
				}
				// Runs after either branch, then clears the flag so another load-more may start.
				adapter.notifyDataSetChanged();
				isLoadMore = false;
			}

		});
	}

	@Override
	public void onDestroy() {
		// Unregistering is wrapped in try/catch, so a failure there is only logged and
		// super.onDestroy still runs.
		try {
			// 取消广播注册
			unregisterReceiver(codeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Listens for the scan-result broadcast action for as long as the activity lives.
	 */
	private void codeIF() {
		codeReceiver = new CodeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.mellavan.scbiz.qrcode");// 扫描二维码返回结果
		registerReceiver(codeReceiver, intentFilter);
	}

	/**
	 * Puts the scan's "result" extra into the search field and reloads at once via updateListData,
	 * skipping setOnRefresh's delay.
	 */
	private class CodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("ServiceAction", intent.getAction());
			// The action is checked again although the filter admits only this one.
			if (intent.getAction().equals("cn.mellavan.scbiz.qrcode")) {
				String code = intent.getStringExtra("result");
				food_sc_jh_edt_code.setText(code);
				updateListData();
			}
		}
	}
}
