/*
 * Shows the user's goods with their stock in a RecyclerView fed by ten-row pages from one POST
 * endpoint, each request carrying the userid and userkey kept in shared preferences. Three paths
 * call loadData: onResume and a pull ask for page 1, which rebuilds the adapter, while scrolling
 * to the bottom asks for page + 1, which appends. The fields page, isLoading, spListEntity and
 * adapter are shared by these paths and by the request callbacks, and onFinished clears isLoading
 * and closes the pull header after every request.
 */
package cn.mellavan.ltbiz.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.mellavan.common.constant.SystemUtils;
import cn.mellavan.common.util.JSONHelper;
import cn.mellavan.common.util.LogUtil;
import cn.mellavan.ltbiz.app.common.entity.LT_SPListEntity;
import cn.mellavan.ltbiz.app.ui.adapter.LT_SPKCListAdapter;
import cn.mellavan.scbiz.app.ui.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Home page 2 (商品库存): the goods with their stock, reloaded each time the page resumes, on a
 * pull, and page by page at the end of the list. A row opens the goods' edit screen.
 */
public class LT_KCFragmentActivity extends Fragment {
    private View view;
    private RecyclerView app_common_list;
    private PtrClassicFrameLayout app_common_refresh;
    private FrameLayout common_layout_failure;
    /**
     * Answer of the last page-1 load; its list is the one given to the adapter, and later pages
     * are appended to it.
     */
    private LT_SPListEntity spListEntity;
    private LT_SPKCListAdapter adapter;
    /**
     * Last page that arrived with rows; it moves forward only when a later page brings data, and
     * goes back to 1 on each page-1 answer.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in onFinished; the scroll listener checks it so a burst
     * of scroll events at the bottom sends one next-page request, not one per event.
     */
    private boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is inflated once, here, with no parent, and onCreateView returns this same
        // view, so the listeners below are set up once per fragment instance.
        view = getActivity().getLayoutInflater().inflate(R.layout.food_lt_home_kc_layout, null);
        app_common_list = (RecyclerView) view.findViewById(R.id.app_common_list);
        app_common_refresh = (PtrClassicFrameLayout) view.findViewById(R.id.app_common_refresh);
        common_layout_failure = (FrameLayout) view.findViewById(R.id.common_layout_failure);
        app_common_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        app_common_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads more only on a downward scroll (dy > 0) when the list can scroll down no
                // further, that is when the last row is shown; an upward scroll at the end does
                // nothing.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !isLoading) {
                    loadData(page + 1);
                }
            }
        });
        app_common_refresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is at its top, so dragging down inside a
                // scrolled list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so changes made on another screen show up; it replaces
        // all pages loaded so far.
        loadData(1);
    }

    private void loadData(final int toPage) {
        isLoading = true;
        String url = "http://www.foodservice.example/billyex-yn-sh/api/v1/ce/food/GetCeFoodinfo.do";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("rows", "10");
        params.addBodyParameter("page", toPage + "");
        params.addBodyParameter("userid", SystemUtils.getSharedPreferences(getActivity(), "userid"));
        params.addBodyParameter("userkey", SystemUtils.getSharedPreferences(getActivity(), "userkey"));
        LogUtil.e("url", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("json", result);
                LT_SPListEntity entity = JSONHelper.getObject(result, LT_SPListEntity.class);
                // A reply JSONHelper cannot turn into an entity is dropped quietly, as is any
                // reply arriving after the fragment has left its activity, since the toast and
                // adapter need one; onFinished still runs afterwards.
                if (entity == null || getActivity() == null) {
                    return;
                }
                common_layout_failure.setVisibility(View.GONE);
                if (toPage == 1) {
                    spListEntity = entity;
                    // A null list is swapped for an empty one before the adapter gets it, so the
                    // adapter and a later addAll always have a list to work on.
                    if (entity.getListObject() == null) {
                        entity.setListObject(new java.util.ArrayList<LT_SPListEntity.ListObjectBean>());
                    }
                    adapter = new LT_SPKCListAdapter(getActivity(), getActivity(), entity.getListObject());
                    app_common_list.setAdapter(adapter);
                    page = 1;
                } else if (entity.getListObject() != null && entity.getListObject().size() > 0) {
                    spListEntity.getListObject().addAll(entity.getListObject());
                    adapter.notifyDataSetChanged();
                    page = toPage;
                } else {
                    Toast.makeText(getActivity(), "没有更多数据了....", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "暂无数据，请稍候再试", Toast.LENGTH_SHORT).show();
                // The failure layout stays shown until a later reply parses and hides it.
                common_layout_failure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so loading is unlocked and the
                // refresh header closes whatever the outcome.
                isLoading = false;
                app_common_refresh.refreshComplete();
            }
        });
    }
}
