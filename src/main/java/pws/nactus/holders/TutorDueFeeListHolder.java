/*
 * Holds the views of one row in a list of students with fees due: name, class, due amount, a round
 * user photo and the row's root layout, all looked up once when the row is created.
 */
package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.util.CircularImageView;

public class TutorDueFeeListHolder extends RecyclerView.ViewHolder {

    public TextView studentName, stClass, stDue;
    public RelativeLayout main;
    public CircularImageView iv_user;

    public TutorDueFeeListHolder(View view) {
        super(view);

        studentName = (TextView) view.findViewById(R.id.tvName);
        stClass = (TextView) view.findViewById(R.id.tvClass);
        stDue = (TextView) view.findViewById(R.id.tvDueFee);
        iv_user = view.findViewById(R.id.iv_user);
        main = view.findViewById(R.id.main);

    }
}
