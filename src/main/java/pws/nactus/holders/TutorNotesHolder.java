/*
 * Caches the views of one study-notes card: title, price, file type, size and page count,
 * downloads, review, rating, subject image and edit and delete buttons, all looked up once in the
 * constructor so an adapter can bind them directly.
 */
package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import pws.nactus.R;

public class TutorNotesHolder extends RecyclerView.ViewHolder {

   public TextView heading,price,subject,type_of_file,size_of_file,no_of_pages,no_of_downloads,review,status;
   public Button edit,delete;
   public RatingBar ratingBar;
   public ImageView subject_iv;
   public LinearLayout linearLayout;

    public TutorNotesHolder(View view) {
        super(view);

        heading =  view.findViewById(R.id.tv_heading);
        price =  view.findViewById(R.id.tv_price);
        // subject is bound to tv_qualification, and status further down to tv_live.
        subject =  view.findViewById(R.id.tv_qualification);
        type_of_file =  view.findViewById(R.id.tv_type);
        size_of_file =  view.findViewById(R.id.tv_size);
        no_of_pages =  view.findViewById(R.id.tv_pages);
        no_of_downloads =  view.findViewById(R.id.tv_downloads);
        review =  view.findViewById(R.id.tv_review);
        status =  view.findViewById(R.id.tv_live);
        edit =  view.findViewById(R.id.btn_edit);
        delete =  view.findViewById(R.id.btn_delete);
        ratingBar =  view.findViewById(R.id.rating_bar);
        subject_iv =  view.findViewById(R.id.iv_subject);
        linearLayout =  view.findViewById(R.id.inner_l_layout);

    }
}
