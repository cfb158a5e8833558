/*
 * Lets the user pick payment modes: a sticky JSONArray of Value/Text objects fills payList, the
 * adapter shows it, and confirm posts the chosen PayMode objects as a sticky list. EventBus
 * registration follows onStart and onStop, so data posted before the dialog starts is still
 * delivered once it registers.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.PayModeAdapter;
import com.zalvotix.bean.PayMode;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式：接收支付方式列表（JSONArray，Value/Text），确定后发送已选择的 PayMode 列表
 */
public class PayDialog extends DialogFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private PayModeAdapter adapter;
    private List<PayMode> payList;
    private TextView cancel, confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_pay_dialog, container, false);
        // Created empty here and refilled in place by payData, which then notifies the adapter
        // that was given this list.
        payList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.paylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PayModeAdapter(getActivity());
        adapter.setData(payList);
        recyclerView.setAdapter(adapter);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm = (TextView) rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PayMode> selectList = new ArrayList<>();
                // Example: modes with paySelect "0", "1", "1" give a two-item list; a mode whose
                // paySelect is null would throw here.
                for (int i = 0; i < payList.size(); i++) {
                    if (payList.get(i).getPaySelect().equals("1")) {
                        selectList.add(payList.get(i));
                    }
                }
                // Nothing is posted when no mode is selected; the dialog closes either way.
                if (selectList.size() > 0) {
                    EventBus.getDefault().postSticky(selectList);
                }
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart, after onCreateView, means payList and adapter exist when sticky
        // data arrives; the guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removes every sticky event on the default bus, including the selection posted just
            // before dismiss, so only subscribers registered at that moment receive it.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Runs on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void payData(JSONArray array) throws JSONException {
        payList.clear();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSONObject with Value and Text; a missing key throws
            // JSONException midway, leaving payList partly filled and the adapter not notified.
            JSONObject jsonObject = (JSONObject) array.opt(i);
            PayMode payMode = new PayMode();
            payMode.setPayId(jsonObject.getString("Value"));
            payMode.setPayText(jsonObject.getString("Text"));
            // Every mode starts unselected with an empty amount.
            payMode.setPaySelect("0");
            payMode.setPayMoney("");
            payList.add(payMode);
        }
        adapter.notifyDataSetChanged();
    }
}
