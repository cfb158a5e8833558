// Stand-in for the multilevel treelist library (com.multilevel.treelist, not served): the members this app calls.
// Builds the tree from the nodes' id / pId (a node whose parent is not in the list is a root),
// shows the nodes whose ancestors are all expanded, indented by level, and expands or collapses
// a node when its row is clicked. Nodes with children carry the expand / collapse icon, leaves -1.
package com.multilevel.treelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor clears each node's children and parent before linking them; with
 * defaultExpandLevel 1, roots start expanded and deeper nodes collapsed. A node whose pId is its
 * own id becomes a root, and under duplicate ids children link to the last such node. Each bind
 * sets a left padding of 20 dp per level and replaces the row's click listener.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    private final List<Node> roots = new ArrayList<>();
    private final List<Node> visible = new ArrayList<>();
    private final int iconExpand;
    private final int iconNoExpand;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        Map<Object, Node> byId = new LinkedHashMap<>();
        for (Node n : datas) {
            byId.put(n.id, n);
            n.children.clear();
            n.parent = null;
        }
        for (Node n : datas) {
            Node p = byId.get(n.pId);
            if (p != null && p != n) {
                n.parent = p;
                p.children.add(n);
            } else {
                roots.add(n);
            }
        }
        for (Node r : roots) {
            setUp(r, 0, defaultExpandLevel);
        }
        refresh();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Node node = visible.get(position);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        holder.itemView.setPadding((int) (node.level * 20 * density), holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(holder.getAdapterPosition());
            }
        });
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    private void expandOrCollapse(int position) {
        if (position < 0 || position >= visible.size()) {
            return;
        }
        Node node = visible.get(position);
        if (node.children.isEmpty()) {
            return;
        }
        node.expand = !node.expand;
        node.icon = node.expand ? iconExpand : iconNoExpand;
        refresh();
        notifyDataSetChanged();
    }

    private void setUp(Node node, int level, int defaultExpandLevel) {
        node.level = level;
        node.expand = level < defaultExpandLevel;
        node.icon = node.children.isEmpty() ? -1 : (node.expand ? iconExpand : iconNoExpand);
        for (Node c : node.children) {
            setUp(c, level + 1, defaultExpandLevel);
        }
    }

    private void refresh() {
        visible.clear();
        for (Node r : roots) {
            addVisible(r);
        }
    }

    private void addVisible(Node node) {
        visible.add(node);
        if (node.expand) {
            for (Node c : node.children) {
                addVisible(c);
            }
        }
    }
}
