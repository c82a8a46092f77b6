/*
 * Binds enterprise beans to food_lt_scs_list_item rows for a RecyclerView and turns a tap into an
 * Intent for an edit screen. The target Activity class is fixed at construction, so subclasses
 * change only that, and binding and the click listener are shared. Each bound row's layout carries
 * its position as a string tag, which the single listener parses back to find the bean and send
 * its id. NormalViewHolder is also reused by the purchase and online-order adapters, which inflate
 * the same layout.
 */
package cn.mellavan.ltbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.ltbiz.app.common.entity.LT_SCSListEntity;
import cn.mellavan.ltbiz.app.ui.info.LT_SCSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Producer rows; a tap opens the producer's edit screen with its "id". The supplier and distributor
 * lists reuse the rows with their own edit screen.
 */
public class LT_SCSListAdapter extends RecyclerView.Adapter<LT_SCSListAdapter.NormalViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    private List<LT_SCSListEntity.ListObjectBean> list;
    /**
     * The Activity started on a tap. The public constructor sets it to LT_SCSRecordUpdateActivity.
     */
    private Class<?> target;

    public LT_SCSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list) {
        this(activity, ctx, list, LT_SCSRecordUpdateActivity.class);
    }

    /**
     * Package-private, so only adapters in this package, such as the supplier and distributor
     * ones, can choose another target.
     */
    LT_SCSListAdapter(Activity activity, Context ctx, List<LT_SCSListEntity.ListObjectBean> list, Class<?> target) {
        this.activity = activity;
        // The inflater comes from ctx, while activity is used only to start the edit screen.
        mInflater = LayoutInflater.from(ctx);
        this.list = list;
        this.target = target;
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalViewHolder hd, int position) {
        LT_SCSListEntity.ListObjectBean entity = list.get(position);
        hd.food_sc_scs_list_tv_title.setText(entity.getEntname());
        // Joins fzr and phone with a full-width space. A null value prints as "null" through
        // string concatenation.
        hd.food_sc_scs_list_tv_summary.setText(entity.getFzr() + "　" + entity.getPhone());
        hd.food_sc_scs_list_tv_id.setText(entity.getRegno());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // Only the exact text "Y" shows "证照完整" (licences complete). null, "N", "y" or anything
        // else shows "证照不完整" (licences incomplete).
        hd.food_sc_scs_list_tv_iscomplete.setText("Y".equals(entity.getIscomplete()) ? "证照完整" : "证照不完整");
        // The position is stored as text and read back with Integer.parseInt. It is set on every
        // bind because a recycled row would otherwise keep the position it had before.
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One listener serves every row and knows a row only through its tag. The tag's position is
     * right only while the list is unchanged since that row was bound.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(activity, target);
            // The int id travels as a string extra: for id 42, "id" is "42".
            intent.putExtra("id", list.get(Integer.parseInt(view.getTag().toString())).getId() + "");
            activity.startActivity(intent);
        }
    };

    /**
     * Static so other adapters can build it. Its fields are package-private and are set directly
     * by the binding code of those adapters.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title, food_sc_scs_list_tv_iscomplete, food_sc_scs_list_tv_summary;
        TextView food_sc_scs_list_tv_id, food_sc_scs_list_tv_time;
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
}
