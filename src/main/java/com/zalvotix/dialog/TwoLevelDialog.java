/*
 * Shows a searchable three-column grid of source names taken from the fragment arguments and
 * reports the one tapped. initViews copies each name into a full list and a filtered list, the
 * adapter displays the filtered list, and a text watcher rebuilds that list on each edit. A tap
 * maps the shown name back to its source record, publishes the id and name as a sticky EventBus
 * event and as a result to any target fragment, then dismisses. onStart stretches the window to
 * the screen width over a transparent background.
 */
package com.zalvotix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.TwoLevelSourceTypetAdapter;
import com.zalvotix.bean.TwoLevelSourceType;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.SpaceItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

public class TwoLevelDialog extends DialogFragment {
    private View v;
    private RecyclerView twoLevelList;
    private TextView twoLevelTitle;
    private TwoLevelSourceTypetAdapter mTwoLevelSourceTypeAdapter;
    private String readSourceName;
    private String sourceId;
    /**
     * Source records from the "twoList" argument; the only place where names are linked to ids.
     */
    private List<TwoLevelSourceType> mTwoLevelSourceTypeDatas;
    /**
     * Every name in argument order; the fixed base that each search filters.
     */
    private List<String> mAllStrDatas;
    /**
     * Names currently displayed, so a grid position indexes this list rather than the source
     * records.
     */
    private List<String> mStrDatas;
    private TextView searchContnet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        // Requesting no title must happen before the dialog's content is set, which DialogFragment
        // does after this method returns.
        dialog.getWindow().requestFeature(dialog.getWindow().FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.two_level, container, false);
        initViews();
        return v;
    }
    public  void  initViews() {
        twoLevelTitle = (TextView) v.findViewById(R.id.twoleveltitle);
        twoLevelList = (RecyclerView) v.findViewById(R.id.twolevellist);
        mAllStrDatas = new ArrayList<>();
        mStrDatas = new ArrayList<>();
        // The "twoList" and "sourceTypeName" arguments must be present; a null list would fail in
        // the loop below.
        mTwoLevelSourceTypeDatas = getArguments().getParcelableArrayList("twoList");
        for (int i = 0; i < mTwoLevelSourceTypeDatas.size(); i++) {
            TwoLevelSourceType item = mTwoLevelSourceTypeDatas.get(i);
            mAllStrDatas.add(item.getSourceName());
            mStrDatas.add(item.getSourceName());
        }
        twoLevelTitle.setText(getArguments().getString("sourceTypeName"));

        // The adapter is built only after mStrDatas is filled, so the first draw shows every name.
        setTwoLevelSourceTypeRecyclerView();

        searchContnet = (TextView) v.findViewById(R.id.searchcontent);
        searchContnet.setText("");
        searchContnet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list in place on each edit with case-sensitive substring
                // matching; for names "North A" and "South B", typing "th" keeps both, "A" keeps
                // only "North A", and clearing the field restores both.
                mStrDatas.clear();
                if (searchContnet.getText().toString().length() > 0) {
                    for (int i = 0;i < mAllStrDatas.size();i++) {
                        if (mAllStrDatas.get(i).contains(searchContnet.getText().toString())) {
                            mStrDatas.add(mAllStrDatas.get(i));
                        }
                    }
                } else {
                    for (int i = 0;i < mAllStrDatas.size();i++) {
                        mStrDatas.add(mAllStrDatas.get(i));
                    }
                }
                mTwoLevelSourceTypeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A fully transparent background lets the inflated layout show without the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.x = 0;
        // Zero dp converts to zero pixels, so the window keeps no vertical offset.
        params.y = DensityUtils.dp2px(getContext(), 0);
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = dm.widthPixels;//全屏宽度
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;//自适应高度
            // Width is set to the display's full pixel width while height follows the content;
            // this runs in onStart, after the dialog and its window exist.
            dialog.getWindow().setLayout(width,height);
        }
    }

    public void setTwoLevelSourceTypeRecyclerView() {
        mTwoLevelSourceTypeAdapter = new TwoLevelSourceTypetAdapter(getActivity());
        mTwoLevelSourceTypeAdapter.setData(mStrDatas);
        //设置 RecyclerView管理器
        twoLevelList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        //添加间距
        twoLevelList.addItemDecoration(new SpaceItemDecoration(10));
        //设置适配器
        twoLevelList.setAdapter(mTwoLevelSourceTypeAdapter);
        mTwoLevelSourceTypeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object data) {
                // The position refers to the filtered list, so the name is read from it and
                // matched back to a record by name; if several records share a name, the last
                // match supplies the id.
                readSourceName = mStrDatas.get(position);
                Intent intent=new Intent();
                for (int i = 0;i < mTwoLevelSourceTypeDatas.size();i++) {
                    if (mTwoLevelSourceTypeDatas.get(i).getSourceName().equals(readSourceName)) {
                        sourceId = mTwoLevelSourceTypeDatas.get(i).getSourceId();
                        intent.putExtra("backtwoLevelId", sourceId);
                        intent.putExtra("backTwoLevelName", readSourceName);
                    }
                }
                // Sticky posting keeps the event for subscribers that register later; the payload
                // joins id and name with a comma, e.g. "42,North A".
                EventBus.getDefault().postSticky(new MessageEvent("twoLevelClick", String.format("%s,%s", sourceId, readSourceName)));
                if (getTargetFragment() != null)
                getTargetFragment().onActivityResult(1, Activity.RESULT_OK, intent);

                dismiss();
            }
        });
    }
}
