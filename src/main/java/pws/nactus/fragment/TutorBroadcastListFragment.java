/*
 * Shows the logged-in tutor's broadcast notifications as a list that grows by pages of 10 as the
 * user scrolls. The first time the fragment becomes visible it requests page 1, and the scroll
 * listener set up in onViewCreated requests later pages. Both requests use request code 12, so
 * their responses all go to onTaskComplete. That method removes the loading placeholder, appends
 * the parsed notifications to the shared arrTutorNotificationList, and either creates the adapter
 * or notifies it. The isLoading flag links the scroll listener's placeholder row to its removal
 * when the response arrives.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.TutorBroadCastListAdapter;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.TutorBroadCastItem;
import pws.nactus.dto.TutorBroadcastListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.EndlessRecyclerOnScrollListener;
import pws.nactus.util.SessionManager;

public class TutorBroadcastListFragment extends Fragment implements AsyncTaskCompleteListener<String> {
    private Activity activity;
    private View myview;
    static ArrayList<ChatUser> users1;
    TutorBroadCastListAdapter adapter;
    private RecyclerView recyclerView;
    private Tracker mTracker;
    private UserDTO userDTO;
    private TutorBroadcastListDTO tmld;
    ArrayList<TutorBroadCastItem> arrTutorNotificationList;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set on the first visible hint and never cleared, so page 1 is requested only once per
     * fragment instance.
     */
    boolean areDataLoaded;
    /**
     * True while a null placeholder row sits at the end of arrTutorNotificationList waiting for a
     * page response.
     */
    boolean isLoading;

    public static TutorBroadcastListFragment newInstance(String text, ArrayList<ChatUser> users) {
        TutorBroadcastListFragment f = new TutorBroadcastListFragment();
        Bundle b = new Bundle();
        b.putString("Title", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        arrTutorNotificationList = new ArrayList<>();
        SharedPreferences sp = activity.getSharedPreferences("AndroidHivePref", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("trial", 0);
        SessionManager sessionManager = new SessionManager(activity);
        // The user is rebuilt from the session's JSON string, and its id is sent as tutor_id in
        // every page request.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();

    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My broadcast");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visibility changes are ignored once data has been requested, so switching tabs
        // does not reload or duplicate page 1.
        if (isVisibleToUser && !areDataLoaded) {
            areDataLoaded = true;
            getChatUsers();
        }
    }

    /**
     * Requests the first page with the same action and limit as the scroll listener, so its
     * response takes the same path through onTaskComplete.
     */
    public void getChatUsers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_broadcast_notifications");
        params.put("tutor_id", String.valueOf(userDTO.getId()));
        params.put("page", "1");
        params.put("limit", "10");
        new RequestCall(activity, params, null, this, 12);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in myview and returned again on later calls, so the layout is
        // inflated only once per fragment instance.
        if (myview == null) {
            myview = inflater.inflate(R.layout.fragment_my_request_student, null, false);
        }
        return myview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        linearLayoutManager = new LinearLayoutManager(activity);
        // The layout manager passed here is attached to the RecyclerView only when the first
        // response creates the adapter in onTaskComplete.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "get_broadcast_notifications");
                params.put("tutor_id", String.valueOf(userDTO.getId()));
                params.put("page", String.valueOf(current_page));
                params.put("limit", "10");
                // Only one null placeholder is added at a time, but the page request below is sent
                // whether or not a load is already pending.
                if (!isLoading) {
                    arrTutorNotificationList.add(null);
                    // Depends on the adapter created by the first response; the new position is
                    // the placeholder's index, the last one in the list.
                    adapter.notifyItemInserted(arrTutorNotificationList.size() - 1);
                    isLoading = true;
                }
                customLoadMoreDataFromApi(params);
            }
        });

    }

    private void customLoadMoreDataFromApi(HashMap<String, String> params) {
        new RequestCall(activity, params, null, this, 12);
    }

    @Override
    public void onTaskComplete(String response, int reqCode) {
        if (reqCode == 12) {
            System.out.println("Chat_list:-" + response);
            // The placeholder is removed before the new items are appended, so they follow the
            // real rows. With 10 rows plus the placeholder the size is 11; after removal the size
            // is 10, which is exactly the placeholder's old index.
            if (isLoading) {
                arrTutorNotificationList.remove(arrTutorNotificationList.size() - 1);
                adapter.notifyItemRemoved(arrTutorNotificationList.size());
                this.isLoading = false;
            }
            // Notifications are appended only when status is true and the list is non-null, so
            // pages accumulate in the same list the adapter holds.
            tmld = new Gson().fromJson(response, TutorBroadcastListDTO.class);
            if (tmld.isStatus()) {
                if (tmld.getNotification() != null)
                    arrTutorNotificationList.addAll(tmld.getNotification());
            }
            // The first response wires up the adapter, layout manager, animator and divider; later
            // responses only refresh the existing adapter.
            if (adapter == null) {
                adapter = new TutorBroadCastListAdapter(activity, arrTutorNotificationList);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
            } else
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
