/*
 * Shows store items with title, description, price and thumbnail, and offers a purchase button
 * plus a detail dialog on row tap. Both purchase buttons, in the row and in the dialog, store the
 * item id and price on StoreListActivity. A logged-in user then triggers a local
 * "event-login-success" broadcast; otherwise LoginActivityTwo starts with isPurchasing set. The
 * detail dialog lists the item's library entries through CourseContentAdapter. Purchasing casts
 * the context to StoreListActivity, so the adapter must be created with that activity.
 */
package pws.nactus.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pws.nactus.LoginActivityTwo;
import pws.nactus.R;
import pws.nactus.StoreListActivity;
import pws.nactus.dto.StoreItem;
import pws.nactus.util.SessionManager;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.ViewHolder> {
    List<StoreItem> notificationList;
    Context mContext;


    public CoursesAdapter(Context iLConInterface, List<StoreItem> list) {
        this.mContext = iLConInterface;
        this.notificationList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tyle_course_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvTitle.setText(notificationList.get(position).getTitle());
        holder.tvDesc.setText(notificationList.get(position).getDescription());
        // The price is shown prefixed with the rupee sign.
        holder.tvPrice.setText("₹" + notificationList.get(position).getPrice());
        // The publisher label is hidden in every row.
        holder.tvPublisher.setVisibility(View.GONE);
        // The image loads only when a non-empty URL is present.
        if (notificationList.get(position).getFile_url() != null && !notificationList.get(position).getFile_url().isEmpty()) {
            String image = notificationList.get(position).getFile_url().replace("\\", "");
            // Picasso resizes the image to a square whose side is the load_small_image dimension.
            Picasso.with(mContext).load(image).resize((int) mContext.getResources().getDimension(R.dimen.load_small_image),
                    (int) mContext.getResources().getDimension(R.dimen.load_small_image)).into(holder.ivImage);
        }

    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
         TextView tvDesc;
         TextView tvPrice;
         ImageView ivImage;
         Button btnPurchase;
        private final TextView tvPublisher;


        public ViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvPublisher = (TextView) itemView.findViewById(R.id.tvPublisher);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            btnPurchase = (Button) itemView.findViewById(R.id.btnPurchase);

            btnPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is read fresh on each tap. The item id and price are stored on
                    // the activity in both branches, before the broadcast or the login screen.
                    SessionManager sessionManager=new SessionManager(mContext);
                    if (sessionManager.isLoggedIn()){
                        ((StoreListActivity) mContext).setItemIdndAmount(notificationList.get(getAdapterPosition()).getId(),notificationList.get(getAdapterPosition()).getPrice());

                        // LocalBroadcastManager delivers this only to receivers registered in the
                        // same app process.
                        Intent intent = new Intent("event-login-success");
                        intent.putExtra("message", "This is my message!");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }else{
                        ((StoreListActivity) mContext).setItemIdndAmount(notificationList.get(getAdapterPosition()).getId(),notificationList.get(getAdapterPosition()).getPrice());

                        Intent intent=new Intent(mContext,LoginActivityTwo.class);
                        // Marks that this login was started from a purchase.
                        intent.putExtra("isPurchasing",true);
                        mContext.startActivity(intent);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap, filled from the item at the tapped
                    // position.
                    Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);

                    dialog.setContentView(R.layout.dialog_store_item_detail);
                    ImageView ivImage = (ImageView) dialog.findViewById(R.id.ivImage);
                    Button btnPurchase = (Button) dialog.findViewById(R.id.btnPurchase);
                    btnPurchase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the dialog first, then follows the same purchase steps as the
                            // row's own button.
                            dialog.dismiss();
                            SessionManager sessionManager=new SessionManager(mContext);
                                 if (sessionManager.isLoggedIn()){
                                     ((StoreListActivity) mContext).setItemIdndAmount(notificationList.get(getAdapterPosition()).getId(),notificationList.get(getAdapterPosition()).getPrice());

                                     Intent intent = new Intent("event-login-success");
                                     intent.putExtra("message", "This is my message!");
                                     LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                 }else{
                                     ((StoreListActivity) mContext).setItemIdndAmount(notificationList.get(getAdapterPosition()).getId(),notificationList.get(getAdapterPosition()).getPrice());

                                     Intent intent=new Intent(mContext,LoginActivityTwo.class);
                                     intent.putExtra("isPurchasing",true);
                                     mContext.startActivity(intent);
                                 }
                        }
                    });
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    // Auto-measure plus disabled nested scrolling let the inner list size itself
                    // to its content inside the dialog instead of scrolling on its own.
                    recyclerView.getLayoutManager().setAutoMeasureEnabled(true);

                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setHasFixedSize(false);
                    if (notificationList.get(getAdapterPosition()).getFile_url() != null && !notificationList.get(getAdapterPosition()).getFile_url().isEmpty()) {
                        Picasso.with(mContext).load(notificationList.get(getAdapterPosition()).getFile_url()).resize((int) mContext.getResources().getDimension(R.dimen.load_small_image),
                                (int) mContext.getResources().getDimension(R.dimen.load_small_image)).into(ivImage);
                    }

                    ImageButton ivClose = (ImageButton) dialog.findViewById(R.id.btnCancel);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                    TextView tvValidity = (TextView) dialog.findViewById(R.id.tvValidity);
                    // A null duration reads "unlimited days"; otherwise the value gets " days"
                    // added, so 30 shows "30 days".
                    if (notificationList.get(getAdapterPosition()).getDuration() !=null)
                    tvValidity.setText(notificationList.get(getAdapterPosition()).getDuration()+" days");
                    else
                        tvValidity.setText("unlimited days");
                    tvTitle.setText(notificationList.get(getAdapterPosition()).getTitle());
                    TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDescription);
                    tvDesc.setText(notificationList.get(getAdapterPosition()).getDescription());
                    TextView tvPrice = (TextView) dialog.findViewById(R.id.tvPrice);
                    tvPrice.setText(" ₹" + notificationList.get(getAdapterPosition()).getPrice());

                    LinearLayout llPublisher=(LinearLayout)dialog.findViewById(R.id.llPublisher);
                    TextView tvPublisher=(TextView)dialog.findViewById(R.id.tvPublisher);
                    // The publisher section is hidden here just as in the list rows.
                    llPublisher.setVisibility(View.GONE);
                    // The inner adapter acts on taps only when its context is
                    // StoreContentActivity; from any other context the library entries are
                    // display-only.
                    recyclerView.setAdapter(new CourseContentAdapter(mContext, notificationList.get(getAdapterPosition()).getLibrary_items()));
                    // Full width, height fitted to content, transparent background and centred on
                    // screen.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();

                }
            });


        }


    }

}
