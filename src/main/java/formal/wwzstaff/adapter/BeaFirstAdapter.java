/*
 * Lists Beautician records in the shared employee_item layout, showing each name, and reports a
 * tapped row as a short Toast.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Beautician;

public class BeaFirstAdapter extends BaseRecyclerViewAdapter<Beautician> {

    /**
     * Held so the click hook has a Context for building the Toast.
     */
    private Context mContext;

    public BeaFirstAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.employee_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Beautician beautician) {
        holder.setText(R.id.nickname, beautician.getbName());
    }

    @Override
    protected void onItemClickListener(View v, int position, Beautician beautician) {
        // The message joins the position and the beautician's string form, for example "position:0
        // " followed by that text.
        Toast.makeText(mContext, "position:" + position + " " + beautician, Toast.LENGTH_SHORT).show();
    }


}
