/*
 * Shows the stored notifications for the signed-in user. Creating it saves the session's
 * notification flag as false. Once the activity is created it queries the local database on a
 * background AsyncTask for rows matching the user id from the session, then on the main thread
 * either sets an adapter on the list or shows the no-data text. Toolbar items are hidden when the
 * host is StudentHomeWithMenu.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pws.nactus.MyTextView;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.adapter.NotificationAdapter;
import pws.nactus.database.AppDatabase;
import pws.nactus.database.Notification;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class NotificationFragment extends Fragment {
    private View view;
    Activity activity;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyTextView tvNoData;
    private SessionManager sessionManager;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        setHasOptionsMenu(true);
        sessionManager=new SessionManager(activity);
        // The flag is saved false as soon as the fragment is created, before any list is loaded.
        sessionManager.saveIsNotification(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        view = inflater.inflate(R.layout.fragment_notification, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvNoData = (MyTextView) view.findViewById(R.id.tvNoData);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Auto-measure lets the list size itself to its content, and with nested scrolling off it
        // does not take part in a parent's nested scrolling.
        recyclerView.getLayoutManager().setAutoMeasureEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces the manager made in onCreate with one built from the current activity.
        sessionManager = new SessionManager(getActivity());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is the one captured in onCreate; if it was null no query runs and the list
        // stays empty with tvNoData at its layout default.
        if (activity != null) {
            getNotificationList();

        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only a StudentHomeWithMenu host hides its toolbar items, and it must implement
        // SetVisibilitylistner for the cast to succeed.
        if (getActivity() instanceof StudentHomeWithMenu) {
            ((SetVisibilitylistner) getActivity()).setToolbarItemVisibility(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    List<Notification> list;

    private void getNotificationList() {

        // The database query runs in doInBackground off the main thread, and onPostExecute updates
        // the views back on the main thread.
        class GetTasks extends AsyncTask<Void, Void, List<Notification>> {
            @Override
            protected List<Notification> doInBackground(Void... voids) {
                // The user id is read from the session JSON inside the task, so the query always
                // uses the currently stored user.
                UserDTO userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
                AppDatabase db = AppDatabase.getAppDatabase(activity);
                Log.d("my_u_id",""+userDTO.getId());
                List<Notification> notifications = db.notificationDao().getNotification(userDTO.getId());

                return notifications;
            }

            @Override
            protected void onPostExecute(List<Notification> notifications) {
                super.onPostExecute(notifications);
                // An empty result only shows the no-data text and does not replace an adapter set
                // earlier.
                if (notifications.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    NotificationAdapter adapter = new NotificationAdapter(getActivity(), notifications);
                    recyclerView.setAdapter(adapter);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }

        }

        // A fresh task is made per call, since an AsyncTask instance can execute only once.
        GetTasks gt = new GetTasks();
        gt.execute();

    }
}
