/*
 * Shows a weekly timetable as a scrolling grid and lets the user edit it in memory. Each row is
 * one period from the list, with seven day columns keyed by the day strings "1" to "7"; each
 * column shows a subject, a faculty and a time cell. Tapping a column opens a dialog that requests
 * the subject list, then the faculty list for the chosen subject, and on submit appends new week
 * items to that period's list or removes the item for that day. Network replies come back through
 * onTaskComplete, told apart by request code, and fill the spinner fields that the most recently
 * opened dialog assigned. The edited data is read back through getList.
 */
package pws.nactus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pws.nactus.R;
import pws.nactus.dto.FacultiesListDTO;
import pws.nactus.dto.FacultyListItem;
import pws.nactus.dto.SchduleListBean;
import pws.nactus.dto.ScheduleWeekItemsBean;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Implements the request listener so that RequestCall can hand both list responses back to this
 * adapter through onTaskComplete.
 */
public class ScheduleDisplayCreateAdapter extends RecyclerView.Adapter
        implements AsyncTaskCompleteListener<String> {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    /**
     * The session's user JSON is parsed once in the constructor, and its id is sent as tutor_id in
     * both the subject and the faculty requests.
     */
    private final SessionManager sessionManager;
    private UserDTO userDTO;

    /**
     * One entry per period row. The adapter edits each entry's week item list in place, so the
     * caller holding this list sees every addition and removal.
     */
    private ArrayList<SchduleListBean> classList;
    private Context context;
    /**
     * AM or PM suffix chosen by the latest showTime call; it is only read inside showTime.
     */
    private String format = "";
    /**
     * Spinners of the dialog that is currently open. Each call to showDialogScheduleDetail
     * reassigns them, and onTaskComplete fills whichever spinners were assigned last.
     */
    private Spinner sp_select_faculty;
    private Spinner sp_select_subject;

    /**
     * Set by the faculty spinner listener. Submit copies them into new items only when the faculty
     * spinner's current selection is not the "-1" placeholder.
     */
    private String faculty_name,faculty_id;

    /**
     * Request codes passed to RequestCall and returned in onTaskComplete to tell the subject and
     * faculty responses apart.
     */
    private final int SUBJECTS_LIST_DATA = 4;
    private final int FACULTY_LIST_DATA = 5;
    private SubjectListDTO subjectListDTO;
    private FacultiesListDTO facultiesListDTO;
    /**
     * Set by the subject spinner listener; submit copies these fields, not the spinner item, into
     * every new week item.
     */
    private String subject_name;
    private String subject_id;

    public ScheduleDisplayCreateAdapter(Context context,
                                        ArrayList<SchduleListBean> classList) {
        sessionManager = new SessionManager(context);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        this.context = context;
        this.classList = classList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_schedule_display_create, parent, false);
        // Every row uses the same layout and holder, whatever viewType is passed in.
        return new StudentReportHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

            final StudentReportHolder holder = (StudentReportHolder) holder1;

            holder.tvPeriodName.setText(classList.get(position).getPeriod_name());

            // The period's items, each tagged with a day string; there may be none, one or several
            // per day.
            List<ScheduleWeekItemsBean> item=classList.get(position).getScheduleWeekItems();

            // Holders are recycled, so all 21 cells are cleared and given back their layout
            // background first. Without this, a day that has no item in this period would keep the
            // text and colors of the row the holder last showed.
            for (TextView tv : new TextView[]{holder.tvSubject1, holder.tvSubject2, holder.tvSubject3,
                    holder.tvSubject4, holder.tvSubject5, holder.tvSubject6, holder.tvSubject7,
                    holder.tvFaculty1, holder.tvFaculty2, holder.tvFaculty3, holder.tvFaculty4,
                    holder.tvFaculty5, holder.tvFaculty6, holder.tvFaculty7,
                    holder.tvTime1, holder.tvTime2, holder.tvTime3, holder.tvTime4,
                    holder.tvTime5, holder.tvTime6, holder.tvTime7}) {
                resetCell(tv);
            }

            // Each item writes into the column picked by its day. A later item with the same day
            // overwrites the earlier one's text, and an item whose day is not "1" to "7" is not
            // shown. Colors are applied only when present; otherwise the background restored by
            // resetCell stays.
            for(int i=0;i<item.size();i++){
                String day = item.get(i).getDay();
                if(day.equalsIgnoreCase("1")){
                    // Day 1 clears the subject text explicitly when the name is null; the other
                    // days rely on the reset above having already emptied the cell.
                    if(item.get(i).getSubject_name() !=null){
                        holder.tvSubject1.setText(item.get(i).getSubject_name());
                    }else{
                        holder.tvSubject1.setText("");
                    }

                    holder.tvFaculty1.setText(item.get(i).getFaculty_name());
                    holder.tvTime1.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject1.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty1.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("2")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject2.setText(item.get(i).getSubject_name());
                    holder.tvFaculty2.setText(item.get(i).getFaculty_name());
                    holder.tvTime2.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject2.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty2.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("3")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject3.setText(item.get(i).getSubject_name());
                    holder.tvFaculty3.setText(item.get(i).getFaculty_name());
                    holder.tvTime3.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject3.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty3.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("4")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject4.setText(item.get(i).getSubject_name());
                    holder.tvFaculty4.setText(item.get(i).getFaculty_name());
                    holder.tvTime4.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject4.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty4.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("5")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject5.setText(item.get(i).getSubject_name());
                    holder.tvFaculty5.setText(item.get(i).getFaculty_name());
                    holder.tvTime5.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject5.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty5.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("6")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject6.setText(item.get(i).getSubject_name());
                    holder.tvFaculty6.setText(item.get(i).getFaculty_name());
                    holder.tvTime6.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject6.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty6.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }else if(day.equalsIgnoreCase("7")){
                    if(item.get(i).getSubject_name() !=null)
                        holder.tvSubject7.setText(item.get(i).getSubject_name());
                    holder.tvFaculty7.setText(item.get(i).getFaculty_name());
                    holder.tvTime7.setText(item.get(i).getTime());
                    if(item.get(i).getSubject_color()!=null)
                        holder.tvSubject7.setBackgroundColor(Color.parseColor(item.get(i).getSubject_color()));
                    if(item.get(i).getFaculty_color()!=null)
                        holder.tvFaculty7.setBackgroundColor(Color.parseColor(item.get(i).getFaculty_color()));
                }
            }

            // Each day container opens the edit dialog for its own day. The list is fetched at
            // click time using the position captured at bind time, and notifyDataSetChanged
            // re-binds every row after an edit, which refreshes that captured position.
            holder.ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"1",position);
                }
            });

            holder.ll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"2",position);
                }
            });
            holder.ll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"3",position);
                }
            });
            holder.ll4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"4",position);
                }
            });
            holder.ll5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"5",position);
                }
            });
            holder.ll6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"6",position);
                }
            });
            holder.ll7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ScheduleWeekItemsBean> finalItem = classList.get(position).getScheduleWeekItems();
                    showDialogScheduleDetail(finalItem,"7",position);
                }
            });
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds the seven day containers and the 21 cells of one row; the numeric suffix of each field
     * equals the day string it displays.
     */
    public class StudentReportHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll1,ll2,ll3,ll4,ll5,ll6,ll7;
        public TextView  tvPeriodName,tvFaculty1,tvFaculty2,tvFaculty3,tvFaculty4,tvFaculty5,
                tvFaculty6, tvFaculty7;
        public TextView  tvTime1,
                tvTime2,
                tvTime3,
                tvTime4,
                tvTime5,
                tvTime6,
                tvTime7;

        public TextView  tvSubject1,
                tvSubject2,
                tvSubject3,
                tvSubject4,
                tvSubject5,
                tvSubject6,
                tvSubject7;

        public StudentReportHolder(View view) {
            super(view);
            this.tvPeriodName = (TextView) view.findViewById(R.id.tvPeriodName);
            this.tvSubject1 = (TextView) view.findViewById(R.id.tvSubject1);
            this.tvSubject2 = (TextView) view.findViewById(R.id.tvSubject2);
            this.tvSubject3 = (TextView) view.findViewById(R.id.tvSubject3);
            this.tvSubject4 = (TextView) view.findViewById(R.id.tvSubject4);
            this.tvSubject5 = (TextView) view.findViewById(R.id.tvSubject5);
            this.tvSubject6 = (TextView) view.findViewById(R.id.tvSubject6);
            this.tvSubject7 = (TextView) view.findViewById(R.id.tvSubject7);
            this.tvFaculty1 = (TextView) view.findViewById(R.id.tvFaculty1);
            this.tvFaculty2 = (TextView) view.findViewById(R.id.tvFaculty2);
            this.tvFaculty3 = (TextView) view.findViewById(R.id.tvFaculty3);
            this.tvFaculty4 = (TextView) view.findViewById(R.id.tvFaculty4);
            this.tvFaculty5 = (TextView) view.findViewById(R.id.tvFaculty5);
            this.tvFaculty6 = (TextView) view.findViewById(R.id.tvFaculty6);
            this.tvFaculty7 = (TextView) view.findViewById(R.id.tvFaculty7);
            this.tvTime1 = (TextView) view.findViewById(R.id.tvTime1);
            this.tvTime2 = (TextView) view.findViewById(R.id.tvTime2);
            this.tvTime3 = (TextView) view.findViewById(R.id.tvTime3);
            this.tvTime4 = (TextView) view.findViewById(R.id.tvTime4);
            this.tvTime5 = (TextView) view.findViewById(R.id.tvTime5);
            this.tvTime6 = (TextView) view.findViewById(R.id.tvTime6);
            this.tvTime7 = (TextView) view.findViewById(R.id.tvTime7);
            this.ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            this.ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            this.ll3 = (LinearLayout) view.findViewById(R.id.ll3);
            this.ll4 = (LinearLayout) view.findViewById(R.id.ll4);
            this.ll5 = (LinearLayout) view.findViewById(R.id.ll5);
            this.ll6 = (LinearLayout) view.findViewById(R.id.ll6);
            this.ll7 = (LinearLayout) view.findViewById(R.id.ll7);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * The first call stores the view's layout background in its tag, wrapped in an array, and
     * every call restores it. This works because onBindViewHolder resets each cell before it
     * applies any parsed color, so the tag always holds the layout's own drawable. For example, a
     * cell first bound with a subject color and then bound for a period with no item on that day
     * gets its layout background back. The tag must not be used for anything else on these views.
     */
    private void resetCell(TextView tv) {
        if (tv.getTag() == null) {
            tv.setTag(new Drawable[]{tv.getBackground()});
        }
        tv.setText("");
        tv.setBackgroundDrawable(((Drawable[]) tv.getTag())[0]);
    }

    private void showLoadingView(LoadingViewHolder holder, int position) {
        holder.progressBar.setIndeterminate(true);
    }

    /**
     * Dispatches by request code. A null or empty result, or a response whose status is false,
     * leaves the spinner as it was. Each filled spinner starts with a placeholder whose id is
     * "-1", which submit treats as "nothing chosen".
     */
    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case SUBJECTS_LIST_DATA:
                if (context != null && result != null && result.length() != 0) {
                    subjectListDTO = CommonUtil.getGson().fromJson(result, SubjectListDTO.class);

                    if (subjectListDTO.isStatus() == true) {
                        List<SubjectItem> subectsList = new ArrayList<>();
                        SubjectItem bean = new SubjectItem();
                        bean.setId("-1");
                        bean.setName("--Select Subject--");
                        subectsList.add(bean);

                        // The server's subjects follow the placeholder, so the placeholder stays
                        // at index 0.
                        subectsList.addAll(subjectListDTO.getSubectsList());

                        final ArrayAdapter<SubjectItem> adapter = new ArrayAdapter<SubjectItem>(context, R.layout.spinner_item, subectsList);
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        sp_select_subject.setAdapter(adapter);
                        // Choosing a subject stores its id and name and requests the faculties for
                        // it. The faculty spinner is therefore refilled through FACULTY_LIST_DATA
                        // each time the subject changes.
                        sp_select_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                SubjectItem selectedItem = (SubjectItem) sp_select_subject.getSelectedItem();
                                Log.d("hi", selectedItem.getId());
                                subject_id = selectedItem.getId();
                                subject_name = selectedItem.getName();
                                getFaculties(selectedItem.getId());
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }
                }
                break;
            case FACULTY_LIST_DATA:
                if (context != null && result != null && result.length() != 0) {
                    facultiesListDTO = CommonUtil.getGson().fromJson(result, FacultiesListDTO.class);

                    if (facultiesListDTO.isStatus() == true) {
                        List<FacultyListItem> facultyList = new ArrayList<>();
                        FacultyListItem bean = new FacultyListItem();
                        bean.setId("-1");
                        bean.setName("--Select Faculty--");
                        facultyList.add(bean);

                        facultyList.addAll(facultiesListDTO.getFacultiesList());

                        final ArrayAdapter<FacultyListItem> adapter = new ArrayAdapter<FacultyListItem>(context, R.layout.spinner_item, facultyList);
                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        sp_select_faculty.setAdapter(adapter);

                        // The faculty listener only records the choice; submit decides whether to
                        // use it.
                        sp_select_faculty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                FacultyListItem selectedItem = (FacultyListItem) sp_select_faculty.getSelectedItem();
                                faculty_id = selectedItem.getId();
                                faculty_name = selectedItem.getName();

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * s is the tapped day string, "1" to "7"; position is the period row index. finalItem is the
     * live item list of that row, so every change made here changes classList directly.
     */
    public void showDialogScheduleDetail(final List<ScheduleWeekItemsBean> finalItem, final String s, final int position){
        //custom dialog;
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_schedule_detail);
        final EditText etStartTime = (EditText) dialog.findViewById(R.id.etStartTime);
        final EditText etDuration = (EditText) dialog.findViewById(R.id.etDuration);
        sp_select_faculty = (Spinner) dialog.findViewById(R.id.sp_select_faculty);
        sp_select_subject = (Spinner) dialog.findViewById(R.id.sp_select_subject);
        final CheckBox cbIsRepeat = (CheckBox) dialog.findViewById(R.id.cbIsRepeat);
        Button btnRemove = (Button) dialog.findViewById(R.id.btn_remove_schedule);
        // Removes only the first item whose day matches the tapped day. If several items share
        // that day, the others stay and the next one is shown in the cell.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isFound = false;
                int index=0;
                for(int i=0;i<finalItem.size();i++){
                    if(finalItem.get(i).getDay().equalsIgnoreCase(s)){
                        isFound = true;
                        index = i;
                        break;
                    }
                }
                if(isFound){
                    // The matching slot is first overwritten with a blank item carrying only the
                    // day and is then removed, so the list ends one item shorter. Each
                    // notifyDataSetChanged call re-binds every row.
                    ScheduleWeekItemsBean bean = new ScheduleWeekItemsBean();
                    bean.setDay(s);
                    finalItem.set(index,bean);
                    notifyDataSetChanged();
                    finalItem.remove(index);
                    notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Validation runs in this order: start time, duration, subject. Faculty is optional. A
        // missing subject includes the case where the spinner is still empty because the subject
        // response has not arrived or was never sent.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubjectItem selectedItem = (SubjectItem) sp_select_subject.getSelectedItem();
                FacultyListItem selectedItem1 = (FacultyListItem) sp_select_faculty.getSelectedItem();
                if(etStartTime.getText().toString().trim().isEmpty()){
                    Toast.makeText(context,"Please enter start time!",Toast.LENGTH_SHORT).show();
                }else if(etDuration.getText().toString().trim().isEmpty()){
                    Toast.makeText(context,"Please enter duration!",Toast.LENGTH_SHORT).show();
                }else if(selectedItem == null || selectedItem.getId().equalsIgnoreCase("-1")){
                    Toast.makeText(context,"Please select subject!",Toast.LENGTH_SHORT).show();
                }else {

                    // Without repeat, only the tapped day gets an item; with repeat, every day
                    // from the tapped day through 7 gets one. For example, s = "3" gives j = 3
                    // only, or j = 3, 4, 5, 6, 7 (five items) when the box is checked.
                    int loopRange = Integer.parseInt(s) + 1;

                    //if is_repeat enabled
                    if(cbIsRepeat.isChecked()){
                        loopRange = 8;
                    }

                    for( int j=Integer.parseInt(s); j<loopRange;j++){
                        ScheduleWeekItemsBean bean1 = new ScheduleWeekItemsBean();
                        bean1.setSubject_name(subject_name);
                        bean1.setSubject_id(subject_id);
                        // Reads the spinner's current selection, so a placeholder faculty leaves
                        // the new item's faculty fields unset.
                        if(selectedItem1 != null && !selectedItem1.getId().equalsIgnoreCase("-1")){
                            bean1.setFaculty_id(faculty_id);
                            bean1.setFaculty_name(faculty_name);
                        }
                        // Periods are stored 1-based: row 0 becomes period "1".
                        bean1.setPeriod(String.valueOf(position+1));
                        String from = etStartTime.getText().toString();
                        // Uses the same "hh:mm a" English pattern that showTime writes, for
                        // example "09:30 AM". The same text is parsed on every pass, so a parse
                        // failure happens on the first pass, before any item is added; the toast
                        // appears and the dialog stays open.
                        SimpleDateFormat parser = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = parser.parse(from);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(context,"Please enter start time!",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Duration is taken as minutes. For example, "09:30 AM" plus "90" gives
                        // "11:00 AM" and the time text "09:30 AM-11:00 AM". Only the time of day
                        // is formatted, so "11:30 PM" plus 60 shows as "12:30 AM".
                        calendar.add(Calendar.MINUTE, Integer.parseInt(etDuration.getText().toString()));
                        String endDate = parser.format(calendar.getTime());
                        bean1.setTime(etStartTime.getText().toString()+"-"+endDate);
                        bean1.setStart_time(etStartTime.getText().toString());
                        bean1.setDay(String.valueOf(j));
                        bean1.setDuration(etDuration.getText().toString());
                        finalItem.add(bean1);
                    }
                    // A single refresh after all days are added redraws the row with the new
                    // items.
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            }
        });
        // The start time is filled in through the picker dialog, which writes text in the format
        // the submit parser expects.
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePicker(etStartTime);
            }
        });
        // The subject spinner stays empty until the response reaches onTaskComplete. When offline
        // no request is sent, so the spinner stays empty and submit reports that no subject is
        // selected.
        getSubjects();
        //noinspection ConstantConditions,ConstantConditions
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Opens a time picker sized to 75% of the screen in each direction; for example, a 1080 by
     * 1920 pixel display gives 810 by 1440. The cast requires the picker's layout params to be
     * LinearLayout params, meaning its parent in that layout is a LinearLayout. OK writes the
     * chosen time into the given field through showTime.
     */
    public void TimePicker(final EditText editText){
        final Dialog d = new Dialog(context);
        d.setContentView(R.layout.custom_dialog_box_time);
        d.setTitle("Select Time");

        final TimePicker timePicker = (TimePicker) d.findViewById(R.id.timePicker1);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        int dialogWidth = (int) (width*0.75f);
        int dialogHeight = (int) (height*0.75f);

        ViewGroup.LayoutParams absParams = timePicker.getLayoutParams();
        LinearLayout.LayoutParams param = null;

        param = (LinearLayout.LayoutParams) absParams;
        param.width = dialogWidth;
        param.height = dialogHeight;
        timePicker.setLayoutParams(param);

        Button b1 = (Button) d.findViewById(R.id.button_ok);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.clearFocus();
                // The picker reports hours from 0 to 23, and showTime converts them to 12-hour
                // form.
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                showTime(hour, minute,editText);
                d.dismiss();
            }
        });
        d.show();
    }


    /**
     * Converts a 24-hour time to zero-padded 12-hour text: 0 becomes 12 AM, 12 stays 12 PM, 13 to
     * 23 lose 12 and become PM, and the rest are AM. For example, 14:05 gives "02:05 PM" and 0:07
     * gives "12:07 AM". The result matches the "hh:mm a" pattern used on submit.
     */
    public void showTime(int hour, int min,EditText view) {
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
        view.setText(new StringBuilder().append(String.format("%02d", hour)).append(":")
                .append(String.format("%02d", min)).append(" ").append(format));
    }

    /**
     * Sends the subject list request with the tutor id only when the network is connected; the
     * reply arrives in onTaskComplete under SUBJECTS_LIST_DATA. When offline nothing happens and
     * the user gets no message.
     */
    private void getSubjects() {
        if (context != null) {
            HashMap<String, String> map = null;

            map = new HashMap<String, String>();
            map.put("action", "getSubjectListStudyMaterial");
            map.put("tutor_id", String.valueOf(userDTO.getId()));

            if (CommonUtil.isNetworkConnected(context)) {
                new RequestCall(context, map, null,
                        ScheduleDisplayCreateAdapter.this, SUBJECTS_LIST_DATA, false);
            }
        }
    }

    /**
     * Same flow as getSubjects, with the subject id added. The id may be the "-1" placeholder when
     * that entry is selected. The reply fills the faculty spinner under FACULTY_LIST_DATA.
     */
    private void getFaculties(String subjectId) {
        if (context != null) {
            HashMap<String, String> map = null;

            map = new HashMap<String, String>();
            map.put("action", "facultylist");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            map.put("subject_id", subjectId);


            if (CommonUtil.isNetworkConnected(context)) {
                new RequestCall(context, map, null,
                        this, FACULTY_LIST_DATA, false);
            }
        }
    }

    /**
     * Returns the same list object the adapter edits, including every item added or removed
     * through the dialogs.
     */
    public ArrayList<SchduleListBean> getList() {
        return classList;
    }
}
