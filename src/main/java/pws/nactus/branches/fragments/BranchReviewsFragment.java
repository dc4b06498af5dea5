package pws.nactus.branches.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import pws.nactus.adapter.ReviewAdapter;
import pws.nactus.dto.ReviewListDTO;
import pws.nactus.util.CommonUtil;

/**
 * Reviews that students wrote about a branch, seen from the head office (read only: the head
 * office cannot post a review for its own branch).
 */
public class BranchReviewsFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private static final int REVIEW_LIST_RESPONSE = 2;

    private Activity activity;
    private Tracker mTracker;
    private String branchId;
    private ListView listView;
    private RatingBar rating_bar;
    private RelativeLayout r_l;
    private TextView r_text;
    private ArrayList<ReviewListDTO> reviewListDTO;

    public static BranchReviewsFragment newInstance(String title, String branchId) {
        BranchReviewsFragment fragment = new BranchReviewsFragment();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        branchId = getArguments().getString("branch_id");
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Branch Reviews");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.review_layout, container, false);
        listView = (ListView) v.findViewById(R.id.list_review);
        rating_bar = (RatingBar) v.findViewById(R.id.rating_bar);
        r_l = (RelativeLayout) v.findViewById(R.id.r_l);
        r_text = (TextView) v.findViewById(R.id.textView11);
        Button btn_p_review = (Button) v.findViewById(R.id.btv_post_review);
        btn_p_review.setVisibility(View.GONE);
        callServiceForReviewList();
        return v;
    }

    private void callServiceForReviewList() {
        if (branchId == null || !CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "tutorreviewlist");
        params.put("tutor_id", branchId);
        params.put("student_id", "0");
        new RequestCall(activity, params, null, this, REVIEW_LIST_RESPONSE);
    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        if (getActivity() == null) {
            return;
        }
        switch (serviceCode) {
            case REVIEW_LIST_RESPONSE:
                System.out.println("BRANCH_REVIEW_LIST_RESPONSE:-" + result);
                if (result == null || result.length() == 0) {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),
                            getResources().getString(R.string.invalid_response));
                    return;
                }
                try {
                    JSONObject mainObj = new JSONObject(result);
                    reviewListDTO = new ArrayList<>();
                    if (mainObj.getInt("status") == 1) {
                        if (mainObj.has("TutorReview") && !mainObj.isNull("TutorReview")) {
                            Type token = new TypeToken<ArrayList<ReviewListDTO>>() {
                            }.getType();
                            ArrayList<ReviewListDTO> list = CommonUtil.getGson().fromJson(
                                    mainObj.getJSONArray("TutorReview").toString(), token);
                            if (list != null) {
                                reviewListDTO.addAll(list);
                            }
                        }
                        int average = mainObj.optInt("avarg_review");
                        rating_bar.setRating(average);
                        r_text.setText("(" + average + ".0)");
                        r_l.setVisibility(View.VISIBLE);
                    } else {
                        r_l.setVisibility(View.GONE);
                    }
                    if (reviewListDTO.isEmpty()) {
                        Toast.makeText(activity, "No reviews yet", Toast.LENGTH_SHORT).show();
                    }
                    listView.setAdapter(new ReviewAdapter(activity, reviewListDTO));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
