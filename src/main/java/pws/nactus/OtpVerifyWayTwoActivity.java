package pws.nactus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.OtpVerifyNewDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

/**
 * Second step of the mobile (OTP) login used by e-course buyers: the code sent for the request of
 * LoginActivityTwo is verified, then the user picks a sibling account, registers as a new student or
 * is logged in directly.
 */
public class OtpVerifyWayTwoActivity extends AppCompatActivity implements AsyncTaskCompleteListener<String> {

    private static final int VERIFY_OTP = 10;
    private static final int RESEND_OTP = 11;

    private EditText etOtp;
    private String requestId;
    private String mobile;
    private String countryId;
    private boolean isPurchasing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify_way_two);

        requestId = getIntent().getStringExtra("requestId");
        mobile = getIntent().getStringExtra("mobile");
        countryId = getIntent().getStringExtra("country_id");
        isPurchasing = getIntent().getBooleanExtra("isPurchasing", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImage.setImageResource(R.drawable.logo_anand_aim);
        TextView tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvMobile.setText("Enter the verification code sent to " + mobile);
        etOtp = (EditText) findViewById(R.id.et_otp);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        TextView tvResend = (TextView) findViewById(R.id.tv_resend);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etOtp.getText().toString().trim().isEmpty()) {
                    CommonUtil.errorAleart(OtpVerifyWayTwoActivity.this, getString(R.string.app_name), getString(R.string.enter_verification_code));
                } else {
                    verifyOtp(etOtp.getText().toString().trim());
                }
            }
        });
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });

        // the whole login chain closes once a login succeeded somewhere
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("event-login-success"));
    }

    private void verifyOtp(String otp) {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "verify_mobile_otp");
        params.put("request_id", requestId);
        params.put("otp", otp);
        params.put("mobile", mobile);
        params.put("country_id", countryId);
        params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        if (Constants.GCM_TOKEN == null) {
            Constants.GCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
        }
        params.put("device_id", Constants.GCM_TOKEN);
        params.put("device", "android");
        new RequestCall(this, params, null, this, VERIFY_OTP, true);
    }

    // a new code is asked the same way LoginActivityTwo asked the first one
    private void resendOtp() {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "validate_mobile");
        params.put("country_id", countryId);
        params.put("mobile", mobile);
        params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        new RequestCall(this, params, null, this, RESEND_OTP, true);
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (result == null || result.length() == 0) {
            Toast.makeText(this, getString(R.string.invalid_response), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(result);
            if (requestCode == RESEND_OTP) {
                if (responseObj.getBoolean("status")) {
                    requestId = responseObj.getString("request_id");
                    Toast.makeText(this, "Verification code sent again", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, responseObj.optString("message"), Toast.LENGTH_LONG).show();
                }
                return;
            }
            if (requestCode != VERIFY_OTP) {
                return;
            }
            if (!responseObj.getBoolean("status")) {
                Toast.makeText(this, responseObj.optString("message", getString(R.string.invalid_otp)), Toast.LENGTH_LONG).show();
                return;
            }
            OtpVerifyNewDTO otpVerifyNewDTO = new Gson().fromJson(result, OtpVerifyNewDTO.class);
            if (otpVerifyNewDTO.getSibling_users() != null && !otpVerifyNewDTO.getSibling_users().isEmpty()) {
                // several students share this mobile: let the parent choose (or add a new one)
                Intent intent = new Intent(this, SelectSiblingActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("siblingArray", (Serializable) otpVerifyNewDTO.getSibling_users());
                intent.putExtra("BUNDLE", args);
                intent.putExtra("mobile", mobile);
                intent.putExtra("country_id", countryId);
                intent.putExtra("isPurchasing", isPurchasing);
                startActivity(intent);
            } else if (otpVerifyNewDTO.isIsSignUp() || otpVerifyNewDTO.getUser() == null) {
                // mobile not registered yet
                Intent intent = new Intent(this, RegisterWayTwoActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("isSibling", "0");
                intent.putExtra("isPurchasing", isPurchasing);
                intent.putExtra("country_id", countryId);
                startActivity(intent);
            } else {
                loginUser(otpVerifyNewDTO);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // one student on this mobile: store the session and continue where the user came from
    private void loginUser(OtpVerifyNewDTO otpVerifyNewDTO) {
        SessionManager sessionManager = new SessionManager(this);
        OnlinePrepSessionManager onlineManager = new OnlinePrepSessionManager(this);
        sessionManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
        onlineManager.createLoginSession(otpVerifyNewDTO.getUser().getName(), otpVerifyNewDTO.getUser().getRole());
        sessionManager.saveuserId(otpVerifyNewDTO.getUser().getId());
        onlineManager.saveuserId(otpVerifyNewDTO.getUser().getId());
        if (otpVerifyNewDTO.getUser().getRole_user_type() != null) {
            sessionManager.saveRoleUserType(otpVerifyNewDTO.getUser().getRole_user_type());
        }
        sessionManager.saveErpLicence(otpVerifyNewDTO.isErp_license_status());
        sessionManager.saveDeviceId(Constants.GCM_TOKEN);
        sessionManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
        sessionManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));
        onlineManager.saveDeviceId(Constants.GCM_TOKEN);
        onlineManager.saveChatUserName(otpVerifyNewDTO.getUser().getUsername());
        onlineManager.saveUserInfo(CommonUtil.getGson().toJson(otpVerifyNewDTO.getUser()));
        sessionManager.saveUserMobile(otpVerifyNewDTO.getUser().getMobile());

        if (otpVerifyNewDTO.isErp_license_status()) {
            Intent intent = new Intent(this, StudentHomeWithMenu.class);
            intent.putExtra("isPurchasing", isPurchasing);
            startActivity(intent);
            finish();
        } else if (isPurchasing) {
            finish();
            Intent intent = new Intent("event-login-success");
            intent.putExtra("message", "This is my message!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            startActivity(new Intent(this, StoreListActivity.class));
            ActivityCompat.finishAffinity(this);
            finish();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
