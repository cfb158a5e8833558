/*
 * Renders the items of one journal entry as a multi-type list: type 1 is a bold key with its text
 * value, type 2 is a titled horizontal strip of images, and type 3 is a titled list of member sale
 * records parsed from a JSON array in the value. Each ReadJournalItem's view type selects one of
 * the layouts registered in the constructor. convert stores the current row's nested RecyclerView
 * in a field and then calls a helper that reads that field, so each helper acts on the row just
 * being bound.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.PhotoBrowseActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.ReadJournalItem;
import com.zalvotix.bean.ReadLogSale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadJournalItemDetailAdapter extends BaseMultiItemQuickAdapter<ReadJournalItem, com.chad.library.adapter.base.BaseViewHolder> {

    private Context mContext;

    private RecyclerView recyclerView;
    private RecyclerView saleRecyclerView;
    private ImageAdapter imageAdapter;

    /**
     * Registers the layout for each of the three item types handled in convert.
     */
    public ReadJournalItemDetailAdapter(Context context, List data) {
        super(data);
        mContext = context;
        addItemType(1, R.layout.fragment_read_log_detail_item_vertical);
        addItemType(2, R.layout.activity_read_log_detail_item_image);
        addItemType(3, R.layout.activity_read_log_detail_item_sale);
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, ReadJournalItem item) {

        switch (baseViewHolder.getItemViewType()) {
            case 1:

                TextView textView1 = baseViewHolder.getView(R.id.key);
                textView1.getPaint().setFakeBoldText(true);
                baseViewHolder.setText(R.id.key, item.getKey());
                baseViewHolder.setText(R.id.value, item.getValue());
                break;
            case 2:

                TextView textView = baseViewHolder.getView(R.id.title);
                recyclerView = (RecyclerView) baseViewHolder.getView(R.id.list);

                // For items not marked fromList, the value is a ';'-separated list of image paths,
                // so "a.jpg;b.jpg" gives two thumbnails; fromList items hide both the title and
                // the images.
                if (!item.isFromList()) {
                    textView.getPaint().setFakeBoldText(true);
                    baseViewHolder.setText(R.id.title, item.getKey());
                    String[] list = item.getValue().split(";");
                    List<String> images = Arrays.asList(list);
                    if (images.size() > 0) {
                        // setImageRecyclerview hides the list while it builds a new ImageAdapter,
                        // which is why the list is made visible again right after.
                        setImageRecyclerview(images);
                        recyclerView.setVisibility(View.VISIBLE);
                        imageAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case 3:
                try {
                    baseViewHolder.setText(R.id.title, item.getKey());
                    List<ReadLogSale> readLogSales = new ArrayList<>();
                    saleRecyclerView = (RecyclerView) baseViewHolder.getView(R.id.list);
                    // A malformed value, or a record missing any of MemberId, MemberName, MemberNo
                    // or LogContent, throws, and the catch below then skips setting up the list
                    // for this row.
                    JSONArray jsonArray = new JSONArray(item.getValue());
                    if (jsonArray != null && jsonArray.length() > 0) {

                        // fromList items show only the first record of the array, while other
                        // items show every record in order.
                        if (item.isFromList()) {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(0);
                            ReadLogSale readLogSale1 = new ReadLogSale();
                            readLogSale1.setMemberId(jsonObject.getString("MemberId"));
                            readLogSale1.setMemberName(jsonObject.getString("MemberName"));
                            readLogSale1.setMemberNo(jsonObject.getString("MemberNo"));
                            readLogSale1.setContent(jsonObject.getString("LogContent"));
                            readLogSale1.setFromList(item.isFromList());
                            readLogSales.add(readLogSale1);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                ReadLogSale readLogSale1 = new ReadLogSale();
                                readLogSale1.setMemberId(jsonObject.getString("MemberId"));
                                readLogSale1.setMemberName(jsonObject.getString("MemberName"));
                                readLogSale1.setMemberNo(jsonObject.getString("MemberNo"));
                                readLogSale1.setContent(jsonObject.getString("LogContent"));
                                readLogSale1.setFromList(item.isFromList());
                                readLogSales.add(readLogSale1);
                            }
                        }
                    }
                    // An empty array still reaches this call and gives the nested list an empty
                    // adapter.
                    setRecyclerView(readLogSales);
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Uses the saleRecyclerView field set in convert, so it must be called after that assignment.
     */
    public void setRecyclerView(List<ReadLogSale> itemList) {

        SaleOrConsumeAdapter adapter = new SaleOrConsumeAdapter(mContext);
        saleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        saleRecyclerView.setAdapter(adapter);
        adapter.setData(itemList);
    }

    public void setImageRecyclerview(final List list) {
        recyclerView.setVisibility(View.GONE);
        imageAdapter = new ImageAdapter(mContext, list);
        // Tapping any thumbnail opens PhotoBrowseActivity with the whole image list, not only the
        // tapped image.
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {

            //查看大图
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
                // NEW_TASK is needed because mContext may not be an Activity, and starting an
                // activity from a non-Activity Context requires this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // The list returned by Arrays.asList is Serializable, so this cast succeeds for
                // lists built in convert.
                bundle.putSerializable("mList", (Serializable) list);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(imageAdapter);
    }
}
