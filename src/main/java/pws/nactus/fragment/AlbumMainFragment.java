/*
 * Shows a tutor's albums in a vertical list and lets users other than students add albums, delete
 * them or change their status. onCreateView reads the logged-in user from the session, builds the
 * list and calls getAlbum at once. Each server request is created with a flag, and onTaskComplete
 * uses that flag to tell replies apart: 20 for the album list, 3000 for a status change and 4000
 * for a delete. The adapter calls back into statusChange and onDelete, and after either succeeds
 * the list is fetched again. albumListDTO keeps the last fetched list, which is handed to the add
 * screen.
 */
package pws.nactus.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.R;
import pws.nactus.adapter.AlbumMainAdapter;
import pws.nactus.dto.AlbumListDTO;
import pws.nactus.dto.AlbumParentBean;
import pws.nactus.dto.SectionDataModel;
import pws.nactus.dto.SingleItemModel;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.OnEditAlbum;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class AlbumMainFragment extends Fragment implements AsyncTaskCompleteListener<String>, OnEditAlbum {

    private RecyclerView my_recycler_view;
    private ArrayList<SectionDataModel> allSampleData;
    private View view;
    private FragmentActivity activity;
    private UserDTO userDTO;
    private SessionManager sessionManager;
    private AlbumListDTO albumListDTO;
    private FloatingActionButton btn_add_new;
    /**
     * Tutor whose albums are listed; it is sent as tutor_id in the list request and passed to the
     * adapter.
     */
    String tutorId;
    public AlbumMainFragment() {
    }

    /**
     * tutorId is also put in the argument bundle, because a fragment re-created by the framework
     * goes through the no-argument constructor and only the bundle carries the value across.
     */
    public AlbumMainFragment(String tutorId) {
    this.tutorId=tutorId;
        Bundle args = new Bundle();
        args.putString("tutorId", tutorId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the current field value when the bundle has no tutorId key.
            tutorId = args.getString("tutorId", tutorId);
        }
        activity=getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        // The stored user JSON is parsed on every view creation; its role decides below whether
        // the add button is shown.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        view = inflater.inflate(R.layout.fragment_album_main, null, false);
        allSampleData = new ArrayList<SectionDataModel>();
        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        btn_add_new = (FloatingActionButton) view.findViewById(R.id.btn_add_new);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // Passes the last fetched album list to the add screen, or uses the no-argument form if no
        // list has arrived yet.
        btn_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ActivityInterface)getActivity()).changeMainFragmentWithBack(albumListDTO != null ? new AddAlbumFragment(albumListDTO.getList()) : new AddAlbumFragment());
            }
        });
        // The match ignores case, so a role of "student" also hides the button.
        if(userDTO.getRole().equalsIgnoreCase("Student")){
            btn_add_new.setVisibility(View.GONE);
        }
        getAlbum();
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item other screens put in the menu, so this screen shows none.
        menu.clear();
    }
    /**
     * When there is no network nothing is sent and the list already shown stays as it is.
     */
    public void getAlbum() {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "album_list");
            request.put("tutor_id", tutorId);
            RequestCall requestCall = new RequestCall(getActivity(), request, null, this, 20,true);
        }
    }

    @Override
    public void onTaskComplete(String response, int responseFlag) {
        if (responseFlag == 20) {
            // The reply may arrive after the fragment has left its activity, and then there is no
            // context for the adapter.
            if (getActivity() == null) return;
            if (response == null || response.length() == 0) return;
            Gson gson = new Gson();
            albumListDTO = gson.fromJson(response, AlbumListDTO.class);
            // On a false status the adapter is left unchanged, although albumListDTO has already
            // been replaced.
            if (albumListDTO.isStatus()) {
                ArrayList<AlbumParentBean> albums = new ArrayList<>();
                // Only albums whose child info is not null reach the adapter; for example, a list
                // of 3 with one null child info gives an adapter of 2. A new adapter is set on
                // every reload.
                for (int i = 0; i < albumListDTO.getList().size(); i++) {
                    if (albumListDTO.getList().get(i).getChild_info() != null) {
                        albums.add(albumListDTO.getList().get(i));
                    }
                }
                AlbumMainAdapter albumListAdapter = new AlbumMainAdapter(getActivity(), albums, this,tutorId);
                my_recycler_view.setAdapter(albumListAdapter);
            }
        } else if (responseFlag == 3000) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On success the server message is shown and the list is fetched again so the new
                // status appears; on a false status nothing is shown.
                if (jsonObject.getBoolean("status")) {
                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    getAlbum();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (responseFlag == 4000) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Same handling as the status change: show the message, then reload so the deleted
                // album disappears.
                if (jsonObject.getBoolean("status")) {

                    Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    getAlbum();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds 5 sections titled "Section 1" to "Section 5" to allSampleData, each with 6 items, "Item
     * 0" to "Item 5", because the inner loop runs 0 through 5.
     */
    public void createDummyData() {
        for (int i = 1; i <= 5; i++) {

            SectionDataModel dm = new SectionDataModel();

            dm.setHeaderTitle("Section " + i);

            ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
            for (int j = 0; j <= 5; j++) {
                singleItem.add(new SingleItemModel("Item " + j, "URL " + j));
            }

            dm.setAllItemsInSection(singleItem);
            allSampleData.add(dm);

        }
    }

    /**
     * Called by the adapter through OnEditAlbum; the reply comes back with flag 3000.
     */
    @Override
    public void statusChange(String id, String status) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "change_album_status");
            request.put("album_id", id);
            request.put("status", status);
            RequestCall requestCall = new RequestCall(getActivity(), request, null, this, 3000);
        }
    }

    /**
     * Called by the adapter; the reply comes back with flag 4000.
     */
    @Override
    public void onDelete(String id) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "delete_album");
            request.put("album_id", id);
            RequestCall requestCall = new RequestCall(getActivity(), request, null, this, 4000);
        }
    }
}
