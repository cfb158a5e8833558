/*
 * Lists stores by name. Rows whose fast number is "Child" show a more button that posts a sticky
 * "moreClick" EventBus event with the row position as a string.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalvotix.activity.R;
import com.zalvotix.bean.StoreList;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class SearchMoreSourceAdapter extends BaseRecyclerViewAdapter<StoreList> {


    public SearchMoreSourceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.search_more_source_item;
    }

    @Override
    protected void onItemClickListener(View view, int i, StoreList nursing) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final StoreList nursing) {
        holder.setText(R.id.nickname,nursing.getStoreName());
        RelativeLayout moreli=(RelativeLayout)holder.getView(R.id.moreli);
        // Other rows use INVISIBLE rather than GONE, so the button area still takes its space and
        // the rows keep the same height.
        if (nursing.getFastNo().equals("Child")){
            moreli.setVisibility(View.VISIBLE);
            Button more=(Button)holder.getView(R.id.more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is sent as text, so row 3 posts "3".
                    EventBus.getDefault().postSticky(new MessageEvent("moreClick",position+""));
                }
            });
        }else {
            moreli.setVisibility(View.INVISIBLE);
        }
    }
}
