/*
 * Shows a paged list of training items that can be filtered by a two-level category bar and a
 * search key, and fetches both the items and the categories with signed HTTP GET requests. Each
 * request is built from the brand, user and store ids plus the current paging and filter fields
 * and is sent asynchronously. Its parsed JSON is passed through Handlers back to the main thread,
 * where it refills the shared lists and refreshes the adapters. Click listeners and EventBus
 * events set currentLoadPage, searchKey and trainTypeId before calling trainData, which reads them
 * when it builds the URL. Categories load from onCreateView and again on the tab reload event;
 * item pages load only when trainData is called.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.FirstLevelAdapter;
import com.zalvotix.adapter.TrainContentAdapter;
import com.zalvotix.adapter.TrainTypeAdapter;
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

public class NewTrainFragment extends Fragment {
    //  整个顶布局
    private View view;
    //  页码
    private int currentLoadPage;
    //  页面基础参数
    private String brandId, userId, storeId, searchKey, trainTypeId;
    //  JSON对象
    private JSONObject json, typeJson;
    //  布局
    private RecyclerView recyclerView, firstRecyclerView, secondRecyclerView, firstLevelMoreRecyclerView;
    private FirstLevelAdapter firstLevelAdapter;
    private LinearLayout defaultTrainLi;
    private ImageView search;
    private TextView moreType;
    //  适配器
    private TrainContentAdapter adapter;
    private TrainTypeAdapter trainTypeAdapter;
    //  列表控件
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Backing list of the content adapter: page 1 replaces its contents and later pages append to
     * it, so positions in click handlers index straight into it.
     */
    private List<Train> list;
    private List<TrainType> typeList;
    /**
     * Flat list of the highlighted types from the type response; it is posted to the search dialog
     * as a sticky event when the search icon is tapped.
     */
    private List<TrainType> redTypeArray;
    private MyDBHelper dbHelper;
    /**
     * True while the "more types" panel is open; it decides whether the next tap on moreType opens
     * or closes the panel.
     */
    private boolean firstLevelMoreIsSelect;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_train, container, false);
        currentLoadPage = 1;
        list = new ArrayList<>();
        typeList = new ArrayList<>();
        redTypeArray = new ArrayList<>();
        secondRecyclerView = (RecyclerView) view.findViewById(R.id.secondlevel);
        firstLevelMoreRecyclerView = (RecyclerView) view.findViewById(R.id.firstlevelmore);
        defaultTrainLi = (LinearLayout) view.findViewById(R.id.defaulttrainli);
        search = (ImageView) view.findViewById(R.id.search);
        // The list is posted sticky, so the dialog still receives the latest copy if it subscribes
        // only after show() has returned.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InterestedSearchDialog dialog = new InterestedSearchDialog();
                dialog.show(getFragmentManager(), "InterestedSearchDialog");
                EventBus.getDefault().postSticky(redTypeArray);
            }
        });
        moreType = (TextView) view.findViewById(R.id.moretype);
        // Opening the full type panel always hides the second-level row first, so the two never
        // show at the same time.
        moreType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondRecyclerView.setVisibility(View.GONE);
                if (!firstLevelMoreIsSelect) {
                    moreType.setRotation(180);
                    firstLevelMoreIsSelect = true;
                    firstLevelMoreRecyclerView.setVisibility(View.VISIBLE);
                    firstLevelAdapter.notifyDataSetChanged();
                } else {
                    firstLevelMoreClose();
                }
            }
        });
        // Defaults for an unfiltered query: an empty search key and type "0".
        searchKey = "";
        trainTypeId = "0";
        // baseData must run before trainSearchData, because the type request reads brandId, userId
        // and storeId while it builds and signs its URL.
        baseData();
        // The response comes back through dataSearchHandler on the main thread, and that message
        // cannot be handled before this method returns, so firstRecyclerView is set up by the time
        // the handler calls its adapter.
        trainSearchData();
        setRecyclerView();
        setFirstLevelRecyclerView();
        setFirstLevelMoreRecyclerView();
        return view;
    }

    /**
     * 收起更多分类
     */
    public void firstLevelMoreClose() {
        firstLevelMoreRecyclerView.setVisibility(View.GONE);
        // A rotation of 360 turns the arrow back to its closed position, undoing the 180 applied
        // when the panel opened.
        moreType.setRotation(360);
        firstLevelMoreIsSelect = false;
    }

    /**
     * 基础数据
     */
    public void baseData() {
        dbHelper = new MyDBHelper(getActivity());
        UserInfo userInfo = dbHelper.getUserInfo(getActivity());
        // Concatenating with "" turns the ids into strings for the URL and the signature.
        brandId = "" + userInfo.getBrandId();
        userId = "" + userInfo.getId();
        // Falls back to an empty store id when no store has been saved, and an empty store id is
        // then both signed and sent.
        storeId = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE).getString("storeId", "");
    }

    /**
     * 各个类型的列表数据
     */
    public void trainData() {
        // Reloads the ids on every request, so a change of user or store shows up without
        // rebuilding the fragment.
        baseData();
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            //  签名参数
            final String pageSize = "20";
            long currentTimeStamp = System.currentTimeMillis();
            // Gives a six-digit nonce from 100000 to 999999; for example, a random value of 0.5
            // gives (0.5*9+1)*100000 = 550000.
            int randomNonce = (int) ((Math.random() * 9 + 1) * 100000);
            // The string to sign is every request value joined with no separator, in this fixed
            // order, with a constant string at the end; any change in order or content gives a
            // different signature.
            String pushBeforeUrl = String.format("%s%s%s%s%s%s%s%s%s%s", brandId, userId, currentTimeStamp, randomNonce, storeId, currentLoadPage, pageSize, searchKey, trainTypeId, "YOUR_SIGN_SECRET");
            // The MD5 hex is upper-cased before it is sent as the signature parameter.
            String signature = Md5Util.md5(pushBeforeUrl).toUpperCase();
            // The search key goes into the query string as is, without URL encoding.
            final String url = String.format(Constants.baseUrl + "/api/ProductTrainer/GetHomeData?brandId=%s&loginUserId=%s&timeStamp=%s&nonce=%s&signature=%s&storeId=%s&currentIndex=%s&pageSize=%s&searchKey=%s&trainTypeId=%s", brandId, userId, currentTimeStamp, randomNonce, signature, storeId, currentLoadPage, pageSize, searchKey, trainTypeId);
            okHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        JSONObject json = new JSONObject(result);
                        // A missing IsSuccess key throws a JSONException, which the catch below
                        // only prints, and the user sees no message.
                        boolean isSuccess = json.getBoolean("IsSuccess");
                        if (isSuccess) {
                            Message msg = new Message();
                            msg.what = 111111;
                            msg.obj = json;
                            // Only a successful response reaches dataHandler, with the whole JSON
                            // object as the payload, so UI updates happen on the thread that
                            // created the Handler.
                            dataHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            // A server-side failure is shown to the user with the server's own Msg
                            // text.
                            msg.obj = json.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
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
     * 数据处理
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111111) {
                try {
                    JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("DataList");
                    // A first-page response replaces the current contents, while later pages are
                    // appended below.
                    if (currentLoadPage == 1) {
                        list.clear();
                    }
                    // Three cases follow: new rows are appended and the list is shown; an empty
                    // later page (for example page 3 with 40 items already loaded) changes
                    // nothing; an empty first page shows the placeholder view.
                    if (list.size() > 0 || jsonArray.length() > 0) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                                Train fourLevelBean;
                                // org.json returns the text "null" for a JSON null, so that text
                                // also counts as no video. Order decides the item type: video
                                // gives 3, otherwise an image gives 2, otherwise 1.
                                if (!jsonObject.getString("VideoUrl").isEmpty() && !jsonObject.getString("VideoUrl").equals("null"))
                                    fourLevelBean = new Train(3);
                                else if (!jsonObject.getString("Image").isEmpty())
                                    fourLevelBean = new Train(2);
                                else fourLevelBean = new Train(1);
                                fourLevelBean.setTrainId(jsonObject.getString("Id"));
                                fourLevelBean.setTitle(jsonObject.getString("Title"));
                                fourLevelBean.setTime(jsonObject.getString("Time"));
                                fourLevelBean.setImageUrl(jsonObject.getString("Image"));
                                fourLevelBean.setVideoUrl(jsonObject.getString("VideoUrl"));
                                list.add(fourLevelBean);
                            }
                            adapter.notifyDataSetChanged();
                            swipeToLoadLayout.setVisibility(View.VISIBLE);
                            defaultTrainLi.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        swipeToLoadLayout.setVisibility(View.GONE);
                        defaultTrainLi.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * 消息提示
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222 && getActivity() != null) {
                Toast.makeText(getActivity(), String.valueOf((String) msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 设置列表
     */
    public void setRecyclerView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TrainContentAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes list directly, so list and the adapter have to stay in
                // step; a train id of "57" opens "train/detail?TrainId=57".
                startTwoActivity(String.format("train/detail?TrainId=%s", list.get(position).getTrainId()));
            }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page number goes up before the request, so trainData asks for the next page
                // and dataHandler appends it, since the page is no longer 1.
                currentLoadPage += 1;
                trainData();
                // These two calls run right away, before the page's response arrives; the new rows
                // are drawn later, when dataHandler notifies the adapter.
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * 进入界面传值
     *
     * @param url 界面跳转路径
     */
    public void startTwoActivity(String url) {
        // Hands a relative path to the web view screen in the "url" extra.
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 各个类型的数据
     */
    public void trainSearchData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(30);
        try {
            long currentTimeStamp = System.currentTimeMillis();
            int randomNonce = (int) ((Math.random() * 9 + 1) * 100000);
            // The type request signs only the ids, the timestamp, the nonce and the same constant,
            // with no paging or filter fields.
            String pushBeforeUrl = String.format("%s%s%s%s%s%s", brandId, userId, currentTimeStamp, randomNonce, storeId, "YOUR_SIGN_SECRET");
            String signature = Md5Util.md5(pushBeforeUrl).toUpperCase();
            final String url = String.format(Constants.baseUrl + "/api/ProductTrainer/GetTypeData?brandId=%s&loginUserId=%s&timeStamp=%s&" +
                    "nonce=%s&signature=%s&storeId=%s", brandId, userId, currentTimeStamp, randomNonce, signature, storeId);
            okHttpUtils.getEnqueue(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络出错，请稍后重试";
                    LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(), url));
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        // The parsed response is kept in the typeJson field instead of being sent
                        // in the message, and dataSearchHandler reads it from there.
                        typeJson = new JSONObject(result);
                        boolean isSuccess = typeJson.getBoolean("IsSuccess");
                        if (isSuccess) {
                            Message msg = new Message();
                            msg.what = 333333;
                            dataSearchHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = typeJson.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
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
     * 数据处理
     */
    private Handler dataSearchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                try {
                    // typeList is cleared and refilled in place rather than replaced, so the list
                    // object handed to the type adapters stays the same.
                    typeList.clear();
                    JSONArray jsonArray = typeJson.getJSONArray("TypeList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                            TrainType trainTypeBean = new TrainType();
                            trainTypeBean.setTrainId(jsonObject.getString("Id"));
                            trainTypeBean.setTrainName(jsonObject.getString("Name"));
                            JSONArray typeListJsonArray = jsonObject.getJSONArray("ChildList");
                            List<TrainType> typeArrayList = new ArrayList<>();
                            if (typeListJsonArray != null && typeListJsonArray.length() > 0) {
                                for (int j = 0; j < typeListJsonArray.length(); j++) {
                                    JSONObject childJsonObject = (JSONObject) typeListJsonArray.opt(j);
                                    TrainType trainTypeItemBean = new TrainType();
                                    trainTypeItemBean.setTrainId(childJsonObject.getString("Id"));
                                    trainTypeItemBean.setTrainName(childJsonObject.getString("Name"));
                                    typeArrayList.add(trainTypeItemBean);
                                }
                            }
                            trainTypeBean.setList(typeArrayList);
                            typeList.add(trainTypeBean);
                        }
                        // Only the first-level bar is notified here; the full panel's adapter is
                        // notified when the panel is opened.
                        firstRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // Any exception while parsing types leaves typeList or redTypeArray partly
                    // filled, since both are cleared before they are filled.
                    JSONArray redTypeJsonArray = typeJson.getJSONArray("RedTypeList");
                    redTypeArray.clear();
                    if (redTypeJsonArray != null && redTypeJsonArray.length() > 0) {
                        for (int j = 0; j < redTypeJsonArray.length(); j++) {
                            JSONObject childJsonObject = (JSONObject) redTypeJsonArray.opt(j);
                            TrainType trainTypeItemBean = new TrainType();
                            trainTypeItemBean.setTrainId(childJsonObject.getString("Id"));
                            trainTypeItemBean.setTrainName(childJsonObject.getString("Name"));
                            redTypeArray.add(trainTypeItemBean);
                        }
                    }
                } catch (Exception e) {
                    Log.d("", "");
                }
            }
        }
    };

    /**
     * 一级分类
     */
    public void setFirstLevelRecyclerView() {
        firstRecyclerView = (RecyclerView) view.findViewById(R.id.firstlevel);
        trainTypeAdapter = new TrainTypeAdapter(getActivity());
        trainTypeAdapter.setData(typeList);
        firstRecyclerView.setHasFixedSize(true);
        // A one-row horizontal staggered grid makes the top-level types scroll sideways.
        firstRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        firstRecyclerView.setAdapter(trainTypeAdapter);
    }

    /**
     * 更多点击进来后的布局
     */
    public void setFirstLevelMoreRecyclerView() {
        firstLevelAdapter = new FirstLevelAdapter(getActivity());
        firstLevelAdapter.setData(typeList);
        firstLevelMoreRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(getActivity()));
        firstLevelMoreRecyclerView.setAdapter(firstLevelAdapter);
        firstLevelAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                firstLevelMoreClose();
                // The position indexes typeList, so a type with children only opens the
                // second-level row, while a type without children becomes the filter and reloads
                // page 1.
                TrainType trainTypeBean = typeList.get(position);
                if (trainTypeBean.getList().size() > 0) {
                    setSecondLevelRecyclerView(trainTypeBean.getList());
                } else {
                    secondRecyclerView.setVisibility(View.GONE);
                    trainTypeId = trainTypeBean.getTrainId();
                    searchKey = "";
                    currentLoadPage = 1;
                    trainData();
                }
            }
        });
    }

    /**
     * 二级分类展示
     *
     * @param secondTypeList 二级分类数据
     */
    public void setSecondLevelRecyclerView(final List<TrainType> secondTypeList) {
        secondRecyclerView.setVisibility(View.VISIBLE);
        // This replaces the trainTypeAdapter field, so afterwards it points at the second-level
        // adapter and no longer at the first-level bar's.
        trainTypeAdapter = new TrainTypeAdapter(getActivity());
        trainTypeAdapter.setData(secondTypeList);
        secondRecyclerView.setHasFixedSize(true);
        secondRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        secondRecyclerView.setAdapter(trainTypeAdapter);
        trainTypeAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                secondRecyclerView.setVisibility(View.GONE);
                // Choosing a child type hides the row, resets the search key and restarts at page
                // 1 with that child's id as the filter.
                trainTypeId = secondTypeList.get(position).getTrainId();
                searchKey = "";
                currentLoadPage = 1;
                trainData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This removes every sticky event on the default bus, not only the ones sent to this
            // fragment. Because the subscribers here are sticky, re-registering in onStart would
            // otherwise deliver the last event again and start another reload.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent messageEvent) {
        if (messageEvent.password.equals("tabbrTrain")) {
            list.clear();
            currentLoadPage = 1;
            searchKey = "";
            trainTypeId = "0";
            // Tab reload clears all filters and fetches both the first page and the category data
            // again.
            trainData();
            trainSearchData();
        }
        if (messageEvent.name.equals("redTypeSearch")) {
            // For redTypeSearch, password carries the search key, and the type filter is reset to
            // "0".
            searchKey = messageEvent.password;
            trainTypeId = "0";
            currentLoadPage = 1;
            trainData();
        }
        if (messageEvent.name.equals("trianTypeClick")) {
            // For trianTypeClick, password carries a decimal index into typeList, so "2" picks the
            // third type; text that is not a number or an index out of range throws here.
            TrainType trainTypeBean = typeList.get(Integer.parseInt(messageEvent.password));
            if (trainTypeBean.getList().size() > 0) {
                setSecondLevelRecyclerView(trainTypeBean.getList());
            } else {
                secondRecyclerView.setVisibility(View.GONE);
            }
            // Unlike a click in the full panel, this path filters by the parent type's id even
            // when it opens its children row.
            trainTypeId = trainTypeBean.getTrainId();
            searchKey = "";
            currentLoadPage = 1;
            trainData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void searchWithWorld(TrainType trainTypeBean) {
        currentLoadPage = 1;
        searchKey = "";
        trainTypeId = trainTypeBean.getTrainId();
        trainData();
    }
}
