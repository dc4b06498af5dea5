package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pws.nactus.R;

/** Row of the student's class list in the marks module (student_marks_class_list). */
public class StudentMCHolder extends RecyclerView.ViewHolder {

    public TextView title, description;
    public Button btn_view_marks, btn_view_report;

    public StudentMCHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.tv_class_name);
        description = (TextView) view.findViewById(R.id.tv_class_desc);
        btn_view_marks = (Button) view.findViewById(R.id.btn_view_marks);
        btn_view_report = (Button) view.findViewById(R.id.btn_view_report);
    }
}
