package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.TutorDueFeeListAdapter;
import pws.nactus.dto.DueFeeDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

/**
 * The student's outstanding fees, one row per class (get_due_fee for this student). A row opens
 * DuePayDetailsActivity with the instalments.
 */
public class StudentDueFeeFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private static final int DUE_FEE_RESPONSE = 1;

    private Activity activity;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private RecyclerView recyclerView;
    private TextView tvNoData;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sessionManager = new SessionManager(activity);
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_due_fee, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_due_fee);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        getDueFees();
    }

    private void getDueFees() {
        if (!CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_due_fee");
        params.put("student_id", String.valueOf(userDTO.getId()));
        params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        if (sessionManager.getAcademicYear() != null) {
            params.put("academic_year_id", sessionManager.getAcademicYear().split(":;")[0]);
        }
        new RequestCall(activity, params, null, this, DUE_FEE_RESPONSE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (activity instanceof SetVisibilitylistner) {
            ((SetVisibilitylistner) activity).setToolbarItemVisibility(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Due Fees");
        }
        mTracker.setScreenName("Student Due Fee");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (requestCode != DUE_FEE_RESPONSE || !isAdded()) {
            return;
        }
        if (result == null || result.length() == 0) {
            CommonUtil.errorAleart(activity, "", getResources().getString(R.string.invalid_response));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("status")) {
                Type type = new TypeToken<ArrayList<DueFeeDTO>>() {
                }.getType();
                ArrayList<DueFeeDTO> fees = CommonUtil.getGson().fromJson(jsonObject.getJSONArray("fee_records").toString(), type);
                recyclerView.setAdapter(new TutorDueFeeListAdapter(activity, false, fees, userDTO.getId()));
                tvNoData.setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(jsonObject.optString("message", "No due fees."));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtil.errorAleart(activity, "", getResources().getString(R.string.invalid_response));
        }
    }
}
