/*
 * Configures an MPAndroidChart BarChart that must already hold its BarData. initView cleans the
 * x-axis label strings into a list, initBarChart sets the chart's look, marker and axes, and
 * setBarData maps x positions to those labels, groups bars when a group has several, and hides
 * value text. The three run in that order from initView, and all read the fields it sets, so
 * initView must be called first.
 */
package com.zalvotix.tool.commonview;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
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
    /**
     * Cleaned x labels in input order; the axis formatter indexes this list by the x value
     * truncated to an int.
     */
    private List mXtime;
    private int mGroupCount;//数据组数
    /**
     * Values above 1 switch on bar grouping in setBarData and centered labels in initBarChart.
     */
    private int mInGroupCount;//组内统计值个数

    public void initView(Context context, BarChart chart, int groupCount, int inGroupCount, JSONArray xtime) {
        mContext = context;
        mChart = chart;
        mGroupCount = groupCount;
        mInGroupCount = inGroupCount;
        mXtime = new ArrayList<>();
        // A null or empty array leaves the list empty, so every axis label becomes an empty
        // string.
        if (xtime != null && xtime.length() > 0) {
            for (int i = 0; i < xtime.length(); i++) {
                try {
                    String value = xtime.get(i).toString();
                    // With both 第 and a newline, keep the text from the first 第 to the end, e.g.
                    // "A\n第3" becomes "第3"; with only a newline, keep the text before it, e.g.
                    // "A\nB" becomes "A"; otherwise keep the whole value.
                    if (value.contains("第") && value.contains("\n")) {
                        int nIndex = value.indexOf("第");
                        value = value.substring(nIndex, value.length());
                        mXtime.add(String.format("%s", value));
                    } else if (value.contains("\n")) {
                        int nIndex = value.indexOf("\n");
                        value = value.substring(0, nIndex);
                        mXtime.add(String.format("%s", value));
                    } else
                        mXtime.add(String.format("%s", value));

                } catch (JSONException e) {
                    // An unreadable entry is skipped, so each later label moves down one index.
                    e.printStackTrace();
                }

            }
        }
        initBarChart();
    }

    public void initBarChart() {
        //startChart
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        MyMarkerView mv = new MyMarkerView(mContext, R.layout.custom_marker_view);

        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        // Selection events are accepted and ignored.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {

            }
        });
        //hide legend
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        //XAxis --set xAxis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // With several bars per group, the label is centered under the group rather than at its
        // left edge, matching the grouping done in setBarData.
        if (mInGroupCount == 1) {
            xAxis.setCenterAxisLabels(false);
        } else {
            xAxis.setCenterAxisLabels(true);
        }
        xAxis.setGranularity(1f);

        //YAxis
        YAxis leftAxis = mChart.getAxisLeft();
        // Left axis values get compact suffixes for large numbers, start at zero, step by at least
        // 1 and leave 35% headroom above the tallest bar.
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);
        leftAxis.setGranularity(1f);
        leftAxis.enableGridDashedLine(10f, 5f, 20f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        //draw bar
        setBarData();
    }

    public void setBarData() {
        //new IAxisValueFormatter to new xAxis Values
        XAxis xAxis = mChart.getXAxis();
        // A position outside the label list throws, which is caught and yields an empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int s = (int) value;
                try {
                    return String.format("%s", mXtime.get(s));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        });

        // The widths make each group exactly one x unit: n bars of 0.75/n, no bar space, plus 0.25
        // group space; for 3 bars, 3 × 0.25 + 0.25 = 1. So groups starting at 0 fill the axis from
        // 0 to mGroupCount.
        if (mInGroupCount > 1) {
            float groupSpace = 0.25f;//组与组间店距离
            float barSpace = 0f;
            float barWidth = 0.75f / mInGroupCount;

            // getBarData reads data already on the chart; nothing here sets data, so the chart
            // must hold BarData before initView.
            mChart.getBarData().setBarWidth(barWidth);
            mChart.groupBars(0, groupSpace, barSpace);

            mChart.getXAxis().setAxisMinimum(0);//下限值
            mChart.getXAxis().setAxisMaximum(mGroupCount);//上限值（最大值）
        }

        // This cast also relies on the chart already holding BarData.
        List<IBarDataSet> sets = ((BarData) mChart.getData()).getDataSets();
        for (IBarDataSet set : sets) {
            set.setDrawValues(false);
        }


        //redraw the chart
        mChart.invalidate();
    }


}
