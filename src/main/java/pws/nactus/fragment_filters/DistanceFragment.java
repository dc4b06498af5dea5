/*
 * Shows a range seek bar with a label picked by the "type" argument and, when an area list is
 * given, an autocomplete area field. Moves of the bar's maximum are written into the UserDTO from
 * the "user" argument, except for type 8. The typed area text is read back through getAreaValue().
 * The "type" argument must be set before the view is created.
 */
package pws.nactus.fragment_filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.adapter.AreaAdapter;
import pws.nactus.dto.AreaDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.RangeSeekBar;

public class DistanceFragment extends Fragment implements RangeSeekBar.OnRangeSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    private RangeSeekBar rangeSeekBar;
    private View root;
    private AutoCompleteTextView ac_et_area;
    /**
     * Suggestion list for the area field; the no-argument constructor leaves it null, so the field
     * gets no adapter.
     */
    private ArrayList<AreaDTO> area;
    int filterType;

    private UserDTO userDTO;

    public DistanceFragment(ArrayList<AreaDTO> area) {
        this.area = area;
    }

    public DistanceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.filter_distance_selector, container, false);
        return root;
    }


    @Override
    public void onViewCreated(View root2, Bundle savedInstanceState) {
        super.onViewCreated(root2, savedInstanceState);
        this.rangeSeekBar = (RangeSeekBar) root2.findViewById(R.id.seek_range);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        // Unboxing cast, so a missing "type" argument throws here.
        filterType = (int) getArguments().get("type");
        if (filterType == 7) {
            ((TextView) root2.findViewById(R.id.tv_select_text)).setText("Select distance(Km.)");
        } else if (filterType == 8) {
            ((TextView) root2.findViewById(R.id.tv_select_text)).setText("Select age range");
        }
        userDTO = (UserDTO) getArguments().get("user");
        ac_et_area = (AutoCompleteTextView) root2.findViewById(R.id.ac_et_area);
        // Only with a non-empty area list does the bar's max start at 0 and the field get
        // suggestions and a selection listener.
        if (area != null && area.size() != 0) {
            rangeSeekBar.setSelectedMaxValue(0);

            ac_et_area.setAdapter(new AreaAdapter(getActivity(), R.layout.auto_list_item, area));
            ac_et_area.setOnItemSelectedListener(this);
        }

    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
        // For type 8 (age range) the bar's value is not stored; every other type stores the max as
        // the distance.
        if (filterType != 8) {
            userDTO.setDistance_cater((Integer) maxValue);
        }
    }

    /**
     * Returns whatever text is in the field, typed or picked; the field is found in onViewCreated,
     * so call this only after it has run.
     */
    public String getAreaValue() {
        return ac_et_area.getText().toString();
    }




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion only hides the soft keyboard; the value is read later through
        // getAreaValue().
        CommonUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
