/*
 * Lists the current user's notes and decides what the add-notes button does from a bank status
 * returned by the server. The user is read from the session as JSON when the view is created. The
 * notes list is requested then and again on every resume. On each successful response,
 * onTaskComplete stores the bank status and replaces the list adapter. A tap on the button then
 * shows an info dialog or opens the create-notes screen, depending on that status.
 */
package pws.nactus.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.CreateNotesActivity;
import pws.nactus.R;
import pws.nactus.adapter.TutorNotesListAdapter;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

public class FragmentNotes extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    /**
     * Host activity captured in onCreate and used as the context for every call below.
     */
    Activity activity;
    /**
     * Request code that tags the notes-list request so onTaskComplete can recognise its response.
     */
    private final int NOTES_LIST_DATA=1;
    SessionManager sessionManager;
    private UserDTO userDTO1;
    FloatingActionButton createNotes;
    private RecyclerView myNotes;
    TutorNotesListAdapter tutorNotesListAdapter;
    /**
     * Stays 0 until a successful response arrives, so a tap before then shows the add-bank-details
     * message.
     */
    int bank_status;
    AlertDialog.Builder alertDialogBuilder;
    NotesDetailsDTO notesDetailsDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notes_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The session JSON must parse to a user, since callServiceForNotes reads userDTO1.getId().
        sessionManager=new SessionManager(activity);
        Gson gson = CommonUtil.getGson();
        userDTO1 = gson.fromJson(sessionManager.getUserIngo(), UserDTO.class);

        createNotes = (FloatingActionButton)view.findViewById(R.id.add_notes);
        createNotes.setOnClickListener(this);


        myNotes = (RecyclerView)view.findViewById(R.id.rv_tutor1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        myNotes.setLayoutManager(layoutManager);
        myNotes.setItemAnimator(new DefaultItemAnimator());
        myNotes.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));


        // onResume also calls this, so the first display sends two requests.
        callServiceForNotes();
    }

    private void callServiceForNotes() {

        // When offline, nothing is sent and the list keeps whatever it showed before.
        if(CommonUtil.isNetworkConnected(activity)) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "mynoteslist");
            params.put("user_id", String.valueOf(userDTO1.getId()));

            // The response arrives in onTaskComplete with NOTES_LIST_DATA as the request code.
            new RequestCall(activity, params, null, this, NOTES_LIST_DATA);
        }

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.add_notes){

            // 0: no bank details, 1: under review, 2: approved
            if (bank_status == 0) {
                showDialogBoxForBankDetails("Please add your bank account details to create your first notes.",0);
            } else if(bank_status == 1) {
                showDialogBoxForBankDetails("Your bank account detail is in under review process. We will update you shortly",1);
            } else if(bank_status == 2) {
                // Uses request code 100; onActivityResult adds nothing, and the list is refreshed
                // by onResume when this screen comes back.
                startActivityForResult(new Intent(activity, CreateNotesActivity.class), 100);
            }
        }
    }

    private void showDialogBoxForBankDetails(String message, int bank_status) {
        // A new builder is made on each call, and the OK button only closes the dialog.
        alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        callServiceForNotes();
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {

        if(requestCode == NOTES_LIST_DATA){

            System.out.println("NOTES_LIST_DATA_RESPONSE:-" + result);

            Gson gson = new Gson();
            notesDetailsDTO = gson.fromJson(result, NotesDetailsDTO.class);

            if (notesDetailsDTO.isStatus()) {

                // bank_status must be a numeric string, since parseInt throws on anything else.
                bank_status = Integer.parseInt(notesDetailsDTO.getBank_status());

                if(notesDetailsDTO.getNotes() != null) {
                    // A new adapter replaces the old one on every response, so the list shows only
                    // the latest data.
                    tutorNotesListAdapter = new TutorNotesListAdapter(activity, notesDetailsDTO.getNotes());
                    myNotes.setAdapter(tutorNotesListAdapter);
                } else {
                    // An empty adapter replaces any earlier list, so notes shown before are
                    // cleared when the server returns none.
                    ArrayList<NotesDetailsDTO> notes = new ArrayList<>();
                    tutorNotesListAdapter = new TutorNotesListAdapter(activity, notes);
                    myNotes.setAdapter(tutorNotesListAdapter);
                    Toast.makeText(activity, "Notes not available.", Toast.LENGTH_LONG).show();
                }

            } else {
                // When the status is false, the server's message is shown, and both the list and
                // bank_status keep their previous values.
                Toast.makeText(activity, notesDetailsDTO.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the base class; the list refresh after creating a note comes from
        // onResume.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
