/*
 * Binds menu entries to fragment_me_item rows through the quick-adapter library, showing each
 * entry's name and using its drawable id as the icon background.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;

import formal.wwzstaff.bean.MeMenu;

import java.util.List;

public class MeAdapter extends BaseQuickAdapter<MeMenu, com.chad.library.adapter.base.BaseViewHolder> {

    public MeAdapter(Context context, List data) {
        super(R.layout.fragment_me_item, data);
        this.mContext = context;
    }


    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, MeMenu item) {
        holder.setText(R.id.name, item.getName());
        // getImage must return a drawable resource id, because it is set as the view's background,
        // not its image source.
        ImageView iv = (ImageView) holder.getView(com.necer.R.id.image);
        iv.setBackgroundResource(item.getImage());
    }

}
