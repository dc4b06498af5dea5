/*
 * Shows the signed-in student's classes as a list. Each row has the class title, its description
 * and two buttons. Both buttons push a new fragment onto the host activity's back stack: one opens
 * the class's subject test results and the other its report cards. Each receives the class title
 * and the numeric class id as a string. The Context given to the constructor has to be the student
 * home activity, because the click handlers cast it to that type to swap fragments.
 */
package pws.nactus.MarksModule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pws.nactus.MarksModule.fragments.StudentMarksSubList;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.UserDTO;
import pws.nactus.fragment.StudentReportCardListFragment;
import pws.nactus.holders.StudentMCHolder;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentMarksClassListAdapter extends RecyclerView.Adapter {
    private ArrayList<ClassDTO> classList;
    private UserDTO userDTO;
    private Context context;

    public StudentMarksClassListAdapter(Context context, ArrayList<ClassDTO> tutorclass) {
        this.context = context;
        // Reads the stored session user JSON and parses it with the shared Gson instance when the
        // adapter is built.
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
        classList = tutorclass;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_marks_class_list, parent, false);
        return new StudentMCHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final StudentMCHolder classHolder = (StudentMCHolder) holder;
        classHolder.title.setText(classList.get(position).getTitle());
        classHolder.description.setText(classList.get(position).getDescription());
        // The listener keeps the position from this bind and reads the title and class id from the
        // list only when tapped, so it uses whatever item sits at that index at click time.
        classHolder.btn_view_marks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((StudentHomeWithMenu)context).changeMainFragmentWithBack(StudentMarksSubList.newInstance(classList.get(position).getTitle(),String.valueOf(classList.get(position).getClass_id())));
        }
        });

        // Gets the same title and id arguments as the marks button but opens the report card list
        // for the class.
        classHolder.btn_view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentHomeWithMenu)context).changeMainFragmentWithBack(StudentReportCardListFragment.newInstance(classList.get(position).getTitle(),String.valueOf(classList.get(position).getClass_id())));

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so the adapter can exist before
        // data arrives.
        return classList != null ? classList.size() : 0;

    }
}
