/*
 * Collects a student's name and, when the isSibling extra is "0", a password, then posts a
 * register_student request with the mobile number, country and sibling flag passed in through the
 * launching Intent. The reply comes back through onTaskComplete under request code 10. On success,
 * the returned user is written into both SessionManager and OnlinePrepSessionManager. Then the
 * screen either closes and broadcasts event-login-success (purchase flow) or opens
 * StoreListActivity and finishes the activities below it.
 */
package pws.nactus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.OtpVerifyNewDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

public class RegisterWayTwoActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String> {


    private Toolbar toolbar;
    private String country_id;
    private EditText et_user;
    private EditText et_password;
    /**
     * True when registration is part of a purchase; a successful reply then closes this screen
     * with a broadcast instead of opening the store list.
     */
    private boolean isPurchasing;
    /**
     * String flag from the isSibling extra. "1" hides the password field, "0" makes the password
     * mandatory, and either way the value is sent as sibling_flag.
     */
    private String is_sibling;
    private String mobile;
    /**
     * Created only when a successful reply arrives.
     */
    SessionManager sessionManager;
    private OnlinePrepSessionManager onlineManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two_way);

        toolbar=(Toolbar) findViewById(R.id.toolbar);
        ImageView ivImage=(ImageView) findViewById(R.id.ivImage);
        Button btn_submit=(Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name is always required, whatever the sibling flag.
                if(et_user.getText().toString().isEmpty()){
                    Toast.makeText(RegisterWayTwoActivity.this,"Please enter name!",Toast.LENGTH_LONG).show();
                }else if(is_sibling.equalsIgnoreCase("0")&&et_password.getText().toString().isEmpty()){
                    Toast.makeText(RegisterWayTwoActivity.this,"Please enter password!",Toast.LENGTH_LONG).show();
                }else{
                    addEnquiryApi();
                }
            }
        });

        // The extras are read here, before any click can happen, because both the submit check and
        // addEnquiryApi depend on them.
        country_id=getIntent().getStringExtra("country_id");
        mobile=getIntent().getStringExtra("mobile");
        isPurchasing=getIntent().getBooleanExtra("isPurchasing",false);
        is_sibling=getIntent().getStringExtra("isSibling");

        et_user=(EditText)findViewById(R.id.et_user);
        et_password=(EditText)findViewById(R.id.et_password);

        if(is_sibling.equalsIgnoreCase("1")){
            et_password.setVisibility(View.GONE);
        }
        ivImage.setImageResource(R.drawable.logo_anand_aim);

        toolbar.setTitle("Example Academy");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    /**
     * Builds the register_student form from the two fields and the stored extras. When CommonUtil
     * reports no network, nothing is sent and the user gets no feedback.
     */
    private void addEnquiryApi() {
        if(CommonUtil.isNetworkConnected(RegisterWayTwoActivity.this)){
            HashMap<String, String> rHashMap = new HashMap<>();
            rHashMap.put("action", "register_student");
            rHashMap.put("first_name", et_user.getText().toString());
            // For isSibling "1" the field is hidden and never filled, so an empty string is sent.
            rHashMap.put("password", et_password.getText().toString());
            rHashMap.put("mobile", mobile);
            rHashMap.put("country_id", country_id);
            rHashMap.put("sibling_flag", is_sibling);
            // Constants.GCM_TOKEN is a process-wide cache. The first request without it fetches
            // the Firebase token and stores it there, so later requests and the session save in
            // onTaskComplete reuse that value.
            if (Constants.GCM_TOKEN != null) {
                rHashMap.put("device_id", Constants.GCM_TOKEN);
            } else {
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                System.out.println("FCM refreshedToken" + refreshedToken);
                Constants.GCM_TOKEN = refreshedToken;
                rHashMap.put("device_id", Constants.GCM_TOKEN);
            }

            // Request code 10 tags this call; onTaskComplete ignores replies with any other code.
            // The object itself is not kept, because the listener argument routes the reply back.
            RequestCall loginRequestCall = new RequestCall(RegisterWayTwoActivity.this, rHashMap, null, RegisterWayTwoActivity.this, 10, true);
        }
    }


    /**
     * Handles the register_student reply. A null or empty body is ignored. A body without a
     * boolean status or a string message throws JSONException, which is only printed, so the user
     * sees nothing.
     */
    @Override
    public void onTaskComplete(String result, int RequestCode) {

        if (RequestCode == 10) {
            if (result != null && result.length() != 0) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    if (responseObj.getBoolean("status")) {
                        // The whole response body is mapped to OtpVerifyNewDTO, and its user
                        // object supplies every value stored below.
                        OtpVerifyNewDTO otpVerifyNewDTO=new Gson().fromJson(result,OtpVerifyNewDTO.class);
                        sessionManager=new SessionManager(RegisterWayTwoActivity.this);
                        onlineManager = new OnlinePrepSessionManager(RegisterWayTwoActivity.this);
                        // Both session stores get the same name, role, id, device id, chat user
                        // name and serialized user. The role user type (only when non-null), the
                        // ERP licence flag and the mobile go to SessionManager alone.
                        sessionManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
                        onlineManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
                        sessionManager.saveuserId(otpVerifyNewDTO.getUser().getId());
                        if (otpVerifyNewDTO.getUser().getRole_user_type() != null)
                            sessionManager.saveRoleUserType(otpVerifyNewDTO.getUser().getRole_user_type());
                        sessionManager.saveErpLicence(otpVerifyNewDTO.isErp_license_status());
                        onlineManager.saveuserId(otpVerifyNewDTO.getUser().getId());
                        // Saves the token cached by addEnquiryApi.
                        sessionManager.saveDeviceId(Constants.GCM_TOKEN);
                        sessionManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
                        sessionManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));

                        onlineManager.saveDeviceId(Constants.GCM_TOKEN);
                        onlineManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
                        onlineManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));

                        sessionManager.saveUserMobile(otpVerifyNewDTO.getUser().getMobile());
                        // Purchase flow: close this screen and send event-login-success.
                        // SelectSiblingActivity listens for that broadcast and finishes as well.
                        if(isPurchasing){
                            finish();
                            Intent intent = new Intent("event-login-success");
                            // You can also include some extra data.
                            intent.putExtra("message", "This is my message!");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }else{
                            // Otherwise open the store list and finish this activity and the ones
                            // below it in the task with the same affinity, so Back does not return
                            // to the registration screens.
                            startActivity(new Intent(RegisterWayTwoActivity.this,StoreListActivity.class));
                            ActivityCompat.finishAffinity(RegisterWayTwoActivity.this);
                            finish();
                        }

                        // The server message is shown on success too, after navigation has already
                        // been started.
                        Toast.makeText(RegisterWayTwoActivity.this,responseObj.getString("message"),Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(RegisterWayTwoActivity.this,responseObj.getString("message"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }



    /**
     * The toolbar's Up arrow (android.R.id.home) only finishes this screen; any other item falls
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:

                finish();
                return true;

        }

        return super.onOptionsItemSelected(menuItem);
    }
}
