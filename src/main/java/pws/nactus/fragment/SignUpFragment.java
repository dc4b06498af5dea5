package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.UserVerification;
import pws.nactus.adapter.CountryCodeAdapter;
import pws.nactus.dto.CountryCode;
import pws.nactus.dto.CountryCodeDTO;
import pws.nactus.dto.MessageStatusDTO;
import pws.nactus.listener.OnCountryCodeChange;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;

/**
 * "Sign up" page of the Login pager. Collects the new account (name, email, mobile with its
 * country, password, student or tutor), checks with the server that the mobile is not yet
 * registered ("checkmobile"), sends a verification code by SMS and opens UserVerification, which
 * posts the collected "user" map (action "signup") once the code is confirmed.
 */
public class SignUpFragment extends Fragment implements View.OnClickListener,
        AsyncTaskCompleteListener<String>, OnCountryCodeChange {

    private static final int COUNTRY_LIST = 5000;
    private static final int CHECK_MOBILE = 1;
    private static final int SEND_CODE = 2;
    /** api type of RequestCall for the SMS verification service: send a code. */
    private static final int SMS_SEND = 1;

    private Activity activity;
    private EditText etName, etEmail, etMobile, etPassword, etConfirmPassword;
    private TextView tvCountryCode;
    private RadioButton rbTutor;
    private Tracker mTracker;

    private ArrayList<CountryCode> arrCountry = new ArrayList<>();
    private String countryCodeId = "1";
    private String selectedCountryCode = "91";
    private HashMap<String, String> user;

    public SignUpFragment() {
    }

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = (EditText) view.findViewById(R.id.et_name);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etMobile = (EditText) view.findViewById(R.id.et_mobile);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        etConfirmPassword = (EditText) view.findViewById(R.id.et_confirm_password);
        tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
        rbTutor = (RadioButton) view.findViewById(R.id.rb_tutor);
        tvCountryCode.setOnClickListener(this);
        view.findViewById(R.id.btn_signup).setOnClickListener(this);
        callServiceForCountryCode();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mTracker != null) {
            mTracker.setScreenName("Sign up");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void callServiceForCountryCode() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "countries_list");
        if (CommonUtil.isNetworkConnected(activity)) {
            new RequestCall(activity, map, null, this, COUNTRY_LIST, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                showCountryDialog();
                break;
            case R.id.btn_signup:
                mTracker.send(new HitBuilders.EventBuilder().setLabel("Signup")
                        .setCategory("Signup").setAction("Signup").build());
                checkValidation();
                break;
            default:
                break;
        }
    }

    private void showCountryDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_country_code);
        final CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(this, dialog, this, arrCountry);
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
        RecyclerView rvCountryName = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        rvCountryName.setLayoutManager(new LinearLayoutManager(activity));
        rvCountryName.setHasFixedSize(true);
        rvCountryName.setAdapter(countryCodeAdapter);
        dialog.show();
    }

    private void checkValidation() {
        String title = getResources().getString(R.string.app_name);
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (name.length() == 0) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.s_name_valid));
        } else if (email.length() != 0 && !CommonUtil.isValidEmail(email)) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.invalid_email));
        } else if (mobile.length() == 0) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.enter_mobile));
        } else if (!CommonUtil.checkValidMobile(mobile)) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.invalid_mobile));
        } else if (password.length() == 0) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.password_required));
        } else if (password.length() < 6) {
            CommonUtil.errorAleart(activity, title, getResources().getString(R.string.password_must_be_full));
        } else if (!password.equals(etConfirmPassword.getText().toString())) {
            CommonUtil.errorAleart(activity, title, "Password and confirm password should be same.");
        } else if (CommonUtil.isNetworkConnected(activity)) {
            CommonUtil.hideSoftKeyboard(activity);
            buildUser(name, email, mobile, password);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "checkmobile");
            params.put("mobile", mobile);
            params.put("country_id", countryCodeId);
            new RequestCall(activity, params, null, this, CHECK_MOBILE);
        }
    }

    /**
     * The sign-up request UserVerification posts after the code is verified.
     */
    private void buildUser(String name, String email, String mobile, String password) {
        user = new HashMap<>();
        user.put("action", "signup");
        user.put("name", name);
        user.put("email", email);
        user.put("mobile", mobile);
        user.put("country_id", countryCodeId);
        user.put("password", password);
        user.put("role", rbTutor.isChecked() ? "Tutor" : "Student");
        user.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        if (Constants.GCM_TOKEN == null) {
            Constants.GCM_TOKEN = FirebaseInstanceId.getInstance().getToken();
        }
        user.put("device_id", Constants.GCM_TOKEN != null ? Constants.GCM_TOKEN : "");
        user.put("device", "android");
        user.put("verificationCode", String.valueOf(100000 + new SecureRandom().nextInt(900000)));
    }

    private void sendVerificationCode() {
        HashMap<String, String> sms = new HashMap<>();
        sms.put("app_key", "YOUR_APP_KEY");
        sms.put("api_key", "YOUR_API_KEY");
        sms.put("phone", selectedCountryCode + user.get("mobile"));
        sms.put("message", "Nactus : Your verification code is " + user.get("verificationCode"));
        if (CommonUtil.isNetworkConnected(activity)) {
            new RequestCall(activity, sms, null, this, SEND_CODE, SMS_SEND);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        if (activity == null || !isAdded()) {
            return;
        }
        switch (requestCode) {
            case COUNTRY_LIST:
                if (response != null && response.length() != 0) {
                    CountryCodeDTO countryCodeDTO = new Gson().fromJson(response, CountryCodeDTO.class);
                    if (countryCodeDTO.isStatus()) {
                        arrCountry.clear();
                        arrCountry.addAll(countryCodeDTO.getList());
                    }
                }
                break;
            case CHECK_MOBILE:
                if (response == null || response.length() == 0) {
                    Toast.makeText(activity, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        sendVerificationCode();
                    } else {
                        CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),
                                jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SEND_CODE:
                if (response == null || response.length() == 0) {
                    Toast.makeText(activity, getResources().getString(R.string.error_response), Toast.LENGTH_SHORT).show();
                    return;
                }
                MessageStatusDTO messageStatusDTO = new Gson().fromJson(response, MessageStatusDTO.class);
                if (messageStatusDTO.getStatus() != null && messageStatusDTO.getStatus().equalsIgnoreCase("success")) {
                    Intent intent = new Intent(activity, UserVerification.class);
                    Intent loginIntent = activity.getIntent();
                    if (loginIntent != null && loginIntent.getBooleanExtra("is_deep_link_flag", false)) {
                        intent.putExtras(loginIntent.getExtras());
                    }
                    intent.putExtra("user", user);
                    intent.putExtra("msgobj", messageStatusDTO);
                    intent.putExtra("selectedCountryCode", selectedCountryCode);
                    startActivity(intent);
                } else {
                    CommonUtil.errorAleart(activity, getResources().getString(R.string.app_name),
                            messageStatusDTO.getMessage() != null ? messageStatusDTO.getMessage()
                                    : "Unable to send the verification code. Please try again.");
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
