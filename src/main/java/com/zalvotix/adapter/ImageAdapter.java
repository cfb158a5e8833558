/*
 * Displays a list of image path strings through BaseQuickAdapter, loading strings that contain
 * http with Glide and decoding other strings as local file paths.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String,com.chad.library.adapter.base.BaseViewHolder> {

    private Context mContext;
    /**
     * The same list that is handed to the superclass constructor, also kept here.
     */
    List mData;

    public ImageAdapter(Context mContext, List mData) {
        super(R.layout.image_item, mData);
        this.mContext = mContext;
        this.mData = mData;
    }


    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, String item) {
        ImageView view=(ImageView)helper.getView(com.necer.R.id.image);
        if(item.contains("http")){
            Glide.with(mContext).load(item).into(view);
        }else {
            File file = new File(item);
            // Local paths are decoded only when the file exists; for a missing file the view is
            // left unchanged.
            if (file.exists()) {
                view.setImageBitmap(BitmapFactory.decodeFile(item));
            }
        }
    }
}
