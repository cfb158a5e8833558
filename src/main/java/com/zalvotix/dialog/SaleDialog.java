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
 * 选择销售人员：接收员工列表（JSONArray，Value/Text），确定后发送已选择的 SalesMan 列表
 */
public class SaleDialog extends DialogFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private SalesManAdapter adapter;
    private List<SalesMan> saleList;
    private TextView cancel, confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_sale_dialog, container, false);
        saleList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.salelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SalesManAdapter(getActivity());
        adapter.setData(saleList);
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
                List<SalesMan> selectList = new ArrayList<>();
                for (int i = 0; i < saleList.size(); i++) {
                    if (saleList.get(i).getSalesSelect().equals("1")) {
                        selectList.add(saleList.get(i));
                    }
                }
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void saleData(JSONArray array) throws JSONException {
        saleList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = (JSONObject) array.opt(i);
            SalesMan salesMan = new SalesMan();
            salesMan.setSalesId(jsonObject.getString("Value"));
            salesMan.setSalesText(jsonObject.getString("Text"));
            salesMan.setSalesSelect("0");
            saleList.add(salesMan);
        }
        adapter.notifyDataSetChanged();
    }
}
