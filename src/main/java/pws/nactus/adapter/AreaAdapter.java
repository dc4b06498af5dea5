/*
 * Backs an auto-complete field of areas: getView shows each area's name, and nameFilter suggests
 * areas whose names start with the typed text, ignoring case. A copy of the starting list is kept
 * in itemsAll so each filter pass searches every area, while the adapter's shown list is replaced
 * with the matches.
 */
package pws.nactus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AreaDTO;

public class AreaAdapter extends ArrayAdapter<AreaDTO> {

    private ArrayList<AreaDTO> items;
    /**
     * Snapshot taken in the constructor; the filter searches this and not the shown list, which
     * clear and add change.
     */
    private ArrayList<AreaDTO> itemsAll;
    private int viewResourceId;

    public AreaAdapter(Context context, int viewResourceId, ArrayList<AreaDTO> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // A shallow copy: a separate list holding the same AreaDTO objects.
        this.itemsAll = (ArrayList<AreaDTO>) items.clone();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses convertView when given and inflates the configured row layout only for new rows.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }
        AreaDTO customer = items.get(position);
        if (customer != null) {
            TextView areaName = (TextView) v.findViewById(R.id.tv_area);
            if (areaName != null) {
                areaName.setText(customer.getName());
            }
        }

        return v;
    }

    @Override
    public AreaDTO getItem(int i) {
        return items.get(i);
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            AreaDTO areaDTO = (AreaDTO) resultValue;
            return areaDTO.getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A case-insensitive prefix match: typing "no" matches "North Park" but not "Snow
            // Hill". A null constraint returns empty results with a count of 0.
            if (constraint != null) {
                ArrayList<AreaDTO> suggestions = new ArrayList<AreaDTO>();
                for (AreaDTO customer : itemsAll) {
                    if (customer.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<AreaDTO> filterList = (ArrayList<AreaDTO>) results.values;
            // The shown list is replaced only when there is at least one match; with no matches
            // the previous suggestions stay.
            if (results != null && results.count > 0) {
                clear();
                for (AreaDTO c : filterList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
