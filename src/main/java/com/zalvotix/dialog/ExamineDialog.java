/*
 * Shows an approval dialog whose two-column grid of audit options is filled from a sticky EventBus
 * event carrying a list of ProcessAuditSpinner. Tapping an option shows its text in auditPerson
 * and posts a sticky "spinnerClick" MessageEvent with its id. Confirm posts a sticky
 * "processAuditConfirm" event and closes the dialog only once an option has been picked.
 * Registration happens in onStart, after onCreateView has found the views, so an already posted
 * list is delivered once the RecyclerView exists; onStop unregisters and clears every sticky event
 * on the default bus.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.AuditAdapter;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.bean.ProcessAuditSpinner;
import com.zalvotix.tool.DrividerItemDecoration;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 审核dialog
 */
public class ExamineDialog extends DialogFragment {
    private View rootView;
    private Button confirm, cancel;
    private AuditAdapter adapter;
    private RecyclerView recyclerView;
    private List<ProcessAuditSpinner> modeList;
    private TextView name, auditPerson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog window gets its content, so this
        // runs before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_examine_dialog, container, false);
        modeList = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.auditList);
        auditPerson = (TextView) rootView.findViewById(R.id.auditperson);
        confirm = (Button) rootView.findViewById(R.id.spinnerconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm event is posted even when no option was chosen; in that case
                // auditPerson is still empty and the dialog stays open.
                EventBus.getDefault().postSticky(new MessageEvent("processAuditConfirm", ""));
                if(!auditPerson.getText().toString().isEmpty())
                    dismiss();
            }
        });
        cancel = (Button) rootView.findViewById(R.id.spinnercancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        name = (TextView) rootView.findViewById(R.id.name);
        Bundle bundle = getArguments();
        // Only approvalType "1" replaces the title text; any other value or a missing key keeps
        // the layout's own text.
        String approvalType = bundle.getString("approvalType");
        if(approvalType != null) {
            if (approvalType.equals("1")) {
                name.setText("订单含赠送项目，需审核");
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears sticky events of every type on the default bus, including the list
            // received here and the events this dialog posted, so a later subscriber does not get
            // them replayed.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void spinnerData(List<ProcessAuditSpinner> list) {
        // The field is replaced by the delivered list, and item clicks index into this same list.
        modeList = list;
        List<String> textList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            textList.add(list.get(i).getSpinnerText());
        }
        setRecyclerView();
    }

    public void setRecyclerView() {
        adapter = new AuditAdapter(getActivity());
        adapter.setData(modeList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));// 一行多列
        recyclerView.addItemDecoration(new DrividerItemDecoration(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The adapter was given modeList, so a click position maps directly to an element.
                // For example, tapping the second cell shows list.get(1)'s text, which also lets
                // confirm dismiss.
                ProcessAuditSpinner spinner = modeList.get(position);
                auditPerson.setText(spinner.getSpinnerText());
                EventBus.getDefault().postSticky(new MessageEvent("spinnerClick", spinner.getSpinnerId()));
            }
        });
    }
}
