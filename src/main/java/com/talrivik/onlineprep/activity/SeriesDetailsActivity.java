/*
 * Shows the details of one test paper, picked by the "seriesId" intent extra, and lets the student
 * order it. init reads the logged-in user from the session, binds the views and posts a
 * "get_paper_single" request, and onResponse fills testPapers and the screen when the answer
 * arrives. Pressing the pay button posts a "get_paper_order_id" request: directly for trial
 * papers, or after a price breakdown dialog for paid ones. A trial order ends in a dialog that
 * leads back or to the student's paper list, and a paid order goes on to CheckoutActivity. Both
 * requests return to the same onResponse and onError, told apart by their request codes.
 */
package com.talrivik.onlineprep.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.adapters.SeriesSearchListAdapter;
import com.talrivik.onlineprep.models.CheckoutDTO;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.CircularImageView;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.onlineprep.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************
 * Purpose: This screen for individual test paper details
 *************************************************************************
 * */

public class SeriesDetailsActivity extends AppCompatActivity implements View.OnClickListener, NetworkCallResponse {

    /**
     * Wraps the stored session data; init uses it only to read the user JSON once.
     */
    private OnlinePrepSessionManager sessionManager;
    /**
     * Request codes passed to NetworkCall and handed back to onResponse, so they must stay
     * distinct: 1 marks the paper details reply and 59 the order id reply.
     */
    private final int SERIES_PAPER_RESPONSE = 1;
    private final int TEST_ORDER_ID_RESPONSE = 59;

    private TextView tvTitle;
    private TextView tvPublisher;
    private TextView tvPtype;
    private TextView tvAttemptCount;
    private TextView tvPrice;
    private TextView tvBoard;
    private TextView tvClass;
    private TextView tvSubject;
    private TextView tvQuestion;
    private TextView tvCat;
    private TextView tvDesc;

    private ProgressDialog progressDialog;
    private CircularImageView circleImageView;
    private Button payNow;
    /**
     * The logged-in student, parsed once in init; callServiceForOrder uses the id, and the
     * checkout data uses the id, name, email and mobile.
     */
    private UserDTO userDTO1;

    /**
     * Set only in onResponse from a successful details reply; every later method reads it, and the
     * pay button's listener is attached only after it is set.
     */
    private TestPapers testPapers;


    private RecyclerView recyclerView;
    private SeriesSearchListAdapter adapter;

    /**
     * Shown while the details load; setSeriesDetails swaps it for layoutMain, which is made
     * visible nowhere else.
     */
    private ProgressBar progress;
    private LinearLayout layoutMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    /**
     * Runs once from onCreate; all findViewById lookups must finish before the request is sent,
     * because the reply writes straight into these views.
     */
    private void init() {

        sessionManager = new OnlinePrepSessionManager(this);
        Gson gson = new Gson();
        // Gson maps the session's stored user JSON onto UserDTO.
        userDTO1 = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);

        progress = findViewById(R.id.progress);
        layoutMain = findViewById(R.id.layout_main);

        circleImageView = findViewById(R.id.circleImageView);
        recyclerView = findViewById(R.id.recycleView);
        tvTitle = findViewById(R.id.tvTitle);
        tvPublisher = findViewById(R.id.tvPublisher);
        tvPtype = findViewById(R.id.tvPtype);
        tvAttemptCount = findViewById(R.id.tvAttemptCount);
        tvPrice = findViewById(R.id.tvPrice);
        tvBoard = findViewById(R.id.tvBoard);
        tvClass = findViewById(R.id.tvClass);
        tvSubject = findViewById(R.id.tvSubject);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvCat = findViewById(R.id.tvCat);
        tvDesc = findViewById(R.id.tvDesc);
        payNow = findViewById(R.id.payNow);

        // A missing extra gives 0, which callWebserviceForPapers treats as "no paper" and sends
        // nothing for.
        int s_id = getIntent().getIntExtra("seriesId", 0);

        callWebserviceForPapers(s_id);
    }

    /**
     * Copies the loaded paper onto the screen; onResponse calls it after assigning testPapers, so
     * every getter here has a paper to read.
     */
    void setSeriesDetails(){

        // Registered here rather than in init so a click can never reach onClick before testPapers
        // exists.
        payNow.setOnClickListener(this);
        // An is_trial of 1 marks a free paper; any other value is handled as paid, both here and
        // in onClick.
        if (testPapers.getIs_trial() == 1) {
            payNow.setText("Pay Now(Free)");
        }

        if (testPapers.getName() != null) {
            tvTitle.setText(testPapers.getName());
        }

        if (testPapers.getPublisher() != null) {
            tvPublisher.setText("Publisher: " + testPapers.getPublisher());
        }

        // Price is printed as is, with no rounding; the dialog rounds its own figures.
        tvPrice.setText(String.valueOf(testPapers.getPrice()));

        if (testPapers.getImage() != null && testPapers.getImage().length() > 0) {
            Glide.with(this).load(testPapers.getImage()).into(circleImageView);
        }

        if (testPapers.getIs_trial() == 1) {
            tvPtype.setText("FREE");
        } else {
            tvPtype.setText("PAID");
        }

        tvCat.setText(testPapers.getCategories());
        tvBoard.setText(testPapers.getBoard_title());
        tvClass.setText(testPapers.getClass_title());
        tvSubject.setText(testPapers.getSubject_title());
        tvDesc.setText(testPapers.getDescription());
        tvAttemptCount.setText(String.valueOf(testPapers.getNumber_attempts()));

        layoutMain.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        // The related papers list is filled only when the reply holds a non-empty data list;
        // otherwise the RecyclerView stays empty.
        if (testPapers.getData() != null && !testPapers.getData().isEmpty()) {
            setAdapter(testPapers.getData());
        }
    }

    /*=========get Series paper web service ============*/
    private void callWebserviceForPapers(int paper_id) {
        // Sends nothing for id 0 or when offline, and shows no message in either case, so the
        // progress indicator stays on screen.
        if (paper_id != 0){
            if (OnlinePrepCommonUtils.isNetworkConnected(this)) {
                OnlinePrepCommonUtils.hideSoftKeyboard(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_paper_single");
                params.put("id", String.valueOf(paper_id));
                // is_test is sent as the string "0".
                params.put("is_test", String.valueOf(0));

                NetworkCall networkCall = new NetworkCall(this);
                networkCall.postWithoutCache(params, null, this, SERIES_PAPER_RESPONSE);
            }
        }
    }

    @Override
    public void onResponse(String mainResponse, int request) {

        if (request == SERIES_PAPER_RESPONSE) {
            System.out.println("SERIES_PAPER_RESPONSE:-- " + mainResponse);
            Gson gson = new Gson();
            TestPapers res = gson.fromJson(mainResponse, TestPapers.class);

            // Fills the screen only when the reply parses and reports a true status with a
            // non-null result; a false status shows the server's message, and a null parse does
            // nothing.
            if (res != null && res.isStatus() && res.getResult() != null) {
                this.testPapers = res.getResult();
                setSeriesDetails();
            } else if (res != null) {
                Toast.makeText(this, res.getMessage(), Toast.LENGTH_LONG).show();
            }

        } else if (request == TEST_ORDER_ID_RESPONSE) {
            System.out.println("TEST_ORDER_ID_RESPONSE:--" + mainResponse);

            // The order request runs under a progress dialog; it is dismissed before parsing so a
            // JSON failure does not leave it showing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(mainResponse);
                // getBoolean and getString throw JSONException when a key is missing, which ends
                // up in the catch below.
                if (jsonObject.getBoolean("status")) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put(AFInAppEventParameterName.DESCRIPTION, "Free Purchase");
                    // A purchase event is recorded for every successful order reply, paid or
                    // trial, each with the description "Free Purchase".
                    AppsFlyerLib.getInstance().trackEvent(SeriesDetailsActivity.this, AFInAppEventType.PURCHASE, eventValue);
                    // For a trial paper the server's message is shown in a dialog; "Browse More"
                    // leaves this screen, and "My Papers" opens the paper list and finishes this
                    // one.
                    if (testPapers.getIs_trial() == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Northbrook Academy");
                        builder.setMessage(jsonObject.getString("message"));
                        builder.setPositiveButton("Browse More", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                onBackPressed();
                            }

                        });

                        builder.setNegativeButton("My Papers", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                Intent mainIntent = new Intent(SeriesDetailsActivity.this, MyPaperList.class);
                                SeriesDetailsActivity.this.startActivity(mainIntent);
                                SeriesDetailsActivity.this.finish();
                            }
                        });

                        builder.show();
                    } else {
                        JSONObject json;
                        // Paid orders need the "data" object's integer "id", which becomes the
                        // order id used at checkout.
                        json = jsonObject.getJSONObject("data");
                        int order_id = json.getInt("id");
                        CheckoutDTO checkoutDTO = new CheckoutDTO();
                        checkoutDTO.setOrder_id(order_id);
                        checkoutDTO.setS_id(userDTO1.getId());
                        checkoutDTO.setS_name(userDTO1.getName());
                        checkoutDTO.setS_email(userDTO1.getEmail());
                        checkoutDTO.setS_mobile_no(userDTO1.getMobile());
                        // The paper's test id goes into the notes id field and its publisher id
                        // into the tutor id field, both as strings.
                        checkoutDTO.setNotes_id(String.valueOf(testPapers.getTest_id()));
                        checkoutDTO.setT_id(String.valueOf(testPapers.getPublisher_id()));
                        checkoutDTO.setNotes_price(testPapers.getTotal_price());
                        checkoutDTO.setTutor_amount(testPapers.getTutor_amount());
                        Intent intent = new Intent(SeriesDetailsActivity.this, CheckoutActivity.class);
                        intent.putExtra("checkout_details", checkoutDTO);
                        // Marks the checkout as a single-item purchase; "fragment" set to "no" and
                        // the paper itself go with it as extras.
                        intent.putExtra("checkout_single", "yes");
                        intent.putExtra("fragment", "no");
                        intent.putExtra("cart_item", testPapers);
                        startActivity(intent);
                    }
                } else {
                    // A false status shows the server's message and leaves the user on this
                    // screen.
                    Toast.makeText(SeriesDetailsActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ANError anError, int request) {
        // A failure on either request lands here; the dialog check matters because the details
        // request never creates one.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, anError.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceived(long currentBytes, long totalBytes, long progress, boolean isStart, int tag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reachable only after setSeriesDetails has attached this listener, so testPapers is already
     * set; trial papers are ordered at once, and paid ones first show the price breakdown.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.payNow) {
            if (testPapers.getIs_trial() == 1) {
                progressDialog = new ProgressDialog(SeriesDetailsActivity.this);
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                // Made non-cancelable so the user cannot dismiss it and tap again while the order
                // request is pending.
                progressDialog.setCancelable(false);
                callServiceForOrder();
            } else {
                showChangeLangDialog();
            }
        }
    }

    /*Function to set adapter */
    private void setAdapter(final ArrayList<TestPapers> popularCourseDTOS) {
        // A new adapter is built on each call and bound through the shared helper before the list
        // is handed to it.
        adapter = new SeriesSearchListAdapter(SeriesDetailsActivity.this);
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView, adapter, SeriesDetailsActivity.this);
        adapter.setSearchList(popularCourseDTOS);
    }

    /*=========get order id web service ============*/
    private void callServiceForOrder() {

        // Builds the order as a JSON string sent in the "ord_data" form field; a JSONException
        // while adding fields is only printed, and whatever fields were added are still sent.
        JSONObject jsonOrderData = new JSONObject();
        try {
            jsonOrderData.put("student_id", userDTO1.getId());
            jsonOrderData.put("payment_type", "Online");
            // Formats today's date as four-digit year, two-digit month and two-digit day joined by
            // hyphens.
            jsonOrderData.put("date", DateFormat.format("yyyy-MM-dd", new Date()));
            jsonOrderData.put("price", testPapers.getPrice());
            // The paper is identified by its series id here, while checkout uses the test id.
            jsonOrderData.put("paper_id", String.valueOf(testPapers.getSeries_id()));
            if (testPapers.getIs_trial() == 1) {
                // is_trial is sent only for trial papers; for paid ones the key is left out.
                jsonOrderData.put("is_trial", "1");
            }
            jsonOrderData.put("model", "SeriesDetail");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> cartMap = new HashMap<>();
        cartMap.put("action", "get_paper_order_id");
        cartMap.put("publisher_id", String.valueOf(testPapers.getPublisher_id()));
        cartMap.put("ord_data", jsonOrderData.toString());
        if (OnlinePrepCommonUtils.isNetworkConnected(this)) {
            NetworkCall networkCall = new NetworkCall(this);
            networkCall.postWithoutCache(cartMap, null, this, TEST_ORDER_ID_RESPONSE);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the price breakdown for a paid paper, with an "Ok" button that starts the same order
     * request as a trial purchase.
     */
    public void showChangeLangDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);
        TextView tv_terms = dialogView.findViewById(R.id.tv_terms);
        TextView tv_quantity = dialogView.findViewById(R.id.textView29);
        TextView tv_price = dialogView.findViewById(R.id.textView33);
        TextView tv_vat = dialogView.findViewById(R.id.textView35);
        TextView tv_tax = dialogView.findViewById(R.id.textView37);
        TextView tv_transaction = dialogView.findViewById(R.id.textView38);
        TextView tv_total_value = dialogView.findViewById(R.id.tv_total_value);

        if (testPapers != null) {
            // Quantity is always 1, since only one paper is ordered from this screen.
            tv_quantity.setText("1");
        }

        // The price line is filled only when the total price is non-zero; the VAT, tax,
        // transaction and total lines are filled whenever a paper is loaded.
        if (testPapers != null && testPapers.getTotal_price() != 0) {
            // Values go through the shared round helper with 2 as its second argument, then
            // through String.valueOf.
            tv_price.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }

        if (testPapers != null) {
            tv_vat.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getVat_value(), 2)));
        }

        if (testPapers != null) {
            tv_tax.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTax_value(), 2)));
        }

        if (testPapers != null) {
            tv_transaction.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTransaction_value(), 2)));
        }

        if (testPapers != null) {
            tv_total_value.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }

        /* Spannable String for the terms link */
        SpannableString spannableString = new SpannableString("By using ZEPLOR, you agree to our \n terms & conditions to purchase Test Paper");
        // Makes bold the six characters from index 9 to 14, the word right after "By using ".
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The URLSpan holds a plain key string instead of a web address; the link handler below
        // compares against this exact text, so both must change together.
        spannableString.setSpan(new URLSpan("terms & conditions to purchase Notes"), 36, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms.setText(spannableString);
        // The custom movement method hands span clicks to onLinkClick instead of opening them as
        // web links.
        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                if (url.equals("terms & conditions to purchase Notes")) {
                    Intent intent = new Intent(SeriesDetailsActivity.this, Terms.class);
                    // The Terms screen gets the path of a page bundled in the app's assets.
                    intent.putExtra("path", "file:///android_asset/student.html");
                    startActivity(intent);
                }
            }
        });

        dialogBuilder.setTitle("Online Prep");
        dialogBuilder.setMessage("Test Paper Price Details");
        // Opens the same non-cancelable progress dialog as the trial path before ordering, so
        // onResponse or onError can dismiss it.
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                progressDialog = new ProgressDialog(SeriesDetailsActivity.this);
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                callServiceForOrder();
            }

        });

        // "Cancel" does nothing itself; the dialog closes and no order is created.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }        });

        // Built from the builder only after all buttons are set, since the builder's settings are
        // used when create runs.
        AlertDialog b = dialogBuilder.create();
        b.show();
    }
}
