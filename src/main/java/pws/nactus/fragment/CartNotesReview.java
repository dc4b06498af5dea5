/*
 * Shows the reviews of a notes item in a list. newInstance keeps the details object in a static
 * field and puts only the title into the arguments bundle. onViewCreated finds the list view. The
 * list is filled later, when setMenuVisibility is called with true, which happens when a pager
 * makes this fragment the visible page. If the details have no review list, a toast is shown
 * instead.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import pws.nactus.R;
import pws.nactus.adapter.TutorReviewAdapter;
import pws.nactus.dto.NotesDetailsDTO;

public class CartNotesReview extends Fragment
{

	Activity activity;

	/**
	 * Static, so every instance shows the reviews of the object passed to the most recent
	 * newInstance call.
	 */
	static NotesDetailsDTO notesDetails;
	ListView tutorReview;

	public static CartNotesReview newInstance(String title,NotesDetailsDTO notesDetails){
		CartNotesReview.notesDetails = notesDetails;
		CartNotesReview f = new CartNotesReview();

		Bundle args = new Bundle();
		args.putString("Title", title);
		f.setArguments(args);

		return f; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notes_review_fragment, container,false);

		return view;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		// This relies on onViewCreated having already set tutorReview and onCreate having set
		// activity, because both are used here. Each time the page becomes visible a new adapter
		// is built.
		if (menuVisible && notesDetails != null)
		{
			if (notesDetails.getReview()!=null) 
			{
				tutorReview.setAdapter(new TutorReviewAdapter(activity, notesDetails.getReview()));
			}else
			{
				Toast.makeText(activity, "No Review Found", Toast.LENGTH_LONG).show();
			}

		}
		// Called after the list update so the base class still records the visibility change.
		super.setMenuVisibility(menuVisible);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		tutorReview = (ListView) view.findViewById(R.id.tutor_review_list);
	}

}
