/*
 * Lists the reviews held in the host NotesDetailsActivity's notesDetailsDTO, filling the list when
 * the fragment is marked visible rather than when its view is made.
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

import pws.nactus.NotesDetailsActivity;
import pws.nactus.R;
import pws.nactus.adapter.TutorReviewAdapter;

public class NotesReviewFragment extends Fragment {
    Activity activity;
    ListView tutorReview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_review_fragment, container, false);
        return view;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        if (menuVisible) {
            // Runs each time the fragment becomes visible and builds a new adapter; it needs
            // onViewCreated to have set tutorReview and the host's notesDetailsDTO to be non-null.
            // With no reviews a toast appears instead and the list keeps whatever it showed.
            if(((NotesDetailsActivity)activity).notesDetailsDTO.getReview()!=null) {
                tutorReview.setAdapter(new TutorReviewAdapter(activity, ((NotesDetailsActivity) activity).notesDetailsDTO.getReview()));
            }else{
                Toast.makeText(activity, "No Review Found", Toast.LENGTH_LONG).show();
            }
        }
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tutorReview=view.findViewById(R.id.tutor_review_list);
    }
}
