/*
 * Lists employees for selection, showing each name, an avatar and a check mark, and toggles an
 * employee's selection on tap. The select flag is a string "0" or "1" kept on the Employee itself;
 * each tap flips it and posts a sticky EventBus MessageEvent carrying the row position, then
 * redraws the whole list.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Employee;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 筛选员工
 */
public class EmployeeAdapter extends BaseRecyclerViewAdapter<Employee> {

	private Context mContext;
	private String ftpFileUrl;
	private SharedPreferences preferences;

	public EmployeeAdapter(Context context) {
		super(context);
		this.mContext = context;
		preferences = this.mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
		// Avatar paths are relative and get this prefix, read once at construction from the
		// staffLogin preferences, with an empty string when it is missing.
		ftpFileUrl = preferences.getString("ftpFileUrl", "");
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, Employee itemData) {
		holder.setText(R.id.name, itemData.getName());

		final ImageView selectimage = holder.getView(R.id.selectimage);

		final ImageView image = holder.getView(R.id.image);

		// An empty image path falls back to the bundled usericon; a null path would throw here.
		if (!itemData.getImage().isEmpty()) {
			//请求头像
			Picasso.with(mContext)
					.load(String.format("%s%s", ftpFileUrl, itemData.getImage()))
					.into(image);
		} else {
			image.setImageResource(R.drawable.usericon);
		}

		//是否选择的标志
		if (itemData.getSelect().equals("0")) {
			selectimage.setImageResource(R.drawable.employee_no_select);
		} else if (itemData.getSelect().equals("1")) {
			selectimage.setImageResource(R.drawable.employee_select);
		}
	}

	@Override
	protected void onItemClickListener(View v, int position, Employee t) {
		// A flag other than "0" or "1" matches neither branch, so nothing is toggled or posted,
		// though the list still refreshes.
		if (t.getSelect().equals("0")) {
			t.setSelect("1");
			EventBus.getDefault().postSticky(new MessageEvent("employeeSelect", "" + position));
		} else if (t.getSelect().equals("1")) {
			// Deselection posts before clearing the flag, while selection sets the flag first; the
			// event carries the same position string either way.
			EventBus.getDefault().postSticky(new MessageEvent("employeeNoSelect", "" + position));
			t.setSelect("0");
		}

		// Redraws every row so each check mark matches its flipped flag.
		notifyDataSetChanged();
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		return R.layout.activity_search_employee_item;
	}

}
