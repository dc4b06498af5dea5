/*
 * Backs a dropdown of tags whose suggestions narrow as text is typed. mDataSetAll keeps the full
 * list and mDataSet holds the entries now shown; getCount, getItem and getView read only mDataSet.
 * getFilter's Filter matches tag titles by prefix against mDataSetAll, and publishResults refills
 * mDataSet from those matches and notifies the view.
 */
package pws.nactus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pws.nactus.R;
import pws.nactus.dto.TagListDTO;

public class TagAdapter extends ArrayAdapter<TagListDTO.TagListBean> {

    private List<TagListDTO.TagListBean> mDataSet;
    private List<TagListDTO.TagListBean> mDataSetAll;
    private Context mContext;
    private int mLayoutResourceId;
    private Random mRandom = new Random();

    public TagAdapter(Context context, int resource, List<TagListDTO.TagListBean> objects) {
        super(context, resource, objects);
        // Both lists are copies, so filtering changes what is shown without touching the full list
        // or the list given to super.
        mDataSet = new ArrayList<>(objects);
        mDataSetAll = new ArrayList<>(objects);
        mContext = context;
        mLayoutResourceId = resource;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public TagListDTO.TagListBean getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View v = rowView;
        try {
            LayoutInflater inflater = null;
            // Reuses the recycled row when one is passed and inflates only otherwise; inflating
            // requires mContext to be an Activity.
            if (rowView == null) {
                inflater = ((Activity) mContext).getLayoutInflater();
                v = inflater.inflate(mLayoutResourceId, parent, false);
            }
            final TagListDTO.TagListBean userObj = getItem(position);
            TextView tpme = v.findViewById(R.id.tv);
            tpme.setText(userObj.getTag_title());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /* Filters the tags whose title starts with the typed text;
    convertResultToString supplies the text shown for a picked tag.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((TagListDTO.TagListBean) (resultValue)).getTag_title();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<TagListDTO.TagListBean> suggestion = new ArrayList<>();
                // A null constraint returns results with count 0 and no values; publishResults
                // treats that case as restoring the full list.
                if (constraint != null) {

                    for (TagListDTO.TagListBean card : mDataSetAll) {
                        // Case-folded prefix match: typing "ma" matches "Maths" and "MATLAB" but
                        // not "Grammar".
                        if (card.getTag_title().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestion.add(card);
                        }
                    }
                    filterResults.values = suggestion;
                    filterResults.count = suggestion.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is emptied first, so a non-null constraint with no matches leaves
                // no suggestions.
                mDataSet.clear();
                if (results != null && results.count > 0) {
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        // Only TagListBean entries are copied back from the filter's untyped
                        // values list.
                        if (object instanceof TagListDTO.TagListBean) {
                            mDataSet.add((TagListDTO.TagListBean) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    mDataSet.addAll(mDataSetAll);
                    // Signals that the previous filtered set is no longer valid, since the full
                    // list replaces it.
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
