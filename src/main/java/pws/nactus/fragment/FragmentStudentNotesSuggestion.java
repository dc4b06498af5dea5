package pws.nactus.fragment;

import pws.nactus.StudentHomeWithMenu;

/**
 * "Find notes" screen of the student: the student picks subject, class and topic and gets the
 * matching notes suggested (the search form of {@link StudentFragmentNotesFilter}).
 */
public class FragmentStudentNotesSuggestion extends StudentFragmentNotesFilter {

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) getActivity()).setToolbarTile("Find Notes");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) getActivity()).refreshToolbar();
        }
    }
}
