/*
 * Provides one object to attach to a spinner as both its touch listener and its item-selected
 * listener, so the two callbacks share the userSelect flag.
 */
package pws.nactus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Tracks whether a spinner selection was triggered by a user touch.
 */

public class SpinnerInteractionListener implements
        AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Set by any touch and cleared by the next selection; a selection arriving while it is false
     * did not follow a touch.
     */
    boolean userSelect = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        userSelect = true;
        // Returning false leaves the touch unconsumed, so the spinner still opens and selects
        // normally.
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        if (userSelect) {
            userSelect = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }
}
