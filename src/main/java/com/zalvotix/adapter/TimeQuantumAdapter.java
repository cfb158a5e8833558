/*
 * Lists TimeQuantum time slots and highlights those whose isSelect flag is set. The list arrives
 * through notifyAdapter and is redrawn in full. A click does not change selection here; it passes
 * the current position and the whole list to the registered OnItemClickListener. That listener
 * must update isSelect and call notifyAdapter again before the highlight changes.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.TimeQuantum;

import java.util.ArrayList;
import java.util.List;

public class TimeQuantumAdapter extends RecyclerView.Adapter<TimeQuantumAdapter.ViewHolder> {
    private List<TimeQuantum> mTimeList;
    private OnItemClickListener mOnItemClickListener;
    private Context context;


    public TimeQuantumAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<TimeQuantum> mTimeList);
    }

    /**
     * Keeps the caller's list reference, so later edits to that list appear after the next notify.
     */
    public void notifyAdapter(List<TimeQuantum> employeeList) {
        this.mTimeList = employeeList;
        this.notifyDataSetChanged();
    }

    /**
     * Creates an empty list when none was supplied but sends no notify; getItemCount reports 0
     * either way.
     */
    public List<TimeQuantum> getmTimeList() {
        if (mTimeList == null) {
            mTimeList = new ArrayList<>();
        }
        return mTimeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mTimeList == null ? 0 : mTimeList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder's adapter position is used to pick the item from the current list.
        TimeQuantum timeQuantum = mTimeList.get(holder.getAdapterPosition());
        holder.nickName.setText(timeQuantum.getTime());
        if (timeQuantum.isSelect) {
            holder.llnickname.setBackgroundResource(R.drawable.recylerview_item_select);
        } else {
            holder.llnickname.setBackgroundResource(R.drawable.recylerview_item);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects any moves since binding; a
                // listener must be set before any click, or this call throws.
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mTimeList);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nickName;
        private LinearLayout llnickname;

        public ViewHolder(View itemView) {
            super(itemView);
            nickName = itemView.findViewById(R.id.nickname);
            llnickname = itemView.findViewById(R.id.llnickname);
        }
    }

}
