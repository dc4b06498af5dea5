package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.StudentNotesListAdapter;
import pws.nactus.dto.NotesList;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.DividerItemDecoration;

/** Notes found by the student's search (notessearch); a row opens the note to add it to the cart or buy it. */
public class FragmentStudentNotes extends Fragment {

    private Activity activity;
    private NotesList notesList;

    public FragmentStudentNotes() {
    }

    public FragmentStudentNotes(NotesList notesList) {
        this.notesList = notesList;
        Bundle args = new Bundle();
        args.putSerializable("notesList", notesList);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notesList = (NotesList) getArguments().getSerializable("notesList");
        }
        activity = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notes__student_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView notes = (RecyclerView) view.findViewById(R.id.rv_tutor1);
        notes.setLayoutManager(new LinearLayoutManager(activity));
        notes.setItemAnimator(new DefaultItemAnimator());
        notes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));

        ArrayList<NotesList> found = notesList != null && notesList.getNotes() != null ? notesList.getNotes() : new ArrayList<NotesList>();
        notes.setAdapter(new StudentNotesListAdapter(activity, found));
        if (found.isEmpty()) {
            Toast.makeText(activity, "Notes not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (activity instanceof SetVisibilitylistner) {
            ((SetVisibilitylistner) activity).setToolbarItemVisibility(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Notes");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        }
    }
}
