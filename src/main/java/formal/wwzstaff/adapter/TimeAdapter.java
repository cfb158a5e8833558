/*
 * Lists time slots, choosing the layout by each Time's item type: type 1 uses employee_item and
 * type 2 uses employee_item_unable, and both show the time text in their nickname view.
 */
package formal.wwzstaff.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Time;

import java.util.List;

public class TimeAdapter extends BaseMultiItemQuickAdapter<Time, com.chad.library.adapter.base.BaseViewHolder> {

    private TextView textView;


    public TimeAdapter(List<Time> data) {
        super(data);
        addItemType(1, R.layout.employee_item);
        addItemType(2, R.layout.employee_item_unable);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, Time item) {
        holder.setText(R.id.nickname, item.getTime());
        textView = (TextView) holder.getView(R.id.nickname);
    }
}
