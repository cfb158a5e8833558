/*
 * Runs a full-screen picker dialog that pages a product catalogue from a server, keeps track of
 * what the user ticks, and hands the result to the rest of the app over EventBus when it is
 * confirmed. The type code (1, 2 or 5 from the three tab buttons, or 11 when the "selectProduct"
 * argument is false) decides what is queried and which list is shown. searchData and
 * searchSeriesData post form requests whose OkHttp callbacks run off the main thread, so they
 * store results in fields and send messages to Handlers that rebuild the lists and the series tree
 * on the UI thread. Tree clicks and row select/remove events come back in as sticky MessageEvents
 * handled in seriesClick. Confirm posts selectList as a sticky event and dismisses.
 */
package com.zalvotix.dialog;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.multilevel.treelist.Node;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.BillProductAdapter;
import com.zalvotix.adapter.SeriesTreeAdapter;
import com.zalvotix.bean.Beautician;
import com.zalvotix.bean.BillProduct;
import com.zalvotix.bean.Nursing;
import com.zalvotix.bean.ProductListMeal;
import com.zalvotix.bean.ProductMeal;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.LinearLayoutManagerWrap;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ProductDialog extends DialogFragment {

    /**
     * Flat list of series tree nodes, filled by searchSeriesData and recursiveData in pre-order
     * with each node carrying its parent id, then handed whole to SeriesTreeAdapter.
     */
    protected List<Node> mDatas;
    private RecyclerView mTree;
    private SeriesTreeAdapter mAdapter;
    private BillProductAdapter adapter;
    private View v;
    /**
     * Lists the adapter shows for types 2, 1, 5 and 11; after a load each one is the same object
     * as its matching temp list, not a copy.
     */
    private List<BillProduct> productList;
    private List<BillProduct> projectList;
    private List<BillProduct> mealList;
    /**
     * Items picked so far across all tabs, added and removed by the
     * billProductSelect/billProductRemove events and, for type 11, filled at confirm time; this is
     * the object posted on confirm.
     */
    private List<BillProduct> selectList;
    private List<BillProduct> cardList;
    /**
     * Accumulators for paging: page 1 clears them and later pages append, so they hold every page
     * loaded since the last reset.
     */
    private List<BillProduct> productTempList;
    private List<BillProduct> projectTempList;
    private List<BillProduct> mealTempList;
    private List<BillProduct> cardTempList;
    /**
     * Raw lists of picked bId strings per tab, used to re-tick rows by id whenever a page is
     * parsed, because every load builds fresh BillProduct objects.
     */
    private List selectProjectIdList;
    private List selectProductIdList;
    private List selectMealIdList;
    private RecyclerView recyclerView;
    private RelativeLayout maskLayout;
    private SwipeToLoadLayout swipeToLoadLayout;
    private Button meal;
    private Button product;
    private Button project;
    private TextView cancel;
    private TextView confirm;
    private LinearLayout leftli;
    private TextView cardTitle;
    private RelativeLayout productTitle;
    private RelativeLayout eProductTitle;
    private EditText searchContent;
    private RelativeLayout search;
    private String searchText;
    /**
     * Field text after the previous edit, so the watcher can tell when the field has just gone
     * from non-empty to empty.
     */
    private String beforeContent;
    /**
     * Series id from the last tree click, sent as the "Series" form field; an empty string means
     * no series filter.
     */
    private String seriesId;
    private String type;
    private String memberId;
    private String couponId;
    private Boolean isSelectProduct;
    /**
     * 1-based page index sent as PagerVO.CurrentIndex; 1 means replace the list and rebuild the
     * adapter, above 1 means append.
     */
    private int currentLoadPage;
    private String userStoreId;
    private String lStoreId;
    private String storeId;
    private String brandId;
    /**
     * Last "List" array from searchData, written on the OkHttp thread just before message 11111 is
     * sent and read by myHandler on the UI thread.
     */
    private JSONArray jsonArray;

    /**
     * Created when the dialog object is built, so messages run on that thread's looper; it turns
     * jsonArray into BillProducts and merges them into the list for the current type.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only the code sent by searchData for a non-empty result is handled here.
            if (msg.what == 11111) {
                try {
                    List<BillProduct> searchList = new ArrayList<BillProduct>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataInfo = (JSONObject) jsonArray.opt(i);
                        BillProduct product = new BillProduct();
                        product.setSpec(dataInfo.getString("Spec"));
                        product.setSourceFromDiscountStrength(false);
                        product.setbId(dataInfo.getString("Id"));
                        product.setNo(dataInfo.getString("NO"));
                        product.setName(dataInfo.getString("Name"));
                        product.setActivityPrice(dataInfo.getString("ActivityPrice"));
                        product.setOriginalPrice(dataInfo.getString("OriginalPrice"));
                        product.setType(dataInfo.getString("Type"));
                        product.setTimesOfPaied(dataInfo.getString("TimesOfPaied"));
                        product.setTimesOfGift(dataInfo.getString("TimesOfGift"));
                        product.setPrice(dataInfo.getString("Price"));
                        // Every parsed row starts unticked; the id loops further down tick the
                        // ones already chosen.
                        product.setProductSelect("0");
                        product.setSatisfy(false);

                        // UnableOrderMsg is optional in the response; an empty string stands for
                        // no message.
                        if (dataInfo.has("UnableOrderMsg")){
                            product.setEnableOrder(dataInfo.getString("UnableOrderMsg"));
                        }else{
                            product.setEnableOrder("");
                        }

                        // For types 5 and 11 the quantity is the paid times count, e.g.
                        // TimesOfPaied "6" gives count "6"; every other type starts at "1".
                        if (type.equals("5") || type.equals("11")) {
                            product.setCount(dataInfo.getString("TimesOfPaied"));
                        } else {
                            product.setCount("1");
                        }

                        // Member take number starts equal to the count just chosen.
                        product.setMemberTakeNum(product.getCount());
                        product.setWorthType(dataInfo.getString("WorthType"));
                        product.setConsumeRate(dataInfo.getString("ConsumeRate")); //折扣率
                        product.setMemberDiscount(dataInfo.getBoolean("IsMemberDiscount"));//是否会员价
                        product.setWorthTypeValue(dataInfo.getString("WorthTypeValue"));
                        product.setWorthEnableEdit(dataInfo.getString("WorthEnableEdit")); //是否可以手动修改
                        product.setMemberPrice(dataInfo.getString("OriginalPrice"));//会员价格
                        product.setDiscountMinsPrice(""); //手动抹零数值,先置为空-
                        product.setScrollX(0);
                        // getClass() is compared so a JSON null or any non-array value skips the
                        // nursing list and leaves item unset; a missing key makes get throw, which
                        // drops the whole batch into the catch below.
                        if ((dataInfo.get("ListNursing")).getClass() == JSONArray.class) {
                            JSONArray nursingListArray = dataInfo.getJSONArray("ListNursing");
                            List<Nursing> nursingList = new ArrayList<Nursing>();
                            if (nursingListArray.length() > 0) {
                                for (int j = 0; j < nursingListArray.length(); j++) {
                                    JSONObject nursingInfo = (JSONObject) nursingListArray.opt(j);
                                    Nursing bean = new Nursing();
                                    bean.setNursingId(nursingInfo.getString("SourceId"));
                                    bean.setConsumeRate(nursingInfo.getString("ConsumeRate"));
                                    bean.setSourceType(nursingInfo.getString("SourceType"));
                                    bean.setAmount(nursingInfo.getString("Amount"));
                                    bean.setMemberTakeNum(nursingInfo.getString("MemberTakeNum"));
                                    bean.setSourceName(nursingInfo.getString("SourceName"));
                                    bean.settId(nursingInfo.getString("Id"));
                                    nursingList.add(bean);
                                }
                            }

                            product.setItem(nursingList);
                        }
                        // Tags are stored as Beautician beans with the tag price in the id slot
                        // and the tag name in the name slot.
                        if ((dataInfo.get("Tags")).getClass() == JSONArray.class) {

                            JSONArray tagsListArray = dataInfo.getJSONArray("Tags");
                            List<Beautician> tagsList = new ArrayList<Beautician>();
                            if (tagsListArray.length() > 0) {
                                for (int j = 0; j < tagsListArray.length(); j++) {
                                    JSONObject tagsInfo = (JSONObject) tagsListArray.opt(j);
                                    Beautician bean = new Beautician();
                                    bean.setbId(tagsInfo.getString("Price"));
                                    bean.setbName(tagsInfo.getString("Name"));
                                    tagsList.add(bean);
                                }
                            }

                            product.setPriceItem(tagsList);
                        }
                        // Coupon defaults depend on the count: more than two gives id "0" with a
                        // placeholder name, exactly two picks the second entry, none gives "-1"
                        // for both, and exactly one leaves the coupon fields as they were.
                        if ((dataInfo.get("ProductCoupons")).getClass() == JSONArray.class) {

                            JSONArray couponsListArray = dataInfo.getJSONArray("ProductCoupons");
                            List<Beautician> couponsList = new ArrayList<Beautician>();
                            if (couponsListArray.length() > 0) {
                                for (int j = 0; j < couponsListArray.length(); j++) {
                                    JSONObject couponsInfo = (JSONObject) couponsListArray.opt(j);
                                    Beautician bean = new Beautician();
                                    bean.setbId(couponsInfo.getString("Id"));
                                    bean.setbName(couponsInfo.getString("Name"));
                                    couponsList.add(bean);
                                }
                            }

                            product.setCouponsList(couponsList);
                            if (couponsList.size() > 2) {
                                product.setCouponId("0");
                                product.setCouponName("未选择");
                            }
                            if (couponsList.size() == 2) {
                                product.setCouponId(couponsList.get(1).getbId());
                                product.setCouponName(couponsList.get(1).getbName());
                            }
                            if (couponsList.size() == 0) {
                                product.setCouponId("-1");
                                product.setCouponName("-1");
                            }
                        }

                        // Only the item's own array is parsed here; the local mealList shadows the
                        // field of the same name until this block ends.
                        if ((dataInfo.get("TaoCanNursings")).getClass() == JSONArray.class) {
                            List<ProductMeal> mealList = new ArrayList<ProductMeal>();
                            JSONArray mealArray = dataInfo.getJSONArray("TaoCanNursings");
                            if (mealArray != null && mealArray.length() > 0) {
                                for (int k = 0; k < mealArray.length(); k++) {
                                    JSONObject mealInfo = (JSONObject) mealArray.opt(k);
                                    ProductMeal listInfo = new ProductMeal();
                                    listInfo.setAutoPrice(mealInfo.getBoolean("IsAutoPrice"));
                                    listInfo.setCanSelectCount(mealInfo.getInt("CanSelectCount"));
                                    // Total selectable count is the per-group count times the
                                    // number of groups, e.g. CanSelectCount 2 with 3 groups gives
                                    // 6.
                                    listInfo.setAllCanSelectCount(mealInfo.getInt("CanSelectCount") * mealArray.length());
                                    listInfo.setName(mealInfo.getString("Name"));
                                    JSONArray nursingArray = mealInfo.getJSONArray("ListNursing");
                                    List<ProductListMeal> nursingList = new ArrayList<ProductListMeal>();
                                    if (nursingArray != null && nursingArray.length() > 0) {
                                        for (int l = 0; l < nursingArray.length(); l++) {
                                            JSONObject nursingInfo = (JSONObject) nursingArray.get(l);
                                            ProductListMeal nursingListInfo = new ProductListMeal();
                                            nursingListInfo.setAmount(nursingInfo.getInt("Amount"));
                                            nursingListInfo.setNursingId(nursingInfo.getInt("Id"));
                                            nursingListInfo.setSourceId(nursingInfo.getInt("SourceId"));
                                            nursingListInfo.setSourceName(nursingInfo.getString("SourceName"));
                                            nursingListInfo.setSourceType(nursingInfo.getInt("SourceType"));
                                            // Each nursing row copies its group name and per-group
                                            // limit, so a row can be shown and checked without
                                            // going back to its group.
                                            nursingListInfo.setParantName(listInfo.getName());
                                            nursingListInfo.setCanSelectCount(listInfo.getCanSelectCount());
                                            nursingListInfo.setSelect("0");
                                            nursingListInfo.setProportionFee(nursingInfo.getString("ProportionFee"));
                                            nursingList.add(nursingListInfo);
                                        }
                                    }
                                    listInfo.setListNursing(nursingList);
                                    mealList.add(listInfo);
                                }
                            }
                            product.setProductMealList(mealList);
                        }
                        searchList.add(product);
                    }

                    // Only the branch for the current type runs; each one resets its accumulator
                    // on page 1, appends the new rows, then points the shown list at the
                    // accumulator.
                    if (type.equals("1")) {
                        if (currentLoadPage == 1) {
                            projectTempList.clear();
                        }

                        projectTempList.addAll(searchList);
                        projectList = projectTempList;

                        // Re-ticks rows whose bId is in the picked-id list by checking every id
                        // against every row; with 2 ids and 100 rows that is 200 comparisons.
                        if (selectProjectIdList != null && selectProjectIdList.size() > 0) {
                            for (int i = 0; i < selectProjectIdList.size(); i++) {
                                for (int j = 0; j < projectList.size(); j++) {
                                    BillProduct billProduct = projectList.get(j);
                                    if (billProduct.getbId().equals(selectProjectIdList.get(i))) {
                                        billProduct.setProductSelect("1");
                                    }
                                }
                            }
                        }
                    }

                    if (type.equals("2")) {
                        if (currentLoadPage == 1) {
                            productTempList.clear();
                        }

                        productTempList.addAll(searchList);
                        productList = productTempList;
                        if (selectProductIdList != null && selectProductIdList.size() > 0) {
                            for (int i = 0; i < selectProductIdList.size(); i++) {
                                for (int j = 0; j < productList.size(); j++) {
                                    BillProduct billProduct = productList.get(j);
                                    if (billProduct.getbId().equals(selectProductIdList.get(i))) {
                                        billProduct.setProductSelect("1");
                                    }
                                }
                            }
                        }
                    }

                    if (type.equals("5")) {
                        if (currentLoadPage == 1) {
                            mealTempList.clear();
                        }

                        mealTempList.addAll(searchList);
                        mealList = mealTempList;
                        if (selectMealIdList != null && selectMealIdList.size() > 0) {
                            for (int i = 0; i < selectMealIdList.size(); i++) {
                                for (int j = 0; j < mealList.size(); j++) {
                                    BillProduct billProduct = mealList.get(j);
                                    if (billProduct.getbId().equals(selectMealIdList.get(i))) {
                                        billProduct.setProductSelect("1");
                                    }
                                }
                            }
                        }
                    }

                    // Card rows are not re-ticked by id; at confirm, card picks are read straight
                    // from each row's ProductSelect flag.
                    if (type.equals("11")) {
                        if (currentLoadPage == 1) {
                            cardTempList.clear();
                        }

                        cardTempList.addAll(searchList);
                        cardList = cardTempList;
                    }

                    // Buttons come back after the 500 ms delay in setButtonEnable, which ends the
                    // lock set by searchData on page-1 loads.
                    setButtonEnable();
                    // A first page gets a new adapter bound to the current list; later pages only
                    // notify the adapter already attached, since the list was appended in place.
                    if (currentLoadPage == 1) {
                        setRecyclerView();
                    } else {
                        adapter.notifyDataSetChanged();
                    }


                    maskLayout.setVisibility(View.GONE);
                    maskLayout.setClickable(false);
                } catch (Exception e) {
                    Log.d("", "");
                    hideMask();
                }
            }
        }
    };

    /**
     * Handles the empty-result code from searchData: the adapter is rebuilt over the current
     * type's list, which this path leaves unchanged, and the overlay is removed.
     */
    private Handler noDataHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 22222) {
                setButtonEnable();
                setRecyclerView();
                maskLayout.setVisibility(View.GONE);
                maskLayout.setClickable(false); //遮罩
            }
        }
    };

    /**
     * Builds the series tree on the UI thread once searchSeriesData has filled mDatas.
     */
    private Handler seriesHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 333333) {
                setSeriesRecyclerView();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dropping the title bar has to come before the view is inflated and attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        v = inflater.inflate(R.layout.fragment_product_dialog, container, false);
        productList = new ArrayList<BillProduct>();
        projectList = new ArrayList<BillProduct>();
        mealList = new ArrayList<BillProduct>();
        selectList = new ArrayList<BillProduct>();
        cardList = new ArrayList<BillProduct>();
        productTempList = new ArrayList<BillProduct>();
        projectTempList = new ArrayList<BillProduct>();
        mealTempList = new ArrayList<BillProduct>();
        cardTempList = new ArrayList<BillProduct>();
        mDatas = new ArrayList<>();
        selectProjectIdList = new ArrayList();
        selectProductIdList = new ArrayList();
        selectMealIdList = new ArrayList();
        // The "selectProduct" argument is a string, so anything other than "true" (ignoring case),
        // including a missing value, selects card mode (type 11).
        isSelectProduct = Boolean.parseBoolean(this.getArguments().getString("selectProduct"));
        memberId = this.getArguments().getString("customerId");
        couponId = this.getArguments().getString("couponId");
        searchText = "";
        currentLoadPage = 1;
        seriesId = "";
        beforeContent = "";

        // Store and brand ids saved at staff login; a missing key becomes an empty string in the
        // request URLs.
        SharedPreferences userSettings = getActivity().getSharedPreferences("staffLogin", 0);
        userStoreId = userSettings.getString("userStoreId", "");
        lStoreId = userSettings.getString("lStoreId", "");
        storeId = userSettings.getString("storeId", "");
        brandId = userSettings.getString("brandId", "");

        // initUI must run first because it sets type and finds maskLayout, both of which the two
        // searches use immediately.
        initUI();
        searchSeriesData();
        searchData();


        return v;
    }

    /**
     * Binds the views and picks the mode: selection mode shows the three tab buttons and the
     * series column with type "1", and card mode hides them with type "11", so the tab buttons
     * stay null in card mode.
     */
    public void initUI() {
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivity(), LinearLayoutManager.VERTICAL, false));
        maskLayout = (RelativeLayout) v.findViewById(R.id.maskLayout);
        leftli = (LinearLayout) v.findViewById(R.id.leftli);
        productTitle = (RelativeLayout) v.findViewById(R.id.producttitle);
        eProductTitle = (RelativeLayout) v.findViewById(R.id.eproducttitle);
        cardTitle = (TextView) v.findViewById(R.id.cardtitle);

        if (isSelectProduct) {
            type = "1";
            cardTitle.setVisibility(View.GONE);
            eProductTitle.setVisibility(View.GONE);
            productTitle.setVisibility(View.VISIBLE);
            project = (Button) v.findViewById(R.id.project);
            product = (Button) v.findViewById(R.id.product);
            meal = (Button) v.findViewById(R.id.meal);
            // Each tab button resets paging, sets its type and reloads both the series tree and
            // the list through clearData.
            projectClick(project);
            productClick(product);
            meal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentLoadPage = 1;
                    type = "5";
                    clearData();
                }
            });
            leftli.setVisibility(View.VISIBLE);
        } else {
            type = "11";
            eProductTitle.setVisibility(View.GONE);
            productTitle.setVisibility(View.GONE);
            cardTitle.setVisibility(View.VISIBLE);
            leftli.setVisibility(View.GONE);
        }

        cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirm = (TextView) v.findViewById(R.id.confirm);
        // Types 1, 2 and 5 post selectList as collected by the select/remove events; type 11 first
        // collects every ticked card row.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("1") || type.equals("2") || type.equals("5")) {
                    // postSticky keeps this list as the latest sticky event of its class on the
                    // default bus, so a subscriber that registers afterwards still gets it.
                    EventBus.getDefault().postSticky(selectList);
                    dismiss();
                }

                if (type.equals("11")) {
                    for (int i = 0; i < cardList.size(); i++) {
                        BillProduct billProduct = cardList.get(i);
                        if (billProduct.getProductSelect().equals("1")) {
                            // Card picks get manual discount "10" and a text summary of their
                            // nursing rates before being added.
                            billProduct.setManualDiscount("10"); //强制性
                            billProduct.setCardDiscountStrength(combinDiscountStrength(billProduct.getItem()));
                            selectList.add(billProduct);
                        }
                    }

                    EventBus.getDefault().postSticky(selectList);
                    dismiss();
                }
            }
        });

        //搜索框的时间比较复杂
        searchContent = (EditText) v.findViewById(R.id.searchcontent);
        searchContent.setText("");
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reloads only when the field has just been emptied, e.g. "abc" cleared to "" runs
                // an unfiltered page-1 search; typing alone never searches.
                if ((searchContent.getText().toString().length() == 0) && !beforeContent.equals("")) {
                    currentLoadPage = 1;
                    searchText = "";
                    searchData();
                }
                beforeContent = editable.toString();
            }
        });

        search = (RelativeLayout) v.findViewById(R.id.search);
        // A search press restarts paging at 1 with the field text as the Name filter, keeping the
        // current series filter.
        search.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                currentLoadPage = 1;
                searchText = searchContent.getText().toString();
                searchData();
            }
        });
    }

    /**
     * Joins each nursing as name, colon, consume rate and a suffix, each ending in a comma; two
     * entries A with rate 8 and B with rate 9 give "A:8折,B:9折,". A null or empty list gives "".
     */
    public String combinDiscountStrength(List<Nursing> list) {
        StringBuffer stringBuffer = new StringBuffer();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Nursing nursing = list.get(i);
                stringBuffer.append(String.format("%s:%s折,", nursing.getSourceName(), nursing.getConsumeRate()));
            }
        }

        return stringBuffer.toString();
    }

    public void projectClick(Button project) {
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLoadPage = 1;
                type = "1";
                clearData();
            }
        });
    }

    public void productClick(Button product) {
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLoadPage = 1;
                type = "2";
                clearData();
            }
        });
    }

    /**
     * Resets the name filter, the field and the series filter, then reloads the tree and the list
     * for the type just set by the caller.
     */
    public void clearData() {
        searchText = "";
        searchContent.setText("");
        seriesId = "";
        beforeContent = "";
        searchSeriesData();
        searchData();
    }

    public void setRecyclerView() {
        // A new adapter is made on each call, so per-row adapter state does not carry over between
        // first-page loads.
        recyclerView.setAdapter(adapter = new BillProductAdapter(getActivity()));
        if (type.equals("1")) {
            adapter.setData(projectList);
        } else if (type.equals("2")) {
            adapter.setData(productList);
        } else if (type.equals("5")) {
            adapter.setData(mealList);
        } else if (type.equals("11")) {
            adapter.setData(cardList);
        }

        // The load-more listener is set again on every rebuild; each pull shows the overlay, waits
        // 800 ms, then asks for the next page.
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                maskLayout.setVisibility(View.VISIBLE);
                maskLayout.setClickable(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request; the result is appended
                        // because currentLoadPage is no longer 1.
                        currentLoadPage++;
                        searchData();
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }, 800);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A normal style with the Holo Light theme makes the dialog use the full-screen window
        // style that theme defines.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky MessageEvent to seriesClick as soon
        // as the dialog becomes visible.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // This clears every sticky event on the default bus, not only ones posted by this
            // dialog.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Dispatches on event.name; event.password carries a series id for tree clicks and a row
     * position for select/remove, parsed with Integer.parseInt.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void seriesClick(final MessageEvent event) {
        if (event.name.equals("productSeriesNodeClick")) {
            maskLayout.setVisibility(View.VISIBLE);
            maskLayout.setClickable(true);
            // Shows the overlay and then loads page 1 of the clicked series after 800 ms, keeping
            // the current name filter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentLoadPage = 1;
                    seriesId = event.password;
                    searchData();
                }
            }, 800);
        }

        if (event.name.equals("billProductSelect")) {
            // The position indexes the list shown for the current type, so it is only valid for
            // the rows the adapter was bound to; type 11 has no branch here.
            if (type.equals("1")) {
                BillProduct billProduct = projectList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                // Both the row object and its bId are recorded: the object for the confirm
                // payload, the id for re-ticking after later loads.
                selectList.add(billProduct);
                selectProjectIdList.add(billProduct.getbId());
            }

            if (type.equals("2")) {
                BillProduct billProduct = productList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                selectList.add(billProduct);
                selectProductIdList.add(billProduct.getbId());
            }

            if (type.equals("5")) {
                BillProduct billProduct = mealList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                selectList.add(billProduct);
                selectMealIdList.add(billProduct.getbId());
            }
        }


        if (event.name.equals("billProductRemove")) {
            if (type.equals("1")) {
                BillProduct billProduct = projectList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                // Removes by object from selectList and by string from the id list, each dropping
                // only the first match.
                selectList.remove(billProduct);
                selectProjectIdList.remove(billProduct.getbId());
            }

            if (type.equals("2")) {
                BillProduct billProduct = productList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                selectList.remove(billProduct);
                selectProductIdList.remove(billProduct.getbId());
            }

            if (type.equals("5")) {
                BillProduct billProduct = mealList.get(Integer.parseInt(event.password));
                billProduct.setManualDiscount("10");///强赋值
                selectList.remove(billProduct);
                selectMealIdList.remove(billProduct.getbId());
            }
        }
    }

    //接口搜索
    public void searchData() {
        // The overlay blocks touches until a handler or hideMask clears it.
        maskLayout.setVisibility(View.VISIBLE);
        maskLayout.setClickable(true);
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        // Tab buttons are locked during first-page loads so the type cannot change mid-request;
        // the null check covers card mode, where the buttons are never found.
        if (currentLoadPage == 1) {
            if (product != null) {
                product.setEnabled(false); //锁住按钮
                project.setEnabled(false); //锁住按钮
                meal.setEnabled(false); //锁住按钮
            }
        }

        // Every field is sent on each call: the type, name filter, current time as yyyy-MM-dd
        // HH:mm:ss, page index, a page size of 100, the series id and the member coupon id from
        // the arguments.
        FormBody body = new FormBody.Builder()
                .add("Type", type)
                .add("Name", searchText)
                .add("OrderTime", sDateFormat.format(date))
                .add("PagerVO.CurrentIndex", currentLoadPage + "")
                .add("PagerVO.PageSize", "100")//一次性查100条
                .add("Series", seriesId)
                .add("MemberCouponId", couponId)
                .build();

        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl
                + "/api/pad/order/SearchProduct1?brandId=%s&storeId=%s&memberId=%s&uStoreId=%s&lStoreId=%s", brandId, storeId, memberId, userStoreId, lStoreId), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                hideMask();
            }

            // Runs on an OkHttp worker thread, so it only stores jsonArray and hands off to
            // Handlers; success with rows sends 11111, success with none sends 22222.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject root = new JSONObject(result);
                    if (root.getBoolean("IsSuccess")) {
                        jsonArray = root.getJSONArray("List");
                        if (jsonArray.length() > 0) {
                            Message msg = new Message();
                            msg.what = 11111;

                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 22222;
                            noDataHandler.sendMessage(msg);
                        }
                    } else {
                        // A false IsSuccess or a JSON error only hides the overlay, leaving the
                        // current list as it is.
                        hideMask();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideMask();
                }
            }
        }, body);
    }

    /**
     * Re-enables the tab buttons after 500 ms on the calling thread's looper; in card mode meal is
     * null and nothing happens.
     */
    public void setButtonEnable() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (meal != null) {
                    meal.setEnabled(true);
                    product.setEnabled(true);
                    project.setEnabled(true);
                }
            }
        }, 500);
    }

    private void hideMask() {
        // Posting through myHandler lets OkHttp callbacks reach the views on the UI thread.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                setButtonEnable();
                maskLayout.setVisibility(View.GONE);
                maskLayout.setClickable(false);
            }
        });
    }

    /**
     * Builds a new tree adapter over mDatas each time; the tree view is looked up again on each
     * call.
     */
    public void setSeriesRecyclerView() {
        mTree = (RecyclerView) v.findViewById(R.id.seriesrecyclerview);
        mTree.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(getActivity()));
        mAdapter = new SeriesTreeAdapter(mTree, getActivity(), mDatas, 0, R.drawable.tree_ex, R.drawable.tree_ec, "");
        mTree.setAdapter(mAdapter);
    }

    //接口搜索
    public void searchSeriesData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);

        // Only the type and an empty name are sent, so the tree follows the active tab and ignores
        // the search text.
        FormBody body = new FormBody.Builder()
                .add("Type", type)
                .add("Name", "")
                .build();

        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl
                + "/api/pad/order/SearchSeries?brandId=%s&uStoreId=%s&lStoreId=%s", brandId, userStoreId, lStoreId), new okhttp3.Callback() {
            // A failed request changes nothing and the previous tree stays.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject root = new JSONObject(result);
                    // mDatas is cleared on any parsable reply, but the tree is rebuilt only when
                    // IsSuccess is true.
                    mDatas.clear();
                    if (root.getBoolean("IsSuccess")) {
                        JSONArray jsonArray = root.getJSONArray("Series");

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject listInfo = (JSONObject) jsonArray.opt(k);
                                // Top-level series get parent id "0", and each is followed at once
                                // by its descendants, so mDatas is in pre-order.
                                Node node = new Node(listInfo.getString("currentId"), "0", listInfo.getString("name"));
                                mDatas.add(node);
                                recursiveData(listInfo);
                            }
                        }

                        Message msg = new Message();
                        msg.what = 333333;
                        seriesHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, body);
    }

    /**
     * Walks "children" depth-first, adding each child with its own parentId before its subtree; A
     * with child B with child C gives A, B, C. A JSON error stops the walk at that level but keeps
     * the nodes already added.
     */
    public void recursiveData(JSONObject listInfo) {
        JSONArray listArray;
        JSONObject childInfo;
        try {
            if (listInfo.has("children")) {
                if ((listInfo.getJSONArray("children")).length() > 0) {
                    //2级
                    listArray = listInfo.getJSONArray("children");
                    for (int i = 0; i < listArray.length(); i++) {
                        childInfo = (JSONObject) listArray.opt(i);
                        Node node = new Node(childInfo.getString("currentId"), childInfo.getString("parentId"), childInfo.getString("name"));
                        mDatas.add(node);
                        recursiveData(childInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }
}
