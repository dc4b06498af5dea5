/*
 * Lists the classes a student belongs to, showing title, faculty, institute name and academic
 * year. A row tap is routed by three constructor flags in a fixed priority: leave, holiday
 * calendar, gallery, and otherwise the student attendance view. The ViewHolder also wires separate
 * buttons for apply-leave, view-attendance and holiday-calendar that act the same whatever the
 * flags say. Every route uses the stored context to start an activity, except gallery, which needs
 * that context to implement ActivityInterface so it can swap fragments.
 */
package pws.nactus.attendanceModules.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.io.Serializable;
import java.util.ArrayList;

import pws.nactus.HolidayCalendarActivity;
import pws.nactus.R;
import pws.nactus.attendanceModules.StudentAttendanceViewActivity;
import pws.nactus.dto.ClassDTO;
import pws.nactus.fragment.AlbumMainFragment;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.leave.TutorTabLeaveActivity;

public class StudentClassListAdapter extends RecyclerView.Adapter<StudentClassListAdapter.ViewHolder> implements View.OnClickListener, AsyncTaskCompleteListener<String> {
    /**
     * Stored as the given reference, both here and in setPost_list. It must be non-null, because
     * getItemCount calls size() on it.
     */
    private ArrayList<ClassDTO> cat_list;
    private Context context;
    /**
     * Checked in order isLeave, isHolidayCalendar, isGallery, and the first true flag wins. For
     * example, with isLeave and isGallery both true, a row tap opens the leave screen.
     */
    private boolean isLeave, isHolidayCalendar,isGallery;

    public StudentClassListAdapter(Context context, ArrayList<ClassDTO> cat_list, boolean isLeave, boolean isHolidayCalendar, boolean isGallery) {
        this.context = context;
        this.cat_list = cat_list;
        this.isLeave = isLeave;
        this.isHolidayCalendar = isHolidayCalendar;
        this.isGallery = isGallery;
    }

    public void setPost_list(ArrayList<ClassDTO> cat_list) {
        this.cat_list = cat_list;
        notifyDataSetChanged();
    }

    @Override
    public StudentClassListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.std_attendance_list_row,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StudentClassListAdapter.ViewHolder holder, final int position) {
        if (cat_list != null && cat_list.get(position).getTitle() != null)
            holder.tvTitle.setText(cat_list.get(position).getTitle());
        else
            holder.tvTitle.setText("Not Available");

        // Faculty also treats an empty string as missing, so "" shows "Faculty : Not Available".
        // Tutor name below checks only null, so "" shows "Institute Name : " followed by nothing.
        if (cat_list != null && cat_list.get(position).getFaculty_name() != null && cat_list.get(position).getFaculty_name().length() > 0)
            holder.TvFaculty.setText("Faculty : " + cat_list.get(position).getFaculty_name());
        else
            holder.TvFaculty.setText("Faculty : Not Available");

        if (cat_list != null && cat_list.get(position).getTutor_name() != null)
            holder.tv_fac_name.setText("Institute Name : " + cat_list.get(position).getTutor_name());
        else
            holder.tv_fac_name.setText("Institute Name : Not Available");

        // VISIBLE is set only on this branch. The fallback text branch leaves visibility as the
        // layout or an earlier bind set it.
        if (cat_list != null && cat_list.get(position).getAcademic_year_name() != null && !cat_list.get(position).getAcademic_year_name().isEmpty()) {
            holder.tv_academic_year.setText("AY : " + cat_list.get(position).getAcademic_year_name());
            holder.tv_academic_year.setVisibility(View.VISIBLE);
        } else
            holder.tv_academic_year.setText("AY : Not Available");

        // The description view is hidden for every row.
        holder.tv_class_desc.setVisibility(View.GONE);

        // This listener uses the position captured at bind time, while the button listeners in
        // ViewHolder read getAdapterPosition when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLeave) {
                    Intent in = new Intent(context, TutorTabLeaveActivity.class);
                    // The whole ClassDTO is passed through the Serializable cast, which throws
                    // ClassCastException unless ClassDTO implements Serializable.
                    in.putExtra("class_data", (Serializable) cat_list.get(position));
                    context.startActivity(in);
                } else if (isHolidayCalendar) {
                    Intent in = new Intent(context, HolidayCalendarActivity.class);
                    // The holiday calendar needs only the tutor ID, sent as a string.
                    in.putExtra("tutor_id", String.valueOf(cat_list.get(position).getTutor_id()));
                    context.startActivity(in);
                } else if (isGallery) {
                    // The cast requires the hosting context to implement ActivityInterface. The
                    // album fragment is built from the tutor ID, not the class ID.
                    ActivityInterface inF = ((ActivityInterface) context);
                    inF.changeMainFragmentWithBack(new AlbumMainFragment(String.valueOf(cat_list.get(position).getTutor_id())));
                } else {
                    // The default route sends the same five extras as the view-attendance button.
                    // class_time comes from getTime_bw, and null fields arrive as the text "null"
                    // via String.valueOf.
                    Intent in = new Intent(context, StudentAttendanceViewActivity.class);
                    in.putExtra("class_id", String.valueOf(cat_list.get(position).getClass_id()));
                    in.putExtra("class_tutor_name", String.valueOf(cat_list.get(position).getFaculty_name()));
                    in.putExtra("class_time", String.valueOf(cat_list.get(position).getTime_bw()));
                    in.putExtra("tvClassTitle", String.valueOf(cat_list.get(position).getTitle()));
                    in.putExtra("tutor_id", String.valueOf(cat_list.get(position).getTutor_id()));
                    context.startActivity(in);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cat_list.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {

    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button view_att, btn_apply_leave;
        TextView tvTitle, TvTime, TvFaculty, tv_fac_name, tv_academic_year, tv_class_desc;
        ImageView btn_Holiday_calendar;

        public ViewHolder(View view) {
            super(view);
            view_att = (Button) view.findViewById(R.id.btn_view_att);
            btn_apply_leave = (Button) view.findViewById(R.id.btn_apply_leave);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            TvTime = (TextView) view.findViewById(R.id.tv_time);
            TvFaculty = (TextView) view.findViewById(R.id.tv_tutor_name);
            tv_fac_name = (TextView) view.findViewById(R.id.tv_fac_name);
            tv_academic_year = (TextView) view.findViewById(R.id.tv_academic_year);
            tv_class_desc = (TextView) view.findViewById(R.id.tv_class_desc);
            TvFaculty = (TextView) view.findViewById(R.id.tv_tutor_name);
            btn_Holiday_calendar = (ImageView) view.findViewById(R.id.btn_Holiday_calendar);
            // Button listeners are set once per holder and resolve the item through
            // getAdapterPosition on each click, so they stay correct after the holder is rebound
            // to another row.
            btn_apply_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(context, TutorTabLeaveActivity.class);
                    // Same payload as the row tap in leave mode: the full ClassDTO under
                    // "class_data".
                    in.putExtra("class_data", (Serializable) cat_list.get(getAdapterPosition()));
                    context.startActivity(in);
                }
            });
            view_att.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the student attendance view directly, without depending on any of the
                    // three flags.
                    Intent in = new Intent(context, StudentAttendanceViewActivity.class);
                    in.putExtra("class_id", String.valueOf(cat_list.get(getAdapterPosition()).getClass_id()));
                    in.putExtra("class_tutor_name", String.valueOf(cat_list.get(getAdapterPosition()).getFaculty_name()));
                    in.putExtra("class_time", String.valueOf(cat_list.get(getAdapterPosition()).getTime_bw()));
                    in.putExtra("tvClassTitle", String.valueOf(cat_list.get(getAdapterPosition()).getTitle()));
                    in.putExtra("tutor_id", String.valueOf(cat_list.get(getAdapterPosition()).getTutor_id()));
                    context.startActivity(in);


                }
            });
            btn_Holiday_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the holiday calendar for this class's tutor, whatever
                    // isHolidayCalendar is set to.
                    Intent in = new Intent(context, HolidayCalendarActivity.class);
                    in.putExtra("tutor_id", String.valueOf(cat_list.get(getAdapterPosition()).getTutor_id()));
                    context.startActivity(in);

                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }


}
