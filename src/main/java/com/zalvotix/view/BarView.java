/*
 * Draws a bar chart whose data is already set on the BarChart. It builds x-axis labels from a JSON
 * array, styles the chart and axes, then groups the existing data sets when each group holds more
 * than one bar. initView fills the fields and calls initBarChart, which calls setBarData, so one
 * initView call does the whole setup.
 */
package com.zalvotix.view;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

    private BarChart mChart;
    private Context mContext;
    /**
     * Holds one label per x index; the axis formatter picks a label by truncating the axis value
     * to an int.
     */
    private List mXtime;
    /**
     * Sets the x-axis maximum when bars are grouped, since each group takes one x unit.
     */
    private int mGroupCount;
    /**
     * A value of 1 means plain ungrouped bars with labels on the ticks.
     */
    private int mInGroupCount;

    /**
     * @param context
     * @param barChart
     * @param groupCount   一级分组数
     * @param inGroupCount
     * @param xTimeList    x轴的数据
     */
    public void initView(Context context, BarChart barChart, int groupCount, int inGroupCount, JSONArray xTimeList) {
        mContext = context;
        mChart = barChart;
        mGroupCount = groupCount;
        mInGroupCount = inGroupCount;
        mXtime = new ArrayList();
        // Null or empty input leaves the label list empty, so every axis label then formats as an
        // empty string.
        if (xTimeList != null && xTimeList.length() > 0) {
            for (int i = 0; i < xTimeList.length(); i++) {
                try {
                    String stringX = xTimeList.get(i).toString();
                    // With both the 第 character and a newline, keep from the first 第 to the end
                    // ("a\n第2" gives "第2"). With only a newline, keep the text before it ("Mon\n5"
                    // gives "Mon"). Otherwise keep the whole string.
                    if (stringX.contains("第") && stringX.contains("\n")) {
                        stringX = stringX.substring(stringX.indexOf("第"), stringX.length());
                        mXtime.add(String.format("%s", stringX));
                    } else if (stringX.contains("\n")) {
                        stringX = stringX.substring(0, stringX.indexOf("\n"));
                        mXtime.add(String.format("%s", stringX));
                    } else {
                        mXtime.add(String.format("%s", stringX));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        initBarChart();
    }

    //初始化控件
    public void initBarChart() {
        /***图表设置***/
        //不显示描述文本
        mChart.getDescription().setEnabled(false);
        //禁止双指缩放
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false); // 如果设置为true，
        // 则会在每个条目后绘制暗条，
        // 表明最大值
        mChart.setDrawGridBackground(false);

        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);
        // set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });

        /***XY轴的设置***/
        //不显示图例
        Legend l = mChart.getLegend();
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Grouped bars fill each unit-wide slot, so labels are centred in the slot. A single bar
        // per x value is labelled on its tick.
        if (mInGroupCount == 1) {
            xAxis.setCenterAxisLabels(false);
        } else {
            xAxis.setCenterAxisLabels(true);
        }
        xAxis.setGranularity(1f);

        YAxis left = mChart.getAxisLeft();
        left.setValueFormatter(new LargeValueFormatter());
        left.setDrawGridLines(true);
        left.setSpaceTop(35f);
        left.setGranularity(1f); // interval 1
        left.enableGridDashedLine(10f, 5f, 20f);
        left.setAxisMinimum(0f);
        //不显示右边Y轴
        mChart.getAxisRight().setEnabled(false);

        setBarData();
    }

    /**
     * 为图表设置数据
     */
    public void setBarData() {
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting truncates toward zero, so a centred label at 2.5 reads index 2. An index
                // past the end of the list is caught and shown as an empty label.
                int groupIndex = (int) value;
                try {
                    return String.format("%s", mXtime.get(groupIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

        // Expects the chart to already hold bar data, since this sizes and groups the existing
        // data sets rather than supplying them.
        if (mInGroupCount > 1) {
            float barSpace = 0f;
            float groupSpace = 0.25f;
            // Makes each group fill exactly one x unit. With 3 bars, (1 - 0.25) / 3 = 0.25 each,
            // and 3 × 0.25 + 0 bar space + 0.25 group gap = 1.
            float barWidth = (1f - groupSpace) / mInGroupCount;
            mChart.getBarData().setBarWidth(barWidth);
            //分组显示柱子，从x=0开始
            mChart.groupBars(0f, groupSpace, barSpace);

            // Groups start at x = 0 and each spans one unit, so the range 0 to the group count
            // fits every group.
            mChart.getXAxis().setAxisMinimum(0);
            mChart.getXAxis().setAxisMaximum(mGroupCount);
        }

        for (IBarDataSet set : mChart.getData().getDataSets()) {
            set.setDrawValues(false);
        }

        // Redraws so the new formatter, widths and styling take effect.
        mChart.invalidate();
    }
}
