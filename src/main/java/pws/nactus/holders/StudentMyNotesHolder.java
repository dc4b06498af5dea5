package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import pws.nactus.R;

/** Row of the student's purchased notes (student_my_notes_item): open the note or write a review. */
public class StudentMyNotesHolder extends RecyclerView.ViewHolder {

    public TextView heading, price, subject, type_of_file, size_of_file, no_of_pages, no_of_downloads, review;
    public RatingBar ratingBar;
    public ImageView subject_iv;
    public Button btn_open, btn_review;

    public StudentMyNotesHolder(View view) {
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
        btn_open = (Button) view.findViewById(R.id.btn_open);
        btn_review = (Button) view.findViewById(R.id.btn_review);
    }
}
