/*
 * Lists Beautician records, putting each beautician's name into the shared employee_item row
 * layout through the BaseRecyclerViewAdapter hooks.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.Beautician;

public class BeaAdapter extends BaseRecyclerViewAdapter<Beautician>
{

	/**
	 * Stored from the constructor, but none of the hooks below read it.
	 */
	private Context mContext;

	public BeaAdapter(Context context)
	{
		super(context);
		mContext = context;

	}

	@Override
	protected int inflaterItemLayout(int position)
	{
		return R.layout.employee_item;
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Beautician beautician)
	{
		holder.setText(R.id.nickname, beautician.getbName());
	}

	/**
	 * Empty, so taps on rows have no effect in this adapter.
	 */
	@Override
	protected void onItemClickListener(View v, int position, Beautician beautician)
	{

	}

}
