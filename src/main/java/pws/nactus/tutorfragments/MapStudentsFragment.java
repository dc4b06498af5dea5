/*
 * Loads the students of one class and lists them with MapStudentAdapter. The class id comes from
 * the fragment's "class" argument. Once the view exists, a request with id 1 is sent, and its JSON
 * reply is parsed into UserDTO objects for the adapter. A failed status shows the server's message
 * in an alert instead.
 */
package pws.nactus.tutorfragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import pws.nactus.adapter.MapStudentAdapter;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class MapStudentsFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private Activity activity;
    private Tracker mTracker;
    private RecyclerView recyclerView;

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
        mTracker.setScreenName("Map Students");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared fragment_tutors layout without a parent; only its rv_tutor list is
        // used here.
        return inflater.inflate(R.layout.fragment_tutors, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        getStudentList();
    }

    /**
     * Requires arguments with a "class" string, which is also passed to the adapter; status "0" is
     * sent as a fixed filter value.
     */
    public void getStudentList(){
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("action", "classstudent");
        parameter.put("status", "0");
        parameter.put("class_id", getArguments().getString("class"));
        new RequestCall(activity, parameter, null, this, 1);
    }

    @Override
    public void onTaskComplete(String result, int url_id) {
        // Only replies to request id 1 are handled; any other id is ignored.
        if (url_id == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A status of 1 means the "student" array is present; the TypeToken gives Gson the
                // generic ArrayList<UserDTO> type, which a plain class literal cannot express.
                if (jsonObject.getInt("status") == 1) {
                    Type listType = new TypeToken<ArrayList<UserDTO>>() {
                    }.getType();
                    ArrayList<UserDTO> users = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("student").toString(),
                            listType);
                    // The adapter receives the class id, the logged-in user's id from the session,
                    // and the shared tracker; the false flag is passed through as is.
                    recyclerView.setAdapter(new MapStudentAdapter(activity, false, users, getArguments().getString("class"), CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId(), mTracker));
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
                } else {
                    // Any other status shows an alert titled with the app name, containing the
                    // server's "message" text.
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name), jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key is only logged, so the list stays empty.
                e.printStackTrace();
            }
        }
    }
}
