/*
 * Callbacks a home screen offers its fragments: setting the title, showing messages by resource id
 * or text with a type, locking and selecting the drawer, two ways to change fragments, and logout.
 */
package com.talrivik.onlineprep.base;

import android.support.v4.app.Fragment;

public interface HomeListener
{
    public void setTitle(String title);

    public void showMessage(int messageId, boolean isLong, int messageType);

    public void showMessage(String messageId, boolean isLong, int messageType);

    public void hide();

    public void unlock();

    public void lock();

    public void setSelected(int selected);

    public void changeFragment(final Fragment fragment, String tag);

    public void changeFragmentBack(final Fragment fragment, String tag);

    public void logout();

}
