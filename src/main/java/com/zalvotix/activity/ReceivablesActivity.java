/*
 * Lists a store's orders with outstanding debt and one day's received payments, and lets staff
 * cancel a payment once they enter the password saved at login. Each request goes through
 * OkHttpUtils, and its callback runs off the main thread. The callback stores the parsed JSON in a
 * field or a message, then posts a coded Message to one of five Handlers, which update the views
 * on the main thread. selectType decides which endpoint refrshAllData calls, and onCreate must set
 * it before onStart triggers the first load. Taps on rows and store choices arrive as EventBus
 * MessageEvents in reloadData.
 */
package com.zalvotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zalvotix.R;
import com.zalvotix.adapter.CollectionAdapter;
import com.zalvotix.adapter.ReceivablesAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.PayDetail;
import com.zalvotix.bean.Receivables;
import com.zalvotix.bean.SalesMan;
import com.zalvotix.bean.StoreList;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LinearLayoutManagerWrap;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Feeds two panels from separate endpoints: receivables paged from SearchDebtOrders, and payments
 * for the date in paymentmonth from PayedListPolymerized. showView switches which panel, or the
 * empty-state panel, is visible.
 */
public class ReceivablesActivity extends BaseActivity {

    private Button todayBtn,pastBtn,collectionBtn;
    /**
     * imageRightLyout is the empty-state panel that noDataHandler shows when a query returns no
     * rows.
     */
    private RelativeLayout imageRightLyout,search;
    private EditText searchContent;
    private RecyclerView recyclerView,collectionRecyclerView;
    private ReceivablesAdapter adapter;
    private CollectionAdapter collectionAdapter;
    /**
     * Payment rows for the collection tab. dataHandler clears and refills this list, and the
     * cancel dialog reads the row at collectionPosition, so that index refers to the list as last
     * loaded.
     */
    ArrayList<PayDetail> collectionList;
    /**
     * After a load, allReceivablesList points at the same object as receivablesList, so rows
     * appended to one are the rows the adapter shows.
     */
    private List<Receivables> allReceivablesList,receivablesList;
    /**
     * selectType holds "1", "2" or "3" and is sent as SearchType; "3" sends refreshes to
     * getBillData instead. brandId and storeId scope every request, and store selection changes
     * storeId.
     */
    private String selectType,brandId,totalPrice,storeId,storeName;
    /**
     * currentLoadPage is 1-based and is sent as CurrentIndex; page 1 replaces the rows, higher
     * pages append. collectionPosition is the payment index taken from a cancelClick event.
     */
    private int currentLoadPage, collectionPosition;
    /**
     * Each field carries the last parsed response from a network callback to its handler (json to
     * myHandler, jsonObject to dataHandler); the callback assigns the field before posting the
     * message.
     */
    private JSONObject json,jsonObject;
    private SwipeToLoadLayout swipeToLoadLayout;
    private BaseDialog cancelDialog;
    private LinearLayout collectionLi, selectStore;

    private TextView paymentmonth,paymenttotalprice,selectStoreName,oldPay;
    private ImageView noOrderPay;
    /**
     * The "staffLogin" preferences supply brandId, depId, depName and loginLastUserPwd here.
     */
    private SharedPreferences sp;
    /**
     * Created empty in onCreate and read by selectStoreWithPosition.
     */
    private List<StoreList> storeList;
    // 服务端返回通知，刷新数据的Handler
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // searchData posts 11111 after a successful response with at least one order; the
            // orders are read from the json field, not from msg.
            if (msg.what == 11111) {
                try {
                    // A first page replaces the rows, and later pages append after the rows
                    // already loaded.
                    if (currentLoadPage == 1) {
                        receivablesList.clear();
                    }
                    JSONArray jsonArray = json.getJSONArray("ListOrder");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject innerObj = (JSONObject) jsonArray.opt(i);
                            Receivables receivables = new Receivables();
                            receivables.setOrderId(innerObj.getString("OrderId"));
                            receivables.setOrderNumber(innerObj.getString("OrderNO"));
                            receivables.setOrderTime(innerObj.getString("OrderTime"));
                            receivables.setMemberName(innerObj.getString("MemberName"));
                            receivables.setMemberNo(innerObj.getString("MemberNO"));
                            receivables.setFaceImage(innerObj.getString("FaceImage"));
                            receivables.setStateName(innerObj.getString("StateName"));
                            receivables.setMemberTypeName(innerObj.getString("MemberTypeName"));
                            receivables.setFeeTotal(innerObj.getString("Debt"));
                            receivables.setSex(innerObj.getString("Sex"));
                            receivables.setPhone(innerObj.getString("Phone"));
                            receivables.setMemberId(innerObj.getString("MemberId"));

                            // Each Dividers entry becomes a SalesMan whose Rate is scaled to a
                            // percent with two decimals, so a Rate of 0.125 is stored as "12.50".
                            JSONArray dividerArray = innerObj.getJSONArray("Dividers");
                            if (dividerArray!=null){
                                List<SalesMan>list=new ArrayList<>();
                                for (int k=0;k<dividerArray.length();k++){
                                    JSONObject divideInnerObj = (JSONObject) dividerArray.opt(k);
                                    SalesMan salesMan=new SalesMan();
                                    salesMan.setSalePositionId(divideInnerObj.getString("PositionId"));
                                    salesMan.setSalesId(divideInnerObj.getString("DividerId"));
                                    salesMan.setSalesRate(String.format("%.2f",(divideInnerObj.getDouble("Rate")*100)));
                                    list.add(salesMan);
                                    // The same list object is set on each pass, so the order holds
                                    // all its dividers once the loop ends; an empty Dividers array
                                    // means setList is not called.
                                    receivables.setList(list);
                                }
                            }
                            receivablesList.add(receivables);
                        }
                    }

                    // Aliases rather than copies the list, so the adapter that received
                    // allReceivablesList sees later appends once it is notified.
                    allReceivablesList = receivablesList;

                    // A first page rebuilds the layout manager and adapter; later pages reuse the
                    // adapter bound to this same list and only notify it.
                    if (currentLoadPage == 1) {
                        setRecyclerView();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    private Handler noDataHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            // Shows the empty-state panel and hides the list and collection panels (0 is
            // View.VISIBLE, 8 is View.GONE).
            if (msg.what == 222222){
                showView(0,8,8);
            }
        }
    };

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getBillData posts 333333 when EntityList is non-empty; the payments and total are
            // read from jsonObject.
            if (msg.what == 333333) {
                try {
                    collectionList.clear();
                    // Summation.CountAmount becomes the header total. If Summation is absent, the
                    // JSON exception skips everything below, including the panel switch.
                    JSONObject jsonObject2 = jsonObject.getJSONObject("Summation");
                    totalPrice = jsonObject2.getString("CountAmount");

                    JSONArray jsonArray = jsonObject.getJSONArray("EntityList");

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            JSONObject infoObj = (JSONObject) jsonArray.opt(i);
                            PayDetail payDetail = new PayDetail();
                            payDetail.setMemberId(infoObj.getString("MemberId"));
                            payDetail.setMemberNo(infoObj.getString("MemberNo"));
                            payDetail.setMemberName(infoObj.getString("MermberName"));
                            payDetail.setMemberIcon(infoObj.getString("FaceImage"));
                            payDetail.setAmount(infoObj.getString("Amount"));
                            payDetail.setUserPayType(infoObj.getString("UserPayType"));
                            payDetail.setCancelOrderState(infoObj.getString("PayStatus"));
                            payDetail.setPayPass(infoObj.getString("PayPass"));
                            // This value is what the cancel dialog passes to juHeCancelOrder for
                            // the chosen row.
                            payDetail.setPayNOWxAli(infoObj.getString("PayNOWxAli"));
                            payDetail.setVoucherNo(infoObj.getString("VoucherNO"));
                            payDetail.setRealPayNo(infoObj.getString("RealPayNO"));
                            payDetail.setPayTime(infoObj.getString("PayTime"));
                            payDetail.setPayNo(infoObj.getString("PayNO"));
                            collectionList.add(payDetail);
                        }
                    }
                    // Shows only the collection panel, the reverse of the empty-state call in
                    // noDataHandler.
                    showView(8,8,0);
                    paymenttotalprice.setText("总收入：￥" + totalPrice);
                    // Builds a new adapter over collectionList on every load instead of notifying
                    // the previous one.
                    setCollectionRecyclerView();
                } catch (Exception e) {

                }
            }
        }
    };
    /**
     * 撤销完成，刷新数据
     */
    private Handler cancelOrderHandler = new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            // cancel posts 444444 once the server confirms. Reloading the bill data refreshes both
            // the rows and the total for the same day.
            if (msg.what == 444444){
                getBillData();
            }
        }
    };

    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555) {
                // OkHttp callbacks run on a worker thread, so they post here to show text on the
                // main thread. msg.obj holds either the fixed network-delay text or the server's
                // Msg.
                Toast.makeText(ReceivablesActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_receivables);

        // brandId and depId saved at login scope every request; when a key is missing, the empty
        // default goes into the URLs unchanged.
        sp=getSharedPreferences("staffLogin",MODE_PRIVATE);
        brandId = sp.getString("brandId","");
        storeId = sp.getString("depId","");
        receivablesList = new ArrayList<>();
        allReceivablesList = new ArrayList<>();
        storeList = new ArrayList<>();
        collectionList = new ArrayList<>();

        // initViews must run first because handleTodayBtnClick styles the buttons it finds.
        // Together they leave selectType at "1" before onStart calls refrshAllData, which calls
        // equals on it.
        initViews();
        handleTodayBtnClick();

        initStore();
    }

    /**
     * Shows the saved depName and opens DepActivity with a pageSocure extra. A store choice is
     * handled in reloadData as a ReceivablesActivityNodeClick event carrying "id,name".
     */
    public void initStore() {
        selectStore = (LinearLayout) findViewById(R.id.selectstore);
        selectStoreName = (TextView) findViewById(R.id.selectstorename);
        selectStoreName.setText(sp.getString("depName", ""));

        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivablesActivity.this, DepActivity.class);
                intent.putExtra("pageSocure", "ReceivablesActivity");
                startActivity(intent);
            }
        });
    }

    /**
     * Ignores positions at or past the end of storeList. Otherwise it takes that store's id and
     * name, clears the search box and reloads the current tab.
     */
    public void selectStoreWithPosition(int position) {
        if (position < storeList.size()) {
            StoreList selectStore = storeList.get(position);
            this.storeId = selectStore.getStoreId();
            this.storeName = selectStore.getStoreName();

            selectStoreName.setText(this.storeName);
            // If the box held text, clearing it fires the watcher, which calls refrshAllData once
            // before the explicit call below.
            searchContent.setText("");
            refrshAllData();
        }
    }

    public void refrshAllData() {
        // Tab "3" loads payments; any other value restarts paging at 1 with an emptied list.
        if (selectType.equals("3")) {
            getBillData();
        } else {
            refreshData();
        }
    }

    public void initViews() {
        todayBtn = (Button) findViewById(R.id.todaybtn);
        pastBtn = (Button) findViewById(R.id.pastbtn);
        collectionBtn = (Button) findViewById(R.id.collectionbtn);

        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switch runs 500 ms after the tap on a Handler bound to the main thread, so
                // selectType, paging and button states change only then.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // handleTodayBtnClick resets selectType to "1" and the page to 1; the old
                        // rows stay until myHandler clears them when page 1 arrives.
                        handleTodayBtnClick();
                        searchData();
                    }
                }, 500);
            }
        });

        pastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        selectType = "2";
                        currentLoadPage = 1;

                        // The request reads selectType and currentLoadPage as they stand, so both
                        // assignments must come before it; the button styling afterwards does not
                        // affect the request.
                        searchData();

                        todayBtn.setSelected(false);
                        pastBtn.setSelected(true);
                        collectionBtn.setSelected(false);

                        todayBtn.setTextColor(getResources().getColor(R.color.order_detail));
                        pastBtn.setTextColor(getResources().getColor(R.color.brand_color));
                        collectionBtn.setTextColor(getResources().getColor(R.color.order_detail));
                    }
                }, 500);
            }
        });

        collectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches at once with no delay, and getBillData does not use currentLoadPage.
                selectType = "3";

                getBillData();

                todayBtn.setSelected(false);
                pastBtn.setSelected(false);
                collectionBtn.setSelected(true);

                todayBtn.setTextColor(getResources().getColor(R.color.order_detail));
                pastBtn.setTextColor(getResources().getColor(R.color.order_detail));
                collectionBtn.setTextColor(getResources().getColor(R.color.brand_color));
            }
        });

        searchContent = (EditText) findViewById(R.id.searchcontent);
        // The box is cleared before the watcher is attached, so this reset does not trigger a
        // reload while selectType is still unset.
        searchContent.setText("");

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Only an emptied box reloads; typed text waits for the search button.
                if (searchContent.getText().toString().length() == 0) {
                    refrshAllData();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        search = (RelativeLayout) findViewById(R.id.search);
        // NoDoubleClickListener wraps the tap, so a rapid repeat on search does not send a second
        // request.
        search.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                refrshAllData();
            }
        });

        noOrderPay = (ImageView) findViewById(R.id.noorderpay);
        noOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceivablesActivity.this, SetMoneyActivity.class);
                // Opens SetMoneyActivity with orderType 0; the payClick event opens it with
                // orderType 1 and source 1.
                intent.putExtra("orderType", 0);
                startActivity(intent);
            }
        });

        oldPay=(TextView) findViewById(R.id.oldpay);
        oldPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(ReceivablesActivity.this,CodeActivity.class);
                startActivity(intent);
            }
        });

        imageRightLyout = (RelativeLayout) findViewById(R.id.imageRightLayout);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        collectionLi = (LinearLayout) findViewById(R.id.collectionli);
        paymentmonth = (TextView) findViewById(R.id.paymentmonth);
        paymenttotalprice = (TextView) findViewById(R.id.paymenttotalprice);
        // getBillData uses this date as both its start and end, so the collection tab covers a
        // single day.
        paymentmonth.setText(DateUtils.getCurrentDate("yyyy-MM-dd"));

        ImageView backImage = (ImageView) findViewById(R.id.back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Marks todayBtn as the selected tab, sets selectType to "1" and resets paging; it sends no
     * request itself.
     */
    public void handleTodayBtnClick() {
        selectType = "1";
        currentLoadPage = 1;
        todayBtn.setSelected(true);
        pastBtn.setSelected(false);
        collectionBtn.setSelected(false);

        todayBtn.setTextColor(getResources().getColor(R.color.brand_color));
        pastBtn.setTextColor(getResources().getColor(R.color.order_detail));
        collectionBtn.setTextColor(getResources().getColor(R.color.order_detail));
    }

    /**
     * Runs on each first-page load: it swaps in a fresh layout manager and adapter over
     * allReceivablesList, shows the list panel and hides the other two.
     */
    public void setRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);

        imageRightLyout.setVisibility(View.GONE);
        swipeToLoadLayout.setVisibility(View.VISIBLE);
        collectionLi.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter = new ReceivablesAdapter(this));

        adapter.setData(allReceivablesList);

        // The load-more listener is replaced each time the list is rebuilt.
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Advances the page and sends an async request. The notify and the end of the
                // spinner happen right away, and the new rows appear when myHandler appends them
                // and notifies again; after page 1, a pull asks for CurrentIndex 2 with PageSize
                // 100.
                currentLoadPage = currentLoadPage + 1;
                searchData();

                adapter.notifyDataSetChanged();

                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    public void searchData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The search text goes into a form body, which does the encoding, so it is added as typed.
        FormBody formBody = new FormBody.Builder()
                .add("CurrentIndex", currentLoadPage + "")
                .add("PageSize", "100")
                .add("SearchType", selectType)
                .add("Key", searchContent.getText().toString())
                .build();
        okHttpUtils.postEnqueue(String.format(Constants.wechatUrl + "/api/pad/order/SearchDebtOrders?brandId=%s&storeId=%s", brandId, storeId),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = "网络较慢，请稍候重试";
                        toastHandler.sendMessage(message);
                    }
                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            String result = response.body().string();
                            json = new JSONObject(result);

                            // When IsSuccess is false, nothing is posted and the screen keeps its
                            // current rows.
                            if (json.getBoolean("IsSuccess")) {
                                JSONArray jsonArray = json.getJSONArray("ListOrder");
                                // Non-empty results go to myHandler, and an empty page 1 shows the
                                // empty-state panel. An empty later page posts nothing, which
                                // leaves the loaded rows in place.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Message message = new Message();
                                    message.what = 11111;
                                    myHandler.sendMessage(message);
                                } else if (currentLoadPage == 1) {
                                    Message message = new Message();
                                    message.what = 222222;
                                    message.obj = json.getString("Msg").toString();
                                    noDataHandler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, formBody);
    }

    /**
     * Sets the visibility of the empty-state panel, the receivables list and the collection panel,
     * in that order, using View.VISIBLE or View.GONE values.
     */
    public void showView(int one, int two, int three) {
        imageRightLyout.setVisibility(one);
        swipeToLoadLayout.setVisibility(two);
        collectionLi.setVisibility(three);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded so the activity is subscribed once per start. Registering also
        // delivers any pending sticky MessageEvent to reloadData before the reload below runs.
        if (! EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reloads the current tab every time the screen comes back, for example after
        // SetMoneyActivity or DepActivity closes.
        refrshAllData();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Drops sticky events posted before this stop. Events posted while the screen is
            // stopped stay on the bus and reach reloadData on the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
    }

    /**
     * Runs on the main thread. Each branch is a separate if, so one event can match several; name
     * picks the action, and password carries its argument: a flag, an id, an index or "id,name".
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadData(MessageEvent event) {
        // This branch tests password rather than name.
        if (event.password.equals("tabbrCode")) {
            refrshAllData();
        }
        if (event.name.equals("orderNoClick")){
            //订单号点击
            startTwoActivity(String.format("pad/order/detail/%s",event.password));
        }
        if (event.name.equals("memberInfoClick")){
            // A member id of "0" opens nothing.
            if (!event.password.equals("0")){
                //会员点击
                startTwoActivity(String.format("Member/MemberInfo?memId=%s", event.password));
            }

        }
        if (event.name.equals("payClick")) {
            Intent secondIntent = new Intent(ReceivablesActivity.this, SetMoneyActivity.class);
            secondIntent.putExtra("orderType", 1);
            secondIntent.putExtra("source", 1);

            Bundle bundle = new Bundle();
            // password is an index into receivablesList as currently loaded. The order, and its
            // dividers when set, go to SetMoneyActivity as Serializable extras.
            bundle.putSerializable("receivables", receivablesList.get(Integer.parseInt(event.password)));
            if (receivablesList.get(Integer.parseInt(event.password)).getList()!=null){
                bundle.putSerializable("list", (Serializable) receivablesList.get(Integer.parseInt(event.password)).getList());
            }
            secondIntent.putExtras(bundle);
            startActivity(secondIntent);
        }

        if (event.name.equals("cancelClick")) {
            // The index is kept until the dialog's confirm button reads the matching row from
            // collectionList.
            collectionPosition = Integer.parseInt(event.password);

            initCancelDialog();
        }

        if (event.name.equals("storeClick")) {
            selectStoreWithPosition(Integer.parseInt(event.password));
        }

        if (event.name.equals("ReceivablesActivityNodeClick")) {
            // Resets paging so the reload for the new store starts at page 1.
            currentLoadPage = 1;

            String selectNodeIds = event.password;

            // 格式为 "门店ID,门店名称"
            if (!selectNodeIds.isEmpty()) {
                // For example, "57,North" sets storeId to "57" and the label to "North". A value
                // without a comma, or a name that contains one, splits into some count other than
                // two and is ignored; storeName is left unchanged.
                List<String> idsArray = Arrays.asList(selectNodeIds.split(","));
                if (idsArray != null && idsArray.size() == 2) {
                    storeId = idsArray.get(0);
                    selectStoreName.setText(idsArray.get(1));
                    searchContent.setText("");

                    refrshAllData();
                }
            }
        }
    }

    /**
     * Builds the password dialog for cancelling the payment at collectionPosition. A confirm with
     * an empty box or a non-matching password keeps the dialog open; a match dismisses it and
     * starts the two-step cancel.
     */
    public void initCancelDialog() {
        cancelDialog = BaseDialog.showCommonDialog(this, R.layout.cancel_pay, Gravity.CENTER);
        ImageView cancal = (ImageView) cancelDialog.getView(R.id.cancal);
        cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
        TextView confirm = (TextView) cancelDialog.getView(R.id.confirm);
        final EditText password = (EditText) cancelDialog.getView(R.id.password);


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(password.getText().toString())) {
                    Toast.makeText(ReceivablesActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(sp.getString("loginLastUserPwd", ""))) {
                    hideKeyboard(v);
                    Toast toast = Toast.makeText(ReceivablesActivity.this, "密码错误", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    cancelDialog.dismiss();
                    // The row is read at confirm time, so collectionPosition must still match
                    // collectionList as loaded when the cancel was requested.
                    PayDetail collectionBean = collectionList.get(collectionPosition);
                    String payno=collectionBean.getPayNOWxAli();
                    juHeCancelOrder(payno);
                }
            }
        });
    }


    /**
     * Hides the soft keyboard through the view's window token, and only when the input method
     * reports itself active.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Passes s unchanged as the url extra, for example "pad/order/detail/123", with isStaff set to
     * false.
     */
    public void startTwoActivity (String s) {
        Intent intent = new Intent(ReceivablesActivity.this, WebviewActivity.class);
        intent.putExtra("url", s);
        intent.putExtra("isStaff", false);
        startActivity(intent);
    }
    /**
     * Empties the rows before the request, so the list is blank until page 1 arrives.
     */
    public void refreshData () {
        currentLoadPage = 1;
        receivablesList.clear();
        searchData();
    }
    /**
     * Looks up the view and builds a new layout manager, animator and adapter on each call.
     */
    public void setCollectionRecyclerView() {
        collectionRecyclerView = (RecyclerView) findViewById(R.id.list);
        collectionRecyclerView.setLayoutManager(new LinearLayoutManagerWrap(this, LinearLayoutManager.VERTICAL, false));
        collectionRecyclerView.setItemAnimator(new DefaultItemAnimator());
        collectionAdapter = new CollectionAdapter(this);
        collectionAdapter.setData(collectionList);
        collectionRecyclerView.setAdapter(collectionAdapter);
    }

    /**
     * Fetches one day's payments together with their total. The search key is passed through
     * Uri.encode because it goes into the query string, while brandId, storeId and the date are
     * inserted as they are.
     */
    public void getBillData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);

        String urlBill = String.format(Constants.wechatUrl + "/api/pad/Order/PayedListPolymerized?brandid=%s&storeId=%s&StartDate=%s&EndStart=%s&OrSummation=true&TerminalType=3&key=%s"
                , brandId, storeId, paymentmonth.getText().toString(), paymentmonth.getText().toString(), Uri.encode(searchContent.getText().toString()));

                okHttpUtils.getEnqueue(urlBill,new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = "网络较慢，请稍候重试";
                        toastHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            String result = response.body().string();
                            jsonObject = new JSONObject(result);

                            JSONArray jsonArray = jsonObject.getJSONArray("EntityList");

                            // An empty EntityList shows the empty-state panel and leaves
                            // collectionList and the total as they were.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                Message message = new Message();
                                message.what = 333333;
                                dataHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.what = 222222;
                                noDataHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    // 聚合撤销接口
    public void juHeCancelOrder(String payNO) {
        Toast.makeText(this, "正在为您撤销，请稍候...", Toast.LENGTH_SHORT).show();
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);

        String url = String.format(Constants.wechatUrl + "/api/pad/Order/CancelPayedPolymerized?brandId=%s&payNo=%s", brandId,payNO);
        okHttpUtils.getEnqueue(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = "网络较慢，请稍候重试";
                        toastHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            String result = response.body().string();
                            JSONObject innerObj = new JSONObject(result);
                            if (innerObj.getBoolean("IsSuccess")) {
                                //成功调用平台撤销接口
                                String payNOInner = innerObj.getString("DataStr");
                                cancel(payNOInner);
                            } else {
                                //有误
                                Message message = new Message();
                                message.what = 555555;
                                message.obj = innerObj.getString("Msg");
                                toastHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 撤销接口

    public void cancel(String payNO) {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);

        String url = String.format(Constants.wechatUrl + "/api/pad/Order/CancelPay?brandId=%s&payNO=%s", brandId,payNO);
        okHttpUtils.getEnqueue(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = new Message();
                        message.what = 555555;
                        message.obj = "网络较慢，请稍候重试";
                        toastHandler.sendMessage(message);
                    }
                    @Override
                    public void onResponse(Call call, final Response response)
                            throws IOException {
                        try {
                            String result = response.body().string();
                            JSONObject innerObj = new JSONObject(result);
                            if (innerObj.getBoolean("IsSuccess")) {
                                Message message = new Message();
                                message.what = 444444;
                                cancelOrderHandler.sendMessage(message);
                            } else {
                                //有误
                                Message message = new Message();
                                message.what = 555555;
                                message.obj = innerObj.getString("Msg");
                                toastHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
