package pws.nactus.fragment_filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.RangeSeekBar;

/**
 * Range page of the advance search: age (type 8) or teaching experience (type 9).
 * The chosen "min,max" is written into the shared filter UserDTO (dob / teaching_since).
 */
public class RangeFragment extends Fragment implements RangeSeekBar.OnRangeSeekBarChangeListener {

    private static final int TYPE_AGE = 8;
    private static final int TYPE_EXPERIENCE = 9;

    private RangeSeekBar rangeSeekBar;
    private int filterType;
    private UserDTO userDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_range_selector, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        rangeSeekBar = (RangeSeekBar) root.findViewById(R.id.seek_range);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        filterType = (int) getArguments().get("type");
        userDTO = (UserDTO) getArguments().get("user");

        TextView title = (TextView) root.findViewById(R.id.tv_select_text);
        if (filterType == TYPE_AGE) {
            title.setText("Select age range (years)");
            restoreSelection(userDTO.getDob());
        } else if (filterType == TYPE_EXPERIENCE) {
            title.setText("Select experience range (years)");
            restoreSelection(userDTO.getTeaching_since());
        }
    }

    // shows a range chosen earlier ("min,max") again when the page is reopened
    private void restoreSelection(String range) {
        if (range == null || !range.contains(",")) {
            return;
        }
        String[] values = range.split(",");
        try {
            rangeSeekBar.setSelectedMinValue(Integer.parseInt(values[0].trim()));
            rangeSeekBar.setSelectedMaxValue(Integer.parseInt(values[1].trim()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        String range = minValue + "," + maxValue;
        if (filterType == TYPE_AGE) {
            userDTO.setDob(range);
        } else if (filterType == TYPE_EXPERIENCE) {
            userDTO.setTeaching_since(range);
        }
    }
}
