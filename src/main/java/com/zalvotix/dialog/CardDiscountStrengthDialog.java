/*
 * A bottom dialog for choosing the items a card discount applies to. The left side lists nursing
 * projects, products or free combinations, fetched page by page from SearchProduct1. It can also
 * show a project or product series tree fetched from SearchSeries. Each tap, select-all or
 * tree-node event adds a Nursing entry to nursingList, which the right-hand adapter shows. Each
 * entry's name is checked for duplicates first. Network responses fill the shared lists and then
 * message a Handler, which rebuilds the matching adapter. Confirm or cancel posts a sticky
 * EventBus event with the result before dismissing. The fields type, seriesType, searchText and
 * currentLoadPage hold the current tab and query, and every search reads them.
 */
package com.zalvotix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.multilevel.treelist.Node;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.BillProductAdapter;
import com.zalvotix.adapter.CardTreeAdapter;
import com.zalvotix.adapter.SelectDiscountAdapter;
import com.zalvotix.bean.Beautician;
import com.zalvotix.bean.BillProduct;
import com.zalvotix.bean.Nursing;
import com.zalvotix.bean.ProductListMeal;
import com.zalvotix.bean.ProductMeal;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DensityUtils;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * 选择卡项折扣力度的对话框
 */
public class CardDiscountStrengthDialog extends DialogFragment {
    /**
     * Root of the inflated layout; every findViewById in the class goes through it, so it must be
     * set before initUI and the set*RecyclerView methods run.
     */
    private View v;
    private TextView selectAll;
    private TextView add;
    private TextView back;
    private TextView clearAll;
    private TextView selectCount;
    private TextView cancel;
    private TextView confirm;
    private LinearLayout productLi;
    private Button product;
    private Button meal;
    private Button project;
    private Button projectSeries;
    private Button productSeries;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RecyclerView selectRecyclerView;
    private RecyclerView mTree;
    private BillProductAdapter adapter;
    private SelectDiscountAdapter selectDiscountAdapter;
    /**
     * One-based page number sent as PagerVO.CurrentIndex; tab switches and new searches reset it
     * to 1, and load-more increments it.
     */
    private int currentLoadPage;
    private EditText searchContent;
    private RelativeLayout search;
    /**
     * Sent as the Name field of both search requests; tab buttons reset it to an empty string, and
     * the search button copies the edit box into it.
     */
    private String searchText;
    private List<BillProduct> productList;// 商品数据集合
    private List<BillProduct> projectList;// 护理项目数据集合
    /**
     * Scratch list refilled on each product-search response, then appended to whichever list
     * matches the request's type.
     */
    private List<BillProduct> singleList;// 搜索出来的数据集合
    private List<BillProduct> mealList;
    private SharedPreferences preferences;
    /**
     * Current tab: "1" for projects, "2" for products, "5" for free combinations, and "" while a
     * series tab is showing; it picks the list used by the adapter, search, select-all and item
     * clicks.
     */
    private String type;
    /**
     * "1" for the nursing series tab and "2" for the product series tab; it is sent as Type to
     * SearchSeries and stored as the product type of tree-node picks.
     */
    private String seriesType;
    private String memberId;
    private String userStoreId;
    private String lStoreId;
    private String brandId;
    /**
     * Flat node list for the series tree, with roots given parent id "0"; the tree adapter is
     * built over this same list, and searchSeriesData clears and refills it.
     */
    protected List<Node> mDatas;
    private CardTreeAdapter mAdapter;
    /**
     * Label stored on each pick to record which tab it came from.
     */
    private String surperName;
    /**
     * Current picks; the right-hand adapter is given this very list, so each add, remove or clear
     * is followed by notifyDataSetChanged.
     */
    private List<Nursing> nursingList;// 已选择的数据集合
    /**
     * Selection passed in through the arguments; cancel posts it back as it was.
     */
    private List list;
    private LinearLayout selectStrengthLi;
    // 刷新商品列表
    @SuppressWarnings("HandlerLeak")
    private Handler myHandler = new Handler() {
        // Message code 11111 is sent after a successful product search; rebuilding through
        // setRecyclerView binds the adapter to the list for the current type.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11111) {
                setRecyclerView();
            }
        }
    };
    // 刷新系列树
    @SuppressWarnings("HandlerLeak")
    private Handler seriesHandler = new Handler() {
        // Message code 22222 is sent after a successful series search; setSeriesRecyclerView then
        // makes a new tree adapter over the refilled mDatas.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22222) {
                setSeriesRecyclerView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why this runs here rather than in onStart.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.activity_card_discount_strength_dialog, container, false);
        //初始化List容器
        productList = new ArrayList<>();
        projectList = new ArrayList<>();
        mealList = new ArrayList<>();
        singleList = new ArrayList<>();
        mDatas = new ArrayList<>();
        nursingList = new ArrayList<>();
        // The customerId argument becomes memberId in the product-search URL; getArguments must
        // not be null here.
        memberId = getArguments().getString("customerId");
        // Brand and store ids come from the "staffLogin" preferences and default to empty strings;
        // they are read once and reused in every request.
        preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        userStoreId = preferences.getString("userStoreId", "");
        lStoreId = preferences.getString("lStoreId", "");
        brandId = preferences.getString("brandId", "");
        searchText = "";
        currentLoadPage = 1;
        // The starting state matches the project tab: type "1", page 1, label for nursing
        // projects.
        type = "1";
        surperName = "护理项目";
        selectCount = (TextView) v.findViewById(R.id.selectcount);
        // The earlier picks are copied into nursingList, a separate container, so adds and removes
        // in this dialog leave list unchanged for cancel to post back.
        list = (List) getArguments().getSerializable("list");
        if (list != null && list.size() > 0) {
            nursingList.addAll(list);
            selectCount.setText(String.format("已选择%d项", nursingList.size()));
        }
        // initUI only registers listeners, and the listeners use mTree and selectDiscountAdapter
        // only when clicked, by which point the three setup calls have set them; searchData then
        // loads the first project page.
        initUI();
        setSeriesRecyclerView();
        setRecyclerView();
        setSelectRecyclerView();
        searchData();
        return v;
    }

    /**
     * Finds the views and wires the tabs, search, select-all, clear, confirm, cancel and
     * panel-toggle actions; each tab button resets the query state and starts a fresh search.
     */
    public void initUI() {
        productLi = (LinearLayout) v.findViewById(R.id.productli);
        project = (Button) v.findViewById(R.id.project);
        product = (Button) v.findViewById(R.id.product);
        meal = (Button) v.findViewById(R.id.meal);
        projectSeries = (Button) v.findViewById(R.id.projectseries);
        productSeries = (Button) v.findViewById(R.id.productseries);
        projectClick(project);
        productClick(product);
        meal.setOnClickListener(new View.OnClickListener() {
            // Switches to the free-combination tab: type "5", page 1, empty filter, meal list
            // cleared so the first page is not appended to older results.
            @Override
            public void onClick(View v) {
                searchText = "";
                currentLoadPage = 1;
                type = "5";
                seriesType = "";
                mealList.clear();
                productLi.setVisibility(View.VISIBLE);
                mTree.setVisibility(View.GONE);
                selectAll.setText("选择所有自由组合");
                surperName = "自由组合";
                searchData();
            }
        });
        projectSeries.setOnClickListener(new View.OnClickListener() {
            // Series tab: type "" puts search and the text watcher into series mode, and blanking
            // selectAll makes its length guard return, so select-all does nothing here.
            @Override
            public void onClick(View v) {
                seriesType = "1";
                type = "";
                searchText = "";
                productLi.setVisibility(View.GONE);
                mTree.setVisibility(View.VISIBLE);
                selectAll.setText("");
                surperName = "护理系列";
                searchSeriesData();
            }
        });
        productSeries.setOnClickListener(new View.OnClickListener() {
            // Same as the project series tab, but Type "2" is sent, so the tree holds product
            // series.
            @Override
            public void onClick(View v) {
                seriesType = "2";
                type = "";
                searchText = "";
                productLi.setVisibility(View.GONE);
                mTree.setVisibility(View.VISIBLE);
                selectAll.setText("");
                surperName = "商品系列";
                searchSeriesData();
            }
        });
        searchContent = (EditText) v.findViewById(R.id.searchcontent);
        searchContent.setText("");
        // 给EditText添加事件
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchContent.getText().toString().length() == 0) {
                    searchText = searchContent.getText().toString();
                    // An empty type means a series tab is showing, so the tree is searched instead
                    // of the paged list.
                    if (!type.equals("")) {
                        if (type.equals("1")) {
                            projectList.clear();// 清空集合
                        } else if (type.equals("2")) {
                            productList.clear();
                        } else if (type.equals("5")) {
                            mealList.clear();
                        }
                        currentLoadPage = 1;
                        searchData();
                    } else {
                        searchSeriesData();
                    }
                }
            }
        });
        search = (RelativeLayout) v.findViewById(R.id.search);
        // 查找点击事件
        search.setOnClickListener(new View.OnClickListener() {
            // The current list is cleared and the page reset because searchData appends results
            // rather than replacing them.
            @Override
            public void onClick(View v) {
                searchText = searchContent.getText().toString();
                if (!type.equals("")) {
                    if (type.equals("1")) {
                        projectList.clear();// 清空集合
                    } else if (type.equals("2")) {
                        productList.clear();
                    } else if (type.equals("5")) {
                        mealList.clear();
                    }
                    currentLoadPage = 1;
                    searchData();
                } else {
                    searchSeriesData();
                }
            }
        });
        cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            // Cancel returns the original selection. If that selection was empty, it posts the
            // delete message instead. The post is sticky, so a subscriber that registers later
            // still receives it.
            @Override
            public void onClick(View v) {
                if (list != null && list.size() > 0) {
                    EventBus.getDefault().postSticky(list);
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("selectCardDisocountDelete", ""));
                }
                dismiss();
            }
        });
        confirm = (TextView) v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            // Confirm posts the edited selection, or the delete message when nothing is chosen,
            // then closes the dialog.
            @Override
            public void onClick(View v) {
                if (nursingList != null && nursingList.size() > 0) {
                    EventBus.getDefault().postSticky(nursingList);
                } else {
                    EventBus.getDefault().postSticky(new MessageEvent("selectCardDisocountDelete", ""));
                }
                dismiss();
            }
        });
        selectAll = (TextView) v.findViewById(R.id.selectall);
        selectAll.setOnClickListener(new View.OnClickListener() {
            // Adds one entry that stands for a whole category. Type "1" maps to source type "1",
            // "2" to "2", and "5" to "7".
            @Override
            public void onClick(View v) {
                Nursing nursing = new Nursing();
                if (type.equals("1")) {
                    nursing.setSourceType("1");
                }
                if (type.equals("2")) {
                    nursing.setSourceType("2");
                }
                if (type.equals("5")) {
                    nursing.setSourceType("7");
                }
                // Series tabs blank this label, so a text shorter than two characters means no
                // category applies and the click is ignored.
                if (selectAll.getText().length() < 2) {
                    return;
                }
                // The first two characters are dropped to get the entry name, e.g. "选择所有商品"
                // becomes "所有商品".
                nursing.setSourceName(selectAll.getText().toString().substring(2));
                if (checkRepetition(nursing.getSourceName())) {
                    // Whole-category entries use id "0" and the default rate "10", the same rate
                    // every new pick in this class starts with.
                    nursing.setNursingId("0");
                    nursing.setConsumeRate("10");
                    nursing.setProductType(type);
                    nursing.setSurperName(surperName);
                    nursingList.add(nursing);
                    selectCount.setText(String.format("已选择%d项", nursingList.size()));
                    selectDiscountAdapter.notifyDataSetChanged();
                }
            }
        });
        clearAll = (TextView) v.findViewById(R.id.clearall);
        clearAll.setOnClickListener(new View.OnClickListener() {
            // Empties the picks in place, so the right-hand adapter, which holds the same list,
            // shows nothing after the refresh.
            @Override
            public void onClick(View v) {
                nursingList.clear();
                selectDiscountAdapter.notifyDataSetChanged();
            }
        });

        selectStrengthLi = (LinearLayout) v.findViewById(R.id.selectstrengthli);
        add = (TextView) v.findViewById(com.necer.R.id.add);
        // Add and back toggle between the strength panel and the add button; only one of the two
        // is visible at a time.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStrengthLi.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
            }
        });

        back = (TextView) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStrengthLi.setVisibility(View.GONE);
                add.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Wires the project tab: type "1", project list cleared, tree hidden, and select-all
     * relabelled before the first page is fetched.
     */
    public void projectClick(Button project) {
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                currentLoadPage = 1;
                type = "1";
                seriesType = "";
                projectList.clear();
                productLi.setVisibility(View.VISIBLE);
                mTree.setVisibility(View.GONE);
                selectAll.setText("选择所有护理");
                surperName = "护理项目";
                searchData();
            }
        });
    }

    /**
     * Wires the product tab the same way with type "2" and the product list.
     */
    public void productClick(Button product) {
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                currentLoadPage = 1;
                type = "2";
                seriesType = "";
                productList.clear();
                productLi.setVisibility(View.VISIBLE);
                mTree.setVisibility(View.GONE);
                selectAll.setText("选择所有商品");
                surperName = "商品";
                searchData();
            }
        });
    }

    // 设置RecyclerView
    public void setRecyclerView() {
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BillProductAdapter(getActivity());
        recyclerView.setAdapter(adapter);// 设置适配器
        if (type.equals("1")) {
            adapter.setData(projectList);
        } else if (type.equals("2")) {
            adapter.setData(productList);
        } else if (type.equals("5")) {
            adapter.setData(mealList);
        }
        // 上拉加载更多
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                currentLoadPage++;
                searchData();
                adapter.notifyDataSetChanged();
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
        // Adapter的点击事件监听器
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                Nursing nursing = new Nursing();
                BillProduct billProduct = null;
                if (type.equals("1")) {
                    billProduct = projectList.get(position);
                    nursing.setSourceType("1");
                }
                if (type.equals("2")) {
                    billProduct = productList.get(position);
                    nursing.setSourceType("2");
                }
                if (type.equals("5")) {
                    billProduct = mealList.get(position);
                    nursing.setSourceType("7");
                }
                // A row already marked "1" is rejected; searchData marks every row it builds "0".
                if (billProduct.getProductSelect().equals("1")) {
                    Toast.makeText(getActivity(), "此项已添加", Toast.LENGTH_SHORT).show();
                } else {
                    nursing.setSourceName(billProduct.getName());
                    if (checkRepetition(nursing.getSourceName())) {
                        nursing.setConsumeRate("10");
                        nursing.setSurperName(surperName);
                        nursing.setProductType(type);
                        // The server's Id for the row becomes the entry's id, and the current type
                        // becomes its product type.
                        nursing.setNursingId(billProduct.getbId());
                        nursingList.add(nursing);
                        selectCount.setText(String.format("已选择%d项", nursingList.size()));
                        selectDiscountAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //设置右边已选择的RecyclerView
    public void setSelectRecyclerView() {
        // Binds the right-hand list to nursingList itself, not a copy.
        selectRecyclerView = (RecyclerView) v.findViewById(R.id.list);
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectDiscountAdapter = new SelectDiscountAdapter(getActivity());
        selectRecyclerView.setAdapter(selectDiscountAdapter);
        selectDiscountAdapter.setData(nursingList);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is sized to the full screen width and 555dp high, with y set to screen height
        // minus that height; e.g. a 1920px screen at density 3 gives 1665px and y = 255.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        //获取Activity对象
        Activity activity = getActivity();
        activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        lp.y = d.heightPixels - DensityUtils.dp2px(getContext(), 555f);
        lp.x = 0;
        dialogWindow.setAttributes(lp);
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        dialog.getWindow().setLayout(d.widthPixels, DensityUtils.dp2px(getContext(), 555f));
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    // 接收删除信号和系列节点点击事件
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void clear(MessageEvent messageEvent) throws JSONException {
        if (messageEvent.name.equals("cardDisocuntStrengthClear")) {
            nursingList.remove(nursingList.get(Integer.parseInt(messageEvent.password)));
            selectDiscountAdapter.notifyDataSetChanged();
        }
        if (messageEvent.name.equals("cardDiscountStrengthNodeClick")) {
            currentLoadPage = 1;
            String value = messageEvent.password;
            // For node clicks, the password must split on commas into exactly two parts; e.g.
            // "12,Facial" gives id "12" and name "Facial". Empty values, or names that contain a
            // comma, are ignored.
            if (!value.isEmpty()) {
                //字符串转数组
                List idName = Arrays.asList(value.split(","));
                if (idName != null && idName.size() == 2) {
                    Nursing nursing = new Nursing();
                    nursing.setSourceName((String) idName.get(1));
                    if (checkRepetition(nursing.getSourceName())) {
                        // Series picks get source type "5" and store the active seriesType as
                        // their product type.
                        nursing.setSourceType("5");
                        nursing.setConsumeRate("10");
                        nursing.setSurperName(surperName);
                        nursing.setProductType(seriesType);
                        nursing.setNursingId((String) idName.get(0));
                        nursingList.add(nursing);
                        selectCount.setText(String.format("已选择%d项", nursingList.size()));
                        selectDiscountAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Returns false and shows a toast on the first pick with an equal name; returns true for an
     * empty list. Only names are compared, so equal names from different tabs count as duplicates.
     */
    public boolean checkRepetition(String name) {
        if (nursingList != null && nursingList.size() > 0) {
            for (int i = 0; i < nursingList.size(); i++) {
                if (nursingList.get(i).getSourceName().equals(name)) {
                    Toast.makeText(getActivity(), "此项已添加", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    // 搜索
    public void searchData() {
        // Requests one page of 100 rows for the current type and filter, stamped with the current
        // time as OrderTime.
        OkHttpUtils okHttpClient = new OkHttpUtils(20);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date = new Date();// new Date()为获取当前系统时间
        FormBody formBody = new FormBody.Builder()
                .add("Type", type)
                .add("Name", searchText)
                .add("OrderTime", df.format(date))
                .add("PagerVO.CurrentIndex", currentLoadPage + "")
                .add("PagerVO.PageSize", "100")
                .build();
        // The type is captured at request time, so a late response still goes to the list of the
        // tab that asked for it, even if the user has since switched tabs.
        final String requestType = type;
        // The store id is read from preferences on each call, unlike the ids read once in
        // onCreateView.
        String storeId = preferences.getString("storeId", "");
        okHttpClient.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/order/SearchProduct1?brandId=%s&storeId=%s&memberId=%s&uStoreId=%s&lStoreId=%s", brandId, storeId, memberId, userStoreId, lStoreId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);
                    // The scratch list is emptied before the success check, so rows from an
                    // earlier response are never appended again.
                    singleList.clear();
                    if (jsonObject.getBoolean("IsSuccess")) {
                        JSONArray singleArray = jsonObject.getJSONArray("List");
                        if (singleArray.length() > 0) {
                            for (int j = 0; j < singleArray.length(); j++) {
                                JSONObject singleObject = (JSONObject) singleArray.opt(j);
                                BillProduct billProduct = new BillProduct();
                                billProduct.setSourceFromDiscountStrength(true);
                                billProduct.setbId(singleObject.getString("Id"));
                                billProduct.setNo(singleObject.getString("NO"));
                                billProduct.setName(singleObject.getString("Name"));
                                billProduct.setActivityPrice(singleObject.getString("ActivityPrice"));
                                billProduct.setOriginalPrice(singleObject.getString("OriginalPrice"));
                                billProduct.setType(singleObject.getString("Type"));
                                billProduct.setTimesOfPaied(singleObject.getString("TimesOfPaied"));
                                billProduct.setTimesOfGift(singleObject.getString("TimesOfGift"));
                                billProduct.setPrice(singleObject.getString("Price"));
                                billProduct.setProductSelect("0");
                                //组合类型 count为timesofpaied
                                if (requestType.equals("5") || requestType.equals("11")) {
                                    billProduct.setCount(singleObject.getString("TimesOfPaied"));
                                } else {
                                    billProduct.setCount("1");
                                }
                                billProduct.setMemberTakeNum(billProduct.getCount());
                                billProduct.setWorthType(singleObject.getString("WorthType"));
                                billProduct.setConsumeRate(singleObject.getString("ConsumeRate"));
                                billProduct.setMemberDiscount(singleObject.getBoolean("IsMemberDiscount"));
                                billProduct.setWorthTypeValue(singleObject.getString("WorthTypeValue"));
                                billProduct.setWorthEnableEdit(singleObject.getString("WorthEnableEdit"));
                                billProduct.setMemberPrice(singleObject.getString("OriginalPrice"));
                                billProduct.setDiscountMinsPrice("");
                                billProduct.setScrollX(0);
                                // 判断ListNursing是否为JSONArray
                                if (singleObject.get("ListNursing").getClass() == JSONArray.class) {
                                    JSONArray listNursingArray = singleObject.getJSONArray("ListNursing");
                                    List<Nursing> priceList = new ArrayList<Nursing>();
                                    if (listNursingArray.length() > 0) {
                                        for (int k = 0; k < listNursingArray.length(); k++) {
                                            JSONObject nursingObject = (JSONObject) listNursingArray.opt(k);
                                            Nursing nursing = new Nursing();
                                            nursing.setNursingId(nursingObject.getString("SourceId"));
                                            nursing.setConsumeRate(nursingObject.getString("ConsumeRate"));
                                            nursing.setSourceType(nursingObject.getString("SourceType"));
                                            nursing.setAmount(nursingObject.getString("Amount"));
                                            if (nursingObject.has("MemberTakeNum")) {
                                                nursing.setMemberTakeNum(nursingObject.getString("MemberTakeNum"));
                                            }
                                            nursing.setSourceName(nursingObject.getString("SourceName"));
                                            if (nursingObject.has("Id")) {
                                                nursing.settId(nursingObject.getString("Id"));
                                            }
                                            priceList.add(nursing);
                                        }
                                    }
                                    billProduct.setItem(priceList);
                                }
                                // 判断Tags是否为JSONArray
                                if (singleObject.get("Tags").getClass() == JSONArray.class) {
                                    JSONArray priceArray = singleObject.getJSONArray("Tags");
                                    List<Beautician> priceList = new ArrayList<Beautician>();
                                    if (priceArray.length() > 0) {
                                        for (int l = 0; l < priceArray.length(); l++) {
                                            JSONObject priceObject = (JSONObject) priceArray.opt(l);
                                            Beautician priceBeautician = new Beautician();
                                            priceBeautician.setbId(priceObject.getString("Price"));
                                            priceBeautician.setbName(priceObject.getString("Name"));
                                            priceList.add(priceBeautician);
                                        }
                                    }
                                    billProduct.setPriceItem(priceList);
                                }
                                //判断TaoCanNursings是否为JSONArray
                                if (singleObject.get("TaoCanNursings").getClass() == JSONArray.class) {
                                    // Combination groups: each group has a pick limit and its own
                                    // nursing rows.
                                    List<ProductMeal> list = new ArrayList<>();
                                    JSONArray array = singleObject.getJSONArray("TaoCanNursings");
                                    if (array != null && array.length() > 0) {
                                        for (int k = 0; k < array.length(); k++) {
                                            JSONObject object = (JSONObject) array.opt(k);
                                            ProductMeal productMeal = new ProductMeal();
                                            productMeal.setCanSelectCount(object.getInt("CanSelectCount"));
                                            // The overall limit is this group's limit times the
                                            // number of groups; e.g. a limit of 2 with 3 groups
                                            // gives 6.
                                            productMeal.setAllCanSelectCount(object.getInt("CanSelectCount") * array.length());
                                            productMeal.setName(object.getString("Name"));
                                            JSONArray jsonArray = object.getJSONArray("ListNursing");
                                            List<ProductListMeal> productListMeals = new ArrayList<>();
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                for (int g = 0; g < jsonArray.length(); g++) {
                                                    // Each child row copies its group's name and limit
                                                    // and starts unselected ("0").
                                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(g);
                                                    ProductListMeal productListMeal = new ProductListMeal();
                                                    productListMeal.setAmount(jsonObject1.getInt("Amount"));
                                                    productListMeal.setNursingId(jsonObject1.getInt("Id"));
                                                    productListMeal.setSourceId(jsonObject1.getInt("SourceId"));
                                                    productListMeal.setSourceName(jsonObject1.getString("SourceName"));
                                                    productListMeal.setSourceType(jsonObject1.getInt("SourceType"));
                                                    productListMeal.setParantName(productMeal.getName());
                                                    productListMeal.setCanSelectCount(productMeal.getCanSelectCount());
                                                    productListMeal.setSelect("0");
                                                    productListMeals.add(productListMeal);
                                                }
                                            }
                                            productMeal.setListNursing(productListMeals);
                                            list.add(productMeal);
                                        }
                                    }
                                    billProduct.setProductMealList(list);
                                }
                                singleList.add(billProduct);
                            }
                            // Appends rather than replaces, which is how load-more builds up pages
                            // and why new searches clear the list first.
                            if (requestType.equals("1")) {
                                projectList.addAll(singleList);
                            } else if (requestType.equals("2")) {
                                productList.addAll(singleList);
                            } else if (requestType.equals("5")) {
                                mealList.addAll(singleList);
                            }
                        }
                        // The refresh is sent on any successful response, even an empty one, but
                        // not when IsSuccess is false or parsing throws.
                        Message message = new Message();
                        message.what = 11111;
                        myHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);// 传递的参数
    }
    //设置系列树
    public void setSeriesRecyclerView() {
        // Makes a new tree adapter over mDatas each time it is called, at startup and after every
        // series response.
        mTree = (RecyclerView) v.findViewById(R.id.seriesrecyclerview);
        mTree.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CardTreeAdapter(mTree, getActivity(),
                mDatas, 0, R.drawable.tree_ex,
                R.drawable.tree_ec, "CardDiscountStrengthDialog");
        mTree.setAdapter(mAdapter);
    }
    /**
     * Fetches the whole series tree for seriesType and the current filter in one request with no
     * paging; mDatas is emptied before the success check.
     */
    public void searchSeriesData() {
        OkHttpUtils okHttpClient = new OkHttpUtils(20);
        FormBody formBody = new FormBody.Builder()
                .add("Type", seriesType)
                .add("Name", searchText)
                .build();
        okHttpClient.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/order/SearchSeries?brandId=%s&uStoreId=%s&lStoreId=%s", brandId, userStoreId, lStoreId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String myResponse = response.body().string();
                    JSONObject jsonObject = new JSONObject(myResponse);
                    mDatas.clear();
                    if (jsonObject.getBoolean("IsSuccess")) {
                        JSONArray SeriesArray = jsonObject.getJSONArray("Series");
                        if (SeriesArray != null && SeriesArray.length() > 0) {
                            for (int j = 0; j < SeriesArray.length(); j++) {
                                JSONObject seriesObject = (JSONObject) SeriesArray.opt(j);
                                // Each root gets parent id "0" and is followed at once by its
                                // descendants, so the flat list runs parent before children.
                                mDatas.add(new Node(seriesObject.getString("currentId"), "0", seriesObject.getString("name")));
                                recursiveData(seriesObject);
                            }
                        }
                        Message message = new Message();
                        message.what = 22222;
                        seriesHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, formBody);// 传递的参数
    }
    //递归解析JSON添加树节点
    public void recursiveData(JSONObject object) {
        try {
            if (object.has("children")) {
                if (object.getJSONArray("children").length() > 0) {
                    JSONArray array = object.getJSONArray("children");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject childrenObject = (JSONObject) array.opt(i);
                        mDatas.add(new Node(childrenObject.getString("currentId"), childrenObject.getString("parentId"), childrenObject.getString("name")));//递归查找并添加子节点
                        recursiveData(childrenObject);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }
}
