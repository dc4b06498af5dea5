/*
 * Lists enquiries with name, mobile, course and a status spinner, and supports text filtering. It
 * lets the user change an enquiry's status or open it for editing. Each spinner offers three fixed
 * statuses built in the constructor, and a touch flag separates the user's choices from selections
 * made while binding. Only the user's choices update the item and call the fragment's
 * updateEnquiryStatus. The edit button opens AddEnquiryFragment with the item as its argument. The
 * filter keeps a snapshot of the list taken when it is first requested and writes each result back
 * into mlistStudyMaterial in place.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.R;
import pws.nactus.dto.EnquiryListItem;
import pws.nactus.dto.TeacherProfile;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.AddEnquiryFragment;
import pws.nactus.fragment.EnquiryListFragment;

public class EnquiryListAdapter extends RecyclerView.Adapter<EnquiryListAdapter.ViewHolder> implements Filterable {
    Context mContext;
    /**
     * Both the shown rows and the filter results live in this list; filtering clears and refills
     * it.
     */
    ArrayList<EnquiryListItem> mlistStudyMaterial;
    UserDTO mUserDTO;
    EnquiryListFragment mEnquiryListFragment;
    UserFilter userFilter;

    /**
     * The ids "0", "1" and "2" sit at positions 0, 1 and 2, so a status id also serves as the
     * spinner position.
     */
    ArrayList<TeacherProfile> listEnStatus = new ArrayList<>();

    public EnquiryListAdapter(Context mContext, EnquiryListFragment mEnquiryListFragment, ArrayList<EnquiryListItem> mlistStudyMaterial, UserDTO mUserDTO) {
        this.mContext = mContext;
        this.mlistStudyMaterial = mlistStudyMaterial;
        this.mUserDTO = mUserDTO;
        this.mEnquiryListFragment = mEnquiryListFragment;

        TeacherProfile teacherProfile = new TeacherProfile();
        teacherProfile.setId("0");
        teacherProfile.setName("Open");
        listEnStatus.add(teacherProfile);


        TeacherProfile teacherProfile1 = new TeacherProfile();
        teacherProfile1.setId("1");
        teacherProfile1.setName("In-Progress");
        listEnStatus.add(teacherProfile1);


        TeacherProfile teacherProfile2 = new TeacherProfile();
        teacherProfile2.setId("2");
        teacherProfile2.setName("Closed");
        listEnStatus.add(teacherProfile2);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_enquiry_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(mlistStudyMaterial.get(position).getFirst_name()+" "+mlistStudyMaterial.get(position).getLast_name());
        holder.tvDesc.setText(mlistStudyMaterial.get(position).getMobile());
        holder.tvValidTill.setText("Class/course interested in : "+mlistStudyMaterial.get(position).getClass_category_name());
        String inquiry_status = mlistStudyMaterial.get(position).getInquiry_status();
        if (inquiry_status.equalsIgnoreCase("0")) {
            inquiry_status = "0";
        } else if (inquiry_status.equalsIgnoreCase("1")) {
            inquiry_status = "1";
        } else if(inquiry_status.equalsIgnoreCase("2")) {
            inquiry_status = "2";
        }
        holder.tvStatus.setText("Enquiry Status : ");
        holder.sp_changeStatus.setTag(position);
        // A new SpAdapterEnList over the shared status list is built on each bind.
        SpAdapterEnList dataAdapter3 = new SpAdapterEnList(mContext,listEnStatus);
        holder.sp_changeStatus.setAdapter(dataAdapter3);
        // The status text must parse as an int; status "1" selects "In-Progress" at position 1.
        // This call also triggers onItemSelected, which the userSelect flag ignores.
        holder.sp_changeStatus.setSelection(Integer.parseInt(inquiry_status));
        holder.sp_changeStatus.setTag(position);
    }

    @Override
    public Filter getFilter() {
        // Created once, so the snapshot it takes stays fixed and items added to the list later are
        // not searched.
        if (userFilter == null)
            userFilter = new UserFilter(this, mlistStudyMaterial);
        return userFilter;
    }

    @Override
    public int getItemCount() {
        return mlistStudyMaterial.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDesc;
        private final TextView tvStatus, tvValidTill;
        ImageView ivStudyMaterial;
        Button btnEdit;
        private final Spinner sp_changeStatus;
        /**
         * Kept per holder, and reset by the first selection that follows a touch.
         */
        boolean userSelect = false;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvValidTill = itemView.findViewById(R.id.tvValidTill);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            sp_changeStatus = itemView.findViewById(R.id.sp_changeStatus);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the item matches the row's current
                    // place after filtering or updates.
                    EnquiryListItem itemStudyMaterial = mlistStudyMaterial.get(getAdapterPosition());
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("enquiryData", itemStudyMaterial);
                    Fragment fragment = new AddEnquiryFragment();
                    fragment.setArguments(mBundle);
                    // mContext must be a FragmentActivity, or this cast throws ClassCastException.
                    FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                    // The back stack entry lets Back return to the list, and
                    // commitAllowingStateLoss commits even after the activity state has been
                    // saved.
                    transaction.addToBackStack("EnquiryListFragment");
                    transaction.replace(R.id.frame_home, fragment);
                    transaction.commitAllowingStateLoss();
                }
            });
            // Marks that the next selection comes from the user rather than from binding.
            sp_changeStatus.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    userSelect = true;
                    // Returning false leaves the touch to the spinner, so its dropdown still
                    // opens.
                    return false;
                }
            });
            sp_changeStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections made by setSelection during binding arrive with the flag false
                    // and are ignored. Only a touched spinner updates the item's status and sends
                    // it to the fragment.
                    if (userSelect) {
                        userSelect = false;
                        // The id, not the label, is stored and sent, so choosing "Closed" sends
                        // "2".
                        String teacherProfile = ((TeacherProfile) sp_changeStatus.getItemAtPosition(position)).getId();
                        mlistStudyMaterial.get(getAdapterPosition()).setInquiry_status(teacherProfile);
                        String enquiry_id = mlistStudyMaterial.get(getAdapterPosition()).getId();
                        mEnquiryListFragment.updateEnquiryStatus(teacherProfile,enquiry_id);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    private class UserFilter extends Filter {
        private final EnquiryListAdapter adapter;
        private final ArrayList<EnquiryListItem> originalList;

        private UserFilter(EnquiryListAdapter adapter, List<EnquiryListItem> originalList) {
            super();
            this.adapter = adapter;
            // Copies the list's contents, so publishResults clearing mlistStudyMaterial does not
            // empty the snapshot.
            this.originalList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<EnquiryListItem> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The pattern is lowercased and trimmed, so " Ra " becomes "ra" and matches first
                // name "Rahul" or any mobile containing "ra". A null or empty constraint returns
                // the whole snapshot.
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final EnquiryListItem user : originalList) {
                    if (user.getFirst_name().toLowerCase().contains(filterPattern) || (user.getMobile() != null && user.getMobile().toLowerCase().contains(filterPattern))) {
                        filteredList.add(user);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // Filter calls this on the UI thread. The list is refilled in place rather than
            // replaced, so the adapter keeps the same list object.
            adapter.mlistStudyMaterial.clear();
            //noinspection unchecked
            adapter.mlistStudyMaterial.addAll((ArrayList<EnquiryListItem>) results.values);
            adapter.notifyDataSetChanged();

        }
    }
}
