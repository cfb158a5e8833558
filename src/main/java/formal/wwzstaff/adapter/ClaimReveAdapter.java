/*
 * Binds reservation-claim records into fragment_reve_claim_item rows, filling number, state,
 * member details, date, staff and store, and loading the member's face image. Rows not yet claimed
 * get a confirm button that posts a sticky EventBus MessageEvent for another component to handle.
 * Labels switch from beautician and store to doctor and department when the staffLogin preferences
 * mark the login as medical.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;

import de.greenrobot.event.EventBus;

import formal.wwzstaff.bean.ClaimReve;

import org.kymjs.chat.bean.MessageEvent;

public class ClaimReveAdapter extends BaseRecyclerViewAdapter<ClaimReve>
{
	private Context mContext;

	public ClaimReveAdapter(Context context)
	{
		super(context);
		mContext = context;

	}

	@Override
	protected int inflaterItemLayout(int position)
	{
		return R.layout.fragment_reve_claim_item;
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, ClaimReve claimReve)
	{
		holder.setText(R.id.reveno, claimReve.getNo());
		holder.setText(R.id.revestate, claimReve.getStateName());
		ImageView imageView = (ImageView) holder.getView(R.id.image);
		// Only image values containing "http" are loaded with Picasso; any other value falls back
		// to the bundled usericon drawable.
		if (claimReve.getMemberFaceImage().contains("http"))
		{
			Picasso.with(mContext).load(claimReve.getMemberFaceImage()).into(imageView);
		} else
		{
			imageView.setImageResource(R.drawable.usericon);
		}

		holder.setText(R.id.nickname, claimReve.getMemberName());
		holder.setText(R.id.memberno, claimReve.getMemberNo());
		holder.setText(R.id.memberstate, claimReve.getMemberLevel());
		holder.setText(R.id.revedate, "预约日期：" + claimReve.getDate());
		holder.setText(R.id.revebea, "美容师：" + claimReve.getEmployeeName());
		holder.setText(R.id.revestore, "护理门店：" + claimReve.getStoreName());
		Button button = (Button) holder.getView(R.id.confirm);
		// Claimed reservations hide the confirm button. Unclaimed ones show it again, which
		// matters because row views are reused.
		if (claimReve.getClaim())
		{
			button.setVisibility(View.GONE);
		} else
		{
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Payload is "reservationId,date,storeId" joined by commas, for example
					// "15,2020-01-02,3". Posting it sticky keeps the event for subscribers that
					// register after the tap.
					EventBus.getDefault().postSticky(new MessageEvent("reveClaimConfirm", claimReve.getReservationId() + "," + claimReve.getDate() + "," + claimReve.getStoreId()));
				}
			});
		}
		// Preferences are read on every bind. The medical override below must run after the
		// default labels, or the defaults would overwrite it.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
		Boolean isMedicine = sharedPreferences.getBoolean("isMedicine", false);
		if (isMedicine)
		{
			// Replaces the beautician label with "doctor" and the care-store label with "care
			// department".
			holder.setText(R.id.revebea, "医生：" + claimReve.getEmployeeName());
			holder.setText(R.id.revestore, "护理科室：" + claimReve.getStoreName());
		}

	}

	@Override
	protected void onItemClickListener(View v, int position, ClaimReve claimReve)
	{

	}

}
