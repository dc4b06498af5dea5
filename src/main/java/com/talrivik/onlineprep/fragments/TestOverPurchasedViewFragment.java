/*
 * Shows the details of one test paper or series passed in through the fragment arguments, and lets
 * the student order it or download its invoice. After the view is built, init finds the pager and
 * tabs, and setData fills the header and adds a single Details tab. Tapping pay either orders a
 * trial paper at once or first shows a price breakdown dialog whose OK button sends the same order
 * request. The order reply, matched by request code 19, ends in either a message dialog for trial
 * papers or a launch of CheckoutActivity with a CheckoutDTO built from the reply and the stored
 * user. The progressDialog field is shared by the click path and the network callbacks, so each of
 * them dismisses it if it is set.
 */
package com.talrivik.onlineprep.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOverPurchasedViewFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse {
    public static final String TAG = TestOverPurchasedViewFragment.class.getSimpleName();
    private View mContentView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OnlinePrepSessionManager sessionManager;
    private TestPapers testPapers;
    /**
     * User profile parsed from the session's JSON in setData; callServiceForOrder and the checkout
     * step read id, name, email and mobile from it.
     */
    private UserDTO userDTO1;
    private ImageView iv_test;
    private TextView tvTitle, tvPublisher, tvPrice, textView2, rate, ivDownload;
    /**
     * Set by the pay paths just before callServiceForOrder, and dismissed by onResponse, onError
     * or the offline branch; null until the first pay tap.
     */
    private ProgressDialog progressDialog;
    private RatingBar ratingBar;
    /**
     * Request code passed to NetworkCall, and the only code onResponse acts on.
     */
    private final int TEST_ORDER_ID_RESPONSE = 19;
    private Button payNow;


    public TestOverPurchasedViewFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the paper under the "dataValue" key; setData reads it back from there, so both must
     * keep the same key.
     */
    public static TestOverPurchasedViewFragment newInstance(TestPapers mTestPapers) {
        TestOverPurchasedViewFragment fragment = new TestOverPurchasedViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataValue", mTestPapers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflated here; super builds the view that is returned, and onActivityCreated later
        // hands this layout to setContentView.
        mContentView = inflater.inflate(R.layout.test_purchased_overview_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // init must run before setData, because setData passes viewPager and tabLayout to
        // setupViewPager and setupWithViewPager.
        init();
        setData();
    }

    private void setData() {
        setContentShown(true);
        setContentEmpty(false);
        sessionManager = new OnlinePrepSessionManager(getContext());
        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        // Gson returns null for a null session string, in which case the later calls on userDTO1
        // in the order path would throw.
        userDTO1 = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        iv_test = mContentView.findViewById(R.id.iv_test);
        tvTitle = mContentView.findViewById(R.id.tvTitle);
        tvPublisher = mContentView.findViewById(R.id.tvPublisher);
        tvPrice = mContentView.findViewById(R.id.tvPrice);
        textView2 = mContentView.findViewById(R.id.textView2);
        rate = mContentView.findViewById(R.id.rate);
        payNow = mContentView.findViewById(R.id.payNow);
        ivDownload = mContentView.findViewById(R.id.ivDownload);

        payNow.setOnClickListener(this);
        ivDownload.setOnClickListener(this);

        // Trial papers have no invoice to fetch, so the download control is hidden and the pay
        // label marks the order as free.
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

        // Written without a null check, unlike name and publisher, so the price is shown as
        // returned by getPrice.
        tvPrice.setText("Price: " + testPapers.getPrice());

        // Glide is only asked to load when there is a non-empty image path; otherwise the layout's
        // own image stays.
        if (testPapers.getImage() != null && testPapers.getImage().length() > 0) {
            Glide.with(getContext()).load(testPapers.getImage()).into(iv_test);
        }

        if (testPapers.is_paper()) {
            textView2.setText("Paper");
        } else {
            textView2.setText("Series");
        }

        rate.setText("No. Of Downloads: " + testPapers.getDownloads());
        setupViewPager(viewPager, testPapers);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void init() {
        viewPager = getView().findViewById(R.id.viewpager);
        tabLayout = getView().findViewById(R.id.tabs);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.payNow:
                // Trial orders skip the price dialog and go straight to the order request; paid
                // ones first show showChangeLangDialog, whose OK button makes the same request.
                if (testPapers.getIs_trial() == 1) {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setTitle("Please wait...");
                    progressDialog.show();
                    // Not cancelable so the student cannot dismiss it while the order request is
                    // in flight; only the callbacks close it.
                    progressDialog.setCancelable(false);

                    callServiceForOrder();
                } else {
                    showChangeLangDialog();
                }
                break;
            case R.id.ivDownload:
                // Both storage permissions must be granted; if either is missing this branch only
                // requests them, with request code 24, and does not start a download.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE}, 24);
                } else {
                    if (testPapers != null && testPapers.getInvoice_url() != null) {
                        downloadDialog(testPapers.getInvoice_url());
                    } else {
                        Toast.makeText(getActivity(), "File does not exist.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Runs PdfDownloadTask on the invoice URL with a cancelable, indeterminate dialog; the task
     * gets the dialog and uses the paper name for its work.
     */
    private void downloadDialog(String urlString){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(testPapers.getName() + " Invoice Download");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        final PdfDownloadTask pdfDownloadTask = new PdfDownloadTask(getActivity(), progressDialog, testPapers.getName());
        pdfDownloadTask.execute(urlString);
        // Cancelling the dialog, for example with the back key, cancels the task with interrupt
        // set to true.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pdfDownloadTask.cancel(true); //cancel the task
            }
        });
    }

    /**
     * The pager gets exactly one page, a TestDetailsFragment for the same paper, titled Details;
     * the child fragment manager ties those pages to this fragment.
     */
    private void setupViewPager(ViewPager viewPager, TestPapers data) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(TestDetailsFragment.newInstance(data), "Details");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onReceived(long read, long totalBytes, long speed, boolean isCompleted, int id) {
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // Any other request code is ignored, and its progress dialog stays as it is.
        if (requestCode == TEST_ORDER_ID_RESPONSE) {
            System.out.println("TEST_ORDER_ID_RESPONSE:--" + response);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getBoolean throws if "status" is missing, which lands in the catch below and
                // shows the exception message in a toast.
                boolean status = jsonObject.getBoolean("status");
                if (status) {

                    if (testPapers.getIs_trial() == 1) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle("Sample Academy");
                        alertDialog.setMessage(jsonObject.getString("message"));
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // After a successful trial order the OK button leaves this
                                        // screen through the activity's back handling.
                                        getActivity().onBackPressed();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        CheckoutDTO data = new CheckoutDTO();
                        // The order id comes from data.id in the reply; for example a reply whose
                        // data object holds an id of 512 gives a CheckoutDTO with order_id 512.
                        data.setOrder_id(jsonObject.getJSONObject("data").getInt("id"));
                        data.setS_id(userDTO1.getId());
                        data.setS_name(userDTO1.getName());
                        data.setS_email(userDTO1.getEmail());
                        data.setS_mobile_no(userDTO1.getMobile());
                        data.setNotes_id(String.valueOf(testPapers.getTest_id()));
                        data.setT_id(String.valueOf(testPapers.getPublisher_id()));
                        // Checkout is charged total_price, not the price field that was sent in
                        // the order request.
                        data.setNotes_price(testPapers.getTotal_price());
                        data.setTutor_amount(testPapers.getTutor_amount());
                        Intent checkOut = new Intent(getContext(), CheckoutActivity.class);
                        checkOut.putExtra("checkout_details", data);
                        checkOut.putExtra("checkout_single", "yes");
                        checkOut.putExtra("fragment", "no");
                        checkOut.putExtra("cart_item", testPapers);
                        startActivity(checkOut);
                    }
                } else {
                    // A false status shows the server's message and keeps the student on this
                    // screen.
                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onError(ANError anError, int requestCode) {
        // Only logs the error body and closes the dialog; the student gets no message.
        System.out.println("TEST_ORDER_ID_ANError_RESPONSE:--" + anError.getErrorBody());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists, so index n of one always matches
     * index n of the other; addFragment is the only method that adds to them.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds the price breakdown dialog for a paid paper: quantity 1, unit price, VAT, tax,
     * transaction charge and total, each rounded to two decimals by OnlinePrepCommonUtils.round.
     */
    public void showChangeLangDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);
        TextView tv_terms = dialogView.findViewById(R.id.tv_terms);
        TextView textView29 = dialogView.findViewById(R.id.textView29);
        TextView textView33 = dialogView.findViewById(R.id.textView33);
        TextView textView35 = dialogView.findViewById(R.id.textView35);
        TextView textView37 = dialogView.findViewById(R.id.textView37);
        TextView textView38 = dialogView.findViewById(R.id.textView38);
        TextView tv_total_value = dialogView.findViewById(R.id.tv_total_value);

        if (testPapers != null) {
            textView29.setText("1");
        }
        // A total price of 0 leaves this field with the layout's default text, while the total row
        // below still shows 0.
        if (testPapers != null && testPapers.getTotal_price() != 0) {
            textView33.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }
        if (testPapers != null) {
            textView35.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getVat_value(), 2)));
        }
        if (testPapers != null) {
            textView37.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTax_value(), 2)));
        }
        if (testPapers != null) {
            textView38.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTransaction_value(), 2)));
        }
        if (testPapers != null) {
            // The total row shows total_price again, not a sum of the rows above it.
            tv_total_value.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }

        SpannableString spannableString1 = new SpannableString
                ("By using ZENTRA, you agree to our" +
                        " \n terms & conditions to purchase Test Paper");
        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Bolds characters 9 to 14, the word just after "By using ".
        spannableString1.setSpan(boldSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        URLSpan urlSpan = new URLSpan("terms & conditions to purchase Notes");
        // The link starts at index 36, right after the 33 characters of the first sentence and the
        // " \n " break, and ends before index 72; its URL text must match the string checked in
        // onLinkClick.
        spannableString1.setSpan(urlSpan, 36, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_terms.setText(spannableString1);
        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Only this exact label opens Terms, which loads the bundled student.html asset;
                // any other link text does nothing.
                if (url.equals("terms & conditions to purchase Notes")) {
                    Intent i = new Intent(getContext(), Terms.class);
                    i.putExtra("path", "file:///android_asset/student.html");
                    startActivity(i);
                }
            }
        });

        dialogBuilder.setTitle("Online Prep");
        dialogBuilder.setMessage("Test Paper Price Details");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            // Same steps as the trial path in onClick: show a non-cancelable wait dialog, then
            // send the order.
            public void onClick(DialogInterface b, int which) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);

                callServiceForOrder();
            }
        });
        // Cancel only closes the dialog; no order is sent.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface b, int which) {

            }
        });

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the get_paper_order_id action with the publisher id and an ord_data JSON string; the
     * reply comes back to onResponse under code 19.
     */
    private void callServiceForOrder() {
        HashMap<String, String> map = new HashMap<>();
        JSONObject orderData = new JSONObject();
        try {
            orderData.put("student_id", userDTO1.getId());
            orderData.put("payment_type", "Online");
            // The date is today's date, written in year-month-day form.
            orderData.put("date", DateFormat.format("yyyy-MM-dd", new Date()));
            orderData.put("price", testPapers.getPrice());
            orderData.put("paper_id", String.valueOf(testPapers.getTest_id()));
            // is_trial is added only for trial papers; for paid ones the key is left out of the
            // request.
            if (testPapers.getIs_trial() == 1) {
                orderData.put("is_trial", "1");
            }
            orderData.put("model", "Test");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("action", "get_paper_order_id");
        map.put("publisher_id", String.valueOf(testPapers.getPublisher_id()));
        map.put("ord_data", orderData.toString());
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            new NetworkCall(getActivity()).postWithoutCache(map, TAG, this, TEST_ORDER_ID_RESPONSE);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every call.
        return true;
    }
}
