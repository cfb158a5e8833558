/*
 * Feeds a RecyclerView with a list of strings, each shown in an inflated bill row, optionally
 * framed by a header view and a footer view that callers supply. getItemViewType, getItemCount and
 * getRealPosition must agree on one layout: with a header, position 0 is the header, positions
 * 1..n map to data 0..n-1, and position n+1 is the footer.
 */
package com.zalvotix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotix.activity.R;

import java.util.ArrayList;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_FOOTER = 2;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的

    private ArrayList<String> mDatas = new ArrayList<>(); //数据集合
    private View mHeaderView;
    private View mFooterView;
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    //自定义item点击事件接口，回调点击接口
    public interface OnItemClickListener {
        void onItemClick(int position, String str);
    }

    public void setmHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        notifyItemInserted(0);
    }

    public void setmFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        notifyDataSetChanged();
    }

    //给适配器填充数据
    public void addDatas(ArrayList<String> lists) {
        // New strings are appended after the existing ones, then every row is redrawn.
        mDatas.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only when a header is also set; without a header every position
        // is a data row and the footer never appears.
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Example: 3 strings with both header and footer give position 0 header, 1–3 data and 4
        // footer, since 3 + 1 = 4.
        if (position == mDatas.size() + 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new Holder(mFooterView);
        }
        if (viewType == TYPE_HEADER) {
            return new Holder(mHeaderView);
        }
        View layout = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.activity_bill_item, viewGroup, false);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int viewPosition) {
        //可以通过position来判断是header还是footer
        if (getItemViewType(viewPosition) == TYPE_HEADER || getItemViewType(viewPosition) == TYPE_FOOTER) {
            return;
        }
        final int pos = getRealPosition(holder);
        final String data = mDatas.get(pos);
        if (holder instanceof Holder) {
            ((Holder) holder).paymentSource.setText(data);
            // The click listener is attached only if one was registered before this row was bound;
            // rows bound earlier keep no listener.
            if (null == mListener) return;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClick(pos, data);
                }
            });
        }

    }

    /**
     * RecyclerView显示的item个数
     */
    @Override
    public int getItemCount() {
        // Header and footer slots are counted only when a header exists: 3 strings give 3 with no
        // header, 4 with a header alone and 5 with both.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + (mFooterView == null ? 1 : 2);
    }

    //获取真正的position
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Removes the one-slot header offset so the index fits mDatas; layout position 2 with a
        // header becomes data index 1.
        return mHeaderView == null ? position : position - 1;
    }


    class Holder extends RecyclerView.ViewHolder {
        TextView paymentSource;
        TextView paymentAmount;
        TextView paymentTime;

        public Holder(View view) {
            super(view);
            // The header view has no bill row layout, so the text view lookup is skipped for it.
            if (view == mHeaderView) return;
            paymentSource = view.findViewById(R.id.paymentsource);
        }

    }
}
