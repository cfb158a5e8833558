/*
 * Runs a two-tab "today" screen that switches between a statistics child fragment and a store
 * child fragment, and lets the user pick the current department or store. initViews wires the
 * buttons and picks the starting tab from role flags in the "staffLogin" preferences, and
 * setTabSelection shows one child while hiding the other. Picks come back over EventBus:
 * reloadPage handles MessageEvent names such as "nodeClick" and "storeClick" and saves the chosen
 * id and name to preferences, while storeData fills logModelList and the database from a JSON
 * store list. isStoreSelect, shared by the click handlers and both subscribers, decides whether a
 * pick writes the department keys or the store keys.
 */
package com.zalvotix.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.DepActivity;
import com.zalvotix.activity.R;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.db.StoreDBHelper;
import com.zalvotix.dialog.SelectStoreDialog;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class NewTodayFragment extends Fragment{

    private View view;
    private Button statistics, store;
    private FragmentManager fragmentManager;
    private StatisticsFragment statisticsFragment;
    private StoreFragment storeFragment;
    private LinearLayout selectStore, selectMessage;
    private TextView currentStore, messageNum;
    private RelativeLayout roleBoss, roleStore, roleStatistics;
    /**
     * True while the store tab is active. A "nodeClick" then writes storeId/storeName rather than
     * depId/depName, and storeData ignores incoming lists while it is false.
     */
    private Boolean isStoreSelect;
    private Boolean isMedicine;
    private StoreDBHelper dbHelper;
    private SharedPreferences preferences;
    /**
     * Filled only by storeData. A "storeClick" event indexes straight into it, so it must be
     * filled before such an event arrives.
     */
    private List<LogSpinner> logModelList;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_today, container, false);
        logModelList = new ArrayList<LogSpinner>();
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Defaults to the store tab. initViews may reset it to false when the role flags allow
        // only statistics.
        isStoreSelect = true;
        isMedicine = preferences.getBoolean("isMedicine", false);

            dbHelper = new StoreDBHelper(getActivity());
            initViews();


        return view;
    }

    /**
     * Must run after view is inflated, because every lookup below goes through it.
     */
    public void initViews(){
        statistics = (Button) view.findViewById(R.id.boss_statistics);
        store = (Button) view.findViewById(R.id.boss_store);


        statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStoreSelect = false;
                setTabSelection(0);
                // Sent sticky so MainActivity still gets it if it registers after this post.
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
                currentStore.setText(preferences.getString("depName",""));
                selectStore.setVisibility(View.VISIBLE);
            }
        });
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStoreSelect = true;
                setTabSelection(1);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
                currentStore.setText(preferences.getString("storeName",""));
                selectStore.setVisibility(View.VISIBLE);
            }
        });

        // Assigned after the tab listeners are set, but before any click can run, so those
        // listeners never see a null currentStore.
        currentStore = (TextView) view.findViewById(R.id.currentstore);
        selectStore = (LinearLayout) view.findViewById(R.id.selectstore);
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store tab with isMedicine, and the statistics tab in any case, open
                // DepActivity. Only the store tab without isMedicine shows SelectStoreDialog.
                if (isStoreSelect && isMedicine){
                    Intent intent = new Intent(getActivity(), DepActivity.class);
                    intent.putExtra("pageSocure","NewTodayFragment");
                    startActivity(intent);
                }
                else if (isStoreSelect && !isMedicine){//store tab without medicine: pick from the store list
                    DialogFragment detailsFragment = new SelectStoreDialog();
                    detailsFragment.show(getActivity().getFragmentManager(), "SelectStoreDialog");
                    return;
                }else{
                    Intent intent = new Intent(getActivity(), DepActivity.class);
                    intent.putExtra("pageSocure","NewTodayFragment");
                    startActivity(intent);
                }
            }
        });


        roleBoss = (RelativeLayout) view.findViewById(R.id.roleboss);
        roleStore = (RelativeLayout) view.findViewById(R.id.rolestore);
        roleStatistics = (RelativeLayout) view.findViewById(R.id.rolestatistics);

        // Example: statisticsShow=1 and shopShow=0 shows only the statistics header, selects tab 0
        // and sets isStoreSelect to false. Both 1 shows the boss header on the store tab. With
        // neither equal to 1, no tab is selected and isStoreSelect stays true.
        int role_1 = preferences.getInt("statisticsShow",0);
        int role_2 = preferences.getInt("shopShow",0);
        if (role_1 == 1 && role_2 == 0) {
            roleTitle(View.VISIBLE, View.GONE, View.GONE);
            setTabSelection(0);
            isStoreSelect = false;
        }

        if (role_2 == 1 && role_1 == 0) {
            roleTitle(View.GONE, View.VISIBLE, View.GONE);
            setTabSelection(1);
            isStoreSelect = true;
        }

        if (role_2 == 1 && role_1 == 1){
            roleTitle(View.GONE, View.GONE, View.VISIBLE);
            setTabSelection(1);
            isStoreSelect = true;
        }
        // The store tab without isMedicine skips this, so currentStore stays empty until storeData
        // fills it with the first store.
        if (!isStoreSelect || isMedicine){
            currentStore.setText(preferences.getString("depName",""));
            selectStore.setVisibility(View.VISIBLE);
        }

        messageNum = (TextView) view.findViewById(R.id.messagenum);
        selectMessage = (LinearLayout) view.findViewById(R.id.selectmessage);
        selectMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTwoActivity("Today/PushMsgIndex?EmpMsgType=1");
            }
        });
    }

    public void startTwoActivity(String url) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     * Arguments run in the order statistics, store, boss; the callers pass the boss layout as
     * visible only when both roles are set.
     */
    public void roleTitle(int roleGravityStatisticsVisible, int roleGravityStoreVisible, int roleGravityBossVisible){
        roleBoss.setVisibility(roleGravityBossVisible);
        roleStore.setVisibility(roleGravityStoreVisible);
        roleStatistics.setVisibility(roleGravityStatisticsVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guards against registering twice when onStart repeats.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clearing every sticky event on the default bus means the next register does not
            // replay old selections into reloadPage.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Being sticky, this receives the latest posted MessageEvent as soon as the fragment
     * registers, even if it was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent messageEvent){
        // This branch tests the password field, while the others test name.
        if (messageEvent.password.equals("tabbrToday")){
            EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
        }
        if (messageEvent.name.equals("messageCount")){
            messageNum.setText(messageEvent.password);
        }


        if (messageEvent.name.equals("nodeClick")){
            String cliclStore = messageEvent.password;
            if (cliclStore.isEmpty()){
                return;
            }
            // Example: "12,Main Store" gives id "12" and name "Main Store". Any text that does not
            // split into exactly two parts is ignored.
            List<String> list = Arrays.asList(cliclStore.split(","));
            if (list != null && list.size() == 2){
                currentStore.setText(list.get(1));
                SharedPreferences.Editor editor = preferences.edit();
                // On the statistics tab the pick is a department, so the department keys are
                // written. On the store tab the store keys are written.
                if (!isStoreSelect){
                    editor.putString("depId", list.get(0));
                    editor.putString("depName", list.get(1));
                    EventBus.getDefault().postSticky(new MessageEvent("storeIdChange", ""));
                }else{
                    editor.putString("storeId", list.get(0));
                    editor.putString("storeName", list.get(1));
                    EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "storeIdChange"));

                }
                // commit writes synchronously, so the new id is saved before the change event is
                // handled on the main thread.
                editor.commit();
                selectStore.setVisibility(View.VISIBLE);

            }
        }
        if (messageEvent.name.equals("storeClick")){
            // password must be a decimal index into logModelList. A non-number or an out-of-range
            // index throws here.
            LogSpinner logSpinnerModel = logModelList.get(Integer.parseInt(messageEvent.password));
            currentStore.setText(logSpinnerModel.getSpinnerText());
            // Reposts the chosen LogSpinner itself as a sticky event for other subscribers.
            EventBus.getDefault().postSticky(logSpinnerModel);
        }
    }

    /**
     * Not sticky, so it only sees lists posted while the fragment is registered between onStart
     * and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void storeData(final JSONArray storeList){
        if (!isStoreSelect){
            return;
        }
        final List<String> storeListItem = new ArrayList<String>();
        // The old list is dropped from memory and from the database before the new one is loaded,
        // so both always hold the same entries.
        logModelList.clear();
        dbHelper.deleteAllLogSpinner();
        try {
            for (int i = 0; i < storeList.length(); i++){
                LogSpinner logSpinnerModel = new LogSpinner();
                JSONObject user = (JSONObject) storeList.opt(i);
                logSpinnerModel.setSpinnerId(user.getString("Id"));
                logSpinnerModel.setSpinnerText(user.getString("Name"));
                logSpinnerModel.setUse(true);
                storeListItem.add(logSpinnerModel.getSpinnerText());
                logModelList.add(logSpinnerModel);
                dbHelper.insertLogSpinner(logSpinnerModel);
            }

            // no store shown yet: default to the first one in the list
            if (currentStore.getText().toString().isEmpty() || currentStore.getText().toString().equals("null") || currentStore.getText().toString() == null){
                // Defaults to the first store and saves it as the current store. An empty list
                // makes get(0) throw, which the catch below absorbs.
                selectStore.setVisibility(View.VISIBLE);
                currentStore.setText(logModelList.get(0).getSpinnerText());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("storeId", logModelList.get(0).getSpinnerId());
                editor.putString("storeName", logModelList.get(0).getSpinnerText());
                editor.commit();
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "storeIdChange"));
            }


        }catch (Exception e){
            // Any exception, such as a missing "Id" or "Name", ends the loop early. Entries added
            // before it stay in both logModelList and the database.
            Log.d("", "");
        }
    }


    /**
     * Index 0 shows statistics and 1 shows store; any other value just hides both. Each child is
     * created once and later only shown or hidden, so it keeps its state.
     */
    public void setTabSelection(int index) {
        fragmentManager = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first ensures that only the chosen child stays visible after the commit.
        hideFragments(transaction);
        switch (index) {
            case 0:
                statistics.setTextColor(getResources().getColor(R.color.white));
                statistics.setBackgroundResource(R.drawable.today_nav_select);

                store.setTextColor(getResources().getColor(R.color.order_detail));
                // Resource 0 clears the background, taking the selected look off the inactive tab.
                store.setBackgroundResource(0);
                if (statisticsFragment == null) {
                    statisticsFragment = new StatisticsFragment();
                    transaction.add(R.id.content, statisticsFragment);
                } else {
                    transaction.show(statisticsFragment);
                }
                break;
            case 1:
                statistics.setTextColor(getResources().getColor(R.color.order_detail));
                statistics.setBackgroundResource(0);

                store.setTextColor(getResources().getColor(R.color.white));
                store.setBackgroundResource(R.drawable.today_nav_select);
                if (storeFragment == null) {
                    storeFragment = new StoreFragment();
                    transaction.add(R.id.content, storeFragment);
                } else {
                    transaction.show(storeFragment);
                }
                break;
            default:
                break;


        }
        transaction.commit();
    }

    /**
     * Hides only the children created so far; one that was never added is skipped.
     */
    private void hideFragments(android.support.v4.app.FragmentTransaction transaction) {
        if (statisticsFragment != null) {
            transaction.hide(statisticsFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
    }
}
