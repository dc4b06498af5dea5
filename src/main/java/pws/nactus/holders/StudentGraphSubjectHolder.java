package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pws.nactus.R;

/** One exam of a subject in the marks graph screen (student_grapg_data_view); tvIcon expands the details. */
public class StudentGraphSubjectHolder extends RecyclerView.ViewHolder {

    public TextView tvHeading, tvDate, tvMaxMarks, tvSMarks, tvSmaxMarkd, tvSminMarks, tvTotalstd, tvRank, tvIcon;
    public LinearLayout additDataLayout;

    public StudentGraphSubjectHolder(View view) {
        super(view);

        tvHeading = (TextView) view.findViewById(R.id.tvHeading);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvMaxMarks = (TextView) view.findViewById(R.id.tvMaxMarks);
        tvSMarks = (TextView) view.findViewById(R.id.tvSMarks);
        tvSmaxMarkd = (TextView) view.findViewById(R.id.tvSmaxMarkd);
        tvSminMarks = (TextView) view.findViewById(R.id.tvSminMarks);
        tvTotalstd = (TextView) view.findViewById(R.id.tvTotalstd);
        tvRank = (TextView) view.findViewById(R.id.tvRank);
        tvIcon = (TextView) view.findViewById(R.id.tvIcon);
        additDataLayout = (LinearLayout) view.findViewById(R.id.additDataLayout);
    }
}
