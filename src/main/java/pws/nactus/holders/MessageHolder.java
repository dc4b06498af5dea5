package pws.nactus.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pws.nactus.R;

/** Row of a conversation list (layout message_list_item): partner photo, name, last message, time. */
public class MessageHolder extends RecyclerView.ViewHolder {

    public ImageView iv_student;
    public TextView tv_student_name, message, time;

    public MessageHolder(View view) {
        super(view);
        iv_student = (ImageView) view.findViewById(R.id.iv_student);
        tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
        message = (TextView) view.findViewById(R.id.message);
        time = (TextView) view.findViewById(R.id.time);
    }
}
