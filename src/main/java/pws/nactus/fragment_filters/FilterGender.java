/*
 * Shows a single-select list of FilterOptionDTO items in a RecyclerView. The items come from the
 * "options" and "type" arguments or are pushed in through setCheckOptions(). The view and the
 * RecyclerView are kept when the view is recreated. setAdapter() creates the adapter once and
 * later only hands it the current options. Item clicks go back to the adapter's updateOptions to
 * change the selection.
 */
package pws.nactus.fragment_filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.adapter.FilterSingleSelectAdapter;
import pws.nactus.dto.FilterOptionDTO;
import pws.nactus.listener.OnItemClickListener;
import pws.nactus.util.DividerItemDecoration;

public class FilterGender extends Fragment implements OnItemClickListener<FilterOptionDTO> {
    private View view;
    private RecyclerView rec_check;
    private LinearLayoutManager llm;
    private ArrayList<FilterOptionDTO> checkOptions;
    private FilterSingleSelectAdapter filterSingleSelectAdapter;
    private int filterType;
    CheckBox checkBox;
    int pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns the view inflated earlier, so the list and its adapter carry over when the
        // fragment's view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.filter_single_check_data, container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Arguments are read only if setCheckOptions() has not already supplied options; a missing
        // "type" would throw on unboxing.
        if (this.checkOptions == null) {
            this.checkOptions = (ArrayList<FilterOptionDTO>) getArguments().get("options");
            this.filterType = (int) getArguments().get("type");
        }
        // Set up only once, so the divider decoration is not added again on each onViewCreated.
        if (rec_check == null) {
            rec_check = (RecyclerView) root.findViewById(R.id.rec_check);
            llm = new LinearLayoutManager(getContext());
            rec_check.setLayoutManager(llm);
            rec_check.setItemAnimator(new DefaultItemAnimator());
            rec_check.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        }
        setAdapter();
    }

    private void setAdapter() {
        // The first call after the list exists creates and attaches the adapter; later calls only
        // pass the current options to it. refreshList() therefore needs onViewCreated to have run
        // first.
        if (rec_check != null && rec_check.getAdapter() == null) {
            // filter type 12 uses the adapter's alternate display mode
            if (filterType == 12) {
                filterSingleSelectAdapter = new FilterSingleSelectAdapter(checkOptions, this, true);
            } else {
                filterSingleSelectAdapter = new FilterSingleSelectAdapter(checkOptions, this, false);
            }
            rec_check.setAdapter(filterSingleSelectAdapter);
        } else {
            filterSingleSelectAdapter.setOptions(checkOptions);
        }
    }

    /**
     * Only stores the values; refreshList() shows them. A new filterType does not change an
     * adapter that already exists.
     */
    public void setCheckOptions(ArrayList<FilterOptionDTO> checkOptions, int filterType) {
        this.checkOptions = checkOptions;
        this.filterType = filterType;
    }

    public void refreshList() {
        setAdapter();
    }


    @Override
    public void onItemClick(View v, int position, FilterOptionDTO data) {
        // Every click, whatever view was hit, takes the default branch.
        switch (v.getId()) {
            default:
                if (filterSingleSelectAdapter != null) {
                    filterSingleSelectAdapter.updateOptions(position, data);
                }
        }
    }
}
