/*
 * Shows a paged, searchable list of test papers that the user can narrow by board, class, subject,
 * price and test type. On start it posts the "scb_list" action. That reply fills the spinners of a
 * filter dialog and attaches a Paginate helper to the RecyclerView, which requests pages through
 * onLoadMore. Submitting a keyword, applying filters and clearing filters each reset page to 1,
 * drop the accumulated papers list and install a fresh adapter before posting "get_papers". Each
 * request stores its arguments back into the criteria fields, so later pages repeat the same
 * search. Each reply appends its rows and advances the page until total_count is reached.
 */
package com.talrivik.onlineprep.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.paginate.CustomLoadingListItemCreator;
import com.paginate.Paginate;
import com.talrivik.onlineprep.R;
import com.talrivik.onlineprep.adapters.TestSearchListAdapter;
import com.talrivik.onlineprep.base.BaseFragment;
import com.talrivik.onlineprep.models.TestFilterSPDto;
import com.talrivik.onlineprep.models.TestPapers;
import com.talrivik.onlineprep.network.NetworkCall;
import com.talrivik.onlineprep.network.error.ANError;
import com.talrivik.onlineprep.network.interfaces.NetworkCallResponse;
import com.talrivik.onlineprep.utils.OnlinePrepCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the filter dialog, the network callback for both request codes
 * and the pagination callback.
 */
public class OnlineTestSearchFragment extends BaseFragment implements View.OnClickListener, NetworkCallResponse, Paginate.Callbacks {

    public static final String TAG = OnlineTestSearchFragment.class.getSimpleName();

    private static final int GRID_SPAN = 3;
    /**
     * Request codes passed to NetworkCall and handed back to onResponse and onError, so a
     * filter-list reply can be told apart from a page of papers.
     */
    private static final int FILTER_PARM_RESPONSE = 1;
    private static final int FILTER_TEST_PAPERS_RESPONSE = 2;
    private Paginate paginate;
    /**
     * Passed to Paginate as its loading trigger threshold, so more rows are requested once
     * scrolling comes within this many items of the end.
     */
    protected int threshold = 2;
    protected boolean addLoadingRow = true;
    protected boolean customLoadingListItem = false;
    private View mContentView;
    private RecyclerView recyclerView;
    private Dialog dialog;
    private boolean isFilterSet = false;
    private Spinner spr_board,spr_class,spr_subject,spr_free,spr_test;
    private ImageView imageView;
    /**
     * Last parsed filter lists; the search button maps spinner titles back to ids through it, and
     * the dialog exists only after it is set.
     */
    private TestFilterSPDto dto;
    private Button btn_search,btn_clear;
    private ArrayList<String> sample_Data,type,testType;

    /**
     * Current request criteria; null leaves the matching parameter out of get_papers.
     * callWebserviceForTestPapers overwrites all of them with its arguments on each call.
     */
    private String board = null, filter_class = null, sub = null, Vtype = null,Ttype=null,query;
    private TestSearchListAdapter adapter;
    /**
     * loading is true while a requested page is in flight and is reported to Paginate through
     * isLoading. isTag records that a keyword was submitted, so clearing the box reloads the list
     * only once.
     */
    private boolean loading=false,isTag;
    private boolean isLoadedAll =false;
    /**
     * Next page to request. It is reset to 1 for every new search and advanced only when
     * total_count exceeds the rows already held.
     */
    private int page = 1;
    private TestPapers Tdto;
    /**
     * Rows gathered across pages; null means the next reply starts a new list instead of
     * appending.
     */
    ArrayList<TestPapers> papers;

    public static OnlineTestSearchFragment newInstance() {
        return new OnlineTestSearchFragment();
    }

    @Override public String getTagText() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept until onActivityCreated passes it to setContentView;
        // the view returned below comes from BaseFragment.
        mContentView = inflater.inflate(R.layout.online_prep_test_search_new, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

        setContentView(mContentView);
        setEmptyText(R.string.empty);
        setHasOptionsMenu(true);
        // init must run before the filter request, because it looks up the RecyclerView that the
        // filter reply later hands to Paginate.
        init();
        callWebserviceForFilterParms();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.action_search);

        SearchView searchView = new SearchView(getContext());

        // Reaches into the appcompat search field inside the SearchView to restyle its text and
        // hint.
        EditText searchET = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchET.setTextColor(getResources().getColor(R.color.white));
        searchET.setHintTextColor(getResources().getColor(R.color.white));
        searchET.setHint("Keyword Search");

        // Lets the search item collapse to an icon and expand into the SearchView built above.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                setAdapter();
                page = 1;
                papers = null;
                // The submitted text becomes the stored query, so later pages keep the keyword.
                callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype, query,Ttype);
                isTag =true;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Reload the unfiltered list once a submitted keyword has been cleared
                if (TextUtils.isEmpty(newText) && isTag) {

                    page = 1;
                    papers = null;
                    setAdapter();
                    callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype, newText,Ttype);
                    isTag = false;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.filter) {
            // The dialog is created only when the filter reply arrives, so until then the filter
            // item does nothing.
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }


    /**
     * Hides content behind progress and posts scb_list. When offline, no request is sent and the
     * content state stays as it is.
     */
    private void callWebserviceForFilterParms() {
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            setContentShown(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "scb_list");
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(params, TAG, this, FILTER_PARM_RESPONSE);
        }
    }

    /**
     * Saves every argument into the criteria fields before building the request, so onLoadMore can
     * repeat them. Example: with filters set, sub "4" and page 2, it posts action get_papers, page
     * 2, is_test 1 and subject_manager_id 4.
     */
    private void callWebserviceForTestPapers(boolean isFilterSet, String get_sub, String get_filter_class, String get_board, String free, String tag,String get_Ttype) {
        sub = get_sub;
        filter_class = get_filter_class;
        board = get_board;
        Vtype = free;
        Ttype=get_Ttype;
        query = tag;
        if (OnlinePrepCommonUtils.isNetworkConnected(getContext())) {
            // Only a first page hides the list behind progress; later pages load under the list's
            // own loading row.
            if (page == 1) {
                setContentShown(false);
            }
            HashMap<String, String> params = new HashMap<>();
            // With filters set, each non-null criterion adds its id, and a non-null Ttype replaces
            // the default is_test of 1. Without filters, only action, page, is_test and an
            // optional tag are sent, even if the filter fields still hold values.
            if (isFilterSet) {
                OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
                params.put("action","get_papers");
                params.put("page", String.valueOf(page));
                params.put("is_test", String.valueOf(1));
                if (sub != null) {
                    params.put("subject_manager_id", sub);
                }
                if (filter_class != null) {
                    params.put("class_manager_id", filter_class);
                }
                if (board != null) {
                    params.put("board_manager_id", board);
                }
                if(free != null)
                {
                    params.put("is_trial",free);
                }
                if(Ttype != null)
                {
                    params.put("is_test",Ttype);
                }
                if(query != null)
                {
                    params.put("tag",tag);
                }

            }
            else {
                OnlinePrepCommonUtils.hideSoftKeyboard(getActivity());
                params.put("action","get_papers");
                params.put("page", String.valueOf(page));
                params.put("is_test", String.valueOf(1));
                if(query != null)
                {
                    params.put("tag",tag);
                }
            }
            NetworkCall networkCall = new NetworkCall(getActivity());
            networkCall.postWithoutCache(params, TAG, this, FILTER_TEST_PAPERS_RESPONSE);
        }
    }

    /**
     * Binds the dialog's spinners and buttons; it needs the content view already set on the
     * dialog.
     */
    private void Dialoginit() {
        spr_test = (Spinner) dialog.findViewById(R.id.spr_test);
        spr_free = (Spinner) dialog.findViewById(R.id.spr_free);
        spr_board = (Spinner) dialog.findViewById(R.id.spr_board);
        spr_class = (Spinner) dialog.findViewById(R.id.spr_class);
        spr_subject = (Spinner) dialog.findViewById(R.id.spr_subject);
        btn_search = (Button) dialog.findViewById(R.id.btn_search);
        btn_clear = (Button) dialog.findViewById(R.id.btn_clear);
        imageView = (ImageView) dialog.findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
    }

    /**
     * Must run after the view exists, since it uses getView(). It also builds the fixed price and
     * test-type spinner lists.
     */
    private void init() {

        recyclerView = (RecyclerView) getView().findViewById(R.id.rv_testList);

        type = new ArrayList<>();
        type.add("Select Price");
        type.add("Paid");
        type.add("Free");

        testType = new ArrayList<>();
        testType.add("Paper");

        setAdapter();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Rebuilds sample_Data with the placeholder at position 0 and then each title in list order,
     * so any position above 0 is a real item. Example: boards A and B give [Select Board, A, B].
     */
    private void obtainData(ArrayList<TestFilterSPDto> obt_Data, String title) {
        sample_Data = new ArrayList<>();
        sample_Data.add(title);
        for (int i = 0; i < obt_Data.size(); i++) {
            sample_Data.add(obt_Data.get(i).getTitle());
        }

    }
    @Override
    public void onClick(View v) {

        // Clears board, class and subject and resets their spinners, but keeps Vtype, Ttype and
        // query. With isFilterSet false, only query among them is sent.
        if (v.getId() == R.id.btn_clear) {
            isFilterSet = false;
            board = null;
            filter_class = null;
            sub = null;

            spr_class.setSelection(0);
            spr_board.setSelection(0);
            spr_subject.setSelection(0);
            page = 1;
            papers = null;
            setAdapter();
            callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype,query,Ttype);
            dialog.dismiss();
            return;
        }
        else if (v.getId() == R.id.imageView) {
            dialog.dismiss();
        }
        else if (v.getId() == R.id.btn_search) {
            isFilterSet = true;
            page = 1;

            // Maps the selected title back to its id by a case-insensitive scan. If titles repeat,
            // the last match wins; if none matches, the previous id stays.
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

            // "Paid" maps to is_trial 0, "Free" to is_trial 1
            if (spr_free.getSelectedItemPosition() > 0) {
                if(spr_free.getSelectedItemPosition() == 1) {
                    Vtype = "0";
                }
                else if(spr_free.getSelectedItemPosition() == 2) {
                    Vtype = "1";
                }
            } else {
                Vtype = null;
            }
            // The test-type spinner holds only "Paper", so position 0 sets is_test to 1.
            if(spr_test.getSelectedItemPosition() == 0)
            {
                Ttype = "1";
            }

        }
        // Reached after the search branch and after the close icon. Whenever any criterion is
        // non-null, it restarts from page 1, reloads and dismisses the dialog.
        if (board != null || filter_class != null || sub != null || Vtype !=null || Ttype!=null) {
            page = 1;
            papers = null;
            setAdapter();
            callWebserviceForTestPapers(isFilterSet, sub, filter_class, board, Vtype,query,Ttype);
            dialog.dismiss();
        }

    }

    @Override
    public void onResponse(String response, int requestCode) {
        switch (requestCode) {
            case FILTER_PARM_RESPONSE:
                System.out.println("FILTER_PARM_RESPONSE:-- " + response);
                try {
                    // Parse errors fall into the catch block and show their message in the empty
                    // view.
                    dto = new Gson().fromJson(response, TestFilterSPDto.class);
                    if (dto != null && dto.getData() != null) {
                        fillValueInSpinner(dto);
                    }
                    // Paginate is attached only after the filter lists arrive. No startup path
                    // requests papers directly, so the first page depends on the paginator calling
                    // onLoadMore.
                    paginate = Paginate.with(recyclerView, this)
                            .setLoadingTriggerThreshold(threshold)
                            .addLoadingListItem(addLoadingRow)
                            .setLoadingListItemCreator(customLoadingListItem ? new CustomLoadingListItemCreator() : null)
                            .build();
                } catch (Exception ex) {
                    setErrorMessage(ex.getMessage());
                }
                break;

            case FILTER_TEST_PAPERS_RESPONSE:

                // Leaves the progress state on every papers reply, whether or not it succeeds.
                setContentShown(true);
                setContentEmpty(false);

                loading =false;
                System.out.println("FILTER_TEST_PAPERS_RESPONSE:-- " + response);
                try {
                    Tdto = new Gson().fromJson(response, TestPapers.class);
                    if (Tdto != null && Tdto.isStatus() && Tdto.getData() != null) {
                        // A null list means a new search, so the reply becomes the list; otherwise
                        // its rows are appended after the existing ones.
                        if (papers == null) {
                            papers = Tdto.getData();
                        } else {
                            if (papers.size() > 0) {
                                papers.addAll(papers.size(), Tdto.getData());
                            } else {
                                papers.addAll(papers.size(), Tdto.getData());
                            }
                        }

                        // Example: total_count 25 with pages of 10 moves page 1 to 2 to 3, and
                        // after the third reply holds 25 rows, isLoadedAll becomes true.
                        if (Tdto.getTotal_count() > papers.size()) {
                            isLoadedAll = false;
                            page++;
                        } else {
                            isLoadedAll = true;
                        }
                        adapter.setSearchList(papers);

                    }
                else {
                        // A false status or missing data shows the server's message in place of
                        // the list.
                        setErrorMessage(Tdto.getMessage());
                    }

                    }catch(Exception ex){
                        setErrorMessage(ex.getMessage());
                }

                break;
        }
    }

    /**
     * Replaces the adapter with an empty one, dropping rows from any earlier search. Callers pair
     * it with page = 1 and papers = null.
     */
    private void setAdapter() {
        adapter = new TestSearchListAdapter(getContext());
        OnlinePrepCommonUtils.setRecyclerViewData(recyclerView,adapter,getContext());
        adapter.setSearchList(new ArrayList<TestPapers>());

    }

    /**
     * Creates a new dialog on every filter reply. It fills only the spinners whose lists are
     * non-empty; price and test type use the fixed lists built in init.
     */
    private void fillValueInSpinner(TestFilterSPDto dto) {
        initializeDialog();
        if (dto.getData().getBoard_list() != null && dto.getData().getBoard_list().size() > 0) {
            obtainData(dto.getData().getBoard_list(), "Select Board");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_board, sample_Data,getContext());
        }
        if( dto.getData().getSubject_list() != null && dto.getData().getSubject_list().size() > 0) {
            obtainData(dto.getData().getSubject_list(), "Select Subject");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_subject, sample_Data,getContext());
        }
        if(dto.getData().getClass_list() != null && dto.getData().getClass_list().size() > 0) {
            obtainData(dto.getData().getClass_list(), "Select Class");
            OnlinePrepCommonUtils.fillSpinnerValue(spr_class, sample_Data,getContext());
        }
        OnlinePrepCommonUtils.fillSpinnerValue(spr_free,type,getContext());
        OnlinePrepCommonUtils.fillSpinnerValue(spr_test,testType,getContext());

    }

    @Override
    public void onError(ANError anError, int requestCode) {
        switch (requestCode) {

            case FILTER_PARM_RESPONSE:

                setErrorMessage(anError.getMessage());
                break;

            case FILTER_TEST_PAPERS_RESPONSE:
                // Clearing the flag lets the paginator request the same page again, since page is
                // not advanced on failure.
                loading = false;
                setErrorMessage(anError.getMessage());
                break;
        }
    }

    @Override
    public void onReceived(long downloadId, long bytesDownloaded, long totalBytes, boolean isCompleted, int percent) {

    }

    /**
     * Builds a titleless dialog from the filter layout and binds its views; opening the filter
     * menu item shows it later.
     */
    private void initializeDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.search_filter_view);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        Dialoginit();
    }

    @Override
    public void onLoadMore() {
        Log.d("Paginate", "onLoadMore");
        loading=true;
        callWebserviceForTestPapers(isFilterSet,sub,filter_class,board,Vtype,query,Ttype);

    }

    @Override
    public boolean isLoading() {
        // Read by Paginate to avoid asking for another page while one is in flight.
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // Set from total_count in onResponse; once true, onLoadMore is no longer needed for this
        // search.
        return isLoadedAll;
    }
    /**
     * Puts the message in the empty view and reveals the content area, showing the empty state
     * instead of the list.
     */
    public void setErrorMessage(String errorMessage){
        setEmptyText(errorMessage);
        setContentEmpty(true);
        setContentShown(true);
    }

    @Override
    public boolean onBackPressed() {

        return true;
    }
}
