/*
 * Fetches and lists classes for a tutor. onCreate keeps the activity and its analytics tracker.
 * onCreateView reads the tutor profile from the host activity. onViewCreated finds the recycler
 * view, reads the logged-in user from the session JSON and sends a classlist request. When the
 * reply arrives with request code 1 and a true status, it fills the recycler view with an adapter
 * built from the classes, the user id, the tutor id and the profile; otherwise the server message
 * is shown in an error alert. onResume records a screen view each time the fragment resumes.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.TutorProfileActivity;
import pws.nactus.adapter.ClassScheduleAdapter;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.TutorProfileDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

/**
 * Lists the classes of the tutor shown in TutorProfileActivity.
 */
public class ClassScheduleFragment extends Fragment implements AsyncTaskCompleteListener<String>
{
	private Activity activity;
	private RecyclerView classes; 
	private TutorProfileDTO tutorProfileDTO;
	private UserDTO userDTO;

	Tracker mTracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_tutors, container, false);
		// The cast throws ClassCastException under any other host activity, and the profile must
		// already be set on the host by this point.
		tutorProfileDTO = ((TutorProfileActivity)getActivity()).tutorProfileDTO;

		return view;
	}

	public void getTutorList() {
		// Without a network connection no request is made and the list stays empty.
		if (CommonUtil.isNetworkConnected(activity))
		{

			HashMap<String, String> map = new HashMap<>();
			map.put("action", "classlist");
			map.put("myprofile", "1");
			map.put("user_id",tutorProfileDTO.getTutor().getTutorId());
			// Request code 1 is what onTaskComplete matches to recognise this reply.
			new RequestCall(activity, map, null,this, 1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// The tracker is fetched here so it is ready before onResume sends the screen hit.
		mTracker = ((MyApplication)activity.getApplication()).getDefaultTracker();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		mTracker.setScreenName("Tutor Class List");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		classes = (RecyclerView) view.findViewById(R.id.rv_tutor);
		// userDTO is set before the request starts because onTaskComplete passes its id to the
		// adapter.
		userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
		getTutorList();
	}

	@Override
	public void onTaskComplete(String result, int requestcode)
	{
		// Null or empty replies and other request codes are ignored.
		if(requestcode==1 && result!=null && result.length()!=0)
		{
			System.out.println("Tutor_Classes:-"+result);
			ClassDTO classDTO = CommonUtil.getGson().fromJson(result, ClassDTO.class);
			if(classDTO.isStatus())
			{
				classes.setAdapter(new ClassScheduleAdapter(activity, classDTO.getTutorclass(),userDTO.getId(),tutorProfileDTO.getTutor().getTutorId(), tutorProfileDTO));
				classes.setLayoutManager(new LinearLayoutManager(activity));
				classes.setItemAnimator(new DefaultItemAnimator());
				// The divider decoration needs a context, so it is added only while the fragment
				// is still attached.
				if(getActivity() != null)
				{
					classes.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));
				}
			}
			else
			{
				CommonUtil.errorAleart(activity, "", classDTO.getMessage());

			}
		}
	}
}
