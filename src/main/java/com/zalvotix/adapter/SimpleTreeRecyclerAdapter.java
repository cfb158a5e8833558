/*
 * Shows a multi-level tree of Node items, each row with a select button, an optional icon and the
 * node name. Expansion and ordering come from TreeRecyclerAdapter; this subclass only inflates
 * list_item and binds each row. Pressing a row's button highlights it and posts a sticky EventBus
 * MessageEvent carrying "id,name". The event tag is chosen from the source string given at
 * construction, so each hosting screen receives its own event.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeRecyclerAdapter;
import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {

    private Context mContext;
    /**
     * It defaults to "", so with the four-argument constructor it matches no source string and
     * button presses post no event.
     */
    private String mSource = "";

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas,
                                     int defaultExpandLevel, int pIcon, int cIcon, String source) {
        super(mTree, context, datas, defaultExpandLevel, pIcon, cIcon);
        this.mContext = context;
        this.mSource = source;
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas,
                                     int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent means the item root does not take layout params from the
        // RecyclerView.
        MyHoder viewHolder = new MyHoder(View.inflate(mContext, R.layout.list_item, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHoder viewHolder = (MyHoder) holder;
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.cb.setBackgroundResource(R.drawable.tree_select);
                // Each source string is checked on its own, and only an exact match posts; the
                // event tag is paired with the node id and name joined by a comma.
                if (mSource.equals("NewTodayFragment")) {
                    EventBus.getDefault().postSticky(new MessageEvent("nodeClick", node.getId() + "," + node.getName()));
                }
                if (mSource.equals("StatisticsFragment")) {
                    EventBus.getDefault().postSticky(new MessageEvent("StatisticsFragmentNodeClick", node.getId() + "," + node.getName()));
                }
                if (mSource.equals("FileFragment")) {
                    EventBus.getDefault().postSticky(new MessageEvent("FileFragmentNodeClick", node.getId() + "," + node.getName()));
                }
                if (mSource.equals("ReceivablesActivity")) {
                    EventBus.getDefault().postSticky(new MessageEvent("ReceivablesActivityNodeClick", node.getId() + "," + node.getName()));
                }
                if (mSource.equals("MeiTuanRecordActivity")) {
                    EventBus.getDefault().postSticky(new MessageEvent("MeiTuanRecordActivity", node.getId() + "," + node.getName()));
                }
            }
        });


        // An icon of -1 means none, and INVISIBLE rather than GONE keeps the icon's space so
        // labels stay aligned.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
        viewHolder.label.setText(node.getName());
    }

    class MyHoder extends RecyclerView.ViewHolder {
        public Button cb;
        public ImageView icon;
        public TextView label;

        public MyHoder(View view) {
            super(view);
            this.cb = (Button) view.findViewById(R.id.select_tree);
            this.label = (TextView) view.findViewById(R.id.id_treenode_label);
            // The icon view's id comes from the com.necer resource class, not this app's R.
            this.icon = (ImageView) view.findViewById(com.necer.R.id.icon);
        }
    }
}
