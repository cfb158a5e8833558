/*
 * Shows the fields of one journal, choosing each row's layout by the item's type. Type 1 rows show
 * a bold key and a text value, and type 2 rows show a bold key over a horizontal image strip built
 * from the value. Each image row gets a new ImageAdapter, and tapping an image opens
 * PhotoBrowseActivity with that row's whole path list. The recyclerView and imageAdapter fields
 * hold only the most recently bound row.
 */
package formal.wwzstaff.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;

import formal.wwzstaff.activity.PhotoBrowseActivity;
import formal.wwzstaff.bean.ReadJournalItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadJournalItemDetailAdapter extends BaseMultiItemQuickAdapter<ReadJournalItem, com.chad.library.adapter.base.BaseViewHolder> {

    private Context mContext;
    private ImageAdapter imageAdapter;
    private RecyclerView recyclerView;
    private List<String> imageList;

    public ReadJournalItemDetailAdapter(Context context, List data) {
        super(data);
        this.mContext = context;
        imageList = new ArrayList<>();

        // These keys must match the item types ReadJournalItem reports; other types fall to the
        // default case and bind nothing.
        addItemType(1, R.layout.fragment_read_log_detail_item_vertical);
        addItemType(2, R.layout.activity_read_log_detail_item_image);

    }


    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, ReadJournalItem item) {
        switch (holder.getItemViewType()) {
            case 1:

                TextView key = (TextView) holder.getView(R.id.key);
                key.getPaint().setFakeBoldText(true);
                holder.setText(R.id.key, item.getKey());
                holder.setText(R.id.value, item.getValue());
                break;

            case 2:
                TextView title = (TextView) holder.getView(com.necer.R.id.title);
                title.getPaint().setFakeBoldText(true);
                holder.setText(com.necer.R.id.title, item.getKey());
                // Kept in the field so that setImageRecyclerview, called next, attaches its
                // adapter to this row's list.
                recyclerView = (RecyclerView) holder.getView(R.id.list);

                // The value holds the image paths separated by ';'
                List list = Arrays.asList(item.getValue().split(";"));
                if (list.size() > 0) {
                    setImageRecyclerview(list);
                    recyclerView.setVisibility(View.VISIBLE);
                    // setImageRecyclerview hides the list and installs a fresh adapter, so the
                    // list is shown again here.
                    imageAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }


    /**
     * Precondition: recyclerView must already point at the row being bound. The tap handler
     * ignores position and passes the whole list, so the browser gets every path of this row.
     */
    public void setImageRecyclerview(final List list) {
        recyclerView.setVisibility(View.GONE);
        imageAdapter = new ImageAdapter(mContext, list);

        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
                // Needed because mContext may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The cast holds for lists made by Arrays.asList, which are serializable.
                bundle.putSerializable("mList", (Serializable) list);
                intent.putExtras(bundle);
                mContext.startActivity(intent);

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(imageAdapter);
    }
}
