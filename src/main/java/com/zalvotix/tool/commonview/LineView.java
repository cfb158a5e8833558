/*
 * Sets up an MPAndroidChart LineChart from data sets the caller supplies. initView builds a label
 * list that starts with a blank slot and stores the data sets and curve flag. initLineChart styles
 * axes, gestures, marker and legend. setLineData then wraps the sets in LineData, spans the x axis
 * over the labels and styles each set. Calls chain from initView, which fills the fields the later
 * methods read.
 */
package com.zalvotix.tool.commonview;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.zalvotix.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LineView {
    private Context mContext;
    private LineChart mChart;
    /**
     * Axis labels; index 0 is a single space, so input label i sits at x = i + 1.
     */
    private List mXtime;
    private ArrayList<ILineDataSet> mDataSets;
    /**
     * Set by initView; true draws each line as a cubic curve, false as straight segments.
     */
    private boolean isCubicShow;

    public void initView(Context context, LineChart chart, JSONArray xtime, ArrayList<ILineDataSet> dataSets, boolean isCurve) {
        mContext = context;
        mChart = chart;
        mXtime = new ArrayList<>();
        // The blank label fills x = 0, so entries must start at x = 1 to sit under the first input
        // label.
        mXtime.add(" ");
        if (xtime != null && xtime.length() > 0) {
            for (int i = 0; i < xtime.length(); i++) {
                try {
                    String value = xtime.get(i).toString();
                    // With both 第 and a newline, keep the text from the first 第 onward; with only
                    // a newline, keep the text before it; otherwise keep the whole value.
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
                    // A bad entry is skipped, shifting each following label one slot left.
                    e.printStackTrace();
                }
            }
        }

        mDataSets = dataSets;//add lineDataSet dataSets
        isCubicShow = isCurve;

        initLineChart();
    }

    public void initLineChart() {

        //Grid
        mChart.setDrawGridBackground(false);

        mChart.getDescription().setEnabled(false);

        mChart.setDrawBorders(false);

        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisRight().setDrawGridLines(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35f);
        leftAxis.enableGridDashedLine(10f, 5f, 20f);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        // Asks the axis for three labels; the formatter still maps each chosen position into
        // mXtime.
        xAxis.setLabelCount(3);//set label show counts

        // enable touch gestures, drag and scaling
        mChart.setTouchEnabled(true);
        // Drag and scaling are on; with pinch zoom off, x and y scale independently.
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.getAxisRight().setEnabled(false);

        //setMarkerView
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
        //Line Data
        setLineData(mXtime, mDataSets);
    }

    public void setLineData(List Xtime, ArrayList<ILineDataSet> dataSets) {
        // Any exception while building or styling is caught and dropped, so earlier steps stay
        // applied and later ones, including the redraw, are skipped.
        try {
            //Set new xAxis
            XAxis xAxis = mChart.getXAxis();
            // The formatter reads the mXtime field, not the Xtime parameter; positions outside it
            // throw, are caught and give an empty label.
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


            // Replaces whatever data the chart held with the given sets.
            LineData uselineData = new LineData(dataSets);
            mChart.setData(uselineData);

            mChart.getXAxis().setAxisMinimum(0);//下限值
            // The axis runs from 0 to the label count, which includes the blank slot; with 5 input
            // labels the list holds 6 and the axis ends at 6.
            mChart.getXAxis().setAxisMaximum(Xtime.size());//上限值（最大值）

            List<ILineDataSet> sets = ((LineData) mChart.getData()).getDataSets();
            if (sets != null) {
                for (ILineDataSet iset : sets) {

                    LineDataSet set = (LineDataSet) iset;
                    // Both flags are inverted rather than set: a set that arrives showing values
                    // gets them hidden, an unfilled line gets filled, and each further call flips
                    // them again.
                    set.setDrawValues(!set.isDrawValuesEnabled());
                    if (set.isDrawFilledEnabled()) {//the filled color
                        set.setDrawFilled(false);
                    } else {
                        set.setDrawFilled(true);
                    }
                    // The curve flag from initView applies the same mode to every set.
                    if (isCubicShow) {
                        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                    } else
                        set.setMode(LineDataSet.Mode.LINEAR);

                }

                mChart.invalidate();
            }
        } catch (Exception e) {

        }
    }
}
