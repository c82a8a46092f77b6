package cn.mellavan.scbiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.scbiz.app.common.entity.SC_SCSListEntity;
import cn.mellavan.scbiz.app.ui.sh.SC_SCSRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * 生产商列表行：名称、联系人、注册号；点击打开修改页
 */
public class SC_SCSListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    private List<SC_SCSListEntity.ListObjectBean> list;

    public SC_SCSListAdapter(Activity activity, Context ctx, List<SC_SCSListEntity.ListObjectBean> list) {
        context = ctx;
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SC_SCSListEntity.ListObjectBean entity = list.get(position);
        NormalViewHolder hd = (NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getEntname());
        hd.food_sc_scs_list_tv_summary.setText(entity.getFzr() + "　" + entity.getPhone());
        hd.food_sc_scs_list_tv_id.setText(entity.getRegno());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        hd.food_sc_scs_list_tv_iscomplete.setText("Y".equals(entity.getIscomplete()) ? "证照完整" : "证照不完整");
        hd.food_sc_scs_list_layout.setTag(position + "");
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView food_sc_scs_list_tv_title;
        TextView food_sc_scs_list_tv_summary;
        TextView food_sc_scs_list_tv_id;
        TextView food_sc_scs_list_tv_time;
        TextView food_sc_scs_list_tv_iscomplete;
        LinearLayout food_sc_scs_list_layout;

        public NormalViewHolder(View view) {
            super(view);
            food_sc_scs_list_tv_title = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_title);
            food_sc_scs_list_tv_summary = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_summary);
            food_sc_scs_list_tv_id = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_id);
            food_sc_scs_list_tv_time = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_time);
            food_sc_scs_list_tv_iscomplete = (TextView) view.findViewById(R.id.food_sc_scs_list_tv_iscomplete);
            food_sc_scs_list_layout = (LinearLayout) view.findViewById(R.id.food_sc_scs_list_layout);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = Integer.parseInt(view.getTag().toString());
            Intent intent = new Intent(activity, SC_SCSRecordUpdateActivity.class);
            intent.putExtra("id", list.get(position).getId() + "");
            activity.startActivity(intent);
        }
    };
}
