package pws.nactus;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.adapter.CountryCodeAdapter;
import pws.nactus.dto.CountryCode;
import pws.nactus.dto.CountryCodeDTO;
import pws.nactus.dto.MessageStatusDTO;
import pws.nactus.listener.OnCountryCodeChange;
import pws.nactus.util.CommonUtil;

/**
 * Password reset, opened from the login screen with the extra "mobile" (what the user typed).
 * The mobile must be registered ("checkmobile" answers status false for a taken mobile); the user
 * proves it is theirs with a code sent by SMS (SMS verification service), then the new password
 * is saved with "update_password".
 */
public class ForgotPassword extends AppCompatActivity implements View.OnClickListener,
        AsyncTaskCompleteListener<String>, OnCountryCodeChange {

    private static final int COUNTRY_LIST = 5000;
    private static final int SEND_CODE = 1;
    private static final int VERIFY_CODE = 2;
    private static final int UPDATE_PASSWORD = 3;
    private static final int CHECK_MOBILE = 4;
    /** api types of RequestCall for the SMS verification service. */
    private static final int SMS_SEND = 1;
    private static final int SMS_VERIFY = 2;

    private EditText etMobile, etCode, etPassword, etConfirmPassword;
    private TextView tvCountryCode, tvCounter;
    private LinearLayout llReset;
    private Button btnSendCode, btnResend;
    private Tracker mTracker;

    private ArrayList<CountryCode> arrCountry = new ArrayList<>();
    private String countryCodeId = "1";
    private String selectedCountryCode = "91";
    private String mobile;
    private MessageStatusDTO messageStatusDTO;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Forgot Password");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mTracker = ((MyApplication) getApplication()).getDefaultTracker();

        etMobile = (EditText) findViewById(R.id.et_mobile);
        etCode = (EditText) findViewById(R.id.et_verification);
        etPassword = (EditText) findViewById(R.id.et_pass);
        etConfirmPassword = (EditText) findViewById(R.id.et_confrm_password);
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCounter = (TextView) findViewById(R.id.tv_counter);
        llReset = (LinearLayout) findViewById(R.id.llReset);
        btnSendCode = (Button) findViewById(R.id.btn_send_code);
        btnResend = (Button) findViewById(R.id.btn_resend);

        tvCountryCode.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnResend.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        String typed = getIntent().getStringExtra("mobile");
        if (typed != null && typed.trim().matches("[0-9]+")) {
            etMobile.setText(typed.trim());
        }
        llReset.setVisibility(View.GONE);
        callServiceForCountryCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName("Forgot Password");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void callServiceForCountryCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "countries_list");
        if (CommonUtil.isNetworkConnected(this)) {
            new RequestCall(this, map, null, this, COUNTRY_LIST, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                showCountryDialog();
                break;
            case R.id.btn_send_code:
                String typed = etMobile.getText().toString().trim();
                if (typed.length() == 0) {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name), getResources().getString(R.string.enter_mobile));
                } else if (!CommonUtil.checkValidMobile(typed)) {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name), getResources().getString(R.string.invalid_mobile));
                } else {
                    mobile = typed;
                    CommonUtil.hideSoftKeyboard(this);
                    checkMobileRegistered();
                }
                break;
            case R.id.btn_resend:
                sendCode();
                break;
            case R.id.btn_submit:
                checkValidation();
                break;
            default:
                break;
        }
    }

    private void showCountryDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_country_code);
        final CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(this, dialog, null, arrCountry);
        EditText editSearch = (EditText) dialog.findViewById(R.id.inputSearch);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    countryCodeAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(countryCodeAdapter);
        dialog.show();
    }

    /**
     * "checkmobile" answers status true when the mobile is still free, i.e. not registered.
     */
    private void checkMobileRegistered() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "checkmobile");
        params.put("mobile", mobile);
        params.put("country_id", countryCodeId);
        if (CommonUtil.isNetworkConnected(this)) {
            new RequestCall(this, params, null, this, CHECK_MOBILE);
        }
    }

    private void sendCode() {
        if (mobile == null || !CommonUtil.isNetworkConnected(this)) {
            return;
        }
        String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        HashMap<String, String> sms = new HashMap<>();
        sms.put("app_key", "YOUR_APP_KEY");
        sms.put("api_key", "YOUR_API_KEY");
        sms.put("phone", selectedCountryCode + mobile);
        sms.put("message", "Nactus : Your verification code is " + code);
        new RequestCall(this, sms, null, this, SEND_CODE, SMS_SEND);
    }

    private void checkValidation() {
        String title = getResources().getString(R.string.app_name);
        if (etCode.getText().toString().trim().length() == 0) {
            CommonUtil.errorAleart(this, title, getResources().getString(R.string.enter_verification_code));
        } else if (etPassword.getText().toString().length() == 0) {
            CommonUtil.errorAleart(this, title, getResources().getString(R.string.password_required));
        } else if (etPassword.getText().toString().length() < 6) {
            CommonUtil.errorAleart(this, title, getResources().getString(R.string.password_must_be_full));
        } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
            CommonUtil.errorAleart(this, title, "Password and confirm should be same.");
        } else if (CommonUtil.isNetworkConnected(this)) {
            HashMap<String, String> sms = new HashMap<>();
            sms.put("app_key", "YOUR_APP_KEY");
            sms.put("api_key", "YOUR_API_KEY");
            sms.put("phone", selectedCountryCode + mobile);
            sms.put("code", etCode.getText().toString().trim());
            sms.put("token", messageStatusDTO != null ? messageStatusDTO.getToken() : "");
            new RequestCall(this, sms, null, this, VERIFY_CODE, SMS_VERIFY);
        }
    }

    private void updatePassword() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "update_password");
        params.put("mobile", mobile);
        params.put("password", etPassword.getText().toString());
        params.put("country_id", countryCodeId);
        if (CommonUtil.isNetworkConnected(this)) {
            new RequestCall(this, params, null, this, UPDATE_PASSWORD);
        }
    }

    private void startTimer(String retryIn) {
        int seconds = 30;
        try {
            if (retryIn != null) {
                seconds = Integer.parseInt(retryIn);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        btnResend.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCounter.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnResend.setEnabled(true);
                tvCounter.setText("");
            }
        }.start();
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case COUNTRY_LIST:
                if (result != null && result.length() != 0) {
                    CountryCodeDTO countryCodeDTO = new Gson().fromJson(result, CountryCodeDTO.class);
                    if (countryCodeDTO.isStatus()) {
                        arrCountry.clear();
                        arrCountry.addAll(countryCodeDTO.getList());
                    }
                }
                break;
            case CHECK_MOBILE:
                if (result == null || result.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (new JSONObject(result).getBoolean("status")) {
                        CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                                "This mobile number is not registered with us.");
                    } else {
                        sendCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SEND_CODE:
                if (result == null || result.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                messageStatusDTO = new Gson().fromJson(result, MessageStatusDTO.class);
                if (messageStatusDTO.getStatus() != null && messageStatusDTO.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(this, getResources().getString(R.string.verification_code_request), Toast.LENGTH_SHORT).show();
                    etMobile.setEnabled(false);
                    tvCountryCode.setEnabled(false);
                    btnSendCode.setVisibility(View.GONE);
                    llReset.setVisibility(View.VISIBLE);
                    startTimer(messageStatusDTO.getRetry_in());
                } else {
                    CommonUtil.errorAleart(this, getResources().getString(R.string.app_name),
                            messageStatusDTO.getMessage() != null ? messageStatusDTO.getMessage()
                                    : "Unable to send the verification code. Please try again.");
                }
                break;
            case VERIFY_CODE:
                if (result == null || result.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageStatusDTO verifyStatus = new Gson().fromJson(result, MessageStatusDTO.class);
                if (verifyStatus.getStatus() != null && verifyStatus.getStatus().equalsIgnoreCase("success")) {
                    updatePassword();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();
                }
                break;
            case UPDATE_PASSWORD:
                if (result == null || result.length() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("status")) {
                        mTracker.send(new HitBuilders.EventBuilder().setLabel("Password reset")
                                .setCategory("Forgot password").setAction("Password reset").build());
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void countryCodeChange(CountryCode codeObj) {
        countryCodeId = codeObj.getId();
        tvCountryCode.setText(codeObj.getDialing_code());
        selectedCountryCode = codeObj.getDialing_code().startsWith("+")
                ? codeObj.getDialing_code().substring(1) : codeObj.getDialing_code();
    }
}
