/*
 * Builds an Android screen for creating an event, loads tutor and class choices from the server,
 * checks the form and posts an add_event request. In onCreateView, init reads the stored user JSON
 * and binds the views. Two RequestCall requests then go out, and their responses come back through
 * onTaskComplete, routed by request code: code 2 fills the tutor spinner and then prefills the
 * form from classDTO, and code 1 builds the class picker list. Submit sends code 3. If that
 * response reports a clash, a confirmation dialog can resend the same data with force_schedule
 * set. The Calendar c holds the duration and class_id holds the comma-joined ids of the checked
 * classes, and both are shared across handlers.
 */
package pws.nactus.Events.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Events.models.EventClassDTO;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.DashboardFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment;
import pws.nactus.util.SessionManager;

/**
 * Acts as its own click listener, event-type spinner listener and completion callback for every
 * RequestCall it starts.
 */
public class FragmentCreateEvent extends Fragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AsyncTaskCompleteListener<String> {
	private static String TAG = FragmentCreateEvent.class.getSimpleName();
	/**
	 * Request code that routes the add_event response in onTaskComplete; the class-data and
	 * class-list requests use the literal codes 2 and 1.
	 */
	private final int CREATE_EVENT_RESPONSE = 3;
	private View view;
	String[] classList1;
	private Activity activity;
	private DatePickerDialog datePickerDialog;
	private SessionManager sessionManager;
	private EditText et_startdate, et_starttime, et_event_name;
	private TextView tv_time, tv_plus, tv_minus;
	/**
	 * Holds the event duration as an hour and minute of the day, not as a date; df renders it as
	 * HH:mm into tv_time, so 90 minutes shows as 01:30.
	 */
	private Calendar c;
	private SimpleDateFormat df;
	private ViewFlipper viewFlipper;
	/**
	 * Spinner positions map to request values in callServiceForCreateEvent. Position 0 is a prompt
	 * that validation rejects, and the last position reveals et_other_event.
	 */
	private String[] Event_Type = { "Select Event Type", "Extra Class", "Test"
			, "Other" };
	private Spinner sp_event_type, sp_tutor;
	private ArrayAdapter ad_event_type, ad_tutor;
	/**
	 * tutor_list and tutor_list_ids are parallel, with a placeholder at index 0, so spinner
	 * position p matches tutor_list_ids p and user_tutors p-1. class_list_id holds class titles,
	 * in step with class_list.
	 */
	private ArrayList<String> tutor_list, class_list_id, tutor_list_ids;
	private ArrayList<EventClassDTO> class_list;
	private TutorCategoryDTO categoryDTO;
	private UserDTO userDTO;
	AddTutorDto addTutorDto;
	CheckBox cb_notification;
	private ClassDTO classDTO;
	private EditText et_other_event, et_className;
	/**
	 * Comma-joined ids of the classes checked in the picker, or null when none are checked; submit
	 * is refused while it is null.
	 */
	private String class_id;
	/**
	 * Starts empty and is replaced when the class-list response arrives, together with is_checked.
	 */
	CharSequence dialogList[] = new CharSequence[0];
	boolean is_checked[];
	Tracker mTracker;
	/**
	 * AM or PM suffix produced by the last showTime call.
	 */
	private String format = "";
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Captured here because init, the requests and the dialogs all need the activity before
		// the view exists.
		activity = getActivity();
		mTracker = ((MyApplication)activity.getApplication()).getDefaultTracker();
	}

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName("Manage Event");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_create_event, container,
				false);
		// When a "class" argument is supplied, its duration seeds the timer and fillValueFromDto
		// later copies its other fields.
		if (getArguments() != null) {
			classDTO = (ClassDTO) getArguments().getSerializable("class");
		}
		init();
		// Each list gets a placeholder at index 0, which keeps spinner positions aligned with the
		// tutor id list once the response appends entries.
		tutor_list = new ArrayList<>();
		class_list = new ArrayList<>();
		class_list_id = new ArrayList<>();
		tutor_list_ids = new ArrayList<>();
		tutor_list_ids.add("Select Faculty_id");
		tutor_list.add("Select Faculty (Optional)");

		if (classDTO != null) {
			tv_time.setText(classDTO.getDuration());
			String time = tv_time.getText().toString();
			// Expects an "H:MM" duration; for example "1:30" sets hour 1 and minute 30 and is
			// shown as 01:30.
			String time_array[] = time.split(":");
			df = new SimpleDateFormat("HH:mm");
			c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time_array[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(time_array[1]));
			tv_time.setText(df.format(c.getTime()));
		} else {
			df = new SimpleDateFormat("HH:mm");
			c = Calendar.getInstance();
			// The default duration is 00:30, which is also the floor kept by the minus button.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 30);

			tv_time.setText(df.format(c.getTime()));
		}
		// Both requests run asynchronously and may finish in either order; prefilling waits for
		// the code 2 response, because it needs the tutor ids.
		getTutorDetails();
		getTutorList();
		

		ad_event_type = new ArrayAdapter(activity,
				R.layout.spinner_item_selected, Event_Type);

		ad_event_type.setDropDownViewResource(R.layout.spinner_item);
		sp_event_type.setAdapter(ad_event_type);

		// This adapter is built over a list that only has the placeholder so far; the code 2
		// response swaps in a new adapter once the tutors are appended.
		ad_tutor = new ArrayAdapter(activity, R.layout.spinner_item_selected,
				tutor_list);
		ad_tutor.setDropDownViewResource(R.layout.spinner_item);
		sp_tutor.setAdapter(ad_tutor);

		sp_event_type.setOnItemSelectedListener(this);

		return view;
	}

	/**
	 * Called only after the code 2 response has filled tutor_list_ids, so the stored tutor member
	 * id can be found among the spinner positions.
	 */
	private void fillValueFromDto() {
		if (classDTO != null) {
			et_event_name.setText(classDTO.getTitle());
			
			String subject = classDTO.getSubjects();
			// Splits the comma-separated subject ids and skips blank parts, so "3, 5," gives [3,
			// 5].
			String subjects_ids[]=subject.split(",");
			ArrayList<Integer>ids=new ArrayList<>();
			for (int i = 0; i < subjects_ids.length; i++) {
				if (subjects_ids[i].trim().length() > 0) {
					ids.add(Integer.parseInt(subjects_ids[i].trim()));
				}
			}
			if(userDTO!=null){
			userDTO.setSelectedSubjectIds(ids);
			
			}
			
			if (classDTO.getUser_member_id() != null) {
				int tutorId = 0;
				// The last matching index wins; when nothing matches, the spinner stays on the
				// placeholder at 0.
				for (int i = 0; i < tutor_list_ids.size(); i++) {
					if (classDTO.getUser_member_id().length() > 0
							&& tutor_list_ids.get(i).equals(
									classDTO.getUser_member_id())) {
						tutorId = i;
					}
				}
				sp_tutor.setSelection(tutorId);
			}

			et_startdate.setText(classDTO.getStart_date());
			tv_time.setText(classDTO.getDuration());
			et_starttime.setText(classDTO.getSubjects_name());
			et_starttime.setText(classDTO.getStart_time());
			// A notification flag of 1 ticks the box; any other value clears it.
			if (classDTO.getNotification() == 1) {
				cb_notification.setChecked(true);
			} else {
				cb_notification.setChecked(false);
			}
		}
	}

	/**
	 * Needs activity, which is set in onCreate, and the inflated view; it parses the session user
	 * and binds each widget and click handler.
	 */
	private void init() {
		if (activity != null) {
			sessionManager = new SessionManager(activity);
			String user_data = sessionManager.getUserIngo();
			Gson gson = CommonUtil.getGson();
			userDTO = gson.fromJson(user_data, UserDTO.class);
			
			cb_notification = (CheckBox) view
					.findViewById(R.id.cb_notification);
			viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.findViewById(R.id.btn_submit).setOnClickListener(this);
			sp_tutor = (Spinner) view.findViewById(R.id.spr_tutor);
			et_startdate = (EditText) view.findViewById(R.id.et_start_date);
			et_event_name = (EditText) view.findViewById(R.id.et_event_name);
			et_starttime = (EditText) view.findViewById(R.id.et_start_time);
			et_className = (EditText) view.findViewById(R.id.et_class_name);
			et_other_event = (EditText) view.findViewById(R.id.et_other_event);
			tv_plus = (TextView) view.findViewById(R.id.add_more);
			tv_minus = (TextView) view.findViewById(R.id.reduce_time);
			sp_event_type = (Spinner) view.findViewById(R.id.spr_eveTyp);
			et_startdate.setOnClickListener(this);
			et_starttime.setOnClickListener(this);
			et_className.setOnClickListener(this);
			tv_plus.setOnClickListener(this);
			tv_minus.setOnClickListener(this);
			
			// The tutor spinner is shown only to institute accounts, which are also the only ones
			// that send a user_member_id.
			if(userDTO.getIs_institute()==1){
				sp_tutor.setVisibility(View.VISIBLE);
			}else{
				sp_tutor.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Sends the classdata request with code 2. If the device is offline nothing is sent, so the
	 * tutor spinner and the prefill are never filled.
	 */
	private void getTutorDetails() {
		if (activity != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("action", "classdata");
			params.put("user_id", String.valueOf(userDTO.getId()));

			if (CommonUtil.isNetworkConnected(activity)) {
				new RequestCall(getContext(), params, null,
						FragmentCreateEvent.this, 2);
			}
		}
	}

	/**
	 * Sends the classlist request with code 1; its response provides the classes offered in the
	 * class picker.
	 */
	public void getTutorList() {
		if (CommonUtil.isNetworkConnected(activity)) {
			HashMap<String, String> params = new HashMap<>();
			params.put("action", "classlist");
			params.put("tutor", "1");
			params.put("user_id", String.valueOf(userDTO.getId()));
			new RequestCall(activity, params, null, FragmentCreateEvent.this, 1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_start_date:
			showDatePickerDialog(et_startdate);
			break;
		case R.id.et_start_time:
			TimePicker(et_starttime);
			break;
		// Checks title, event type, date, time and class in that order; the first empty one shows
		// an alert and stops, and only a fully valid form is sent.
		case R.id.btn_submit:
			if (activity != null) {
				if (et_event_name.getText().toString().length() == 0) {
					CommonUtil.errorAleart(activity, getResources()
							.getString(R.string.app_name), getResources()
							.getString(R.string.event_title_validation));
					return;
				} else if (sp_event_type.getSelectedItemPosition() == 0) {
					CommonUtil.errorAleart(activity, getResources().getString(
							R.string.app_name), getResources().getString(
							R.string.class_event_type_validation));
					return;
				} else if (et_startdate.getText().toString().length() == 0) {
					CommonUtil.errorAleart(activity, getResources().getString(
							R.string.app_name), getResources().getString(
							R.string.class_start_date__validation));
					return;
				} else if (et_starttime.getText().toString().length() == 0) {
					CommonUtil.errorAleart(activity, getResources().getString(
							R.string.app_name), getResources().getString(
							R.string.class_start_time__validation));
					return;
				} else if (class_id == null) {
					CommonUtil.errorAleart(activity, getResources().getString(
							R.string.app_name), getResources().getString(R.string.class_validation));
					return;
				}
				else{
					callServiceForCreateEvent();
				}
			
			}
			break;
		case R.id.reduce_time:
			// the duration never goes below 30 minutes
			if (c.get(Calendar.HOUR_OF_DAY) < 1) {
				if (c.get(Calendar.MINUTE) <= 30) {
					break;
				}
			}

			// Steps down by 15 minutes; for example 01:00 has hour 1, so it is not held and
			// becomes 00:45, which becomes 00:30 on the next tap.
			c.add(Calendar.MINUTE, -15);
			tv_time.setText(df.format(c.getTime()));
			break;
		case R.id.spr_eveTyp:
			sp_event_type.setOnItemSelectedListener(this);
			break;
		case R.id.add_more:
			// Adds 15 minutes with no upper limit check.
			c.add(Calendar.MINUTE, 15);
			tv_time.setText(df.format(c.getTime()));
			break;
		case R.id.et_class_name:
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(
					getContext());
			alertdialog.setTitle("Select CLass");

			// The item listener does nothing; the OK handler reads the checked rows straight from
			// the dialog's ListView instead.
			alertdialog.setMultiChoiceItems(dialogList, is_checked,
					new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {
						}

					});

			alertdialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// collect the titles and ids of the checked classes
							ListView list = ((AlertDialog) dialog)
									.getListView();
							StringBuilder item = new StringBuilder();
							StringBuilder id = new StringBuilder();
							// Row i matches class_list i, because dialogList and class_list are
							// filled from the same unexpired entries in the same order.
							for (int i = 0; i < list.getCount(); i++) {

								if (list.isItemChecked(i)) {
									if (item.length() > 0) {
										item.append(",");
									}
									item.append(list.getItemAtPosition(i));

									if (class_list
											.get(i)
											.getClass_title()
											.equals(list.getItemAtPosition(i))) {
										if (id.length() > 0) {
											id.append(",");
										}
									}
									// Checking rows 0 and 2 whose ids are 7 and 9 builds "7,9";
									// class_id is refreshed after each checked row, so it ends up
									// holding the full list.
									id.append(class_list
											.get(i).getClass_id());
									class_id = id.toString();
								}

							}
							// With nothing checked, the label is reset and class_id is set back to
							// null, so submit validation blocks the request.
							if (item.toString().trim().equals("")) {
								et_className.setText("Select Class");
								item.setLength(0);
								class_id = null;
							} else {
								et_className.setText(item);
							}
						}
					});

			alertdialog.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog alert = alertdialog.create();
			alert.show();
			break;
		default:
			break;

		}
	}

	/**
	 * Turns the form into add_event parameters. Event type positions 1, 2 and 3 become extra, test
	 * and other, and other also sends the free text.
	 */
	private void callServiceForCreateEvent() {
		if (activity != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("action", "add_event");
			params.put("user_id", String.valueOf(userDTO.getId()));
			params.put("class_id", class_id);
			params.put("user_id", String.valueOf(userDTO.getId()));
			params.put("title", et_event_name.getText().toString());
			if (sp_event_type.getSelectedItemPosition() == 1) {
				params.put("type", "extra");
			} else if (sp_event_type.getSelectedItemPosition() == 2) {
				params.put("type", "test");
			} else if (sp_event_type.getSelectedItemPosition() == 3) {
				params.put("type", "other");
				params.put("type_other", et_other_event.getText().toString());
			}
			if (cb_notification.isChecked()) {
				params.put("notification", "1");
			} else {
				params.put("notification", "0");
			}

			// A tutor at spinner position p is sent as user_tutors p-1, because of the
			// placeholder; addTutorDto is only set when the server reported tutors.
			if (sp_tutor.getSelectedItemPosition() != 0) {
				if (userDTO.getIs_institute() == 1) {
					{
						params.put(
								"user_member_id",
								String.valueOf(addTutorDto.getUser_tutors()
										.get(sp_tutor
												.getSelectedItemPosition() - 1)
										.getMember_id()));
					}
				}
				
			}
			// Date, start time and duration are sent as the text shown: day-month-year, hh:mm
			// AM/PM, and HH:mm.
			params.put("date", et_startdate.getText().toString());
			params.put("start_time", et_starttime.getText().toString());
			params.put("duration", tv_time.getText().toString());
			if (CommonUtil.isNetworkConnected(activity)) {
				new RequestCall(activity, params, null, FragmentCreateEvent.this, CREATE_EVENT_RESPONSE);
			}
		}
	}

	private void showDatePickerDialog(EditText editText) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (activity != null) {
			if (editText.getText().toString().equals("")) {
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			} else {
				// Existing text is read as day-month-year split on "-", and the month is reduced
				// by one because Calendar months start at zero, so month 3 becomes 2.
				String[] dob = editText.getText().toString().split("-");
				year = Integer.parseInt(dob[2]);
				month = Integer.parseInt(dob[1]) - 1;
				day = Integer.parseInt(dob[0]);
			}
			DatePickerFragment obj = new DatePickerFragment(true, true);
			obj.setContext(activity);
			obj.setEdittext(editText);
			datePickerDialog = new DatePickerDialog(activity, obj, year, month,
					day);
			// Days before the current time cannot be picked.
			datePickerDialog.getDatePicker().setMinDate(
					System.currentTimeMillis() - 1000);
			datePickerDialog
					.getDatePicker()
					.setDescendantFocusability(
							ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			datePickerDialog.show();
		}

	}

	/**
	 * Routes each response by the request code passed to RequestCall: 2 for tutors and prefill, 1
	 * for the class list, 3 for the create result.
	 */
	@Override
	public void onTaskComplete(String result, int method) {

		if (method == 2) {

			if (method == 2) {
				System.out.println("CreateClass_Response:-" + result);
				JSONObject myobject;
				try {
					myobject = new JSONObject(result);
					// The returned array is not used, but a response without student_strengths
					// throws here and skips the tutor filling; categoryDTO and the prefill still
					// run below.
					myobject.getJSONArray("student_strengths");
					JSONArray array = null;
					// Tutors are read only when the count is positive, and addTutorDto is parsed
					// at the same point so its list lines up with the spinner entries.
					if (myobject.getInt("user_tutors_cnt") > 0) {
						addTutorDto = new Gson().fromJson(result,
								AddTutorDto.class);

						array = myobject.getJSONArray("user_tutors");
					}

					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							try {
								tutor_list_ids.add(array.getJSONObject(i)
										.getString("member_id"));
								tutor_list.add(array.getJSONObject(i)
										.getString("name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// A new adapter over the grown list replaces the placeholder-only one set in
					// onCreateView.
					ad_tutor = new ArrayAdapter(activity,
							R.layout.spinner_item_selected, tutor_list);

					ad_tutor.setDropDownViewResource(R.layout.spinner_item);
					sp_tutor.setAdapter(ad_tutor);
				} catch (JSONException e1) {
					e1.printStackTrace();

				}

				// Parsed in its own try block, so a mapping failure here does not stop
				// fillValueFromDto.
				try {
					categoryDTO = CommonUtil.getGson().fromJson(result,
							TutorCategoryDTO.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fillValueFromDto();
			}

		} else if (method == 1) {
			System.out.println("TUTOR_CLASS" + result);
			JSONObject myobject;

			try {
				myobject = new JSONObject(result);
				JSONArray array = myobject.getJSONArray("tutorclass");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						try {
							EventClassDTO obj = new EventClassDTO();
							obj.setClass_title(array.getJSONObject(i)
									.getString("title"));
							obj.setClass_id(array.getJSONObject(i).getString(
									"class_id"));
							// Only classes whose is_expired is "0" are kept, and each one is added
							// to both lists together so their indexes stay aligned.
							if(array.getJSONObject(i).getString(
									"is_expired").equalsIgnoreCase("0")){
							class_list.add(obj);

								class_list_id.add(array.getJSONObject(i)
										.getString("title"));
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Rebuilt from the filtered titles, with a fresh all-false checked array of the
				// same length.
				dialogList = class_list_id
						.toArray(new CharSequence[class_list_id.size()]);
				is_checked = new boolean[dialogList.length];
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (method == CREATE_EVENT_RESPONSE) {
			// The analytics event is sent before the response is parsed, whatever the outcome.
			mTracker.send(new HitBuilders.EventBuilder().setLabel("Create Event").setCategory("Create Event").setAction("Create Event").build());
			if (activity != null) {
				JSONObject jsonObjectCreateEvent = null;
				try {
					jsonObjectCreateEvent = new JSONObject(result);
					System.out.println("Create_event_Response:-" + result);
					// On success the message is shown and the screen is replaced by the dashboard,
					// clearing the previous fragments.
					if (jsonObjectCreateEvent.getBoolean("status")) {
						Toast.makeText(activity,
								jsonObjectCreateEvent.getString("message"),
								Toast.LENGTH_LONG).show();
						((ActivityInterface) getActivity())
						.changeMainFragmentWithClear(new DashboardFragment());
					} else {
						// An is_clash value of "2" asks the user to confirm a forced schedule; any
						// other failure only shows the server message.
						if(jsonObjectCreateEvent.getString("is_clash").equals("2")){
							showAlert(jsonObjectCreateEvent.getString("message"));
						}
						else{
							Toast.makeText(activity,
									jsonObjectCreateEvent.getString("message"),
									Toast.LENGTH_LONG).show();


						}



					}
				} catch (JSONException e) {
					e.printStackTrace();
					// When the JSON parsed but a key lookup failed, it still tries to show the
					// server message.
					if (jsonObjectCreateEvent != null) {
						try {
							Toast.makeText(activity,
									jsonObjectCreateEvent.getString("message"),
									Toast.LENGTH_LONG).show();
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}

		}

	}

	/**
	 * Builds the same parameters as callServiceForCreateEvent plus force_schedule=1. It is sent
	 * only from the clash dialog, and its reply returns through the same code 3 branch.
	 */
	private void callServiceForCreateEvent1() {
		if (activity != null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("action", "add_event");
			params.put("user_id", String.valueOf(userDTO.getId()));
			params.put("class_id", class_id);
			params.put("force_schedule", "1");
			params.put("user_id", String.valueOf(userDTO.getId()));
			params.put("title", et_event_name.getText().toString());
			if (sp_event_type.getSelectedItemPosition() == 1) {
				params.put("type", "extra");
			} else if (sp_event_type.getSelectedItemPosition() == 2) {
				params.put("type", "test");
			} else if (sp_event_type.getSelectedItemPosition() == 3) {
				params.put("type", "other");
				params.put("type_other", et_other_event.getText().toString());
			}
			if (cb_notification.isChecked()) {
				params.put("notification", "1");
			} else {
				params.put("notification", "0");
			}
			if (userDTO.getIs_institute() == 1) {
				if (sp_tutor.getSelectedItemPosition() != 0) {
					{
						params.put(
								"user_member_id",
								String.valueOf(addTutorDto.getUser_tutors()
										.get(sp_tutor
												.getSelectedItemPosition() - 1)
										.getMember_id()));
					}
				}
				
			}
			params.put("date", et_startdate.getText().toString());
			params.put("start_time", et_starttime.getText().toString());
			params.put("duration", tv_time.getText().toString());
			if (CommonUtil.isNetworkConnected(activity)) {
				new RequestCall(activity, params, null, FragmentCreateEvent.this, CREATE_EVENT_RESPONSE);
			}
		}
	}
	
	/**
	 * CONTINUE resends the event with force_schedule, and CANCEL closes the dialog and leaves the
	 * form as it is for editing.
	 */
	private void showAlert(String response) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Nactus");

		builder.setMessage(response);

		builder.setPositiveButton("CONTINUE",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callServiceForCreateEvent1();
					}
				});
		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		AlertDialog alertDialog = builder.create();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			alertDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

		}
		alertDialog.show();

	}

	/**
	 * Returns true when the first flipper page is shown, so the caller can handle back itself;
	 * otherwise it moves back one page and returns false.
	 */
	public boolean performBackOperation() {
		if (viewFlipper.getDisplayedChild() == 0) {
			return true;
		} else {
			viewFlipper.showPrevious();
			return false;
		}
	}

	/**
	 * Opens a custom time dialog sized to 75% of the screen, and OK writes the chosen time into
	 * the given field through showTime.
	 */
	public void TimePicker(final EditText editText) {
		final Dialog d = new Dialog(getActivity());
		d.setContentView(R.layout.custom_dialog_box_time);
		d.setTitle("Select Time");

		final TimePicker timePicker = (TimePicker) d
				.findViewById(R.id.timePicker1);

		if (classDTO != null) {
			// For an existing class, the field text is parsed as hh:mm aa in the US locale, so
			// "02:15 PM" presets 14:15; unparsable text leaves the picker's default.
			SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa",
					Locale.US);
			Date date = null;
			try {
				date = parseFormat.parse(editText.getText().toString());
			} catch (ParseException e) {
			}
			if (date != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			}
		}
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timePicker.getLayoutParams();
		params.width = (int) (width * 0.75f);
		params.height = (int) (height * 0.75f);
		timePicker.setLayoutParams(params);
		Button b1 = (Button) d.findViewById(R.id.button_ok);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timePicker.clearFocus();

				int hours = timePicker.getCurrentHour();
				int mins = timePicker.getCurrentMinute();
				showTime(hours, mins, editText);

				d.dismiss();
			}

		});
		d.show();

	}

	public void showTime(int hour, int min, EditText editText) {
		// Display selected time in textbox

		if (hour == 0) {

			hour += 12;

			format = "AM";
		} else if (hour == 12) {

			format = "PM";

		} else if (hour > 12) {

			hour -= 12;

			format = "PM";

		} else {

			format = "AM";
		}

		editText.setText(new StringBuilder().append(String.format("%02d", hour))
				.append(":").append(String.format("%02d", min)).append(" ")
				.append(format));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides any open soft keyboard as the screen is torn down.
		CommonUtil.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int selectedItemPosition, long id) {
		// Only the last type, Other, shows the text field whose content is sent as type_other.
		if (selectedItemPosition == Event_Type.length - 1) {
			et_other_event.setVisibility(View.VISIBLE);
		} else {
			et_other_event.setVisibility(View.GONE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
