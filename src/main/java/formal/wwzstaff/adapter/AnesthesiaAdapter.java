/*
 * Lists Anesthesia entries, showing each entry's name in the shared employee_item row layout
 * through the BaseRecyclerViewAdapter hooks.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Anesthesia;

public class AnesthesiaAdapter extends BaseRecyclerViewAdapter<Anesthesia>
{

	public AnesthesiaAdapter(Context context)
	{
		super(context);

	}

	@Override
	protected int inflaterItemLayout(int position)
	{
		return R.layout.employee_item;
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Anesthesia anesthesia)
	{
		// Only the nickname view is filled; other views in employee_item keep their layout
		// defaults.
		holder.setText(R.id.nickname, anesthesia.getAnesthesiaName());
	}

	/**
	 * Left empty, so tapping a row does nothing here.
	 */
	@Override
	protected void onItemClickListener(View v, int position, Anesthesia anesthesia)
	{

	}

}
