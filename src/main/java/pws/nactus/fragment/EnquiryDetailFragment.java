package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class EnquiryDetailFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private FragmentActivity activity;
    private View view;

    private SessionManager sessionManager;
    private Object userDTO;

    public EnquiryDetailFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_study_mat_detail, null, false);
        sessionManager = new SessionManager(getActivity());
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Inquiry");
        } else if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("Inquiry");
        }

    }


    public void statusChangeApiCall() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> postParam = new HashMap<>();
            postParam.put("action", "change_user_inquiry_status");
            postParam.put("user_inquiry_id", "1");
            postParam.put("inquiry_status", "1");

        }
    }

    @Override
    public void onTaskComplete(String serviceResponse, int responseCode) {

    }
}
