/*
 * Shows a paged, searchable list of study material for the signed-in user, fetched with
 * RequestCall and delivered back to onTaskComplete, which routes each response by its request id.
 * Students get a plain list. Other roles also get an add button and a filter panel; its
 * class-category and subject choices come from two extra requests and go out as comma-separated
 * ids with their list requests. A search, reset, filter change, action callback or "listRefresh"
 * local broadcast clears the shared arrStudyMaterial and asks for the first page again. Scrolling
 * appends later pages behind a null loading row. Every request reads userDTO, which onViewCreated
 * loads from the session.
 */
package pws.nactus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pws.nactus.Home;
import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.ClassCatAdapter;
import pws.nactus.adapter.StudyMaterialListAdapter;
import pws.nactus.adapter.SubjectCourseAdapter;
import pws.nactus.dto.ClassCatDTO;
import pws.nactus.dto.StudyMaterialItem;
import pws.nactus.dto.StudyMaterialListDTO;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.SubjectListDTO;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.OnActionStudyMaterial;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.EndlessRecyclerOnScrollListener;
import pws.nactus.util.SessionManager;

/**
 * Acts as the click listener for the add button and the filter panel's Done, Clear and Cancel, as
 * the completion listener for its own requests, and as the OnActionStudyMaterial target that
 * triggers a reload.
 */
public class StudyMaterialListFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String>, OnActionStudyMaterial {

    private FragmentActivity activity;
    private View view;
    private FloatingActionButton btn_add_new;
    private SessionManager sessionManager;
    private UserDTO userDTO;
    private StudyMaterialListDTO studyMaterialListDTO;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewCategory1;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager linearLayoutManager2;
    private ListView listView;
    private RelativeLayout st_class;
    private EditText inputSearch;
    private Button btnSearch;
    private ImageView ivReset;
    private RelativeLayout rlViewFilter;
    /**
     * Backs ClassCatAdapter and is refilled by the class-category response. The selection flags on
     * its items are what Done and Clear read and reset.
     */
    private List<TeacherProfile> arrListClassCat;
    private MyTextView tvDoneFilter;
    private MyTextView tvClearFilter;


    private MyTextView tvCancelFilter;
    private MyTextView btnClassCategory;
    private MyTextView btnSubject;

    /**
     * Both filter adapters stay null until their responses arrive, so Done and Clear check for
     * null before touching their lists.
     */
    private ClassCatAdapter classCatAdapter;
    private SubjectCourseAdapter subjectCourseAdapter;
    /**
     * Request ids that onTaskComplete switches on; the class-category request uses the literal
     * 2000 instead of a named constant.
     */
    private final int STUDY_MAT_LIST_DATA = 1;
    private final int SUBJECT_LIST_DATA = 2;
    private final int SUBJECTS_LIST_DATA = 4;
    private ClassCatDTO classCatDTO;
    private SubjectListDTO subjectListDTO;

    /**
     * Set true when the view is built and false in onStop.
     */
    boolean isOnScreen;

    private LinearLayout llTags;

    private TextView tvNoContent;

    public StudyMaterialListFragment() {
    }

    public static StudyMaterialListFragment newInstance() {
        return new StudyMaterialListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        activity = getActivity();
        arrListClassCat = new ArrayList<>();
        arrStudyMaterial = new ArrayList<>();

        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives view
        // recreation while the fragment sits on the back stack.
        LocalBroadcastManager.getInstance(activity).registerReceiver(mMessageReceiver,
                new IntentFilter("listRefresh"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.list_study_material, null, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        btn_add_new = view.findViewById(R.id.btn_add_new);
        tvNoContent = view.findViewById(R.id.tvNoContent);
        llTags = view.findViewById(R.id.llTags);
        btn_add_new.setOnClickListener(this);

        tvDoneFilter = view.findViewById(R.id.tvDoneFilter);
        tvClearFilter = view.findViewById(R.id.tvClearFilter);
        tvCancelFilter = view.findViewById(R.id.tvCancelFilter);

        tvDoneFilter.setOnClickListener(this);
        tvClearFilter.setOnClickListener(this);
        tvCancelFilter.setOnClickListener(this);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        st_class = view.findViewById(R.id.class_l);
        // The class picker section is hidden here and never shown again in this class.
        st_class.setVisibility(View.GONE);

        listView = view.findViewById(R.id.mobile_list);


        isOnScreen = true;

        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

        inputSearch = view.findViewById(R.id.inputSearch);
        btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A blank or all-space entry sends no request. It hides the keyboard and shows a
                // toast instead.
                String search = inputSearch.getText().toString().trim();
                if (!search.isEmpty()) {
                    // A new search always starts from the first page.
                    pageIndex = 1;
                    getStudyMaterialList(search, true);
                } else {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus returns null when no view has focus; the empty catch
                        // absorbs the resulting exception so the toast still appears.
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    Toast.makeText(activity, "Please enter search keyword", Toast.LENGTH_LONG).show();
                }
            }
        });


        ivReset = view.findViewById(R.id.ivReset);
        ivReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the box and loading with an empty search also resets currentSearch, so
                // later scroll pages stop carrying the old keyword.
                inputSearch.setText("");
                pageIndex = 1;
                getStudyMaterialList("", true);
            }
        });

        rlViewFilter = view.findViewById(R.id.rlViewFilter);
        rlViewFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the panel's own background closes it without changing any filter.
                rlViewFilter.setVisibility(View.GONE);
            }
        });

        recyclerViewCategory1 = view.findViewById(R.id.recyclerViewCategory);
        linearLayoutManager2 = new LinearLayoutManager(activity);
        recyclerViewCategory1.setLayoutManager(linearLayoutManager2);
        recyclerViewCategory1.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerViewCategory1.setNestedScrollingEnabled(false);
        recyclerViewCategory1.setHasFixedSize(false);

        btnClassCategory = view.findViewById(R.id.btnClassCategory);
        btnSubject = view.findViewById(R.id.btnSubject);


        // Opening the shared panel swaps in the category adapter and records dialogOpenType 1, so
        // Done and Clear act on categories. If the categories have not arrived yet, the adapter is
        // null and the panel shows no rows. A second tap closes the panel.
        btnClassCategory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rlViewFilter.getVisibility() == View.GONE) {
                    recyclerViewCategory1.setAdapter(classCatAdapter);
                    rlViewFilter.setVisibility(View.VISIBLE);
                    dialogOpenType = 1;
                } else rlViewFilter.setVisibility(View.GONE);
            }
        });


        // Same toggle as the category button, but it shows the subject adapter and records
        // dialogOpenType 2.
        btnSubject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rlViewFilter.getVisibility() == View.GONE) {
                    recyclerViewCategory1.setAdapter(subjectCourseAdapter);
                    rlViewFilter.setVisibility(View.VISIBLE);
                    dialogOpenType = 2;
                } else rlViewFilter.setVisibility(View.GONE);
            }
        });


        // Each later page repeats the fields of getStudyMaterialList, but takes the page number
        // from the listener's current_page and the keyword from currentSearch. Scrolled pages
        // therefore follow the last search and, for non-students, the last applied filters.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                if (userDTO.getRole().equalsIgnoreCase("student")) {
                    if (CommonUtil.isNetworkConnected(getActivity())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "st_study_material_listNew");
                        // Sends the third dot-separated segment (index 2) of the fixed
                        // package-style string.
                        map.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
                        map.put("student_id", String.valueOf(userDTO.getId()));
                        map.put("page", String.valueOf(current_page));
                        map.put("search", currentSearch);
                        map.put("limit", "10");
                        new RequestCall(getActivity(), map, null, StudyMaterialListFragment.this, STUDY_MAT_LIST_DATA);
                    }
                } else {
                    if (CommonUtil.isNetworkConnected(getActivity())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "get_study_material_list");
                        map.put("tutor_id", String.valueOf(userDTO.getId()));
                        map.put("category_ids", selectedClsCategoryIds);
                        map.put("subject_ids", selectedSubjectIds);
                        map.put("page", String.valueOf(current_page));
                        map.put("search", currentSearch);
                        map.put("limit", "10");
                        // Non-student paging passes false for the progress flag.
                        new RequestCall(getActivity(), map, null, StudyMaterialListFragment.this, STUDY_MAT_LIST_DATA, false);
                    }
                }

                // At most one null row is appended as a loading footer while isLoading is true.
                // The STUDY_MAT_LIST_DATA handler removes the last row when it sees isLoading, so
                // this flag and the null row must stay in step.
                if (!isLoading) {
                    arrStudyMaterial.add(null);
                    studyMaterialListAdapter.notifyItemInserted(arrStudyMaterial.size() - 1);
                    isLoading = true;
                }
            }
        });

        return view;
    }

    /**
     * True exactly while a null loading row sits at the end of arrStudyMaterial.
     */
    boolean isLoading;
    int filterType = 1;
    /**
     * Page number sent by getStudyMaterialList. It is only ever assigned 1 in this class, so full
     * reloads always fetch the first page.
     */
    int pageIndex = 1;
    /**
     * Comma-separated ids of the chosen class categories and subjects, or an empty string when
     * none are chosen. They are sent only in non-student requests.
     */
    String selectedClsCategoryIds = "";
    String selectedSubjectIds = "";
    /**
     * The keyword of the most recent getStudyMaterialList call, reused by onLoadMore.
     */
    String currentSearch = "";
    int dialogOpenType = 0;  // 0 = default, 1 = category, 2=subject

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything below depends on userDTO, so this parse must precede any request.
        sessionManager = new SessionManager(getActivity());
        String user = sessionManager.getUserIngo();
        userDTO = CommonUtil.getGson().fromJson(user, UserDTO.class);
        // Students lose the add button and the filter tag bar.
        if (userDTO.getRole().equalsIgnoreCase("student")) {
            btn_add_new.setVisibility(View.GONE);
            llTags.setVisibility(View.GONE);
        } else btn_add_new.setVisibility(View.VISIBLE);

        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            // When this same instance gets a new view, for example after returning from the add
            // screen, the earlier adapter and its rows are reattached and nothing is fetched.
            if (studyMaterialListAdapter != null) {
                recyclerView.setAdapter(studyMaterialListAdapter);
            } else getStudyMaterialList("", true);
        } else {
            if (studyMaterialListAdapter != null) {
                recyclerView.setAdapter(studyMaterialListAdapter);
            } else {
                // Non-students fire three independent requests: subjects, class categories and the
                // first page of material.
                getSubjectsList();
                getClassCat();
                getStudyMaterialList("", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title on whichever of the two host activity types is attached.
        if (activity instanceof StudentHomeWithMenu)
            ((StudentHomeWithMenu) activity).setToolbarTile("e-Library");
        else if (activity instanceof Home) {
            ((Home) activity).setToolbarTile("e-Library");
        }
    }

    //-------------Getting my study material list---------------

    ArrayList<StudyMaterialItem> arrStudyMaterial;
    /**
     * Created only once the first non-empty result arrives, then reused for later pages and
     * reloads.
     */
    private StudyMaterialListAdapter studyMaterialListAdapter;

    /**
     * Starts a fresh load: it empties the rows, refreshes the adapter if one exists, and shows the
     * no-content text until a response with rows hides it. Only the non-student branch forwards
     * showProgressDialog.
     */
    private void getStudyMaterialList(String strSearch, boolean showProgressDialog) {
        arrStudyMaterial.clear();
        // Clearing the list already removed any loading row, so the flag is reset here. Otherwise
        // the next response would remove a real item thinking it was the placeholder.
        isLoading = false;
        currentSearch = strSearch;
        if (studyMaterialListAdapter != null) studyMaterialListAdapter.notifyDataSetChanged();
        tvNoContent.setVisibility(View.VISIBLE);
        // Students send the package segment and their student id. Other roles send tutor id plus
        // the category and subject filter ids.
        if (userDTO.getRole().equalsIgnoreCase("student")) {
            if (CommonUtil.isNetworkConnected(getActivity())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "st_study_material_listNew");
                map.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
                map.put("page", String.valueOf(pageIndex));
                map.put("limit", "10");
                map.put("search", strSearch);
                map.put("student_id", String.valueOf(userDTO.getId()));
                new RequestCall(getActivity(), map, null, this, STUDY_MAT_LIST_DATA);
            }

        } else {
            if (CommonUtil.isNetworkConnected(getActivity())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "get_study_material_list");
                map.put("tutor_id", String.valueOf(userDTO.getId()));
                map.put("category_ids", selectedClsCategoryIds);
                map.put("subject_ids", selectedSubjectIds);
                map.put("page", String.valueOf(pageIndex));
                map.put("limit", "10");
                map.put("search", strSearch);
                new RequestCall(getActivity(), map, null, this, STUDY_MAT_LIST_DATA, showProgressDialog);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The add screen opens only when the host is Home. It replaces the home frame and
            // joins the back stack, so Back returns to this list. commitAllowingStateLoss avoids
            // the exception a normal commit throws after the state has been saved.
            case R.id.btn_add_new:

                Bundle bundle = new Bundle();
                bundle.putString("from", "Add");
                AddStudyMaterialFragment addStudyMaterialFragment = new AddStudyMaterialFragment();
                if (getActivity() instanceof Home) {
                    FragmentTransaction fragmentTransaction = ((Home) getActivity()).getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.addToBackStack("StudyMaterialListFragment");
                    fragmentTransaction.replace(R.id.frame_home, addStudyMaterialFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;

            // Closes the panel, keeping any ticks made while it was open but not applying them.
            case R.id.tvCancelFilter:
                rlViewFilter.setVisibility(View.GONE);
                break;
            // Unticks every item in whichever list the panel last showed and resets that filter's
            // ids and label; the other filter stays as it was. It then reloads page 1 with an
            // empty keyword, while the search box text stays in place.
            case R.id.tvClearFilter:
                rlViewFilter.setVisibility(View.GONE);

                if (dialogOpenType == 1) {
                    if (classCatAdapter != null && classCatAdapter.getList() != null) {
                        List<TeacherProfile> myList = classCatAdapter.getList();

                        for (int i = 0; i < myList.size(); i++) {
                            myList.get(i).setSelected(false);
                        }
                        selectedClsCategoryIds = "";
                        btnClassCategory.setText("Class Category");
                    }
                } else if (dialogOpenType == 2) {

                    if (subjectCourseAdapter != null && subjectCourseAdapter.getList() != null) {
                        List<SubjectItem> myList = subjectCourseAdapter.getList();
                        for (int i = 0; i < myList.size(); i++) {
                            myList.get(i).setSelected(false);
                        }
                        selectedSubjectIds = "";
                        btnSubject.setText("Subjects");
                    }
                }
                pageIndex = 1;
                getStudyMaterialList("", true);
                break;
            // Joins the ids of the ticked items, in list order, into the matching filter string.
            // Example: ticked ids 3 and 7 build "3,7,", which is trimmed to "3,7", and the label
            // becomes "Class Category (2)".
            case R.id.tvDoneFilter:
                rlViewFilter.setVisibility(View.GONE);

                if (dialogOpenType == 1) {
                    if (classCatAdapter != null && classCatAdapter.getList() != null) {
                        List<TeacherProfile> myList = classCatAdapter.getList();

                        StringBuilder builder = new StringBuilder();
                        int selectedCount = 0;
                        for (int i = 0; i < myList.size(); i++) {
                            if (myList.get(i).isSelected()) {
                                selectedCount++;
                                builder.append(myList.get(i).getId()).append(",");
                            }
                        }

                        // Drops only the trailing comma; with nothing ticked the string stays
                        // empty.
                        if (builder.length() > 0) builder.setLength(builder.length() - 1);

                        selectedClsCategoryIds = builder.toString();

                        Log.d("selected calss id", selectedClsCategoryIds);
                        if (selectedCount > 0) btnClassCategory.setText("Class Category" + " (" + selectedCount + ")");
                        else btnClassCategory.setText("Class Category");

                        // Applying a filter also reloads with an empty keyword, so any earlier
                        // search is dropped.
                        arrStudyMaterial.clear();
                        pageIndex = 1;
                        getStudyMaterialList("", true);
                    }
                } else if (dialogOpenType == 2) {
                    if (subjectCourseAdapter != null && subjectCourseAdapter.getList() != null) {
                        List<SubjectItem> myList = subjectCourseAdapter.getList();


                        StringBuilder builder = new StringBuilder();
                        int selectedCount = 0;
                        for (int i = 0; i < myList.size(); i++) {
                            if (myList.get(i).isSelected()) {
                                selectedCount++;
                                builder.append(myList.get(i).getId()).append(",");
                            }
                        }

                        // Trims the trailing comma in the same way as for categories, leaving an
                        // empty string when nothing is ticked.
                        if (builder.length() > 0) builder.setLength(builder.length() - 1);

                        selectedSubjectIds = builder.toString();

                        Log.d("selected calss id", selectedClsCategoryIds);
                        if (selectedCount > 0) btnSubject.setText("Subjects" + " (" + selectedCount + ")");
                        else btnSubject.setText("Subjects");

                        arrStudyMaterial.clear();
                        pageIndex = 1;
                        getStudyMaterialList("", true);

                    }
                }
                break;
        }
    }

    /**
     * Fetches the subjects for this tutor without a progress dialog. The result arrives as
     * SUBJECT_LIST_DATA.
     */
    private void getSubjectsList() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "getSubjectListStudyMaterial");
            map.put("tutor_id", String.valueOf(userDTO.getId()));
            new RequestCall(activity, map, null, this, SUBJECT_LIST_DATA, false);
        }
    }


    /**
     * Fetches all class categories without a progress dialog. The result arrives under request id
     * 2000.
     */
    public void getClassCat() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "class_category_list");
            new RequestCall(activity, map, null, this, 2000, false);
        }
    }


    @Override
    public void onTaskComplete(String response, int requestId) {

        switch (requestId) {
            case STUDY_MAT_LIST_DATA:
                try {
                    // Hides the keyboard left open by a search. The catch covers a null focused
                    // view.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                }

                if (response != null && response.length() != 0) {

                    if (isLoading) {
                        // Removes the placeholder before adding the new page. Example: 10 items
                        // plus the null row make 11; removing index 10 leaves size 10, which is
                        // the position reported as removed.
                        arrStudyMaterial.remove(arrStudyMaterial.size() - 1);
                        studyMaterialListAdapter.notifyItemRemoved(arrStudyMaterial.size());
                        isLoading = false;
                    }

                    Gson gson = new Gson();
                    studyMaterialListDTO = gson.fromJson(response, StudyMaterialListDTO.class);

                    Log.d("list", studyMaterialListDTO.getData() + "");

                    // Rows are appended only when the server reports success. Both role branches
                    // create the adapter on the first non-empty result and afterwards just notify
                    // it.
                    if (studyMaterialListDTO.isStatus() == true) {

                        arrStudyMaterial.addAll(studyMaterialListDTO.getData());

                        // If the combined list is still empty, the no-content text set by
                        // getStudyMaterialList stays visible.
                        if (arrStudyMaterial.size() > 0) {
                            tvNoContent.setVisibility(View.GONE);
                            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                                if (studyMaterialListAdapter == null) {
                                    studyMaterialListAdapter = new StudyMaterialListAdapter(getActivity(), arrStudyMaterial, userDTO);
                                    recyclerView.setAdapter(studyMaterialListAdapter);
                                } else
                                    studyMaterialListAdapter.notifyDataSetChanged();
                            } else {
                                if (studyMaterialListAdapter == null) {
                                    studyMaterialListAdapter = new StudyMaterialListAdapter(getActivity(), arrStudyMaterial, userDTO);
                                    recyclerView.setAdapter(studyMaterialListAdapter);
                                } else
                                    studyMaterialListAdapter.notifyDataSetChanged();

                            }
                        }
                    }
                }
                break;
            case 2000:
                if (response != null && response.length() != 0) {
                    Gson gson = new Gson();
                    classCatDTO = gson.fromJson(response, ClassCatDTO.class);

                    // Replaces the category rows and builds a new adapter, which the category
                    // button attaches the next time the panel opens.
                    if (classCatDTO.isStatus()) {
                        arrListClassCat.clear();
                        arrListClassCat.addAll(classCatDTO.getClsCatLists());

                        classCatAdapter = new ClassCatAdapter(activity, arrListClassCat);
                    }
                }
                break;
            case SUBJECT_LIST_DATA:

                if (response != null && response.length() != 0) {

                    subjectListDTO = CommonUtil.getGson().fromJson(response, SubjectListDTO.class);
                    if (subjectListDTO.isStatus()) {
                        // The subject adapter is built straight from the response's list. A failed
                        // status leaves any earlier adapter in place.
                        subjectCourseAdapter = new SubjectCourseAdapter(activity, subjectListDTO.getSubectsList());
                    }
                } else {
                    try {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
                break;
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu before the default handling removes the host's items while this
        // fragment is shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onResume: leaving the screen asks the host activity to restore its own
        // toolbar.
        isOnScreen = false;
        if (activity instanceof StudentHomeWithMenu)
            ((StudentHomeWithMenu) activity).refreshToolbar();
        else if (activity instanceof Home) {
            ((Home) activity).refreshToolbar();
        }
    }


    @Override
    public void onAnyAction() {
        arrStudyMaterial.clear();
        getStudyMaterialList("", true);
    }

    /**
     * Any "listRefresh" local broadcast triggers the same full reload of the first page.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            arrStudyMaterial.clear();
            getStudyMaterialList("", true);
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters with the same activity used in onCreate, ending the receiver's lifetime with
        // the fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
