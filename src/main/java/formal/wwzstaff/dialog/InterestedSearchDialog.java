/*
 * Shows an untitled dialog where the user either types a search term or picks a TrainType from a
 * three-column grid. The choice goes back over the default EventBus as a sticky event, and the
 * dialog then closes. The grid list arrives as a sticky List<TrainType>, which is delivered to
 * interestedData once onStart registers the dialog. Each delivery rebuilds the adapter through
 * setRecyclerView.
 */
package formal.wwzstaff.dialog;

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
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.InterestedAdapter;
import formal.wwzstaff.bean.TrainType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class InterestedSearchDialog extends DialogFragment {
    private View v;
    private ImageView deleteText;
    private EditText searchContent;
    private RelativeLayout search;
    private RecyclerView recyclerView;
    private InterestedAdapter adapter;
    private TextView cancel;
    private List<TrainType> trainTypeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, which
        // is why this comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.interested_search, container, false);
        deleteText = (ImageView) v.findViewById(R.id.delete);
        searchContent = (EditText) v.findViewById(R.id.searchcontent);
        search = (RelativeLayout) v.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The "redTypeSearch" tag lets MessageEvent subscribers tell this search text apart
              // from other messages.
              EventBus.getDefault().postSticky(new MessageEvent("redTypeSearch",searchContent.getText().toString()));
                dismiss();
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.list);
        cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The grid starts from an empty list so it can be bound before the sticky data arrives.
        trainTypeList = new ArrayList<>();
        setRecyclerView();

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registering here, after onCreateView has built recyclerView, means a stored sticky
        // List<TrainType> reaches interestedData with the views already in place.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, including the list this dialog read
        // and anything it posted. A later opening shows an empty grid unless the list is posted
        // again.
        EventBus.getDefault().removeAllStickyEvents();
        super.onStop();

    }
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void interestedData(List<TrainType> trainTypeList){
        this.trainTypeList = trainTypeList;
        setRecyclerView();
    }

    public void setRecyclerView(){
        adapter = new InterestedAdapter(getActivity());
        adapter.setData(trainTypeList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The position indexes the same list handed to the adapter, so the tapped
                // TrainType object itself is posted.
                EventBus.getDefault().postSticky(trainTypeList.get(position));
                dismiss();
            }
        });
    }
}
