/*
 * Shows a selectable list of salespeople and hands the chosen ones back over EventBus.
 * onCreateView builds the list first and then registers, so the sticky JSONArray delivered on
 * registration reaches saleData with the adapter already in place. saleData turns each element
 * into a SalesMan marked "0". The confirm button collects the entries whose flag reads "1", closes
 * the dialog and posts them as a sticky list. Registration lasts from onCreateView until
 * onDestroyView.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.SalesManAdapter;
import com.zalvotix.bean.SalesMan;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择销售人员：调用页把 EmpList（Value, Text）以粘性事件发来，选好后把 List<SalesMan> 粘性发回
 */
public class SaleDialog extends DialogFragment {

    private View rootView;
    private ImageView close;
    private Button confirm;
    private RecyclerView recyclerView;
    private SalesManAdapter adapter;
    /**
     * This is the same list object given to the adapter in initViews. saleData clears and refills
     * it rather than replacing it, and the confirm handler reads it to build the result.
     */
    private List<SalesMan> salesList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before content is set, and DialogFragment sets the
        // content view only after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_sale_dialog, container, false);
        salesList = new ArrayList<SalesMan>();
        initViews();
        // The check avoids a second registration if the view is created again, because EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.salelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SalesManAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(salesList);

        close = (ImageView) rootView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm = (Button) rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SalesMan> selectList = new ArrayList<SalesMan>();
                // If nothing is selected, the result is an empty list, and that empty list is
                // still posted.
                for (int i = 0; i < salesList.size(); i++) {
                    if (salesList.get(i).getSalesSelect().equals("1")) {
                        selectList.add(salesList.get(i));
                    }
                }
                dismiss();
                // The list is posted sticky, so a subscriber that registers later still receives
                // the last selection.
                EventBus.getDefault().postSticky(selectList);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void saleData(JSONArray saleArray) throws JSONException {
        salesList.clear();
        // An empty array leaves the list empty. A missing "Value" or "Text" key makes getString
        // throw the declared JSONException partway through, with the earlier rows already added.
        for (int i = 0; i < saleArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) saleArray.opt(i);
            SalesMan salesMan = new SalesMan();
            salesMan.setSalesId(jsonObject.getString("Value"));
            salesMan.setSalesText(jsonObject.getString("Text"));
            // Every row starts unselected, so a redelivered array discards earlier choices.
            salesMan.setSalesSelect("0");
            salesList.add(salesMan);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
