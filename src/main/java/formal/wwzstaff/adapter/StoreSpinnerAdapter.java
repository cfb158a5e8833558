/*
 * Lists LogSpinner options by their spinner text in store_item rows; tapping a row shows a short
 * toast with the row's position and the option's string form.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.LogSpinner;

public class StoreSpinnerAdapter extends BaseRecyclerViewAdapter<LogSpinner> {
    private Context mContext;


    public StoreSpinnerAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onItemClickListener(View view, int postion, LogSpinner data) {
        Toast.makeText(mContext, "position:" + postion + " " + data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, LogSpinner data) {
        // Only the spinner text is bound, so store_item must contain a view with the id nickname.
        holder.setText(R.id.nickname, data.getSpinnerText());
    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.store_item;
    }
}
