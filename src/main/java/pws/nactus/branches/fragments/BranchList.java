package pws.nactus.branches.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.branches.AddBranch;
import pws.nactus.branches.DTO.BranchListDTO;
import pws.nactus.branches.adapters.BranchListAdapter;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

/**
 * Branches of the signed-in institute (head office). Tapping a branch switches the session to it
 * (BranchListAdapter) and pops this list; the branch's dashboard then replaces the head office's.
 * The button opens AddBranch. The list is reloaded each time the screen shows, so a branch added
 * in AddBranch appears on return.
 */
public class BranchList extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private static final int BRANCH_LIST_RESPONSE = 1;

    private Activity activity;
    private Tracker mTracker;
    private UserDTO userDTO;
    private RecyclerView rv_branch;
    private TextView tv_no_branch;
    private FloatingActionButton fab_add_branch;

    public BranchList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_branch_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_branch = (RecyclerView) view.findViewById(R.id.rv_branch);
        tv_no_branch = (TextView) view.findViewById(R.id.tv_no_branch);
        fab_add_branch = (FloatingActionButton) view.findViewById(R.id.fab_add_branch);
        rv_branch.setLayoutManager(new LinearLayoutManager(activity));
        rv_branch.setItemAnimator(new DefaultItemAnimator());
        rv_branch.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        fab_add_branch.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Branch List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        getBranchList();
    }

    private void getBranchList() {
        if (userDTO == null || !CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "branch_list");
        params.put("user_id", String.valueOf(userDTO.getId()));
        new RequestCall(activity, params, null, this, BRANCH_LIST_RESPONSE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fab_add_branch) {
            startActivity(new Intent(activity, AddBranch.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SessionManager sessionManager = new SessionManager(activity);
        if (sessionManager.getParentBranchId() != null) {
            Bundle args = new Bundle();
            args.putString("branch_id", String.valueOf(CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class).getId()));
            Fragment dashboard = new BranchDashboardFragment();
            dashboard.setArguments(args);
            ((Home) activity).setAddBaranchesName();
            ((Home) activity).changeMainFragment(dashboard);
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        switch (requestCode) {
            case BRANCH_LIST_RESPONSE:
                System.out.println("BRANCH_LIST_RESPONSE:-" + result);
                if (result == null || result.length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                    return;
                }
                BranchListDTO branchListDTO;
                try {
                    branchListDTO = CommonUtil.getGson().fromJson(result, BranchListDTO.class);
                } catch (Exception e) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                    return;
                }
                if (branchListDTO != null && branchListDTO.isStatus()
                        && branchListDTO.getData() != null && branchListDTO.getData().size() > 0) {
                    tv_no_branch.setVisibility(View.GONE);
                    rv_branch.setVisibility(View.VISIBLE);
                    rv_branch.setAdapter(new BranchListAdapter(activity, branchListDTO));
                } else {
                    rv_branch.setAdapter(null);
                    rv_branch.setVisibility(View.GONE);
                    tv_no_branch.setVisibility(View.VISIBLE);
                    if (branchListDTO != null && branchListDTO.getMessage() != null
                            && branchListDTO.getMessage().length() > 0) {
                        tv_no_branch.setText(branchListDTO.getMessage());
                    }
                }
                break;
        }
    }
}
