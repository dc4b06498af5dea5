/*
 * Shows the details of one test paper passed in as arguments and lets the student order it. Setup
 * runs in onActivityCreated: init finds the tab views, then setData fills the header from the
 * TestPapers object, reads the signed-in user from the session JSON, and puts a single Details tab
 * into the pager. Tapping pay either orders a trial paper at once or first shows a price breakdown
 * dialog whose OK button places the order. The reply comes back through onResponse, which shows a
 * dialog for trial papers or opens CheckoutActivity with a CheckoutDTO for paid ones;
 * progressDialog is shared by the request and both network callbacks.
 */
package com.talrivik.onlineprep.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.CheckoutActivity;
import com.talrivik.onlineprep.activity.MyPaperList;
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
import com.talrivik.onlineprep.utils.TextViewLinkHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestOverViewFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse {

    private View mContentView;
    public static final String TAG = TestOverViewFragment.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView iv_test;
    private TextView tvTitle, tvPublisher, tvPrice, textView2, rate;
    private RatingBar ratingBar;
    private TestPapers testPapers;
    private Button payNow;
    private ProgressDialog progressDialog;
    private OnlinePrepSessionManager sessionManager;
    private UserDTO userDTO1;
    /**
     * Request id passed to postWithoutCache and matched in onResponse; it only needs to be
     * distinct among this fragment's requests.
     */
    private final int TEST_ORDER_ID_RESPONSE = 19;

    @Override
    public String getTagText() {
        return TAG;
    }

    /**
     * Stores the paper under "dataValue"; setData reads it back with the same key, so the paper
     * must be Serializable and the two keys must stay in step.
     */
    public static TestOverViewFragment newInstance(TestPapers testPaper) {
        final TestOverViewFragment fragment = new TestOverViewFragment();
        Bundle extra = new Bundle();
        extra.putSerializable("dataValue", testPaper);
        fragment.setArguments(extra);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept rather than returned; onActivityCreated hands it to
        // setContentView, and the base class's view is what the framework receives.
        mContentView = inflater.inflate(R.layout.test_overview_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        // init must come first because it looks up viewPager and tabLayout through getView(),
        // which only exists after onCreateView, and setData uses both of them.
        init();
        setData();
    }

    private void setData() {
        setContentShown(true);
        setContentEmpty(false);
        sessionManager = new OnlinePrepSessionManager(getContext());
        testPapers = (TestPapers) getArguments().getSerializable("dataValue");
        // userDTO1 is later read by callServiceForOrder and by the checkout branch of onResponse,
        // so it must be set before the pay button can be tapped.
        userDTO1 = new Gson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        iv_test = (ImageView) mContentView.findViewById(R.id.iv_test);
        tvTitle = (TextView) mContentView.findViewById(R.id.tvTitle);
        tvPublisher = (TextView) mContentView.findViewById(R.id.tvPublisher);
        tvPrice = (TextView) mContentView.findViewById(R.id.tvPrice);
        textView2 = (TextView) mContentView.findViewById(R.id.textView2);
        rate = (TextView) mContentView.findViewById(R.id.rate);
        payNow = (Button) mContentView.findViewById(R.id.payNow);
        // onClick branches on the view id, so any other view given this listener needs its own
        // case to react.
        payNow.setOnClickListener(this);
        // Only is_trial equal to 1 counts as a trial; any other value keeps the layout's default
        // button label and goes through the price dialog.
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
        // Glide is only started for a non-empty image URL; otherwise the ImageView keeps whatever
        // the layout gives it.
        if (testPapers.getImage() != null && testPapers.getImage().length() > 0) {
            Glide.with(getContext()).load(testPapers.getImage()).into(iv_test);
        }
        if (testPapers.is_paper()) {
            textView2.setText("Paper");
        } else {
            textView2.setText("Series");
        }
        rate.setText("No. Of Downloads: " + testPapers.getDownloads());
        // Pager setup must precede setupWithViewPager so the tab layout picks up the adapter's
        // titles; with one page it shows a single Details tab.
        setupViewPager(viewPager, testPapers);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void init() {
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onReceived(long current, long total, long percent, boolean isCompleted, int resultId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payNow:
                // Trial papers skip the price dialog and request the order straight away; the
                // progress dialog is made non-cancelable so it stays until onResponse or onError
                // dismisses it.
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
        }
    }

    /**
     * Holds the pager's fragments and titles in two parallel lists; addFragment appends to both,
     * so index i in one matches index i in the other, and getCount follows the fragment list.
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

    private void setupViewPager(ViewPager viewPager, TestPapers testPapers) {
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(TestDetailsFragment.newInstance(testPapers), "Details");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResponse(String response, int requestId) {
        switch (requestId) {
            case TEST_ORDER_ID_RESPONSE:
                System.out.println("TEST_ORDER_ID_RESPONSE:--" + response);
                // Dismissed before parsing, so the spinner goes away even if the JSON below fails.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // A false status shows the server's message as a toast; a missing "status" or
                    // "message" key throws JSONException and lands in the catch below.
                    if (object.getBoolean("status")) {
                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("af_description", "Free Purchase");
                        // The event is sent for every successful response, before the trial/paid
                        // branch.
                        AppsFlyerLib.getInstance().trackEvent(getActivity(), "af_purchase", eventValue);

                        if (testPapers.getIs_trial() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle("Brookvale Academy");
                            builder.setMessage(object.getString("message"));
                            builder.setPositiveButton("Browse More", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Browse More pops back through the activity; My Papers opens
                                    // MyPaperList and finishes this activity so back does not
                                    // return here.
                                    getActivity().onBackPressed();
                                }
                            });

                            builder.setNegativeButton("My Papers", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(getContext(), MyPaperList.class);
                                    getContext().startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                            builder.show();
                        } else {
                            CheckoutDTO checkoutDTO = new CheckoutDTO();
                            // The order id comes from data.id in the response; the remaining
                            // checkout fields are copied from the signed-in user and the paper.
                            checkoutDTO.setOrder_id(object.getJSONObject("data").getInt("id"));
                            checkoutDTO.setS_id(userDTO1.getId());
                            checkoutDTO.setS_name(userDTO1.getName());
                            checkoutDTO.setS_email(userDTO1.getEmail());
                            checkoutDTO.setS_mobile_no(userDTO1.getMobile());
                            checkoutDTO.setNotes_id(String.valueOf(testPapers.getTest_id()));
                            checkoutDTO.setT_id(String.valueOf(testPapers.getPublisher_id()));
                            checkoutDTO.setNotes_price(testPapers.getTotal_price());
                            checkoutDTO.setTutor_amount(testPapers.getTutor_amount());

                            Intent intent = new Intent(getContext(), CheckoutActivity.class);
                            // CheckoutActivity receives the DTO plus the paper itself as extras;
                            // the "yes" and "no" flags are plain strings, so any reader must
                            // compare them as text.
                            intent.putExtra("checkout_details", checkoutDTO);
                            intent.putExtra("checkout_single", "yes");
                            intent.putExtra("fragment","no");
                            intent.putExtra("cart_item", testPapers);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The parse error text is shown to the user as a toast; the progress dialog
                    // was already closed above.
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onError(ANError anError, int resultId) {
        // Only logs the error body and closes the progress dialog; no message is shown, and the
        // pay button can be pressed again.
        System.out.println("TEST_ORDER_ID_ANError_RESPONSE:--" + anError.getErrorBody());
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the paid-paper confirmation dialog from custom_alert_new; each amount is passed to
     * OnlinePrepCommonUtils.round with 2 places and written as text, and quantity is always 1.
     */
    public void showChangeLangDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        final LayoutInflater inflater = this.getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);

        TextView tv_terms = (TextView) dialogView.findViewById(R.id.tv_terms);
        TextView price_text = (TextView) dialogView.findViewById(R.id.textView29);
        TextView quantity_text = (TextView) dialogView.findViewById(R.id.textView33);
        TextView txt_output_tax = (TextView) dialogView.findViewById(R.id.textView35);
        TextView txt_output_vat = (TextView) dialogView.findViewById(R.id.textView37);
        TextView txt_output_transaction_fee = (TextView) dialogView.findViewById(R.id.textView38);
        TextView total_text = (TextView) dialogView.findViewById(R.id.tv_total_value);

        if (testPapers != null) {
            quantity_text.setText("1");
        }

        // A zero price leaves the price field at the layout's default text, while VAT, tax, fee
        // and total are written even when zero.
        if (testPapers != null && testPapers.getPrice() != 0) {
            price_text.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getPrice(), 2)));
        }
        if (testPapers != null) {
            txt_output_vat.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getVat_value(), 2)));
        }
        if (testPapers != null) {
            txt_output_tax.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTax_value(), 2)));
        }
        if (testPapers != null) {
            txt_output_transaction_fee.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTransaction_value(), 2)));
        }
        if (testPapers != null) {
            total_text.setText(String.valueOf(OnlinePrepCommonUtils.round(testPapers.getTotal_price(), 2)));
        }


        SpannableString ss = new SpannableString("By using NACTUS, you agree to our \n terms & conditions to purchase Test Paper");
        // The span offsets are character indices into the literal above, so changing its wording
        // means recomputing both start and end pairs.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new URLSpan("terms & conditions to purchase Notes"), 36, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms.setText(ss);
        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // The click handler matches on the exact URL string given to URLSpan, so the two
                // literals must stay identical for the terms screen to open.
                if (url.equals("terms & conditions to purchase Notes")) {
                    Intent intent = new Intent(getContext(), Terms.class);
                    intent.putExtra("path", "file:///android_asset/student.html");
                    startActivity(intent);
                }
            }
        });

        dialogBuilder.setTitle("Online Prep");
        dialogBuilder.setMessage("Test Paper Price Details");


        // OK starts the same order path as a trial tap; Cancel just closes the dialog with no
        // request.
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle("Please wait...");
                progressDialog.show();
                progressDialog.setCancelable(false);
                callServiceForOrder();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Sends the order request; ord_data is a JSON string nested inside the form params and carries
     * the student id, today's date as yyyy-MM-dd, the price and the paper id.
     */
    private void callServiceForOrder() {
        JSONObject ord_data = new JSONObject();
        try {
            ord_data.put("student_id", userDTO1.getId());
            ord_data.put("payment_type", "Online");
            ord_data.put("date", DateFormat.format("yyyy-MM-dd", new Date()));
            ord_data.put("price", testPapers.getPrice());
            ord_data.put("paper_id", String.valueOf(testPapers.getTest_id()));
            if (testPapers.getIs_trial() == 1) {
                // is_trial is only added for trial papers; paid orders omit the key rather than
                // sending 0.
                ord_data.put("is_trial", "1");
            }
            ord_data.put("model", "Test");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "get_paper_order_id");
        params.put("publisher_id", String.valueOf(testPapers.getPublisher_id()));
        params.put("ord_data", ord_data.toString());
        // With no connection nothing is sent, and the progress dialog is closed without a message.
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(params, TAG, this, TEST_ORDER_ID_RESPONSE);
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
