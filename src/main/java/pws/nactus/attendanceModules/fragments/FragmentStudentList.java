/*
 * Shows the students of one class for a chosen date, lets the tutor mark them, and submits the
 * attendance. onViewCreated fills the header, sets an empty list and requests the list for today's
 * date. onTaskComplete with STUDENT_LIST_RESPONSE hands the students to the adapter and keeps the
 * same list in sendData, which the search filter, the adapter's selection callback (onClick) and
 * callService all read. Picking a date reloads the list through DateOnClicked. The submit button
 * sends sendData with SUBMIT_ATTENDANCE, and a successful reply goes back to the previous screen.
 */
package pws.nactus.attendanceModules.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.attendanceModules.adapter.StudentListAdapter;
import pws.nactus.attendanceModules.dto.StudentDTO;
import pws.nactus.attendanceModules.dto.StudentListDTO;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.attendanceModules.listner.SelectListner;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment2;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class FragmentStudentList extends Fragment implements DateOnClick<String>,AsyncTaskCompleteListener<String>,SelectListner<ArrayList<StudentDTO>>{
    /**
     * Request codes handed to RequestCall and returned in onTaskComplete, which uses them to tell
     * a list load from a submit reply.
     */
    private final int STUDENT_LIST_RESPONSE=1,SUBMIT_ATTENDANCE=2;
    Activity activity;
    private String  selectedDate;
    private Button btnSubmit ;
    private LinearLayoutManager linearLayoutManager;
    private View root;
    private StudentListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * List last given to setListAdapter, either the full list or a search result; the select-all
     * checkbox walks this one.
     */
    private List<StudentDTO> studentList;
    EditText etCalender;EditText etStudentSearch;
    DatePickerDialog datePickerDialog;
    public CheckBox checkBox;
    UserDTO userDTO;
    private TextView tvNote;
    private StudentListDTO studentListDTO;
    TextView t_title,t_time,t_faculty;
    private String class_id;
    String title,time,faculty;
    /**
     * Full list from the last successful load. It stays null until then, and callService and the
     * search filter do nothing while it is null.
     */
    ArrayList<StudentDTO> sendData;

    public FragmentStudentList() {
    }
    @SuppressLint("ValidFragment")
    public FragmentStudentList(String class_id,String title,String time,String faculty) {
            this.class_id=class_id;
            this.title=title;
            this.time=time;
            this.faculty=faculty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        root = inflater.inflate(R.layout.student_list,container, false);
        return root;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=(RecyclerView)root.findViewById(R.id.recycle_vw);
        btnSubmit=(Button)root.findViewById(R.id.button2);
        etCalender = root.findViewById(R.id.etCalender);
        etStudentSearch = root.findViewById(R.id.etStudentSearch);
        t_title=root.findViewById(R.id.tvClassTitle);
        t_time=root.findViewById(R.id.tvTime);
        t_faculty=root.findViewById(R.id.tvFacultyTitle);
        tvNote=root.findViewById(R.id.tvNote);
        checkBox = (CheckBox)root. findViewById(R.id.checkBox);
        linearLayoutManager = new LinearLayoutManager(activity);
        // The session user is parsed from JSON here; its id is sent as tutor_id on submit.
        userDTO=CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        Calendar mcurrentDate=Calendar.getInstance();
        // Day first and year last, joined by dashes, which is the layout showDatePickerDialog
        // splits on "-".
        selectedDate = new SimpleDateFormat("dd-MM-yyyy").format(mcurrentDate.getTime());
        etCalender.setText(selectedDate);
        setData();
        // An empty list creates the adapter and makes studentList non-null before any response, so
        // the checkbox handler can call size safely.
        setListAdapter(new ArrayList<StudentDTO>());
         // Without a network no request is made and the list stays empty.
         if(CommonUtil.isNetworkConnected(activity))
       {
           callServiceForStudentList(selectedDate);
       }

       checkBox.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(studentList.size()>0)
               {
                   for (int i=0;i<studentList.size();i++)
                   {
                       // Only students with is_disabled 0, a true license status and not
                       // disconnected follow the checkbox; others keep their selection. Checked
                       // sets 1, unchecked sets 0.
                       if(studentList.get(i).getIs_disabled()==0 && studentList.get(i).isLicense_status() && !studentList.get(i).isDisconnected_status()){
                           if(checkBox.isChecked())
                           {
                               studentList.get(i).setSelected(1);
                           }else
                           {
                               studentList.get(i).setSelected(0);
                           }
                       }
                   }
                   adapter.notifyDataSetChanged();
               }
           }
       });

       btnSubmit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Submits the date shown in etCalender, not the selectedDate field.
               callService(etCalender.getText().toString());
           }
       });

       etCalender.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                 showDatePickerDialog();
           }
       });

       etStudentSearch.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int count, int after) {
               // Matching is a case-insensitive substring test on the student name.
               String text = s.toString().toLowerCase();
               List<StudentDTO>filterList=new ArrayList<>();

               if(sendData!=null)
               {
                   // The adapter and button updates sit inside the loop, so they run once per
                   // student and the last pass decides the final state; an empty sendData changes
                   // nothing.
                   for(int i=0;i<sendData.size();i++)
                   {
                       if((sendData.get(i).getName().toLowerCase().contains(text))){
                           filterList.add(sendData.get(i));
                       }
                       // With empty text the full list is shown; otherwise the matches collected
                       // so far are shown.
                       if(text.length()>0)
                       {
                           setListAdapter(filterList);
                           btnSubmit.setVisibility(View.GONE);
                       }else
                       {
                           setListAdapter(sendData);

                           btnSubmit.setVisibility(View.VISIBLE);

                       }

                       // This overrides the branch above. For example, three students and text
                       // "an" matching one of them leaves a one-item list with the button visible.
                       // With empty text every name matches "", so the button shows.
                       if(filterList.size()>0)
                       {
                           btnSubmit.setVisibility(View.VISIBLE);
                       }
                       else if(filterList.size()==0)
                       {
                           btnSubmit.setVisibility(View.GONE);
                       }
                   }

               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home)activity).setToolbarTile("Attendance");
    }


    /**
     * Show date picker dialog
     *
     **/
    private void showDatePickerDialog() {
        // An empty field starts the picker 18 years before today.
        int year = 0,  month = 0,  day = 0;
        if(etCalender.getText().toString().equals("")) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR)-18;
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            String date[]=etCalender.getText().toString().split("-");
            year=Integer.parseInt(date[2]);
            // Calendar months count from 0, so a month part of 08 becomes index 7.
            month=Integer.parseInt(date[1])-1;
            day=Integer.parseInt(date[0]);
        }
        // DatePickerFragment2 is the dialog's OnDateSetListener and is given this fragment as its
        // DateOnClick callback and the field to write into.
        DatePickerFragment2 newFragment = new DatePickerFragment2(false,FragmentStudentList.this);
        newFragment.setContext(activity);
        newFragment.setEdittext(etCalender);
        datePickerDialog = new DatePickerDialog(activity,newFragment,year, month, day);
        // Blocking descendant focus keeps the picker's inner fields from taking keyboard input, so
        // dates are chosen only by spinning or tapping.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePickerDialog.show();
    }

    /**
     * The no-argument constructor leaves these texts null, so fixed fallback texts are shown
     * instead.
     */
    private void setData() {
        if(title!=null)
            t_title.setText(title);
        else
            t_title.setText("Not Available");
        if(time!=null)
            t_time.setText(time);
        else
            t_time.setText("Time : Not Available");
        if(faculty!=null)
            t_faculty.setText(faculty);
        else
            t_faculty.setText("Faculty : Not Available");
    }

    /**
     * Sends only students with a true license status who are not disconnected. Students not
     * cancelled with leave_status 1 are forced to selection 2, and this changes the objects in
     * sendData even when the submit is then refused.
     */
    private void callService(String date)
    {
        if(sendData!=null)
        {

            boolean isTempLeaveAvail=false;
            HashMap<String,String>params=new HashMap<>();
            params.put("action","update_attendance_new");
            params.put("class_id",class_id);
            params.put("date",date);
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            ArrayList<StudentDTO>sData=new ArrayList<>();
            for(StudentDTO studentDTO:sendData){
                if(studentDTO.isLicense_status() && !studentDTO.isDisconnected_status()) {
                    if(studentDTO.getIs_cancel()==0) {
                        if (studentDTO.getLeave_status() == 1) {
                            studentDTO.setSelected(2);
                        }
                    }
                    // Any included student with leave_status 0 blocks the submit until that leave
                    // is accepted or rejected.
                    if(studentDTO.getLeave_status()==0)
                        isTempLeaveAvail=true;
                    sData.add(studentDTO);
                }
            }
            // The JSON is built before the checks below, which may still refuse to send it.
            params.put("student_data",new Gson().toJson(sData));
            if(sData.size()==0)
                Toast.makeText(getActivity(),"No Student selected!",Toast.LENGTH_SHORT).show();
            else if(isTempLeaveAvail)
            {
                Toast.makeText(getActivity(),"Please accept or reject un-approved leaves!",Toast.LENGTH_SHORT).show();
            }else
            {
                if(CommonUtil.isNetworkConnected(activity))
                {
                    new RequestCall(activity,params,null,this,SUBMIT_ATTENDANCE,true);
                }
            }

        }
    }
    /**
     * Uses the same action as the submit but without tutor_id and student_data; the request code
     * is what separates the two replies.
     */
    private void callServiceForStudentList(String date)
    {
        HashMap<String,String> params = new HashMap<>();
        params.put("action","update_attendance_new");

        params.put("class_id",class_id);
        params.put("date",date);
        if(CommonUtil.isNetworkConnected(activity))
        {
           new RequestCall(activity,params,null,this,STUDENT_LIST_RESPONSE,true);
        }
    }
    /**
     * The adapter and divider are created only on the first call, so later calls only swap the
     * list and do not stack another divider. The adapter also receives selectedDate each time.
     */
    public void setListAdapter(List<StudentDTO> studentListDTO ) {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        if (recyclerView.getAdapter() == null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
            recyclerView.addItemDecoration(dividerItemDecoration);
            adapter = new StudentListAdapter(activity,this,FragmentStudentList.this,class_id,selectedDate);
            recyclerView.setAdapter(adapter);
        }
        adapter.setStudentList(studentListDTO,selectedDate);
        this.studentList = studentListDTO;
    }


    @Override
    public void onTaskComplete(String data, int requestCode) {
        switch (requestCode){
            case STUDENT_LIST_RESPONSE:
                System.out.println("STUDENT_LIST_RESPONSE:- "+data);

                    // A parse failure or a null result is ignored silently.
                    try {
                        studentListDTO = new Gson().fromJson(data,StudentListDTO.class);
                    } catch (Exception e) {
                         return;
                    }
                    if(studentListDTO == null) return;
                    // Status 1 shows the students and keeps them in sendData. The note appears if
                    // any eligible, uncancelled student has leave_status 1.
                    if(studentListDTO.getStatus() == 1){
                        setListAdapter(studentListDTO.getStudents());
                        sendData=studentListDTO.getStudents();
                        for(StudentDTO studentDTO:sendData){
                            if(studentDTO.isLicense_status() && !studentDTO.isDisconnected_status()) {
                                if (studentDTO.getIs_cancel() == 0) {
                                    if (studentDTO.getLeave_status() == 1) {
                                        tvNote.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            boolean selectAll=false;
                            // The condition is simply selection == 1. The checkbox stays checked
                            // while every student so far has selection 1. The first other value
                            // unchecks it and ends the loop, so later students are not checked for
                            // the note. For example, selections 1, 1, 0 check the box, then
                            // uncheck it at the third student.
                            if(studentDTO.isSelected() != 0 && studentDTO.isSelected() == 1) {
                                selectAll=true;
                            }
                            if(selectAll){
                                checkBox.setChecked(selectAll);
                            }else{
                                if(checkBox.isChecked()){
                                    checkBox.setChecked(selectAll);
                                }
                                break;
                            }
                        }
                    }else {
                        // Any other status clears the list and shows the server's message.
                        setListAdapter(new ArrayList<StudentDTO>());
                        Toast.makeText(getActivity(),studentListDTO.getMessage(),Toast.LENGTH_LONG).show();
                    }
            break;
            case SUBMIT_ATTENDANCE:
                System.out.println("STUDENT_LIST_RESPONSE:- "+data);
                try {
                    studentListDTO = new Gson().fromJson(data,StudentListDTO.class);
                } catch (Exception e) {
                    return;
                }
                if(studentListDTO == null) return;
                if(studentListDTO.getStatus() ==1){

                    if(getActivity() !=null) {
                        Toast.makeText(getActivity(),studentListDTO.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    // Success leaves the screen through the activity stored in onCreate.
                    activity.onBackPressed();

                } else {
                    if(getActivity() !=null) Toast.makeText(getActivity(),studentListDTO.getMessage(),Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    public void onClick(@NonNull ArrayList<StudentDTO> data) {
        if(data.size()==sendData.size())
            sendData=data;
        else {
            try {
                for (int j = 0; j < data.size(); j++) {
                    for (StudentDTO studentDTO : sendData) {
                        if (studentDTO.getStudent_id().equalsIgnoreCase(data.get(j).getStudent_id())) {
                            studentDTO.setSelected(data.get(j).isSelected());
                        }
                    }
                }
            }catch (Exception e){}
        }
        // Syncs the select-all checkbox with the same first-mismatch rule used after a load.
        for(StudentDTO studentDTO:data){
            boolean selectAll=false;
            if(studentDTO.isSelected()!=0 && studentDTO.isSelected()==1) {
                selectAll=true;
            }
            if(selectAll){
                checkBox.setChecked(selectAll);
            }else
            {
                if(checkBox.isChecked())
                {
                    checkBox.setChecked(selectAll);
                }
                break;
            }
        }
    }
    /**
     * Reloads the list for the last selected date.
     */
    public void refreshList()
    {
        callServiceForStudentList(selectedDate);

    }
    @Override
    public void DateOnClicked(String date) {
        selectedDate = date;
        callServiceForStudentList(date);
    }
    @Override
    public void onStop() {
        super.onStop();
        ((Home) activity).refreshToolbar();
    }
}
