package pws.nactus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.TeacherProfile;

/**
 * Spinner rows for a list of id/name pairs (TeacherProfile): shows the names, gives the id
 * of a row and the row of an id. The callers put their own "Select ..." row first.
 */
public class SpinnerAdapter extends BaseAdapter {

    /** Id answered for a position that holds no row (nothing selected). */
    private static final String NO_ID = "0";

    private final LayoutInflater inflater;
    private ArrayList<TeacherProfile> profiles;

    public SpinnerAdapter(Context context, ArrayList<TeacherProfile> profiles) {
        this.inflater = LayoutInflater.from(context);
        this.profiles = profiles != null ? profiles : new ArrayList<TeacherProfile>();
    }

    /** Replaces the rows. */
    public void setProfiles(ArrayList<TeacherProfile> profiles) {
        this.profiles = profiles != null ? profiles : new ArrayList<TeacherProfile>();
        notifyDataSetChanged();
    }

    /** @return the id of the row at the position, "0" when there is no such row */
    public String getID(int position) {
        if (position < 0 || position >= profiles.size() || profiles.get(position).getId() == null) {
            return NO_ID;
        }
        return profiles.get(position).getId();
    }

    /** @return the position of the row with the id, 0 (the first row) when there is none */
    public int getSelectedId(String id) {
        if (id != null) {
            for (int i = 0; i < profiles.size(); i++) {
                if (id.equals(profiles.get(i).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public TeacherProfile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, R.layout.spinner_item_selected);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, R.layout.spinner_item);
    }

    private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof Integer) || (Integer) view.getTag() != layout) {
            view = inflater.inflate(layout, parent, false);
            view.setTag(layout);
        }
        ((TextView) view).setText(profiles.get(position).getName());
        return view;
    }
}
