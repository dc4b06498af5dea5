package pws.nactus.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.R;
import pws.nactus.dto.PhotosDTO;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.S3Endpoint;

/**
 * Photos of one album as a grid; a tap opens the full-screen slider (GallerySliderFragment).
 */
public class PhotosFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private static final int PHOTOS_DATA = 1;

    private String albumId;
    private String tutorId;
    private RecyclerView my_recycler_view;
    private TextView tvNoContent;
    private ArrayList<PhotosDTO.ListBean.TutorAlbumImageBean> images = new ArrayList<>();

    public PhotosFragment() {
    }

    public PhotosFragment(String albumId, String tutorId) {
        Bundle args = new Bundle();
        args.putString("album_id", albumId);
        args.putString("tutor_id", tutorId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            albumId = getArguments().getString("album_id");
            tutorId = getArguments().getString("tutor_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photos, null, false);
        my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        tvNoContent = (TextView) view.findViewById(R.id.tvNoContent);
        my_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        my_recycler_view.setAdapter(new PhotosAdapter());
        getPhotos();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    private void getPhotos() {
        if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
            HashMap<String, String> request = new HashMap<>();
            request.put("action", "album_images");
            request.put("album_id", albumId);
            request.put("tutor_id", tutorId);
            new RequestCall(getActivity(), request, null, this, PHOTOS_DATA, true);
        }
    }

    @Override
    public void onTaskComplete(String response, int code) {
        if (code != PHOTOS_DATA || getActivity() == null) {
            return;
        }
        images.clear();
        if (response != null && response.length() != 0) {
            PhotosDTO photosDTO = CommonUtil.getGson().fromJson(response, PhotosDTO.class);
            if (photosDTO != null && photosDTO.isStatus() && photosDTO.getList() != null) {
                for (PhotosDTO.ListBean bean : photosDTO.getList()) {
                    if (bean.getTutorAlbumImage() != null && bean.getTutorAlbumImage().getImage() != null) {
                        images.add(bean.getTutorAlbumImage());
                    }
                }
            } else if (photosDTO != null && photosDTO.getMessage() != null) {
                tvNoContent.setText(photosDTO.getMessage());
            }
        }
        tvNoContent.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        my_recycler_view.getAdapter().notifyDataSetChanged();
    }

    private void openSlider(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);
        GallerySliderFragment sliderFragment = GallerySliderFragment.newInstance();
        sliderFragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        sliderFragment.show(ft, "slideshow");
    }

    private class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoHolder> {

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_photo, parent, false);
            return new PhotoHolder(v);
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, int position) {
            Context context = holder.itemView.getContext();
            holder.progress.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(S3Endpoint.url(context, images.get(position).getImage()))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.itemImage);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {

            ImageView itemImage;
            ProgressBar progress;

            PhotoHolder(View view) {
                super(view);
                itemImage = (ImageView) view.findViewById(R.id.itemImage);
                progress = (ProgressBar) view.findViewById(R.id.progress);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            openSlider(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
