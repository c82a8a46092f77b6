/*
 * Binds a list of person records to RecyclerView rows showing the name, sex and health certificate
 * number, ID card number, creation time and work status. A tap opens CY_CYRYRecordUpdateActivity
 * for the tapped record's id together with the account type given to the constructor. A long tap
 * sends the id and a fixed endpoint to DeleteDataTools, whose callback removes the row from the
 * shared list and redraws everything. The row position reaches both listeners only through the
 * layout's tag, which every bind resets.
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
import cn.mellavan.cybiz.app.common.entity.CY_CYRYListEntity;
import cn.mellavan.cybiz.app.ui.cyry.CY_CYRYRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

public class CY_CYRYListAdapter   extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only value getItemViewType returns, and onCreateViewHolder ignores viewType anyway.
     */
    private int normal = 1;
    private int foot = 99;

    /**
     * The constructor always replaces this default, even with null, which is then forwarded as the
     * accounttype extra.
     */
    private String accounttype="1";


    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Not copied: deletes remove entries from the caller's own list.
     */
    private List<CY_CYRYListEntity.SizeBean> list;

    /**
     * ctx only builds the LayoutInflater; activity launches the edit screen and creates
     * DeleteDataTools.
     */
    public CY_CYRYListAdapter(Activity activity, Context ctx, List<CY_CYRYListEntity.SizeBean> list,@Nullable String accounttype) {
        context = ctx;
        this.activity=activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;

        this.accounttype=accounttype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        ViewHolder = new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The position maps one to one to list entries, with no header or footer rows.
        CY_CYRYListEntity.SizeBean entity = list.get(i);
        initNormal(entity, i, holder);

    }


    @Override
    public int getItemCount() {

        return list.size();

    }


    /**
     * Overwrites every text on each bind so that a recycled holder shows none of its previous row.
     */
    private void initNormal(final CY_CYRYListEntity.SizeBean entity, final int position, RecyclerView.ViewHolder holder) {
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getName());
        // Sex and health certificate number are joined by a full-width ideographic space.
        hd.food_sc_scs_list_tv_summary.setText("性别:"+entity.getSex()+"　健康证编号:"+entity.getHealthno());
        hd.food_sc_scs_list_tv_id.setText(entity.getIdcard());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // The work status is shown as given by the record, after a fixed label, with no mapping.
        hd.food_sc_scs_list_tv_iscomplete.setText("工作状态："+entity.getWorkstatus());
        // the tag carries the list position for the click handlers
        hd.food_sc_scs_list_layout.setTag(position + "");
        // Shared listeners; the tag set just above is their only link to this row.
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);

        hd.food_sc_scs_list_layout.setOnLongClickListener(onLongClickListener);

    }


    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title;

        TextView food_sc_scs_list_tv_iscomplete;
        TextView food_sc_scs_list_tv_summary;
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


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag text is parsed back to an int, so "2" selects list index 2.
            int position2 = Integer.parseInt(view.getTag().toString());
            Intent it1 = new Intent(activity, CY_CYRYRecordUpdateActivity.class);
            it1.putExtra("isAdd", false);
            // The id becomes a String by appending "", and CY_CYRYRecordUpdateActivity must read
            // the same keys.
            it1.putExtra("id", list.get(position2).getId() + "");
            it1.putExtra("accounttype", accounttype);
            activity.startActivity(it1);
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position2 = Integer.parseInt(view.getTag().toString());
            DeleteDataTools deleteDataTools = new DeleteDataTools(activity);
            // Sends the id as text plus the tag position; the callback removes whatever position
            // it is handed.
            deleteDataTools.doDelete(list.get(position2).getId() + "", "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/employee/delete.do", position2, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                    // notifyDataSetChanged rebinds every row, rewriting each tag so it again
                    // equals its new index after the shift.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            //删除数据
            return true;
        }
    };

}
