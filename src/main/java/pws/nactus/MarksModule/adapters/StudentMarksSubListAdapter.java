/*
 * Lists the subjects of one class for the student, one card per subject. Each card shows the
 * subject name, the last test's title and date, and the total number of tests. Tapping a card
 * starts the marks graph activity with three string extras: the class id given at construction,
 * plus that row's subject id and exam id.
 */
package pws.nactus.MarksModule.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pws.nactus.MarksModule.MarksGraph;
import pws.nactus.R;
import pws.nactus.dto.SubjectClassDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.holders.StudentSubjectHolder;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class StudentMarksSubListAdapter extends RecyclerView.Adapter {
    private ArrayList<SubjectClassDto> classList;
    private UserDTO userDTO;
    private Context context;
    /**
     * Class id handed in by the fragment that loaded the subjects; every row sends the same value
     * because all rows belong to that one class.
     */
    private String CLASSID;

    public StudentMarksSubListAdapter(Context context, ArrayList<SubjectClassDto> data, String classId) {
        this.context = context;
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(context).getUserIngo(), UserDTO.class);
        classList = data;
        CLASSID = classId;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_sub_mark_view, parent, false);
        return new StudentSubjectHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final StudentSubjectHolder classHolder = (StudentSubjectHolder) holder;
        // Html.fromHtml renders the label inside the b tags in bold, while the value appended
        // after it stays plain.
        classHolder.subName.setText(Html.fromHtml("<b>Subject Name :  </b>" + classList.get(position).getSubject_name()));
        classHolder.testTitle.setText(Html.fromHtml("<b>Last Test Title :  </b>" + classList.get(position).getExam_title()));
        classHolder.testDate.setText(Html.fromHtml("<b>Last Test Date :  </b>" + classList.get(position).getExam_date()));
        classHolder.testCount.setText(Html.fromHtml("<b>Total Tests :  </b>" + classList.get(position).getTotal_test()));
        classHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

              // Each id is converted to a String, so all three extras are strings under the keys
              // class_id, subId and exam_id.
              Intent intent=new Intent(context, MarksGraph.class);
                intent.putExtra("class_id",CLASSID);
                intent.putExtra("subId",String.valueOf(classList.get(position).getSubject_id()));
                intent.putExtra("exam_id", String.valueOf(classList.get(position).getExam_id()));
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return classList.size();

    }
}
