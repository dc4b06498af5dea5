package pws.nactus.fragment;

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
import com.google.gson.Gson;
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
import pws.nactus.adapter.TutorDueFeeListAdapter;
import pws.nactus.dto.DueFeeDTO;
import pws.nactus.dto.TutorClasses;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

/**
 * Lists the tutor's due fee records. Rows can be narrowed by search text or by picking a class
 * from a toggled side list, which also offers "All Students".
 */
public class FragmentTutorDueFeeList extends Fragment implements AsyncTaskCompleteListener<String>,View.OnClickListener {

    View view;
    private Activity activity;
    private Tracker mTracker;

    private RecyclerView recyclerView;


    TutorDueFeeListAdapter adapter;
    ArrayList<DueFeeDTO> users;
    ArrayList<DueFeeDTO> temp_users;
    ArrayList<TutorClasses> classes;
    ListView listView;
    EditText inputSearch;
    ImageView st_filter;
    RelativeLayout st_class;

    boolean IsJoining;
    private int userID;
    private SessionManager sessionManager;

    /**
     * Initializes the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        sessionManager = new SessionManager(activity);

    }

    @Override
    public void onResume() {
        super.onResume();
        ((Home) activity).setToolbarTile("Due Fees");
        mTracker.setScreenName("Tutor Due Fee List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Creates and returns the view hierarchy associated with the fragment.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tutor_due_fee, null, false);
        return view;
    }

     /**
      * Service code 1 is matched in onTaskComplete. The stored academic year holds ":;"-separated
      * parts, and only the text before the first ":;" is sent. The academic_year_id parameter is
      * omitted when no academic year is stored.
      */
     public void getStudentList() {
        HashMap<String, String> mAddVals = new HashMap<>();
        mAddVals.put("action", "get_due_fee");

        if(sessionManager.getAcademicYear()!=null) {
            mAddVals.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
        }

        mAddVals.put("tutor_id", String.valueOf(userID));
        new RequestCall(activity, mAddVals, null, this, 1);
    }


    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        st_filter = (ImageView) view.findViewById(R.id.st_filter);
        st_class = (RelativeLayout) view.findViewById(R.id.class_l);
        st_class.setVisibility(View.GONE);
        listView = (ListView)view.findViewById(R.id.mobile_list);
        st_filter.setOnClickListener(this);
        Gson gson = CommonUtil.getGson();
        UserDTO user = gson.fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        // userID must be set before getStudentList, because the request sends it as tutor_id.
        userID = user.getId();
        inputSearch = (EditText)view.findViewById(R.id.inputSearch);
        // The list loads once per view creation, not on resume.
        getStudentList();

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // adapter stays null until the first successful response, so text typed before
                // then is not applied as a filter.
                if (cs == null || adapter == null) {
                    return;
                }
                    adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                // The class list is only filled after a successful response, which assigns users
                // in the same step, so users is set whenever an item can be clicked.
                temp_users = new ArrayList<>();
                final String item = (String) listView.getItemAtPosition(position);

                if(item.equalsIgnoreCase("All Students")){
                    for (int i = 0; i < users.size(); i++) {
                        temp_users.add(users.get(i));
                    }
                }else {
                    for (int i = 0; i < users.size(); i++) {
                        // This is a substring match on the class title. Picking "Math" also keeps
                        // rows whose title is "Math Advanced".
                        if (users.get(i).getClass_title().contains(item)) {
                            temp_users.add(users.get(i));
                        }
                    }
                }
                // A new adapter is built over the chosen subset, and the class panel is hidden
                // afterwards.
                adapter = new TutorDueFeeListAdapter(activity, true, temp_users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                st_class.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This method calls when task is completed
     *
     * @param result    This is String result get from server
     * @param serviceID this id is passed as param in RequestCall class
     */
    @Override
    public void onTaskComplete(String result, int serviceID) {
        switch (serviceID) {
            case 1:
                System.out.println("my student:-" + result);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Both "fee_records" and "tutor_classes" are read on success. A missing key
                    // throws JSONException, which is caught and printed, and the list stays
                    // unchanged.
                    if (jsonObject.getBoolean("status")) {
                        Type type = new TypeToken<ArrayList<DueFeeDTO>>() {
                        }.getType();

                        Type type1 = new TypeToken<ArrayList<TutorClasses>>(){}.getType();
                        users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("fee_records").toString(), type);
                        classes = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("tutor_classes").toString(), type1);

                        adapter = new TutorDueFeeListAdapter(activity,true, users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId());
                        recyclerView.setAdapter(adapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                        // The layout manager is attached here, when the first successful response
                        // arrives.
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                    } else {
                        // On a false status, the server's message is shown in an error alert.
                        CommonUtil.errorAleart(activity, "Bright Path Academy", jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.st_filter:
                // Toggles the class panel. It only opens once classes have loaded. "All Students"
                // is always appended as the last entry.
                if(st_class.getVisibility() == View.VISIBLE){
                    st_class.setVisibility(View.GONE);
                }else {

                    if(classes!=null) {
                        ArrayList<String> class_str = new ArrayList<>();
                        for (int j = 0; j < classes.size(); j++) {
                            class_str.add(classes.get(j).getTitle());
                        }
                        class_str.add("All Students");
                        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(activity, R.layout.activity_listview, class_str);
                        listView.setAdapter(listAdapter);
                        st_class.setVisibility(View.VISIBLE);
                    }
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
        // Hides the soft keyboard, which the search field may have opened.
        CommonUtil.hideSoftKeyboard(getActivity());
    }
}
