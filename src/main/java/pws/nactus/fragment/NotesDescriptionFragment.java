/*
 * Shows a note's description text taken from the host NotesDetailsActivity's notesDetailsDTO, so
 * it works only inside that activity.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pws.nactus.NotesDetailsActivity;
import pws.nactus.R;

public class NotesDescriptionFragment extends Fragment{
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate and cast to NotesDetailsActivity later, so the host must be that
        // activity.
        activity=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_description_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each link of the DTO, note and description chain is checked, so a missing part leaves
        // the text view at its layout default.
        if(((NotesDetailsActivity)activity).notesDetailsDTO!=null && ((NotesDetailsActivity)activity).notesDetailsDTO.getNote()!=null && ((NotesDetailsActivity)activity).notesDetailsDTO.getNote().getDescription()!=null) {
            TextView description = getView().findViewById(R.id.tv_description);
            description.setText(((NotesDetailsActivity) activity).notesDetailsDTO.getNote().getDescription());
        }
    }
}
