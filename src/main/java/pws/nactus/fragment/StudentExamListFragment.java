package pws.nactus.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talrivik.rest.RequestCall;
import com.talrivik.rest.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;

import pws.nactus.MyApplication;
import pws.nactus.R;
import pws.nactus.StudentHomeWithMenu;
import pws.nactus.dto.ClassDTO;
import pws.nactus.dto.SubjectClassDto;
import pws.nactus.dto.UserDTO;
import pws.nactus.interfaces.SetVisibilitylistner;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.DividerItemDecoration;
import pws.nactus.util.SessionManager;

/**
 * Exam time table of the student: pick one of the student's classes (studentclasslist) and see its
 * exams with subject and date (test_list_student).
 */
public class StudentExamListFragment extends Fragment implements AsyncTaskCompleteListener<String> {

    private static final int CLASS_LIST_RESPONSE = 1;
    private static final int EXAM_LIST_RESPONSE = 2;

    private Activity activity;
    private UserDTO userDTO;
    private Spinner sprClass;
    private RecyclerView rvExam;
    private TextView tvNoData;
    private ArrayList<ClassDTO> classList = new ArrayList<>();
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        userDTO = CommonUtil.getGson().fromJson(new SessionManager(activity).getUserIngo(), UserDTO.class);
        mTracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_exam_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sprClass = (Spinner) view.findViewById(R.id.spr_class);
        rvExam = (RecyclerView) view.findViewById(R.id.rv_exam);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        rvExam.setLayoutManager(new LinearLayoutManager(activity));
        rvExam.setItemAnimator(new DefaultItemAnimator());
        rvExam.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        sprClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < classList.size()) {
                    getExamList(classList.get(position).getClass_id());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        getStudentClasses();
    }

    private void getStudentClasses() {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "studentclasslist");
            params.put("package_name", "pws.nactus.aim178841".split("\\.")[2]);
            params.put("student_id", String.valueOf(userDTO.getId()));
            params.put("applycls_is_delete", "1");
            new RequestCall(activity, params, null, this, CLASS_LIST_RESPONSE);
        }
    }

    private void getExamList(int classId) {
        if (CommonUtil.isNetworkConnected(activity)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "test_list_student");
            params.put("student_id", String.valueOf(userDTO.getId()));
            params.put("class_id", String.valueOf(classId));
            new RequestCall(activity, params, null, this, EXAM_LIST_RESPONSE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (activity instanceof SetVisibilitylistner) {
            ((SetVisibilitylistner) activity).setToolbarItemVisibility(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).setToolbarTile("Exam Time Table");
        }
        mTracker.setScreenName("Student Exam List");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (activity instanceof StudentHomeWithMenu) {
            ((StudentHomeWithMenu) activity).refreshToolbar();
        }
    }

    @Override
    public void onTaskComplete(String result, int requestCode) {
        if (!isAdded()) {
            return;
        }
        if (result == null || result.length() == 0) {
            CommonUtil.errorAleart(activity, "", getResources().getString(R.string.invalid_response));
            return;
        }
        switch (requestCode) {
            case CLASS_LIST_RESPONSE: {
                ClassDTO classDTO = CommonUtil.getGson().fromJson(result, ClassDTO.class);
                if (classDTO.isStatus() && classDTO.getTutorclass() != null && !classDTO.getTutorclass().isEmpty()) {
                    classList = classDTO.getTutorclass();
                    ArrayList<String> titles = new ArrayList<>();
                    for (ClassDTO c : classList) {
                        titles.add(c.getTitle());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_item_selected, titles);
                    adapter.setDropDownViewResource(R.layout.spinner_item);
                    sprClass.setAdapter(adapter);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(classDTO.getMessage() != null ? classDTO.getMessage() : "You have not joined any class.");
                }
                break;
            }
            case EXAM_LIST_RESPONSE: {
                SubjectClassDto exams = CommonUtil.getGson().fromJson(result, SubjectClassDto.class);
                ArrayList<SubjectClassDto> data = exams.isStatus() && exams.getData() != null ? exams.getData() : new ArrayList<SubjectClassDto>();
                rvExam.setAdapter(new ExamAdapter(data));
                if (data.isEmpty()) {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText(exams.getMessage() != null && !exams.isStatus() ? exams.getMessage() : "No exams scheduled for this class.");
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /** One row per exam: title, subject and date. */
    private static class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

        private final ArrayList<SubjectClassDto> exams;

        ExamAdapter(ArrayList<SubjectClassDto> exams) {
            this.exams = exams;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_student_exam, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SubjectClassDto exam = exams.get(position);
            holder.tvTitle.setText(exam.getExam_title());
            holder.tvSubject.setText(exam.getSubject_name());
            holder.tvDate.setText(exam.getExam_date());
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle, tvSubject, tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_exam_title);
                tvSubject = (TextView) itemView.findViewById(R.id.tv_exam_subject);
                tvDate = (TextView) itemView.findViewById(R.id.tv_exam_date);
            }
        }
    }
}
