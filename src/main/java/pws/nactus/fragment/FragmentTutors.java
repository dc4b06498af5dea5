/*
 * Shows a paged list of tutors near the location held in HomeFragment's static lat and lng.
 * onViewCreated sets up the RecyclerView and asks for page 1 through callServiceForTeacher, which
 * re-posts itself every 100 ms while lat is 0; a scroll listener then asks for later pages. Every
 * request uses request code 1, so each response lands in onTaskComplete, which parses a
 * TeacherDTO, appends its tutors to mListItems and either creates the adapter or notifies it.
 * Search parameters come first from a "filters" map in the arguments, then from the parent
 * HomeFragment's queryData keyword, and otherwise from location alone.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.SchoolTutorAdaptor;
import pws.nactus.dto.TeacherDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.EndlessRecyclerOnScrollListener;

public class FragmentTutors extends Fragment implements AsyncTaskCompleteListener<String> {

    /**
     * Static, so one value is shared by every instance; when non-null and non-empty it is added as
     * "city" to both first-page and later-page requests.
     */
    public static String city;

    /**
     * True while a null placeholder row sits at the end of mListItems; onLoadMore sets it and
     * onTaskComplete clears it after removing that row.
     */
    boolean isLoading;
    private Activity activity;
    private RecyclerView recyclerView;
    private LinkedList<TeacherDTO> mListItems;
    private TeacherDTO teacherDTO;
    private SchoolTutorAdaptor schoolTutorAdaptor;
    private Tracker mTracker;
    /**
     * The Handler is created with the fragment, so retryTask runs on the looper of the thread that
     * built the fragment.
     */
    private final Handler retryHandler = new Handler();
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            callServiceForTeacher();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("Tutor List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending retry stops callServiceForTeacher from re-posting itself every 100
        // ms after the view is gone while lat is still 0.
        retryHandler.removeCallbacks(retryTask);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutors, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        // A new list and a null adapter on each view creation make the first response build a
        // fresh adapter for this RecyclerView.
        mListItems = new LinkedList<>();
        schoolTutorAdaptor = null;
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        callServiceForTeacher();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                HashMap<String, String> hashMap = new HashMap<>();
                if (getArguments() != null && getArguments().getSerializable("filters") !=null) {
                    hashMap = (HashMap<String, String>) getArguments().getSerializable("filters");
                    hashMap.put("action", "tutorsearch");
                    hashMap.put("lat", String.valueOf(HomeFragment.lat));
                    hashMap.put("lng", String.valueOf(HomeFragment.lng));
                    hashMap.put("page", String.valueOf(current_page));
                    hashMap.put("offset", "15");
                }else if(((HomeFragment) getParentFragment()).queryData != null && ((HomeFragment) getParentFragment()).queryData.length() != 0){
                    hashMap.put("action", "tutorsearch");
                    hashMap.put("keyword", ((HomeFragment) getParentFragment()).queryData);
                    hashMap.put("lat", String.valueOf(HomeFragment.lat));
                    hashMap.put("lng", String.valueOf(HomeFragment.lng));
                    hashMap.put("page", String.valueOf(current_page));
                    hashMap.put("offset", "15");
                } else {
                    hashMap.put("action", "tutorsearch");
                    hashMap.put("lat", String.valueOf(HomeFragment.lat));
                    hashMap.put("lng", String.valueOf(HomeFragment.lng));
                    hashMap.put("page", String.valueOf(current_page));
                    hashMap.put("offset", "15");
                }
                // Append a null placeholder row as the loading indicator
                if (!isLoading) {
                    mListItems.add(null);
                    schoolTutorAdaptor.notifyItemInserted(mListItems.size() - 1);
                    isLoading = true;
                }
                customLoadMoreDataFromApi(hashMap);
            }
        });
    }

    /**
     * Sends with request code 1, so the reply goes through the same onTaskComplete as the first
     * page. Unlike callServiceForTeacher, it does not check the network first.
     */
    private void customLoadMoreDataFromApi(HashMap<String, String> data) {
        if (city != null && city.length() != 0) {
            data.put("city", city);
        }
        new RequestCall(activity, data, null, this, 1);
    }


    private void callServiceForTeacher() {
        if (activity == null) {
            return;
        }

        if (!CommonUtil.isNetworkConnected(activity)) {
            return;
        }

        // Retry until the location is known
        if (HomeFragment.lat == 0) {
            retryHandler.postDelayed(retryTask, 100);
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        if (getArguments() != null && getArguments().getSerializable("filters") !=null) {
            hashMap = (HashMap<String, String>) getArguments().getSerializable("filters");
            hashMap.put("action", "tutorsearch");
            hashMap.put("lat", String.valueOf(HomeFragment.lat));
            hashMap.put("lng", String.valueOf(HomeFragment.lng));
            hashMap.put("page", "1");
            hashMap.put("offset", "15");
        }else if(((HomeFragment) getParentFragment()).queryData != null && ((HomeFragment) getParentFragment()).queryData.length() != 0){
            hashMap.put("action", "tutorsearch");
            hashMap.put("keyword", ((HomeFragment) getParentFragment()).queryData);
            hashMap.put("lat", String.valueOf(HomeFragment.lat));
            hashMap.put("lng", String.valueOf(HomeFragment.lng));
            hashMap.put("page", "1");
            hashMap.put("offset", "15");
        } else {
            hashMap.put("action", "tutorsearch");
            hashMap.put("lat", String.valueOf(HomeFragment.lat));
            hashMap.put("lng", String.valueOf(HomeFragment.lng));
            hashMap.put("page", "1");
            hashMap.put("offset", "15");
        }
        if (activity == null) {
            return;
        }

        if (!CommonUtil.isNetworkConnected(activity)) {
            return;
        }
        if (city != null && city.length() != 0) {
            hashMap.put("city", city);
        }

        if (activity != null) {
            new RequestCall(activity, hashMap, null, this, 1);
        }
    }

    @Override
    public void onTaskComplete(String data, int requestCode) {
        // Code 1 is the only request code this fragment sends.
        if (requestCode == 1) {
            // Remove the loading placeholder row
            if (isLoading) {
                mListItems.remove(mListItems.size() - 1);
                schoolTutorAdaptor.notifyItemRemoved(mListItems.size());
                isLoading = false;
            }
            System.out.println("TUTOR_LIST:-" + data);

            CommonUtil.hideSoftKeyboard(activity);
            // If status is false or the tutor list is null, mListItems is left unchanged.
            teacherDTO = CommonUtil.getGson().fromJson(data, TeacherDTO.class);
            if (mListItems != null) {
                mListItems.size();
            }

            if (teacherDTO.isStatus() && teacherDTO.getTutor() != null) {
                mListItems.addAll(teacherDTO.getTutor());
            }

            // tv_record is shown only when the list is still empty after merging. getView() can be
            // null if the response arrives after the view is destroyed.
            if (mListItems.size() > 0) {
                if (getView() != null) {
                    getView().findViewById(R.id.tv_record).setVisibility(View.GONE);
                }
            } else {
                if (getView() != null) {
                    getView().findViewById(R.id.tv_record).setVisibility(View.VISIBLE);
                }
            }

            // The first response creates the adapter with the lat and lng strings current at that
            // moment. Later responses only call notifyDataSetChanged.
            if (schoolTutorAdaptor == null) {
                schoolTutorAdaptor = new SchoolTutorAdaptor(activity, mListItems, String.valueOf(HomeFragment.lat), String.valueOf(HomeFragment.lng));
                recyclerView.setAdapter(schoolTutorAdaptor);
            } else {
                schoolTutorAdaptor.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts mListItems in place with TeacherDTO.ace_COMPARATOR. The list is created in
     * onViewCreated, so call this only after that.
     */
    public void sortbyDistance(){
        Collections.sort(mListItems,TeacherDTO.ace_COMPARATOR);
        if(schoolTutorAdaptor!=null)
            schoolTutorAdaptor.notifyDataSetChanged();
    }

}
