package pws.nactus.adapter;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.Locale;

import pws.nactus.R;
import pws.nactus.TutorProfileActivity;
import pws.nactus.dto.TeacherDTO;
import pws.nactus.dto.TutorProfileDTO;
import pws.nactus.util.CommonUtil;

/**
 * Tutor / institute search results (tutorsearch) with the distance from the user's location;
 * a null item is the "loading more" footer. A tap opens the public profile (TutorProfileActivity).
 */
public class SchoolTutorAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private Activity activity;
    private LinkedList<TeacherDTO> tutors;
    private double userLat, userLng;
    private boolean hasUserLocation;

    public SchoolTutorAdaptor(Activity activity, LinkedList<TeacherDTO> tutors, String lat, String lng) {
        this.activity = activity;
        this.tutors = tutors;
        try {
            userLat = Double.parseDouble(lat);
            userLng = Double.parseDouble(lng);
            hasUserLocation = userLat != 0 || userLng != 0;
        } catch (NumberFormatException | NullPointerException e) {
            hasUserLocation = false;
        }
    }

    class TutorHolder extends RecyclerView.ViewHolder {
        ImageView iv_tutor_image;
        TextView tv_tutor_name, tv_tutor_subjects, tv_tutor_area, tv_tutor_distance;
        RatingBar rb_tutor_rating;

        TutorHolder(View view) {
            super(view);
            iv_tutor_image = (ImageView) view.findViewById(R.id.iv_tutor_image);
            tv_tutor_name = (TextView) view.findViewById(R.id.tv_tutor_name);
            tv_tutor_subjects = (TextView) view.findViewById(R.id.tv_tutor_subjects);
            tv_tutor_area = (TextView) view.findViewById(R.id.tv_tutor_area);
            tv_tutor_distance = (TextView) view.findViewById(R.id.tv_tutor_distance);
            rb_tutor_rating = (RatingBar) view.findViewById(R.id.rb_tutor_rating);
        }
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return tutors.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingHolder(inflater.inflate(R.layout.item_loading, parent, false));
        }
        return new TutorHolder(inflater.inflate(R.layout.row_school_tutor, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        TutorHolder tutorHolder = (TutorHolder) holder;
        final TeacherDTO tutor = tutors.get(position);

        tutorHolder.tv_tutor_name.setText(tutor.getName());
        tutorHolder.tv_tutor_subjects.setText(tutor.getSubject_teach() != null ? tutor.getSubject_teach() : "");
        StringBuilder place = new StringBuilder();
        if (!TextUtils.isEmpty(tutor.getArea())) {
            place.append(tutor.getArea());
        }
        if (!TextUtils.isEmpty(tutor.getCity())) {
            if (place.length() > 0) {
                place.append(", ");
            }
            place.append(tutor.getCity());
        }
        tutorHolder.tv_tutor_area.setText(place.toString());
        String distance = distanceOf(tutor);
        tutorHolder.tv_tutor_distance.setText(distance != null ? distance : "N/A");
        tutorHolder.rb_tutor_rating.setRating(tutor.getRating());

        if (!TextUtils.isEmpty(tutor.getImage())) {
            Picasso.with(activity).load(tutor.getImage()).placeholder(R.drawable.add_image).into(tutorHolder.iv_tutor_image);
        } else {
            Picasso.with(activity).cancelRequest(tutorHolder.iv_tutor_image);
            tutorHolder.iv_tutor_image.setImageResource(R.drawable.add_image);
        }

        tutorHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile(tutor);
            }
        });
    }

    /**
     * Distance between the user and the tutor, computed from both positions when known,
     * otherwise the distance sent by the server. The computed value is kept on the item so
     * that sorting by distance uses it.
     */
    private String distanceOf(TeacherDTO tutor) {
        if (hasUserLocation && !TextUtils.isEmpty(tutor.getLat()) && !TextUtils.isEmpty(tutor.getLng())) {
            try {
                float[] result = new float[1];
                Location.distanceBetween(userLat, userLng, Double.parseDouble(tutor.getLat()), Double.parseDouble(tutor.getLng()), result);
                String distance = String.format(Locale.US, "%.1f Km", result[0] / 1000f);
                tutor.setDistance(distance);
                return distance;
            } catch (NumberFormatException e) {
                // fall back to the server's value
            }
        }
        return tutor.getDistance();
    }

    private void openProfile(TeacherDTO tutor) {
        distanceOf(tutor);
        JsonObject row = CommonUtil.getGson().toJsonTree(tutor).getAsJsonObject();
        row.remove("tutor");
        row.remove("status");
        row.remove("message");
        JsonObject wrapper = new JsonObject();
        wrapper.add("tutor", row);
        TutorProfileDTO profile = CommonUtil.getGson().fromJson(wrapper, TutorProfileDTO.class);
        Intent intent = new Intent(activity, TutorProfileActivity.class);
        intent.putExtra("Tutor_Detail_Object", profile);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return tutors == null ? 0 : tutors.size();
    }
}
