/*
 * Lets staff enter an amount to collect, either free-form or for an existing member order passed
 * in the intent, pick salespeople, and then opens ScanActivity with the amount, order id and
 * salesperson list. onCreate fetches payment base data (employees and positions) for the brand and
 * store kept in shared preferences. The network callback runs off the main thread, so it hands
 * results to billDataHandler, which rebuilds the preselected salesperson list and creates the
 * adapter. Sticky EventBus events, registered between onStart and onStop, add or remove
 * salespeople, recompute their rates, or close the screen.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvotix.adapter.SelectSalesManAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.Position;
import com.zalvotix.bean.Receivables;
import com.zalvotix.bean.SalesMan;
import com.zalvotix.dialog.SaleDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.EditTextUtil;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class SetMoneyActivity extends BaseActivity {
    private ImageView back;
    private ImageView orderPay;
    private TextView memberNo;
    private TextView phone;
    private TextView money;
    private TextView date;
    private TextView name;
    private TextView memberState;
    private Button confirm;
    private ImageView sex;
    private ImageView userIcon;
    private EditText writeMoney;
    private FrameLayout memberInfo;
    private TextView sale;

    /**
     * 1 means an existing order whose member and total come from the "receivables" extra; any
     * other value, including the default 0, means a free amount.
     */
    private int orderType;
    private RecyclerView saleRecyclerView;
    /**
     * Stays null until billDataHandler handles a success message; from then on it is the list
     * shown by saleAdapter.
     */
    private List<SalesMan> selectSaleList;
    private SelectSalesManAdapter saleAdapter;
    private Receivables receivables;
    /**
     * Employee array from the server's EmpList, where each object carries an id under "Value" and
     * a display name under "Text".
     */
    private JSONArray saleArray;
    /**
     * Positions parsed from the server response and attached to every salesperson so a position
     * name can be looked up by id.
     */
    private List<Position> positionDatas;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_money);
        initViews();
        // Must be opened before billData, which reads brandId and storeId from it; caleRate later
        // reads a flag from the same store.
        preferences = getSharedPreferences("staffLogin",MODE_PRIVATE);
        positionDatas = new ArrayList<Position>();
        billData();
    }

    public void initViews(){
        back =(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderPay = (ImageView)findViewById(R.id.orderpay);
        orderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Confirm passes type 1 and source "1", the amount exactly as typed, the order id (or "0"
        // for a free amount) and the selected salespeople under "list".
        confirm = (Button)findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SetMoneyActivity.this,ScanActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("money",writeMoney.getText().toString());
                intent.putExtra("source","1");
                if (orderType==1){
                    // Re-reads the order from the intent instead of using the field already filled
                    // in initViews.
                    receivables = (Receivables) getIntent().getSerializableExtra("receivables");
                    intent.putExtra("orderId",receivables.getOrderId());
                }else {
                    intent.putExtra("orderId","0");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) selectSaleList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        userIcon = (ImageView)findViewById(R.id.image);
        name = (TextView)findViewById(R.id.nickname);
        memberState = (TextView)findViewById(R.id.memberstate);
        memberNo = (TextView)findViewById(R.id.memberno);
        phone = (TextView)findViewById(R.id.phone);
        date = (TextView)findViewById(R.id.orderdate);
        money = (TextView)findViewById(R.id.money);
        writeMoney = (EditText)findViewById(R.id.writemoney);
        memberInfo = (FrameLayout)findViewById(R.id.memberinfo);

        // Decides the whole layout mode: the member panel and the total-limit check below run only
        // when this is 1.
        orderType = getIntent().getIntExtra("orderType",0);
        if (orderType == 1){
            memberInfo.setVisibility(View.VISIBLE);
            receivables = (Receivables) getIntent().getSerializableExtra("receivables");
            // The face image is loaded through Glide only when its value contains "http";
            // otherwise a built-in icon is chosen by sex.
            if (receivables!=null && receivables.getFaceImage().contains("http")){
                Glide.with(this)
                        .load(receivables.getFaceImage())
                        .into(userIcon);
            }else {
                // Only an exact match on the fixed sex string gives the male icon; null or any
                // other value gives the female one.
                if (receivables.getSex()!=null && receivables.getSex().equals("男")){
                    userIcon.setImageResource(R.drawable.male_usericon);
                }else {
                    userIcon.setImageResource(R.drawable.fmale_icon);
                }

            }

            name.setText(receivables.getMemberName());
            sex = (ImageView)findViewById(R.id.sex);
            if (receivables.getSex()!=null && receivables.getSex().equals("男")){
                sex.setBackgroundResource(R.drawable.male);
            }else {
                sex.setBackgroundResource(R.drawable.fmale);
            }
            memberState.setText(receivables.getMemberTypeName());
            memberNo.setText(receivables.getMemberNo());
            if (receivables.getPhone()==null){
                phone.setVisibility(View.GONE);
            }else {
                phone.setVisibility(View.VISIBLE);
                phone.setText(receivables.getPhone());
            }

            date.setText(receivables.getOrderTime());
            money.setText(receivables.getFeeTotal());
            // Pre-fills the amount with the order total before the TextWatcher is attached, so
            // this assignment does not run the validation below.
            writeMoney.setText(receivables.getFeeTotal());
        }
        writeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditTextUtil.keepTwoDecimals(writeMoney,writeMoney.getText().length());

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact strings "" and "0" disable confirm; "0.0" or "0.00" fall through
                // and enable it.
                if (writeMoney.getText().toString().equals("") || writeMoney.getText().toString().equals("0")){
                    confirm.setBackgroundResource(R.drawable.queding);
                    confirm.setEnabled(false);
                    if (orderType==0){
                        money.setText(writeMoney.getText().toString());
                    }
                }else {
                    confirm.setBackgroundResource(R.drawable.queding2);
                    confirm.setEnabled(true);
                    // For an order the typed amount may not exceed the order total: with total
                    // "100.00", typing "150" gives 100 < 150, so the field is cleared and a
                    // warning is shown. The parse is skipped for a lone "." or for text with more
                    // than one dot, which Float.parseFloat would reject.
                    if (orderType==1){
                        if (writeMoney.getText().toString().equals("") || writeMoney.getText().toString().equals("0")){
                            money.setText(writeMoney.getText().toString());
                        }else if (!s.toString().equals(".") && counter(s.toString(), '.') <= 1) {
                            if (Float.parseFloat(receivables.getFeeTotal()) < Float.parseFloat((writeMoney.getText().toString()))){
                                // Clearing the field runs this watcher again with empty text,
                                // which disables confirm.
                                writeMoney.setText("");
                                Toast.makeText(SetMoneyActivity.this,"金额已超出，请重新填写",Toast.LENGTH_LONG).show();
                                // Returns before the dot-count check, which has nothing to check
                                // once the field is empty.
                                return;
                            }
                        }

                    }else {
                        // In free-amount mode the summary label follows the typed amount.
                        money.setText(writeMoney.getText().toString());
                    }
                    //小数点数量
                    int num = counter(s.toString(), '.');
                    // More than one dot is rejected by clearing the field; for example "1.2.3"
                    // counts 2 dots.
                    if(num > 1){
                        writeMoney.setText("");
                        Toast.makeText(SetMoneyActivity.this,"亲，您输入的格式不正确",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Sets the initial button state by hand, because the watcher has not fired for the
        // pre-filled text; an empty field is only possible here in free-amount mode.
        if (writeMoney.getText().toString().equals("")){
            confirm.setBackgroundResource(R.drawable.queding);
            confirm.setEnabled(false);
            money.setText(writeMoney.getText().toString());
        }else {
            confirm.setBackgroundResource(R.drawable.queding2);
            confirm.setEnabled(true);
        }
        sale =(TextView) findViewById(R.id.salesman);
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleClick();
            }
        });
        saleRecyclerView = (RecyclerView)findViewById(R.id.selectsale);
    }

    public void saleClick(){
        // The employee array is posted as a sticky event, so a subscriber that registers after
        // this call still receives it. Nothing is posted while base data has not arrived.
        new SaleDialog().show(getSupportFragmentManager(),"SaleDialog");
        if (saleArray!=null){
            EventBus.getDefault().postSticky(saleArray);
        }
    }

    /**
     * Builds a fresh layout manager and adapter each time and gives the adapter the current
     * selectSaleList.
     */
    public void setSaleAdapter(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        saleRecyclerView.setLayoutManager(manager);
        saleAdapter = new SelectSalesManAdapter(this);
        saleRecyclerView.setAdapter(saleAdapter);
        saleAdapter.setData(selectSaleList);
    }

    public void billData() {
        // Missing keys become empty strings, which are still sent as query parameters.
        final String brandId = preferences.getString("brandId","");
        final String storeId = preferences.getString("storeId","");

        // The callbacks below run on an OkHttp worker thread, so they only fill fields and post
        // messages to billDataHandler instead of touching views.
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl +"/api/pad/order/GetPaymentBaseData?brandId=%s&storeId=%s",brandId,storeId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is re-sent right away by calling this method again.
                billData();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject resultObject = new JSONObject(result);
                    // On success the employee list is kept for later lookups, and positions are
                    // parsed only when the key exists and holds a JSONArray.
                    if (resultObject.getBoolean("IsSuccess")) {
                        saleArray = resultObject.getJSONArray("EmpList");
                        if (resultObject.has("Positions") && resultObject.get("Positions").getClass() == JSONArray.class) {
                            Position positionItem = null;
                            // Cleared first so a repeated response does not append duplicate
                            // positions.
                            positionDatas.clear();
                            JSONArray positions = resultObject.getJSONArray("Positions");
                            if (positions != null && positions.length() > 0) {
                                for (int i = 0; i < positions.length(); i++) {
                                    // Each position maps its "Value" to the id and its "Text" to
                                    // the display name.
                                    JSONObject jsonObject = (JSONObject) positions.opt(i);
                                    positionItem = new Position();
                                    positionItem.setPositionId(jsonObject.getString("Value"));
                                    positionItem.setPositionName(jsonObject.getString("Text"));
                                    positionDatas.add(positionItem);
                                }
                            }
                        }
                        Message message = new Message();
                        // Success code checked by billDataHandler, which then builds the
                        // salesperson list.
                        message.what = 666666;
                        billDataHandler.sendMessage(message);
                    }else {
                        // The server's Msg text travels as the message object; the handler shows
                        // it and closes the screen.
                        billDataHandler.sendMessage(billDataHandler.obtainMessage(555555, resultObject.getString("Msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response takes the same close-with-toast path but with a fixed
                    // message.
                    billDataHandler.sendMessage(billDataHandler.obtainMessage(555555, "网络出错，请稍后重试"));
                }
            }

        });
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may update views.
     */
    private Handler billDataHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 666666:
                    try {
                        // Preselected salespeople come from the intent's "list" extra. They are
                        // enriched only when the first one has no display text, which is taken as
                        // meaning none of them have it yet.
                        selectSaleList = (List<SalesMan>) getIntent().getSerializableExtra("list");
                        if (selectSaleList != null && selectSaleList.size()>0) {
                            SalesMan salesMan = selectSaleList.get(0);
                            if (salesMan.getSalesText() == null || salesMan.getSalesText().equals("")) {
                                for (int i = 0; i < selectSaleList.size(); i++) {
                                    SalesMan sale = selectSaleList.get(i);
                                    // Each salesperson gets the position list, its position name
                                    // looked up by id, and its display name looked up in EmpList
                                    // by "Value".
                                    sale.setPositionItem(positionDatas);
                                    for (int k = 0; k < positionDatas.size(); k++) {
                                        Position position = positionDatas.get(k);
                                        /*填写职务名称 */
                                        if (position.getPositionId().equals(sale.getSalePositionId())) {
                                            sale.setSalePositionName(position.getPositionName());
                                        }
                                    }
                                    for (int j = 0; j < saleArray.length(); j++) {
                                        JSONObject jsonObject = (JSONObject) saleArray.opt(j);
                                        if (sale.getSalesId().equals(jsonObject.getString("Value"))) {
                                            sale.setSalesText(jsonObject.getString("Text"));
                                        }
                                    }
                                }

                                // Drops salespeople that found no employee name. The i-- keeps the
                                // index in step after removal: for [A,B,C] with B unmatched,
                                // removing B at i=1 steps back so C, now at index 1, is still
                                // checked.
                                for (int i = 0; i < selectSaleList.size(); i++) {
                                    SalesMan sale = selectSaleList.get(i);
                                    if (sale.getSalesText() == null || sale.getSalesText().equals("")) {
                                        selectSaleList.remove(sale);
                                        i--;
                                    }
                                }
                            }
                        } else {
                            // An empty list ensures that later additions from events have a list
                            // to append to.
                            selectSaleList = new ArrayList<SalesMan>();
                        }

                        // The adapter exists only from this point on; before the base data arrives
                        // there is none to notify.
                        setSaleAdapter();
                        saleAdapter.notifyDataSetChanged();
                    }catch (Exception e){

                    }
                    break;
                case 555555:
                    // Shows the failure text carried in msg.obj and then leaves the screen.
                    Toast.makeText(SetMoneyActivity.this,String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    // 统计字符含量
    public int counter(String source, char ch) {
        int count = 0 ;
        for(int i = 0; i < source.length(); i++) {
            if(source.charAt(i) == ch) {
                count++;
            }
        }
        return count;
}

    @Override
    public void onStart() {
        super.onStart();
        // On registration, sticky subscribers immediately receive the last sticky event posted for
        // their type.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
            // Sticky events are cleared along with unregistering, so they are not delivered again
            // at the next onStart.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * "payClose" closes the screen; "saleClear" removes the salesperson whose list index is
     * carried as text in the password field, for example "0" for the first entry.
     */
    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void payResult(MessageEvent message){
        if (message.name.equals("payClose")){
            finish();
        }
        if (message.name.equals("saleClear")){
            selectSaleList.remove(selectSaleList.get(Integer.parseInt(message.password)));
            saleAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread,sticky = true)
    public void selectPayAndSalesData(List list) throws JSONException {
        if(list.size()>0){
            Object object =  list.get(0);
            if (object instanceof SalesMan){
                if (positionDatas!=null && positionDatas.size()>0){
                    for (int i = 0;i<list.size();i++){
                        SalesMan sale = (SalesMan)list.get(i);
                        sale.setPositionItem(positionDatas);
                        selectSaleList.add(sale);
                    }
                }else {
                    for (int i = 0;i<list.size();i++){
                        SalesMan sale = (SalesMan)list.get(i);
                        selectSaleList.add(sale);
                    }
                }

                    // Pairwise scan that keeps the first entry for each SalesId: [A,B,A'] with A'
                    // sharing A's id becomes [A,B]. The j-- re-checks the element that moved into
                    // the removed slot.
                    for (int i = 0; i < selectSaleList.size() - 1; i++)
                    {
                        for (int j = i+1; j < selectSaleList.size(); j++)
                        {
                            if (selectSaleList.get(i).getSalesId().equals(selectSaleList.get(j).getSalesId()))
                            {
                                //相等就删除
                                selectSaleList.remove(j);
                                j--;
                            }
                        }

                    }


                saleAdapter.notifyDataSetChanged();
                // Rates are recomputed after every merge because the equal share depends on the
                // list size.
                caleRate();
            }
        }
    }


    /**
     * When the EnableEPRMore1 preference is true, every salesperson gets rate "100". Otherwise the
     * 100 percent is split equally with two decimals, so three salespeople each get "33.33".
     */
    public void caleRate(){
        boolean enableMore = preferences.getBoolean("EnableEPRMore1",false);
        if (selectSaleList!=null && selectSaleList.size()>0){
            for (int i = 0; i < selectSaleList.size(); i++) {
                SalesMan salesMan = selectSaleList.get(i);
                float rate = 100f / selectSaleList.size();
                if (enableMore) {
                    salesMan.setSalesRate("100");
                } else {
                    salesMan.setSalesRate(String.format("%.2f", rate));
                }
            }
        }
    }
}
