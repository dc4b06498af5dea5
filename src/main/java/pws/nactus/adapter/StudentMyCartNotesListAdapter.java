/*
 * Lists the notes in a user's cart and lets each one be opened or removed. Binding fills a
 * StudentNotesHolder from the NotesList entry at that position and wires two handlers: tapping the
 * row opens NotesAddToCartActivity for that note, and the remove button sends a removefromcart
 * request through RequestCall with this adapter as listener. The reply arrives in onTaskComplete,
 * which leaves notes_list unchanged and instead broadcasts ACTION_REMOVE_TO_CART with the row
 * position and the server's new totals. The field pos carries that position from the click to the
 * reply.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import pws.nactus.NotesAddToCartActivity;
import pws.nactus.R;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.NotesList;
import pws.nactus.holders.StudentNotesHolder;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;

public class StudentMyCartNotesListAdapter extends RecyclerView.Adapter implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    private Context context;
    /**
     * Service code handed to RequestCall and matched in onTaskComplete to recognise the removal
     * reply.
     */
    private final int REMOVE_CART = 2;
    ArrayList<NotesList> notes_list;
    StudentNotesHolder holder;
    private QuickAction quickAction;
    private ArrayList<ClassDTO> classList;

    String user_id;
    /**
     * Position of the most recent remove tap; a second tap before the first reply arrives
     * overwrites it, so the broadcast reports the later position.
     */
    private int pos;

    public StudentMyCartNotesListAdapter(Context context, ArrayList<NotesList> notes_list, String user_id) {
        this.context = context;
        this.user_id = user_id;
        this.notes_list = notes_list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_cart_notes_item, parent, false);
        return new StudentNotesHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // This field always refers to the most recently bound row, not necessarily the one the
        // user later taps.
        this.holder = (StudentNotesHolder) holder;
        this.holder.heading.setText(notes_list.get(position).getTitle());
        // The price is shown with a currency suffix, e.g. 150 becomes "150 Rs.".
        this.holder.price.setText(String.valueOf(notes_list.get(position).getPrice()) + " Rs.");
        this.holder.subject.setText(notes_list.get(position).getSubject());
        this.holder.type_of_file.setText(notes_list.get(position).getDoc_type());
        this.holder.size_of_file.setText(notes_list.get(position).getFile_size());
        this.holder.no_of_pages.setText(notes_list.get(position).getNo_of_pages());
        this.holder.no_of_downloads.setText(notes_list.get(position).getDownloads());
        this.holder.review.setText("Review(" + notes_list.get(position).getNotes_review_count() + ")");
        // The rating text is parsed as a float, e.g. "3.5" fills three and a half stars; a null
        // rating leaves the bar as it was.
        if (notes_list.get(position).getAvg_rating() != null) {
            this.holder.ratingBar.setRating(Float.parseFloat(notes_list.get(position).getAvg_rating()));
        }

        Picasso.with(context)
                .load(notes_list.get(position).getImage())
                .into(this.holder.subject_iv);


        // position is final and captured, so each row's listener opens the note it was bound with.
        this.holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("notes_id", notes_list.get(position).getNotes_id());

                Intent intent = new Intent(context, NotesAddToCartActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        this.holder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved so onTaskComplete can report which row was removed.
                pos = position;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("action", "removefromcart");
                map.put("user_id", user_id);
                map.put("notes_id", String.valueOf(notes_list.get(position).getNotes_id()));

                // Without a connection nothing is sent and no message is shown.
                if (CommonUtil.isNetworkConnected(context)) {
                    // RequestCall gets the parameters, this adapter as listener and REMOVE_CART as
                    // service code; the object is not kept, and the reply is handled in
                    // onTaskComplete.
                    RequestCall requestCall = new RequestCall(context, map, null, StudentMyCartNotesListAdapter.this, REMOVE_CART, true);
                }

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

        // Replies for any other service code are ignored.
        if (serviceCode == REMOVE_CART) {
            System.out.println("DEACTIVATE_NOTES_RESPONSE:-" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean status = jsonObject.getBoolean("status");
                // On success the broadcast carries pos together with total_price and
                // transaction_amount for a receiver to act on; in both branches the server's
                // message is shown as a long toast.
                if (status) {
                    Intent intent = new Intent();
                    intent.putExtra("position", pos);
                    intent.putExtra("total_price", jsonObject.getString("total_price"));
                    intent.putExtra("transaction_amount", jsonObject.getString("transaction_amount"));
                    intent.setAction("ACTION_REMOVE_TO_CART");

                    context.sendBroadcast(intent);
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                // A malformed reply or a missing key ends here: the stack trace is printed and no
                // toast or broadcast follows.
                e.printStackTrace();
            }
        }
    }

}
