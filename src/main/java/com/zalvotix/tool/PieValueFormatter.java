/*
 * Builds each value text as the entry's label, a full-width colon and the raw value, for example
 * "A：3.0".
 */
package com.zalvotix.tool;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieValueFormatter extends PercentFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // A non-PieEntry gives an empty label, for example "：2.5"; the float is boxed, so %s
        // prints Float.toString.
        return String.format("%s：%s", entry instanceof PieEntry ? ((PieEntry) entry).getLabel() : "", value);
    }
}
