/*
 * Chart marker that shows the highlighted entry's y value, rounded to a whole number, in the
 * tvContent text of the layout it inflates.
 */
package com.zalvotix.tool.commonview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.zalvotix.activity.R;

/**
 * 图表点选时显示数值的标记
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Math.round on a float gives an int for %d, with halves rounding up: 12.5 shows 13 and
        // -12.5 shows -12.
        tvContent.setText(String.format("%d", Math.round(e.getY())));
        // super runs after the text is set because MarkerView measures and lays itself out there.
        super.refreshContent(e, highlight);
    }
}
