/*
 * Renders a multi-level tree of Node items in a RecyclerView, keeps at most one row highlighted,
 * and broadcasts the id of the clicked node. TreeRecyclerAdapter supplies the nodes and their
 * expand state. onCreateViewHolder inflates each row into a MyHoder, and onBindViewHolder fills
 * the icon, label and background from the node. A click on a label updates defItem, which both the
 * old and the new row read when they are rebound, and then posts a sticky MessageEvent over
 * EventBus for subscribers.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeRecyclerAdapter;
import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class SeriesTreeAdapter extends TreeRecyclerAdapter {

    /**
     * Adapter position of the highlighted row. A value of -1 means no row is highlighted, and
     * binding then leaves each row's background as the layout set it.
     */
    private int defItem = -1;

    public SeriesTreeAdapter(RecyclerView mTree, Context context, List<Node> datas,
                             int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
        this.mContext = context;
    }

    public SeriesTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int
            defaultExpandLevel, int pIcon, int cIcon, String source) {
        super(mTree, context, datas, defaultExpandLevel, pIcon, cIcon);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyHoder viewHolder = new MyHoder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.series_list_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder viewHolder, final int position) {
        MyHoder myHoder = (MyHoder) viewHolder;
        // An icon of -1 marks a node without one. INVISIBLE rather than GONE keeps the icon's
        // space, so the labels stay aligned.
        if (node.getIcon() == -1) {
            myHoder.icon.setVisibility(View.INVISIBLE);
        } else {
            myHoder.icon.setVisibility(View.VISIBLE);
            myHoder.icon.setImageResource(node.getIcon());
        }
        if (defItem != -1) {
            if (defItem == position) {
                myHoder.bgLi.setBackgroundResource(R.color.upload_image);
            } else {
                myHoder.bgLi.setBackgroundResource(com.luck.picture.lib.R.color.white);
            }
        }
        myHoder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds the old row and then the new one so the highlight moves. With defItem 3
                // and a click on row 5, row 3 turns white and row 5 takes the highlight colour.
                notifyItemChanged(defItem);
                defItem = position;
                notifyItemChanged(defItem);
                // The event is sticky and carries the node id as a string, so a subscriber that
                // registers after the click still receives the last selection.
                EventBus.getDefault().postSticky(new MessageEvent("productSeriesNodeClick", node.getId() + ""));
            }
        });
        myHoder.label.setText(node.getName());
    }

    class MyHoder extends RecyclerView.ViewHolder {
        private LinearLayout bgLi;
        public ImageView icon;
        public TextView label;

        public MyHoder(View view) {
            super(view);
            bgLi = (LinearLayout) view.findViewById(R.id.bgli);
            this.label = (TextView) view.findViewById(R.id.id_treenode_label);
            this.icon = (ImageView) view.findViewById(com.necer.R.id.icon);
        }
    }

}
