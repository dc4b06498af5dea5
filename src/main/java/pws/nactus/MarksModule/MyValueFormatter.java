/*
 * Formats chart value labels as a number with two decimals and digit grouping, followed by a
 * percent sign.
 */
package pws.nactus.MarksModule;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private DecimalFormat mFormat;

    public MyValueFormatter() {
        mFormat = new DecimalFormat("###,###,##0.00"); // use two decimals
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // For example, 1234.5 becomes 1,234.50 % and 0.5 becomes 0.50 %; separators follow the
        // default locale.
        return mFormat.format(value) + " %"; // append a percent sign
    }
}
