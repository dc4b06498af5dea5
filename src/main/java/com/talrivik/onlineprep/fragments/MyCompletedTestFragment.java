/*
 * Shows the signed-in student's completed test purchases in a paged list, with a dialog that
 * filters by board, class, subject and paid or free. Each time the fragment becomes visible it
 * resets paging and requests the filter lists. Their reply fills the dialog spinners and attaches
 * Paginate to the RecyclerView. Paper pages are then requested from onLoadMore, the search button
 * or the clear button, which all go through one method that stores the chosen filters in fields;
 * each successful page reply advances page. onResponse and onError tell replies apart by the
 * request code given to NetworkCall, and tapping a paper opens PaperInstruction.
 */
package com.talrivik.onlineprep.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.paginate.CustomLoadingListItemCreator;
import com.paginate.Paginate;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.activity.PaperInstruction;
import com.talrivik.onlineprep.adapters.MyTestListAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.database.DbAnswer;
import com.talrivik.onlineprep.interfaces.OnItemClickListener;
import com.talrivik.onlineprep.models.TestFilterSPDto;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.models.TestResult;
import com.talrivik.onlineprep.models.UserDTO;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;
import com.talrivik.onlineprep.utils.OnlinePrepSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the filter dialog, its own network callback and its own
 * Paginate callbacks, so all three share the paging and filter fields below.
 */
public class MyCompletedTestFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse, Paginate.Callbacks {
    private static final int GRID_SPAN = 3;
    /**
     * Request codes handed to NetworkCall and matched in onResponse and onError to route each
     * reply.
     */
    private static final int FILTER_PARM_RESPONSE = 1;
    private static final int TEST_PAPER_SUBMIT_RESPONSE = 21;
    private static final int FILTER_TEST_PAPERS_RESPONSE = 2;
    public static final String TAG = MyCompletedTestFragment.class.getSimpleName();
    /**
     * Passed to Paginate as its loading trigger threshold.
     */
    protected int threshold = 4;
    protected boolean addLoadingRow = true;//Add loading row to list if the list have more items
    /**
     * While false, Paginate is given a null item creator instead of CustomLoadingListItemCreator.
     */
    protected boolean customLoadingListItem = false;//Flag if the loading rows will be custom or default
    private Spinner spr_board, spr_class, spr_subject, spr_free;
    /**
     * True after a successful search and false after clear. Later page loads pass it on, so it
     * decides whether the stored filters are sent.
     */
    private boolean isFilterSet = false;
    /**
     * Server ids as strings, or null when nothing is chosen. They are kept so that onLoadMore
     * repeats the last filters.
     */
    private String board = null, filter_class, sub, Vtype = null;

    private ImageView imageView;
    private View mContentView;
    /**
     * sample_Data is rebuilt by obtainData for each spinner. type holds the fixed paid or free
     * options, whose positions the search button maps to is_trial.
     */
    private ArrayList<String> sample_Data, type;
    private RecyclerView recyclerView;
    private Button btn_search, btn_clear;
    private MyTestListAdapter adapter;
    private TestPapers Tdto;
    /**
     * The last filter lists received. The search button uses them to turn spinner titles back into
     * ids.
     */
    private TestFilterSPDto dto;
    private boolean isTag;
    private String query;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private UserDTO userDTO;
    private TextView tvPaper;
    private DbAnswer dbAnswer;
    /**
     * loading, isLoadedAll and page are the state Paginate reads through isLoading and
     * hasLoadedAllItems. page counts from 1 and is sent with each paper request.
     */
    private boolean loading = false;
    private boolean isLoadedAll = false;
    private int page = 1;
    private Paginate paginate;

    public static MyCompletedTestFragment newInstance() {
        return new MyCompletedTestFragment();
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept for onActivityCreated, while the view
        // returned is BaseFragment's own container.
        mContentView = inflater.inflate(R.layout.online_prep_test_search, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before init, because init finds rv_testList through getView().
        setContentView(mContentView);
        setEmptyText(R.string.empty);
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible, paging restarts at 1 with an empty adapter, and the
        // filter lists are fetched again.
        if (isVisibleToUser) {
            if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
                this.page = 1;
                this.isLoadedAll = false;
                this.Tdto = null;
                setAdapter();
                callWebserviceForFilterParms();
            } else {
                Toast.makeText(getContext(), "Internet Not Connected", Toast.LENGTH_LONG).show();
            }


        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items other screens added before inflating this screen's menu.
        menu.clear();
        inflater.inflate(R.menu.my_test, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled, and returning false leaves the selection unconsumed.
        item.getItemId();
        return false;
    }

    private void callWebserviceForFilterParms() {
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            // Shows the progress state. setErrorMessage or a later paper reply shows the content
            // again.
            setContentShown(false);
            OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());

            Map<String, String> params = new HashMap<String, String>();
            params.put("action", "scb_list");
            new NetworkCall(getActivity()).postWithoutCache(params, TAG, this, FILTER_PARM_RESPONSE);
        } else {

            Toast.makeText(getContext(), "No Internet Available", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Stores every argument in its field before the network check, so even an offline call changes
     * what onLoadMore will send next. It then posts list_purchases with is_complete 1 for the
     * current page. With applyFilter false the filter values are stored but not sent. Offline,
     * nothing is posted and no message is shown.
     */
    private void callWebserviceForTestPapers(boolean applyFilter, String sub, String filter_class
            , String board, String Vtype, String quer) {
        this.sub = sub;
        this.filter_class = filter_class;
        this.board = board;
        this.Vtype = Vtype;
        this.query = quer;
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            // Later pages rely on Paginate's loading row, so the full progress state appears only
            // for page 1.
            if (page == 1) //show progress only when loading for the first time
                setContentShown(false);

            Map<String, String> params = new HashMap<String, String>();
            if (applyFilter) {
                params.put("action", "list_purchases");
                params.put("student_id", String.valueOf(userDTO.getId()));
                params.put("page", String.valueOf(page));
                // Sends the third dot-separated segment of a fixed string; the dot is escaped
                // because split takes a regular expression.
                params.put("package_name", "pws.nactus.aim178841".split("\\" + ".")[2]);
                params.put("is_complete", String.valueOf(1));

                // Each filter is added only when set. For example, board "3" with class and
                // subject null adds only board_manager_id=3.
                if (this.sub != null)
                    params.put("subject_manager_id", sub);
                if (this.filter_class != null)
                    params.put("class_manager_id", this.filter_class);
                if (this.board != null)
                    params.put("board_manager_id", this.board);
                if (this.Vtype != null)
                    params.put("is_trial", this.Vtype);
                if (this.query != null)
                    params.put("tag", this.query);
            } else {
                OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
                params.put("action", "list_purchases");
                params.put("student_id", String.valueOf(userDTO.getId()));
                params.put("page", String.valueOf(page));
                params.put("is_complete", String.valueOf(1));
                params.put("package_name", "pws.nactus.aim178841".split("\\" + ".")[2]);
            }
            new NetworkCall(getActivity()).postWithoutCache(params, TAG, this, FILTER_TEST_PAPERS_RESPONSE);
        }

    }

    /**
     * Depends on initializeDialog having already set search_filter_view as the dialog's content,
     * since every view is looked up in the dialog.
     */
    private void Dialoginit() {

        spr_free = dialog.findViewById(R.id.spr_free);
        spr_board = dialog.findViewById(R.id.spr_board);
        spr_class = dialog.findViewById(R.id.spr_class);
        spr_subject = dialog.findViewById(R.id.spr_subject);
        btn_search = dialog.findViewById(R.id.btn_search);
        btn_clear = dialog.findViewById(R.id.btn_clear);
        imageView = dialog.findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

    }

    private void init() {

        recyclerView = getView().findViewById(R.id.rv_testList);
        Gson gson = new Gson();
        // Reads the stored user JSON from the session. Each paper request needs userDTO for
        // student_id.
        userDTO = gson.fromJson(new OnlinePrepSessionManager(getContext()).getUserIngo(), UserDTO.class);
        type = new ArrayList<>();
        // Position 0 is a placeholder, 1 is Paid and 2 is Free, which matches the mapping in the
        // search branch of onClick.
        type.add("Select Type");
        type.add("Paid");
        type.add("Free");
        setAdapter();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /***
     * Builds the dropdown entries: the given title followed by each item's title.
     */
    private void obtainData(ArrayList<TestFilterSPDto> dto, String title) {

        // Builds a new list on every call, so each spinner gets its own list and entry 0 is always
        // the title placeholder.
        sample_Data = new ArrayList<>();
        sample_Data.add(title);
        for (int i = 0; i < dto.size(); i++) {
            sample_Data.add(dto.get(i).getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets board, class and subject but keeps Vtype and query. With isFilterSet false
            // none of them are sent, so page 1 reloads unfiltered.
            case R.id.btn_clear:
                isFilterSet = false;
                this.board = null;
                this.filter_class = null;
                this.sub = null;
                spr_class.setSelection(0);
                spr_board.setSelection(0);
                spr_subject.setSelection(0);
                page = 1;
                setAdapter();
                callWebserviceForTestPapers(isFilterSet, sub, this.filter_class, this.board, Vtype, query);
                break;
            // The close icon only dismisses the dialog and leaves the filters untouched.
            case R.id.imageView:
               dialog.dismiss();
                break;
            case R.id.btn_search:
                isFilterSet = true;
                // Ids are found by a case-insensitive title match with no break, so if two entries
                // share a title, the id of the last one is used.
                if (spr_board.getSelectedItemPosition() > 0) {
                    for (int i = 0; i < dto.getData().getBoard_list().size(); i++) {
                        if (dto.getData().getBoard_list().get(i).getTitle().equalsIgnoreCase(spr_board.getSelectedItem().toString())) {
                            board = String.valueOf(dto.getData().getBoard_list().get(i).getId());
                        }
                    }
                } else {
                    board = null;
                }

                if (spr_class.getSelectedItemPosition() > 0) {
                    for (int i = 0; i < dto.getData().getClass_list().size(); i++) {
                        if (dto.getData().getClass_list().get(i).getTitle().equalsIgnoreCase(spr_class.getSelectedItem().toString())) {
                            filter_class = String.valueOf(dto.getData().getClass_list().get(i).getId());
                        }
                    }
                } else {
                    filter_class = null;
                }
                if (spr_subject.getSelectedItemPosition() > 0) {
                    for (int i = 0; i < dto.getData().getSubject_list().size(); i++) {
                        if (dto.getData().getSubject_list().get(i).getTitle().equalsIgnoreCase(spr_subject.getSelectedItem().toString())) {
                            sub = String.valueOf(dto.getData().getSubject_list().get(i).getId());
                        }
                    }
                } else {
                    sub = null;
                }
                // Position 1 (Paid) sends is_trial "0" and position 2 (Free) sends "1". For
                // example, choosing Free gives Vtype "1".
                if (spr_free.getSelectedItemPosition() > 0) {
                    if (spr_free.getSelectedItemPosition() == 1) {
                        Vtype = "0";
                    } else {
                        Vtype = "1";
                    }
                } else {
                    Vtype = null;
                }

                // A paid or free choice alone is not enough. At least one of board, class or
                // subject must be chosen, or the dialog stays open with a message.
                if (board == null && filter_class == null && sub == null) {
                    Toast.makeText(getActivity(), "Please select At least one Parameter", Toast.LENGTH_LONG).show();
                } else {
                    page = 1;
                    setAdapter();
                    callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype, query);
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        switch (requestCode) {
            // The filter reply builds a fresh dialog through fillValueInSpinner. A parse failure
            // is shown through setErrorMessage, and in that case Paginate is not attached.
            case FILTER_PARM_RESPONSE:
                System.out.println("FILTER_PARM_RESPONSE:-- " + response);
                try {
                    Gson gson = new Gson();
                    dto = gson.fromJson(response, TestFilterSPDto.class);
                    if (dto != null && dto.getData() != null) {
                        fillValueInSpinner(dto);

                    }
                    // Paginate calls back into this fragment. It asks isLoading and
                    // hasLoadedAllItems before calling onLoadMore, which is what requests the
                    // papers.
                    this.paginate = Paginate.with(this.recyclerView, this)
                            .setLoadingTriggerThreshold(this.threshold)
                            .addLoadingListItem(this.addLoadingRow)
                            .setLoadingListItemCreator(this.customLoadingListItem ? new CustomLoadingListItemCreator() : null)
                            .build();


                } catch (Exception e) {
                    setErrorMessage(e.getMessage());
                }
                break;
            case FILTER_TEST_PAPERS_RESPONSE:
                setContentShown(true);
                setContentEmpty(false);
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                try {
                    Gson gson = new Gson();
                    Tdto = gson.fromJson(response, TestPapers.class);
                    if (Tdto != null && Tdto.isStatus() && Tdto.getData() != null) {
                        // page advances only on a successful reply, so a failed page is asked for
                        // again with the same number. The server's is_complete flag stops further
                        // loading.
                        page++;
                        this.isLoadedAll = Tdto.is_complete();

                        adapter.setSearchList(Tdto.getData());
                        // Clearing loading lets Paginate ask for the next page.
                        this.loading = false;
                    } else {
                        setErrorMessage(Tdto.getMessage());
                    }

                } catch (Exception e) {
                    setErrorMessage(e.getMessage());
                }
                break;
            case TEST_PAPER_SUBMIT_RESPONSE:
                System.out.println("FILTER_PARM_RESPONSE:-- " + response);
                Gson gson = new Gson();
                TestResult ProReport = gson.fromJson(response, TestResult.class);

                // A successful result reloads the filter lists, but only while the progress dialog
                // is showing, and it dismisses that dialog first.
                if (ProReport.isStatus()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        callWebserviceForFilterParms();
                    }

                }

                break;
        }

    }

    /**
     * Replaces the adapter with a new, empty one, which is how a search, clear or reset drops the
     * earlier pages. A tap passes the paper, its position and a bundled asset page to
     * PaperInstruction.
     */
    private void setAdapter() {
        adapter = new MyTestListAdapter(getContext());
        adapter.setOnItemClickListener(new OnItemClickListener<TestPapers>() {
            @Override
            public void onItemClick(View v, TestPapers model, int pos) {
                Intent intent = new Intent(getContext(), PaperInstruction.class);
                intent.putExtra("path", "file:///android_asset/pi.html");
                intent.putExtra("DataValue", model);
                intent.putExtra("pos", pos);
                startActivity(intent);
            }
        });
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView, adapter, getContext());
        adapter.setSearchList(new ArrayList<>());
    }

    private void fillValueInSpinner(TestFilterSPDto dto) {
        // A new dialog is created on every filter reply. A spinner whose list is null or empty is
        // left without entries, while the paid or free spinner is always filled.
        initializeDialog();
        if (dto.getData().getBoard_list() != null && dto.getData().getBoard_list().size() > 0) {
            obtainData(dto.getData().getBoard_list(), "Select Board");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_board, sample_Data, getContext());
        }
        if (dto.getData().getSubject_list() != null && dto.getData().getSubject_list().size() > 0) {
            obtainData(dto.getData().getSubject_list(), "Select Subject");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_subject, sample_Data, getContext());
        }
        if (dto.getData().getClass_list() != null && dto.getData().getClass_list().size() > 0) {
            obtainData(dto.getData().getClass_list(), "Select Class");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_class, sample_Data, getContext());
        }
        OnlinePrepCommonUtils.fillSpinnerValue(spr_free, type, getContext());

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onReceived(long bytesRead, long totalBytes, long speed, boolean done, int requestCode) {

    }

    @Override
    public void onError(ANError anError, int requestCode) {
        switch (requestCode) {
            case FILTER_PARM_RESPONSE:
                setErrorMessage(anError.getMessage());
                break;
            case FILTER_TEST_PAPERS_RESPONSE:
                // Clearing loading after a failed page lets Paginate call onLoadMore again, with
                // the same page number.
                this.loading = false;
                setErrorMessage(anError.getMessage());
                break;
            case TEST_PAPER_SUBMIT_RESPONSE:
                break;
            default:
                break;
        }


    }

    private void initializeDialog() {
        dialog = new Dialog(getActivity());
        // The title bar is removed before setContentView, as Dialog requires window features to be
        // requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_filter_view);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        Dialoginit();
    }

    @Override
    public void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        // Setting loading before the request makes isLoading report busy until a reply or error
        // clears it, which keeps overlapping page requests from starting.
        loading = true;
        callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype, query);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isLoadedAll;
    }

    /**
     * Shows the message as the empty text and ends the progress state. A null message from a
     * failed parse is passed through as it is.
     */
    public void setErrorMessage(String message) {
        setEmptyText(message);
        setContentEmpty(true);
        setContentShown(true);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false.
        return false;
    }
}
