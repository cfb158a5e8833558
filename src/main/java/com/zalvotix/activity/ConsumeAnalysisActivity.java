/*
 * Shows a member's spending split across SingleFee, ProductFee, CourseGroupFee and
 * RechargeableCardFee. onCreate parses the Data object from the json intent extra. initDatas then
 * writes each total as a yuan amount with a share-of-total progress bar. initChartDatas builds one
 * bar series per category from the matching chart arrays and passes the chart to BarView along
 * with ListTime. Each step catches its own exceptions, so bad input leaves views at their layout
 * defaults instead of closing the screen.
 */
package com.zalvotix.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.zalvotix.tool.commonview.BarView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeAnalysisActivity extends Activity {
    private ImageView back;
    private TextView title;
    private TextView project, product, meal, card;
    private BarChart chart;
    private ProgressBar projectBar, productBar, mealBar, cardBar;
    private JSONArray xTime;
    private JSONObject memberJsonObject;
    BarView barView = new BarView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_analysis);
        try {
            // A missing extra, Data or ListTime is swallowed here. memberJsonObject can end up set
            // while xTime stays null, and a null memberJsonObject makes both later init methods
            // fail inside their own try blocks.
            memberJsonObject = new JSONObject(getIntent().getStringExtra("json")).getJSONObject("Data");
            xTime = memberJsonObject.getJSONArray("ListTime");
        } catch (Exception e) {
        }
        // initViews must come first because the two data steps write into the views it finds.
        initNav();
        initViews();
        initDatas();
        initChartDatas();
    }

    //导航
    public void initNav() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumeAnalysisActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);//标题
        title.setText("产品消耗构成");
    }

    //视图
    public void initViews() {
        chart = (BarChart) findViewById(R.id.chart1);//图表
        // This text stays if initChartDatas fails before setData.
        chart.setNoDataText("正在加载");
        chart.invalidate();
        project = (TextView) findViewById(R.id.project);
        product = (TextView) findViewById(R.id.product);
        meal = (TextView) findViewById(R.id.meal);
        card = (TextView) findViewById(R.id.card);//充次卡
        projectBar = (ProgressBar) findViewById(R.id.projectbar);//条状图
        productBar = (ProgressBar) findViewById(R.id.productbar);
        mealBar = (ProgressBar) findViewById(R.id.mealbar);
        cardBar = (ProgressBar) findViewById(R.id.cardbar);
    }

    //数据
    public void initDatas() {
        try {
            JSONObject jsonObject = memberJsonObject.getJSONObject("Totals");
            // The pattern has no required integer digit, so 1234.5 gives 1234.50 but 0.5 gives
            // .50. Zero and negative fees take the else branches, which write ￥0.00 directly.
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            if (jsonObject.getDouble("SingleFee") > 0) {
                project.setText(String.format("￥%s", decimalFormat.format(jsonObject.getDouble("SingleFee"))));
            } else {
                project.setText("￥0.00");
            }
            if (jsonObject.getDouble("ProductFee") > 0) {
                product.setText(String.format("￥%s", decimalFormat.format(jsonObject.getDouble("ProductFee"))));
            } else {
                product.setText("￥0.00");
            }
            if (jsonObject.getDouble("CourseGroupFee") > 0) {
                meal.setText(String.format("￥%s", decimalFormat.format(jsonObject.getDouble("CourseGroupFee"))));
            } else {
                meal.setText("￥0.00");
            }
            if (jsonObject.getDouble("RechargeableCardFee") > 0) {
                card.setText(String.format("￥%s", decimalFormat.format(jsonObject.getDouble("RechargeableCardFee"))));
            } else {
                card.setText("￥0.00");
            }
            // Each bar shows its fee's truncated percentage of the sum. Fees 30, 20, 0 and 50 give
            // 30, 20, 0 and 50, while 1, 1, 1 and 0 give 33 each, so bars may total under 100.
            // When every fee is 0, the result is NaN, which casts to 0.
            double totalInt = jsonObject.getDouble("SingleFee") + jsonObject.getDouble("ProductFee")
                    + jsonObject.getDouble("CourseGroupFee") + jsonObject.getDouble("RechargeableCardFee");
            projectBar.setProgress((int) (jsonObject.getDouble("SingleFee") * 100 / totalInt));
            productBar.setProgress((int) (jsonObject.getDouble("ProductFee") * 100 / totalInt));
            mealBar.setProgress((int) (jsonObject.getDouble("CourseGroupFee") * 100 / totalInt));
            cardBar.setProgress((int) (jsonObject.getDouble("RechargeableCardFee") * 100 / totalInt));
        } catch (Exception e) {

        }
    }

    //图表数据
    public void initChartDatas() {
        try {
            JSONArray singleJsonArray = memberJsonObject.getJSONArray("SingleChart");
            JSONArray productJsonArray = memberJsonObject.getJSONArray("ProductChart");
            JSONArray groupJsonArray = memberJsonObject.getJSONArray("CourseGroupChart");
            JSONArray cardJsonArray = memberJsonObject.getJSONArray("RechargeableCardChart");
            ArrayList<BarEntry> entries1 = new ArrayList<>();
            ArrayList<BarEntry> entries2 = new ArrayList<>();
            ArrayList<BarEntry> entries3 = new ArrayList<>();
            ArrayList<BarEntry> entries4 = new ArrayList<>();
            if (singleJsonArray != null && singleJsonArray.length() > 0) {
                for (int j = 0; j < singleJsonArray.length(); j++) {
                    // Formatting to text lets numbers and numeric strings parse alike: 12 gives
                    // 12.0f and "3.5" gives 3.5f. A JSON null becomes "null", which throws and
                    // skips the rest of the method. Index j is the x value in every series.
                    entries1.add(new BarEntry(j, Float.parseFloat(String.format("%s", singleJsonArray.get(j)))));
                }
            }
            if (productJsonArray != null && productJsonArray.length() > 0) {
                for (int j = 0; j < productJsonArray.length(); j++) {
                    entries2.add(new BarEntry(j, Float.parseFloat(String.format("%s", productJsonArray.get(j)))));
                }
            }
            if (groupJsonArray != null && groupJsonArray.length() > 0) {
                for (int j = 0; j < groupJsonArray.length(); j++) {
                    entries3.add(new BarEntry(j, Float.parseFloat(String.format("%s", groupJsonArray.get(j)))));
                }
            }
            if (cardJsonArray != null && cardJsonArray.length() > 0) {
                for (int j = 0; j < cardJsonArray.length(); j++) {
                    entries4.add(new BarEntry(j, Float.parseFloat(String.format("%s", cardJsonArray.get(j)))));
                }
            }
            // This method is called only from onCreate, before any data is set, so the else branch
            // runs. The update branch assumes sets 0 to 3 are in the order the else branch creates
            // them.
            if (chart.getData() != null && ((BarData) chart.getData()).getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(3);
                set1.setValues(entries1);
                set2.setValues(entries2);
                set3.setValues(entries3);
                set4.setValues(entries4);
                ((BarData) chart.getData()).notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {
                BarDataSet set1;
                // The labels are empty, so only the colors set here tell the four series apart.
                set1 = new BarDataSet(entries1, "");
                set1.setColor(Color.rgb(38, 224, 76));
                BarDataSet set2;
                set2 = new BarDataSet(entries2, "");
                set2.setColor(Color.rgb(242, 161, 126));
                BarDataSet set3;
                set3 = new BarDataSet(entries3, "");
                set3.setColor(Color.rgb(145, 108, 242));
                BarDataSet set4;
                set4 = new BarDataSet(entries4, "");
                set4.setColor(Color.rgb(119, 214, 234));
                BarData data = new BarData(set1, set2, set3, set4);
                // LargeValueFormatter shortens big values, e.g. 1500 shows as 1.5k.
                data.setValueFormatter(new LargeValueFormatter());
                chart.setData(data);
            }
            // BarView gets the SingleChart length for all series, 4 matching the data sets built
            // above, and xTime, which is null if ListTime was missing.
            barView.initView(this, chart, singleJsonArray.length(), 4, xTime);
        } catch (Exception e) {
        }
    }
}
