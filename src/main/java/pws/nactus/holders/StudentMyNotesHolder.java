package pws.nactus.holders;

import android.view.View;
import android.widget.Button;

import pws.nactus.R;

/** Row of the student's purchased notes (student_my_notes_item): open the note or write a review. */
public class StudentMyNotesHolder extends NotesRowHolder {

    public Button btn_open, btn_review;

    public StudentMyNotesHolder(View view) {
        super(view);
        btn_open = (Button) view.findViewById(R.id.btn_open);
        btn_review = (Button) view.findViewById(R.id.btn_review);
    }
}
