package pws.nactus.holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import pws.nactus.R;

/**
 * Row of a notes list on the student side: search results (student_notes_item) and the cart
 * (student_cart_notes_item, which also has the remove button).
 */
public class StudentNotesHolder extends NotesRowHolder {

    public LinearLayout linearLayout;
    public Button btn_remove;

    public StudentNotesHolder(View view) {
        super(view);
        linearLayout = (LinearLayout) view.findViewById(R.id.inner_l_layout);
        btn_remove = (Button) view.findViewById(R.id.btn_remove);
    }
}
