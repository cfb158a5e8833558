/*
 * ArrayAdapter that fills each row of the given layout with a Customer's name, content and time.
 * It loads the avatar with Picasso when imageId holds a web address and uses the bundled usericon
 * drawable otherwise.
 */
package org.kymjs.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalvotix.activity.R;

import java.util.List;

import org.kymjs.chat.bean.Customer;

/**
 * 客服会话列表：头像、昵称、最后一条消息、时间
 */
public class WechatListAdapter extends ArrayAdapter<Customer> {
    private final int resource;

    public WechatListAdapter(Context context, int resource, List<Customer> customers) {
        super(context, resource, customers);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every field is set again below, so no text from an
        // earlier customer remains.
        View view = convertView != null ? convertView : View.inflate(getContext(), resource, null);
        Customer customer = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(customer.getName());
        ((TextView) view.findViewById(R.id.content)).setText(customer.getContent());
        ((TextView) view.findViewById(R.id.time)).setText(customer.getTime());
        ImageView icon = (ImageView) view.findViewById(R.id.usericon);
        // Any imageId containing http counts as a web address, which covers https as well; null or
        // other values get the default icon.
        if (customer.getImageId() != null && customer.getImageId().contains("http")) {
            Picasso.with(getContext()).load(customer.getImageId()).into(icon);
        } else {
            // Setting the default icon also replaces a picture left on a recycled row.
            icon.setImageResource(R.drawable.usericon);
        }
        return view;
    }
}
