/*
 * Turns a list of reviews into ListView rows, each showing title, description, author and star
 * rating.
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
import pws.nactus.dto.ReviewListDTO;

/**
 * Reads the list passed to the constructor directly, so the caller's later changes show up after
 * the ListView redraws.
 */
public class ReviewAdapter extends BaseAdapter {

	private Context context;
    private ArrayList<ReviewListDTO> reviewListDTO;
	private LayoutInflater inflater;

	public ReviewAdapter(Context context, ArrayList<ReviewListDTO> reviewListDTO) {
		super();
		this.context = context;
		this.reviewListDTO = reviewListDTO;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return  reviewListDTO.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holder pattern: the child views are looked up only when a row is first inflated, then reused
	 * through the view's tag.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyViewHolder holder = null;
		if (view == null) {

			holder = new MyViewHolder();
			view = inflater.inflate(R.layout.review_post_view, parent, false);
			holder.tv_heading = (TextView) view.findViewById(R.id.tv_heading);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            holder.tvpostedBy = (TextView) view.findViewById(R.id.tv_postedby);
			holder.rating = (RatingBar) view.findViewById(R.id.rating_bar);
			view.setTag(holder);

		} else {
			holder = (MyViewHolder) view.getTag();
		}

        // Every field is set on each call, so a recycled row never keeps data from an earlier
        // position.
        holder.tv_heading.setText( reviewListDTO.get(position).getReview_title());
        holder.tvDesc.setText( reviewListDTO.get(position).getReview_description());
        holder.tvpostedBy.setText( reviewListDTO.get(position).getPosted_by());
        holder.rating.setRating( reviewListDTO.get(position).getRating());

		return view;
	}

	/**
	 * Caches the four child views of one row layout.
	 */
	private class MyViewHolder {
		TextView tv_heading,tvDesc,tvpostedBy;
		RatingBar rating;
	}

}
