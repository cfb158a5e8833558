/*
 * Lets staff pick items from a member's existing orders to transfer, totals them into an amount,
 * and hands the selection back through EventBus. On create it reads brandId from the staffLogin
 * preferences and the member id from the intent, seeds the selection from the intent's list, then
 * fetches the member's orders in the background. The response is flattened into per-category lists
 * of ConsumeHeader rows, each parent entry followed by its nursing sub-entries, and a Handler
 * message redraws the lists on the main thread. Picked items arrive as sticky ConsumeHeader events
 * and become SelectConsume rows in selectList, and each change recomputes the price field. Submit
 * checks per-order balances before posting the amount and list as sticky events and finishing.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.adapter.SelectTransferOrderAdapter;
import com.zalvotix.adapter.TransferOrderContentAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.ConsumeContent;
import com.zalvotix.bean.ConsumeHeader;
import com.zalvotix.bean.SelectConsume;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.SwipeItemLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

public class TransferOrderActivity extends BaseActivity {



    private ImageView back;
    private EditText price;

    private TextView categoryDefault;
    private RecyclerView categoryRecyclerView;
    private TextView nursingDefault;
    private RecyclerView selectRecyclerView;

    private RelativeLayout allRe;
    private TextView all;
    private RelativeLayout projectRe;
    private TextView project;
    private RelativeLayout productRe;
    private TextView product;
    private RelativeLayout mealRe;
    private TextView meal;
    private RelativeLayout cardRe;
    private TextView card;
    private RelativeLayout giftRe;
    private TextView gift;

    /**
     * Rows for the All tab: each order's header row followed by that order's items and their
     * nursing sub-rows, rebuilt by refreshOderAndMealAndCard on every load.
     */
    private List<ConsumeHeader> headerList;
    private List<ConsumeHeader> projectList;
    private List<ConsumeHeader> mealList;
    private List<ConsumeHeader> cardList;
    private List<ConsumeHeader> productList;
    private List<ConsumeHeader> giftList;
    private List<ConsumeHeader> limitDateList;
     /**
      * Raw list of SelectConsume rows the user has picked; it is cast element by element to
      * SelectConsume wherever it is read, by submit, calePrice and the delete handler.
      */
     private List selectList;

    public enum ConsumeType {ProjectType, ProductType, MealType, CardType,GiftType ,AllType}
    /**
     * Category currently shown; refreshOderAndMealAndCard reads it so the card list is redrawn if
     * the Card tab is open when a reload finishes.
     */
    private ConsumeType type;
    private TransferOrderContentAdapter contentAdapter;
    private SelectTransferOrderAdapter consumeAdapter;

    private LinearLayout selectTransferLi;
    private TextView add;
    private Button submit;
    private SharedPreferences sp;
    private String brandId;
    private String reveCustomerId;
    private String superType;
    /**
     * Last parsed server response, assigned on the OkHttp callback thread.
     */
    private JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_order);
        // brandId must be read here, before consumeData builds the request URL from it.
        sp = this.getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        brandId = sp.getString("brandId", "");
        reveCustomerId = getIntent().getStringExtra("memberId");
        // initArray must run before initUI, because nursingDefault, called from initUI, reads
        // selectList.
        initArray();
        initUI();
        // The network load starts last so that every view the Handler later updates has already
        // been looked up.
        consumeData();
    }

    public void initArray() {
        // Items carried over from the caller's earlier selection; a missing extra becomes an empty
        // list so later size checks and adds work.
        selectList = (List) getIntent().getSerializableExtra("list");
        if (selectList == null) {
            selectList = new ArrayList();
        }

        headerList = new ArrayList<>();
        projectList = new ArrayList<>();
        productList = new ArrayList<>();
        mealList = new ArrayList<>();
        cardList = new ArrayList<>();
        giftList = new ArrayList<>();
        limitDateList = new ArrayList<>();

    }

    public void initUI(){
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first collapses the selection panel and restores the add button; only when
                // the panel is already hidden does it close the screen.
                if (selectTransferLi.getVisibility() == View.VISIBLE) {
                    selectTransferLi.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        categoryRecyclerView = (RecyclerView) findViewById(R.id.categorylist);
        selectRecyclerView = (RecyclerView) findViewById(R.id.list);

        nursingDefault = (TextView) findViewById(R.id.nursingdefault);
        categoryDefault = (TextView) findViewById(R.id.categorydefault);

        // If selectList already holds items, this creates the selection adapter here, because
        // consumeAdapter is still null at this point.
        nursingDefault();

        price = (EditText) findViewById(R.id.price);
        // Prefilled with the amount the caller passed; calePrice overwrites it whenever the
        // selection changes.
        price.setText(getIntent().getStringExtra("selectTransferAmount"));

        TextWatcher textWatcher =new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        price.addTextChangedListener(textWatcher);
        price.setTag(textWatcher);

        submit = (Button)findViewById(R.id.submit);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // For every selected item, sums the totals of all selected items sharing its order
                // number and compares the running sum with that item's balance plus one. Example:
                // balance "100" with two items of 60 and 50 on one order gives 60, which passes
                // against 101, then 110, which fails, so a toast names the order and 101.0 and
                // nothing is posted.
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        SelectConsume selectConsume = (SelectConsume) selectList.get(i);

                        // Sum of all selected items belonging to the same order
                        float totalPrice = 0;
                        for (int j = 0; j < selectList.size(); j++) {
                            SelectConsume consume = (SelectConsume) selectList.get(j);
                            if (selectConsume.getOrderNo().equals(consume.getOrderNo())) {
                                totalPrice = totalPrice + Float.parseFloat(consume.getTotalPrice());
                                // The plus one lets the sum exceed the balance by up to one unit
                                // before submission is blocked.
                                if (totalPrice > Float.parseFloat(selectConsume.getBalance()) + 1) {
                                    Toast.makeText(TransferOrderActivity.this, String.format("本次勾转订单%s,勾出金额 > 可勾转金额（%s）", selectConsume.getOrderNo(), Float.parseFloat(selectConsume.getBalance()) + 1), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Both results are posted as sticky events so a subscriber that registers later
                // still receives the latest amount and list.
                EventBus.getDefault().postSticky(new MessageEvent("transferOrderMoney", price.getText().toString()));
                EventBus.getDefault().postSticky(new ListData("transferOrderList", selectList));

                finish();
            }
        });

        initCategoryBtn();
        setSelectRecyclerView();
        // Editing the amount is allowed only when the stored CanEditTransferAmount flag is exactly
        // 1; a missing flag counts as 0 and locks the field.
        if (sp.getInt("CanEditTransferAmount", 0) != 1) {
            price.setEnabled(false);
            price.setBackground(getResources().getDrawable(R.drawable.gouzhuan_money_bg));
        } else {
            price.setEnabled(true);
            price.setBackground(getResources().getDrawable(R.drawable.pay_money_bg));
        }

        selectTransferLi = (LinearLayout) findViewById(R.id.selecttransferli);
        add = (TextView)findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the selection panel hides the add button; the back button reverses both.
                selectTransferLi.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
            }
        });
    }

    public void nursingDefault() {

        // Shows the selection list or its placeholder depending on whether selectList is empty,
        // refreshing the existing adapter or creating one if none exists yet.
        if (selectList != null && selectList.size() > 0) {
            selectRecyclerView.setVisibility(View.VISIBLE);
            nursingDefault.setVisibility(View.GONE);

            if (consumeAdapter != null) {
                consumeAdapter.notifyDataSetChanged();
            } else {
                setSelectRecyclerView();
            }
        } else {
            selectRecyclerView.setVisibility(View.GONE);
            nursingDefault.setVisibility(View.VISIBLE);
        }
    }

    public void categoryDefault(List<ConsumeHeader> list) {
        // Swaps the category list for its placeholder text when the given list has no rows.
        if (list.size() > 0) {
            categoryDefault.setVisibility(View.GONE);
            categoryRecyclerView.setVisibility(View.VISIBLE);
        } else {
            categoryDefault.setVisibility(View.VISIBLE);
            categoryRecyclerView.setVisibility(View.GONE);
        }
    }

    public void initCategoryBtn() {
        allRe = (RelativeLayout) findViewById(R.id.allre);
        all = (TextView) findViewById(R.id.all);
        // Each category button follows the same three steps: show only its indicator layout, bind
        // a new adapter over its list, and record the category in type.
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(true, false, false, false, false, false, false);
                setCategoryRecyclerView(headerList);
                categoryDefault(headerList);
                type = ConsumeType.AllType;
            }
        });
        projectRe = (RelativeLayout) findViewById(R.id.projectre);
        project = (TextView) findViewById(R.id.project);
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false, true, false, false, false,false, false);
                setCategoryRecyclerView(projectList);
                categoryDefault(projectList);
                type = ConsumeType.ProjectType;
            }
        });

        productRe = (RelativeLayout) findViewById(R.id.productre);
        product = (TextView) findViewById(R.id.product);
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false, false, true, false, false, false, false);
                setCategoryRecyclerView(productList);
                categoryDefault(productList);
                type = ConsumeType.ProductType;
            }
        });

        mealRe = (RelativeLayout) findViewById(R.id.mealre);
        meal = (TextView) findViewById(R.id.meal);
        meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false, false, false, true, false, false,false);
                setCategoryRecyclerView(mealList);
                categoryDefault(mealList);
                type = ConsumeType.MealType;
            }
        });

        cardRe = (RelativeLayout) findViewById(R.id.cardre);
        card = (TextView) findViewById(R.id.card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayoutHideOrShow(false, false, false, false, true, false, false);
                setCategoryRecyclerView(cardList);
                categoryDefault(cardList);
                type = ConsumeType.CardType;
            }
        });

        giftRe = (RelativeLayout)findViewById(R.id.giftre);
        gift = (TextView)findViewById(R.id.gift);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false, false, false, false, false, true, false);
                setCategoryRecyclerView(giftList);
                categoryDefault(giftList);
                type = ConsumeType.GiftType;
            }
        });

        // Opens on the All tab; headerList is still empty here, so the placeholder shows until the
        // Handler redraws after the load.
        relativeLayoutHideOrShow(true, false, false, false, false,false, false);
        setCategoryRecyclerView(headerList);
        categoryDefault(headerList);
        type = ConsumeType.AllType;
    }

    /**
     * Makes the layout for the true flag visible and hides the others; callers pass exactly one
     * true flag among the six category flags.
     */
    public void relativeLayoutHideOrShow(Boolean isAll, Boolean isProject, Boolean isProduct, Boolean isMeal, Boolean isCard,Boolean isGift, boolean isItem) {
        if (isAll) {
            allRe.setVisibility(View.VISIBLE);
        }else {
            allRe.setVisibility(View.GONE);
        }
        if (isProduct) {
            productRe.setVisibility(View.VISIBLE);
        }else {
            productRe.setVisibility(View.GONE);
        }

        if (isProject) {
            projectRe.setVisibility(View.VISIBLE);
        }else {
            projectRe.setVisibility(View.GONE);
        }
        if (isMeal) {
            mealRe.setVisibility(View.VISIBLE);
        }else {
            mealRe.setVisibility(View.GONE);
        }
        if (isCard) {
            cardRe.setVisibility(View.VISIBLE);
        }else {
            cardRe.setVisibility(View.GONE);
        }

        if (isGift) {
            giftRe.setVisibility(View.VISIBLE);
        }else {
            giftRe.setVisibility(View.GONE);
        }

    }

    public void setCategoryRecyclerView(List<ConsumeHeader> list) {

        // A new layout manager and adapter are created on every tab switch, so the shown rows
        // always come from the list passed in.
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contentAdapter = new TransferOrderContentAdapter(list);
        categoryRecyclerView.setAdapter(contentAdapter);
    }

    public void setSelectRecyclerView() {
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        consumeAdapter = new SelectTransferOrderAdapter(this);
        selectRecyclerView.setAdapter(consumeAdapter);
        // The adapter receives selectList itself; nursingDefault only calls notifyDataSetChanged
        // after the list changes, without passing it again.
        consumeAdapter.setData(selectList);
        // Adds swipe handling to the rows of the selection list.
        selectRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getApplicationContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so registration is guarded to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregisters and also clears every sticky event on the default bus, not only those this
        // class posted.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    // This method will be called when a MessageEvent is posted   This方法在post一个MessageEvent时会被调用
    @Subscribe(sticky = true/*接受最新的*/, threadMode = ThreadMode.MainThread/*运行在Ui线程*/)
    public void consumeDialog(MessageEvent messageEvent) {
        // For a delete, password carries the row index as a string; the row at that index is
        // removed, then the list view and the amount are refreshed.
        if (messageEvent.name.equals("selectTransferOrderDelete")) {
            selectList.remove(selectList.get(Integer.parseInt(messageEvent.password)));
            nursingDefault();
            calePrice();
        }

        if (messageEvent.name.equals("countChange")) {
            calePrice();
        }

        if (messageEvent.name.equals("priceChange")) {
            calePrice();
        }

    }

    /**
     * Sums the total price of every selected row into the amount field with two decimals. Example:
     * "12.50" and "7.5" give "20.00"; an empty selection gives "0.00".
     */
    public void calePrice() {
        if (selectList != null && selectList.size() > 0) {
            float totalPrice = 0;
            for (int i = 0; i < selectList.size(); i++) {
                SelectConsume consume = (SelectConsume) selectList.get(i);
                totalPrice = totalPrice + Float.parseFloat(consume.getTotalPrice());
                // The text is rewritten on every pass, so once the loop ends it shows the full
                // sum.
                price.setText(String.format("%.2f", totalPrice));
            }
        } else {
            price.setText("0.00");
        }
    }

    // Called when a ConsumeHeader is posted
    @Subscribe(sticky = true/*接受最新的*/, threadMode = ThreadMode.MainThread/*运行在Ui线程*/)
    public void searchData(ConsumeHeader header) {
        // The event's t field carries the picked ConsumeContent, which is converted into a
        // selection row.
        ConsumeContent content = header.t;
        setListItem(content);
        Toast.makeText(this, String.format("%s已添加", content.getProductName()), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a selection row from a picked entry with a quantity of one, appends it to selectList,
     * then refreshes the list view and the amount; a non-numeric price or times string throws
     * NumberFormatException.
     */
    public void setListItem(ConsumeContent item) {
        SelectConsume selectConsume = new SelectConsume();
        selectConsume.setOrderNursingId(item.getOrderNursingId());
        selectConsume.setProductId(item.getProductId());
        selectConsume.setOrderProductId(item.getOrderProductId());
        selectConsume.setOrderId(item.getOrderId());
        selectConsume.setProductNursingId(item.getProductNursingId());
        selectConsume.setHuLiIntervalDays(item.getHuLiIntervalDays());
        selectConsume.setNo(item.getOrderNo());
        selectConsume.setName(item.getProductName());
        selectConsume.setWages(item.getWages());
        selectConsume.setNursingId(item.getNursingId());
        selectConsume.setType(item.getProductSuperType());
        selectConsume.setWorthTypeName(item.getWorthTypeName());
        selectConsume.setPrice(item.getPrice());
        selectConsume.setCount("1");
        // Remaining uses are times minus times consumed, with no decimals: Times "10" and
        // TimesConsume "3" give "7".
        selectConsume.setSurplusConsume(String.format("%.0f", Float.parseFloat(item.getTimes()) - Float.parseFloat(item.getTimesConsume())));
        selectConsume.setAmount("1");
        selectConsume.setConsumeNursingId("0");
        selectConsume.setConsumeNursingId("0");
        selectConsume.setEnable(true);
        selectConsume.setWorthTypeName(item.getWorthTypeName());
        selectConsume.setConsumeCommissionType(item.getConsumeCommissionType());
        // With the count fixed at "1", the total is the price formatted to two decimals: price
        // "45" gives "45.00".
        selectConsume.setTotalPrice(String.format("%.2f", Float.parseFloat(item.getPrice()) * Float.parseFloat(selectConsume.getCount())));
        selectConsume.setOrderNo(item.getOrderNo());
        // Order number and balance are the fields the submit check groups and compares by.
        selectConsume.setBalance(item.getBalance());

        selectList.add(selectConsume);
        nursingDefault();
        superType = null;
        calePrice();

    }

    //三种数据数据
    public void consumeData() {
        // The order, meal and card lists are cleared inside refreshOderAndMealAndCard instead,
        // before they are refilled.
        projectList.clear();
        productList.clear();
        giftList.clear();
        limitDateList.clear();

        // OkHttp delivers this callback on a background thread, so the lists are filled there and
        // the views are updated only through consumeDataHandler.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl + "/api/pad/Order/Transfer?&brandId=%s&memberId=%s", brandId, reveCustomerId), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    json = new JSONObject(result);

                    Boolean isSuccess = json.getBoolean("IsSuccess");
                    if (isSuccess) {
                        // Orders, meals and cards are parsed first, then the nursing, product and
                        // gift arrays feed their own category lists.
                        refreshOderAndMealAndCard(json);

                        JSONArray huli_array = json.getJSONArray("ListHuLi");
                        oneLevelData(huli_array, projectList);

                        JSONArray list_shangping_array = json.getJSONArray("ListShangPing");
                        oneLevelData(list_shangping_array, productList);

                        JSONArray list_zengsong_array = json.getJSONArray("ListZengSong");
                        oneLevelData(list_zengsong_array, giftList);
                    }

                    // The redraw message is sent whether or not IsSuccess is true, so an
                    // unsuccessful reply still refreshes the views; a JSONException skips it.
                    Message message = new Message();
                    message.what = 111111;
                    consumeDataHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //订单，套餐，充值加载数据
    public void refreshOderAndMealAndCard(JSONObject json) {
        try {
            //订单
            headerList.clear();
            JSONArray order_array = json.getJSONArray("Orders");
            if (order_array.length() > 0) {
                for (int i = 0; i < order_array.length(); i++) {
                    JSONObject order_item = (JSONObject) order_array.opt(i);

                    // The order header label joins the order number and its time with a slash, for
                    // example NO "A12" and OrderTimeStr "T" give "A12/T".
                    String no = order_item.getString("NO") + "/" + order_item.getString("OrderTimeStr");
                    ConsumeHeader header = new ConsumeHeader(true, "", no, order_item.getString("Debt"), order_item.getString("TypeName"), order_item.getString("PaiedAmount"), order_item.getString("ConsumedAmount"),order_item.getString("Balance"));

                    headerList.add(header);

                    //第一级
                    JSONArray itemList = order_item.getJSONArray("ListItem");
                    // Items are appended right after their order's header, so headerList keeps
                    // each order's rows grouped beneath it.
                    oneLevelData(itemList, headerList);
                }
            }

            //套餐
            mealList.clear();
            JSONArray taocan_array = json.getJSONArray("ListTaoCan");
            oneLevelData(taocan_array, mealList);

            //储值卡
            cardList.clear();
            JSONArray list_chongzhi_array = json.getJSONArray("ListChongZhi");
            oneLevelData(list_chongzhi_array, cardList);

            // Only the Card tab is redrawn here; the other tabs are redrawn through the Handler or
            // on their next click.
            if (type == ConsumeType.CardType) {
                setCategoryRecyclerView(cardList);
                categoryDefault(cardList);
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Appends one row per array element, read from its wm_product object, to the given list; an
     * exception stops at the failing element, and rows already added stay.
     */
    public void oneLevelData(JSONArray array, List<ConsumeHeader> listPanel) {
        try {
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject one_array = (JSONObject) array.opt(i);

                    JSONObject one_array_product = one_array.getJSONObject("wm_product");
                    Boolean isEnable;
                    // Product type "5" produces a disabled entry; every other type is enabled.
                    if (one_array_product.getString("Type").equals("5")) {
                        isEnable = false;
                    } else {
                        isEnable = true;
                    }

                    ConsumeContent content = new ConsumeContent(one_array_product.getString("Id"), one_array_product.getString("NO"), one_array_product.getString("Name"), one_array_product.getString("Type"),
                            one_array_product.getString("Type"), one_array.getString("TimesConsumed"), one_array.getString("Times"), false, false, one_array.getBoolean("OrUnlimited"), one_array.getString("OrderId"), one_array.getString("Id"), "0", one_array.getString("ProductId"), "0", one_array.getString("OrderNo"), "", "", one_array.getString("ProductId"), null, one_array.getString("Price"), one_array.getString("WorthTypeName"), false, "", one_array.getString("Balance"), isEnable);
                    ConsumeHeader consumeHeader = new ConsumeHeader(content);
                    // Each entry's nursing sub-rows are appended right after it, carrying the
                    // parent's order number.
                    listPanel.add(consumeHeader);

                    //第二级
                    twoLevelData(one_array, listPanel, one_array.getString("OrderNo"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a sub-row for each element of the entry's ListNursing array, using the parent's
     * ProductId and the given order number.
     */
    public void twoLevelData(JSONObject json, List<ConsumeHeader> listPanel, String orderNo) {
        try {
            // optJSONArray gives null when ListNursing is absent, and that case adds nothing.
            JSONArray array = json.optJSONArray("ListNursing");
            if (array != null) {
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one_array = (JSONObject) array.opt(i);

                        if (one_array.getJSONObject("wm_product_nursing") != null) {

                            JSONObject one_array_product = one_array.getJSONObject("wm_product_nursing");

                            String nursingId = "";
                            int sourceType = one_array_product.getInt("SourceType");
                            // A nursing id is filled only for source types 1, 2, 5 and 7; for all
                            // other types it stays empty.
                            if (sourceType == 1 || sourceType == 2 || sourceType == 5 || sourceType == 7) {
                                // The class check takes the id only when wm_nursing is a real
                                // object, not a JSON null or another value.
                                if (one_array_product.has("wm_nursing") && one_array_product.get("wm_nursing").getClass() == JSONObject.class) {
                                    JSONObject one_array_product_nursing = one_array_product.getJSONObject("wm_nursing");
                                    nursingId = one_array_product_nursing.getString("Id");
                                }
                            }

                            String maxEnableAmount;
                            // Product type "11" takes TotalTimes as this value; every other type
                            // takes ConsumedAmount.
                            if (one_array.getString("ProductType").equals("11")) {
                                maxEnableAmount = one_array.getString("TotalTimes");
                            } else {
                                maxEnableAmount = one_array.getString("ConsumedAmount");
                            }

                            // Four leading spaces on the name indent the sub-row beneath its
                            // parent in the list.
                            ConsumeContent content = new ConsumeContent(one_array_product.getString("Id"), "", String.format("    %s", one_array_product.getString("SourceName")), one_array_product.getString("SourceType"),
                                    one_array.getString("ProductType"), maxEnableAmount, one_array.getString("MaxEnableAmount"), false, false, one_array.getBoolean("OrUnlimited"), one_array.getString("OrderId"), one_array.getString("OrderProductId"), one_array.getString("Id"), json.getString("ProductId"), one_array.getString("ProductNursingId"), orderNo, "0.0", "", nursingId, null, one_array.getString("Price"), one_array.getString("WorthTypeName"), false, "", one_array.getString("Balance"), true);
                            ConsumeHeader consumeHeader = new ConsumeHeader(content);
                            listPanel.add(consumeHeader);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread and redraws the All list and the selection list once the background
     * load posts its message.
     */
    private Handler consumeDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Only messages with the code set in consumeData trigger a redraw.
                if (msg.what == 111111) {
                    setCategoryRecyclerView(headerList);
                    categoryDefault(headerList);
                    nursingDefault();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
