/*
 * Shows purchased store items, one row each with title, description, price, a reformatted validity
 * date and a thumbnail loaded by Picasso when a file URL is present. The button on each row looks
 * up its item by the holder's current position. It shows an alert if the item has expired, and
 * otherwise opens StoreContentActivity with the item's library items. The adapter keeps the list
 * reference it is given and does not copy it.
 */
package pws.nactus.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pws.nactus.R;
import pws.nactus.StoreContentActivity;
import pws.nactus.dto.StoreItem;

public class MyPurchasesAdapter extends RecyclerView.Adapter<MyPurchasesAdapter.ViewHolder> {
    Context mContext;
    List<StoreItem> notificationList;

    public MyPurchasesAdapter(Context mContext, List<StoreItem> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_purchases, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(notificationList.get(position).getTitle());
        holder.tvDesc.setText(notificationList.get(position).getDescription());
        holder.tvPrice.setText("Price: \u20b9" + notificationList.get(position).getPrice());

        // Converts a yyyy-MM-dd string into dd-MMM-yyyy form. If parsing fails, the stack trace is
        // printed and the validity view is left unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date d = sdf.parse(notificationList.get(position).getValid_date());
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");

            String dateStr = sdf2.format(d);
            holder.tvValidity.setText("Valid Till : " + dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A non-empty URL is loaded and resized to a square of the load_small_image dimension.
        // Otherwise any pending load into this recycled ImageView is cancelled and the image is
        // cleared, so the previous row's picture does not stay.
        if (notificationList.get(position).getFile_url() != null && !notificationList.get(position).getFile_url().isEmpty() ) {
            Picasso.with(mContext).load(notificationList.get(position).getFile_url()).resize((int) mContext.getResources().getDimension(R.dimen.load_small_image), (int) mContext.getResources().getDimension(R.dimen.load_small_image)).into(holder.ivImage);
        } else {
            Picasso.with(mContext).cancelRequest(holder.ivImage);
            holder.ivImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    /**
     * Inner class, so the button handler can reach notificationList and mContext.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDesc;
        TextView tvPrice;
        TextView tvValidity;
        ImageView ivImage;
        Button btnPurchase;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvValidity = (TextView) itemView.findViewById(R.id.tvValidity);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            btnPurchase = (Button) itemView.findViewById(R.id.btnPurchase);

            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so the item matches the row as it is now
                    // shown.
                    if(notificationList.get(getAdapterPosition()).isIs_expired())
                    {
                        // A dialog that cannot be cancelled; its only button, OK, just closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("Course validity has been expired!")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // if this button is clicked,just close the dialog box and do nothing
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }else {
                        Intent intent = new Intent(mContext, StoreContentActivity.class);
                        Bundle args = new Bundle();
                        // getLibrary_items must return a Serializable object for this cast.
                        // StoreContentActivity reads it under the key "itemArray" inside the
                        // bundle stored as "BUNDLE".
                        args.putSerializable("itemArray", (Serializable) notificationList.get(getAdapterPosition()).getLibrary_items());
                        intent.putExtra("BUNDLE", args);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }
}
