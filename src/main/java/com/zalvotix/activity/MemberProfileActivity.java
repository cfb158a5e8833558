/*
 * Shows a member summary from a JSON payload passed in the launching intent, as six count labels
 * and a six-series bar chart. onCreate parses the payload into the shared json and xTime fields,
 * then runs initNav, initViews and initDatas in that order, and initDatas calls initCharts only
 * after the labels are filled. Every parse and lookup sits inside a try block whose exception is
 * swallowed, so a bad payload leaves the screen partly filled rather than closing the activity.
 */
package com.zalvotix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.zalvotix.base.BaseActivity;
import com.zalvotix.tool.commonview.BarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberProfileActivity extends BaseActivity {

    private ImageView back;
    private TextView title;
    private TextView registerNum, reveNum, instoreNum, billNum, memberNum, activieNum;
    private BarChart chart;
    /**
     * Whole parsed payload; stays null if the "json" extra is missing or unparsable, and then
     * initDatas fails at its first lookup and shows nothing.
     */
    private JSONObject json;
    /**
     * "DateList" array from the payload, used only as the axis data handed to barView.
     */
    private JSONArray xTime;
    BarView barView= new BarView();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);
        try{
            // If this parse fails, xTime is never read either, because both share one try block.
            json= new JSONObject(getIntent().getStringExtra("json"));
            xTime = json.getJSONArray("DateList");
        }catch (Exception ex){

        }
        initNav();
        // Views must be bound before initDatas writes to them; swapping these two calls would make
        // initDatas fail on null views and silently skip everything.
        initViews();
        initDatas();
    }

    public void initNav() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = findViewById(R.id.textview_title);
        // The title is a fixed literal rather than a string resource.
        title.setText("综合分析");
    }

    public void initViews() {
        registerNum = findViewById(R.id.registernum);
        reveNum = findViewById(R.id.revenum);
        instoreNum = findViewById(R.id.storenum);
        billNum = findViewById(R.id.billnum);
        memberNum = findViewById(R.id.membernum);
        activieNum = findViewById(R.id.activenum);

        chart = findViewById(R.id.chart1);
        // This placeholder text shows until setData is called, and it stays if initCharts fails.
        chart.setNoDataText("正在加载");
        chart.invalidate();
    }

    public void initDatas() {
        try{
            JSONObject totalObj = json.getJSONObject("MemberTypeData");
            // Each count is shown as the raw JSON value with a unit suffix appended, e.g.
            // RegisterCount 12 becomes "12" plus the suffix. If any key is missing, the remaining
            // labels and the chart are skipped.
            registerNum.setText(String.format("%s人", totalObj.getString("RegisterCount")));
            reveNum.setText(String.format("%s人", totalObj.getString("ReservationCount")));
            instoreNum.setText(String.format("%s人", totalObj.getString("ToStoreCount")));
            billNum.setText(String.format("%s人", totalObj.getString("OrderCount")));
            memberNum.setText(String.format("%s人", totalObj.getString("MemberCount")));
            activieNum.setText(String.format("%s人", totalObj.getString("ActiveCount")));

            initCharts();
        }catch (Exception ex){

        }
    }

    public void initCharts() {
        try{
            JSONObject chartObj = json.getJSONObject("MemberComData");
            // getJSONArray throws on a missing key, so all six arrays must be present or no chart
            // is drawn.
            JSONArray leftArray = chartObj.getJSONArray("MemberList");
            JSONArray yArray1 = chartObj.getJSONArray("RegisterList");
            JSONArray yArray2 = chartObj.getJSONArray("ToStoreList");
            JSONArray yArray3 = chartObj.getJSONArray("OrderList");
            JSONArray yArray4 = chartObj.getJSONArray("ReservationList");
            JSONArray yArray5 = chartObj.getJSONArray("ActiveList");
            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals4 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals5 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals6 = new ArrayList<BarEntry>();

            // Each value becomes a bar at x equal to its index, with y parsed from its string
            // form. For example, 7 becomes 7.0f and "3.5" becomes 3.5f, while a non-numeric value
            // throws and skips the whole chart. An empty array leaves its list empty.
            if (yArray1 != null && yArray1.length() > 0) {
                for (int i = 0; i < yArray1.length(); i++) {
                    yVals1.add(new BarEntry(i, Float.parseFloat(String.format("%s", yArray1.get(i)))));
                }
            }
            // ReservationList goes to the second series, before ToStoreList and OrderList. This
            // makes the series order match the label order: register, reservation, store, order,
            // member, active.
            if (yArray4 != null && yArray4.length() > 0) {
                for (int i = 0; i < yArray4.length(); i++) {
                    yVals2.add(new BarEntry(i, Float.parseFloat(String.format("%s", yArray4.get(i)))));
                }
            }
            if (yArray2 != null && yArray2.length() > 0) {
                for (int i = 0; i < yArray2.length(); i++) {
                    yVals3.add(new BarEntry(i, Float.parseFloat(String.format("%s", yArray2.get(i)))));
                }
            }
            if (yArray3 != null && yArray3.length() > 0) {
                for (int i = 0; i < yArray3.length(); i++) {
                    yVals4.add(new BarEntry(i, Float.parseFloat(String.format("%s", yArray3.get(i)))));
                }
            }
            if (leftArray != null && leftArray.length() > 0) {
                for (int i = 0; i < leftArray.length(); i++) {
                    yVals5.add(new BarEntry(i, Float.parseFloat(String.format("%s", leftArray.get(i)))));
                }
            }
            if (yArray5 != null && yArray5.length() > 0) {
                for (int i = 0; i < yArray5.length(); i++) {
                    yVals6.add(new BarEntry(i, Float.parseFloat(String.format("%s", yArray5.get(i)))));
                }
            }

            // When the chart already holds data, the six existing data sets are reused by index 0
            // to 5 and only their values are replaced. This keeps their colours. It requires the
            // earlier data to have exactly six sets.
            if (chart.getData() != null &&
                    ((BarData) chart.getData()).getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(3);
                BarDataSet set5 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(4);
                BarDataSet set6 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(5);

                set1.setValues(yVals1);
                set2.setValues(yVals2);
                set3.setValues(yVals3);
                set4.setValues(yVals4);
                set5.setValues(yVals5);
                set6.setValues(yVals6);

                ((BarData) chart.getData()).notifyDataChanged();
                // The data object and the chart both need notifying so that bounds and rendering
                // are recomputed from the new values.
                chart.notifyDataSetChanged();
            } else {
                // Empty labels give each series no legend text; the colour alone tells the series
                // apart.
                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColor(Color.rgb(214, 122, 238));
                BarDataSet set2 = new BarDataSet(yVals2, "");
                set2.setColor(Color.rgb(240, 207, 94));
                BarDataSet set3 = new BarDataSet(yVals3, "");
                set3.setColor(Color.rgb(73, 223, 131));
                BarDataSet set4 = new BarDataSet(yVals4, "");
                set4.setColor(Color.rgb(240, 140, 104));
                BarDataSet set5 = new BarDataSet(yVals5, "");
                set5.setColor(Color.rgb(96, 158, 241));
                BarDataSet set6 = new BarDataSet(yVals6, "");
                set6.setColor(Color.rgb(91, 218, 238));


                BarData chartData = new BarData(set1, set2, set3, set4, set5, set6);
                // LargeValueFormatter abbreviates big values on the bars with magnitude suffixes.
                chartData.setValueFormatter(new LargeValueFormatter());

                chart.setData(chartData);
            }

            // MemberList's length is passed as the bar count and 6 as the series count, so the
            // other lists are expected to have the same length.
            barView.initView(this, chart, leftArray.length(), 6, xTime);
        }catch (Exception ex){

        }
    }
}
