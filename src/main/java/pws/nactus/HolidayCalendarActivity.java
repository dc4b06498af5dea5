/*
 * Shows a school holiday calendar and a list of the holidays in the visible month. onCreate sets
 * up a Caldroid month view and sends a "holiday_list" request; onTaskComplete parses the JSON
 * reply and reads the session's start and end years from the first item. setCalendar then colours
 * dated holidays and every recurring weekday holiday across both session years, and setListData
 * fills the list for one month. Later month changes in the calendar refresh the list and hide the
 * navigation arrows at the session's first and last month. Both the month callback and setCalendar
 * depend on holidayCalendarDTO having been loaded first.
 */
package pws.nactus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pws.nactus.attendanceModules.calander.CaldroidFragment;
import pws.nactus.attendanceModules.calander.CaldroidListener;
import pws.nactus.dto.HolidayCalendarDTO;
import pws.nactus.dto.HolidayCalendarItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HolidayCalendarActivity  extends AppCompatActivity implements AsyncTaskCompleteListener<String> {

    /**
     * Request code passed to RequestCall and checked in onTaskComplete to tell this reply apart.
     */
    private final int HOLIDAY_CALENDAR = 200;
    private UserDTO userDTO;
    private CaldroidFragment caldroidFragment;
    private HolidayCalendarDTO holidayCalendarDTO;
    private LayoutInflater inflater;
    /**
     * Weekday flags are set in setCalendar when an item has no date and its title names that
     * weekday; such items mark every matching weekday as a holiday.
     */
    boolean isSunday = false, isSaturday=false;
    /**
     * Start and end years of the session, taken from the first item's session_year; both stay 0
     * until a reply arrives.
     */
    int sessionYear1 = 0, sessionYear2 = 0;
    private boolean isMonday;
    private boolean isTuesday;
    private boolean isWednesday;
    private boolean isThursday;
    private boolean isFriday;
    private LinearLayout llHoliday;
    private TextView tvSessionYear;
    /**
     * Colour applied to all recurring weekday holidays; when several weekdays are listed, the last
     * matching item's colour wins.
     */
    String weekEndColor;
    /**
     * Stays empty unless the caller passes a tutor_id extra; it is sent only when the user's role
     * is Student.
     */
    private String tutor_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holidays_calendar);
        if (getIntent().hasExtra("tutor_id"))
        tutor_id=getIntent().getStringExtra("tutor_id");

        tvSessionYear = (TextView) findViewById(R.id.tvSessionYear);
        llHoliday = (LinearLayout) findViewById(R.id.llHoliday);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The logged-in user is stored as JSON in the session and decides below which tutor id is
        // sent.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);

        caldroidFragment = new CaldroidFragment();

        final SimpleDateFormat ddffmt = new SimpleDateFormat("yyyy-MM-dd");
        // After a configuration change the fragment restores its own state; otherwise it opens on
        // the current month with swiping off.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so January (0) is passed as 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", false);
            args.putBoolean("sixWeeksInCalendar", true);
            caldroidFragment.setArguments(args);
        }
        FragmentTransaction t = getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

            }


            @Override
            public void onChangeMonth(int month, int year) {
                // Does nothing until a successful, non-empty reply has been parsed.
                if (holidayCalendarDTO != null && holidayCalendarDTO.getData() != null && holidayCalendarDTO.isStatus() && holidayCalendarDTO.getData().size() > 0) {


                    // At January of the start year only the left arrows are hidden, at December of
                    // the end year only the right ones; any other month shows both again.
                    if (month == 01 && year == sessionYear1) {
                        caldroidFragment.setLeftNavigationArrows(false);
                    } else if (month == 12 && year == sessionYear2) {
                        caldroidFragment.setRightNavigationArrows(false);
                    } else {
                        caldroidFragment.setShowNavigationArrows(true);
                    }
                    // Rebuilds the list under the calendar for the newly shown month.
                    setListData(month, year);

                }

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {

            }

        };
        caldroidFragment.setCaldroidListener(listener);

        if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "holiday_list");

            // Students see the tutor given in the intent; any other role asks for its own id.
            if (userDTO.getRole().equalsIgnoreCase("Student")){
                params.put("tutor_id",tutor_id);
            }
            else {
                params.put("tutor_id", String.valueOf(userDTO.getId()));
            }
            // The activity is passed as listener, so the reply comes back through onTaskComplete
            // with HOLIDAY_CALENDAR.
            RequestCall requestCall = new RequestCall(this, params,null, this, HOLIDAY_CALENDAR, true);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode==HOLIDAY_CALENDAR){
            try {
                // If parsing throws, holidayCalendarDTO keeps its previous value, which is null on
                // the first reply.
                holidayCalendarDTO=new Gson().fromJson(result, HolidayCalendarDTO.class);
            }
            catch (Exception e){}

            if (holidayCalendarDTO!=null && holidayCalendarDTO.getData()!=null && holidayCalendarDTO.isStatus()){
                if(holidayCalendarDTO.getData().size()>0){
                    HolidayCalendarItem item =holidayCalendarDTO.getData().get(0);
                    if (item.getSession_year()!=null) {
                        tvSessionYear.setText("Session Year - "+item.getSession_year());
                        // session_year is expected as two integers joined by "-": the first
                        // becomes sessionYear1 and the second sessionYear2.
                        String[] year = item.getSession_year().split("-");
                        sessionYear1 = Integer.parseInt(year[0]);
                        sessionYear2 = Integer.parseInt(year[1]);
                    }

                }
                // Runs even for an empty list, but setCalendar itself only acts when there is at
                // least one item.
                setCalendar();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle("Holiday Calendar");
    }

    /**
     * Builds a map from date to background colour and hands it to the calendar. Items with a date
     * get their own colour; items without one name a weekday that repeats through the session.
     */
    public void setCalendar() {
        if (caldroidFragment != null && holidayCalendarDTO.getData().size()>0) {

            HashMap<Date, Drawable> disableDates = new HashMap<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < holidayCalendarDTO.getData().size(); i++) {
                // The seven checks below are independent, so one item sets at most the flag whose
                // name its title matches, ignoring case.
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("sunday")) {
                    isSunday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();

                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("monday")) {
                    isMonday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("tuesday")) {
                    isTuesday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("wednesday")) {
                    isWednesday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("thursday")) {
                    isThursday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("friday")) {
                    isFriday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }
                if (holidayCalendarDTO.getData().get(i).getDate() == null && holidayCalendarDTO.getData().get(i).getTitle().equalsIgnoreCase("SATURDAY")) {
                    isSaturday = true;
                    weekEndColor=holidayCalendarDTO.getData().get(i).getColor();
                }



                // Dated items are parsed as yyyy-MM-dd and coloured with their own colour string
                // via Color.parseColor.
                if (holidayCalendarDTO.getData().get(i).getDate() != null) {
                    Date date=null;
                    try {
                        date = format.parse(holidayCalendarDTO.getData().get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    disableDates.put(
                            date,
                            new ColorDrawable(Color.parseColor(holidayCalendarDTO.getData().get(i).getColor()))
                    );

                }
            }


            List<Date> weekenddates = new ArrayList<>();
            Calendar calendar = Calendar.getInstance();
            // Starts at January 1 of the start year; the loop walks day by day through all twelve
            // months and collects every date whose weekday is flagged.
            calendar.set(sessionYear1, 0, 1);
            for (int month = 0; month < 12; month++) {
                // Stepping one day at a time moves the calendar into the next month, which ends
                // this inner loop for the current month.
                while (calendar.get(Calendar.MONTH) == month) {
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    if ((isMonday ==true && day == Calendar.MONDAY) || (isTuesday == true && day == Calendar.TUESDAY) || (isWednesday ==true && day == Calendar.WEDNESDAY) ||
                        (isThursday ==true && day == Calendar.THURSDAY) || (isFriday ==true && day == Calendar.FRIDAY) ||
                        (isSaturday ==true && day == Calendar.SATURDAY) || (isSunday ==true && day == Calendar.SUNDAY)) {
                        weekenddates.add(calendar.getTime());
                    }
                    calendar.add(Calendar.DATE, 1);
                }

                // Dates collected so far are put again after each month; put replaces the drawable
                // for a key already present.
                for (Date weekenddate : weekenddates) {
                    disableDates.put(weekenddate, new ColorDrawable(Color.parseColor(weekEndColor)));
                }

            }

            List<Date> weekenddates2 = new ArrayList<>();
            Calendar calendar2 = Calendar.getInstance();
            // Same walk for the end year, so both calendar years named in session_year get their
            // weekday holidays.
            calendar2.set(sessionYear2, 0, 1);
            for (int month = 0; month < 12; month++) {
                while (calendar2.get(Calendar.MONTH) == month) {
                    int day = calendar2.get(Calendar.DAY_OF_WEEK);
                    if ((isMonday ==true && day == Calendar.MONDAY) || (isTuesday == true && day == Calendar.TUESDAY) || (isWednesday ==true && day == Calendar.WEDNESDAY) ||
                        (isThursday ==true && day == Calendar.THURSDAY) || (isFriday ==true && day == Calendar.FRIDAY) ||
                        (isSaturday ==true && day == Calendar.SATURDAY)|| (isSunday ==true && day == Calendar.SUNDAY)) {
                        weekenddates2.add(calendar2.getTime());
                    }
                    calendar2.add(Calendar.DATE, 1);
                }
                for (Date weekenddate : weekenddates2) {
                    disableDates.put(weekenddate, new ColorDrawable(Color.parseColor(weekEndColor)));
                }

            }

            // All dated and weekday holidays are applied together, then the view is redrawn to
            // show them.
            caldroidFragment.setBackgroundDrawableForDates(disableDates);
            caldroidFragment.refreshView();

            // The list initially shows the current month; +1 turns the zero-based month into the
            // 1..12 scale setListData uses.
            Calendar calendar3 = Calendar.getInstance();
            calendar3.set(Calendar.DAY_OF_MONTH, 1);
            int month = calendar3.get(Calendar.MONTH)+1;
            int year = calendar3.get(Calendar.YEAR);

            setListData(month, year);
        }
    }

    /**
     * Clears the list and adds one row per dated item whose year and month equal the arguments, in
     * the reply's order. Items without a date (weekday rules) are skipped.
     */
    public void setListData(int month, int year) {
        llHoliday.removeAllViews();
        inflater = LayoutInflater.from(this);
        if (holidayCalendarDTO != null) {
            for (HolidayCalendarItem item : holidayCalendarDTO.getData()) {
                View holidayRow = inflater.inflate(R.layout.row_holidays_list, null, false);
                if (item.getDate() != null) {
                    String[] date = item.getDate().split("-");
                    // The date is split on "-": the first part is the year, the second the month,
                    // so a middle field of 03 matches month 3.
                    if (Integer.parseInt(date[1]) == month && year == Integer.parseInt(date[0])) {
                        holidayRow.findViewById(R.id.view1).setBackgroundColor(Color.parseColor(item.getColor()));
                        TextView tvName = (TextView) holidayRow.findViewById(R.id.tvHolidayName);
                        TextView tvDate = (TextView) holidayRow.findViewById(R.id.tvDate);
                        tvName.setText(item.getTitle());
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date1 = format.parse(item.getDate());
                            // Shown as day, short month name and year.
                            tvDate.setText(new SimpleDateFormat("dd MMM yyyy").format(date1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        llHoliday.addView(holidayRow);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the activity; other items go to the default handling.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);


    }
}
