/*
 * Shows the signed-in student's notes in a vertical list with dividers. When the view is created,
 * it reads the stored user from the session, sets up the RecyclerView and requests the list. The
 * response arrives in onTaskComplete, which builds the adapter from it. The toolbar's filter
 * action opens the notes suggestion screen with back navigation.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.HashMap;

import pws.nactus.R;
import pws.nactus.adapter.StudentMyNotesListAdapter;
import pws.nactus.dto.NotesList;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class StudentMyNotesListFragment extends Fragment  implements AsyncTaskCompleteListener<String>{
    Activity activity;
    private UserDTO userDTO1;
    NotesList notesList;
    private RecyclerView myNotes;
    StudentMyNotesListAdapter studentMyNotesListAdapter;
    TextView cart_tv;
    SessionManager sessionManager;
    /**
     * Request codes returned to onTaskComplete. Only MY_NOTES_LIST_REVIEW is sent from this file.
     */
    private final int MY_NOTES_LIST_REVIEW=123,NOTES_LIST_DATA=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.notes__student_fragment, container, false);

        return view;

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        sessionManager=new SessionManager(activity);
        // Parses the user from the JSON stored in the session. Its id is sent with the request, so
        // a user must already be stored.
        userDTO1 = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);
        myNotes = (RecyclerView) view.findViewById(R.id.rv_tutor1);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        myNotes.setLayoutManager(mLayoutManager);
        myNotes.setItemAnimator(new DefaultItemAnimator());
        myNotes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        // The request completes later, so this check only attaches an adapter when notesList
        // already holds an earlier response, for example when this fragment's view is rebuilt.
        callServiceForNotesList();
        if(notesList!=null && notesList.getNotes()!=null){
            studentMyNotesListAdapter = new StudentMyNotesListAdapter(activity, notesList.getNotes(),userDTO1);
            myNotes.setAdapter(studentMyNotesListAdapter);
        }

    }
    private void callServiceForNotesList() {

        // When offline, nothing is sent and the list stays empty with no message.
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("action", "studentnoteslist");
            postDataParams.put("user_id", String.valueOf(userDTO1.getId()));

            new RequestCall(activity, postDataParams, null, this, MY_NOTES_LIST_REVIEW);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.student_my_notes_menu, menu);
        ((SetVisibilitylistner) activity).setToolbarItemVisibility(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {

            case R.id.action_filter:
                (( ActivityInterface ) getActivity()).changeMainFragmentWithBack(new FragmentStudentNotesSuggestion());
                return true;

            default:
                return false;
        }
    }
    @Override
    public void onTaskComplete(String response, int requestCode) {
        switch (requestCode) {

            case MY_NOTES_LIST_REVIEW:
                System.out.println("MY_NOTES_LIST_REVIEW:-"+response);
                notesList = new Gson().fromJson(response, NotesList.class);
                // A list that is present but empty gets an adapter with no rows and no message.
                // The toast appears only when the notes field is missing or nothing was parsed.
                if(notesList!=null && notesList.getNotes()!=null){
                    studentMyNotesListAdapter = new StudentMyNotesListAdapter(activity, notesList.getNotes(),userDTO1);
                    myNotes.setAdapter(studentMyNotesListAdapter);
                }else{
                    Toast.makeText(activity,"You don't have notes.",Toast.LENGTH_LONG).show();
                }


                break;
        }
    }
}
