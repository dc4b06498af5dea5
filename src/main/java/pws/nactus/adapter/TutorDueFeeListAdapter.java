/*
 * Shows a searchable list of students' due fees: each row shows the image, name, class and due
 * amount of one DueFeeDTO, and tapping a row opens DuePayDetailsActivity with that DTO. Searching
 * goes through the nested filter. The filter keeps its own copy of the rows and writes the matches
 * back into the adapter's list. The rows on screen and the list passed to the constructor are
 * therefore one and the same object.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pws.nactus.DuePayDetailsActivity;
import pws.nactus.R;
import pws.nactus.dto.DueFeeDTO;
import pws.nactus.holders.TutorDueFeeListHolder;

public class TutorDueFeeListAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private boolean isStudentList;
    /**
     * Rows shown on screen. The filter clears and refills this same list object, so after a search
     * it holds the current matches rather than the full set.
     */
    private ArrayList<DueFeeDTO> users;
    private int userID;

    public TutorDueFeeListAdapter(final Context context, boolean isStudentList, ArrayList<DueFeeDTO> users, int userID) {

        this.isStudentList = isStudentList;
        this.context = context;
        this.users = users;
        this.userID = userID;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        RecyclerView.ViewHolder holder;
        View v;
        LayoutInflater f = LayoutInflater.from(viewGroup.getContext());

        v = f.inflate(R.layout.tutor_due_fee_row, viewGroup, false);
        holder = new TutorDueFeeListHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        TutorDueFeeListHolder mHolder = (TutorDueFeeListHolder) holder;

        if (users.get(position).getStudent_image() != null) {
            // Picasso loads the image off the main thread and scales it to 70 by 70 pixels before
            // placing it in the row.
            Picasso.with(context).load(users.get(position).getStudent_image()).resize(70, 70).into(mHolder.iv_user);
        }

        if (users.get(position).getStudent_name() != null) {
            mHolder.studentName.setText("Name : " + users.get(position).getStudent_name());
        }

        if (users.get(position).getClass_title() != null) {
            mHolder.stClass.setText("Class : " + users.get(position).getClass_title());
        }

        if (users.get(position).getDue_fee() != null) {
            // A stored due fee may end with a comma, which removeLastChar trims, so "1500," shows
            // as "Due Fee :  1500".
            mHolder.stDue.setText("Due Fee :  " + removeLastChar(users.get(position).getDue_fee()));
        }

        mHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(context, DuePayDetailsActivity.class);
                // The whole DTO is passed as the "data" extra, so DueFeeDTO has to be Serializable
                // or Parcelable for putExtra to accept it.
                i.putExtra("data", users.get(position));
                context.startActivity(i);


            }
        });


    }


    //remove last character
    public String removeLastChar(String s) {
        // Only one trailing comma is removed, so "10,," becomes "10,". A null or empty string
        // comes back unchanged.
        if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == ',') {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    UserFilter userFilter;

    @Override
    public Filter getFilter() {
        // Created on the first call only. Its snapshot of the rows is taken at that moment, so
        // every later search filters from the list as it was then.
        if (userFilter == null) {
            userFilter = new UserFilter(this, users);
        }
        return userFilter;
    }

    private class UserFilter extends Filter {

        private final TutorDueFeeListAdapter adapter;

        private final ArrayList<DueFeeDTO> originalList;



        private UserFilter(TutorDueFeeListAdapter adapter, ArrayList<DueFeeDTO> originalList) {
            this.adapter = adapter;
            // The copy is needed because publishResults empties the adapter's list, which would
            // otherwise wipe out the source for later searches.
            this.originalList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<DueFeeDTO> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // A null or empty query brings back every row in the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. For example,
                // "  RA " becomes "ra" and matches "Rahul" and "Tara". Rows whose name is null
                // never match.
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final DueFeeDTO mWords : originalList) {
                    if (mWords.getStudent_name() != null && mWords.getStudent_name().toLowerCase().contains(filterPattern)) {
                        filteredList.add(mWords);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering has finished on a worker thread. The
            // list is changed in place, and then the whole RecyclerView is redrawn.
            adapter.users.clear();
            adapter.users.addAll((ArrayList<DueFeeDTO>) results.values);
            adapter.notifyDataSetChanged();
        }
    }


}
