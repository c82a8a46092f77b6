/*
 * Binds a list of business records to RecyclerView rows: a title prefixed with a personal or
 * enterprise marker, a contact name and phone, a registration number, a creation time and a
 * licence-completeness label. A tap opens CY_CYJXDQYRecordUpdateActivity for the tapped record's
 * id. Unlike the check and person adapters, this one sends no account type. A long tap sends the
 * id and a fixed endpoint to DeleteDataTools, and its callback removes the row from the shared
 * list and refreshes. Row positions reach both listeners through the layout's tag, which every
 * bind rewrites.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellavan.common.tools.DeleteDataTools;
import cn.mellavan.common.util.RecyclerItemDelImp;
import cn.mellavan.cybiz.app.common.entity.CY_CYJXDQYListEntity;
import cn.mellavan.cybiz.app.ui.sh.CY_CYJXDQYRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

public class CY_CYJXDQYListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The single view type; onCreateViewHolder does not look at viewType, so every row uses the
     * same layout.
     */
    private int normal = 1;
    private int foot = 99;

    private Context context;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller by reference; the delete callback removes entries from this same
     * list.
     */
    private List<CY_CYJXDQYListEntity.ListObjectBean> list;

    /**
     * ctx feeds only the inflater; activity starts the edit screen and builds DeleteDataTools.
     */
    public CY_CYJXDQYListAdapter(Activity activity,Context ctx, List<CY_CYJXDQYListEntity.ListObjectBean> list) {
        context = ctx;
        this.activity=activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ViewHolder;
        // Uses the row layout shared with the other list adapters, so the holder's view ids must
        // exist in it.
        ViewHolder = new NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
        return ViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return normal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The adapter position is used directly as the list index, so list order is display order.
        CY_CYJXDQYListEntity.ListObjectBean entity = list.get(i);
        initNormal(entity, i, holder);

    }


    @Override
    public int getItemCount() {

        return list.size();

    }


    /**
     * Rewrites every field on each bind, since recycled holders keep the old row's text.
     */
    private void initNormal(final CY_CYJXDQYListEntity.ListObjectBean entity, final int position, RecyclerView.ViewHolder holder) {
        NormalViewHolder hd = (NormalViewHolder) holder;
        // Only suptype "1" gets the personal prefix; every other value gets the enterprise prefix.
        // equals is called on getSuptype(), so a null value throws.
        if(entity.getSuptype().equals("1")){
            hd.food_sc_scs_list_tv_title.setText("(个人)"+entity.getEntname());
        }else {
            hd.food_sc_scs_list_tv_title.setText("(企业)"+entity.getEntname());
        }


        // Name and phone are joined by a full-width ideographic space, not an ASCII space.
        hd.food_sc_scs_list_tv_summary.setText(entity.getFzr()+"　"+entity.getPhone());
        hd.food_sc_scs_list_tv_id.setText(entity.getRegno());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // Only exactly "Y" counts as complete; "y", "N" or any other value shows the incomplete
        // label. iscomplete must also be non-null here.
        if(entity.getIscomplete().equals("Y")){
            hd.food_sc_scs_list_tv_iscomplete.setText("证照完整");
        }else {
            hd.food_sc_scs_list_tv_iscomplete.setText("证照不完整");
        }

        // the tag carries the list position for the click handlers
        hd.food_sc_scs_list_layout.setTag(position + "");
        // All rows share the two listener instances, which tell rows apart only by the tag.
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
            // Turns the tag text back into a list index, for example "0" gives the first record.
            int position2 = Integer.parseInt(view.getTag().toString());
            Intent it1 = new Intent(activity, CY_CYJXDQYRecordUpdateActivity.class);
            // Only isAdd and id are sent; CY_CYJXDQYRecordUpdateActivity gets no account type from
            // this adapter.
            it1.putExtra("isAdd", false);
            it1.putExtra("id", list.get(position2).getId() + "");
            activity.startActivity(it1);
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            int position2 = Integer.parseInt(view.getTag().toString());
            DeleteDataTools deleteDataTools = new DeleteDataTools(activity);
            // Passes the record id as text and the tag position; the callback removes the position
            // it receives.
            deleteDataTools.doDelete(list.get(position2).getId() + "", "http://www.foodsafety.example/billyex-yn-sh/api/v1/re/enter/GetDelEnterinfo.do", position2, new RecyclerItemDelImp() {
                @Override
                public void RecyclerItemOnDel(int position) {
                    // The full refresh rebinds all rows so each tag again matches its index after
                    // the removal.
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            //删除数据
            return true;
        }
    };

}
