/*
 * Callback for album deletion and status change, both keyed by album id.
 */
package pws.nactus.interfaces;

public interface OnEditAlbum {
    public void onDelete(String albumId);

    void statusChange(String s, String albumId);

}
