/*
 * Shows person records in the same row layout and with the same texts as the person list adapter,
 * but hands taps to the caller. A tap reads the row position from the layout's tag and passes it
 * to the RecyclerItemClickImp given to the constructor, which decides what happens next. No
 * long-click listener is set and no Activity is started here, and this class never changes the
 * list.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.common.util.RecyclerItemClickImp;
import cn.mellavan.cybiz.app.common.entity.CY_CYRYListEntity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

public class CY_CYRYToolsListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The single view type; every row is inflated from the same layout regardless of viewType.
     */
    private int normal = 1;
    private int foot = 99;

    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list, held by reference; the position sent to the click callback indexes this
     * same list.
     */
    private List<CY_CYRYListEntity.SizeBean> list;
    /**
     * Receives the tapped position; must be non-null, as onClick calls it without a check.
     */
    private RecyclerItemClickImp recyclerItemClickImp;


    /**
     * ctx only builds the inflater; activity is stored but not used by any method of this class.
     */
    public CY_CYRYToolsListAdapter(Activity activity, Context ctx, List<CY_CYRYListEntity.SizeBean> list,RecyclerItemClickImp recyclerItemClickImp) {
        context = ctx;
        this.activity=activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;

        this.recyclerItemClickImp=recyclerItemClickImp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        // Uses the shared row layout, so the ids the holder looks up must all exist in it.
        ViewHolder = new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The adapter position indexes the list directly, so the callback's position also matches
        // the list.
        CY_CYRYListEntity.SizeBean entity = list.get(i);
        initNormal(entity, i, holder);

    }


    @Override
    public int getItemCount() {

        return list.size();

    }


    /**
     * Sets every text on each bind because recycled holders keep the previous row's values.
     */
    private void initNormal(final CY_CYRYListEntity.SizeBean entity, final int position, RecyclerView.ViewHolder holder) {
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getName());
        hd.food_sc_scs_list_tv_summary.setText("性别:"+entity.getSex()+"　健康证编号:"+entity.getHealthno());
        hd.food_sc_scs_list_tv_id.setText(entity.getIdcard());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // Unlike the check adapter, this view is shown here with a fixed label followed by the raw
        // work status.
        hd.food_sc_scs_list_tv_iscomplete.setText("工作状态："+entity.getWorkstatus());
        // the tag carries the list position for the click handler
        hd.food_sc_scs_list_layout.setTag(position + "");
        // Only a click listener is set, so a long press does nothing special on these rows.
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);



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
            // Parses the position stored as text by initNormal, for example "5" gives 5.
            int position2 = Integer.parseInt(view.getTag().toString());
            // Passes only the position, not the record; the receiver must look the record up in
            // the same list.
            recyclerItemClickImp.RecyclerItemOnClick(position2);
        }
    };



}
