/*
 * Shows a list of classes and events with their scheduled days, and lets a tutor reschedule or
 * cancel a class. getView draws each row; for non-students the edit button's click runs a
 * past-date check, then either a date picker followed by a time picker or the time picker alone,
 * and ends in showTime, which posts an add_schedule request; cancelling posts cancel_schedule
 * instead. The ClassDTO taken from the clicked view's tag is kept in classDTO and shared by every
 * later dialog step and by onTaskComplete, which stores the server's schedule days back into that
 * same object and redraws. setStudent and setToday must be set before rows are drawn or clicked.
 */
package pws.nactus.branches.adapters;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.ScheduleDayDTO;
import pws.nactus.util.CommonUtil;

public class BranchScheduleAdapter extends BaseAdapter implements View.OnClickListener, AsyncTaskCompleteListener<String>, DatePickerDialog.OnDateSetListener {
	private LayoutInflater inflater;
	/**
	 * viewDateFormat uses the device locale for display, while service_date_format is pinned to
	 * Locale.US so English month abbreviations from the service parse the same on any device.
	 */
	private SimpleDateFormat viewDateFormat, service_date_format;
	private Context context;
	private ArrayList<ClassDTO> tutorclass;
	private ClassDTO classDTO;
	private boolean isStudent;
	private boolean isToday;
	/**
	 * A snapshot of "now" shared by the date and time checks; isLessCurrentDate and noHavePrevious
	 * refresh it, so it reflects the last check, not the moment it is read.
	 */
	Calendar currentDay = Calendar.getInstance();
	public BranchScheduleAdapter(Context context, ArrayList<ClassDTO> classDTOs) {
		this.context = context;
		tutorclass = classDTOs;
		inflater = LayoutInflater.from(context);
		viewDateFormat = new SimpleDateFormat("dd MMM");
		service_date_format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
	}

	@Override
	public int getCount() {
		// One row per ClassDTO, including null entries, which getView guards against.
		return tutorclass.size();
	}

	@Override
	public Object getItem(int i) {
		// Rows read their data straight from tutorclass by position, so no item object is handed
		// out here.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View vi = view;
		MyViewHolder holder;
		// Standard holder pattern: child views are looked up once on inflation and reused from the
		// tag when the list recycles a row.
		if (view == null) {
			holder = new MyViewHolder();

			vi = inflater.inflate(R.layout.my_schedule_view, viewGroup, false);

			holder.tv_event = (TextView) vi.findViewById(R.id.textView47);
			holder.tv_heading = (TextView) vi.findViewById(R.id.tv_heading);
			holder.tvTime = (TextView) vi.findViewById(R.id.tv_time);
			holder.subjectc = (TextView) vi.findViewById(R.id.textView152);
			holder.tv_duration = (TextView) vi.findViewById(R.id.tv_duration);
			holder.tv_subjects = (TextView) vi.findViewById(R.id.tv_subject);
			holder.ll_Scheduled_days = (LinearLayout) vi.findViewById(R.id.ll_Scheduled_days);
			holder.ll_days = (LinearLayout) vi.findViewById(R.id.ll_days);
			holder.tv_tutor_name = (TextView) vi.findViewById(R.id.tv_tutor_name);
			holder.rl_tutor = (LinearLayout) vi.findViewById(R.id.rl_tutor);

			holder.btn_edit = (ImageButton) vi.findViewById(R.id.btn_go);


			vi.setTag(holder);
		} else {
			holder = (MyViewHolder) vi.getTag();

		}

		// Event rows show their own label, hide the edit button and take away the main row's click
		// listener, so they can't be rescheduled; class rows show the subject names instead.
		if (tutorclass.get(i) != null && tutorclass.get(i).getIs_event() == 1) {
			holder.tv_event.setVisibility(View.VISIBLE);
			holder.ll_days.setVisibility(View.VISIBLE);
			holder.subjectc.setText(Html.fromHtml("<b>Class for:</b> "));
			holder.tv_subjects.setText(tutorclass.get(i).getClass_for());
			holder.btn_edit.setVisibility(View.INVISIBLE);

			vi.findViewById(R.id.rl_main).setOnClickListener(null);
			vi.findViewById(R.id.rl_main).setClickable(false);

		} else {
			vi.findViewById(R.id.rl_main).setClickable(false);
			holder.tv_event.setVisibility(View.GONE);
			holder.ll_days.setVisibility(View.VISIBLE);
			holder.subjectc.setText(Html.fromHtml("<b>Subject:</b> "));
			holder.tv_subjects.setText(tutorclass.get(i).getSubjects_name());
			holder.btn_edit.setVisibility(View.VISIBLE);
		}
		if (tutorclass != null && tutorclass.get(i) != null) {

			holder.tv_heading.setText(tutorclass.get(i).getTitle());
			holder.tvTime.setText(tutorclass.get(i).getStart_time());
			holder.btn_edit.setTag(tutorclass.get(i));
			holder.tv_duration.setText(tutorclass.get(i).getDuration() + " Hr.");
			holder.btn_edit.setOnClickListener(this);
			// A recycled row still holds the previous row's day views, so they are removed before
			// the current schedule is added.
			holder.ll_Scheduled_days.removeAllViews();

			if (tutorclass.get(i) != null && tutorclass.get(i).getIs_event() == 1) {
				// An event has a single date, shown as-is, with "Cancelled" in red in the time
				// slot only when is_cancel is set.
				View view1 = inflater.inflate(R.layout.day_time_item, null, false);
				((TextView) view1
						.findViewById(R.id.tv_day)).setText(tutorclass.get(i).getDate());

				if (tutorclass.get(i).is_cancel()) {
					view1.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
					((TextView) view1
							.findViewById(R.id.tv_time)).setTextColor(Color.RED);
					((TextView) view1
							.findViewById(R.id.tv_time)).setText("Cancelled");
				} else {
					view1.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);
				}
				view1.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
				holder.ll_Scheduled_days.addView(view1);
			} else if (tutorclass.get(i) != null && tutorclass.get(i).getScheduleDays() != null) {
				for (ScheduleDayDTO dto : tutorclass.get(i).getScheduleDays()) {
					View view1 = inflater.inflate(R.layout.day_time_item, null, false);
					try {
						((TextView) view1
								.findViewById(R.id.tv_day)).setText(viewDateFormat.format(service_date_format.parse(dto.getScheduleDate())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					((TextView) view1
							.findViewById(R.id.tv_time)).setText(dto.getScheduleTime());

					// A day that has a server id but reschedule status 0 counts as cancelled;
					// checkForCancel uses the same rule.
					if (dto.getId() != 0 && dto.getRescheduleStatus() == 0) {
						((TextView) view1
								.findViewById(R.id.tv_time)).setTextColor(Color.RED);
						((TextView) view1
								.findViewById(R.id.tv_time)).setText("Cancelled");
					}

					holder.ll_Scheduled_days.addView(view1);
					// Compares by identity, so only the list's final entry hides its divider,
					// leaving dividers between the days.
					if (tutorclass.get(i).getScheduleDays().getLast() == dto) {
						view1.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
					}

				}
			}
			// Students get no edit button; the tutor's details are stored as keyed tags on the
			// main row, and clicking it only stores the row's ClassDTO, because onClick acts only
			// on btn_go.
			if (isStudent) {
				holder.btn_edit.setVisibility(View.GONE);
				vi.findViewById(R.id.rl_main).setTag(R.string.id, tutorclass.get(i).getTutor_id());
				vi.findViewById(R.id.rl_main).setTag(R.string.name, tutorclass.get(i).getTutor_name());
				vi.findViewById(R.id.rl_main).setTag(R.string.phone, tutorclass.get(i).getTutor_mobile());
				vi.findViewById(R.id.rl_main).setTag(R.string.image, "");
				vi.findViewById(R.id.rl_main).setTag(R.integer.blocked, tutorclass.get(i).getIs_blocked());
				vi.findViewById(R.id.rl_main).setTag(tutorclass.get(i));
				vi.findViewById(R.id.rl_main).setOnClickListener(this);

				holder.rl_tutor.setVisibility(View.VISIBLE);
				holder.tv_tutor_name.setText(tutorclass.get(i).getTutor_name());
			}
		}

		return vi;
	}


	/**
	 * Zeroes the Calendar.HOUR, minute, second and millisecond fields of the passed calendar and
	 * returns that same object.
	 */
	public Calendar setDateTime(Calendar cal) {

		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return cal;
	}

	/**
	 * Compares two calendars by year, month and day only.
	 *
	 * @return 1 if dt is later, -1 if earlier, 0 if the same day
	 */
	public int DateCompare(Calendar dt, Calendar dt2) {
		// Time of day is ignored; for example the same day at 09:00 and at 23:00 compares as 0,
		// while any day of the next month gives -1 for the earlier argument.
		int dt_year = dt.get(Calendar.YEAR);
		int dt_month = dt.get(Calendar.MONTH);
		int dt_day = dt.get(Calendar.DAY_OF_MONTH);
		int dt2_year = dt2.get(Calendar.YEAR);
		int dt2_month = dt2.get(Calendar.MONTH);
		int dt2_day = dt2.get(Calendar.DAY_OF_MONTH);
		if (dt_year > dt2_year) {
			return 1;
		} else if (dt_year < dt2_year) {
			return -1;
		}
		if (dt_month > dt2_month) {
			return 1;
		} else if (dt_month < dt2_month) {
			return -1;
		}
		if (dt_day > dt2_day) {
			return 1;
		} else if (dt_day < dt2_day) {
			return -1;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Both the edit button and the student main row carry the row's ClassDTO as their plain
		// tag, and the dialogs below all work on this stored value.
		classDTO = (ClassDTO) v.getTag();
		if (v.getId() == R.id.btn_go) {
			// noHavePrevious shows its own alert when it refuses, so nothing more happens here in
			// that case.
			if (noHavePrevious()) {

				AlertDialog.Builder alertDialogBuilder;
				try {
					alertDialogBuilder = new AlertDialog.Builder(context);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder
							.setMessage("Do you want to reschedule or cancel class?");

					alertDialogBuilder
							.setPositiveButton("Reschedule",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											// With isToday set, the user first picks a new date;
											// otherwise only the time is changed, and the time
											// picker runs without the same-day check.
											if (isToday) {
												showDatePickerDialog();
											} else {
												TimePicker(context, classDTO.getStart_time(), false);
											}
										}
									});
					alertDialogBuilder
							.setNegativeButton("Cancel Class",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											// Any one cancelled day makes the whole class count as
											// already cancelled.
											if (checkForCancel(classDTO)) {
												CommonUtil.showOkDialog(context, "Alert", "Selected class already cancelled.");
											} else {
												CommonUtil.showConfirmationDialog("Are you sure you want to cancel class.This will cancel selected class" +
														" in selected date range", "", context, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														cancelClass(classDTO);
														dialog.cancel();

													}
												});


											}
											// Closes the choice dialog; the confirmation dialog
											// shown above stays open on its own.
											dialog.cancel();
										}
									});

					AlertDialog alertDialog = alertDialogBuilder.create();

					// Older platforms get a transparent window background for the dialog.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						alertDialog.getWindow()
								.setBackgroundDrawableResource(
										android.R.color.transparent);
					}
					alertDialog.show();
				} catch (Exception e) {

				}
			}
		}
	}

	private boolean checkForCancel(ClassDTO classDTO) {
		// Returns true as soon as one day has a nonzero id and reschedule status 0; an empty
		// schedule gives false.
		for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {
			if (normalDTO.getId() != 0 && normalDTO.getRescheduleStatus() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false, after showing an alert, when a scheduled or rescheduled day is already past,
	 * and otherwise true. The first day found to fall on today ends the scan with the time-of-day
	 * check, so later days are not looked at. An empty list or a date that fails to parse also
	 * yields true.
	 */
	private boolean noHavePrevious() {
		try {
			Calendar calendar = Calendar.getInstance();
			for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {

				calendar.setTime(service_date_format.parse(normalDTO.getScheduleDate()));
				// This call also refreshes currentDay, which the same-day test just below relies
				// on.
				if (isLessCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
					CommonUtil.showOkDialog(context, "Alert", "You can not reschedule past date classes.");
					return false;
				}
				// A day without a reschedule date counts as past only by its scheduled date;
				// future ones are skipped.
				if (normalDTO.getReschedule_date() == null || normalDTO.getReschedule_date().length() == 0) {

					if (currentDay.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
							currentDay.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
							currentDay.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {

						return checForCurrentTime(normalDTO);
					}
					continue;
				} else {
					// Reschedule dates use "dd-MM-yyyy", the format onDateSet writes, not the
					// service format used for scheduled dates.
					calendar.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(normalDTO.getReschedule_date()));
				}
				currentDay = Calendar.getInstance();
				int dateFlag = DateCompare(currentDay, calendar);
				// A positive result means today is after the rescheduled day; on the same day the
				// time of day decides.
				if (dateFlag > 0) {
					CommonUtil.showOkDialog(context, "Alert", "You can not reschedule past date classes.");
					return false;
				} else if (dateFlag == 0) {

					return checForCurrentTime(normalDTO);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns false with an alert when the class time is earlier than the current time of day; a
	 * null time or one that fails to parse yields true.
	 */
	private boolean checForCurrentTime(ScheduleDayDTO item) {
		DateFormat df = new SimpleDateFormat("hh:mm a", Locale.US);
		String time1 = null;
		if (item.getScheduleTime() != null) {

			int length = item.getScheduleTime().length();

			// only the trailing "hh:mm a" part is compared
			if (length > 8) {
				// For example "Mon 10:30 AM" becomes "10:30 AM"; strings of 8 chars or fewer are
				// used whole.
				time1 = item.getScheduleTime().substring(length - 8, length);
			} else {
				time1 = item.getScheduleTime();
			}
			try {
				Date date1 = df.parse(time1);
				// Formatting and reparsing now drops the date part, so both values sit on the same
				// base day and only the times are compared.
				Date date2 = df.parse(df.format(new Date()));
				if (date1.compareTo(date2) < 0) {
					CommonUtil.showOkDialog(context, "Alert", "You can not reschedule past time classes.");
					return false;
				}
			} catch (IndexOutOfBoundsException e) {

			} catch (ParseException e) {

			}
		}
		return true;
	}

	/**
	 * Opens a time dialog preset to the class start time and, on OK, validates the choice and
	 * hands it to showTime; isCurrent asks for the time to be no earlier than currentDay's hour
	 * and minute.
	 */
	public void TimePicker(Context context, String scheduleTime, final boolean isCurrent) {
		// custom dialog
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog_box_time);
		dialog.setTitle("Select Time");

		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);

		if (classDTO != null) {
			// The "hh:mm aa" pattern expects a string like "04:15 PM"; if parsing fails the picker
			// keeps its default time.
			SimpleDateFormat format = new SimpleDateFormat("hh:mm aa", Locale.US);
			Date dateToSet = null;
			try {
				dateToSet = format.parse(scheduleTime);
			} catch (ParseException e) {

			}
			if (dateToSet != null) {
				Calendar classTime = Calendar.getInstance();
				classTime.setTime(dateToSet);
				timePicker.setCurrentHour(classTime.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(classTime.get(Calendar.MINUTE));
			}
		}
		DisplayMetrics display = context.getResources().getDisplayMetrics();
		final int height = display.heightPixels;
		final int width = display.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timePicker.getLayoutParams();
		// Sizes the picker to three quarters of the screen, e.g. 810 by 1440 pixels on a 1080 by
		// 1920 display.
		params.width = (int) (width * 0.75f);
		params.height = (int) (height * 0.75f);
		timePicker.setLayoutParams(params);


		Button okButton = (Button) dialog.findViewById(R.id.button_ok);

		dialog.show();

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus makes the picker commit a value still being typed before it is
				// read.
				timePicker.clearFocus();
				int hour = timePicker.getCurrentHour();
				int min = timePicker.getCurrentMinute();
				if (isCurrent) {
					// currentDay here holds the time of the last isLessCurrentDate call, which for
					// this path is the moment the date was chosen.
					if (hour < currentDay.get(Calendar.HOUR_OF_DAY)) {
						CommonUtil.showOkDialog(context, "Alert", "Selected time should be greater then current time.");
					} else if (hour == currentDay.get(Calendar.HOUR_OF_DAY)
							&& min < currentDay.get(Calendar.MINUTE)) {
						CommonUtil.showOkDialog(context, "Alert", "Selected time should be greater then current time.");
					} else {
						try {
							Calendar calendar = Calendar.getInstance();

							for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {

								calendar.setTime(service_date_format.parse(normalDTO.getScheduleDate()));
								if (isLessCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
									// For a scheduled day before today, the pick is refused only
									// when both its hour and its minute are below currentDay's.
									if (hour < currentDay.get(Calendar.HOUR_OF_DAY)
											&& min < currentDay.get(Calendar.MINUTE)) {
										CommonUtil.showOkDialog(context, "Alert", "Selected time should be greater then current time.");

										// The early return leaves the picker open so another time
										// can be chosen.
										return;
									}
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						dialog.cancel();
						showTime(hour, min);

					}
				} else {
					try {
						Calendar calendar = Calendar.getInstance();

						for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {

							calendar.setTime(service_date_format.parse(normalDTO.getScheduleDate()));
							if (isLessCurrentDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))) {
								if (hour < currentDay.get(Calendar.HOUR_OF_DAY)
										&& min < currentDay.get(Calendar.MINUTE)) {
									CommonUtil.showOkDialog(context, "Alert", "Selected time should be greater then current time.");

									return;
								}
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					dialog.cancel();
					showTime(hour, min);

				}
				// Also reached after the two alerts in the isCurrent branch, so the picker closes
				// when the time is refused there; the returns inside the loops skip this line.
				dialog.cancel();
			}
		});
	}

	/**
	 * Converts the picked 24-hour time into the display form, e.g. 14 and 5 give "02:05 PM", 0
	 * gives "12:… AM" and 12 stays PM, and then writes it into every schedule day before posting.
	 */
	public void showTime(int hour, int min) {


		String AM_PM;
		if (hour == 0) {
			hour += 12;
			AM_PM = "AM";
		} else if (hour == 12) {
			AM_PM = "PM";
		} else if (hour > 12) {
			hour -= 12;
			AM_PM = "PM";
		} else {
			AM_PM = "AM";
		}

		String myTime = String.format("%02d", hour) + ":" + String.format("%02d", min) + " " + AM_PM;
		HashMap<String, String> postDatas = new HashMap<>();

		postDatas.put("action", "add_schedule");
		for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {
			normalDTO.setClass_id(classDTO.getClass_id());
			normalDTO.setScheduleTime(myTime);
			// The reschedule date is whatever onDateSet last stored on this ClassDTO; on the
			// time-only path it is the value the object already holds.
			normalDTO.setReScheduleDate(classDTO.getRescheduledDate());
			if (classDTO.getUser_member_id() != null) {
				normalDTO.setUser_member_id(classDTO.getUser_member_id());
			}
		}


		postDatas.put("reschedule_data", CommonUtil.getGson().toJson(classDTO.getScheduleDays()));
		// With no network nothing is sent and no message is shown; request code 1 is shared with
		// cancelClass, so onTaskComplete treats both replies alike.
		if (CommonUtil.isNetworkConnected(context)) {
			new RequestCall(context, postDatas, null, this, 1);
		}
	}


	public void cancelClass(ClassDTO classDTO) {
		HashMap<String, String> postDatas = new HashMap<>();

		postDatas.put("action", "cancel_schedule");

		// All of the class's schedule days are sent, each tagged with the class id.
		for (ScheduleDayDTO normalDTO : classDTO.getScheduleDays()) {
			normalDTO.setClass_id(classDTO.getClass_id());
		}


		postDatas.put("reschedule_data", CommonUtil.getGson().toJson(classDTO.getScheduleDays()));

		if (CommonUtil.isNetworkConnected(context)) {
			new RequestCall(context, postDatas, null, this, 1);
		}
	}

	@Override
	public void onTaskComplete(String taskResult, int requestCode) {
		JsonParser parser = new JsonParser();
		JsonObject ele = parser.parse(taskResult).getAsJsonObject();
		try {
			if (ele.get("status").getAsInt() == 1) {
				Type fooType = new TypeToken<LinkedList<ScheduleDayDTO>>() {
				}.getType();
				classDTO.setScheduleDays(CommonUtil.getGson().fromJson(ele.get("reschedule_data").toString(), fooType));

				notifyDataSetChanged();

			}
		} catch (Exception e) {
		}

		// The server message is shown whether or not the update succeeded.
		CommonUtil.errorAleart(context, "", ele.get("message").getAsString());
	}


	/**
	 * Holds a row's child views so that recycled rows skip the view lookups.
	 */
	private class MyViewHolder {
		TextView tv_days, tv_subjects, tv_duration, tv_event, tvTime, tv_heading, subjectc, tv_tutor_name;
		LinearLayout ll_Scheduled_days;
		LinearLayout ll_days, rl_tutor;
		ImageButton btn_edit;
	}

	DatePickerDialog datePickerDialog;

	/**
	 * The picker starts on today; blocking descendant focus keeps the fields from being edited
	 * with the keyboard.
	 */
	private void showDatePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int s = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = new DatePickerDialog(context, this, y, m, s);
		datePickerDialog.getDatePicker().setDescendantFocusability(
				DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePickerDialog.show();

	}


	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
	                      int dayOfMonth) {
		try {
			// Past days are refused; today itself is allowed.
			if (isLessCurrentDate(year, monthOfYear, dayOfMonth)) {
				CommonUtil.showOkDialog(context, "Alert", "Date should be greater than or equal to current date.");
			} else {
				if (classDTO.getEnd_date() != null && classDTO.getEnd_date().length() != 0) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

					Calendar endCal = Calendar.getInstance();
					Calendar selectedCal = Calendar.getInstance();

					endCal.setTime(format.parse(classDTO.getEnd_date()));
					selectedCal.set(year, monthOfYear, dayOfMonth);

					// With an end date, a day after it is refused, and the end date itself is
					// allowed.
					if (DateCompare(selectedCal, endCal) > 0) {
						CommonUtil.showOkDialog(context, "Alert", "Reschedule date must be less then or equal to class end date.");
					} else {
						// Calendar months start at 0, hence the +1, so day 5 in month index 2 is
						// stored as "05-03-" followed by the year.
						classDTO.setRescheduledDate(String.format("%02d", dayOfMonth) + "-"
								+ String.format("%02d", (monthOfYear + 1)) + "-"
								+ String.format("%02d", year));

						boolean isTodayReschedule = false;
						// Choosing today turns on the time picker's same-day check.
						if (DateCompare(currentDay, selectedCal) == 0) {
							isTodayReschedule = true;
						}
						TimePicker(context, classDTO.getStart_time(), isTodayReschedule);
					}

				} else {
					classDTO.setRescheduledDate(String.format("%02d", dayOfMonth) + "-"
							+ String.format("%02d", (monthOfYear + 1)) + "-"
							+ String.format("%02d", year));

					boolean isTodayReschedule = false;
					if (currentDay.get(Calendar.YEAR) == year &&
							currentDay.get(Calendar.MONTH) == monthOfYear &&
							currentDay.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {

						isTodayReschedule = true;
					}

					TimePicker(context, classDTO.getStart_time(), isTodayReschedule);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns true only when the given day is strictly before today; as a side effect it sets
	 * currentDay to now.
	 */
	public boolean isLessCurrentDate(int year, int monthOfYear,
	                                 int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		currentDay = Calendar.getInstance();
		calendar.set(year, monthOfYear, dayOfMonth);

		int i = DateCompare(currentDay, calendar);
		if (i > 0) {
			return true;
		}

		return false;
	}

	public void setStudent(boolean isStudent) {
		this.isStudent = isStudent;
	}

	/**
	 * Decides whether Reschedule starts with a date picker (true) or goes straight to the time
	 * picker (false).
	 */
	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}


}
