/*
 * Shows a store-manager dashboard with four charts (product, sales, consumption and customer
 * source) and their text totals, filled from one JSON report. When the fragment becomes
 * menu-visible it creates a fresh guid and passes it to WebSocketUtils.wsDomain with "manager". A
 * sticky "managerOnOpen" MessageEvent then triggers getManagerData, which POSTs the guid, date
 * range and type as a form. The report arrives in a "manager" MessageEvent, is parsed into shared
 * JSON fields, and dataHandler then redraws every chart on message 111111. A StatisticsDate event
 * replaces the date range and type before the same wsDomain call is made again.
 */
package com.zalvotix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvotix.activity.R;
import com.zalvotix.bean.StatisticsDate;
import com.zalvotix.tool.Constants;
import com.zalvotix.tool.DateUtils;
import com.zalvotix.tool.LogInfoUpload;
import com.zalvotix.tool.OkHttpUtils;
import com.zalvotix.tool.WebSocketUtils;
import com.zalvotix.tool.commonview.BarView;
import com.zalvotix.tool.commonview.LineView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.chat.bean.MessageEvent;

public class ManagerFragment extends Fragment {
    private View view;
    private BarChart productChart;
    private LineChart customerChart;
    private BarChart saleChart;
    private LineChart consumeChart;
    LineView lineView = new LineView();
    BarView barView = new BarView();
    private TextView project,product,meal,card;
    private TextView reveMum,storeNum,memberNum;
    private TextView sale,yearSale,monthSale;
    private TextView consume,yearConsume,monthConsume;
    /**
     * Root of the last parsed report; the sale, consume and customer steps all read their sections
     * from it.
     */
    private JSONObject json;
    /**
     * X-axis time labels shared by every chart; only initProductChartDatas assigns it, so it must
     * run before the other chart builders.
     */
    private JSONArray xTime;
    /**
     * The report's "Product" section, read by the product chart and the category totals.
     */
    private JSONObject jsonObject;
    /**
     * The report's "Consume" section, used only as the source of the "ListTime" labels.
     */
    private JSONObject consumeJsonObject;
    /**
     * Start and end dates sent as StartTime and EndTime; they are replaced by StatisticsDate
     * events.
     */
    private String bDate, aDate;
    /**
     * 32-character id sent both to WebSocketUtils.wsDomain and as the Guid form field, so the two
     * requests share the same value.
     */
    private String guid;
    /**
     * Report type form field; it defaults to "3" and is replaced by StatisticsDate events.
     */
    private String type;
    /**
     * Loading overlay: shown when a request starts and hidden as soon as a "manager" report
     * arrives, even when IsSuccess is false.
     */
    private RelativeLayout maskLayout;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment; chart and text updates are posted here rather than run inline.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 111111 is sent only by the "manager" event branch, and only after IsSuccess is true.
            if(msg.what == 111111)
            {
                try{
                    //产品分析图表数据更新
                    initProductChartDatas();
                    // Each category whose ProductTypeName matches one of the four fixed names sets
                    // its own label; categories with any other name are ignored, and a repeated
                    // name overwrites the earlier text.
                    JSONArray jsonArray = jsonObject.getJSONArray("SalesCategory");
                    if(jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                            if(jsonObject.getString("ProductTypeName").equals("单次护理")){
                                // Math.round yields a long, which %d prints: a TRealPayAmount of
                                // 1234.5 is shown as ￥1235.
                                project.setText(String.format("￥%d", Math.round(jsonObject.getDouble("TRealPayAmount"))));
                            }
                            if(jsonObject.getString("ProductTypeName").equals("零售商品")){
                                product.setText(String.format("￥%d", Math.round(jsonObject.getDouble("TRealPayAmount"))));
                            }
                            if(jsonObject.getString("ProductTypeName").equals("自由组合")){
                                meal.setText(String.format("￥%d", Math.round(jsonObject.getDouble("TRealPayAmount"))));
                            }
                            if(jsonObject.getString("ProductTypeName").equals("定制卡项")){
                                card.setText(String.format("￥%d", Math.round(jsonObject.getDouble("TRealPayAmount"))));
                            }
                        }
                    }

                    //销售分析
                    initSaleChartDatas();
                    // Any missing key or wrong type throws and jumps to the single catch, so every
                    // later section in this block stays unchanged.
                    JSONObject saleObject = json.getJSONObject("Order");
                    sale.setText(String.format("￥%d", Math.round(saleObject.getDouble("TotalFee"))));
                    // The year and month figures are rounded and shown as percentages, e.g. 12.4
                    // becomes "12%".
                    yearSale.setText(String.format("%d%%", Math.round(saleObject.getDouble("LastYearFee"))));
                    monthSale.setText(String.format("%d%%", Math.round(saleObject.getDouble("LastMonthFee"))));

                    //消费总金额
                    initConsumeChartDatas();
                    JSONObject consumeObject = json.getJSONObject("Consume");
                    consume.setText(String.format("￥%d", Math.round(consumeObject.getDouble("TotalFee"))));
                    yearConsume.setText(String.format("%d%%", Math.round(consumeObject.getDouble("LastYearFee"))));
                    monthConsume.setText(String.format("%d%%", Math.round(consumeObject.getDouble("LastMonthFee"))));

                    //顾客来源及分析
                    initCustomerChartDatas();
                    // The counts are printed as strings, so decimals in the JSON are shown without
                    // rounding.
                    JSONObject customerObject = json.getJSONObject("MemberTypeData");
                    reveMum.setText(String.format("%s人", customerObject.getString("ReservationCount")));
                    memberNum.setText(String.format("%s人", customerObject.getString("MemberCount")));
                    storeNum.setText(String.format("%s人", customerObject.getString("ToStoreCount")));


                }catch (Exception e){
                    Log.d("","");
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the container supplied by the fragment manager adds this view
        // itself.
        view = inflater.inflate(
                R.layout.fragment_manager, container, false);


        initViews();
        // Defaults used by the first request, before any StatisticsDate event arrives.
        type = "3";
        // The start date comes from DateUtils.getDateWithMonth(-3) and the end date is today in
        // yyyy-MM-dd form.
        bDate = DateUtils.getDateWithMonth(-3);
        aDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        // Placeholder text that each chart shows until its data is set.
        saleChart.setNoDataText("正在加载");
        saleChart.invalidate();
        consumeChart.setNoDataText("正在加载");
        consumeChart.invalidate();
        customerChart.setNoDataText("正在加载");
        customerChart.invalidate();
        productChart.setNoDataText("正在加载");
        productChart.invalidate();

        return view;
    }

    /**
     * Must run after view is inflated, because every lookup goes through view; the brace blocks
     * only group each chart with its text labels.
     */
    public void initViews(){
        productChart = (BarChart)view.findViewById(R.id.productchart);{
            project = (TextView)view.findViewById(R.id.projcet);
            product = (TextView)view.findViewById(R.id.product);
            meal = (TextView)view.findViewById(R.id.meal);
            card = (TextView)view.findViewById(R.id.card);
        }
        customerChart = (LineChart)view.findViewById(R.id.customerchart);{
            reveMum = (TextView)view.findViewById(R.id.revenum);
            storeNum = (TextView)view.findViewById(R.id.storenum);
            memberNum = (TextView)view.findViewById(R.id.membernum);
        }
        saleChart = (BarChart)view.findViewById(R.id.salechart);{
            sale = (TextView)view.findViewById(R.id.sale);
            yearSale = (TextView)view.findViewById(R.id.yearsale);
            monthSale = (TextView)view.findViewById(R.id.monthsale);
        }
        consumeChart = (LineChart)view.findViewById(R.id.consumechart);{
            consume = (TextView)view.findViewById(R.id.consume);
            yearConsume = (TextView)view.findViewById(R.id.yearconsume);
            monthConsume = (TextView)view.findViewById(R.id.monthconsume);
        }
        maskLayout = (RelativeLayout)view.findViewById(R.id.masklayout);
    }

    /**
     * Draws three lines (reservation, member and to-store counts) from "MemberComData" on shared
     * xTime labels.
     */
    private void initCustomerChartDatas(){
        try{
            JSONObject customerObject = json.getJSONObject("MemberComData");
            JSONArray reveMumDatas = customerObject.getJSONArray("ReservationList");
            JSONArray memberDatas = customerObject.getJSONArray("MemberList");
            JSONArray storeNumDatas = customerObject.getJSONArray("ToStoreList");
            // Clears the chart's touch tracking before new data sets are passed to lineView.
            customerChart.resetTracking();
            ArrayList<ILineDataSet> sets = new ArrayList<>();
            initSingleLineChart(sets,reveMumDatas,Color.rgb(255,196,0));
            initSingleLineChart(sets,memberDatas,Color.rgb(255,68,0));
            initSingleLineChart(sets,storeNumDatas,Color.rgb(46,186,100));

            // The final flag is false here and true for the consume chart; what it changes is
            // handled inside LineView.
            lineView.initView(getActivity(),customerChart,xTime,sets,false);
        }catch (Exception e){
            Log.d("","");
        }
    }

    /**
     * Appends one coloured LineDataSet to sets; if any element fails to parse, the exception is
     * swallowed and this line is simply left out of sets.
     */
    public void initSingleLineChart(ArrayList<ILineDataSet> sets, JSONArray jsonArray, int color){
        //初始化折线图
        try{
            ArrayList<Entry> yVals = new ArrayList<>();
            // A fixed (0,0) point is prepended, so JSON values shift one step right: [5, 8]
            // becomes (0,0), (1,5), (2,8).
            yVals.add(new Entry(0,0));
            for (int i = 1; i <= jsonArray.length(); i++)
            {
                // Each element is formatted to text and parsed as a float, so numbers and numeric
                // strings are both accepted.
                yVals.add(new Entry(i, Float.parseFloat(String.format("%s",jsonArray.get(i-1)))));
            }

            LineDataSet set1 = new LineDataSet(yVals, "");
            set1.setLineWidth(2.5f);
            set1.setCircleRadius(4.0f);
            set1.setColor(color);
            set1.setCircleColor(color);
            set1.setFillColor(color);
            sets.add(set1);
        }catch (Exception e){

        }
    }

    /**
     * Draws the single consumption line from Consume.TotalChart with the same xTime labels.
     */
    private void initConsumeChartDatas(){
        try{
            JSONObject consumeObject = json.getJSONObject("Consume");
            JSONArray consumeDatas = consumeObject.getJSONArray("TotalChart");
            consumeChart.resetTracking();
            ArrayList<ILineDataSet> sets = new ArrayList<>();
            initSingleLineChart(sets,consumeDatas,Color.rgb(255,76,129));

            lineView.initView(getActivity(), consumeChart, xTime, sets, true);
        }catch (Exception e){
            Log.d("","");
        }
    }

    /**
     * Builds four grouped bar series (Sing, Product, CourseGroup, RechargeableCard) from
     * Product.SaleTrend, and also sets xTime, which the sale, consume and customer charts depend
     * on.
     */
    public void initProductChartDatas(){
        try{
            JSONObject saleObject = jsonObject.getJSONObject("SaleTrend");
            // xTime is assigned before any parsing, so it is updated even if a bar array later
            // fails.
            xTime = consumeJsonObject.getJSONArray("ListTime");

            JSONArray singDatas = saleObject.getJSONArray("Sing");
            JSONArray productDatas = saleObject.getJSONArray("Product");
            JSONArray courseGroupDatas = saleObject.getJSONArray("CourseGroup");
            JSONArray rechargeableCardDatas = saleObject.getJSONArray("RechargeableCard");

            ArrayList<BarEntry> singValues = new ArrayList<>();
            ArrayList<BarEntry> productValues = new ArrayList<>();
            ArrayList<BarEntry> courseGroupValues = new ArrayList<>();
            ArrayList<BarEntry> rechargeableCardValues = new ArrayList<>();
            if(singDatas != null && singDatas.length() > 0){
                for (int i = 0; i < singDatas.length(); i++){
                    // Only the text before the first "|" is parsed: "120.5|x" gives 120.5. An item
                    // with no "|" makes indexOf return -1, substring throws, and the catch skips
                    // the rest of this method.
                    singValues.add(new BarEntry(i, Float.parseFloat(String.format("%s", singDatas.get(i).toString().substring(0,singDatas.get(i).toString().indexOf("|"))))));
                }
            }
            if(productDatas != null && productDatas.length() > 0){
                for (int i = 0; i < productDatas.length(); i++){
                    productValues.add(new BarEntry(i, Float.parseFloat(String.format("%s", productDatas.get(i).toString().substring(0,productDatas.get(i).toString().indexOf("|"))))));
                }
            }
            if(courseGroupDatas != null && courseGroupDatas.length() > 0){
                for (int i = 0; i < courseGroupDatas.length(); i++){
                    courseGroupValues.add(new BarEntry(i, Float.parseFloat(String.format("%s", courseGroupDatas.get(i).toString().substring(0,courseGroupDatas.get(i).toString().indexOf("|"))))));
                }
            }
            if(rechargeableCardDatas != null && rechargeableCardDatas.length() > 0){
                for (int i = 0; i < rechargeableCardDatas.length(); i++){
                    rechargeableCardValues.add(new BarEntry(i, Float.parseFloat(String.format("%s", rechargeableCardDatas.get(i).toString().substring(0,rechargeableCardDatas.get(i).toString().indexOf("|"))))));
                }
            }

            // Once the chart has data it keeps its data sets: indices 0 to 3 are refilled in
            // place, so colours and formatter persist, and the chart must then be told its data
            // changed.
            if (productChart.getData() != null &&
                    productChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) productChart.getData().getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) productChart.getData().getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) productChart.getData().getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) productChart.getData().getDataSetByIndex(3);
                set1.setValues(singValues);
                set2.setValues(productValues);
                set3.setValues(courseGroupValues);
                set4.setValues(rechargeableCardValues);
                productChart.getData().notifyDataChanged();
                productChart.notifyDataSetChanged();
                productChart.invalidate();

            } else {
                // First load creates the four sets in a fixed order that matches the indices used
                // on later refills.
                BarDataSet set1 = new BarDataSet(singValues, "");
                set1.setColor(Color.rgb(38, 224, 76));
                BarDataSet set2 = new BarDataSet(productValues, "");
                set2.setColor(Color.rgb(242, 161, 126));
                BarDataSet set3 = new BarDataSet(courseGroupValues, "");
                set3.setColor(Color.rgb(145, 108, 242));
                BarDataSet set4 = new BarDataSet(rechargeableCardValues, "");
                set4.setColor(Color.rgb(119, 214, 234));
                BarData data = new BarData(set1, set2, set3,set4);
                // LargeValueFormatter shortens large bar labels with magnitude suffixes.
                data.setValueFormatter(new LargeValueFormatter());
                productChart.setData(data);
                productChart.invalidate();
            }
            // The group count comes from the Sing array alone, and 4 is the number of series per
            // group.
            barView.initView(getActivity(),productChart,singDatas.length(),4,xTime);
        }catch (Exception e){
            Log.d("","");
        }
    }

    /**
     * Draws the single order-total bar series from Order.TotalChart, refilling the existing set
     * when one is present.
     */
    public void initSaleChartDatas(){
        try{
            JSONObject consumeObject = json.getJSONObject("Order");
            JSONArray saleDatas = consumeObject.getJSONArray("TotalChart");
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            if(saleDatas != null && saleDatas.length() > 0){
                for (int i = 0; i < saleDatas.length(); i++){
                    // Each value is parsed directly as a float, with no "|" splitting as the
                    // product chart does.
                    yVals1.add(new BarEntry(i,Float.parseFloat(String.format("%s",saleDatas.get(i).toString()))));
                }
            }
            // Same rule as the product chart: after the first load, only the values of set 0 are
            // replaced.
            if (saleChart.getData() != null &&
                    saleChart.getData().getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) saleChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                saleChart.getData().notifyDataChanged();
                saleChart.notifyDataSetChanged();
                saleChart.invalidate();
            } else {
                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColor(Color.rgb(255, 196, 0));
                BarData dat = new BarData(set1);
                dat.setValueFormatter(new LargeValueFormatter());
                saleChart.setData(dat);
                saleChart.invalidate();
            }
            // One series per group, sized by the TotalChart length.
            barView.initView(getActivity(), saleChart, saleDatas.length(), 1, xTime);
        }catch (Exception e){
            Log.d("","");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check prevents a double registration, which EventBus would reject.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Removing every sticky event clears the default bus for all subscribers, so a stale
        // "manager" report is not redelivered on the next start.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            EventBus.getDefault().removeAllStickyEvents();
        }
        super.onStop();
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // Visibility of the fragment's menu drives loading: each time it becomes visible a new
        // guid is made before wsDomain is called.
        if (visible) { //如果 fragment 可见时执行加载
            getGuid();
            WebSocketUtils.wsDomain(guid,"manager");
        } else {     //如果fragment不可见时执行不加载
            // Becoming hidden calls WebSocketUtils.close.
            WebSocketUtils.close();
        }
    }

    /**
     * Runs on the main thread and keeps the current guid; the new range and type are used by the
     * next getManagerData call.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void reloadPage(StatisticsDate date) {

        bDate = date.bDate;
        aDate = date.aDate;
        type = date.type;
        WebSocketUtils.wsDomain(guid,"manager");
    }

    /**
     * A random UUID without its four hyphens leaves 32 hex characters.
     */
    public void getGuid(){
        guid = UUID.randomUUID().toString();
        guid = guid.replace("-", "");
    }

    /**
     * Sticky delivery means the latest MessageEvent posted before registration is handed over as
     * soon as onStart registers.
     */
    @Subscribe(sticky = true , threadMode = ThreadMode.MainThread)
    public void reloadPage(MessageEvent event) {
        // Event names are compared one by one, so a name that matches no branch does nothing.
        if(event.name.equals("storeIdChange")){
            WebSocketUtils.wsDomain(guid,"manager");
        }
        if (event.name.equals("manager")) {
            try
            {
                // The overlay is hidden before parsing, so a malformed report still removes it and
                // leaves the old charts in place.
                maskLayout.setVisibility(View.GONE);
                // The report JSON travels in the event's password field; a missing "Product" or
                // "Consume" key throws before IsSuccess is read.
                json = new JSONObject(event.password);
                jsonObject = json.getJSONObject("Product");
                consumeJsonObject = json.getJSONObject("Consume");
                boolean isSuccess = json.getBoolean("IsSuccess");
                // Drawing is handed to dataHandler only for successful reports; on false the
                // fields still hold the new JSON, but nothing is redrawn.
                if (isSuccess) {
                    Message message = new Message();
                    message.what = 111111;
                    dataHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(event.name.equals("managerOnOpen")){
            getManagerData();
        }
    }

    /**
     * Shows the overlay and POSTs the report request; the response body is not read here, and the
     * overlay is hidden later by the "manager" event.
     */
    public void getManagerData() {
        maskLayout.setVisibility(View.VISIBLE);
        // Store and brand ids come from the "staffLogin" preferences and become empty strings when
        // absent.
        SharedPreferences staffSp = getActivity().getSharedPreferences("staffLogin", Context.MODE_PRIVATE);
        String depid = staffSp.getString("statisticsDepId","");
        String brandId = staffSp.getString("brandId","");
        OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
        // The guid must be the same one passed to wsDomain, because both are created from the same
        // field.
        FormBody body = new FormBody.Builder()
                .add("BrandId", brandId)
                .add("StoreId", depid)
                .add("Type", type)
                .add("StartTime", bDate)
                .add("EndTime", aDate)
                .add("Guid", guid)
                .build();
        // String.format receives no arguments here, so it only joins the base URL and the path.
        final String url = String.format(Constants.baseUrl + "/api/ReportData/index1");
        okHttpUtils.postEnqueue(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure callback may run off the main thread, so the message text is sent to
                // toastHandler instead of showing a toast directly.
                Message message = new Message();
                message.what = 222222;
                message.obj = "网络出错，请稍后重试";
                LogInfoUpload.logInfo(String.format("网络出错，请稍后重试%s %s", e.toString(),url));
                toastHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        },body);
    }

    /**
     * Shows network error toasts sent as message 222222, using msg.obj as the text.
     */
    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The getActivity check skips the toast once the fragment is detached, because Toast
            // needs a Context.
            if(msg.what == 222222 && getActivity() != null)
            {
                String toastStr = String.valueOf(msg.obj);
                Toast.makeText(getActivity(),toastStr,Toast.LENGTH_SHORT).show();
            }
        }
    };
}
