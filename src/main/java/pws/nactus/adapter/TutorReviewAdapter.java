/*
 * Feeds a ListView with a note's reviews, one row per NotesDetailsDTO showing the date, text,
 * reviewer name and star rating. Rows are recycled: the looked-up views are kept in a MyViewHolder
 * stored as the row's tag. This means findViewById runs only when a row is first inflated.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.NotesDetailsDTO;

public class TutorReviewAdapter extends BaseAdapter {

    /**
     * Reviews to show; the size of this list is the row count.
     */
    ArrayList<NotesDetailsDTO> reivew;

    private class MyViewHolder {

        RatingBar rating;
        TextView tvpostedBy, tv_date, tvDesc;
    }

    private LayoutInflater inflater;
    Context context;


    public TutorReviewAdapter(Context context, ArrayList<NotesDetailsDTO> reivew) {

        this.context = context;
        this.reivew = reivew;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return reivew.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convetView, ViewGroup parent) {
        MyViewHolder holder;
        if (convetView == null) {

            holder = new MyViewHolder();
            convetView = inflater.inflate(R.layout.review_notes_view, parent, false);

            // These views are looked up once per inflated row, and recycled rows reuse the same
            // references through the tag.
            holder.tv_date = (TextView) convetView.findViewById(R.id.tv_date);
            holder.tvDesc = (TextView) convetView.findViewById(R.id.tv_desc);
            holder.tvpostedBy = (TextView) convetView.findViewById(R.id.tv_postedby);
            holder.rating = (RatingBar) convetView.findViewById(R.id.rating_bar);

            convetView.setTag(holder);
        } else {
            holder = (MyViewHolder) convetView.getTag();
        }

        holder.tv_date.setText(reivew.get(i).getDate());
        holder.tvDesc.setText(reivew.get(i).getReview_description());
        holder.tvpostedBy.setText(reivew.get(i).getStudent_name());
        // The rating is stored as text and must be a numeric string. A null or non-numeric value
        // makes parseFloat throw.
        holder.rating.setRating(Float.parseFloat(reivew.get(i).getRating()));

        return convetView;
    }
}
