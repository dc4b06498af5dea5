package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import pws.nactus.R;
import pws.nactus.util.CircularImageView;

/** Row of a student list (map_student_item / map_student_item_new). */
public class MapStudentHolder extends RecyclerView.ViewHolder {

    public CircularImageView circularImageView;
    public TextView studentName, emailName, contactNo, className, txtLicese;
    public Button mapStudent;
    public LinearLayout classLayout, main_layout;

    public MapStudentHolder(View view) {
        super(view);

        main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
        circularImageView = (CircularImageView) view.findViewById(R.id.iv_student);
        studentName = (TextView) view.findViewById(R.id.tv_student_name);
        emailName = (TextView) view.findViewById(R.id.tv_email);
        contactNo = (TextView) view.findViewById(R.id.tv_contact_no);
        classLayout = (LinearLayout) view.findViewById(R.id.class_layout);
        className = (TextView) view.findViewById(R.id.tv_class_name);
        txtLicese = (TextView) view.findViewById(R.id.txt_license);
        mapStudent = (Button) view.findViewById(R.id.btn_map_students);
    }
}
