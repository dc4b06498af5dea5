package pws.nactus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.AddTutorDto;
import pws.nactus.dto.MultipleFaculty;

/**
 * Editable rows "faculty + permissions (marks, attendance, message)" of a class.
 * The rows edit the given list in place; {@link #getMf_array()} returns it for saving.
 */
public class MultipleFacultyAdapter extends RecyclerView.Adapter<MultipleFacultyAdapter.FacultyHolder> {

    private Context context;
    private ArrayList<MultipleFaculty> mf_array;
    private ArrayList<String> tutorNames;
    private ArrayList<String> tutorIds;
    private AddTutorDto tutorDto;

    public MultipleFacultyAdapter(Context context, ArrayList<MultipleFaculty> mf_array, ArrayList<String> tutorNames, AddTutorDto tutorDto, ArrayList<String> tutorIds) {
        this.context = context;
        this.mf_array = mf_array;
        this.tutorNames = tutorNames;
        this.tutorDto = tutorDto;
        this.tutorIds = tutorIds;
    }

    public ArrayList<MultipleFaculty> getMf_array() {
        return mf_array;
    }

    public void setTutorDto(AddTutorDto tutorDto) {
        this.tutorDto = tutorDto;
    }

    class FacultyHolder extends RecyclerView.ViewHolder {
        Spinner sp_faculty;
        CheckBox cb_marks, cb_attendance, cb_message;
        ImageView iv_remove;

        FacultyHolder(View view) {
            super(view);
            sp_faculty = (Spinner) view.findViewById(R.id.sp_faculty);
            cb_marks = (CheckBox) view.findViewById(R.id.cb_marks);
            cb_attendance = (CheckBox) view.findViewById(R.id.cb_attendance);
            cb_message = (CheckBox) view.findViewById(R.id.cb_message);
            iv_remove = (ImageView) view.findViewById(R.id.iv_remove_faculty);
        }
    }

    @Override
    public FacultyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiple_faculty, parent, false);
        return new FacultyHolder(view);
    }

    @Override
    public void onBindViewHolder(final FacultyHolder holder, int position) {
        MultipleFaculty faculty = mf_array.get(position);

        ArrayAdapter<String> facultyAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_selected, tutorNames);
        facultyAdapter.setDropDownViewResource(R.layout.spinner_item);
        holder.sp_faculty.setOnItemSelectedListener(null);
        holder.sp_faculty.setAdapter(facultyAdapter);
        holder.sp_faculty.setSelection(indexOfMember(faculty.getUser_member_id()), false);
        holder.sp_faculty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                MultipleFaculty row = mf_array.get(pos);
                row.setUser_member_id(tutorIds.get(index));
                row.setFaculty_name(tutorNames.get(index));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        holder.cb_marks.setOnCheckedChangeListener(null);
        holder.cb_attendance.setOnCheckedChangeListener(null);
        holder.cb_message.setOnCheckedChangeListener(null);
        holder.cb_marks.setChecked(faculty.isIs_mark());
        holder.cb_attendance.setChecked(faculty.isIs_attendance());
        holder.cb_message.setChecked(faculty.isIs_message());
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                MultipleFaculty row = mf_array.get(pos);
                if (button.getId() == R.id.cb_marks) {
                    row.setIs_mark(isChecked);
                } else if (button.getId() == R.id.cb_attendance) {
                    row.setIs_attendance(isChecked);
                } else if (button.getId() == R.id.cb_message) {
                    row.setIs_message(isChecked);
                }
            }
        };
        holder.cb_marks.setOnCheckedChangeListener(checkListener);
        holder.cb_attendance.setOnCheckedChangeListener(checkListener);
        holder.cb_message.setOnCheckedChangeListener(checkListener);

        holder.iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mf_array.size() <= 1) {
                    Toast.makeText(context, "At least one faculty is required.", Toast.LENGTH_SHORT).show();
                    return;
                }
                mf_array.remove(pos);
                notifyItemRemoved(pos);
            }
        });
    }

    /**
     * Spinner position of the faculty with this member id: looked up in the id list,
     * else through the faculty list of the tutor DTO by name; 0 ("Select Faculty") when unknown.
     */
    private int indexOfMember(String memberId) {
        if (memberId == null) {
            return 0;
        }
        int index = tutorIds.indexOf(memberId);
        if (index >= 0) {
            return index;
        }
        if (tutorDto != null && tutorDto.getUser_tutors() != null) {
            for (AddTutorDto tutor : tutorDto.getUser_tutors()) {
                if (memberId.equals(String.valueOf(tutor.getMember_id()))) {
                    index = tutorNames.indexOf(tutor.getName());
                    return index >= 0 ? index : 0;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mf_array == null ? 0 : mf_array.size();
    }
}
