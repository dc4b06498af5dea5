/*
 * Runs the sign-in screen. When the view is created it loads a list of country dialing codes, then
 * checks the typed user name and password and posts a login request. On a good response it stores
 * the session in two session managers and opens a home screen chosen by role and licence flags.
 * Both network calls come back through onTaskComplete, which tells them apart by request code:
 * 5000 for countries, 1 for login and LOGIN_RESET for logging out other devices. A country picked
 * in the dialog arrives through countryCodeChange and sets the id sent with numeric user names. A
 * response that flags siblings fills a spinner, and the next login must then name a sibling.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.ForgotPassword;
import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StoreListActivity;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.CountryCodeAdapter;
import pws.nactus.dto.CountryCode;
import pws.nactus.dto.CountryCodeDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.listener.OnCountryCodeChange;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.Constants;
import pws.nactus.util.SessionManager;

public class LoginFragment extends Fragment implements View.OnClickListener,
		AsyncTaskCompleteListener<String>, TextWatcher, OnCountryCodeChange {
	private Activity activity;
	private EditText userName, password;

	private Intent mIntent;
	private static final String ARG_SECTION_NUMBER = "section_number";
	private Tracker mTracker;
	SessionManager sessionManager;
	private LinearLayout spr_layout;
	private Spinner spr_user;
	private ArrayList<UserDTO> siblingUsers;
	/**
	 * Last parsed login response; onClick reads its is_sibling flag to decide whether the next
	 * login must carry a chosen sibling's id.
	 */
	private UserDTO userDTO;
	private int userId;
	private OnlinePrepSessionManager onlineManager;
	/**
	 * Request code for the call that logs the user out of other devices; onTaskComplete routes its
	 * reply by this value.
	 */
	private final int LOGIN_RESET = 300;
	/**
	 * Read from the host activity's intent in onCreate and passed on to StudentHomeWithMenu after
	 * a student login.
	 */
	private boolean isPurchasing;
	private CountryCodeDTO countryCodeDTO;
	/**
	 * Sent as country_id with all-digit user names until the user picks another country in the
	 * dialog.
	 */
	private String countryCodeId = "1";
	/**
	 * Shared with the CountryCodeAdapter built in onClick; the country response clears and refills
	 * this same list instead of replacing it.
	 */
	ArrayList<CountryCode> arrCountry;
	private TextView tvCountryCode;
	private String selectedCountryCode;

	public LoginFragment() {
	}

	public static LoginFragment newInstance(boolean isFromDeepLink) {

		LoginFragment fragment = new LoginFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean("isPurchasing", isFromDeepLink);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the view exists, so the country response and the picker dialog always
		// have a non-null list to use.
		arrCountry = new ArrayList<CountryCode>();
		activity = getActivity();
		// Kept so that deep-link extras can be copied onto the next screen after a student login.
		mIntent = activity.getIntent();
		isPurchasing = mIntent.getBooleanExtra("isPurchasing", false);
		mTracker = ((MyApplication) activity.getApplication())
				.getDefaultTracker();

		Log.i("TAG", "Manufacture: " + android.os.Build.MANUFACTURER);
		Log.i("TAG", "DEVICE " + android.os.Build.DEVICE);
		Log.i("TAG", "MODEL: " + android.os.Build.MODEL);
		Log.i("TAG", "PRODUCT " + android.os.Build.PRODUCT);
		Log.i("TAG", "Version Code: " + android.os.Build.VERSION.RELEASE);
		Log.i("TAG", "SERIAL: " + android.os.Build.SERIAL);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, so each return to this screen is counted as a new screen view.
		mTracker.setScreenName("Login");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater
				.inflate(R.layout.fragment_login, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userName = (EditText) view.findViewById(R.id.et_user);
		password = (EditText) view.findViewById(R.id.et_password);
		spr_layout = (LinearLayout) view.findViewById(R.id.spr_layout);
		spr_user = (Spinner) view.findViewById(R.id.spr_user);
		tvCountryCode = (TextView) view.findViewById(R.id.tvCountryCode);
		tvCountryCode.setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.iv_show_pass).setOnClickListener(this);
		view.findViewById(R.id.btn_forgot).setOnClickListener(this);
		userName.addTextChangedListener(this);
		((TextView) view.findViewById(R.id.tvAppVersion)).setText("Ver: 6.10.12");
		((ImageView) view.findViewById(R.id.ivLogoLogin))
				.setImageResource(R.drawable.logo_anand_aim);
		// Second watcher on the user name, next to the fragment's own trimming watcher; it only
		// toggles the country-code label.
		userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Country code only applies to numeric (mobile number) input
				if (s != null)
				{
				 String  stream  = s.toString();
					// matches() must cover the whole string, and the leading and trailing .* let a
					// letter anywhere count. "98765" shows the label, "abc12" hides it, and empty
					// text shows it.
					if (stream.matches(".*[a-zA-Z]+.*")){
						tvCountryCode.setVisibility(View.GONE);
					}
					else {
						tvCountryCode.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Requested on every view creation; when offline no request is made and the country list
		// stays empty.
		callServiceForCountryCode();
	}
	private void callServiceForCountryCode() {
		HashMap<String, String> map = new HashMap<>();
		map.put("action", "countries_list");
		if (CommonUtil.isNetworkConnected(getActivity())) {
			// Request code 5000 tells onTaskComplete to parse the reply as the country list.
			new RequestCall(getActivity(), map, null, this,
					5000, false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_forgot:

			// This local Intent is separate from the mIntent field; it prefills the
			// forgot-password screen with whatever was typed as the mobile.
			Intent mIntent = new Intent(activity, ForgotPassword.class);

			mIntent.putExtra("mobile", userName.getText().toString());
			startActivity(mIntent);
			mTracker.send(new HitBuilders.EventBuilder()
					.setLabel("Forgot password").setCategory("Forgot password")
					.setAction("Forgot password").build());

			break;
		case R.id.btn_login:

			mTracker.send(new HitBuilders.EventBuilder().setLabel("Signin")
					.setCategory("Signin").setAction("Signin").build());

			// Sibling mode applies only after an earlier response set is_sibling to 1; before any
			// login userDTO is null, so the plain path runs.
			if (userDTO != null && (userDTO.getIs_sibling() == 1)) {
				callServicesForLogin(true);
			} else {
				callServicesForLogin(false);
			}

			break;
		case R.id.iv_show_pass:

			// The tag records the state: null or "0" means masked, so the text is shown and the
			// tag becomes 1; any other value masks the text again and stores 0. The cursor is put
			// back at the end of the text after each switch.
			if (v.getTag() != null && !v.getTag().toString().equals("0")) {

				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				int pos = password.getText().length();
				password.setSelection(pos);
				// setTag(0) stores an Integer whose toString() is "0", which the check above
				// treats as masked on the next tap.
				v.setTag(0);
			} else {
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				int pos = password.getText().length();
				password.setSelection(pos);
				v.setTag(1);
			}
			break;

			// A new dialog and adapter are built on each tap; the adapter gets this fragment,
			// which implements OnCountryCodeChange, so a picked country comes back through
			// countryCodeChange.
			case R.id.tvCountryCode:
				final Dialog dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.dialog_country_code);
				final CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter
						(this, dialog, null, arrCountry);
				final EditText editSearch = (EditText) dialog.findViewById(R.id.inputSearch);
				editSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Every change to the search text re-filters the adapter by the current
						// text.
						if (s != null) {
							if (countryCodeAdapter != null) {
								countryCodeAdapter.getFilter().filter(s);
							}
						}
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				RecyclerView rvCountryName = (RecyclerView) dialog.findViewById(R.id.recyclerView);
				rvCountryName.setLayoutManager(new LinearLayoutManager(getActivity()));
				rvCountryName.getLayoutManager().setAutoMeasureEnabled(true);
				rvCountryName.setNestedScrollingEnabled(true);
				rvCountryName.setHasFixedSize(true);
				rvCountryName.setAdapter(countryCodeAdapter);

				dialog.show();
				break;
		default:
			break;
		}
	}

	private void callServicesForLogin(boolean isSibling) {

		// Device details are gathered before validation, so they are built even when a check below
		// stops the request.
		JSONObject deviceDetail = new JSONObject();

		try {
			deviceDetail.put("Manufacture", Build.MANUFACTURER);
			deviceDetail.put("DEVICE", Build.DEVICE);
			deviceDetail.put("MODEL", Build.MODEL);
			deviceDetail.put("PRODUCT", Build.PRODUCT);
			deviceDetail.put("Version", Build.VERSION.RELEASE);
			deviceDetail.put("SERIAL", Build.SERIAL);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Checks run in order: empty user name, empty password, password shorter than 6, then
		// network. The first failure shows an alert and nothing is sent; offline nothing is sent
		// and nothing is shown. For example, a 5-character password gets the password_must_be_full
		// alert.
		if (userName.getText().toString().length() == 0)
			CommonUtil.errorAleart(activity, "Sample Coaching Centre",
					getResources().getString(R.string.enter_mobile_username));

		else if (password.getText().toString().length() == 0)

			CommonUtil.errorAleart(activity, "Sample Coaching Centre",
					getResources().getString(R.string.password_required));

		else if (password.getText().toString().length() < 6)
			CommonUtil.errorAleart(activity, "Sample Coaching Centre",
					getResources().getString(R.string.password_must_be_full));

		else if (CommonUtil.isNetworkConnected(activity)) {

			CommonUtil.hideSoftKeyboard(activity);

			final HashMap<String, String> map = new HashMap<>();

			map.put("action", "login");
			map.put("mobile", userName.getText().toString());
			map.put("password", password.getText().toString());
			map.put("deviceDetail", deviceDetail.toString());
			// Only all-digit user names carry country_id; "+9198" or any name with letters is sent
			// without it.
			if (userName.getText().toString().matches("[0-9]+")) {
				map.put("country_id", countryCodeId);
			}
			// Last segment of the application package name
			map.put("package_name", "pws.nactus.aim178841"
					.split("\\.")[2]);

			// The push token is cached in Constants.GCM_TOKEN; when it is missing, it is fetched
			// from FirebaseInstanceId and that result is cached and sent as it is.
			if (Constants.GCM_TOKEN != null) {

				map.put("device_id", Constants.GCM_TOKEN);
			} else {
				String refreshedToken = FirebaseInstanceId.getInstance()
						.getToken();
				Constants.GCM_TOKEN = refreshedToken;
				map.put("device_id", Constants.GCM_TOKEN);
			}
			map.put("device", "android");
			if (isSibling) {

				// Position 0 is the "Select User" placeholder added in onTaskComplete, so a real
				// sibling must be chosen; the return skips the request entirely.
				if (spr_user.getSelectedItemPosition() == 0) {
					Toast.makeText(getContext(), "Please select user Name",
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// Siblings are matched by first name, ignoring case; if two share a first
					// name, the later one's id wins because put() overwrites user_id.
					for (int i = 0; i < userDTO.getSibling_users().size(); i++) {
						if (spr_user.getSelectedItem()
								.toString()
								.equalsIgnoreCase(
										userDTO.getSibling_users()
												.get(i)
												.getFirst_name())) {

							map.put("user_id", String.valueOf(userDTO
									.getSibling_users().get(i).getId()));
						}

					}

				}
			}

			// Request code 1 routes the reply to the login branch of onTaskComplete.
			new RequestCall(activity, map, null, this, 1);

		}
	}

	@Override
	public void onTaskComplete(String response, int requestCode) {

		switch (requestCode) {
		case 1:
			// Replaces the previous response on every login reply; onClick uses this value on the
			// next tap.
			userDTO = new Gson().fromJson(response, UserDTO.class);

			if (userDTO.isStatus()) {

				// The same name, role, id, tokens, device id, chat name and user JSON are written
				// to both session managers, but mobile, password, role type and ERP licence go
				// only to SessionManager.
				sessionManager = new SessionManager(activity);
				onlineManager = new OnlinePrepSessionManager(activity);
				sessionManager.createLoginSession(userDTO.getUser().getName(),
						userDTO.getUser().getRole());
				onlineManager.createLoginSession(userDTO.getUser().getName(),
						userDTO.getUser().getRole());
				sessionManager.saveuserId(userDTO.getId());
				if (userDTO.getUser().getRole_user_type() != null)
					sessionManager.saveRoleUserType(userDTO.getUser()
							.getRole_user_type());

				sessionManager.saveErpLicence(userDTO.isErp_license_status());
				onlineManager.saveuserId(userDTO.getId());
				// Tokens are saved only when the result and its access token exist; the refresh
				// token is saved with them without a check of its own.
				if (userDTO.getResult() != null
						&& userDTO.getResult().getAccess_token() != null) {
					sessionManager
							.saveToken(userDTO.getResult().getAccess_token());
					sessionManager.saveRefreshToken(userDTO.getResult()
							.getRefresh_token());
					onlineManager.saveToken(userDTO.getResult()
							.getAccess_token());
					onlineManager.saveRefreshToken(userDTO.getResult()
							.getRefresh_token());
				}

				sessionManager.saveDeviceId(Constants.GCM_TOKEN);
				sessionManager.saveChatUserName(userDTO.getUser().getUsername());
				sessionManager.saveUserInfo(CommonUtil.getGson().toJson(
						userDTO.getUser()));
				onlineManager.saveDeviceId(Constants.GCM_TOKEN);
				onlineManager.saveChatUserName(userDTO.getUser().getUsername());
				onlineManager.saveUserInfo(CommonUtil.getGson().toJson(
						userDTO.getUser()));

				sessionManager.saveUserMobile(userDTO.getUser().getMobile());
				// The password is read from the field when the reply arrives, not from the value
				// that was sent.
				sessionManager.saveUserPassword(password.getText().toString());

				/*** Route students by ERP licence / e-course status *** */
				if (((String) sessionManager.getUserDetails().get("role"))
						.equalsIgnoreCase("Student")) {

					if (userDTO.isErp_license_status()) {
						Intent intent = new Intent(activity,
								StudentHomeWithMenu.class);

						// All original extras are copied only when is_deep_link_flag is true;
						// isPurchasing is then set over them.
						if (mIntent != null
								&& mIntent.getBooleanExtra(
										"is_deep_link_flag", false))
							intent.putExtras(mIntent.getExtras());

						intent.putExtra("isPurchasing", isPurchasing);
						startActivity(intent);

						// finishAffinity closes every activity in the task, so Back cannot return
						// to the login screen.
						ActivityCompat.finishAffinity(activity);
						activity.finish();
					} else {

						if (userDTO.isEcourse_status()) {

							startActivity(new Intent(activity,
									StoreListActivity.class));
							ActivityCompat.finishAffinity(activity);
							activity.finish();

						} else {

							sessionManager.logoutUser();

							Toast.makeText(activity,
									"You are not allowed to login here",
									Toast.LENGTH_LONG).show();
							activity.finish();

						}
					}

				} else {
					startActivity(new Intent(activity, Home.class));
					ActivityCompat.finishAffinity(activity);
					activity.finish();
				}

			} else {

				// Failure handling branches on the exact server message, ignoring case.
				if (userDTO.getMessage().equalsIgnoreCase(
						"Invalid Mobile No. or Password.")) {
					CommonUtil.snakbarWithAction(activity,
							userDTO.getMessage(), getView());
				}

				else if (userDTO.getMessage().equalsIgnoreCase(
						"Already login in another device.")) {

					// The logout-elsewhere prompt is shown only while the fragment is visible.
					if (isVisible())
						alertDialogBox(userDTO.getMessage());

				} else {

					// For sibling accounts the spinner list starts with the placeholder, followed
					// by first names in response order; two siblings give ["Select User", A, B],
					// at positions 1 and 2.
					if (userDTO.getIs_sibling() == 1) {

						ArrayList<String> list = new ArrayList<>();
						list.add("Select User");
						spr_layout.setVisibility(View.VISIBLE);
						siblingUsers = userDTO.getSibling_users();
						userId = userDTO.getUser_id();
						if (userDTO.getSibling_users().size() > 0) {
							for (int i = 0; i < userDTO.getSibling_users()
									.size(); i++) {
								list.add(userDTO.getSibling_users().get(i)
										.getFirst_name());
							}

						}

						ArrayAdapter<String> adapter = new ArrayAdapter<>(
								activity, R.layout.spinner_item_selected, list);
						adapter.setDropDownViewResource(R.layout.spinner_item);
						spr_user.setAdapter(adapter);
					} else
						CommonUtil.snakbarWithAction(activity,
								userDTO.getMessage(), getView());

				}

			}

			break;


			// A null or empty reply is ignored, and a false status keeps the previous list.
			case 5000:
				if (response != null && response.length() != 0) {
					countryCodeDTO = new Gson().fromJson(response, CountryCodeDTO.class);
					if (countryCodeDTO.isStatus()) {
						arrCountry.clear();
						arrCountry.addAll(countryCodeDTO.getList());

					}
				}
				break;
		// Only shows the server's message; the user must tap login again afterwards.
		case LOGIN_RESET:

			System.out.println("LOGIN_RESET:-" + response);
			UserDTO dto = CommonUtil.getGson().fromJson(response, UserDTO.class);
			CommonUtil.snakbarWithAction(activity, dto.getMessage(),
					getView());

			break;

		default:
			break;
		}

	}

	/**
	 * Non-cancelable prompt; Yes sends setislogin for the current user name under LOGIN_RESET when
	 * online, and No just closes it.
	 */
	private void alertDialogBox(String mMsg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Sample Coaching Centre");
		builder.setMessage(
				mMsg + " Do you want to logout from another  devices.?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if (CommonUtil.isNetworkConnected(activity)) {

							HashMap<String, String> map = new HashMap<>();
							map.put("action", "setislogin");
							map.put("mobile", userName.getText().toString());

							new RequestCall(activity, map, null,
									LoginFragment.this, LOGIN_RESET);

						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Trims only when the text has a space that trim() removes at either end: " 98765 " becomes
	 * "98765" with the cursor at the end. setText fires this watcher again, but the trimmed text
	 * matches itself, so it does not loop; inner spaces such as "a b" are kept.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		if (s.toString().contains(" ")
				&& !s.toString().trim().equals(s.toString())) {

			s = s.toString().trim();
			userName.setText(s);

			int pos = userName.getText().length();
			userName.setSelection(pos);

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void countryCodeChange(CountryCode codeObj) {

		// The new id is sent with the next numeric login. substring(1) drops the first character,
		// so "+91" becomes "91", and an empty dialing code makes it throw
		// StringIndexOutOfBoundsException.
		countryCodeId = codeObj.getId();
		tvCountryCode.setText(codeObj.getDialing_code());
		selectedCountryCode = codeObj.getDialing_code().substring(1);
		Log.d("c_code", selectedCountryCode);
	}
}
