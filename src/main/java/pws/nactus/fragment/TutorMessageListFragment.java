/*
 * Shows the signed-in user's chat conversations in a RecyclerView, loading them ten at a time from
 * the "chat_usermsglist" action. The first page is requested on resume or when the page becomes
 * visible, and later pages when the endless-scroll listener asks for more. Each reply reaches
 * onTaskComplete under code 12 and is appended to the static users1 list, which then gets a new
 * adapter. A broadcast receiver, registered only between onResume and onPause, marks conversations
 * as blocked. The areDataLoaded flag, cleared in onStop, keeps the first page from being requested
 * twice while the fragment stays started.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.MessageListAdapter;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.TutorMessageListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.EndlessRecyclerOnScrollListener;
import pws.nactus.util.SessionManager;

public class TutorMessageListFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private View myview;
    private Activity activity;
    private RecyclerView recyclerView;

    MessageListAdapter adapter;
    private TutorMessageListDTO tmld;
    private UserDTO userDTO;
    /**
     * Set before the first-page request so that onResume and setUserVisibleHint do not both send
     * it.
     */
    boolean areDataLoaded;
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment; the next reload
     * clears it.
     */
    static ArrayList<ChatUser> users1;
    LinearLayoutManager linearLayoutManager;

    private Tracker mTracker;

    public static TutorMessageListFragment newInstance(String option, ArrayList<ChatUser> users1) {
        TutorMessageListFragment fragment = new TutorMessageListFragment();
        Bundle args = new Bundle();
        args.putString("Title", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("AndroidHivePref", Context.MODE_PRIVATE);
        prefs.edit().putInt("trial", 0);
        // The session's user JSON is parsed here because the request maps need its id.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_BLOCKED_USER");
        getActivity().registerReceiver(activityReceiver, filter);
        // A list left from an earlier load is cleared so the reloaded page 1 does not sit after
        // stale rows.
        if (!areDataLoaded) {
            if (users1 != null) {
                users1.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            areDataLoaded = true;
            getChatUsers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so blocked-user broadcasts are handled only
        // while the fragment is resumed.
        getActivity().unregisterReceiver(activityReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_request_student, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        linearLayoutManager = new LinearLayoutManager(activity);
        // The scroll listener supplies the page number; each request keeps offset "10" to match
        // the first page.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                HashMap<String, String> map = new HashMap<>();
                map.put("action", "chat_usermsglist");
                map.put("user_id", String.valueOf(userDTO.getId()));
                map.put("page", String.valueOf(current_page));
                map.put("offset", "10");
                customLoadMoreDataFromApi(map);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The userDTO check skips calls made before onCreate has read the session user, since
        // getChatUsers needs its id.
        if (isVisibleToUser && !areDataLoaded) {
            if (userDTO != null) {
                areDataLoaded = true;
                getChatUsers();
            }
        }
    }

    private void customLoadMoreDataFromApi(HashMap<String, String> map) {
        // Tagged with 12, the same code as the first page, so onTaskComplete appends the reply to
        // the existing list.
        RequestCall requestCall = new RequestCall(activity, map, null, this, 12);
    }

    public void getChatUsers() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "chat_usermsglist");
        map.put("user_id", String.valueOf(userDTO.getId()));
        map.put("page", "1");
        map.put("offset", "10");
        // Page 1 with offset 10 asks for the first ten conversations.
        RequestCall requestCall = new RequestCall(activity, map, null, this, 12);
    }

    @Override
    public void onTaskComplete(String result, int methodName) {
        if (methodName == 12) {
            System.out.println("Chat_list:-" + result);
            Gson gson = new Gson();
            tmld = gson.fromJson(result, TutorMessageListDTO.class);
            // A null parse, a false status or a missing messages array all lead to the toast
            // instead of changing the list.
            if (tmld != null && tmld.isStatus() && tmld.getMessages() != null) {
                int indexToShowList = 0;
                if (users1 != null) {
                    // Set before appending, so the view scrolls to the last old row: with 10 rows
                    // held, the new page follows index 9.
                    indexToShowList = users1.size() - 1;
                    users1.addAll(tmld.getMessages());
                } else {
                    users1 = new ArrayList<>();
                    if (tmld != null && tmld.getMessages() != null) {
                        users1.addAll(tmld.getMessages());
                    }
                }
                // The adapter is rebuilt on every page with the session user's id, parsed again
                // from the stored JSON.
                adapter = new MessageListAdapter(activity, users1, CommonUtil.getGson()
                        .fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId());
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(indexToShowList);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // This runs on every successful reply, so each page adds another divider
                // decoration.
                recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
            } else {
                Toast.makeText(getActivity(), "No message list found", Toast.LENGTH_LONG).show();
            }
        }
    }

    public BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is null until the first successful reply, so broadcasts that arrive earlier
            // are ignored.
            if (intent.getAction().equals("ACTION_BLOCKED_USER") && users1 != null) {
                // A broadcast without "user_id" yields 0, and the loop then looks for
                // conversations whose getTo_c is 0.
                int userId = intent.getIntExtra("user_id", 0);
                for (int i = 0; i < users1.size(); i++) {
                    // Every conversation whose getTo_c matches is flagged, not only the first one.
                    if (users1.get(i).getTo_c() == userId) {
                        users1.get(i).setIs_blocked(1);
                    }
                }
                adapter = new MessageListAdapter(activity, users1, CommonUtil.getGson()
                        .fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so that the next onResume clears the list and reloads page 1.
        areDataLoaded = false;
    }
}
