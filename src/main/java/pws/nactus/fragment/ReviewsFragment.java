/*
 * Shows a tutor's reviews in a list and, when viewing another tutor's profile, lets the signed-in
 * user post one through a dialog. A boolean flag picks the mode: true lists reviews of the
 * signed-in user as tutor, false lists reviews of the tutor held by the hosting
 * TutorProfileActivity. Each server request passes this fragment as listener with a service code,
 * and onTaskComplete switches on that code. The text typed in the dialog is saved to fields on
 * submit so that the create response can add the new row locally without reloading the list.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.TutorProfileActivity;
import pws.nactus.adapter.ReviewAdapter;
import pws.nactus.dto.ReviewListDTO;
import pws.nactus.dto.TutorProfileDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class ReviewsFragment extends Fragment implements View.OnClickListener,
        AsyncTaskCompleteListener<String> {

    Activity activity;

    SessionManager sessionManager;

    private UserDTO userDTO;
    private TutorProfileDTO tutorProfileDTO;

    ArrayList<ReviewListDTO> reviewListDTO;

    /**
     * True lists the signed-in user's own reviews as tutor; false lists another tutor's reviews
     * and allows posting. It is read back from the arguments in onCreate.
     */
    private boolean IsReviewShowing = false;

    /**
     * Service codes passed with each request and matched in onTaskComplete to tell the responses
     * apart.
     */
    final int CREATE_REVIEW_RESPONSE = 1;
    final int REVIEW_LIST_RESPONSE = 2;

    ListView listView;

    Button btn_p_review;

    EditText et_r_heading, et_r;

    /**
     * Copies of the submitted dialog input, kept so the create-review response can build the list
     * row from them.
     */
    String r_heading, r_desc, r_rating;

    Button submit;
    Dialog dialog;

    RatingBar ratingBar;
    RatingBar rating_bar;
TextView r_text;
    ReviewAdapter reviewAdapter;

    ReviewListDTO rev_DTO;
RelativeLayout r_l;
    private Tracker mTracker;

    public ReviewsFragment() {
        super();
    }

    /**
     * The flag is also put into the arguments Bundle because the framework re-creates fragments
     * through the no-argument constructor and restores only the arguments.
     */
    public ReviewsFragment(boolean IsReviewShowing) {
        super();
        this.IsReviewShowing = IsReviewShowing;
        Bundle args = new Bundle();
        args.putBoolean("IsReviewShowing", IsReviewShowing);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            IsReviewShowing = getArguments().getBoolean("IsReviewShowing", IsReviewShowing);
        }

        activity = getActivity();
        sessionManager = new SessionManager(activity);

        // In profile mode the host must be TutorProfileActivity, or this cast throws; the other
        // mode never reads the tutor profile.
        if (!IsReviewShowing) {
            tutorProfileDTO = ((TutorProfileActivity) getActivity()).tutorProfileDTO;
        }
        // The stored user JSON is parsed on every create; callers treat a null result as not
        // signed in and skip loading.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(),
                UserDTO.class);


        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends one screen-view hit on every resume, including returns from other screens.
        mTracker.setScreenName("Tutor Reviews");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.review_layout, container, false);
        listView = (ListView) v.findViewById(R.id.list_review);

        rating_bar= (RatingBar) v.findViewById(R.id.rating_bar);
        r_l= (RelativeLayout) v.findViewById(R.id.r_l);
        r_text= (TextView) v.findViewById(R.id.textView11);
        btn_p_review = (Button) v.findViewById(R.id.btv_post_review);
        btn_p_review.setOnClickListener(this);

        // Loading starts here rather than in onCreate because the response handler writes into
        // views found above.
        if (IsReviewShowing) {
            callServiceForTutorReviewList();
        } else {
            callServiceForReviewList();
        }
        return v;
    }

    private void callServiceForTutorReviewList() {
        if (userDTO == null) {
            return;
        }
        // In own-review mode the user is the tutor and student_id is sent as "0".
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("action",
                "tutorreviewlist");
        postparam.put("tutor_id",
                String.valueOf(userDTO.getId()));
        postparam.put("student_id", "0");

        RequestCall requestCall = new RequestCall(activity, postparam, null,
                this, REVIEW_LIST_RESPONSE);
    }

    private void callServiceForReviewList() {
        if (userDTO == null || tutorProfileDTO == null) {
            return;
        }
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("action",
                "tutorreviewlist");
        postparam.put("tutor_id",
                String.valueOf(tutorProfileDTO.getTutor().getTutorId()));
        postparam.put("student_id",
                String.valueOf(userDTO.getId()));

        RequestCall requestCall = new RequestCall(activity, postparam, null,
                this, REVIEW_LIST_RESPONSE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btv_post_review:
                showDialog();


                break;
        }
    }

    /**
     * The rating arrives as the float's string form, for example "3.5"; the parse and int cast
     * below truncate it to 3.
     */
    private void callServiceForReview(String rating, String r_heading, String r_desc) {
        HashMap<String, String> postparam = new HashMap<String, String>();
        postparam.put("action",
                "tutorreviewadd");
        postparam.put("review_title",
                r_heading);

        postparam.put("review_description",
                r_desc);
        postparam.put("student_id",
                String.valueOf(userDTO.getId()));
        postparam.put("rating",
                rating);
        postparam.put("tutor_id",
                String.valueOf(tutorProfileDTO.getTutor().getTutorId()));

        rev_DTO = new ReviewListDTO();

        rev_DTO.setReview_title(r_heading);
        rev_DTO.setReview_description(r_desc);
        rev_DTO.setPosted_by(userDTO.getName());
        rev_DTO.setRating((int)Float.parseFloat(rating));

        RequestCall requestCall = new RequestCall(activity, postparam, null,
                this, CREATE_REVIEW_RESPONSE);

    }


    private void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.post_review_layout);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        LinearLayout r_m_l = (LinearLayout) dialog.findViewById(R.id.m_l);

        // The unused height is read alongside the width, but only the width is applied below.
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        ViewGroup.LayoutParams lP = r_m_l.getLayoutParams();
        // The panel's height is set to the screen width, so on a 1080-pixel-wide screen it is 1080
        // pixels tall.
        lP.height = width;

        r_m_l.setLayoutParams(lP);

        ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        et_r_heading = (EditText) dialog.findViewById(R.id.et_review_heading);
        et_r = (EditText) dialog.findViewById(R.id.et_review);
        submit = (Button) dialog.findViewById(R.id.btn_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation, so a failed check shows the alert
                // with the dialog already closed and the typed text lost.
                dialog.dismiss();

                checkValidation();

            }
        });


        dialog.show();


    }

    private void checkValidation() {
        // A rating of 0 means no stars were chosen. The checks run in order, and only the first
        // failure is reported.
        if (ratingBar.getRating() == 0) {
            CommonUtil.errorAleart(
                    activity,
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.class_review_rating_validation));
        } else if ((et_r_heading.getText().toString().length() == 0)) {
            CommonUtil.errorAleart(
                    activity,
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.class_review_heading_validation));
        } else if (et_r.getText().toString().length() == 0) {
            CommonUtil.errorAleart(
                    activity,
                    getResources().getString(R.string.app_name),
                    getResources().getString(R.string.class_review_desc_validation));


        } else


        {

            // Saved for onTaskComplete, which builds the row from these fields rather than from
            // the dialog's views.
            r_rating=String.valueOf(ratingBar.getRating());
            r_heading=et_r_heading.getText().toString();
            r_desc=et_r.getText().toString();
            callServiceForReview(String.valueOf(ratingBar.getRating()), et_r_heading.getText().toString(), et_r.getText().toString());
        }


    }

    @Override
    public void onTaskComplete(String result, int serviceCode) {
        switch (serviceCode) {
            case CREATE_REVIEW_RESPONSE:
                System.out.println("CREATE_REVIEW_RESPONSE:-" + result);
                try {
                    JSONObject mainObj = new JSONObject(result);
                    // On success the row is appended from the saved input instead of reloading
                    // from the server, and the post button is hidden.
                    if (mainObj.getBoolean("status")) {
                    ReviewListDTO tab= new ReviewListDTO();
                    tab.setPosted_by(userDTO.getName());
                    tab.setReview_title(r_heading);
                    // Same truncation as in callServiceForReview: "4.5" becomes 4.
                    tab.setRating((int)Float.parseFloat(r_rating));
                    tab.setReview_description(r_desc);
                    tab.setTutor_id(Integer.parseInt(tutorProfileDTO.getTutor().getTutorId()));

// The list stays null if the earlier list response failed to parse, so it is created here before
// the append.
if(reviewListDTO==null){
    reviewListDTO= new ArrayList<ReviewListDTO>();

}
                    reviewListDTO.add(reviewListDTO.size(), tab);
                // A new adapter is built each time rather than reusing the old one.
                reviewAdapter = new ReviewAdapter(activity, reviewListDTO);

                    listView.setAdapter(reviewAdapter);

                    reviewAdapter.notifyDataSetChanged();
btn_p_review.setVisibility(View.GONE);
                    }
                    // Both branches show the server's message, so success and failure look alike
                    // to the user apart from the text.
                    if (mainObj.getBoolean("status")) {
                        Toast.makeText(activity,
                                mainObj.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity,
                                mainObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case REVIEW_LIST_RESPONSE:
                System.out.println("REVIEW_LIST_RESPONSE:-" + result);

                try {
                    JSONObject mainObj = new JSONObject(result);
                    // Here status is read as an int, whereas the create response reads it as a
                    // boolean.
                    if(mainObj.getInt("status")==1){

// An empty array is detected by its string form "[]", leaving reviewListDTO as it was, which is
// null on first load.
if(!mainObj.get("TutorReview").toString().equalsIgnoreCase("[]"))
                        {
                            JSONArray jsonArray = mainObj.getJSONArray("TutorReview");

                            Type token = new TypeToken<ArrayList<ReviewListDTO>>() {
                            }.getType();

                            reviewListDTO = new Gson().fromJson(jsonArray.toString(),
                                    token);
                            // getInt truncates a fractional average, for example 3.7 becomes 3,
                            // and the star bar shows that whole value.
                            rating_bar.setRating(mainObj.getInt("avarg_review"));
                        }



          // The post button appears only when map_status is 1 and review_count is 0. The rating
          // row stays visible in both branches.
          if(mainObj.getInt("map_status")==1 && mainObj.getInt("review_count")==0){
              r_l.setVisibility(View.VISIBLE);
              btn_p_review.setVisibility(View.VISIBLE);
          }else{
              r_l.setVisibility(View.VISIBLE);
              btn_p_review.setVisibility(View.GONE);
          }




                        // Shows the truncated average with a fixed ".0"; an average of 4 displays
                        // as "(4.0)".
                        r_text.setText("("+String.valueOf(mainObj.getInt("avarg_review"))+".0)");
                    }else{
                            // When status is not 1, the rating row is hidden unless posting is
                            // allowed, and then both the row and the button show.
                            if(mainObj.getInt("map_status")==1 && mainObj.getInt("review_count")==0){
                                r_l.setVisibility(View.VISIBLE);
                                btn_p_review.setVisibility(View.VISIBLE);
                            }else{
                                r_l.setVisibility(View.GONE);
                                btn_p_review.setVisibility(View.GONE);
                            }
                    }





                    // An empty list still gets an adapter, so the ListView is always bound even
                    // when no reviews came back.
                    if (reviewListDTO == null) {
                        reviewListDTO = new ArrayList<ReviewListDTO>();
                    }
                    reviewAdapter = new ReviewAdapter(activity, reviewListDTO);

                    listView.setAdapter(reviewAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


        }
    }

}
