/*
 * Shows a tutor's students in a RecyclerView and lets the tutor narrow the list by class, by
 * license status or by typed text. The student list comes from a server request that onResume
 * sends each time, and the IsJoining flag decides which of two requests it is. onTaskComplete
 * parses the reply into users, dropping any student whose classes are all disconnected, and into
 * classes, then builds a fresh adapter. The two filter icons fill the shared listView with choices
 * and show the st_class panel. Tapping a choice rebuilds the shown list from users, using both
 * remembered filter texts, and a broadcast marks a student blocked in place by user id.
 */
package pws.nactus.tutorfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.MapStudentAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorClasses;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.RegisterNewStudentFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentMyStudents extends Fragment implements AsyncTaskCompleteListener<String>,
        View.OnClickListener {
    /**
     * Cached in onCreate and used afterwards for requests, preferences, receiver registration and
     * dialogs.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * This field has the same name as its class. In expressions such as
     * MapStudentAdapter.getFilter(), Java resolves the name to this field, while new
     * MapStudentAdapter(...) still names the type. It stays null until the first successful
     * response.
     */
    MapStudentAdapter MapStudentAdapter;
    private SessionManager sessionManager;
    /**
     * Filled in onViewCreated from the session user JSON. onViewCreated runs before onResume, so
     * the request methods see the real id by the time they are first called.
     */
    private int userID;
    ImageView st_filter,st_license;
    RelativeLayout st_class;
    /**
     * Holds the students kept from the last successful response. It is null until then, and both
     * the receiver and the dropdown click check for that before using it.
     */
    ArrayList<UserDTO> users;
    private FloatingActionButton add_student;
    /**
     * Parsed from "tutor_classes". The class dropdown opens only once this is non-null.
     */
    ArrayList<TutorClasses> classes;
    private Tracker mTracker;
    EditText inputSearch;
    View view;
    /**
     * Shared by both dropdowns. licenseDropdown records which one filled it, so a tap knows which
     * filter text to change.
     */
    ListView listView;
    /**
     * Both texts persist across picks, so choosing a license keeps the earlier class choice and
     * the reverse. onViewCreated resets them to "All Students" and "All".
     */
    private String classFilterText, licenseFilterText;
    private boolean licenseDropdown;
    /**
     * Set in onCreate so that onResume does not register the same receiver a second time.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // getIntExtra gives 0 when no user_id is sent. The loop stops at the first student
            // with that id and marks them blocked. The adapter was built from these same UserDTO
            // objects, so notifyDataSetChanged shows the change.
            if (intent.getAction().equals("ACTION_BLOCKED_USER") && users != null) {
                int user_id = intent.getIntExtra("user_id", 0);
                System.out.println("BROADCAST_STUDENT_LIST"+user_id+"///"+users.toString());
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getId() == user_id) {
                        users.get(i).setIs_blocked(1);
                        MapStudentAdapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        }
    };

    /**
     * Chooses the trial-student request instead of the tutor class request, and is also passed on
     * to the adapter.
     */
    boolean IsJoining;

    public FragmentMyStudents() {
    }

    public FragmentMyStudents(boolean IsJoining) {
        this.IsJoining = IsJoining;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // When joining, "trial" is written as 0 to preferences before anything else runs.
        if (IsJoining) {
            activity.getSharedPreferences("AndroidHivePref", 0).edit().putInt("trial", 0).apply();
        }
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        sessionManager = new SessionManager(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BLOCKED_USER");
        // Registered here rather than in onResume so block broadcasts keep arriving until
        // onDestroy, even while the fragment is paused.
        activity.registerReceiver(activityReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) activity).setToolbarTile("My Students");
        mTracker.setScreenName("My Students");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BLOCKED_USER");
        if (!receiverRegistered) {
            activity.registerReceiver(activityReceiver, intentFilter);
            receiverRegistered = true;
        }
        // The list reloads on every resume, so coming back from RegisterNewStudentFragment shows
        // students added there.
        if (IsJoining)
            getStudentListRequest();
        else
            getStudentList();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_students, null, false);
        return view;
    }

    /**
     * Asks for the tutor's class students with status "1". The academic year is sent only if the
     * session has one. The reply returns with id 1 to onTaskComplete.
     */
    public void getStudentList() {
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("action", "tutorClassStudent");
        urlData.put("status", "1");
        if (sessionManager.getAcademicYear() != null)
            urlData.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
        urlData.put("tutor_id", String.valueOf(userID));
        new RequestCall(activity, urlData, null, this, 1);
    }

    /**
     * Same reply handling as getStudentList because it also uses id 1, but the action differs and
     * no status parameter is sent.
     */
    public void getStudentListRequest() {
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("action", "trialClassStudent");
        if (sessionManager.getAcademicYear() != null)
            urlData.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
        urlData.put("tutor_id", String.valueOf(userID));
        new RequestCall(activity, urlData, null, this, 1);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_tutor);
        st_filter = (ImageView) v.findViewById(R.id.st_filter);
        st_license = (ImageView) v.findViewById(R.id.st_license);
        add_student = (FloatingActionButton) v.findViewById(R.id.add_student);
        add_student.setOnClickListener(this);
        st_class = (RelativeLayout) v.findViewById(R.id.class_l);
        // The dropdown panel stays hidden until a filter icon is tapped.
        st_class.setVisibility(View.GONE);
        classFilterText = "All Students";
        licenseFilterText = "All";
        listView = (ListView) v.findViewById(R.id.mobile_list);
        st_license.setOnClickListener(this);
        st_filter.setOnClickListener(this);
        // Reads the logged-in user's id from the JSON stored in the session.
        UserDTO userDTO = CommonUtil.getGson().fromJson(new
                SessionManager(activity).getUserIngo(), UserDTO.class);
        userID = userDTO.getId();
        inputSearch = (EditText) v.findViewById(R.id.inputSearch);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if (cs != null && MapStudentAdapter != null) {
                    // The adapter's own filter works on whatever list the adapter holds at the
                    // moment, so typed text narrows the result of the dropdown filters.
                    MapStudentAdapter.getFilter().filter(cs);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is nothing to filter before the first successful response.
                if (users == null)
                    return;
                ArrayList<UserDTO> fUsers = new ArrayList<>();
                // Items are Strings because both dropdowns use ArrayAdapter<String>.
                String selectName = (String) listView.getItemAtPosition(position);
                if (licenseDropdown)
                    licenseFilterText = selectName;
                else
                    classFilterText = selectName;
                // First pass, by class. "All Students" keeps everyone. Any other title keeps
                // students who have a class with that title, compared ignoring case.
                if (classFilterText.equalsIgnoreCase("All Students")) {
                    for (int i = 0; i < users.size(); i++) {
                        UserDTO dto = users.get(i);
                        // This clears the flag on the shared UserDTO objects, so it stays cleared
                        // in users as well.
                        dto.setDisconnected_status(false);
                        fUsers.add(dto);
                    }
                } else {

                    for (int i = 0; i < users.size(); i++) {
                        // A student is added once for each matching class entry, so two of their
                        // classes with the same title add them twice.
                        for (int j = 0; j < users.get(i).getClasses().size(); j++) {
                            if (users.get(i).getClasses().get(j).getTitle().equalsIgnoreCase(classFilterText)) {
                                UserDTO dto = users.get(i);
                                dto.setDisconnected_status(false);
                                fUsers.add(dto);
                            }
                        }
                    }
                }

                // Second pass, by license, over the class result. For example, picking "Licensed"
                // from 5 class matches of which 2 have license_status true leaves those 2.
                ArrayList<UserDTO> fUsersLicense = new ArrayList<>();
                if (!"All".equalsIgnoreCase(licenseFilterText)) {
                    for (int i = 0; i < fUsers.size(); i++) {
                        switch (licenseFilterText) {
                            case "Licensed": {
                                if (fUsers.get(i).isLicense_status()) {
                                    fUsersLicense.add(fUsers.get(i));
                                }
                                break;
                            }
                            case "Unlicensed": {
                                if (!fUsers.get(i).isLicense_status()) {
                                    fUsersLicense.add(fUsers.get(i));
                                }
                                break;
                            }
                        }

                    }

                } else {
                    // "All" reuses the class result list as it is.
                    fUsersLicense = fUsers;
                }

                // An adapter is created only if none is set yet; otherwise the existing one gets
                // the new list.
                if (recyclerView.getAdapter() == null) {
                    MapStudentAdapter = new MapStudentAdapter(activity, true, fUsersLicense,
                            CommonUtil.getGson().fromJson(new
                                    SessionManager(activity).getUserIngo(), UserDTO.class).getId(), IsJoining, mTracker);
                    recyclerView.setAdapter(MapStudentAdapter);
                } else {
                    MapStudentAdapter.setUsers(fUsersLicense);
                }

                MapStudentAdapter.notifyDataSetChanged();
                // Hides the panel once a choice is applied.
                st_class.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void onTaskComplete(String reponse, int id) {
        // Both list requests use id 1, so one parser handles either reply.
        if (id == 1) {
            System.out.println("my student:-" + reponse);
            try {
                JSONObject jIncomingMsgObject = new JSONObject(reponse);
                int status = jIncomingMsgObject.getInt("status");
                if (status == 1) {
                    Type type = new TypeToken<ArrayList<UserDTO>>() {
                    }.getType();
                    Type typeClasses = new TypeToken<ArrayList<TutorClasses>>() {
                    }.getType();
                    users = new ArrayList<>();
                    ArrayList<UserDTO> fineName;
                    // A student is kept only if at least one class is not disconnected. For
                    // example, 3 classes with 2 disconnected is kept, 3 with 3 is dropped, and a
                    // student with 0 classes is also dropped because 0 equals 0.
                    fineName = CommonUtil.getGson().fromJson(jIncomingMsgObject.getJSONArray("student").toString(), type);
                    for (int i = 0; i < fineName.size(); i++) {
                        ArrayList<ClassDTO> classDTO = fineName.get(i).getClasses();
                        int size = classDTO.size();
                        int disableCount = 0;
                        for (int r = 0; r < classDTO.size(); r++) {
                            if (classDTO.get(r).isDisconnected_status()) {
                                disableCount++;
                            }
                        }
                        if (size != disableCount) {
                            users.add(fineName.get(i));
                        }
                    }

                    classes = CommonUtil.getGson().fromJson(jIncomingMsgObject.getJSONArray("tutor_classes").toString(), typeClasses);
                    // The adapter gets a new list holding the same UserDTO objects. Changes to the
                    // adapter's list leave users unchanged, but field changes such as
                    // setIs_blocked show in both.
                    MapStudentAdapter = new MapStudentAdapter(activity, true, new ArrayList<>(users),
                            CommonUtil.getGson().fromJson(new
                                    SessionManager(activity).getUserIngo(), UserDTO.class).getId(), IsJoining, mTracker);
                    // The adapter is replaced on every response. The class and license texts keep
                    // their values, but they are not reapplied to the new list.
                    recyclerView.setAdapter(MapStudentAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                } else {
                    // For any status other than 1, the server's "message" is shown in an alert.
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), jIncomingMsgObject.getString("message"));
                }
            } catch (JSONException e) {
                // On a parse error, the reply is parsed again only to show its "message". If that
                // fails as well, only stack traces are printed.
                try {
                    JSONObject jIncomingMsgObject = new JSONObject(reponse);
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), jIncomingMsgObject.getString("message"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_student:
                ((ActivityInterface) getActivity()).changeMainFragmentWithBack(new RegisterNewStudentFragment());
                break;
            case R.id.st_filter:
                licenseDropdown = false;
                // Tapping the class icon while the panel is open just closes it.
                if (st_class.getVisibility() == View.VISIBLE) {
                    st_class.setVisibility(View.GONE);
                } else {
                    if (classes != null) {

                        ArrayList<String> classNames = new ArrayList<>();
                        for (int i = 0; i < classes.size(); i++) {
                            classNames.add(classes.get(i).getName());
                        }
                        // Added last, and matched in the item click to skip class filtering.
                        classNames.add("All Students");
                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                                R.layout.activity_listview, classNames);
                        listView.setAdapter(adapter);
                        st_class.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.st_license:
                // The license icon closes the panel if it is open, whichever dropdown opened it.
                if (st_class.getVisibility() == View.VISIBLE) {
                    st_class.setVisibility(View.GONE);
                    licenseDropdown = false;
                } else {
                    licenseDropdown = true;
                    ArrayList<String> classNames = new ArrayList<>();
                    classNames.add("All");
                    classNames.add("Licensed");
                    classNames.add("Unlicensed");
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                            R.layout.activity_listview, classNames);
                    listView.setAdapter(adapter);
                    st_class.setVisibility(View.VISIBLE);

                }
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        ((Home) activity).refreshToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the single registration made in onCreate.
        activity.unregisterReceiver(activityReceiver);
        CommonUtil.hideSoftKeyboard(getActivity());
    }

}
