/*
 * Builds a line chart from caller-supplied data sets and a JSON array of x-axis labels, styling
 * axes and touch handling before attaching the data. initView stores the inputs and the label
 * list, then calls initLineChart, which styles the chart and passes those stored fields to
 * setLineData. The label list starts with a blank entry, so x index 0 has no label and the n-th
 * JSON label sits at x = n.
 */
package com.zalvotix.view;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvotix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LineView {

    private LineChart mChart;
    private Context mContext;
    /**
     * Handed from initView to setLineData; the same data set objects are restyled in place.
     */
    private ArrayList<ILineDataSet> mDataSets;
    /**
     * When true, lines are drawn as cubic curves; when false, as straight segments.
     */
    private boolean isCubicShow;
    private List mXtime;

    /**
     * @param context
     * @param lineChart
     * @param xTimeList x轴的数据
     * @param dataSets  数据集合
     * @param ischange  默认为折线，改变时为曲线
     */
    public void initView(Context context, LineChart lineChart, JSONArray xTimeList, ArrayList<ILineDataSet> dataSets, boolean ischange) {
        mContext = context;
        mChart = lineChart;
        mXtime = new ArrayList();
        // Placeholder at index 0 so real labels begin at x = 1; three JSON labels give a
        // four-entry list.
        mXtime.add(" ");
        if (xTimeList != null && xTimeList.length() > 0) {
            for (int i = 0; i < xTimeList.length(); i++) {
                try {
                    String stringX = xTimeList.get(i).toString();
                    // Uses the same trimming as the bar view: the text from 第 onward when a
                    // newline is also present, otherwise the part before the first newline,
                    // otherwise the whole string.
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
        mDataSets = dataSets;
        isCubicShow = ischange;
        initLineChart();
    }

    public void initLineChart() {
        // 设置背景
        mChart.setDrawGridBackground(false);
        // 设置描述文本
        mChart.getDescription().setEnabled(false);
        //是否显示边界
        mChart.setDrawBorders(false);
        //不显示右边Y轴线
        mChart.getAxisRight().setDrawAxisLine(false);
        YAxis rightAxis = mChart.getAxisRight();
        //不显示右边Y轴
        rightAxis.setEnabled(false);
        //右侧Y轴的网格线 不显示
        rightAxis.setDrawGridLines(false);
        // 设置Y轴属性
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);
        leftAxis.enableGridDashedLine(10f, 5f, 20f);
        leftAxis.setGranularity(1f); // interval 1
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);

        // Dragging and scaling are on while pinch zoom is off, so the two axes scale on their own.
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);

        mChart.getAxisRight().setEnabled(false);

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

        setLineData(mXtime, mDataSets);
    }


    /**
     * 设置折线图的数据
     *
     * @param xTimeList
     * @param toUserWechatList
     */
    public void setLineData(List xTimeList, ArrayList<ILineDataSet> toUserWechatList) {
        // The formatter always reads the mXtime field, never the xTimeList argument; the argument
        // only sets the axis maximum.
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncation maps any value from 1.0 up to but not including 2.0 to the label at
                // index 1. Values out of range are caught and give an empty string.
                int groupIndex = (int) value;
                try {
                    return String.format("%s", mXtime.get(groupIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

        LineData lineData = new LineData(toUserWechatList);
        mChart.setData(lineData);
        mChart.getXAxis().setAxisMinimum(0);
        // The placeholder counts toward the size. Three JSON labels give a maximum of 4, which
        // leaves one unit of space after the last label at x = 3.
        mChart.getXAxis().setAxisMaximum(xTimeList.size());

        for (ILineDataSet set : ((LineData) mChart.getData()).getDataSets()) {
            LineDataSet lineDataSet = (LineDataSet) set;
            // The value-text and fill flags are each inverted from their current state. A second
            // call on the same data sets flips them back.
            lineDataSet.setDrawValues(!lineDataSet.isDrawValuesEnabled());
            if (lineDataSet.isDrawFilledEnabled()) {
                lineDataSet.setDrawFilled(false);
            } else {
                lineDataSet.setDrawFilled(true);
            }
            // The line mode is set on every call from the flag stored by initView.
            if (isCubicShow) {
                lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            } else {
                lineDataSet.setMode(LineDataSet.Mode.LINEAR);
            }
        }
        // Redraws with the new data, axis range and styles.
        mChart.invalidate();
    }
}
