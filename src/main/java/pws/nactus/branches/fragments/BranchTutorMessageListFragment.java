/*
 * Shows a paged chat list for the branch id taken from the fragment arguments and keeps it in step
 * with user blocks. On each resume it registers a receiver for ACTION_BLOCKED_USER, empties users1
 * and reloads page 1. On pause it unregisters that receiver. Scrolling loads further pages through
 * EndlessRecyclerOnScrollListener, and all replies arrive in onTaskComplete under code 12, which
 * appends to the static users1 list shared by every instance. The receiver marks matching rows as
 * blocked and rebuilds the adapter.
 */
package pws.nactus.branches.fragments;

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
import pws.nactus.branches.adapters.BranchMessageListAdapter;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.TutorMessageListDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.EndlessRecyclerOnScrollListener;
import pws.nactus.util.SessionManager;

public class BranchTutorMessageListFragment extends Fragment implements AsyncTaskCompleteListener<String> {
    private UserDTO userDTO;
    private Activity activity;
    private Tracker mTracker;
    /**
     * Static, so all instances share one list; null means nothing has been loaded yet.
     */
    static ArrayList<ChatUser> users1;
    private RecyclerView recyclerView;

    BranchMessageListAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private TutorMessageListDTO tmld;
    String id;

    /**
     * Only branch_id is read back, in onViewCreated.
     */
    public static BranchTutorMessageListFragment newInstance(String text, String id) {
        BranchTutorMessageListFragment f = new BranchTutorMessageListFragment();
        Bundle b = new Bundle();
        b.putString("Title", text);
        b.putString("branch_id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences("AndroidHivePref", 0);
        prefs.edit().putInt("trial", 0);
        Gson gson = CommonUtil.getGson();
        userDTO = gson.fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My chat");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        IntentFilter filter=new IntentFilter();
        filter.addAction("ACTION_BLOCKED_USER");
        // Registration here and unregistration in onPause must stay paired, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(activityReceiver,filter);
        // Clearing rather than nulling keeps the same list object the current adapter shows, so
        // the reload appends into an empty list.
        if (users1 != null) {
            users1.clear();
        }
        // onViewCreated runs before onResume, so id is already set when this request is built.
        getChatUsers();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(activityReceiver);
    }


    public void getChatUsers() {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "chat_usermsglist");
        params.put("user_id", id);
        params.put("page", "1");
        params.put("offset", "10");
        // Code 12 routes the reply to the single case in onTaskComplete.
        new RequestCall(activity, params, null, this, 12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View linearLayout = inflater.inflate(R.layout.fragment_my_request_student, null, false);
        return linearLayout;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_tutor);
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        id = getArguments().getString("branch_id");
        linearLayoutManager = new LinearLayoutManager(activity);
        // onLoadMore receives the next page number from the listener and requests 10-row pages
        // with the same action.
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                HashMap<String, String> params = new HashMap<>();
                params.put("action", "chat_usermsglist");
                params.put("user_id", id);
                params.put("page", String.valueOf(current_page));
                params.put("offset", "10");
                customLoadMoreDataFromApi(params);
            }
        };
        // Adds the scroll listener to RecyclerView
        recyclerView.setOnScrollListener(scrollListener);
    }

    /**
     * Shares request code 12 with getChatUsers, so page replies are merged by the same handler.
     */
    private void customLoadMoreDataFromApi(HashMap<String, String> params) {
        new RequestCall(activity, params, null, this, 12);

    }


    @Override
    public void onTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            case 12:
                System.out.println("Chat_list:-" + result);
                Gson gson = new Gson();
                tmld = gson.fromJson(result, TutorMessageListDTO.class);
                // A reply counts only with status true and a non-empty message string; any other
                // reply, including unparseable JSON that yields null, shows the toast.
                if (tmld != null && tmld.isStatus() && tmld.getMessage() != null && tmld.getMessage().length() > 0) {
                    int scroll = 0;
                    // Every accepted reply is appended; the list is emptied only in onResume.
                    if (users1 != null) {
                        // Keeps the view near the old last row: with 10 rows loaded, scroll is 9.
                        scroll = users1.size() - 1;
                        users1.addAll(tmld.getMessages());
                    } else {
                        users1 = new ArrayList<>();
                        // On the first reply a null messages list leaves users1 empty but
                        // non-null.
                        if (tmld != null && tmld.getMessages() != null)
                            users1.addAll(tmld.getMessages());
                    }
                    // A fresh adapter is built over the shared list on every reply.
                    adapter = new BranchMessageListAdapter(activity, users1, id);
                    recyclerView.setAdapter(adapter);
                    recyclerView.scrollToPosition(scroll);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
                } else {
                    Toast.makeText(getActivity(), "No message list found", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Registered only while the fragment is resumed, so blocks broadcast while it is paused are
     * not applied here.
     */
    public BroadcastReceiver activityReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("ACTION_BLOCKED_USER"))
            {
                // A missing extra gives 0, which then matches only rows whose getTo_c is 0.
                int user_id=intent.getIntExtra("user_id",0);
                // Before the first reply there are no rows to mark.
                if(users1==null)
                    return;
                for(int i=0;i<users1.size();i++)
                {
                    // Every row whose getTo_c equals the blocked id is marked, so duplicates are
                    // all updated.
                    if(users1.get(i).getTo_c()==user_id)
                        users1.get(i).setIs_blocked(1);
                }

                // The adapter is rebuilt over the updated list so rows show their new blocked
                // state.
                adapter = new BranchMessageListAdapter(activity,users1, id);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        }
    };
}
