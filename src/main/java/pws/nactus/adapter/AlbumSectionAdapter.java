/*
 * Shows one group's albums as tiles with a title and a cover image loaded through Glide from an
 * S3Endpoint URL. The constructor reads the signed-in user from the session and builds its own
 * list, filtered by role. Tapping a tile opens PhotosFragment for that album through the hosting
 * ActivityInterface. A long press, for tutors only, opens a dialog to toggle the album's status or
 * delete it, both reported through OnEditAlbum rather than changed here.
 */
package pws.nactus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AlbumChildBean;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.PhotosFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.interfaces.OnEditAlbum;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.S3Endpoint;
import pws.nactus.util.SessionManager;

public class AlbumSectionAdapter extends RecyclerView.Adapter<AlbumSectionAdapter.SingleItemRowHolder> {

    /**
     * A separate list from the caller's, filled in the constructor, so filtering never changes the
     * caller's data.
     */
    private ArrayList<AlbumChildBean> itemsList = new ArrayList<>();
    private Context mContext;
    OnEditAlbum onEditAlbum;
    String tutorId;

    private final SessionManager sessionManager;
    private final UserDTO userDTO;


    public AlbumSectionAdapter(Context context, ArrayList<AlbumChildBean> itemsList, OnEditAlbum onEditAlbum, String tutorId) {
        this.mContext = context;

        this.onEditAlbum = onEditAlbum;

        this.tutorId = tutorId;

        sessionManager = new SessionManager(mContext);
        // The session keeps the user as JSON; it is parsed once here, and its role decides both
        // the filtering below and whether long press does anything.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);


        // Students only see active albums
        if (userDTO.getRole().equalsIgnoreCase("Student")) {
            for (int i = 0; i < itemsList.size(); i++) {
                if (itemsList.get(i).isChild_album_status()) {
                    this.itemsList.add(itemsList.get(i));
                }
            }
        } else {
            // Every other role sees all albums, active or not.
            this.itemsList.addAll(itemsList);
        }


    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_section, null);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final SingleItemRowHolder holder, int i) {

        AlbumChildBean singleItem = itemsList.get(i);

        holder.tvTitle.setText(singleItem.getChild_name());

        // The progress bar is hidden on both success and failure; returning false lets Glide go on
        // with its normal handling of the ImageView.
        Glide.with(mContext)
                .load(S3Endpoint.url(mContext, singleItem.getChild_cover_photo()))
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
        // A null list counts as empty.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle;
        protected ImageView itemImage;
        protected LinearLayout llBase;
        protected ProgressBar progress;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.llBase = (LinearLayout) view.findViewById(R.id.llBase);
            progress = (ProgressBar) view.findViewById(R.id.progress);

            // getAdapterPosition is read at click time, so the album id comes from the tile's
            // current position rather than the one at creation.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ActivityInterface) mContext).changeMainFragmentWithBack(
                            new PhotosFragment(itemsList.get(getAdapterPosition()).getChild_id(), tutorId));

                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Only the Tutor role gets the dialog; returning false for others leaves the
                    // long press unconsumed.
                    if (userDTO.getRole().equalsIgnoreCase("Tutor")) {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.setContentView(R.layout.dialog_edit_album);

                        TextView tvStatus = dialog.findViewById(R.id.tvStatus);
                        // The label offers the opposite of the current status: an active album
                        // shows "Inactive".
                        if (itemsList.get(getAdapterPosition()).isChild_album_status()) {
                            tvStatus.setText("Inactive");
                        } else {
                            tvStatus.setText("Active");
                        }
                        tvStatus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The new status is the inverse of the current one: an active
                                // album sends "0", an inactive one sends "1".
                                String status = "0";
                                if (itemsList.get(getAdapterPosition()).isChild_album_status()) {
                                    status = "0";
                                } else {
                                    status = "1";
                                }
                                dialog.dismiss();
                                onEditAlbum.statusChange(itemsList.get(getAdapterPosition()).getChild_id(), status);
                            }
                        });
                        TextView tvDelete = dialog.findViewById(R.id.tvDelete);
                        tvDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                onEditAlbum.onDelete(itemsList.get(getAdapterPosition()).getChild_id());
                            }
                        });
                        // Set after setContentView so the dialog spans the window width and wraps
                        // its content height.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                        return true;
                    }
                    return false;
                }
            });

        }

    }

}
