/*
 * Binds a ranked consumption list into activity_consume_ten_item rows: name, headcount, rounded
 * fee, a progress bar, and a rank badge. The first three indices show medal images and later ones
 * show a numeric rank.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvotix.activity.R;

import formal.wwzstaff.bean.CustomerTen;

public class ConsumeTenAdapter extends BaseRecyclerViewAdapter<CustomerTen>
{

	public ConsumeTenAdapter(Context context)
	{
		super(context);

	}

	@Override
	protected int inflaterItemLayout(int position)
	{
		return R.layout.activity_consume_ten_item;
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, CustomerTen customerTen)
	{
		holder.setText(R.id.sourcename, customerTen.getName());
		// The person count is shown with the "人" (people) suffix.
		holder.setText(R.id.personnum, String.format("%s人", customerTen.getCount()));
		// The fee string is parsed as a double and rounded to a whole number, so "12.6" shows as
		// "￥13".
		holder.setText(R.id.price, String.format("￥%d", Math.round(Double.parseDouble(customerTen.getFee()))));
		ProgressBar bar = (ProgressBar) holder.getView(R.id.bar);
		// Progress uses the fee truncated to an int, scaled by 100 and divided by allCount. For
		// example, a fee of "45.9" gives 45, and with allCount 90 that is 45*100/90 = 50.
		int count = (int) Float.parseFloat(customerTen.getFee());
		// The positive check avoids dividing by zero. When allCount is zero or less, the bar keeps
		// whatever progress it already had.
		if (customerTen.getAllCount() > 0)
		{
			bar.setProgress((count * 100 / customerTen.getAllCount()));
		}
		TextView textView = holder.getView(R.id.personnum);
		if (customerTen.getCount() > 0)
		{
			textView.setVisibility(View.VISIBLE);
		} else
		{
			// INVISIBLE hides a zero count but keeps its layout space, unlike GONE.
			textView.setVisibility(View.INVISIBLE);
		}
		ImageView imageView = holder.getView(R.id.image);
		TextView textView1 = holder.getView(R.id.index);
		// Index 0, 1 and 2 map to the consume_one, consume_two and consume_three drawables, and
		// the text rank is hidden.
		if (customerTen.getIndex() == 0)
		{
			imageView.setImageResource(R.drawable.consume_one);
			textView1.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else if (customerTen.getIndex() == 1)
		{
			imageView.setImageResource(R.drawable.consume_two);
			textView1.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else if (customerTen.getIndex() == 2)
		{
			imageView.setImageResource(R.drawable.consume_three);
			textView1.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else
		{
			textView1.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// Later ranks are shown as index plus one, so index 3 displays "4".
			textView1.setText(String.format("%d", customerTen.getIndex() + 1));
		}
	}

	@Override
	protected void onItemClickListener(View v, int position, CustomerTen customerTen)
	{

	}

}
