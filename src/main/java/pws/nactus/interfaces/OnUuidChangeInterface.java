/*
 * One no-argument callback, onUuidChange, with nothing passed to the listener.
 */
package pws.nactus.interfaces;

public interface OnUuidChangeInterface {
    public void onUuidChange();
}
