/*
 * Configures an MPAndroidChart line chart and gives it data. initView builds the mXtime label list
 * from a JSON array with a blank entry first, stores the data sets and cubic flag, and calls
 * initLineChart. initLineChart styles the axes, touch handling and marker, then calls setLineData.
 * setLineData wraps the data sets in a new LineData, sets it on the chart, fixes the x range to
 * the label count and adjusts each set's drawing flags.
 */
package formal.wwzstaff.view;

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
    private Context mContext;
    private LineChart mChart;
    /**
     * Selects cubic Bezier or straight line segments for every data set.
     */
    private boolean isCubicShow;
    /**
     * Data sets handed to the chart; setLineData changes their value, fill and mode settings in
     * place.
     */
    private ArrayList<ILineDataSet> mDataSets;
    private List mXtime;

    public void initView(Context mContext, LineChart mChart, JSONArray mXdata, ArrayList<ILineDataSet> dataSets, boolean isCubicShow) {
        this.mContext = mContext;
        this.mChart = mChart;
        mXtime = new ArrayList();
        // A blank placeholder at index 0 puts the first real label at x 1, so 5 labels give a list
        // of 6 entries.
        mXtime.add(" ");
        if (mXdata != null && mXdata.length() > 0) {
            for (int j = 0; j < mXdata.length(); j++) {
                try {
                    String object = mXdata.get(j).toString();
                    // A label with both 第 and a line break keeps the text from 第 to the end; one
                    // with only a line break keeps its first line; any other label is kept whole.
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
        this.mDataSets = dataSets;
        this.isCubicShow = isCubicShow;
        initLineChart();
    }

    public void initLineChart() {
        mChart.setDrawGridBackground(false);
        // no description text

        mChart.getDescription().setEnabled(false);
        mChart.setDrawBorders(false);

        mChart.getAxisRight().setDrawAxisLine(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisRight().setDrawGridLines(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(35);
        //设置虚线网格

        leftAxis.enableGridDashedLine(10f, 5f, 20f);
        leftAxis.setGranularity(1f);//设置最小间隔数据缩放
        leftAxis.setAxisMinimum(0f);

        //x轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.LTGRAY);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        mChart.setTouchEnabled(true); // 是否可以触摸
        mChart.setDragEnabled(true);// 是否可以拖拽
        mChart.setScaleEnabled(true);// 是否可以缩放 x和y轴, 默认是true
        mChart.setPinchZoom(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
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
        // Passes the label list itself, so its size, blank entry included, becomes the x axis
        // maximum.
        setLineData(mXtime, mDataSets);
    }

    /**
     * 加载图表数据
     *
     * @param mXdata    X轴时间数据
     * @param mDataSets 图表数据集合
     */
    public void setLineData(List mXdata, ArrayList<ILineDataSet> mDataSets) {
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis value is truncated to a list index, so 3.7 reads label 3; an index
                // outside the list throws and yields an empty label.
                int index = (int) value;
                try {
                    // Reads the field mXtime, not the mXdata parameter, which only sets the axis
                    // maximum.
                    return String.format("%s", mXtime.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });
        // A new LineData is built from the given list on every call.
        LineData data = new LineData(mDataSets);
        mChart.setData(data);
        mChart.getXAxis().setAxisMinimum(0);
        // With 6 entries the axis spans 0 to 6, one unit past the last label index 5.
        mChart.getXAxis().setAxisMaximum(mXdata.size());
        // Loops over the data just set on the chart, so setData must come first.
        for (ILineDataSet set : ((LineData) mChart.getData()).getDataSets()) {
            LineDataSet dataSet = (LineDataSet) set;
            // Inverts the set's current value-label flag, so calling this again on the same sets
            // turns the labels back; the fill flag below is flipped the same way.
            dataSet.setDrawValues(!dataSet.isDrawValuesEnabled());
            if (dataSet.isDrawFilledEnabled()) {
                dataSet.setDrawFilled(false);
            } else {
                dataSet.setDrawFilled(true);
            }
            // The mode is applied to each set on every call, following the flag stored by
            // initView.
            if (isCubicShow) {
                dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            } else {
                dataSet.setMode(LineDataSet.Mode.LINEAR);
            }
        }
        mChart.invalidate();
    }
}
