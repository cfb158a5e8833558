/*
 * Binds each selected SalesMan into an editable row and writes the row's edits straight back into
 * that SalesMan, so the adapter's list holds the form state. The rate field and position spinner
 * update the bound object as the user types or picks. The clear label only posts a sticky
 * "saleClear" MessageEvent carrying the row position as text, and leaves removal to an EventBus
 * subscriber.
 */
package com.zalvotix.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.Position;
import com.zalvotix.bean.SalesMan;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 已选销售人员：姓名、业绩比例（%）、职务，可移除（"saleClear"）
 */
public class SelectSalesManAdapter extends BaseRecyclerViewAdapter<SalesMan> {

    public SelectSalesManAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BaseViewHolder holder, final int position, final SalesMan salesMan) {
        holder.setText(R.id.salename, salesMan.getSalesText());

        EditText rate = (EditText) holder.findViewById(R.id.salerate);
        // Rows are recycled, so the watcher from the previous bind is kept in the EditText's tag
        // and removed here; otherwise setText below and later typing would also write into an
        // earlier SalesMan.
        if (rate.getTag(R.id.salerate) instanceof TextWatcher) {
            rate.removeTextChangedListener((TextWatcher) rate.getTag(R.id.salerate));
        }
        // The field is filled while no watcher is attached, so loading the stored rate does not
        // echo back into the object.
        rate.setText(salesMan.getSalesRate());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                salesMan.setSalesRate(s.toString());
            }
        };
        rate.addTextChangedListener(watcher);
        // The watcher is saved so it can be removed on the next bind of this view.
        rate.setTag(R.id.salerate, watcher);

        NiceSpinner positionSpinner = (NiceSpinner) holder.findViewById(R.id.saleposition);
        final List<Position> positions = salesMan.getPositionItem();
        if (positions != null && positions.size() > 0) {
            positionSpinner.setVisibility(View.VISIBLE);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < positions.size(); i++) {
                names.add(positions.get(i).getPositionName());
            }
            positionSpinner.attachDataSource(names);
            // With no position chosen yet, the first entry becomes the default and is recorded on
            // the SalesMan without waiting for a selection event.
            if (salesMan.getSalePositionName() != null) {
                positionSpinner.setText(salesMan.getSalePositionName());
            } else {
                salesMan.setSalePositionId(positions.get(0).getPositionId());
                salesMan.setSalePositionName(positions.get(0).getPositionName());
            }
            positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // index lines up with positions because names was built from it in the same
                    // order.
                    salesMan.setSalePositionId(positions.get(index).getPositionId());
                    salesMan.setSalePositionName(positions.get(index).getPositionName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            positionSpinner.setVisibility(View.GONE);
        }

        TextView clear = (TextView) holder.findViewById(R.id.saleclear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so row 2 posts the text "2". Sticky
                // posting keeps the event for subscribers that register later.
                EventBus.getDefault().postSticky(new MessageEvent("saleClear", "" + position));
            }
        });
    }

    @Override
    protected void onItemClickListener(View view, int position, SalesMan salesMan) {

    }

    @Override
    protected int inflaterItemLayout(int viewType) {
        return R.layout.fragment_select_sale_item;
    }
}
