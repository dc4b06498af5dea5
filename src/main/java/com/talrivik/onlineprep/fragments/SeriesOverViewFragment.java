/*
 * Shows the details of one test paper or series passed in as an argument, lists the papers that
 * belong to it, and starts the purchase flow. Lifecycle callbacks inflate the layout, wire the
 * list adapter, fill the header from the argument and post a "get_series_papers" request. Tapping
 * pay either orders a free trial at once or first shows a price-breakdown dialog whose Ok posts
 * the order. Both requests return through onResponse, told apart by their request ids. A
 * successful paid order opens checkout, and a successful trial order offers a choice between
 * browsing more and opening the user's papers.
 */
package com.talrivik.onlineprep.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.CheckoutActivity;
import com.talrivik.onlineprep.activity.MyPaperList;
import com.talrivik.onlineprep.activity.Terms;
import com.talrivik.onlineprep.adapters.SeriesSearchListAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.models.CheckoutDTO;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.onlineprep.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and network callback, so each request passes this instance
 * together with an int id that comes back in onResponse or onError.
 */
public class SeriesOverViewFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse {


    public static final String TAG = SeriesOverViewFragment.class.getSimpleName();
    private View mContentView;
    private TextView tvTitle, tvPublisher, tvPrice, textView2, rate;
    private ImageView iv_test;
    private Button payNow;
    private RatingBar ratingBar;
    private SeriesSearchListAdapter adapter;

    private RecyclerView recyclerView;


    /**
     * Request ids passed to NetworkCall and matched in the onResponse switch; 1 routes to the
     * paper-list handling and 59 to the order handling.
     */
    private final int SERIES_PAPER_RESPONSE = 1;
    private final int TEST_ORDER_ID_RESPONSE = 59;

    /**
     * Holds the parsed get_series_papers reply; its data list feeds the adapter, while testPapers
     * keeps the item this screen was opened with.
     */
    private TestPapers Tdto;
    /**
     * User parsed from the JSON that the session manager stores, read for the student id in the
     * order payload and for the checkout contact fields.
     */
    private UserDTO userDTO1;


    private OnlinePrepSessionManager sessionManager;
    /**
     * Created fresh before each order request and dismissed by the order reply, by onError, or at
     * once when there is no network.
     */
    private ProgressDialog progressDialog;
    private TestPapers testPapers;


    public SeriesOverViewFragment() {
        // Required empty public constructor
    }

    /**
     * The paper travels as a Serializable under "dataValue", which setData reads back, so the
     * arguments hold it across fragment re-creation.
     */
    public static SeriesOverViewFragment newInstance(TestPapers dto) {

        SeriesOverViewFragment fragment = new SeriesOverViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataValue", dto);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public String getTagText() {
        return TAG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only keeps the inflated view here; it is handed to the base class in onActivityCreated
        // through setContentView.
        mContentView = inflater.inflate(R.layout.seried_overview, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // init must run before setData because setData sends the request whose reply writes into
        // the adapter that init creates.
        init();
        setData();
    }


    // call first web service
    private void callWebserviceForPapers(TestPapers dto) {
        // When offline nothing is sent and no message is shown; the loading state is only switched
        // on once a request goes out.
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "get_series_papers");
            map.put("series_id", String.valueOf(dto.getSeries_id()));
            new NetworkCall(getActivity()).postWithoutCache(map, TAG, this, SERIES_PAPER_RESPONSE);
        }
    }

    private void setData() {
        // Reads the argument and the stored user before any view work, because onClick, the dialog
        // and the order request all depend on testPapers and userDTO1.
        sessionManager = new OnlinePrepSessionManager(getContext());

        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        userDTO1 = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        iv_test = mContentView.findViewById(R.id.iv_test);
        tvTitle = (TextView) mContentView.findViewById(R.id.tvTitle);
        tvPublisher = (TextView) mContentView.findViewById(R.id.tvPublisher);
        tvPrice = (TextView) mContentView.findViewById(R.id.tvPrice);
        textView2 = (TextView) mContentView.findViewById(R.id.textView2);
        rate = (TextView) mContentView.findViewById(R.id.rate);
        payNow = mContentView.findViewById(R.id.payNow);
        payNow.setOnClickListener(this);

        // A trial item keeps the same button, but onClick routes it straight to the order request
        // without the price dialog.
        if(testPapers.getIs_trial() == 1) {
            payNow.setText("Pay Now(Free)");
        }


        if (testPapers.getName() != null)
            tvTitle.setText(testPapers.getName());

        if (testPapers.getPublisher() != null)
            tvPublisher.setText("Publisher: " + testPapers.getPublisher());

        tvPrice.setText("Price: " + testPapers.getPrice());

        if (testPapers.is_paper()) {
            textView2.setText("PAPER");
        } else {
            textView2.setText("SERIES");
        }
        rate.setText("No. Of Downloads: " + testPapers.getDownloads());

        // The image is loaded only for a non-empty URL; otherwise the ImageView keeps whatever the
        // layout gives it.
        if (testPapers.getImage() != null && testPapers.getImage().length() > 0) {
            Glide
                    .with(getContext())
                    .load(testPapers.getImage())
                    .into(iv_test);
        }

        callWebserviceForPapers(testPapers);
    }


    private void init() {

        // Uses getView() rather than mContentView, so it relies on onActivityCreated running after
        // the base class has attached the content view.
        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_testList);
        setAdapter();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.payNow) {

            // Trial items skip the price dialog: the blocking progress dialog appears and the
            // order is posted immediately, while paid items go through showChangeLangDialog, whose
            // Ok does the same thing.
            if(testPapers.getIs_trial() == 1) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                callServiceForOrder();
            } else {
                showChangeLangDialog();
            }

        }
    }

    private void setAdapter() {
        adapter = new SeriesSearchListAdapter(getContext());
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView, adapter, getContext());
        // Starts the list empty so the RecyclerView has data before the network reply calls
        // setSearchList with the real papers.
        adapter.setSearchList(new ArrayList<>());
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }


    /**
     * Upload and download progress is ignored; only onResponse and onError change the screen.
     */
    @Override
    public void onReceived(long bytesDownloaded, long startedTime, long bytesUploaded, boolean shouldAnimate, int uniqueId) {

    }

    @Override
    public void onResponse(String response, int uniqueId) {
        // The id chosen when the request was posted picks the branch: a reply tagged 1 fills the
        // list, one tagged 59 handles the order, and any other id is ignored.
        switch (uniqueId) {
            case SERIES_PAPER_RESPONSE:
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                // Clears the loading and empty states before parsing, so a failed parse below can
                // switch the empty view back on through setErrorMessage.
                setContentShown(true);
                setContentEmpty(false);
                try {
                    // The series-paper reply is parsed with the same TestPapers model, whose
                    // status, data and message fields carry the outcome.
                    Tdto = new Gson().fromJson(response, TestPapers.class);
                    if (Tdto != null && Tdto.isStatus() && Tdto.getData() != null) {

                        adapter.setSearchList(Tdto.getData());
                    } else {
                        setErrorMessage(Tdto.getMessage());
                    }
                } catch (Exception e) {
                    setErrorMessage(e.getMessage());

                }
                break;
            case TEST_ORDER_ID_RESPONSE:
                System.out.println("TEST_ORDER_ID_RESPONSE:--" + response);
                // The progress dialog is dismissed before parsing, so it closes whether the reply
                // succeeds, reports failure, or fails to parse.
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false status only shows the server message as a long toast; the screen
                    // stays as it was and no order is created locally.
                    if (jsonObject.getBoolean("status")) {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_description", "Free Purchase");
                        // Every successful order is reported to AppsFlyer as "af_purchase" with a
                        // "Free Purchase" description, whether or not the item is a trial.
                        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_purchase", eventValue);

                        if (testPapers.getIs_trial() == 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                            alert.setTitle("Example Learning Centre");
                            alert.setMessage(jsonObject.getString("message"));
                            alert.setPositiveButton("Browse More", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // "Browse More" delegates to the host activity's back handling
                                    // to leave this screen.
                                    getActivity().onBackPressed();
                                }
                            });

                            alert.setNegativeButton("My Papers", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getContext(), MyPaperList.class);
                                    getContext().startActivity(intent);
                                    // Finishing the host activity after starting the papers list
                                    // keeps the user from returning to this screen with the back
                                    // key.
                                    getActivity().finish();
                                }
                            });
                            alert.show();
                        } else {
                            CheckoutDTO checkoutDTO = new CheckoutDTO();
                            // The order id comes from the nested "data" object of the reply; the
                            // buyer fields come from the session user and the item fields from the
                            // argument paper.
                            checkoutDTO.setOrder_id(jsonObject.getJSONObject("data").getInt("id"));
                            checkoutDTO.setS_id(userDTO1.getId());
                            checkoutDTO.setS_name(userDTO1.getName());
                            checkoutDTO.setS_email(userDTO1.getEmail());
                            checkoutDTO.setS_mobile_no(userDTO1.getMobile());
                            checkoutDTO.setNotes_id(String.valueOf(testPapers.getTest_id()));
                            checkoutDTO.setT_id(String.valueOf(testPapers.getPublisher_id()));
                            checkoutDTO.setNotes_price(testPapers.getTotal_price());
                            checkoutDTO.setTutor_amount(testPapers.getTutor_amount());
                            Intent intent = new Intent(getContext(), CheckoutActivity.class);
                            intent.putExtra("checkout_details", checkoutDTO);
                            // The extras tell checkout that this is a single item bought outside a
                            // cart fragment, and the whole paper is attached as "cart_item".
                            intent.putExtra("checkout_single", "yes");
                            intent.putExtra("fragment", "no");
                            intent.putExtra("cart_item", testPapers);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

        }
    }

    @Override
    public void onError(ANError error, int uniqueId) {
        if (progressDialog != null)
            progressDialog.dismiss();
        setErrorMessage(error.getMessage());
    }

    /**
     * Switches the fragment to its empty state with the given text; a null message from an
     * exception or from the server reaches setEmptyText unchanged.
     */
    public void setErrorMessage(String error) {
        setEmptyText(error);
        setContentEmpty(true);
        setContentShown(true);
    }

    /**
     * Builds the order as JSON, sent as a string under "ord_data" inside the form map, with
     * "publisher_id" also sent as its own field.
     */
    private void callServiceForOrder() {
        JSONObject object = new JSONObject();
        try {
            object.put("student_id", userDTO1.getId());
            object.put("payment_type", "Online");
            // The date is formatted as year-month-day in the device's local time zone.
            object.put("date", DateFormat.format("yyyy-MM-dd", new Date()));
            object.put("price", testPapers.getPrice());
            // The series id is sent under "paper_id", and "is_trial" is added only for trial
            // items, so paid orders omit the key instead of sending 0.
            object.put("paper_id", String.valueOf(testPapers.getSeries_id()));
            if (testPapers.getIs_trial() == 1) {
                object.put("is_trial", "1");
            }

            object.put("model", "SeriesDetail");

        } catch (JSONException e) {
            // A JSON error is only logged, and the request is still sent with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_paper_order_id");
        map.put("publisher_id", String.valueOf(testPapers.getPublisher_id()));

        map.put("ord_data", object.toString());

        // Offline, no request is sent and the progress dialog closes with no message to the user.
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext()))
            new NetworkCall(getActivity()).postWithoutCache(map, TAG,
                    this, TEST_ORDER_ID_RESPONSE);
        else if (progressDialog != null)
            progressDialog.dismiss();

    }

    /**
     * Fills a price-breakdown layout from testPapers and asks for confirmation; only the Ok button
     * creates the order.
     */
    public void showChangeLangDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);

        TextView tv_terms = dialogView.findViewById(R.id.tv_terms);
        TextView textView29 = dialogView.findViewById(R.id.textView29);
        TextView textView33 = dialogView.findViewById(R.id.textView33);
        TextView textView35 = dialogView.findViewById(R.id.textView35);
        TextView textView37 = dialogView.findViewById(R.id.textView37);
        TextView textView38 = dialogView.findViewById(R.id.textView38);
        TextView tv_total_value = dialogView.findViewById(R.id.tv_total_value);

        if(testPapers != null){
            // The quantity is always shown as "1", since this screen buys a single item.
            textView29.setText("1");
        }

        // A total price of exactly 0.0 leaves this field at the layout's default text, while the
        // total field below always shows the rounded price, for example 12.345 shown as 12.35 if
        // round uses half-up rounding to two places.
        if(testPapers != null && testPapers.getTotal_price() != 0.0){
            textView33.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(),2)));
        }

        if(testPapers != null){
            textView35.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getVat_value(),2)));
        }

        if(testPapers != null){
            textView37.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTax_value(),2)));
        }

        if(testPapers != null){
            textView38.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTransaction_value(), 2)));
        }

        if(testPapers != null){
            tv_total_value.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(),2)));
        }

        SpannableString WordtoSpan = new SpannableString("By using SAMPLE, you agree to our \n terms & conditions to purchase Test Paper");
        // Index 9 is the first letter after "By using ", so the bold span covers the six
        // characters of "SAMPLE" (end 15 is exclusive).
        WordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link starts at index 36, the "t" of "terms" just after the newline and space, and
        // runs for 36 characters; its "URL" is a plain key that onLinkClick compares, not a web
        // address.
        WordtoSpan.setSpan(new URLSpan("terms & conditions to purchase Notes"), 36, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_terms.setText(WordtoSpan);

        // The custom movement method passes the span's URL string to onLinkClick, which opens the
        // bundled terms page only for the matching key, so the text never launches a browser.
        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override public void onLinkClick(String url) {
                if (url.equals("terms & conditions to purchase Notes")) {
                    Intent s = new Intent(getContext(), Terms.class);
                    s.putExtra("path", "file:///android_asset/student.html");
                    startActivity(s);
                }
            }
        });

        dialogBuilder.setTitle("Online Prep");
        dialogBuilder.setMessage("Test Paper Price Details");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                callServiceForOrder();
            }
        });
        // Cancel does nothing beyond the dialog's default dismissal, so no order is created.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
