// Stand-in for MPAndroidChart 3.0.x (a renderer): keeps what the app sets on it; draws nothing.
// Shortens large numbers to at most 5 characters with a k/m/b/t suffix: 1500 -> "1.5k", 2345678 -> "2.34m".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * makePretty divides |value| by 1000 per suffix step, then truncates to what fits five characters:
 * 12345 is 12.345 with k, 5-1-2-1 leaves one decimal, giving 12.3k.
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};
    private static final int MAX_LENGTH = 5;
    private static final BigDecimal THOUSAND = BigDecimal.valueOf(1000);

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value);
    }

    private String makePretty(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal abs = new BigDecimal(Float.toString(value)).abs();
        int power = 0;
        while (abs.compareTo(THOUSAND) >= 0 && power < SUFFIX.length - 1) {
            abs = abs.movePointLeft(3);
            power++;
        }
        String suffix = SUFFIX[power];
        int intDigits = abs.setScale(0, RoundingMode.DOWN).toPlainString().length();
        int decimals = Math.max(0, MAX_LENGTH - suffix.length() - intDigits - 1);
        abs = abs.setScale(decimals, RoundingMode.DOWN);
        String digits = abs.signum() == 0 ? "0" : abs.stripTrailingZeros().toPlainString();
        return (value < 0 && abs.signum() != 0 ? "-" : "") + digits + suffix;
    }
}
