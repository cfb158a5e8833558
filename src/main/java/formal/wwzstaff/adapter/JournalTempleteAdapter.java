/*
 * Shows journal templates in fragment_write_log_item rows, with each template's name and its first
 * character; tapping a row does nothing.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.JournalTemplete;

public class JournalTempleteAdapter extends BaseRecyclerViewAdapter<JournalTemplete> {
    private Context mContext;


    public JournalTempleteAdapter(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    protected void onItemClickListener(View view, int position, JournalTemplete data) {

    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, JournalTemplete data) {
        // The first character serves as an initial, so the name must be non-null and non-empty or
        // substring throws.
        holder.setText(R.id.firstname, data.getName().substring(0, 1));
        holder.setText(R.id.name, data.getName());

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_write_log_item;
    }
}
