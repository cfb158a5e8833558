/*
 * Runs the coupon redemption screen for a store. On creation it fetches the brand's bound stores,
 * caches them in a local database and selects the first one as the default; a sticky EventBus
 * event can change the selection later. A ticket code, scanned or typed, is first verified with
 * the server and the returned items are shown. The check button then sends the chosen items and
 * the customer's phone for consumption, and on success it opens the bill screen. OkHttp callbacks
 * store the parsed JSON in fields and post message codes to three handlers, which update the views
 * on the main thread.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.R;
import com.zalvotix.adapter.MeiTuanCouponsAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.MeiTuanItem;
import com.zalvotix.bean.MeiTuanStore;
import com.zalvotix.db.MeiTuanStoreDBHelper;
import com.zalvotix.db.StoreDBHelper;
import com.zalvotix.dialog.MeiTuanStoreDialog;
import com.zalvotix.tool.AmountView;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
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
 * Click listeners, network callbacks and handlers share the selected store identifiers, the latest
 * verification and consumption entities, and the verified item list held in these fields.
 */
public class MeiTuanCopuonsActivity extends BaseActivity{
    private ImageView back;
    /**
     * Set by getCouponsData's callback just before it posts 111111, and read by dataHandler when
     * that message arrives.
     */
    private JSONObject entityJsonObject;
    /**
     * Set by checkCoupons' callback before it posts 333333; checkHandler reads MemberId and
     * VerificationId from it.
     */
    private JSONObject checkJsonObject;
    private RelativeLayout scan;
    private TextView name, price, phone, useNum, record;
    private AmountView amountView;
    private RecyclerView recyclerView;
    private MeiTuanCouponsAdapter adapter;
    /**
     * type holds Biz_Type from the last verification and is sent back as TicketType on
     * consumption; token and headerGray come from the login preferences and go into every request
     * URL.
     */
    private String type, headerGray, token;
    private EditText code, writePhone;
    /**
     * Request code that lets onActivityResult match the scanner result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private Button check;
    /**
     * Items from the last successful verification; when it is empty, the check button verifies the
     * code instead of consuming it.
     */
    private List<MeiTuanItem> itemsList;
    private RelativeLayout tuanGouRl;
    /**
     * Identifiers of the selected store, filled either by getIndexData's first store or by a
     * meiTuanStoreClick event, and posted with both verification and consumption.
     */
    private String storeId, bId, openShopUUID, mklStoreName, brandId;
    private MeiTuanStoreDBHelper meiTuanStoreDBHelper;
    /**
     * Cached store list; only whether it is empty matters here, since that decides if tapping the
     * selector opens the dialog.
     */
    private List<MeiTuanStore> logModelList;
    /**
     * Rows from StoreDBHelper; whether it is empty decides both whether the store selector is
     * shown and which warning scan and check give when no store is chosen.
     */
    private List list;
    private StoreDBHelper dbHelper;
    private TextView selectStoreName;
    private LinearLayout storeLi;
    private FrameLayout selectStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_tuan_copuons);

        SharedPreferences sharedPref = getSharedPreferences("staffLogin", Activity.MODE_PRIVATE); // 私有数据
        token = sharedPref.getString("token", "");
        headerGray = sharedPref.getString("headerGray", "");
        brandId = sharedPref.getString("brandId", "");
        itemsList = new ArrayList<>();
        logModelList = new ArrayList<>();

        // Starts empty, so scan and check refuse to proceed until getIndexData or a store event
        // fills it; every guard compares it against "".
        storeId = "";

        // The order matters: the code watcher calls the adapter created in setRecyclerView, and
        // getIndexData's callback uses the DB helper and the selectStoreName view set up in
        // initViews.
        initViews();
        setRecyclerView();
        getIndexData();
    }

    public void initViews() {
        storeLi = (LinearLayout) findViewById(R.id.storeli);

        meiTuanStoreDBHelper = new MeiTuanStoreDBHelper(this);
        logModelList = meiTuanStoreDBHelper.getLogSpinnerWithName(this, "");

        // 没有数据的情况
        dbHelper = new StoreDBHelper(this);
        list = dbHelper.getLogSpinnerWithName(this, "");
        // Only when the StoreDBHelper list has rows is the selector row shown and given a click
        // listener; otherwise the row is hidden and selectStore stays null.
        if (list != null && list.size() > 0) {
            storeLi.setVisibility(View.VISIBLE);
            selectStore = (FrameLayout) findViewById(R.id.selectstore);
            selectStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only if the cached store list is non-empty; getIndexData
                    // reloads that list after refreshing the cache.
                    if (logModelList != null && logModelList.size() > 0) {
                        DialogFragment dialog = new MeiTuanStoreDialog();
                        dialog.show(getFragmentManager(), "MeiTuanStoreDialog");
                    }
                }
            });
        }else {
            storeLi.setVisibility(View.GONE);
        }

        selectStoreName = (TextView) findViewById(R.id.selectstorename);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        scan = (RelativeLayout) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //没店铺,展示提示
                if (list != null && list.size() != 0) {
                    // With stores listed, an empty storeId means none was chosen yet; without
                    // stores, it means no bound store exists. The two toasts differ for that
                    // reason.
                    if (storeId.equals("")) {
                        Toast.makeText(MeiTuanCopuonsActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    if (storeId.equals("")) {
                        Toast.makeText(MeiTuanCopuonsActivity.this, "当前门店未绑定美团门店,请先绑定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.setClass(MeiTuanCopuonsActivity.this,ScanActivity.class);
                // source "2" and CLEAR_TOP are passed to the scanner; the result comes back
                // through onActivityResult under SCANNIN_GREQUEST_CODE.
                intent.putExtra("source", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
            }
        });

        record = (TextView) findViewById(R.id.record);
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeiTuanCopuonsActivity.this, MeiTuanRecordActivity.class);
                startActivity(intent);
            }
        });

        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        phone = (TextView) findViewById(R.id.phone);
        amountView = (AmountView) findViewById(R.id.amount);
        useNum = (TextView) findViewById(R.id.usenum);
        tuanGouRl = (RelativeLayout) findViewById(R.id.tuangourl);
        writePhone = (EditText) findViewById(R.id.writephone);
        check = (Button) findViewById(R.id.check);
        // Validates in a fixed order: store, non-empty code, then whether the code was verified,
        // then phone. Each early return re-enables the button it just disabled, and only a fully
        // valid state reaches checkCoupons.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止双击
                check.setEnabled(false);

                //没店铺,展示提示
                if (list != null && list.size() != 0) {
                    if (storeId.equals("")) {
                        check.setEnabled(true);
                        Toast.makeText(MeiTuanCopuonsActivity.this, "请选择门店", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    if (storeId.equals("")) {
                        check.setEnabled(true);
                        Toast.makeText(MeiTuanCopuonsActivity.this, "当前门店未绑定美团门店,请先绑定", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Nothing has been entered or scanned, so there is nothing to verify or consume.
                if (code.getText().toString().isEmpty()) {
                    check.setEnabled(true);
                    Toast.makeText(MeiTuanCopuonsActivity.this, "请扫码验券", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A typed code has no items yet, so this tap only starts verification; the user
                // taps again after dataHandler fills itemsList.
                if (itemsList.size() == 0) {//手输的券码先验券
                    check.setEnabled(true);
                    getCouponsData(code.getText().toString());
                    return;
                }

                // The consumption request needs the customer phone, which checkCoupons sends with
                // spaces removed.
                if (writePhone.getText().toString().equals("")) {
                    check.setEnabled(true);
                    Toast toast = Toast.makeText(MeiTuanCopuonsActivity.this, "请输入客户手机号", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }

                checkCoupons();
            }
        });
        // Assigned after the check listener that reads it; this works because that listener only
        // runs on a later tap.
        code = (EditText) findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //券码变了(含核销后清空),先重新验券
                itemsList.clear();
                // Any edit invalidates the verified items, so the next check verifies again;
                // clearing the code after a successful consumption triggers this too.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart and removal in onStop, so store events are handled only
        // while the screen is visible; sticky delivery covers an event posted while unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Clears sticky events on stop, so an earlier store selection is not delivered again
            // the next time the screen starts.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Store selection arrives as a comma-joined string in event.password, in the order storeId,
     * bId, openShopUUID, display name and mklStoreName.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void handleEvent(MessageEvent event) throws JSONException {
        //门店选择事件
        if ((event.name.equals("meiTuanStoreClick"))) {
            String msg = event.password;
            if (!msg.isEmpty()) {
                List list = Arrays.asList(msg.split(","));
                // Only an exact five-part split is accepted. For example, "12,34,abc,Shop,Mel"
                // fills all five fields. A name containing a comma, or an empty last field (split
                // drops trailing empties), gives another count, and the event is ignored.
                if (list != null && list.size() == 5) {
                    storeId = (String) list.get(0);
                    bId = (String) list.get(1);
                    openShopUUID = (String) list.get(2);
                    selectStoreName.setText((String) list.get(3));
                    mklStoreName = (String) list.get(4);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                // Verification starts before setText, but the response is handled through
                // dataHandler on the main thread. That means the list cleared by the text watcher
                // here is refilled afterwards, not wiped out.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    getCouponsData(bundle.getString("result"));
                    code.setText(bundle.getString("result"));
                }
                break;
        }
    }

    /**
     * Created as a field on the main thread, so the handler posts to the main looper; the network
     * callbacks rely on that to touch views.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111111 is posted by getCouponsData after it stores entityJsonObject; the items are
            // rebuilt from scratch each time.
            switch (msg.what) {
                case 111111:
                    try {
                        itemsList.clear();
                        type = entityJsonObject.getString("Biz_Type");
                        // For Biz_Type "0", only the first item is used and it is preselected, and
                        // its quantity comes from the amount view. Any other type lists every
                        // item, each unselected with quantity 1.
                        if (type.equals("0")) {//团购
                            price.setVisibility(View.VISIBLE);
                            tuanGouRl.setVisibility(View.VISIBLE);
                            phone.setText(String.format("购券手机号：%s", entityJsonObject.getString("Mobile")));
                            JSONArray itemsArray = entityJsonObject.getJSONArray("Items");
                            if (itemsArray != null && itemsArray.length() > 0) {
                                JSONObject itemJsonObject = (JSONObject) itemsArray.get(0);
                                name.setText(String.format("团购商品：%s", itemJsonObject.getString("Deal_Title")));
                                price.setText(String.format("团购价格：%s", itemJsonObject.getString("Deal_Price")));
                                useNum.setText(String.format("可用%s张", itemJsonObject.getString("Count")));
                                // Count is given to the amount view as its storage, with 1 as the
                                // minimum and 1 as the starting value. For example, Count 3 shows
                                // "可用3张" and sets the storage to 3.
                                amountView.setGoods_storage(itemJsonObject.getInt("Count"));
                                amountView.setMinAmount(1);
                                final MeiTuanItem item = new MeiTuanItem();
                                item.setName(String.format("%s", itemJsonObject.getString("Deal_Title")));
                                item.setPrice(String.format("%s", itemJsonObject.getString("Deal_Price")));
                                item.setCount(itemJsonObject.getString("Count"));
                                item.setReceiptCode(itemJsonObject.getString("Receipt_Code"));
                                item.setSelect("1");
                                item.setSelectCount("1");
                                amountView.setBillProductCount(item.getSelectCount());
                                // Each change is written back into the item's selectCount, which
                                // checkCoupons sends as UseCount.
                                amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                                    @Override
                                    public void onAmountChange(View view, int amount) {
                                        item.setSelectCount(String.format("%s", amount));
                                    }
                                });
                                itemsList.add(item);
                                // In this mode the amount view stands in for the list, so the
                                // recycler stays hidden.
                                recyclerView.setVisibility(View.GONE);
                            }
                        }else {//代金券
                            price.setVisibility(View.GONE);
                            phone.setText(String.format("购券手机号:%s", entityJsonObject.getString("Mobile")));
                            name.setText(String.format("团购商品:%s", entityJsonObject.getString("Title")));
                            JSONArray itemsArray = entityJsonObject.getJSONArray("Items");
                            tuanGouRl.setVisibility(View.GONE);
                            // Every item starts with select "0", so checkCoupons finds nothing to
                            // send unless an item's select becomes "1" before the tap.
                            if (itemsArray != null && itemsArray.length() > 0) {
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject itemJsonObject = (JSONObject) itemsArray.get(i);
                                    MeiTuanItem item = new MeiTuanItem();
                                    item.setName(String.format("%s", itemJsonObject.getString("Deal_Title")));
                                    item.setPrice(String.format("%s", itemJsonObject.getString("Deal_Price")));
                                    item.setCount(itemJsonObject.getString("Count"));
                                    item.setReceiptCode(itemJsonObject.getString("Receipt_Code"));
                                    item.setSelectCount("1");
                                    item.setSelect("0");
                                    itemsList.add(item);
                                }
                            }
                            // Notifying is needed because itemsList was changed in place, and the
                            // adapter was given that same list in setRecyclerView.
                            recyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception exception) {
                        Log.d("", "");
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 222222 carries the error text in msg.obj. It is posted on network failure or a non-empty
     * server Message, and re-enables the check button that was disabled before the request.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 222222:
                    check.setEnabled(true);
                    Toast.makeText(MeiTuanCopuonsActivity.this, String.valueOf((String)(msg.obj)), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 333333 follows a successful consumption; checkCoupons' callback stores checkJsonObject
     * before posting it.
     */
    private Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333333:
                    try {
                        check.setEnabled(true);
                        Toast.makeText(MeiTuanCopuonsActivity.this, "核销成功", Toast.LENGTH_SHORT).show();
                        // The bill screen gets the server's member and verification ids, the typed
                        // phone as the member name, and the selected store; the other member
                        // fields are blank.
                        Intent intent = new Intent(MeiTuanCopuonsActivity.this, BillActivity.class);
                        //类型id
                        intent.putExtra("reveId", "0");
                        //会员id
                        intent.putExtra("memberId", checkJsonObject.getString("MemberId"));
                        //会员卡号
                        intent.putExtra("memberNo","");
                        //会员名称
                        intent.putExtra("memberName", writePhone.getText().toString());
                        //会员等级
                        intent.putExtra("memberLevel","");
                        //会员头像
                        intent.putExtra("memberIcon", "");
                        //门店id
                        intent.putExtra("storeId", storeId);
                        //门店名称
                        intent.putExtra("storeName", mklStoreName);
                        //美团来源
                        intent.putExtra("meituanSource", "1");
                        //核销id
                        intent.putExtra("verificationId", checkJsonObject.getString("VerificationId"));
                        startActivity(intent);
                        // Clearing the code fires the text watcher, which empties itemsList, so
                        // the next check starts with a new verification.
                        code.setText("");
                        phone.setText(String.format("购券手机号："));
                        name.setText(String.format("团购商品："));
                        price.setText(String.format("团购价格："));
                        writePhone.setText("");
                        recyclerView.setVisibility(View.GONE);
                    }catch (Exception exception) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Verifies a ticket code against the selected store. Success goes through dataHandler; a
     * server message or network failure goes through toastHandler as a toast.
     */
    public void getCouponsData(String result) {
        FormBody formBody = new FormBody.Builder()
                .add("StoreId", storeId)
                .add("BId",bId)
                .add("OpenShopUUID",openShopUUID)
                .add("TicketCode", result)
                .build();
        // token and headerGray are placed into the query string; the form body carries the store
        // identifiers and the code.
        String url = String.format(Constants.wechatUrl + "/TuanGouM/MeiTuanTicketCheck?token=%s&isGray=%s", token, headerGray);
        OkHttpUtils.getInstance().postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // An empty Message field means success; any other text is shown to the user as
                    // is.
                    if (jsonObject.getString("Message").equals("")) {
                        // Stored before posting, so dataHandler reads this entity when it handles
                        // 111111.
                        entityJsonObject = jsonObject.getJSONObject("Entity");
                        //请求成功
                        Message msg = new Message();
                        msg.what = 111111;
                        dataHandler.sendMessage(msg);
                    }else {
                        //提示报错信息
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(msg);
                    }
                }catch (Exception exception) {
                    Log.d("", "");
                }
            }
        }, formBody);
    }

    /**
     * Binds itemsList to a vertical list. This class clears and refills itemsList in place and
     * never replaces it, and notifyDataSetChanged relies on that.
     */
    public void setRecyclerView() {
        // 创建RecyclerView对象
        recyclerView = (RecyclerView)findViewById(R.id.list);
        // 设置线性显示样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MeiTuanCouponsAdapter(this);
        adapter.setData(itemsList);
        // 设置Adapter
        recyclerView.setAdapter(adapter);
    }

    /**
     * Consumes the selected tickets for the selected store and customer phone. Every outcome shown
     * here re-enables the check button: the handlers do it, the catch block does it, and so does
     * the early return when nothing is selected.
     */
    public void checkCoupons() {
        FormBody.Builder builder = new FormBody.Builder()
                .add("TicketType", type)
                .add("Mobile", writePhone.getText().toString().replace(" ", ""))
                .add("StoreId", storeId)
                .add("BId",bId)
                .add("OpenShopUUID",openShopUUID);
        // Only selected items are sent, and index counts just those, so the field indexes stay
        // contiguous. For example, with items A (select "1"), B ("0") and C ("1"), it sends
        // Tickets[0] for A and Tickets[1] for C.
        if (itemsList != null && itemsList.size() > 0) {
            int index = 0;
            for (int i = 0; i < itemsList.size(); i++) {
                MeiTuanItem item = itemsList.get(i);
                if (item.getSelect().equals("1")) {
                    builder.add(String.format("Tickets[" + index + "].TicketCode"), item.getReceiptCode());
                    builder.add(String.format("Tickets[" + index + "].UseCount"), item.getSelectCount());
                    index++;
                }
            }

            // No item was selected, so nothing would be consumed; the request is not sent.
            if (index == 0) {
                Toast.makeText(MeiTuanCopuonsActivity.this, "请选择产品项", Toast.LENGTH_SHORT).show();
                check.setEnabled(true);
                return;
            }
        }
        FormBody formBody = builder.build();
        String url = String.format(Constants.wechatUrl + "/TuanGouM/MeiTuanTicketComsume?token=%s&isGray=%s", token, headerGray);
        OkHttpUtils.getInstance().postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.getString("Message").equals("")) {
                        checkJsonObject = jsonObject.getJSONObject("Entity");
                        //请求成功
                        Message msg = new Message();
                        msg.what = 333333;
                        checkHandler.sendMessage(msg);
                    }else {
                        //提示报错信息
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(msg);
                    }
                }catch (Exception exception) {
                    Log.d("", "");
                    // The callback does not run on the UI thread, so the button is re-enabled
                    // through runOnUiThread when the response cannot be parsed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            check.setEnabled(true);
                        }
                    });
                }
            }
        }, formBody);
    }

    /**
     * Loads the brand's bound stores once per screen creation, selects the first as the default,
     * and rebuilds the local store cache used by the selector.
     */
    public void getIndexData() {
        FormBody formBody = new FormBody.Builder()
                .add("BrandId", brandId)
                .build();
        String url = String.format(Constants.wechatUrl + "/TuanGouM/Init?token=%s&isGray=%s", token, headerGray);
        OkHttpUtils.getInstance().postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 222222;
                msg.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if (jsonObject.getString("Message").equals("")) {
                        JSONObject entityObject = jsonObject.getJSONObject("Entity");
                        JSONArray meiTuanStoreList = entityObject.getJSONArray("MeiTuanStores");
                        // The first returned store becomes the default selection and overwrites
                        // the initial empty storeId. Only the label change needs the UI thread.
                        if (meiTuanStoreList != null && meiTuanStoreList.length() > 0) {
                            JSONObject logJSONObject = (JSONObject) meiTuanStoreList.opt(0);
                            storeId = logJSONObject.getString("StoreId");
                            bId = logJSONObject.getString("BId");
                            openShopUUID = logJSONObject.getString("OpenShopUUID");
                            mklStoreName = logJSONObject.getString("MELStoreName");
                            // 回调不在主线程，界面更新切回主线程
                            final String storeName = logJSONObject.getString("StoreName");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectStoreName.setText(storeName);
                                }
                            });
                        }
                        // The cache is wiped and rebuilt only when the server returns at least one
                        // store; an empty list leaves the earlier cache in place.
                        if (meiTuanStoreList != null && meiTuanStoreList.length() > 0) {
                            //清除历史记录
                            meiTuanStoreDBHelper.deleteAllLogSpinner();
                            for (int i = 0; i < meiTuanStoreList.length(); i++) {
                                JSONObject logJSONObject = (JSONObject) meiTuanStoreList.opt(i);
                                MeiTuanStore meiTuanStore = new MeiTuanStore();
                                meiTuanStore.setMelStoreName(logJSONObject.getString("MELStoreName"));
                                meiTuanStore.setStoreId(logJSONObject.getString("StoreId"));
                                meiTuanStore.setbId(logJSONObject.getString("BId"));
                                meiTuanStore.setOpenShopUUID(logJSONObject.getString("OpenShopUUID"));
                                meiTuanStore.setStoreName(logJSONObject.getString("StoreName"));
                                // Stores whose StoreId is "0" are left out of the cache.
                                if (!meiTuanStore.getStoreId().equals("0")) {
                                    meiTuanStoreDBHelper.insertLogSpinner(meiTuanStore);
                                }
                            }
                            // Reloaded so the selector's non-empty check reflects the refreshed
                            // cache.
                            logModelList = meiTuanStoreDBHelper.getLogSpinnerWithName(MeiTuanCopuonsActivity.this, "");
                        }
                    }else {
                        //提示报错信息
                        Message msg = new Message();
                        msg.what = 222222;
                        msg.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(msg);
                    }
                }catch (Exception exception) {
                    Log.d("", "");
                }
            }
        }, formBody);
    }
}
