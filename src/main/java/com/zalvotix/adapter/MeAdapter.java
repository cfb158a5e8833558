/*
 * Lists menu entries, each with a name and an icon whose drawable resource id comes from the
 * MeMenu entry.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.MeMenu;

import java.util.List;

public class MeAdapter extends BaseQuickAdapter<MeMenu,com.chad.library.adapter.base.BaseViewHolder> {

    public MeAdapter(Context mContext, List mData) {
        super(R.layout.fragment_me_item, mData);
        this.mContext = mContext;
        }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, MeMenu meMenu) {
        baseViewHolder.setText(R.id.name,meMenu.getName());
        ImageView imageView=(ImageView)baseViewHolder.getView(com.necer.R.id.image);
        // getImage must return a drawable resource id; it is applied as the view's background, not
        // as its image source.
        imageView.setBackgroundResource(meMenu.getImage());
    }
}
