/*
 * Lists entries with a name, an image and a select button. The image URL is a prefix from the
 * "staffLogin" preferences followed by the item's image path. Pressing select posts a sticky
 * EventBus event carrying the row position.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotix.activity.R;
import com.zalvotix.bean.SearchBea;

import de.greenrobot.event.EventBus;

import org.kymjs.chat.bean.MessageEvent;

public class SearchBeaAdapter extends BaseRecyclerViewAdapter<SearchBea> {
    private Context mContext;
    public SearchBeaAdapter(Context context) {
        super(context);
        this.mContext=context;
    }


    @Override
    protected int inflaterItemLayout(int i) {
        return R.layout.activity_consume_bea;
    }

    @Override
    protected void onItemClickListener(View view, int i, SearchBea searchBea) {
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SearchBea searchBea) {
        holder.setText(R.id.name,String.format("  %s",searchBea.getName()));
        ImageView image=(ImageView)holder.getView(com.necer.R.id.image);
        // Preferences are read on every bind. A missing "ftpFileUrl" gives an empty prefix, which
        // leaves the item's path unchanged.
        SharedPreferences pre = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        String path=String.format("%s%s",pre.getString("ftpFileUrl", ""),searchBea.getImage());
        // Only a path containing "http" is loaded with Glide, and anything else gets the default
        // user icon.
        if (path.contains("http")){
            Glide.with(mContext).load(path).into(image);
        }else {
            image.setImageResource(R.drawable.usericon);
        }
        TextView select=(TextView)holder.getView(R.id.select);
        // Unusable rows get the cancel colour and a disabled button. Usable rows get the bill
        // colour and an enabled button that posts "selectBea" with the position as a string, e.g.
        // "2".
        if (!searchBea.isSelectUse()){
            select.setBackgroundColor(mContext.getResources().getColor(R.color.cancel_color));
            select.setEnabled(false);
        }else {
            select.setBackgroundColor(mContext.getResources().getColor(R.color.bill_color));
            select.setEnabled(true);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().postSticky(new MessageEvent("selectBea",position+""));
                }
            });
        }
    }
}
