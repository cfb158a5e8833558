/*
 * Renders a multilevel tree of Node objects, each row showing an optional icon, the node name and
 * a visible select control. Tapping the select control leaves the tree unchanged and posts a
 * sticky EventBus MessageEvent tagged "cardDiscountStrengthNodeClick" with the node's id and name,
 * which a subscriber can receive even if it registers later.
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

public class CardTreeAdapter extends TreeRecyclerAdapter {
	private int defItem = -1;

	public CardTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
		super(mTree, context, datas, defaultExpandLevel);
		// mContext is not declared in this class, so this sets the inherited field.
		this.mContext = context;
	}

	public CardTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand,String label) {
		super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
		this.mContext = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_list_item, viewGroup, false);
		MyHoder h = new MyHoder(view);
		return h;
	}
	class MyHoder extends RecyclerView.ViewHolder{
		private LinearLayout bgLi;
		public TextView label;
		public TextView cb;
		public ImageView icon;

		public MyHoder(View view) {
			super(view);
			bgLi = (LinearLayout) view.findViewById(R.id.bgli);
			cb = (TextView) view.findViewById(R.id.select_tree);
			label = (TextView) view.findViewById(R.id.id_treenode_label);
			// The icon id comes from the com.necer R class, not this app's, so card_list_item
			// needs a view with that id or icon is null.
			icon = (ImageView) view.findViewById(com.necer.R.id.icon);

		}
	}

	@Override
	public void onBindViewHolder(Node node, RecyclerView.ViewHolder viewHolder, int position) {
		MyHoder myHoder = (MyHoder) viewHolder;
		myHoder.cb.setVisibility(View.VISIBLE);
		// A new listener is set on every bind so a recycled row posts the node it currently shows.
		myHoder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				// The payload is id and name joined by a comma, e.g. id 12 and name A give "12,A";
				// sticky posting keeps the latest event for subscribers that register afterwards.
				EventBus.getDefault().postSticky(new MessageEvent("cardDiscountStrengthNodeClick", node.getId()+","+node.getName()));
			}
		});
		// -1 means no icon; INVISIBLE rather than GONE keeps its space so labels stay aligned.
		if (node.getIcon() == -1) {
			myHoder.icon.setVisibility(View.INVISIBLE);
		} else {
			myHoder.icon.setVisibility(View.VISIBLE);
			myHoder.icon.setImageResource(node.getIcon());
		}
		myHoder.label.setText(node.getName());
	}
}
