/*
 * Lets the user pick a fee range on a seek bar and one billing mode from four checkboxes. Each bar
 * change writes "min,max" into the UserDTO from the "user" argument. The chosen mode is kept in
 * the mode field and read through getMode(). onCheckedChanged keeps the boxes mutually exclusive,
 * and tapping a row checks its box, which then passes through that same logic. clear() resets the
 * bar to 0–10000 and unchecks every box.
 */
package pws.nactus.fragment_filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.RangeSeekBar;

public class FeesRangeFragment extends Fragment implements RangeSeekBar.OnRangeSeekBarChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RangeSeekBar rangeSeekBar;
    private View root;
    /**
     * Selected billing mode: "hourly", "monthly", "yearly" or "full course", or null while no box
     * is checked.
     */
    private String mode;
    int filterType;

    private UserDTO userDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.filter_fees_range, container, false);
        return root;

    }

    @Override
    public void onViewCreated(View root2, Bundle savedInstanceState) {
        super.onViewCreated(root2, savedInstanceState);
        this.rangeSeekBar = (RangeSeekBar) root2.findViewById(R.id.seek_range);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        ((TextView) root2.findViewById(R.id.tv_select_text)).setText("Select Fees Range(Rs)");
        // Must be present before the bar moves, since onRangeSeekBarValuesChanged writes into it.
        userDTO = (UserDTO) getArguments().get("user");

        ((CheckBox) root2.findViewById(R.id.ch_hourly)).setOnCheckedChangeListener(this);
        ((CheckBox) root2.findViewById(R.id.ch_monthly)).setOnCheckedChangeListener(this);
        ((CheckBox) root2.findViewById(R.id.ch_yearly)).setOnCheckedChangeListener(this);
        ((CheckBox) root2.findViewById(R.id.ch_full_course)).setOnCheckedChangeListener(this);

        // Row taps for hourly, monthly and yearly; for full course the box itself gets the click
        // listener, and onClick has no case for it, so its state is handled only in
        // onCheckedChanged.
        root2.findViewById(R.id.rl_hourly).setOnClickListener(this);
        root2.findViewById(R.id.rl_monthly).setOnClickListener(this);
        root2.findViewById(R.id.rl_yearly).setOnClickListener(this);
        root2.findViewById(R.id.ch_full_course).setOnClickListener(this);

        // Same bounds that clear() restores.
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(10000);

        // With no mode chosen, all four boxes are unchecked; getView() already returns the view
        // here because onCreateView has returned.
        if (mode == null) {
            ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(false);
            ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(false);
            ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(false);
            ((CheckBox) getView().findViewById(R.id.ch_full_course)).setChecked(false);
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        // Stored as one string: min 500 and max 2000 give "500,2000".
        userDTO.setFeesRange(minValue + "," + maxValue);
    }

    @Override
    public void onClick(View v) {
        // Row taps only check, never uncheck; setChecked(true) fires onCheckedChanged, which
        // unchecks the others and sets mode. Tapping a row that is already checked changes
        // nothing, because CompoundButton does not call the listener when the state is unchanged.
        switch (v.getId()) {
            case R.id.rl_hourly:
                ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(true);
                break;
            case R.id.rl_monthly:
                ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(true);
                break;
            case R.id.rl_yearly:
                ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(true);
                break;

        }
    }

    public String getMode() {
        return mode;
    }

    /**
     * Each setChecked(false) on another box re-enters this method with isChecked false. That
     * nested call still finds the box just checked, so mode is not reset. Example: checking
     * monthly unchecks hourly, the nested call sees monthly checked and leaves mode alone, and
     * mode then becomes "monthly".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.ch_hourly:
                    ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(true);
                    ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_full_course)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(false);
                    mode = "hourly";
                    break;

                case R.id.ch_monthly:
                    ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(true);
                    ((CheckBox) getView().findViewById(R.id.ch_full_course)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(false);
                    mode = "monthly";
                    break;
                case R.id.ch_yearly:
                    ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_full_course)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(true);
                    mode = "yearly";
                    break;
                case R.id.ch_full_course:
                    ((CheckBox) getView().findViewById(R.id.ch_hourly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_monthly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_yearly)).setChecked(false);
                    ((CheckBox) getView().findViewById(R.id.ch_full_course)).setChecked(true);
                    mode = "full course";
                    break;
            }
        } else if (!((CheckBox) root.findViewById(R.id.ch_hourly)).isChecked()
                && !((CheckBox) root.findViewById(R.id.ch_monthly)).isChecked()
                && !((CheckBox) root.findViewById(R.id.ch_yearly)).isChecked()
                && !((CheckBox) root.findViewById(R.id.ch_full_course)).isChecked()) {
            mode = null;
        }
    }

    /**
     * Uses root, so it is only valid after onCreateView. Each setChecked(false) also passes
     * through onCheckedChanged, and mode is then set to null explicitly.
     */
    public void clear() {
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(10000);
        ((CheckBox) root.findViewById(R.id.ch_hourly)).setChecked(false);
        ((CheckBox) root.findViewById(R.id.ch_monthly)).setChecked(false);
        ((CheckBox) root.findViewById(R.id.ch_yearly)).setChecked(false);
        ((CheckBox) root.findViewById(R.id.ch_full_course)).setChecked(false);
        mode = null;
    }
}
