/*
 * Binds each Position row: its position and employee names, plus a nested five-column grid of
 * advisers built from that position's adviser array. Picking an adviser writes that adviser's id
 * into the Position, shows the name in the row, and posts a sticky "positionClick" event carrying
 * "positionId,employeeId". selectPosioonList records which row indexes were bound before, choosing
 * between first-bind setup and a refresh of the nested adapter.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Adviser;
import com.zalvotix.bean.Position;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class PositionAdapter extends BaseRecyclerViewAdapter<Position> {

    /**
     * adapter and recyclerView are replaced on every bind, so they refer only to the most recently
     * bound row.
     */
    private AdvFirstAdapter adapter;
    private Context mContext;
    private List selectPosioonList;
    private RecyclerView recyclerView;

    public PositionAdapter(Context context) {
        super(context);
        this.mContext = context;
        selectPosioonList = new ArrayList();
    }

    @Override
    protected void onItemClickListener(View view, int position, Position mData) {

    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position, final Position mData) {

        holder.setText(R.id.positionname, mData.getPositionName());
        holder.setText(R.id.employeename, mData.getEmployeeName());

        adapter = new AdvFirstAdapter(mContext);
        adapter.setData(mData.getAdvArray());
        recyclerView = (RecyclerView) holder.getView(R.id.advlist);
        // Recycled row views keep their layout manager, so the grid and its 10-unit spacing are
        // added once per view instead of stacking decorations on each bind.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        }
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // This position parameter shadows the outer one and indexes the adviser list, e.g.
                // tapping the third adviser reads getAdvArray().get(2).
                holder.setText(R.id.employeename, ((Adviser) mData.getAdvArray().get(position)).getaName());
                mData.setEmployeeId(((Adviser) mData.getAdvArray().get(position)).getaId());
                EventBus.getDefault().postSticky(new MessageEvent(
                        "positionClick",
                        String.format("%s",
                                mData.getPositionId() + "," + mData.getEmployeeId()
                        )
                ));
            }
        });

        // contains autoboxes position to an Integer, matching the Integers added below, so each
        // index gets first-bind setup once; the listener set there does nothing.
        if (!selectPosioonList.contains(position)) {
            selectPosioonList.add(new Integer(position));

            RelativeLayout positionClick = (RelativeLayout) holder.getView(R.id.positionrl);
            positionClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.position_item;
    }

}
