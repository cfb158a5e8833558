/*
 * Lists the nursing items of one order product that can be consumed, filtered by name and status,
 * and returns the ones the user selects. The order identifiers come from fragment arguments. The
 * status choices arrive as a sticky EventBus list once onStart registers; that list fills the
 * spinner and triggers the first searchData. searchData posts the filter, status and page to the
 * nursing search API and stores the parsed reply in json. myHandler then turns the reply's List
 * into SearchConsume items, replacing productList on page 1 and appending on later pages, and
 * confirm posts the items marked "1" as a sticky list before dismissing.
 */
package com.zalvotix.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.SearchConsumeAdapter;
import com.zalvotix.bean.Materials;
import com.zalvotix.bean.ProcessAuditSpinner;
import com.zalvotix.bean.SearchConsume;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LinearLayoutManagerWrap;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeDialog extends DialogFragment{
    private View v;
    private EditText searchContent;
    private RecyclerView recyclerView;
    private SearchConsumeAdapter adapter;
    private RelativeLayout search;
    private TextView cancel,confirm;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * productList accumulates every loaded page, and after the first response allProductList
     * refers to this same list. selectList collects the confirmed items.
     */
    private List<SearchConsume> productList,allProductList,selectList;
    private String searchText,spinnerValue,brandId;
    /**
     * 1-based page index sent as PagerVO.CurrentIndex. A new search, a status choice or a cleared
     * filter resets it to 1, and load-more increments it.
     */
    private int currentLoadPage;
    /**
     * Holds the latest successful reply. It is written by the network callback and read by
     * myHandler, and each new reply overwrites it.
     */
    private JSONObject json;
    private NiceSpinner niceSpinner;
    /**
     * Status options delivered by spinnerData. They are in the same order as the spinner's texts,
     * so a spinner position indexes this list directly.
     */
    private List<ProcessAuditSpinner> modelList;

    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                try {
                    // Page 1 means a new search, so earlier results are dropped; later pages
                    // append to what is already there.
                    if (currentLoadPage == 1) {
                        productList.clear();
                    }
                     List<SearchConsume> singleList = new ArrayList<SearchConsume>();
                   // If the reply has no List array, or an entry lacks a field or has the wrong
                   // type, the exception is swallowed and nothing from this reply is added. The
                   // page-1 clear has already happened by then.
                   JSONArray array = json.getJSONArray("List");
                    if(array.length() > 0){
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject object = (JSONObject)array.opt(i);
                            SearchConsume searchConsume = new SearchConsume();
                            searchConsume.setOrderId(object.getString("OrderId"));
                            searchConsume.setOrderProductId(object.getString("OrderProductId"));
                            searchConsume.setProductId(object.getString("ProductId"));
                            searchConsume.setOrderNursingId(object.getString("OrderNursingId"));
                            searchConsume.setProductNursingId(object.getString("ProductNursingId"));
                            searchConsume.setOrderNo(object.getString("OrderNo"));
                            // Both mId and nursingId take the reply's "Id".
                            searchConsume.setmId(object.getString("Id"));
                            searchConsume.setNo(object.getString("NO"));
                            searchConsume.setName(object.getString("Name"));
                            searchConsume.setOriginalPrice(object.getString("OriginalPrice"));
                            searchConsume.setWages(object.getString("Wages"));
                            searchConsume.setHuLiIntervalDays(object.getString("HuLiIntervalDays"));
                            searchConsume.setType(object.getString("Type"));
                            searchConsume.setNursingId(object.getString("Id"));
                            searchConsume.setSelect("0");
                            // worthTypeName and accountConsume come from the arguments and are the
                            // same for every item; accountConsume defaults to false.
                            searchConsume.setWorthTypeName(getArguments().getString("worthTypeName"));
                            searchConsume.setTimes(object.getInt("Times"));
                            searchConsume.setOrUnlimited(object.getBoolean("OrUnlimited"));
                            searchConsume.setWagesType(object.getInt("WagesType"));
                            searchConsume.setConsumeCommissionType(object.getString("ConsumeCommissionType"));
                            // Nested materials are parsed by combinMaterials, which yields an
                            // empty list when there are none.
                            searchConsume.setMateriesArray(combinMaterials(object.getJSONArray("Materies")));
                            searchConsume.setLowPrice(object.getString("LowPrice"));
                            searchConsume.setAmountValueUnit(object.getString("Price"));
                            searchConsume.setFromAccountBlance(getArguments().getBoolean("accountConsume",false));
                            singleList.add(searchConsume);
                        }
                        productList.addAll(singleList);
                    }
                        // Points allProductList at productList itself, so once the adapter is
                        // rebound over it, later appends are visible without copying.
                        allProductList = productList;
                    // Page 1 builds a new adapter over the fresh list. Later pages only refresh
                    // the existing adapter: page 2, for example, appends up to 100 more rows and
                    // calls notifyDataSetChanged.
                    if(currentLoadPage == 1) {
                        setRecyclerView();
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.fragment_consume_dialog, container,false);
        productList = new ArrayList<>();
        allProductList = new ArrayList<>();
        selectList = new ArrayList<>();
        modelList = new ArrayList<>();
        searchText = "";
        currentLoadPage = 1;
        spinnerValue = "";
        initUI();
        // No request is sent here, and the adapter starts on the empty allProductList. The first
        // search comes from spinnerData when the sticky status list is delivered, or from the
        // search controls.
        setRecyclerView();
        return v;
    }


    public void initUI(){
        searchContent = (EditText)v.findViewById(R.id.searchcontent);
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
                // Only emptying the box searches automatically, for all names from page 1. Any
                // other text waits for the search button.
                if( searchContent.getText().toString().length() == 0){
                    currentLoadPage = 1;
                    searchText = searchContent.getText().toString();
                    searchData();
                }
            }
        });
        search = (RelativeLayout)v.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button sends the current text as a new search starting at page 1.
                currentLoadPage = 1;
                searchText = searchContent.getText().toString();
                searchData();
            }
        });
        cancel = (TextView)v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm = (TextView)v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are loaded with select "0", so only those changed to "1" afterwards are
                // collected. The list is posted sticky so that a subscriber registering later
                // still gets it.
                for (int i = 0; i < productList.size(); i++) {
                    SearchConsume consume = productList.get(i);
                    if(consume.getSelect().equals("1")){
                        selectList.add(consume);
                    }
                }
                EventBus.getDefault().postSticky(selectList);
                dismiss();
            }
        });
    }

    public void initSpinner(List datasetList){
        niceSpinner= (NiceSpinner) v.findViewById(R.id.nice_spinner);
        // datasetList holds the display texts built in spinnerData, so spinner positions line up
        // with modelList.
        niceSpinner.attachDataSource(datasetList);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ProcessAuditSpinner spinner = modelList.get(position);
                // The chosen option's id becomes the Status filter, and the search restarts at
                // page 1.
                spinnerValue = spinner.getSpinnerId();
                currentLoadPage = 1;
                searchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setRecyclerView(){
        recyclerView = (RecyclerView)v.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SearchConsumeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(allProductList);
        swipeToLoadLayout = (SwipeToLoadLayout)v.findViewById(R.id.swipeToLoadLayout);
        // Load-more advances the page and sends the request. New rows appear only when myHandler
        // appends them and notifies the adapter, while the loading indicator is cleared at once.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage++;
                searchData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Avoids a second registration if onStart runs while still registered. Registering also
        // delivers the current sticky list to spinnerData right away, and that starts the first
        // search.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            // Removes every sticky event on the default bus, not only the status list, so nothing
            // is redelivered the next time the dialog registers. Subscribers that were already
            // registered received each sticky post when it was made.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Delivered on the main thread, so it can touch the spinner directly. It takes any List and
     * expects it to be non-empty, replacing modelList before checking the type. Only when the
     * first element is a ProcessAuditSpinner does it build the spinner texts and search.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void spinnerData(List data) {
        modelList = data;
        if(modelList.get(0) instanceof ProcessAuditSpinner){
            List datasetList = new ArrayList();
            for (int i = 0; i < data.size(); i++) {
                ProcessAuditSpinner spinner = (ProcessAuditSpinner) data.get(i);
                datasetList.add(spinner.getSpinnerText());
            }
            initSpinner(datasetList);
            ProcessAuditSpinner spinner = modelList.get(0);
            // The first option is applied as the initial status filter before the first search.
            spinnerValue = spinner.getSpinnerId();
            searchData();
        }
    }

    public void searchData(){
        final OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // Store id and brand id are reread from the "staffLogin" preferences on every search;
        // missing values become "".
        SharedPreferences pref = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        String userStoreId = pref.getString("userStoreId", "");

        // Order identifiers and the member id are taken straight from the arguments. With page 3,
        // for example, the form carries PagerVO.CurrentIndex=3 and PagerVO.PageSize=100.
        FormBody formBody = new FormBody.Builder()
                .add("OrderId",  getArguments().getString("OrderId"))
                .add("OrderProductId", getArguments().getString("OrderProductId"))
                .add("OrderNursingId", getArguments().getString("OrderNursingId"))
                .add("ProductId",  getArguments().getString("ProductId"))
                .add("ProductNursingId",  getArguments().getString("ProductNursingId"))
                .add("OrderNO",  getArguments().getString("OrderNO"))
                .add("MemberId", getArguments().getString("MemberId"))
                .add("Name", searchText)
                .add("PagerVO.CurrentIndex", currentLoadPage + "")
                .add("PagerVO.PageSize", "100")
                .add("Status", spinnerValue)
                .add("UStoreId", userStoreId)
                .build();
        String url =String.format(Constants.wechatUrl + "/api/pad/Consume/SearchNursing?brandId=%s", pref.getString("brandId", ""));
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonData = response.body().string();
                    // The parsed reply is kept in json for myHandler to read. Only IsSuccess true
                    // sends the message, so a failed reply leaves the list unchanged.
                    json = new JSONObject(jsonData);
                    if(json.getBoolean("IsSuccess")){
                        Message message = new Message();
                        message.what = 11111;
                        myHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);
    }

    /**
     * Converts the Materies array into Materials. Null or empty input returns an empty list, and a
     * bad entry stops parsing silently, returning only the entries read before it.
     */
    public List<Materials> combinMaterials(JSONArray materies){
        List<Materials> materialList = new ArrayList<Materials>();
        try {
            if((materies != null) && (materies.length() > 0)){
                for (int i = 0;i < materies.length();i ++){
                    JSONObject obj = (JSONObject)materies.opt(i);
                    Materials materials = new Materials();
                    materials.setId(obj.getString("Id"));
                    materials.setMaterieId(obj.getString("MaterieId"));
                    materials.setName(obj.getString("Name"));
                    materials.setConsumeUnit(obj.getString("ConsumeUnit"));
                    materials.setAmount(obj.getString("Amount"));
                    // amount and singleAmount are both filled from the same "Amount" field.
                    materials.setSingleAmount(obj.getString("Amount"));
                    materialList.add(materials);
                }
            }
        }catch (Exception e){}
        return materialList;
    }
}
