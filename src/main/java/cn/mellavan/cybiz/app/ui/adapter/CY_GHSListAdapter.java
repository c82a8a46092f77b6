/*
 * Reuses the parent adapter's row binding, then replaces the title and the row gestures. After the
 * parent binds a row, onBindViewHolder may swap the title for entname alone, drops the long-press
 * handler and installs a click handler that opens updateActivity with the row's id.
 */
package cn.mellavan.cybiz.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mellavan.cybiz.app.common.entity.CY_GHSListEntity;
import cn.mellavan.cybiz.app.ui.sh.CY_GHSRecordUpdateActivity;

import java.util.List;

/**
 * Supplier rows, shown as the disinfection-firm rows are; a tap opens the record for editing
 * (no delete).
 */
public class CY_GHSListAdapter extends CY_CYJXDQYListAdapter {

    private Activity activity;
    private List<CY_GHSListEntity.ListObjectBean> list;
    private Class<?> updateActivity;
    /**
     * Set to true by the public constructor; the recycling-firm subclass passes false.
     */
    private boolean showType;

    public CY_GHSListAdapter(Activity activity, Context ctx, List<CY_GHSListEntity.ListObjectBean> list) {
        this(activity, ctx, list, CY_GHSRecordUpdateActivity.class, true);
    }

    /**
     * @param showType false: the title is the name alone, without the "(个人)"/"(企业)" prefix
     */
    protected CY_GHSListAdapter(Activity activity, Context ctx, List<CY_GHSListEntity.ListObjectBean> list, Class<?> updateActivity, boolean showType) {
        super(activity, ctx, list);
        this.activity = activity;
        this.list = list;
        this.updateActivity = updateActivity;
        this.showType = showType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Must run first, because the overrides below replace what the parent sets; binding after
        // them would undo them.
        super.onBindViewHolder(holder, i);
        // Assumes every holder is a NormalViewHolder; any other type throws ClassCastException.
        NormalViewHolder hd = (NormalViewHolder) holder;
        if (!showType) {
            hd.food_sc_scs_list_tv_title.setText(list.get(i).getEntname());
        }
        // Clearing this removes any long-press action the parent attached.
        hd.food_sc_scs_list_layout.setOnLongClickListener(null);
        hd.food_sc_scs_list_layout.setOnClickListener(itemClickListener);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag must hold the row index as text, such as "3". A null tag throws
            // NullPointerException and a non-numeric one throws NumberFormatException.
            int position = Integer.parseInt(view.getTag().toString());
            Intent intent = new Intent(activity, updateActivity);
            // The id travels as text, so an id of 42 arrives as the extra "42".
            intent.putExtra("id", list.get(position).getId() + "");
            activity.startActivity(intent);
        }
    };
}
