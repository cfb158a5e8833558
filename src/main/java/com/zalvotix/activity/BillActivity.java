/*
 * Builds the first step of an order for one member. The screen keeps a bill type ("0" items, "2"
 * recharge, "3" card refill), the member's fields and a list of chosen BillProduct rows, then
 * hands them all to BillDetailActivity. Picker dialogs answer through sticky EventBus events: a
 * Member replaces the member and empties the rows, a List of BillProduct, Card or Nursing adds,
 * replaces or edits rows, and a MessageEvent name redraws, clears a discount or closes the screen.
 * Adding or replacing rows ends with calePrice, which shows the running total. Events are received
 * only between onStart and onStop.
 */
package com.zalvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.SelectProductDetailAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.BillProduct;
import com.zalvotix.bean.Card;
import com.zalvotix.bean.Member;
import com.zalvotix.bean.Nursing;
import com.zalvotix.dialog.CardDialog;
import com.zalvotix.dialog.CardDiscountStrengthDialog;
import com.zalvotix.dialog.MealDialog;
import com.zalvotix.dialog.ProductDialog;
import com.zalvotix.dialog.SearchDialog;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.NoDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.MessageEvent;

/**
 * 开单：选择会员，按开单类型选择（0 项目/商品/套餐/卡项，2 充值，3 卡项续充），下一步进入开单详情
 */
public class BillActivity extends BaseActivity {
    private ImageView back;
    private TextView storeName, memberName, memberNo, memberLevel, totalPrice;
    private LinearLayout selectMember, rechargeLi, refillLi;
    private Button product, recharge, cardRefill, audit, add, addCard, next;
    private EditText amount, giftAmount, times, timesOfGift, refillPrice, orderCode, mark;
    private RecyclerView recyclerView;
    private SelectProductDetailAdapter adapter;
    /**
     * Chosen rows, given to the adapter once in initUI; each later change is followed by
     * adapter.notifyDataSetChanged so the list view matches. The Card branch of selectData leaves
     * exactly one row here.
     */
    private List<BillProduct> selectList;
    /**
     * billType holds "0", "2" or "3" as set by selectType; reveId falls back to "0" when the
     * intent has none; the member fields start from the intent and are replaced by memberData.
     */
    private String billType, storeId, reveId, memberId, memberNameText, memberNoText, memberLevelText, memberIcon;
    /**
     * Taken from the Card last chosen for a refill and sent on only for type "3".
     */
    private String orderProductId;
    /**
     * Row index whose card discount dialog was opened by itemClick; Nursing lists and the
     * discount-delete event are applied to this row.
     */
    private int discountPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill);
        // selectList must exist before initUI passes it to the adapter.
        selectList = new ArrayList<>();
        billType = "0";
        storeId = getIntent().getStringExtra("storeId");
        reveId = getIntent().getStringExtra("reveId");
        if (reveId == null)
            reveId = "0";
        memberId = getIntent().getStringExtra("memberId");
        memberNameText = getIntent().getStringExtra("memberName");
        memberNoText = getIntent().getStringExtra("memberNo");
        memberLevelText = getIntent().getStringExtra("memberLevel");
        memberIcon = getIntent().getStringExtra("memberIcon");
        initUI();
        showMember();
        // Runs after initUI because it sets view visibility and notifies the adapter; with no rows
        // it shows a total of "0.00".
        selectType("0");
    }

    public void initUI() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        storeName = (TextView) findViewById(R.id.storename);
        storeName.setText(getIntent().getStringExtra("storeName"));
        memberName = (TextView) findViewById(R.id.membername);
        memberNo = (TextView) findViewById(R.id.memberno);
        memberLevel = (TextView) findViewById(R.id.memberlevel);
        selectMember = (LinearLayout) findViewById(R.id.selectmember);
        selectMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // memberData applies any Member event that arrives while the screen is started.
                SearchDialog fragment = new SearchDialog();
                fragment.show(getSupportFragmentManager(), "SearchDialog");
            }
        });
        product = (Button) findViewById(R.id.product);
        recharge = (Button) findViewById(R.id.recharge);
        cardRefill = (Button) findViewById(R.id.cardrefill);
        // Each type button switches through selectType, which also empties the chosen rows.
        typeClick(product, "0");
        typeClick(recharge, "2");
        typeClick(cardRefill, "3");
        //待审批订单
        audit = (Button) findViewById(R.id.audit);
        audit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BillActivity.this, AuditActivity.class));
            }
        });
        rechargeLi = (LinearLayout) findViewById(R.id.rechargeli);
        amount = (EditText) findViewById(R.id.amount);
        giftAmount = (EditText) findViewById(R.id.giftamount);
        refillLi = (LinearLayout) findViewById(R.id.refillli);
        times = (EditText) findViewById(R.id.times);
        timesOfGift = (EditText) findViewById(R.id.timesofgift);
        refillPrice = (EditText) findViewById(R.id.refillprice);
        orderCode = (EditText) findViewById(R.id.ordercode);
        mark = (EditText) findViewById(R.id.mark);
        totalPrice = (TextView) findViewById(R.id.totalprice);
        add = (Button) findViewById(R.id.add);
        // The flag travels as a string in the ProductDialog arguments; in type "3" it is ignored
        // because CardDialog opens instead.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick("true");
            }
        });
        //卡项
        addCard = (Button) findViewById(R.id.addcard);
        addCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClick("false");
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectProductDetailAdapter(this);
        adapter.setData(selectList);
        recyclerView.setAdapter(adapter);
        // Row taps go to itemClick, which opens a sub-dialog only for type "5" and "11" rows.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                itemClick(position);
            }
        });
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                nextClick();
            }
        });
    }

    public void typeClick(Button button, final String type) {
        // type is final so the anonymous listener can capture it; each button keeps its own code.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType(type);
            }
        });
    }

    //切换开单类型，清空已选择的项目
    public void selectType(String type) {
        billType = type;
        // Any type switch, even to the same type, empties the rows; memberData relies on this to
        // drop rows on a member change.
        selectList.clear();
        adapter.notifyDataSetChanged();
        // Type "2" hides the add button and list and shows the amount panel; only type "0" shows
        // the card button; only type "3" shows the refill panel.
        add.setVisibility(type.equals("2") ? View.GONE : View.VISIBLE);
        addCard.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(type.equals("2") ? View.GONE : View.VISIBLE);
        rechargeLi.setVisibility(type.equals("2") ? View.VISIBLE : View.GONE);
        refillLi.setVisibility(type.equals("3") ? View.VISIBLE : View.GONE);
        calePrice();
    }

    public void showMember() {
        // A null name shows the pick-a-member prompt; number and level are set as given.
        memberName.setText(memberNameText == null ? "请选择会员" : memberNameText);
        memberNo.setText(memberNoText);
        memberLevel.setText(memberLevelText);
    }

    public boolean checkMember() {
        // Null and empty ids both count as no member; callers return early on false after the
        // toast.
        if (memberId == null || memberId.isEmpty()) {
            Toast.makeText(BillActivity.this, "请选择会员", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //选择项目（selectProduct 为 false 时选择卡项）
    public void addClick(String selectProduct) {
        if (!checkMember())
            return;
        Bundle bundle = new Bundle();
        bundle.putString("customerId", memberId);
        // Type "3" opens CardDialog with customerId; other types open ProductDialog with the same
        // customerId, the selectProduct flag and couponId fixed at "0".
        if (billType.equals("3")) {
            CardDialog cardDialog = new CardDialog();
            cardDialog.setArguments(bundle);
            cardDialog.show(getSupportFragmentManager(), "CardDialog");
        } else {
            bundle.putString("selectProduct", selectProduct);
            bundle.putString("couponId", "0");
            ProductDialog productDialog = new ProductDialog();
            productDialog.setArguments(bundle);
            productDialog.show(getSupportFragmentManager(), "ProductDialog");
        }
    }

    //套餐选择子项，卡项设置折扣力度
    public void itemClick(int position) {
        BillProduct billProduct = selectList.get(position);
        // Meal rows (type "5") open MealDialog only when their meal list is non-empty.
        if (billProduct.getType().equals("5") && billProduct.getProductMealList() != null && billProduct.getProductMealList().size() > 0) {
            MealDialog mealDialog = new MealDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) billProduct.getProductMealList());
            mealDialog.setArguments(bundle);
            mealDialog.show(getSupportFragmentManager(), "MealDialog");
        } else if (billProduct.getType().equals("11") && billType.equals("0")) {
            discountPosition = position;
            CardDiscountStrengthDialog dialog = new CardDiscountStrengthDialog();
            Bundle bundle = new Bundle();
            bundle.putString("customerId", memberId);
            bundle.putSerializable("list", (Serializable) billProduct.getItem());
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "CardDiscountStrengthDialog");
        }
    }

    public float calePrice() {
        // In type "3" the total is the refill price field, or 0 when it does not parse; otherwise
        // it is the sum of each row's memberPrice. Example: rows "30.5" and "20" give 50.5, shown
        // as "50.50". The value is both shown and returned, and nextClick uses it as the order
        // price.
        float price = 0.00f;
        if (billType.equals("3")) {
            if (isNumber(refillPrice.getText().toString()))
                price = Float.parseFloat(refillPrice.getText().toString());
        } else {
            for (int i = 0; i < selectList.size(); i++) {
                price += Float.parseFloat(selectList.get(i).getMemberPrice());
            }
        }
        totalPrice.setText(String.format("%.2f", price));
        return price;
    }

    private boolean isNumber(String text) {
        // An empty or non-numeric string makes Float.parseFloat throw NumberFormatException, which
        // gives false.
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //下一步：开单详情
    public void nextClick() {
        // Checks run in order: member, then the recharge amount for type "2" or at least one row
        // for other types, then refill count and price for type "3"; the first failure shows a
        // toast and stops.
        if (!checkMember())
            return;
        if (billType.equals("2")) {
            if (amount.getText().toString().isEmpty()) {
                Toast.makeText(BillActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (selectList.size() == 0) {
            Toast.makeText(BillActivity.this, "请选择开单项目", Toast.LENGTH_SHORT).show();
            return;
        }
        if (billType.equals("3")) {
            if (times.getText().toString().isEmpty() || !isNumber(refillPrice.getText().toString())) {
                Toast.makeText(BillActivity.this, "请输入续充次数和金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // Row 0 exists here because the empty-row check above also covers type "3"; count,
            // gifted times (empty becomes "0") and the refill price are written into it before it
            // is sent.
            BillProduct billProduct = selectList.get(0);
            billProduct.setCount(times.getText().toString());
            billProduct.setTimesOfGift(timesOfGift.getText().toString().isEmpty() ? "0" : timesOfGift.getText().toString());
            // Example: a refill price of "199.9" makes calePrice return 199.9, stored as "199.90".
            billProduct.setMemberPrice(String.format("%.2f", calePrice()));
        }
        Intent intent = new Intent(BillActivity.this, BillDetailActivity.class);
        intent.putExtra("reveId", reveId);
        // The order time is taken when the user leaves this step.
        intent.putExtra("orderTime", DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        intent.putExtra("memberId", memberId);
        intent.putExtra("memberName", memberNameText);
        intent.putExtra("memberLevel", memberLevelText);
        intent.putExtra("memberNo", memberNoText);
        intent.putExtra("memberIcon", memberIcon);
        if (!mark.getText().toString().isEmpty())
            intent.putExtra("mark", mark.getText().toString());
        // type and billType carry the same code.
        intent.putExtra("type", billType);
        intent.putExtra("storeId", storeId);
        intent.putExtra("orderCode", orderCode.getText().toString());
        intent.putExtra("billType", billType);
        // Two extras are copied from this screen's own intent unchanged, null when absent.
        intent.putExtra("meituanSource", getIntent().getStringExtra("meituanSource"));
        intent.putExtra("verificationId", getIntent().getStringExtra("verificationId"));
        // Recharge sends the amount and gift amount (empty becomes "0") and no rows; other types
        // send the recomputed total and the rows as a Serializable "list".
        if (billType.equals("2")) {
            intent.putExtra("amount", amount.getText().toString());
            intent.putExtra("giftAmount", giftAmount.getText().toString().isEmpty() ? "0" : giftAmount.getText().toString());
        } else {
            intent.putExtra("orderPrice", String.format("%.2f", calePrice()));
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) selectList);
            intent.putExtras(bundle);
        }
        // Refill also sends the count, the gifted times and the card's orderProductId.
        if (billType.equals("3")) {
            intent.putExtra("times", times.getText().toString());
            intent.putExtra("timesOfGift", selectList.get(0).getTimesOfGift());
            intent.putExtra("orderProductId", orderProductId);
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids registering twice; registering delivers the latest sticky
        // event of each subscribed type, so a pick posted while stopped is still applied.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            // Removing every sticky event, not just this screen's, keeps an already handled
            // Member, list or MessageEvent from being replayed at the next onStart, where it would
            // re-add rows or finish the screen.
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    //选择的会员
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void memberData(Member member) {
        // Replaces all five member fields, refreshes the header, then calls selectType with the
        // current type so rows chosen for the previous member are dropped.
        memberId = member.getMemberId();
        memberNameText = member.getMemberName();
        memberNoText = member.getMemberNo();
        memberLevelText = member.getMemberLevel();
        memberIcon = member.getMemberIcon();
        showMember();
        selectType(billType);
    }

    //选择的项目、卡项、卡项折扣力度
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectData(List list) {
        // The class of the first element picks the branch, so an empty list is ignored; the raw
        // List parameter receives a posted list of any element type.
        if (list.size() == 0)
            return;
        Object obj = list.get(0);
        if (obj instanceof BillProduct) {
            for (int i = 0; i < list.size(); i++) {
                BillProduct billProduct = (BillProduct) list.get(i);
                boolean isAdd = true;
                // Rows whose bId is already in selectList are skipped; because accepted rows are
                // added inside the loop, a repeated bId within the same incoming list is skipped
                // too.
                for (int j = 0; j < selectList.size(); j++) {
                    if (selectList.get(j).getbId().equals(billProduct.getbId()))
                        isAdd = false;
                }
                if (isAdd) {
                    // Null discount prices become "0" (the minus price also when empty) before the
                    // row is kept.
                    if (billProduct.getManualDiscountPrice() == null)
                        billProduct.setManualDiscountPrice("0");
                    if (billProduct.getDiscountMinsPrice() == null || billProduct.getDiscountMinsPrice().isEmpty())
                        billProduct.setDiscountMinsPrice("0");
                    selectList.add(billProduct);
                }
            }
        } else if (obj instanceof Card) {
            //卡项续充：一次续充一张卡
            Card card = (Card) obj;
            // A card replaces all rows with one built type "11" row whose count, gifted times and
            // price start at "0", manual discount "10" and member discount off; nextClick fills in
            // count, gifted times and price.
            orderProductId = card.getOrderProductId();
            BillProduct billProduct = new BillProduct();
            billProduct.setbId(card.getProductId());
            billProduct.setName(card.getProductName());
            billProduct.setType("11");
            billProduct.setCount("0");
            billProduct.setTimesOfGift("0");
            billProduct.setMemberPrice("0");
            billProduct.setWorthTypeValue(card.getWorthType());
            billProduct.setMemberDiscount(false);
            billProduct.setSatisfy(false);
            billProduct.setDiscountMinsPrice("0");
            billProduct.setManualDiscount("10");
            billProduct.setManualDiscountPrice("0");
            selectList.clear();
            selectList.add(billProduct);
        } else if (obj instanceof Nursing) {
            // Nursing items are the discount choices for the row at discountPosition; the row gets
            // a new list holding them and a summary string from combinDiscountStrength.
            BillProduct billProduct = selectList.get(discountPosition);
            billProduct.setItem(new ArrayList<Nursing>(list));
            billProduct.setCardDiscountStrength(combinDiscountStrength(billProduct.getItem()));
        }
        adapter.notifyDataSetChanged();
        calePrice();
    }

    public String combinDiscountStrength(List<Nursing> list) {
        // Each item adds name:rate折 and a trailing comma. Example: names A and B with rates 8 and
        // 9 give "A:8折,B:9折,"; an empty list gives "".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Nursing nursing = list.get(i);
            stringBuffer.append(String.format("%s:%s折,", nursing.getSourceName(), nursing.getConsumeRate()));
        }
        return stringBuffer.toString();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void billEvent(MessageEvent event) {
        // "nSelectM" redraws the rows, "selectCardDisocountDelete" clears the stored row's
        // discount, and the three success names close this screen.
        if (event.name.equals("nSelectM")) {
            adapter.notifyDataSetChanged();
        } else if (event.name.equals("selectCardDisocountDelete")) {
            // The bound check covers rows removed since the discount dialog opened, for example by
            // a type switch.
            if (discountPosition < selectList.size()) {
                BillProduct billProduct = selectList.get(discountPosition);
                billProduct.setItem(new ArrayList<Nursing>());
                billProduct.setCardDiscountStrength("");
                adapter.notifyDataSetChanged();
            }
        } else if (event.name.equals("postBillSuccess") || event.name.equals("postAuditSuccess")
                || event.name.equals("postBillDetailAuditSuccess")) {
            finish();
        }
    }
}
