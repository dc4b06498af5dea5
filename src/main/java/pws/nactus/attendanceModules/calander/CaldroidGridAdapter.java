package pws.nactus.attendanceModules.calander;

import android.content.Context;

import java.util.Map;

/**
 * The app's name for Caldroid's grid adapter: the served library's
 * com.roomorama.caldroid.CaldroidGridAdapter, whose protected fields
 * (datetimeList, month, minDateTime, maxDateTime, disableDates, selectedDates)
 * and helpers (getToday, setCustomResources) the app's custom adapters use.
 */
public class CaldroidGridAdapter extends com.roomorama.caldroid.CaldroidGridAdapter {

    public CaldroidGridAdapter(Context context, int month, int year,
                               Map<String, Object> caldroidData,
                               Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }
}
