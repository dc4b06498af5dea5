/*
 * Draws each day cell of the calendar grid from the custom_cell layout, using state inherited from
 * CaldroidGridAdapter (datetimeList, month, min/max dates, disabled and selected lists). Styling
 * is layered in a fixed order: base text color, out-of-month gray, disabled styling, selected
 * styling, then a default or today background only if neither disabled nor selected styling
 * applied. Text and the saved padding are set after that, and setCustomResources runs last so
 * per-date custom colors override everything above.
 */
package pws.nactus.attendanceModules.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.Map;

import pws.nactus.R;
import pws.nactus.attendanceModules.calander.CaldroidFragment;
import pws.nactus.attendanceModules.calander.CaldroidGridAdapter;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    /**
     * Holds no state of its own; all grid data goes to the CaldroidGridAdapter constructor.
     */
    public CaldroidSampleCustomAdapter(Context context, int month, int year,
                                       Map<String, Object> caldroidData,
                                       Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // For reuse
        View cellView = convertView;

        // Inflate custom cell
        if (convertView == null) {
            // Only creates a new cell when there is no recycled view to reuse.
            cellView = inflater.inflate(R.layout.custom_cell, null);
        }

        // Padding is captured before any background change so it can be reapplied at the end.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) cellView.findViewById(R.id.tv2);

        // Reset to black on every call because a recycled cell may still carry another date's
        // color.
        tv1.setTextColor(Color.BLACK);

        // Get dateTime of this cell
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        if (dateTime.getMonth() != month) {
            // Leading and trailing days from the adjacent months in the grid are grayed.
            tv1.setTextColor(resources.getColor(R.color.caldroid_darker_gray));
        }

        // Each flag becomes true only when its styling was skipped. The plain background is
        // applied only when both are true, so it never overwrites a disabled or selected look.
        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.lt(minDateTime))
                || (maxDateTime != null && dateTime.gt(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {


            // A date counts as disabled if it is before minDateTime, after maxDateTime, or listed
            // in disableDates. The drawable falls back to disable_cell when
            // disabledBackgroundDrawable is -1.
            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {

                cellView.setBackgroundResource(R.drawable.disable_cell);
            } else {
                cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            if (dateTime.equals(getToday())) {
                // Today keeps a red border on the gray background even when disabled.
                cellView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }

        } else {
            shouldResetDiabledView = true;
        }
        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // This check runs after the disabled one. A date that is both disabled and selected
            // therefore ends with a sky-blue background and black text.
            cellView.setBackgroundColor(resources
                    .getColor(R.color.caldroid_sky_blue));

            tv1.setTextColor(Color.BLACK);

        } else {
            shouldResetSelectedView = true;
        }

        if (shouldResetDiabledView && shouldResetSelectedView) {
            // Customize for today
            if (dateTime.equals(getToday())) {
                // Reached only for dates that are neither disabled nor selected; today gets a red
                // border and every other date gets cell_bg.
                cellView.setBackgroundResource(R.drawable.red_border);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // Shows the day of month; for example, 2024-03-07 shows "7".
        tv1.setText("" + dateTime.getDay());
        tv2.setText("Hi");

        // Somehow after setBackgroundResource, the padding collapse.
        // This is to recover the padding
        cellView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);

        // Set custom color if required
        setCustomResources(dateTime, cellView, tv1);

        return cellView;
    }

}
