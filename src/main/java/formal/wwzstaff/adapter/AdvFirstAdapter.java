/*
 * Shows a list of Adviser records, binding each adviser's name into the shared employee_item row
 * layout by overriding the layout, binding and click hooks of BaseRecyclerViewAdapter.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Adviser;

public class AdvFirstAdapter extends BaseRecyclerViewAdapter<Adviser> {

    /**
     * Kept from the constructor so the click handler has a Context for its Toast.
     */
    private Context mContext;

    public AdvFirstAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.employee_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Adviser adviser) {
        holder.setText(R.id.nickname, adviser.getaName());
    }

    @Override
    protected void onItemClickListener(View v, int position, Adviser adviser) {
        // Shows the tapped position and the adviser's string form as a short Toast, for example
        // "position:2 " followed by that text.
        Toast.makeText(mContext, "position:" + position + " " + adviser, Toast.LENGTH_SHORT).show();
    }


}
