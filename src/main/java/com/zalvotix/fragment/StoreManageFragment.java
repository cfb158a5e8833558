/*
 * Builds a store-management menu whose tiles each open another screen, either a native activity or
 * a relative web path handed to WebviewActivity. onCreateView inflates the layout and opens the
 * "staffLogin" preferences. It then wires a click handler on each tile in initViews, and initPower
 * shows or hides tiles by integer permission flags from the same preferences. Several handlers
 * read preferences again at click time, so their target or permission check follows the values
 * stored at the moment of the tap, not at creation. onStart resets a stored order id to "0" each
 * time the fragment starts.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvotix.activity.BillActivity;
import com.zalvotix.activity.ConsumeActivity;
import com.zalvotix.activity.LogActivity;
import com.zalvotix.activity.MeAchievementsActivity;
import com.zalvotix.activity.MeActivity;
import com.zalvotix.activity.MeiTuanCopuonsActivity;
import com.zalvotix.activity.MeConsumeActivity;
import com.zalvotix.activity.MeSalayActivity;
import com.zalvotix.activity.MeTfAchievementsActivity;
import com.zalvotix.activity.MeTfConsumeActivity;
import com.zalvotix.activity.R;
import com.zalvotix.activity.ReceivablesActivity;
import com.zalvotix.activity.SignActivity;
import com.zalvotix.activity.TrainActivity;
import com.zalvotix.activity.WaitHandActivity;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.WebviewActivity;

import org.kymjs.chat.ChatActivity;

public class StoreManageFragment extends Fragment {

    /**
     * Root of the inflated layout. initViews finds every tile inside it, so it must be assigned
     * before initViews runs.
     */
    private View view;
    private RelativeLayout logLi;
    private RelativeLayout visitLi;
    private RelativeLayout wagesRl;
    private RelativeLayout achievmentRl;
    private RelativeLayout consumeRl;
    private RelativeLayout handRl;
    private RelativeLayout closeMoneyRl;
    private RelativeLayout reveRl;
    private RelativeLayout otRl;
    private RelativeLayout scheduleRl;
    private RelativeLayout recordRl;
    private RelativeLayout attendanceRl;
    private RelativeLayout waitRl;
    private RelativeLayout noticeRl;
    private RelativeLayout trainRl;
    private RelativeLayout commentRl;
    private RelativeLayout signRl;
    private RelativeLayout replenishmentRl;
    private RelativeLayout stockRl;
    private RelativeLayout collectingRl;
    private RelativeLayout ckRl;
    private RelativeLayout wechatRl;
    private LinearLayout threeLi;
    private RelativeLayout deliveryRl;
    /****占位RelativeLayout***/
    private RelativeLayout replenishmentBlankRl;
    /**
     * Blank twins of four optional tiles. initPower shows each twin when its tile's flag is off
     * and hides it when the flag is 1, so exactly one of the pair is visible.
     */
    private RelativeLayout stockBlankRl;
    private RelativeLayout deliveryBlankRl;
    private RelativeLayout wechatBlankRl;



    //订单管理
    private RelativeLayout bill;
    private RelativeLayout consume;
    private RelativeLayout pay;
    private RelativeLayout coupon;
    //我的
    private ImageView meImage;
    /**
     * Opened from "staffLogin" in onCreateView. Every visibility rule and permission check in this
     * class reads from it, and onStart writes to it.
     */
    private SharedPreferences preferences;
    /**
     * Shared by the achievement and consume handlers. Each overwrites it from preferences on every
     * click, so it only holds the value read by the latest tap.
     */
    private int wageSystem;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_store_manage, container, false);
        preferences=getActivity().getSharedPreferences("staffLogin",Context.MODE_PRIVATE);
        // The order matters. preferences must already be set because initViews reads brandId while
        // wiring tiles. initPower must follow initViews because it changes visibility on fields
        // that initViews assigns, and they are null until then.
        initViews();
        initPower();
        return view;
    }

    /**
     *
     * 初始化控件
     */
    public void initViews(){

        logLi = (RelativeLayout) view.findViewById(R.id.logli);
        logLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),LogActivity.class);
                startActivity(intent);
            }
        });

        visitLi = (RelativeLayout) view.findViewById(R.id.visitli);
        visitLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTwoActivity receives a relative path, not a full address. Path casing
                // differs between tiles ("Mine" versus "mine") and is passed exactly as written.
                startTwoActivity("Mine/MyReturnVisit");
            }
        });
        wagesRl = (RelativeLayout) view.findViewById(R.id.wagesrl);
        wagesRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MeSalayActivity.class);
                startActivity(intent);
            }
        });
        // Only a brandId equal to this exact string makes the wages tile visible. For any other
        // value, or a missing key (default ""), the visibility from the layout is left as it is.
        if(preferences.getString("brandId","").equals("50865")){
            wagesRl.setVisibility(View.VISIBLE);
        }
        achievmentRl = (RelativeLayout) view.findViewById(R.id.achievmentrl);
        achievmentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each click with default 0. Only exactly 1 opens the Tf variant, and any
                // other value, including a missing key, opens MeAchievementsActivity.
                wageSystem = preferences.getInt("wageSystem",0);
                if(wageSystem == 1){
                    Intent intent=new Intent(getActivity(),MeTfAchievementsActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),MeAchievementsActivity.class);
                    startActivity(intent);
                }

            }
        });
        consumeRl = (RelativeLayout) view.findViewById(R.id.consumerl);
        consumeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the achievements tile: a stored 1 opens MeTfConsumeActivity, and
                // anything else opens MeConsumeActivity.
                wageSystem = preferences.getInt("wageSystem",0);
                if(wageSystem == 1){
                    Intent intent=new Intent(getActivity(),MeTfConsumeActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),MeConsumeActivity.class);
                    startActivity(intent);
                }

            }
        });
        handRl = (RelativeLayout) view.findViewById(R.id.handrl);
        handRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/MyWagesDetails");
            }
        });
        closeMoneyRl = (RelativeLayout) view.findViewById(R.id.closemoneyrl);
        closeMoneyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客户净欠明细
                startTwoActivity("mine/MyCustomerDebtDetails");
            }
        });
        reveRl = (RelativeLayout) view.findViewById(R.id.reverl);
        reveRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/reservation");
            }
        });
        otRl = (RelativeLayout) view.findViewById(R.id.otrl);
        otRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/otindex");
            }
        });

        scheduleRl = (RelativeLayout) view.findViewById(R.id.schedulerl);
        scheduleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/MyWork");
            }
        });
        recordRl = (RelativeLayout) view.findViewById(R.id.recordrl);
        recordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/attendance");
            }
        });
        attendanceRl = (RelativeLayout) view.findViewById(R.id.attendancerl);
        attendanceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("mine/monthattendance");
            }
        });

        waitRl = (RelativeLayout) view.findViewById(R.id.waitrl);
        waitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean flag with default false. When true, the native WaitHandActivity opens.
                // When false or missing, the web page filtered by BusinessType=-1 opens instead.
                if(preferences.getBoolean("hasVisitCount",false)){
                    //待办事宜
                    Intent intent=new Intent(getActivity(),WaitHandActivity.class);
                    startActivity(intent);
                }else {
                    startTwoActivity("Mine/WflowCase?BusinessType=-1");
                }

            }
        });
        noticeRl = (RelativeLayout) view.findViewById(R.id.noticerl);
        noticeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公司通知
                startTwoActivity("Mine/CircularListByType/?id=1");
            }
        });
        trainRl = (RelativeLayout) view.findViewById(R.id.trainrl);
        trainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公司培训
                Intent intent=new Intent(getActivity(),TrainActivity.class);
                startActivity(intent);
            }
        });
        commentRl = (RelativeLayout) view.findViewById(R.id.commentrl);
        commentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time, so Date is the day of the tap in yyyy-MM-dd form. If
                // storeId is missing, the path ends with an empty "storeId=" value.
                String url=String.format("Today/Comment?Date=%s&storeId=%s", DateUtils.getCurrentDate("yyyy-MM-dd"),preferences.getString("storeId",""));
                startTwoActivity(url);
            }
        });

        wechatRl = (RelativeLayout) view.findViewById(R.id.wechatrl);
        wechatRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ChatActivity.class);
                startActivity(intent);
            }
        });
        deliveryRl = (RelativeLayout) view.findViewById(R.id.deliveryrl);
        deliveryRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/OrderDelivery");
            }
        });
        replenishmentRl = (RelativeLayout) view.findViewById(R.id.replenishmentrl);
        replenishmentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/ProposeIndex");
            }
        });
        stockRl = (RelativeLayout) view.findViewById(R.id.stockrl);
        stockRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/InventoryIndex");
            }
        });
        collectingRl = (RelativeLayout) view.findViewById(R.id.collectingrl);
        collectingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/UsedIndex");
            }
        });
        ckRl = (RelativeLayout) view.findViewById(R.id.ckrl);
        ckRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwoActivity("Mine/stockindex");
            }
        });

        // The row container and the four blank twins are only looked up here and get no click
        // handlers; initPower sets their visibility.
        threeLi = (LinearLayout) view.findViewById(R.id.threeli);
        replenishmentBlankRl = (RelativeLayout) view.findViewById(R.id.replenishmentblankrl);
        stockBlankRl = (RelativeLayout) view.findViewById(R.id.stockblankrl);
        deliveryBlankRl = (RelativeLayout) view.findViewById(R.id.deliveryblankrl);
        wechatBlankRl = (RelativeLayout) view.findViewById(R.id.wechatblankrl);




        bill = (RelativeLayout) view.findViewById(R.id.bill);
        bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an OrderCreate value of exactly 1 opens billing; default 0 means a missing
                // key shows the no-permission toast. BillActivity receives store id and name from
                // preferences plus the fixed strings "0" for meituanSource and verificationId.
                if (preferences.getInt("OrderCreate",0)==1) {
                    Intent intent=new Intent(getActivity(), BillActivity.class);
                    intent.putExtra("storeId",preferences.getString("storeId",""));
                    intent.putExtra("storeName",preferences.getString("storeName",""));
                    intent.putExtra("meituanSource","0");
                    intent.putExtra("verificationId","0");
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),"没有开单的权限",Toast.LENGTH_SHORT).show();
                }

            }
        });
        consume = (RelativeLayout) view.findViewById(R.id.consume);
        consume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as billing but keyed on "Consume". ConsumeActivity gets only the store
                // id and name extras.
                if (preferences.getInt("Consume",0)==1) {
                    Intent intent=new Intent(getActivity(), ConsumeActivity.class);
                    intent.putExtra("storeId",preferences.getString("storeId",""));
                    intent.putExtra("storeName",preferences.getString("storeName",""));
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),"没有消耗的权限",Toast.LENGTH_SHORT).show();
                }
            }
        });
        pay = (RelativeLayout) view.findViewById(R.id.pay);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gate keyed on "Payment". Unlike billing and consume, ReceivablesActivity is
                // started with no extras.
                if (preferences.getInt("Payment",0)==1) {
                    Intent intent=new Intent(getActivity(), ReceivablesActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),"没有收款的权限",Toast.LENGTH_SHORT).show();
                }

            }
        });

        coupon = (RelativeLayout) view.findViewById(R.id.coupon);
        coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon tile opens with no permission check, unlike the three order tiles
                // above it.
                startActivity(new Intent(getActivity(), MeiTuanCopuonsActivity.class));
            }
        });

        meImage = (ImageView) view.findViewById(R.id.me);
        meImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MeActivity.class);
                startActivity(intent);
            }
        });

        signRl = (RelativeLayout) view.findViewById(R.id.signrl);
        signRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), SignActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Every web-backed tile goes through here. The relative path is put under the extra key "url"
     * and WebviewActivity is started with it. This method adds no host or parameters of its own.
     */
    public void startTwoActivity(String url){
        Intent intent=new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    /**
     *
     * 初始化权限
     */
    public void initPower(){
        // Each flag is read with default 0, so a missing key hides the tile, and only exactly 1
        // shows it. For the four tiles with blank twins, visibility of tile and twin is always set
        // as opposite states.
        int myPropose = preferences.getInt("myPropose",0);
        if(myPropose==1){
            replenishmentRl.setVisibility(View.VISIBLE);//补货申请
            replenishmentBlankRl.setVisibility(View.GONE);//补货占位
        }else{
            replenishmentRl.setVisibility(View.GONE);//补货申请
            replenishmentBlankRl.setVisibility(View.VISIBLE);//补货占位
        }


        int myInventory = preferences.getInt("myInventory",0);
        if(myInventory == 1){
            stockRl.setVisibility(View.VISIBLE);//去库申请
            stockBlankRl.setVisibility(View.GONE);//去库占位
        }else{
            stockRl.setVisibility(View.GONE);//去库申请
            stockBlankRl.setVisibility(View.VISIBLE);//去库占位
        }

        // The local name differs from its key "kefu". The value is kept because the row check
        // below needs it together with myOrderDelivery.
        int hasChat = preferences.getInt("kefu",0);
        if(hasChat == 1){
            wechatRl.setVisibility(View.VISIBLE);//联系客服
            wechatBlankRl.setVisibility(View.GONE);//联系客服占位
        }else {
            wechatRl.setVisibility(View.GONE);//联系客服
            wechatBlankRl.setVisibility(View.VISIBLE);//联系客服占位
        }

        int myOrderDelivery = preferences.getInt("myOrderDelivery",0);
        if(myOrderDelivery == 1){
            deliveryRl.setVisibility(View.VISIBLE);//订单送货
            deliveryBlankRl.setVisibility(View.GONE);//订单送货占位
        }else {
            deliveryRl.setVisibility(View.GONE);//订单送货
            deliveryBlankRl.setVisibility(View.VISIBLE);//订单送货占位
        }


        // The return-visit tile has no blank twin. When its flag is off it becomes GONE and takes
        // no space.
        int myReturnVisit = preferences.getInt("myReturnVisit",0);
        if(myReturnVisit==1){
            visitLi.setVisibility(View.VISIBLE);
        }else {
            visitLi.setVisibility(View.GONE);
        }

        // The row is hidden only when neither flag is 1. For example, kefu=1 and myOrderDelivery=0
        // keep threeLi visible, while kefu=0 and myOrderDelivery=0 hide it. Nothing here sets it
        // back to visible.
        if (hasChat != 1 && myOrderDelivery != 1){
            threeLi.setVisibility(View.GONE);//联系客服   订单发货
        }

        // Keyed on "writeLog", not a name matching the field. A value other than 1 removes the log
        // tile entirely, since it has no blank twin.
        int myLog = preferences.getInt("writeLog",0);
        if(myLog==1){
            logLi.setVisibility(View.VISIBLE);
        }else {
            logLi.setVisibility(View.GONE);
        }

        // ckRl follows "myStock" and is separate from stockRl, which follows "myInventory". The
        // two tiles can be shown or hidden independently.
        int myStock = preferences.getInt("myStock",0);
        if(myStock == 1){
            ckRl.setVisibility(View.VISIBLE);
        }else {
            ckRl.setVisibility(View.GONE);
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from any screen opened by these tiles, so
        // "orderid" is "0" whenever the menu reappears. commit writes synchronously before onStart
        // returns.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("orderid","0");
        editor.commit();

    }
}
