package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import pws.nactus.R;

/**
 * The parts every notes row on the student side has: heading, price, subject, file type and size,
 * pages, downloads, review count, rating and subject image.
 */
public class NotesRowHolder extends RecyclerView.ViewHolder {

    public TextView heading, price, subject, type_of_file, size_of_file, no_of_pages, no_of_downloads, review;
    public RatingBar ratingBar;
    public ImageView subject_iv;

    public NotesRowHolder(View view) {
        super(view);

        heading = (TextView) view.findViewById(R.id.tv_heading);
        price = (TextView) view.findViewById(R.id.tv_price);
        subject = (TextView) view.findViewById(R.id.tv_qualification);
        type_of_file = (TextView) view.findViewById(R.id.tv_type);
        size_of_file = (TextView) view.findViewById(R.id.tv_size);
        no_of_pages = (TextView) view.findViewById(R.id.tv_pages);
        no_of_downloads = (TextView) view.findViewById(R.id.tv_downloads);
        review = (TextView) view.findViewById(R.id.tv_review);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        subject_iv = (ImageView) view.findViewById(R.id.iv_subject);
    }
}
