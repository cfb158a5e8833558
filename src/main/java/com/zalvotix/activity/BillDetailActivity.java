/*
 * Runs the screen that settles an order: it totals the products, applies discounts, coupons and a
 * points deduction, collects payment modes and salespeople, and submits the result to the server.
 * The billType intent extra picks the path. Types 0, 1 and 3 load base data and post a new order.
 * Type 4 loads an existing order for audit, and type 2 loads recharge data and posts a recharge.
 * Request callbacks pass their JSON to Handlers by message code, so views and lists change only on
 * the main thread. Dialogs and other screens reply through sticky EventBus events, and most
 * replies end in caleLeftPrice followed by calePrice, which keep the two "should pay" figures in
 * step.
 */
package com.zalvotix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.zalvotix.R;
import com.zalvotix.adapter.BaseRecyclerViewAdapter;
import com.zalvotix.adapter.CouponsAdapter;
import com.zalvotix.adapter.SelectPayModeAdapter;
import com.zalvotix.adapter.SelectProductDetailAdapter;
import com.zalvotix.adapter.SelectSalesManAdapter;
import com.zalvotix.bean.BillProduct;
import com.zalvotix.bean.Coupons;
import com.zalvotix.bean.Discounts;
import com.zalvotix.bean.Nursing;
import com.zalvotix.bean.PayMode;
import com.zalvotix.bean.Position;
import com.zalvotix.bean.PriceAdapter;
import com.zalvotix.bean.ProcessAuditSpinner;
import com.zalvotix.bean.ProductListMeal;
import com.zalvotix.bean.ProductMeal;
import com.zalvotix.bean.Receivables;
import com.zalvotix.bean.SalesMan;
import com.zalvotix.bean.SelectConsume;
import com.zalvotix.dialog.ExamineDialog;
import com.zalvotix.dialog.PayDialog;
import com.zalvotix.dialog.SaleDialog;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.BigDecimalUtils;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.ListData;
import org.kymjs.chat.bean.MessageEvent;

/**
 * Fields are shared by the Handlers, the EventBus subscribers and the submit methods. The pay,
 * sale, discount, product and coupon lists are handed to their adapters in the setXxxAdapter
 * methods and are then changed in place, and each change is followed by notifyDataSetChanged. The
 * saved "orderid" preference is the other shared state: once it is above 0, the back and close
 * buttons change and some bill types skip reposting.
 */
public class BillDetailActivity extends ImageActivity {
    private ImageView back, close;
    private RelativeLayout maskLayout;
    /**
     * Shows allPrice formatted to two decimals, and baseParamData parses it back as PayableAmount.
     */
    private TextView totalPrice;         //总价
    /**
     * May carry a "￥" prefix, so nothing parses this label; only rightShouldpPay is read back as a
     * number.
     */
    private TextView leftShouldPay;      //待支付
    /**
     * Holds the amount still unpaid after the selected payment modes, as a plain number with two
     * decimals; showButton and handlebtn parse it.
     */
    private TextView rightShouldpPay;      //待支付
    /**
     * Its text is parsed as a float and subtracted from allPrice in caleLeftPrice, so it must stay
     * numeric or empty.
     */
    private TextView scoreCount;         //积分消耗
    private TextView coupons;
    /**
     * Ids from the login preferences and intent extras, placed into request URLs and form fields;
     * orderId is replaced by the server's order Id after a create, recharge or audit load.
     */
    private String userId, userName, userStoreId, brandId, memberId, orderId;
    private String memberName, memberType, orderTime, mark; //会员信息
    /**
     * amount and giftAmount are used only on the recharge path, and ftpFileUrl prefixes uploaded
     * voucher paths.
     */
    private String memberIcon, memberNo, type, storeId, orderCode, amount, giftAmount, selectCouponsId, selectCouponsType, ftpFileUrl; //升单信息
    /**
     * isPay and isSubmitAndConsume are set by the three submit buttons and decide which branch
     * handlebtn takes after a successful post. icCouponsSelect tracks whether the coupon list is
     * expanded.
     */
    private boolean isPay, isSubmitAndConsume, icCouponsSelect;    //是否是支付跳转
    /**
     * caleLeftPrice sets shouldPay to allPrice minus points, coupons and other discounts.
     * deductionRate divides the typed deduction amount to get the value shown in scoreCount.
     */
    private double shouldPay, selectCouponsMoney, deductionRate;                //应付款金额，选择优惠券后的金额
    private float allPrice;                    //总价
    /**
     * The four *PayMode codes come from the server and sort discount entries by kind. Points and
     * coupon entries are kept out of discountsList and handled on their own.
     */
    private String priceCode, memberDiscountPayMode, scoringPayMode, couponPayMode, manualPayMode, approvalType, empId, billType;    //支付方式code
    private SelectPayModeAdapter payAdapter;                          //支付方式adapter
    private RecyclerView payRecyclerView;               //支付方式列表
    private List<PayMode> selectPayList;
    private List<SalesMan> selectSaleList;
    private List<Discounts> discountsList;             //折扣列表
    /**
     * Raw lists: selectList holds BillProduct items and selectTransferOrderList holds
     * SelectConsume items. Both are cast element by element in baseParamData.
     */
    private List selectList, selectTransferOrderList;                  //开单项目集合
    /**
     * Kept as raw server arrays and posted sticky to PayDialog and SaleDialog when those open.
     */
    private JSONArray payArray, saleArray;
    private LinearLayout leftLayout, rightLayout, selectCoupons, llScoreCount;
    private ImageView iconSelectCoupons;
    private TextView pay, sale;
    private Button submit, submitPay, submitAndConsume, cancel, confirm;
    private RecyclerView recyclerView, saleRecyclerView, priceRecyclerView, couponsRecyclerview;
    private SelectSalesManAdapter saleAdapter;
    private PriceAdapter priceAdapter;
    private SelectProductDetailAdapter adapter;
    /**
     * Filled from the server's Positions array. Its size decides whether incoming salespeople get
     * a position list or go through the duplicate removal in selectPayAndSalesData.
     */
    private List<Position> mPositionDatas;
    private CouponsAdapter couponsAdapter;
    private BaseDialog payDialog;
    private BaseDialog dialog;
    private List<Coupons> couponsList;
    /**
     * Index into selectPayList of the payment row whose proof image is being uploaded. It is set
     * by the uploadVoucher event and read by the imageUrl event.
     */
    private int voucherPosition;
    /**
     * scoreCountPrice is the last parsed points deduction, reused by checkAmount. transferAmount
     * is the amount from the transferOrderMoney event and starts at 0.
     */
    private Float scoreCountPrice, transferAmount;
    /**
     * Input for the points deduction. Its raw text is also sent as the scoring discount Amount in
     * baseParamData.
     */
    private EditText discountPrice;

    private String topic, reveId ,mqUrl;

    private ProgressDialog waitingDialog;

    /**
     * The "staffLogin" preferences give login data and the ftp url, and keep the created order id
     * under "orderid" across this screen's lifecycle.
     */
    private SharedPreferences preferences;

    /**
     * Handles message 666666, sent by both billData and rechargeData. Positions are parsed before
     * the commission list so that each salesperson can be matched to a position name. Any JSON or
     * parse error drops to the catch and leaves the lists partly filled.
     */
    private Handler billDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 666666) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // Audit data for bill type 4 comes through auditDataHandler instead, so
                        // only types 0 to 3 are parsed here.
                        if (billType.equals("0") || billType.equals("1") || billType.equals("2") || billType.equals("3")){
                            payArray = jsonObject.getJSONArray("PayTypes");
                            saleArray = jsonObject.getJSONArray("EmpList");
                            memberDiscountPayMode = jsonObject.getString("MemberDiscountPayMode");
                            scoringPayMode = jsonObject.getString("ScoringPayMode");
                            couponPayMode = jsonObject.getString("CouponPayMode");
                            manualPayMode = jsonObject.getString("ManualPayMode");
                            if (jsonObject.has("Positions")) {
                                // Positions can be a non-array value such as JSON null.
                                // getJSONArray would then throw and abort the whole parse, so the
                                // class is checked first.
                                if (jsonObject.get("Positions").getClass() == JSONArray.class) {
                                    JSONArray positionArray = jsonObject.getJSONArray("Positions");
                                    if (positionArray != null && positionArray.length() > 0)
                                        for (int i = 0; i < positionArray.length(); i++) {
                                            JSONObject j = (JSONObject) positionArray.opt(i);
                                            Position p = new Position();
                                            p.setPositionId(j.getString("Value"));
                                            p.setPositionName(j.getString("Text"));
                                            mPositionDatas.add(p);
                                        }
                                }
                            }
                            //销售人员
                            JSONArray list = jsonObject.getJSONArray("CommitionList");
                            if (list.length() > 0) {
                                for (int j = 0; j < list.length(); j++) {
                                    JSONObject jsonObject1 = (JSONObject) list.opt(j);
                                    SalesMan salesMan = new SalesMan();
                                    salesMan.setSalesId(jsonObject1.getString("EmployeeId"));
                                    salesMan.setSalesText(jsonObject1.getString("DividerName"));
                                    salesMan.setSalesSelect("0");
                                    //设置业绩分配比例
                                    salesMan.setSalesRate(String.format("%.0f", jsonObject1.getDouble("Rate")));
                                    if (mPositionDatas != null && mPositionDatas.size() > 0) {
                                        salesMan.setSalePositionId(jsonObject1.getString("PositionId"));
                                        salesMan.setPositionItem(mPositionDatas);
                                        for (int m = 0; m < mPositionDatas.size(); m++) {
                                            Position p = mPositionDatas.get(m);
                                            // Ids are compared as integers, so "07" and "7" match.
                                            // A non-numeric id throws here and ends parsing
                                            // through the outer catch.
                                            if (Integer.parseInt(p.getPositionId()) == Integer.parseInt(salesMan.getSalePositionId())) {
                                                salesMan.setSalePositionName(p.getPositionName());
                                            }
                                        }
                                    }
                                    selectSaleList.add(salesMan);
                                }
                                saleAdapter.notifyDataSetChanged();
                            }
                            //默认折扣
                            JSONArray discounts = jsonObject.getJSONArray("Discounts");
                            if (discounts.length() > 0) {
                                for (int j = 0; j < discounts.length(); j++) {
                                    JSONObject jsonObject1 = (JSONObject) discounts.opt(j);
                                    Discounts discounts1 = new Discounts();
                                    discounts1.setName(jsonObject1.getString("Name"));
                                    discounts1.setPayMode(jsonObject1.getString("PayMode"));
                                    discounts1.setAmount(jsonObject1.getString("Amount"));
                                    // Points and coupon entries are left out so that
                                    // caleOtherPrice does not subtract them a second time; they
                                    // are counted through scoreCount and couponsList.
                                    if (!discounts1.getPayMode().equals(scoringPayMode) && !discounts1.getPayMode().equals(couponPayMode)) {
                                        discountsList.add(discounts1);
                                        // The entry with this exact name is already in
                                        // discountsList, so replacing its amount with the
                                        // activityAmount extra shows in the list and in
                                        // caleOtherPrice.
                                        if (discounts1.getName().equals("促销活动")) {
                                            discounts1.setAmount(getIntent().getStringExtra("activityAmount"));
                                        }
                                    }
                                }
                            }
                            priceAdapter.notifyDataSetChanged();

                            // Reads the deduction settings and coupons. Coupons are filtered
                            // against the shouldPay computed just before, which now includes the
                            // discounts added above.
                            handleBaseData(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    Log.d("e", e.toString());
                }
            }
        }
    };
    /**
     * Handles message 888888 from auditData, which loads an existing order. The mask blocks
     * editing, and the order id is saved so that later submits reuse it as Id and handleBack shows
     * close. Discounts, coupons, products, payments and salespeople are rebuilt from OrderInfo,
     * and both totals are recalculated at the end.
     */
    private Handler auditDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 888888) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                try {
                    if (jsonObject.getBoolean("IsSuccess")) {
                        // A visible, clickable mask takes the touches meant for the views beneath
                        // it.
                        maskLayout.setVisibility(View.VISIBLE);
                        maskLayout.setClickable(true);
                        JSONObject data = jsonObject.getJSONObject("OrderInfo");
                        orderId = data.getString("Id");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("orderid", orderId);
                        editor.commit();
                        memberDiscountPayMode = jsonObject.getString("MemberDiscountPayMode");
                        scoringPayMode = jsonObject.getString("ScoringPayMode");
                        couponPayMode = jsonObject.getString("CouponPayMode");
                        manualPayMode = jsonObject.getString("ManualPayMode");
                        JSONObject orderInfo = jsonObject.getJSONObject("OrderInfo");
                        JSONObject member = orderInfo.getJSONObject("wm_member");
                        memberName = jsonObject.getJSONObject("OrderInfo").getString("MermberName");
                        approvalType = jsonObject.getJSONObject("OrderInfo").getString("ApprovalType");
                        memberIcon = member.getString("FaceImage");
                        memberNo = member.getString("CustomerNO");
                        memberType = member.getString("TypeName");
                        // The server's PayableAmount replaces any orderPrice extra as the base for
                        // every later calculation.
                        allPrice = Float.parseFloat(orderInfo.getString("PayableAmount"));
                        totalPrice.setText(String.format("%.2f", allPrice));
                        //默认折扣数据
                        handleBaseData(jsonObject);
                        //已经选中的折扣数据
                        JSONArray discounts = orderInfo.getJSONArray("Discounts");
                        List couponsSelectIndex = new ArrayList();
                        if (discounts.length() > 0) {
                            for (int j = 0; j < discounts.length(); j++) {
                                JSONObject jsonObject1 = (JSONObject) discounts.opt(j);
                                Discounts discounts1 = new Discounts();
                                discounts1.setName(jsonObject1.getString("Name"));
                                discounts1.setPayMode(jsonObject1.getString("PayMode"));
                                discounts1.setAmount(jsonObject1.getString("Amount"));
                                discounts1.setCouponName(jsonObject1.getString("CouponName"));
                                discounts1.setCouponValue(jsonObject1.getString("CouponValue"));
                                if (!discounts1.getPayMode().equals(scoringPayMode) && !discounts1.getPayMode().equals(couponPayMode)) {
                                    discountsList.add(discounts1);
                                }
                                // The stored points amount is written straight into scoreCount,
                                // where caleLeftPrice reads it.
                                if (discounts1.getPayMode().equals(scoringPayMode)) {
                                    scoreCount.setText(discounts1.getAmount());
                                }
                                if (discounts1.getPayMode().equals(couponPayMode)) {
                                    // CouponValue is a comma-separated list in the field order
                                    // that handleCouponData reads: id, money, type, red type, use
                                    // limit and select index.
                                    List couponValue = Arrays.asList(discounts1.getCouponValue().split(","));
                                    if (couponValue != null && couponValue.size() >= 5) {
                                        Coupons coupons = new Coupons();
                                        coupons.setSelect("0");
                                        coupons.setCouponsName(discounts1.getCouponName());
                                        handleCouponData(coupons, couponValue);
                                        // Finds every entry in couponsList with the same id and
                                        // select index and records its position for couponParams.
                                        for (int k = 0; k < couponsList.size(); k++) {
                                            Coupons coupons1 = couponsList.get(k);
                                            if (coupons.getCouponsId().equals(coupons1.getCouponsId()) && coupons.getSelectIndex().equals(coupons1.getSelectIndex())) {
                                                couponsSelectIndex.add(k);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        //优惠券去重，解决已选择相同类型优惠券问题
                        Set set = new HashSet(couponsSelectIndex);
                        ArrayList<Integer> newCouponsSelectIndex = new ArrayList<>(set);
                        couponParams(newCouponsSelectIndex);
                        priceAdapter.notifyDataSetChanged();
                        //已有项目
                        if (orderInfo != null) {
                            memberId = getIntent().getStringExtra("memberId");
                            orderTime = orderInfo.getString("OrderTime");
                            type = orderInfo.getString("Type");
                            mark = orderInfo.getString("Remark");
                            orderCode = orderInfo.getString("NO");
                            // getString gives the text "null" for a JSON null, which would
                            // otherwise be sent back as the NO field.
                            if (orderCode.equals("null"))
                                orderCode = "";
                            priceCode = jsonObject.getString("PriceCode");
                            storeId = orderInfo.getString("StoreId");
                            JSONArray itemList = orderInfo.getJSONArray("wm_order_product");
                            if (itemList != null && itemList.length() > 0) {
                                for (int j = 0; j < itemList.length(); j++) {
                                    JSONObject jsonObject1 = (JSONObject) itemList.opt(j);
                                    BillProduct billProduct = new BillProduct();
                                    billProduct.setbId(jsonObject1.getString("ProductId"));
                                    billProduct.setName(jsonObject1.getJSONObject("wm_product").getString("Name"));
                                    // Price, member price and original price all start at
                                    // FeeTotal, since the stored order carries only that total per
                                    // product.
                                    billProduct.setPrice(jsonObject1.getString("FeeTotal"));
                                    billProduct.setMemberPrice(jsonObject1.getString("FeeTotal"));
                                    billProduct.setCount(jsonObject1.getString("Times"));
                                    billProduct.setTimesOfGift(jsonObject1.getString("TimesOfGift"));
                                    billProduct.setConsumeRate(jsonObject1.getString("ConsumeRate"));
                                    billProduct.setType(jsonObject1.getJSONObject("wm_product").getString("Type"));
                                    billProduct.setMemberDiscount(jsonObject1.getBoolean("IsMemberDiscount"));
                                    billProduct.setOriginalPrice(jsonObject1.getString("FeeTotal"));
                                    billProduct.setWorthTypeValue(jsonObject1.getString("WorthType"));
                                    // wm_order_nursing may be a non-array value, and getJSONArray
                                    // would throw on it.
                                    if (jsonObject1.get("wm_order_nursing").getClass() == JSONArray.class) {
                                        JSONArray nursingArray = jsonObject1.getJSONArray("wm_order_nursing");
                                        List<Nursing> nursings = new ArrayList<>();
                                        for (int m = 0; m < nursingArray.length(); m++) {
                                            JSONObject nursingItem = (JSONObject) nursingArray.opt(m);
                                            JSONObject productNursing = nursingItem.getJSONObject("wm_product_nursing");
                                            Nursing nursing = new Nursing();
                                            nursing.setNursingId(nursingItem.getString("ProductId"));
                                            nursing.setConsumeRate(nursingItem.getString("ConsumeRate"));
                                            nursing.setSourceType(productNursing.getString("SourceType"));
                                            nursings.add(nursing);
                                        }
                                        billProduct.setItem(nursings);
                                    }
                                    String discountJson = jsonObject1.getString("DiscountJson");
                                    // A JSON null DiscountJson arrives as the text "null". Any
                                    // other value is parsed as the text of a JSON array.
                                    if (!discountJson.equals("null")) {
                                        JSONArray discountJsonArray = new JSONArray(discountJson);
                                        if (discountJsonArray != null && discountJsonArray.length() > 0) {
                                            for (int k = 0; k < discountJsonArray.length(); k++) {
                                                JSONObject discountObj = (JSONObject) discountJsonArray.opt(k);
                                                if (discountObj.getString("PayMode").equals(memberDiscountPayMode)) {
                                                    billProduct.setDiscountMinsPrice(discountObj.getString("Amount"));
                                                    billProduct.setRating(discountObj.getDouble("Rate"));
                                                }
                                                if (discountObj.getString("PayMode").equals(manualPayMode)) {
                                                    billProduct.setManualDiscountPrice(discountObj.getString("Amount"));
                                                    // The stored rate is shown multiplied by 10, so 0.85
                                                    // becomes "8.5". combinDiscountData divides by 10
                                                    // again when posting.
                                                    billProduct.setManualDiscount(String.format("%.1f", Float.parseFloat(discountObj.getString("Rate")) * 10));
                                                }
                                                if (discountObj.getString("PayMode").equals(couponPayMode)) {
                                                    billProduct.setSatisfy(true);
                                                    billProduct.setCouponAmount(discountObj.getString("Amount"));
                                                    billProduct.setCouponId(discountObj.getString("Key"));
                                                }
                                            }
                                        }
                                    }
                                    selectList.add(billProduct);
                                }
                                // Rebuilds the product adapter on selectList, which now holds the
                                // loaded products.
                                setProductAdapter();
                            }
                            //已选择的支付方式
                            if (orderInfo.get("wm_order_payment_item").getClass() == JSONArray.class) {
                                JSONArray items = orderInfo.getJSONArray("wm_order_payment_item");
                                if (items != null && items.length() > 0) {
                                    for (int j = 0; j < items.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) items.opt(j);
                                        PayMode payMode = new PayMode();
                                        payMode.setPayId(jsonObject1.getString("PayMode"));
                                        payMode.setPayText(jsonObject1.getString("PayNO"));
                                        payMode.setPayMoney(jsonObject1.getString("Amount"));
                                        payMode.setVoucherImage(jsonObject1.getString("UploadProof"));
                                        selectPayList.add(payMode);
                                    }
                                    payAdapter.notifyDataSetChanged();
                                }
                            }
                            //已经选择的销售人员
                            if (orderInfo.get("wm_order_commition").getClass() == JSONArray.class) {
                                JSONArray commition = orderInfo.getJSONArray("wm_order_commition");
                                if (commition != null && commition.length() > 0) {
                                    for (int j = 0; j < commition.length(); j++) {
                                        JSONObject jsonObject1 = (JSONObject) commition.opt(j);
                                        SalesMan salesMan1 = new SalesMan();
                                        salesMan1.setSalesId(jsonObject1.getString("EmployeeId"));
                                        salesMan1.setSalesText(jsonObject1.getString("DividerName"));
                                        //设置业绩分配比例
                                        salesMan1.setSalesRate(String.format("%.0f", jsonObject1.getDouble("Rate")));
                                        salesMan1.setPositionItem(mPositionDatas);
                                        selectSaleList.add(salesMan1);
                                    }
                                    saleAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // caleLeftPrice must run first, because calePrice subtracts payments from
                        // the shouldPay it sets.
                        caleLeftPrice();
                        calePrice();
                    }
                } catch (Exception e) {
                    Log.d("e", e.toString());
                }
            }
        }
    };
    /**
     * Handles message 555555, sent when CreateOrder answers IsSuccess false. Both submit buttons
     * are re-enabled and the server message is shown. When IsOrderCheck is true, an ExamineDialog
     * opens so the user can pick an approver, which later leads to postProcessAuditData.
     */
    private Handler processAuditHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555555) {
                try {
                    // With an empty position list, salespeople picked later go through the
                    // duplicate-removing branch of selectPayAndSalesData.
                    mPositionDatas.clear();
                    submit.setEnabled(true);
                    submitPay.setEnabled(true);
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    Toast.makeText(BillDetailActivity.this, jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    approvalType = jsonObject.getString("ApprovalType");
                    //如果是审核 -必须再承担一个审核人-
                    boolean isOrderCheck = jsonObject.getBoolean("IsOrderCheck");
                    if (isOrderCheck) {
                        JSONArray items = jsonObject.getJSONArray("EmpList");
                        // This local list shadows the selectList field and holds
                        // ProcessAuditSpinner items for the dialog.
                        List selectList = new ArrayList();
                        if (items.length() > 0) {
                            for (int j = 0; j < items.length(); j++) {
                                ProcessAuditSpinner processAuditSpinner = new ProcessAuditSpinner();
                                JSONObject tmp = (JSONObject) items.opt(j);
                                processAuditSpinner.setSpinnerId(tmp.getString("Value"));
                                processAuditSpinner.setSpinnerText(tmp.getString("Text"));
                                selectList.add(processAuditSpinner);
                            }
                        }
                        //弹框选择经办人
                        ExamineDialog auditDialog = new ExamineDialog();
                        Bundle args = new Bundle();
                        args.putString("approvalType", approvalType);
                        auditDialog.setArguments(args);
                        auditDialog.show(getSupportFragmentManager(), "ExamineDialog");
                        // Posted sticky after show(), so the dialog still receives the approver
                        // list even if it subscribes after this post.
                        EventBus.getDefault().postSticky(selectList);
                    }
                } catch (JSONException e) {

                }
            }
        }
    };
    /**
     * Handles message 222222 from every failing post. It re-enables both submit buttons so the
     * user can retry, then shows the text sent in msg.obj.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 222222) {
                submit.setEnabled(true);
                submitPay.setEnabled(true);
                Toast.makeText(BillDetailActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles message 333333 after a successful CreateOrder or Recharge; orderId was set on the
     * callback thread before the message was sent. On the pay path, handlebtn saves the id itself,
     * so the id is saved here only otherwise.
     */
    private Handler billHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 333333) {
                submit.setEnabled(true);
                submitPay.setEnabled(true);
                //支付新增
                if (!isPay) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("orderid", orderId);
                    editor.commit();
                }
                handlebtn();
            }
        }
    };
    /**
     * Handles message 777777 after OrderCheck succeeds. It posts postBillDetailAuditSuccess sticky
     * and closes the screen.
     */
    private Handler waitHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 777777) {
                EventBus.getDefault().postSticky(new MessageEvent("postBillDetailAuditSuccess", ""));
                finish();
                submit.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bill_detail);
        isPay = false;
        isSubmitAndConsume = false;
        transferAmount = 0.00f;
        // Preferences must be loaded before initUIAndData, because loginData, fromData and
        // showButton read them through it.
        preferences = getSharedPreferences("staffLogin", 0);
        ftpFileUrl = preferences.getString("ftpFileUrl", "");
        initUIAndData();
    }

    /**
     * The order matters. The lists and buttons must exist before initBtn, loginData must run
     * before any request (brandId goes into the URLs), and fromData must run before the billType
     * branches. Requests start before the points and coupon views below are found. Their Handlers
     * run on the main thread only after this method returns, so those views are ready by then.
     */
    public void initUIAndData() {
        back = (ImageView) findViewById(R.id.back);
        close = (ImageView) findViewById(R.id.close);
        maskLayout = (RelativeLayout) findViewById(R.id.maskLayout);
        leftShouldPay = (TextView) findViewById(R.id.leftshouldpay);
        rightShouldpPay = (TextView) findViewById(R.id.rightshouldpay);
        payRecyclerView = (RecyclerView) findViewById(R.id.selectpay);
        saleRecyclerView = (RecyclerView) findViewById(R.id.selectsale);
        submitPay = (Button) findViewById(R.id.pay);
        selectPayList = new ArrayList<>();
        selectSaleList = new ArrayList<>();
        discountsList = new ArrayList<>();
        selectList = new ArrayList<>();
        mPositionDatas = new ArrayList<>();
        selectTransferOrderList = new ArrayList<>();
        pay = (TextView) findViewById(R.id.paymode);
        sale = (TextView) findViewById(R.id.salesman);
        leftLayout = (LinearLayout) findViewById(R.id.leftlayout);
        rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        totalPrice = (TextView) findViewById(R.id.totalprice);
        shouldPay = 0.00;
        allPrice = 0.00f;
        selectCouponsMoney = 0.00;
        priceCode = "";
        scoreCountPrice = 0.00f;
        initBtn();

        //登录信息
        loginData();
        //初始化上个页面的数据
        fromData();
        setPriceAdapter();
        setPayAdapter();
        setSaleAdapter();

        // Type 4 loads an existing order instead of base data, and type 2 loads recharge data in
        // its own branch further down.
        if (billType.equals("0") || billType.equals("1") || billType.equals("3"))
            //获取基本开单数据
            billData();
        if (billType.equals("4"))
            //获取审核数据
            auditData();
        // The points and coupon views are bound only in this branch. For bill type 2, scoreCount
        // stays null and caleLeftPrice does nothing.
        if (billType.equals("0") || billType.equals("1") || billType.equals("3") || billType.equals("4")) {
            // 0 is View.VISIBLE, so both the left and right layouts are shown.
            hideLeft(0, 0);
            //优惠券
            couponsList = new ArrayList<>();
            selectCouponsId = "";
            selectCouponsType = "";
            scoreCount = (TextView) findViewById(R.id.scorecount);
            llScoreCount = (LinearLayout) findViewById(R.id.llscorecount);
            selectCoupons = (LinearLayout) findViewById(R.id.selectcoupons);
            iconSelectCoupons = (ImageView) findViewById(R.id.iconselectcoupons);
            selectCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header toggles the coupon list; the arrow turns 90 degrees while
                    // the list is open.
                    if (!icCouponsSelect) {
                        couponsRecyclerview.setVisibility(View.VISIBLE);
                        iconSelectCoupons.setRotation(90);
                        icCouponsSelect = true;
                    } else {
                        couponsClose();
                    }
                }
            });
            setCouponsRecyclerview();
            //积分消耗
            discountPrice = (EditText) findViewById(R.id.discountprice);

            discountPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Converts the typed amount by deductionRate; for example, "10" with a rate of
                    // 2 shows "5.00". An empty field or a lone "." counts as 0.00. Both totals are
                    // then recalculated from scoreCount.
                    if (editable.toString() != null && !editable.toString().equals("") && !editable.toString().equals("."))
                        scoreCount.setText(String.format("%.2f", Double.valueOf(editable.toString()) / deductionRate));
                    else
                        scoreCount.setText("0.00");
                    caleLeftPrice();
                    calePrice();
                }
            });

            discountPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    //表示中键盘关闭按钮
                    if (actionId == 6) {
                        closeKeyboard();
                        return true;
                    }
                    return false;
                }
            });
            //优惠券
            coupons = (TextView) findViewById(R.id.coupons);

        }


        //充值跳转
        if (billType.equals("2")) {
            // Recharge loads its data asynchronously. shouldPay comes straight from the amount
            // extra, which must be present and numeric or Float.valueOf throws.
            rechargeData();
            // GONE hides the left layout and VISIBLE shows the right one.
            hideLeft(View.GONE, View.VISIBLE);
            shouldPay = Float.valueOf(amount);
            leftShouldPay.setText(String.format("￥%.2f", Double.valueOf(amount)));
            rightShouldpPay.setText(String.format("%.2f", Double.valueOf(amount)));
        }


        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sets both flags before posting, because handlebtn reads them after
                // the asynchronous reply.
                isPay = false;
                isSubmitAndConsume = false;
                handlePostBtnClick();
            }
        });
        //提交并消耗
        submitAndConsume = (Button) findViewById(R.id.submitandconsume);
        submitAndConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPay = false;
                isSubmitAndConsume = true;
                handlePostBtnClick();
            }
        });
        submitPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPay = true;
                isSubmitAndConsume = false;
                // Paying skips the empty-payment prompt and goes straight to the salesperson
                // check.
                checkSales();
            }
        });
        // Reads rightShouldpPay, which fromData or the recharge branch has already set to a plain
        // number.
        showButton();
    }

    //隐藏提交支付按钮
    public void showButton() {
        // The label is parsed as a float, so it must hold digits only. Any amount above 0 shows
        // the submit-and-pay button.
        if (Float.parseFloat(rightShouldpPay.getText().toString()) > 0) {
            submitPay.setVisibility(View.VISIBLE);
        } else {
            submitPay.setVisibility(View.GONE);
        }
    }

    //点击提交按钮的操作
    public void handlePostBtnClick() {
        // With no payment mode chosen, the user must confirm in a dialog before the flow goes on
        // to checkSales.
        if (selectPayList.size() == 0) {
            payDialog = BaseDialog.showCenterDialog(BillDetailActivity.this, R.layout.activity_recharge_pay_dialog, Gravity.CENTER);
            cancel = (Button) payDialog.getView(R.id.cancal);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.dismiss();
                }
            });
            confirm = (Button) payDialog.getView(R.id.confirm);
            confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    checkSales();
                    payDialog.dismiss();
                }
            });
        } else {
            checkSales();
        }
    }

    public void checkSales() {
        //没有销售人员
        if (selectSaleList.size() == 0) {
            dialog = BaseDialog.showCenterDialog(BillDetailActivity.this, R.layout.activity_recharge_sale_dialog, Gravity.CENTER);
            cancel = (Button) dialog.getView(R.id.cancal);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirm = (Button) dialog.getView(R.id.confirm);
            confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    dialog.dismiss();
                    handleBackBtn();
                }
            });
        } else {
            handleBackBtn();
        }

    }

    //验证支付金额，提交成功
    public void handleBackBtn() {
        // A saved order id above 0 for bill type 2 or 3 means the order was already created. The
        // flow goes straight to handlebtn and does not post again. The default "0" parses to 0.
        if (Integer.parseInt(preferences.getString("orderid", "0")) > 0
                && (billType.equals("2") || billType.equals("3"))) {
            //提交成功且是充值的支付方式操作
            handlebtn();
            return;
        }
        postData();
    }

    //提交数据
    public void postData() {
        // Types 0, 1, 3 and 4 post an order and type 2 posts a recharge. Other values post
        // nothing.
        if (billType.equals("0") || billType.equals("1") || billType.equals("3") || billType.equals("4"))
            this.postBillData();
        if (billType.equals("2"))
            this.postRechargeData();
    }

    //按钮
    public void hideLeft(int visibale, int gone) {
        // The arguments are View visibility constants for the left and right layouts.
        leftLayout.setVisibility(visibale);
        rightLayout.setVisibility(gone);
    }

    /**
     * shouldPay is allPrice less points, selected coupons and other discounts. For example, 300 -
     * 20 - 50 - 30 = 200 shows "200.00" on both labels. Zero or negative shows "0.00" and hides
     * the pay button. The method does nothing while scoreCount is null, which also guarantees
     * couponsList exists, since both are set in the same branch.
     */
    public void caleLeftPrice() {
        if (scoreCount != null) {
            String disPrice = scoreCount.getText().toString();
            // An empty scoreCount counts as 0. Any other text must parse as a float.
            if (disPrice.isEmpty()) {
                scoreCountPrice = 0.00f;
            } else
                scoreCountPrice = Float.parseFloat(scoreCount.getText().toString());
            float other = caleOtherPrice();
            shouldPay = allPrice - scoreCountPrice - caleCouonPrice() - other;
            if (shouldPay > 0) {
                leftShouldPay.setText(String.format("%.2f", Double.valueOf(shouldPay)));
                rightShouldpPay.setText(String.format("%.2f", Double.valueOf(shouldPay)));
                submitPay.setVisibility(View.VISIBLE);
            } else {
                leftShouldPay.setText("0.00");
                rightShouldpPay.setText("0.00");
                submitPay.setVisibility(View.GONE);
            }
            // showButton parses the label just set, so the pay button's visibility matches the
            // amount that was written.
            showButton();
        }
    }

    //优惠券
    public void setCouponsRecyclerview() {
        // The list starts hidden. A tap wraps the single position in a list, so taps and restored
        // selections go through the same couponParams code.
        couponsRecyclerview = (RecyclerView) findViewById(R.id.couponslist);
        couponsRecyclerview.setVisibility(View.GONE);
        couponsRecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        couponsRecyclerview.setAdapter(couponsAdapter = new CouponsAdapter(getApplicationContext()));
        couponsAdapter.setData(couponsList);
        couponsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                List listPosition = new ArrayList();
                listPosition.add(position);
                couponParams(listPosition);
            }
        });
    }

    //优惠券相关数据
    public void couponParams(List couponsSelectIndex) {
        if (couponsSelectIndex != null && couponsSelectIndex.size() > 0) {
            for (int j = 0; j < couponsSelectIndex.size(); j++) {
                int index = (int) couponsSelectIndex.get(j);
                selectCouponsId = couponsList.get(index).getCouponsId();
                // These two names mark the entries that handleBaseData built with empty id, money
                // and type, so they carry no amount to apply.
                if (couponsList.get(index).getCouponsName().equals("请选择优惠券") || couponsList.get(index).getCouponsName().equals("暂无可用优惠券")) {
                    shouldPay = shouldPay + selectCouponsMoney;
                    leftShouldPay.setText("￥" + String.format("%.2f", Double.valueOf(shouldPay)));
                    //选择无优惠券
                    selectCouponsMoney = 0.00;
                    selectCouponsType = "0";
                    //复用外层循环变量，清空选择后不再处理其余下标
                    for (j = 0; j < couponsList.size(); j++) {
                        Coupons coupons1 = couponsList.get(j);
                        coupons1.setSelect("0");   //默认选择无优惠券
                    }
                    coupons.setText(couponsList.get(index).getCouponsName());
                } else {
                    selectCouponsType = couponsList.get(index).getCouponsRedType();
                    Coupons coupons = couponsList.get(index);
                    // Coupon type "0" sets an amount only with red type "2". Type "1" uses the
                    // money as is, and type "3" treats it as a rate. Other combinations keep the
                    // previous selectCouponsMoney.
                    if (coupons.getCouponsType().equals("0")) {
                        if (coupons.getCouponsRedType().equals("2")) {
                            selectCouponsMoney = Float.parseFloat(coupons.getCouponsMoney());
                        }
                    }
                    if (coupons.getCouponsType().equals("1")) {
                        selectCouponsMoney = Float.parseFloat(coupons.getCouponsMoney());
                    } else if (coupons.getCouponsType().equals("3")) {
                        // For type "3" the saving is allPrice times (1 - rate); for example, 200
                        // with a rate of 0.9 gives 20.
                        selectCouponsMoney = allPrice - (allPrice * Float.parseFloat(coupons.getCouponsMoney()));
                    }
                    //切换优惠券的选中状态
                    if (coupons.getSelect().equals("0")) {
                        coupons.setSelect("1");
                    } else if (coupons.getSelect().equals("1")) {
                        coupons.setSelect("0");
                    }
                    setCouponText();
                }
            }
            // The adapter is refreshed once after all indices, and then both totals are
            // recalculated from the new flags.
            couponsAdapter.notifyDataSetChanged();
            caleLeftPrice();
            calePrice();
        }
    }

    //隐藏优惠券列表
    public void couponsClose() {
        couponsRecyclerview.setVisibility(View.GONE);
        // A rotation of 360 puts the arrow back in its closed position.
        iconSelectCoupons.setRotation(360);
        icCouponsSelect = false;
    }

    //获取上个页面传递过来的数据
    public void fromData() {
        // Extras from the previous screen. billType must be present, because the equals call below
        // throws on null.
        reveId = getIntent().getStringExtra("reveId");
        orderTime = getIntent().getStringExtra("orderTime");
        memberId = getIntent().getStringExtra("memberId");
        memberName = getIntent().getStringExtra("memberName");
        memberType = getIntent().getStringExtra("memberLevel");
        memberNo = getIntent().getStringExtra("memberNo");
        memberIcon = getIntent().getStringExtra("memberIcon");
        mark = getIntent().getStringExtra("mark");
        type = getIntent().getStringExtra("type");
        storeId = getIntent().getStringExtra("storeId");
        orderCode = getIntent().getStringExtra("orderCode");
        if (mark == null)
            mark = "无备注";
        amount = getIntent().getStringExtra("amount");
        giftAmount = getIntent().getStringExtra("giftAmount");
        billType = getIntent().getStringExtra("billType");
        // For these types the product list comes from a Serializable extra and replaces the empty
        // list made in initUIAndData. orderPrice must be present; an empty string keeps allPrice
        // at 0.
        if (billType.equals("0") || billType.equals("1") || billType.equals("3")) {
            selectList = (List) getIntent().getSerializableExtra("list");
            setProductAdapter();
            if (!getIntent().getStringExtra("orderPrice").isEmpty())
                allPrice = Float.parseFloat(getIntent().getStringExtra("orderPrice"));
        }

        // All three labels start at allPrice, so showButton and the first calculations read a
        // number even before server data arrives.
        totalPrice.setText(String.format("%.2f", allPrice));
        leftShouldPay.setText(String.format("%.2f", allPrice));
        rightShouldpPay.setText(String.format("%.2f", allPrice));
    }

    //展示项目列表adapter
    public void setProductAdapter() {

        // Each call makes a new adapter bound to the current selectList, so it must be called
        // again whenever the field is replaced.
        recyclerView = (RecyclerView) findViewById(R.id.detaillist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new SelectProductDetailAdapter(this));
        adapter.setData(selectList);
    }

    //支付方式adapter
    public void setPayAdapter() {
        payRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        payRecyclerView.setAdapter(payAdapter = new SelectPayModeAdapter(this));
        payAdapter.setData(selectPayList);
    }

    //销售人员adapter
    public void setSaleAdapter() {
        saleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        saleRecyclerView.setAdapter(saleAdapter = new SelectSalesManAdapter(this));
        saleAdapter.setData(selectSaleList);
    }

    //折扣列表adapter
    public void setPriceAdapter() {
        priceRecyclerView = (RecyclerView) findViewById(R.id.pricelist);
        priceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        priceRecyclerView.setAdapter(priceAdapter = new PriceAdapter(this));
        priceAdapter.setData(discountsList);
    }

    public void loginData() {
        // Empty strings are used when a login key is missing. They still go into URLs and form
        // fields.
        userId = preferences.getString("loginUserId", "");
        userName = preferences.getString("loginUserName", "");
        mqUrl = preferences.getString("mqUrl", "");
        userStoreId = preferences.getString("userStoreId", "");
        brandId = preferences.getString("brandId", "");
    }

    //初始化按钮方法
    public void initBtn() {
        //支付方式
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payClick();
            }
        });
        //销售人员
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleClick();
            }
        });
    }


    public void saleClick() {
        // The dialog is shown first and the array posted sticky, so the dialog gets it whenever it
        // subscribes. A null saleArray, meaning the base data has not arrived, posts nothing.
        SaleDialog saleDialog = new SaleDialog();
        saleDialog.show(getSupportFragmentManager(), "SaleDialog");
        if (saleArray != null)
            EventBus.getDefault().postSticky(saleArray);
    }

    public void payClick() {
        PayDialog payDialog = new PayDialog();
        payDialog.show(getSupportFragmentManager(), "PayDialog");
        if (payArray != null)
            EventBus.getDefault().postSticky(payArray);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop unregisters, so each start registers again and receives any sticky events posted
        // meanwhile.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // Refreshes back and close, because another screen may have saved an order id while this
        // one was stopped.
        handleBack();
    }

    /**
     * Reads the saved order id on each call. Above 0, recharge-style bill types 2 and 3 are
     * masked, and close replaces back and posts postBillSuccess before finishing. Otherwise back
     * just finishes without an event.
     */
    public void handleBack() {
        int orderRecord = Integer.parseInt(preferences.getString("orderid", "0"));
        if (orderRecord > 0) {
            if (billType.equals("2") || billType.equals("3")) {
                maskLayout.setVisibility(View.VISIBLE);
                maskLayout.setClickable(true);
            }
        }

        if (orderRecord > 0) {
            back.setVisibility(View.INVISIBLE);
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().postSticky(new MessageEvent("postBillSuccess", ""));
                    BillDetailActivity.this.finish();
                }
            });
        } else {
            close.setVisibility(View.INVISIBLE);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BillDetailActivity.this.finish();
                }
            });
        }

    }

    @Override
    public void onStop() {
        // Removing all sticky events clears the whole default bus, so old selections are not
        // replayed when onStart registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result pair updates memberId; any other result is ignored.
        if (requestCode == 99 && resultCode == 88) {
            Bundle b = data.getExtras();
            memberId = b.getString("memberId");
        }
    }

    /********************************************************************************************************
     **********************************************EventBus接收*************************************************
     **********************************************************************************************************/
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectPayAndSalesData(List list) throws JSONException {
        if (list.size() > 0) {
            Object obj = list.get(0);
            if (obj instanceof PayMode) {
                for (int j = 0; j < list.size(); j++) {
                    PayMode payMode = (PayMode) list.get(j);
                    selectPayList.add(payMode);
                }
                //去除重复的支付方式
                for (int j = 0; j < selectPayList.size() - 1; j++)
                {
                    for (int k = j + 1; k < selectPayList.size(); k++)
                    {
                        if (selectPayList.get(j).getPayId().equals(selectPayList.get(k).getPayId())) {
                            selectPayList.remove(k);
                            // After a removal the next element moves into index k, so k is stepped
                            // back to check that element too.
                            --k;
                        }

                    }
                }
                payAdapter.notifyDataSetChanged();
                // When one mode is picked and it is the only one selected, it is set to cover the
                // whole shouldPay, so the right label drops to 0.00.
                if (list.size() == 1 && selectPayList.size() == 1) {
                    if (shouldPay > 0) {
                        PayMode payMode = (PayMode) obj;
                        payMode.setPayMoney((String.format("%.2f", Double.valueOf(shouldPay))));
                    } else {
                        PayMode payMode = (PayMode) obj;
                        payMode.setPayMoney("0");
                    }
                    rightShouldpPay.setText("0.00");
                    submitPay.setVisibility(View.GONE);

                }
                calePrice();
            }
            if (obj instanceof SalesMan) {
                // With positions loaded, each salesperson gets the position list and is appended
                // without the duplicate check.
                if (mPositionDatas != null && mPositionDatas.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        SalesMan salesMan = (SalesMan) list.get(j);
                        salesMan.setPositionItem(mPositionDatas);
                        selectSaleList.add(salesMan);
                    }
                } else {
                    for (int j = 0; j < list.size(); j++) {
                        SalesMan salesMan = (SalesMan) list.get(j);
                        selectSaleList.add(salesMan);
                    }
                    //去除重复的销售人员
                    for (int j = 0; j < selectSaleList.size() - 1; j++)
                    {
                        for (int k = j + 1; k < selectSaleList.size(); k++)
                        {
                            if (selectSaleList.get(j).getSalesId().equals(selectSaleList.get(k).getSalesId())) {
                                selectSaleList.remove(k);
                                --k;
                            }

                        }
                    }
                }
                saleAdapter.notifyDataSetChanged();
                caleRate();

            }

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void selectTransferOrderList(ListData list) throws JSONException {
        // Only the event marked "transferOrderList" replaces the list; baseParamData later posts
        // it as MyConsumeTransfer rows.
        if (list.identify.equals("transferOrderList")) {
            selectTransferOrderList = list.list;
            Log.d("", "");
        }
    }

    //接收到事件之后进行事件处理
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void clear(MessageEvent event) throws JSONException {
        if (event.name.equals("saleClear")) {
            // The payload is an index into the list; a bad index throws from get().
            selectSaleList.remove(selectSaleList.get(Integer.parseInt(event.password)));
            saleAdapter.notifyDataSetChanged();
        } else if (event.name.equals("payClear")) {
            selectPayList.remove(selectPayList.get(Integer.parseInt(event.password)));
            payAdapter.notifyDataSetChanged();
            calePrice();
        } else if (event.name.equals("edittextChange")) {
            calePrice();
        } else if (event.name.equals("processAuditConfirm")) {
            // empId stays null until a spinnerClick event sets it, so the audit is not posted
            // before an approver is picked.
            if (empId == null) {
                Toast.makeText(BillDetailActivity.this, "请选择审核人", Toast.LENGTH_SHORT).show();
            } else
                postProcessAuditData();
        } else if (event.name.equals("spinnerClick")) {
            empId = event.password;
        } else if (event.name.equals("priceChange")) {
            caleLeftPrice();
            calePrice();
        } else if (event.name.equals("payClose")) {
            finish();
        } else if (event.name.equals("closekeyboard")) {
            closeKeyboard();
        } else if (event.name.equals("transferOrderClick")) {
            Intent intent = new Intent(this, TransferOrderActivity.class);
            intent.putExtra("memberId", memberId);
            intent.putExtra("selectTransferAmount", String.format("%.2f", transferAmount));
            Bundle bundle = new Bundle();
            // The current transfer selection and amount go to TransferOrderActivity so that it can
            // show what is already chosen.
            bundle.putSerializable("list", (Serializable) selectTransferOrderList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (event.name.equals("transferOrderMoney")) {
            if (discountsList.size() > 0) {
                for (int j = 0; j < discountsList.size(); j++) {
                    Discounts discounts = discountsList.get(j);
                    // Only the discount entry with this exact name takes the transfer amount. With
                    // no such entry, transferAmount is not updated.
                    if (discounts.getName().equals("勾转金额")) {
                        discounts.setAmount(event.password);
                        transferAmount = Float.parseFloat(event.password);
                    }
                }
            }
            priceAdapter.notifyDataSetChanged();
            caleLeftPrice();
            calePrice();
        } else if (event.name.equals("imageUrl")) {
            // Adds the ftp base url to the uploaded path and stores it on the payment row recorded
            // by the earlier uploadVoucher event.
            selectPayList.get(voucherPosition).setVoucherImage(String.format("%s%s", ftpFileUrl, event.password));
        } else if (event.name.equals("showLoading")) {
            showWaitingDialog();
        } else if (event.name.equals("endLoading")) {
            if (waitingDialog != null)
                waitingDialog.dismiss();
        } else if (event.name.equals("uploadVoucher")) {
            voucherPosition = Integer.parseInt(event.password);
            show();
        } else if (event.name.equals("postConsumeSuccess")) {
            // Consumption finished in another screen, so the bill flow reports success and closes
            // this screen.
            EventBus.getDefault().postSticky(new MessageEvent("postBillSuccess", ""));
            finish();

        }
    }


    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
// 得到InputMethodManager的实例
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The right label is shouldPay minus the payment-mode total. For example, 200 - 150 shows
     * "50.00" and the pay button. A positive remainder that rounds to "0.00", such as 0.004, still
     * hides the button.
     */
    public void calePrice() {
        double payPrice = calePayPrice();
        Double shouldPrice = BigDecimalUtils.sub(shouldPay, payPrice);
        if (shouldPrice > 0) {
            rightShouldpPay.setText(String.format("%.2f", shouldPrice));
            submitPay.setVisibility(View.VISIBLE);
            if (rightShouldpPay.getText().toString().equals("0.00"))
                submitPay.setVisibility(View.GONE);
        } else {
            rightShouldpPay.setText("0.00");
            submitPay.setVisibility(View.GONE);
        }
    }

    //计算其它折扣价格总额
    public float caleOtherPrice() {
        float otherPrice = 0.00f;
        if (discountsList.size() > 0) {
            for (int i = 0; i < discountsList.size(); i++) {
                Discounts discounts = discountsList.get(i);
                if (discounts.getAmount() != null)
                    otherPrice = otherPrice + Float.parseFloat(discounts.getAmount());
            }
        }
        return otherPrice;
    }

    //计算优惠券的折扣价格
    public float caleCouonPrice() {
        float couponCount = 0.00f;
        if (couponsList.size() > 0) {
            for (int i = 0; i < couponsList.size(); i++) {
                Coupons coupons = couponsList.get(i);
                if (!coupons.getCouponsMoney().equals("") && coupons.getCouponsMoney() != null)
                    if (coupons.getSelect().equals("1")) {
                        if (coupons.getCouponsType().equals("3")) {
                            couponCount = couponCount + (allPrice - (allPrice * Float.parseFloat(coupons.getCouponsMoney())));
                        } else {
                            couponCount = couponCount + Float.parseFloat(coupons.getCouponsMoney());
                        }
                    }
            }
        }
        return couponCount;
    }

    //设置优惠券名称
    public void setCouponText() {
        // Names are joined with no separator, and an empty selection clears the label.
        StringBuffer couponText = new StringBuffer();
        if (couponsList.size() > 0) {
            for (int i = 0; i < couponsList.size(); i++) {
                Coupons coupons = couponsList.get(i);
                if (coupons.getSelect().equals("1")) {
                    couponText.append(coupons.getCouponsName());
                }
            }
        }
        coupons.setText(couponText.toString());
    }

    //计算已选择的每项的价格总和
    public Double calePayPrice() {
        double payCount = 0.00;
        //计算已选择每项的价格
        if (selectPayList != null && selectPayList.size() > 0) {
            for (int j = 0; j < selectPayList.size(); j++) {
                PayMode payMode = selectPayList.get(j);
                if (payMode.getPayMoney().equals(""))
                    payCount = BigDecimalUtils.add(0.00, payCount);
                else
                    payCount = BigDecimalUtils.add(Double.valueOf(payMode.getPayMoney()), payCount);
            }
        }
        return payCount;
    }

    public void billData() {
        //进行通讯
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        // The base data depends on brand, store, member and reservation, and all four must be set
        // by loginData and fromData before this runs.
        String url = Constants.wechatUrl + "/api/pad/order/GetCreateOrderBaseData2?brandId=%s&storeId=%s&memberId=%s&reservationId=%s";
        okHttpUtils.getEnqueue(String.format(url, brandId, storeId, memberId, reveId), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure callback is not on the main thread, so the toast is posted through a
                // Handler.
                billDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BillDetailActivity.this, "网络较慢，请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json;
                    JSONObject jsonObject;
                    json = response.body().string();
                    jsonObject = new JSONObject(json);
                    Message msg = new Message();
                    msg.what = 666666;
                    msg.obj = jsonObject;
                    // Parsed JSON goes to billDataHandler as 666666. A parse error is only printed
                    // and the screen stays without base data.
                    billDataHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void auditData() {
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = Constants.wechatUrl + "/api/pad/order/GetOrder?brandId=%s&checkId=%s&memberId=%s&storeId=%s";
        // The order to audit is named by the orderId, memberId and storeId extras rather than by
        // the fields. Network failures are ignored.
        okHttpUtils.getEnqueue(String.format(url, brandId, getIntent().getStringExtra("orderId"),
                getIntent().getStringExtra("memberId"), getIntent().getStringExtra("storeId")), new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Message msg = new Message();
                    msg.what = 888888;
                    msg.obj = jsonObject;
                    auditDataHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Shared by the base-data and audit paths. It stores the pay and employee arrays for the
     * dialogs and turns the points deduction on or off. It recalculates the totals and then fills
     * couponsList. Real coupons are listed only when shouldPay is at least their use limit; for
     * example, shouldPay 150 with a limit of 200 drops the coupon. Entries with either special
     * name are always listed, with empty fields.
     */
    public void handleBaseData(JSONObject jsonObject) {
        try {
            payArray = jsonObject.getJSONArray("PayTypes");
            saleArray = jsonObject.getJSONArray("EmpList");
            boolean isScore = jsonObject.getBoolean("IsOpenDeduction");
            if (isScore) {
                llScoreCount.setEnabled(true);
                // deductionRate is set only when deduction is open; otherwise it keeps its
                // previous value, 0.0 at start.
                deductionRate = jsonObject.getDouble("DeductionRate");
                discountPrice.setHint(jsonObject.getString("CurrentScoring"));
                scoreCount.setText("0.00");
            } else
                llScoreCount.setEnabled(false);
            caleLeftPrice();
            calePrice();
            JSONArray coupons = jsonObject.getJSONArray("Coupons");
            if (coupons.length() > 0) {
                for (int j = 0; j < coupons.length(); j++) {
                    JSONObject jsonObject1 = (JSONObject) coupons.opt(j);
                    Coupons coupons1 = new Coupons();
                    String couponsString = jsonObject1.getString("Text");
                    String couponsJson = jsonObject1.getString("Value");
                    coupons1.setSelect("0");   //默认选择无优惠券
                    coupons1.setCouponsName(couponsString);
                    if (!couponsString.equals("请选择优惠券") && !couponsString.equals("暂无可用优惠券")) {
                        List couponValue = Arrays.asList(couponsJson.split(","));
                        handleCouponData(coupons1, couponValue);
                        if (shouldPay >= Float.parseFloat(coupons1.getCouponsUseLimit()))
                            couponsList.add(coupons1);
                    } else {
                        coupons1.setCouponsId("");
                        coupons1.setCouponsMoney("");
                        coupons1.setCouponsType("");
                        couponsList.add(coupons1);
                    }
                }
                couponsAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            Log.d("", "");
        }
    }

    /**
     * Fields are read by position: id, money, type, red type, use limit, select index. A list
     * shorter than six leaves the coupon unchanged.
     */
    public void handleCouponData(Coupons coupons, List<String> couponValue) {
        if (couponValue.size() >= 6) {
            coupons.setCouponsId(couponValue.get(0));
            coupons.setCouponsMoney(couponValue.get(1));
            coupons.setCouponsType(couponValue.get(2));
            coupons.setCouponsRedType(couponValue.get(3));
            coupons.setCouponsUseLimit(couponValue.get(4));
            coupons.setSelectIndex(couponValue.get(5));
        }

    }

    //充值数据
    public void rechargeData() {
        //进行通讯
        OkHttpUtils okHttpUtils = new OkHttpUtils(20);
        String url = Constants.wechatUrl + "/api/pad/order/GetRechargeBaseData2?brandId=%s&storeId=%s&memberId=%s&reservationId=%s";
        // Uses the same message code and handler as billData, so recharge data is parsed by the
        // same code for bill type 2.
        okHttpUtils.getEnqueue(String.format(url, brandId, storeId, memberId, reveId), new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json;
                    JSONObject jsonObject;
                    json = response.body().string();
                    jsonObject = new JSONObject(json);
                    Message msg = new Message();
                    msg.what = 666666;
                    msg.obj = jsonObject;
                    billDataHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * checkAmount must pass first, and both submit buttons are disabled until a reply handler
     * turns them back on. IsSuccess true stores orderId and goes to billHandler (333333).
     * IsSuccess false goes to the audit handler (555555), and a network failure goes to
     * toastHandler (222222).
     */
    public void postBillData() {
        if (checkAmount()) {
            Toast.makeText(BillDetailActivity.this, "正在提交开单数据，请稍候...", Toast.LENGTH_SHORT).show();
            submit.setEnabled(false);
            submitPay.setEnabled(false);
            //提交数据
            RequestBody formBody = this.baseParamData();
            //进行通讯
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            String url = Constants.wechatUrl + "/api/pad/order/CreateOrder?brandId=%s&loginUserId=%s&loginUserName=%s";
            okHttpUtils.postEnqueue(String.format(url, brandId, userId, userName), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络较慢，请稍候重试";
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json;
                    JSONObject jsonObject;
                    json = response.body().string();
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("IsSuccess")) {
                            //处理业务
                            JSONObject data = jsonObject.getJSONObject("OrderInfo");
                            // orderId is written on the callback thread before the message, so
                            // billHandler and handlebtn read the new id.
                            orderId = data.getString("Id");
                            Message msg = new Message();
                            msg.what = 333333;
                            billHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 555555;
                            msg.obj = jsonObject;
                            processAuditHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }
            }, formBody);
        }
    }

    public void handlebtn() {
        // The remaining amount is read from the label, so on the pay path the next screen collects
        // exactly what is still unpaid.
        String paymentAmount = rightShouldpPay.getText().toString();
        if (isPay) {
            // The order id is saved before leaving, so that coming back shows close, and bill
            // types 2 and 3 skip posting again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("orderid", orderId);   //插入值
            editor.commit();
            Intent intent = new Intent(this, SetMoneyActivity.class);
            intent.putExtra("orderType", 1);
            Receivables receivables = new Receivables();
            receivables.setFeeTotal(paymentAmount);
            receivables.setFaceImage(memberIcon);
            receivables.setMemberNo(memberNo);
            receivables.setMemberName(memberName);
            receivables.setMemberTypeName(memberType);
            receivables.setOrderTime(DateUtils.getCurrentDate("yyyy-MM-dd"));
            receivables.setOrderId(orderId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("receivables", receivables);
            bundle.putSerializable("list", (Serializable) selectSaleList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (isSubmitAndConsume) {
            Intent intent = new Intent(this, ConsumeActivity.class);
            intent.putExtra("memberId", memberId);
            intent.putExtra("memberName", memberName);
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("memberLevel", memberType);
            intent.putExtra("orderId", orderId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) selectList);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "开单数据提交完成", Toast.LENGTH_SHORT).show();
            // The 3000 ms delay lets the toast show before postBillSuccess is posted and the
            // screen closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().postSticky(new MessageEvent("postBillSuccess", ""));
                    BillDetailActivity.this.finish();
                }
            }, 3000);
        }
    }

    /**
     * The limit is allPrice minus points only; coupons are not part of it. For example, 300 - 20 =
     * 280, and payments of 250 plus other discounts of 40 make 290, which is rejected. A transfer
     * amount above the limit is rejected, and the excess is shown in the message.
     */
    public boolean checkAmount() {
        float payFee = 0.00f;
        for (int i = 0; i < selectPayList.size(); i++) {
            PayMode payMode = selectPayList.get(i);
            if (payMode.getPayMoney() != null && !payMode.getPayMoney().equals("")) {
                float money = Float.parseFloat(payMode.getPayMoney());
                payFee += money;
            }
        }
        float shouldPay = allPrice - scoreCountPrice;
        if (payFee + caleOtherPrice() > shouldPay) {
            Toast.makeText(BillDetailActivity.this, "支付金额不能超过实付金额", Toast.LENGTH_SHORT).show();
            return false;
        } else if (transferAmount > shouldPay) {
            Toast.makeText(BillDetailActivity.this, String.format("勾转金额超出抵扣金额%.2f", transferAmount - shouldPay), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public RequestBody baseParamData() {

        //从美团过来是5，其它的是2
        String entrance = "2";
        String source = getIntent().getStringExtra("meituanSource");
        // The meituanSource extra must be present; "1" sets Entrance to "5" and anything else
        // keeps "2".
        if (source.equals("1")) {
            entrance = "5";
        }
        RequestBody formBody;
        FormBody.Builder builder = new FormBody.Builder();
        // The Id field carries the saved order id, or "0" before any order exists, so a resubmit
        // names the same order.
        builder.add("LimitDate", "")
                .add("StoreId", storeId)
                .add("UStoreId", userStoreId)
                .add("MermberName", memberName + "(" + memberId + ")")
                .add("OrderTime", orderTime)
                .add("MemberId", memberId)
                .add("Type", type)
                .add("Remark", mark)
                .add("PayableAmount", String.format("%.2f", Float.parseFloat(totalPrice.getText().toString())))
                .add("Mode", "9")
                .add("NO", orderCode)
                .add("PriceCode", priceCode)
                .add("Id", preferences.getString("orderid", "0"))
                .add("Entrance", entrance);   //来源
        // ApprovalType is sent only once the audit load or a failed create has set it.
        if (approvalType != null)
            builder.add("ApprovalType", approvalType);
        //关联的核销单ID
        builder.add("VerificationId", getIntent().getStringExtra("verificationId"));
        //折扣
        if (discountsList.size() > 0) {
            for (int i = 0; i < discountsList.size(); i++) {
                Discounts discounts = discountsList.get(i);
                builder.add(String.format("Discounts[" + i + "].PayMode"), discounts.getPayMode());
                if (discounts.getAmount() != null)
                    builder.add(String.format("Discounts[" + i + "].Amount"), discounts.getAmount());
                else
                    builder.add(String.format("Discounts[" + i + "].Amount"), "0");
                // When the activityValue extra exists, it is attached to every discount entry, not
                // only the promotion entry.
                if (getIntent().getStringExtra("activityValue") != null) {
                    builder.add(String.format("Discounts[" + i + "].CouponValue"), getIntent().getStringExtra("activityValue"));
                }
            }
        }
        // Indices run on from discountsList: discounts take 0 to n-1, selected coupons follow, and
        // points take the next index. With 2 discounts and 1 coupon, the coupon is Discounts[2]
        // and points are Discounts[3].
        int discountCount = 0;
        //优惠券
        if (couponsList != null && couponsList.size() > 0) {
            discountCount = 0;
            for (int j = 0; j < couponsList.size(); j++) {
                Coupons coupons = couponsList.get(j);
                if (coupons.getSelect().equals("1")) {
                    discountCount = discountCount + 1;
                    int ii = discountsList.size() + discountCount - 1;
                    builder.add(String.format("Discounts[" + ii + "].PayMode"), couponPayMode);
                    builder.add(String.format("Discounts[" + ii + "].Type"), coupons.getCouponsRedType());
                    builder.add(String.format("Discounts[" + ii + "].Key"), coupons.getCouponsId());
                }
            }
        }
        //积分
        int ii = discountsList.size() + discountCount;
        builder.add(String.format("Discounts[" + ii + "].PayMode"), scoringPayMode);
        // The points entry is always added, even when deduction is closed, carrying the field's
        // raw text (possibly empty).
        builder.add(String.format("Discounts[" + ii + "].Amount"), discountPrice.getText().toString());

        for (int i = 0; i < selectPayList.size(); i++) {
            PayMode payMode = selectPayList.get(i);
            if (payMode.getPayMoney() != null) {
                builder.add(String.format("wm_order_payment_item[" + i + "].PayMode"), payMode.getPayId());
                builder.add(String.format("wm_order_payment_item[" + i + "].Amount"), payMode.getPayMoney());
                if (payMode.getVoucherImage() != null)
                    builder.add(String.format("wm_order_payment_item[" + i + "].UploadProof"), payMode.getVoucherImage());
            }
        }
        for (int i = 0; i < selectSaleList.size(); i++) {
            SalesMan salesMan = selectSaleList.get(i);
            builder.add(String.format("wm_order_commition[" + i + "].EmployeeId"), salesMan.getSalesId());
            builder.add(String.format("wm_order_commition[" + i + "].Rate"), salesMan.getSalesRate());
            if (salesMan.getSalePositionId() != null) {
                builder.add(String.format("wm_order_commition[" + i + "].PositionId"), salesMan.getSalePositionId());
            }
        }
        // For bill type 3, every product takes Times and TimesOfGift from intent extras with fixed
        // type "11" and rate "10", and the orderProductId extra is sent as
        // CardRefillOrderProductId.
        if (billType.equals("3")) {
            for (int i = 0; i < selectList.size(); i++) {
                BillProduct billProduct = (BillProduct) selectList.get(i);
                builder.add(String.format("wm_order_product[" + i + "].ProductId"), billProduct.getbId());
                builder.add(String.format("wm_order_product[" + i + "].Times"), getIntent().getStringExtra("times"));
                builder.add(String.format("wm_order_product[" + i + "].FeeTotal"), billProduct.getMemberPrice());
                builder.add(String.format("wm_order_product[" + i + "].ProductType"), "11");
                builder.add(String.format("wm_order_product[" + i + "].TimesOfGift"), getIntent().getStringExtra("timesOfGift"));
                builder.add(String.format("wm_order_product[" + i + "].ConsumeRate"), "10");
                builder.add(String.format("wm_order_product[" + i + "].IsMemberDiscount"), String.format("%s", billProduct.isMemberDiscount()));
                builder.add(String.format("wm_order_product[" + i + "].ProductName"), billProduct.getName());
                builder.add(String.format("wm_order_product[" + i + "].DiscountJson"), String.format("%s", combinDiscountData(billProduct).toString()));
            }
            builder.add("CardRefillOrderProductId", getIntent().getStringExtra("orderProductId"));
        } else {
            for (int i = 0; i < selectList.size(); i++) {
                BillProduct billProduct = (BillProduct) selectList.get(i);
                builder.add(String.format("wm_order_product[" + i + "].ProductId"), billProduct.getbId());
                // Types "5" and "11" send purchased plus gift times as a float string, so "3" and
                // "1" give "4.0".
                if (billProduct.getType().equals("5") || billProduct.getType().equals("11"))
                    builder.add(String.format("wm_order_product[" + i + "].Times"), String.format("%s", Float.parseFloat(billProduct.getCount()) + Float.parseFloat(billProduct.getTimesOfGift())));
                else
                    builder.add(String.format("wm_order_product[" + i + "].Times"), billProduct.getCount());
                builder.add(String.format("wm_order_product[" + i + "].FeeTotal"), String.format("%.2f", Float.parseFloat(billProduct.getMemberPrice())));
                // Type "0" is rewritten to "11" on the product object in selectList, so the type
                // checks further down this loop treat it as "11".
                if (billProduct.getType().equals("0"))
                    billProduct.setType("11");
                builder.add(String.format("wm_order_product[" + i + "].ProductType"), billProduct.getType());
                builder.add(String.format("wm_order_product[" + i + "].TimesOfGift"), billProduct.getTimesOfGift());
                if (billProduct.getType().equals("11")) {
                    builder.add(String.format("wm_order_product[" + i + "].ConsumeRate"), "10");
                }
                builder.add(String.format("wm_order_product[" + i + "].IsMemberDiscount"), String.format("%s", billProduct.isMemberDiscount()));


                // Nursing items with a member-take id or count send them as TaoCanMemberTakes
                // rows; products without items may send their own MemberTakeNum.
                if (billProduct.getItem() != null && billProduct.getItem().size() > 0) {
                    for (int m = 0; m < billProduct.getItem().size(); m++) {
                        Nursing nursing = (Nursing) billProduct.getItem().get(m);
                        if (nursing.gettId() != null) {
                            builder.add(String.format("wm_order_product[" + i + "].TaoCanMemberTakes[" + m + "].Id"), nursing.gettId());
                        }
                        if (nursing.getMemberTakeNum() != null) {
                            builder.add(String.format("wm_order_product[" + i + "].TaoCanMemberTakes[" + m + "].MemberTakeNum"), nursing.getMemberTakeNum());
                        }
                    }
                } else {
                    if (billProduct.getMemberTakeNum() != null) {
                        builder.add(String.format("wm_order_product[" + i + "].MemberTakeNum"), billProduct.getMemberTakeNum());
                    }
                }
                //耗次
                if (billProduct.getType().equals("11")) {
                    builder.add(String.format("wm_order_product[" + i + "].ProductName"), billProduct.getName());
                    if (billProduct.getWorthTypeValue() != null) {
                        builder.add(String.format("wm_order_product[" + i + "].WorthType"), billProduct.getWorthTypeValue());
                    }

                    if (billProduct.getItem() != null && billProduct.getItem().size() > 0) {
                        for (int m = 0; m < billProduct.getItem().size(); m++) {
                            Nursing nursing = (Nursing) billProduct.getItem().get(m);
                            builder.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + m + "].ProductId"), nursing.getNursingId());
                            builder.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + m + "].ConsumeRate"), nursing.getConsumeRate());
                            builder.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + m + "].ProductNursingType"), nursing.getSourceType());
                        }
                    }
                } else {
                    // Selected meal items are numbered in one run across all meals. Meal A with 2
                    // picks and meal B with 1 pick give wm_order_nursing[0] to [2].
                    if (billProduct.getProductMealList() != null && billProduct.getProductMealList().size() > 0) {
                        int addIndex = 0;
                        for (int m = 0; m < billProduct.getProductMealList().size(); m++) {
                            ProductMeal productMeal = (ProductMeal) billProduct.getProductMealList().get(m);
                            if (productMeal.getListNursing() != null && productMeal.getListNursing().size() > 0) {
                                for (int p = 0; p < productMeal.getListNursing().size(); p++) {
                                    ProductListMeal productListMeal = (ProductListMeal) productMeal.getListNursing().get(p);
                                    if (productListMeal.getSelect().equals("1")) {
                                        builder.add(String.format("wm_order_product[" + i + "].wm_order_nursing[" + addIndex + "].ProductNursingId"), String.format("%s", productListMeal.getNursingId()));
                                        addIndex = addIndex + 1;
                                    }
                                }
                            }

                        }
                    }

                }
                // The List's toString joins the JSONObjects' JSON text inside brackets, which
                // gives the text of a JSON array.
                builder.add(String.format("wm_order_product[" + i + "].DiscountJson"), String.format("%s", combinDiscountData(billProduct).toString()));
            }
        }
        if (selectTransferOrderList != null) {
            for (int i = 0; i < selectTransferOrderList.size(); i++) {
                SelectConsume selectConsume = (SelectConsume) selectTransferOrderList.get(i);
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].OrderNursingId"), selectConsume.getOrderNursingId());
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].ProductId"), selectConsume.getProductId());   //项目Id
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].OrderProductId"), selectConsume.getOrderProductId());
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].OrderId"), selectConsume.getOrderId());
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].ProductNursingId"), selectConsume.getProductNursingId());   //套餐项目Id
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].Worth1"), selectConsume.getCount());   //转单次数
                builder.add(String.format("MyConsumeTransfer.wm_consume_nursing[" + i + "].RealFee"), selectConsume.getTotalPrice());   //转单金额

            }
        }

        formBody = builder.build();
        return formBody;
    }

    /**
     * Builds up to three discount entries for one product: member discount, manual discount and
     * coupon. A price of "0" means no entry of that kind. Any exception stops the build and
     * returns the entries made so far.
     */
    public List combinDiscountData(BillProduct billProduct) {
        List list = new ArrayList();
        try {
            if (!billProduct.getDiscountMinsPrice().equals("0")) {
                JSONObject discount = new JSONObject();
                discount.put("PayMode", memberDiscountPayMode);
                discount.put("Amount", String.format("%.2f", Float.parseFloat(billProduct.getDiscountMinsPrice())));
                discount.put("Rate", billProduct.getRating());
                list.add(discount);

            }
            if (!billProduct.getManualDiscountPrice().equals("0")) {
                JSONObject discount = new JSONObject();
                discount.put("PayMode", manualPayMode);
                discount.put("Amount", billProduct.getManualDiscountPrice());
                // Converts the display rate back by dividing by 10, so "9.0" becomes "0.9".
                discount.put("Rate", String.format("%.1f", Float.parseFloat(billProduct.getManualDiscount()) / (10.0)));
                list.add(discount);
            }
            if (billProduct.getSatisfy()) {
                JSONObject discount = new JSONObject();
                discount.put("PayMode", couponPayMode);
                discount.put("Amount", billProduct.getCouponAmount());
                discount.put("Key", billProduct.getCouponId());
                list.add(discount);
            }
        } catch (Exception e) {

        }
        return list;
    }

    public void postProcessAuditData() {
        // Posts the same form as a create, plus the chosen approver's empId. Success stores Topic
        // and goes to waitHandler (777777), while a rejection or network failure shows its message
        // through toastHandler.
        if (checkAmount()) {


            //提交数据
            RequestBody formBody = this.baseParamData();
            Toast.makeText(BillDetailActivity.this, "正在提交审核数据，请稍候...", Toast.LENGTH_SHORT).show();
            submit.setEnabled(false);
            //进行通讯
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            String url = Constants.wechatUrl + "/api/pad/order/OrderCheck?brandId=%s&loginUserId=%s&empId=%s";
            okHttpUtils.postEnqueue(String.format(url, brandId, userId, empId), new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络较慢，请稍候重试";
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json;
                    JSONObject jsonObject;
                    json = response.body().string();
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("IsSuccess")) {
                            //处理业务
                            topic = jsonObject.getString("Topic");
                            Message msg = new Message();
                            msg.what = 777777;
                            msg.obj = "showMask";
                            waitHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = jsonObject.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }
            }, formBody);
        }
    }

    public void postRechargeData() {
        // Every payment amount must parse as a float here; the total may not exceed the amount
        // extra.
        float payFee = 0.00f;
        for (int i = 0; i < selectPayList.size(); i++) {
            PayMode payMode = selectPayList.get(i);
            float money = Float.parseFloat(payMode.getPayMoney());
            payFee += money;
        }
        if (payFee > Float.parseFloat(getIntent().getStringExtra("amount"))) {
            Toast.makeText(BillDetailActivity.this, "支付金额不能超过实付金额", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BillDetailActivity.this, "正在提交开单数据，请稍候...", Toast.LENGTH_SHORT).show();
            submit.setEnabled(false);
            //进行通讯
            OkHttpUtils okHttpUtils = new OkHttpUtils(20);
            FormBody.Builder builder = new FormBody.Builder();
            // The recharge form sends member, amount, gift and remark fields, with payment and
            // commission rows under their own field names.
            builder.add("BrandId", brandId)
                    .add("StoreId", storeId)
                    .add("AccountId", memberId)
                    .add("Amount", amount)
                    .add("PayTime", orderTime)
                    .add("GiftAmount", giftAmount)
                    .add("NO", orderCode)
                    .add("Remark", mark)
                    .add("Entrance", "2");   //来源
            for (int i = 0; i < selectPayList.size(); i++) {
                PayMode payMode = selectPayList.get(i);
                if (payMode.getPayMoney() != null) {
                    builder.add(String.format("ListOrderPaymentItem[" + i + "].PayMode"), payMode.getPayId());
                    builder.add(String.format("ListOrderPaymentItem[" + i + "].Amount"), payMode.getPayMoney());
                    if (payMode.getVoucherImage() != null)
                        builder.add(String.format("ListOrderPaymentItem[" + i + "].UploadProof"), payMode.getVoucherImage());
                }
            }
            for (int i = 0; i < selectSaleList.size(); i++) {
                SalesMan salesMan = selectSaleList.get(i);
                builder.add(String.format("ListOrderCommitionBO[" + i + "].EmployeeId"), salesMan.getSalesId());
                builder.add(String.format("ListOrderCommitionBO[" + i + "].Rate"), salesMan.getSalesRate());
                if (salesMan.getSalePositionId() != null) {
                    builder.add(String.format("ListOrderCommitionBO[" + i + "].PositionId"), salesMan.getSalePositionId());
                }
            }
            RequestBody formBody = builder.build();
            String url = Constants.wechatUrl + "/api/pad/order/Recharge?loginUserId=%s&loginUserName=%s";
            okHttpUtils.postEnqueue(String.format(url, userId, userName), new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 222222;
                    msg.obj = "网络较慢，请稍候重试";
                    toastHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json;
                    JSONObject jsonObject;
                    json = response.body().string();
                    try {
                        jsonObject = new JSONObject(json);
                        if (jsonObject.getBoolean("IsSuccess")) {
                            //处理业务
                            JSONObject data = jsonObject.getJSONObject("OrderInfo");
                            // A successful recharge stores the new order id, and billHandler then
                            // finishes through handlebtn like a created order.
                            orderId = data.getString("Id");
                            Message msg = new Message();
                            msg.what = 333333;
                            billHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 222222;
                            msg.obj = jsonObject.getString("Msg").toString();
                            toastHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {

                    }
                }
            }, formBody);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. The back and close buttons are refreshed, and false is
        // returned so the event is not marked handled.
        if (keyCode == 4) {
            handleBack();
        }
        return false;
    }

    /**
     * 显示一个等待对话框
     */
    private void showWaitingDialog() {
        // The dialog is made once and reused by later showLoading events; endLoading dismisses it.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage("正在上传图片");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
            waitingDialog.show();
        } else {
            waitingDialog.show();
        }
    }

    //计算销售人员业绩分配比例
    public void caleRate() {
        // Each salesperson gets an even share of 100 at two decimals, so three people get "33.33"
        // each. When the EnableEPRMore1 preference is true, each gets "100" instead.
        boolean isEvenDivision = preferences.getBoolean("EnableEPRMore1", false);
        if (selectSaleList != null && selectSaleList.size() > 0) {
            for (int j = 0; j < selectSaleList.size(); j++) {
                SalesMan salesMan = selectSaleList.get(j);
                float rate = 100.0f / selectSaleList.size();
                if (isEvenDivision) {
                    salesMan.setSalesRate("100");
                } else
                    salesMan.setSalesRate(String.format("%.2f", rate));
            }
        }
    }

}
