/*
 * Shows a full-screen, untitled dialog that lists stores from a local database helper, lets the
 * user filter them by a name query and returns the picked store. onCreateView fills two lists from
 * the same query. logModelList is the displayed list and is replaced on each search.
 * allLogModelList keeps the initial set, which is used to resolve a tapped row by its open-shop
 * UUID. A search tap, or clearing the text field, re-queries the helper with the current text and
 * rebuilds the RecyclerView through setRecyclerView. A pick posts a sticky EventBus MessageEvent
 * tagged "meiTuanStoreClick" and dismisses the dialog.
 */
package com.zalvotix.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.MeiTuanSpinnerAdapter;
import com.zalvotix.bean.MeiTuanStore;
import com.zalvotix.db.MeiTuanStoreDBHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class MeiTuanStoreDialog extends DialogFragment {

    private MeiTuanSpinnerAdapter adapter;
    private EditText searchContent;
    private List<MeiTuanStore> logModelList;
    private List<MeiTuanStore> allLogModelList;
    private RelativeLayout search;
    private MeiTuanStoreDBHelper dbHelper;
    private ImageView cancel;

    private View rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it runs before the dialog is created, which is why it is
        // called here in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to happen before content is set on the window, and onCreateView runs
        // before the fragment's view becomes the dialog content, so the title bar is removed in
        // time.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.store, container, false);
        logModelList = new ArrayList<MeiTuanStore>();
        allLogModelList = new ArrayList<MeiTuanStore>();
        dbHelper =new MeiTuanStoreDBHelper(getActivity());
        logModelList.clear();
        allLogModelList.clear();
        // The two calls are separate, so later clearing or replacing logModelList never touches
        // allLogModelList.
        logModelList = dbHelper.getLogSpinnerWithName(getActivity(),"");
        allLogModelList = dbHelper.getLogSpinnerWithName(getActivity(),"");
        initViews();
        setRecyclerView();
        return rootView;
    }

    /**
     * Each call builds a new adapter around whatever list logModelList currently points to.
     * Searches assign a new list object, so the adapter has to be rebuilt to show it.
     */
    public void setRecyclerView()
    {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MeiTuanSpinnerAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(logModelList);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // position indexes the displayed, possibly filtered, list. For example, if a
                // search leaves one row, position 0 is matched by UUID to the corresponding entry
                // in allLogModelList, and that entry supplies the posted fields.
                MeiTuanStore meiTuanStore = logModelList.get(position);
                for(int i = 0;i<allLogModelList.size();i++){
                    if(meiTuanStore.getOpenShopUUID().equals(allLogModelList.get(i).getOpenShopUUID())){
                        MeiTuanStore meiTuanStore1 = allLogModelList.get(i);
                        // The event is sticky, so a subscriber that registers after the dialog
                        // closes still receives it. The payload is storeId, bId, openShopUUID,
                        // storeName and melStoreName joined by commas in that order.
                        EventBus.getDefault().postSticky(new MessageEvent("meiTuanStoreClick", String.format("%s,%s,%s,%s,%s", meiTuanStore1.getStoreId(), meiTuanStore1.getbId(),
                                meiTuanStore1.getOpenShopUUID(),meiTuanStore1.getStoreName(),meiTuanStore1.getMelStoreName())));
                        dismiss();
                    }
                }
            }
        });
    }


    public void initViews() {


        searchContent = (EditText) rootView.findViewById(R.id.searchcontent);
        searchContent.setText("");
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only an emptied field triggers an automatic reload with the empty query. Typing
                // non-empty text changes nothing until the search area is tapped.
                if(searchContent.getText().toString().length() == 0){
                    logModelList.clear();
                    logModelList = dbHelper.getLogSpinnerWithName(getActivity(), searchContent.getText().toString());
                    setRecyclerView();
                }

            }
        });

        search = (RelativeLayout) rootView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() empties the list the current adapter still holds, and then a fresh query
                // result replaces the reference before the adapter is rebuilt.
                logModelList.clear();
                logModelList = dbHelper.getLogSpinnerWithName(getActivity(), searchContent.getText().toString());
                setRecyclerView();
            }
        });
        cancel = (ImageView) rootView.findViewById(R.id.cancelselectstore);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
    }
}
