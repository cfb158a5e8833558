/*
 * Renders the nodes of a multi-level tree list, each row with an optional icon, a label and a
 * select button. Tapping the button changes its background and posts a sticky EventBus message
 * with the node's id and name. The event name depends on the source string given to the
 * constructor, so one adapter can serve two screens. Expansion and the visible node list are
 * handled by the TreeRecyclerAdapter base class.
 */
package formal.wwzstaff.adapter;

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
     * Names the screen that created the adapter. It stays null when the shorter constructor is
     * used, which sends clicks down the "fileNodeClick" path.
     */
    private String mSource;


    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int expandIconCollapse, int expandIconExpend, String source) {
        super(mTree, context, datas, defaultExpandLevel, expandIconCollapse, expandIconExpend);
        this.mContext = context;
        this.mSource = source;
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.list_item, null);
        return new MyHoder(view);
    }


    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {

        final MyHoder viewHolder = (MyHoder) holder;
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.cb.setBackgroundResource(R.drawable.tree_select);
                // Only the exact source "NewTodayFragment" yields "nodeClick"; any other value,
                // null included, yields "fileNodeClick". The payload is "id,name", so node 12
                // named Sales gives "12,Sales".
                if ("NewTodayFragment".equals(mSource)) {
                    EventBus.getDefault().postSticky(new MessageEvent("nodeClick", String.format("%s", node.getId() + "," + node.getName())));
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("fileNodeClick", String.format("%s", node.getId() + "," + node.getName())));
                }
            }
        });

        // An icon id of -1 means no icon. INVISIBLE rather than GONE keeps the icon's space, so
        // the label stays at the same indent.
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

        public MyHoder(View v) {
            super(v);

            cb = (Button) v.findViewById(R.id.select_tree);
            label = (TextView) v.findViewById(R.id.id_treenode_label);
            icon = (ImageView) v.findViewById(com.necer.R.id.icon);
        }
    }


}
