/*
 * Lets a student pick a subject, a class and a topic, then opens the notes that match in a new
 * screen. When the view is created it sends two background requests: the tutor profile, which
 * supplies the subject categories, and the notes data, which fills the class spinner. Choosing a
 * subject in the picker dialog, or a class in the spinner, requests that subject's topics, which
 * fill a searchable list inside a dialog. Submit checks all three choices and sends a search
 * request. Every response comes back to onTaskComplete, sorted by request code.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.R;
import pws.nactus.dto.NotesDataDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.AdapterListner;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * The fragment is its own click listener, its own request callback and the listener for the
 * subject picker, so the picker's callbacks land in setValue and setsubject below.
 */
public class StudentFragmentNotesFilter extends Fragment  implements View.OnClickListener, AsyncTaskCompleteListener<String>, AdapterListner<String>, DialogInterface.OnCancelListener {

    Activity activity;
    String value;
    EditText sub_et, topics_et,topics_other_et;
    Button btn_submit;
    private UserDTO userDTO;
    private TeacherProfile profile;
    private FragmentMultilevelSubjectsWithSingleSelection fragmentMultilevelSubjects;
    SessionManager sessionManager;
    private UserDTO userDTO1;

    /**
     * Stays 0 until the picker returns a selection whose first id is non-zero. While it is 0,
     * submit sends nothing.
     */
    int subject_id;
    Spinner spr_class, spr_topic;
    /**
     * Request codes go to RequestCall and come back to onTaskComplete. They must stay distinct,
     * because they alone tell the four responses apart.
     */
    final int NOTES_TOPICS = 5;
    final int FILTER_TOPICS = 4;
    private final int NOTES_DATA = 1, CATEGORY_LIST = 2;
    ArrayAdapter ad_class;
    private ArrayList<String> classes;
    private ListView lv;
    EditText inputSearch;
    private ArrayAdapter<String> adapter_topic;
    private Dialog dialog;
    ArrayList<Integer> selectedSubjectIds;
    ArrayList<String> selectedSubjectNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.notes_filter_fragment, container, false);
        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((SetVisibilitylistner) activity).setToolbarItemVisibility(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        init();
        // These lists are created here, after init, so anything init wires up must not read them.
        selectedSubjectIds = new ArrayList<>();
        selectedSubjectNames = new ArrayList<>();
        // The session user must be loaded before getClassData and the later search, because both
        // send its id.
        sessionManager=new SessionManager(activity);
        userDTO1=sessionManager.getUser();
        getTutorDetails();
        getClassData();
    }

    private void init() {
        spr_class = (Spinner) getView().findViewById(R.id.spr_class);
        topics_et=(EditText)getView().findViewById(R.id.et_topics);
        topics_other_et=(EditText)getView().findViewById(R.id.et_topic_in_case_other);
        btn_submit = (Button) getView().findViewById(R.id.btn_submit);
        topics_other_et.setVisibility(View.GONE);
        sub_et = (EditText) getView().findViewById(R.id.et_category);
        sub_et.setOnClickListener(this);
        topics_et.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        initializeDialog();
        // Setting the spinner's adapter also fires this listener, at position 0. The placeholder
        // "Select Class" then matches no class, so a topics request goes out with class id 0.
        spr_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String year = spr_class.getSelectedItem().toString();
                int class_id=0;
                // Topics are requested only once the notes data has arrived. For example, picking
                // "Class 10" finds the entry with that name and sends its id. If two entries share
                // a name, the loop keeps the last one, because it never breaks.
                if(notesDataDTO1!=null && notesDataDTO1.getNotes_classes()!=null &&
                        notesDataDTO1.getNotes_classes().size()>0){
                    for (int i = 0; i <notesDataDTO1.getNotes_classes().size(); i++) {
                        if(notesDataDTO1.getNotes_classes().get(i).getName().equalsIgnoreCase(year)){
                            class_id=notesDataDTO1.getNotes_classes().get(i).getId();
                        }
                    }
                    callServiceForNotesTopics(subject_id,class_id);
                }

                Log.i("Selected item : ", year);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }
    /**
     * Builds the topic dialog once. showCityDialog reuses it, and each topics response swaps the
     * list's adapter.
     */
    private void initializeDialog() {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.city_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("Nactus");
        dialog.setOnCancelListener(this);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.d_layout);
        lv = (ListView) dialog.findViewById(R.id.list_view);
        inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        inputSearch.setHint("Search topics here");
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (adapter_topic != null) {
                    // adapter_topic is null until the first topics response arrives, so typing
                    // before then filters nothing.
                    adapter_topic.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reads the item from the parent, not from topics by position, because once the
                // list is filtered the positions refer to the filtered rows.
                String namee = (String) parent
                        .getItemAtPosition(position);
                topics_et.setText(namee);
                // Selecting "other" shows the free-text topic field, and any other choice hides it
                // again.
                checkOtherOption();
                dialog.dismiss();
            }

        });

        // below line changes the linear layout parms
        int w = getResources().getDisplayMetrics().widthPixels;
        // Makes the dialog body a square as wide as the screen: on a screen 1080 px wide it
        // becomes 1080 by 1080.
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) layout
                .getLayoutParams();
        parms.width = w;
        parms.height = w;
        layout.setLayoutParams(parms);

    }
    private void checkOtherOption() {
        if(topics_et.getText().toString().equalsIgnoreCase("other")){
            topics_other_et.setVisibility(View.VISIBLE);

        }else {
            topics_other_et.setVisibility(View.GONE);

        }
    }

    /**
     * Sends nothing when offline, and no message is shown. The response returns as NOTES_TOPICS.
     */
    private void callServiceForNotesTopics(int subject_id, int class_id) {

        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("action", "getSubjectTopics");
            postDataParams.put("subject_id", String.valueOf(subject_id));
            postDataParams.put("notes_class_id", String.valueOf(class_id));
            new RequestCall(activity, postDataParams, null, this, NOTES_TOPICS, true);
        }
    }

    /**
     * Needs userDTO1, which is set in onViewCreated. The result returns as FILTER_TOPICS.
     */
    private void callServiceForFilterTopics(int subject_id, int class_id, int topic) {

        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("action", "notessearch");
            postDataParams.put("subjects_category_id", String.valueOf(subject_id));
            postDataParams.put("notes_topic_id", String.valueOf(topic));
            postDataParams.put("notes_class_id", String.valueOf(class_id));
            postDataParams.put("user_id", String.valueOf(userDTO1.getId()));
            new RequestCall(activity, postDataParams, null, this, FILTER_TOPICS, true);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_category:
                // userDTO is created once, with empty selection lists, and handed to the picker.
                // After that it is replaced by the value the picker returns.
                if (userDTO == null) {
                    userDTO = new UserDTO();
                    if (userDTO.getSelectedSubjectIds() == null) {

                        ArrayList<Integer> selectedSubjectCategory = new ArrayList<>();
                        userDTO.setSelectedSubjectIds(selectedSubjectCategory);
                        ArrayList<String> selectedSub = new ArrayList<>();
                        userDTO.setSelectedSubjectNames(selectedSub);
                    }
                }
                // the tutor profile may not have loaded yet
                if (profile != null && profile.getCategory() != null) {

                    // The picker is built once from the first profile that loaded, so later
                    // openings keep the previous selection. The listeners are set again on every
                    // opening.
                    if (fragmentMultilevelSubjects == null) {
                        fragmentMultilevelSubjects = new FragmentMultilevelSubjectsWithSingleSelection(profile.getCategory(), userDTO);
                    }
                    fragmentMultilevelSubjects.setAdapterListner(this);
                    fragmentMultilevelSubjects.setAdapterListnerdto(new AdapterListner<UserDTO>() {
                        @Override
                        public void setValue(UserDTO value) {
                            userDTO = value;
                            // Takes the last selected id as the subject. For example, ids [3, 17]
                            // give subject_id 17. A selection whose first id is 0 leaves
                            // subject_id unchanged.
                            if (userDTO != null && userDTO.getSelectedSubjectIds() != null && userDTO.getSelectedSubjectIds().size() > 0  && userDTO.getSelectedSubjectIds().get(0) != 0) {
                                subject_id = userDTO.getSelectedSubjectIds().get(userDTO.getSelectedSubjectIds().size() - 1);
                            }
                            if (notesDataDTO1 != null && notesDataDTO1.getNotes_classes() != null) {
                                int classPos = spr_class.getSelectedItemPosition();
                                // Spinner position 0 is the placeholder, so position 2 maps to
                                // getNotes_classes().get(1), and position 0 sends class id 0.
                                callServiceForNotesTopics(subject_id, classPos > 0 ? notesDataDTO1.getNotes_classes().get(classPos - 1).getId() : 0);
                            }

                        }

                        @Override
                        public void setsubject(UserDTO s) {

                        }
                    });
                    fragmentMultilevelSubjects.show(activity.getFragmentManager(), "Subjects");
                }
                break;
            case R.id.et_topics:
               showCityDialog();
                break;
            case R.id.btn_submit:
                checkValidation();
                break;

        }
    }

    /**
     * Finds the views again and hides the "other" field. It then checks subject, class and topic
     * in that order, and only the first failure raises an alert.
     */
    private void checkValidation() {
        spr_class = (Spinner) getView().findViewById(R.id.spr_class);
        topics_et=(EditText)getView().findViewById(R.id.et_topics);
        topics_other_et=(EditText)getView().findViewById(R.id.et_topic_in_case_other);
        btn_submit = (Button) getView().findViewById(R.id.btn_submit);
        topics_other_et.setVisibility(View.GONE);
        sub_et = (EditText) getView().findViewById(R.id.et_category);
        // These checks compare the fields with the exact placeholder strings, so changing those
        // texts elsewhere would let an empty choice through.
        if (sub_et.getText().toString().equalsIgnoreCase("Select Category with Subject")) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please Select Subject");
        }
        else if (spr_class != null && spr_class.getSelectedItemPosition() == 0 && spr_class.getVisibility() == View.VISIBLE) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please Select Class");
        }  else if (topics_et.getText().toString().equalsIgnoreCase("Select Topic")) {
            CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please Select Topic");
        }
        else {
            // Maps the topic name back to its row in topics, whose row 0 is the placeholder. For
            // example, "Algebra" at index 3 resolves to getNotes_topics().get(2). A result of -1
            // means the name is missing from the current list, for example after topics were
            // reloaded for another subject. With duplicate names, the first match wins.
            int topicIndex = topics != null ? topics.indexOf(topics_et.getText().toString()) : -1;
            int classPos = spr_class.getSelectedItemPosition();
            if (topicIndex < 1) {
                CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), "Please Select Topic");
            } else if(subject_id!=0){
                callServiceForFilterTopics(subject_id,classPos > 0 ? notesDataDTO1.getNotes_classes().get(classPos-1).getId() : 0,
                        notesDataDTO.getNotes_topics().get(topicIndex-1).getId());
            }
        }
    }
    public void showCityDialog()
    {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * topics mirrors the last topics response with one extra leading placeholder. notesDataDTO
     * holds that response, while notesDataDTO1 holds the notes data with the classes.
     */
    ArrayList<String> topics;
    NotesList notesList;
    NotesDataDTO notesDataDTO,notesDataDTO1;
    private void getClassData() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("action", "notesdata");
            postDataParams.put("user_id", String.valueOf(userDTO1.getId()));
            new RequestCall(activity, postDataParams, null, this, NOTES_DATA, true);
        }
    }

    private void getTutorDetails() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("action", "tutorprofiledata3");
            new RequestCall(activity, postDataParams, "tutorprofiledata3", this, CATEGORY_LIST);
        }
    }
    /**
     * Called by the picker with the category kind. "Vocational" hides the class spinner and
     * "Academic" shows it. Any other value leaves the spinner as it was.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
        if (value.equalsIgnoreCase("Vocational")) {
            spr_class.setVisibility(View.GONE);

        } else if (value.equalsIgnoreCase("Academic")) {
            spr_class.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setsubject(String subject) {
        // Shows the chosen subject name. checkValidation compares this text with its placeholder
        // to decide whether a subject was picked.
        sub_et.setText(subject);
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {

        switch (requestCode) {
            case NOTES_DATA:
                Log.d("NOTES_DATA:-",response);
                notesDataDTO1 = new Gson().fromJson(response, NotesDataDTO.class);
                // The class list starts with a placeholder, so spinner position i corresponds to
                // getNotes_classes().get(i - 1). Setting the adapter also triggers the spinner
                // listener.
                if (notesDataDTO1.isStatus()) {
                    classes=new ArrayList<>();
                    classes.add("Select Class");

                    if(notesDataDTO1.getNotes_classes().size()>0){
                        for (int i = 0; i < notesDataDTO1.getNotes_classes().size(); i++) {
                            classes.add(notesDataDTO1.getNotes_classes().get(i).getName());
                        }
                    }

                    ad_class = new ArrayAdapter<String>(activity, R.layout.spinner_item_selected, classes);
                    ad_class.setDropDownViewResource(R.layout.spinner_item);
                    spr_class.setAdapter(ad_class);
                }
                break;
            case CATEGORY_LIST:
                Log.d("Data", response);
                TeacherProfile tutorProfile = new Gson().fromJson(response, TeacherProfile.class);

                // The profile is kept only when its status is true. Until then, tapping the
                // subject field does nothing.
                if (tutorProfile.isStatus()) {
                    profile = tutorProfile;
                }
                break;
            case NOTES_TOPICS:
                System.out.println("NOTES_TOPICS_RESPONSE:-" + response);
                notesDataDTO = new Gson().fromJson(response, NotesDataDTO.class);

                // The topic list is rebuilt on every response, and the adapter is replaced in both
                // branches, so the dialog always shows at least the placeholder.
                topics=new ArrayList<>();
                topics.clear();
                topics.add("Select Topic");
                if (notesDataDTO.getNotes_topics() != null && notesDataDTO.getNotes_topics().size()>0) {


                    for (int i = 0; i < notesDataDTO.getNotes_topics().size(); i++) {
                        topics.add(notesDataDTO.getNotes_topics().get(i).getName());
                    }

                    adapter_topic = new ArrayAdapter<>(activity, R.layout.list_item, R.id.product_name, topics);
                    lv.setAdapter(adapter_topic);
                }else{
                    // With no topics, the field is reset to the placeholder so that submit rejects
                    // it.
                    topics_et.setText("Select Topic");
                    adapter_topic = new ArrayAdapter<>(activity, R.layout.list_item, R.id.product_name, topics);
                    lv.setAdapter(adapter_topic);
                }

                break;
            case FILTER_TOPICS:
                System.out.println("FILTER_TOPICS_RESPONSE:-"+response);
                notesList = new Gson().fromJson(response, NotesList.class);
                // Opens the results with back navigation only when at least one note came back.
                // Otherwise it shows a toast.
                if(notesList!=null && notesList.getNotes()!=null && notesList.getNotes().size()>0){
                    (( ActivityInterface ) getActivity()).changeMainFragmentWithBack(new FragmentStudentNotes(notesList));
                }else{
                    Toast.makeText(activity,"Notes not found",Toast.LENGTH_LONG).show();
                }

                break;
        } }

    /**
     * Cancelling the topic dialog changes nothing, so the topic field keeps its earlier value.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }
}
