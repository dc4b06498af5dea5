/*
 * Shows the tutor's non-expired classes in a RecyclerView, for either attendance or leave
 * application depending on the isLeave flag. When the view is created, the fragment installs an
 * empty adapter. If the network is up, it also posts a classlist request, and the reply comes back
 * through onTaskComplete under CLASS_LIST_RESPONSE. That callback parses the reply with Gson,
 * drops expired classes and passes the rest to the same adapter through setListAdapter. The
 * hosting activity must be Home, because onResume and onStop cast to it to set and reset the
 * toolbar title.
 */
package pws.nactus.attendanceModules.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.attendanceModules.adapter.AttendanceListAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentsAttendance extends Fragment implements AsyncTaskCompleteListener<String> {
    /**
     * Request code given to RequestCall and matched in onTaskComplete to route the class list
     * reply.
     */
    private final int CLASS_LIST_RESPONSE=1;
    private  UserDTO userDTO;
    Activity activity;
    private LinearLayoutManager linearLayoutManager;
    private View root;
    private  AttendanceListAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<ClassDTO> classList;
    boolean isLeave;
    private SessionManager sessionManager;
    public FragmentsAttendance() {
    }

    /**
     * Keeps the flag both in the field and in the arguments bundle, because the framework
     * re-creates fragments through the no-argument constructor and only the arguments survive;
     * onCreate reads the flag back from there.
     */
    public FragmentsAttendance(boolean isLeave) {
        this.isLeave=isLeave;
        Bundle args = new Bundle();
        args.putBoolean("isLeave", isLeave);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the current field value when the key is absent.
            isLeave = args.getBoolean("isLeave", isLeave);
        }
        activity=getActivity();
        sessionManager=new SessionManager(activity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        root = inflater.inflate(R.layout.attendance_layout,container, false);
        return root;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView=(RecyclerView)root.findViewById(R.id.recycle_vw);
        linearLayoutManager = new LinearLayoutManager(activity);
        // The user is rebuilt from JSON stored in the session; only its id is used, in the request
        // parameters.
        userDTO= CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        classList=new ArrayList<>();
        if(CommonUtil.isNetworkConnected(getActivity()))
        {
            callServiceForClassList();
        }
        // Runs even when offline, so an empty list is shown. It also guarantees the adapter exists
        // before the asynchronous reply calls setListAdapter with real data.
        setListAdapter(new ArrayList<ClassDTO>());
        }
    @Override
    public void onResume() {
        super.onResume();
        if(isLeave)
            ((Home)activity).setToolbarTile("Leave Application");
        else
        ((Home)activity).setToolbarTile("Attendance");
    }
    private void callServiceForClassList() {
        HashMap<String,String> params = new HashMap<>();
        params.put("action","classlist");
        if(sessionManager.getAcademicYear()!=null)
            params.put("academic_year_id",sessionManager.getAcademicYear().split(":;")[0]);
        params.put("tutor","1");
        params.put("user_id", String.valueOf(userDTO.getId()));
        new RequestCall(activity,params,null,this,CLASS_LIST_RESPONSE);
       }
    public void setListAdapter(ArrayList<ClassDTO> post_list) {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // The adapter is created once and then reused; later calls only replace its list.
        if (recyclerView.getAdapter() == null) {
            adapter = new AttendanceListAdapter(activity,isLeave);
            recyclerView.setAdapter(adapter);
        }
        adapter.setPost_list(post_list);
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case CLASS_LIST_RESPONSE:
                // The reply can arrive after the fragment is detached, and returning here avoids
                // working with a null activity.
                if (getActivity() == null) {
                    return;
                }
                System.out.println("TUTOR_CLASS"+result);
                if(result!= null && result.length()!=0) {
                    ClassDTO classDTO=CommonUtil.getGson().fromJson(result,ClassDTO.class);
                    if(classDTO.isStatus())
                    {
                        if(classDTO.getTutorclass() !=null && classDTO.getTutorclass().size()>0)
                        {
                            ArrayList<ClassDTO>userList=new ArrayList<>();
                            for (int i=0;i<classDTO.getTutorclass().size();i++)
                            {
                                // Keeps only classes whose is_expired is 0; for example, three
                                // classes flagged 0, 1, 0 produce a list of two.
                                if(classDTO.getTutorclass().get(i).getIs_expired()==0)
                                {
                                    userList.add(classDTO.getTutorclass().get(i));
                                }
                            }
                            // If every class is expired, the empty list stays on screen and a
                            // toast explains why. A missing or empty tutorclass list shows no
                            // message at all.
                            if(userList.size()>0) {
                                setListAdapter(userList);
                            }else
                                Toast.makeText(getActivity(), "No Active Class Found",Toast.LENGTH_LONG).show();

                        }

                    }
                    else
                    {
                        // A false status shows the server's message in an alert titled with the
                        // app name.
                        CommonUtil.errorAleart(activity,getResources().getString(R.string.app_name),classDTO.getMessage());
                    }
                }else if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        CommonUtil.errorAleart(activity,getResources().getString(R.string.app_name),jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    @Override
    public void onStop() {
        // Leaving the screen hands the toolbar back to Home, undoing the title set in onResume.
        super.onStop();
        ((Home) activity).refreshToolbar();
    }
}
