/*
 * Lists materials with a tick box showing name, spec, unit and consume unit. Tapping a row swaps
 * its select flag between "0" and "1" and rebinds every row.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Materials;

public class SearchMaterialsAdapter extends BaseRecyclerViewAdapter<Materials> {


    public SearchMaterialsAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.fragment_materials_dialog_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, Materials materials) {
        // Values other than "0" and "1" are left unchanged by a tap.
        if (materials.getSelect().equals("0")) {
            materials.setSelect("1");
        } else if (materials.getSelect().equals("1")) {
            materials.setSelect("0");
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int i, Materials materials) {
        holder.setText(R.id.name, String.format("%s", materials.getName()));
        holder.setText(R.id.spec, String.format("%s", materials.getSpec()));
        holder.setText(R.id.unit, String.format("%s", materials.getMinbzUnit()));
        holder.setText(R.id.consumeunit, String.format("  %s", materials.getConsumeUnit()));
        ImageView select = (ImageView) holder.findViewById(R.id.select);
        // Any select value other than "0" shows the ticked image, so a value such as "2" reads as
        // selected.
        if (materials.getSelect().equals("0")) {
            select.setBackgroundResource(R.drawable.check_no_select);
        } else {
            select.setBackgroundResource(R.drawable.check_select);
        }

    }
}
