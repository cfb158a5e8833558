/*
 * Binds Comment items into rows of the comment_item layout, each showing an avatar, a nickname, a
 * timestamp and the comment text. The avatar URL is built on every bind by prefixing the item's
 * image path with the ftpFileUrl base stored in the "staffLogin" preferences, and Picasso loads
 * the result into the circular image. An empty image path falls back to a bundled user icon, and
 * item clicks do nothing.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.necer.R;
import com.squareup.picasso.Picasso;
import com.zalvotix.bean.Comment;

import org.kymjs.chat.widget.CircleImageView;

public class CommentAdapter extends BaseRecyclerViewAdapter<Comment> {
    private Context mContext;

    public CommentAdapter(Context context){
        super(context);
        mContext  = context;
    }
    @Override
    protected void bindData(BaseViewHolder holder, int position, Comment item) {
        // The base URL is read on every bind rather than cached, so a changed value shows on the
        // next bind. A missing key yields "", and the image path is then loaded unchanged.
        String ftpUrl = mContext.getSharedPreferences("staffLogin", Context.MODE_PRIVATE)
                .getString("ftpFileUrl","");
        CircleImageView circleImageView = (CircleImageView)holder.getView(R.id.image);
        TextView textView       = (TextView)holder.getView(com.zalvotix.activity.R.id.nickname);
        TextView timeView       = (TextView)holder.getView(R.id.time);
        // Both branches set the image because row views are recycled, and without the else branch
        // a row with no image path would keep the previous row's avatar.
        if(!item.getCommentFaceImage().isEmpty()){
            Picasso.with(mContext).load(String
                    .format("%s%s",ftpUrl,item.getCommentFaceImage())).into(circleImageView);
        }else{
            circleImageView.setImageResource(com.zalvotix.activity.R.drawable.usericon);
        }
        textView.setText(item.getCommentName());
        timeView.setText(item.getDateTime());
        holder.setText(com.zalvotix.activity.R.id.content,item.getContent());
    }

    @Override
    protected void onItemClickListener(View v, int position, Comment item) {

    }

    @Override
    protected int inflaterItemLayout(int position) {
        return com.zalvotix.activity.R.layout.comment_item;
    }
}
