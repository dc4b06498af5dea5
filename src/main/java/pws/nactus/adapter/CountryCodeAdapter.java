/*
 * Lists countries with their dialing codes inside a dialog, filters them by name, and reports the
 * one the user taps. getFilter creates one UserFilter on first use, and it copies the list as it
 * stands then. Each filter pass searches that copy, and publishResults rewrites the adapter's list
 * in place. Tapping a row passes that row's CountryCode to OnCountryCodeChange and closes the
 * dialog.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pws.nactus.R;
import pws.nactus.dto.CountryCode;
import pws.nactus.fragment.SignUpFragment;
import pws.nactus.listener.OnCountryCodeChange;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> implements Filterable {

    /**
     * The dialog that holds this list; it is dismissed as soon as a country is picked.
     */
    Dialog mContext;
    SignUpFragment signUpFragment;
    /**
     * This is the caller's own list object. Filtering clears and refills it, so the caller sees
     * the filtered contents too.
     */
    List<CountryCode> notificationList;

    Activity mActivity;

    OnCountryCodeChange mOnCountryCodeChange;

    public CountryCodeAdapter(OnCountryCodeChange onCountryCodeChange, Dialog context, SignUpFragment signUpFragment, List<CountryCode> list) {
        this.mContext = context;
        this.notificationList = list;
        this.signUpFragment = signUpFragment;
        this.mOnCountryCodeChange = onCountryCodeChange;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_country_code, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvCountryName.setText(notificationList.get(position).getName());

        // The dialing code is shown wrapped in parentheses next to the name.
        holder.tvCountryCode.setText("(" + notificationList.get(position).getDialing_code() + ")");
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    private UserFilter userFilter;

    /**
     * Built once and reused. Its copy of the list is taken on this first call, so entries added to
     * the list afterwards are never searched.
     */
    @Override
    public Filter getFilter() {
        if (userFilter == null) {
            userFilter = new UserFilter(this, notificationList);
        }
        return userFilter;
    }

    private class UserFilter extends Filter {
        private final CountryCodeAdapter adapter;
        private final ArrayList<CountryCode> originalList;

        private UserFilter(CountryCodeAdapter adapter, List<CountryCode> originalList) {
            super();
            this.adapter = adapter;
            // The copy is required because publishResults clears the adapter's list; without it,
            // filtering would empty its own source.
            this.originalList = new ArrayList<>(originalList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<CountryCode> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // A null or empty query brings back every entry from the copy.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Matches on name only: the query is lower-cased and trimmed, then matched as a
                // substring, so " ind" matches "India".
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final CountryCode dto : originalList) {
                    if (dto.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(dto);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown entries in place and redraws all rows.
            adapter.notificationList.clear();
            adapter.notificationList.addAll((ArrayList<CountryCode>) results.values);
            adapter.notifyDataSetChanged();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTime;
        TextView tvCountryName;
        TextView tvCountryCode;


        public ViewHolder(View itemView) {
            super(itemView);

            tvCountryName = (TextView) itemView.findViewById(R.id.tvCountryName);
            tvCountryCode = (TextView) itemView.findViewById(R.id.tvCountryCode);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition indexes the current filtered list, so the entry reported
                    // is the one on screen.
                    mOnCountryCodeChange.countryCodeChange(notificationList.get(getAdapterPosition()));
                    mContext.dismiss();
                }
            });
        }


    }
}
