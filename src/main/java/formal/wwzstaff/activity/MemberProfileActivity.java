/*
 * Shows a member analysis screen built entirely from a JSON string passed in the json intent
 * extra. onCreate parses it and keeps DateList as x-axis labels, then wires the back button, binds
 * views and fills them. Six counts from MemberTypeData go into text views with a 人 suffix, and six
 * series from MemberComData become grouped bar data sets that BarView lays out. Every parsing step
 * sits in a try with an empty catch, so malformed input leaves the screen partly filled instead of
 * crashing.
 */
package formal.wwzstaff.activity;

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
import com.zalvotix.activity.R;
import com.zalvotix.base.BaseActivity;

import formal.wwzstaff.view.BarView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberProfileActivity extends BaseActivity {
    private ImageView back;
    private TextView title;

    private TextView registerNum;
    private TextView reveNum;
    private TextView instoreNum;
    private TextView billNum;
    private TextView memberNum;
    private TextView activieNum;

    /**
     * Date labels for the chart's x axis, handed to BarView; stays null if the extra fails to
     * parse.
     */
    private JSONArray xTime;
    /**
     * The whole payload; null when the json extra is missing or invalid, which makes initDatas
     * throw into its empty catch before the chart is built.
     */
    private JSONObject json;
    BarView barView = new BarView();

    private BarChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);
        try {
            json = new JSONObject(getIntent().getStringExtra("json"));
            xTime = json.getJSONArray("DateList");
        } catch (Exception e) {
        }
        initNav();
        initViews();
        // Must run after initViews, because filling the text views and the chart uses the views
        // bound there.
        initDatas();
    }

    public void initNav() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MemberProfileActivity.this.finish();
            }
        });
        title = (TextView) findViewById(R.id.textview_title);
        title.setText("综合分析");
    }

    public void initViews() {
        registerNum = (TextView) findViewById(R.id.registernum);
        reveNum = (TextView) findViewById(R.id.revenum);
        instoreNum = (TextView) findViewById(R.id.storenum);
        billNum = (TextView) findViewById(R.id.billnum);
        memberNum = (TextView) findViewById(R.id.membernum);
        activieNum = (TextView) findViewById(R.id.activenum);
        chart = (BarChart) findViewById(R.id.chart1);
        // Shown until initCharts sets data, and it stays if MemberComData fails to parse.
        chart.setNoDataText("正在加载");
        chart.invalidate();
    }

    public void initDatas() {
        try {
            JSONObject json1=  json.getJSONObject("MemberTypeData");
            registerNum.setText(String.format("%s人",json1.getString("RegisterCount")));
            reveNum.setText(String.format("%s人",json1.getString("ReservationCount")));
            instoreNum.setText(String.format("%s人",json1.getString("ToStoreCount")));
            billNum.setText(String.format("%s人",json1.getString("OrderCount")));
            memberNum.setText(String.format("%s人",json1.getString("MemberCount")));
            activieNum.setText(String.format("%s人",json1.getString("ActiveCount")));
            // Runs only after all six counts are set; a missing count key throws first, and then
            // the chart is never built.
            initCharts();
        } catch (Exception e) {
        }
    }

    public void initCharts() {
        try {
            JSONObject jsonObject=json.getJSONObject("MemberComData");
            JSONArray yMemNum1= jsonObject.getJSONArray("MemberList");
            JSONArray yMemNum2= jsonObject.getJSONArray("RegisterList");
            JSONArray yMemNum3= jsonObject.getJSONArray("ToStoreList");
            JSONArray yMemNum4= jsonObject.getJSONArray("OrderList");
            JSONArray yMemNum5= jsonObject.getJSONArray("ReservationList");
            JSONArray yMemNum7= jsonObject.getJSONArray("ActiveList");
            // Y轴的数
            ArrayList<BarEntry> yVals1 = new ArrayList<>();//注册
            ArrayList<BarEntry> yVals2 = new ArrayList<>();//预定
            ArrayList<BarEntry> yVals3 = new ArrayList<>();//到店
            ArrayList<BarEntry> yVals4 = new ArrayList<>();//开单
            ArrayList<BarEntry> yVals5 = new ArrayList<>();//会员
            ArrayList<BarEntry> yVals6 = new ArrayList<>();//活跃

            // Each series becomes BarEntry objects with x as the array index and y parsed from the
            // value's string form; for example RegisterList [3, 5] gives (0, 3) and (1, 5). A
            // non-numeric value throws into the catch and skips the chart. Mapping: yVals1
            // registrations, yVals2 reservations, yVals3 store visits, yVals4 orders, yVals5
            // members, yVals6 active.
            if (yMemNum2 != null && yMemNum2.length() > 0) {
                for (int i = 0; i < yMemNum2.length(); i++) {
                    yVals1.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum2.get(i)))));
                }
            }

            if (yMemNum5 != null && yMemNum5.length() > 0) {
                for (int i = 0; i < yMemNum5.length(); i++) {
                    yVals2.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum5.get(i)))));
                }
            }

            if (yMemNum3 != null && yMemNum3.length() > 0) {
                for (int i = 0; i < yMemNum3.length(); i++) {
                    yVals3.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum3.get(i)))));
                }
            }

            if (yMemNum4 != null && yMemNum4.length() > 0) {
                for (int i = 0; i < yMemNum4.length(); i++) {
                    yVals4.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum4.get(i)))));
                }
            }

            if (yMemNum1 != null && yMemNum1.length() > 0) {
                for (int i = 0; i < yMemNum1.length(); i++) {
                    yVals5.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum1.get(i)))));
                }
            }

            if (yMemNum7 != null && yMemNum7.length() > 0) {
                for (int i = 0; i < yMemNum7.length(); i++) {
                    yVals6.add(new BarEntry((float) i, Float.parseFloat(String.format("%s", yMemNum7.get(i)))));
                }
            }

            // Refresh path: reuses the existing data sets, expecting indexes 0 to 5 to hold them
            // in the order created below. It replaces their values and then notifies both the data
            // and the chart.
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
                ((BarData) chart.getData())
                        .notifyDataChanged();
                chart.notifyDataSetChanged();
            } else {
                // create a dataset
                BarDataSet set1 = new BarDataSet(yVals1, "");
                // Each series gets a fixed color and an empty label; the order set1 to set6 fixes
                // the order of the bars within each group.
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

                // create a data object with the datasets
                BarData data = new BarData(set1, set2, set3, set4, set5, set6);
                // Value labels over the bars are shortened with magnitude suffixes for large
                // numbers.
                data.setValueFormatter(new LargeValueFormatter());
                // set data
                chart.setData(data);
            }

            // BarView gets the group count from MemberList's length, six bars per group and the
            // date labels; this runs on both the new-data and the refresh paths.
            barView.initView(MemberProfileActivity.this, chart, yMemNum1.length(), 6, xTime);
        } catch (Exception e) {
        }
    }
}
