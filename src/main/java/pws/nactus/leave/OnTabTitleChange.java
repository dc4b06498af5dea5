/*
 * Callback reporting a record count for the tab at a given position.
 */
package pws.nactus.leave;

public interface OnTabTitleChange {
    void onTextChange(int pos,int count);
}
