/*
 * Lists the students of one branch and lets the user narrow the list by typed text or by class
 * name. onViewCreated wires the views, reads the branch id and sends a "tutorClassStudent"
 * request. onTaskComplete stores the returned students and classes and shows all students. Tapping
 * the filter icon fills a picker with class names plus "All Students". Picking an entry rebuilds
 * the adapter over the matching subset and hides the picker. Text typed in the search box goes to
 * the current adapter's filter.
 */
package pws.nactus.branches.fragments;

import android.app.Activity;
import android.os.Bundle;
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

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.adapters.BranchStudentAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorClasses;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class FragmentBranchMyStudents extends Fragment implements AsyncTaskCompleteListener<String>, View.OnClickListener {
    private Activity activity;
    /**
     * Adapter currently on screen; replaced both on a server reply and on each class pick, and the
     * search box filters whichever instance is held here.
     */
    BranchStudentAdapter MapStudentAdapter;
    private Tracker mTracker;
    /**
     * Full list from the server; class picks read from it and never change it.
     */
    ArrayList<UserDTO> users;
    View view;
    private RecyclerView recyclerView;
    ImageView st_filter;
    RelativeLayout st_class;
    EditText inputSearch;
    /**
     * Subset built by the latest class pick.
     */
    ArrayList<UserDTO> temp_users;
    /**
     * Classes from the server reply; while this is null, tapping the filter icon does nothing.
     */
    ArrayList<TutorClasses> classes;
    ListView listView;

    String id;

    public static FragmentBranchMyStudents newInstance(String TITLE, String id) {
        FragmentBranchMyStudents CONTACT_FRAGMENT = new FragmentBranchMyStudents();
        Bundle args = new Bundle();
        args.putString("Title", TITLE);
        args.putString("branch_id", id);
        CONTACT_FRAGMENT.setArguments(args);
        return CONTACT_FRAGMENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My Students");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params come from defaults.
        view = inflater.inflate(R.layout.fragment_my_students, null, false);
        return view;
    }


    /**
     * Status is sent as "1" and the branch id as "tutor_id"; request code 1 is the only one
     * onTaskComplete handles.
     */
    public void getStudentList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorClassStudent");
        params.put("status", "1");
        params.put("tutor_id", id);
        new RequestCall(activity, params, null, this, 1);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        st_filter= (ImageView) view.findViewById(R.id.st_filter);
        st_class= (RelativeLayout) view.findViewById(R.id.class_l);
        // The class picker starts hidden and is toggled by the filter icon.
        st_class.setVisibility(View.GONE);
        listView=(ListView) view.findViewById(R.id.mobile_list);

        st_filter.setOnClickListener(this);

        id = getArguments().getString("branch_id");
        // Sent once per view creation, so returning to this screen without a new view does not
        // refresh the list.
        getStudentList();

        inputSearch = (EditText) view.findViewById(R.id.inputSearch);

        /**
         * Enabling Search Filter
         * */
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                if(cs != null && MapStudentAdapter != null)
                    MapStudentAdapter.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A new list is made for each pick, so results from an earlier pick do not build
                // up.
                temp_users=new ArrayList<>();
                // Items are plain Strings from the ArrayAdapter built in onClick.
                String list_item = (String) listView.getItemAtPosition(position);
                // "All Students" copies every user; any other entry is matched as a substring of
                // each class title. For example, picking "Math" keeps a student with classes "Math
                // Basics" and "Applied Math", and adds that student once per matching title, so
                // twice.
                if(list_item.equalsIgnoreCase("All Students")){
                    // The picker opens only once classes is set, and classes is set just after
                    // users in the same reply, so users is filled by the time a pick happens.
                    for(int i=0;i<users.size();i++){
                        temp_users.add(users.get(i));
                    }
                } else {
                    for(int i=0;i<users.size();i++){
                        for (int j=0;j<users.get(i).getClasses().size();j++){
                            // Each class entry is cast to ClassDTO, and titles are compared
                            // case-sensitively.
                            if(((ClassDTO) users.get(i).getClasses().get(j)).getTitle().contains(list_item)){
                                temp_users.add(users.get(i));
                            }
                        }
                    }
                }
                // A fresh adapter over the subset replaces the old one, so later search text
                // filters only within the picked class.
                MapStudentAdapter = new BranchStudentAdapter(activity, true, temp_users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId(), true);
                recyclerView.setAdapter(MapStudentAdapter);
                MapStudentAdapter.notifyDataSetChanged();
                st_class.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onTaskComplete(String response, int requestCode) {

        if (requestCode == 1) {
            System.out.println("my student:-" + response);

            try {
                JSONObject jsonObject = new JSONObject(response);

                // On status 1 both the "student" and "tutor_classes" arrays must be present; a
                // missing key throws JSONException, which is only printed and leaves earlier data
                // in place.
                if (jsonObject.getInt("status") == 1){

                    Type userDto = new TypeToken<ArrayList<UserDTO>>() {}.getType();
                    Type classDto = new TypeToken<ArrayList<TutorClasses>>() {}.getType();
                    users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(), userDto);
                    classes = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("tutor_classes").toString(), classDto);

                    MapStudentAdapter = new BranchStudentAdapter(activity, true, users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId(), true);
                    recyclerView.setAdapter(MapStudentAdapter);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

                }else{
                    // Shows the server's own "message" text when the status is not 1.
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onClick(View v) {
        // A visible picker is simply hidden; a hidden one is rebuilt from classes each time it
        // opens, with "All Students" always last.
        if (v.getId()==R.id.st_filter){
            if (st_class.getVisibility() == View.VISIBLE)
                st_class.setVisibility(View.GONE);
            else {
                if(classes!=null){
                    ArrayList<String> list=new ArrayList<>();
                    for(int i=0;i<classes.size();i++){
                        list.add(classes.get(i).getName());
                    }
                    list.add("All Students");
                    // The raw ArrayAdapter shows each item's toString, which here is the class
                    // name.
                    ArrayAdapter arrayAdapter=new ArrayAdapter(activity,R.layout.activity_listview,list);
                    listView.setAdapter(arrayAdapter);
                    st_class.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that the search box may have opened.
        CommonUtil.hideSoftKeyboard(getActivity());
    }
}
