package pws.nactus.interfaces;

import android.support.v4.app.Fragment;

/**
 * Interface by which a fragment changes the main fragment of the activity it is rendered on
 */
public interface ActivityInterface {
    void changeMainFragment(Fragment fragment);
    void changeMainFragmentWithClear(Fragment fragment);
    void changeMainFragmentWithBack(Fragment fragment);
    /**
     * This is an overload: this form takes two fragments, and the next one takes a single
     * fragment.
     */
    void changeMainWithBackStack(Fragment fragment1, Fragment fragment2);
    void changeMainWithBackStack(Fragment fragment);
}
