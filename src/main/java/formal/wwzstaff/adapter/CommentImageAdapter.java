/*
 * Fills a grid of comment images from mixed items. Web addresses load through Glide, Integer items
 * are used as background drawable resources, and any other value is treated as a local file path
 * and decoded only when that file exists.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;

import java.io.File;
import java.util.List;

public class CommentImageAdapter extends BaseQuickAdapter<Object, com.chad.library.adapter.base.BaseViewHolder>
{
	private Context mContext;

	public CommentImageAdapter(Context context, @Nullable List data)
	{
		super(R.layout.comment_grid_item, data);
		mContext = context;
		// Assigns mData, the data field the BaseQuickAdapter base class uses, to the list passed
		// to the constructor.
		this.mData = data;
	}

	@Override
	protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, Object item)
	{
		ImageView imageView = helper.getView(R.id.image);
		// Items whose string form is empty are skipped and leave the image view untouched.
		if (!String.valueOf(item).isEmpty())
		{
			if (String.valueOf(item).contains("http"))
			{
				Glide.with(mContext).load(String.format("%s", item)).into(imageView);
			} else
			{
				// An Integer is taken as a resource id and set as the background, not the image.
				if (item instanceof Integer){
					imageView.setBackgroundResource((int)item);
				}else if (new File(item.toString()).exists()){
					imageView.setImageBitmap(BitmapFactory.decodeFile(item.toString()));
				}
			}
		}
	}
}
