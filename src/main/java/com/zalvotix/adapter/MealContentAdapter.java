/*
 * Lets the user pick meal content items, keeping the picked ones in list across clicks and capping
 * picks per parent group at each item's canSelectCount. A click either removes an item that is
 * already picked or, if its group has room, adds it and toggles its select flag. Every row is then
 * rebound so bindData shows the check icon from that flag, and the whole list is posted sticky on
 * the default EventBus as selectMealContent.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.ProductListMeal;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kymjs.chat.bean.ListData;

public class MealContentAdapter extends BaseRecyclerViewAdapter<ProductListMeal>{

    /**
     * Picked items in click order; this same list is passed in each posted event.
     */
    private List<ProductListMeal> list=new ArrayList<>();
    /**
     * Recomputed on every click: true when the clicked item's nursing id is already in list.
     */
    private boolean isSelect = false;

    public MealContentAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    protected int inflaterItemLayout(int position) {
        return R.layout.meal_content_item;
    }

    @Override
    protected void bindData(BaseViewHolder holder, int position, ProductListMeal productListMeal) {
        holder.setText(R.id.nickname, productListMeal.getSourceName());
        ImageView image = (ImageView) holder.findViewById(R.id.select);
        // Only the flags 0 and 1 pick an icon; any other value leaves the background unchanged.
        if (productListMeal.getSelect().equals("0")) {
            image.setBackgroundResource(R.drawable.check_no_select);
        }else if(productListMeal.getSelect().equals("1")){
            image.setBackgroundResource(R.drawable.check_select);
        }
    }

    @Override
    protected void onItemClickListener(View view, int position, ProductListMeal productListMeal) {
        // Counts picked items sharing the clicked item's parent name; two picked items under the
        // same parent give 2.
        int selectCount = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (productListMeal.getParantName().equals(list.get(i).getParantName())) {
                    selectCount++;
                }
            }
        }

        if (list != null && list.size() > 0) {
            for (int j = 0; j < list.size(); j++) {
                if(list.get(j).getNursingId()==productListMeal.getNursingId()) {
                    isSelect = true;
                    break;
                }else {
                    isSelect = false;
                }
            }
        }else {
            isSelect=false;
        }

        // Removal drops every entry with that nursing id and sets the flag to 0, so a second click
        // on a picked item unpicks it.
        if (isSelect) {
            for (Iterator<ProductListMeal> iterator = list.iterator(); iterator.hasNext(); ) {
                ProductListMeal data = iterator.next();
                if (productListMeal.getNursingId()==data.getNursingId()) {
                    iterator.remove();
                    productListMeal.setSelect("0");
                }
            }

        } else {
            // Adding needs room in the group: with canSelectCount 2, a selectCount of 2 changes
            // nothing, while a selectCount of 1 lets the item in.
            if (selectCount < productListMeal.getCanSelectCount()) {
                list.add(productListMeal);
                if (productListMeal.getSelect().equals("0")) {
                    productListMeal.setSelect("1");
                }else if (productListMeal.getSelect().equals("1")) {
                    productListMeal.setSelect("0");
                }
            }
        }
        notifyDataSetChanged();
        // Sticky posting keeps the latest list for subscribers that register later.
        EventBus.getDefault().postSticky(new ListData("selectMealContent",list));
    }
}
