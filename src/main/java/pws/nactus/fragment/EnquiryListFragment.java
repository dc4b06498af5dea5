/*
 * Lists the logged-in tutor's enquiries in a RecyclerView and lets the user filter them by typing
 * or open AddEnquiryFragment from the add button. onCreateView reads the user from the session,
 * builds the views and calls getEnquiryList, which posts request 10. onTaskComplete parses that
 * reply, reverses it into arrEnquiryList and puts a fresh EnquiryListAdapter on the list.
 * updateEnquiryStatus posts request 20 to the same listener. The host activity's toolbar title is
 * set on resume and restored on stop.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.EnquiryListAdapter;
import pws.nactus.dto.EnquiryListDTO;
import pws.nactus.dto.EnquiryListItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class EnquiryListFragment extends Fragment implements
AsyncTaskCompleteListener<String> {

private View view;
private EditText inputSearch;
private RecyclerView rcvw;
private FloatingActionButton btnAdd;
private LinearLayoutManager linearLayoutManager;
private SessionManager sessionManager;

private EnquiryListAdapter studyMaterialListAdapter;

private FragmentActivity activity;
private EnquiryListDTO enquiryListDTO;

/**
 * Backing list handed to the adapter; onCreate creates it once, and each successful list reply
 * clears and refills it in place.
 */
ArrayList<EnquiryListItem> arrEnquiryList;

private Spinner sp_gender;
private UserDTO userDTO;

private MyTextView tvNoData;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	arrEnquiryList = new ArrayList<EnquiryListItem>();
	activity = getActivity();

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	sessionManager = new SessionManager(getActivity());
	// The session keeps the user as JSON, and its id becomes tutor_id in getEnquiryList, so this
	// must run before that call.
	userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(),
			UserDTO.class);
	view = inflater.inflate(R.layout.fragment_enquiry_list, null, false);

	btnAdd = (FloatingActionButton) view.findViewById(R.id.btnAdd);

	btnAdd.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((ActivityInterface) getActivity())
					.changeMainFragmentWithBack(new AddEnquiryFragment());
		}
	});

	rcvw = (RecyclerView) view.findViewById(R.id.rcvw);
	inputSearch = (EditText) view.findViewById(R.id.inputSearch);

	inputSearch.addTextChangedListener(new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2,
				int arg3) {
			// Typing before the first list reply arrives has no effect, because the adapter only
			// exists once onTaskComplete has built it.
			if (cs != null && studyMaterialListAdapter != null)
				studyMaterialListAdapter.getFilter().filter(cs);

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1,
				int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}
	});

	tvNoData = (MyTextView) view.findViewById(R.id.tvNoData);

	linearLayoutManager = new LinearLayoutManager(getActivity());
	rcvw.setLayoutManager(linearLayoutManager);
	rcvw.getLayoutManager().setAutoMeasureEnabled(true);
	rcvw.setNestedScrollingEnabled(false);
	rcvw.setHasFixedSize(false);

	getEnquiryList();

	return view;
}

private void getEnquiryList() {

	// Without a connection no request is sent, and the list and the no-data text stay as they are.
	if (CommonUtil.isNetworkConnected(getActivity())) {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("action", "user_inquires_list");
		map.put("tutor_id", String.valueOf(userDTO.getId()));

		// The 10 is the request id that onTaskComplete checks to know that this reply carries the
		// enquiry list.
		new RequestCall(getActivity(), map, null, this, 10, true);

	}

}

/**
 * Public entry point that sends request 20 with the new status key and enquiry id; onTaskComplete
 * does nothing for id 20, so the visible list is not reloaded afterwards.
 */
public void updateEnquiryStatus(String key, String enquiryId) {

	if (CommonUtil.isNetworkConnected(getActivity())) {

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("action", "change_user_inquiry_status");
		map.put("user_inquiry_id", enquiryId);
		map.put("inquiry_status", key);

		new RequestCall(getActivity(), map, null, this, 20, true);

	}

}

@Override
public void onResume() {
	super.onResume();
	// The host can be either activity type; any other host keeps its own title.
	if (activity instanceof StudentHomeWithMenu) {
		((StudentHomeWithMenu) activity)
				.setToolbarTile("Enquiry");
	} else if (activity instanceof Home) {
		((Home) activity).setToolbarTile("Enquiry");
	}
}

@Override
public void onStop() {
	super.onStop();
	// Undoes the title change from onResume once this fragment is no longer visible.
	if (activity instanceof StudentHomeWithMenu) {
		((StudentHomeWithMenu) activity).refreshToolbar();
	} else if (activity instanceof Home) {
		((Home) activity).refreshToolbar();
	}
}

@Override
public void onTaskComplete(String result, int requestId) {

	// Null or empty replies, and replies to any other request such as 20, fall through without
	// touching the views.
	if (requestId == 10 && result != null && result.length() != 0) {

		enquiryListDTO = new Gson().fromJson(result, EnquiryListDTO.class);

		// A false status leaves the previous list, adapter and no-data text unchanged.
		if (enquiryListDTO.isStatus()) {

			arrEnquiryList.clear();
			arrEnquiryList.addAll(enquiryListDTO.getList());

			// newest enquiries first
			Collections.reverse(arrEnquiryList);
			if (arrEnquiryList.size() > 0) {
				tvNoData.setVisibility(View.GONE);
				// A new adapter is built on every non-empty reply, and it becomes the one that the
				// search box filters.
				studyMaterialListAdapter = new EnquiryListAdapter(
						getActivity(), this, arrEnquiryList,
						userDTO);
				rcvw.setAdapter(studyMaterialListAdapter);
			} else {
				// An empty reply shows the no-data text without replacing any adapter already
				// attached.
				tvNoData.setVisibility(View.VISIBLE);
			}

		}
	}
}
}
