package pws.nactus.listener;

/**
 * Told when the user asks to delete a homework from the homework date list.
 */
public interface OnDeleteHomework {

    void onDelete(String homeworkId);
}
