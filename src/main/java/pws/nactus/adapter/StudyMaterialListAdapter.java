/*
 * Lists study material items, showing a spinner row for each null entry and a card for every other
 * entry, with the card's text and icon chosen by the user's role and the item's type. Tapping a
 * card puts the item into a Bundle and swaps in StudyMaterialDetailFragment inside the container
 * of whichever host activity the context is, Home or StudentHomeWithMenu, adding the change to the
 * back stack. setList replaces the list and redraws; getItemViewType, getItemCount and binding all
 * read that same list, so a null appended at the end yields a loading row. A static helper also
 * grabs one frame from a video path as a Bitmap.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import pws.nactus.Home;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.StudyMaterialItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.StudyMaterialDetailFragment;

public class

StudyMaterialListAdapter extends RecyclerView.Adapter {

    private Filter userFilter;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    final private int VIEW_TYPE_ITEM = 0;
    final private int VIEW_TYPE_LOADING = 1;

    Context mContext;
    ArrayList<StudyMaterialItem> mlistStudyMaterial;
    UserDTO mUserDTO;


    /**
     * mUserDTO's role decides which texts a row shows, so it must be set before any row is bound.
     */
    public StudyMaterialListAdapter(Context _Context, ArrayList<StudyMaterialItem> mlistStudyMaterial, UserDTO mUserDTO) {

        this.mContext = _Context;
        this.mlistStudyMaterial = mlistStudyMaterial;
        this.mUserDTO = mUserDTO;
    }

    /**
     * Swaps in a new list and redraws every row; a null entry in it becomes a loading row.
     */
    public void setList (ArrayList<StudyMaterialItem> studyMaterialItems){

        this.mlistStudyMaterial=studyMaterialItems;

        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_TYPE_ITEM gets the loading layout.
        if (viewType == VIEW_TYPE_ITEM) {
            View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_study_material, parent, false);
            vh = new ListViewHolder(v2);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ListViewHolder) {
            final ListViewHolder listViewHolder = (ListViewHolder) holder;

            listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle args = new Bundle();
                    // The item is passed as a Serializable under "studyMatData" for the detail
                    // fragment to read.
                    args.putSerializable("studyMatData", mlistStudyMaterial.get(position));
                    StudyMaterialDetailFragment studyMaterialDetailFragment = new StudyMaterialDetailFragment();
                    studyMaterialDetailFragment.setArguments(args);
                    // Each host activity has its own fragment container id; a context that is
                    // neither activity makes the tap do nothing.
                    if (mContext instanceof Home) {
                        FragmentTransaction fragmentTransaction = ((Home) mContext).getSupportFragmentManager().beginTransaction();
                        // Back-stack entry so pressing back returns to this list.
                        fragmentTransaction.addToBackStack("StudyMaterialListFragment");
                        fragmentTransaction.replace(R.id.frame_home, studyMaterialDetailFragment);
                        // Commits even after the activity's state is saved instead of throwing;
                        // the change may then be lost if that state is restored.
                        fragmentTransaction.commitAllowingStateLoss();
                    } else if (mContext instanceof StudentHomeWithMenu) {
                        FragmentTransaction fragmentTransaction = ((StudentHomeWithMenu) mContext).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.addToBackStack("StudyMaterialListFragment");
                        fragmentTransaction.replace(R.id.FragmentContainer, studyMaterialDetailFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            });

            listViewHolder.tvTitle.setText(mlistStudyMaterial.get(position).getTitle());
            listViewHolder.tvDesc.setText("Subject : " + mlistStudyMaterial.get(position).getSubject_name());
            // Role is compared case-insensitively; students see who provided the item and when,
            // others see category, creator and publish status.
            if (mUserDTO.getRole().equalsIgnoreCase("student")) {
                listViewHolder.tvStatus.setText("Provided by : " + mlistStudyMaterial.get(position).getCreated_by());
                // The created timestamp is parsed with its time part and printed as day, short
                // month name, year only; on a parse failure the trace is printed and tvValidTill
                // keeps its old text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                Date date = null;
                try {
                    date = sdf.parse(mlistStudyMaterial.get(position).getCreated());
                    SimpleDateFormat s1=new SimpleDateFormat("dd MMM yyyy");
                    String s = "Provided on : "+s1.format(date);
                    listViewHolder.tvValidTill.setText(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                listViewHolder.tvValidTill.setText("Class Category : " + mlistStudyMaterial.get(position).getClass_category_name());
                // tvCreatedBy is made visible only in this branch; the student branch never
                // changes its visibility.
                listViewHolder.tvCreatedBy.setVisibility(View.VISIBLE);
                listViewHolder.tvCreatedBy.setText("Created by: " + mlistStudyMaterial.get(position).getCreated_by());
                // Status codes map as "1" Published, "0" UnPublished, "2" Blocked, "3"
                // In-Progress; any other code leaves tvStatus unchanged.
                if (mlistStudyMaterial.get(position).isStatus().equalsIgnoreCase("1")) {
                    listViewHolder.tvStatus.setText("Status : Published");
                } else if (mlistStudyMaterial.get(position).isStatus().equalsIgnoreCase("0")) {
                    listViewHolder.tvStatus.setText("Status : UnPublished");
                } else if (mlistStudyMaterial.get(position).isStatus().equalsIgnoreCase("2")) {
                    listViewHolder.tvStatus.setText("Status : Blocked");
                } else if (mlistStudyMaterial.get(position).isStatus().equalsIgnoreCase("3")) {
                    listViewHolder.tvStatus.setText("Status : In-Progress");
                }
            }
            // Type "1" gets the video icon, "0" an icon chosen by file extension, "2" the link
            // icon; each hides the center icon.
            if (mlistStudyMaterial.get(position).getType().equalsIgnoreCase("1")) {
                listViewHolder.ivCenterIcon.setVisibility(View.GONE);
                listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.icon_play_video);

            } else if (mlistStudyMaterial.get(position).getType().equalsIgnoreCase("0")) {
                listViewHolder.ivCenterIcon.setVisibility(View.GONE);
                // Extensions are matched case-insensitively: pdf, txt, doc or docx, and jpg, png
                // or jpeg; any other extension, or a null one, leaves the background as it was.
                if (mlistStudyMaterial.get(position).getFile_extension() != null) {
                    if (mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("pdf")) {
                        listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.pdf);
                    } else if (mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("txt")) {
                        listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.icon_txt_4);
                    } else if (mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("doc") || mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("docx")) {
                        listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.doc);
                    } else if (mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("jpg") || mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("png") || mlistStudyMaterial.get(position).getFile_extension().equalsIgnoreCase("jpeg")) {
                        listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.icon_image);
                    }
                }



            } else if (mlistStudyMaterial.get(position).getType().equalsIgnoreCase("2")) {
                listViewHolder.ivCenterIcon.setVisibility(View.GONE);
                listViewHolder.ivStudyMaterial.setBackgroundResource(R.drawable.url_icon);
            }


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows only need their progress bar set to indeterminate.
            showLoadingView(loadingViewHolder, position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the stable id.
        return position;
    }


    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        viewHolder.progressBar.setIndeterminate(true);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading placeholder row.
        return mlistStudyMaterial.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mlistStudyMaterial.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvDesc,tvCreatedBy;
        private final TextView tvValidTill;
        private final TextView tvStatus;
        ImageView ivStudyMaterial;
        private final ImageView ivCenterIcon;

        public ListViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvValidTill = itemView.findViewById(R.id.tvValidTill);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvCreatedBy = itemView.findViewById(R.id.tvCreatedBy);
            ivStudyMaterial = itemView.findViewById(R.id.ivStudyMaterial);
            ivCenterIcon = itemView.findViewById(R.id.ivCenterIcon);
        }
    }

    /**
     * Reads the frame nearest to 1 microsecond into the video; on API 14 or later the data source
     * is set with an empty header map. Any exception is printed and rethrown as a Throwable
     * carrying its message, and the retriever is always released in finally.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // getFrameAtTime takes microseconds; OPTION_CLOSEST returns the frame closest to that
            // time, not just the nearest sync frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"
                    + e.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {

                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    /**
     * Holder for the spinner row used for null entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
