/*
 * Collects a paper purchase, sends it to the Paynimo payment screen, and reports a successful
 * payment back to the app's server. onCreate reads the order details from the launching intent
 * into shared static fields. It then fills the spinners and date fields and hides the optional
 * payment-detail and standing-instruction sections. The checkout button builds a Checkout request
 * from the order data and the on-screen inputs, then starts the payment screen for a result.
 * onActivityResult reads the returned Checkout; on a "0300" success it posts the transaction
 * details to the server, and onResponse shows a dialog that moves the user on to another screen.
 */
package com.talrivik.onlineprep.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.paynimo.android.payment.network.ConnectionDetector;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.models.CheckoutDTO;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, NetworkCallResponse {
    /**
     * Request code that tags the purchase-update network call, so onResponse can pick out its
     * reply and ignore any other code.
     */
    private final int PURCHASE_RESPONSE = 1234;
    /**
     * Simple class name, used as the log tag and as the tag of the network request in
     * CallServiceForPurchaseUpdate.
     */
    private final String TAG = getClass().getSimpleName();
    Button btn_checkout;
    TextView tv_response, tv_response_label;
    ViewGroup checkout_netbanking_container, checkout_card_container, checkout_imps_container, checkout_si_container;
    /**
     * single holds the "checkout_single" extra. Only when it equals "yes", ignoring case, is
     * item_obj read and used for the amount and the cart line.
     */
    String single, fragment, calling_from;
    /**
     * Static, so every instance of this activity shares the order details, and they stay set until
     * the next onCreate overwrites them. The request, the purchase payload and the update call all
     * read the order id, email, mobile number and paper fields from it.
     */
    static CheckoutDTO checkoutDTO;
    /**
     * spinner picks the payment mode. spinner_amountType and spinner_frequency are read only when
     * a standing instruction is being registered.
     */
    Spinner spinner, spinner_amountType, spinner_frequency;
    ScrollView scrollView;
    /**
     * All are looked up in onCreate, but callPaymentActivity reads only the card, IMPS and
     * bank-code fields. Each of those counts as given only when its text is not empty.
     */
    EditText
            et_merchantIdentifier,
            et_merchantTransactionIdentifier,
            et_merchantReferenceInformation,
            et_consumerIdentifier,
            et_consumerEmailID,
            et_consumerMobileNumber,
            et_transactionCurrencyCode,
            et_transactionAmount, et_transactionDateTime,
            et_checkoutAccountNO,
            et_checkoutBankCode,
            /*Card Fields*/
            et_checkoutCardNo,
            et_checkoutCardCVV,
            et_checkoutExpMonth,
            et_checkoutExpYear,
            et_checkoutCardHolderName,
            et_checkoutVaultedCardId,
            /*Imps field*/
            et_checkoutVaultedImpsId,
            et_checkoutImpsMobNo,
            et_checkoutImpsMmid,
            et_checkoutImpsOtp,
            et_checkoutImpsBankcode,
            /*SI Fiedld */
            et_c1, et_c2, et_c3;

    /**
     * Each checkbox becomes the "Y" or "N" registration flag for a fresh card or a fresh IMPS
     * payment.
     */
    private CheckBox checkbox_vault_card;
    private CheckBox checkbox_vault_imps;

    RadioGroup radio_grp_si;
    /**
     * Maps from display label to the code that is sent. LinkedHashMap keeps insertion order, so
     * the spinners list labels in the order they are put. When the request is built, the selected
     * label is turned back into its code.
     */
    Map<String, String>
            mapInstrumentFrequency = new LinkedHashMap<String, String>(),
            mapInstrumentAmountType = new LinkedHashMap<String, String>();

    /**
     * Today's date, captured once in onCreate. month is zero-based as Calendar gives it, so it is
     * raised by one for display, while DatePickerDialog takes it unchanged.
     */
    private int year;
    private int month;
    private int day;
    private Calendar cal;
    /**
     * etStartDate and etEndDate hold the standing-instruction dates as dd-MM-yyyy text, and
     * etAmountDebit holds its limit. All three are sent exactly as the fields hold them.
     */
    EditText etEndDate;
    EditText etStartDate;
    ImageButton ibStartDate;
    ImageButton ibEndDate;
    EditText etAmountDebit;
    /**
     * Ids passed to showDialog and switched on in onCreateDialog.
     */
    private static final int START_DATE_DIALOG_ID = 100;
    private static final int END_DATE_DIALOG_ID = 101;
    //////////FOR PAYMENT ACKNOWLEDGEMENT /////////////
    JSONObject purchase_obj;
    /**
     * Cart item of a single-item checkout. Like checkoutDTO it is static, and it is read only when
     * single is "yes".
     */
    static TestPapers item_obj;

    /**
     * The launching intent must carry a "checkout_single" string, because it is compared without a
     * null check. The extras are read before any view lookup, so the static order data is in place
     * before anything else runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant_activity_checkout);
        if (getIntent() != null) {
            // "checkout_details" must hold a CheckoutDTO. It replaces the shared static one for
            // every later step, including the server update after payment.
            checkoutDTO = (CheckoutDTO) getIntent().getSerializableExtra("checkout_details");
            single = getIntent().getStringExtra("checkout_single");
            fragment = getIntent().getStringExtra("fragment");
            // Only a single-item checkout carries "cart_item". It supplies the transaction amount
            // and the one cart line later on.
            if (single.equalsIgnoreCase("yes")) {
                item_obj = (TestPapers) getIntent().getSerializableExtra("cart_item");
            }
        }
        tv_response = (TextView) findViewById(R.id.response_tv);
        tv_response_label = (TextView) findViewById(R.id.response_label_tv);
        btn_checkout = (Button) this.findViewById(R.id.checkout_btn);
        scrollView = (ScrollView) this.findViewById(R.id.checkout_container);

        scrollView = (ScrollView) this.findViewById(R.id.checkout_container);

        spinner = (Spinner) this.findViewById(R.id.spinner1);
        spinner_amountType = findViewById(R.id.spinner_amountType);
        spinner_frequency = findViewById(R.id.spinner_frequency);

        // Labels of the mode spinner. The chosen label is sent to the payment screen as the
        // requested mode, and it also picks the seamless branch in callPaymentActivity.
        String[] paymentInstrument = {"Cards", "Netbanking", "Wallet", "UPI"};

        // "Variable" is put first, so it sits at position 0 and is the spinner's initial
        // selection.
        mapInstrumentAmountType.put("Variable", "M");
        mapInstrumentAmountType.put("Fixed", "F");

        Set<String> setInstrumentAmountType = mapInstrumentAmountType.keySet();
        String[] arraInstrumentAmountType = setInstrumentAmountType.toArray(new String[setInstrumentAmountType.size()]);

        // Insertion order sets the drop-down order, so "As and when presented" is the initial
        // frequency. The four-letter codes are sent as they are.
        mapInstrumentFrequency.put("As and when presented", "ADHO");
        mapInstrumentFrequency.put("Bi- monthly", "BIMN");
        mapInstrumentFrequency.put("Daily", "DAIL");
        mapInstrumentFrequency.put("Monthly", "MNTH");
        mapInstrumentFrequency.put("Quarterly", "QURT");
        mapInstrumentFrequency.put("Semi annually", "MIAN");
        mapInstrumentFrequency.put("Weekly", "Week");
        mapInstrumentFrequency.put("Yearly", "YEAR");

        Set<String> setInstrumentFrequency = mapInstrumentFrequency.keySet();
        String[] arraInstrumentFrequency = setInstrumentFrequency.toArray(new String[setInstrumentFrequency.size()]);

        // The mode spinner uses app layouts for both its closed and drop-down views. The other two
        // spinners use the platform's simple spinner layouts.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_selected, paymentInstrument);
        ArrayAdapter<String> dataAdapterAmountType = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, arraInstrumentAmountType);
        dataAdapterAmountType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> dataAdapterFrequency = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arraInstrumentFrequency);
        dataAdapterFrequency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner.setAdapter(dataAdapter);
        // All three spinners share this activity as their listener. onItemSelected acts only on
        // the mode spinner, and the other two are simply read at checkout time.
        spinner.setOnItemSelectedListener(this);

        spinner_amountType.setAdapter(dataAdapterAmountType);
        spinner_amountType.setOnItemSelectedListener(this);

        spinner_frequency.setAdapter(dataAdapterFrequency);
        spinner_frequency.setOnItemSelectedListener(this);

        btn_checkout.setOnClickListener(this);

        et_merchantIdentifier = (EditText) findViewById(R.id.merchantIdentifier);
        et_merchantTransactionIdentifier = (EditText) findViewById(R.id.merchantTransactionIdentifier);
        et_merchantReferenceInformation = (EditText) findViewById(R.id.merchantReferenceInformation);

        et_consumerIdentifier = (EditText) findViewById(R.id.consumerIdentifier);
        et_consumerEmailID = (EditText) findViewById(R.id.consumerEmailID);
        et_consumerMobileNumber = (EditText) findViewById(R.id.consumerMobileNumber);
        et_transactionCurrencyCode = (EditText) findViewById(R.id.transactionCurrencyCode);

        et_transactionAmount = (EditText) findViewById(R.id.transactionAmount);
        et_transactionDateTime = (EditText) findViewById(R.id.transactionDateTime);

        et_checkoutAccountNO = (EditText) findViewById(R.id.checkoutAccountNO);
        et_checkoutBankCode = (EditText) findViewById(R.id.checkoutBankCode);

        et_checkoutCardNo = (EditText) findViewById(R.id.checkoutCardNO);
        et_checkoutCardCVV = (EditText) findViewById(R.id.checkoutCardCvv);
        et_checkoutExpMonth = (EditText) findViewById(R.id.checkoutExpiryMonth);
        et_checkoutExpYear = (EditText) findViewById(R.id.checkoutExpiryYear);
        et_checkoutCardHolderName = (EditText) findViewById(R.id.checkoutCardHolderName);
        et_checkoutVaultedCardId = (EditText) findViewById(R.id.checkoutCardVaultedId);
        checkbox_vault_card = findViewById(R.id.checkoutCardVaultCB);

        et_checkoutVaultedImpsId = (EditText) findViewById(R.id.checkoutIMPSVaultedId);
        et_checkoutImpsMobNo = (EditText) findViewById(R.id.checkoutImpsMobileNo);
        et_checkoutImpsMmid = (EditText) findViewById(R.id.checkoutImpsMmid);
        et_checkoutImpsOtp = (EditText) findViewById(R.id.checkoutImpsOtp);
        et_checkoutImpsBankcode = (EditText) findViewById(R.id.checkoutImpsBankCode);
        checkbox_vault_imps = findViewById(R.id.checkoutImpsVaultCB);

        checkout_netbanking_container = (ViewGroup) this.findViewById(R.id.checkout_payment_container_netbanking);
        checkout_card_container = (ViewGroup) this.findViewById(R.id.checkout_payment_container_card);
        checkout_imps_container = (ViewGroup) this.findViewById(R.id.checkout_payment_container_imps);

        et_c1 = (EditText) this.findViewById(R.id.c1);
        et_c2 = (EditText) this.findViewById(R.id.c2);
        et_c3 = (EditText) this.findViewById(R.id.c3);

        radio_grp_si = (RadioGroup) findViewById(R.id.radio_grp_si);
        checkout_si_container = (ViewGroup) this.findViewById(R.id.checkout_si_container);

        // Fills the date field with today's date as dd-MM-yyyy under the device locale.
        // callPaymentActivity formats its own date instead of reading this field.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String dateString = formatter.format(new Date());
        et_transactionDateTime.setText(dateString);

        // Captured once. The initial standing-instruction dates and both date dialogs start from
        // these values.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        etStartDate = (EditText) this.findViewById(R.id.et_debit_start_date);
        etEndDate = (EditText) this.findViewById(R.id.et_debit_end_date);
        etAmountDebit = (EditText) findViewById(R.id.et_amount_debit);
        ibStartDate = (ImageButton) this.findViewById(R.id.eb_start_date);
        ibEndDate = (ImageButton) this.findViewById(R.id.eb_end_date);

        // Every detail section starts hidden. The mode spinner and the SI radio group show them as
        // the selection changes.
        checkout_netbanking_container.setVisibility(View.GONE);
        checkout_card_container.setVisibility(View.GONE);
        checkout_imps_container.setVisibility(View.GONE);
        checkout_si_container.setVisibility(View.GONE);

        // Must run after etStartDate, etEndDate and etAmountDebit are found, since it writes into
        // them.
        setInitialViewInstrumentValues();

        // A null key listener blocks typing, so the dates change only through the pickers and keep
        // the dd-MM-yyyy shape.
        etStartDate.setKeyListener(null);
        etEndDate.setKeyListener(null);

        radio_grp_si.setOnCheckedChangeListener(this);
        ibStartDate.setOnClickListener(this);
        ibEndDate.setOnClickListener(this);
        // The section was already hidden above, and the listener is attached only just before this
        // check. So the section stays hidden whichever radio button the layout checks first, and
        // it opens only through a later onCheckedChanged.
        if (radio_grp_si.getCheckedRadioButtonId() != R.id.radio_si_no) {
            showInstructionContainer(false);
        }
    }

    /**
     * Writes the default standing-instruction values: start date today, end date the same day
     * twenty years on, and limit "1.00". Day and month are zero-padded to two digits. For example,
     * day 5 with Calendar month 2 gives "05-03-" followed by the year and a trailing space, and
     * the end date adds 20 to the year. The trailing space is sent with the dates unless a picker
     * rewrites the field.
     */
    private void setInitialViewInstrumentValues() {
        int month_checkout = month;
        // Calendar months run 0 to 11, so one is added for display.
        month_checkout++;
        String formatted_day = day + "";
        String formatted_month = month_checkout + "";
        if (day > 0 && day < 10) {
            formatted_day = "0" + day;
        }
        if (month_checkout < 10 && month_checkout > 0) {

            formatted_month = "0" + month_checkout;
        }
        //START DATE
        etStartDate.setText(formatted_day + "-" + formatted_month + "-" + year + " ");
        //END DATE
        etEndDate.setText(formatted_day + "-" + formatted_month + "-" + (year + 20) + " ");
        etAmountDebit.setText("1.00");
    }

    /**
     * Builds the payment request in a fixed order: transaction and consumer data, the
     * standing-instruction choice, seamless fields for the chosen mode, the cart line, and then
     * the launch. A rejected card or IMPS input returns early, so nothing is launched and the
     * built object is dropped.
     */
    private void callPaymentActivity() {

        Checkout checkout = new Checkout();

        checkout.setMerchantIdentifier("YOUR_MERCHANT_IDENTIFIER");
        // Suffixing the current time in milliseconds gives each attempt its own transaction
        // identifier.
        checkout.setTransactionIdentifier("TXN" + System.currentTimeMillis());
        // The order id is both the transaction reference and, further down, the consumer
        // identifier.
        checkout.setTransactionReference(String.valueOf(checkoutDTO.getOrder_id()));
        checkout.setTransactionType("Sale");
        checkout.setTransactionSubType("Debit");
        checkout.setTransactionCurrency("INR");
        // The amount is set only for a single-item checkout: the item's total price rounded by
        // OnlinePrepCommonUtils.round to two places. For other checkouts no amount is set here.
        if (single.equalsIgnoreCase("yes")) {
            checkout.setTransactionAmount(String.valueOf(OnlinePrepCommonUtils.round(item_obj.getTotal_price(), 2)));
        }
        // No locale is given, so the device's default locale formats this date.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = formatter.format(new Date());

        checkout.setTransactionDateTime(dateString);

        checkout.setConsumerIdentifier(String.valueOf(checkoutDTO.getOrder_id()));
        checkout.setConsumerEmailID(checkoutDTO.getS_email());
        checkout.setConsumerMobileNumber(checkoutDTO.getS_mobile_no());
        checkout.setConsumerAccountNo("");

        // getCheckedRadioButtonId returns -1 when no button is checked, and findViewById(-1) then
        // gives null. That case sends "D" in the else branch below.
        RadioButton radioButton = (RadioButton) findViewById(radio_grp_si.getCheckedRadioButtonId());
        if (radioButton != null) {
            // "Yes" registers a standing instruction with the chosen amount type, limit, frequency
            // and dates. Any other checked button sends "N" with no instruction fields.
            if (radioButton.getId() == R.id.radio_si_yes) {
                String instruction_type = "", frequency = "";

                // A label missing from its map would leave the code as an empty string. The
                // spinners are filled from these same maps' keys, so the selected label is always
                // found.
                if (mapInstrumentFrequency.containsKey(spinner_frequency.getSelectedItem().toString())) {
                    frequency = mapInstrumentFrequency.get(spinner_frequency.getSelectedItem().toString());
                }
                if (mapInstrumentAmountType.containsKey(spinner_amountType.getSelectedItem().toString())) {
                    instruction_type = mapInstrumentAmountType.get(spinner_amountType.getSelectedItem().toString());
                }
                checkout.setPaymentInstructionAction("Y"); // 'Y' for SI Transaction for registration purpose.
                checkout.setPaymentInstructionType(instruction_type);
                // The limit and the dates are passed as raw text with no parsing, for example the
                // default "1.00" and the padded dates with their trailing space.
                checkout.setPaymentInstructionLimit(etAmountDebit.getText().toString());
                checkout.setPaymentInstructionFrequency(frequency);
                checkout.setPaymentInstructionStartDateTime(etStartDate.getText().toString());
                checkout.setPaymentInstructionEndDateTime(etEndDate.getText().toString());

            } else {
                checkout.setPaymentInstructionAction("N");
            }
        } else {

            checkout.setPaymentInstructionAction("D"); // passing "D" for disabling the SI Registration.

        }


        //////////////////////////////Seamless COde /////////////////////
        //--------------------------------------------------//
        // Seamless Transaction Section for Cards //
        //--------------------------------------------------//
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Cards")) {
            // Card mode. If both a vaulted id and a card number are filled, a toast is shown and
            // nothing is launched. A card number sends expiry, CVV, holder name and the vault
            // checkbox as the registration flag. Without one, a vaulted id is sent as a token with
            // the CVV. With neither, no card fields are set.
            if (!et_checkoutVaultedCardId.getText().toString().equalsIgnoreCase("") && !et_checkoutCardNo.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Please Enter either Card id or Card No", Toast.LENGTH_LONG).show();
                return;
            } else {
                if (!et_checkoutCardNo.getText().toString().equalsIgnoreCase("")) {
                    checkout.setTransactionMerchantInitiated("Y");
                    checkout.setPaymentInstrumentIdentifier(et_checkoutCardNo.getText().toString());
                    checkout.setPaymentInstrumentExpiryMonth(et_checkoutExpMonth.getText().toString());
                    checkout.setPaymentInstrumentExpiryYear(et_checkoutExpYear.getText().toString());
                    checkout.setPaymentInstrumentVerificationCode(et_checkoutCardCVV.getText().toString());
                    checkout.setPaymentInstrumentHolderName(et_checkoutCardHolderName.getText().toString());
                    checkout.setTransactionIsRegistration(checkbox_vault_card.isChecked() ? "Y" : "N");

                } else {
                    if (!et_checkoutVaultedCardId.getText().toString().equalsIgnoreCase("")) {
                        checkout.setTransactionMerchantInitiated("Y");
                        checkout.setPaymentInstrumentToken(et_checkoutVaultedCardId.getText().toString());
                        checkout.setPaymentInstrumentVerificationCode(et_checkoutCardCVV.getText().toString());
                    }
                }
            }
        }
        //--------------------------------------------------//
        // Seamless Transaction Section for Imps //
        //--------------------------------------------------//
        else if (spinner.getSelectedItem().toString().equalsIgnoreCase("IMPS")) {
            // IMPS mode. If both a saved IMPS id and an MMID are filled, the request is rejected.
            // Fresh details need MMID, OTP, bank code and a mobile number of exactly 10
            // characters, and that number then replaces the consumer mobile set earlier. Otherwise
            // a saved id with bank code and OTP is sent as a token. If neither set is complete, no
            // IMPS fields are added.
            if (!et_checkoutVaultedImpsId.getText().toString().equalsIgnoreCase("") && !et_checkoutImpsMmid.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Please Enter either saved IMPS id or Fresh IMPS details", Toast.LENGTH_LONG).show();
                return;
            } else {
                if (!et_checkoutImpsMmid.getText().toString().equalsIgnoreCase("")
                        && !et_checkoutImpsMobNo.getText().toString().equalsIgnoreCase("")
                        && et_checkoutImpsMobNo.getText().toString().length() == 10
                        && !et_checkoutImpsOtp.getText().toString().equalsIgnoreCase("")
                        && !et_checkoutImpsBankcode.getText().toString().equalsIgnoreCase("")) {
                    checkout.setTransactionMerchantInitiated("Y");
                    checkout.setPaymentMethodToken(et_checkoutImpsBankcode.getText().toString());
                    checkout.setPaymentInstrumentIdentifier(et_checkoutImpsMmid.getText().toString());
                    checkout.setConsumerMobileNumber(et_checkoutImpsMobNo.getText().toString());
                    checkout.setPaymentInstrumentVerificationCode(et_checkoutImpsOtp.getText().toString());
                    checkout.setTransactionIsRegistration(checkbox_vault_imps.isChecked() ? "Y" : "N");
                } else {
                    if (!et_checkoutVaultedImpsId.getText().toString().equalsIgnoreCase("")
                            && !et_checkoutImpsBankcode.getText().toString().equalsIgnoreCase("")
                            && !et_checkoutImpsOtp.getText().toString().equalsIgnoreCase("")) {
                        checkout.setTransactionMerchantInitiated("Y");
                        checkout.setPaymentMethodToken(et_checkoutImpsBankcode.getText().toString());
                        checkout.setPaymentInstrumentToken(et_checkoutVaultedImpsId.getText().toString());
                        checkout.setPaymentInstrumentVerificationCode(et_checkoutImpsOtp.getText().toString());
                    }
                }
            }
        }
        //--------------------------------------------------//
        // Seamless Transaction Section for Banks //
        //--------------------------------------------------//
        else {
            // Any other mode: a typed bank code becomes the payment method token and marks the
            // transaction merchant-initiated. An empty field leaves both unset.
            if (!et_checkoutBankCode.getText().toString().equalsIgnoreCase("")) {
                checkout.setTransactionMerchantInitiated("Y");
                checkout.setPaymentMethodToken(et_checkoutBankCode.getText().toString());
            }
        }
        // A single-item checkout adds exactly one cart line. Its arguments, in the order
        // addCartItem takes them, are the publisher id, the tutor amount rounded to two places,
        // "0.0", the nactus amount rounded to two places, and four empty strings.
        if (single.equalsIgnoreCase("yes")) {
            checkout.addCartItem(String.valueOf(item_obj.getPublisher_id()), String.valueOf(OnlinePrepCommonUtils.round(checkoutDTO.getTutor_amount(), 2)), "0.0", String.valueOf(OnlinePrepCommonUtils.round(item_obj.getNactusAmount(), 2)), "", "", "", "");
            // The description joins the publisher id, " ::" and the publisher name; for example,
            // id 12 with publisher P gives "12 ::P".
            checkout.setCartDescription(item_obj.getPublisher_id() + " ::" + item_obj.getPublisher());
        }
        // the request payload carries card number and CVV, so it is not logged
        Log.d("Checkout Request Object", "created");
        // With no connectivity only a toast is shown, and the built request is discarded.
        if (ConnectionDetector.getConnectivityStatus(getApplicationContext())) {
            Intent intent = new Intent(this, PaymentModesActivity.class);
            // The Checkout travels as a serializable extra. The payment screen returns it under
            // the same "checkoutData" key, where onActivityResult reads it.
            intent.putExtra("checkoutData", checkout);
            intent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");
            intent.putExtra("paynimo.payment.requestedPaymentMode", spinner.getSelectedItem().toString());
            // 7281 is the request code that onActivityResult checks before handling any result.
            startActivityForResult(intent, 7281);
        } else {
            Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only request code 7281. The three result branches are separate ifs, but any one
     * result code matches at most one of them. The success path needs a non-null intent. Any
     * exception thrown while reading the payloads, such as from a null part, is caught and
     * printed, so the activity stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 7281) {

            if (resultCode == RESULT_OK) {
                Log.d(TAG, "Result Code :-1");
                if (intent != null) {
                    try {

                        // The returned Checkout holds both payloads. The request payload gives the
                        // transaction type, and the response payload gives the status and the
                        // identifiers.
                        Checkout checkout = (Checkout) intent.getSerializableExtra("checkoutData");

                        Log.d("Checkout Response Object", checkout.getMerchantResponsePayload().toString());

                        String transactionType = checkout.getMerchantRequestPayload().getTransaction().getType();
                        String transactionSubType = checkout.getMerchantRequestPayload().getTransaction().getSubType();

                        // A PREAUTH/RESERVE transaction counts status "0200" as success and then
                        // logs its instruction status. An empty status means no instruction was
                        // started, "0200" is success, and anything else is failure. This path only
                        // shows the result and does not post to the server.
                        if ((transactionType != null) && transactionType.equalsIgnoreCase("PREAUTH") && (transactionSubType != null) && transactionSubType.equalsIgnoreCase("RESERVE")) {
                            if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success", Toast.LENGTH_LONG).show();
                                Log.v("TRANSACTION STATUS === >>> ", "SUCCESS");
                                if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "SI Transaction Not Initiated");
                                } else if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0200")) {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "SUCCESS");
                                } else {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "FAILURE");
                                }
                            } else {
                                Log.v("TRANSACTION STATUS === >>> ", "FAILURE");
                                Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Every other type, including the Sale/Debit this activity sends,
                            // counts "0300" as success. The instruction may be null here and is
                            // tested before its status is read. Only this branch builds
                            // purchase_obj and reports the purchase to the server.
                            if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                                Toast.makeText(getApplicationContext(), "Transaction Status - Success", Toast.LENGTH_LONG).show();
                                Log.v("TRANSACTION STATUS === >>> ", "SUCCESS");
                                if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction() == null
                                        || checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("")) {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "SI Transaction Not Initiated");
                                } else if (checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode().equalsIgnoreCase("0300")) {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "SUCCESS");
                                } else {
                                    Log.v("TRANSACTION SI STATUS === >>> ", "FAILURE");
                                }
                                // Payload for the server: a fixed status "1"; student, paper,
                                // tutor and price fields from checkoutDTO; and the bank code, time
                                // and identifiers from the response. It goes out as one JSON
                                // string in ord_data.
                                purchase_obj = new JSONObject();
                                purchase_obj.put("status", "1");
                                purchase_obj.put("s_id", checkoutDTO.getS_id());
                                purchase_obj.put("s_email", checkoutDTO.getS_email());
                                purchase_obj.put("s_no", checkoutDTO.getS_mobile_no());
                                purchase_obj.put("n_id", checkoutDTO.getNotes_id());
                                purchase_obj.put("t_id", checkoutDTO.getT_id());
                                purchase_obj.put("n_price", checkoutDTO.getNotes_price());
                                purchase_obj.put("txn_bank_code", checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
                                purchase_obj.put("txn_date_time", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime());
                                purchase_obj.put("tpsl_txn_id", checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier());
                                purchase_obj.put("identifier", checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier());
                                CallServiceForPurchaseUpdate(purchase_obj.toString());


                            } else {
                                Log.v("TRANSACTION STATUS === >>> ", "FAILURE");
                                Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_LONG).show();
                            }

                        }
                        String string = "StatusCode : "+
                                checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() +
                                " \nStatusMessage : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage()+
                                " \nErrorMessage : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage()+
                                " \nSI Mandate Id : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId()+
                                " \nSI Mandate Status "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() +
                                "\nSI Mandate Error Code : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode() +
                                "\nBankSelectionCode : "+checkout.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() +
                                "\nInstrumentAliasName : "+checkout.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() +
                                "\nAmount : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() +
                                "\nDateTime : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() +
                                "\nToken : "+checkout.getMerchantResponsePayload().getPaymentMethod().getToken() +
                                "\nMerchantTransactionIdentifier : "+checkout.getMerchantResponsePayload().getMerchantTransactionIdentifier() +
                                "\nIdentifier : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() +
                                "\nBankReferenceIdentifier : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier()+
                                "\nRefundIdentifier : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier()+
                                "\nBalanceAmount : "+checkout.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // -2 is the payment SDK's error result
            if (resultCode == -2) {
                Log.d(TAG, "get an error");
                if (intent.hasExtra("error_code") && intent.hasExtra("error_description")) {
                    String error_code = intent.getStringExtra("error_code");
                    String error_description = intent.getStringExtra("error_description");
                    Toast.makeText(getApplicationContext(), " Got error :" + error_code + "--- " + error_description, Toast.LENGTH_LONG).show();
                    Log.d(TAG + " Code ====>>", error_code);
                    Log.d(TAG + " Desc===>>>>", error_description);
                    String errorDescription = "Errror code :  " + error_code + "\nError Desc :" + error_description;
                    Toast.makeText(getApplicationContext(), errorDescription, Toast.LENGTH_LONG).show();

                }
            }
            // RESULT_CANCELED arrives when the user backs out of the payment screen. A toast
            // reports it and nothing is sent to the server.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Transaction Aborted by User", Toast.LENGTH_LONG).show();
                Log.d(TAG, "User pressed back button");
            }
        }

    }

    /**
     * Posts the purchase record only when the network is connected; offline it returns without
     * sending anything or telling the user. The reply arrives in onResponse tagged with
     * PURCHASE_RESPONSE.
     */
    private void CallServiceForPurchaseUpdate(String ord_data) {
        if (OnlinePrepCommonUtils.isNetworkConnected(CheckoutActivity.this)) {
            HashMap<String, String> map = new HashMap<>();
            // The server operation is chosen by "action". The order id travels beside ord_data,
            // which does not include it.
            map.put("action", "update_paper_order");

            map.put("order_id", String.valueOf(checkoutDTO.getOrder_id()));
            map.put("ord_data", ord_data);
            NetworkCall networkCall = new NetworkCall(CheckoutActivity.this);
            networkCall.postWithoutCache(map, TAG, this, PURCHASE_RESPONSE);
        }
    }


    /**
     * The checkout button clears the previous response text before building a new request. The
     * date buttons open managed dialogs: Activity builds each one through onCreateDialog on its
     * first show and reuses it afterwards.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkout_btn) {
            tv_response.setText("");
            callPaymentActivity();
        } else if (v.getId() == R.id.eb_start_date) {
            showDialog(START_DATE_DIALOG_ID);
        } else if (v.getId() == R.id.eb_end_date) {
            showDialog(END_DATE_DIALOG_ID);
        }
    }

    /**
     * Acts only on the mode spinner. Each listed label hides the net banking and card sections,
     * and "IMPS" alone shows the IMPS section. Labels matching no branch, such as "UPI", only
     * print to standard output and leave visibility as it was.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.spinner1) {
            String item = parent.getItemAtPosition(position).toString();
            if (item.equalsIgnoreCase("All")) {

                checkout_netbanking_container.setVisibility(View.GONE);
                checkout_card_container.setVisibility(View.GONE);
                checkout_imps_container.setVisibility(View.GONE);
            } else if (item.equalsIgnoreCase("Cards")) {

                checkout_netbanking_container.setVisibility(View.GONE);
                checkout_card_container.setVisibility(View.GONE);
                checkout_imps_container.setVisibility(View.GONE);
            } else if (item.equalsIgnoreCase("Netbanking")
                    || item.equalsIgnoreCase("CashCards")
                    || item.equalsIgnoreCase("EMI")
                    || item.equalsIgnoreCase("Wallet")) {

                checkout_netbanking_container.setVisibility(View.GONE);
                checkout_card_container.setVisibility(View.GONE);
                checkout_imps_container.setVisibility(View.GONE);
            } else if (item.equalsIgnoreCase("IMPS")) {
                checkout_netbanking_container.setVisibility(View.GONE);
                checkout_card_container.setVisibility(View.GONE);
                checkout_imps_container.setVisibility(View.VISIBLE);
            } else {
                System.out.println("else");
            }

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * The "yes" id shows the standing-instruction section and the "no" id hides it. Any other id,
     * such as -1 after the group is cleared, leaves it unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.radio_si_yes) {
            showInstructionContainer(true);
        } else if (i == R.id.radio_si_no) {
            showInstructionContainer(false);
        }
    }

    /**
     * showDialog calls this only for an id that has no dialog yet. The start picker opens on today
     * and the end picker on the same day twenty years ahead, matching the defaults. Because
     * Activity reuses managed dialogs, later opens keep the last picked date. An unknown id
     * returns null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this, startDatePickerListener, year, month, day);
            case END_DATE_DIALOG_ID:
                return new DatePickerDialog(this, endDatePickerListener, year + 20, month, day);
        }
        return null;
    }

    /**
     * Writes the picked date into the start field as dd-MM-yyyy. For example, day 7 in picker
     * month 0 gives "07-01-" plus the year, without the trailing space the initial value has.
     */
    private DatePickerDialog.OnDateSetListener startDatePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so one is added before formatting.
            int month = selectedMonth + 1;
            String formatted_day = selectedDay + "";
            String formatted_month = month + "";
            if (selectedDay > 0 && selectedDay < 10) {
                formatted_day = "0" + selectedDay;
            }
            if (month > 0 && month < 10) {
                formatted_month = "0" + month;
            }
            //START DATE
            etStartDate.setText(formatted_day + "-" + formatted_month + "-" + selectedYear);
        }
    };

    /**
     * Formats the picked end date the same way as the start date and writes it into the end field.
     */
    private DatePickerDialog.OnDateSetListener endDatePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            int month = selectedMonth + 1;
            String formatted_day = selectedDay + "";
            String formatted_month = month + "";
            if (selectedDay > 0 && selectedDay < 10) {
                formatted_day = "0" + selectedDay;
            }
            if (month > 0 && month < 10) {
                formatted_month = "0" + month;
            }
            //END DATE
            etEndDate.setText(formatted_day + "-" + formatted_month + "-" + selectedYear);
        }
    };

    /**
     * Changes only visibility. The fields inside keep their values, and callPaymentActivity reads
     * them based on the checked radio button, not on whether the section is shown.
     */
    private void showInstructionContainer(boolean visible) {

        if (visible) {
            checkout_si_container.setVisibility(View.VISIBLE);
        } else {
            checkout_si_container.setVisibility(View.GONE);
        }

    }
    @Override
    public void onReceived(long l, long l1, long l2, boolean b, int i) {

    }
    /**
     * Handles only purchase-update replies. The reply must be JSON with a boolean "status". When
     * it is true, an "af_purchase" event is sent through AppsFlyer and a dialog shows the server's
     * "message"; when it is false, nothing happens. A missing key or malformed JSON raises
     * JSONException, which is caught and printed.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        if (requestCode == PURCHASE_RESPONSE) {
            System.out.println("PURCHASE_RESPONSE:-" + response);
            try {
                JSONObject resultObj = new JSONObject(response);
                boolean status = resultObj.getBoolean("status");
                if (status) {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_description", "Purchased");
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);

                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                    builder.setTitle("Sample Academy");
                    builder.setMessage(resultObj.getString("message"));
                    // Both buttons open BackActivity with "Default" naming the fragment to show.
                    // finish then removes this checkout screen from the back stack.
                    builder.setPositiveButton("Purchase More", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent go_shop_now_intent = new Intent(CheckoutActivity.this, BackActivity.class);
                            go_shop_now_intent.putExtra("Default", "OnlineTestSearchFragment");
                            startActivity(go_shop_now_intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("My Papers", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            Intent i_my_papers = new Intent(CheckoutActivity.this, BackActivity.class);
                            i_my_papers.putExtra("Default", "MyTestFragment");
                            startActivity(i_my_papers);
                            finish();
                        }
                    });
                    builder.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(ANError anError, int requestCode) {

    }
}
