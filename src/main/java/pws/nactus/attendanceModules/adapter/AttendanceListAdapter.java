/*
 * Shows a list of classes as rows with title, category and academic year, and sends taps either to
 * attendance screens or to the leave screen, depending on the isLeave flag fixed at construction.
 * Data comes in through setPost_list, which swaps the list and forces a full rebind.
 * onBindViewHolder fills the text and wires the view-attendance and take-attendance buttons. The
 * ViewHolder wires the whole-row tap, which acts only in leave mode. Every listener uses the
 * stored context to start activities, and take-attendance also needs that context to implement
 * ActivityInterface.
 */
package pws.nactus.attendanceModules.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.attendanceModules.AttendanceViewActivity;
import pws.nactus.attendanceModules.fragments.FragmentStudentList;
import pws.nactus.dto.ClassDTO;
import pws.nactus.interfaces.ActivityInterface;
import pws.nactus.leave.TutorTabLeaveActivity;

public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.ViewHolder>  {
    /**
     * Starts as an empty list, so getItemCount returns 0 until setPost_list supplies data.
     */
    private ArrayList<ClassDTO> cat_list;
    private Context context;
    /**
     * Fixed for the adapter's lifetime. When true, rows hide both attendance buttons and a row tap
     * opens the leave screen. When false, the buttons show and a row tap does nothing.
     */
    boolean isLeave;

    public AttendanceListAdapter(Context context,boolean isLeave) {
        this.context = context;
        cat_list = new ArrayList<>();
        this.isLeave = isLeave;
    }

    /**
     * Keeps the caller's list reference rather than a copy. It must not be null, because
     * getItemCount calls size() on it.
     */
    public void setPost_list(ArrayList<ClassDTO> cat_list){
        this.cat_list=cat_list;
        notifyDataSetChanged();
    }

    @Override
    public AttendanceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_list_row,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AttendanceListAdapter.ViewHolder holder, final int position) {
        // Each label falls back to a "Not Available" wording when its field is null; for example,
        // a null category name shows "Category : Not Available".
        if (cat_list != null && cat_list.get(position).getTitle() != null)
            holder.tvTitle.setText(cat_list.get(position).getTitle());
        else
            holder.tvTitle.setText("Not Available");

        if (cat_list != null && cat_list.get(position).getClass_category_name() != null)
            holder.tv_Cat_name.setText("Category : "+cat_list.get(position).getClass_category_name());
        else
            holder.tv_Cat_name.setText("Category : Not Available");

        if (cat_list != null && cat_list.get(position).getAcademic_year_name() != null)
            holder.tv_academic_year.setText("AY : "+cat_list.get(position).getAcademic_year_name());
        else
            holder.tv_academic_year.setText("AY : Not Available");

        // In leave mode the attendance buttons are removed from layout, and the row-level tap set
        // up in ViewHolder becomes the only action.
        if(isLeave){
            holder.view_att.setVisibility(View.GONE);
            holder.take_att.setVisibility(View.GONE);
        }else {
            holder.view_att.setVisibility(View.VISIBLE);
            holder.take_att.setVisibility(View.VISIBLE);
        }

        holder.view_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every extra is sent as a String through String.valueOf, so a null field reaches
                // AttendanceViewActivity as the text "null", not as a missing extra.
                Intent in=new Intent(context, AttendanceViewActivity.class);
                in.putExtra("class_id",String.valueOf(cat_list.get(position).getClass_id()));
                in.putExtra("class_time",String.valueOf(cat_list.get(position).getTime_between()));
                in.putExtra("class_tutor_name",String.valueOf(cat_list.get(position).getFaculty_name()));
                in.putExtra("tvClassTitle",String.valueOf(cat_list.get(position).getTitle()));
                context.startActivity(in);
            }
        });
        holder.take_att.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the hosting context to implement ActivityInterface, or the tap
                // throws ClassCastException. The student list fragment then replaces the main
                // fragment through that host.
                ActivityInterface inF = ((ActivityInterface)context);
                inF.changeMainFragmentWithBack(new FragmentStudentList(String.valueOf(cat_list.get(position).getClass_id()),cat_list.get(position).getTitle(),cat_list.get(position).getTime_between(),cat_list.get(position).getFaculty_name()));
            }
        });
        holder.view_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return cat_list.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Button view_att,take_att, view_leave;
        TextView tvTitle,tv_Cat_name,tv_academic_year;
        public ViewHolder(View view) {
            super(view);
            view_att =(Button) view.findViewById(R.id.btn_view_att);
            take_att =(Button) view.findViewById(R.id.btn_take_att);
            view_leave =(Button) view.findViewById(R.id.btn_view_leave);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tv_Cat_name = (TextView) view.findViewById(R.id.tv_Cat_name);
            tv_academic_year = (TextView) view.findViewById(R.id.tv_academic_year);


            // Reads the item with getAdapterPosition at click time, so it follows the row's
            // current position, and passes tutor and class IDs as strings.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLeave){
                        Intent in=new Intent(context, TutorTabLeaveActivity.class);
                        in.putExtra("tutor_id",String.valueOf(cat_list.get(getAdapterPosition()).getTutor_id()));
                        in.putExtra("class_id",String.valueOf(cat_list.get(getAdapterPosition()).getClass_id()));
                        context.startActivity(in);
                    }

                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }


}
