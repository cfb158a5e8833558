/*
 * Lists plain strings in employee_item rows, each shown as it is; tapping a row shows a short
 * toast with the row's position and its string.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

public class TimeLengthAdapter extends BaseRecyclerViewAdapter<String> {
    private Context mContext;


    public TimeLengthAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int postion, String data) {
        // For example, tapping a row holding "30" at position 1 shows "position:1 30".
        Toast.makeText(mContext, "position:" + postion + " " + data, Toast.LENGTH_SHORT).show();

    }


    @Override
    protected void bindData(BaseViewHolder holder, int position, String data) {
        holder.setText(R.id.nickname, data);
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.employee_item;
    }
}
