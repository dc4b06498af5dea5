/*
 * Shows one purchased test series or paper, lists its papers from the server, and lets the user
 * order it or download its invoice. The item arrives as a serialized TestPapers argument; setData
 * fills the header views and posts a get_series_papers request, and init creates an empty adapter
 * that the response later fills. Paying posts a get_paper_order_id request, directly for trials or
 * after a price-breakdown dialog otherwise. Both requests return through onResponse, told apart by
 * request id, and progressDialog is shared between the click that shows it and the handlers that
 * dismiss it. A local broadcast bumps the attempt count of one listed paper.
 */
package com.talrivik.onlineprep.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.CheckoutActivity;
import com.talrivik.onlineprep.activity.Terms;
import com.talrivik.onlineprep.adapters.SeriesPurchesedSearchListAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.models.CheckoutDTO;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.onlineprep.utils.PdfDownloadTask;
import com.talrivik.onlineprep.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesPurchasedOverViewFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse {
    public static final String TAG = SeriesPurchasedOverViewFragment.class.getSimpleName();
    /**
     * Request ids passed to NetworkCall and switched on in onResponse; the two values must stay
     * distinct.
     */
    private final int SERIES_PAPER_RESPONSE = 1;
    private final int TEST_ORDER_ID_RESPONSE = 59;

    private View mContentView;
    private RecyclerView recyclerView;
    private SeriesPurchesedSearchListAdapter adapter;
    /**
     * testPapers is the item passed in via newInstance, while Tdto holds the last parsed papers
     * response, whose data list backs the adapter and is mutated by the broadcast receiver.
     */
    private TestPapers testPapers, Tdto;
    private ImageView iv_test;
    private TextView tvTitle;
    private TextView tvPublisher;
    private TextView tvPrice;
    private TextView textView2;
    private TextView rate;
    private Button payNow;
    private ProgressDialog progressDialog;
    private OnlinePrepSessionManager sessionManager;
    private UserDTO userDTO1;
    private RatingBar ratingBar;
    TextView ivDownload;

    /**
     * The "dataValue" key must match the one setData reads back.
     */
    public static SeriesPurchasedOverViewFragment newInstance(TestPapers testPapers) {
        SeriesPurchasedOverViewFragment fragment = new SeriesPurchasedOverViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataValue", testPapers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only kept here; the view returned comes from the base class, and
        // mContentView is installed later by setContentView in onActivityCreated.
        mContentView = inflater.inflate(R.layout.seried_purchased_overview, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // setData must run before init because it reads testPapers, which setAdapter passes to the
        // adapter, and init finds the list through getView(), which needs the installed content
        // view.
        setData();
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ATTEMPTED");
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                br, filter);
    }



    @Override
    public void onReceived(long downloaded, long totalSize, long speed, boolean status, int progress) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * CallService For Test Paper List
     */
    private void callWebserviceForPapers(TestPapers testPapers) {
        // Without a connection nothing is sent and the content state is left unchanged, so the
        // list stays at the empty list set by setAdapter.
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("action", "get_series_papers");
            paramMap.put("series_id", String.valueOf(testPapers.getSeries_id()));
            // purchase_id is the passed item's own id, while series_id identifies the series it
            // belongs to.
            paramMap.put("purchase_id", String.valueOf(testPapers.getId()));
            paramMap.put("student_id", String.valueOf(userDTO1.getId()));
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(paramMap, TAG, this, SERIES_PAPER_RESPONSE);
        }
    }

    private void setData() {
        sessionManager = new OnlinePrepSessionManager(getContext());
        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        Gson gson = new Gson();
        // The stored user JSON is parsed once here; userDTO1 supplies the student id and the
        // contact details used later in checkout.
        userDTO1 = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);
        iv_test = mContentView.findViewById(R.id.iv_test);
        tvTitle = mContentView.findViewById(R.id.tvTitle);
        tvPublisher = mContentView.findViewById(R.id.tvPublisher);
        tvPrice = mContentView.findViewById(R.id.tvPrice);
        textView2 = mContentView.findViewById(R.id.textView2);
        rate = mContentView.findViewById(R.id.rate);
        payNow = mContentView.findViewById(R.id.payNow);
        ivDownload =  mContentView.findViewById(R.id.ivDownload);
        payNow.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        // Trial items (is_trial == 1) hide the invoice download and relabel the pay button, and
        // onClick and callServiceForOrder branch on the same flag.
        if (testPapers.getIs_trial() == 1) {
            ivDownload.setVisibility(View.GONE);
        }
        if (testPapers.getIs_trial() == 1) {
            payNow.setText("Pay Now(Free)");
        }
        if (testPapers.getName() != null) {
            tvTitle.setText(testPapers.getName());
        }

        if (testPapers.getPublisher() != null) {
            tvPublisher.setText("Publisher: " + testPapers.getPublisher());
        }

        tvPrice.setText("Price: " + testPapers.getPrice());
        if (testPapers.is_paper()) {
            textView2.setText("PAPER");
        } else {
            textView2.setText("SERIES");
        }
        rate.setText("No. Of Downloads: " + testPapers.getDownloads());
        // The image is loaded only for a non-null, non-empty URL, so a blank image field leaves
        // the placeholder in iv_test.
        if (testPapers.getImage() != null && testPapers.getImage().length() > 0) {
            Glide.with(getContext()).load(testPapers.getImage()).into(iv_test);
        }
        // Fires the papers request as soon as the header is filled; the reply arrives
        // asynchronously in onResponse.
        callWebserviceForPapers(testPapers);
    }

    private void init() {
        recyclerView = getView().findViewById(R.id.rv_testList);
        setAdapter();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(br);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payNow:
                // A trial orders immediately with a non-cancelable progress dialog, while a paid
                // item first shows the price dialog, whose OK button runs the same steps.
                if (testPapers.getIs_trial() == 1) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setTitle("Please wait...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    callServiceForOrder();
                } else {
                    showChangeLangDialog();
                }
                break;
            case R.id.ivDownload:
                // Both storage permissions are required; if either is missing, both are requested
                // with code 24 and the download is not started on this click.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (testPapers != null && testPapers.getInvoice_url() != null) {
                        downloadDialog(testPapers.getInvoice_url());
                    } else {
                        Toast.makeText(getActivity(),
                                "File does not exist.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE}, 24);
                }

                break;
        }
    }

    private void downloadDialog(String imageUrl) {
        final ProgressDialog pdialog = new ProgressDialog(getActivity());
        pdialog.setMessage(testPapers.getName() + " " + "Invoice Download");
        pdialog.setIndeterminate(true);
        pdialog.setCancelable(true);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The task gets the dialog so it can report into it; the item name is passed alongside the
        // URL.
        final PdfDownloadTask downloadTask = new PdfDownloadTask(getActivity(),
                pdialog, testPapers.getName());
        downloadTask.execute(imageUrl);
        // Cancelling the dialog (it is cancelable) cancels the task with interruption.
        pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });
    }

    private void setAdapter() {
        adapter = new SeriesPurchesedSearchListAdapter(getContext(), testPapers);
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView, adapter, getContext());
        // Starts with an empty list so nothing is shown until the papers response supplies data.
        adapter.setSearchList(new ArrayList<>());
    }

    @Override
    public void onResponse(String response, int requestId) {
        switch (requestId) {
            case SERIES_PAPER_RESPONSE:
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                // Leaves the loading state before parsing; setErrorMessage below switches to the
                // empty view if there is no usable data.
                setContentShown(true);
                setContentEmpty(false);
                try {
                    // The same TestPapers class is used as the response wrapper, with status,
                    // message and a data list of papers.
                    Tdto = new Gson().fromJson(response, TestPapers.class);
                    if (null != Tdto && Tdto.isStatus() && Tdto.getData() != null) {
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
                // Dismissed before parsing so the dialog closes whether the reply succeeds, fails
                // or is malformed.
                if (progressDialog != null)
                    progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {

                        // A successful trial order only confirms with the server message, and OK
                        // leaves the screen via the activity's back handling.
                        if (testPapers.getIs_trial() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Maple Learning Academy");
                            builder.setMessage(jsonObject.getString("message"));
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    getActivity().onBackPressed();
                                }
                            });
                            builder.show();
                        } else {
                            CheckoutDTO checkoutDTO = new CheckoutDTO();
                            // The order id comes from data.id in the response; the remaining
                            // checkout fields mix the logged-in user's details with the item's ids
                            // and amounts.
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
                            // These extras mark a single-item checkout not started from a cart
                            // fragment, with the item itself passed as cart_item.
                            intent.putExtra("checkout_single", "yes");
                            intent.putExtra("fragment", "no");
                            intent.putExtra("cart_item", testPapers);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed order reply is only logged, and the dialog was already dismissed
                    // above, so the user sees no further change.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(ANError anError, int requestId) {
        // Serves both request ids; the progress dialog only exists for order requests, and either
        // failure is shown in the content empty state.
        if (progressDialog != null)
            progressDialog.dismiss();
        setErrorMessage(anError.getMessage());
    }

    public void setErrorMessage(String message) {
        // Sets the text first, then marks the content empty and shown, so the message is visible
        // in place of the list.
        setEmptyText(message);
        setContentEmpty(true);
        setContentShown(true);
    }

    /**
     * CallService For Order Id's Response
     */
    private void callServiceForOrder() {
        JSONObject json = new JSONObject();
        try {
            // The order details go as one JSON string in the ord_data form field; a JSONException
            // while building it is only printed and the partly built object is still sent.
            json.put("student_id", userDTO1.getId());
            json.put("payment_type", "Online");
            // Formats the current date as year-month-day, e.g. year, two-digit month and two-digit
            // day joined by hyphens.
            json.put("date", DateFormat.format("yyyy-MM-dd", new Date()));
            json.put("price", testPapers.getPrice());
            // paper_id carries the series id, not the purchase id sent in the papers request.
            json.put("paper_id", String.valueOf(testPapers.getSeries_id()));
            // is_trial is added only for trials; for paid items the key is absent rather than set
            // to 0.
            if (testPapers.getIs_trial() == 1) {
                json.put("is_trial", "1");
            }
            json.put("model", "SeriesDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "get_paper_order_id");
        paramMap.put("publisher_id", String.valueOf(testPapers.getPublisher_id()));
        paramMap.put("ord_data", json.toString());

        // Without a connection no request is made and the waiting dialog is dismissed, so the
        // click simply has no effect.
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(paramMap, TAG, this, TEST_ORDER_ID_RESPONSE);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showChangeLangDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);
        TextView tv_terms = dialogView.findViewById(R.id.tv_terms);
        TextView tv_quantity = dialogView.findViewById(R.id.textView29);
        TextView textView33 = dialogView.findViewById(R.id.textView33);
        TextView textView35 = dialogView.findViewById(R.id.textView35);
        TextView textView37 = dialogView.findViewById(R.id.textView37);
        TextView textView38 = dialogView.findViewById(R.id.textView38);
        TextView tv_total_value = dialogView.findViewById(R.id.tv_total_value);
        // Quantity is fixed at one, and each amount is rounded to two decimals through
        // OnlinePrepCommonUtils.round.
        if (testPapers != null) {
            tv_quantity.setText("1");
        }
        // textView33 is filled only for a non-zero total, whereas tv_total_value below shows the
        // same total even when it is zero.
        if (testPapers != null && testPapers.getTotal_price() != 0) {
            textView33.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }

        if (testPapers != null) {
            textView37.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getVat_value(), 2)));
        }
        if (testPapers != null) {
            textView35.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTax_value(), 2)));
        }
        if (testPapers != null) {
            textView38.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTransaction_value(), 2)));
        }
        if (testPapers != null) {
            tv_total_value.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }

        SpannableString s = new SpannableString("By using QUORVA, you agree to our \n terms & conditions to purchase Test Paper");
        // Span offsets are character indices into the text above: characters 9 to 14 are bolded
        // and 36 to 71 are linked, so editing the text means moving both ranges.
        s.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The URLSpan holds a marker string rather than a web address; onLinkClick compares
        // against it exactly, so the two strings must stay identical.
        s.setSpan(new URLSpan("terms & conditions to purchase Notes"), 36, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms.setText(s);

        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                Intent intent;
                if (url.equals("terms & conditions to purchase Notes")) {
                    intent = new Intent(getContext(), Terms.class);
                    // Opens the Terms screen on a bundled HTML asset; any other link text is
                    // ignored.
                    intent.putExtra("path", "file:///android_asset/student.html");
                    startActivity(intent);
                }
            }
        });

        dialogBuilder.setTitle("Online Prep");
        dialogBuilder.setMessage("Test Paper Price Details");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same waiting dialog and order call as the trial branch of onClick; the response
                // handler dismisses it.
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                callServiceForOrder();
            }
        });
        // Cancel only closes the dialog; no order is created.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Increments the attempt count of the paper at the broadcast position.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "pos" extra falls back to 0; if the papers response has not arrived yet or
            // pos is out of range, the exception is swallowed and nothing changes.
            int pos = intent.getIntExtra("pos",0);
            try {
                int watch = Tdto.getData().get(pos).getAttempted();
                Tdto.getData().get(intent.getIntExtra("pos", 0)).setAttempted(watch + 1);
                // Refreshes the whole list rather than a single item.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    };
}
