/*
 * Callback that shows or hides toolbar items from a single boolean.
 */
package pws.nactus.interfaces;

public interface SetVisibilitylistner {
    void setToolbarItemVisibility(boolean isVisible);
}
