package pws.nactus.fragment.homework;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pws.nactus.R;
import pws.nactus.dto.ClassDTO;

/**
 * Classes of the homework module; a tap opens the class's subjects (HomeworkSubjectFragment).
 */
public class HomeworkClassAdapter extends RecyclerView.Adapter {

    private Context context;
    private Fragment fragment;
    private ArrayList<ClassDTO> classList;
    private int userId;
    private boolean IS_STUDENT_CLASS;

    public HomeworkClassAdapter(Context context, Fragment fragment, ArrayList<ClassDTO> classList, int userId, boolean IS_STUDENT_CLASS) {
        this.context = context;
        this.fragment = fragment;
        this.classList = classList;
        this.userId = userId;
        this.IS_STUDENT_CLASS = IS_STUDENT_CLASS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_homework_class, viewGroup, false);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SingleItemRowHolder classItem = (SingleItemRowHolder) holder;
        ClassDTO classDTO = classList.get(i);
        classItem.tvTitle.setText(classDTO.getTitle());

        if (classDTO.getSubjects_name() != null && !classDTO.getSubjects_name().isEmpty()) {
            classItem.tvSubjects.setVisibility(View.VISIBLE);
            classItem.tvSubjects.setText("Subjects : " + classDTO.getSubjects_name());
        } else {
            classItem.tvSubjects.setVisibility(View.GONE);
        }

        if (IS_STUDENT_CLASS && classDTO.getTutor_name() != null && !classDTO.getTutor_name().isEmpty()) {
            classItem.tvInstitute.setVisibility(View.VISIBLE);
            classItem.tvInstitute.setText("Institute : " + classDTO.getTutor_name());
        } else {
            classItem.tvInstitute.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return classList == null ? 0 : classList.size();
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle, tvSubjects, tvInstitute;
        protected LinearLayout llBase;

        public SingleItemRowHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvSubjects = (TextView) view.findViewById(R.id.tvSubjects);
            tvInstitute = (TextView) view.findViewById(R.id.tvInstitute);
            llBase = (LinearLayout) view.findViewById(R.id.llBase);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ClassDTO classDTO = classList.get(position);
                    String className = classDTO.getTitle() != null ? classDTO.getTitle() : "";
                    Fragment subjectFragment = HomeworkSubjectFragment.newInstance(IS_STUDENT_CLASS, classDTO.getClass_id(), className);
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.addToBackStack("HomeworkSubject");
                    // students are hosted by StudentHomeWithMenu, tutors by Home
                    transaction.replace(IS_STUDENT_CLASS ? R.id.FragmentContainer : R.id.frame_home, subjectFragment, "HomeworkSubject");
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }
}
