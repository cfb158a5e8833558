/*
 * Binds each Video to a video_item row whose label is "视频" followed by the one-based position, so
 * position 0 shows 视频1. The delete icon appears only when getShowDelete is true. Tapping it posts
 * a sticky EventBus MessageEvent "videoDeleteClick" carrying the zero-based position as text, and
 * whatever handles that event performs the deletion.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Video;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class VideoAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    private Context mContext;

    public VideoAdapter(Context context, List<Video> data) {
        super(R.layout.video_item, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, final Video item) {
        helper.setText(R.id.name, String.format("视频%d", (item.getPosition()+1)));
        ImageView ivDelete = helper.getView(R.id.delete);
        if (item.getShowDelete())
        {
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(new MessageEvent("videoDeleteClick", item.getPosition() + ""));
                }
            });
        }
        else
        {
            ivDelete.setVisibility(View.GONE);
        }
    }


}
