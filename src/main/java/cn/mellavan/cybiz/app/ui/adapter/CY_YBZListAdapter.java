/*
 * Backs a RecyclerView list of stock-in records, showing each record's name, spec and quantity,
 * barcode, creation time and self-sale flag. Every row uses one layout and one view type, and
 * stores its list position as a string tag on its root layout. The two listeners are shared by all
 * rows and read that tag back to find the record. A tap opens CY_YBZRecordUpdateActivity in edit
 * mode for that record's id. A long press asks DeleteDataTools to delete the record on the server,
 * and its callback then removes the row from the list and redraws the list.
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
import cn.mellavan.cybiz.app.common.entity.CY_YBZListEntity;
import cn.mellavan.cybiz.app.ui.jhgl.CY_YBZRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 原料入库记录Adapter
 */


public class CY_YBZListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * This holds the caller's own list reference, so the removal done after a delete also changes
     * the caller's list.
     */
    private List<CY_YBZListEntity.ListObjectBean> list;
    private int normal = 1;
    private int foot = 99;
    /**
     * The constructor always overwrites this default with its type argument, even when that
     * argument is null. The value is forwarded unchanged as the "accounttype" extra on tap.
     */
    private String accounttype="1";

    public CY_YBZListAdapter(Activity activity, Context context, List<CY_YBZListEntity.ListObjectBean> list, @Nullable String type) {
        this.context = context;
        this.activity = activity;
        // The inflater is built from context, not activity, so context decides the theme used to
        // inflate rows.
        this.mInflater = LayoutInflater.from(this.context);
        this.list = list;
        this.accounttype=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because getItemViewType only ever returns one value.
        RecyclerView.ViewHolder ViewHolder = new CY_YBZListAdapter.NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes list directly, so list must not change without a notify call or this
        // lookup can go out of range.
        CY_YBZListEntity.ListObjectBean entity = list.get(position);
        initNormal(entity, position, holder);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initNormal(CY_YBZListEntity.ListObjectBean mData, final int position, RecyclerView.ViewHolder holder) {
        final CY_YBZListAdapter.NormalViewHolder hd = (CY_YBZListAdapter.NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(mData.getMdsename());
        hd.food_sc_scs_list_tv_summary.setText("规格:"+mData.getTypespf()+"　数量:"+mData.getQuan());
        hd.food_sc_scs_list_tv_id.setText(mData.getBarcode());
        hd.food_sc_scs_list_tv_time.setText(mData.getCreatetime());

        // Only an exact, case-sensitive "Y" shows 是. Any other value, such as "y" or "N", shows 否.
        if(mData.getIssale().equals("Y")){//Y是，N否
            hd.food_sc_scs_list_tv_iscomplete.setText("自销：是");
        }else {
            hd.food_sc_scs_list_tv_iscomplete.setText("自销：否");
        }

        // The tag is reset on every bind, so a recycled row always points at the position it
        // currently shows.
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
        //长按删除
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
            // The tag holds the position as text, so it is parsed back to an index into list.
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(activity, CY_YBZRecordUpdateActivity.class);
            // With isAdd false, the target screen is told to edit the record named by "id", not to
            // create a new one.
            intent.putExtra("isAdd", false);
            intent.putExtra("id", list.get(position).getId() + "");
            intent.putExtra("accounttype",accounttype);
            activity.startActivity(intent);
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View v) {
            int position = Integer.parseInt(v.getTag().toString());
            DeleteDataTools deleteDataTools = new DeleteDataTools(activity);
            // The record id is sent as a string. The position is passed through so the callback
            // below knows which row to drop.
            deleteDataTools.doDelete(list.get(position).getId() + "", "https://www.foodtrace.example/billyex-yn-sh/api/v1/re/purchaseact/delete.do", position, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                    list.remove(position);
                    // A full refresh is used instead of notifyItemRemoved so that every visible
                    // row is rebound. Otherwise the rows after the removed one would keep tags
                    // with their old, now shifted positions.
                    notifyDataSetChanged();
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire and
            // open the edit screen.
            return true;
        }
    };
}
