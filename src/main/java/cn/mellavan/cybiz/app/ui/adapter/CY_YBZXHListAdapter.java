/*
 * Backs a RecyclerView list of sale bills. Each row shows the company name, the total price, the
 * bill number and the creation time, and the self-sale label is hidden. Each row stores its
 * position as a string tag on its root layout, and two listeners shared by all rows read that tag
 * back. A tap opens CY_YBZXHDetailActivity with the bill's id. A long press sends the bill number
 * to a cancel endpoint through DeleteDataTools.doDeleteGet.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.common.tools.DeleteDataTools;
import cn.mellavan.common.util.RecyclerItemDelImp;
import cn.mellavan.cybiz.app.common.entity.CY_YBZXHListEntity;
import cn.mellavan.cybiz.app.ui.xhgl.CY_YBZXHDetailActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 出入库记录:销货 Adapter
 */


public class CY_YBZXHListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference and indexed directly by adapter position in binding and in
     * both listeners.
     */
    private List<CY_YBZXHListEntity.RowsBean> list;
    private int normal = 1;
    private int foot = 99;
    /**
     * The constructor replaces this default with its possibly null type argument. The value is
     * kept here, but neither listener in this adapter sends it on.
     */
    private String accounttype="1";

    public CY_YBZXHListAdapter(Activity activity, Context context, List<CY_YBZXHListEntity.RowsBean> list, @Nullable String type) {
        this.context = context;
        this.activity = activity;
        this.mInflater = LayoutInflater.from(this.context);
        this.list = list;
        this.accounttype=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reuses the stock-in row layout, so its self-sale view exists and has to be hidden
        // in initNormal.
        RecyclerView.ViewHolder ViewHolder = new CY_YBZXHListAdapter.NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CY_YBZXHListEntity.RowsBean entity = list.get(position);
        initNormal(entity, position, holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initNormal(CY_YBZXHListEntity.RowsBean mData, final int position, RecyclerView.ViewHolder holder) {
        final CY_YBZXHListAdapter.NormalViewHolder hd = (CY_YBZXHListAdapter.NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(mData.getEntname());
        // For example, a total price of 120.5 is shown as "总价:120.5".
        hd.food_sc_scs_list_tv_summary.setText("总价:"+mData.getTotalprice());
        hd.food_sc_scs_list_tv_id.setText(mData.getBillno());
        hd.food_sc_scs_list_tv_time.setText(mData.getCreatetime());

        // The position is stored as text and refreshed on each bind, so the shared listeners get
        // the current index.
        hd.food_sc_scs_list_layout.setTag(position + "");
        // The view is set to GONE rather than left empty, so it takes up no space. Because this is
        // done on every bind, a recycled row never shows it.
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
        //长按作废
        hd.food_sc_scs_list_layout.setOnLongClickListener(onLongClickListener);
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title, food_sc_scs_list_tv_iscomplete;
        TextView food_sc_scs_list_tv_summary, food_sc_scs_list_tv_id, food_sc_scs_list_tv_time;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_iscomplete = view.findViewById(R.id.food_sc_scs_list_tv_iscomplete);
            food_sc_scs_list_tv_summary = view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_layout = view.findViewById(R.id.food_sc_scs_list_layout);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(activity, CY_YBZXHDetailActivity.class);
            // The id is passed as a string extra, and the detail screen loads the bill by that id.
            intent.putExtra("id", list.get(position).getId() + "");
            activity.startActivity(intent);
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            int position = Integer.parseInt(v.getTag().toString());
            DeleteDataTools deleteDataTools = new DeleteDataTools(activity);
            // The cancel request is keyed by the bill number, not by the record id used for the
            // detail screen. The position is still passed through to the callback.
            deleteDataTools.doDeleteGet(list.get(position).getBillno() + "", "https://www.foodtrace.example/billyex-yn-sh/api/v1/re/sale/cancelBill.do", position, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                }
            });
            // Returning true consumes the long press, so the tap handler does not also open the
            // detail screen.
            return true;
        }
    };
}
