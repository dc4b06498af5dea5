/*
 * Shows the logged-in user's chat contacts in a list and marks contacts as blocked when told to by
 * a broadcast. Each time the fragment resumes it sends a screen-view hit and requests the
 * "chat_users" list from the server. The reply comes back through onTaskComplete, which replaces
 * the user list and the adapter on the RecyclerView. The receiver and the reply handler share the
 * users list and the adapter. The request reads the user set in onCreateView and the reply writes
 * into the view found in onViewCreated, so both rely on those steps having run first.
 */
package pws.nactus.tutorfragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.adapter.MessageListAdapter;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentMessages extends Fragment implements AsyncTaskCompleteListener<String> {
    private Activity activity;
    private UserDTO userDTO;
    /**
     * Stays null until the first successful reply, and the receiver ignores broadcasts while it is
     * null.
     */
    ArrayList<ChatUser> users;
    MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private Tracker mTracker;
    /**
     * Set when onCreate registers the receiver, so onResume does not register the same receiver a
     * second time.
     */
    private boolean receiverRegistered;

    public static FragmentMessages newInstance() {
        FragmentMessages fragment = new FragmentMessages();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BLOCKED_USER");
        // Registered in onCreate and removed in onDestroy, so blocked-user broadcasts still update
        // the list while the fragment is paused.
        activity.registerReceiver(activityReceiver, intentFilter);
        receiverRegistered = true;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, including those added by the host activity, so
        // this screen shows an empty options menu.
        menu.clear();
    }
    private BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("ACTION_BLOCKED_USER") && users != null){
                // A missing extra gives 0, so only a contact whose id is 0 would then be marked.
                int blocked_userId = intent.getIntExtra("user_id",0);
                System.out.println("BROADCAST_STUDENT_LIST" + blocked_userId+"///"+users.toString());
                // Stops at the first matching id, so if the list holds id 7 twice, only the first
                // entry is marked blocked.
                for(int i=0;i<users.size(); i++){
                    if(users.get(i).getUser_id() == blocked_userId){
                        users.get(i).setIs_blocked(1);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mTracker.setScreenName("My Messages");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_BLOCKED_USER");
        if (!receiverRegistered) {
            activity.registerReceiver(activityReceiver, intentFilter);
            receiverRegistered = true;
        }
        // Fetches on every resume, so coming back to this screen reloads the list and builds a new
        // adapter.
        getChatUsers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The session JSON is parsed here, and getChatUsers later reads its id, so the request
        // needs onCreateView to have run before onResume.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);

        // Passing a null parent means layout parameters from the container are not applied to the
        // inflated root.
        return inflater.inflate(R.layout.fragment_tutors, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        this.recyclerView = recyclerView;
        LinearLayout ll_fab = (LinearLayout) view.findViewById(R.id.ll_fab);
        // The shared list layout has a floating-button area, which is hidden on this screen.
        ll_fab.setVisibility(View.GONE);
    }


    public void getChatUsers() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "chat_users");
        // the server expects the last segment of the package name
        map.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
        map.put("user_id", String.valueOf(userDTO.getId()));
        // Request id 12 is sent, but onTaskComplete does not check the id, so any reply to this
        // listener is treated as the chat list.
        new RequestCall(activity, map, null, this, 12);
    }

    @Override
    public void onTaskComplete(String result, int id) {

        // A null or empty reply is dropped without any alert, and the current list stays as it is.
        if (result != null && result.length() != 0) {
            System.out.println("Chat_list:-" + result);
            JsonParser jsonParser = new JsonParser();
            JsonObject object = (JsonObject) jsonParser.parse(result);
            // A JSON null "Message" prints as the text "null", so that case falls to the "No
            // messages available" alert, as a false status does.
            if (object != null && object.get("status").getAsBoolean() && !object.get("Message").toString().equals("null")) {
                Type type1 = new TypeToken<ArrayList<ChatUser>>() {
                }.getType();
                users = CommonUtil.getGson().fromJson(object.getAsJsonArray("Message").toString(), type1);
                // The adapter gets the current user's id, read again from the session, alongside
                // the freshly parsed list.
                adapter = new MessageListAdapter(activity, users, CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class).getId());
                recyclerView.setAdapter(adapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());

            } else {
                CommonUtil.errorAleart(activity, "", "No messages available");
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getContext().unregisterReceiver(activityReceiver);
    }

}
