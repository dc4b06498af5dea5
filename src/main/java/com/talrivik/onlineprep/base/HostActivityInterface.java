/*
 * Fragment navigation a host activity offers: adding fragments with or without a back stack entry,
 * popping the stack, and marking the selected fragment.
 */
package com.talrivik.onlineprep.base;

public interface HostActivityInterface
{
    public void addFragment(BaseFragment fragment, boolean isTopLevel);

    public void addFragmentWithoutBackStack(BaseFragment fragment, boolean isTopLevel);

    public void popBackStack();

    public void popBackStackTillTag(String tag);

    public void setSelectedFragment(BaseFragment fragment);
}
