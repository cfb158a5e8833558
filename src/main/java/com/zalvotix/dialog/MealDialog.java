/*
 * Shows a bottom-anchored dialog for picking items from the package groups passed in as the "list"
 * argument, each group a ProductMeal holding ProductListMeal items and a count of items that can
 * be chosen. onCreateView loads the groups through initDatas, which fills a horizontal strip of
 * group names and a grid of the first group's items, then clearSelect resets every item's select
 * flag. Group taps and item selections arrive as sticky EventBus events while the dialog is
 * started. Confirm posts "nSelectM" only once the selected items reach the total count allowed
 * across all groups.
 */
package com.zalvotix.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.MealContentAdapter;
import com.zalvotix.adapter.MealTypeAdapter;
import com.zalvotix.bean.ProductListMeal;
import com.zalvotix.bean.ProductMeal;
import com.zalvotix.tool.DensityUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 选择卡套餐dialog
 */
public class MealDialog extends DialogFragment {
    private View rootView;
    private MealTypeAdapter trainTypeAdapter;
    private MealContentAdapter mealContentAdapter;
    /**
     * Sum of getCanSelectCount over all groups and the minimum selectList size confirm accepts; it
     * stays 0 when list is null or empty, so confirm then passes at once.
     */
    private int selectAllCount;
    /**
     * Total of every item's proportion fee across all groups, selected or not.
     */
    private float allPrice;
    private List<String> typeList;
    private List<ProductListMeal> contentList;
    /**
     * selectList is replaced whole by each selection event, while selectIdList is only appended
     * to, so it keeps nursing ids from every event received.
     */
    private List selectList, selectIdList;
    private List list;
    private RecyclerView firstRecyclerView,contentRecyclerView;
    private TextView cancel, confirm, title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.fragment_meal_dialog, container, false);
        typeList = new ArrayList<>();
        contentList = new ArrayList<>();
        selectList = new ArrayList<>();
        selectIdList = new ArrayList<>();

        Bundle bundle = getArguments();
        list = (List) bundle.getSerializable("list");
        allPrice = 0f;
        initNav();
        initDatas();
        // clearSelect runs after initDatas, so every item starts with select "0" each time the
        // view is created.
        clearSelect();
        return rootView;
    }

    public void initNav() {
        title = (TextView) rootView.findViewById(com.necer.R.id.title);
        cancel = (TextView) rootView.findViewById(R.id.mealcancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets select back to "0" on the ProductListMeal objects taken from the
                // argument before closing.
                clearSelect();
                dismiss();
            }
        });
        confirm = (TextView) rootView.findViewById(R.id.mealconfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: groups allowing 2 and 1 items give selectAllCount 3, so a selectList of
                // 2 items shows the toast and keeps the dialog open.
                if(selectList.size() < selectAllCount) {
                    Toast.makeText(getActivity(), "请选择子项", Toast.LENGTH_LONG).show();
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("nSelectM", ""));
                    dismiss();
                }
            }
        });
    }

    /**
     * Walks every group and every item within it and sets select to "0"; a null or empty list does
     * nothing.
     */
    public void clearSelect() {
        if(list != null) {
            if(list.size() > 0) {
                for(int i = 0; i < list.size(); i++) {
                    ProductMeal meal = (ProductMeal) list.get(i);
                    for(int j = 0; j < meal.getListNursing().size(); j++) {
                        ProductListMeal content = (ProductListMeal) meal.getListNursing().get(j);
                        content.setSelect("0");
                    }
                }
            }

        }
    }

    public void initDatas() {
        if(list != null) {
            if(list.size() > 0) {
                int count = 0;
                for(int i = 0; i < list.size(); i++) {
                    ProductMeal meal = (ProductMeal) list.get(i);
                    // Example: two groups with can-select counts 2 and 3 give selectAllCount 5,
                    // and typeList gets both names in argument order.
                    count += meal.getCanSelectCount();
                    typeList.add(meal.getName());
                    String countNumber = String.format("请选择%d项", meal.getCanSelectCount());
                    // Only the first group sets the title and fills contentList; later groups
                    // still add to the count, the name list and the total fee.
                    if(i == 0) title.setText(countNumber);
                    if(i == 0) contentList.clear();
                    for(int j = 0; j < meal.getListNursing().size(); j++) {
                        ProductListMeal listMeal = (ProductListMeal) meal.getListNursing().get(j);
                        if(i == 0) contentList.add(listMeal);
                        // getProportionFee must be a numeric string: Float.parseFloat throws
                        // NumberFormatException on other text and NullPointerException on null.
                        allPrice += Float.parseFloat(listMeal.getProportionFee());
                    }

                }
                selectAllCount = count;
                setFirstLevelRecyclerView();
                setContentRecyclerView();
            }
        }
    }

    public void setFirstLevelRecyclerView() {
        firstRecyclerView = (RecyclerView) rootView.findViewById(R.id.firstlevel);
        trainTypeAdapter = new MealTypeAdapter(getActivity());
        trainTypeAdapter.setData(typeList);
        firstRecyclerView.setHasFixedSize(true);
        firstRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        firstRecyclerView.setAdapter(trainTypeAdapter);
    }

    public void setContentRecyclerView() {
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.contentlevel);
        mealContentAdapter = new MealContentAdapter(getActivity());
        mealContentAdapter.setData(contentList);
        int count;
        // The span count is the item count halved and rounded up, which with a horizontal layout
        // is the number of rows: 5 items give 3 rows and 4 items give 2, about two items per row.
        if(contentList.size() % 2 == 0) {
            count = contentList.size() / 2 ;
        } else {
            count = contentList.size() / 2 + 1;
        }
        contentRecyclerView.setHasFixedSize(true);
        contentRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.HORIZONTAL));
        contentRecyclerView.setAdapter(mealContentAdapter);
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart lets the sticky subscribers below receive events posted before
        // the dialog was shown.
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
            dialog.getWindow().setLayout(dm.widthPixels, DensityUtils.dp2px(getContext(), 555));
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears sticky events for the whole default bus, so nothing posted earlier is
            // replayed to later registrants.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void oneLevelClick(MessageEvent event) {
        if(event.name.equals("mealClick")) {
            // event.password carries the tapped group's index; contentList is cleared and refilled
            // rather than reassigned, so the reference given to setData stays the same, and the
            // grid's row count stays as computed for the first group.
            int position = Integer.parseInt(event.password);
            ProductMeal meal = (ProductMeal) list.get(position);
            contentList.clear();
            for(int i = 0; i < meal.getListNursing().size(); i++) {
                ProductListMeal listMeal = (ProductListMeal) meal.getListNursing().get(i);
                contentList.add(listMeal);
            }
            mealContentAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void contnetClick(ListData listData) {
        // Handles only ListData tagged "selectMealContent": its list becomes selectList, which
        // confirm compares with selectAllCount, and each item's nursing id is appended to
        // selectIdList.
        if(listData.identify.equals("selectMealContent")) {
            selectList =listData.list;
            for(int i = 0; i < listData.list.size(); i++) {
                ProductListMeal listMeal = (ProductListMeal) listData.list.get(i);
                selectIdList.add(listMeal.getNursingId());
            }

        }
    }
}
