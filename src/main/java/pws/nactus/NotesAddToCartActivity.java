/*
 * Shows one note's details and lets the student add it to the cart or buy it at once. onCreate
 * reads the session user and the note and tutor ids from the intent, then requests the note
 * details. onTaskComplete handles every server reply by its request code: the details reply builds
 * the three tabs and fills the header, the add-to-cart reply broadcasts ACTION_ADD_TO_CART, and
 * the order-id reply starts CheckoutActivity. The action-bar cart counter can be built before or
 * after the details arrive, so both paths call fillValueInText. activityReceiver keeps that
 * counter in step with cart broadcasts.
 */
package pws.nactus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.dto.CheckoutDTO;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.CartNotesDescription;
import pws.nactus.fragment.CartNotesReview;
import pws.nactus.fragment.CartNotesTutor;
import pws.nactus.reveal.FabToolbar;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;
import pws.nactus.util.TextViewLinkHandler;

public class NotesAddToCartActivity extends AppCompatActivity implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    /**
     * Request codes passed with each RequestCall; onTaskComplete switches on them to tell the
     * replies apart, so each must stay distinct.
     */
    private final int NOTES_DETAILS = 1;
    private final int NOTES_ADD_TO_CART = 2;
    private final int NOTES_ORDER_ID_RESPONSE = 20;
    /**
     * Holds the parsed details reply; it stays null until NOTES_DETAILS succeeds, and the dialog,
     * the order and the receiver all check or read it.
     */
    private Fragment currentFragment;
    NotesList notesList;
    public NotesDetailsDTO notesDetailsDTO;
    TabLayout tabLayout;
    private FragmentManager fragmentManager;
    ImageView sub_iv;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<Fragment> fragments;
    private ViewPager mViewPager;
    SessionManager sessionManager;
    /**
     * The logged-in user, parsed from the session JSON; its id goes into every request.
     */
    private UserDTO userDTO1;
    private UserDTO userDTO;
    Bundle savedInstanceState;
    private FabToolbar fabToolbar;
    TextView tv_heading, tv_rs, tv_subject, tv_file, tv_pages, tv_download, cart_tv;
    RatingBar ratingBar;
    /**
     * Both default to 0 when the intent lacks the extra; notesId drives every request and
     * notes_tutor_id goes only into the order.
     */
    int notesId, notes_tutor_id;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tocart_notes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notes");
        sessionManager = new SessionManager(this);
        userDTO1 = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        // Without extras no details request is sent, so notesDetailsDTO stays null and the tabs
        // stay empty.
        if (getIntent().getExtras() != null) {
            userDTO = new UserDTO();
            notesId = getIntent().getExtras().getInt("notes_id", 0);
            notes_tutor_id = getIntent().getExtras().getInt("notes_tutor_id", 0);

            callServiceForNotesDetails(notesId);
        }
        fragmentManager = getSupportFragmentManager();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fabToolbar = (FabToolbar) findViewById(R.id.fab_toolbar);
        fabToolbar.setColor(getResources().getColor(R.color.colorPrimary));
        findViewById(R.id.add_cart).setOnClickListener(this);
        findViewById(R.id.buy_now).setOnClickListener(this);
        findViewById(R.id.dismiss).setOnClickListener(this);
        sub_iv = (ImageView) findViewById(R.id.iv_sub_img);
        tv_heading = (TextView) findViewById(R.id.tv_heading);
        tv_rs = (TextView) findViewById(R.id.textView13);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        tv_file = (TextView) findViewById(R.id.tv_file_type);
        tv_pages = (TextView) findViewById(R.id.tv_pages);
        tv_download = (TextView) findViewById(R.id.tv_downloads);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        // Registered here and unregistered in onBackPressed; it also receives this activity's own
        // add-to-cart broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ADD_TO_CART");
        intentFilter.addAction("ACTION_REMOVE_TO_CART");
        registerReceiver(activityReceiver, intentFilter);
    }

    /**
     * Asks the server for one note's details; with no network connection nothing is sent and no
     * message is shown.
     */
    private void callServiceForNotesDetails(int notesId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "notesdetail");
        map.put("notes_id", String.valueOf(notesId));
        map.put("user_id", String.valueOf(userDTO1.getId()));
        // Sent as "1" on every details call, including when the activity is recreated.
        map.put("view", "1");


        if (CommonUtil.isNetworkConnected(this)) {
            new RequestCall(this, map, null, this, NOTES_DETAILS, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.student_notes_menu, menu);
        // Replaces the cart item with a counter layout; the whole layout takes clicks, and its
        // text view holds the count.
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        MenuItemCompat.setActionView(menuItem, R.layout.cart_counter_layout);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
        cart_tv = (TextView) notifCount.findViewById(R.id.textView20);
        notifCount.setOnClickListener(this);
        cart_tv = (TextView) notifCount.findViewById(R.id.textView20);
        // If the details reply arrived before the menu was built, fillValueInText skipped the
        // counter, so it is filled here.
        if (notesDetailsDTO != null && notesDetailsDTO.isStatus()) {
            fillValueInText();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Only filter and home are handled here; any other item goes to the superclass.
        switch (id) {

            case R.id.action_filter:
                // finish() follows, so this screen leaves the back stack when the filter is
                // opened.
                Intent intent = new Intent(this, StudentHomeWithMenu.class);
                intent.putExtra("add_to_filter", "add_to_filter");
                startActivity(intent);
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens the student home screen in its add_to_cart mode, passing the current note id.
            case R.id.layout:
                Intent pageOpen = new Intent(this, StudentHomeWithMenu.class);
                pageOpen.putExtra("add_to_cart", "add_to_cart");
                pageOpen.putExtra("notes_id",notesId);
                startActivity(pageOpen);
                break;
            case R.id.add_cart:
                // The server reply comes back to onTaskComplete under NOTES_ADD_TO_CART; the
                // counter changes only after a successful reply.
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "addtocart");
                map.put("notes_id", String.valueOf(notesId));
                map.put("user_id", String.valueOf(userDTO1.getId()));

                if (CommonUtil.isNetworkConnected(this)) {
                    new RequestCall(this, map, null, this, NOTES_ADD_TO_CART, true);
                }

                break;
            // Buying first shows the price dialog; the order request is sent only from its Ok
            // button.
            case R.id.buy_now:
                showChangeLangDialog();
                break;
            case R.id.dismiss:
                fabToolbar.hide();
                break;
        }

    }

    /**
     * Builds the order summary as one JSON string in the ord_data field. Ids for note and tutor go
     * in as strings, the price as a number: a vattax_price of "118.00" becomes 118.0.
     */
    private void callServiceForOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("s_id", userDTO1.getId());
            jsonObject.put("s_email", userDTO1.getEmail());
            jsonObject.put("s_no", userDTO1.getMobile());
            jsonObject.put("n_id", String.valueOf(notesId));
            jsonObject.put("t_id", String.valueOf(notes_tutor_id));
            jsonObject.put("n_price", Double.parseDouble(notesDetailsDTO.getNote().getVattax_price()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "getorderid");
        map.put("user_id", String.valueOf(userDTO1.getId()));
        map.put("ord_data", jsonObject.toString());
        if (CommonUtil.isNetworkConnected(this)) {
            new RequestCall(this, map, null, this, NOTES_ORDER_ID_RESPONSE, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int requestCode) {
        switch (requestCode) {
            case NOTES_DETAILS:
                System.out.println("NOTES_DETAILS_RESPONSE:--" + response);
                // The reply is parsed whole into NotesDetailsDTO; a false status shows the
                // server's message and leaves the tabs unset.
                notesDetailsDTO = new Gson().fromJson(response, NotesDetailsDTO.class);
                if (notesDetailsDTO.isStatus()) {
                    // Tab order follows list order: Description, Reviews, Tutor. The adapter reads
                    // each tab title from the fragment's own arguments.
                    fragments = new ArrayList<>();
                    fragments.add(CartNotesDescription.newInstance("Description", notesDetailsDTO.getNote().getDescription()));
                    fragments.add(CartNotesReview.newInstance("Reviews", notesDetailsDTO));
                    fragments.add(CartNotesTutor.newInstance("Tutor", notesDetailsDTO));

                    mViewPager.setAdapter(new Adapter(getSupportFragmentManager(), fragments));
                    tabLayout.setupWithViewPager(mViewPager);
                    fillValueInText();
                } else {
                    Toast.makeText(this, notesDetailsDTO.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case NOTES_ADD_TO_CART:
                System.out.println("NOTES_NOTES_ADD_TO_CART_RESPONSE:--" + response);
                // On success the broadcast reaches activityReceiver, which raises the counter by
                // one, and the bottom toolbar is hidden.
                notesList = new Gson().fromJson(response, NotesList.class);
                if (notesList.isStatus()) {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ADD_TO_CART");
                    sendBroadcast(intent);

                    fabToolbar.hide();
                } else {
                    Toast.makeText(this, notesList.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
            case NOTES_ORDER_ID_RESPONSE:
                System.out.println("NOTES_ORDER_ID_RESPONSE:--" + response);
                try {
                    // Parsed by hand instead of with Gson; a missing status or order_id key throws
                    // JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");

                    if (status) {
                        // Combines the server's order_id with the session user and the loaded
                        // note. The price comes from vattax_price, and the tutor amount from
                        // amount_detail's breakdown.
                        CheckoutDTO checkoutDTO = new CheckoutDTO();
                        checkoutDTO.setOrder_id(jsonObject.getInt("order_id"));
                        checkoutDTO.setS_id(userDTO1.getId());
                        checkoutDTO.setS_name(userDTO1.getName());
                        checkoutDTO.setS_email(userDTO1.getEmail());
                        checkoutDTO.setS_mobile_no(userDTO1.getMobile());
                        checkoutDTO.setNotes_id(String.valueOf(notesId));
                        checkoutDTO.setT_id(String.valueOf(notes_tutor_id));
                        checkoutDTO.setNotes_price(Double.parseDouble(notesDetailsDTO.getNote().getVattax_price()));

                        checkoutDTO.setTutor_amount(notesDetailsDTO.getAmount_detail().getAmountbrk().getTutor_amount());

                        Intent intent = new Intent(NotesAddToCartActivity.this, CheckoutActivity.class);
                        intent.putExtra("checkout_details", checkoutDTO);
                        // These extras mark a single-note purchase started from an activity, not a
                        // fragment; cart_item carries the whole details DTO.
                        intent.putExtra("checkout_single", "yes");
                        intent.putExtra("fragment", "no");
                        intent.putExtra("cart_item", notesDetailsDTO);
                        startActivity(intent);
                        fabToolbar.hide();
                    } else {
                        String message = jsonObject.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Copies the note's fields to the header, skipping each one that is null so the layout text
     * stays. The rating string is parsed as a float, so "3.5" shows three and a half stars.
     */
    private void fillValueInText() {
        if (notesDetailsDTO.getNote().getTitle() != null) {
            tv_heading.setText(notesDetailsDTO.getNote().getTitle());
        }
        if (notesDetailsDTO.getNote().getPrice() != null) {
            tv_rs.setText(notesDetailsDTO.getNote().getPrice());
        }
        if (notesDetailsDTO.getNote().getSubject_name() != null) {
            tv_subject.setText(notesDetailsDTO.getNote().getSubject_name());
        }
        if (notesDetailsDTO.getNote().getDocument_type() != null) {
            // A document_type of "PDF" shows as "(PDF File )".
            tv_file.setText("(" + notesDetailsDTO.getNote().getDocument_type() + " File )");
        }
        if (notesDetailsDTO.getNote().getDownloads() != null) {
            tv_download.setText(notesDetailsDTO.getNote().getDownloads());
        }
        if (notesDetailsDTO.getNote().getAvg_rating() != null) {
            ratingBar.setRating(Float.parseFloat(notesDetailsDTO.getNote().getAvg_rating()));
        }
        if (notesDetailsDTO.getNote().getNo_of_pages() != null) {
            tv_pages.setText(notesDetailsDTO.getNote().getNo_of_pages());
        }
        if (notesDetailsDTO.getNote().getImage() != null) {

            // Picasso loads the image from the string the server sent into the header image view.
            Picasso.with(this).load(notesDetailsDTO.getNote().getImage()).into(sub_iv);
        }

        if (cart_tv == null) {
            // the cart counter is in the action bar's menu, not built yet: onCreateOptionsMenu fills it in
        } else if (notesDetailsDTO.getCartnotes_count() != 0) {
            cart_tv.setText(String.valueOf(String.valueOf(notesDetailsDTO.getCartnotes_count())));
            cart_tv.setVisibility(View.VISIBLE);
        } else {
            cart_tv.setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the badge in step with cart changes made here or elsewhere in the app, changing the
     * stored count by one per broadcast.
     */
    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_ADD_TO_CART")) {
                // Counts nothing until the details have loaded, since the count lives in
                // notesDetailsDTO.
                if (notesDetailsDTO != null) {
                    notesDetailsDTO.setCartnotes_count(notesDetailsDTO.getCartnotes_count() + 1);
                    cart_tv.setText(String.valueOf(notesDetailsDTO.getCartnotes_count()));
                    cart_tv.setVisibility(View.VISIBLE);
                }

            } else if (intent.getAction().equals("ACTION_REMOVE_TO_CART")) {
                // Decrements and hides the badge when the count reaches zero: 1 becomes 0 and the
                // badge is gone.
                if (cart_tv != null && notesDetailsDTO != null) {
                    notesDetailsDTO.setCartnotes_count(notesDetailsDTO.getCartnotes_count() - 1);
                    cart_tv.setText(String.valueOf(notesDetailsDTO.getCartnotes_count()));

                    if (notesDetailsDTO.getCartnotes_count() == 0) {
                        cart_tv.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Unregistered after super, so the receiver registered in onCreate is released when the
        // user backs out.
        super.onBackPressed();
        unregisterReceiver(activityReceiver);
    }

    /**
     * Builds the price confirmation dialog from the loaded details; each row is set only when its
     * value exists, so rows keep their layout text otherwise.
     */
    public void showChangeLangDialog() {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_alert_new, null);
        dialogBuilder.setView(dialogView);

        TextView tv_terms = (TextView) dialogView.findViewById(R.id.tv_terms);
        TextView count = (TextView) dialogView.findViewById(R.id.textView29);
        TextView title = (TextView) dialogView.findViewById(R.id.textView33);
        TextView vat = (TextView) dialogView.findViewById(R.id.textView35);
        TextView tax = (TextView) dialogView.findViewById(R.id.textView37);
        TextView transaction = (TextView) dialogView.findViewById(R.id.textView38);
        TextView total = (TextView) dialogView.findViewById(R.id.tv_total_value);
        if(notesDetailsDTO !=null){
            // The dialog always shows a quantity of one, since it buys this note alone.
            count.setText("1");
        }
        if (notesDetailsDTO != null && notesDetailsDTO.getAmount_detail() != null && notesDetailsDTO.getAmount_detail().getTotalamountpay() != 0) {
            // This row is skipped when totalamountpay is 0, while the total row below shows it
            // even then.
            title.setText(String.valueOf(CommonUtil.round(notesDetailsDTO.getAmount_detail().getTotalamountpay(), 2)));
        }
        if (notesDetailsDTO != null && notesDetailsDTO.getNote() != null && notesDetailsDTO.getNote().getVat_value() != null) {
            // Each value is parsed from a string and passed to CommonUtil.round with 2.
            vat.setText(String.valueOf(CommonUtil.round(Double.parseDouble(notesDetailsDTO.getNote().getVat_value()), 2)));
        }
        if (notesDetailsDTO != null && notesDetailsDTO.getNote() != null && notesDetailsDTO.getNote().getTax_value() != null) {
            tax.setText(String.valueOf(CommonUtil.round(Double.parseDouble(notesDetailsDTO.getNote().getTax_value()), 2)));
        }
        if (notesDetailsDTO != null && notesDetailsDTO.getNote() != null && notesDetailsDTO.getNote().getTransaction_value() != null) {
            transaction.setText(String.valueOf(CommonUtil.round(Double.parseDouble(notesDetailsDTO.getNote().getTransaction_value()), 2)));
        }

        if (notesDetailsDTO != null && notesDetailsDTO.getAmount_detail() != null) {
            total.setText(String.valueOf(CommonUtil.round(notesDetailsDTO.getAmount_detail().getTotalamountpay(), 2)));
        }


        // make a clickable spannable
        SpannableString ss = new SpannableString("By using NACTUS, you agree to our \n terms & conditions to purchase Notes");
        // Characters 9 to 14 are bolded, the word right after "By using ".
        ss.setSpan(new StyleSpan(Typeface.BOLD), 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The link starts at index 36, after the "\n" at 34 and the space at 35, so it covers from
        // "terms" to the end. Its URL is that same text, which onLinkClick compares against.
        ss.setSpan(new URLSpan("terms & conditions to purchase Notes"), 36, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_terms.setText(ss);
        tv_terms.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                // Only the terms link opens the Terms screen, loading a local asset page.
                if (url.equals("terms & conditions to purchase Notes")) {
                    Intent openPage = new Intent(NotesAddToCartActivity.this, Terms.class);
                    openPage.putExtra("path", "file:///android_asset/student.html");
                    startActivity(openPage);
                }
            }
        });

        dialogBuilder.setTitle("Nactus");
        dialogBuilder.setMessage("Notes Price Details");
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Ok sends the order-id request; its reply leads to checkout in onTaskComplete.
                callServiceForOrder();
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //no clicks
            }
        });
        android.support.v7.app.AlertDialog b = dialogBuilder.create();
        b.show();


    }

    /**
     * Pages over the prebuilt fragment list; the state adapter may drop and restore pages as the
     * user swipes.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        ArrayList<Fragment> fragments;

        public Adapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Each fragment must carry a "Title" argument, or this throws when the tabs are
            // labelled.
            return fragments.get(position).getArguments().getString("Title");

        }
    }
}
