/*
 * Fills an operations dashboard from JSON returned by POST endpoints under Constants.wechatUrl.
 * Its sections cover income, store, employee and product rankings, a customer funnel, customer
 * sources, follow-ups, a line chart, marketing, customer counts, finance and push counts. A full
 * snapshot arrives as a sticky EventBus MessageEvent named "operate", and reloadPage hands each
 * part to that section's handle or set method. Each section can also refetch itself when its
 * day/week/month segment, a two-date custom range or a data-source switch changes. A refetch
 * parses the response on an OkHttp worker thread, stores the Entity in that section's shared JSON
 * field, and posts a Message whose what code only that section's Handler accepts, so the redraw
 * happens on the main thread. Errors from any request go through toastHandler, which also
 * re-enables the line chart tabs.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvotix.activity.R;
import com.zalvotix.adapter.EmployeeRankingTenAdapter;
import com.zalvotix.adapter.ProductRankingTenAdapter;
import com.zalvotix.adapter.StoreRankingTenAdapter;
import com.zalvotix.bean.StoreRankingTen;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.ToastUtil;
import com.zalvotix.tool.WebSocketUtils;
import com.zalvotix.tool.commonview.BarView;
import com.zalvotix.tool.commonview.LineView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

/**
 * Views, request parameters and the latest payload of every section live in fields, so they are
 * shared by the listeners built in onCreateView, the network callbacks and the Handlers at the
 * bottom. Every view field stays null until its init method has run from onCreateView.
 */
public class OperateFragment extends Fragment
{
    /**
     * Segment groups. A change of checked button sets a section's range type or data source and
     * triggers that section's refetch. The pickers call clearCheck on them, which reports -1 to
     * the listener; no case matches -1, so clearing sends no request by itself.
     */
    private SegmentedGroup segRanking, segStoreRanking, segFunnel,segSource,segVisit,segMarketing,segEmployeeRanking,segProductRanking,segMoney;
    private SegmentedGroup segProductRankingFunction,segEmployeeRankingFunction;
    private RadioButton dayStoreRanking,monthStoreRanking,weekStoreRanking,monthFunnel,weekFunnel,dayFunnel,daySource,monthSource,weekSource;
    private RadioButton monthVisit,weekVisit,dayVisit,weekMarketing,monthMarketing,dayMarketing,weekEmployeeRanking,dayEmployeeRanking,monthEmployeeRanking;
    private RadioButton weekProductRanking,dayProductRanking,monthProductRanking,dayMoney,weekMoney,monthMoney;
    /**
     * One date picker per section. Each picker is shared by that section's start and end labels
     * and uses the matching isBeforeTime flag to decide which label receives the chosen date.
     */
    private TimePickerView timeStoreRanking,timeFunnel,timeSource,timeVisit,timeStoreMoney;
    private TimePickerView timeMarketing,timeEmployeeRanking,timeProductRanking,timeSaleConsume;
    BarView barView = new BarView();
    /**
     * Drawing helper for the line chart; handleSaleConsumeData passes it the chart, the x-axis
     * labels and the data sets it built.
     */
    LineView lineView = new LineView();
    /**
     * A label's click sets its flag before the shared picker opens: true for the start label,
     * false for the end label. The picker callback reads the flag to pick the label. The flags
     * stay null until a label is first clicked, and the callbacks only run after such a click.
     */
    private Boolean isBeforeTimeStoreRankingSelect,isBeforeTimeFunelSelect,isBeforeTimeStoreSourceSelect,isBeforeTimeVisitSelect;
    private Boolean isBeforeTimeMarketingSelect,isBeforeTimeEmployeeRankingSelect,isBeforeTimeProductRankingSelect,isBeforeTimeMoneySelect;
    private Boolean isBeforeTimeSaleConsumeSelect;
    /**
     * Funnel amounts sorted largest first. handleFunnelData builds the list and setImageAndText
     * reads the number for each slot from it.
     */
    ArrayList<Integer> counts;
    /**
     * token and headerGray are read from the "staffLogin" preferences and go into every request
     * URL. guid holds the 32-character id made by getGuid, which getDataWithIndex sends as the
     * Guid field.
     */
    private String token,headerGray,guid;
    /**
     * Request parameters kept between calls. The day, week and month segments write "1", "2" and
     * "5" into the dateRangType fields, and monthBtn writes "7" for the line chart. The dataSource
     * fields hold the ranking source or the line chart tab choice.
     */
    private String dataSourceType,dateRangTypeStoreRanking,dateRangTypeFunnel,dateRangTypeSource,dateRangTypeVisit;
    private String dateRangTypeMarketing,dateRangTypeEmployeeRanking,dateRangTypeProductRanking,dateRangTypeSaleConsume,dataSourceTypeEmployeeRanking;
    private String dataSourceTypeSaleConsume,dataSourceTypeProductRanking,dateRangTypeMoney;
    /**
     * Latest payload for each section. It is written either by reloadPage from one snapshot or by
     * that section's response callback on a network thread. It is then read on the main thread by
     * the section's handle or set method.
     */
    private JSONArray jsonArrayFunnel,jsonArraySource,jsonArrayStoreRanking;
    private JSONObject jsonObjectVisit,jsonObjectEmployee,jsonObjectSales,jsonObjectMarketing,jsonObjectEmployeeRanking,jsonObjectProductRanking,jsonObjectSaleConsume;
    private JSONObject jsonObjectMoney,financeJsonObject,jindieJsonObject,jsonObjectCustomer;
    private TextView text1, text2, text3, text4, text5, text6,customerNum;
    private View view;
    /**
     * Start and end date labels. Their text doubles as the DateRang[0] and DateRang[1] request
     * values, so an empty label means no custom range is sent.
     */
    private TextView beforeTimeStoreRanking,beforeTimeFunnel,beforeTimeSource,beforeTimeVisit,beforeTimeMarketing;
    private TextView beforeTimeEmployeeRanking,beforeTimeProductRanking,beforeTimeMoney,beforeTimeSaleConsume;
    private TextView afterTimeStoreRanking,afterTimeFunnel,afterTimeSource,afterTimeVisit,afterTimeMarketing;
    private TextView afterTimeEmployeeRanking,afterTimeProductRanking,afterTimeMoney,afterTimeSaleConsume;
    private EmployeeRankingTenAdapter employeeRankingTenAdapter;
    private ProductRankingTenAdapter productRankingTenAdapter;
    private StoreRankingTenAdapter storeRankingTenAdapter;
    private ImageView bg1, bg2, bg3, bg4, bg5, bg6;
    /**
     * Row lists rebuilt on every redraw of the three ranking lists and handed to a newly created
     * adapter each time.
     */
    private List listStoreRanking,listEmployeeRanking,listProductRanking;
    private PieChart chart;
    private Button monthBtn;
    private TextView storeNum,workNum,askNum,restNum,noticeNum;
    private TextView proposeNum,purchaseNum,stockNum,expireNum;
    private TextView wxFollow,wxCustomer,ptAll,ptActivity,ptMoney,qgAll,qgActivity,qgMoney;
    private TextView zlAll,zlActivity,zlMoney,hbAll,hbActivity,cjAll,cjActivity,yhqAll,yhqActivity,qdAll,qdActivity;
    private LineChart chartSaleConsume;
    /**
     * Placeholder layouts. A section's request shows its placeholder, and the section hides it
     * again once data with at least one row arrives.
     */
    private LinearLayout funnelDefault,sourceDefault,employeeDefault,productDefault,storeRankingDefault;
    /**
     * Headers, tab labels and panels of the four line chart views. relativeLayoutHideOrShow shows
     * the header and panel whose flag is true and hides the others.
     */
    private RelativeLayout saleRl,customerRl,reveRl,visitRl;
    private TextView sale,customer,reve,visit;
    private LinearLayout saleLi,customerLi,reveLi,visitLi;
    /**
     * Covers the page until the first "operate" snapshot is handled; reloadPage hides it.
     */
    private RelativeLayout maskLayout;
    /**
     * Scroll container whose touch listener is swapped: saleConsumeDataHandler installs one that
     * consumes touches, and the end of handleSaleConsumeData installs one that lets them through.
     */
    private ScrollView srcollview;
    private TextView allNoVisit,allVisit,reveNoVisit,reveVisit,customerNoVisit,customerVisit;
    private TextView situationNoVisit,situationVisit,productNoVisit,productVisit,billNoVisit;
    private TextView billVisit,consumeNoVisit,consumeVisit,activityNoVisit,activityVisit;
    private TextView statisticsNoVisit,statisticsVisit;
    private TextView wx,zfc,pos,commission,transactions,avg,pushAll,successNum,failNum;
    private TextView money,plan,consume,order,deduc,debt,gift,refund;
    private TextView monthNewCustomer,monthOldCustomer,monthBirthCustomer,monthCustomerEvaluate;
    private TextView handleCustomer,publicCustomer,experienceCustomer,regCustomer,endupCustomer;
    private TextView memberNum,customerMoney,blankCustomer,lightSleepCustomer,sleepCustomer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the Fragment attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_operate, container, false);
        maskLayout = (RelativeLayout)view.findViewById(R.id.masklayout);
        srcollview = (ScrollView)view.findViewById(R.id.srcollview);
        // A missing key gives an empty string for either value, and that empty value is then
        // placed into every request URL.
        SharedPreferences preferences = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        token = preferences.getString("token", "");
        headerGray = preferences.getString("headerGray", "");
        // Initial request parameters. Most sections start on range type "5", which matches the
        // month buttons that reloadPage checks. The line chart starts on range "7" with data
        // source "3", and the two rankings with a source switch start on source "1".
        dateRangTypeStoreRanking = "5";
        dataSourceType = "1";
        dateRangTypeFunnel = "5";
        dateRangTypeSource = "5";
        dateRangTypeVisit = "5";
        dateRangTypeMarketing = "5";
        dateRangTypeEmployeeRanking = "5";
        dataSourceTypeEmployeeRanking = "1";
        dateRangTypeProductRanking = "5";
        dataSourceTypeProductRanking = "1";
        dateRangTypeSaleConsume = "7";
        dataSourceTypeSaleConsume = "3";
        dateRangTypeMoney = "5";
        // The radio buttons are looked up first, because the segment listeners read them through
        // isChecked. The pickers are built before the date labels exist; this works because their
        // callbacks read the label fields only when a date is picked. No request is sent here, and
        // the first data comes through reloadPage.
        initRadioButton();
        initDayTimePicker();
        initViewsWithStoreRanking();
        initViewsWithFunnel();
        initViewsWithCustomerSource();
        initViewsWithVisit();
        initViewsWithEmployee();
        initViewsWithSales();
        initViewsWithMarketing();
        initViewsWithEmployeeRanking();
        initViewsWithProductRanking();
        initViewsWithSaleConsume();
        initViewsWithCustomer();
        initViewsWithMoney();
        initWithFinanceAndJinDieViews();
        return view;
    }

    /**
     * Makes a fresh id from a random UUID with its dashes removed, giving 32 hex characters, and
     * registers it with WebSocketUtils under the "operate" tag.
     */
    public void getGuid()
    {
        guid = UUID.randomUUID().toString();
        guid = guid.replace("-","");
        WebSocketUtils.wsDomain(guid,"operate");
    }
    /**
     * Posts the guid stored by the latest getGuid call to the Init endpoint. reloadPage calls this
     * on the "operateOnOpen" event.
     */
    public void getDataWithIndex()
    {
        FormBody formBody = new FormBody.Builder()
                .add("Guid",guid)
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/Init?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            // A network failure becomes code 222222, so toastHandler shows the fixed network error
            // text.
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                }catch (Exception e)
                {
                }
            }
        },formBody);
    }

    /**
     * Registers with the bus while the fragment is started. The isRegistered check keeps a
     * repeated onStart from registering twice, which EventBus rejects with an exception. Because
     * reloadPage is a sticky subscriber, registering also delivers the last sticky MessageEvent at
     * once.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters, then removes every sticky event on the default bus, not only MessageEvent. A
     * snapshot that was already delivered is therefore not replayed on the next onStart. A sticky
     * event posted after this stop is still kept and is delivered on the next registration.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    /**
     * Runs on the UI thread because of MainThread mode, and also receives the last sticky
     * MessageEvent when the fragment registers. The three checks are independent. Name "operate"
     * carries a full JSON snapshot in the password field. Password "tabbarOperate" resets the line
     * chart and makes a new socket id. Name "operateOnOpen" sends the Init request.
     */
    @Subscribe(threadMode = ThreadMode.MainThread, sticky = true)
    public void reloadPage(MessageEvent messageEvent)
    {
        if (messageEvent.name.equals("operate"))
        {
            try {
                // The mask is hidden before parsing, so it disappears even when the payload is not
                // valid JSON.
                maskLayout.setVisibility(View.GONE);
                JSONObject jsonObject = new JSONObject(messageEvent.password);
                // Only an empty Message counts as success; any other text leaves every section as
                // it was.
                if (jsonObject.getString("Message").equals(""))
                {
                    // Sections are filled in this order. A missing key makes getJSONObject or
                    // getJSONArray throw, and because everything shares one try block, that skips
                    // every later section as well as the segment and date resets below.
                    JSONObject jsonObjectEntity = jsonObject.getJSONObject("Entity");
                    jsonObjectMoney = jsonObjectEntity.getJSONObject("Income");
                    handleMoneyData();
                    jsonArrayStoreRanking = jsonObjectEntity.getJSONArray("StoreIncomeRanking");
                    setStoreRankingRecyclerView();
                    jsonObjectCustomer = jsonObjectEntity.getJSONObject("MemberTypeStatisticsData");
                    handleCustomerData();
                    jsonArrayFunnel = jsonObjectEntity.getJSONArray("MemberFunnelList");
                    handleFunnelData();
                    jsonObjectVisit = jsonObjectEntity.getJSONObject("MemberFollowupData");
                    handleVisitData();
                    jsonArraySource = jsonObjectEntity.getJSONArray("MemberSourceRankingList");
                    handleCustomerSourceData();
                    jsonObjectSaleConsume = jsonObjectEntity.getJSONObject("OrderConsumeLineChartData");
                    handleSaleConsumeData();
                    jsonObjectEmployee = jsonObjectEntity.getJSONObject("EmpWorkData");
                    handleEmployeeData();
                    jsonObjectSales = jsonObjectEntity.getJSONObject("MaterieDatas");
                    handleSalesData();
                    jsonObjectEmployeeRanking = jsonObjectEntity.getJSONObject("EmpRankingData");
                    setEmployeeRankingRecyclerView();
                    jsonObjectProductRanking = jsonObjectEntity.getJSONObject("ProductRankingData");
                    setProductRankingRecyclerView();
                    jsonObjectMarketing = jsonObjectEntity.getJSONObject("MarketingData");
                    handleMarketingData();
                    financeJsonObject = jsonObjectEntity.getJSONObject("Finance");
                    getDataWithFinance();
                    jindieJsonObject = jsonObjectEntity.getJSONObject("KingDeePushData");
                    getDataWithJinDie();
                    // Checking the month buttons restores the default range. For a group whose
                    // month button was not already checked, this fires the group's listener, which
                    // clears that section's dates and sends a new request with range "5". Groups
                    // already on month get no callback and keep the snapshot data.
                    monthMoney.setChecked(true);
                    monthStoreRanking.setChecked(true);
                    monthFunnel.setChecked(true);
                    monthVisit.setChecked(true);
                    monthSource.setChecked(true);
                    monthEmployeeRanking.setChecked(true);
                    monthProductRanking.setChecked(true);
                    monthMarketing.setChecked(true);
                    // Clearing the labels afterwards makes them match the month selection. The
                    // sale-consume labels are cleared here too; that section has no segment group
                    // to reset.
                    beforeTimeMoney.setText("");
                    afterTimeMoney.setText("");
                    beforeTimeStoreRanking.setText("");
                    afterTimeStoreRanking.setText("");
                    beforeTimeFunnel.setText("");
                    afterTimeFunnel.setText("");
                    beforeTimeVisit.setText("");
                    afterTimeVisit.setText("");
                    beforeTimeSource.setText("");
                    afterTimeSource.setText("");
                    beforeTimeSaleConsume.setText("");
                    afterTimeSaleConsume.setText("");
                    beforeTimeEmployeeRanking.setText("");
                    afterTimeEmployeeRanking.setText("");
                    beforeTimeProductRanking.setText("");
                    afterTimeProductRanking.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Re-entering the tab switches the chart back to source "3" and shows its panel.
        // relativeLayoutHideOrShow then disables the chart tabs and requests data. Finally a new
        // guid is made and registered with the socket helper.
        if(messageEvent.password.equals("tabbarOperate"))
        {
            dataSourceTypeSaleConsume = "3";
            relativeLayoutHideOrShow(true,false,false,false);
            getGuid();
        }
        if (messageEvent.name.equals("operateOnOpen"))
        {
            // Sends the Init request with whichever guid getGuid stored last.
            getDataWithIndex();
        }
    }

    /**
     * Looks up the finance and push-count labels. This must run before getDataWithFinance and
     * getDataWithJinDie, which reloadPage calls.
     */
    public void initWithFinanceAndJinDieViews()
    {
        wx = (TextView)view.findViewById(R.id.wx);
        zfc = (TextView)view.findViewById(R.id.zfb);
        pos = (TextView)view.findViewById(R.id.pos);
        commission = (TextView)view.findViewById(R.id.commission);
        transactions = (TextView)view.findViewById(R.id.transactions);
        avg = (TextView)view.findViewById(R.id.avg);
        pushAll = (TextView)view.findViewById(R.id.pushall);
        successNum = (TextView)view.findViewById(R.id.successnum);
        failNum = (TextView)view.findViewById(R.id.failnum);
    }
    /**
     * Copies six values from financeJsonObject into their labels in order. A missing key stops at
     * that label, and the remaining labels keep their old text.
     */
    public void getDataWithFinance()
    {
        try {
            wx.setText(financeJsonObject.getString("WxAmount"));
            zfc.setText(financeJsonObject.getString("ALiAmount"));
            pos.setText(financeJsonObject.getString("POSAmount"));
            commission.setText(financeJsonObject.getString("RateAmount"));
            transactions.setText(financeJsonObject.getString("PayCount"));
            avg.setText(financeJsonObject.getString("AverageAmount"));
        }catch (Exception e)
        {

        }
    }
    /**
     * Shows the total, success and failure counts from jindieJsonObject. It stops at the first
     * missing key in the same way as getDataWithFinance.
     */
    public void getDataWithJinDie()
    {
        try {
            pushAll.setText(jindieJsonObject.getString("PushSumCount"));
            successNum.setText(jindieJsonObject.getString("PushSuccessCount"));
            failNum.setText(jindieJsonObject.getString("PushFailCount"));
        }catch (Exception e)
        {

        }
    }
    /**
     * Wires the store ranking section: a range segment, a data-source segment, and two date labels
     * that share timeStoreRanking.
     */
    public void initViewsWithStoreRanking()
    {
        storeRankingDefault = (LinearLayout)view.findViewById(R.id.storerankingdefault);
        segStoreRanking = (SegmentedGroup)view.findViewById(R.id.segstoreranking);
        segStoreRanking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The isChecked guard means only the newly checked button acts. Each case clears
                // both custom dates before requesting, so the range type alone defines the period.
                switch (i)
                {
                    case R.id.daystoreranking:
                        if (dayStoreRanking.isChecked())
                        {
                            dateRangTypeStoreRanking = "1";
                            beforeTimeStoreRanking.setText("");
                            afterTimeStoreRanking.setText("");
                            getDataWithStoreRanking();
                        }
                        break;
                    case R.id.weekstoreranking:
                        if (weekStoreRanking.isChecked())
                        {
                            dateRangTypeStoreRanking = "2";
                            beforeTimeStoreRanking.setText("");
                            afterTimeStoreRanking.setText("");
                            getDataWithStoreRanking();
                        }
                        break;
                    case R.id.monthstoreranking:
                        if (monthStoreRanking.isChecked())
                        {
                            dateRangTypeStoreRanking = "5";
                            beforeTimeStoreRanking.setText("");
                            afterTimeStoreRanking.setText("");
                            getDataWithStoreRanking();
                        }
                        break;
                }
            }
        });
        segRanking = (SegmentedGroup)view.findViewById(R.id.segranking);
        // Switching the ranking source sends "1" or "2" as DataSource. The current range type and
        // dates are kept as they are.
        segRanking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.incomeranking:
                        dataSourceType = "1";
                        getDataWithStoreRanking();
                        break;
                    case R.id.consumeranking:
                        dataSourceType = "2";
                        getDataWithStoreRanking();
                        break;
                }
            }
        });
        // Both labels open the same picker. The flag set just before show tells the picker
        // callback which label to fill.
        beforeTimeStoreRanking = (TextView)view.findViewById(R.id.beforetimestoreranking);
        beforeTimeStoreRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeStoreRankingSelect = true;
                timeStoreRanking.show(v);
            }
        });
        afterTimeStoreRanking = (TextView)view.findViewById(R.id.aftertimestoreranking);
        afterTimeStoreRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeStoreRankingSelect = false;
                timeStoreRanking.show(v);
            }
        });
    }

    /**
     * Requests the store ranking for the current range type, data source and dates. The
     * placeholder is shown first, and setStoreRankingRecyclerView hides it again only when the
     * result has rows.
     */
    public void getDataWithStoreRanking()
    {
        Toast.makeText(getActivity(),"正在请求门店排行数据，请稍候...",Toast.LENGTH_SHORT).show();
        storeRankingDefault.setVisibility(View.VISIBLE);
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeStoreRanking)
                .add("DataSource",dataSourceType)
                .add("DateRang[0]",beforeTimeStoreRanking.getText().toString())
                .add("DateRang[1]",afterTimeStoreRanking.getText().toString())
                .build();
        // token and headerGray go in the query string, while the range, source and dates travel in
        // the form body.
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/StoreRanking?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            // Runs on an OkHttp worker thread, so no view is touched here. The shared array is
            // written first, and then code 111111 asks storeRankingDataHandler to rebuild the list
            // on the main thread.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonArrayStoreRanking = jsonObject.getJSONArray("Entity");
                        Message message = new Message();
                        message.what = 111111;
                        storeRankingDataHandler.sendMessage(message);
                    }
                    else
                    {
                        // A non-empty Message from the server is shown as it is, using the same
                        // error code 222222 as a network failure.
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    //初始化RadioButton
    public void initRadioButton()
    {
        // Only the day, week and month buttons are looked up here. The segment listeners compare
        // against these fields, and reloadPage checks the month buttons.
        monthMoney = (RadioButton)view.findViewById(R.id.monthmoney);
        monthStoreRanking = (RadioButton)view.findViewById(R.id.monthstoreranking);
        monthFunnel = (RadioButton)view.findViewById(R.id.monthfunnel);
        monthVisit = (RadioButton)view.findViewById(R.id.monthvisit);
        monthSource = (RadioButton)view.findViewById(R.id.monthsource);
        monthEmployeeRanking = (RadioButton)view.findViewById(R.id.monthemployeeranking);
        monthProductRanking = (RadioButton)view.findViewById(R.id.monthproductranking);
        monthMarketing = (RadioButton)view.findViewById(R.id.monthmarketing);
        weekMoney = (RadioButton)view.findViewById(R.id.weekmoney);
        weekStoreRanking = (RadioButton)view.findViewById(R.id.weekstoreranking);
        weekFunnel = (RadioButton)view.findViewById(R.id.weekfunnel);
        weekVisit = (RadioButton)view.findViewById(R.id.weekvisit);
        weekSource = (RadioButton)view.findViewById(R.id.weeksource);
        weekEmployeeRanking = (RadioButton)view.findViewById(R.id.weekemployeeranking);
        weekProductRanking = (RadioButton)view.findViewById(R.id.weekproductranking);
        weekMarketing = (RadioButton)view.findViewById(R.id.weekmarketing);
        dayMoney = (RadioButton)view.findViewById(R.id.daymoney);
        dayStoreRanking = (RadioButton)view.findViewById(R.id.daystoreranking);
        dayFunnel = (RadioButton)view.findViewById(R.id.dayfunnel);
        dayVisit = (RadioButton)view.findViewById(R.id.dayvisit);
        daySource = (RadioButton)view.findViewById(R.id.daysource);
        dayEmployeeRanking = (RadioButton)view.findViewById(R.id.dayemployeeranking);
        dayProductRanking = (RadioButton)view.findViewById(R.id.dayproductranking);
        dayMarketing = (RadioButton)view.findViewById(R.id.daymarketing);
    }
    //初始化选择时间
    private void initDayTimePicker()
    {
        // Each picker callback formats the date with DateUtils.converToString and writes it to the
        // label chosen by its flag. Only when both labels hold text does it clear the segment and
        // refetch, so picking one end alone sends nothing. The range type keeps its last segment
        // value, so a custom range is sent together with, for example, "5" from the month button.
        timeStoreRanking = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeStoreRankingSelect)
            {
                beforeTimeStoreRanking.setText(dateText);
            }else
            {
                afterTimeStoreRanking.setText(dateText);
            }
            if (!beforeTimeStoreRanking.getText().toString().isEmpty()
                    && !afterTimeStoreRanking.getText().toString().isEmpty())
            {
                segStoreRanking.clearCheck();
                getDataWithStoreRanking();
            }
        }).build();
        // The funnel picker follows the same pattern and refetches through getDataWithFunnel once
        // both dates are set.
        timeFunnel = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeFunelSelect)
            {
                beforeTimeFunnel.setText(dateText);
            }else
            {
                afterTimeFunnel.setText(dateText);
            }
            if (!beforeTimeFunnel.getText().toString().isEmpty()
                    && !afterTimeFunnel.getText().toString().isEmpty())
            {
                segFunnel.clearCheck();
                getDataWithFunnel();
            }
        }).build();
        // The source picker follows the same pattern. Its flag field is
        // isBeforeTimeStoreSourceSelect, which the source labels set.
        timeSource = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeStoreSourceSelect)
            {
                beforeTimeSource.setText(dateText);
            }else
            {
                afterTimeSource.setText(dateText);
            }
            if (!beforeTimeSource.getText().toString().isEmpty()
                    && !afterTimeSource.getText().toString().isEmpty())
            {
                segSource.clearCheck();
                getDataWithSource();
            }
        }).build();
        timeVisit = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeVisitSelect)
            {
                beforeTimeVisit.setText(dateText);
            }else
            {
                afterTimeVisit.setText(dateText);
            }
            if (!beforeTimeVisit.getText().toString().isEmpty()
                    && !afterTimeVisit.getText().toString().isEmpty())
            {
                segVisit.clearCheck();
                getDataWithVisit();
            }
        }).build();
        // The marketing picker follows the same pattern and refetches through getDataWithMarketing
        // once both dates are set.
        timeMarketing = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeMarketingSelect)
            {
                beforeTimeMarketing.setText(dateText);
            }else
            {
                afterTimeMarketing.setText(dateText);
            }
            if (!beforeTimeMarketing.getText().toString().isEmpty()
                    && !afterTimeMarketing.getText().toString().isEmpty())
            {
                segMarketing.clearCheck();
                getDataWithMarketing();
            }
        }).build();
        timeEmployeeRanking = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeEmployeeRankingSelect)
            {
                beforeTimeEmployeeRanking.setText(dateText);
            }else
            {
                afterTimeEmployeeRanking.setText(dateText);
            }
            if (!beforeTimeEmployeeRanking.getText().toString().isEmpty()
                    && !afterTimeEmployeeRanking.getText().toString().isEmpty())
            {
                segEmployeeRanking.clearCheck();
                getDataWithEmployeeRanking();
            }
        }).build();
        timeProductRanking = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeProductRankingSelect)
            {
                beforeTimeProductRanking.setText(dateText);
            }else
            {
                afterTimeProductRanking.setText(dateText);
            }
            if (!beforeTimeProductRanking.getText().toString().isEmpty()
                    && !afterTimeProductRanking.getText().toString().isEmpty())
            {
                segProductRanking.clearCheck();
                getDataWithProductRanking();
            }
        }).build();
        // The sale-consume picker has no segment to clear. Once both dates are set,
        // getDataWithSaleConsume applies its own 30-unit limit before it sends anything.
        timeSaleConsume = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeSaleConsumeSelect)
            {
                beforeTimeSaleConsume.setText(dateText);
            }else
            {
                afterTimeSaleConsume.setText(dateText);
            }
            if (!beforeTimeSaleConsume.getText().toString().isEmpty()
                    && !afterTimeSaleConsume.getText().toString().isEmpty())
            {
                getDataWithSaleConsume();
            }
        }).build();
        // The income picker clears segMoney and refetches through getDataWithMoney; the income
        // labels open it under the name timeStoreMoney.
        timeStoreMoney = new TimePickerBuilder(getActivity(), (Date date, View v) -> {
            String dateText = DateUtils.converToString(date);
            if (isBeforeTimeMoneySelect)
            {
                beforeTimeMoney.setText(dateText);
            }else
            {
                afterTimeMoney.setText(dateText);
            }
            if (!beforeTimeMoney.getText().toString().isEmpty()
                    && !afterTimeMoney.getText().toString().isEmpty())
            {
                segMoney.clearCheck();
                getDataWithMoney();
            }
        }).build();
    }

    /**
     * Rebuilds the store list from jsonArrayStoreRanking. Every row's allCount is the Amount of
     * the first element, read with getInt. With amounts 500 and 300, both rows get allCount 500,
     * with fees "500" and "300". A null or empty array yields an empty list and leaves the
     * placeholder as it was.
     */
    public void setStoreRankingRecyclerView()
    {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            listStoreRanking = new ArrayList();
            int maxNumber = 0;
            if (jsonArrayStoreRanking != null) {
                if (jsonArrayStoreRanking.length() > 0) {
                    storeRankingDefault.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArrayStoreRanking.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArrayStoreRanking.opt(i);
                        if (i == 0) {
                            maxNumber = jsonObject.getInt("Amount");
                        }
                        StoreRankingTen storeRankingTen = new StoreRankingTen();
                        storeRankingTen.setIndex(i);
                        storeRankingTen.setName(jsonObject.getString("StoreName"));
                        storeRankingTen.setFee(jsonObject.getString("Amount"));
                        storeRankingTen.setAllCount(maxNumber);
                        listStoreRanking.add(storeRankingTen);
                    }
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A new adapter is created on every call, so no rows from an earlier range remain.
            storeRankingTenAdapter = new StoreRankingTenAdapter(getActivity());
            recyclerView.setAdapter(storeRankingTenAdapter);
            storeRankingTenAdapter.setData(listStoreRanking);
        }catch (Exception e)
        {
            Log.d("eer",e.toString());
        }
    }

    /**
     * Builds the same kind of request as the store ranking but without DataSource. On success,
     * code 333333 triggers funnelDataHandler.
     */
    public void getDataWithFunnel()
    {
        funnelDefault.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(),"正在请求客户漏斗数据，请稍候...",Toast.LENGTH_SHORT).show();
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeFunnel)
                .add("DateRang[0]",beforeTimeFunnel.getText().toString())
                .add("DateRang[1]",afterTimeFunnel.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MemberFunnel?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonArrayFunnel = jsonObject.getJSONArray("Entity");
                        Message message = new Message();
                        message.what = 333333;
                        funnelDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }

    /**
     * Wires the funnel range segment and date labels, then looks up the six background images and
     * six text labels that setImageAndText fills by slot.
     */
    public void initViewsWithFunnel()
    {
        funnelDefault = (LinearLayout)view.findViewById(R.id.funneldefault);
        segFunnel = (SegmentedGroup)view.findViewById(R.id.segfunnel);
        segFunnel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.dayfunnel:
                        if (dayFunnel.isChecked())
                        {
                            dateRangTypeFunnel = "1";
                            beforeTimeFunnel.setText("");
                            afterTimeFunnel.setText("");
                            getDataWithFunnel();
                        }
                        break;
                    case R.id.weekfunnel:
                        if (weekFunnel.isChecked())
                        {
                            dateRangTypeFunnel = "2";
                            beforeTimeFunnel.setText("");
                            afterTimeFunnel.setText("");
                            getDataWithFunnel();
                        }
                        break;
                    case R.id.monthfunnel:
                        if (monthFunnel.isChecked())
                        {
                            dateRangTypeFunnel = "5";
                            beforeTimeFunnel.setText("");
                            afterTimeFunnel.setText("");
                            getDataWithFunnel();
                        }
                        break;
                }
            }
        });
        beforeTimeFunnel = (TextView)view.findViewById(R.id.beforetimefunnel);
        beforeTimeFunnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeFunelSelect = true;
                timeFunnel.show(v);
            }
        });
        afterTimeFunnel = (TextView)view.findViewById(R.id.aftertimefunnel);
        afterTimeFunnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeFunelSelect = false;
                timeFunnel.show(v);
            }
        });
        bg1 = (ImageView) view.findViewById(R.id.bg1);
        bg2 = (ImageView) view.findViewById(R.id.bg2);
        bg3 = (ImageView) view.findViewById(R.id.bg3);
        bg4 = (ImageView) view.findViewById(R.id.bg4);
        bg5 = (ImageView) view.findViewById(R.id.bg5);
        bg6 = (ImageView) view.findViewById(R.id.bg6);
        text1 = (TextView) view.findViewById(R.id.funnel1text);
        text2 = (TextView) view.findViewById(R.id.funnel2text);
        text3 = (TextView) view.findViewById(R.id.funnel3text);
        text4 = (TextView) view.findViewById(R.id.funnel4text);
        text5 = (TextView) view.findViewById(R.id.funnel5text);
        text6 = (TextView) view.findViewById(R.id.funnel6text);
    }

    /**
     * Fills slot count (0 to 5, top to bottom) with the stage name and the amount stored in counts
     * at that slot. It tints that slot's image with the colour resource in MULTIPLY mode, so the
     * drawable's own shading shows through the colour. Slots outside 0 to 5 are ignored. counts
     * must already have been built by handleFunnelData.
     */
    public void setImageAndText(String message, int color, int count)
    {
        if (count == 0) {
            text1.setText(String.format("%s %s", message, counts.get(count)));
            bg1.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (count == 1) {
            text2.setText(String.format("%s %s", message, counts.get(count)));
            bg2.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (count == 2) {
            text3.setText(String.format("%s %s", message, counts.get(count)));
            bg3.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (count == 3) {
            bg4.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
            text4.setText(String.format("%s %s", message, counts.get(count)));
        }
        if (count == 4) {
            text5.setText(String.format("%s %s", message, counts.get(count)));
            bg5.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
        if (count == 5) {
            text6.setText(String.format("%s %s", message, counts.get(count)));
            bg6.getDrawable().setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.MULTIPLY));
        }
    }

    /**
     * Orders the funnel by size rather than by stage. Amounts are sorted largest first, and each
     * stage takes the first still-free slot that holds its amount. For 注册 50, 预约 30 and 到店 30, the
     * sorted list is 50, 30, 30, and the stages land in slots 0, 1 and 2.
     */
    public void handleFunnelData()
    {
        try {
            // The placeholder is hidden before parsing, even when the array turns out empty.
            funnelDefault.setVisibility(View.GONE);
            counts = new ArrayList<>();
            for (int i = 0; i < jsonArrayFunnel.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArrayFunnel.opt(i);
                counts.add(jsonObject.getInt("Amount"));
            }
            Collections.sort(counts, Collections.reverseOrder());
            List labels = new ArrayList();
            // places is a working copy used only to find slots; counts itself stays intact for
            // setImageAndText to read.
            List<Integer> places = new ArrayList<>(counts);
            for (int j = 0; j < jsonArrayFunnel.length(); j++) {
                JSONObject jsonObject = (JSONObject) jsonArrayFunnel.opt(j);
                int place = places.indexOf(jsonObject.getInt("Amount"));
                // Setting the found slot to null lets a second equal amount find the next slot
                // instead of the same one. Stage names not handled below still use up their slot,
                // so that slot's text and colour stay unchanged.
                places.set(place, null);
                if (jsonObject.getString("Name").equals("注册")) {
                    setImageAndText("注册", R.color.funnel_1, place);
                    labels.add("注册");
                } else if (jsonObject.getString("Name").equals("预约")) {
                    setImageAndText("预约", R.color.funnel_2, place);
                    labels.add("预约");
                } else if (jsonObject.getString("Name").equals("到店")) {
                    setImageAndText("到店", R.color.funnel_3, place);
                    labels.add("到店");
                } else if (jsonObject.getString("Name").equals("开单")) {
                    setImageAndText("开单", R.color.funnel_4, place);
                    labels.add("开单");
                } else if (jsonObject.getString("Name").equals("会员")) {
                    setImageAndText("会员", R.color.funnel_5, place);
                    labels.add("会员");
                } else if (jsonObject.getString("Name").equals("活跃")) {
                    setImageAndText("活跃", R.color.funnel_6, place);
                    labels.add("活跃");
                }
            }
        }catch (Exception e)
        {
            Log.d("","");
        }
    }
    /**
     * Requests customer sources for the current range and dates. The placeholder is shown first,
     * and success posts 444444 to sourceDataHandler.
     */
    public void getDataWithSource()
    {
        Toast.makeText(getActivity(),"正在请求客户来源数据，请稍候...",Toast.LENGTH_SHORT).show();
        sourceDefault.setVisibility(View.VISIBLE);
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeSource)
                .add("DateRang[0]",beforeTimeSource.getText().toString())
                .add("DateRang[1]",afterTimeSource.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MemberSourceRanking?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonArraySource = jsonObject.getJSONArray("Entity");
                        Message message = new Message();
                        message.what = 444444;
                        sourceDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }

    /**
     * Wires the source range segment and date labels, then prepares the pie chart that
     * handleCustomerSourceData fills.
     */
    public void initViewsWithCustomerSource()
    {
        sourceDefault = (LinearLayout)view.findViewById(R.id.sourcedefault);
        segSource = (SegmentedGroup)view.findViewById(R.id.segsource);
        segSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.daysource:
                        if (daySource.isChecked())
                        {
                            dateRangTypeSource = "1";
                            beforeTimeSource.setText("");
                            afterTimeSource.setText("");
                            getDataWithSource();
                        }
                        break;
                    case R.id.weeksource:
                        if (weekSource.isChecked())
                        {
                            dateRangTypeSource = "2";
                            beforeTimeSource.setText("");
                            afterTimeSource.setText("");
                            getDataWithSource();
                        }
                        break;
                    case R.id.monthsource:
                        if (monthSource.isChecked())
                        {
                            dateRangTypeSource = "5";
                            beforeTimeSource.setText("");
                            afterTimeSource.setText("");
                            getDataWithSource();
                        }
                        break;
                }
            }
        });
        beforeTimeSource = (TextView)view.findViewById(R.id.beforetimesource);
        beforeTimeSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeStoreSourceSelect = true;
                timeSource.show(v);
            }
        });
        afterTimeSource = (TextView)view.findViewById(R.id.aftertimesource);
        afterTimeSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeStoreSourceSelect = false;
                timeSource.show(v);
            }
        });
        // The no-data text is blank, so an empty pie shows nothing until data is set.
        chart = (PieChart)view.findViewById(R.id.chartsource);
        chart.setNoDataTextColor(R.color.brand_color);
        chart.setNoDataText("");
        chart.invalidate();
    }

    /**
     * Builds the pie from jsonArraySource. Each slice's size is its Percent parsed as a float. Its
     * legend label is Name, then Percent followed by a percent sign, then Count: Name A, Percent
     * "25.5" and Count "12" read "A 25.5% 12". A Percent that is not a number throws and leaves
     * the pie as it was.
     */
    public void handleCustomerSourceData()
    {
        try {
            // The placeholder is hidden only when there is at least one entry; an empty array
            // keeps it showing.
            if (jsonArraySource.length() > 0) {
                sourceDefault.setVisibility(View.GONE);
            }
            // The legend carries all the text: values, entry labels and the centre hole are turned
            // off below, so the vertical legend on the right shows names and numbers.
            Legend legend = chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setXEntrySpace(2);
            legend.setYEntrySpace(7);
            legend.setTextSize(10);
            ArrayList<PieEntry> yVals1 = new ArrayList<>();
            List nameList = new ArrayList();
            List amountList = new ArrayList();
            for (int i = 0; i < jsonArraySource.length(); i++) {
                if (i < jsonArraySource.length()) {
                    JSONObject jsonObject = (JSONObject) jsonArraySource.opt(i);
                    yVals1.add(new PieEntry(Float.parseFloat(jsonObject.getString("Percent")), String.format("%s %s%% %s", jsonObject.getString("Name"), jsonObject.getString("Percent"), jsonObject.getString("Count"))));
                    nameList.add(jsonObject.getString("Name"));
                    amountList.add(jsonObject.getString("Count"));
                }
            }
            //饼状图数据集
            PieDataSet pieDataSet = new PieDataSet(yVals1, "");
            // Ten fixed colours. MPAndroidChart starts again from the first colour when there are
            // more slices than colours.
            List<Integer> colors = new ArrayList<>();
            colors.add(Color.parseColor("#91E3FF"));
            colors.add(Color.parseColor("#C875BF"));
            colors.add(Color.parseColor("#52D5D5"));
            colors.add(Color.parseColor("#FFC916"));
            colors.add(Color.parseColor("#0E90F3"));
            colors.add(Color.parseColor("#E36673"));
            colors.add(Color.parseColor("#2FCB49"));
            colors.add(Color.parseColor("#FF9216"));
            colors.add(Color.parseColor("#BCEE92"));
            colors.add(Color.parseColor("#FFD39A"));
            pieDataSet.setColors(colors);
            pieDataSet.setValueTextSize(10f);
            //设置间隔
            pieDataSet.setSliceSpace(1f);
            //设置选中的图形产生的移动距离
            pieDataSet.setSelectionShift(5f);
            pieDataSet.setDrawValues(false);
            // A negative left offset moves the pie left to make room for the legend on the right.
            chart.setExtraLeftOffset(-50);
            chart.setDrawCenterText(false);
            chart.setDrawHoleEnabled(false);
            chart.setDrawEntryLabels(false);
            PieData pieData = new PieData(pieDataSet);
            chart.setData(pieData);
            // Tap highlighting and rotation are disabled, so slices neither move nor shift when
            // touched.
            chart.setHighlightPerTapEnabled(false);
            chart.getDescription().setEnabled(false);
            chart.setRotationEnabled(false);
            chart.invalidate();
        }catch (Exception e)
        {
            Log.d("","");
        }
    }

    /**
     * Requests follow-up counts for the current range and dates. This section has no placeholder
     * to toggle, and success posts 555555 to visitDataHandler.
     */
    public void getDataWithVisit()
    {
        Toast.makeText(getActivity(),"正在请求回访数据，请稍候...",Toast.LENGTH_SHORT).show();
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeVisit)
                .add("DateRang[0]",beforeTimeVisit.getText().toString())
                .add("DateRang[1]",afterTimeVisit.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MemberFollowup?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectVisit = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 555555;
                        visitDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * Writes the two totals, then matches each entry of visitTypeItems to one pair of labels by
     * VisitTypeName. Unknown names are skipped, and if a name appears twice the later entry wins.
     * A missing key ends the loop, and the rows after it keep their old text.
     */
    public void handleVisitData()
    {
        try {
            allNoVisit.setText(jsonObjectVisit.getString("FollowUpNotCount"));
            allVisit.setText(jsonObjectVisit.getString("FollowUpAlreadyCount"));
            JSONArray visitArray = jsonObjectVisit.getJSONArray("visitTypeItems");
            for (int i = 0; i < visitArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) visitArray.opt(i);
                if (jsonObject.getString("VisitTypeName").equals("预约回访")) {
                    reveNoVisit.setText(jsonObject.getString("NotCount"));
                    reveVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("咨询回访")) {
                    customerNoVisit.setText(jsonObject.getString("NotCount"));
                    customerVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("客情回访")) {
                    situationNoVisit.setText(jsonObject.getString("NotCount"));
                    situationVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("品项回访")) {
                    productNoVisit.setText(jsonObject.getString("NotCount"));
                    productVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("开单回访")) {
                    billNoVisit.setText(jsonObject.getString("NotCount"));
                    billVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("消耗回访")) {
                    consumeNoVisit.setText(jsonObject.getString("NotCount"));
                    consumeVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("营销活动回访")) {
                    activityNoVisit.setText(jsonObject.getString("NotCount"));
                    activityVisit.setText(jsonObject.getString("AlreadyCount"));
                }
                if (jsonObject.getString("VisitTypeName").equals("统计回访")) {
                    statisticsNoVisit.setText(jsonObject.getString("NotCount"));
                    statisticsVisit.setText(jsonObject.getString("AlreadyCount"));
                }
            }
        }catch (Exception e)
        {
            Log.d("","");
        }
    }
    public void initViewsWithVisit()
    {
        // Wires the follow-up range segment and date labels, then looks up its eighteen count
        // labels.
        segVisit = (SegmentedGroup)view.findViewById(R.id.segvisit);
        segVisit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.dayvisit:
                        if (dayVisit.isChecked())
                        {
                            dateRangTypeVisit = "1";
                            beforeTimeVisit.setText("");
                            afterTimeVisit.setText("");
                            getDataWithVisit();
                        }
                        break;
                    case R.id.weekvisit:
                        if (weekVisit.isChecked())
                        {
                            dateRangTypeVisit = "2";
                            beforeTimeVisit.setText("");
                            afterTimeVisit.setText("");
                            getDataWithVisit();
                        }
                        break;
                    case R.id.monthvisit:
                        if (monthVisit.isChecked())
                        {
                            dateRangTypeVisit = "5";
                            beforeTimeVisit.setText("");
                            afterTimeVisit.setText("");
                            getDataWithVisit();
                        }
                        break;
                }
            }
        });
        beforeTimeVisit = (TextView)view.findViewById(R.id.beforetimevisit);
        beforeTimeVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeVisitSelect = true;
                timeVisit.show(v);
            }
        });
        afterTimeVisit = (TextView)view.findViewById(R.id.aftertimevisit);
        afterTimeVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeVisitSelect = false;
                timeVisit.show(v);
            }
        });
        allNoVisit = (TextView)view.findViewById(R.id.allnotvisit);
        allVisit = (TextView)view.findViewById(R.id.allvisit);
        reveNoVisit = (TextView)view.findViewById(R.id.revenovisit);
        reveVisit = (TextView)view.findViewById(R.id.revevisit);
        customerNoVisit = (TextView)view.findViewById(R.id.msgnovisit);
        customerVisit = (TextView)view.findViewById(R.id.msgvisit);
        situationNoVisit = (TextView)view.findViewById(R.id.situationnovisit);
        situationVisit = (TextView)view.findViewById(R.id.situationvisit);
        productNoVisit = (TextView)view.findViewById(R.id.productnovisit);
        productVisit = (TextView)view.findViewById(R.id.productvisit);
        billNoVisit = (TextView)view.findViewById(R.id.billnovisit);
        billVisit = (TextView)view.findViewById(R.id.billvisit);
        consumeNoVisit = (TextView)view.findViewById(R.id.consumenovisit);
        consumeVisit = (TextView)view.findViewById(R.id.consumevisit);
        activityNoVisit = (TextView)view.findViewById(R.id.activitynovisit);
        activityVisit = (TextView)view.findViewById(R.id.activityvisit);
        statisticsNoVisit = (TextView)view.findViewById(R.id.statisticsnovisit);
        statisticsVisit = (TextView)view.findViewById(R.id.statisticsvisit);
    }

    /**
     * The employee counts have no range controls; only the snapshot or getDataWithEmployee fills
     * them.
     */
    public void initViewsWithEmployee()
    {
        storeNum = (TextView)view.findViewById(R.id.storenum);
        workNum = (TextView)view.findViewById(R.id.worknum);
        askNum = (TextView)view.findViewById(R.id.asknum);
        restNum = (TextView)view.findViewById(R.id.restnum);
        noticeNum = (TextView)view.findViewById(R.id.noticenum);
    }
    /**
     * Requests the employee counts with only DepartmentNO. Success posts 666666 to
     * employeeDataHandler.
     */
    public void getDataWithEmployee()
    {
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/EmpWorkData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectEmployee = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 666666;
                        employeeDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * The server key Storecount keeps a lowercase c. AttendanceCount goes to askNum and WorkCount
     * to workNum. A missing key stops the updates at that label.
     */
    public void handleEmployeeData()
    {
        try {
            storeNum.setText(jsonObjectEmployee.getString("Storecount"));
            askNum.setText(jsonObjectEmployee.getString("AttendanceCount"));
            workNum.setText(jsonObjectEmployee.getString("WorkCount"));
            restNum.setText(jsonObjectEmployee.getString("RestCount"));
            noticeNum.setText(jsonObjectEmployee.getString("OACircularCount"));
        }catch (Exception e)
        {
            Log.d("","");
        }
    }

    /**
     * The four stock and purchase labels have no range controls, like the employee counts.
     */
    public void initViewsWithSales()
    {
        proposeNum = (TextView)view.findViewById(R.id.proposenum);
        purchaseNum = (TextView)view.findViewById(R.id.purchasenum);
        stockNum = (TextView)view.findViewById(R.id.stocknum);
        expireNum = (TextView)view.findViewById(R.id.expirenum);
    }
    /**
     * Requests the stock and purchase counts with only DepartmentNO. Success posts 777777 to
     * salesDataHandler.
     */
    public void getDataWithSales()
    {
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MaterieData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectSales = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 777777;
                        salesDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * LocationWarnCount fills stockNum and MaterieExpireCount fills expireNum. A missing key
     * leaves that label and the ones after it unchanged.
     */
    public void handleSalesData()
    {
        try {
            proposeNum.setText(jsonObjectSales.getString("ProposeCount"));
            purchaseNum.setText(jsonObjectSales.getString("PurchaseCount"));
            stockNum.setText(jsonObjectSales.getString("LocationWarnCount"));
            expireNum.setText(jsonObjectSales.getString("MaterieExpireCount"));
        }catch (Exception e)
        {
            Log.d("","");
        }
    }

    /**
     * Requests marketing counts for the current range and dates. Unlike most sections, no toast or
     * placeholder is shown. Success posts 888888 to marketingDataHandler.
     */
    public void getDataWithMarketing()
    {
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeMarketing)
                .add("DateRang[0]",beforeTimeMarketing.getText().toString())
                .add("DateRang[1]",afterTimeMarketing.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MarketingData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectMarketing = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 888888;
                        marketingDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * Fills nineteen labels in order from jsonObjectMarketing. A missing key leaves that label and
     * every later one showing its previous value.
     */
    public void handleMarketingData()
    {
        try {
            wxFollow.setText(jsonObjectMarketing.getString("WeChatAttentionCount"));
            wxCustomer.setText(jsonObjectMarketing.getString("CurrentMonthAcceptCount"));
            ptAll.setText(jsonObjectMarketing.getString("TuanSum"));
            ptActivity.setText(jsonObjectMarketing.getString("TuanNum"));
            ptMoney.setText(jsonObjectMarketing.getString("TuanMoney"));
            zlAll.setText(jsonObjectMarketing.getString("HelpSum"));
            zlActivity.setText(jsonObjectMarketing.getString("HelpNum"));
            zlMoney.setText(jsonObjectMarketing.getString("HelpMoney"));
            qgAll.setText(jsonObjectMarketing.getString("RushSum"));
            qgActivity.setText(jsonObjectMarketing.getString("RushNum"));
            qgMoney.setText(jsonObjectMarketing.getString("RushMoney"));
            hbAll.setText(jsonObjectMarketing.getString("RedpacketSum"));
            hbActivity.setText(jsonObjectMarketing.getString("RedpacketNum"));
            cjAll.setText(jsonObjectMarketing.getString("LotterySum"));
            cjActivity.setText(jsonObjectMarketing.getString("LotteryNum"));
            yhqAll.setText(jsonObjectMarketing.getString("CouponSum"));
            yhqActivity.setText(jsonObjectMarketing.getString("CouponNum"));
            qdAll.setText(jsonObjectMarketing.getString("SignSum"));
            qdActivity.setText(jsonObjectMarketing.getString("SignNum"));
        }catch (Exception e)
        {
            Log.d("","");
        }
    }
    public void initViewsWithMarketing()
    {
        // Wires the marketing range segment and date labels with the same clear-dates-then-request
        // rule, then looks up the count labels.
        segMarketing = (SegmentedGroup)view.findViewById(R.id.segmarketing);
        segMarketing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.daymarketing:
                        if (dayMarketing.isChecked())
                        {
                            dateRangTypeMarketing = "1";
                            beforeTimeMarketing.setText("");
                            afterTimeMarketing.setText("");
                            getDataWithMarketing();
                        }
                        break;
                    case R.id.weekmarketing:
                        if (weekMarketing.isChecked())
                        {
                            dateRangTypeMarketing = "2";
                            beforeTimeMarketing.setText("");
                            afterTimeMarketing.setText("");
                            getDataWithMarketing();
                        }
                        break;
                    case R.id.monthmarketing:
                        if (monthMarketing.isChecked())
                        {
                            dateRangTypeMarketing = "5";
                            beforeTimeMarketing.setText("");
                            afterTimeMarketing.setText("");
                            getDataWithMarketing();
                        }
                        break;
                }
            }
        });
        beforeTimeMarketing = (TextView)view.findViewById(R.id.beforetimemarketing);
        beforeTimeMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeMarketingSelect = true;
                timeMarketing.show(v);
            }
        });
        afterTimeMarketing = (TextView)view.findViewById(R.id.aftertimemarketing);
        afterTimeMarketing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeMarketingSelect = false;
                timeMarketing.show(v);
            }
        });
        wxFollow = (TextView)view.findViewById(R.id.wxfollow);
        wxCustomer = (TextView)view.findViewById(R.id.wxcustomer);
        ptAll = (TextView)view.findViewById(R.id.ptall);
        ptActivity = (TextView)view.findViewById(R.id.ptactivity);
        ptMoney = (TextView)view.findViewById(R.id.ptmoney);
        qgAll = (TextView)view.findViewById(R.id.qgall);
        // These two labels use the layout ids pgactivity and qgmonry as they exist in the layout.
        qgActivity = (TextView)view.findViewById(R.id.pgactivity);
        qgMoney = (TextView)view.findViewById(R.id.qgmonry);
        zlAll = (TextView)view.findViewById(R.id.zlall);
        zlActivity = (TextView)view.findViewById(R.id.zlactivity);
        zlMoney = (TextView)view.findViewById(R.id.zlmoney);
        hbAll = (TextView)view.findViewById(R.id.hball);
        hbActivity = (TextView)view.findViewById(R.id.hbactivity);
        cjAll = (TextView)view.findViewById(R.id.cjall);
        cjActivity = (TextView)view.findViewById(R.id.cjactivity);
        yhqAll = (TextView)view.findViewById(R.id.yhqall);
        yhqActivity = (TextView)view.findViewById(R.id.yhqactivity);
        qdAll = (TextView)view.findViewById(R.id.qdall);
        qdActivity = (TextView)view.findViewById(R.id.qdactivity);
    }
    /**
     * Requests the employee ranking for the current range, source and dates. The placeholder is
     * shown first, and success posts 999999 to employeeRankingDataHandler.
     */
    public void getDataWithEmployeeRanking()
    {
        Toast.makeText(getActivity(),"正在请求员工排行数据，请稍候...",Toast.LENGTH_SHORT).show();
        employeeDefault.setVisibility(View.VISIBLE);
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeEmployeeRanking)
                .add("DataSource",dataSourceTypeEmployeeRanking)
                .add("DateRang[0]",beforeTimeEmployeeRanking.getText().toString())
                .add("DateRang[1]",afterTimeEmployeeRanking.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/EmpRankingData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectEmployeeRanking = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 999999;
                        employeeRankingDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }

    /**
     * The employee ranking arrives as two parallel arrays, Amounts and EmpNames, paired by index.
     * allCount is the first amount parsed as a double and truncated, so "1234.9" gives 1234. Each
     * row keeps its amount text as fee. A names array shorter than the amounts throws on the
     * missing index, and the previous list stays in place.
     */
    public void setEmployeeRankingRecyclerView()
    {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.employeerecyclerview);
            listEmployeeRanking = new ArrayList();
            int maxNumber = 0;
            JSONArray amountArray = jsonObjectEmployeeRanking.getJSONArray("Amounts");
            JSONArray nameArray = jsonObjectEmployeeRanking.getJSONArray("EmpNames");
            if (amountArray != null) {
                if (amountArray.length() > 0) {
                    // The placeholder is hidden only when Amounts has entries. An empty array
                    // leaves it visible and shows an empty list.
                    employeeDefault.setVisibility(View.GONE);
                    for (int i = 0; i < amountArray.length(); i++) {
                        if (i == 0)
                        {
                            maxNumber = (int)Double.parseDouble(amountArray.get(i).toString());
                        }
                        StoreRankingTen storeRankingTen = new StoreRankingTen();
                        storeRankingTen.setIndex(i);
                        storeRankingTen.setName(nameArray.get(i).toString());
                        storeRankingTen.setAllCount(maxNumber);
                        storeRankingTen.setFee(amountArray.get(i).toString());
                        listEmployeeRanking.add(storeRankingTen);
                    }
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            employeeRankingTenAdapter = new EmployeeRankingTenAdapter(getActivity());
            recyclerView.setAdapter(employeeRankingTenAdapter);
            employeeRankingTenAdapter.setData(listEmployeeRanking);
        }catch (Exception e)
        {
            Log.d("eer",e.toString());
        }
    }
    public void initViewsWithEmployeeRanking()
    {
        employeeDefault = (LinearLayout)view.findViewById(R.id.employeedefault);
        // Wires the employee ranking range segment, the sale/consume source segment and the shared
        // picker labels.
        segEmployeeRanking = (SegmentedGroup)view.findViewById(R.id.segemployeeranking);
        segEmployeeRanking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.dayemployeeranking:
                        if (dayEmployeeRanking.isChecked())
                        {
                            dateRangTypeEmployeeRanking = "1";
                            beforeTimeEmployeeRanking.setText("");
                            afterTimeEmployeeRanking.setText("");
                            getDataWithEmployeeRanking();
                        }
                        break;
                    case R.id.weekemployeeranking:
                        if (weekEmployeeRanking.isChecked())
                        {
                            dateRangTypeEmployeeRanking = "2";
                            beforeTimeEmployeeRanking.setText("");
                            afterTimeEmployeeRanking.setText("");
                            getDataWithEmployeeRanking();
                        }
                        break;
                    case R.id.monthemployeeranking:
                        if (monthEmployeeRanking.isChecked())
                        {
                            dateRangTypeEmployeeRanking = "5";
                            beforeTimeEmployeeRanking.setText("");
                            afterTimeEmployeeRanking.setText("");
                            getDataWithEmployeeRanking();
                        }
                        break;
                }
            }
        });
        // Switching the source sends "1" or "2" as DataSource and keeps the current range and
        // dates.
        segEmployeeRankingFunction = (SegmentedGroup)view.findViewById(R.id.segemployeerankingfunction);
        segEmployeeRankingFunction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.saleemployeeranking:
                        dataSourceTypeEmployeeRanking = "1";
                        getDataWithEmployeeRanking();
                        break;
                    case R.id.consumeemployeeranking:
                        dataSourceTypeEmployeeRanking = "2";
                        getDataWithEmployeeRanking();
                        break;
                }
            }
        });
        beforeTimeEmployeeRanking = (TextView)view.findViewById(R.id.beforetimeemployeeranking);
        beforeTimeEmployeeRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeEmployeeRankingSelect = true;
                timeEmployeeRanking.show(v);
            }
        });
        afterTimeEmployeeRanking = (TextView)view.findViewById(R.id.aftertimeemployeeranking);
        afterTimeEmployeeRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeEmployeeRankingSelect = false;
                timeEmployeeRanking.show(v);
            }
        });
    }
    /**
     * Requests the product ranking the same way as the employee ranking. Success posts 101010 to
     * productRankingDataHandler.
     */
    public  void getDataWithProductRanking()
    {
        Toast.makeText(getActivity(),"正在请求品项排行数据，请稍候...",Toast.LENGTH_SHORT).show();
        productDefault.setVisibility(View.VISIBLE);
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .add("DateRangType",dateRangTypeProductRanking)
                .add("DataSource",dataSourceTypeProductRanking)
                .add("DateRang[0]",beforeTimeProductRanking.getText().toString())
                .add("DateRang[1]",afterTimeProductRanking.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/ProductRankingData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectProductRanking = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 101010;
                        productRankingDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * Pairs Amounts with ProductNames by index, with the same first-amount truncation and the same
     * behaviour on a short names array as setEmployeeRankingRecyclerView.
     */
    public void setProductRankingRecyclerView()
    {
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.productrecyclerview);
            listProductRanking = new ArrayList();
            int maxNumber = 0;
            JSONArray amountArray = jsonObjectProductRanking.getJSONArray("Amounts");
            JSONArray nameArray = jsonObjectProductRanking.getJSONArray("ProductNames");
            if (amountArray != null) {
                if (amountArray.length() > 0) {
                    productDefault.setVisibility(View.GONE);
                    for (int i = 0; i < amountArray.length(); i++) {
                        if (i == 0)
                        {
                            maxNumber = (int)Double.parseDouble(amountArray.get(i).toString());
                        }
                        StoreRankingTen storeRankingTen = new StoreRankingTen();
                        storeRankingTen.setIndex(i);
                        storeRankingTen.setName(nameArray.get(i).toString());
                        storeRankingTen.setAllCount(maxNumber);
                        storeRankingTen.setFee(amountArray.get(i).toString());
                        listProductRanking.add(storeRankingTen);
                    }
                }
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            productRankingTenAdapter = new ProductRankingTenAdapter(getActivity());
            recyclerView.setAdapter(productRankingTenAdapter);
            productRankingTenAdapter.setData(listProductRanking);
        }catch (Exception e)
        {
            Log.d("eer",e.toString());
        }
    }
    /**
     * Besides the product ranking controls, this also wires the four line chart tabs and looks up
     * their panels.
     */
    public void initViewsWithProductRanking()
    {
        productDefault = (LinearLayout)view.findViewById(R.id.productdefault);
        segProductRanking = (SegmentedGroup)view.findViewById(R.id.segproductranking);
        segProductRanking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.dayproductranking:
                        if (dayProductRanking.isChecked())
                        {
                            dateRangTypeProductRanking = "1";
                            beforeTimeProductRanking.setText("");
                            afterTimeProductRanking.setText("");
                            getDataWithProductRanking();
                        }
                        break;
                    case R.id.weekproductranking:
                        if (weekProductRanking.isChecked())
                        {
                            dateRangTypeProductRanking = "2";
                            beforeTimeProductRanking.setText("");
                            afterTimeProductRanking.setText("");
                            getDataWithProductRanking();
                        }
                        break;
                    case R.id.monthproductranking:
                        if (monthProductRanking.isChecked())
                        {
                            dateRangTypeProductRanking = "5";
                            beforeTimeProductRanking.setText("");
                            afterTimeProductRanking.setText("");
                            getDataWithProductRanking();
                        }
                        break;
                }
            }
        });

        // The product source segment sends "1" or "2" as DataSource and keeps the range and dates.
        segProductRankingFunction = (SegmentedGroup)view.findViewById(R.id.segproductrankingfunction);
        segProductRankingFunction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.saleproductranking:
                        dataSourceTypeProductRanking = "1";
                        getDataWithProductRanking();
                        break;
                    case R.id.consumeproductranking:
                        dataSourceTypeProductRanking = "2";
                        getDataWithProductRanking();
                        break;
                }
            }
        });
        beforeTimeProductRanking = (TextView)view.findViewById(R.id.beforetimeproductranking);
        beforeTimeProductRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeProductRankingSelect = true;
                timeProductRanking.show(v);
            }
        });
        afterTimeProductRanking = (TextView)view.findViewById(R.id.aftertimeproductranking);
        afterTimeProductRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeProductRankingSelect = false;
                timeProductRanking.show(v);
            }
        });
        // Each tab sets the line chart's DataSource: sale "3", customer "4", reve "1", visit "2".
        // It then shows a toast and switches panels, and relativeLayoutHideOrShow sends the
        // request.
        saleRl = (RelativeLayout)view.findViewById(R.id.salerl);
        sale = (TextView)view.findViewById(R.id.sale);
        sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSourceTypeSaleConsume = "3";
                showToast("正在请求收入消耗数据，请稍候...");
                relativeLayoutHideOrShow(true,false,false,false);
            }
        });
        customerRl = (RelativeLayout)view.findViewById(R.id.customerrl);
        customer = (TextView)view.findViewById(R.id.customer);
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSourceTypeSaleConsume = "4";
                showToast("正在请求新老客数据，请稍候...");
                relativeLayoutHideOrShow(false,true,false,false);
            }
        });
        reveRl = (RelativeLayout)view.findViewById(R.id.reverl);
        reve = (TextView)view.findViewById(R.id.reve);
        reve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSourceTypeSaleConsume = "1";
                showToast("正在请求客户预约数据，请稍候...");
                relativeLayoutHideOrShow(false,false,true,false);
            }
        });
        visitRl = (RelativeLayout)view.findViewById(R.id.visitrl);
        visit = (TextView)view.findViewById(R.id.visit);
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataSourceTypeSaleConsume = "2";
                showToast("正在请求客户回访数据，请稍候...");
                relativeLayoutHideOrShow(false,false,false,true);
            }
        });

        saleLi = (LinearLayout)view.findViewById(R.id.saleli);
        customerLi = (LinearLayout)view.findViewById(R.id.customerli);
        reveLi = (LinearLayout)view.findViewById(R.id.reveli);
        visitLi = (LinearLayout)view.findViewById(R.id.visitli);
    }

    /**
     * Shows a short message through ToastUtil, passing 1000 to show; the chart tabs use it in
     * place of Toast.
     */
    public void showToast(String message)
    {
        ToastUtil toastUtil = new ToastUtil(getActivity());
        toastUtil.setText(message);
        toastUtil.show(1000);
    }
    /**
     * Shows the header and panel of each tab whose flag is true and hides the rest. It then
     * disables all four tabs and requests the chart data for the DataSource set just before the
     * call.
     */
    public void relativeLayoutHideOrShow(boolean saleShow,boolean cusShow,boolean reveShow,boolean visitShow)
    {
        if (saleShow) {
            saleRl.setVisibility(View.VISIBLE);
            saleLi.setVisibility(View.VISIBLE);
        }
        else {
            saleRl.setVisibility(View.GONE);
            saleLi.setVisibility(View.GONE);
        }
        if (cusShow) {
            customerRl.setVisibility(View.VISIBLE);
            customerLi.setVisibility(View.VISIBLE);
        }
        else {
            customerRl.setVisibility(View.GONE);
            customerLi.setVisibility(View.GONE);
        }
        if (reveShow) {
            reveRl.setVisibility(View.VISIBLE);
            reveLi.setVisibility(View.VISIBLE);
        }
        else {
            reveRl.setVisibility(View.GONE);
            reveLi.setVisibility(View.GONE);
        }
        if (visitShow) {
            visitRl.setVisibility(View.VISIBLE);
            visitLi.setVisibility(View.VISIBLE);
        }
        else {
            visitRl.setVisibility(View.GONE);
            visitLi.setVisibility(View.GONE);
        }

        // The tabs stay disabled until handleSaleConsumeData finishes or toastHandler handles an
        // error. This way the DataSource cannot change while the request is in flight, and the
        // response is drawn for the source it was requested with.
        sale.setEnabled(false);
        customer.setEnabled(false);
        reve.setEnabled(false);
        visit.setEnabled(false);
        getDataWithSaleConsume();
    }
    /**
     * Requests line chart series for the current range type, data source and dates. Success stores
     * the Entity and posts 121212 to saleConsumeDataHandler.
     */
    public void getDataWithSaleConsume()
    {
        try {
            // The limit is checked only when both dates are set. The gap from
            // DateUtils.getGapCount is compared as an absolute value, so the order of the two
            // dates does not matter. A gap of 31 or -31 shows the toast, clears both dates and
            // returns without sending a request; a gap of 30 passes.
            if (!beforeTimeSaleConsume.getText().toString().equals("") && !afterTimeSaleConsume.getText().toString().equals(""))
            {
                int days = DateUtils.getGapCount(DateUtils.converToDate(beforeTimeSaleConsume.getText().toString()),DateUtils.converToDate(afterTimeSaleConsume.getText().toString()));
                if (Math.abs(days) > 30)
                {
                    Toast.makeText(getActivity(),"开始时间和结束时间的日期间隔不能超过30天",Toast.LENGTH_LONG).show();
                    beforeTimeSaleConsume.setText("");
                    afterTimeSaleConsume.setText("");
                    return;
                }
            }
            FormBody formBody = new FormBody.Builder()
                    .add("DepartmentNO","")
                    .add("DateRangType",dateRangTypeSaleConsume)
                    .add("DataSource",dataSourceTypeSaleConsume)
                    .add("DateRang[0]",beforeTimeSaleConsume.getText().toString())
                    .add("DateRang[1]",afterTimeSaleConsume.getText().toString())
                    .build();
            String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/LineChartData?token=%s&isGray=%s",token,headerGray);
            OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Unlike the other sections, failures and parse errors here show the exception
                    // text instead of a fixed message. Both still reach toastHandler, which
                    // re-enables the tabs.
                    Message message = new Message();
                    message.what = 222222;
                    message.obj = String.format("%s",e.toString());
                    toastHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("Message").equals(""))
                        {
                            jsonObjectSaleConsume = jsonObject.getJSONObject("Entity");
                            Message message = new Message();
                            message.what = 121212;
                            saleConsumeDataHandler.sendMessage(message);
                        }
                        else
                        {
                            Message message = new Message();
                            message.what = 222222;
                            message.obj = jsonObject.getString("Message");
                            toastHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = String.format("%s",e.toString());
                        toastHandler.sendMessage(message);
                    }
                }
            },formBody);

        }catch (Exception e)
        {

        }

    }
    /**
     * Draws the series for the current DataSource. The tabs were disabled during the request, so
     * this is the source the response belongs to. Each branch finds its series in YAxisDatas by
     * Name, turns every non-empty one into a coloured set through initSingleLineChart, and hands
     * them with XAxisDatas to lineView.
     */
    public void handleSaleConsumeData()
    {
        try {
            if (dataSourceTypeSaleConsume.equals("1"))
            {
                JSONArray jsonArray = jsonObjectSaleConsume.getJSONArray("YAxisDatas");
                // A series that is not found stays an empty array and is skipped by the length
                // checks, so the chart shows only the series that are present.
                JSONArray yuyueArray = new JSONArray();
                JSONArray daodianArray = new JSONArray();
                JSONArray kaidanArray = new JSONArray();
                JSONArray quxiaoArray = new JSONArray();
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i ++)
                        {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);

                            if (jsonObject.getString("Name").equals("预约人数"))
                            {
                                yuyueArray = jsonObject.getJSONArray("Datas");
                            }
                            if (jsonObject.getString("Name").equals("到店人数"))
                            {
                                daodianArray = jsonObject.getJSONArray("Datas");
                            }
                            if (jsonObject.getString("Name").equals("爽约人数"))
                            {
                                kaidanArray = jsonObject.getJSONArray("Datas");
                            }
                            if (jsonObject.getString("Name").equals("取消人数"))
                            {
                                quxiaoArray = jsonObject.getJSONArray("Datas");
                            }
                        }
                    }
                }
                ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
                if (yuyueArray != null)
                {
                    if (yuyueArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,yuyueArray, Color.rgb(255, 201, 22));
                    }
                }
                if (daodianArray != null)
                {
                    if (daodianArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,daodianArray, Color.rgb(14, 144, 243));
                    }
                }
                if (kaidanArray != null)
                {
                    if (kaidanArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,kaidanArray, Color.rgb(255, 146, 22));
                    }
                }
                if (quxiaoArray != null)
                {
                    if (quxiaoArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,quxiaoArray, Color.rgb(153, 153, 153));
                    }
                }

                lineView.initView(getActivity(), chartSaleConsume, jsonObjectSaleConsume.getJSONArray("XAxisDatas"), dataSetList, false);
            }
            // Source "4" has a single series, and the chart is redrawn only when it has data.
            // Otherwise the previous chart stays on screen.
            if (dataSourceTypeSaleConsume.equals("4"))
            {
                JSONArray jsonArray = jsonObjectSaleConsume.getJSONArray("YAxisDatas");
                JSONArray daodianArray = new JSONArray();
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i ++)
                        {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                            if (jsonObject.getString("Name").equals("到店客人数"))
                            {
                                daodianArray = jsonObject.getJSONArray("Datas");
                            }
                        }
                    }
                }
                if (daodianArray != null)
                {
                    if (daodianArray.length() > 0)
                    {
                        ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
                        initSingleLineChart(dataSetList,daodianArray, Color.rgb(14, 144, 243));
                        lineView.initView(getActivity(), chartSaleConsume, jsonObjectSaleConsume.getJSONArray("XAxisDatas"), dataSetList, false);
                    }
                }
            }
            if (dataSourceTypeSaleConsume.equals("3"))
            {
                JSONArray jsonArray = jsonObjectSaleConsume.getJSONArray("YAxisDatas");
                // These two start as null, so the null checks below matter when a name is missing
                // from the response.
                JSONArray shouruArray = null,xiaofeiArray = null;
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i ++)
                        {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                            if (jsonObject.getString("Name").equals("收入"))
                            {
                                shouruArray = jsonObject.getJSONArray("Datas");
                            }
                            if (jsonObject.getString("Name").equals("消耗"))
                            {
                                xiaofeiArray = jsonObject.getJSONArray("Datas");
                            }
                        }
                    }
                }
                ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
                if (shouruArray != null)
                {
                    if (shouruArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,shouruArray, Color.rgb(255, 0, 0));
                    }
                }
                if (xiaofeiArray != null)
                {
                    if (xiaofeiArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,xiaofeiArray, Color.rgb(14, 144, 243));
                    }
                }

                lineView.initView(getActivity(), chartSaleConsume, jsonObjectSaleConsume.getJSONArray("XAxisDatas"), dataSetList, false);
            }
            // Source "2" draws the followed-up and not-followed-up series in two colours.
            if (dataSourceTypeSaleConsume.equals("2"))
            {
                JSONArray jsonArray = jsonObjectSaleConsume.getJSONArray("YAxisDatas");
                JSONArray huifangArray = new JSONArray(),weihuifangArray = new JSONArray();
                if (jsonArray != null)
                {
                    if (jsonArray.length() > 0)
                    {
                        for (int i = 0; i < jsonArray.length(); i ++)
                        {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                            if (jsonObject.getString("Name").equals("已回访人数"))
                            {
                                huifangArray = jsonObject.getJSONArray("Datas");
                            }
                            if (jsonObject.getString("Name").equals("未回访人数"))
                            {
                                weihuifangArray = jsonObject.getJSONArray("Datas");
                            }
                        }
                    }
                }
                ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
                if (huifangArray != null)
                {
                    if (huifangArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,huifangArray, Color.rgb(208, 97, 242));
                    }
                }
                if (weihuifangArray != null)
                {
                    if (weihuifangArray.length() > 0)
                    {
                        initSingleLineChart(dataSetList,weihuifangArray, Color.rgb(14, 144, 243));
                    }
                }
                lineView.initView(getActivity(), chartSaleConsume, jsonObjectSaleConsume.getJSONArray("XAxisDatas"), dataSetList, false);
            }
        }catch (Exception e)
        {
            Log.d("","");
        }
        // Runs whether drawing succeeded or threw. The tabs are re-enabled, and the scroll view's
        // listener is replaced by one that returns false. That ends the touch block installed by
        // saleConsumeDataHandler.
        sale.setEnabled(true);
        customer.setEnabled(true);
        reve.setEnabled(true);
        visit.setEnabled(true);
        srcollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    /**
     * Adds one data set built from jsonArray, with an extra leading point at (0, 0), so element i
     * is placed at x = i + 1. For [3, 5] the points are (0,0), (1,3), (2,5). Elements are read
     * through their string form, so numeric strings work too. An element that does not parse as a
     * float drops the whole set.
     */
    public void initSingleLineChart(ArrayList<ILineDataSet> dataSets, JSONArray jsonArray, int color)
    {
        try {
            ArrayList<Entry> values1 = new ArrayList<>();
            values1.add(new Entry(0, 0));
            for (int i = 1; i <= jsonArray.length(); i++) {
                values1.add(new Entry(i, Float.parseFloat(jsonArray.get(i - 1) + "")));
            }
            LineDataSet d1 = new LineDataSet(values1, "");
            d1.setLineWidth(2.5f);
            d1.setCircleRadius(4f);
            d1.setColor(color);
            d1.setCircleColor(color);
            d1.setFillColor(color);
            dataSets.add(d1);
        }catch (Exception e)
        {

        }
    }
    /**
     * monthBtn resets the range type to "7", clears the custom dates, shows a toast naming the
     * current source and requests the chart again. The two date labels open the shared
     * timeSaleConsume picker.
     */
    public void initViewsWithSaleConsume()
    {
        monthBtn = (Button)view.findViewById(R.id.monthbtn);
        monthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateRangTypeSaleConsume = "7";
                beforeTimeSaleConsume.setText("");
                afterTimeSaleConsume.setText("");
                if (dataSourceTypeSaleConsume.equals("3"))
                {
                    Toast.makeText(getActivity(),"正在请求收入消耗数据，请稍候...",Toast.LENGTH_SHORT).show();
                }
                if (dataSourceTypeSaleConsume.equals("4"))
                {
                    Toast.makeText(getActivity(),"正在请求新老客到店数据，请稍候...",Toast.LENGTH_SHORT).show();
                }
                if (dataSourceTypeSaleConsume.equals("1"))
                {
                    Toast.makeText(getActivity(),"正在请求客户预约数据，请稍候...",Toast.LENGTH_SHORT).show();
                }
                if (dataSourceTypeSaleConsume.equals("2"))
                {
                    Toast.makeText(getActivity(),"正在请求客户回访数据，请稍候...",Toast.LENGTH_SHORT).show();
                }
                getDataWithSaleConsume();
            }
        });
        beforeTimeSaleConsume = (TextView)view.findViewById(R.id.beforetimesaleconsume);
        beforeTimeSaleConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeSaleConsumeSelect = true;
                timeSaleConsume.show(v);
            }
        });
        afterTimeSaleConsume = (TextView)view.findViewById(R.id.aftertimesaleconsume);
        afterTimeSaleConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeSaleConsumeSelect = false;
                timeSaleConsume.show(v);
            }
        });
        // The chart shows its placeholder text until the first data set is drawn.
        chartSaleConsume = (LineChart)view.findViewById(R.id.chartsalecosnume);
        chartSaleConsume.setNoDataTextColor(R.color.brand_color);
        chartSaleConsume.setNoDataText("正在加载");
        chartSaleConsume.invalidate();
    }

    /**
     * Looks up the fifteen customer count labels that handleCustomerData fills.
     */
    public void initViewsWithCustomer()
    {
        customerNum = (TextView)view.findViewById(R.id.customernum);
        memberNum = (TextView)view.findViewById(R.id.membernum);
        customerMoney = (TextView)view.findViewById(R.id.customermoney);
        handleCustomer = (TextView)view.findViewById(R.id.handlecustomer);
        publicCustomer = (TextView)view.findViewById(R.id.publistcustomer);
        experienceCustomer = (TextView)view.findViewById(R.id.experiencecustomer);
        regCustomer = (TextView)view.findViewById(R.id.regcustomer);
        endupCustomer = (TextView)view.findViewById(R.id.endupcustomer);
        blankCustomer = (TextView)view.findViewById(R.id.blankcustomer);
        lightSleepCustomer = (TextView)view.findViewById(R.id.lightsleepcustomer);
        sleepCustomer = (TextView)view.findViewById(R.id.sleepCustomer);
        monthNewCustomer = (TextView)view.findViewById(R.id.monthnewcustomer);
        monthOldCustomer = (TextView)view.findViewById(R.id.montholdcustomer);
        monthBirthCustomer = (TextView)view.findViewById(R.id.monthbirthcustomer);
        monthCustomerEvaluate = (TextView)view.findViewById(R.id.monthcustomerevaluate);
    }
    /**
     * Requests the customer counts with only DepartmentNO. Success posts 131313 to
     * customerDataHandler.
     */
    public void getDataWithCustomer()
    {
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","")
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/MemberTypeStatisticsData?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectCustomer = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 131313;
                        customerDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * MemberCount goes to customerNum and Member2Count to memberNum. The updates stop at the first
     * missing key, and the later labels keep their old values.
     */
    public void handleCustomerData()
    {
        try {
            customerNum.setText(jsonObjectCustomer.getString("MemberCount"));
            memberNum.setText(jsonObjectCustomer.getString("Member2Count"));
            customerMoney.setText(jsonObjectCustomer.getString("MemberBalance"));
            handleCustomer.setText(jsonObjectCustomer.getString("HandleCount"));
            publicCustomer.setText(jsonObjectCustomer.getString("PublicQueryCount"));
            experienceCustomer.setText(jsonObjectCustomer.getString("TryCount"));
            regCustomer.setText(jsonObjectCustomer.getString("RegisterCount"));
            endupCustomer.setText(jsonObjectCustomer.getString("EndupCount"));
            blankCustomer.setText(jsonObjectCustomer.getString("BlackListCount"));
            sleepCustomer.setText(jsonObjectCustomer.getString("SleepCount"));
            lightSleepCustomer.setText(jsonObjectCustomer.getString("LightSleepCount"));
            monthNewCustomer.setText(jsonObjectCustomer.getString("NewMemberCount"));
            monthOldCustomer.setText(jsonObjectCustomer.getString("OldMemberCount"));
            monthBirthCustomer.setText(jsonObjectCustomer.getString("BirthDayCount"));
            monthCustomerEvaluate.setText(jsonObjectCustomer.getString("CommentCount"));
        }catch (Exception e)
        {
            Log.d("","");
        }
    }

    /**
     * Wires the income range segment; the day case clears the dates before setting its range type,
     * with the same effect as the other cases. The date labels open timeStoreMoney, and the eight
     * amount labels are looked up at the end.
     */
    public void initViewsWithMoney()
    {
        segMoney = (SegmentedGroup)view.findViewById(R.id.segmoney);
        segMoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i)
                {
                    case R.id.daymoney:
                        if (dayMoney.isChecked())
                        {
                            beforeTimeMoney.setText("");
                            afterTimeMoney.setText("");
                            dateRangTypeMoney = "1";
                            getDataWithMoney();
                        }
                        break;
                    case R.id.weekmoney:
                        if (weekMoney.isChecked())
                        {
                            dateRangTypeMoney = "2";
                            beforeTimeMoney.setText("");
                            afterTimeMoney.setText("");
                            getDataWithMoney();
                        }
                        break;
                    case R.id.monthmoney:
                        if (monthMoney.isChecked())
                        {
                            dateRangTypeMoney = "5";
                            beforeTimeMoney.setText("");
                            afterTimeMoney.setText("");
                            getDataWithMoney();
                        }
                        break;
                }
            }
        });

        beforeTimeMoney = (TextView)view.findViewById(R.id.beforetimemoney);
        beforeTimeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeMoneySelect = true;
                timeStoreMoney.show(v);
            }
        });
        afterTimeMoney = (TextView)view.findViewById(R.id.aftertimemoney);
        afterTimeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBeforeTimeMoneySelect = false;
                timeStoreMoney.show(v);
            }
        });
        money = (TextView)view.findViewById(R.id.money);
        plan = (TextView)view.findViewById(R.id.plan);
        consume = (TextView)view.findViewById(R.id.consume);
        order = (TextView)view.findViewById(R.id.order);
        deduc = (TextView)view.findViewById(R.id.deduc);
        debt = (TextView)view.findViewById(R.id.debt);
        gift = (TextView)view.findViewById(R.id.gift);
        refund = (TextView)view.findViewById(R.id.refund);
    }
    /**
     * Requests income data for the current range and dates. DepartmentNO is "0" here, while the
     * other requests send an empty value. Success posts 141414 to moneyDataHandler.
     */
    public void getDataWithMoney()
    {
        Toast.makeText(getActivity(),"正在请求收入分析数据，请稍候...",Toast.LENGTH_SHORT).show();
        FormBody formBody = new FormBody.Builder()
                .add("DepartmentNO","0")
                .add("DateRangType",dateRangTypeMoney)
                .add("DateRang[0]",beforeTimeMoney.getText().toString())
                .add("DateRang[1]",afterTimeMoney.getText().toString())
                .build();
        String httpUrl = String.format(Constants.wechatUrl + "/FirstdataMV2/Income?token=%s&isGray=%s",token,headerGray);
        OkHttpUtils.getInstance().postEnqueue(httpUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Message").equals(""))
                    {
                        jsonObjectMoney = jsonObject.getJSONObject("Entity");
                        Message message = new Message();
                        message.what = 141414;
                        moneyDataHandler.sendMessage(message);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 222222;
                        message.obj = jsonObject.getString("Message");
                        toastHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    Log.d("","");
                }
            }
        },formBody);
    }
    /**
     * PayFee is the only optional key. When it is absent, gift keeps its old text and RefundFee is
     * still shown. Any other missing key stops the updates at that label.
     */
    public void handleMoneyData()
    {
        try {
            money.setText(jsonObjectMoney.getString("SalerAmount"));
            plan.setText(jsonObjectMoney.getString("PlanSalerAmount"));
            consume.setText(jsonObjectMoney.getString("ConsumeAmount"));
            order.setText(jsonObjectMoney.getString("TotalOrderFee"));
            deduc.setText(jsonObjectMoney.getString("DeductFee"));
            debt.setText(jsonObjectMoney.getString("DebtFee"));
            if (jsonObjectMoney.has("PayFee")) {
                gift.setText(jsonObjectMoney.getString("PayFee"));
            }
            refund.setText(jsonObjectMoney.getString("RefundFee"));
        }catch (Exception e)
        {
            Log.d("","");
        }
    }
    /**
     * Handlers made with the no-argument constructor run on the looper of the thread that
     * constructs the fragment, normally the main thread; this is how results from OkHttp worker
     * threads reach the views. This one shows msg.obj as a toast and re-enables the chart tabs
     * after an error from any section. The getActivity check drops messages that arrive after the
     * fragment has been detached.
     */
    private Handler toastHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 222222 && getActivity() != null)
            {
                Toast.makeText(getActivity(),String.valueOf(msg.obj),Toast.LENGTH_SHORT).show();
                sale.setEnabled(true);
                customer.setEnabled(true);
                reve.setEnabled(true);
                visit.setEnabled(true);
            }
        }
    };
    /**
     * Each data handler reacts only to its own what code and calls the method that reads the field
     * its callback stored. This one also wraps the rebuild in a try block.
     */
    private Handler storeRankingDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 111111)
            {
                try {
                    setStoreRankingRecyclerView();
                }catch (Exception e)
                {
                    Log.d("","");
                }

            }
        }
    };
    /**
     * Redraws the funnel slots from jsonArrayFunnel on the main thread.
     */
    private Handler funnelDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 333333)
            {
                handleFunnelData();
            }
        }
    };
    /**
     * Rebuilds the pie from jsonArraySource on the main thread.
     */
    private Handler sourceDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 444444)
            {
                handleCustomerSourceData();
            }
        }
    };
    /**
     * Refreshes the follow-up labels from jsonObjectVisit.
     */
    private Handler visitDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 555555)
            {
                handleVisitData();
            }
        }
    };
    private Handler employeeDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 666666)
            {
                handleEmployeeData();
            }
        }
    };
    private Handler salesDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 777777)
            {
                handleSalesData();
            }
        }
    };
    private Handler marketingDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 888888)
            {
                handleMarketingData();
            }
        }
    };
    /**
     * Rebuilds the employee ranking list, including a new adapter.
     */
    private Handler employeeRankingDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 999999)
            {
                setEmployeeRankingRecyclerView();
            }
        }
    };
    /**
     * Rebuilds the product ranking list, including a new adapter.
     */
    private Handler productRankingDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 101010)
            {
                setProductRankingRecyclerView();
            }
        }
    };
    /**
     * Installs a touch listener that consumes every touch on the scroll view before the chart is
     * drawn. handleSaleConsumeData replaces it with a pass-through listener at its end.
     */
    private Handler saleConsumeDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 121212)
            {
                srcollview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                handleSaleConsumeData();
            }
        }
    };
    private Handler customerDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 131313)
            {
                handleCustomerData();
            }
        }
    };
    /**
     * Refreshes the income labels from jsonObjectMoney after a range change.
     */
    private Handler moneyDataHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 141414)
            {
                handleMoneyData();
            }
        }
    };
}
