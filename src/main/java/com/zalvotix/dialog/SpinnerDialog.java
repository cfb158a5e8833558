/*
 * Lists single-choice options for a log entry and reports the pick over EventBus. The view is
 * built in onCreateView and registration happens in onStart, so the sticky List<LogSpinner>
 * reaches spinnerData only after listView exists. spinnerData then fills the list with the option
 * texts. A tap posts a sticky "spinnerClick" MessageEvent and dismisses the dialog. Unregistering
 * in onStop leaves the sticky options in EventBus, so they are delivered again on the next start.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvotix.activity.R;
import com.zalvotix.bean.LogSpinner;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 日志单选项的选择框：选项由EventBus粘性事件(List<LogSpinner>)传入，
 * 选中后回传 spinnerClick，值为"Index,Value"（选"请选择"时为空）
 */
public class SpinnerDialog extends DialogFragment {
    private View rootView;
    private ListView listView;
    /**
     * Kept in the same order as the adapter's texts, so a clicked position indexes straight into
     * it. It stays empty, with no adapter set, until data arrives.
     */
    private List<LogSpinner> spinnerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_spinner_dialog, container, false);
        spinnerList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogSpinner spinner = spinnerList.get(position);
                // Id "-1" marks the placeholder row, which is reported as an empty value.
                if (spinner.getSpinnerId().equals("-1")) {
                    EventBus.getDefault().postSticky(new MessageEvent("spinnerClick", ""));
                } else {
                    // For example, id "2" with text "Daily" is sent as "2,Daily".
                    EventBus.getDefault().postSticky(new MessageEvent("spinnerClick", String.format("%s,%s", spinner.getSpinnerId(), spinner.getSpinnerText())));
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
        }
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void spinnerData(List<LogSpinner> list) {
        // Copying the incoming list stops later changes by the poster from shifting positions
        // under the click handler.
        spinnerList = new ArrayList<>(list);
        List<String> textList = new ArrayList<>();
        for (int i = 0; i < spinnerList.size(); i++) {
            textList.add(spinnerList.get(i).getSpinnerText());
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, textList));
    }
}
