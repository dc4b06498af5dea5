/*
 * Lists a tutor's notes with their details, rating and a live or in-review status, and lets the
 * tutor edit a note, open its details, or switch it between activated and deactivated. The switch
 * button first asks for confirmation in a dialog. On confirmation it records the row in pos and
 * sends a "notesdisabled" request through RequestCall, with this adapter as the listener. When the
 * reply arrives, onTaskComplete reads pos, flips that note's is_disabled flag if the server
 * reports success, and redraws the list. A request is sent only while CommonUtil reports a network
 * connection.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pws.nactus.CreateNotesActivity;
import pws.nactus.NotesDetailsActivity;
import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.NotesDetailsDTO;
import pws.nactus.holders.TutorNotesHolder;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;

public class TutorNotesListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {

    private Context context;
    private ArrayList<ClassDTO> classList;
    private QuickAction quickAction;
    /**
     * Request code passed to RequestCall and checked again in onTaskComplete to recognise the
     * reply to an activation change.
     */
    private final int DEACTIVATE_NOTES = 1;
    ArrayList<NotesDetailsDTO> notes_list;
    /**
     * Reassigned on every bind, so it refers to the most recently bound row rather than to any
     * fixed one.
     */
    TutorNotesHolder holder;
    /**
     * Position of the note whose activation change was last confirmed. It is written when the user
     * taps Yes and read in onTaskComplete.
     */
    private int pos;


    public TutorNotesListAdapter(Context context, ArrayList<NotesDetailsDTO> notes_list) {

        this.context = context;
        this.notes_list = notes_list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tutor_notes_item, viewGroup, false);
        return new TutorNotesHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        holder = (TutorNotesHolder) viewHolder;


        holder.heading.setText(notes_list.get(position).getTitle());
        holder.price.setText(notes_list.get(position).getPrice());
        holder.subject.setText(notes_list.get(position).getSubject());
        holder.type_of_file.setText(notes_list.get(position).getDoc_type());
        holder.size_of_file.setText(notes_list.get(position).getFile_size());
        holder.no_of_pages.setText(notes_list.get(position).getNo_of_pages());
        holder.no_of_downloads.setText(notes_list.get(position).getDownloads());

        // An active value of 1 shows "Live"; any other value shows "In Review".
        if (notes_list.get(position).getActive() == 1) {
            holder.status.setText(" Live");
        } else {
            holder.status.setText(" In Review");
        }


        holder.review.setText("Review(" + notes_list.get(position).getNotes_review_count() + ")");

        // The average rating arrives as text and must be numeric when present. A null value leaves
        // the bar unchanged.
        if (notes_list.get(position).getAvg_rating() != null) {
            holder.ratingBar.setRating(Float.parseFloat(notes_list.get(position).getAvg_rating()));
        }


        Picasso.with(context).load(notes_list.get(position).getImage()).into(holder.subject_iv);


        // The button names the action it will take: a note whose is_disabled is true shows
        // "Deactivate", and any other note shows "Activate".
        if (notes_list.get(position).getIs_disabled()) {
            holder.delete.setText("Deactivate");
        } else {
            holder.delete.setText("Activate");
        }

        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("notes_id", notes_list.get(position).getNotes_id());
                // The edit screen receives both ids. subjects_id is stored as text, so it must
                // hold an integer or parseInt throws.
                b.putInt("subject_id", Integer.parseInt(notes_list.get(position).getSubjects_id()));
                Intent i = new Intent(context, CreateNotesActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This branch follows the button label: when is_disabled is true the request sends
                // disabled_status "0", and the other branch sends "1".
                if (notes_list.get(position).getIs_disabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to Deactivate this note?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Stored before the request is sent so that the asynchronous reply can
                            // find the note again.
                            pos = position;
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "notesdisabled");
                            params.put("notes_id", String.valueOf(notes_list.get(position).getNotes_id()));
                            // Only this branch also sends the row position to the server.
                            params.put("notes_position", String.valueOf(position));
                            params.put("disabled_status", "0");

                            // Without a connection nothing is sent and no message is shown.
                            if (CommonUtil.isNetworkConnected(context)) {
                                new RequestCall(context, params, null, TutorNotesListAdapter.this, DEACTIVATE_NOTES);
                            }
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to activate this note?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pos = position;
                            dialog.cancel();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("action", "notesdisabled");
                            params.put("notes_id", String.valueOf(notes_list.get(position).getNotes_id()));
                            params.put("disabled_status", "1");
                            if (CommonUtil.isNetworkConnected(context)) {
                                new RequestCall(context, params, null, TutorNotesListAdapter.this, DEACTIVATE_NOTES);
                            }

                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                }

            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b = new Bundle();
                b.putInt("notes_id", notes_list.get(position).getNotes_id());
                Intent i = new Intent(context, NotesDetailsActivity.class);
                i.putExtras(b);
                context.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return notes_list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }


    @Override
    public void onTaskComplete(String response, int action) {

        if (action == DEACTIVATE_NOTES) {
            System.out.println("DEACTIVATE_NOTES_RESPONSE:-" + response);

            JSONObject obj;
            try {
                obj = new JSONObject(response);
                // On success the local flag is flipped to match the server, so the list is not
                // fetched again. For example, a note showing "Deactivate" (is_disabled true)
                // changes to false and shows "Activate" after the redraw.
                if (obj.getBoolean("status")) {

                    if (notes_list.get(pos).getIs_disabled()) {
                        notes_list.get(pos).setIs_disabled(false);
                        holder.delete.setText("Activate");
                        notifyDataSetChanged();

                    } else {
                        notes_list.get(pos).setIs_disabled(true);
                        holder.delete.setText("Deactivate");
                        notifyDataSetChanged();
                    }

                    // The server's message is shown whether the change succeeded or failed.
                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, obj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}
