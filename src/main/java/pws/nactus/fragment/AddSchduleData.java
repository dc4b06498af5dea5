/*
 * Shows a screen with a faculty spinner and a Next button for filling one schedule slot. When the
 * view is created it reads the logged-in user from the session, asks the server for class data,
 * and fills the spinner with tutor names from the reply, after a placeholder first entry. Tapping
 * Next notifies the callback passed to the constructor, if there is one, and then pops this
 * fragment off the back stack so the caller's screen shows again.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.IschduleDataPass;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AddSchduleData extends Fragment implements View.OnClickListener,AsyncTaskCompleteListener<String> ,AdapterView.OnItemSelectedListener {

    private View view;
    private Button btn_next;
    private Spinner sp_tutor;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private ArrayAdapter ad_tutor;
    private ArrayList<String> tutor_list;
    /**
     * Callback notified when Next is tapped. It stays null when the no-argument constructor is
     * used, and then Next only pops the back stack.
     */
    IschduleDataPass iSchduleDataPass;

    public AddSchduleData()
    {
    }

    public AddSchduleData(IschduleDataPass iSchduleDataPass)
    {
            this.iSchduleDataPass=iSchduleDataPass;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionManager=new SessionManager(getActivity());
        // The list is rebuilt on each view creation, so index 0 always holds the placeholder and
        // tutor names follow from index 1. For example, a reply with two tutors gives three
        // spinner entries.
        tutor_list=new ArrayList<>();
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        tutor_list.add("Select Faculty");

        view=inflater.inflate(R.layout.fragment_add_schdule_data, null,false);
        sp_tutor=(Spinner)view.findViewById(R.id.spr_tutor);
        btn_next=(Button)view.findViewById(R.id.btn_next);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before the pop, so the caller updates its field while this
                // fragment is still on the stack.
                if (iSchduleDataPass != null) {
                    iSchduleDataPass.onPassData();
                }
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        getTutorDetails();
        return view;
    }

    private void getTutorDetails() {
        // No request is made while the fragment is detached. With no network nothing is sent and
        // the spinner gets no adapter.
        if(getActivity()!=null){
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "classdata");
            request.put("user_id", String.valueOf(userDTO.getId()));
            if (CommonUtil.isNetworkConnected(getActivity())) {
                // Request code 2 is the value onTaskComplete matches to handle this reply.
                RequestCall requestCall = new RequestCall(getContext(), request, null, this, 2);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (requestCode == 1) {

        } else if (requestCode == 2) {
            if (requestCode == 2) {
                System.out.println("CreateClass_Response:-" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray student_strengths = jsonObject.getJSONArray("student_strengths");
                    // The tutor array is read only when the count is positive, so a reply with a
                    // zero count and no "user_tutors" key does not throw.
                    int user_tutors_cnt = jsonObject.getInt("user_tutors_cnt");
                    JSONArray user_tutors = null;
                    if (user_tutors_cnt > 0) {
                        user_tutors = jsonObject.getJSONArray("user_tutors");
                    }

                    if (user_tutors != null && user_tutors.length() > 0) {
                        for (int i = 0; i < user_tutors.length(); i++) {
                            // A malformed entry is skipped on its own, so one bad tutor does not
                            // drop the rest of the list.
                            try {
                                JSONObject jsonObject2 = user_tutors.getJSONObject(i);
                                tutor_list.add(jsonObject2.getString("name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The adapter is built only here, after the reply. If parsing throws earlier,
                    // the spinner stays without entries.
                    ad_tutor = new ArrayAdapter(getActivity(), R.layout.spinner_item_selected, tutor_list);
                    ad_tutor.setDropDownViewResource(R.layout.spinner_item);
                    sp_tutor.setAdapter(ad_tutor);
                    sp_tutor.setOnItemSelectedListener(this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
