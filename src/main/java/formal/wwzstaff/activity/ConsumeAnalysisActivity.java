/*
 * Shows a breakdown of consumption fees across four categories: single items, products, course
 * groups and rechargeable cards. It reads the JSON passed in the launching intent's "json" extra.
 * onCreate parses the "Data" object and its "ListTime" array into fields, then binds views, fills
 * the four amount labels and proportion bars from "Totals", and builds a four-series bar chart
 * from the per-category chart arrays. The views must be bound before the data methods run, because
 * those methods write straight into the view fields. Parsing failures in each step are caught, so
 * that step leaves its views as they were.
 */
package formal.wwzstaff.activity;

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
import com.zalvotix.activity.R;

import formal.wwzstaff.view.BarView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeAnalysisActivity extends Activity {
    private ImageView back;
    private TextView title;
    private BarChart chart;
    private TextView project, product, meal, card;
    private ProgressBar projectBar, productBar, mealBar, cardBar;
    BarView barView = new BarView();
    /**
     * The "Data" object from the intent extra, shared by initDatas and initChartDatas; it stays
     * null if the extra is missing or unparsable.
     */
    private JSONObject memberJsonObject;
    /**
     * Time labels from "ListTime", passed to barView as the chart's x-axis data.
     */
    private JSONArray xTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_analysis);

        // If the extra cannot be parsed, both fields stay null. The later data methods then throw
        // inside their own try blocks and leave the placeholder views showing.
        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("json"));
            memberJsonObject = jsonObject.getJSONObject("Data");
            xTime = memberJsonObject.getJSONArray("ListTime");
        }catch(Exception e){}

        // initViews must run before initDatas and initChartDatas, because both write into the
        // views it binds.
        initNav();
        initViews();
        initDatas();
        initChartDatas();
    }

    public void initNav(){
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView)findViewById(R.id.textview_title);
        title.setText("产品消耗构成");
    }

    public void initViews(){
        chart = (BarChart)findViewById(R.id.chart1);
        chart.setNoDataText("正在加载");
        chart.invalidate();

        project = (TextView)findViewById(R.id.project);
        product = (TextView)findViewById(R.id.product);
        meal = (TextView)findViewById(R.id.meal);
        card = (TextView)findViewById(R.id.card);
        projectBar = (ProgressBar) findViewById(R.id.projectbar);
        productBar = (ProgressBar) findViewById(R.id.productbar);
        mealBar = (ProgressBar) findViewById(R.id.mealbar);
        cardBar = (ProgressBar) findViewById(R.id.cardbar);
    }

    public void initDatas(){
        try{
            JSONObject jsonObject = memberJsonObject.getJSONObject("Totals");
            // The pattern always gives two decimals, so 1234.5 formats as "1234.50".
            DecimalFormat decimalFormat=new DecimalFormat(".00");
            // A fee of zero or below skips the formatter and shows the literal "￥0.00".
            if(jsonObject.getDouble("SingleFee")>0)
            {
                project.setText(String.format("￥%s",decimalFormat.format(jsonObject.getDouble("SingleFee"))));
            }else{
                project.setText("￥0.00");
            }

            if(jsonObject.getDouble("ProductFee")>0)
            {
                product.setText(String.format("￥%s",decimalFormat.format(jsonObject.getDouble("ProductFee"))));
            }else{
                product.setText("￥0.00");
            }

            if(jsonObject.getDouble("CourseGroupFee")>0)
            {
                meal.setText(String.format("￥%s",decimalFormat.format(jsonObject.getDouble("CourseGroupFee"))));
            }else{
                meal .setText("￥0.00");
            }

            if(jsonObject.getDouble("RechargeableCardFee")>0)
            {
                card.setText(String.format("￥%s",decimalFormat.format(jsonObject.getDouble("RechargeableCardFee"))));
            }else{
                card.setText("￥0.00");
            }

            // Each bar's progress is its fee's share of this sum, truncated to a whole percent.
            // For fees 30, 70, 0, 0 the bars get 30, 70, 0, 0. For 1, 1, 1, 0 each of the first
            // three gets 33.
            double sum_fee=jsonObject.getDouble("SingleFee")+jsonObject.getDouble("ProductFee")+jsonObject.getDouble("CourseGroupFee")+jsonObject.getDouble("RechargeableCardFee");

            // If all four fees are 0, the double division is 0/0 = NaN and the int cast yields 0,
            // so every bar shows empty.
            int progress1 = (int)(jsonObject.getDouble("SingleFee")*100/sum_fee) ;
            int progress2 = (int)(jsonObject.getDouble("ProductFee")*100/sum_fee);
            int progress3 = (int)(jsonObject.getDouble("CourseGroupFee")*100/sum_fee);
            int progress4 = (int)(jsonObject.getDouble("RechargeableCardFee")*100/sum_fee);

            projectBar.setProgress(progress1);
            productBar.setProgress(progress2);
            mealBar.setProgress(progress3);
            cardBar.setProgress(progress4);
        }catch(Exception e){
        }
    }

    public void initChartDatas(){

        try {
            JSONArray single_value = memberJsonObject.getJSONArray("SingleChart");
            JSONArray product_value = memberJsonObject.getJSONArray("ProductChart");
            JSONArray package_value = memberJsonObject.getJSONArray("CourseGroupChart");
            JSONArray card_value = memberJsonObject.getJSONArray("RechargeableCardChart");

            // One entry list per category. Each value's array position becomes its x index, so
            // index j of every series lines up under the same time slot.
            ArrayList<BarEntry> one  = new ArrayList<BarEntry>();
            ArrayList<BarEntry> two  = new ArrayList<BarEntry>();
            ArrayList<BarEntry> three  = new ArrayList<BarEntry>();
            ArrayList<BarEntry> four  = new ArrayList<BarEntry>();

            if(single_value!=null&&single_value.length()>0){
                for (int j = 0; j < single_value.length(); j++) {
                    // Formatting with %s turns either a JSON number or a numeric string into text
                    // before parsing. A non-numeric value throws, and the catch below then leaves
                    // the chart untouched.
                    one.add(new BarEntry((float) j, Float.parseFloat(String.format("%s", single_value.get(j)))));
                }
            }

            if(product_value!=null&&product_value.length()>0){
                for (int j = 0; j < product_value.length(); j++) {
                    two.add(new BarEntry((float) j, Float.parseFloat(String.format("%s", product_value.get(j)))));
                }
            }

            if(package_value!=null&&package_value.length()>0){
                for (int j = 0; j < package_value.length(); j++) {
                    three.add(new BarEntry((float) j, Float.parseFloat(String.format("%s", package_value.get(j)))));
                }
            }

            if(card_value!=null&&card_value.length()>0){
                for (int j = 0; j < card_value.length(); j++) {
                    four.add(new BarEntry((float) j, Float.parseFloat(String.format("%s", card_value.get(j)))));
                }
            }

            // When the chart already holds data, its first four data sets are reused and their
            // values replaced in place. This branch expects exactly four sets, in the order the
            // else branch creates them.
            if (chart.getData() != null &&
                    ((BarData) chart.getData()).getDataSetCount() > 0) {
                BarDataSet set1 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(0);
                BarDataSet set2 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(1);
                BarDataSet set3 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(2);
                BarDataSet set4 = (BarDataSet) ((BarData) chart.getData()).getDataSetByIndex(3);

                set1.setValues(one);
                set2.setValues(two);
                set3.setValues(three);
                set4.setValues(four);

                ((BarData) chart.getData()).notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {

                // Empty labels and a fixed colour per category. The set order matches the four-way
                // split shown in the progress bars above.
                BarDataSet set0 = new BarDataSet(one, "");
                set0.setColor(Color.rgb(38, 224, 76));
                BarDataSet set1 = new BarDataSet(two, "");
                set1.setColor(Color.rgb(242, 161, 126));
                BarDataSet set2 = new BarDataSet(three, "");
                set2.setColor(Color.rgb(145, 108, 242));
                BarDataSet set3 = new BarDataSet(four, "");
                set3.setColor(Color.rgb(119, 214, 234));

                BarData data = new BarData(set0, set1, set2, set3);
                // LargeValueFormatter shortens the value labels drawn on the bars.
                data.setValueFormatter(new LargeValueFormatter());
                chart.setData(data);
            }

            // The SingleChart length is passed as the point count, on the basis that all four
            // arrays have the same length. The 4 matches the number of data sets built above.
            barView.initView(this, chart, single_value.length(), 4, xTime);
        }catch(Exception e){}
    }
}
