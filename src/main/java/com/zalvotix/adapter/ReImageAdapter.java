/*
 * Shows a grid of images given as strings, each a web URL or a local file path, and on tap opens
 * PhotoBrowseActivity with the whole list and the tapped index.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.necer.R;
import com.zalvotix.activity.PhotoBrowseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ReImageAdapter extends BaseRecyclerViewAdapter<String> {

    private Context mContext;
    List mData;

    public ReImageAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int position, String mData) {

        Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
        // The flag lets startActivity work when mContext is not an Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // realDatas, kept by the base adapter, is cast to Serializable to go into the bundle as
        // mList; pos carries the tapped index.
        bundle.putSerializable("mList", (Serializable) realDatas);
        bundle.putInt("pos", position);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, String mData) {

        ImageView image = (ImageView) holder.getView(R.id.image);
        // Any string containing http anywhere goes to Glide; others are treated as file paths and
        // decoded at full size, and a missing file leaves the ImageView unchanged.
        if (mData.contains("http")) {
            Glide.with(mContext).load(mData).into(image);
        } else {
            File file = new File(mData);
            if (file.exists()) {
                Bitmap bit = BitmapFactory.decodeFile(mData);
                image.setImageBitmap(bit);
            }
        }
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        // The layout comes from com.zalvotix.activity.R, while bindData finds the image view
        // through com.necer.R.
        return com.zalvotix.activity.R.layout.image_item;
    }

}
