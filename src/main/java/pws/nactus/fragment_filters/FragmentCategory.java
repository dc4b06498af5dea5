/*
 * Builds an expandable category list for filtering. formatData flattens the constructor's category
 * tree into TutorCategoryDTO items, which CategoryFilterAdapter shows under a "Select Categories"
 * header item. The adapter is given the UserDTO, and the constructor makes sure that object's
 * selected subject id list is non-null. Tapping a row toggles the group at that position, and
 * group positions saved under GROUPS_KEY are restored when the view is recreated.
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
import android.widget.Button;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.adapter.CategoryFilterAdapter;
import pws.nactus.dto.MyContent;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.DividerItemDecoration;

public class FragmentCategory extends Fragment implements View.OnClickListener {

    /**
     * Bundle key for the group positions restored in onCreateView.
     */
    private static final String GROUPS_KEY = "groups_key";
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    public CategoryFilterAdapter mAdapter;
    private Button save;
    private UserDTO userDTO;
    private ArrayList<TutorCategoryDTO> categoryDTOs;


    /**
     * Makes sure the selected id list exists before the adapter uses the UserDTO; userDTO must be
     * non-null.
     */
    public FragmentCategory(ArrayList<TutorCategoryDTO> categoryDTOs, UserDTO userDTO) {
        this.categoryDTOs = categoryDTOs;
        this.userDTO = userDTO;
        if (userDTO.getSelectedSubjectIds() == null) {
            userDTO.setSelectedSubjectIds(new ArrayList<Integer>());
        }
    }


    /**
     * Leaves categoryDTOs and userDTO null, so formatData yields an empty list and the adapter
     * gets a null UserDTO.
     */
    public FragmentCategory() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.filter_single_check_data, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rec_check);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        mAdapter = new CategoryFilterAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adapter position of the tapped row, which toggleGroup uses to expand or collapse
                // that group.
                int groupPosition = mRecyclerView.getChildPosition(view);
                mAdapter.toggleGroup(groupPosition);
            }
        }, userDTO);
        mRecyclerView.setAdapter(mAdapter);
        // Runs before the header and categories are added, so it covers only items the adapter
        // already holds.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.expandGroup(i);
        }
        MyContent dummy = getDummyContent();
        mAdapter.add(dummy);
        // Top-level categories start at level 0.
        ArrayList<TutorCategoryDTO> list = formatData(categoryDTOs, 0);
        mAdapter.addAll(list);
        // Restored after addAll, so the saved positions point at the loaded items.
        if (savedInstanceState != null) {
            ArrayList<Integer> groups = savedInstanceState.getIntegerArrayList(GROUPS_KEY);
            mAdapter.restoreGroups(groups);

        }
        return view;
    }

    // Flattens the category tree into adapter items, nesting children one level deeper and subjects as leaves
    private ArrayList<TutorCategoryDTO> formatData(ArrayList<TutorCategoryDTO> categoryDTOs, int level) {
        ArrayList<TutorCategoryDTO> resultList = new ArrayList<TutorCategoryDTO>();
        if (categoryDTOs != null) {
            for (TutorCategoryDTO categoryDTO : categoryDTOs) {
                // Builds a fresh item instead of reusing the input node. Child categories are
                // added first, then subjects. A null input list gives an empty result.
                TutorCategoryDTO dto = new TutorCategoryDTO(categoryDTO.getCategoryid(), categoryDTO.getCategoryName(), level);
                if (categoryDTO.getChildren() != null && categoryDTO.getChildren().size() != 0) {
                    ArrayList<TutorCategoryDTO> children = formatData((ArrayList<TutorCategoryDTO>) categoryDTO.getChildren(), level + 1);
                    for (TutorCategoryDTO d : children) {
                        dto.addChild(d);
                    }
                }
                if (categoryDTO.getSubject() != null && categoryDTO.getSubject().size() != 0) {
                    for (StateDTO stateDTO : categoryDTO.getSubject()) {
                        // Subjects keep the parent's level and are flagged as leaves; for example,
                        // a level-1 category's subject also gets level 1, while its child
                        // categories get level 2.
                        dto.addChild(new TutorCategoryDTO(stateDTO.getId(), stateDTO.getName(), level, true));
                    }
                }
                resultList.add(dto);
            }
        }
        return resultList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private MyContent getDummyContent() {
        return new MyContent("Select Categories");

    }

    @Override
    public void onClick(View v) {


    }

}
