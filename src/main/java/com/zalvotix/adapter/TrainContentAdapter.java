/*
 * Feeds a training list that mixes title rows with entry rows, choosing a layout by each Train
 * item's type and filling it in convert. Type 1 shows only a title. Types 2 and 3 share an entry
 * layout with an image, a title and a published time, and the image is loaded through Glide.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Train;

import java.util.List;

public class TrainContentAdapter extends BaseMultiItemQuickAdapter<Train, com.chad.library.adapter.base.BaseViewHolder> {
    private Context mContext;

    public TrainContentAdapter(Context mContext, List<Train> data) {
        super(data);
        this.mContext = mContext;
        addItemType(1, R.layout.fragment_new_train_title);
        addItemType(2, R.layout.fragment_new_train_item);
        addItemType(3, R.layout.fragment_new_train_item);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Train item) {
        // View types 1 to 3 match the addItemType calls in the constructor; any other type binds
        // nothing.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.nickname, item.getTitle());
                break;
            case 2:
                ImageView view2 = helper.getView(com.necer.R.id.image);
                // Only URLs containing "http" are loaded; otherwise the image view is left as it
                // is. A null URL throws here.
                if (item.getImageUrl().contains("http")) {
                    Glide.with(mContext).load(item.getImageUrl()).into(view2);
                }
                helper.setText(com.necer.R.id.title, item.getTitle());
                helper.setText(com.necer.R.id.time, "发布时间：" + item.getTime());
                break;
            case 3:
                ImageView view3 = helper.getView(com.necer.R.id.image);
                if (item.getImageUrl().contains("http")) {
                    Glide.with(mContext).load(item.getImageUrl()).into(view3);
                } else {
                    view3.setImageResource(R.drawable.peixun);
                }
                helper.setText(com.necer.R.id.title, item.getTitle());
                helper.setText(com.necer.R.id.time, "发布时间：" + item.getTime());
                break;
        }


    }


}
