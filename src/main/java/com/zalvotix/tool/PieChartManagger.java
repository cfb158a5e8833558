/*
 * Wraps a PieChart that the caller supplies and gives it a fixed appearance in the constructor: no
 * hole, no rotation, no description, no legend and no slice labels. showSolidPieChart then turns
 * caller-supplied entries and colours into a single data set. Values are drawn outside the slices
 * with connector lines and are formatted by PieValueFormatter. Because the styling runs in the
 * constructor, every chart passed in is configured before any data is attached.
 */
package com.zalvotix.tool;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.zalvotix.activity.R;
import com.zalvotix.base.ExampleApplication;

import java.util.List;

public class PieChartManagger {
    /**
     * The same chart object that was passed to the constructor; it is public, so callers can
     * change it after the default styling is applied.
     */
    public PieChart pieChart;

    public PieChartManagger(PieChart pieChart) {
        this.pieChart = pieChart;
        initPieChart();
    }

    /**
     * 初始化pieChart
     */
    private void initPieChart() {
        pieChart.setDrawHoleEnabled(false);  //设置是否把饼状图空心
        pieChart.setHoleRadius(40f);//半径
        pieChart.setTransparentCircleRadius(30f); // 半透明圈
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(125);
        pieChart.setRotationAngle(0); //初始化转的角度
        pieChart.setRotationEnabled(false);//设置是否可以转转动
        // Raw values reach the formatter instead of percentages, even though PieValueFormatter
        // extends PercentFormatter.
        pieChart.setUsePercentValues(false); // 不显示成百分比
        pieChart.getDescription().setEnabled(false);
        // Slice labels are switched off, so the label colour and size set next only matter if
        // labels are enabled later.
        pieChart.setDrawEntryLabels(false);
        // The two-argument getColor with a null theme is the overload added in API 23.
        pieChart.setEntryLabelColor(ExampleApplication.getContext().getResources().getColor(R.color.pie_title_color, null));
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setExtraOffsets(10, 10, 10, 10);//设置偏移量
        pieChart.setBackgroundColor(Color.TRANSPARENT);
        pieChart.setDragDecelerationFrictionCoef(0.75f);//设置转动摩擦
        pieChart.setNoDataText("");
        Legend mLegend = pieChart.getLegend(); //设置比例图
        mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        mLegend.setDrawInside(false);
        mLegend.setEnabled(false); //设置不需要展示图例信息

    }

    /**
     * Entries and colours are matched by slice index within one data set; the "Label" name is not
     * shown because the legend is disabled.
     */
    public void showSolidPieChart(List<PieEntry> pieEntries, List<Integer> colourList) {
        PieDataSet dataSet = new PieDataSet(pieEntries, "Label");
        dataSet.setColors(colourList); //设置颜色的集合
        dataSet.setDrawValues(true); //设置Value 是否能显示出来
        dataSet.setValueTextSize(10);
        dataSet.setValueTextColor(ExampleApplication.getContext().getResources().getColor(R.color.pie_title_color, null));
        dataSet.setValueLinePart1Length(0.7f);
        dataSet.setValueLinePart2Length(0.7f);
        dataSet.setValueLinePart1OffsetPercentage(50.f);
        dataSet.setValueLineColor(Color.parseColor("#DBDBDB"));
        // With values outside the slices, the two 0.7 line-part lengths and the 50% offset decide
        // the shape of each connector line.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);
        PieData chartData = new PieData(dataSet);
        // The formatter is set on the whole PieData, so it applies to every value in this chart.
        chartData.setValueFormatter(new PieValueFormatter());
        pieChart.setData(chartData);
    }

}
