/*
 * Lists notes available to a student, each row showing the note's details and opening
 * NotesAddToCartActivity for that note when tapped. onBindViewHolder fills a StudentNotesHolder
 * from the NotesList entry at the position and attaches the row's click handler. No network
 * request is made here, and the listener methods onClick and onTaskComplete have empty bodies.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivik.rest.listener.AsyncTaskCompleteListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pws.nactus.NotesAddToCartActivity;
import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.holders.StudentNotesHolder;
import pws.nactus.quickaction.QuickAction;

public class StudentNotesListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {


    private Context context;
    private final int DEACTIVATE_NOTES = 1;
    ArrayList<NotesList> notes_list;
    StudentNotesHolder holder;
    private QuickAction quickAction;
    private int pos;
    private ArrayList<ClassDTO> classList;

    /**
     * The list is held by reference, so the caller's later edits show once the adapter is
     * notified.
     */
    public StudentNotesListAdapter(Context context, ArrayList<NotesList> notes_list) {
        this.context = context;
        this.notes_list = notes_list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_notes_item, parent, false);
        return new StudentNotesHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This field always refers to the most recently bound row.
        this.holder = (StudentNotesHolder) holder;
        this.holder.heading.setText(notes_list.get(position).getTitle());
        // The price is shown as returned by getPrice, with no currency suffix added.
        this.holder.price.setText(notes_list.get(position).getPrice());
        this.holder.subject.setText(notes_list.get(position).getSubject());
        this.holder.type_of_file.setText(notes_list.get(position).getDoc_type());
        this.holder.size_of_file.setText(notes_list.get(position).getFile_size());
        this.holder.no_of_pages.setText(notes_list.get(position).getNo_of_pages());
        this.holder.no_of_downloads.setText(notes_list.get(position).getDownloads());
        this.holder.review.setText("Review(" + notes_list.get(position).getNotes_review_count() + ")");
        // The rating text is parsed as a float, e.g. "2.5" fills two and a half stars; a null
        // rating leaves the bar unchanged.
        if (notes_list.get(position).getAvg_rating() != null) {
            this.holder.ratingBar.setRating(Float.parseFloat(notes_list.get(position).getAvg_rating()));
        }

        Picasso.with(context)
                .load(notes_list.get(position).getImage())
                .into(this.holder.subject_iv);

        // The captured final position means each row opens the note it was bound with; its note id
        // and tutor id go into the bundle under notes_id and notes_tutor_id.
        this.holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("notes_id", notes_list.get(position).getNotes_id());
                bundle.putInt("notes_tutor_id", notes_list.get(position).getTutor_id());
                Intent intent = new Intent(context, NotesAddToCartActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notes_list.size();
    }

    @Override
    public void onClick(View v) {

        // No view ids are handled, so clicks routed to the adapter itself do nothing.
        switch (v.getId()) {

        }
    }

    @Override
    public void onTaskComplete(String response, int serviceCode) {

    }

}
