/*
 * Verifies a phone number during signup with a one-time code. The launching Intent supplies the
 * signup fields ("user"), a MessageStatusDTO that holds the retry delay and token ("msgobj"), and
 * the country code. The code can be typed in, or filled automatically in two ways: through
 * IncomingSms.activity, which calls recivedSms, or through a local broadcast with action
 * "sms_retriever". Submitting sends a verification request (type 3); if that succeeds, the user
 * map is posted as a signup request (type 1), whose response is stored in two session managers
 * before the app routes by role. The two resend buttons re-send the code (type 2) and stay
 * disabled during a countdown of retry_in seconds.
 */
package pws.nactus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.MessageStatusDTO;
import pws.nactus.dto.ResultDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

public class UserVerification extends AppCompatActivity implements View.OnClickListener,AsyncTaskCompleteListener<String> {

    private EditText verification;
    /**
     * Starts as the Intent's copy; resend responses in onTaskComplete case 2 replace it, so later
     * submits use the newest token and retry delay.
     */
    private MessageStatusDTO messageStatusDTO;
    private Intent mIntent;
    private SessionManager sessionManager;

    private Button call_resend,btn_resend;
    TextView waitingTime;
    /**
     * Seconds in the countdown most recently started by schedulrTimer.
     */
    int count = 0;
    /**
     * Signup fields: "mobile" and "verificationCode" go into the SMS requests, and the whole map
     * is posted as the signup request after verification.
     */
    private HashMap<String, String> user;
    private Tracker mTracker;
    /**
     * Overwritten in onCreate from the "selectedCountryCode" extra and prefixed to the mobile
     * number in every request.
     */
    String selectedCountryCode = "91";
    private OnlinePrepSessionManager onlinePrepSessionManager;


    /**
     * Registered in onCreate for local broadcasts with action "sms_retriever" and unregistered in
     * onDestroy; it replaces the field's text with the "otp" extra.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String otp = intent.getStringExtra("otp");
            Log.d("receiver", "Got message");
            verification.setText(otp);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference so that IncomingSms no longer points at a destroyed
        // activity.
        IncomingSms.activity = null;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mMessageReceiver);
    }

    /**
     * Starts the Play services SMS Retriever; success and failure are only logged, and typing the
     * code by hand works either way.
     */
    private void listenSMSRetriever(){
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
                Log.d("Signup","listing sms services");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Signup","failed to start service");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_verification_code);
        // Must run before anything touches verification, since this is where the EditText is
        // bound.
        initialize();
        IncomingSms.activity = this;
        mIntent = getIntent();
        // An unchecked cast; the map is later sent unchanged as the signup request.
        user = (HashMap<String, String>) getIntent().getSerializableExtra("user");
        messageStatusDTO= (MessageStatusDTO) getIntent().getSerializableExtra("msgobj");
        selectedCountryCode = mIntent.getStringExtra("selectedCountryCode");

        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.top_logo);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((ImageView)findViewById(R.id.ivImage)).setImageResource(R.drawable.logo_anand_aim);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        btn_resend.setOnClickListener(this);
        call_resend = (Button) findViewById(R.id.call_resend);
        call_resend.setOnClickListener(this);
        waitingTime = (TextView) findViewById(R.id.tv_counter);
        // Needs the "msgobj" extra with a numeric retry_in; for example, "30" keeps both resend
        // buttons disabled for 30 seconds.
        schedulrTimer(Integer.parseInt(messageStatusDTO.getRetry_in()));
        // Obtain the shared Tracker instance.
        mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        listenSMSRetriever();
        // The SMS Retriever is started before this receiver is registered, and both paths write
        // into the same field.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("sms_retriever"));
    }

    @Override
    public void onResume(){
        super.onResume();
        //Highlight for Screen Tracking
        mTracker.setScreenName("Mobile No Verification");
        // Sends a screen-view hit on every resume, not only on first creation.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * For example, value 30 builds a 30000 ms timer with 1000 ms ticks; each tick shows
     * millisUntilFinished/1000 truncated, and onFinish clears the label and enables both buttons
     * again. Each call starts a new, independent timer.
     */
    private void schedulrTimer(int value){
        call_resend.setEnabled(false);
        btn_resend.setEnabled(false);
        count = value;
        new CountDownTimer(count*1000, 1000) {

            public void onTick(long millisUntilFinished) {
                waitingTime.setText(String.valueOf(millisUntilFinished / 1000));
            }

            public void onFinish() {
                call_resend.setEnabled(true);
                btn_resend.setEnabled(true);
                waitingTime.setText("");
            }
        }.start();
    }

    /**
     * Puts the whole message string into the field as given; any exception from setText is
     * ignored.
     */
    public void recivedSms(String message) {
        try {
            verification.setText(message);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void initialize() {
        verification= (EditText)findViewById(R.id.et_verification);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_resend).setOnClickListener(this);
        findViewById(R.id.call_resend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // An empty field shows an error alert, and no request is sent.
                if(verification.getText().toString().length()==0){
                    CommonUtil.errorAleart(this,getResources().getString(R.string.app_name),getResources().getString(R.string.enter_verification_code));
                }else {
                    // The phone is the country code joined directly to the mobile number, and the
                    // token comes from the current messageStatusDTO, so a resend before submitting
                    // changes which token is used.
                    action_Object_sms = new HashMap<>();
                    action_Object_sms.put("app_key","YOUR_APP_KEY");
                    action_Object_sms.put("api_key","YOUR_API_KEY");
                    action_Object_sms.put("phone",selectedCountryCode+user.get("mobile"));
                    action_Object_sms.put("code",verification.getText().toString());
                    action_Object_sms.put("token",messageStatusDTO.getToken());
                    if (CommonUtil.isNetworkConnected(UserVerification.this)) {
                        // The fifth argument, 3, is the requestType handled in onTaskComplete case
                        // 3; when offline, nothing is sent.
                        new RequestCall(UserVerification.this,action_Object_sms, null, UserVerification.this, 3,2);
                    }
                }
                break;
            case R.id.btn_resend:
                // The message re-sends the verificationCode already stored in the user map, so the
                // user receives the same code again rather than a new one.
                action_Object_sms= new HashMap<>();
                action_Object_sms.put("app_key","YOUR_APP_KEY");
                action_Object_sms.put("api_key","YOUR_API_KEY");
                action_Object_sms.put("phone",selectedCountryCode+user.get("mobile"));
                action_Object_sms.put("message","Nactus : Your verification code is "+user.get("verificationCode"));
                if (CommonUtil.isNetworkConnected(UserVerification.this)) {

                    new RequestCall(UserVerification.this,action_Object_sms, null, UserVerification.this, 2,1);
                }
                break;
            // The payload is the same as for btn_resend; only the last constructor argument
            // differs (3 instead of 1), while the response is still handled as type 2.
            case R.id.call_resend:
                action_Object_sms= new HashMap<>();
                action_Object_sms.put("app_key","YOUR_APP_KEY");
                action_Object_sms.put("api_key","YOUR_API_KEY");
                action_Object_sms.put("phone",selectedCountryCode+user.get("mobile"));
                action_Object_sms.put("message","Nactus : Your verification code is "+user.get("verificationCode"));

                if (CommonUtil.isNetworkConnected(UserVerification.this)) {

                    new RequestCall(UserVerification.this,action_Object_sms, null, UserVerification.this, 2,3);
                }
                break;
        }
    }
    /**
     * Rebuilt from scratch on every click, so no keys carry over between requests.
     */
    HashMap<String,String> action_Object_sms;
    @Override
    public void onTaskComplete(String results, int requestType) {
        // requestType is the value passed as the fifth RequestCall argument: 1 for signup, 2 for
        // resend and 3 for code verification.
        switch (requestType){
            case 1:
                // A null or empty signup response is ignored silently.
                if (results != null && results.toString().length() != 0) {
                    ResultDTO resultDTO = CommonUtil.getGson().fromJson(results,ResultDTO.class);
                    if(resultDTO.isStatus()){
                        sessionManager = new SessionManager(this);
                        onlinePrepSessionManager = new OnlinePrepSessionManager(this);
                        try {
                            // The response is parsed again as raw JSON to reach the nested "data"
                            // and "result" objects.
                            JSONObject signup = new JSONObject(results);
                            //Store signup data
                            sessionManager.saveUserInfo(signup.getJSONObject("data").toString());
                            onlinePrepSessionManager.saveUserInfo(signup.getJSONObject("data").toString());
                            //Store GCM Device Token
                            sessionManager.saveDeviceId(Constants.GCM_TOKEN);
                            onlinePrepSessionManager.saveDeviceId(Constants.GCM_TOKEN);
                            // Tokens are stored only when a "result" object is present; a missing
                            // refresh_token throws a JSONException and ends the whole block.
                            if (signup.has("result") && signup.getJSONObject("result") != null && signup.getJSONObject("result").getString("access_token") != null){
                                sessionManager.saveToken(signup.getJSONObject("result").getString("access_token"));
                                sessionManager.saveRefreshToken(signup.getJSONObject("result").getString("refresh_token"));
                                onlinePrepSessionManager.saveToken(signup.getJSONObject("result").getString("access_token"));
                                onlinePrepSessionManager.saveRefreshToken(signup.getJSONObject("result").getString("refresh_token"));
                            }
                            // getString and getInt throw when "name", "role", "id" or "username"
                            // is missing; the catch below then only logs, leaving part of the
                            // session saved and the user on this screen.
                            sessionManager.createLoginSession(signup.getJSONObject("data").getString("name"), signup.getJSONObject("data").getString("role"));
                            sessionManager.saveuserId(signup.getJSONObject("data").getInt("id"));
                            sessionManager.saveChatUserName(signup.getJSONObject("data").getString("username"));
                            // role_user_type is optional and is saved only when present.
                            if (signup.getJSONObject("data").has("role_user_type"))
                                sessionManager.saveRoleUserType(signup.getJSONObject("data").getString("role_user_type"));


                            onlinePrepSessionManager.createLoginSession(signup.getJSONObject("data").getString("name"), signup.getJSONObject("data").getString("role"));
                            onlinePrepSessionManager.saveuserId(signup.getJSONObject("data").getInt("id"));
                            onlinePrepSessionManager.saveChatUserName(signup.getJSONObject("data").getString("username"));


                            // A role of "Student", in any case, goes to StoreListActivity; every
                            // other role goes to Home.
                            if (signup.getJSONObject("data").getString("role").equalsIgnoreCase("Student")) {
                                Intent main = new Intent(UserVerification.this, StoreListActivity.class);
                                // Deep-link extras are passed on only when the original Intent set
                                // is_deep_link_flag to true.
                                if (mIntent != null && mIntent.getBooleanExtra("is_deep_link_flag", false)) {
                                    main.putExtras(mIntent.getExtras());
                                }
                                startActivity(main);
                                // Finishing the affinity clears the signup screens from the task,
                                // so Back cannot return to verification.
                                ActivityCompat.finishAffinity(UserVerification.this);
                                finish();

                                // The signup-completion analytics event is sent only for students.
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setLabel(" Signup completion")
                                        .setCategory("Signup completion").setAction("Signup completion")
                                        .build());
                            } else {
                                Intent main = new Intent(UserVerification.this, Home.class);
                                startActivity(main);
                                ActivityCompat.finishAffinity(UserVerification.this);
                                finish();
                            }
                        }catch(JSONException e ){
                            e.printStackTrace();
                        }
                    }else{
                        CommonUtil.showOkDialog(this,getResources().getString(R.string.app_name),resultDTO.getMessage());
                    }
                }
                break;
            case 2:
                if (results == null || results.toString().length() == 0) {
                    Toast.makeText(this,getResources().getString(R.string.error_response),Toast.LENGTH_SHORT).show();
                } else {
                    // The resend response replaces the field, including the retry_in used below.
                    messageStatusDTO = new Gson().fromJson(results,MessageStatusDTO.class);
                    // On "success" nothing more happens and the buttons stay enabled; any other
                    // status shows an alert whose dismissal starts a new countdown.
                    if(!messageStatusDTO.getStatus().equalsIgnoreCase("success")){
                        CommonUtil.showSweetAlert(this, getResources().getString(R.string.app_name),
                                getResources().getString(R.string.verification_code_request), new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        schedulrTimer(Integer.parseInt(messageStatusDTO.getRetry_in()));
                                    }
                                }, 1);
                    }
                }
                break;
            case 3:
                if (results == null || results.toString().length() == 0) {
                    Toast.makeText(this,getResources().getString(R.string.error_response),Toast.LENGTH_SHORT).show();
                } else {
                    // This local variable shadows the field, so a verification response never
                    // changes the stored token or retry delay.
                    MessageStatusDTO messageStatusDTO = new Gson().fromJson(results,MessageStatusDTO.class);
                    if(messageStatusDTO.getStatus().equalsIgnoreCase("success")){
                        // Once the code is accepted, the original user map is posted with
                        // requestType 1, and its response is handled by case 1 above.
                        new RequestCall(UserVerification.this,user, null, UserVerification.this, 1);
                    }else{
                        Toast.makeText(this,getResources().getString(R.string.invalid_otp),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
