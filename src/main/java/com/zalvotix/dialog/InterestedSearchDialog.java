/*
 * Presents a search dialog listing TrainType items in a three-column grid, filled from a sticky
 * EventBus event carrying a List<TrainType>. Tapping the search area posts a sticky
 * "redTypeSearch" MessageEvent with the typed text and closes the dialog. Tapping a grid item
 * posts that TrainType itself as a sticky event and closes it. The grid is first built over an
 * empty list in onCreateView and rebuilt when the list event arrives after registration in
 * onStart.
 */
package com.zalvotix.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.InterestedAdapter;
import com.zalvotix.bean.TrainType;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 项目列表搜索dialog
 */
public class InterestedSearchDialog extends DialogFragment {
    private View rootView;
    private EditText searchContent;
    private RelativeLayout search;
    private TextView cancel;
    private ImageView deleteText;
    private List<TrainType> trainTypeList;
    private InterestedAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.interested_search, container, false);
        deleteText = (ImageView) rootView.findViewById(R.id.delete);
        searchContent = (EditText) rootView.findViewById(R.id.searchcontent);
        search = (RelativeLayout) rootView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent as typed, so an empty search field still posts an event with
                // empty content.
                EventBus.getDefault().postSticky(new MessageEvent("redTypeSearch", searchContent.getText().toString()));
                dismiss();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Starting from an empty list gives the grid an adapter before any data arrives, and
        // avoids a null list if no event is ever delivered.
        trainTypeList = new ArrayList<>();
        setRecyclerView();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the dialog window is created, which is when setStyle must be called
        // for the theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering makes EventBus deliver any List<TrainType> already posted as sticky, calling
        // interestedData on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // Clears sticky events of every type on the default bus, including the search or TrainType
        // event posted just before dismiss; subscribers already registered at posting time have
        // received them by then.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void interestedData(List<TrainType> list) {
        // Each delivery replaces the list and rebuilds the adapter, so the grid always shows the
        // latest list.
        trainTypeList = list;
        setRecyclerView();
    }

    public void setRecyclerView() {
        adapter = new InterestedAdapter(getActivity());
        adapter.setData(trainTypeList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));// 一行多列
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The position indexes trainTypeList, the same list given to the adapter, so the
                // posted object is the tapped item.
                EventBus.getDefault().postSticky(trainTypeList.get(position));
                dismiss();
            }
        });
    }
}
