/*
 * A RecyclerView adapter that shows one row per ListObjectBean, each row built from the same
 * layout. Each bind writes the row's position into the row layout's tag. Two shared listeners read
 * that tag back to find the record: a tap opens CY_ZJBGRecordUpdateActivity for that record's id,
 * and a long press asks DeleteDataTools to delete it. The adapter keeps the caller's list object
 * itself, so a delete also shrinks the list the caller holds.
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
import cn.mellavan.cybiz.app.common.entity.CY_ZJBGListEntity;
import cn.mellavan.cybiz.app.ui.zjbg.CY_ZJBGRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

public class CY_ZJBGListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //上下文
    private Context context;
    /**
     * Used to start the edit screen and to build DeleteDataTools; the separate context is used
     * only to get the inflater.
     */
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list object itself; the delete callback removes entries from it directly.
     */
    private List<CY_ZJBGListEntity.ListObjectBean> list;
    /**
     * The only view type getItemViewType returns. onCreateViewHolder ignores viewType in any case.
     */
    private int normal = 1;
    private int foot = 99;
    /**
     * The constructor always overwrites this default with its argument, which may be null. The
     * value is forwarded unchanged to the edit screen.
     */
    private String accounttype = "1";

    public CY_ZJBGListAdapter(Activity activity, Context context, List<CY_ZJBGListEntity.ListObjectBean> list, @Nullable String type) {
        this.context = context;
        this.activity = activity;
        mInflater = LayoutInflater.from(this.context);
        this.list = list;
        this.accounttype = type;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder = null;
        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // does the attaching itself.
        ViewHolder = new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int type = normal;
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CY_ZJBGListEntity.ListObjectBean entity = list.get(position);
        initNormal(entity, position, holder);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initNormal(CY_ZJBGListEntity.ListObjectBean entity, int position, RecyclerView.ViewHolder holder) {

        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        // Adds a fixed label in front of the licence number.
        hd.food_sc_scs_list_tv_summary.setText("编号:" +entity.getLicno());
        hd.food_sc_scs_list_tv_id.setText(entity.getBarcode());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // Stored as a string so the shared listeners can parse it back. It is reset on every bind,
        // so a recycled view always carries its current position.
        hd.food_sc_scs_list_layout.setTag("" + position);


        // The status view is hidden on every row of this list.
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);


        // One listener instance serves every row, and the tag tells the rows apart.
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
        hd.food_sc_scs_list_layout.setOnLongClickListener(onLongClickListener);
    }

    /**
     * RecyclerView show the NormalViewHolder
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        //标题、摘要、状态、ID、时间
        TextView food_sc_scs_list_tv_title;
        TextView food_sc_scs_list_tv_summary;
        TextView food_sc_scs_list_tv_iscomplete;
        TextView food_sc_scs_list_tv_id;
        TextView food_sc_scs_list_tv_time;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_iscomplete = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_iscomplete);
            food_sc_scs_list_tv_summary = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_layout = (LinearLayout) view.findViewById(R.id.food_sc_scs_list_layout);
        }

    }

    /**
     * Item的点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, a tag of "3" selects list.get(3).
            int positon = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(activity, CY_ZJBGRecordUpdateActivity.class);
            // Sends isAdd=false along with the record id and account type.
            intent.putExtra("isAdd", false);
            // Concatenating with an empty string turns the id into a String extra.
            intent.putExtra("id",list.get(positon).getId()+"");
            intent.putExtra("accounttype", accounttype);
            activity.startActivity(intent);
        }
    };
    /**
     * Item的长按事件（删除）
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int positon = Integer.parseInt(v.getTag().toString());
            DeleteDataTools deleteDataTools = new DeleteDataTools(activity);

            // DeleteDataTools receives the id, the delete endpoint, the row position and a
            // callback. That callback receives a position and removes the matching entry.
            deleteDataTools.doDelete(list.get(positon).getId()+"",
                    "http://api.example/app/api/v1/re/qualitylicinfo/delete.do", positon, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                    list.remove(position);
                    // Rebinding every row refreshes all the position tags. For example, after
                    // deleting row 2 of 5, the former row 3 is rebound with tag "2".
                    notifyDataSetChanged();
                }
            });

            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        }
    };
}
