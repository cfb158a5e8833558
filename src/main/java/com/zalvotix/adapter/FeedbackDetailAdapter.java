/*
 * Binds the detail view of a complaint: the name, time and content text, plus two horizontal
 * nested lists for the attached images and videos. bindData stores the row's two RecyclerViews in
 * fields and then calls setImageRecyclerview and setVideoRecyclerview, which read those fields, so
 * the fields must be assigned first. Taps inside the nested lists become sticky EventBus events
 * for a subscriber to act on.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.bean.Feedback;
import com.zalvotix.bean.Video;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 投诉详情
 */
public class FeedbackDetailAdapter extends BaseRecyclerViewAdapter<Feedback> {

	private Context mContext;
	/**
	 * These fields hold the nested lists and adapters of the row bound most recently and are
	 * overwritten on every bindData call.
	 */
	private ImageAdapter imageAdapter;
	private RecyclerView imageRecyclerView;
	private RecyclerView videoRecyclerView;
	private VideoAdapter videoAdapter;

	public FeedbackDetailAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onItemClickListener(View v, int position, Feedback projectRole) {
	}

	@Override
	protected void bindData(BaseViewHolder holder, int position, final Feedback itemData) {
		holder.setText(R.id.name, itemData.getName());
		holder.setText(R.id.time, itemData.getCreateTimeStr());
		holder.setText(R.id.content, itemData.getContent());

		imageRecyclerView = holder.getView(R.id.imagelist);
		videoRecyclerView = holder.getView(R.id.videolist);

		setImageRecyclerview(itemData.getImagesList());
		setVideoRecyclerview(itemData.getVediosList());
	}

	/**
	 * 设置图片的recyclerview
	 */
	public void setImageRecyclerview(final List list) {

		//设置显示隐藏
		if(list!=null&&list.size()>0){
			// A null or empty list hides the strip; the adapter is still built and attached below
			// with that same list.
			imageRecyclerView.setVisibility(View.VISIBLE);
		}else {
			imageRecyclerView.setVisibility(View.GONE);
		}

		// A new adapter and layout manager are created on every bind, replacing whatever the
		// recycled view held.
		imageAdapter = new ImageAdapter(mContext, list);
		imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				//点击图片回调
				EventBus.getDefault().postSticky(new MessageEvent("imageClickPosition", "" + i));
				// Two sticky events go out: first the tapped index as a string under
				// imageClickPosition, then the whole image list under imageClick, so a subscriber
				// receives both.
				EventBus.getDefault().postSticky(new ListData("imageClick", list));

			}
		});
		LinearLayoutManager imageLinearLayoutManager = new LinearLayoutManager(mContext);
		// Horizontal orientation lays the images out in a single scrolling row.
		imageLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		imageRecyclerView.setLayoutManager(imageLinearLayoutManager);
		imageRecyclerView.setAdapter(imageAdapter);
	}

	/**
	 * 设置视频的recyclerview
	 */
	public void setVideoRecyclerview(final List list) {

		//设置显示隐藏
		if (list!=null&&list.size()>0){
			videoRecyclerView.setVisibility(View.VISIBLE);
		}else {
			videoRecyclerView.setVisibility(View.GONE);
		}

		videoAdapter = new VideoAdapter(mContext, list);
		videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
				//点击视频的回调
				Video video = (Video) list.get(i);
				// The tapped element is cast to Video, and its URL is placed as is, without
				// encoding, into a relative video/PlayByUrl?Url= path.
				EventBus.getDefault().postSticky(new MessageEvent("videoClick",String.format("video/PlayByUrl?Url=%s", video.getUrl())));
			}
		});
		LinearLayoutManager videoLinearLayoutManager = new LinearLayoutManager(mContext);
		// The videos get the same single horizontal row as the images.
		videoLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		videoRecyclerView.setLayoutManager(videoLinearLayoutManager);
		videoRecyclerView.setAdapter(videoAdapter);
	}

	@Override
	protected int inflaterItemLayout(int viewType) {
		return R.layout.activity_feedback_detail_item;
	}

}
