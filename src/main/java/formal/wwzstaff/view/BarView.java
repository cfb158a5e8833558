/*
 * Configures an MPAndroidChart bar chart that must already hold its BarData, since setBarData
 * reads and regroups that data rather than creating it. initView turns a JSON array into the
 * mXtime label list and then calls initBarChart. initBarChart styles the marker and axes and then
 * calls setBarData. setBarData maps x values to labels and, when each group holds several bars,
 * lays the bars out side by side in groups. The three methods run as one chain started by
 * initView.
 */
package formal.wwzstaff.view;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvotix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BarView {

    private Context mContext;
    private BarChart mChart;
    private int mGroupCount;
    /**
     * Bars per group; a value above 1 switches on grouped layout and centered x labels.
     */
    private int mInGroupCount;
    /**
     * Axis labels in x order, where index i labels x value i.
     */
    private List mXtime;

    /**
     * 初始化柱状图显示
     *
     * @param mContext
     * @param mChart
     * @param mGroupCount   组数量
     * @param mInGroupCount 组内柱子数量
     * @param mXdata        X轴数据
     */

    public void initView(Context mContext, BarChart mChart, int mGroupCount, int mInGroupCount, JSONArray mXdata) {
        this.mContext = mContext;
        this.mChart = mChart;
        this.mGroupCount = mGroupCount;
        this.mInGroupCount = mInGroupCount;
        mXtime = new ArrayList();
        if (mXdata != null && mXdata.length() > 0) {
            for (int j = 0; j < mXdata.length(); j++) {
                try {
                    String object = mXdata.get(j).toString();
                    // A label with both 第 and a line break keeps the text from 第 to the end; one
                    // with only a line break keeps its first line, so "a\nb" becomes "a"; any
                    // other label is kept whole.
                    if (object.contains("第") && object.contains("\n")) {
                        mXtime.add(String.format("%s", object.substring(object.indexOf("第"), object.length())));
                    } else if (object.contains("\n")) {
                        mXtime.add(String.format("%s", object.substring(0, object.indexOf("\n"))));
                    } else {
                        mXtime.add(String.format("%s", object));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        initBarChart();
    }

    /**
     * 初始化属性
     */
    public void initBarChart() {
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false); //关闭双指放大操作
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        //点击条目的事件绑定，点击后弹出选择框
        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        // Both callbacks do nothing.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        /**
         * X轴
         */
        //图例（说明）
        mChart.getLegend().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // With several bars per group, each label is centered on its group's span instead of
        // sitting at its left edge.
        if (mInGroupCount == 1) {
            xAxis.setCenterAxisLabels(false);
        } else {
            xAxis.setCenterAxisLabels(true);
        }
        xAxis.setGranularity(1); // only intervals of 1

        /**
         * Y轴
         */
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);  //图环距最大值距离
        leftAxis.setGranularity(1f);//设置最小间隔数据缩放
        leftAxis.enableGridDashedLine(10f, 5f, 20f);
        // The Y axis starts at zero whatever the data holds.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        //设置数据源
        setBarData();
    }

    //设置数据源
    public void setBarData() {
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to a list index, so 2.6 reads label 2; an index
                // outside the list throws and yields an empty label.
                int index = (int) value;
                try {
                    return String.format("%s", mXtime.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });
        if (mInGroupCount > 1) {
            float barSpace = 0.0f;
            // The bars share 0.75 of each x unit: with 3 bars each is 0.25 wide. With the 0.25
            // group space and no bar space, one group spans exactly 1.0, so mGroupCount groups
            // fill the axis range from 0 to mGroupCount.
            float barWidth = 0.75f / (float) mInGroupCount;
            mChart.getBarData().setBarWidth(barWidth);
            float groupSpace = 0.25f;

            // Moves the bars into groups starting at x 0; the bar width must be set first because
            // the group width is computed from it.
            mChart.groupBars(0, groupSpace, barSpace);
            mChart.getXAxis().setAxisMinimum(0);
            mChart.getXAxis().setAxisMaximum(mGroupCount);
        }
        // Hides value labels on every data set before the redraw.
        for (IBarDataSet set : ((BarData) mChart.getData()).getDataSets())
            set.setDrawValues(false);
        mChart.invalidate();
    }
}
