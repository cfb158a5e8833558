// Stand-in for MPAndroidChart 3.0.x (a renderer): keeps what the app sets on it; draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Places the bars side by side in groups from fromX on, as the library does: entry i of set k
     * gets x = fromX + i * groupWidth + groupSpace / 2 + k * (barWidth + barSpace) + (barWidth + barSpace) / 2.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // Two sets, barWidth 0.3, barSpace 0.05, groupSpace 0.3: groupWidth 1.0, and entry 1 of
        // set 1 from 0 lands at 1.675.
        float groupWidth = dataSets.size() * (barWidth + barSpace) + groupSpace;
        // Unlike the library, a single set is grouped without throwing, and min and max are not
        // recalculated afterwards.
        for (int k = 0; k < dataSets.size(); k++) {
            IBarDataSet set = dataSets.get(k);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2f
                        + k * (barWidth + barSpace) + (barWidth + barSpace) / 2f);
            }
        }
    }
}
