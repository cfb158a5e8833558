// Stand-in for MPAndroidChart 3.0.x (a renderer): keeps what the app sets on it; draws nothing.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
