/*
 * Hosts a tutor's message screen as tabs: a ViewPager backed by a FragmentStatePagerAdapter holds
 * the page fragments, and a TabLayout takes its labels from them. The pager is built in
 * onViewCreated with a single Chat page given the current users list, while getChatUsers requests
 * chat and broadcast users from the server and onTaskComplete stores them in users and
 * broadcast_users.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.R;
import pws.nactus.dto.ChatUser;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class FragmentTutorMessageTab extends Fragment implements AsyncTaskCompleteListener<String> {
    Activity activity;

    private ArrayList<Fragment> fragments;
    TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Filled from the chat response: users from its Message array, broadcast_users from its
     * Notification array or an empty list.
     */
    ArrayList<ChatUser> users, broadcast_users;
    private UserDTO userDTO;

    public static FragmentTutorMessageTab newInstance() {
        return new FragmentTutorMessageTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The signed-in user is read from session JSON here, before the view exists; getChatUsers
        // uses its id.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);

        return inflater.inflate(R.layout.tab_layout_fornotification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = (TabLayout) getView().findViewById(R.id.tablayout);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);

        fragments = new ArrayList();
        // The Chat page receives users as it stands when the view is built; nothing here rebuilds
        // the pages after a later response.
        fragments.add(TutorMessageListFragment.newInstance("Chat", users));


        // The child fragment manager makes the page fragments owned by this fragment rather than
        // by the activity.
        mViewPager.setAdapter(new Adapter(getChildFragmentManager(), fragments));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

    }

    public void getChatUsers() {
        HashMap<String, String> mAddVals = new HashMap<>();
        mAddVals.put("action", "chat_userstutor");
        mAddVals.put("user_id", String.valueOf(userDTO.getId()));
        // 12 is the service code that onTaskComplete matches.
        new RequestCall(activity, mAddVals, null, this, 12);
    }


    @Override
    public void onTaskComplete(String response, int serviceID) {
        switch (serviceID) {
            case 12:
                System.out.println("Chat_list:-" + response);
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(response);
                // Gson holds a JSON null as JsonNull, whose string form is "null", so this passes
                // only a true status with a non-null Message.
                if (jsonObject.get("status").getAsBoolean() && !jsonObject.get("Message").toString().equals("null")) {

                    Type type = new TypeToken<ArrayList<ChatUser>>() {
                    }.getType();


                    users = CommonUtil.getGson().fromJson(jsonObject.getAsJsonArray("Message").toString(), type);
                    // A null Notification gives an empty broadcast list instead of null.
                    if (jsonObject.get("status").getAsBoolean() && !jsonObject.get("Notification").toString().equals("null")) {
                        broadcast_users = CommonUtil.getGson().fromJson(jsonObject.getAsJsonArray("Notification").toString(), type);
                    } else {
                        broadcast_users = new ArrayList<>();
                    }
                } else {
                    // Also reached when status is true but Message is null.
                    CommonUtil.errorAleart(activity, "", "No messages available");
                }
                break;
        }

    }


    private class Adapter extends FragmentStatePagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public Adapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page fragment needs a "Title" string in its arguments; that string becomes the
            // tab label.
            return fragments.get(position).getArguments().getString("Title");
        }

    }


}
