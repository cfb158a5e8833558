/*
 * Shows one row per Position with its name and assigned employee, and nests a five-column grid of
 * that position's advisers inside each row. Picking an adviser rewrites the row's employee label,
 * stores the adviser id on the Position object itself, and posts the pair as a sticky EventBus
 * message for a subscriber elsewhere. A list of adapter positions already bound lives across
 * binds, and it decides whether a bind sets up the row's click area or only refreshes the nested
 * grid.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvotix.activity.R;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import formal.wwzstaff.bean.Adviser;
import formal.wwzstaff.bean.Position;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class PositionAdapter extends BaseRecyclerViewAdapter<Position> {
    private Context mContext;
    private RecyclerView recyclerView;
    private AdvFirstAdapter adapter;
    private List selectPosioonList;


    public PositionAdapter(Context context) {
        super(context);
        this.mContext = context;
        selectPosioonList = new ArrayList();
    }


    @Override
    protected void onItemClickListener(View view, int position, Position data) {

    }

    @Override
    protected void bindData(final BaseViewHolder holder, final int position, final Position data) {

        holder.setText(R.id.positionname, data.getPositionName());
        holder.setText(R.id.employeename, data.getEmployeeName());

        // The adviser list is bound on every bind, as row views are recycled
            adapter = new AdvFirstAdapter(mContext);
            adapter.setData(data.getAdvArray());

            recyclerView = (RecyclerView) holder.getView(R.id.advlist);
            // The layout manager and the 10-unit spacing decoration are added only when the nested
            // RecyclerView has no layout manager yet. A recycled row view therefore does not stack
            // a second decoration on each bind.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.addItemDecoration(new SpaceItemDecoration(10));
            }
            recyclerView.setAdapter(adapter);


            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos, Object Data) {
                    // The adviser is fetched again from the Position's own list by its grid index,
                    // not taken from the click's data argument.
                    holder.setText(R.id.employeename, ((Adviser) data.getAdvArray().get(pos)).getaName());
                    data.setEmployeeId(((Adviser) data.getAdvArray().get(pos)).getaId());
                    // The payload is the position id and the chosen adviser id joined by a comma,
                    // so position 3 with adviser 7 gives "3,7". It is posted sticky, so a
                    // subscriber that registers later still receives the last choice.
                    EventBus.getDefault().postSticky(new MessageEvent("positionClick", String.format("%s", data.getPositionId() + "," + data.getEmployeeId())));
                }
            });



        // The position row of a position is set up only on its first bind
        if (!selectPosioonList.contains(position)) {
            selectPosioonList.add(position);

            RelativeLayout positionrl = (RelativeLayout) holder.getView(R.id.positionrl);
            positionrl.setOnClickListener(new View.OnClickListener() {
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
