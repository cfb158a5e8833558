/*
 * A dialog that lets a user search a member's buyable cards by name, load them a page at a time
 * and post the chosen ones to other screens. onCreateView resets the state, reads brandId from
 * stored login preferences, builds the list and starts the first search, so loginData must run
 * before searchData. Each search posts a form with OkHttp; the background callback parses Card
 * objects and hands them through myHandler to the main thread. There a batch is added to cardList
 * only if its query still matches the current text, and the list is rebuilt. On confirm, cards
 * flagged "1" get default discount fields and are posted sticky through EventBus.
 */
package com.zalvotix.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.CardAdapter;
import com.zalvotix.bean.Card;
import com.zalvotix.bean.StoreInfo;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：充次选单子
 */
public class CardDialog extends DialogFragment{
    private View v;
    private TextView cancel,confirm;
    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * cardList holds every page loaded for the current query; selectList gathers the cards picked
     * on confirm.
     */
    private List<Card> singleList,selectList,cardList;
    private String memberId,searchText,brandId;
    /**
     * A 1-based page counter sent as CurrentIndex; it goes back to 1 whenever the query text
     * changes.
     */
    private int currentLoadPage;
    private List<StoreInfo> storeInfoList;

    /**
     * This Handler is bound to the thread that builds the fragment, so handleMessage runs on the
     * UI thread, where the list can be touched safely from results made on the OkHttp thread.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Drops stale batches: if the user types "a" and then "ab", a late reply for "a"
            // carries query "a", which no longer equals searchText "ab", so it is ignored.
            if (msg.what == 11111 && searchText.equals(msg.getData().getString("query"))) {
                cardList.addAll((List<Card>) msg.obj);
                setRecyclerView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before any content is added, so this comes before
        // inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.fragment_card_dialog, container,false);
        singleList = new ArrayList<>();
        selectList = new ArrayList<>();
        cardList = new ArrayList<>();
        // The arguments must hold a "customerId" string; it is sent as MemberId in every search.
        memberId = getArguments().getString("customerId");
        searchText = "";
        currentLoadPage = 1;
        initUI();
        // Loads brandId before the first searchData call, which puts it in the request URL.
        loginData();
        setRecyclerView();
        searchData();
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    public void initUI(){
        SearchView searchView = (SearchView)v.findViewById(R.id.searchview);
        // SearchView does not expose its text field, so the framework's internal id is looked up
        // by name.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        //获取到TextView的控件
        TextView tv= (TextView) searchView.findViewById(id);
        tv.setTextSize(20f);
        tv.setTextColor(Color.BLACK);
        tv.setHeight(50);
        // Gravity value 1 is CENTER_HORIZONTAL.
        tv.setGravity(1);
        Field field= null; //通过反射获取底部控件背景的view
        if(searchView!=null){
            try {
                // mSearchPlate is a private SearchView field; any reflection error is caught and
                // printed, and the default underline stays.
                field = searchView.getClass().getDeclaredField("mSearchPlate");
                field.setAccessible(true);
                View view= (View) field.get(searchView);
                view.setBackgroundColor(Color.TRANSPARENT);//赋值一个透明色 背景就没有了
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change starts over at page 1 with an empty list; the new batch is
                // appended later by the handler.
                cardList.clear();
                currentLoadPage = 1;
                searchText = newText;
                searchData();
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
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
                if(cardList.size() == 0){
                    Toast.makeText(getActivity(), "请选择卡项续充的项目", Toast.LENGTH_LONG).show();
                }else {
                    for (int i = 0; i < cardList.size(); i++) {
                        Card card = cardList.get(i);
                        // Cards start as "0" in searchData; only those flagged "1" are posted.
                        if(card.getCardSelect().equals("1")){
                            // Each chosen card is given a discount of "10" and a discount price of
                            // "0" before it is posted.
                            card.setManualDiscount("10");//折扣
                            card.setManualDiscountPrice("0");
                            selectList.add(card);
                        }
                    }
                    // A sticky post keeps the list available to subscribers that register after
                    // this dialog closes.
                    EventBus.getDefault().postSticky(selectList);
                    dismiss();
                }
            }
        });
    }

    public void setRecyclerView(){
        // Runs after every batch and builds a new adapter over the whole cardList each time.
        recyclerView = (RecyclerView)v.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CardAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setData(cardList);
        swipeToLoadLayout = (SwipeToLoadLayout)v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
               // Asks for the next page; its rows arrive later through the handler, which rebuilds
               // the list.
               currentLoadPage++;
                searchData();
                adapter.notifyDataSetChanged();
                // The loading indicator stops at once rather than waiting for the reply.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void loginData(){
        SharedPreferences pref = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        // If no brandId is saved, an empty default is used.
        brandId = pref.getString("brandId", "");
    }

    public void searchData(){
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("EntitySelBO.Name", searchText)
                .add("EntitySelBO.MemberId", memberId)
                .add("CurrentIndex", currentLoadPage + "")
                .add("PageSize", "100")
                .build();
        String url =  String.format(Constants.wechatUrl + "/api/pad/Order/SearchBuyCards?brandId=%s", brandId);
        // Captures the query at request time, so the handler can tell whether the reply is still
        // current.
        final String query = searchText;
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on OkHttp's background thread, so no views are touched here.
                    String jsonData = response.body().string();
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // A fresh local list for each reply; it hides the field of the same name and
                    // is handed over whole to the main thread.
                    List<Card> singleList = new ArrayList<>();
                    // If IsSuccess is false or the List is empty, no message is sent and the shown
                    // list stays unchanged.
                    if(jsonObject.getBoolean("IsSuccess")){
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        if(jsonArray.length() > 0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                 final JSONObject object = (JSONObject)jsonArray.opt(i);
                                Card card = new Card();
                                // getString throws a JSONException if a key is missing, and the
                                // catch below then drops the whole batch.
                                card.setOrderNo(object.getString("OrderNO"));
                                card.setProductName(object.getString("ProductName"));
                                card.setAmount(object.getString("Amount"));
                                card.setGiftAmount(object.getString("GiftAmount"));
                                card.setWorthTypeName(object.getString("WorthTypeName"));
                                card.setProductId(object.getString("ProductId"));
                                card.setOrderProductId(object.getString("OrderProductId"));
                                card.setWorthType(object.getString("WorthType"));
                                card.setCardSelect("0");
                                singleList.add(card);
                            }
                            Message message = new Message();
                            message.what = 11111;
                            message.obj = singleList;
                            // getData creates the message's Bundle if needed; the query travels
                            // with the batch for the stale check.
                            message.getData().putString("query", query);
                            myHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and no rows are added for that reply.
                    e.printStackTrace();
                }
            }
        }, formBody);
    }
}
