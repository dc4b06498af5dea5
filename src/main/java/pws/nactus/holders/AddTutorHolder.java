package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import pws.nactus.R;

/**
 * Row of a faculty (member) list: name and mobile.
 */
public class AddTutorHolder extends RecyclerView.ViewHolder {

    public TextView name, mobile;

    public AddTutorHolder(View view) {
        super(view);
        name = (TextView) view.findViewById(R.id.tv_tutor_name);
        mobile = (TextView) view.findViewById(R.id.tv_tutor_mobile);
    }
}
