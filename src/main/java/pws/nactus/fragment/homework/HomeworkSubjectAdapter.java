/*
 * Lists the subjects of one class with their assignment count and the date of their latest
 * assignment. Tapping a row opens the date list for that subject. The subject list from the
 * constructor or from setClassList drives binding, the item count and the click handler. The click
 * handler chooses the next fragment, its container and its back-stack name from IS_STUDENT_CLASS.
 */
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

import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pws.nactus.R;
import pws.nactus.dto.BroadCastCategoryDTO;
import pws.nactus.dto.SubjectItem;
import pws.nactus.dto.UserDTO;
import pws.nactus.quickaction.QuickAction;
import pws.nactus.util.CommonUtil;
import pws.nactus.util.SessionManager;

public class HomeworkSubjectAdapter extends RecyclerView.Adapter {

    private int userId,blocked_userId;
    String file_name;
    private Fragment fragment;
    private Context context;
    private QuickAction quickAction;
    private int pos;
    private String[] week = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    ArrayList<String> listBroadCast;
    BroadCastCategoryDTO broadCastCategoryDTO;
    /**
     * Held by reference and read by onBindViewHolder, getItemCount and each row's click handler.
     * It must not be null, because getItemCount calls size() on it.
     */
    ArrayList<SubjectItem> subjectList;
    /**
     * Chooses between the student and non-student navigation targets when a row is tapped.
     */
    private boolean IS_STUDENT_CLASS;
    private String chatfile;
    private String selectedItem;
    Tracker mTracker;
    /**
     * Forwarded unchanged to the date fragment opened on a tap.
     */
    String classId,className;
    UserDTO userDTO;

    public HomeworkSubjectAdapter(Context context, Fragment fragment, ArrayList<SubjectItem> subjectList, int userId, boolean IS_STUDENT_CLASS,String classId, String className) {
        this.context = context;
        this.fragment = fragment;
        this.userId = userId;
        listBroadCast=new ArrayList<String>();
        this.IS_STUDENT_CLASS=IS_STUDENT_CLASS;
        this.className=className;
        this.classId=classId;
        SessionManager sessionManager = new SessionManager(context);
        // Reads the signed-in user back from the JSON stored in the session.
        userDTO = CommonUtil.getGson().fromJson(sessionManager.getUserIngo(), UserDTO.class);

        if(IS_STUDENT_CLASS) {
            this.subjectList = subjectList;
        }else {
            this.subjectList = subjectList;
        }

    }
    /**
     * Swaps in a new list and redraws every row.
     */
    public void setClassList(ArrayList<SubjectItem> classList) {
        this.subjectList = classList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_homework_subject, viewGroup, false);
        SingleItemRowHolder mh = new SingleItemRowHolder(v);
        return mh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        pos = i;
        final SingleItemRowHolder subjectItem = (SingleItemRowHolder) holder;

        subjectItem.tvTitle.setText(subjectList.get(i).getName());
        // The count is shown as the server's text, for example "Assignments #3".
        subjectItem.tv_TotalAssignment.setText("Assignments #" + subjectList.get(i).getSubject_assignments());


        // Holders are recycled, so the label is cleared first. Otherwise a row with no date, or a
        // date that cannot be parsed, would keep the previous row's text.
        subjectItem.tv_LastAssignment.setText("");
        if (subjectList.get(i).getLast_assignment() != null && !subjectList.get(i).getLast_assignment().isEmpty()) {
            String last_assignment = subjectList.get(i).getLast_assignment();

            // Parses day-month-year with 12-hour time and an AM/PM marker, then reformats it as
            // day, abbreviated month name and year. Both formats use the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            try {
                Date date = sdf.parse(last_assignment);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                String formattedDate = sdf1.format(date);
                System.out.println(formattedDate);
                subjectItem.tv_LastAssignment.setText("Last Assignment " + formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return subjectList.size();
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected TextView tvTitle,tv_TotalAssignment,tv_LastAssignment;
        protected LinearLayout llBase;

        public SingleItemRowHolder(View view) {
            super(view);

            this.tvTitle = (TextView) view.findViewById(R.id.tv_subject_name);
            this.tv_TotalAssignment = (TextView) view.findViewById(R.id.tv_TotalAssignment);
            this.tv_LastAssignment = (TextView) view.findViewById(R.id.tv_LastAssignment);
            this.llBase = (LinearLayout) view.findViewById(R.id.llBase);
            // The listener is attached once per holder. It reads getAdapterPosition() at tap time,
            // so it follows whichever subject the recycled holder currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(IS_STUDENT_CLASS)
                    {
                        // For a student, HomeworkDateStudentFragment replaces the contents of
                        // R.id.FragmentContainer under the back-stack name and tag
                        // "HomeworkDateStudent".
                        Fragment fragment = HomeworkDateStudentFragment.newInstance(IS_STUDENT_CLASS, subjectList.get(getAdapterPosition()).getId(), classId, className,subjectList.get(getAdapterPosition()).getName());
                        // The context must be a FragmentActivity, or this cast throws.
                        final FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack("HomeworkDateStudent");
                        transaction.replace(R.id.FragmentContainer, fragment, "HomeworkDateStudent");
                        // commitAllowingStateLoss lets the change go through even after the
                        // activity has saved its state, at the cost of that change being lost on
                        // restore.
                        transaction.commitAllowingStateLoss();

                    }
                    else {
                        // For a non-student, HomeworkDateFragment goes into R.id.frame_home as
                        // "HomeworkDate". HomeworkStudentFragment's subject breadcrumb pops back
                        // to this name.
                        Fragment fragment = HomeworkDateFragment.newInstance(IS_STUDENT_CLASS, subjectList.get(getAdapterPosition()).getId(), classId, className,subjectList.get(getAdapterPosition()).getName());
                        final FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.addToBackStack("HomeworkDate");
                        transaction.replace(R.id.frame_home, fragment, "HomeworkDate");
                        transaction.commitAllowingStateLoss();
                    }

                }
            });
        }
    }
}
