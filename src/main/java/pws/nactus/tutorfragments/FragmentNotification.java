/*
 * Shows a server-fetched, paged list of notifications in one category for the signed-in user.
 * onCreate restores the category codes, and onCreateView reads the user from the session JSON.
 * onViewCreated binds the RecyclerView, asks for page 1 through getChatUsers, then attaches a
 * scroll listener that asks for later pages. Both request paths hand their responses to
 * onTaskComplete, which appends to arrList, the list shared with the adapter. onResume sets the
 * host activity's toolbar title from the category, and onStop asks the host to refresh its
 * toolbar.
 */
package pws.nactus.tutorfragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.NotificationListAdapter;
import pws.nactus.dto.NotificationDTO;
import pws.nactus.dto.NotificationItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.EndlessRecyclerOnScrollListener;
import pws.nactus.util.SessionManager;

public class FragmentNotification extends Fragment implements AsyncTaskCompleteListener<String> {

    boolean areDataLoaded;
    private View view;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Tracker mTracker;
    private RecyclerView recyclerView;
    /**
     * Held by reference inside the adapter, so changes here show up after a notify call; a
     * trailing null entry marks a page still loading.
     */
    ArrayList<NotificationItem> arrList;
    private NotificationListAdapter adapter;
    private String messageType;
    private String messageType2;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment the null placeholder is appended until a non-empty response removes it.
     */
    private boolean isLoading;
    private UserDTO userDTO;
    private Activity activity;

    public FragmentNotification() {
        // Required empty public constructor
    }

    /**
     * The codes go into the arguments bundle as well as the fields, so onCreate can restore them
     * when the framework recreates the fragment through the empty constructor.
     */
    public FragmentNotification(String messageType, String messageType2) {
        this.messageType = messageType;
        this.messageType2 = messageType2;
        Bundle args = new Bundle();
        args.putString("messageType", messageType);
        args.putString("messageType2", messageType2);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If a key is absent, the current field value is kept as the default.
            messageType = getArguments().getString("messageType", messageType);
            messageType2 = getArguments().getString("messageType2", messageType2);
        }
        arrList = new ArrayList<NotificationItem>();
        activity = getActivity();
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) activity.getApplication();
        mTracker = application.getDefaultTracker();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu hides whatever items the host activity inflated while this list is on
        // screen.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            // Code "1" gives General Message, "3" gives Homework/Assignment and "2" gives
            // Circular/Notice; any other code leaves the title unchanged.
            if (messageType.equalsIgnoreCase("1"))
                ((StudentHomeWithMenu) activity).setToolbarTile("General Message");
            else if (messageType.equalsIgnoreCase("3"))
                ((StudentHomeWithMenu) activity).setToolbarTile("Homework/Assignment");
            else if (messageType.equalsIgnoreCase("2"))
                ((StudentHomeWithMenu) activity).setToolbarTile("Circular/Notice");
        } else {
            // Any host that is not a StudentHomeWithMenu is cast to Home here.
            if (messageType.equalsIgnoreCase("1"))
                ((Home) activity).setToolbarTile("General Message");
            else if (messageType.equalsIgnoreCase("3"))
                ((Home) activity).setToolbarTile("Homework/Assignment");
            else if (messageType.equalsIgnoreCase("2"))
                ((Home) activity).setToolbarTile("Circular/Notice");
        }
        mTracker.setScreenName("My Messages");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user is re-read from the session each time the view is created; getChatUsers sends
        // nothing while it is null.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        // The first inflated view is reused, so recreating the view keeps the same RecyclerView,
        // adapter and scroll listener.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_new_notification, null, false);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !areDataLoaded) {
            areDataLoaded = true;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // the kept view (onCreateView) already holds the list and its scroll listener
        if (recyclerView != null) {
            return;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_tutor);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Page 1 is requested before the listener is attached, and the adapter is only created
        // once its response arrives.
        getChatUsers();
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                HashMap<String, String> parameter = new HashMap<>();
                // Students are sent with user_id and a package segment; every other role uses the
                // tutor action with tutor_id.
                if (userDTO.getRole().equalsIgnoreCase("Student")) {
                    parameter.put("action", "chat_notifications");
                    parameter.put("user_id", String.valueOf(userDTO.getId()));
                    String packageName = "pws.nactus.aim178841";
                    // Splitting on a literal dot gives three segments, so index 2 is the final
                    // one.
                    String[] separated = packageName.split("\\.");
                    parameter.put("package_name", separated[2]);
                } else {
                    parameter.put("action", "tutor_chat_notifications");
                    parameter.put("tutor_id", String.valueOf(userDTO.getId()));
                }
                parameter.put("broadcast_category_id", messageType);
                // The page number is the one handed over by EndlessRecyclerOnScrollListener.
                parameter.put("page", String.valueOf(page));
                parameter.put("limit", "10");
                // At most one placeholder exists at a time; a further scroll while loading sends
                // another request without adding a second null.
                if (!isLoading) {
                    arrList.add(null);
                    adapter.notifyItemInserted(arrList.size() - 1);
                    isLoading = true;
                }
                // This uses the same listener and id 12 as the first page, so every page is
                // handled by onTaskComplete.
                new RequestCall(getActivity(), parameter, null, FragmentNotification.this, 12);
            }
        });

    }

    public void getChatUsers() {
        if (userDTO != null) {
            HashMap<String, String> parameter = new HashMap<>();
            if (userDTO.getRole().equalsIgnoreCase("Student")) {
                parameter.put("action", "chat_notifications");
                parameter.put("user_id", String.valueOf(userDTO.getId()));
                String packageName = "pws.nactus.aim178841";
                String[] separated = packageName.split("\\.");
                parameter.put("package_name", separated[2]);
            } else {
                parameter.put("action", "tutor_chat_notifications");
                parameter.put("tutor_id", String.valueOf(userDTO.getId()));
            }
            parameter.put("broadcast_category_id", messageType);
            parameter.put("page", "1");
            parameter.put("limit", "10");
            new RequestCall(activity, parameter, null, this, 12);
        }
    }

    @Override
    public void onTaskComplete(String result, int url_id) {
        // A null or empty result is ignored completely, so any placeholder stays and isLoading
        // stays true.
        if (result != null && result.length() != 0) {
            if (isLoading) {
                // The placeholder is always last, and after removal the new size equals its old
                // index: with 10 items plus the null, index 10 is removed, the size becomes 10,
                // and position 10 is notified.
                arrList.remove(arrList.size() - 1);
                adapter.notifyItemRemoved(arrList.size());
                isLoading = false;
            }
            Gson gson = new Gson();
            NotificationDTO notificationDTO = gson.fromJson(result, NotificationDTO.class);
            // A false status or a missing list adds nothing, but the adapter is still created or
            // refreshed below.
            if (notificationDTO.isStatus() && notificationDTO.getNotification() != null) {
                arrList.addAll(notificationDTO.getNotification());
            }
            // The layout manager is attached together with the adapter on the first non-empty
            // response, so the list stays unlaid-out until then.
            if (adapter == null) {
                adapter = new NotificationListAdapter(activity, arrList);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same host split as in onResume decides which activity type is asked to refresh its
        // toolbar.
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        } else {
            ((Home) activity).refreshToolbar();
        }
    }
}
