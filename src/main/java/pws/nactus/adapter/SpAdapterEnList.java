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

/** Enquiry-status spinner of an enquiry row: shows TeacherProfile.getName() (Open / In-Progress / Closed). */
public class SpAdapterEnList extends BaseAdapter {
    private Context context;
    private ArrayList<TeacherProfile> items;

    public SpAdapterEnList(Context context, ArrayList<TeacherProfile> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindText(R.layout.spinner_item_selected, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindText(R.layout.spinner_item, position, convertView, parent);
    }

    private View bindText(int layout, int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView && Integer.valueOf(layout).equals(convertView.getTag())) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
            textView.setTag(layout);
        }
        textView.setText(items.get(position).getName());
        return textView;
    }
}
