package pws.nactus.attendanceModules.calander;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The app's month calendar: the served library's com.roomorama.caldroid.CaldroidFragment
 * plus the two things the app adds, showing or hiding only the left (previous month)
 * or only the right (next month) arrow, used to keep the user inside the academic
 * year or before the current month.
 */
public class CaldroidFragment extends com.roomorama.caldroid.CaldroidFragment {

    private boolean showLeftArrow = true;
    private boolean showRightArrow = true;
    private boolean creatingView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        creatingView = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        creatingView = false;
        applyArrowVisibility();
        return view;
    }

    @Override
    public void setShowNavigationArrows(boolean showNavigationArrows) {
        if (!creatingView) {
            showLeftArrow = showNavigationArrows;
            showRightArrow = showNavigationArrows;
        }
        if (getLeftArrowButton() == null || getRightArrowButton() == null) {
            // view not created yet: onCreateView applies it
            this.showNavigationArrows = showNavigationArrows;
            return;
        }
        super.setShowNavigationArrows(showNavigationArrows);
        applyArrowVisibility();
    }

    /** Shows or hides only the arrow to the previous month. */
    public void setLeftNavigationArrows(boolean show) {
        showLeftArrow = show;
        if (show) {
            showNavigationArrows = true;
        }
        applyArrowVisibility();
    }

    /** Shows or hides only the arrow to the next month. */
    public void setRightNavigationArrows(boolean show) {
        showRightArrow = show;
        if (show) {
            showNavigationArrows = true;
        }
        applyArrowVisibility();
    }

    private void applyArrowVisibility() {
        Button left = getLeftArrowButton();
        Button right = getRightArrowButton();
        if (left != null) {
            left.setVisibility(showNavigationArrows && showLeftArrow ? View.VISIBLE : View.INVISIBLE);
        }
        if (right != null) {
            right.setVisibility(showNavigationArrows && showRightArrow ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
