/*
 * Lets a caller switch the profile tab by id and set progress.
 */
package pws.nactus.interfaces;

public interface ProfileInterface {

    public void changeTab(int tabID);
    public void setProgress();
}
