/*
 * Builds a payment request from the order passed in through the launching Intent and hands it to
 * the library's PaymentModesActivity, then records a successful sale on the server. onCreate reads
 * the Intent extras into static fields and wires the spinners, the standing-instruction radio
 * group and the date buttons. The checkout button drives callPaymentActivity, which fills a
 * Checkout from the extras and the on-screen instrument fields and starts the payment screen with
 * request code 7281. onActivityResult reads the returned Checkout and, on a sale reported as
 * "0300", posts purchase details through RequestCall. onTaskComplete handles the server reply and
 * closes the screen.
 */
package pws.nactus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;
import com.paynimo.android.payment.network.ConnectionDetector;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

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

import pws.nactus.database.DatabaseHandler;
import pws.nactus.dto.CheckoutDTO;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.util.CommonUtil;

/**
 * Acts as click, spinner, radio-group and async-task listener at once, so each callback below
 * decides what to do from the view id, spinner id or request code it receives.
 */
@SuppressLint("SimpleDateFormat")
@SuppressWarnings({ "deprecation", "unused", "unchecked", "rawtypes" })
public class CheckoutActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,RadioGroup.OnCheckedChangeListener,AsyncTaskCompleteListener<String>  {

	// Request code given to RequestCall and matched in onTaskComplete to recognise the
	// purchase-update reply; it is separate from 7281, which is used for the payment activity
	// result.
	private final int PURCHASE_RESPONSE = 1234;
	// Dialog ids passed to showDialog in onClick and switched on in onCreateDialog.
	private static final int START_DATE_DIALOG_ID = 100;
	private static final int END_DATE_DIALOG_ID = 101;
	private final String TAG = getClass().getSimpleName();
	// Static, so each new launch overwrites the order details for every instance;
	// callPaymentActivity, onActivityResult and CallServiceForPurchaseUpdate all read it.
	static CheckoutDTO checkoutDTO;
	// A value of "yes" (any case) selects the single-item path in onCreate and
	// callPaymentActivity; any other value selects the list path.
	String single,fragment;
	// Only one of these two is assigned per launch, depending on single; the other keeps whatever
	// an earlier launch stored.
	static NotesDetailsDTO	notesDetailsDTO;
	static NotesList notesList;
	ScrollView scrollView;
	TextView tv_response;
	TextView tv_response_label;
	Spinner spinner;
	DatabaseHandler db;
	Spinner spinner_amountType,spinner_frequency;
	ImageButton ibStartDate,ibEndDate;
	EditText etStartDate,etEndDate,etAmountDebit;

	ViewGroup checkout_netbanking_container,checkout_card_container,checkout_imps_container;
	EditText et_checkoutAccountNO,et_checkoutBankCode,et_checkoutCardNo,et_checkoutCardCVV,et_checkoutExpYear,et_checkoutExpMonth,et_checkoutCardHolderName;
	EditText et_checkoutVaultedCardId;
	private CheckBox checkbox_vault_card;
	EditText et_checkoutVaultedImpsId,et_checkoutImpsMobNo,et_checkoutImpsMmid,et_checkoutImpsOtp,et_checkoutImpsBankcode;
	private CheckBox checkbox_vault_imps;
	EditText et_c1, et_c2, et_c3;
	String calling_from;
	EditText et_merchantIdentifier,et_merchantTransactionIdentifier,et_merchantReferenceInformation,
	et_consumerIdentifier,et_consumerEmailID,et_consumerMobileNumber,
	et_transactionCurrencyCode,et_transactionAmount,et_transactionDateTime;
	Button btn_checkout;

	// LinkedHashMaps keep insertion order, so each spinner lists its labels in the order they are
	// put below; keys are display labels and values are the codes sent in the payment instruction.
	Map<String, String> mapInstrumentFrequency = new LinkedHashMap<String, String>();
	Map<String, String> mapInstrumentAmountType = new LinkedHashMap<String, String>();
	// Filled only after a sale reported as "0300", then serialised as the ord_data parameter of
	// the purchase update.
	JSONObject purchase_obj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_activity_checkout);
		db = new DatabaseHandler(this);
		if(getIntent()!=null)
		{
			// Order and payer details used for the transaction reference, consumer fields and the
			// later purchase update.
			checkoutDTO=(CheckoutDTO) getIntent().getSerializableExtra("checkout_details");
			single=getIntent().getStringExtra("checkout_single");
			fragment = getIntent().getStringExtra("fragment");
			// The same "cart_item" extra is read as a NotesDetailsDTO for a single purchase and as
			// a NotesList otherwise.
			if(single.equalsIgnoreCase("yes"))
				notesDetailsDTO=(NotesDetailsDTO) getIntent().getSerializableExtra("cart_item");
			else
				notesList=(NotesList) getIntent().getSerializableExtra("cart_item");
		}
		tv_response = (TextView) findViewById(R.id.response_tv);
		tv_response_label = (TextView) findViewById(R.id.response_label_tv);
		btn_checkout = (Button) findViewById(R.id.checkout_btn);
		scrollView = (ScrollView) findViewById(R.id.checkout_container);

		scrollView = (ScrollView) findViewById(R.id.checkout_container);

		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner_amountType = (Spinner) findViewById(R.id.spinner_amountType);
		spinner_frequency = (Spinner) findViewById(R.id.spinner_frequency);
		// Payment modes offered in the spinner
		String[] spinner_list = {"Cards", "Netbanking", "Wallet","UPI"};

		// The amount-type map gets "Variable" first, so that label is the spinner's default
		// selection.
		String keyInstrumentAmountTypeValue = "Variable";
		String valInstrumentAmountTypeValue = "M";
		mapInstrumentAmountType.put(keyInstrumentAmountTypeValue, valInstrumentAmountTypeValue);
		keyInstrumentAmountTypeValue = "Fixed";
		valInstrumentAmountTypeValue = "F";
		mapInstrumentAmountType.put(keyInstrumentAmountTypeValue, valInstrumentAmountTypeValue);

		// toArray with a presized array fills it in the map's insertion order, giving the spinner
		// its label list.
		Set<String> setInstrumentAmountType = mapInstrumentAmountType.keySet();
		String [] arrayInstrumentAmountTypeNames = new String[setInstrumentAmountType.size()];
		arrayInstrumentAmountTypeNames = (String[]) setInstrumentAmountType.toArray(arrayInstrumentAmountTypeNames);

		// Eight frequency labels are mapped to their codes; "As and when presented" is put first
		// and becomes the default selection.
		String keyInstrumentFrequencyValue = "As and when presented";
		String valInstrumentFrequencyValue = "ADHO";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Bi- monthly";
		valInstrumentFrequencyValue = "BIMN";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Daily";
		valInstrumentFrequencyValue = "DAIL";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Monthly";
		valInstrumentFrequencyValue = "MNTH";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Quarterly";
		valInstrumentFrequencyValue = "QURT";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Semi annually";
		valInstrumentFrequencyValue = "MIAN";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Weekly";
		valInstrumentFrequencyValue = "Week";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);
		keyInstrumentFrequencyValue = "Yearly";
		valInstrumentFrequencyValue = "YEAR";
		mapInstrumentFrequency.put(keyInstrumentFrequencyValue, valInstrumentFrequencyValue);

		Set<String> setInstrumentFrequency = mapInstrumentFrequency.keySet();
		String [] arrayInstrumentFrequencyNames = new String[setInstrumentFrequency.size()];
		arrayInstrumentFrequencyNames = (String[]) setInstrumentFrequency.toArray(arrayInstrumentFrequencyNames);


		// Specify list of payments mode in spinner_list array
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_selected,spinner_list);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
		// This activity listens to all three spinners, but onItemSelected only reacts to spinner1;
		// the other two are read directly in callPaymentActivity.
		spinner.setOnItemSelectedListener(this);

		ArrayAdapter<String> amountTypeArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrayInstrumentAmountTypeNames);
		amountTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_amountType.setAdapter(amountTypeArrayAdapter);
		spinner_amountType.setOnItemSelectedListener(this);

		ArrayAdapter<String> frequencyArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrayInstrumentFrequencyNames);
		frequencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_frequency.setAdapter(frequencyArrayAdapter);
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
		et_checkoutCardNo= (EditText) findViewById(R.id.checkoutCardNO);
		et_checkoutCardCVV= (EditText) findViewById(R.id.checkoutCardCvv);
		et_checkoutExpMonth= (EditText) findViewById(R.id.checkoutExpiryMonth);
		et_checkoutExpYear= (EditText) findViewById(R.id.checkoutExpiryYear);
		et_checkoutCardHolderName = (EditText) findViewById(R.id.checkoutCardHolderName);
		et_checkoutVaultedCardId= (EditText) findViewById(R.id.checkoutCardVaultedId);
		checkbox_vault_card = (CheckBox)findViewById(R.id.checkoutCardVaultCB);
		et_checkoutVaultedImpsId= (EditText) findViewById(R.id.checkoutIMPSVaultedId);
		et_checkoutImpsMobNo= (EditText) findViewById(R.id.checkoutImpsMobileNo);
		et_checkoutImpsMmid= (EditText) findViewById(R.id.checkoutImpsMmid);
		et_checkoutImpsOtp= (EditText) findViewById(R.id.checkoutImpsOtp);
		et_checkoutImpsBankcode= (EditText) findViewById(R.id.checkoutImpsBankCode);
		checkbox_vault_imps = (CheckBox)findViewById(R.id.checkoutImpsVaultCB);

		checkout_netbanking_container=(ViewGroup)findViewById(R.id.checkout_payment_container_netbanking);
		checkout_card_container=(ViewGroup)findViewById(R.id.checkout_payment_container_card);
		checkout_imps_container=(ViewGroup)findViewById(R.id.checkout_payment_container_imps);

		//Merchant Reference values
		et_c1 = (EditText) findViewById(R.id.c1);
		et_c2 = (EditText) findViewById(R.id.c2);
		et_c3 = (EditText) findViewById(R.id.c3);


		radio_grp_si = (RadioGroup) findViewById(R.id.radio_grp_si);
		checkout_si_container=(ViewGroup)findViewById(R.id.checkout_si_container);

		// Pre-fills today's date as dd-MM-yyyy; callPaymentActivity formats its own date instead
		// of reading this field.
		String transactionDateTime = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
		et_transactionDateTime.setText(transactionDateTime);

		// Today's day, 0-based month and year are cached in fields for the default date texts and
		// as the initial picker dates.
		cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		etStartDate = (EditText)findViewById(R.id.et_debit_start_date);
		etEndDate = (EditText)findViewById(R.id.et_debit_end_date);
		etAmountDebit = (EditText)findViewById(R.id.et_amount_debit);
		ibStartDate = (ImageButton)findViewById(R.id.eb_start_date);
		ibEndDate = (ImageButton)findViewById(R.id.eb_end_date);
		// All four containers start hidden; only onItemSelected (for "IMPS") and the yes radio
		// button make one visible.
		checkout_netbanking_container.setVisibility(View.GONE);
		checkout_card_container.setVisibility(View.GONE);
		checkout_imps_container.setVisibility(View.GONE);
		checkout_si_container.setVisibility(View.GONE);
		// Must run after the date and amount fields are looked up and the day, month and year
		// fields are set, since it writes into those views from those values.
		setInitialViewInstrumentValues();
		// A null key listener stops typing in the date fields, so they change only through the
		// date pickers.
		etStartDate.setKeyListener(null);
		etEndDate.setKeyListener(null);
		radio_grp_si.setOnCheckedChangeListener(this);
		ibStartDate.setOnClickListener(this);
		ibEndDate.setOnClickListener(this);
		// Unless the no button is the one checked (including when nothing is checked), the
		// instruction container is set hidden again; only choosing yes shows it.
		if(radio_grp_si.getCheckedRadioButtonId() != R.id.radio_si_no)
			showInstructionContainer(false);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	// Writes the default standing-instruction dates and limit. Day and month are zero-padded, so
	// day 5 with month index 2 gives "05-03-" followed by the year and a trailing space. The end
	// date is the same day 20 years later, and the debit limit defaults to "1.00".
	private void setInitialViewInstrumentValues() {
		// Calendar months are 0-based, so 1 is added before formatting.
		int month_1 = month+1;
		String date_ddmmyyyy = day + "" ;
		String month_mm = month_1+"";
		if(day>0 && day<10)
			date_ddmmyyyy = "0"+day;
		if(month_1>0 && month_1<10)
			month_mm = "0"+month_1;

		etStartDate.setText(date_ddmmyyyy+"-"+month_mm+"-"+year+" ");
		etEndDate.setText(date_ddmmyyyy+"-"+month_mm+"-"+(year+20)+" ");
		etAmountDebit.setText("1.00");
	}

	// Builds the Checkout and launches the payment screen. It returns without launching when a
	// card or IMPS entry gives both a saved id and fresh details. Otherwise it fills transaction,
	// consumer, instruction, instrument and cart data, and starts PaymentModesActivity only if the
	// device reports connectivity.
	private void callPaymentActivity() {
		Checkout checkout = new Checkout();
		checkout.setMerchantIdentifier("YOUR_MERCHANT_ID");
		// The transaction id is "TXN" followed by the current epoch milliseconds, giving a new
		// value for each call.
		checkout.setTransactionIdentifier("TXN"+ System.currentTimeMillis());
		// The order id serves both as the transaction reference and, further down, as the consumer
		// identifier.
		checkout.setTransactionReference(String.valueOf(checkoutDTO.getOrder_id()));
		checkout.setTransactionType("Sale");
		checkout.setTransactionSubType("Debit");
		checkout.setTransactionCurrency("INR");
		// The amount comes from totalamountpay of whichever cart object was loaded, passed through
		// CommonUtil.round with 2 and turned into a string.
		if(single.equalsIgnoreCase("yes"))
			checkout.setTransactionAmount(String.valueOf(CommonUtil.round(notesDetailsDTO.getAmount_detail().getTotalamountpay(),2)));
		else
			checkout.setTransactionAmount(String.valueOf(CommonUtil.round(notesList.getAmount_detail().getTotalamountpay(),2)));

		checkout.setTransactionDateTime(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
		checkout.setConsumerIdentifier(String.valueOf(checkoutDTO.getOrder_id()));
		checkout.setConsumerEmailID(checkoutDTO.getS_email());
		checkout.setConsumerMobileNumber(checkoutDTO.getS_mobile_no());

		checkout.setConsumerAccountNo("");

		// With nothing checked the group returns View.NO_ID, findViewById yields null, and action
		// "D" is sent; yes sends "Y" with instruction details, and no sends "N".
		RadioButton rb = (RadioButton)findViewById(radio_grp_si.getCheckedRadioButtonId());
		if(rb== null)
			checkout.setPaymentInstructionAction("D");
		else {
			if (rb.getId() == R.id.radio_si_yes) {
				checkout.setPaymentInstructionAction("Y");

				String frequency = "";
				String amountType = "";

				// Labels are mapped back to codes; if a label were missing from its map, an empty
				// code would be sent.
				if(mapInstrumentFrequency.containsKey(spinner_frequency.getSelectedItem().toString()))
					frequency = mapInstrumentFrequency.get(spinner_frequency.getSelectedItem().toString());
				if(mapInstrumentAmountType.containsKey(spinner_amountType.getSelectedItem().toString()))
					amountType = mapInstrumentAmountType.get(spinner_amountType.getSelectedItem().toString());
				checkout.setPaymentInstructionType(amountType);
				// The limit and the start and end dates are sent as raw field text, in dd-MM-yyyy
				// form and with the trailing space the default dates carry.
				checkout.setPaymentInstructionLimit(etAmountDebit.getText().toString());
				checkout.setPaymentInstructionFrequency(frequency);
				checkout.setPaymentInstructionStartDateTime(etStartDate.getText().toString());
				checkout.setPaymentInstructionEndDateTime(etEndDate.getText().toString());
			} else {
				checkout.setPaymentInstructionAction("N");
			}
		}

		//Add Payment Instrument details
		if (spinner.getSelectedItem().toString().equalsIgnoreCase("Cards")) {
			if (!et_checkoutVaultedCardId.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutCardNo.getText().toString().equalsIgnoreCase("")){

				Toast.makeText(getApplicationContext(), "Please Enter either Card id or Card No",
						Toast.LENGTH_LONG).show();
				return;

			} else if (!et_checkoutCardNo.getText().toString().equalsIgnoreCase("")) {
				checkout.setTransactionMerchantInitiated("Y");
				checkout.setPaymentInstrumentIdentifier(et_checkoutCardNo.getText().toString());
				checkout.setPaymentInstrumentExpiryMonth(et_checkoutExpMonth.getText().toString());
				checkout.setPaymentInstrumentExpiryYear(et_checkoutExpYear.getText().toString());
				checkout.setPaymentInstrumentVerificationCode(et_checkoutCardCVV.getText().toString());
				checkout.setPaymentInstrumentHolderName(et_checkoutCardHolderName.getText().toString());

				if (checkbox_vault_card.isChecked()) {
					checkout.setTransactionIsRegistration("Y");
				} else {
					checkout.setTransactionIsRegistration("N");
				}

			} else if (!et_checkoutVaultedCardId.getText().toString().equalsIgnoreCase("")) {
				checkout.setTransactionMerchantInitiated("Y");
				checkout.setPaymentInstrumentToken(et_checkoutVaultedCardId.getText().toString());
				checkout.setPaymentInstrumentVerificationCode(et_checkoutCardCVV.getText().toString());

			}
		} else if (spinner.getSelectedItem().toString().equalsIgnoreCase("IMPS")) {
			if (!et_checkoutVaultedImpsId.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutImpsMmid.getText().toString().equalsIgnoreCase("")){

				Toast.makeText(getApplicationContext(), "Please Enter either saved IMPS id or Fresh IMPS details",
						Toast.LENGTH_LONG).show();
				return;

			} else if (!et_checkoutImpsMmid.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutImpsMobNo.getText().toString().equalsIgnoreCase("")
					&& et_checkoutImpsMobNo.getText().toString().length() == 10
					&& !et_checkoutImpsOtp.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutImpsBankcode.getText().toString().equalsIgnoreCase("")) {

				checkout.setTransactionMerchantInitiated("Y");
				checkout.setPaymentMethodToken(et_checkoutImpsBankcode.getText().toString());
				checkout.setPaymentInstrumentIdentifier(et_checkoutImpsMmid.getText().toString());
				// Replaces the consumer mobile number set earlier from checkoutDTO with the number
				// entered for IMPS.
				checkout.setConsumerMobileNumber(et_checkoutImpsMobNo.getText().toString());
				checkout.setPaymentInstrumentVerificationCode(et_checkoutImpsOtp.getText().toString());
				if (checkbox_vault_imps.isChecked()) {
					checkout.setTransactionIsRegistration("Y");
				} else {
					checkout.setTransactionIsRegistration("N");
				}
			} else if (!et_checkoutVaultedImpsId.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutImpsBankcode.getText().toString().equalsIgnoreCase("")
					&& !et_checkoutImpsOtp.getText().toString().equalsIgnoreCase("")) {

				checkout.setTransactionMerchantInitiated("Y");
				checkout.setPaymentMethodToken(et_checkoutImpsBankcode.getText().toString());
				checkout.setPaymentInstrumentToken(et_checkoutVaultedImpsId.getText().toString());
				checkout.setPaymentInstrumentVerificationCode(et_checkoutImpsOtp.getText().toString());
			}
		} else {
			// For every other mode, an entered bank code is sent as the payment method token; an
			// empty field leaves it unset.
			if (!et_checkoutBankCode.getText().toString().equalsIgnoreCase("")) {
				checkout.setTransactionMerchantInitiated("Y");
				checkout.setPaymentMethodToken(et_checkoutBankCode.getText().toString());
			}


		}
		// one cart item per tutor share
		if(single.equalsIgnoreCase("yes"))
		{
			// Each cart item gets the tutor id, the tutor amount, "0.0", the nactus amount (both
			// amounts rounded to 2 places) and four empty strings. The single path takes its tutor
			// amount from checkoutDTO, not from the breakdown.
			checkout.addCartItem(String.valueOf(notesDetailsDTO.getAmount_detail().getAmountbrk().getTutor_id()),
					String.valueOf(CommonUtil.round(checkoutDTO.getTutor_amount(),2)),"0.0",String.valueOf(CommonUtil.round(notesDetailsDTO.getAmount_detail().getAmountbrk().getNactusAmount(),2)),"","","","");
		}
		else
		{
			// One item per breakdown entry of the list, so an empty breakdown adds no cart items.
			for(int i=0;i<notesList.getAmount_detail().getAmountbrk().size();i++)
			{
				checkout.addCartItem(String.valueOf(notesList.getAmount_detail().getAmountbrk().get(i).getTutor_id()),
						String.valueOf(CommonUtil.round(notesList.getAmount_detail().getAmountbrk().get(i).getTutor_amount(),2)),"0.0", String.valueOf(CommonUtil.round(notesList.getAmount_detail().getAmountbrk().get(i).getNactusAmount(),2)),"","","","");
			}
		}
		// For a single item the description is "<tutor id> ::<tutor name>"; the list path sends an
		// empty description.
		String cartDescription = single.equalsIgnoreCase("yes") ? notesDetailsDTO.getAmount_detail().getAmountbrk().getTutor_id()+" ::"+notesDetailsDTO.getAmount_detail().getAmountbrk().getTutor_name() : "";
		checkout.setCartDescription(cartDescription);


		// Without connectivity only a toast is shown and the Checkout is dropped.
		if(ConnectionDetector.getConnectivityStatus(getApplicationContext())){

			Intent intent = new Intent(CheckoutActivity.this,PaymentModesActivity.class);
			intent.putExtra("checkoutData", (Checkout) checkout);
			intent.putExtra("paynimo.payment.publicKey","YOUR_PAYNIMO_PUBLIC_KEY");
			// The spinner label is passed as the requested payment mode, so the payment screen
			// opens on the mode chosen here.
			intent.putExtra("paynimo.payment.requestedPaymentMode",spinner.getSelectedItem().toString());
			// 7281 is the request code that onActivityResult checks before handling any result.
			startActivityForResult(intent, 7281);
			} else {
			Toast.makeText(getApplicationContext(), "Please check your network connection",
					Toast.LENGTH_LONG).show();
		}
	}
	// Handles only request 7281, in three independent checks on resultCode: RESULT_OK, -2 and
	// RESULT_CANCELED. Any exception while reading a RESULT_OK payload is caught and printed, so
	// that result is dropped with no server update.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 7281) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d(TAG, "Result Code :-1");
				// the request code passed to startActivityForResult is returned here
				String merchantResponseMessage = "";
				if (data != null) {
					Checkout checkoutData;
					try {
						// The payment screen returns the Checkout under the same "checkoutData"
						// key it was sent with.
						checkoutData = (Checkout) data.getSerializableExtra("checkoutData");
						Log.d("Checkout Response Object",checkoutData.getMerchantResponsePayload().toString());
						String transactionType = checkoutData.getMerchantRequestPayload().getTransaction().getType();
						String transactionSubType = checkoutData.getMerchantRequestPayload().getTransaction().getSubType();
						// Type and subtype are read from the request payload. PREAUTH/RESERVE is
						// judged on status "0200", every other type on "0300", and only the second
						// path posts a purchase update.
						if(transactionType!=null && transactionType.equalsIgnoreCase("PREAUTH")
								&& transactionSubType!=null && transactionSubType.equalsIgnoreCase("RESERVE")) {
							if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0200")) {
								Toast.makeText(getApplicationContext(), "Transaction Status - Success",
										Toast.LENGTH_LONG).show();
								Log.v("TRANSACTION STATUS === >>> ", "SUCCESS");
								// An empty instruction status code is logged as not initiated,
								// "0200" as success and anything else as failure.
								if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction()
										.getInstruction().getStatusCode().equalsIgnoreCase("")) {
									Log.v("TRANSACTION SI STATUS === >>> ", "SI Transaction Not Initiated");
								} else if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction()
										.getInstruction().getStatusCode().equalsIgnoreCase("0200")) {
									Log.v("TRANSACTION SI STATUS === >>> ", "SUCCESS");
								} else {
									Log.v("TRANSACTION SI STATUS === >>> ", "FAILURE");
								}
							} else {
								Log.v("TRANSACTION STATUS === >>> ", "FAILURE");
								Toast.makeText(getApplicationContext(), "Transaction Status - Failure",
										Toast.LENGTH_LONG).show();
							}
						}
						else{
						// Success here needs the payment transaction status to equal "0300",
						// ignoring case.
						if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
							Toast.makeText(getApplicationContext(), "Transaction Status - Success",
									Toast.LENGTH_LONG).show();
							Log.v("TRANSACTION STATUS === >>> ", "SUCCESS");
							// A null instruction or an empty instruction status both count as no
							// standing instruction being started.
							if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction() == null
									|| checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction()
									.getInstruction().getStatusCode().equalsIgnoreCase("")) {
								Log.v("TRANSACTION SI STATUS === >>> ", "SI Transaction Not Initiated");
							} else if (checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction()
									.getInstruction().getStatusCode().equalsIgnoreCase("0300")) {
								Log.v("TRANSACTION SI STATUS === >>> ", "SUCCESS");
							} else {
								Log.v("TRANSACTION SI STATUS === >>> ", "FAILURE");
							}
							// purchase details sent to the server
							purchase_obj = new JSONObject();
							// Payer, notes, tutor and price fields come from checkoutDTO; bank
							// selection code, transaction time, merchant transaction id and
							// payment identifier come from the response payload.
							purchase_obj.put("s_id", checkoutDTO.getS_id());
							purchase_obj.put("s_email", checkoutDTO.getS_email());
							purchase_obj.put("s_no", checkoutDTO.getS_mobile_no());
							purchase_obj.put("n_id", checkoutDTO.getNotes_id());
							purchase_obj.put("t_id", checkoutDTO.getT_id());
							purchase_obj.put("n_price", checkoutDTO.getNotes_price());
							purchase_obj.put("txn_bank_code", checkoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode());
							purchase_obj.put("txn_date_time", checkoutData.getMerchantResponsePayload().getPaymentMethod()
									.getPaymentTransaction().getDateTime());
							purchase_obj.put("tpsl_txn_id", checkoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier());
							purchase_obj.put("identifier", checkoutData.getMerchantResponsePayload().getPaymentMethod().
									getPaymentTransaction().getIdentifier());

							// JSONObject.put can throw JSONException, which the catch below
							// absorbs; the request is only made once every field is in place.
							CallServiceForPurchaseUpdate(purchase_obj.toString());
						} else {
							Log.v("TRANSACTION STATUS === >>> ", "FAILURE");
							Toast.makeText(getApplicationContext(), "Transaction Status - Failure",
									Toast.LENGTH_LONG).show();
						}
					}
						// Concatenates the response's status, error, mandate, bank, amount and
						// identifier fields into one multi-line summary, one label and value per
						// line.
						merchantResponseMessage = "StatusCode : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode() +" \n"+
								"StatusMessage : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage() +" \n"+
								"ErrorMessage : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage() +" \n"+
								"SI Mandate Id : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() +" \n"+
								"SI Mandate Status "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode() +"\n"+
								"SI Mandate Error Code : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode() +"\n"+
								"BankSelectionCode : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode() +"\n"+
								"InstrumentAliasName : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName() +"\n"+
								"Amount : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount() +"\n"+
								"DateTime : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime() +"\n"+
								"Token : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getToken() +"\n"+
								"MerchantTransactionIdentifier : "+checkoutData.getMerchantResponsePayload().getMerchantTransactionIdentifier() +"\n"+
								"Identifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier() +"\n"+
								"BankReferenceIdentifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier() +"\n"+
								"RefundIdentifier : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier() +"\n"+
								"BalanceAmount : "+checkoutData.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount();
					} catch (Exception e) {
						// Catches everything, including JSON errors and a missing payload, so the
						// activity stays open with no server call.
						e.printStackTrace();
					}

				}

			}
			// Code -2 reports an error while forming or starting the payment; the toast and logs
			// are shown only when both error extras are present.
			if (resultCode == -2) {
				Log.d(TAG, "get an error");
				// Error while forming the request or initiating the payment; code and description come in data.

				if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
					String errorCode = data.getStringExtra("error_code");
					String errorDesc = data.getStringExtra("error_description");
					Toast.makeText(getApplicationContext(), " Got error :" + errorCode + "--- " + errorDesc,
							Toast.LENGTH_LONG).show();
					Log.d(TAG+" Code ====>>", errorCode);
					Log.d(TAG+" Desc===>>>>", errorDesc);
					Toast.makeText(getApplicationContext(), "Errror code :  " + errorCode + "\n" + "Error Desc :"
							+ errorDesc, Toast.LENGTH_LONG).show();

				}
			}
			// RESULT_CANCELED is what the payment screen returns when the user backs out.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				Toast.makeText(getApplicationContext(), "Transaction Aborted by User",
						Toast.LENGTH_LONG).show();
				Log.d(TAG, "User pressed back button");
			}
		}
	}

	// Sends the notesorder action with the order id and the purchase JSON. RequestCall gets this
	// activity as both context and listener, with PURCHASE_RESPONSE as the code that
	// onTaskComplete matches. Without a network connection nothing is sent and the screen stays
	// open.
	private void CallServiceForPurchaseUpdate(String orderData) {
		if (CommonUtil.isNetworkConnected(this)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "notesorder");
			params.put("order_id",String.valueOf( checkoutDTO.getOrder_id()));
			params.put("ord_data", orderData);
			RequestCall requestCall = new RequestCall(this, params, null, this,
					PURCHASE_RESPONSE);
		}
	}

	private void sendScroll() {
		// The Handler is bound to the calling thread's looper, so this must be called on the UI
		// thread for the posted scroll to run there.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Waits 100 ms off the UI thread before posting the scroll to the bottom and
				// focusing the response text.
				try
				{Thread.sleep(100);}
				catch (InterruptedException e){
					// ignored
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
						tv_response.requestFocus();
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.checkout_btn)
		{
			tv_response.setText("");
			callPaymentActivity();
		}
		else if(v.getId() == R.id.eb_start_date)
		{
			showDialog(START_DATE_DIALOG_ID);
		}
		else if(v.getId() == R.id.eb_end_date)
		{
			showDialog(END_DATE_DIALOG_ID);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {

		if(parent.getId() == R.id.spinner1) {
			String selectedItem = parent.getItemAtPosition(position).toString();

			if(selectedItem.equalsIgnoreCase("All")){
				checkout_netbanking_container.setVisibility(View.GONE);
				checkout_card_container.setVisibility(View.GONE);
				checkout_imps_container.setVisibility(View.GONE);
			}
			else if(selectedItem.equalsIgnoreCase("Cards")){
				checkout_netbanking_container.setVisibility(View.GONE);
				checkout_card_container.setVisibility(View.GONE);
				checkout_imps_container.setVisibility(View.GONE);
			}
			else if(selectedItem.equalsIgnoreCase("Netbanking") || selectedItem.equalsIgnoreCase("CashCards") || selectedItem.equalsIgnoreCase("EMI") || selectedItem.equalsIgnoreCase("Wallet")){
				checkout_netbanking_container.setVisibility(View.GONE);
				checkout_card_container.setVisibility(View.GONE);
				checkout_imps_container.setVisibility(View.GONE);
			}

			else if(selectedItem.equalsIgnoreCase("IMPS")){
				checkout_netbanking_container.setVisibility(View.GONE);
				checkout_card_container.setVisibility(View.GONE);
				checkout_imps_container.setVisibility(View.VISIBLE);
			}
			else{
				System.out.println("else");
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	RadioGroup radio_grp_si;
	ViewGroup checkout_si_container;//Container View
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	private GoogleApiClient client;

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		if (id == R.id.radio_si_yes) // On Select YES
		{
			showInstructionContainer(true);

		} else if (id == R.id.radio_si_no) // On Select NO
		{
			showInstructionContainer(false);
		}
	}

	// date Picker
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The start picker opens on today and the end picker on the same day 20 years ahead,
		// matching the defaults from setInitialViewInstrumentValues; an unknown id returns null.
		switch (id) {
			case START_DATE_DIALOG_ID:
				return new DatePickerDialog(this, startDatePickerListener,year,
						month, day);
			case END_DATE_DIALOG_ID:
				return new DatePickerDialog(this, endDatePickerListener,year+20,
						month, day);
		}
		return null;
	}
	// Writes the picked start date as zero-padded dd-MM-yyyy with no trailing space, unlike the
	// default text; month 0 with day 7 gives "07-01-" and the year.
	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			int month_1 = selectedMonth + 1;
			String date_ddmmyyyy = selectedDay + "";
			String month_mm = month_1 + "";
			if (selectedDay > 0 && selectedDay < 10)
				date_ddmmyyyy = "0" + selectedDay;
			if (month_1 > 0 && month_1 < 10)
				month_mm = "0" + month_1;

			etStartDate.setText(date_ddmmyyyy + "-" + month_mm + "-"
					+ selectedYear);

		}

	};
	// Same formatting as the start listener, written to the end date field.
	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
							  int selectedMonth, int selectedDay) {
			int month_1 = selectedMonth + 1;
			String date_ddmmyyyy = selectedDay + "";
			String month_mm = month_1 + "";
			if (selectedDay > 0 && selectedDay < 10)
				date_ddmmyyyy = "0" + selectedDay;
			if (month_1 > 0 && month_1 < 10)
				month_mm = "0" + month_1;

			etEndDate.setText(date_ddmmyyyy + "-" + month_mm + "-"
					+ selectedYear);

		}

	};

	private void showInstructionContainer(boolean showInstructionContinerer)
	{
		if(showInstructionContinerer)
		{
			checkout_si_container.setVisibility(View.VISIBLE);
		}
		else
		{

			checkout_si_container.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskComplete(String result, int requestCode) {

		if(requestCode==PURCHASE_RESPONSE)
		{
			System.out.println("PURCHASE_RESPONSE:-"+result);
			try {
				JSONObject jobj=new JSONObject(result);
				boolean status=jobj.getBoolean("status");
				if(status)
				{

					Toast.makeText(CheckoutActivity.this, jobj.getString("message"), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(CheckoutActivity.this, StudentHomeWithMenu.class);
					intent.putExtra("Notes_purchased", "Notes_purchased");
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
		}
	}

	// onStart and onStop only call through to the superclass.
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


}
