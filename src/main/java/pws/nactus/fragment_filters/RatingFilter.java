package pws.nactus.fragment_filters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import pws.nactus.R;

/** Tutor-rating page of the advance search: the minimum rating is read back through getRatingBar(). */
public class RatingFilter extends Fragment {

    private RatingBar ratingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.filter_rating, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RatingBar newBar = (RatingBar) view.findViewById(R.id.rating_bar);
        if (ratingBar != null) {
            // the page was shown before: keep the rating already chosen
            newBar.setRating(ratingBar.getRating());
        }
        ratingBar = newBar;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }
}
