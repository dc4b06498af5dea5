/*
 * Shows admission requests (RegistrationDTO) as rows with name, email or "N/A", contact number,
 * photo and class title. Binding stores the request's id, name, phone, image and list position as
 * keyed tags on each row view; this adapter attaches no click listener.
 */
package pws.nactus.branches.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.RegistrationDTO;
import pws.nactus.holders.MapStudentHolder;

/**
 * It is a adapter class used to display all student list who are applied for admission.
 */
public class BranchRegistrationStudentAdapter extends RecyclerView.Adapter {
    private Context context;


    /**
     * One row per entry; every bound field is read from this list by position.
     */
    private ArrayList<RegistrationDTO> users;


    int classes_size, pos;
    String class_count;
    BranchRegistrationStudentAdapter reg_adapter;

    private String[] arg = {"Map student", "Reject Request"};


    /**
     * userId is stored as given and is not changed afterwards.
     */
    public BranchRegistrationStudentAdapter(Context context, ArrayList<RegistrationDTO> users, String userId) {
        this.context = context;
        this.users = users;
        this.userId = userId;

    }

    private String userId;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the map_student_item_new layout with the same MapStudentHolder as the student
        // mapping list.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_student_item_new, parent, false);
        return new MapStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MapStudentHolder mapStrudentHolder = (MapStudentHolder) holder;
        mapStrudentHolder.studentName.setText(users.get(position).getName());

        holder.itemView.setTag(R.string.id, users.get(position).getId());
        holder.itemView.setTag(R.string.name, users.get(position).getName());
        holder.itemView.setTag(R.string.phone, users.get(position).getMobile());
        holder.itemView.setTag(R.string.image, users.get(position).getImage());
        // The position is the index at bind time, so it refers to the right entry only until the
        // list changes without the rows being rebound.
        holder.itemView.setTag(R.string.position, position);

        // A null or zero-length email both show "N/A".
        if (users.get(position).getEmail() == null || users.get(position).getEmail().length() == 0) {

            //if email is not available, show 'N/A'.
            mapStrudentHolder.emailName.setText("N/A");
        } else {

            mapStrudentHolder.emailName.setText(users.get(position).getEmail());
        }

        //set the contact number
        mapStrudentHolder.contactNo.setText(users.get(position).getOrg_mobile());

        //whenever any photo available, then show it.
        if (null != users.get(position).getImage()) {
            // The image is resized to the load_small_image dimension, converted to pixels, on both
            // sides.
            Picasso.with(context).load(users.get(position).getImage()).resize((int) context.getResources().getDimension(R.dimen.load_small_image), (int) context.getResources().getDimension(R.dimen.load_small_image)).into(mapStrudentHolder.circularImageView);
        } else {
            // Cancelling first stops a pending load from a recycled holder from replacing the
            // default icon.
            Picasso.with(context).cancelRequest(mapStrudentHolder.circularImageView);
            mapStrudentHolder.circularImageView.setImageResource(android.R.drawable.sym_def_app_icon);
        }

        // An empty title is set so a recycled row does not keep the previous request's class.
        if (null != users.get(position).getClass_title()) {
            mapStrudentHolder.className.setText(users.get(position).getClass_title());
        } else {
            mapStrudentHolder.className.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }


    /**
     * Static, so one value is shared by every instance of this adapter and outlives any single
     * adapter.
     */
    public static RegistrationDTO userDTO_c;

}
