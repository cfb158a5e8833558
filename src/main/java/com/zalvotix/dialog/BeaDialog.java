/*
 * Lets the user pick SearchBea candidates and builds a list of SelectBea entries with their wages
 * and rate. Candidates arrive as a sticky JSONArray on the default EventBus, are cached through
 * ConsumeBeaDBHelper and shown in one RecyclerView; typing in the SearchView re-queries that cache
 * by name. A sticky "selectBea" MessageEvent whose password holds a candidate index adds that
 * candidate, after which wages are re-split over all selected entries and caleRate reassigns
 * rates. Confirm posts the selection, cancel posts the list passed in, and the subscription lives
 * from onStart to onStop.
 */
package com.zalvotix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.activity.R;
import com.zalvotix.adapter.SearchBeaAdapter;
import com.zalvotix.adapter.SelectConsumeBeaAdapter;
import com.zalvotix.bean.SearchBea;
import com.zalvotix.bean.SelectBea;
import com.zalvotix.db.ConsumeBeaDBHelper;
import com.zalvotix.tool.DensityUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class BeaDialog extends DialogFragment {

    private RecyclerView recyclerView, beaRecyclerView;
    private SearchBeaAdapter adapter;

    private SelectConsumeBeaAdapter beaAdapter;

    private List<SearchBea> beaList;
    private List<SelectBea> selectList;

    private ConsumeBeaDBHelper dbHelper;

    private TextView cancel, confirm;

    private RelativeLayout beaDefault;

    private TextView beaIcon;

    private String consumeCommissionType;

    /**
     * The pre-selected SelectBea list from the arguments; its elements are the same objects first
     * added to selectList, so later wage and rate changes apply to both.
     */
    private List list;

    private boolean canEditWages;

    /**
     * Boxed and read in onCreateView; when true, candidates are marked not selectable once the
     * selection is non-empty (on the search path, once it holds exactly one entry).
     */
    private Boolean enableOneConsumeNursingOneBeautician;

    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        v = inflater.inflate(R.layout.fragment_consume_bea_dialog, container, false);

        consumeCommissionType = getArguments().getString("consumeCommissionType");

        beaList = new ArrayList<>();
        selectList = new ArrayList<>();

        dbHelper = new ConsumeBeaDBHelper(getActivity());

        recyclerView = v.findViewById(R.id.beaList);
        beaRecyclerView = v.findViewById(R.id.selectBeaList);

        beaDefault = v.findViewById(R.id.beadefault);

        beaIcon = v.findViewById(R.id.beaicon);
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "iconfont/iconfont.ttf");
        beaIcon.setText(Html.fromHtml("<font color='#cccccc'>&#xe66e;</font>"));
        beaIcon.setTypeface(fontFace);

        list = (List) getArguments().getSerializable("list");

        // Each pre-selected entry gets this dialog's commission type and the wagesType argument,
        // which must parse as an integer, and is marked selectable before joining selectList.
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SelectBea sbea = (SelectBea) list.get(i);
                sbea.setConsumeCommissionType(consumeCommissionType);
                sbea.setWagesType(Integer.parseInt(getArguments().getString("wagesType")));
                sbea.setSelectUse(true);
                selectList.add(sbea);
            }
        }

        initUI();
        setRecyclerView();
        setSelectBeaRecyclerView();
        beaDefault();

        // Read after the views are set up but before onStart registers the subscriber, so the flag
        // is set before any sticky event is delivered.
        SharedPreferences staff = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        enableOneConsumeNursingOneBeautician = staff.getBoolean("EnableOneConsumeNursingOneBeautician", false);

        return v;
    }

    /**
     * Shows the selected list when it has entries and the empty placeholder otherwise; called
     * again after each addition.
     */
    public void beaDefault() {
        if (null != selectList && selectList.size() > 0) {
            beaRecyclerView.setVisibility(View.VISIBLE);
            beaDefault.setVisibility(View.GONE);
        } else {
            beaRecyclerView.setVisibility(View.GONE);
            beaDefault.setVisibility(View.VISIBLE);
        }
    }

    public void initUI() {

        final SearchView searchView = v.findViewById(R.id.searchview);
        // The inner query text field is found by its framework id, looked up by name, so the query
        // text can be restyled.
        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);

        final TextView searchText = searchView.findViewById(searchSrcTextId);
        searchText.setTextSize(20);
        searchText.setTextColor(Color.BLACK);
        searchText.setHeight(50);
        searchText.setGravity(Gravity.CENTER_HORIZONTAL);

        if (searchView != null) {
            try {
                // Reflection on the private mSearchPlate field clears the plate's background; if
                // the field is absent the exception is printed and the default look remains.
                Field field = searchView.getClass().getDeclaredField("mSearchPlate");
                field.setAccessible(true);
                View view = (View) field.get(searchView);
                view.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each change rebuilds beaList from the local cache rather than from the
                    // EventBus data, so results reflect what beaList(JSONArray) last inserted;
                    // with the flag on and exactly one entry selected, every match is marked not
                    // selectable.
                    beaList.clear();
                    List<SearchBea> list = dbHelper.getSearchBeaWithName(getContext(), newText);
                    for (int i = 0; i < list.size(); i++) {
                        SearchBea sb = list.get(i);
                        if (enableOneConsumeNursingOneBeautician && selectList.size() == 1) {
                            sb.setSelectUse(false);
                        } else {
                            sb.setSelectUse(true);
                        }
                        beaList.add(sb);
                    }

                    // The refresh goes through searchHandler, which rebuilds the adapter via
                    // setRecyclerView; returning false leaves the SearchView's default handling in
                    // place.
                    Message msg = new Message();
                    msg.what = 111111;
                    searchHandler.sendMessage(msg);
                    return false;
                }
            });
        }

        cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel re-posts the list passed in, or a "selectBeaDelete" event when none was
                // given, so the receiver gets a reply either way.
                if (null != list && list.size() > 0) {
                    EventBus.getDefault().postSticky(list);
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("selectBeaDelete", ""));
                }
                dismiss();
            }
        });

        confirm = v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm posts the whole current selection, pre-selected entries included, or
                // "selectBeaDelete" when nothing is selected.
                if (null != selectList && selectList.size() > 0) {
                    EventBus.getDefault().postSticky(selectList);
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("selectBeaDelete", ""));
                }
                dismiss();
            }
        });
    }

    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                setRecyclerView();
            }
        }
    };

    /**
     * 所有美容师列表
     */
    public void setRecyclerView() {
        // Creates a fresh adapter on every call and gives it the current beaList; this runs at
        // view creation, after each search and after each JSON entry.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchBeaAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(beaList);
    }

    /**
     * 选中美容师列表
     */
    public void setSelectBeaRecyclerView() {
        beaRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        beaAdapter = new SelectConsumeBeaAdapter(getActivity());
        beaRecyclerView.setAdapter(beaAdapter);
        beaAdapter.setData(selectList);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here, after onCreateView, means sticky events already on the bus are
        // delivered to views and fields that are already set up; the guard avoids registering
        // twice when the dialog restarts.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams winParams = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The window fills the screen width and is 555dp tall, and its y offset is the screen
        // height minus that same height.
        int y = metrics.heightPixels;
        winParams.y = y - DensityUtils.dp2px(
                getContext(), 555);
        winParams.x = 0;
        window.setAttributes(winParams);
        Dialog dialog = getDialog();
        if (dialog != null) {

            int width = metrics.widthPixels;
            int height = DensityUtils.dp2px(
                    getContext(), 555);
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, including those that confirm or
            // cancel just posted, so only subscribers registered at posting time receive them.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void beaList(JSONArray array) {
        // The cache is emptied before loading, but beaList is appended to, so old entries stay in
        // beaList until a search rebuilds it. With the flag on, candidates are made not selectable
        // when anything is already selected.
        dbHelper.deleteAllBea();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject obj = (JSONObject) array.opt(i);

                SearchBea searchBea = new SearchBea();
                searchBea.setbId(obj.getString("Id"));
                searchBea.setName(obj.getString("Name"));
                searchBea.setImage(obj.getString("FaceImage"));
                searchBea.setConsumeCommissionType(consumeCommissionType);

                if (enableOneConsumeNursingOneBeautician) {
                    if (null != selectList && selectList.size() > 0) {
                        searchBea.setSelectUse(false);
                    } else {
                        searchBea.setSelectUse(true);
                    }
                } else {
                    searchBea.setSelectUse(true);
                }
                beaList.add(searchBea);
                setRecyclerView();

                dbHelper.insertSearchBea(searchBea);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectBeaList(MessageEvent event) {
        if (event.name.equals("selectBea")) {
            // The password field carries the index into beaList as currently shown, which may be a
            // filtered search result; it must parse as an integer and be in range.
            int index = Integer.parseInt(event.password);
            SearchBea searchBea = beaList.get(index);
            SelectBea selectBea = new SelectBea();
            selectBea.setbId(searchBea.getbId());
            selectBea.setName(searchBea.getName());
            selectBea.setConsumeCommissionType(searchBea.getConsumeCommissionType());
            selectBea.setWages(getArguments().getString("wages"));
            selectBea.setCanEditWages(getArguments().getBoolean("canEditWages"));
            selectBea.setWagesType(Integer.parseInt(getArguments().getString("wagesType")));
            selectBea.setPositionItem((List) getArguments().getSerializable("positionlist"));

            Toast.makeText(getContext(), String.format("%s已添加", selectBea.getName()), Toast.LENGTH_LONG).show();

            selectList.add(selectBea);

            // All selected entries, old and new, get their wages recomputed as the wages argument
            // divided by the count: with wages 90 and three entries, each gets 30.0000000. For
            // wagesType other than 1 and an amount above 1, this is also multiplied by
            // consumeCount, so wages 90, two entries and consumeCount 3 give 135.0000000 each.
            for (int i = 0; i < selectList.size(); i++) {
                SelectBea sbea = selectList.get(i);
                //乘以数量后还是乘以固定值
                if ((sbea.getWagesType() == 1)) {
                    sbea.setWages(String.format("%.7f", Float.parseFloat(getArguments().getString("wages")) / selectList.size()));
                } else {
                    //乘以固定值
                    if (Integer.parseInt(getArguments().getString("amount")) > 1) {
                        //乘以个数后为每个美容师平分提成
                        sbea.setWages(String.format("%.7f", Float.parseFloat(getArguments().getString("wages")) / selectList.size() * Float.parseFloat(getArguments().getString("consumeCount"))));
                    } else {
                        sbea.setWages(String.format("%.7f", Float.parseFloat(getArguments().getString("wages")) / selectList.size()));
                    }
                }
            }

            beaDefault();
            beaAdapter.notifyDataSetChanged();
            caleRate();

            //每次消费护理只允许选一名美容师
            if (enableOneConsumeNursingOneBeautician) {
                // With the flag on, every candidate is switched off after a selection and the
                // candidate list is refreshed.
                for (int i = 0; i < beaList.size(); i++) {
                    SearchBea sbea = beaList.get(i);
                    sbea.setSelectUse(false);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rates are strings of whole percentages. Commission type "1" or "10" gives every entry "0".
     * Otherwise a non-empty positionlist argument gives every entry "100"; without one, 100 is
     * split evenly and the remainder goes to the first entry, so three entries give 34, 33 and 33,
     * and four give 25 each.
     */
    public void caleRate() {
        int percentage = 0, average = 0, f = 1;

        List list = (List) getArguments().getSerializable("positionlist");
        if(null != list && list.size()>0){
            f = 0;
        }

        if (null != selectList && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                SelectBea sbea = selectList.get(i);
                if (null != consumeCommissionType && consumeCommissionType.equals("1")) {
                    sbea.setRate("0");
                } else if (null != consumeCommissionType && consumeCommissionType.equals("10")) {
                    sbea.setRate("0");
                } else {
                    if (f != 0) {
                        average = 100 % selectList.size();
                        percentage = 100 / selectList.size();
                        if (average == 0) {
                            sbea.setRate(String.format("%d", percentage));
                        } else {
                            if (i == 0) {
                                sbea.setRate(String.format("%d", percentage + average));
                            } else {
                                sbea.setRate(String.format("%d", percentage));
                            }
                        }
                    }else {
                        sbea.setRate("100");
                    }
                }
            }
        }
    }
}
