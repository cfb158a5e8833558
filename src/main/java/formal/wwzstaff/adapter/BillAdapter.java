/*
 * A RecyclerView adapter shows a growing list of strings, with an optional header view first and
 * an optional footer view last. getItemCount, getItemViewType and getRealPosition share one rule:
 * a header shifts every data row down by one, and a footer takes the final position. Header and
 * footer rows reuse the single views the caller supplies. Data rows inflate a bill item layout and
 * show their string in one text field. A click on a data row reports its data index and string to
 * the registered listener.
 */
package formal.wwzstaff.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvotix.activity.R;

import java.util.ArrayList;

public class BillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When set, this view fills position 0 and every data row moves down one place.
     */
    private View mHeaderView;
    private View mFooterView;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    private ArrayList<String> mDatas = new ArrayList();

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;

    }
    public void setmHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public void setmFooterView(View footerView){
        mFooterView = footerView;
        // getItemCount already counts the new footer here, so the last index is its position. For
        // example, a header and 3 rows give a count of 5 and a footer at 4.
        notifyItemInserted(getItemCount() - 1);
    }

    //添加数据
    public void addDatas(ArrayList<String> datas){
        // New strings are appended after the existing rows; nothing is replaced.
        mDatas.addAll(datas);
        notifyDataSetChanged();

    }
    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so the last position is the footer whether or not there is
        // a header.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == mDatas.size() + 1){
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Header and footer holders wrap the caller's own view rather than an inflated one.
            return new Holder(mFooterView);
        }
        if (viewType == TYPE_HEADER){
            return new Holder(mHeaderView);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_bill_item, parent, false);
        RecyclerView.ViewHolder holder = new Holder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows have nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) return;
        // With a header, layout position 3 becomes data index 2; without one, the index is the
        // layout position.
        final int pos = getRealPosition(holder);
        final String data = mDatas.get(pos);

        if (holder instanceof Holder) {
            ((Holder) holder).paymentSource.setText(data);

            // The listener is read at bind time, so one set later reaches a row only when it is
            // bound again.
            if (mListener == null) return;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index and string are fixed at bind time and are reported as they were
                    // then.
                    mListener.onItemClick(pos,data);
                }
            });
        }
    }

    public int getRealPosition(RecyclerView.ViewHolder holder){
        int layoutPosition = holder.getLayoutPosition();
        return mHeaderView == null ? layoutPosition : layoutPosition - 1;
    }

    @Override
    public int getItemCount() {
        // 根据情况返回header的条目数量 0或者1
        return (mHeaderView == null ? mDatas.size() : mDatas.size() + 1) + (mFooterView == null ? 0 : 1);
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView paymentSource;
        TextView paymentAmount;
        TextView paymentTime;

        public Holder(View itemView) {
            super(itemView);
            // 如果是headerView, 也不去执行下面的语句了
            if(itemView == mHeaderView) return;

            paymentSource = (TextView)itemView.findViewById(R.id.paymentsource);

        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position, String data);
    }
}
