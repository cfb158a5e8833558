/*
 * Shows a bottom-anchored dialog listing consumable materials passed in as the "list" argument,
 * and reports the outcome to other screens through sticky EventBus events. onCreateView keeps two
 * lists: selectMaterialsList is the working list shown in the adapter and changed by incoming
 * events, while materialsList holds clone() results taken at open time, which cancel hands back.
 * While the dialog is started it is registered on the default bus, so selectData appends search
 * results and selectBeaList removes a row by index. Confirm posts the working list or a
 * "materialsDelete" message, and a stored preference decides whether the list can be edited at
 * all.
 */
package com.zalvotix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.ConsumeMaterialsAdapter;
import com.zalvotix.bean.Materials;
import com.zalvotix.tool.DensityUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 耗材dialog
 */
public class MaterialsDialog extends DialogFragment {
    private View rootView;
    private TextView add;
    private List materialsList, selectMaterialsList;
    private ConsumeMaterialsAdapter adapter;
    private RecyclerView recyclerView;
    private Button confirm, cancel;
    private RelativeLayout rlDefault;
    private RelativeLayout bottomRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_consume_materials_dialog, container, false);
        materialsList = new ArrayList<>();
        selectMaterialsList = new ArrayList<>();
        Bundle bundle = getArguments();
        // The argument replaces the empty list made just above; a missing "list" key gives null,
        // which the next check turns back into an empty list so later size and add calls have a
        // list to work on.
        selectMaterialsList = (List) bundle.getSerializable("list");
        if(selectMaterialsList == null) {
            selectMaterialsList = new ArrayList<>();
        }
        if(selectMaterialsList != null) {
            if(selectMaterialsList.size() > 0) {
                // Cancel later posts materialsList, so what it returns are these clone() results
                // taken at open time, not the objects in the working list.
                for(int i = 0; i < selectMaterialsList.size(); i++) {
                    Materials materials = (Materials) selectMaterialsList.get(i);
                    materialsList.add(materials.clone());
                }
            }
        }
        // initViews must run first because setRecyclerView and materialsDefault use the
        // recyclerView and rlDefault fields it binds.
        initViews();
        setRecyclerView();
        materialsDefault();
        return rootView;
    }

    public void initViews() {
        rlDefault = (RelativeLayout) rootView.findViewById(R.id.rldefault);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        cancel = (Button) rootView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel posts the open-time snapshot, so additions and removals made during this
                // session are not passed on, then closes.
                EventBus.getDefault().postSticky(materialsList);
                dismiss();
            }
        });
        confirm = (Button) rootView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty working list is reported as a "materialsDelete" message instead
                // of posting an empty list.
                if(selectMaterialsList!=null){
                    if(selectMaterialsList.size()>0){
                        EventBus.getDefault().postSticky(selectMaterialsList);
                    }else{
                        EventBus.getDefault().postSticky(new MessageEvent("materialsDelete", ""));
                    }
                }else {
                    EventBus.getDefault().postSticky(new MessageEvent("materialsDelete", ""));
                }
                dismiss();
            }
        });
        add = (TextView) rootView.findViewById(com.necer.R.id.add);
        bottomRl = (RelativeLayout) rootView.findViewById(R.id.bottomrl);
        // The flag is read once, when views are bound, from the "staffLogin" preferences and
        // defaults to false; when true the confirm/cancel bar is hidden and the add button only
        // closes the dialog.
        SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        Boolean ConsumeMaterieCannotModify = preferences.getBoolean("ConsumeMaterieCannotModify", false);//代表耗材是否可以修改
        if(ConsumeMaterieCannotModify){
            bottomRl.setVisibility(View.INVISIBLE);
            add.setText("关闭");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }else {
            add.setText("新增");
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adding does not touch the list here; it only posts "addMaterials", and items
                    // added elsewhere reach this dialog through selectData.
                    EventBus.getDefault().postSticky(new MessageEvent("addMaterials",""));
                }
            });
        }
    }

    /**
     * Shows the list when the working list has items and the rlDefault placeholder otherwise, so
     * it must be rerun whenever the list may have changed between empty and non-empty.
     */
    public void materialsDefault() {
        if(selectMaterialsList != null) {
            if(selectMaterialsList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                rlDefault.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                rlDefault.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            rlDefault.setVisibility(View.VISIBLE);
        }
    }

    public void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is built on every call, which is why this method also serves as the
        // refresh after selectData and selectBeaList change the list.
        adapter = new ConsumeMaterialsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(selectMaterialsList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets the sticky subscribers below receive the most recent
        // matching events posted before the dialog was shown.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Window window = getDialog().getWindow();
        // 消除边框
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置窗口的大小及位置
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 获取屏幕宽、高用
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置窗口的显示位置，底部
        attributes.y = dm.heightPixels - DensityUtils.dp2px(getContext(), 555);

        attributes.x = 0;		// x坐标
        // 设置完属性之后，一定要set一次，否则不生效
        window.setAttributes(attributes);

        Dialog dialog = getDialog();
        if(dialog != null) {
            // Width spans the full screen in pixels, and height uses the same converted 555 used
            // for y.
            dialog.getWindow().setLayout(dm.widthPixels, DensityUtils.dp2px(getContext(), 555));
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Sticky events are cleared for the whole default bus, not only this dialog's, so
            // nothing posted earlier, including the result confirm or cancel just posted, is
            // replayed to subscribers that register later.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(sticky = true)
    public void selectData(ListData listData) {
        // Only ListData tagged "SearchMaterialsDialog" is handled; with the "type" argument "2"
        // each incoming item gets its consume unit set to its min unit before being appended,
        // otherwise the whole list is appended unchanged.
        if(listData.identify.equals("SearchMaterialsDialog")) {
            // 获取传过来的类型
            Bundle bundle = getArguments();
            String type = bundle.getString("type");
            if(type.equals("2")) {
                if(listData.list != null && listData.list.size() > 0) {
                    for(int i = 0; i < listData.list.size(); i++) {
                        Materials materials = (Materials) listData.list.get(i);
                        materials.setConsumeUnit(materials.getMinbzUnit());
                        selectMaterialsList.add(materials);
                    }
                }
            } else {
                selectMaterialsList.addAll(listData.list);
            }
            // The list may have gone from empty to non-empty, so both the adapter and the
            // placeholder visibility are refreshed.
            setRecyclerView();
            materialsDefault();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectBeaList(MessageEvent event) {
        // event.password carries the row index as a decimal string; a non-numeric value throws
        // NumberFormatException and an index outside the list throws IndexOutOfBoundsException.
        if(event.name.equals("materialsClear")) {
            // 删除选中的单个耗材
            selectMaterialsList.remove(selectMaterialsList.get(Integer.parseInt(event.password)));
            setRecyclerView();// 更新
        }
    }
}
