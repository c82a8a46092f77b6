/*
 * Binds raw-material entries to rows of the shared producer-row layout and opens the update screen
 * for a tapped row. The row views come from the view holder of CY_ZJBGListAdapter, so both
 * adapters rely on that holder's fields matching food_lt_scs_list_item. Each bind stores the row's
 * position as a string tag on the row layout. One click listener, shared by all rows, parses that
 * tag back and looks the entry up in the same list.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mellavan.cybiz.app.common.entity.CY_SPYLEntity;
import cn.mellavan.cybiz.app.ui.yl.CY_SPYLRecordUpdateActivity;
import cn.mellavan.scbiz.app.ui.R;

import java.util.List;

/**
 * Raw-material rows: name, brand, barcode and time; a tap opens the material for editing.
 */
public class CY_SPYLListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Held by reference. getItemCount, binding and the click listener all read this list live, so
     * it must not be changed without notifying the adapter.
     */
    private List<CY_SPYLEntity.ListObjectBean> list;

    public CY_SPYLListAdapter(Activity activity, Context context, List<CY_SPYLEntity.ListObjectBean> list) {
        this.activity = activity;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CY_ZJBGListAdapter.NormalViewHolder(mInflater.inflate(R.layout.food_lt_scs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CY_SPYLEntity.ListObjectBean entity = list.get(position);
        CY_ZJBGListAdapter.NormalViewHolder hd = (CY_ZJBGListAdapter.NormalViewHolder) holder;
        hd.food_sc_scs_list_tv_title.setText(entity.getMdsename());
        hd.food_sc_scs_list_tv_summary.setText(entity.getBrand());
        hd.food_sc_scs_list_tv_id.setText(entity.getBarcode());
        hd.food_sc_scs_list_tv_time.setText(entity.getCreatetime());
        // The shared layout's completion marker is hidden on every material row.
        hd.food_sc_scs_list_tv_iscomplete.setVisibility(View.GONE);
        // The tag is the row position as text, e.g. "3". It is rewritten on every bind, so a
        // recycled row view always carries its current position.
        hd.food_sc_scs_list_layout.setTag("" + position);
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Turns the tag back into an index, e.g. "3" becomes 3. The id goes into the intent as
            // a String extra, so id 42 is sent as "42".
            int position = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(activity, CY_SPYLRecordUpdateActivity.class);
            intent.putExtra("id", list.get(position).getId() + "");
            activity.startActivity(intent);
        }
    };
}
