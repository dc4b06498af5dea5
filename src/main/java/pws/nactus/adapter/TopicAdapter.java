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
import pws.nactus.dto.TopicListDTO;

public class TopicAdapter extends ArrayAdapter<TopicListDTO.TopicListBean> {

    private List<TopicListDTO.TopicListBean> mDataSet;
    private List<TopicListDTO.TopicListBean> mDataSetAll;
    private Context mContext;
    private int mLayoutResourceId;
    private Random mRandom = new Random();

    public TopicAdapter(Context context, int resource, List<TopicListDTO.TopicListBean> objects) {
        super(context, resource, objects);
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
    public TopicListDTO.TopicListBean getItem(int position) {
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
            if (rowView == null) {
                inflater = ((Activity) mContext).getLayoutInflater();
                v = inflater.inflate(mLayoutResourceId, parent, false);
            }
            final TopicListDTO.TopicListBean userObj = getItem(position);
            TextView tpme = v.findViewById(R.id.tv);
            tpme.setText(userObj.getTopic_title());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /* Filters the topics whose title starts with the typed text;
    convertResultToString supplies the text shown for a picked topic.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((TopicListDTO.TopicListBean) (resultValue)).getTopic_title();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<TopicListDTO.TopicListBean> suggestion = new ArrayList<>();
                if (constraint != null) {

                    for (TopicListDTO.TopicListBean card : mDataSetAll) {
                        if (card.getTopic_title().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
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
                mDataSet.clear();
                if (results != null && results.count > 0) {
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof TopicListDTO.TopicListBean) {
                            mDataSet.add((TopicListDTO.TopicListBean) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    mDataSet.addAll(mDataSetAll);
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
