/*
 * Shows one class's attendance as a month calendar with coloured dates, per-month totals and a
 * student picker. onCreate reads the class details from the intent, requests today's class-wide
 * attendance, builds the picker dialog and adds the calendar fragment. Every request goes out
 * through callServiceForAttendance and is handled in onTaskComplete, which parses
 * TutorAttendanceDTO, refills the picker's name list, colours calendar dates through
 * setCalanderData and writes the totals. Changing month and picking a student both issue new
 * requests. The state they share is finaldate, the last parsed tutorAttendanceDTO and the name
 * held in etStudentSearch.
 */
package pws.nactus.attendanceModules;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import pws.nactus.R;
import pws.nactus.attendanceModules.calander.CaldroidFragment;
import pws.nactus.attendanceModules.calander.CaldroidListener;
import pws.nactus.attendanceModules.dto.StudentDTO;
import pws.nactus.attendanceModules.dto.TutorAttendanceDTO;
import pws.nactus.util.CommonUtil;

public class AttendanceViewActivity extends AppCompatActivity implements
        DialogInterface.OnCancelListener, AsyncTaskCompleteListener<String> {
    private CaldroidFragment caldroidFragment;

    private CaldroidFragment dialogCaldroidFragment;

    private Dialog dialog;
    private ListView lv;

    /**
     * Request code passed to RequestCall and checked in onTaskComplete, so only responses with
     * this code are handled.
     */
    private final int CLASS_ATTENDANCE = 1;
    TextView tvClassTitle, tvTime, tvFacultyTitle;
    /**
     * finaldate starts null and is filled by onChangeMonth as day-month-year with unpadded
     * numbers; a later student pick sends it instead of today's date, so the report stays on the
     * month being viewed.
     */
    private String class_id, finaldate;
    String class_time;
    private EditText etStudentSearch;
    /**
     * Rebuilt from the student names on each response that carries attendance data, then wrapped
     * in the adapter that the picker's text filter narrows.
     */
    private ArrayList<String> std_list;
    private ArrayAdapter<String> adapter;
    TextView name;
    /**
     * Most recent parsed response; the month listener and the picker's click handler search its
     * students by name to find a student id.
     */
    private TutorAttendanceDTO tutorAttendanceDTO;
    String class_tutor_name, class_title;
    private TextView tv_totalPresentage;
    CaldroidListener listener;
    private boolean undo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Attendance");

        //region intent handle
        if (getIntent() != null) {
            // Extras that are absent stay null; only the tutor name has a fallback, shown as "NA"
            // below.
            class_id = getIntent().getStringExtra("class_id");
            class_time = getIntent().getStringExtra("class_time");
            class_tutor_name = getIntent().getStringExtra("class_tutor_name");
            class_title = getIntent().getStringExtra("tvClassTitle");

            Calendar cal = Calendar.getInstance();
            // Same day-month-year order that onChangeMonth builds, so the server gets one date
            // layout either way.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String toDayDate = sdf.format(cal.getTime());

            // No student id, so the first load covers the whole class; the response arrives later
            // through onTaskComplete.
            callServiceForAttendance(toDayDate, null);
        }
        //endregion

        //region initialization
        name = (TextView) findViewById(R.id.name);
        tvClassTitle = (TextView) findViewById(R.id.tvClassTitle);
        tvTime = (TextView) findViewById(R.id.tvTime);
        etStudentSearch = (EditText) findViewById(R.id.etStudentSearch);
        tvFacultyTitle = (TextView) findViewById(R.id.tvFacultyTitle);
        tv_totalPresentage = (TextView) findViewById(R.id.tv_totalPresentage);

        tvClassTitle.setText(class_title);
        tvTime.setText("Time : " + class_time);
        if (class_tutor_name != null && class_tutor_name.length() > 0) {
            tvFacultyTitle.setText("Faculty : " + class_tutor_name);
        } else {
            tvFacultyTitle.setText("Faculty : NA");
        }




        // Used only to format the date shown in the toast when a calendar date is tapped.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");


        // Tapping the search field opens the picker dialog; the field's text is set from the name
        // picked there, and onChangeMonth reads it later.
        etStudentSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chow_dialog();
            }
        });
        //endregion

        initializeDialog();


        caldroidFragment = new CaldroidFragment();
        // When the activity is recreated, the fragment's state is restored from the saved bundle;
        // otherwise it opens on the current month, sent as 1-based because Calendar.MONTH counts
        // from zero, with swiping and the fixed six-week grid turned off.
        if (savedInstanceState != null) {
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", false);
            args.putBoolean("sixWeeksInCalendar", false);
            caldroidFragment.setArguments(args);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Tapping a date only shows a toast with that date; it does not start a request.
                Toast.makeText(getApplicationContext(), formatter.format(date),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Calendar cal = Calendar.getInstance();
                // Joins today's day of the month to the month and year now on screen, so moving to
                // month 3 on the 15th gives "15-3-" followed by the year.
                String month_year = cal.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
                finaldate = month_year;

                if (caldroidFragment != null) {
                    // The right arrow stays on only while the month on screen is before the
                    // current one. If the current month is 5, viewing month 3 gives 5 > 3, so the
                    // arrow is on. Viewing month 5 of this year fails both tests, so the arrow is
                    // off.
                    if (cal.get(Calendar.MONTH) + 1 > month) {
                        caldroidFragment.setRightNavigationArrows(true);
                    } else if (cal.get(Calendar.YEAR) > year) {
                        caldroidFragment.setRightNavigationArrows(true);
                    } else {
                        caldroidFragment.setRightNavigationArrows(false);
                    }
                }


                // When the search field holds a name, each student whose name matches it ignoring
                // case gets a request with their id, and a name that matches no one sends no
                // request; an empty field, or no parsed students yet, asks for the whole class.
                if (etStudentSearch != null && etStudentSearch.getText().toString().length() > 0
                        && tutorAttendanceDTO != null
                        && tutorAttendanceDTO.getStudents() != null) {
                    for (int i = 0; i < tutorAttendanceDTO.getStudents().size(); i++) {
                        if (tutorAttendanceDTO.getStudents().get(i).getName().equalsIgnoreCase(etStudentSearch.getText().toString())) {
                            callServiceForAttendance(cal.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year,
                                    String.valueOf(tutorAttendanceDTO.getStudents().get(i).getStudent_id()));
                        }
                    }
                } else {
                    callServiceForAttendance(cal.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year, null);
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


    }

    /**
     * Does nothing until initializeDialog has built the dialog.
     */
    public void chow_dialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private EditText inputSearch;

    /**
     * Builds the picker dialog once. Touching outside it does not close it, so cancelling means
     * the back key, which reaches onCancel and closes this whole screen.
     */
    private void initializeDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.city_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Northfield Tutorial Centre");
        dialog.setOnCancelListener(this);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.d_layout);
        lv = (ListView) dialog.findViewById(R.id.list_view);

        inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // The adapter is null until the first response with students arrives, so typing
                // before then filters nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A pick sets the heading and copies the name into the search field, so later
                // month changes keep asking for this student.
                String item = (String) parent.getItemAtPosition(position);
                ((TextView) findViewById(R.id.name)).setText(item + "'s Attendance Report");
                etStudentSearch.setText(item);

                Calendar cal = Calendar.getInstance();

                // If the response had no students, no request is sent, but the dialog is still
                // dismissed below.
                if (tutorAttendanceDTO.getStudents() != null) {
                    String std_id = null;
                    // The loop does not stop at the first match, so when names repeat the last
                    // matching student's id is used; no match leaves the id null, and the request
                    // then covers the whole class.
                    for (int i = 0; i < tutorAttendanceDTO.getStudents().size(); i++) {
                        if (tutorAttendanceDTO.getStudents().get(i).getName().equalsIgnoreCase(item)) {
                            std_id = tutorAttendanceDTO.getStudents().get(i).getStudent_id();
                        }
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String toDayDate = sdf.format(cal.getTime());

                    // Before any month change this asks for today's date; after one it asks for
                    // the day-month-year that onChangeMonth last built.
                    if(finaldate == null) {
                        callServiceForAttendance(toDayDate, std_id);
                    }else {
                        callServiceForAttendance(finaldate, std_id);
                    }
                }

                dialog.dismiss();
            }

        });


        // The dialog body spans the full screen width and is 80% as tall as it is wide, so a
        // 1080-pixel-wide screen gives a height of 864 pixels.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutparams.width = width;
        layoutparams.height = (int) (width * 0.8);
        layout.setLayoutParams(layoutparams);

    }

    /**
     * Every request carries the action, class id and date, and adds student_id only when one is
     * given, so null means a class-wide report.
     */
    private void callServiceForAttendance(String date, String student_id) {
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("action", "get_tutor_attendance");
        parmas.put("class_id", class_id);
        parmas.put("date", date);

        if (student_id != null)
            parmas.put("student_id", student_id);

        // Passes this activity as the completion listener along with CLASS_ATTENDANCE, which
        // onTaskComplete uses to recognise the reply.
        new RequestCall(this, parmas, null, this, CLASS_ATTENDANCE);
    }

    private void callService() {
    }

    @Override
    public void onTaskComplete(String data, int requestType) {
        if (requestType == CLASS_ATTENDANCE) {
            System.out.println("CLASS_ATTENDANCE_RESPONSE:-" + data);
            tutorAttendanceDTO = new Gson().fromJson(data, TutorAttendanceDTO.class);

            // The calendar and the picker list are refreshed only when the response has attendance
            // data; otherwise the list keeps the names from the previous response.
            if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null) {
                setCalanderData(tutorAttendanceDTO);

                if (tutorAttendanceDTO.getStudents().size() > 0) {
                    std_list = new ArrayList<>();
                    for (StudentDTO studentDTO : tutorAttendanceDTO.getStudents()) {
                        std_list.add(studentDTO.getName());
                    }

                    // Reassigns inputSearch by looking it up in the activity's own layout, not the
                    // dialog's.
                    inputSearch = (EditText) findViewById(R.id.inputSearch);
                    adapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.product_name, std_list);
                    lv.setAdapter(adapter);

                }
            }

            // Each total below is shown only when it is above zero and otherwise reads 0. Only the
            // positive branches make the view visible, so a total that was hidden stays hidden
            // when its fallback text is written.
            if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_working_days() > 0) {
                ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days()));
                findViewById(R.id.tv_totalDays).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- 0");
            }

            if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_presence() > 0) {
                ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()));
                findViewById(R.id.tv_totalPresent).setVisibility(View.VISIBLE);

                // Presence over working days as a percentage with two decimals, so 18 present out
                // of 20 working days shows "90.00%".
                double total = Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence());
                double total_work = Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days());
                double total_present_in_per = total / total_work * 100;

                ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- " + String.format("%.2f", total_present_in_per) + "%");
                findViewById(R.id.tv_totalPresentage).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- 0");
                ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- 0");
            }

            if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_absence() > 0) {
                ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_absence()));
                findViewById(R.id.tv_totalAbsent).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- 0");
            }

            if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_leaves() > 0) {
                ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_leaves()));
                findViewById(R.id.tv_totalLeave).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- 0");
            }
        }
    }

    /**
     * Writes the same positive totals that onTaskComplete writes again right after it returns,
     * then colours the calendar from the student's schedule entries.
     */
    private void setCalanderData(TutorAttendanceDTO tutorAttendanceDTO) {

        //region working days,leaves etc
        if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_working_days() > 0) {
            ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days()));
        }

        if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_presence() > 0) {
            ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()));

            double total = Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence());
            double total_work = Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days());
            double total_present_in_per = total / total_work * 100;

            ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- " + String.format("%.2f", total_present_in_per) + "%");
            findViewById(R.id.tv_totalPresentage).setVisibility(View.VISIBLE);
        }

        if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_absence() > 0) {
            ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_absence()));
        }

        if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_leaves() > 0) {
            ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_leaves()));
        }
        //endregion

        //region set background drwable for date
        if (caldroidFragment != null) {
            // Each schedule entry's date is parsed and mapped to a colour chosen by its status
            // through CommonUtil.getColor(). A date that fails to parse is stored under a null
            // key, so several failures overwrite one another.
            if (tutorAttendanceDTO.getStudent_schedules().size() > 0) {
                HashMap<Date, Drawable> disableDates = new HashMap<>();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                Calendar cal = Calendar.getInstance();

                for (int i = 0; i < tutorAttendanceDTO.getStudent_schedules().size(); i++) {

                    try {
                        date = formatter.parse(tutorAttendanceDTO.getStudent_schedules().get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        date = null;
                    }

                    disableDates.put(date, new ColorDrawable(CommonUtil.getColor().get(tutorAttendanceDTO.getStudent_schedules().get(i).getStatus())));
                }

                // The fragment needs refreshView to redraw with the new backgrounds.
                caldroidFragment.setBackgroundDrawableForDates(disableDates);
                caldroidFragment.refreshView();
            } else {
                // With no schedule entries, a single date is marked with colour entry 3. It is
                // finaldate parsed as year-month-day, and the key is null when finaldate is null
                // or does not parse that way.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date_fianl = null;
                Calendar cal = Calendar.getInstance();
                // finaldate is only set once the month has been changed
                if (finaldate != null) {
                    try {
                        date_fianl = formatter.parse(finaldate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                HashMap<Date, Drawable> disableDates = new HashMap<>();
                disableDates.put(date_fianl, new ColorDrawable(CommonUtil.getColor().get(3)));
                caldroidFragment.setBackgroundDrawableForDates(disableDates);
                caldroidFragment.refreshView();
            }


        }
        //endregion
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen rather than going to a parent activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
