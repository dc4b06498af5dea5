/*
 * Loads the tutor filter categories from the server and shows them as an expandable, selectable
 * list with Apply and Clear buttons. onCreateView starts the "tutorfilterdata" request.
 * onTaskComplete parses the reply, stores the categories and calls setData(), which flattens them
 * with formatData and builds the adapter. Apply joins the selected subject ids into a "category"
 * filter and opens HomeFragment with it, and Clear empties the selection. The activity captured in
 * onCreate is used for the network check, the request and the screen change.
 */
package pws.nactus.fragment_filters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pws.nactus.R;
import pws.nactus.adapter.CategoryFilterAdapter;
import pws.nactus.dto.FilterDataDTO;
import pws.nactus.dto.MyContent;
import pws.nactus.dto.StateDTO;
import pws.nactus.dto.TutorCategoryDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.HomeFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;

public class MoreFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>{
    private static final String GROUPS_KEY = "groups_key";
    View rootView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    public CategoryFilterAdapter mAdapter;
    private Button save;
    private Button apply;
    private Button clear;
    private UserDTO userDTO;
    private Object categoryData;
    ArrayList<TutorCategoryDTO> categoryDTOs;
    /**
     * Captured in onCreate, which runs before onCreateView, so getCategoryData() already has it.
     */
    Activity activity;
    Button btn_apply, btn_clear;
    /**
     * Group positions from a saved state, applied in setData() once the list has been built.
     */
    List<Integer> groups;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * onCreateView later replaces userDTO with a new object, and a successful server reply
     * overwrites categoryDTOs.
     */
    public MoreFragment(ArrayList<TutorCategoryDTO> categoryDTOs, UserDTO userDTO) {
        this.categoryDTOs = categoryDTOs;
        this.userDTO = userDTO;
        if (userDTO.getSelectedSubjectIds() == null) {
            userDTO.setSelectedSubjectIds(new ArrayList<Integer>());
        }
    }


    public MoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.filter_more_category, container, false);
        // Each new view starts from an empty subject selection in a fresh UserDTO, and the adapter
        // built in setData() is given this object.
        userDTO = new UserDTO();
        userDTO.setSelectedSubjectIds(new ArrayList<Integer>());
        // Without a network connection no request is made and the list stays empty.
        getCategoryData();

        // the list is built in setData() once the category data has been loaded
        if (savedInstanceState != null) {
            groups = savedInstanceState.getIntegerArrayList(GROUPS_KEY);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apply = (Button) view.findViewById(R.id.btn_apply);
        clear = (Button) view.findViewById(R.id.btn_clear);
        apply.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    // Flattens the category tree into adapter items, nesting children one level deeper and subjects as leaves
    private ArrayList<TutorCategoryDTO> formatData(ArrayList<TutorCategoryDTO> categoryDTOs, int level) {
        ArrayList<TutorCategoryDTO> resultList = new ArrayList<TutorCategoryDTO>();
        for (TutorCategoryDTO categoryDTO : categoryDTOs) {
            TutorCategoryDTO dto = new TutorCategoryDTO(categoryDTO.getCategoryid(), categoryDTO.getCategoryName(), level);
            if (categoryDTO.getChildren() != null && categoryDTO.getChildren().size() != 0) {
                ArrayList<TutorCategoryDTO> children = formatData((ArrayList<TutorCategoryDTO>) categoryDTO.getChildren(), level + 1);
                for (TutorCategoryDTO d : children) {
                    dto.addChild(d);
                }
            }
            if (categoryDTO.getSubject() != null && categoryDTO.getSubject().size() != 0) {
                for (StateDTO stateDTO : categoryDTO.getSubject()) {
                    dto.addChild(new TutorCategoryDTO(stateDTO.getId(), stateDTO.getName(), level, true));
                }
            }
            resultList.add(dto);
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
        // Both buttons do nothing without a network connection or before categories are known.
        if (!CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        if (categoryDTOs == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_apply:
                prepareFilter();
                break;
            case R.id.btn_clear:
                // Empties the id list in place on the UserDTO the adapter was given, then tells
                // the adapter to redraw.
                if (userDTO.getSelectedSubjectIds() != null) {
                    userDTO.getSelectedSubjectIds().clear();
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void prepareFilter() {
        // Example: selected ids 3, 7 and 12 give category "3,7,12"; an empty selection gives an
        // empty string.
        HashMap<String, String> filter = new HashMap<>();

        if (userDTO.getSelectedSubjectIds() != null) {
            StringBuilder net = new StringBuilder();
            for (int i = 0; i < userDTO.getSelectedSubjectIds().size(); i++) {
                if (i != 0) {
                    net.append(",");
                }
                net.append(userDTO.getSelectedSubjectIds().get(i));
            }
            filter.put("category", net.toString());
        }

        // The results screen is a new HomeFragment that gets the map under "filters"; the activity
        // must implement ActivityInterface.
        Fragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("filters", filter);
        fragment.setArguments(args);
        ((ActivityInterface) activity).changeMainFragmentWithClear(fragment);

    }

    public void setData() {
        // Needs rootView from onCreateView; it is called after a reply that carries categories.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rec_check);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        try {
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        } catch (Exception e) {

        }
        mAdapter = new CategoryFilterAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int groupPosition = mRecyclerView.getChildPosition(view);
                mAdapter.toggleGroup(groupPosition);
            }
        }, userDTO);
        mRecyclerView.setAdapter(mAdapter);
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            mAdapter.expandGroup(i);
        }
        MyContent dummy = getDummyContent();
        mAdapter.add(dummy);
        // Top-level categories sit at level 0; this formatData has no null check, so categoryDTOs
        // must be set here.
        ArrayList<TutorCategoryDTO> list = formatData(categoryDTOs, 0);
        mAdapter.addAll(list);
        // Applies positions saved in onCreateView now that the items exist.
        if (groups != null) {
            mAdapter.restoreGroups(groups);
        }
    }

    public void getCategoryData() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("action", "tutorfilterdata");
            // Request code 1 is what onTaskComplete checks to route the reply.
            new RequestCall(activity, param, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String response, int webserviceCode) {
        if (webserviceCode == 1) {
            if (response != null && response.length() != 0) {
                // Parsed with the shared Gson. A reply with status false shows the server's
                // message, and an empty reply shows the invalid response text.
                FilterDataDTO tutorDTO = CommonUtil.getGson().fromJson(response, FilterDataDTO.class);
                if (tutorDTO.isStatus()) {
                    // A successful reply without categories leaves the list unbuilt and shows no
                    // error.
                    if (tutorDTO.getCategory() != null) {
                        categoryDTOs = tutorDTO.getCategory();
                        setData();
                    }
                } else {
                    CommonUtil.errorAleart(activity, "", tutorDTO.getMessage());
                }
            } else {
                CommonUtil.errorAleart(activity, "", getResources().getString(R.string.invalid_response));
            }
        }
    }
}
