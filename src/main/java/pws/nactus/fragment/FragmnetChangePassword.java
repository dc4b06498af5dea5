/*
 * Lets the signed-in user set a new password. onClick validates the two fields, and
 * callServiceForSaveData then sends an update_password request keyed by the stored user's mobile.
 * onTaskComplete reads the JSON status. On success it saves the new password in SessionManager,
 * clears the fields and replaces the main fragment with a dashboard chosen by role through the
 * host's ActivityInterface. onResume sets the toolbar title and onStop refreshes it, on whichever
 * of the two known host activities is present.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmnetChangePassword extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {


    /**
     * Passed to RequestCall and matched in onTaskComplete to recognise the reply.
     */
    private final int CHANGE_PASSWORD = 1;
    SessionManager sessionManager;
    UserDTO userDTO;
    View view;
    private FragmentActivity activity;
    private Button submit;
    private EditText password;
    private EditText cpassword;
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // Enabling the options menu lets onCreateOptionsMenu clear the host's menu items while
        // this screen is shown.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.content_forgot_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userDTO is read once per view creation; its mobile identifies the account in the
        // request, and its role picks the dashboard afterwards.
        sessionManager = new SessionManager(getContext());
        userDTO = sessionManager.getUser();

        this.password = (EditText) view.findViewById(R.id.et_pass);
        this.cpassword = (EditText) view.findViewById(R.id.et_confrm_password);

        this.submit = (Button) view.findViewById(R.id.btn_submit);

        submit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Change Password");
        } else if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("Change Password");
        }
        // mTracker is first assigned here, and onTaskComplete uses it, so a reply is expected only
        // after onResume has run.
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    @Override
    public void onClick(View view) {
        // The checks run in order (empty password, empty confirmation, fewer than 6 characters,
        // mismatch), and the first failure shows a toast and stops. Example: "abc"/"abc" passes
        // the first two and fails on length.
        if (this.password.getText().toString().length() == 0) {
            Toast.makeText(getContext(), "Please enter password", Toast.LENGTH_LONG).show();
        } else if (this.cpassword.getText().toString().length() == 0) {
            Toast.makeText(getContext(), "Please enter confirm password", Toast.LENGTH_LONG).show();
        } else if (password.getText().toString().length() < 6) {

            Toast.makeText(getContext(), "Password length should be 6 char(min.)", Toast.LENGTH_LONG).show();

        } else if (!this.password.getText().toString().equals(this.cpassword.getText().toString())) {
            Toast.makeText(getContext(), "Password and confirm should be same.", Toast.LENGTH_LONG).show();
        } else {
            // With a null mobile no request is sent.
            if (userDTO.getMobile() != null) {
                callServiceForSaveData(password.getText().toString());

            }else {
                Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void callServiceForSaveData(String password) {
        UserDTO dto = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "update_password");
        hashMap.put("mobile", userDTO.getMobile());
        hashMap.put("password", password);

        // When offline nothing is sent and no message is shown.
        if (CommonUtil.isNetworkConnected(getContext())) {
            new RequestCall(getContext(), hashMap, null, this, CHANGE_PASSWORD);

        }
    }


    @Override
    public void onTaskComplete(String data, int requestCode) {
        if (requestCode == CHANGE_PASSWORD) {
            System.out.println("CHANGE_PASSWORD_RESPONSE:-" + data);
            try {
                // A non-JSON reply or a missing "status" or "message" throws JSONException, which
                // is printed; no toast appears and the fields are kept.
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.getBoolean("status");
                if (jsonObject.getBoolean("status")) {
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    // The new password is read from the field before the next lines clear it, so
                    // this order must stay.
                    sessionManager.saveUserPassword(password.getText().toString());
                    password.setText("");
                    cpassword.setText("");
                    // A role of "Tutor", in any letter case, opens DashboardFragment and any other
                    // role opens StudentDashboardFragment. The context must implement
                    // ActivityInterface or the cast throws.
                    if (userDTO.getRole().equalsIgnoreCase("Tutor"))
                        ((ActivityInterface)getContext()).changeMainFragmentWithClear(new DashboardFragment());
                    else
                        ((ActivityInterface)getContext()).changeMainFragmentWithClear(new StudentDashboardFragment());

                } else {
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This event is sent for every reply with this code, whether it succeeded, failed or
            // did not parse.
            mTracker.send(new HitBuilders.EventBuilder().setLabel("CHANGE_PASSWORD").setCategory("CHANGE_PASSWORD").setAction("CHANGE_PASSWORD").build());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the host rebuild its own toolbar once this screen stops.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        } else if (activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }
    }
}
