/*
 * One no-argument callback, onAdd, with nothing passed to the listener.
 */
package pws.nactus.interfaces;

public interface OnAddHomework {

    public void onAdd();
}
