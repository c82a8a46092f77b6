/*
 * Binds a list of check records to RecyclerView rows, each showing a name, the check items after a
 * fixed label, an ID card number and a date, with the completeness view hidden. A tap opens
 * CY_CJJRecordUpdateActivity for the tapped record's id, passing the account type given to the
 * constructor. A long tap hands that id and a fixed endpoint to DeleteDataTools, whose
 * RecyclerItemDelImp callback removes the row from the shared list and redraws. Both listeners
 * find their record through the row layout's tag, which every bind resets to the current position,
 * so the list and the tags must stay in step.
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
import cn.mellavan.cybiz.app.common.entity.CY_CJJLListEntity;
import cn.mellavan.cybiz.app.ui.rcjl.CY_CJJRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

public class CY_CJJLListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type getItemViewType returns; onCreateViewHolder ignores viewType and always
     * inflates the same row layout.
     */
    private int normal = 1;
    private int foot = 99;

    /**
     * The default "1" is always overwritten by the constructor argument, so passing null leaves
     * this null, and null is then put into the edit Intent.
     */
    private String accounttype="1";


    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so the removals made after a delete also shrink the
     * caller's list.
     */
    private List<CY_CJJLListEntity.SizeBean> list;

    /**
     * ctx is used only to build the LayoutInflater; activity is the one used to start screens and
     * to create DeleteDataTools.
     */
    public CY_CJJLListAdapter(Activity activity, Context ctx, List<CY_CJJLListEntity.SizeBean> list,@Nullable String accounttype) {
        context = ctx;
        this.activity=activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;

        this.accounttype=accounttype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        ViewHolder = new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // i indexes straight into list with no header or footer offset, so getItemCount and the
        // list must agree.
        CY_CJJLListEntity.SizeBean entity = list.get(i);
        initNormal(entity, i, holder);

    }


    @Override
    public int getItemCount() {

        return list.size();

    }


    /**
     * Sets every text on each bind, because a recycled holder still shows the previous row's
     * values until they are overwritten.
     */
    private void initNormal(final CY_CJJLListEntity.SizeBean entity, final int position, RecyclerView.ViewHolder holder) {
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getChkname());
        hd.food_sc_scs_list_tv_summary.setText("晨检信息:"+entity.getChkitems());
        hd.food_sc_scs_list_tv_id.setText(entity.getIdcard());
        hd.food_sc_scs_list_tv_time.setText(entity.getChkdate());
        // the tag carries the list position for the click handlers
        hd.food_sc_scs_list_layout.setTag(position + "");
        // Hidden with GONE on every bind, so this view takes no space in any row of this list.
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        // One listener instance serves all rows; only the tag set above tells it which row was
        // hit.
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
            // The tag holds the position as text, so "3" parses back to index 3; the id is turned
            // into a String by appending "".
            int position2 = Integer.parseInt(view.getTag().toString());
            Intent it1 = new Intent(activity, CY_CJJRecordUpdateActivity.class);
            // The extra keys isAdd, id and accounttype must match the keys
            // CY_CJJRecordUpdateActivity reads.
            it1.putExtra("isAdd", false);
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
            // The position read from the tag goes to doDelete along with the id; the callback
            // below removes whatever index it is given.
            deleteDataTools.doDelete(list.get(position2).getId() + "", "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/morncheck/delete.do", position2, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                    // notifyDataSetChanged rebinds every row and so rewrites their tags; a removal
                    // without a full refresh would leave later rows tagged one past their new
                    // index.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            //删除数据
            return true;
        }
    };

}
