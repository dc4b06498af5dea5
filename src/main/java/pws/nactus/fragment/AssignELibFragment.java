/*
 * A screen for assigning a study material to the students of one class for a chosen publish
 * window. On creation it requests the tutor's classes, and each non-placeholder class picked in
 * the spinner triggers a student-list request. Both requests, and the final assignment request,
 * arrive in onTaskComplete, distinguished by action code. The validity dates are picked through
 * one shared date-time dialog builder and stored both as Date fields and as formatted text.
 * Saving, from either the Assign label or the menu item, validates the selection and dates and
 * sends the comma-joined student ids. The isSaveClicked flag blocks repeat submissions until a
 * check fails or the server rejects the request.
 */
package pws.nactus.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.adapter.SpinnerAdapter;
import pws.nactus.adapter.UnAssignedELibStudentsAdapter;
import pws.nactus.attendanceModules.listner.DateOnClick;
import pws.nactus.dto.AssignedItem;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.ELibAssignedUnStudentDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DatePickerFragment4;
import pws.nactus.util.SessionManager;

public class AssignELibFragment extends Fragment implements AsyncTaskCompleteListener<String>, DateOnClick<String> {
    private FragmentActivity activity;
    private SessionManager sessionManager;
    private RecyclerView recyclerView;
    private UnAssignedELibStudentsAdapter unAssignedELibStudentsAdapter;

    private Button btnUnassigned, btnAssigned;
    private View viewUnassigned, viewAssigned;

    /**
     * Request code for the class-list call; onTaskComplete matches it to fill the class spinner.
     */
    private final int CLASS_LIST_DATA = 3;

    private EditText spClasses;

    private EditText inputSearch;
    private UserDTO userDTO;
    private String selectedClassId;
    /**
     * Spinner entries: a "Select Class" placeholder with id "-1" first, then one entry per
     * unexpired class from the response.
     */
    ArrayList<TeacherProfile> arrListClassCat = new ArrayList<>();
    private Spinner sp_class;
    private String[] classArray;
    private ArrayList<ClassDTO> Tutorclass;
    private CheckBox cbAll;
    private Spinner sp_clscat_type;

    private boolean[] classSelectionArray;
    private ClassDTO classDTO;
    private String sId;

    private EditText ed_valid_from;
    private EditText ed_vaild_till;
    private DatePickerDialog datePickerDialog;

    private RelativeLayout btn_Reassign;
    private MyTextView tvAssignedCount;
    private ImageView ivBackIcon;
    private MyTextView tvAssign, tvTotalCount;
    private Toolbar toolbar;
    /**
     * Guards against double submission: set before validation, reset on every failed check,
     * offline case or server failure, and left set while the request is pending and after success.
     */
    boolean isSaveClicked;
    /**
     * Students already assigned, from the last student-list response; each is marked assigned and
     * disabled there.
     */
    ArrayList<AssignedItem> listAssigned;
    /**
     * Comma-joined ids of the already-assigned students, sent back as previous_student_ids when
     * saving.
     */
    String previousStudentIds;

    /**
     * One builder serves both date fields; each click re-sets its title, minimum and listener
     * before display, so the listener set last decides which field receives the picked date.
     */
    SingleDateAndTimePickerDialog.Builder singleDateAndTimePickerDialog;
    boolean onScreen;
    MyTextView tvNoData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sessionManager = new SessionManager(getActivity());
        activity = getActivity();
        // Restores the logged-in user from the JSON stored in the session; its id is sent as
        // tutor_id and user_id in every request.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        singleDateAndTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assign_elibrary, null, false);
        onScreen = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNoData = (MyTextView) view.findViewById(R.id.tvNoData);
        ed_valid_from=(EditText)view.findViewById(R.id.ed_valid_from);
        ed_valid_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-configures the shared builder for the "valid from" field; dates before the
                // current moment cannot be chosen.
                singleDateAndTimePickerDialog.displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                    }
                }).title("Sample Learning Centre")
                        .minDateRange(new Date())
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                // Kept as a Date so the save checks can compare it with
                                // validTillDate.
                                validFromDate=date;
                                // Both date fields use this same pattern, e.g. "05-03-2025
                                // 14:30:00", which is what lets the save checks compare the two
                                // texts directly.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String strDate=formatter.format(date);
                                Log.d("my_date",strDate+"");
                                ed_valid_from.setText(strDate);
                            }
                        }).display();

            }
        });
        tvAssignedCount = (MyTextView) view.findViewById(R.id.tvAssignedCount);
        ivBackIcon = (ImageView) view.findViewById(R.id.ivBackIcon);
        tvAssign = (MyTextView) view.findViewById(R.id.tvAssign);
        tvTotalCount = (MyTextView) view.findViewById(R.id.tvTotalCount);
        ivBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops back to the "StudyMaterialListFragment" entry and removes that entry too,
                // so control goes to the screen below it.
                getActivity().getSupportFragmentManager().popBackStack("StudyMaterialListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        tvAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an earlier save is still being validated or sent.
                if(!isSaveClicked){
                    isSaveClicked=true;
                    StringBuilder stringBuilder=new StringBuilder();
                    if(unAssignedELibStudentsAdapter!=null&&unAssignedELibStudentsAdapter.getList()!=null) {
                        int selectedStudentCount=0;
                        // Joins the ids of every checked item with commas, e.g. ids 12 and 15 give
                        // "12,15"; the already-assigned items are checked too, so they are
                        // included.
                        for (AssignedItem item:unAssignedELibStudentsAdapter.getList()) {
                            if(item.isAssigned()){
                                selectedStudentCount++;
                                if(stringBuilder.toString().length()!=0){
                                    stringBuilder.append(",");
                                }
                                stringBuilder.append(item.getId());
                            }
                        }
                        Log.d("std_ids",stringBuilder.toString());

                        // Because the already-assigned items count as selected, this requires at
                        // least one newly checked student, e.g. 3 assigned plus 1 new gives 4 > 3
                        // and passes.
                        if(selectedStudentCount<=listAssigned.size()){
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Please choose students to assign!", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        // Dates are unset until picked; the empty-field checks below report that case
                        int compareRes=(validFromDate!=null&&validTillDate!=null)?validFromDate.compareTo(validTillDate):0;
                        Log.d("compare_res",compareRes+"");
                        // Checks run in order and only the first failing one is reported, each one
                        // clearing the flag so the user can try again.
                        if(ed_valid_from.getText().toString().isEmpty()) {
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Please enter valid from date!", Toast.LENGTH_SHORT).show();
                        }else if (ed_vaild_till.getText().toString().isEmpty()){
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Please enter valid till date!", Toast.LENGTH_SHORT).show();
                        }else if (ed_valid_from.getText().toString().equalsIgnoreCase(ed_vaild_till.getText().toString())){
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Same date not allowed", Toast.LENGTH_LONG).show();

                        }else if(compareRes==1){
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Valid till date can not less than from date", Toast.LENGTH_LONG).show();
                        }else {
                            // After the count check above this list is non-empty here; the request
                            // itself is sent by callStudyMaterialApi.
                            if( stringBuilder.toString().isEmpty()) {
                                isSaveClicked=false;
                                Toast.makeText(getActivity(), "Please choose students to assign!", Toast.LENGTH_SHORT).show();
                            }else {
                                callStudyMaterialApi(stringBuilder.toString());
                            }
                        }

                    }else {
                        Toast.makeText(getActivity(), "Please choose students to assign!", Toast.LENGTH_SHORT).show();
                        isSaveClicked=false;
                    }

                }

            }
        });
        setHasOptionsMenu(true);
        // The arguments bundle must carry sId, fileType and from; a missing bundle or a missing
        // from value throws here.
        sId = getArguments().getString("sId");
        String fileType=getArguments().getString("fileType");
        String from = getArguments().getString("from");
        if (from.equalsIgnoreCase("Add")) {
            // For fileType "1" the message depends only on isPublish; for other types a notice is
            // shown only when isPublish is false.
            if (fileType.equalsIgnoreCase("1")) {
               String message= getArguments().getBoolean("isPublish")?"You will be notified as soon as publishing process is complete and the content is published. Assigned student will be able to view this content once its published":
                        "You will be notified as soon as publishing process is complete and the content is published. Please ensure to publish this content from Dashboard>e-Library so that students can view this";
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = builder.create();
                // show it
                alertDialog.show();
            } else {
                if (!getArguments().getBoolean("isPublish")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setMessage("This content status is unpublished hence assigned students will not " +
                                    "be able to view this. Please ensure to publish this content from Dashboard> " +
                                    "e-Library so that student can view this.")
                            .setCancelable(true)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = builder.create();
                    // show it
                    alertDialog.show();
                }
            }
        }
        // The root view must be focusable and focused to receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only, so one back press is handled once, and returns true so
                // the activity does not also handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onScreen=false;
                    getActivity().getSupportFragmentManager().popBackStack("StudyMaterialListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });
        ed_vaild_till=(EditText)view.findViewById(R.id.ed_vaild_till);
        ed_vaild_till.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the "valid from" field, but the listener writes into the "valid
                // till" field and validTillDate.
                singleDateAndTimePickerDialog.displayListener(new SingleDateAndTimePickerDialog.DisplayListener() {
                    @Override
                    public void onDisplayed(SingleDateAndTimePicker picker) {
                    }
                }).minDateRange(new Date())
                        .title("Sample Learning Centre")
                        .listener(new SingleDateAndTimePickerDialog.Listener() {
                            @Override
                            public void onDateSelected(Date date) {
                                validTillDate=date;
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                String strDate=formatter.format(date);
                                Log.d("my_date",strDate+"");
                                ed_vaild_till.setText(strDate);
                            }
                        }).display();

            }
        });


        btnUnassigned = (Button) view.findViewById(R.id.btnUnassigned);
        btnAssigned = (Button) view.findViewById(R.id.btnAssigned);

        viewUnassigned = (View) view.findViewById(R.id.viewUnassigned);
        viewAssigned = (View) view.findViewById(R.id.viewAssigned);

        inputSearch = (EditText) view.findViewById(R.id.inputSearch);

        LinearLayoutManager linearLayoutManage = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManage);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        sp_class = (Spinner) view.findViewById(R.id.sp_class);

        cbAll = (CheckBox) view.findViewById(R.id.cbAll);

        // The click has already toggled the box, so its current state is the one applied to every
        // item in the adapter.
        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = cbAll.isChecked();
                if (unAssignedELibStudentsAdapter!= null)
                    unAssignedELibStudentsAdapter.checkUnCheckAll(isChecked);
            }
        });

        // The two tabs only swap which underline view is visible; the list itself is not changed
        // here.
        btnUnassigned.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                viewUnassigned.setVisibility(View.VISIBLE);
                viewAssigned.setVisibility(View.INVISIBLE);
            }
        });

        btnAssigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUnassigned.setVisibility(View.INVISIBLE);
                viewAssigned.setVisibility(View.VISIBLE);
            }
        });


        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The placeholder entry has id "-1", so picking it leaves the list as it is and
                // sends no request.
                TeacherProfile teacherProfile = (TeacherProfile) sp_class.getSelectedItem();
                selectedClassId = teacherProfile.getId();
                if (!selectedClassId.equalsIgnoreCase("-1"))
                    getStudentListRequest();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // it defines the text that we want to seek
                final String inputString = s.toString().toLowerCase();

                if (null == inputString)
                    return;

                if (unAssignedELibStudentsAdapter!= null)
                    unAssignedELibStudentsAdapter.getFilter().filter(inputString);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Requested on every view creation; the response appends to arrListClassCat and sets the
        // spinner adapter.
        getTutorList();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items contributed by the host activity before inflating this screen's own menu.
        menu.clear();
        inflater.inflate(R.menu.menu_assign, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_save) {
            // Same double-submit guard and date checks as the Assign label, but it checks only
            // that the id string is non-empty.
            if(!isSaveClicked){
                isSaveClicked=true;
                StringBuilder stringBuilder=new StringBuilder();
                if(unAssignedELibStudentsAdapter!=null&&unAssignedELibStudentsAdapter.getList()!=null) {
                    for (AssignedItem item_:unAssignedELibStudentsAdapter.getList()) {
                        if(item_.isAssigned()){
                            if(stringBuilder.toString().length()!=0){
                                stringBuilder.append(",");
                            }
                            stringBuilder.append(item_.getId());
                        }
                    }
                    Log.d("std_ids",stringBuilder.toString());

                    // Dates are unset until picked; the empty-field checks below report that case
                    int compareRes=(validFromDate!=null&&validTillDate!=null)?validFromDate.compareTo(validTillDate):0;
                    Log.d("compare_res",compareRes+"");
                    if(ed_valid_from.getText().toString().isEmpty()) {
                        isSaveClicked=false;
                        Toast.makeText(getActivity(), "Please enter valid from date!", Toast.LENGTH_SHORT).show();
                    }else if (ed_vaild_till.getText().toString().isEmpty()){
                        isSaveClicked=false;
                        Toast.makeText(getActivity(), "Please enter valid till date!", Toast.LENGTH_SHORT).show();
                    }else if (ed_valid_from.getText().toString().equalsIgnoreCase(ed_vaild_till.getText().toString())){
                        isSaveClicked=false;
                        Toast.makeText(getActivity(), "Same date not allowed", Toast.LENGTH_LONG).show();
                    }else if(compareRes==1){
                        isSaveClicked=false;
                        Toast.makeText(getActivity(), "Valid till date can not less than from date", Toast.LENGTH_LONG).show();
                    }else {
                        if( stringBuilder.toString().isEmpty()) {
                            isSaveClicked=false;
                            Toast.makeText(getActivity(), "Please choose students to assign!", Toast.LENGTH_SHORT).show();
                        }else {
                            callStudyMaterialApi(stringBuilder.toString());
                        }
                    }

                }else {
                    isSaveClicked=false;
                    Toast.makeText(getActivity(), "Please choose students to assign!", Toast.LENGTH_SHORT).show();
                    // Returns false in this no-list case; every other outcome of the save item
                    // returns true.
                    return false;
                }

            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the students of the selected class, split by whether they already have
     * this study material; action code 1 routes the reply to the first case in onTaskComplete.
     */
    public void getStudentListRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_students_list");
        params.put("tutor_id", String.valueOf(userDTO.getId()));
        params.put("class_id", selectedClassId);
        params.put("study_material_id", sId);
        new RequestCall(activity, params, null, this, 1);
    }

    /**
     * Sends the class-list request only when there is an activity and a network connection;
     * otherwise the spinner stays empty.
     */
    public void getTutorList() {
        if (activity != null && CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "classlist");
            if (sessionManager.getAcademicYear() != null)
                params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
            params.put("tutor", "1");
            params.put("user_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, params, null, this, CLASS_LIST_DATA, false);
        }
    }

    @Override
    public void onTaskComplete(String response, int action_code) {
        // Single callback for all three requests; the action code passed to RequestCall selects
        // the branch.
        switch (action_code) {

            case 1:
                System.out.println("my student:-" + response);
                ELibAssignedUnStudentDTO tutorAssignedDTO = CommonUtil.getGson().fromJson(response, ELibAssignedUnStudentDTO.class);
                // Responses whose status is false are ignored, so the previous list and counts
                // stay on screen.
                if (tutorAssignedDTO.isStatus()) {

                    ArrayList<AssignedItem> listAll=new ArrayList<>();
                    // Already-assigned students are shown checked and disabled, so they cannot be
                    // unchecked before saving.
                    for (AssignedItem assignedItem:tutorAssignedDTO.getData().getAssigned()) {
                        assignedItem.setAssigned(true);
                        assignedItem.setDisabled(true);
                    }
                    listAssigned=tutorAssignedDTO.getData().getAssigned();
                    StringBuilder asf=new StringBuilder();
                    for (AssignedItem item:listAssigned) {
                        if(item.isAssigned()){
                            if(asf.toString().length()!=0){
                                asf.append(",");
                            }
                            asf.append(item.getId());
                        }
                    }
                    previousStudentIds=asf.toString();
                    ArrayList<AssignedItem> notAssigned = tutorAssignedDTO.getData().getNotAssigned();

                    // Assigned students come first, then the unassigned ones, in the order the
                    // server sent them.
                    listAll.addAll(listAssigned);
                    listAll.addAll(notAssigned);

                    if (listAll.size()>0)
                        tvNoData.setVisibility(View.GONE);
                    else{
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("No record found!");
                    }
                    if (listAssigned.size()>0) {
                        tvAssignedCount.setVisibility(View.VISIBLE);
                        // e.g. 3 assigned and 7 unassigned students show "Assigned till #3" and
                        // "Total Student #10".
                        tvAssignedCount.setText("Assigned till #" + listAssigned.size());
                    }
                    else
                        tvAssignedCount.setVisibility(View.GONE);

                    if (listAll.size()>0){
                        tvTotalCount.setVisibility(View.VISIBLE);
                        tvTotalCount.setText("Total Student #" + listAll.size());
                    }
                    else
                        tvTotalCount.setVisibility(View.GONE);

                    // A new adapter replaces the old one for each class, so later select-all and
                    // search calls act on the current class only.
                    unAssignedELibStudentsAdapter = new UnAssignedELibStudentsAdapter(activity, listAll);
                    recyclerView.setAdapter(unAssignedELibStudentsAdapter);
                }
                break;
            case CLASS_LIST_DATA:
                if (activity != null) {
                    if (response != null && response.length() != 0) {
                        classDTO = CommonUtil.getGson().fromJson(response, ClassDTO.class);
                        if (classDTO.isStatus()) {
                            // The placeholder goes first so the spinner starts on an entry that
                            // triggers no student request.
                            TeacherProfile newsItem = new TeacherProfile();
                            newsItem.setId("-1");
                            newsItem.setName("Select Class");
                            arrListClassCat.add(newsItem);
                            for (int i = 0; i < classDTO.getTutorclass().size(); i++) {
                                // Only classes whose is_expired value is 0 are offered.
                                if(classDTO.getTutorclass().get(i).getIs_expired()==0){
                                    TeacherProfile teacherProfile = new TeacherProfile();
                                    ClassDTO t = classDTO.getTutorclass().get(i);
                                    teacherProfile.setId(String.valueOf(t.getClass_id()));
                                    teacherProfile.setName(t.getTitle());
                                    arrListClassCat.add(teacherProfile);
                                }

                            }
                            SpinnerAdapter adapter = new SpinnerAdapter(activity, arrListClassCat);
                            sp_class.setAdapter(adapter);
                        }
                    }
                }
                break;

            // Reply to the assignment request sent by callStudyMaterialApi.
            case 3000:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        // Tells local listeners for "listRefresh" to reload before this screen is
                        // popped off the back stack.
                        Intent intent = new Intent("listRefresh");
                        intent.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().getSupportFragmentManager().popBackStack("StudyMaterialListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }else {
                        // A rejected save clears the flag so the user can change the selection and
                        // submit again.
                        isSaveClicked=false;
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged; no message is shown.
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Opens a plain date dialog for the "valid till" field, starting from the field's date or from
     * today when the field is empty.
     */
    private void showDatePickerDialog() {
        final int year, month, day;
        if (ed_vaild_till.getText().toString().equals("")) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Splits the text as day-month-year, e.g. "05-03-2025" gives day 5, month index 2 and
            // year 2025; the minus one converts to the zero-based month the dialog expects.
            String current[] = ed_vaild_till.getText().toString().split("-");
            year = Integer.parseInt(current[2]);
            month = Integer.parseInt(current[1]) - 1;
            day = Integer.parseInt(current[0]);
        }

        // The dialog's set listener is this helper, which is given the field to write the chosen
        // date into.
        DatePickerFragment4 date = new DatePickerFragment4(false, this);
        date.setContext(activity);
        date.setEdittext(ed_vaild_till);

        // Creating the DatePickerDialog
        datePickerDialog = new DatePickerDialog(activity, date, year, month, day);

        // Blocks focus inside the picker, which keeps the keyboard from opening for its fields.
        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // A minimum one second before now keeps today selectable while past days are disabled.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Sends the assignment with the selected class, both ids lists and the two date texts exactly
     * as shown; action code 3000 routes the reply to its branch in onTaskComplete.
     */
    private void callStudyMaterialApi(String data) {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "AssignStudentsForStudyMaterial");
            params.put("tutor_id", String.valueOf(userDTO.getId()));
            params.put("study_material_id",sId);
            params.put("class_id",selectedClassId);
            params.put("student_ids",data);
            params.put("previous_student_ids",previousStudentIds);
            params.put("publish_start_date", ed_valid_from.getText().toString());
            params.put("publish_end_date", ed_vaild_till.getText().toString());
            new RequestCall(activity, params, null, this, 3000);
        } else {
            // Offline, nothing is sent and the flag is cleared so the user can retry once
            // connected.
            isSaveClicked=false;
            Toast.makeText(getActivity(), "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared date-time dialog if it is still showing when the fragment is
        // destroyed.
        if (singleDateAndTimePickerDialog!=null)
            singleDateAndTimePickerDialog.close();
    }

    @Override
    public void DateOnClicked(String msg) {

    }

    /**
     * Both stay null until picked; the save checks compare them only when both are set and rely on
     * the text checks otherwise.
     */
    Date validFromDate;
    Date validTillDate;
}
