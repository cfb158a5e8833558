/*
 * Lets the user pick a store from a searchable list loaded through StoreDBHelper, and reports the
 * choice through EventBus before closing. Two lists are kept: allLogModelList holds the unfiltered
 * result loaded at creation, while logModelList holds whatever the list currently shows. Tapping
 * the search area reloads the shown list by the typed name, and emptying the text box reloads it
 * unfiltered. A tap maps the shown item back to its position in the full list, so receivers get an
 * index into the unfiltered order rather than into the filtered view.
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
import com.zalvotix.adapter.StoreSpinnerAdapter;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.db.StoreDBHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class SelectStoreDialog extends DialogFragment {
    private RelativeLayout search;
    private StoreSpinnerAdapter adapter;
    private List<LogSpinner> logModelList;
    private List<LogSpinner> allLogModelList;
    private View v;
    private EditText searchContent;
    private ImageView cancel;
    private StoreDBHelper dbHelper;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before the layout is inflated, because Android rejects window feature requests
        // once content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.store, container, false);
        logModelList=new ArrayList<LogSpinner>();
        allLogModelList=new ArrayList<LogSpinner>();
        dbHelper=new StoreDBHelper(getActivity());
        // An empty name is passed to both queries, so both lists start with the same unfiltered
        // stores.
        logModelList=dbHelper.getLogSpinnerWithName(getActivity(),"");
        allLogModelList=dbHelper.getLogSpinnerWithName(getActivity(),"");
        // setRecyclerView reads logModelList, so the lists must be loaded before it runs.
        setRecyclerView();
        initViews();
        return v;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    /**
     * Builds a new adapter on every call, so each reload replaces the whole list instead of
     * updating the existing adapter.
     */
    public void setRecyclerView(){
        RecyclerView logRecycler=(RecyclerView) v.findViewById(R.id.recyclerview);
        logRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new StoreSpinnerAdapter(getActivity());
        logRecycler.setAdapter(adapter);
        adapter.setData(logModelList);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                   // position indexes the shown list, which may be filtered, so it cannot be sent
                   // on directly.
                   LogSpinner logSpinner=logModelList.get(position);
                    for(int i =0;i<allLogModelList.size();i++){
                        // Matches by spinner id. For example, if the tapped store sits at index 3
                        // of the full list, the sticky event carries "3".
                        if(logSpinner.getSpinnerId().equals(allLogModelList.get(i).getSpinnerId())){
                            EventBus.getDefault().postSticky(new MessageEvent("storeClick",i+""));
                            dismiss();
                        }
                    }
            }
        });
    }
    public void initViews(){
        searchContent=(EditText) v.findViewById(R.id.searchcontent);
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
                // Only the cleared-box case reloads on its own. Any non-empty text waits for a tap
                // on the search area.
                if(searchContent.getText().toString().length()==0){
                    logModelList.clear();
                    logModelList=dbHelper.getLogSpinnerWithName(getActivity(),searchContent.getText().toString());
                    setRecyclerView();
                }

            }
        });
        search=(RelativeLayout) v.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logModelList.clear();
                // Uses the box's current text as the name filter for the new list.
                logModelList=dbHelper.getLogSpinnerWithName(getActivity(),searchContent.getText().toString());
                setRecyclerView();
            }
        });
        cancel=(ImageView) v.findViewById(R.id.cancelselectstore);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
