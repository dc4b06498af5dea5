package com.talrivik.onlineprep.base;

/**
 * A top-level online-prep screen reachable from a navigation drawer; its host
 * ({@link DrawerActivityInterface}) marks the drawer item of the fragment it shows.
 */
public abstract class DrawerItemBaseFragment extends BaseFragment {
}
