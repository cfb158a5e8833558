/*
 * Records a member's consumption of bought services and products. It downloads the member's
 * orders, packages, stored-value cards, gifts and date-limited items and shows them as tabbed
 * category lists. Staff move entries into a selection list, set service staff, wages, commission
 * rates and materials, and post that selection as one indexed form. consumeData fetches the JSON
 * and parses it on the main thread through refreshOderAndMealAndCard, oneLevelData and
 * twoLevelData, while dialogs send picks back through sticky EventBus subscribers that edit
 * selectList. Fields such as superType, beaWages, addBeaPosition and materialsPosition are set
 * before a dialog opens and read when its result arrives, so those two steps stay paired.
 */
package com.zalvotix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalvotix.adapter.CosumeContentAdapter;
import com.zalvotix.adapter.SelectConsumeAdapter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.bean.BillProduct;
import com.zalvotix.bean.ConsumeContent;
import com.zalvotix.bean.ConsumeHeader;
import com.zalvotix.bean.LogSpinner;
import com.zalvotix.bean.Materials;
import com.zalvotix.bean.Member;
import com.zalvotix.bean.Position;
import com.zalvotix.bean.ProcessAuditSpinner;
import com.zalvotix.bean.SearchConsume;
import com.zalvotix.bean.SelectBea;
import com.zalvotix.bean.SelectConsume;
import com.zalvotix.db.StoreDBHelper;
import com.zalvotix.dialog.ActiveDialog;
import com.zalvotix.dialog.BeaDialog;
import com.zalvotix.dialog.ConsumeDialog;
import com.zalvotix.dialog.ConsumeStepDialog;
import com.zalvotix.dialog.MaterialsDialog;
import com.zalvotix.dialog.SearchDialog;
import com.zalvotix.dialog.SearchMaterialsDialog;
import com.zalvotix.dialog.SelectStoreDialog;
import com.zalvotix.fragment.CardBuyMealDialog;
import com.zalvotix.tool.BaseDialog;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.CustomDatePicker;
import com.zalvotix.tool.DateFormatUtils;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.NoDoubleClickListener;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.RepeatUtils;
import com.zalvotix.tool.SwipeItemLayout;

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
 * All screen state lives in fields shared by click handlers, EventBus subscribers and main-thread
 * Handlers. initArray must run before initUI because initUI already reads selectList and binds
 * headerList. Subscribers call consumeAdapter, which setSelectRecyclerView creates inside initUI,
 * so events can only be handled after onCreate has finished.
 */
public class ConsumeActivity extends BaseActivity{
    private ImageView back;
    private Button submit;
    private EditText mark;
    private TextView nursingDate,nextNursing,nursingDefault,select,categoryDefault;
    private RecyclerView categoryRecyclerView;
    private RecyclerView selectRecyclerView;
    /**
     * headerList backs the All tab: one header row per order, each followed by that order's items
     * and sub-items, rebuilt by refreshOderAndMealAndCard. The lists below each feed one tab. They
     * are cleared and refilled in place, never replaced with new list objects.
     */
    private List<ConsumeHeader> headerList;
    private List<ConsumeHeader> projectList;
    private List<ConsumeHeader> productList;
    private List<ConsumeHeader> mealList;
    private List<ConsumeHeader> cardList;
    private List<ConsumeHeader> giftList;
    private List<ConsumeHeader> limitDateList;
    private CosumeContentAdapter contentAdapter;
    private SelectConsumeAdapter consumeAdapter;
    /**
     * These are the entries chosen for consumption. Every add, remove or edit is followed by
     * notifyDataSetChanged on consumeAdapter, and postConsumeData sends this list, in order, as
     * wm_consume_nursing[i] form fields.
     */
    private List<SelectConsume> selectList;
    private LinearLayout selectPersion,selectNursingDate,selectNextNursing,selectStore;
    private PickViewClickType pickViewClickType;
    private CustomDatePicker customDatePicker2;
    private ConsumeType type;
    private ImageView memberIcon;
    private TextView memberName,memberNo,memberLevel,coStore;
    private RelativeLayout allRe,projectRe,productRe,mealRe,cardRe,giftRe,limitDateRe;
    private TextView all,project,product,meal,card,gift,limeDate;
    private TextView rAmount,gAmount,cAmount;
    private TextView accountConsume;
    private Button addProduct,preSubmit;
    private RelativeLayout productRl,memberRl;
    private ProgressBar bar;
    private TextView barNum;
    private JSONArray reveArray,beaArray;
    private LinearLayout accountLi;
    private String consumeCount,amount;
    /**
     * json keeps the last successful base-data response so cardDataHandler can rebuild the order,
     * package and card lists from it. consumeObject is its Consme object, which consumeDataHandler
     * reads later for the dates and remark.
     */
    private JSONObject consumeObject,json;
    /**
     * Controls whether the account balance row is shown. It is taken from OrAccountConsume and is
     * true when the response lacks that key.
     */
    private boolean orAccountConsume;
    private ImageView nursingDateRightIcon;
    private List<ProcessAuditSpinner> spinnerList;
    /**
     * Comes from the launching intent; "0" means no reservation, and then new selection items get
     * no preset staff list. consumeData turns a missing value into "0", and memberData sets "0"
     * when a new member is chosen.
     */
    private String reveId;
    private String consumeId;
    private List<Position> mPositionDatas;            //职位下拉数据内容
    /**
     * consumeStoreId starts as the login store and is replaced through the store picker
     * ("storeClick"). It goes into the submitted form and the card purchase dialog, while
     * loginStoreId stays fixed and is the store the data request queries.
     */
    private String consumeStoreId,loginStoreId,userId,userName,brandId,reveCustomerId,reveCustomerNo,reveCustomerName,reveCustomerLevel,reveCustomerIcon;
    private String consumeNo,employeeId,employeeName;
    private int consumeNum;
    private String consumeNumStr;
    private String storeName;
    /**
     * isStartCurrentReal lets consumeDataHandler capture CurrentReal only on the first successful
     * load. canEditWages ends up true only when the server allows wage editing and the local
     * ConsumeMainWagesEdit flag is 1.
     */
    private boolean isStartCurrentReal,canEditWages;
    private List<LogSpinner> logModelList;
    private SharedPreferences sp;
    private Button cancel,confirm;
    private int beaWagesType;
    /**
     * These are scratch values. Each path that builds a selection item sets them from that item
     * right before calling reveBeaNameAndWages, which copies them into every preset staff entry.
     */
    private String beaWages;
    /**
     * Staff listed on the consume record itself, its top-level wm_consume_service. They serve as
     * templates for new items when a reservation is present.
     */
    private List<SelectBea> reveBeaList;
    private Boolean isSelectBea;
    /**
     * Real account balance from the first load. It is stamped as AccountBalance on every item
     * added through selectProdcut.
     */
    private Double currentReal;
    private BaseDialog dialog,refundDialog;
    private Button refundCancel,refundConfirm;
    /**
     * Each holds the selectList index of the item whose staff or materials dialog was last opened.
     * Result lists arriving in selectProdcut are written back to that index, so the index must not
     * change between opening the dialog and receiving its result.
     */
    private int addBeaPosition,materialsPosition;
    /**
     * superType is set when a child ConsumeDialog opens and is read by selectProdcut when that
     * dialog's picks come back; null there is treated as "11". worthTypeName is likewise copied
     * from the last tapped row.
     */
    private String superType,activeOrderProductId,worthTypeName;
    private String consumeNursingId;
    private JSONObject memberAccountObject;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.activity_consume);
        // The staffLogin preferences supply the login identity read by loginData. They also hold
        // the permission flags MakeupConsumeAllData, MakeupConsume7 and ConsumeMainWagesEdit, each
        // compared against 1.
        sp = getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        isStartCurrentReal=true;
        currentReal = Double.valueOf(0.0);
        // Store list for the store picker, loaded from the local database with an empty name
        // filter. When it is null or empty, tapping the store row does nothing.
        logModelList = new StoreDBHelper(ConsumeActivity.this).getLogSpinnerWithName(ConsumeActivity.this,"");
        // The lists must exist before initUI, which calls nursingDefault on selectList and binds
        // headerList to the category view.
        initArray();
        initUI();
    }

    public void initArray() {
        headerList=new ArrayList<ConsumeHeader>();
        projectList=new ArrayList<ConsumeHeader>();
        productList=new ArrayList<ConsumeHeader>();
        mealList=new ArrayList<ConsumeHeader>();
        cardList=new ArrayList<ConsumeHeader>();
        giftList=new ArrayList<ConsumeHeader>();
        limitDateList=new ArrayList<ConsumeHeader>();
        selectList=new ArrayList<SelectConsume>();
        spinnerList = new ArrayList<ProcessAuditSpinner>();
        mPositionDatas = new ArrayList<Position>();             //下拉内容
        reveBeaList = new ArrayList<SelectBea>();
    }

    public void initUI() {
        // May still be null here; consumeData replaces null with "0" before building its request.
        reveId=getIntent().getStringExtra("reveId");
        /*------------------ 上部分 --------------------*/
        bar = (ProgressBar)findViewById(R.id.bar);
        barNum = (TextView)findViewById(R.id.barnum);
        back=(ImageView)findViewById(R.id.back);
        // Back walks the three stacked panels in reverse. The checks are separate ifs run in
        // order. With the member panel visible the activity finishes. With only the member panel
        // hidden it is shown again, which makes the third check false. With both hidden only the
        // product panel comes back, so a second press is needed to reach the member panel.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (memberRl.getVisibility()==View.VISIBLE){
                    finish();
                }
                if (memberRl.getVisibility()==View.GONE&&productRl.getVisibility()!=View.GONE){
                    memberRl.setVisibility(View.VISIBLE);
                }
                if (memberRl.getVisibility()==View.GONE&&productRl.getVisibility()==View.GONE){
                    productRl.setVisibility(View.VISIBLE);
                }
            }
        });
        /*------------------ 时间 --------------------*/
        mark=(EditText)findViewById(R.id.mark);
        nursingDate=(TextView)findViewById(R.id.nursingdate);
        nextNursing=(TextView)findViewById(R.id.nextnursing);
        /*------------------ 选择区 --------------------*/
        categoryRecyclerView=(RecyclerView)findViewById(R.id.categorylist);
        selectRecyclerView=(RecyclerView)findViewById(R.id.list);
        nursingDefault=(TextView)findViewById(R.id.nursingdefault);
        categoryDefault=(TextView)findViewById(R.id.categorydefault);
        // selectRecyclerView and nursingDefault were found just above, which this call needs.
        // selectList is still empty, so the placeholder shows.
        nursingDefault();
        select=(TextView)findViewById(R.id.select);
        selectPersion=(LinearLayout)findViewById(R.id.selectperson);
        selectNursingDate=(LinearLayout)findViewById(R.id.selectnursingdate);
        /*------------------ 其他 --------------------*/
        selectNextNursing=(LinearLayout)findViewById(R.id.selectnextnursing);
        selectNextNursing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click type must be set before initDatePicker, because it decides both the
                // earliest selectable time and which text views the picker callback writes.
                pickViewClickType=PickViewClickType.NEXTNURSINGCLICK;
                // The next-visit picker runs from the fixed early bound to a fixed far end and
                // opens at the current time.
                initDatePicker("2030-01-01 00:00");
                customDatePicker2.show(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
            }
        });
        selectPersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog fragment=new 	SearchDialog();
                fragment.show(getSupportFragmentManager(),"SearchDialog");
            }
        });
        submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Before posting, the loop looks for the first item whose staff list is null; an
                // empty list counts as assigned. That item opens one confirmation dialog whose
                // confirm posts anyway, and the break stops further dialogs. If every item has a
                // list, or selectList is empty, postConsumeData runs directly and reports the
                // empty case itself.
                isSelectBea=true;
                for (int i=0;i<selectList.size();i++){
                    if (selectList.get(i).getSelectBea()==null){
                        isSelectBea=false;
                        dialog = BaseDialog.showCenterDialog(ConsumeActivity.this,R.layout.activity_consume_bea_dialog,Gravity.CENTER);
                        cancel = (Button)dialog.getView(R.id.cancal); //获取布局中的对象
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        confirm = (Button)dialog.getView(R.id.confirm);
                        confirm.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                postConsumeData();
                                dialog.dismiss();
                            }
                        });
                        break;
                    }else{
                        isSelectBea=true;
                    }
                }
                if (isSelectBea){
                    postConsumeData();
                }
            }
        });
        // loginData must run before coStore.setText(storeName) below. setSelectRecyclerView must
        // run before any subscriber touches consumeAdapter.
        loginData();
        initCategoryBtn();
        setSelectRecyclerView();

        /*------------------ 成员区域 --------------------*/
        memberIcon=(ImageView)findViewById(R.id.membericon);
        memberName=(TextView)findViewById(R.id.membername);
        memberNo=(TextView)findViewById(R.id.memberno);
        memberLevel=(TextView)findViewById(R.id.memberlevel);

        /*------------------ 门店服务 --------------------*/
        coStore=(TextView)findViewById(R.id.restore);
        coStore.setText(storeName);
        selectStore=(LinearLayout)findViewById(R.id.selectstore);
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen store comes back as a "storeClick" event whose payload is an index
                // into logModelList.
                if (logModelList!=null&&logModelList.size()>0){
                    SelectStoreDialog selectStoreDialog=new SelectStoreDialog();
                    selectStoreDialog.show(getFragmentManager(),"SelectStoreDialog");
                }
            }
        });
        /*------------------ 账户 --------------------*/
        rAmount=(TextView)findViewById(R.id.ramount);
        gAmount=(TextView)findViewById(R.id.gamount);
        cAmount=(TextView)findViewById(R.id.camount);
        accountConsume=(TextView)findViewById(R.id.accountconsume);
        accountConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumeDialog consumeDialog = new ConsumeDialog();
                Bundle bundle = new Bundle();
                // All-zero ids mark account-level consumption rather than a specific order item,
                // and accountConsume is set to true. OrderNO gets the total balance text without
                // its first character, which consumeDataHandler writes as the ￥ sign; for example,
                // "￥120.50" becomes "120.50".
                bundle.putString("OrderId","0");
                bundle.putString("OrderProductId","0");
                bundle.putString("OrderNursingId","0");
                bundle.putString("ProductId", "0");
                bundle.putString("ProductNursingId", "0");
                bundle.putString("worthTypeName","圆");
                if (!cAmount.getText().toString().isEmpty()){
                    bundle.putString("OrderNO",cAmount.getText().toString().substring(1));
                }
                bundle.putString("MemberId",reveCustomerId);
                bundle.putBoolean("accountConsume", true);
                consumeDialog.setArguments(bundle);
                consumeDialog.show(getSupportFragmentManager(),"ConsumeDialog");
                // The status spinner list is posted sticky after the dialog is shown. Because it
                // is a List, it can also reach selectProdcut, which passes over elements that
                // match none of its instanceof branches.
                EventBus.getDefault().postSticky(spinnerList);
            }
        });
        accountLi=(LinearLayout)findViewById(R.id.accountli);

        /*------------------ 产品按钮 --------------------*/
        addProduct=(Button)findViewById(R.id.addproduct);
        addProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening product selection hides the member panel, preSubmit then hides the
                // product panel, and back restores them in reverse.
                memberRl.setVisibility(View.GONE);
            }
        });
        productRl=(RelativeLayout)findViewById(R.id.prodcutrl);
        memberRl=(RelativeLayout)findViewById(R.id.memberrl);

        /*------------------ 部分区域 --------------------*/
        preSubmit=(Button)findViewById(R.id.presubmit);
        preSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productRl.setVisibility(View.GONE);
            }
        });
        nursingDateRightIcon=(ImageView)findViewById(R.id.nursingdaterighticon);
        // The visit date can be edited only with one of the two make-up permissions. Otherwise no
        // click listener is set, and the date stays as loaded from the server.
        if (sp.getInt("MakeupConsumeAllData", 0)==1||sp.getInt("MakeupConsume7", 0)==1){
            nursingDateRightIcon.setVisibility(View.VISIBLE);
            selectNursingDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickViewClickType=PickViewClickType.NURSINGCLICK;
                    // Here the picker ends at the current time, so a visit date cannot be set in
                    // the future.
                    initDatePicker(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
                    customDatePicker2.show(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
                    nursingDateRightIcon.setVisibility(View.VISIBLE);
                }
            });
        }else{
            nursingDateRightIcon.setVisibility(View.GONE);
        }
        // A launch that already names a member fills the header from the intent and loads data at
        // once. Unlike memberData, it loads no icon.
        if (getIntent().getStringExtra("memberId")!=null){
            reveCustomerId=getIntent().getStringExtra("memberId");
            reveCustomerNo=getIntent().getStringExtra("memberNo");
            reveCustomerName=getIntent().getStringExtra("memberName");
            memberName.setText(reveCustomerName);
            memberLevel.setText(getIntent().getStringExtra("memberLevel"));
            memberNo.setText(reveCustomerNo);
            consumeData(false);
        }
    }

    /**
     * 时间初始化选择器
     */
    private void initDatePicker(String data) {
        String beginTime;
        String endTime;
        // Earliest time: with only the seven-day make-up permission (MakeupConsumeAllData 0,
        // MakeupConsume7 1), the visit picker starts at getDateWithDay(-6). Every other case
        // starts at the fixed early bound.
        if (pickViewClickType==PickViewClickType.NURSINGCLICK){
            if (sp.getInt("MakeupConsumeAllData", 0)==0&&sp.getInt("MakeupConsume7", 0)==1){
                beginTime=DateUtils.getDateWithDay(-6);
            }else{
                beginTime="2001-01-01 00:00";
            }
        }else{
            beginTime="2001-01-01 00:00";
        }
        // The caller chooses the latest time: the current time for the visit date, and a fixed far
        // date for the next visit.
        endTime=data;
        // Each call builds a new picker and replaces customDatePicker2. The callback reads
        // pickViewClickType when a time is picked, and a visit-date pick also copies the same time
        // into the next-visit field.
        customDatePicker2 = new CustomDatePicker(ConsumeActivity.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                if (pickViewClickType==PickViewClickType.NURSINGCLICK){
                    nursingDate.setText(DateFormatUtils.long2Str(timestamp, true));
                    nextNursing.setText(DateFormatUtils.long2Str(timestamp, true));
                }else if (pickViewClickType==PickViewClickType.NEXTNURSINGCLICK){
                    nextNursing.setText(DateFormatUtils.long2Str(timestamp, true));
                }
            }
        }, beginTime, endTime);
        // 不允许点击屏幕或物理返回键关闭
        customDatePicker2.setCancelable(false);
        // 显示时和分
        customDatePicker2.setCanShowPreciseTime(true);
        // 不允许循环滚动
        customDatePicker2.setScrollLoop(false);
        // 不允许滚动动画
        customDatePicker2.setCanShowAnim(false);
    }

    /**
     * Tells the shared picker which field to write; initDatePicker and its callback check
     * NURSINGCLICK and NEXTNURSINGCLICK.
     */
    public enum PickViewClickType{
        NURSINGCLICK,NEXTNURSINGCLICK,ACTIVECLICK
    }

    /**
     * Switches between the selection list and its placeholder. It is called after each change to
     * the size of selectList.
     */
    public void nursingDefault() {
        if (selectList.size() > 0) {
            selectRecyclerView.setVisibility(View.VISIBLE);
            nursingDefault.setVisibility(View.GONE);
        } else {
            selectRecyclerView.setVisibility(View.GONE);
            nursingDefault.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does the same switch for the category list, based on the list that was just bound.
     */
    public void showView(List<ConsumeHeader> headerList){
        if (headerList.size()>0){
            categoryDefault.setVisibility(View.GONE);
            categoryRecyclerView.setVisibility(View.VISIBLE);
        }else{
            categoryDefault.setVisibility(View.VISIBLE);
            categoryRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab shows its own indicator, binds its list and records itself in type. After each
     * reload, consumeDataHandler reads type and rebinds limitDateList for the date-limited tab and
     * headerList for every other tab.
     */
    public void initCategoryBtn() {
        allRe=(RelativeLayout)findViewById(R.id.allre);
        all=(TextView)findViewById(R.id.all);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //全部的数据
                relativeLayoutHideOrShow(true,false,false,false,false,false,false);
                setCategoryRecyclerView(headerList);
                showView(headerList);
                type=ConsumeType.AllType;
            }
        });
        projectRe=(RelativeLayout)findViewById(R.id.projectre);
        project=(TextView)findViewById(R.id.project);
        project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,true,false,false,false,false,false);
                setCategoryRecyclerView(projectList);
                showView(projectList);
                type=ConsumeType.ProjectType;
            }
        });
        productRe=(RelativeLayout)findViewById(R.id.productre);
        product=(TextView)findViewById(R.id.product);
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,false,true,false,false,false,false);
                setCategoryRecyclerView(productList);
                showView(productList);
                type=ConsumeType.ProductType;
            }
        });
        mealRe=(RelativeLayout)findViewById(R.id.mealre);
        meal=(TextView)findViewById(R.id.meal);
        meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,false,false,true,false,false,false);
                setCategoryRecyclerView(mealList);
                showView(mealList);
                type=ConsumeType.MealType;
            }
        });
        cardRe=(RelativeLayout)findViewById(R.id.cardre);
        card=(TextView)findViewById(R.id.card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,false,false,false,true,false,false);
                setCategoryRecyclerView(cardList);
                showView(cardList);
                type=ConsumeType.CardType;
            }
        });
        giftRe=(RelativeLayout)findViewById(R.id.giftre);
        gift=(TextView)findViewById(R.id.gift);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,false,false,false,false,true,false);
                setCategoryRecyclerView(giftList);
                showView(giftList);
                type=ConsumeType.GiftType;
            }
        });
        limitDateRe=(RelativeLayout)findViewById(R.id.limitdatere);
        limeDate=(TextView)findViewById(R.id.limitdate);
        limeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutHideOrShow(false,false,false,false,false,false,true);
                setCategoryRecyclerView(limitDateList);
                showView(limitDateList);
                type=ConsumeType.LimitDateType;
            }
        });
        // Starts on the All tab. headerList is still empty, so the placeholder shows until the
        // first load rebinds the list.
        relativeLayoutHideOrShow(true,false,false,false,false,false,false);
        setCategoryRecyclerView(headerList);
        showView(headerList);
        type=ConsumeType.AllType;
    }

    /**
     * Outside the tab handlers, only LimitDateType is checked, by consumeDataHandler.
     */
    public enum ConsumeType{
        ProjectType,ProductType,MealType,CardType,GiftType,AllType,LimitDateType
    }

    /**
     * Every caller passes exactly one true flag, so only the chosen tab's indicator is visible.
     */
    public void relativeLayoutHideOrShow(Boolean allview,Boolean projectview,Boolean productview,Boolean mealview
            ,Boolean cardview,Boolean giftview,boolean limitDateview){
        if (allview){
            allRe.setVisibility(View.VISIBLE);
        }else{
            allRe.setVisibility(View.GONE);
        }
        if (productview){
            productRe.setVisibility(View.VISIBLE);
        }else{
            productRe.setVisibility(View.GONE);
        }
        if (projectview){
            projectRe.setVisibility(View.VISIBLE);
        }else{
            projectRe.setVisibility(View.GONE);
        }
        if (mealview){
            mealRe.setVisibility(View.VISIBLE);
        }else{
            mealRe.setVisibility(View.GONE);
        }
        if (cardview){
            cardRe.setVisibility(View.VISIBLE);
        }else{
            cardRe.setVisibility(View.GONE);
        }
        if (giftview){
            giftRe.setVisibility(View.VISIBLE);
        }else{
            giftRe.setVisibility(View.GONE);
        }
        if (limitDateview){
            limitDateRe.setVisibility(View.VISIBLE);
        }else{
            limitDateRe.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new adapter around the given list object on each call. Because the tab lists are
     * refilled in place, consumeDataHandler rebinds after a reload so the view picks up the new
     * rows.
     */
    public void setCategoryRecyclerView(List<ConsumeHeader> headerList) {
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        contentAdapter = new CosumeContentAdapter(headerList);
        categoryRecyclerView.setAdapter(contentAdapter);
    }

    public void setSelectRecyclerView(){
        selectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        consumeAdapter = new SelectConsumeAdapter(this);
        selectRecyclerView.setAdapter(consumeAdapter);
        // setData is called only once. Every later change to selectList is followed only by
        // notifyDataSetChanged.
        consumeAdapter.setData(selectList);
        //添加滑动删除监听
        selectRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getApplicationContext()));
    }

    public void loginData(){
        // Missing keys read as empty strings, which then go unchanged into request URLs and form
        // fields.
        userId=sp.getString("loginUserId", "");
        userName=sp.getString("loginUserName", "");
        brandId=sp.getString("brandId", "");
        consumeStoreId = sp.getString("storeId", "");
        loginStoreId = sp.getString("lStoreId", "");
        storeName = sp.getString("storeName", "");
    }
    /***************************************************************************
     * 上方模块
     ***************************************************************************/
    @Override
    public void onStart() {
        // Registering in onStart means sticky events posted while the activity was stopped, such
        // as dialog results, are delivered as soon as it starts again. The isRegistered guard
        // avoids EventBus's error on double registration.
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Clearing all sticky events on stop keeps old picks and commands from being delivered
            // again the next time a subscriber registers.
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }
    //订阅 使用接收传递过来的消息
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void memberData(Member member){
        // A newly chosen member resets the screen. A literal "null" icon string is skipped, reveId
        // becomes "0" so no reservation staff are preset, and a full reload is requested.
        // selectList is cleared right away. Because the reload is asynchronous, the list is
        // cleared again and refilled from the server record when the response is handled.
        reveCustomerId=member.getMemberId();
        reveCustomerNo=member.getMemberNo();
        reveCustomerName=member.getMemberName();
        reveCustomerLevel=member.getMemberLevel();
        reveCustomerIcon=member.getMemberIcon();
        if (!reveCustomerIcon.isEmpty()&&!reveCustomerIcon.equals("null")){
            Glide.with(ConsumeActivity.this).load(reveCustomerIcon).into(memberIcon);
        }
        memberName.setText(reveCustomerName);
        memberNo.setText(reveCustomerNo);
        memberLevel.setText(reveCustomerLevel);
        reveId="0";
        consumeData(false);
        //需要先清除当前对象内的所有消耗数据，然后把全部刷新即可
        selectList.clear();
        consumeAdapter.notifyDataSetChanged();
    }

    /**
     * Receives lists of picks and handles each element by its class. SearchConsume entries become
     * selection items, except type "5", which opens the card purchase dialog. SelectBea lists
     * replace the staff of the item at addBeaPosition. Materials lists replace the materials of
     * the item at materialsPosition. Elements of any other class are ignored.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void selectProdcut(List list){
        for (int i=0;i<list.size();i++){
            if (list.get(i) instanceof SearchConsume){
                SearchConsume searchConsume=(SearchConsume)list.get(i);
                if (!searchConsume.getType().equals("5")){
                    SelectConsume consume=new SelectConsume();
                    consume.setOrderNursingId(searchConsume.getOrderNursingId());
                    consume.setProductId(searchConsume.getProductId());
                    consume.setOrderProductId(searchConsume.getOrderProductId());
                    consume.setOrderId(searchConsume.getOrderId());
                    consume.setProductNursingId(searchConsume.getProductNursingId());
                    consume.setHuLiIntervalDays(searchConsume.getHuLiIntervalDays());
                    consume.setNo(searchConsume.getOrderNo());
                    consume.setName(searchConsume.getName());
                    consume.setWages(searchConsume.getWages());
                    consume.setNursingId(searchConsume.getNursingId());
                    consume.setConsumeNursingId("0");
                    consume.setAmount("1");
                    // Items from a child ConsumeDialog use the superType saved when that dialog
                    // opened. Without one they are treated as "11", whose count is the entry's
                    // original price; any other type consumes a count of 1.
                    if (superType==null){
                        superType="11";
                    }
                    consume.setType(superType);
                    consume.setEnable(true);
                    if (superType.equals("11")){
                        consume.setCount(searchConsume.getOriginalPrice());
                    }else{
                        consume.setCount("1");
                    }
                    consume.setWorthTypeName(searchConsume.getWorthTypeName());
                    // currentReal is the balance captured on the first load and is not refreshed
                    // afterwards.
                    consume.setAccountBalance(""+currentReal);
                    consume.setConsumeCommissionType(searchConsume.getConsumeCommissionType());
                    consume.setMateriesArray(searchConsume.getMateriesArray());
                    //这里还需要把子类型也要付进去就是判断计时还是次数
                    consume.setSubType(searchConsume.getType());
                    consume.setLowPrice(searchConsume.getLowPrice());
                    consume.setAmountValueUnit(searchConsume.getAmountValueUnit());
                    consume.setFromAccountBlance(searchConsume.isFromAccountBlance());
                    /*-------------------- 需要先确定一下当前类型是哪一个类型的  需要单独判断 --------------------*/
                    consume.setWagesType(searchConsume.getWagesType());
                    // These are set from this entry just before reveBeaNameAndWages reads them.
                    // Presets are added only when a reservation is present, that is, when reveId
                    // is not "0".
                    beaWages=searchConsume.getWages();
                    beaWagesType=searchConsume.getWagesType();
                    if (!reveId.equals("0")){
                        consume.setSelectBea(reveBeaNameAndWages());
                    }
                    selectList.add(consume);
                    nursingDefault();
                    select.setText(""+selectList.size());
                    // Adding a pick jumps straight to the selection view by hiding both stacked
                    // panels.
                    memberRl.setVisibility(View.GONE);
                    productRl.setVisibility(View.GONE);
                    consumeAdapter.notifyDataSetChanged();
                    // superType is cleared only when the last element is handled in this branch,
                    // so it applies to every pick in the same list.
                    if (i==list.size()-1){
                        superType=null;
                    }
                }else{
                    showCardBuyMealView(searchConsume.getName(),searchConsume.getOrderNursingId(),
                            searchConsume.getProductId(),searchConsume.getOrderProductId(),searchConsume.getOrderId(),
                            searchConsume.getOrderNursingId(),searchConsume.getNursingId(),searchConsume.getOriginalPrice());
                }
            }else if (list.get(i) instanceof SelectBea){
                // A SelectBea list is assigned as a whole, once, when the loop reaches its last
                // element, and it replaces the item's previous staff.
                if (i==list.size() - 1){
                    selectList.get(addBeaPosition).setSelectBea(list);
                    consumeAdapter.notifyDataSetChanged();
                }
            }else if (list.get(i) instanceof Materials){
                // The whole list is assigned again for each element, so the result is the same
                // list each time.
                selectList.get(materialsPosition).setMateriesArray(list);
                consumeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 把固定的美容师进行创建
     */
    public List<SelectBea> reveBeaNameAndWages(){
        // Builds the preset staff for one new item from reveBeaList. Each template gets the
        // current beaWages, beaWagesType and canEditWages, a rate of 100 and, when positions are
        // loaded, the position list and the matching position name. The template itself is
        // changed, but a clone goes into the returned list so items don't share staff objects. A
        // null or empty reveBeaList gives an empty list.
        List<SelectBea> selectList=new ArrayList<>();
        if (reveBeaList!=null&&reveBeaList.size()>0){
            for (int i=0;i<reveBeaList.size();i++){
                SelectBea bea = reveBeaList.get(i);
                bea.setWages(beaWages);
                bea.setWagesType(beaWagesType);
                bea.setCanEditWages(canEditWages);
                bea.setRate("100");
                if (mPositionDatas!=null&&mPositionDatas.size()>0){
                    bea.setPositionItem(mPositionDatas);
                    for (int j=0;j<mPositionDatas.size();j++){
                        Position position=mPositionDatas.get(j);
                        // Ids are compared as integers, so "07" matches "7"; a non-numeric id
                        // throws NumberFormatException here.
                        if (Integer.parseInt(position.getPositionId())==Integer.parseInt(bea.getPositionId())){
                            bea.setPositionName(position.getPositionName());
                        }
                    }
                }
                selectList.add(bea.clone());
            }
        }
        return selectList;
    }

    /**
     * 把json全部转成实体名字
     */
    public List<Materials> combinMaterials(JSONArray materies){
        // Converts the server's Materies array into Materials and copies Amount into both amount
        // and singleAmount. Any parse error, such as a missing key, is swallowed, and the entries
        // converted before it are returned. Null input gives an empty list.
        List<Materials> materialsList = new ArrayList<Materials>();
        if (materies!=null){
            try {
                if (materies.length()>0){
                    for (int i=0;i<materies.length();i++){
                        JSONObject mobj=(JSONObject)materies.opt(i); 
                        Materials materials = new Materials();
                        materials.setId(mobj.getString("Id"));
                        materials.setMaterieId(mobj.getString("MaterieId"));
                        materials.setName(mobj.getString("Name"));
                        materials.setConsumeUnit(mobj.getString("ConsumeUnit"));
                        materials.setAmount(mobj.getString("Amount"));
                        materials.setSingleAmount(mobj.getString("Amount"));
                        materialsList.add(materials);
                    }
                }
            } catch (Exception e) {
            }
        }
        return materialsList;
    }

    /**
     * Handles command events from the list rows and dialogs by name. The password field carries
     * the payload: either an index or two comma-separated numbers.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void consumeDialog(MessageEvent event){
        if (event.name.equals("addBea")){
            //当前需要把美容师的数据刷新出来
            EventBus.getDefault().postSticky(beaArray);
            // addBeaPosition is stored even when the fast-click check then suppresses the dialog.
            // A returned SelectBea list and a later "selectBeaDelete" both act on this index.
            addBeaPosition = Integer.parseInt(event.password);
            if (!RepeatUtils.isFastClick()){
                BeaDialog beaDialog=new BeaDialog();
                Bundle bundle = new Bundle();
                beaWages=selectList.get(addBeaPosition).getWages();
                beaWagesType=selectList.get(addBeaPosition).getWagesType();
                consumeCount = selectList.get(addBeaPosition).getCount();
                amount = selectList.get(addBeaPosition).getAmount();
                bundle.putString("wages",beaWages);
                bundle.putString("wagesType",""+beaWagesType);
                bundle.putBoolean("canEditWages",canEditWages);
                bundle.putString("consumeCommissionType",selectList.get(addBeaPosition).getConsumeCommissionType());
                // The item's current staff, the position list, the count and the amount go to the
                // dialog. selectProdcut writes any returned SelectBea list back to addBeaPosition.
                bundle.putSerializable("list", (Serializable) selectList.get(addBeaPosition).getSelectBea());
                bundle.putSerializable("positionlist", (Serializable) mPositionDatas);
                bundle.putString("consumeCount",consumeCount);
                bundle.putString("amount",amount);
                beaDialog.setArguments(bundle);
                beaDialog.show(getSupportFragmentManager(),"BeaDialog");
            }
        }
        if (event.name.equals("selectConsumeDelete")){
            // The element at the given index is looked up and then removed as an object, after
            // which the count label and placeholder are refreshed.
            selectList.remove(selectList.get(Integer.parseInt(event.password)));
            nursingDefault();
            select.setText(""+selectList.size());
            consumeAdapter.notifyDataSetChanged();
        }
        if (event.name.equals("selectBeaDelete")){
            //清空美容师
            selectList.get(addBeaPosition).setSelectBea(new ArrayList<SelectBea>());
            consumeAdapter.notifyDataSetChanged();
        }
        if (event.name.equals("refreshConsume")){
            Toast.makeText(ConsumeActivity.this, "购买成功",Toast.LENGTH_LONG).show();
            // consumeData(true) refreshes only the orders, packages, cards and wallet row, and it
            // keeps selectList.
            consumeData(true);
        }
        if (event.name.equals("cardBuyMealFail")){
            Toast.makeText(ConsumeActivity.this, event.password,Toast.LENGTH_LONG).show();
        }
        if (event.name.equals("materials")){
            // The payload is "position,type". The position picks the item and becomes
            // materialsPosition for the returned Materials list, and the type is passed on to the
            // dialog. Payloads of any other shape are ignored.
            List<String> list = Arrays.asList(event.password.split(","));
            if (list!=null&&list.size()==2){
                materialsPosition = Integer.parseInt(list.get(0));
                if (!RepeatUtils.isFastClick()){
                    MaterialsDialog materialsDialog=new MaterialsDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) selectList.get(materialsPosition).getMateriesArray());
                    bundle.putString("type",list.get(1));
                    materialsDialog.setArguments(bundle);
                    materialsDialog.show(getSupportFragmentManager(),"MaterialsDialog");
                }
            }
        }
        if (event.name.equals("materialsDelete")){
            selectList.get(materialsPosition).setMateriesArray(new ArrayList<Materials>());
            consumeAdapter.notifyDataSetChanged();
        }
        if (event.name.equals("addMaterials")){
            if (!RepeatUtils.isFastClick()){
                SearchMaterialsDialog materialsDialog=new SearchMaterialsDialog();
                materialsDialog.show(getSupportFragmentManager(),"SearchMaterialsDialog");
            }
        }
        if (event.name.equals("stepClick")){
            //把整体的内容付过去  直接弹框
            ConsumeStepDialog stepDialog = new ConsumeStepDialog();
            Bundle bundle = new Bundle();
            bundle.putString("step",event.password);
            // A literal "null" payload is shown as an empty step.
            if (event.password.equals("null")){
                bundle.putString("step","");
            }
            stepDialog.setArguments(bundle);
            stepDialog.show(getSupportFragmentManager(),"ConsumeStepDialog");
        }
        // This changes only the store recorded for submission and card purchases; the data request
        // keeps using loginStoreId.
        if (event.name.equals("storeClick")){
            coStore.setText(logModelList.get(Integer.parseInt(event.password)).getSpinnerText());
            //需要重新刷新消耗的storeId
            consumeStoreId = logModelList.get(Integer.parseInt(event.password)).getSpinnerId();
            storeName = logModelList.get(Integer.parseInt(event.password)).getSpinnerText();
        }
        // The payload is "staffIndex,itemIndex". That staff member is removed from the item, then
        // each remaining member's wages and rates are worked out again. WagesType 1 splits the
        // item's wages evenly: wages 90 with two staff left gives 45.0000000. Other types also
        // split, and when Amount is above 1 they multiply by Count: wages 90, two staff and count
        // 3 gives 135.0000000.
        if (event.name.equals("beaClear")){
            List<String> list = Arrays.asList(event.password.split(","));
            if (list!=null&&list.size()==2){
                SelectConsume selectConsume = selectList.get(Integer.parseInt(list.get(1)));
                if (selectConsume.getSelectBea()!=null){
                    int index = Integer.parseInt(list.get(0));
                    selectConsume.getSelectBea().remove(index);
                    List<SelectBea> selectBea = selectConsume.getSelectBea();
                    for (int i=0;i<selectBea.size();i++){
                        SelectBea bea = selectBea.get(i);
                        if (bea.getWagesType()==1){
                            int wagesSize = selectBea.size();
                            float w=Float.parseFloat(selectConsume.getWages());
                            w = w/wagesSize;
                            bea.setWages(String.format("%.7f",w));
                        }else{
                            if (Integer.parseInt(selectConsume.getAmount())>1){
                                bea.setWages(String.format("%.7f",Float.parseFloat(selectConsume.getWages())/selectBea.size()*Float.parseFloat(selectConsume.getCount())));
                            }else{
                                bea.setWages(String.format("%.7f",Float.parseFloat(selectConsume.getWages())/selectBea.size()));
                            }
                        }
                    }
                    consumeAdapter.notifyDataSetChanged();
                    caleRate(selectBea,selectConsume);
                }
            }
        }
        // Reloads everything, including selectList, after a product has been activated.
        if (event.name.equals("activeSuccess")){
            consumeData(false);
        }
    }

    /**
     * Assigns commission rates to the staff of one item. Commission types "1" and "10" get 0. When
     * positions are loaded every member gets 100. Otherwise 100 is split evenly and the remainder
     * goes to the first member: three members get 34, 33 and 33, and seven get 16 then six times
     * 14, which totals 100. Null or empty lists are left alone.
     */
    public void caleRate(List<SelectBea> selectBea,SelectConsume selectConsume1){
        int positionState=1;
        if (mPositionDatas!=null&&mPositionDatas.size()>0){
            positionState=0;
        }
        if (selectBea!=null&&selectBea.size()>0){
            for (int i=0;i<selectBea.size();i++){
                SelectBea selectBea1=selectBea.get(i);
                if (selectConsume1.getConsumeCommissionType()!=null&&selectConsume1.getConsumeCommissionType().equals("1")){
                    selectBea1.setRate("0");
                }else if (selectConsume1.getConsumeCommissionType()!=null&&selectConsume1.getConsumeCommissionType().equals("10")){
                    selectBea1.setRate("0");
                }else{
                    if (positionState!=0){
                        //需要先找到百分比，还有就是需要知道当前的所有美容师的数
                        int commonDenominator=100;
                        int calcuSize = selectBea.size();
                        //先除
                        int remainder = commonDenominator%calcuSize;//余数
                        int length= commonDenominator/calcuSize;//除数,结果
                        if (remainder==0){
                            //表示可以整除,结果给与除数的结果
                            selectBea1.setRate(String.format("%d",length));
                        }else{
                            //表示不能够整除,余数加到第一个美容师上
                            if (i==0){
                                selectBea1.setRate(String.format("%d",length+remainder));
                            }else{
                                selectBea1.setRate(String.format("%d",length));
                            }
                        }
                    }else{
                        selectBea1.setRate("100");
                    }
                }
            }
        }
    }

    /**
     * A tapped category row arrives here. Rows flagged for refund audit need confirmation in a
     * dialog first; all others are added at once through setListItem.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MainThread)
    public void searchData(final ConsumeHeader header){
        final ConsumeContent consumeContent =header.t;
        //先去判断当前类型是否是后台管理员需要，如果是那么需要弹框给于用户
        if (consumeContent.getRefundAudit()){
            refundDialog = BaseDialog.showCenterDialog(ConsumeActivity.this,R.layout.activity_consume_refund_dialog,
                    Gravity.CENTER);
            refundCancel = (Button)refundDialog.getView(R.id.cancal); //获取布局中的对象
            refundCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refundDialog.dismiss();
                }
            });
            refundConfirm=(Button)refundDialog.getView(R.id.confirm);
            refundConfirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    setListItem(consumeContent);
                    refundDialog.dismiss();
                }
            });
        }else{
            //如果不需要那么直接付实体类进行创建
            setListItem(consumeContent);
        }
    }

    /**
     * Turns a tapped row into selection items by case. A gray-button row opens the activation
     * dialog. A row with children, other than product type "10", opens ConsumeDialog and saves
     * superType for the picks it returns. Any other row is added directly. Any exception shows the
     * add-failed toast.
     */
    public void setListItem(ConsumeContent consumeContent){
        try {
            worthTypeName=consumeContent.getWorthTypeName();
            if (consumeContent.getGrayBtn()){
                activeOrderProductId = consumeContent.getOrderProductId();
                //当前需要弹框确定是否把当前产品进行激活
                ActiveDialog activeDialog = new ActiveDialog();
                Bundle bundle = new Bundle();
                bundle.putString("brandId", brandId);
                bundle.putString("activeOrderProductId", activeOrderProductId);
                activeDialog.setArguments(bundle);
                activeDialog.show(getSupportFragmentManager(), "ActiveDialog");
            }else if (consumeContent.getHaveChildren()&&!consumeContent.getProductType().equals("10")){
                //如果包含2级下拉菜单，那么直接弹框
                ConsumeDialog consumeDialog = new ConsumeDialog();
                Bundle bundle = new Bundle();
                bundle.putString("OrderId",consumeContent.getOrderId());
                bundle.putString("OrderProductId",consumeContent.getOrderProductId());
                bundle.putString("OrderNursingId",consumeContent.getOrderNursingId());
                bundle.putString("ProductId", consumeContent.getProductId());
                bundle.putString("ProductNursingId", consumeContent.getProductNursingId());
                bundle.putString("OrderNO",consumeContent.getOrderNo());
                bundle.putString("MemberId", reveCustomerId);
                bundle.putString("worthTypeName",worthTypeName);
                consumeDialog.setArguments(bundle);
                consumeDialog.show(getSupportFragmentManager(), "ConsumeDialog");
                EventBus.getDefault().postSticky(spinnerList);
                superType= consumeContent.getProductSuperType();
            }else{
                // The added toast appears before the type checks, so it also shows on the
                // purchase-dialog path and for an empty package.
                Toast.makeText(ConsumeActivity.this, String.format("%s已添加",consumeContent.getProductName()),
                        Toast.LENGTH_LONG).show();

                //先判断类型，那么可以就不全部创建
                if (consumeContent.getProductType().equals("10")){
                    //新的套餐包，先判断当前是否包含次数
                    if (consumeContent.getPackageArray().length()>0){
                        try {
                            for (int i=0;i<consumeContent.getPackageArray().length();i++){
                                JSONObject productNursing=(JSONObject)consumeContent.getPackageArray().opt(i);
                                SelectConsume consume=new SelectConsume();
                                consume.setOrderNursingId("");
                                consume.setProductId("");
                                consume.setOrderProductId("");
                                consume.setOrderId("");
                                consume.setProductNursingId("");
                                consume.setHuLiIntervalDays(productNursing.getString("HuLiIntervalDays"));
                                consume.setNo(productNursing.getString("NO"));
                                consume.setName(productNursing.getString("Name"));
                                consume.setWages(productNursing.getString("Wages"));
                                consume.setNursingId(productNursing.getString("Id"));
                                consume.setType(productNursing.getString("Type"));
                                consume.setCount("1");
                                consume.setAmount("1");
                                consume.setConsumeNursingId("0");
                                consume.setEnable(true);
                                consume.setWorthTypeName(consumeContent.getWorthTypeName());
                                consume.setWagesType(Integer.parseInt(consumeContent.getWagesType()));
                                consume.setMateriesArray(consume.getMateriesArray());
                                consume.setLowPrice(consume.getLowPrice());
                                consume.setFromAccountBlance(consumeContent.isFromAccountBlance());
                                /*-------------------- 需要先确定一下当前类型是哪一个类型的  需要单独判断 --------------------*/
                                beaWages=consume.getWages();
                                beaWagesType=consume.getWagesType();
                                if (!reveId.equals("0")){
                                    consume.setSelectBea(reveBeaNameAndWages());
                                }
                                selectList.add(consume);
                                nursingDefault();
                                select.setText(""+selectList.size());
                                consumeAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (!consumeContent.getProductType().equals("7")){
                    SelectConsume consume=new SelectConsume();
                    consume.setOrderNursingId(consumeContent.getOrderNursingId());
                    consume.setProductId(consumeContent.getProductId());
                    consume.setOrderProductId(consumeContent.getOrderProductId());
                    consume.setOrderId(consumeContent.getOrderId());
                    consume.setProductNursingId(consumeContent.getProductNursingId());
                    consume.setHuLiIntervalDays(consumeContent.getHuLiIntervalDays());
                    consume.setNo(consumeContent.getOrderNo());
                    consume.setName(consumeContent.getProductName());
                    consume.setWages(consumeContent.getWages());
                    consume.setNursingId(consumeContent.getNursingId());

                    consume.setType(consumeContent.getProductSuperType());
                    consume.setWorthTypeName(consumeContent.getWorthTypeName());
                    //计时的情况
                    if (consume.getType().equals("11")){
                        consume.setCount(consumeContent.getPrice());
                    }else{
                        consume.setCount("1");
                    }
                    consume.setAmount("1");
                    consume.setConsumeNursingId("0");
                    consume.setConsumeNursingId("0");
                    consume.setEnable(true);
                    consume.setWorthTypeName(consumeContent.getWorthTypeName());
                    consume.setWagesType(Integer.parseInt(consumeContent.getWagesType()));
                    consume.setConsumeCommissionType(consumeContent.getConsumeCommissionType());
                    consume.setMateriesArray(combinMaterials(consumeContent.getMateriesArray()));
                    //这里还需要把子类型也要付进去就是判断计时还是次数
                    consume.setSubType(consumeContent.getCurrentType());
                    consume.setLowPrice(consumeContent.getLowPrice());
                    consume.setFromAccountBlance(consumeContent.isFromAccountBlance());
                    consume.setAmountValueUnit(consumeContent.getAmountValueUnit());
                    /*-------------------- 需要先确定一下当前类型是哪一个类型的  需要单独判断 --------------------*/
                    beaWages=consume.getWages();
                    beaWagesType=consume.getWagesType();
                    if (!reveId.equals("0")){
                        consume.setSelectBea(reveBeaNameAndWages());
                    }
                    selectList.add(consume);
                    nursingDefault();
                    select.setText(""+selectList.size());
                    consumeAdapter.notifyDataSetChanged();
                    // A directly added row clears any superType left behind by a child dialog.
                    superType=null;
                    worthTypeName=consume.getWorthTypeName();
                }else{
                    //充值 弹框
                    showCardBuyMealView(consumeContent.getProductName(),consumeContent.getOrderNursingId(),
                            consumeContent.getProductId(),consumeContent.getOrderProductId(),consumeContent.getOrderId(),
                            consumeContent.getOrderNursingId(),consumeContent.getNursingId(),consumeContent.getPrice());
                }
            }
        }catch (Exception ex){
            Toast.makeText(ConsumeActivity.this, String.format("%s添加失败",consumeContent.getProductName()), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the card purchase dialog with the row's ids plus the brand, the user and the store
     * currently chosen in the picker. The "refreshConsume" handler above then reloads orders,
     * packages and cards with consumeData(true).
     */
    public void showCardBuyMealView(String name,String orderNursingId,String productId,
                                    String orderProductId,String orderId,String productNursingId,String nursingId,String worth1) {
        CardBuyMealDialog cardBuyMealDialog=new CardBuyMealDialog();
        Bundle bundle = new Bundle();
        bundle.putString("Name",name);
        bundle.putString("OrderNursingId",orderNursingId);
        bundle.putString("ProductId",productId);
        bundle.putString("OrderProductId",orderProductId);
        bundle.putString("OrderId",orderId);
        bundle.putString("ProductNursingId",productNursingId);
        bundle.putString("NursingId",nursingId);
        bundle.putString("Worth1",worth1);
        bundle.putString("BrandId",brandId);
        bundle.putString("UserId",userId);
        bundle.putString("StoreId",consumeStoreId);
        cardBuyMealDialog.setArguments(bundle);
        cardBuyMealDialog.show(getSupportFragmentManager(), "CardBuyMealDialog");
    }

    /***************************************************************************
     * 数据请求模块
     ***************************************************************************/
    public void consumeData(final boolean isBuy){
        // These four lists are emptied before the request, so the refill in the response handler
        // starts from an empty list.
        projectList.clear();
        productList.clear();
        giftList.clear();
        limitDateList.clear();
        if (reveId==null){
            reveId="0";
        }
        Toast.makeText(ConsumeActivity.this, "正在请求消耗数据，请稍候",Toast.LENGTH_SHORT).show();
        OkHttpUtils okHttpUtils=new OkHttpUtils(20);
        String orderId=getIntent().getStringExtra("orderId");
        if (orderId==null){
            orderId="0";
        }

        // A launch with an order id skips the member and product panels and goes straight to the
        // selection view.
        if (!orderId.equals("0")){
            memberRl.setVisibility(View.GONE);
            productRl.setVisibility(View.GONE);
        }

        final String finalOrderId = orderId;
        // The request uses loginStoreId, not the store chosen in the picker.
        okHttpUtils.getEnqueue(String.format(Constants.wechatUrl+"/api/pad/Consume/GetConsumeBaseData2?reservationId=%s&brandId=%s&storeId=%s&memberId=%s&orderid=%s",
                reveId,brandId,loginStoreId,reveCustomerId,orderId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's background thread, and only the resulting string is
                // handed to the main thread.
                final String resString = response.body().string();
                //在主线程解析：下面的集合由页面上的适配器读取
                consumeDataHandler.post(new Runnable() {
                    @Override
                    public void run() {
                try {
                    //正常返回
                    json = new JSONObject(resString);
                    // When IsSuccess is false, every list and view is left as it was and no
                    // message is shown.
                    if (json.getBoolean("IsSuccess")){
                        if (json.has("OrAccountConsume")){
                            orAccountConsume=json.getBoolean("OrAccountConsume");
                        }else{
                            orAccountConsume=true;
                        }
                        // After a purchase, only the order, package and card lists need
                        // refreshing, which cardDataHandler does from the json just stored.
                        if (isBuy){
                            Message message = new Message();
                            message.what=777777;
                            cardDataHandler.sendMessage(message);
                        }else{
                            // selectList is rebuilt from the server's saved consume lines, so
                            // picks that were never submitted are dropped.
                            selectList.clear();
                            // Read twice: as an int for the progress bar and as the raw string for
                            // its label.
                            consumeNum = json.getInt("ConsumeCompleteRate");
                            consumeNumStr=json.getString("ConsumeCompleteRate");
                            JSONArray sPJsonArray = json.getJSONArray("ProductStatusList");
                            if (sPJsonArray!=null&&sPJsonArray.length()>0){
                                for (int i=0;i<sPJsonArray.length();i++){
                                    JSONObject obj=(JSONObject)sPJsonArray.opt(i);
                                    ProcessAuditSpinner spinnerText = new ProcessAuditSpinner();
                                    spinnerText.setSpinnerId(obj.getString("Value"));
                                    spinnerText.setSpinnerText(obj.getString("Text"));
                                    spinnerList.add(spinnerText);
                                }
                            }
                            //加载职位列表
                            if (json.has("Positions")&&json.get("Positions").getClass()==JSONArray.class){
                                JSONArray sPJsonArray1 = json.getJSONArray("Positions");
                                if (sPJsonArray1!=null&&sPJsonArray1.length()>0){
                                    for (int i=0;i<sPJsonArray1.length();i++){
                                        JSONObject obj=(JSONObject)sPJsonArray1.opt(i);
                                        Position position =new Position();
                                        position.setPositionId(obj.getString("Value"));
                                        position.setPositionName(obj.getString("Text"));
                                        mPositionDatas.add(position);
                                    }
                                }
                            }
                            canEditWages=json.getBoolean("CanEditWages");
                            // The server flag alone is not enough: wage editing also needs
                            // ConsumeMainWagesEdit set to 1.
                            if (canEditWages){
                                if (sp.getInt("ConsumeMainWagesEdit", 0)==1){
                                    canEditWages=true;
                                }else{
                                    canEditWages=false;
                                }
                            }
                            //一级模块刷新
                            refreshOderAndMealAndCard(json);
                            JSONArray listHuLi = json.getJSONArray("ListHuLi");
                            oneLevelData(listHuLi, projectList,false);
                            JSONArray listShangPing = json.getJSONArray("ListShangPing");
                            oneLevelData(listShangPing, productList,false);
                            JSONArray listZengSong = json.getJSONArray("ListZengSong");
                            oneLevelData(listZengSong, giftList,false);
                            JSONArray limitDateArray = json.getJSONArray("ListLimitDate");
                            oneLevelData(limitDateArray, limitDateList,false);
                            //2级模块刷新
                            consumeObject = json.getJSONObject("Consme");
                            // The consume record's own staff become the preset templates for new
                            // items when a reservation is present.
                            if (consumeObject.has("wm_consume_service")&&consumeObject.get("wm_consume_service").getClass()==JSONArray.class){
                                JSONArray beaJsonArray = consumeObject.getJSONArray("wm_consume_service");
                                if (beaJsonArray!=null){
                                    reveBeaList.clear();
                                    for (int i=0;i<beaJsonArray.length();i++){
                                        JSONObject obj=(JSONObject)beaJsonArray.opt(i);
                                        SelectBea bea = new SelectBea();
                                        bea.setbId(obj.getString("BeauticianId"));
                                        bea.setName(obj.getString("BeauticianName"));
                                        bea.setPositionId(obj.getString("PositionId"));
                                        reveBeaList.add(bea);
                                    }
                                }
                            }
                            employeeId=consumeObject.getString("EmployeeId");
                            employeeName=consumeObject.getString("EmployeeName");
                            // consumeId and consumeNo identify the record that submit updates.
                            // reveArray holds the reservation links, sent back as
                            // wm_consume_reservation[i].Id.
                            consumeId=consumeObject.getString("Id");
                            reveArray = consumeObject.getJSONArray("wm_consume_reservation");
                            consumeNo = consumeObject.getString("NO");
                            // EmpList is the staff list posted sticky for the staff dialog when an
                            // "addBea" event arrives.
                            beaArray = json.getJSONArray("EmpList");
                            memberAccountObject = json.getJSONObject("MemberAccount");
                            // Each saved line becomes a SelectConsume whose staff wages, rates and
                            // materials are worked out below.
                            JSONArray nursingJsonArray = consumeObject.getJSONArray("wm_consume_nursing");
                            if (nursingJsonArray!=null){
                                for (int i=0;i<nursingJsonArray.length();i++){
                                    JSONObject obj=(JSONObject)nursingJsonArray.opt(i);
                                    SelectConsume consume = new SelectConsume();
                                    consume.setOrderNursingId(obj.getString("OrderNursingId"));
                                    consume.setProductId(obj.getString("ProductId"));
                                    consume.setOrderProductId(obj.getString("OrderProductId"));
                                    consume.setOrderId(obj.getString("OrderId"));
                                    consume.setProductNursingId(obj.getString("ProductNursingId"));
                                    consume.setHuLiIntervalDays(obj.getString("HuLiIntervalDays"));
                                    String amount = obj.getString("Amount");
                                    consume.setType(obj.getString("ProductType"));
                                    JSONObject wmNursing = obj.getJSONObject("wm_nursing");
                                    consume.setConsumeCommissionType(wmNursing.getString("ConsumeCommissionType"));
                                    consume.setNo(wmNursing.getString("NO"));
                                    consume.setName(wmNursing.getString("Name"));
                                    consume.setWages(wmNursing.getString("Wages"));
                                    consume.setSubType(wmNursing.getString("Type"));
                                    consume.setLowPrice(wmNursing.getString("LowPrice"));
                                    consume.setNursingId(obj.getString("NursingId"));
                                    consume.setCount(obj.getString("Worth1"));
                                    consume.setConsumeNursingId(obj.getString("Id"));
                                    consume.setWorthTypeName(obj.getString("WorthTypeName"));
                                    consume.setPrice(obj.getString("Price"));
                                    // Without an order id, every saved line is read-only and keeps
                                    // its saved amount. With one, a line whose ProductId matches a
                                    // product in the intent's list is enabled with amount "0". The
                                    // loop stops at the first match, so a line that matches none
                                    // ends disabled with its saved amount. With no list, enable
                                    // and amount are not set.
                                    if (finalOrderId.equals("0")){
                                        consume.setEnable(false);
                                        consume.setAmount(amount);
                                    } else {
                                        //把当前集合进行判断，看当前是否满足需要
                                        List<BillProduct> list = (List<BillProduct>)ConsumeActivity.this.getIntent().getSerializableExtra("list");
                                        if (list!=null&&list.size()>0){
                                            for (int j=0;j<list.size();j++){
                                                BillProduct product = list.get(j);
                                                if (Integer.parseInt(product.getbId())==Integer.parseInt(consume.getProductId())){
                                                    consume.setEnable(true);
                                                    consume.setAmount("0");
                                                    break;
                                                }else{
                                                    consume.setEnable(false);
                                                    consume.setAmount(amount);
                                                }
                                            }
                                        }
                                    }
                                    consume.setFee(obj.getString("Fee"));
                                    consume.setFromAccountBlance(false);
                                    // Value per unit: RealFee 200 over Worth1 4 gives "50.0". A
                                    // Worth1 of 0 yields Infinity or NaN in double division, not
                                    // an exception.
                                    consume.setAmountValueUnit(Double.toString(obj.getDouble("RealFee") / obj.getDouble("Worth1")));
                                    consume.setWagesType(wmNursing.getInt("WagesType"));
                                    List<SelectBea> selectList=new ArrayList<SelectBea>();
                                    if (obj.has("wm_consume_service")&&obj.get("wm_consume_service").getClass()==JSONArray.class){
                                        JSONArray beaJsonArray1 = obj.getJSONArray("wm_consume_service");
                                        if (beaJsonArray1!=null){
                                            for (int j=0;j<beaJsonArray1.length();j++){
                                                JSONObject beaObj=(JSONObject)beaJsonArray1.opt(j);
                                                SelectBea bea = new SelectBea();
                                                bea.setbId(beaObj.getString("BeauticianId"));
                                                bea.setName(beaObj.getString("BeauticianName"));
                                                /*-------------------- 美容师的工资和提成还需要再计算一次保证正确 --------------------*/
                                                if (wmNursing.getInt("WagesType")==1){
                                                    if (!consume.getPrice().isEmpty()&&Float.parseFloat(consume.getPrice())<=0&&Integer.parseInt(consume.getType())==Integer.parseInt(consume.getSubType())){
                                                        bea.setWages(String.format("%.7f",obj.getDouble("Wages")/beaJsonArray1.length()));
                                                        bea.setWagesType(0);
                                                    }else{
                                                        bea.setWages(String.format("%.7f",beaObj.getDouble("Wages")/obj.getDouble("RealFee")*100));
                                                        bea.setWagesType(wmNursing.getInt("WagesType"));
                                                    }
                                                }else{
                                                    bea.setWages(beaObj.getString("Wages"));
                                                }
                                                bea.setWagesType(wmNursing.getInt("WagesType"));
                                                bea.setRate(beaObj.getString("CommitionRate"));
                                                bea.setCanEditWages(canEditWages);
                                                bea.setNeedCale(true);
                                                // Position details are attached only when positions
                                                // were loaded, and ids are matched as integers.
                                                if (mPositionDatas!=null&&mPositionDatas.size()>0){
                                                    bea.setPositionId(beaObj.getString("PositionId"));
                                                    bea.setPositionItem(mPositionDatas);
                                                    for (int w=0;w<mPositionDatas.size();w++){
                                                        Position position=mPositionDatas.get(w);
                                                        if (Integer.parseInt(position.getPositionId())==Integer.parseInt(bea.getPositionId())){
                                                            bea.setPositionName(position.getPositionName());
                                                        }
                                                    }
                                                }
                                                selectList.add(bea);
                                            }
                                        }
                                    }
                                    if (obj.has("Materies")&&obj.get("Materies").getClass()==JSONArray.class){
                                        consume.setMateriesArray(combinMaterials(obj.getJSONArray("Materies")));
                                    }
                                    beaWages=consume.getWages();
                                    beaWagesType=consume.getWagesType();
                                    consume.setSelectBea(selectList);
                                    ConsumeActivity.this.selectList.add(consume);
                                    // One refresh message is sent per line. sendMessage only
                                    // queues it, so each refresh runs after this parse has
                                    // finished and shows the whole list.
                                    Message message = new Message();
                                    message.what=222222;
                                    consumeNursingHandler.sendMessage(message);
                                }
                            }
                        }
                        // This message is sent on both paths. On the buy path, consumeObject and
                        // memberAccountObject still hold the values from the last full load, so
                        // the dates, remark and balances shown come from that load.
                        Message message = new Message();
                        message.what=111111;
                        consumeDataHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                    }
                });
            }
        });
    }

    /**
     * 显示隐藏钱包的信息
     */
    public void showWallet(){
        // Shows the account row only when the last response allowed account consumption.
        if (orAccountConsume){
            accountLi.setVisibility(View.VISIBLE);
        }else{
            accountLi.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the buy-path refresh on the main thread, rebuilding headerList, mealList and
     * cardList from json, then updating the wallet row.
     */
    private Handler cardDataHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==777777){
                refreshOderAndMealAndCard(json);
                showWallet();
            }
        }
    };

    /**
     * Fills the header views after a load. An exception, such as a missing key or a date string
     * that is too short, is caught and stops the remaining updates; views filled before it keep
     * their new values.
     */
    private Handler consumeDataHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what==111111){
                    String nursingDateString = consumeObject.getString("Date0");
                    // Server dates are split at 'T'. The part before it is the date, characters 11
                    // to 18 are HH:mm:ss, and the two are joined with a space.
                    String nDate = nursingDateString.substring(0,nursingDateString.indexOf("T"));
                    String nDate1 = nursingDateString.substring(11,19);
                    nursingDate.setText(nDate+ " "+nDate1);
                    String nextDateString = consumeObject.getString("NextDate");
                    String ndate2 = nextDateString.substring(0,nursingDateString.indexOf("T"));
                    String ndate3 = nextDateString.substring(11,19);
                    nextNursing.setText(ndate2+" "+ndate3);
                    if (!consumeObject.getString("Remark").isEmpty()&&!consumeObject.getString("Remark").equals("null")){
                        mark.setText(consumeObject.getString("Remark"));
                    }
                    rAmount.setText(memberAccountObject.getString("CurrentReal"));
                    gAmount.setText(memberAccountObject.getString("CurrentVirtual"));
                    // The total balance is virtual plus real, formatted with the ￥ sign and two
                    // decimals: 100 and 20.5 give "￥120.50". The next line strips the sign again,
                    // so account consumption is enabled only when the total is above 0.
                    cAmount.setText(String.format("￥%.2f",memberAccountObject.getDouble("CurrentVirtual")+memberAccountObject.getDouble("CurrentReal")));
                    if (Float.parseFloat(cAmount.getText().toString().substring(1))>0){
                        accountConsume.setEnabled(true);
                        accountConsume.setBackgroundResource(R.drawable.yellow_bg);
                    }else{
                        accountConsume.setEnabled(false);
                        accountConsume.setBackgroundResource(R.drawable.amount_cosnume_bg);
                    }
                    // Rebinding is needed because setCategoryRecyclerView wraps the refilled list
                    // in a new adapter. Tabs other than the date-limited one fall back to
                    // headerList.
                    if (type==ConsumeType.LimitDateType){
                        setCategoryRecyclerView(limitDateList);
                        showView(limitDateList);
                    }else{
                        setCategoryRecyclerView(headerList);
                        showView(headerList);
                    }
                    bar.setProgress(consumeNum);
                    barNum.setText("消耗："+consumeNumStr+"%");
                    // Captured once per activity, so later reloads don't change the balance
                    // stamped on new picks.
                    if (isStartCurrentReal){
                        currentReal = memberAccountObject.getDouble("CurrentReal");
                        isStartCurrentReal=false;
                    }
                    showWallet();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Refreshes the count label, placeholder, list and wallet row after each saved line is parsed.
     */
    private Handler consumeNursingHandler = new Handler(){
        @Override
        //这里需要读取当前的集合进行刷新
        public void handleMessage(Message msg) {
            if (msg.what==222222){
                select.setText("" + selectList.size());
                nursingDefault();
                consumeAdapter.notifyDataSetChanged();
                showWallet();
            }
        }
    };

    /**
     * Shared failure path for a submit. A network failure, a rejected post or an unreadable reply
     * all re-enable the submit button and show msg.obj as a toast.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==555555){
                submit.setBackgroundColor(getResources().getColor(R.color.bill_color));
                submit.setEnabled(true);
                Toast.makeText(ConsumeActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
        }
    };

    //订单(全部)、套餐、储值卡加载数据
    public void refreshOderAndMealAndCard(JSONObject json){
        // Rebuilds headerList as one header row per order, titled NO/OrderTimeStr with Debt,
        // TypeName and an optional Step that is empty when absent. Each header is followed by that
        // order's items, marked with isHeader true. mealList and cardList are rebuilt afterwards.
        // A JSONException stops the rebuild and leaves the lists partly filled.
        try {
            headerList.clear();
            JSONArray orders = json.getJSONArray("Orders");
            for (int i=0;i<orders.length();i++){
                JSONObject order=(JSONObject)orders.opt(i);
                headerList.add(new ConsumeHeader(true,"",order.getString("NO")+"/"+order.getString("OrderTimeStr"),
                        order.getString("Debt"),order.getString("TypeName"),order.optString("Step")));
                oneLevelData(order.getJSONArray("ListItem"),headerList,true);
            }
            mealList.clear();
            oneLevelData(json.getJSONArray("ListTaoCan"),mealList,false);
            cardList.clear();
            oneLevelData(json.getJSONArray("ListChongZhi"),cardList,false);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Appends one row per entry, then that entry's sub-rows from twoLevelData right after it, so
     * the flat list reads parent, children, next parent. The product Type fills three type slots.
     * An exception stops at the failing entry and keeps the rows already added, and an empty array
     * adds nothing.
     */
    public void oneLevelData(JSONArray listHuLi,List<ConsumeHeader> items,boolean isHeader){
        try {
            if (listHuLi.length()>0){
                for (int i=0;i<listHuLi.length();i++){
                    JSONObject objPerson=(JSONObject)listHuLi.opt(i);
                    JSONObject wmProduct = objPerson.getJSONObject("wm_product");
                    ConsumeContent consumeContent = new ConsumeContent(wmProduct.getString("Id"),
                            wmProduct.getString("NO"),
                            wmProduct.getString("Name"),
                            wmProduct.getString("Type"),
                            wmProduct.getString("Type"),
                            wmProduct.getString("Type"),
                            objPerson.getString("TimesConsumed"),
                            objPerson.getString("Times"),
                            objPerson.getBoolean("IsGrayBtn"),
                            objPerson.getBoolean("IsHaveChildren"),
                            objPerson.getBoolean("OrUnlimited"),
                            objPerson.getString("OrderId"),
                            objPerson.getString("Id"),
                            "0",
                            objPerson.getString("ProductId"),
                            "0",
                            objPerson.getString("OrderNo"),
                            wmProduct.getString("Wages"),
                            wmProduct.getString("HuLiIntervalDays"),
                            objPerson.getString("ProductId"),
                            null,
                            objPerson.getString("Price"),
                            objPerson.getString("WorthTypeName"),
                            objPerson.getBoolean("IsRefundAudit"),
                            wmProduct.getString("ConsumeCommissionType"),
                            objPerson.getJSONArray("Materies"),
                            wmProduct.getString("LowPrice"),
                            objPerson.getString("Price"),
                            wmProduct.getString("WagesType"),
                            isHeader);
                    items.add(new ConsumeHeader(consumeContent));
                    twoLevelData(objPerson, items,objPerson.getString("OrderNo"),
                            objPerson.getString("Price"),isHeader);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Appends a sub-row for each ListNursing entry; a missing ListNursing, or one that is not an
     * array, adds none. Names are indented with four spaces so they sit under their parent row.
     */
    public void twoLevelData(JSONObject header,List<ConsumeHeader> items,String orderNo,String orderPrice,boolean isHeader){
        try {
            JSONArray listNursing = header.optJSONArray("ListNursing");
            if (listNursing !=null&&listNursing.length()>0){
                for (int i=0;i<listNursing.length();i++){
                    JSONObject objPerson=(JSONObject)listNursing.opt(i);
                    int sourceType=0;
                    int nursingType=0;
                    String sourcePrice="0.0";
                    String huLiIntervalDays="";
                    String nursingId="";
                    String type="";
                    String lowPrice="";
                    String wagesType="";
                    if (objPerson.getJSONObject("wm_product_nursing")!=null){
                        JSONObject objPerson1 = objPerson.getJSONObject("wm_product_nursing");
                        sourceType = objPerson1.getInt("SourceType");
                        // Nursing details are read only for SourceType 1, 2, 5 or 7 with a real
                        // wm_nursing object. Otherwise wages stay "0.0", the other details stay
                        // empty and the nursing type stays 0.
                        if ((sourceType==1||sourceType==2||sourceType==5||sourceType==7)&&objPerson1.has("wm_nursing")&&objPerson1.get("wm_nursing").getClass()==JSONObject.class){
                            JSONObject json = objPerson1.getJSONObject("wm_nursing");
                            sourcePrice = json.getString("Wages");
                            huLiIntervalDays=json.getString("HuLiIntervalDays");
                            nursingId=json.getString("Id");
                            type=json.getString("ConsumeCommissionType");
                            //这里还是需要分类把子类型也要付进去
                            nursingType = json.getInt("Type");
                            lowPrice = json.getString("LowPrice");
                            wagesType=json.getString("WagesType");
                        }
                        // For product type "11" the consumed figure shown is TotalTimes; for any
                        // other type it is ConsumedAmount.
                        JSONArray mArray=objPerson.getJSONArray("PackegeProducts");
                        String mamouTime;
                        //需要把次数产品的消耗改了，就是消耗次数就是总次数
                        if (objPerson.getString("ProductType").equals("11")){
                            //计次产品
                            mamouTime = objPerson.getString("TotalTimes");
                        }else{
                            mamouTime = objPerson.getString("ConsumedAmount");
                        }
                        // The two branches differ only in whether the non-empty PackegeProducts
                        // array or null is passed to ConsumeContent.
                        if (mArray!=null&&mArray.length()>0){
                            ConsumeContent consumeContent = new ConsumeContent(
                                    objPerson1.getString("Id"),
                                    "",
                                    String.format("    %s",objPerson1.getString("SourceName")),
                                    String.format("%s",sourceType),
                                    objPerson.getString("ProductType"),
                                    String.format("%s",nursingType),
                                    mamouTime,
                                    objPerson.getString("MaxEnableAmount"),
                                    objPerson.getBoolean("IsGrayBtn"),
                                    objPerson.getBoolean("IsHaveChildren"),
                                    objPerson.getBoolean("OrUnlimited"),
                                    objPerson.getString("OrderId"),
                                    objPerson.getString("OrderProductId"),
                                    objPerson.getString("Id"),
                                    header.getString("ProductId"),
                                    objPerson.getString("ProductNursingId"),
                                    orderNo,
                                    sourcePrice,
                                    huLiIntervalDays,
                                    nursingId,
                                    mArray,
                                    objPerson.getString("Price"),
                                    objPerson.getString("WorthTypeName"),
                                    objPerson.getBoolean("IsRefundAudit"),
                                    type,
                                    objPerson.getJSONArray("Materies"),
                                    lowPrice,
                                    orderPrice,
                                    wagesType,
                                    isHeader
                            );
                            items.add(new ConsumeHeader(consumeContent));
                        }else{
                            ConsumeContent consumeContent = new ConsumeContent(
                                    objPerson1.getString("Id"),
                                    "",
                                    String.format("    %s",objPerson1.getString("SourceName")),
                                    String.format("%s",sourceType),
                                    objPerson.getString("ProductType"),
                                    String.format("%s",nursingType),
                                    mamouTime,
                                    objPerson.getString("MaxEnableAmount"),
                                    objPerson.getBoolean("IsGrayBtn"),
                                    objPerson.getBoolean("IsHaveChildren"),
                                    objPerson.getBoolean("OrUnlimited"),
                                    objPerson.getString("OrderId"),
                                    objPerson.getString("OrderProductId"),
                                    objPerson.getString("Id"),
                                    header.getString("ProductId"),
                                    objPerson.getString("ProductNursingId"),
                                    orderNo,
                                    sourcePrice,
                                    huLiIntervalDays,
                                    nursingId,
                                    null,
                                    objPerson.getString("Price"),
                                    objPerson.getString("WorthTypeName"),
                                    objPerson.getBoolean("IsRefundAudit"),
                                    type,
                                    objPerson.getJSONArray("Materies"),
                                    lowPrice,
                                    orderPrice,
                                    wagesType,
                                    isHeader
                            );
                            items.add(new ConsumeHeader(consumeContent));
                        }
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends the header fields, reservation ids and every selection item, with its materials and
     * staff, as indexed form fields and posts them. The first item with an empty or zero count
     * stops the submit before anything is sent.
     */
    public void postConsumeData(){
        if (selectList==null||selectList.size()==0){
            Toast.makeText(ConsumeActivity.this, "请添加护理产品！",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ConsumeActivity.this, "正在提交消耗数据，请稍候...",Toast.LENGTH_SHORT).show();
            // The button is disabled before the request so a second tap cannot post twice.
            // toastHandler or consumeHandler re-enables it.
            submit.setEnabled(false);
            submit.setBackgroundColor(getResources().getColor(R.color.brandId_border));
            OkHttpUtils okHttpUtils=new OkHttpUtils(20);
            FormBody.Builder formBuilder = new FormBody.Builder();
            // The member name is sent as "name(id)", and the dates and remark are the text
            // currently on screen.
            formBuilder.add("BrandId",brandId).add("Id",consumeId).add("MemberId",reveCustomerId)
                    .add("MermberName",reveCustomerName+"("+reveCustomerId+")").add("StoreId",consumeStoreId)
                    .add("Status","5").add("Date0",""+nursingDate.getText()).add("NextDate",""+nextNursing.getText())
                    .add("Remark", "" + mark.getText()).add("Type","1").add("ServiceType","1") .add("NO",consumeNo);
            // If reveArray is null or an entry lacks Id, the exception is caught and the remaining
            // reservation ids are left out, but the post still goes ahead.
            try {
                for (int i=0;i<reveArray.length();i++){
                    JSONObject objPerson=(JSONObject)reveArray.opt(i);
                    formBuilder.add(String.format("wm_consume_reservation["+i+"].Id"),objPerson.getString("Id"));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            for (int i=0;i<selectList.size();i++){
                SelectConsume consume = selectList.get(i);
                String count=consume.getCount();
                // Abort rules: an empty count, or one that parses to 0 such as "0.00", stops the
                // whole submit with nothing sent and the button re-enabled. The fields already
                // added for earlier items are dropped along with the unsent builder.
                if (count.isEmpty()){
                    Toast.makeText(ConsumeActivity.this, "消耗价值必须大于0",Toast.LENGTH_SHORT).show();
                    submit.setBackgroundColor(getResources().getColor(R.color.bill_color));
                    submit.setEnabled(true);
                    return;
                }
                if (!count.isEmpty()&&Float.parseFloat(count)==0){
                    Toast.makeText(ConsumeActivity.this, "消耗价值必须大于0",Toast.LENGTH_SHORT).show();
                    submit.setBackgroundColor(getResources().getColor(R.color.bill_color));
                    submit.setEnabled(true);
                    return;
                }
                // Names such as wm_consume_nursing[0].ProductId use indices in selectList order,
                // which gives the server nested list entries.
                formBuilder.add(String.format("wm_consume_nursing["+i+"].OrderNursingId"),consume.getOrderNursingId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].ProductId"),consume.getProductId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].OrderProductId"),consume.getOrderProductId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].OrderId"),consume.getOrderId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].ProductNursingId"),consume.getProductNursingId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].NursingId"),consume.getNursingId());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].HuLiIntervalDays"),consume.getHuLiIntervalDays());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].Amount"),consume.getAmount());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].Worth1"),consume.getCount());
                formBuilder.add(String.format("wm_consume_nursing["+i+"].Id"),consume.getConsumeNursingId());
                // A missing fee is sent as "0".
                if (consume.getFee()!=null){
                    formBuilder.add(String.format("wm_consume_nursing["+i+"].Fee"),consume.getFee());
                }else{
                    formBuilder.add(String.format("wm_consume_nursing["+i+"].Fee"),"0");
                }
                // Name and LowPrice go into the nested wm_nursing fields only when a low price is
                // set.
                if (consume.getLowPrice()!=null){
                    //保底价的情况下
                    formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_nursing.Name"),consume.getName());
                    formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_nursing.LowPrice"),consume.getLowPrice());
                }
                if (consume.getMateriesArray()!=null){
                    for (int j=0;j<consume.getMateriesArray().size();j++){
                        Materials materials = (Materials) consume.getMateriesArray().get(j);
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].Materies["+j+"].Amount"),materials.getAmount());
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].Materies["+j+"].ConsumeUnit"),materials.getConsumeUnit());
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].Materies["+j+"].Id"),materials.getId());
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].Materies["+j+"].MaterieId"),materials.getMaterieId());
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].Materies["+j+"].Name"),materials.getName());
                    }
                }
                if (consume.getSelectBea()!=null){
                    for (int j=0;j<consume.getSelectBea().size();j++){
                        SelectBea bea = (SelectBea) consume.getSelectBea().get(j);
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].BeauticianId"),bea.getbId());
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].BeauticianName"),bea.getName());
                        if (bea.getPositionId()!=null){
                            formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].PositionId"),bea.getPositionId());
                        }
                        // Wages come from getCaleWages and rates from getRate, each rounded to two
                        // decimals, so "33.3333333" becomes "33.33".
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].Wages"),String.format("%.2f",Float.parseFloat(((SelectBea) consume.getSelectBea().get(j)).getCaleWages())));
                        formBuilder.add(String.format("wm_consume_nursing["+i+"].wm_consume_service["+j+"].CommitionRate"),String.format("%.2f",Float.parseFloat(((SelectBea) consume.getSelectBea().get(j)).getRate())));
                    }
                }
            }
            FormBody formBody = formBuilder.build();
            // The login user id and name go in the query string, and the consume record goes in
            // the form body.
            okHttpUtils.postEnqueue(String.format(Constants.wechatUrl+"/api/pad/Consume/PostConsume?loginUserId=%s&loginUserName=%s",
                    userId,userName),
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = new Message();
                            message.what = 555555;
                            message.obj = "网络较慢，请稍候重试";
                            toastHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            final String resString = response.body().string();
                            try {
                                JSONObject obj = new JSONObject(resString);
                                boolean isSuccess = obj.getBoolean("IsSuccess");
                                if (isSuccess) {
                                    Message message = new Message();
                                    message.what = 333333;
                                    consumeHandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 555555;
                                    message.obj = obj.getString("Msg").toString();
                                    toastHandler.sendMessage(message);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // A reply that is not valid JSON, or that lacks IsSuccess or Msg,
                                // ends up here.
                                toastHandler.sendMessage(toastHandler.obtainMessage(555555, "提交失败，请稍后重试"));
                            }
                        }
                    },
                    formBody);
        }
    }

    /**
     * On success the handler shows a toast. One second later it finishes the activity, re-enables
     * the button and posts a sticky "postConsumeSuccess" event, so a subscriber that registers
     * later can still receive it.
     */
    private Handler consumeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==333333){
                Toast.makeText(getApplicationContext(), "消耗数据提交完成", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                        submit.setBackgroundColor(getResources().getColor(R.color.bill_color));
                        submit.setEnabled(true);
                        EventBus.getDefault().postSticky(new MessageEvent("postConsumeSuccess", ""));
                    }
                }, 1000);
            }
        }
    };
}
