/*
 * Shows one student's monthly attendance for a class. On creation it reads the class details from
 * the launching intent, requests attendance for today, and places a month calendar fragment in the
 * layout. Each month change in the calendar sends a new request for that month. onTaskComplete
 * parses the JSON reply into a TutorAttendanceDTO, fills the monthly totals and a presence
 * percentage, colours each scheduled date by its status, and on success lists the student names.
 * Requests and replies are paired through the CLASS_ATTENDANCE code, and the caldroidFragment
 * field is shared by the calendar listener and the reply handler.
 */
package pws.nactus.attendanceModules;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentAttendanceViewActivity extends AppCompatActivity implements DialogInterface.OnCancelListener, AsyncTaskCompleteListener<String> {
  private boolean undo = false;
  private CaldroidFragment caldroidFragment;
  private CaldroidFragment dialogCaldroidFragment;
  private Dialog dialog;
  private EditText inputSearch;
  private ListView lv;
  private UserDTO userDTO;
  private String class_id, tutor_id;
  String class_title, class_time, class_tutor_name;
  TextView tvClassTitle;
  TextView tvFacultyTitle;
  /**
   * Request code sent with every attendance request; onTaskComplete acts only on replies that
   * carry it.
   */
  private final int CLASS_ATTENDANCE = 1;
  TextView tvTime;
  private ArrayList<String> std_list;
  /**
   * Holds the most recently parsed reply and is reused across months.
   */
  private TutorAttendanceDTO tutorAttendanceDTO;
  TextView name;
  RelativeLayout rel_main;
  private ArrayAdapter<String> adapter;
  private EditText etStudentSearch;
  CaldroidListener listener;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main1);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Attendance");
    // The session's stored user JSON is parsed once here, and its id is sent as student_id with
    // every request.
    userDTO = CommonUtil.getGson().fromJson(new SessionManager(this).getUserIngo(), UserDTO.class);
    if (getIntent() != null) {
      class_id = getIntent().getStringExtra("class_id");
      class_time = getIntent().getStringExtra("class_time");
      class_tutor_name = getIntent().getStringExtra("class_tutor_name");
      class_title = getIntent().getStringExtra("tvClassTitle");
      tutor_id = getIntent().getStringExtra("tutor_id");
      Calendar cal = Calendar.getInstance(); // creates calendar
      // The first request sends today's date with day and month padded to two digits, for example
      // "05-03-" followed by the four-digit year.
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
      // This request is started before any view below is looked up.
      callServiceForAttendance(sdf.format(cal.getTime()));
    }
    name = (TextView) findViewById(R.id.name);
    rel_main = (RelativeLayout) findViewById(R.id.rel_main);
    tvClassTitle = (TextView) findViewById(R.id.tvClassTitle);
    tvTime = (TextView) findViewById(R.id.tvTime);
    etStudentSearch = (EditText) findViewById(R.id.etStudentSearch);
    tvFacultyTitle = (TextView) findViewById(R.id.tvFacultyTitle);
    lv = (ListView) findViewById(R.id.list_view);
    tvClassTitle.setText(class_title);
    // The main block starts hidden.
    rel_main.setVisibility(View.GONE);
    final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

    // Setup caldroid fragment
    caldroidFragment = new CaldroidFragment();

    // If Activity is created after rotation
    if (savedInstanceState != null) {
      // Restores the calendar's month and settings from the saved bundle under this key instead of
      // building fresh arguments.
      caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
    }
    // If activity is created from fresh
    else {
      Bundle args = new Bundle();
      Calendar cal = Calendar.getInstance();
      // Calendar.MONTH counts from 0, so 1 is added; the fragment arguments and onChangeMonth both
      // use months 1 to 12.
      args.putInt("month", cal.get(Calendar.MONTH) + 1);
      args.putInt("year", cal.get(Calendar.YEAR));
      args.putBoolean("enableSwipe", false);
      args.putBoolean("sixWeeksInCalendar", true);

      caldroidFragment.setArguments(args);
    }

    // replace() swaps whatever fragment sits in calendar1 for this one, so a re-created activity
    // does not stack calendars.
    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.calendar1, caldroidFragment);
    t.commit();

    CaldroidListener caldroidListener = new CaldroidListener() {

      @Override
      public void onSelectDate(Date date, View view) {

        // Tapping a date only shows it as a "dd MMM yyyy" toast; no request is made.
        Toast.makeText(getApplicationContext(), formatter.format(date),
            Toast.LENGTH_SHORT).show();

      }

      @Override
      public void onChangeMonth(int month, int year) {
        Calendar today = Calendar.getInstance();
        // Forward navigation is only allowed while the shown month lies before the current one
        if (caldroidFragment != null) {
          // Worked case with today in month 5: showing month 4 enables the right arrow because 5 >
          // 4. Showing month 7 of last year also enables it through the year check. Showing month
          // 5 of this year disables it, so the user can't move past the current month.
          if ((today.get(Calendar.MONTH) + 1) > month) {
            caldroidFragment.setRightNavigationArrows(true);
          } else if ((today.get(Calendar.YEAR) > year)) {
            caldroidFragment.setRightNavigationArrows(true);
          } else {
            caldroidFragment.setRightNavigationArrows(false);
          }
        }
        // Uses today's day of month with the shown month and year, without padding; day 9 of month
        // 3 gives "9-3-" plus the year, unlike the padded form sent from onCreate.
        String text = today.get(Calendar.DAY_OF_MONTH) + "-" + month + "-" + year;
        callServiceForAttendance(text);
      }

      @Override
      public void onLongClickDate(Date date, View view) {
      }

      @Override
      public void onCaldroidViewCreated() {
      }

    };

    caldroidFragment.setCaldroidListener(caldroidListener);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getSupportActionBar().setTitle("Attendance");
  }

  /**
   * Builds the form fields for the get_student_attendance action. It passes this activity as the
   * AsyncTaskCompleteListener together with CLASS_ATTENDANCE, which onTaskComplete checks.
   */
  private void callServiceForAttendance(String date) {
    HashMap<String, String> map = new HashMap<>();
    map.put("action", "get_student_attendance");
    map.put("class_id", class_id);
    map.put("date", date);
    map.put("student_id", String.valueOf(userDTO.getId()));
    new RequestCall(this, map, null, this, CLASS_ATTENDANCE);
  }

  @Override
  public void onTaskComplete(String response, int requestCode) {
    // Replies with any other request code are ignored.
    if (requestCode == CLASS_ATTENDANCE) {
      System.out.println("CLASS_ATTENDANCE_RESPONSE:-" + response);
      try {
        // A parse failure is swallowed, so tutorAttendanceDTO keeps whatever the previous reply
        // set.
        tutorAttendanceDTO = new Gson().fromJson(response, TutorAttendanceDTO.class);
      } catch (Exception e) {

      }

      // Success needs status 1 and non-null attendance data. setCalanderData then fills the totals
      // and colours the dates.
      if (tutorAttendanceDTO != null && tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getStatus() == 1) {
        setCalanderData(tutorAttendanceDTO);


        // Names are copied in reply order and shown through list_item's product_name view. A new
        // adapter replaces the old one on each successful reply.
        if (tutorAttendanceDTO.getStudents().size() > 0) {
          std_list = new ArrayList<>();
          for (StudentDTO dto : tutorAttendanceDTO.getStudents()) {
            std_list.add(dto.getName());
          }
          inputSearch = (EditText) findViewById(R.id.inputSearch);
          adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.product_name, std_list);
          lv.setAdapter(adapter);
        }
      } else {
        if (tutorAttendanceDTO != null) {

          // On failure the same totals are filled as in setCalanderData, but no dates are
          // coloured. The server message is then shown.
          if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_working_days() > 0) {
            ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days()));
          } else {
            ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- 0");
          }
          if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_presence() > 0) {
            ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()));
            // Percentage is presence divided by working days times 100. For example, 18 of 24
            // gives 0.75 * 100, shown as "75.00%". If working days is 0 while presence is
            // positive, the double division yields Infinity.
            double presentage = (double) (Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()) / Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days())) * 100;
            ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- " + String.format("%.2f", Double.valueOf(presentage)) + "%");
            // Only this branch makes the percentage view visible; the zero branch changes its text
            // but not its visibility.
            findViewById(R.id.tv_totalPresentage).setVisibility(View.VISIBLE);
          } else {
            ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- 0");
            ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- 0");
          }
          if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_absence() > 0) {
            ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_absence()));
          } else {
            ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- 0");
          }
          if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_leaves() > 0) {
            ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_leaves()));
          } else {
            ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- 0");
          }

          // The server's message is toasted on every non-success reply that parsed.
          Toast.makeText(this, tutorAttendanceDTO.getMessage(), Toast.LENGTH_LONG).show();
        }

      }

    }
  }

  private void setCalanderData(TutorAttendanceDTO tutorAttendanceDTO) {
    // Each total falls back to a literal 0 text when the attendance data is null or the count is
    // not positive.
    if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_working_days() > 0) {
      ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days()));
    } else {
      ((TextView) findViewById(R.id.tv_totalDays)).setText("Total Working Days in the Month- 0");
    }
    // Same calculation as in the failure branch: for example, 10 present of 20 working days shows
    // "50.00%".
    if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_presence() > 0) {
      ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()));
      double presentage = (double) (Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_presence()) / Double.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_working_days())) * 100;
      ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- " + String.format("%.2f", Double.valueOf(presentage)) + "%");
      findViewById(R.id.tv_totalPresentage).setVisibility(View.VISIBLE);
    } else {
      ((TextView) findViewById(R.id.tv_totalPresent)).setText("Total Present of the Month- 0");
      ((TextView) findViewById(R.id.tv_totalPresentage)).setText("Total Present % of the Month- 0");
    }
    if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_absence() > 0) {
      ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_absence()));
    } else {
      ((TextView) findViewById(R.id.tv_totalAbsent)).setText("Total Absent of the Month- 0");
    }
    if (tutorAttendanceDTO.getAttendance_data() != null && tutorAttendanceDTO.getAttendance_data().getTotal_leaves() > 0) {
      ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- " + String.valueOf(tutorAttendanceDTO.getAttendance_data().getTotal_leaves()));
    } else {
      ((TextView) findViewById(R.id.tv_totalLeave)).setText("Total Leave of the Month- 0");
    }

    // Dates are coloured only when there is at least one schedule entry; otherwise the calendar
    // keeps its previous backgrounds.
    if (caldroidFragment != null && tutorAttendanceDTO.getStudent_schedules().size() > 0) {

      HashMap<Date, Drawable> disableDates = new HashMap<Date, Drawable>();

      int i = 0;
      // Schedule dates are expected as yyyy-MM-dd. An entry that fails to parse is stored under a
      // null key, and later failures overwrite that same key.
      SimpleDateFormat dateFormatIn = new SimpleDateFormat("yyyy-MM-dd");
      for (; i < tutorAttendanceDTO.getStudent_schedules().size(); i++) {
        Date date = null;
        try {
          date = dateFormatIn.parse(tutorAttendanceDTO.getStudent_schedules().get(i).getDate());
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // The schedule status is the key into CommonUtil.getColor(), and the colour int found
        // there becomes the date's background. A duplicate date keeps the colour of its last
        // entry.
        disableDates.put(date, new ColorDrawable(CommonUtil.getColor().get(tutorAttendanceDTO.getStudent_schedules().get(i).getStatus())));
      }

      caldroidFragment.setBackgroundDrawableForDates(disableDates);
      // refreshView redraws the grid so the new backgrounds appear.
      caldroidFragment.refreshView();

    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The Up arrow enabled in onCreate closes this screen.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Cancelling any dialog this activity listens to closes the screen.
    finish();
  }
}
