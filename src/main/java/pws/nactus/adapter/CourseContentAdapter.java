/*
 * Lists a course's library items with a title and an icon picked by item type. When the host
 * context is StoreContentActivity, tapping an item asks that activity to show the item's file.
 * That same context check also sets the title colour.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pws.nactus.R;
import pws.nactus.StoreContentActivity;
import pws.nactus.dto.LibraryItemDTO;

public class CourseContentAdapter extends RecyclerView.Adapter<CourseContentAdapter.ViewHolder> {
    List<LibraryItemDTO> notificationList;
    Context mContext;


    public CourseContentAdapter(Context iLConInterface, List<LibraryItemDTO> list) {
        this.mContext = iLConInterface;
        this.notificationList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_store_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvSenderName.setText(notificationList.get(position).getTitle());
        String fileName = notificationList.get(position).getFile_name();
        // Type "0" gets the PDF icon; any other type value gets the video icon.
        if (notificationList.get(position).getType().equalsIgnoreCase("0")){
            holder.ivMain.setImageResource(R.drawable.ic_pdfv);
        }else {
            holder.ivMain.setImageResource(R.drawable.ic_vide);
        }

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvSenderName;
        TextView tvDescription;
        private final ImageView ivMain;


        public ViewHolder(View itemView) {
            super(itemView);

            tvSenderName = (TextView) itemView.findViewById(R.id.tvName);
            ivMain = (ImageView) itemView.findViewById(R.id.ivMain);

            // Outside StoreContentActivity, such as inside the store item detail dialog, titles
            // get a fixed different text colour.
            if (!(mContext instanceof StoreContentActivity)) {
                tvSenderName.setTextColor(Color.parseColor("#666666"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only StoreContentActivity can open content; in any other context taps are
                    // ignored. Otherwise the tapped item's file name and type are passed on.
                    if (mContext instanceof StoreContentActivity) {
                        ((StoreContentActivity) mContext).showContent(notificationList.get(getAdapterPosition()).getFile_name(),notificationList.get(getAdapterPosition()).getType());
                    }
                }
            });


        }


    }

}
