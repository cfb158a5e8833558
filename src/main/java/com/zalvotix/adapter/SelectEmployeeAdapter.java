/*
 * Shows each Employee's avatar and toggles the employee's selected flag when the row is clicked.
 * The image URL prefix is read once, when the adapter is constructed, from the "staffLogin"
 * preferences.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.necer.R;
import com.squareup.picasso.Picasso;
import com.zalvotix.bean.Employee;

import org.kymjs.chat.widget.CircleImageView;

public class SelectEmployeeAdapter extends BaseRecyclerViewAdapter<Employee> {

    private Context mContext;
    private SharedPreferences preferences;
    private String ftpFileUrl;

    public SelectEmployeeAdapter(Context context) {
        super(context);
        this.mContext = context;

        preferences = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // If the key is absent the prefix is empty, and the image value alone is passed to
        // Picasso.
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, Employee model) {
        CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.image);
        // getImage must be non-null, because isEmpty is called on it. An empty value falls back to
        // the bundled user icon.
        if (!model.getImage().isEmpty()) {
            Picasso.with(mContext).load(String.format("%s%s", ftpFileUrl, model.getImage())).into(circleImageView);
        } else {
            circleImageView.setImageResource(com.zalvotix.activity.R.drawable.usericon);
        }
    }

    @Override
    protected void onItemClickListener(View v, int position, Employee data) {
        // Only "0" and "1" are flipped; any other value is left as it is.
        if (data.getSelect().equals("0")) {
            data.setSelect("1");
        } else if(data.getSelect().equals("1")) {
            data.setSelect("0");
        }
        // Every row is redrawn, not just the clicked one.
        notifyDataSetChanged();

    }

    @Override
    protected int inflaterItemLayout(int layoutType) {
        return com.zalvotix.activity.R.layout.activity_log_detail_select_employee_item;
    }


}
