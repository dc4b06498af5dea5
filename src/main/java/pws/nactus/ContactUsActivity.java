/*
 * Lets the logged-in user send one of three kinds of feedback together with a free-text message.
 * onCreate fills the kind labels, then init binds them to a spinner and sets up analytics and the
 * action bar. Pressing save checks the message, maps the chosen label to a server action, and
 * sends it with the session user's name and mobile. The reply, matched by request code 32, either
 * closes the screen or shows the server's message.
 */
package pws.nactus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

public class ContactUsActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String>, View.OnClickListener {
    private Spinner sp_feedback;
    /**
     * Request code used both when sending and when matching the reply in onTaskComplete.
     */
    private final int CONTACT_US_SERVICE_RESPONSE = 32;
    private Button btn_save;
    private EditText et_msg;
    private SessionManager sessionManager;
    private String openType;
    private String action_name;
    private GoogleApiClient client;
    private Tracker mTracker;

    /****
     * Activity Life Cycle methods
     *******/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_screen);
        sessionManager = new SessionManager(this);
        // The labels must be in the list before init builds the spinner adapter over it.
        // callServiceForSaveData matches these exact texts.
        list.add("Tell us how you feel");
        list.add("Report a bug/issue");
        list.add("Suggest an idea");
        init();
    }

    //init() method
    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The cast requires the application object to be MyApplication. The tracker is used again
        // in onResume.
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        et_msg = (EditText) findViewById(R.id.et_user_msg);
        sp_feedback = (Spinner) findViewById(R.id.sp_feedback);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        getSupportActionBar().setTitle("My Feedback");
        // The closed spinner and its drop-down rows use separate layouts.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.spinner_item_selected, list); //selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_feedback.setAdapter(spinnerArrayAdapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen-view hit is sent every time the activity returns to the foreground, not just
        // once.
        mTracker.setScreenName("Forgot Password");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*Network Calling Method*/

    @Override
    public void onTaskComplete(String result, int request_code) {
        switch (request_code) {
            case CONTACT_US_SERVICE_RESPONSE:
                System.out.println("CONTACT_US_SERVICE_RESPONSE:-" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    obj.getBoolean("status");
                    // Success closes the screen. Failure keeps it open with the server's message
                    // so the user can try again. Malformed JSON is only logged.
                    if (obj.getBoolean("status")) {
                        Toast.makeText(this, "Feedback has been posted!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    /*onClick() method*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_save) {
            checkValidation();
        }

    }

    /*check the validation */
    private void checkValidation() {
        // Only an empty field is rejected, since the text is not trimmed. Name and mobile come
        // from the session user, which must be present.
        if (et_msg.getText().toString().length() == 0) {
            Toast.makeText(this, "Message required", Toast.LENGTH_LONG).show();

        } else {
            callServiceForSaveData(sessionManager.getUser().getName(), sessionManager.getUser().getMobile(), et_msg.getText().toString());
        }

    }

    /**
     * Spinner labels. The list is created with the instance, so it already exists when onCreate
     * adds to it.
     */
    ArrayList<String> list = new ArrayList<>();

    private void callServiceForSaveData(String name, String mobile, String query) {
        String which = sp_feedback.getSelectedItem().toString();
        // Labels are matched without regard to case, e.g. "Report a bug/issue" sends the action
        // report_bug.
        if (which.equalsIgnoreCase("Tell us how you feel")) {
            action_name = "help";
        } else if (which.equalsIgnoreCase("Report a bug/issue")) {
            action_name = "report_bug";
        } else if (which.equalsIgnoreCase("Suggest an idea")) {
            action_name = "add_feedback";
        }
        HashMap<String, String> contactUs = new HashMap<String, String>();


        contactUs.put("action", action_name);
        contactUs.put("name", name);
        contactUs.put("mobile", mobile);
        contactUs.put("query", query);
        // The push token held in Constants is sent as the device id.
        contactUs.put("deviceid", Constants.GCM_TOKEN);
        // With no connection nothing is sent and no message is shown.
        if (CommonUtil.isNetworkConnected(this)) {
            RequestCall requestCall = new RequestCall(this, contactUs, null, this, CONTACT_US_SERVICE_RESPONSE);

        }
    }

}
