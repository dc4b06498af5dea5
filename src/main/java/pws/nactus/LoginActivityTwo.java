/*
 * Collects a country and a mobile number, asks the server to validate them, and on success opens
 * OtpVerifyWayTwoActivity with the returned request id. onCreate requests the country list, and
 * its reply fills arrCountry. The picker dialog shows and filters that list, and a pick arrives
 * through countryCodeChange. Replies are told apart in onTaskComplete by the service type given to
 * RequestCall: 5000 for countries and 10 for validation. A local "event-login-success" broadcast
 * finishes this screen.
 */
package pws.nactus;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.adapter.CountryCodeAdapter;
import pws.nactus.dto.CountryCode;
import pws.nactus.dto.CountryCodeDTO;
import pws.nactus.listener.OnCountryCodeChange;
import pws.nactus.util.CommonUtil;

public class LoginActivityTwo extends AppCompatActivity implements AsyncTaskCompleteListener<String>, OnCountryCodeChange {
    private Button btn_submit;
    private Toolbar toolbar;
    private EditText et_user;
    private ImageView ivImage;
    /**
     * Defaults to "1", so a submit without a picked country still sends a country id.
     * countryCodeChange replaces it.
     */
    private String countryCodeId = "1";
    /**
     * Filled in place when the country list reply arrives. A dialog opened before then is given an
     * empty list.
     */
    ArrayList<CountryCode> arrCountry;
    private CountryCodeDTO countryCodeDTO;
    private TextView tvCountryCode;
    private boolean isPurchasing;
    /**
     * The dialing code without its first character. It is set only in countryCodeChange and is
     * only logged.
     */
    private String selectedCountryCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_way_two);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImage.setImageResource(R.drawable.logo_anand_aim);

        toolbar.setTitle("Northwind Academy");
        // Only presence is checked; the result is passed on to the OTP screen as a boolean.
        if (getIntent().hasExtra("isPurchasing")) {
            isPurchasing = true;
        }
        // Any "event-login-success" broadcast in this process finishes this screen. The matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mMessageReceiver, new IntentFilter("event-login-success"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        arrCountry = new ArrayList<>();
        et_user = (EditText) findViewById(R.id.et_user);
        // The reply only touches arrCountry and countryCodeDTO, not any view, so it does not
        // depend on the lookups that follow.
        callServiceForCountryCode();
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog and adapter are built on every tap, so an earlier search does not
                // carry over.
                final Dialog dialog = new Dialog(LoginActivityTwo.this);
                dialog.setContentView(R.layout.dialog_country_code);
                CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(LoginActivityTwo.this, dialog, null, arrCountry);
                final CountryCodeAdapter finalCountryCodeAdapter = countryCodeAdapter;

                final EditText inputSearch = (EditText) dialog.findViewById(R.id.inputSearch);

                inputSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s != null) {
                            if (finalCountryCodeAdapter != null) {
                                // Each keystroke reruns the adapter's filter with the full text
                                // typed so far.
                                finalCountryCodeAdapter.getFilter().filter(s);
                            }
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(LoginActivityTwo.this));
                recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
                recyclerView.setNestedScrollingEnabled(true);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(countryCodeAdapter);

                dialog.show();


            }
        });
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty field is rejected here; the server judges whether the number is
                // valid.
                if (et_user.getText().toString().length() == 0) {
                    CommonUtil.errorAleart(LoginActivityTwo.this, "Northwind Academy", getResources().getString(R.string.enter_mobile_username));

                } else {

                    LoginApi();

                }
            }
        });
    }


    /**
     * Offline, the submit does nothing and shows no message.
     */
    private void LoginApi() {
        if (!CommonUtil.isNetworkConnected(this)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "validate_mobile");
        params.put("country_id", countryCodeId);
        params.put("mobile", et_user.getText().toString());
        // Same as the version check: index 2 of the split literal is "aim178841".
        params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        // Service type 10 routes the reply to the validation branch of onTaskComplete.
        RequestCall request = new RequestCall(this, params, null, this, 10, true);


    }


    private void callServiceForCountryCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "countries_list");


        // This private method runs only from onCreate. If the device is offline then, the country
        // list is never loaded for this screen.
        if (CommonUtil.isNetworkConnected(this)) {
            // Service type 5000 selects the country list branch.
            RequestCall requestCall = new RequestCall(this, params, null, LoginActivityTwo.this, 5000, false);
        }
    }


    @Override
    public void onTaskComplete(String result, int serviceType) {
        if (serviceType == 20) {

            if (result != null && result.length() != 0) {


            }

        } else if (serviceType == 10) {
            // A null or empty reply is ignored, and the user stays on this screen.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When "status" is true, the OTP screen receives the request id, the number as
                    // typed, the chosen country id and the purchase flag. When it is false, the
                    // server's "message" is shown as a long toast.
                    if (jsonObject.getBoolean("status")) {
                        String request_id = jsonObject.getString("request_id");

                        Intent intent = new Intent(LoginActivityTwo.this, OtpVerifyWayTwoActivity.class);
                        intent.putExtra("requestId", request_id);
                        intent.putExtra("mobile", et_user.getText().toString());
                        intent.putExtra("country_id", countryCodeId);
                        intent.putExtra("isPurchasing", isPurchasing);
                        startActivity(intent);

                    } else {

                        Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON is only printed, and the user gets no
                    // feedback.
                    e.printStackTrace();
                }
            }
        } else if (serviceType == 5000) {

            if (result != null && result.length() != 0) {
                Gson gson = new Gson();
                countryCodeDTO = gson.fromJson(result, CountryCodeDTO.class);

                // The list is replaced only when status is true, so a failed reply keeps the
                // earlier list.
                if (countryCodeDTO.isStatus()) {

                    arrCountry.clear();

                    arrCountry.addAll(countryCodeDTO.getList());

                }

            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this screen.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Finishes on any matching broadcast without reading its extras.
            LoginActivityTwo.this.finish();

        }
    };


    @Override
    public void countryCodeChange(CountryCode str) {
        countryCodeId = str.getId();
        tvCountryCode.setText(str.getDialing_code());
        // Drops the first character, so for example "+91" becomes "91".
        selectedCountryCode = str.getDialing_code().substring(1);
        Log.d("c_code", selectedCountryCode);

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops later broadcasts from reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
