/*
 * Shows a paged list of training items filtered by a two-level category tree and a search key,
 * fetched from the ProductTrainer HTTP endpoints. onCreate reads the brand, user and store ids,
 * requests the category tree (trainSearchData) and the first page of items (trainData), then wires
 * the list and category views. The HTTP callbacks hand results to three Handlers bound to the
 * activity's main-thread looper, keyed by message code: 111111 carries an item page, 222222 a
 * toast text, and 333333 signals that typeJson holds a fresh category tree. Category taps,
 * load-more and EventBus events all change the shared filter state (trainTypeId, searchKey,
 * currentLoadPage) and then call trainData. Each request is signed with the uppercase MD5 of its
 * parameters joined with a fixed key.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.FirstLevelAdapter;
import com.zalvotix.adapter.TrainContentAdapter;
import com.zalvotix.adapter.TrainTypeAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Train;
import com.zalvotix.bean.TrainType;
import com.zalvotix.bean.UserInfo;
import com.zalvotix.db.MyDBHelper;
import com.zalvotix.dialog.InterestedSearchDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.Md5Util;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RecyclerViewLinearLayoutManager;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class TrainActivity extends BaseActivity{
    private SwipeToLoadLayout swipeToLoadLayout;
    private JSONObject json;
    private RecyclerView recyclerView;
    private List<Train> list;

    /**
     * True while the expanded first-level list is showing; the moreType click toggles it and
     * firstLevelMoreClose resets it.
     */
    private boolean firstLevelMoreIsSelect;
    /**
     * searchKey, trainTypeId and currentLoadPage form the query of the next trainData call; an
     * empty searchKey with trainTypeId "0" is the unfiltered state set in onCreate and on the
     * tabbrTrain event.
     */
    private String searchKey;
    /**
     * brandId, userId and storeId are filled by baseData and go into both the query string and the
     * signature input.
     */
    private String brandId;
    private String userId;
    private String storeId;
    private String trainTypeId ;
    /**
     * 1-based page index sent as currentIndex; a page-1 result replaces the list, while higher
     * pages are appended.
     */
    private int currentLoadPage;

    private RecyclerView firstRecyclerView;
    private ImageView back;
    private TextView moreType;
    private ImageView search;
    private RecyclerView secondRecyclerView;
    private RecyclerView firstLevelMoreRecyclerView;
    /**
     * Flat category list parsed from RedTypeList, posted as a sticky event when the search dialog
     * opens.
     */
    private List<TrainType> redTypeArray;

    private MyDBHelper dbHelper;
    private TrainContentAdapter adapter;
    private TrainTypeAdapter trainTypeAdapter;       //一级
    private FirstLevelAdapter firstLevelAdapter;
    /**
     * Written by the GetTypeData callback and read by dataSearchHandler after message 333333.
     */
    private JSONObject typeJson;        //所有层级分类
    /**
     * The same instance is given to both trainTypeAdapter and firstLevelAdapter, so it is refilled
     * in place with clear and add rather than replaced.
     */
    private List<TrainType> typeList;        //一级分类
    private LinearLayout defaultTrainLi;

    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Message 111111 from trainData: obj is the response JSON and arg1 is the page number
            // the request was made for.
            if (msg.what == 111111){
                try {
                    JSONObject json = (JSONObject) msg.obj;
                    JSONArray DataList = json.getJSONArray("DataList");
                    // Example: choosing a new category resets currentLoadPage to 1, so the items
                    // of the previous filter are dropped before the new rows are added.
                    if (msg.arg1 == 1){
                        list.clear();
                    }
                    // Three cases: new rows arrive (append them and show the list), no new rows
                    // but rows already shown (nothing changes, as on a load-more past the last
                    // page), or nothing at all (show the empty-state layout defaultTrainLi).
                    if (list.size() > 0 || DataList.length() > 0){
                        if (DataList.length() > 0){
                            for (int i = 0; i < DataList.length(); i++) {
                                JSONObject object = (JSONObject) DataList.opt(i);
                                Train train ;
                                // The kind passed to Train depends on the media fields: 3 when
                                // VideoUrl is non-empty and not the text null, else 2 when Image
                                // is non-empty, else 1. Example: VideoUrl "null" with Image
                                // "a.jpg" gives 2.
                                if (object.getString("VideoUrl").isEmpty() || object.getString("VideoUrl").equals("null")){
                                    if (object.getString("Image").isEmpty()){
                                        train = new Train(1);
                                    }else{
                                        train = new Train(2);
                                    }
                                }else{
                                    train = new Train(3);
                                }
                                train.setTrainId(object.getString("Id"));
                                train.setTitle(object.getString("Title"));
                                train.setTime(object.getString("Time"));
                                train.setImageUrl(object.getString("Image"));
                                train.setVideoUrl(object.getString("VideoUrl"));
                                list.add(train);
                            }
                            adapter.notifyDataSetChanged();
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                            defaultTrainLi.setVisibility(View.GONE);
                        }
                    }else{
                        adapter.notifyDataSetChanged();
                        swipeToLoadLayout.setVisibility(View.GONE);
                        defaultTrainLi.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        }
    };
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // obj is either the fixed network-error text or the server's Msg field.
            if (msg.what == 222222){
                Toast.makeText(TrainActivity.this,msg.obj+"",Toast.LENGTH_SHORT).show();
            }
        }
    };
    private Handler dataSearchHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // typeJson was assigned by the GetTypeData callback before this message was sent, so
            // it is parsed here on the main thread.
            if (msg.what == 333333){
                try {
                    // Cleared first so a reload, such as after tabbrTrain, does not duplicate
                    // categories.
                    typeList.clear();
                    JSONArray typeArray = typeJson.getJSONArray("TypeList");
                    if (typeArray != null){
                        if (typeArray.length() > 0) {
                            for (int index = 0; index < typeArray.length(); index++) {
                                JSONObject object = (JSONObject) typeArray.opt(index);
                                TrainType fisrtType = new TrainType();
                                fisrtType.setTrainId(object.getString("Id"));
                                fisrtType.setTrainName(object.getString("Name"));
                                // Each first-level entry keeps its ChildList as its second-level
                                // list; an empty ChildList gives an empty list, which the click
                                // handlers treat as a category to query directly.
                                JSONArray secondArray = object.getJSONArray("ChildList");
                                List<TrainType> secondList = new ArrayList<TrainType>();
                                if (secondArray != null){
                                    if (secondArray.length() > 0) {
                                        for (int secondIndex = 0; secondIndex < secondArray.length(); secondIndex++) {
                                            JSONObject secondObject = (JSONObject) secondArray.opt(secondIndex);
                                            TrainType secondType = new TrainType();
                                            secondType.setTrainId(secondObject.getString("Id"));
                                            secondType.setTrainName(secondObject.getString("Name"));
                                            secondList.add(secondType);
                                        }
                                    }
                                }
                                fisrtType.setList(secondList);
                                typeList.add(fisrtType);
                            }
                            // Only trainTypeAdapter is notified here; firstLevelAdapter shares
                            // typeList and is refreshed when moreType expands it.
                            trainTypeAdapter.notifyDataSetChanged();
                        }
                    }
                    // RedTypeList is parsed inside the same try as TypeList, so an exception while
                    // reading the tree skips this refresh.
                    JSONArray redArray = typeJson.getJSONArray("RedTypeList");
                    redTypeArray.clear();
                    if (redArray != null){
                        if (redArray.length() > 0){
                            for (int redIndex = 0; redIndex < redArray.length(); redIndex++){
                                JSONObject object = (JSONObject) redArray.opt(redIndex);
                                TrainType trainType = new TrainType();
                                trainType.setTrainId(object.getString("Id"));
                                trainType.setTrainName(object.getString("Name"));
                                redTypeArray.add(trainType);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_train);

        // The lists are created before the set-up methods below because the adapters are handed
        // these same instances.
        currentLoadPage = 1;
        list = new ArrayList<Train>();
        typeList = new ArrayList<TrainType>();
        redTypeArray = new ArrayList<TrainType>();
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        secondRecyclerView = (RecyclerView)findViewById(R.id.secondlevel);
        firstLevelMoreRecyclerView = (RecyclerView)findViewById(R.id.firstlevelmore);
        defaultTrainLi = (LinearLayout)findViewById(R.id.defaulttrainli);
        search = (ImageView)findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestedSearchDialog searchDialog = new InterestedSearchDialog();
                searchDialog.show(getSupportFragmentManager(),"InterestedSearchDialog");
                // Sent as a sticky event so the dialog receives the list even if it subscribes
                // after this post.
                EventBus.getDefault().postSticky(redTypeArray);
            }
        });

        moreType = (TextView)findViewById(R.id.moretype);
        moreType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open second-level row is hidden on both open and close; the arrow turns to
                // 180 when the list opens and back to 360 when it closes.
                secondRecyclerView.setVisibility(View.GONE);
                if (firstLevelMoreIsSelect == false){
                    moreType.setRotation(180);
                    firstLevelMoreIsSelect = true;
                    firstLevelMoreRecyclerView.setVisibility(View.VISIBLE);
                    firstLevelAdapter.notifyDataSetChanged();
                }else {
                    firstLevelMoreClose();
                }
            }
        });

        searchKey = "";
        trainTypeId = "0";
        // baseData runs before trainSearchData because that request reads brandId, userId and
        // storeId; trainData also calls baseData itself.
        baseData();
        // Both requests are asynchronous, and their Handler messages cannot run until onCreate
        // returns, so the adapters created below exist when the results arrive.
        trainSearchData();
        trainData();
        setRecyclerView();
        setFirstLevelRecyclerView();
        setFirstLevelMoreRecyclerView();
    }

    /**
     * Collapses the expanded first-level list and resets the toggle so the next moreType click
     * opens it again; also called after an item there is chosen.
     */
    public void firstLevelMoreClose(){
        firstLevelMoreRecyclerView.setVisibility(View.GONE);
        moreType.setRotation(360);
        firstLevelMoreIsSelect = false;
    }

    /**
     * Reads the signed-in user's brand and user ids from the local database and the store id from
     * the staffLogin preferences, which defaults to an empty string.
     */
    public void baseData(){
        dbHelper = new MyDBHelper(this);
        UserInfo user =  dbHelper.getUserInfo(this);
        brandId = user.getBrandId()+"";
        userId = user.getId()+"";
        storeId = getSharedPreferences("staffLogin",MODE_PRIVATE).getString("storeId","");
    }

    /**
     * Requests one page of 20 items for the current filter. page captures currentLoadPage at call
     * time, so dataHandler clears the list only for a page-1 request even if the field changes
     * before the response arrives.
     */
    public void trainData(){
        // The ids are read again on each request, so changes to the stored user are picked up.
        baseData();
        final int page = currentLoadPage;
        OkHttpUtils mOkHttpUtils = new OkHttpUtils(30);        // 定义30s的超时
        try {
            long timeStamp = System.currentTimeMillis();
            double random = Math.random();
            // nonce lies in 100000..999999: with r in [0,1), (1 + 9r) * 100000 lies in [100000,
            // 1000000) before truncation. Example: r = 0.5 gives 550000.
            int nonce = (int)((1 + random * 9)*100000);
            // The values are joined with no separators in this exact order and end with a fixed
            // key; the query below must carry the same values, or the signature will not match
            // them.
            String encryptStr = String.format("%s%s%s%s%s%s%s%s%s%s",brandId,userId,timeStamp,nonce,storeId,currentLoadPage,"20",searchKey,trainTypeId,"SIGN_KEY_PLACEHOLDER");
            String signature = Md5Util.md5(encryptStr).toUpperCase();
            final String url = String.format(Constants.baseUrl+"/api/ProductTrainer/GetHomeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s&currentIndex=%s&pageSize=%s&searchKey=%s&trainTypeId=%s",brandId,userId,timeStamp,nonce,signature,storeId,currentLoadPage,"20",searchKey,trainTypeId);
            mOkHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                    toastHandler.sendMessage(message);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String body = response.body().string();
                        JSONObject json = new JSONObject(body);
                        // Only a true IsSuccess posts the page; otherwise the server's Msg is
                        // shown as a toast.
                        boolean result = json.getBoolean("IsSuccess");
                        if (result){
                            Message message = new Message();
                            message.what = 111111;
                            message.obj = json;
                            message.arg1 = page;
                            dataHandler.sendMessage(message);
                        }else{
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = json.getString("Msg").toString();
                            toastHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the item list to TrainContentAdapter over the shared list and opens an item's detail
     * page on tap.
     */
    public void setRecyclerView(){
        recyclerView = (RecyclerView)findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrainContentAdapter(this,list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Detail pages open in WebviewActivity with a relative path carrying the item id,
                // for example train/detail?TrainId=42.
                startTwoActivity(String.format("train/detail?TrainId=%s", list.get(i).getTrainId()));
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so its response is appended rather than
                // replacing the list.
                currentLoadPage += 1;
                trainData();
                adapter.notifyDataSetChanged();
                // The spinner is stopped right away; the new rows arrive later through
                // dataHandler.
                swipeToLoadLayout.setLoadingMore(false);      //关闭加载更多
            }
        });
    }

    /**
     * Passes the given path to WebviewActivity in the url extra.
     */
    public void startTwoActivity(String encodeURL){
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", encodeURL);
        startActivity(intent);
    }

    /**
     * Fetches the category tree and the red-type list; this signature covers only brandId, userId,
     * timestamp, nonce and storeId plus the key. On success the parsed body is kept in typeJson
     * and message 333333 tells dataSearchHandler to rebuild typeList and redTypeArray.
     */
    public void trainSearchData(){
        OkHttpUtils mOkHttpUtils = new OkHttpUtils(30);        // 定义30s的超时
        try {
            long timeStamp = System.currentTimeMillis();
            double random = Math.random();
            int nonce = (int)((1 + random * 9)*100000);
            String encryptStr = String.format("%s%s%s%s%s%s",brandId,userId,timeStamp,nonce,storeId,"SIGN_KEY_PLACEHOLDER");
            String signature = Md5Util.md5(encryptStr).toUpperCase();
            final String url = String.format(Constants.baseUrl+"/api/ProductTrainer/GetTypeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s",brandId,userId,timeStamp,nonce,signature,storeId);
            mOkHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s",e.toString(),url));
                    toastHandler.sendMessage(message);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String body = response.body().string();
                        // typeJson is assigned before the IsSuccess check so dataSearchHandler can
                        // read it; a failure response overwrites it too.
                        typeJson = new JSONObject(body);
                        boolean result = typeJson.getBoolean("IsSuccess");
                        if (result){
                            Message message = new Message();
                            message.what = 333333;
                            dataSearchHandler.sendMessage(message);
                        }else{
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = typeJson.getString("Msg").toString();
                            toastHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置分类的RecyclerView
    public void setFirstLevelRecyclerView(){
        // Single-row horizontal strip over typeList; no click listener is set on it here.
        firstRecyclerView = (RecyclerView) findViewById(R.id.firstlevel);
        trainTypeAdapter = new TrainTypeAdapter(this);
        trainTypeAdapter.setData(typeList);
        firstRecyclerView.setHasFixedSize(true);
        firstRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayout.HORIZONTAL));
        firstRecyclerView.setAdapter(trainTypeAdapter);
    }

    /**
     * Vertical list of the same first-level categories, shown when moreType expands it. Choosing a
     * category with children shows its second-level row without reloading; choosing one without
     * children filters by its id and reloads from page 1.
     */
    public void setFirstLevelMoreRecyclerView(){
        firstLevelAdapter = new FirstLevelAdapter(this);
        firstLevelAdapter.setData(typeList);
        firstLevelMoreRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(this));
        firstLevelMoreRecyclerView.setAdapter(firstLevelAdapter);

        firstLevelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                firstLevelMoreClose();
                TrainType currentTrainType = typeList.get(position);
                if (currentTrainType.getList().size() > 0){
                    setSecondLevelRecyclerView(currentTrainType.getList());
                }else{
                    secondRecyclerView.setVisibility(View.GONE);
                    trainTypeId = currentTrainType.getTrainId();
                    // searchKey is cleared so a category filter replaces any earlier text search.
                    searchKey = "";
                    currentLoadPage = 1;
                    trainData();
                }
            }
        });
    }

    // 设置分类的RecyclerView
    public void setSecondLevelRecyclerView(final List<TrainType> secondTypeList){
        // A new adapter is built on each call, so the row shows the children of the parent just
        // chosen.
        secondRecyclerView.setVisibility(View.VISIBLE);
        TrainTypeAdapter secondAdapter = new TrainTypeAdapter(this);
        secondAdapter.setData(secondTypeList);
        secondRecyclerView.setHasFixedSize(true);
        secondRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayout.HORIZONTAL));
        secondRecyclerView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position, Object object) {
                secondRecyclerView.setVisibility(View.GONE);
                // Choosing a child filters by the child's id from page 1 and hides the row again.
                trainTypeId = secondTypeList.get(position).getTrainId();
                searchKey = "";
                currentLoadPage = 1;
                trainData();
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        // The isRegistered check keeps a repeated onStart from registering twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop(){
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            // Removing sticky events here keeps events such as redTypeSearch, or the posted
            // redTypeArray, from being replayed when onStart registers again.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * tabbrTrain is matched against the event's password field and the other two kinds against
     * name; each check is separate, so one event can run more than one branch.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        // A tab reselect resets every filter and reloads both the item page and the category tree.
        if (event.password.equals("tabbrTrain")){
            list.clear();
            currentLoadPage = 1;
            searchKey = "";
            trainTypeId = "0";
            trainData();
            trainSearchData();
        }
        if (event.name.equals("redTypeSearch")){
            // For redTypeSearch the password field carries the search text, which replaces any
            // category filter by setting trainTypeId back to "0".
            searchKey = event.password;
            trainTypeId = "0";
            currentLoadPage = 1;
            trainData();
        }

        if (event.name.equals("trianTypeClick")){
            // For trianTypeClick the password field holds an index into typeList, for example "2"
            // selects the third category; the list is reloaded with the parent's id even when that
            // category has children.
            TrainType trainType = typeList.get(Integer.parseInt(event.password));
            if (trainType.getList().size() > 0){
                setSecondLevelRecyclerView(trainType.getList());
            }else{
                secondRecyclerView.setVisibility(View.GONE);
            }
            trainTypeId = trainType.getTrainId();
            searchKey = "";
            currentLoadPage = 1;
            trainData();
        }
    }

    /**
     * A TrainType event makes its id the category filter, clears the text search and reloads from
     * page 1.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void searchWithWorld(TrainType world){
        currentLoadPage = 1;
        searchKey = "";
        trainTypeId = world.getTrainId();
        trainData();
    }
}
