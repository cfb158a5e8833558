/*
 * Runs a two-tab "today" screen that switches between a statistics child fragment and a store
 * child fragment, and lets the user pick the store or department the data refers to. The starting
 * tab and which title bar shows come from role flags saved in the "staffLogin" preferences. A pick
 * is made either in DepActivity, whose answer comes back as a "nodeClick" event, or in a dialog
 * list filled by a store JSONArray event. The isStoreSelect flag ties these paths together: it
 * decides whether a pick is saved under the department keys or the store keys. Changes are
 * announced to other screens as sticky EventBus events while the fragment is registered between
 * onStart and onStop.
 */
package formal.wwzstaff.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvotix.activity.R;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import formal.wwzstaff.activity.DepActivity;
import formal.wwzstaff.adapter.BaseRecyclerViewAdapter;
import formal.wwzstaff.adapter.StoreSpinnerAdapter;
import formal.wwzstaff.bean.LogSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class NewTodayFragment extends Fragment {

    private View view;
    private Button statistics;//切换按钮，统计
    private Button store;
    private StatisticsFragment statisticsFragment;
    private StoreFragment storeFragment;
    private FragmentManager fragmentManager;

    /**
     * True while the store tab is active. It decides which preference keys a pick is written to
     * and whether storeData accepts an incoming list.
     */
    private Boolean isStoreSelect;
    /**
     * Read once from preferences in onCreateView. When true, the picker always opens DepActivity
     * instead of the local dialog.
     */
    private Boolean isMedicine;
    private SharedPreferences preferences;
    private StoreSpinnerAdapter adapter;
    /**
     * Filled by storeData and shown by the picker dialog; the dialog's click handler indexes this
     * same list by row position.
     */
    private List<LogSpinner> logModelList;
    private TextView currentStore;
    private LinearLayout selectStore;
    private TextView cancel;
    private RelativeLayout roleBoss;
    private RelativeLayout roleStatistics;
    private RelativeLayout roleStore;
    private LinearLayout selectMessage;
    private TextView messageNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_today, container, false);
        logModelList = new ArrayList<LogSpinner>();
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // Set before initViews, because initViews may switch it to false from the role flags.
        isStoreSelect = true;//默认门店
        isMedicine = preferences.getBoolean("isMedicine", false);
        initViews();
        return view;
    }

    public void initViews() {
        statistics = (Button) view.findViewById(R.id.boss_statistics);
        store = (Button) view.findViewById(R.id.boss_store);
        statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is changed before the tab switch and the event, so any handler of the
                // posted event already sees the statistics mode.
                isStoreSelect = false;
                setTabSelection(0);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
                // The statistics tab shows the saved department name, while the store tab shows
                // the saved store name.
                currentStore.setText(preferences.getString("depName",""));
                selectStore.setVisibility(View.VISIBLE);
            }
        });

        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStoreSelect = true;
                setTabSelection(1);
                EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
                currentStore.setText(preferences.getString("storeName",""));
                selectStore.setVisibility(View.VISIBLE);
            }
        });

        currentStore = (TextView) view.findViewById(R.id.currentstore);
        selectStore = (LinearLayout) view.findViewById(R.id.selectstore);
        // Only the store tab with isMedicine false opens the in-page dialog. Every other
        // combination goes to DepActivity, whose result arrives later in reloadPage as a
        // "nodeClick" event.
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoreSelect == true && isMedicine == true){
                    Intent intent = new Intent(getActivity(), DepActivity.class);
                    intent.putExtra("pageSocure","NewTodayFragment");
                    startActivity(intent);
                } else if (isStoreSelect == true && isMedicine == false){
                    selectStore.setVisibility(View.VISIBLE);
                    final BaseDialog spinnerDialog = BaseDialog.showDialog(getActivity(), R.layout.store, 5);
                    RecyclerView recyclerView = (RecyclerView) spinnerDialog.getView(R.id.recyclerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//设置布局
                    adapter = new StoreSpinnerAdapter(getActivity());
                    recyclerView.setAdapter(adapter);
                    // The dialog lists whatever logModelList holds when it opens, so it is empty
                    // until storeData has received a list.
                    adapter.setData(logModelList);
                    adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Object data) {
                            // The position is taken as an index into logModelList, which is the
                            // list the adapter was given.
                            LogSpinner logSpinner = logModelList.get(position);
                            currentStore.setText(logSpinner.getSpinnerText());
                            // Posts the chosen item itself as a sticky event. Unlike the
                            // "nodeClick" path, this handler writes nothing to preferences.
                            EventBus.getDefault().postSticky(logSpinner);
                            spinnerDialog.dismiss();
                        }
                    });
                    cancel = (TextView) spinnerDialog.getView(R.id.cancelselectstore);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            spinnerDialog.dismiss();
                        }
                    });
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
        // Missing flags read as 0. Example: statisticsShow=1 and shopShow=0 show only the
        // statistics title and tab, with isStoreSelect false. If both flags are 0, or hold other
        // values, none of the three cases runs, so no tab is added and isStoreSelect stays true.
        int statisticsShow = preferences.getInt("statisticsShow",0);
        int shopShow = preferences.getInt("shopShow",0);
        if (statisticsShow == 1 && shopShow == 0){
            roleTitle(View.VISIBLE,View.GONE,View.GONE);//统计View 门店view boss
            setTabSelection(0);
            isStoreSelect = false;
        }
        if (shopShow == 1 && statisticsShow == 0){
            roleTitle(View.GONE,View.VISIBLE,View.GONE);
            setTabSelection(1);//门店
            isStoreSelect = true;
        }
        if (shopShow == 1 && statisticsShow == 1){
            roleTitle(View.GONE,View.GONE,View.VISIBLE);
            setTabSelection(1);//默认门店
            isStoreSelect = true;
        }
        // Department name is shown for the statistics tab and for every medicine role, even when
        // the store tab is active.
        if (isStoreSelect == false || isMedicine == true){//根据不同角色取不同缓存
            currentStore.setText(preferences.getString("depName",""));
            selectStore.setVisibility(View.VISIBLE);
        }

        messageNum = (TextView) view.findViewById(R.id.messagenum);
        selectMessage = (LinearLayout) view.findViewById(R.id.selectmessage);
        selectMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A relative page path, handed to WebviewActivity through startTwoActivity.
                startTwoActivity("Today/PushMsgIndex?EmpMsgType=1");
            }
        });

    }

    public void startTwoActivity(String url){
        // The path is passed unchanged in the "url" extra.
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * The arguments are View visibility constants, in the order statistics, store, boss.
     */
    public void roleTitle(int isStatistics,int isStore,int isBoss){
        roleBoss.setVisibility(isBoss);
        roleStore.setVisibility(isStore);
        roleStatistics.setVisibility(isStatistics);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, and the check keeps the subscriber
        // from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears every sticky event on the default bus, not only those this fragment posted.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Because it is sticky, the last matching MessageEvent is also delivered right when the
     * fragment registers. The three checks are independent, and event.password carries the
     * payload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent event) {
        if (event.password.equals("tabbrToday")){
            // When the Today tab is reported, the tab-state event is posted again so listeners
            // learn which inner tab is active.
            EventBus.getDefault().postSticky(new MessageEvent("MainActivity", "tabbrStoreOrStatistics"));
        }
        if (event.name.equals("messageCount")){
            messageNum.setText(event.password);
        }
        if (event.name.equals("nodeClick")){
            // The payload is "id,name". For example, "12,Main" gives id "12" and label "Main". A
            // payload that does not split into exactly two parts, such as a name that contains a
            // comma, is ignored.
            String ids = event.password;
            if(!ids.isEmpty()){
                List<String> depId = Arrays.asList(ids.split(","));
                if (depId != null && depId.size() == 2) {
                    currentStore.setText(depId.get(1));
                    SharedPreferences.Editor editor = preferences.edit();
                    // Statistics mode saves depId/depName and posts an event named
                    // "storeIdChange". Store mode saves storeId/storeName and posts name
                    // "MainActivity" with "storeIdChange" as the payload.
                    if(isStoreSelect == false){
                        editor.putString("depId",depId.get(0));
                        editor.putString("depName",depId.get(1));
                        EventBus.getDefault().postSticky(new MessageEvent("storeIdChange",""));
                    }else {
                        editor.putString("storeId",depId.get(0));
                        editor.putString("storeName",depId.get(1));
                        EventBus.getDefault().postSticky(new MessageEvent("MainActivity","storeIdChange"));
                    }
                    // commit writes synchronously, so the new ids are saved before this handler
                    // returns.
                    editor.commit();
                    selectStore.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Not sticky, so only lists posted while the fragment is registered arrive. They are ignored
     * unless the store tab is active.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void storeData(JSONArray array){
        if (isStoreSelect == true){
            List<String> dropStore = new ArrayList<String>();
            // The list is rebuilt from scratch, so each new array replaces the previous entries.
            logModelList.clear();
            try {
                for (int i = 0; i < array.length();i++){
                    LogSpinner logModel = new LogSpinner();
                    JSONObject jsonOBJ = (JSONObject) array.opt(i);
                    // A missing "Id" or "Name" throws a JSONException, which leaves the list
                    // holding only the entries read before it.
                    logModel.setSpinnerId(jsonOBJ.getString("Id"));
                    logModel.setSpinnerText(jsonOBJ.getString("Name"));
                    logModel.setUse(true);
                    dropStore.add(logModel.getSpinnerText());
                    logModelList.add(logModel);
                }
                // A default store is chosen only when the label is still empty or the text "null".
                // The first entry is then saved as the current store. With an empty array, get(0)
                // throws, and the catch below absorbs it.
                if (currentStore.getText().toString().isEmpty() || currentStore.getText().toString().equals("null") || currentStore.getText().toString() == null){//赋值门店id to sp

                    selectStore.setVisibility(View.VISIBLE);
                    currentStore.setText(logModelList.get(0).getSpinnerText());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("storeId",logModelList.get(0).getSpinnerId());
                    editor.putString("storeName",logModelList.get(0).getSpinnerText());
                    editor.commit();
                    EventBus.getDefault().postSticky(new MessageEvent("MainActivity","storeIdChange"));
                }
            }catch (Exception e){
                // Exceptions here are absorbed, and no default store is set.
                Log.d("","");
            }
        }
    }

    /**
     * Hides both children and then shows or first adds the chosen one, so each child fragment is
     * created once and kept alive. Index 0 is statistics and 1 is store; any other index just
     * hides both.
     */
    public void setTabSelection(int index) {
        // Uses the child manager because both tab fragments sit inside this fragment's content
        // container.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                statistics.setTextColor(getResources().getColor(R.color.white));
                statistics.setBackgroundResource(R.drawable.today_nav_select);// 加载新额背景
                store.setTextColor(getResources().getColor(R.color.order_detail));
                // A resource id of 0 removes the background from the inactive button.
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
     * 隐藏所有的Fragment
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Both children are created lazily, so either may still be null when a tab is first
        // selected.
        if (statisticsFragment != null) {
            transaction.hide(statisticsFragment);
        }
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }
    }
}
